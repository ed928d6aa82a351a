/*
 * Opens a screen chosen by the action code given at construction, first casting the host to the
 * activity type that code expects. A mismatched host throws ClassCastException. Code 0 sends the
 * host's tag ids to the tags screen for a result. Code 1 builds a list of checked tag ids before
 * doing the same. Any other code opens the help settings screen without expecting a result.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import base.BaseActivity;

import com.qualero.wimm.AddAutoActivity;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.settings.SettingsActivity;

import java.util.ArrayList;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final BaseActivity host;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    AddAutoActivity activity = (AddAutoActivity) this.host;
                    Intent intent = new Intent(activity, TagsActivity.class);
                    intent.putExtra("tagsIds", activity.tagsIds);
                    // Request code 449 lets the host match the returned tag selection in its
                    // result handler.
                    activity.startActivityForResult(intent, 449);
                    return;
                }
            case 1:
                {
                    TransactionActivity activity = (TransactionActivity) this.host;
                    // Set before launching so the host can tell the tags screen was opened from
                    // here.
                    activity.tagsScreenOpened = true;
                    ArrayList list = new ArrayList<>();
                    String tagsIds = "";
                    // ids of the checked tags, comma separated
                    for (int i = 0; i < activity.currentCategoryTags.size(); i++) {
                        if (activity.tagsAdapter.getItem(i).active) {
                            list.add(activity.tagsAdapter.getItem(i));
                            if (i < activity.currentCategoryTags.size() - 1) {
                                // Each id gets a trailing comma. Example: with three tags where
                                // indices 0 and 1 are active with ids 4 and 7, the string is
                                // "4,7,".
                                tagsIds = tagsIds + activity.tagsAdapter.getItem(i).accountId + ",";
                            }
                        }
                    }
                    Intent intent = new Intent(activity, TagsActivity.class);
                    intent.putExtra("catId", activity.categoryId);
                    intent.putExtra("tagsIds", tagsIds);
                    // SINGLE_TOP reuses the tags activity if it already sits on top of the task
                    // instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivityForResult(intent, 299);
                    return;
                }
            default:
                {
                    Context context = (SettingsActivity) this.host;
                    Intent intent = new Intent(context, HelpSettingsActivity.class);
                    // The help screen receives only this fixed `tp` value; no result comes back
                    // because plain `startActivity` is used.
                    intent.putExtra("tp", 2);
                    context.startActivity(intent);
                    return;
                }
        }
    }

    /**
     * The host is given first and the action code second, the reverse of the field order.
     */
    public MenuClickListener(BaseActivity host, int actionId) {
        this.action = actionId;
        this.host = host;
    }
}
