/*
 * Applies the choices from the account filter dialog built by AccountFilterClickListener when its
 * negative button is pressed. It copies the edited flags back onto the activity's accountItems and
 * rebuilds accountSelection as space-separated account codes. It then relabels the filter button
 * and, when the first pager page shows its ReviewFragment, reloads that fragment with the new
 * selection. The activity's fields are state shared with the sibling listeners, which read and
 * write them too.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ReviewFragment;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class AccountFilterApplyListener implements DialogInterface.OnClickListener {

    public final AnalyticsActivity activity;
    /**
     * Index-aligned with activity.accountItems; the loop reads tempSelect[i] for every item, so
     * this array must be at least as long as that list.
     */
    public final boolean[] tempSelect;
    public final Button button;

    public AccountFilterApplyListener(@NonNull AnalyticsActivity activity, @NonNull boolean[] tempSelect, @NonNull Button accFilterButton) {
        this.activity = activity;
        this.tempSelect = tempSelect;
        this.button = accFilterButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.accountSelection = "";
        boolean allAccounts = true;
        int filteredAmount = 0;
        String accName = "";
        // Example: with three accounts and only the first ticked (code 5, label Cash), the loop
        // leaves filteredAmount 1, allAccounts false and accountSelection "5 ", so the button
        // reads "Account: Cash".
        for (int i = 0; i < activity.accountItems.size(); i++) {
            if (tempSelect[i]) {
                filteredAmount++;
                activity.accountItems.get(i).selected = true;

                accName = activity.accountItems.get(i).label;
                activity.accountSelection = activity.accountSelection + activity.accountItems.get(i).code + " ";
            } else {
                allAccounts = false;
                activity.accountItems.get(i).selected = false;
            }
        }

        // Every account ticked, or an empty account list, is stored as an empty selection rather
        // than as the full code list.
        if (allAccounts) {
            activity.accountSelection = "";
            button.setText(activity.getString(R.string.all_accounts));
        } else {
            if (filteredAmount > 1) {
                button.setText(R.string.str_filters_sg2);
            } else if (filteredAmount == 1) {
                button.setText(activity.getString(R.string.account) + ": " + accName);
            } else if (activity.accountSelection.length() < 1 || activity.accountSelection.equals("-22")) {
                StringBuilder buttonText = new StringBuilder();
                buttonText.append(activity.getString(R.string.account)).append(": ").append(activity.getString(R.string.str_all_notchoosen));
                button.setText(buttonText);
                activity.accountSelection = "-22";
            }
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        StringBuilder builder = new StringBuilder();
        builder.append("android:switcher:");
        builder.append(R.id.view_pager);
        builder.append(":");
        Fragment fragmentByTag = MainPagerCallbacks.findPagerFragment(activity.viewPager, builder, fragmentManager);

        if (activity.viewPager.getCurrentItem() == 0 && fragmentByTag != null) {
            boolean catFilter = ClickHelper.indexOfCheckedChild(activity.accountRadioGroup, activity) != 0;
            ReviewFragment reviewFragment = (ReviewFragment) fragmentByTag;
            reviewFragment.setPeriod(
                    activity.dtArr.get(0),
                    activity.dtArr.get(1),
                    !activity.incomeCheckBox.isChecked(),
                    !activity.debtCheckBox.isChecked(),
                    catFilter,
                    activity.accountSelection,
                    activity.filterLabel);
        }

        dialog.dismiss();
    }
}
