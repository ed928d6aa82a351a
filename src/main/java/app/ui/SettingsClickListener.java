/*
 * Provides two shared view click listeners, FIRST with type 0 and SECOND with type 1. Both switch
 * branches are empty, so attaching either one makes a view clickable without running any action.
 */
package app.ui;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    // Class has no own functionality
    public final static SettingsClickListener FIRST = new SettingsClickListener(0);
    public final static SettingsClickListener SECOND = new SettingsClickListener(1);
    public final int type;

    public SettingsClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                break;
            default:
                break;
        }
    }
}
