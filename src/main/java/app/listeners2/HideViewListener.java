/*
 * Hides any clicked view with GONE, so it takes no layout space; the one stateless instance can
 * serve every view.
 */
package app.listeners2;

import android.view.View;

public final class HideViewListener implements View.OnClickListener {

    public static final HideViewListener INSTANCE = new HideViewListener();

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
