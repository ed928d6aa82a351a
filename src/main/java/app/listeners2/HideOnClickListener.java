/*
 * Hides the clicked view with GONE, so it also gives up its layout space; INSTANCE holds no state.
 */
package app.listeners2;

import android.view.View;

public final class HideOnClickListener implements View.OnClickListener {

    public static final HideOnClickListener INSTANCE = new HideOnClickListener();

    public HideOnClickListener() {
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
