package views;

import android.app.Activity;
import android.widget.TextView;

import com.qualero.wimm.R;

/**
 * Posted to the UI thread once a Drive token is fetched: shows the linked account's e-mail in the
 * restore screen's account label (txAcc). kind is the caller's tag; the app only posts kind 1.
 */
public final class ActivityTextTask implements Runnable {
    public final Activity activity;
    public final String text;
    public final int kind;

    public ActivityTextTask(final Activity activity, final String text, final int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((TextView) this.activity.findViewById(R.id.txAcc)).setText(this.text);
    }
}
