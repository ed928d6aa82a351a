/*
 * Handles a dialog button that either selects every account or deselects every account, then
 * relabels the account button and, when pager page 0 is showing, sends the new filter to its
 * ReviewFragment. Both branches change shared state on the AnalyticsActivity (the accountItems
 * flags and accountSelection) before reading accountSelection and filterLabel back into setPeriod,
 * so the fragment receives the values just written. Either branch dismisses the dialog, and the
 * account button is then clicked programmatically.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ReviewFragment;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class AccountFilterToggleAllListener implements DialogInterface.OnClickListener {

    public final AnalyticsActivity activity;
    /**
     * When false, the click marks every account selected; when true, it clears every account's
     * selection.
     */
    public final boolean clearSelection;
    /**
     * Button whose text shows the account filter; onClick relabels it and clicks it at the end.
     */
    public final Button button;

    public AccountFilterToggleAllListener(
            AnalyticsActivity activity,
            boolean clearSelection,
            Button button
    ) {
        this.activity = activity;
        this.clearSelection = clearSelection;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsActivity a = activity;

        if (!clearSelection) {

            // reset filter
            a.accountSelection = "";

            // mark ALL selected
            for (int i = 0; i < a.accountItems.size(); i++) {
                a.accountItems.get(i).selected = true;

                String label = a.accountItems.get(i).label;
                a.accountSelection += a.accountItems.get(i).code + " ";
            }

            // In the select-all case accountSelection ends up empty, and setPeriod receives that
            // empty string along with the all-accounts label.
            a.accountSelection = "";
            button.setText(a.getString(R.string.all_accounts));

            // The prefix follows the FragmentPagerAdapter tag format android:switcher:<view
            // id>:<position>, without the position part.
            Fragment pager = MainPagerCallbacks.findPagerFragment(
                    a.viewPager,
                    new StringBuilder("android:switcher:")
                            .append(R.id.view_pager)
                            .append(":"),
                    a.getSupportFragmentManager()
            );

            // The cast below is only reached when page 0 is current and a fragment was found; a
            // null lookup skips the refresh.
            if (a.viewPager.getCurrentItem() == 0 && pager != null) {

                // showIncome is false when ClickHelper.indexOfCheckedChild reports index 0 and
                // true for any other index. The two dtArr entries give the period bounds, and both
                // checkbox states are inverted before they are passed.
                boolean showIncome = ClickHelper.indexOfCheckedChild(a.accountRadioGroup, a) != 0;

                ((ReviewFragment) pager).setPeriod(
                        a.dtArr.get(0),
                        a.dtArr.get(1),
                        !a.incomeCheckBox.isChecked(),
                        !a.debtCheckBox.isChecked(),
                        showIncome,
                        a.accountSelection,
                        a.filterLabel
                );
            }

            dialog.dismiss();

        } else {

            // reset filter
            a.accountSelection = "";

            // Every account is deselected. selectedCount counts the accounts still selected, and
            // label holds the last selected one's label.
            String label = "";
            int selectedCount = 0;

            for (int i = 0; i < a.accountItems.size(); i++) {
                a.accountItems.get(i).selected = false;
                if (a.accountItems.get(i).selected) {
                    selectedCount++;
                    label = a.accountItems.get(i).label;
                }
            }

            // accountSelection holds -22 before the label is chosen, so every case below passes
            // -22 to the fragment.
            a.accountSelection = "-22";

            // More than one selected account shows the generic label. A single selected account
            // shows "Account: <label>", otherwise the label reads that no account is chosen.
            if (selectedCount > 1) {
                button.setText(R.string.str_filters_sg2);

            } else if (selectedCount == 1) {
                button.setText(a.getString(R.string.account) + ": " + label);

            } else {
                button.setText(
                        a.getString(R.string.account) + ": " +
                                a.getString(R.string.str_all_notchoosen)
                );
                a.accountSelection = "-22";
            }

            Fragment pager = MainPagerCallbacks.findPagerFragment(
                    a.viewPager,
                    new StringBuilder("android:switcher:")
                            .append(R.id.view_pager)
                            .append(":"),
                    a.getSupportFragmentManager()
            );

            if (a.viewPager.getCurrentItem() == 0 && pager != null) {

                boolean showIncome = ClickHelper.indexOfCheckedChild(a.accountRadioGroup, a) != 0;

                ((ReviewFragment) pager).setPeriod(
                        a.dtArr.get(0),
                        a.dtArr.get(1),
                        !a.incomeCheckBox.isChecked(),
                        !a.debtCheckBox.isChecked(),
                        showIncome,
                        a.accountSelection,
                        a.filterLabel);
            }

            dialog.dismiss();
        }

        // Runs after either branch and fires the account button's own click listener once the
        // dialog is closed.
        button.performClick();
    }
}
