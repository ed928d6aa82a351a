/*
 * Dispatches clicks for a range of screens by a kind code fixed at construction, casting the
 * stored target to the screen that kind needs. Branches open the shop or a currency picker, close
 * the history screen with a result, build a tag-creation dialog, or step the analytics period back
 * by one unit and refresh its review page. Others open settings once or show a series of settings
 * dialogs. Each currency picker gets a selection listener that also holds the dialog before show
 * is called. State lives on the target screens, and this class only reads and writes their fields.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import app.budget.AutoStartDialogs;
import app.budget.CalendarUtils;
import app.budget.SettingsPrefs;
import app.listeners2.ExpenseResultListener;
import app.setup.CurrencyChangeListener;
import app.setup.CurrencyFragment;
import app.ui.ReviewFragment;
import callbacks.AutostartDeclineCallback;
import callbacks.SettingsDialogCallback;
import currency.CurrencyPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public final class AutostartClickListener implements View.OnClickListener {

    /**
     * Chooses the onClick branch; values above 6 fall through to the settings branch.
     */
    public final int kind;
    /**
     * Cast per branch, so it must match the kind or the click throws ClassCastException.
     */
    public final Object target;

    public AutostartClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View var1) {
        int type = kind;

        switch (type) {
            case 0:
                // When SettingsPrefs reports the flag as on, the click leads toward the shop;
                // otherwise it opens a currency picker for the account.
                if (SettingsPrefs.isAdvEnabled()) {
                    try {
                        // The shop opens only when unusedInt is 1 and resumeCount is 0. Setting
                        // resumeCount to 1 afterwards stops the next click from opening it again,
                        // and any exception inside is caught so the click just ends.
                        if ((((AddAccountActivity) target)).unusedInt == 1 && (((AddAccountActivity) target)).resumeCount == 0) {
                            Intent intent = new Intent((((AddAccountActivity) target)), ShopActivity.class);
                            intent.putExtra("trCount", -1);
                            (((AddAccountActivity) target)).unusedInt = 1;
                            (((AddAccountActivity) target)).resumeCount = 1;
                            (((AddAccountActivity) target)).startActivityForResult(intent, 1000);
                        } else {
                            (((AddAccountActivity) target)).unusedInt = 1;
                        }
                    } catch (Exception exception) {
                    }
                } else {
                    // The listener is attached before show is called, so a selection can reach
                    // the activity.
                    CurrencyPickerDialog currencyPickerDialog2 = CurrencyPickerDialog.newInstance();
                    CurrencySelectionListener iconSelectedListener = new CurrencySelectionListener((((AddAccountActivity) target)), currencyPickerDialog2);
                    currencyPickerDialog2.selectionListener = iconSelectedListener;
                    currencyPickerDialog2.show((((AddAccountActivity) target)).getSupportFragmentManager(), "CURRENCY_PICKER");
                }
                break;
            case 1:
                (((HistoryActivity) target)).setResult(92817);
                (((HistoryActivity) target)).finish();
                break;
            case 2:
                // The stored flag defaults to true here, so the shop opens unless the preference
                // was saved as false.
                if ((((TagsActivity) target)).prefs.getBoolean("sets_advEnab", true)) {
                    Intent showin = new Intent((((TagsActivity) target)), ShopActivity.class);
                    showin.putExtra("trCount", -1);
                    (((TagsActivity) target)).startActivityForResult(showin, 1000);
                } else {
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder((((TagsActivity) target)), R.style.AlertDialogRoundedCorner);
                    dialogBuilder.setTitle("Title");
                    // extendLayout stacks the name field above core_layout, which only pads the
                    // category label.
                    LinearLayout extendLayout = new LinearLayout((((TagsActivity) target)));
                    LinearLayout core_layout = new LinearLayout((((TagsActivity) target)));
                    extendLayout.setOrientation(LinearLayout.VERTICAL);
                    extendLayout.setPadding(25, 25, 25, 25);
                    final EditText editText = new EditText((((TagsActivity) target)));
                    // The name field capitalises the first letter of each sentence.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    (((TagsActivity) target)).categoryLabel = new TextView((((TagsActivity) target)));
                    (((TagsActivity) target)).categoryLabel.setTextSize(18);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    core_layout.setLayoutParams(params);
                    (((TagsActivity) target)).categoryLabel.setLayoutParams(params);
                    editText.setHint(R.string.str_tag_nm);
                    (((TagsActivity) target)).categoryLabel.setHint(R.string.str_tag_nm_cat);

                    (((TagsActivity) target)).categoryLabel.setPadding(0, 25, 0, 12);
                    core_layout.setPadding(12, 0, 12, 0);
                    (((TagsActivity) target)).categoryLabel.setBackground((((TagsActivity) target)).getResources().getDrawable(R.drawable.back_textline, null));

                    core_layout.addView((((TagsActivity) target)).categoryLabel);
                    extendLayout.addView(editText);
                    extendLayout.addView(core_layout);
                    dialogBuilder.setView(extendLayout);
                    dialogBuilder.setTitle(R.string.create_tag);

                    (((TagsActivity) target)).categoryLabel.setOnClickListener(new NavigationClickListener2((((TagsActivity) target)), 2));

                    // The create button reads the typed name from editText through this listener;
                    // cancel uses a shared listener instance.
                    TagAddClickListener tagAddClickListener = new TagAddClickListener((((TagsActivity) target)), editText);
                    dialogBuilder.setPositiveButton(R.string.create, tagAddClickListener);
                    DialogInterface.OnClickListener onClickListener = DismissCancelDialogListener.tagsCancel;
                    dialogBuilder.setNegativeButton(android.R.string.cancel, onClickListener);

                    dialogBuilder.show();
                }
                break;
            case 3:
                // Each spinner position steps dtArr, a two-element start and end list in
                // milliseconds, back by one unit: 0 one day, 1 a whole period found by lookup, 2
                // one month, 3 the range's own length.
                if ((((AnalyticsActivity) target)).periodSpin.getSelectedItemPosition() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    // Position 0 moves start and end back one calendar day each, so a single-day
                    // range stays one day long.
                    calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(0));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    (((AnalyticsActivity) target)).dtArr.set(0, calendar.getTimeInMillis());
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(1));
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    (((AnalyticsActivity) target)).dtArr.set(1, calendar.getTimeInMillis());
                } else if ((((AnalyticsActivity) target)).periodSpin.getSelectedItemPosition() == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(0));
                    // One second before the current start lies in the previous period, so the
                    // range found at that instant replaces dtArr as a whole.
                    calendar.add(Calendar.SECOND, -1);
                    long endDateMillis = calendar.getTimeInMillis();
                    (((AnalyticsActivity) target)).dtArr = (ArrayList<Long>) CalendarUtils.getPeriodRangeAt(2, endDateMillis, (((AnalyticsActivity) target)));
                } else if ((((AnalyticsActivity) target)).periodSpin.getSelectedItemPosition() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(0));
                    // Calendar month arithmetic clamps the day when the earlier month is shorter,
                    // so both bounds shift by a calendar month, not a fixed number of days.
                    calendar.add(Calendar.MONTH, -1);
                    (((AnalyticsActivity) target)).dtArr.set(0, calendar.getTimeInMillis());
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(1));
                    calendar.add(Calendar.MONTH, -1);
                    (((AnalyticsActivity) target)).dtArr.set(1, calendar.getTimeInMillis());
                } else if ((((AnalyticsActivity) target)).periodSpin.getSelectedItemPosition() == 3) {
                    // Custom range: shift back by its own length in days
                    int difference = (int) Math.ceil(Math.ceil((((AnalyticsActivity) target).dtArr.get(1) - ((AnalyticsActivity) target).dtArr.get(0)) / 86400.0F) / 1000.0);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(0));
                    calendar.add(Calendar.DAY_OF_MONTH, -difference);
                    (((AnalyticsActivity) target)).dtArr.set(0, calendar.getTimeInMillis());
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(1));
                    calendar.add(Calendar.DAY_OF_MONTH, -difference);
                    (((AnalyticsActivity) target)).dtArr.set(1, calendar.getTimeInMillis());

                }
                // Only the review page at pager index 0 is refreshed; on other pages the new dtArr
                // just stays in the activity.
                if ((((AnalyticsActivity) target)).viewPager.getCurrentItem() == 0) {
                    androidx.fragment.app.FragmentManager f = (((AnalyticsActivity) target)).getSupportFragmentManager();
                    androidx.fragment.app.Fragment fragment = MainPagerCallbacks.findPagerFragment((((AnalyticsActivity) target)).viewPager, new StringBuilder(31).append("android:switcher:").append(R.id.view_pager).append(":"), f);
                    // When no fragment is found for the pager tag, nothing is refreshed. setPeriod
                    // receives the income and debt boxes inverted, so a checked box passes false.
                    if ((((AnalyticsActivity) target)).viewPager.getCurrentItem() == 0 && fragment != null) {
                        // Any non-zero accountRadioGroup index turns archive mode on.
                        boolean isArc = ClickHelper.indexOfCheckedChild((((AnalyticsActivity) target)).accountRadioGroup, (((AnalyticsActivity) target))) != 0;
                        ((ReviewFragment) fragment).setPeriod(
                                (((AnalyticsActivity) target)).dtArr.get(0),
                                (((AnalyticsActivity) target)).dtArr.get(1), !(((AnalyticsActivity) target)).incomeCheckBox.isChecked(),
                                !(((AnalyticsActivity) target)).debtCheckBox.isChecked(),
                                isArc,
                                (((AnalyticsActivity) target)).accountSelection,
                                (((AnalyticsActivity) target)).filterLabel);
                        // The end bound is moved back one second before formatting, so the label
                        // names the last instant inside the range rather than the bound itself.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(0));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis((((AnalyticsActivity) target)).dtArr.get(1));
                        calendar2.add(Calendar.SECOND, -1);
                        // The range text is written straight into the spinner's selected view,
                        // replacing the item text shown there.
                        TextView nameTextView = ((TextView) (((AnalyticsActivity) target)).periodSpin.getSelectedView());
                        String dateRangeString = CalendarUtils.formatDateRange(calendar, calendar2, "MMM");
                        nameTextView.setText(dateRangeString);
                    }
                }
                break;
            case 4:

                Intent settingsIntent = new Intent((((MainActivity) target)), SettingsActivity.class);
                settingsIntent.putExtra("trCount", (((MainActivity) target)).badgeCount);
                // While busy is true, clicks do nothing; this branch sets it but never clears it.
                if (!(((MainActivity) target)).busy) {
                    (((MainActivity) target)).startActivityForResult(settingsIntent, 9111);
                    (((MainActivity) target)).busy = true;
                }

                break;
            case 5:
                CurrencyPickerDialog currencyPickerDialog = CurrencyPickerDialog.newInstance();
                // The picker reports the chosen currency to the transaction screen through
                // ExpenseResultListener.
                currencyPickerDialog.selectionListener = new ExpenseResultListener((((TransactionActivity) target)), currencyPickerDialog);
                currencyPickerDialog.show((((TransactionActivity) target)).getSupportFragmentManager(), "CURRENCY_PICKER");
                break;
            case 6:
                CurrencyPickerDialog currencyPickerDialog3 = CurrencyPickerDialog.newInstance();
                currencyPickerDialog3.selectionListener = new CurrencyChangeListener((((CurrencyFragment) target)), currencyPickerDialog3);
                // A fragment shows the picker through its parent fragment manager, not an
                // activity's support manager.
                currencyPickerDialog3.show((((CurrencyFragment) target)).getParentFragmentManager(), "CURRENCY_PICKER");
                break;
            default:
                SettingsActivity settingsInstance = (SettingsActivity) target;
                // Three dialogs are built and shown in turn: notification access, an autostart
                // notice, and autostart details. A dialog returned as null is skipped.
                Dialog notificationDialog = AutoStartDialogs.createNotificationAccessDialog(settingsInstance, PurchaseCallbacks.settingsListener, new SettingsDialogCallback(settingsInstance));
                if (notificationDialog != null) {
                    notificationDialog.show();
                }
                PurchaseCallbacks constants = PurchaseCallbacks.settingsListener;

                // The notice's only button passes the shared settingsListener callback to
                // app.budget.CallbackClickListener, a class distinct from the one in this package.
                Dialog autostartAlert = new AlertDialog.Builder(settingsInstance).setTitle(R.string.str_set_auto_9).setMessage(R.string.str_set_auto_10).setPositiveButton(R.string.str_set_auto_thnk, new app.budget.CallbackClickListener(constants)).create();
                if (autostartAlert != null) {
                    autostartAlert.show();
                }
                Dialog detailsDialog = AutoStartDialogs.createAutoStartDialog(settingsInstance, PurchaseCallbacks.restoreListener, AutostartDeclineCallback.INSTANCE);
                if (detailsDialog != null) {
                    detailsDialog.show();
                }

        }
    }
}
