/*
 * Handles the popup menu on one debt row of the main screen. Items 2 and 1 first hide both debt
 * overlays. They then start TransactionActivity for that debt with type 2 or 3 and request code
 * 445 or 545, passing the debt's id, label and income plus the account shown on the current pager
 * page. Item 3 asks for confirmation and hands both buttons to DeleteConfirmListener for the same
 * row. The activity's busy flag stops a second transaction screen from opening until something
 * resets it.
 */
package app.listeners2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.TransactionActivity;

/**
 * Listener for menu click on particular category
 */
public final class CategoryMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    // Main activity
    public final MainActivity activity;

    // Category index to apply events to
    public final int index;

    public CategoryMenuClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = this.activity;
        int index = this.index;
        if (item.getItemId() == 2) {
            activity.debtPlusLayout.setAlpha(0f);
            activity.debtMinLayout.setAlpha(0f);
            Intent intent = new Intent(activity, TransactionActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("catId", activity.debtAdapter.getItem(index).id);
            intent.putExtra("catName", activity.debtAdapter.getItem(index).label);
            intent.putExtra("sum", activity.debtAdapter.getItem(index).income.toString());
            // accountData is indexed by pager page. As read here, [0][0][0] is the account sum,
            // [0][0][1] is the value sent as accCur, [1][0][0] is the account id and [0][1][0] is
            // its name.
            String accSum = activity.accountData[activity.viewPager.getCurrentItem()][0][0][0];
            String accNum = activity.accountData[activity.viewPager.getCurrentItem()][1][0][0];
            String accName = activity.accountData[activity.viewPager.getCurrentItem()][0][1][0];
            // Integer.parseInt throws NumberFormatException if the stored text is not a whole
            // number, and that happens before any activity starts.
            intent.putExtra("accCur", Integer.parseInt(activity.accountData[activity.viewPager.getCurrentItem()][0][0][1]));
            intent.putExtra("accName", accName);
            intent.putExtra("isLearn", activity.adFree);
            intent.putExtra("acsum", accSum);
            intent.putExtra("acid", Integer.parseInt(accNum));

            // Launches only while busy is false and then sets it, so repeated taps start one
            // activity until busy is reset.
            if(!activity.busy){
                activity.startActivityForResult(intent, 445);
                activity.busy = true;
            }
        } else if (item.getItemId() == 1) {
            activity.debtPlusLayout.setAlpha(0f);
            activity.debtMinLayout.setAlpha(0f);
            Intent intent = new Intent(activity, TransactionActivity.class);
            // Same extras as item 2 but with type 3 and request code 545, so the result handling
            // can tell the two apart.
            intent.putExtra("type", 3);
            intent.putExtra("catId", activity.debtAdapter.getItem(index).id);
            intent.putExtra("catName", activity.debtAdapter.getItem(index).label);
            intent.putExtra("sum", activity.debtAdapter.getItem(index).income.toString());
            String accSum = activity.accountData[activity.viewPager.getCurrentItem()][0][0][0];
            String accNum = activity.accountData[activity.viewPager.getCurrentItem()][1][0][0];
            String accName = activity.accountData[activity.viewPager.getCurrentItem()][0][1][0];
            intent.putExtra("accCur", Integer.parseInt(activity.accountData[activity.viewPager.getCurrentItem()][0][0][1]));
            intent.putExtra("accName", accName);
            intent.putExtra("isLearn", activity.adFree);
            intent.putExtra("acsum", accSum);
            intent.putExtra("acid", Integer.parseInt(accNum));
            if(!activity.busy){
                activity.startActivityForResult(intent, 545);
                activity.busy = true;
            }
        } else if (item.getItemId() == 3) {
            // The dialog is built on the debt list's context. Archiving is left to
            // DeleteConfirmListener for this row index, not done here.
            DeleteConfirmListener listener = new DeleteConfirmListener(activity, index);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity.debtRecycler.getContext())
                    .setMessage(R.string.str_dbt_close)
                    .setPositiveButton(activity.getString(R.string.archive), listener)
                    .setNegativeButton(android.R.string.cancel, listener);

            builder.show();
        }

        // Returns true for every item, unknown ids included, so each click counts as consumed.
        return true;
    }
}
