/*
 * Handles two navigation taps on the main screen. Kind 0 opens AccountsTargetsActivity under the
 * same adFree and busy gating as the history button. Any other kind opens TransactionActivity with
 * placeholder names, no account (acid -1) and zero sums.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.TransactionActivity;

public final class MainNavClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity main;

    public MainNavClickListener(@NonNull MainActivity activity, int kind) {
        this.kind = kind;
        this.main = activity;
    }

    @Override
    public final void onClick(@NonNull View v) {
        switch (kind) {
            case 0: {
                MainActivity main = this.main;
                Intent i2 = new Intent(main, AccountsTargetsActivity.class);

                if (!main.adFree) {
                    if (!main.busy) {
                        main.startActivityForResult(i2, 678);
                        main.busy = true;
                    }
                } else {
                    Toast.makeText(main, R.string.str_finish_train, Toast.LENGTH_SHORT).show();
                }
            }
            break;

            default: {
                MainActivity main = this.main;
                Intent i = new Intent(main, TransactionActivity.class);
                i.putExtra("catName", main.getString(R.string.select));
                i.putExtra("accName", main.getString(R.string.select));
                i.putExtra("acid", -1);
                i.putExtra("type", 7);
                // Unlike kind 0, this path is not blocked by adFree; the flag is passed on as
                // isLearn instead.
                i.putExtra("isLearn", main.adFree);
                i.putExtra("sum", "0");
                i.putExtra("acsum", "0");

                if (!main.busy) {
                    // markTipShown runs before the launch only when accountsLoaded is false, and
                    // only if busy has not already blocked the launch.
                    if (!main.accountsLoaded) {
                        main.markTipShown();
                    }
                    main.startActivityForResult(i, 245);
                    main.busy = true;
                }
            }
            break;
        }
    }
}
