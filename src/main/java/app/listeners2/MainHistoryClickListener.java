/*
 * Opens HistoryActivity from the main screen. Kind 0 opens it with catId -9, and any other kind
 * opens the history of the account on the current pager page, read from main.accountData. Both
 * launch only when adFree and busy are false, and set busy afterwards so that repeated taps start
 * one activity. When adFree is true a toast is shown instead.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

public final class MainHistoryClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity main;

    public MainHistoryClickListener(@NonNull MainActivity activity, int kind) {
        this.kind = kind;
        this.main = activity;
    }

    @Override
    public final void onClick(@NonNull View v) {
        switch (kind) {
            case 0: {
                MainActivity main = this.main;
                Intent openIntent = new Intent(main, HistoryActivity.class);
                openIntent.putExtra("catId", -9);

                // busy blocks a second launch while the first is pending; nothing in this class
                // clears it.
                if (!main.adFree) {
                    if (!main.busy) {
                        main.startActivityForResult(openIntent, 245);
                        main.busy = true;
                    }
                } else {
                    Toast.makeText(main, R.string.str_finish_learn, Toast.LENGTH_SHORT).show();
                }
            }
            break;

            default: {
                MainActivity main = this.main;
                Intent openIt = new Intent(main, HistoryActivity.class);

                // accountData is indexed first by pager position, so the current page must have an
                // entry. The [1][0][0] and [0][0][1] strings must be integers, because
                // Integer.parseInt below throws NumberFormatException on anything else.
                String catId = main.accountData[main.viewPager.getCurrentItem()][1][0][0];
                String accSum = main.accountData[main.viewPager.getCurrentItem()][0][0][0];
                String catName = main.accountData[main.viewPager.getCurrentItem()][0][1][0];
                String keyField = main.accountData[main.viewPager.getCurrentItem()][1][1][0];
                String accountCurr = main.accountData[main.viewPager.getCurrentItem()][0][0][1];

                openIt.putExtra("catId", Integer.parseInt(catId));
                openIt.putExtra("catName", catName);
                openIt.putExtra("accSum", accSum);
                openIt.putExtra("typecat", 0);
                openIt.putExtra("accCur", Integer.parseInt(accountCurr));
                openIt.putExtra("keyField", "tr_acc_id");
                openIt.putExtra("catName", catName);

                if (!main.adFree) {
                    if (!main.busy) {
                        main.startActivityForResult(openIt, 245);
                        main.busy = true;
                    }
                } else {
                    Toast.makeText(main, main.getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }


    }
}
