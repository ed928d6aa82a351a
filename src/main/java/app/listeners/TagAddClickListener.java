/*
 * Handles the add-tag dialog's button: it inserts a tag row named from the input field, then
 * reloads the tag list for the activity's current catId.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import com.qualero.wimm.TagsActivity;

public final class TagAddClickListener implements DialogInterface.OnClickListener {

    public final TagsActivity activity;
    public final EditText nameInput;

    public TagAddClickListener(TagsActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TagsActivity a = activity;
        EditText v = nameInput;
        ContentValues newValues = new ContentValues();
        // The name is stored exactly as typed, so an empty field still inserts a row.
        newValues.put("tag_name", v.getText().toString());
        int catId = a.autoCatId;
        // Any negative autoCatId is stored as -1, so every unassigned tag shares one value: -5,
        // for example, is saved as -1.
        if (catId >= 0) {
            newValues.put("tag_cat_id", catId);
        } else {
            newValues.put("tag_cat_id", -1);
        }
        a.dbHelper.insertRow(newValues, "tab_tags");
        // The reload after the insert shows the new row, filtered by catId, not by the autoCatId
        // just stored.
        a.loadTags(a.catId);
    }
}
