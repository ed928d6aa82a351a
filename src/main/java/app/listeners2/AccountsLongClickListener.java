/*
 * On a long press, opens the accounts-targets screen for a result, or shows a toast instead when
 * adFree is true.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

public final class AccountsLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public AccountsLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        MainActivity a = activity;
        Intent targetIntent = new Intent(a, AccountsTargetsActivity.class);
        // busy is set right after the launch with request code 678, so a repeat press while busy
        // is true launches nothing.
        if (a.adFree != true) {
            if (!a.busy) {
                a.startActivityForResult(targetIntent, 678);
                a.busy = true;
            }
        } else {
            Toast.makeText(a, a.getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
