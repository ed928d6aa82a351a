/*
 * Failure callback of the sign-in task. It logs the exception and, when issln is true, closes the
 * activity and those below it in the task. It then toasts the error text.
 */
package app.drive;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

public final class SignInFailureListener implements OnFailureListener {
    public final boolean issln;
    public final Activity activity;

    public SignInFailureListener(final boolean fast, final Activity activity) {
        this.issln = fast;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Activity activity = this.activity;
        boolean issln = this.issln;
        Log.w("12", "Sign in failed", e);

        try {
            if (issln) {
                activity.finishAffinity();
            }

            // The toast is built from the application context rather than the activity that
            // finishAffinity may have just finished. Any exception while closing or toasting is
            // swallowed, so the callback never throws.
            Toast.makeText(activity.getApplicationContext(), "Authorization Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }
}
