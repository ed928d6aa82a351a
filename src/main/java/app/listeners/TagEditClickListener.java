/*
 * Handles the edit-tag dialog's button: it rewrites an existing tag's name and category by id,
 * resets the activity's tagCatId, reloads the list and closes the dialog.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import com.qualero.wimm.TagsActivity;

public final class TagEditClickListener implements DialogInterface.OnClickListener {

    public final TagsActivity activity;
    public final EditText nameInput;
    public final int tagId;

    public TagEditClickListener(TagsActivity activity, EditText nameInput, int tagId) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.tagId = tagId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TagsActivity a = activity;
        EditText v = nameInput;
        int id = tagId;
        ContentValues updateValues = new ContentValues();
        updateValues.put("tag_name", v.getText().toString());
        int catId = a.tagCatId;
        // A negative tagCatId is stored as -1, matching the insert handler.
        if (catId >= 0) {
            updateValues.put("tag_cat_id", catId);
        } else {
            updateValues.put("tag_cat_id", -1);
        }
        a.dbHelper.updateRow(updateValues, id, "tab_tags");
        // Resetting tagCatId to -1 after the update means a later edit writes -1 unless a category
        // is chosen again.
        a.tagCatId = -1;
        a.loadTags(a.catId);
        // cancel() closes the dialog explicitly, after the list has been reloaded.
        dialog.cancel();

    }
}
