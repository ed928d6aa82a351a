package app.ui;

import android.app.Activity;
import android.view.View;

/**
 * The "add a transaction here" button of the history screen: the host activity finishes with
 * result 92817, as HistoryActivity does for the same button.
 */
public final class HowClickListener implements View.OnClickListener {
    public static final HowClickListener INSTANCE = new HowClickListener();

    @Override
    public final void onClick(View view) {
        Activity activity = (Activity) view.getContext();
        activity.setResult(92817);
        activity.finish();
    }
}
