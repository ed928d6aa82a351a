/*
 * Handles button taps on four screens, chosen by kind. Kind 0 opens a currency picker for a
 * category form, and kind 1 opens the category picker from history with request code 249. Kind 2
 * moves the analytics range back a month, and any other kind opens the account picker for a
 * transaction with request code 245. The target is cast to the screen type of each kind.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.StatCalendarFragment;

import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.TransactionActivity;

import currency.CurrencyPickerDialog;

import base.BaseActivity;

import java.util.Calendar;
import java.util.Objects;

import o3.CategoryFormBinder;

public final class ButtonClickListener implements View.OnClickListener {
  public final int kind;
  public final BaseActivity target;

  @Override
  public final void onClick( View view ){
    switch (kind) {
      case 0:
        AddCategoryActivity categoryActivity = (AddCategoryActivity) target;
        int defaultType = AddCategoryActivity.DEFAULT_TYPE;
        Objects.requireNonNull(categoryActivity);
        CurrencyPickerDialog currencyPickerDialog = CurrencyPickerDialog.newInstance();
        // The selection listener is attached before show, so a choice is routed to a
        // CategoryFormBinder built from the activity and this dialog.
        currencyPickerDialog.selectionListener = new CategoryFormBinder(categoryActivity, currencyPickerDialog);
        currencyPickerDialog.show(categoryActivity.getSupportFragmentManager(), "CURRENCY_PICKER");
        return;
      case 1:
        HistoryActivity historyActivity = (HistoryActivity) target;
        int defaultNone = HistoryActivity.defaultNone;
        Objects.requireNonNull(historyActivity);
        Intent intent = new Intent(historyActivity, ArchievesActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("actionType", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        historyActivity.startActivityForResult(intent, 249);
        return;
      case 2:
        AnalyticsActivity analyticsActivity = (AnalyticsActivity) target;
        int defaultFlag = AnalyticsActivity.DEFAULT_FLAG;
        Objects.requireNonNull(analyticsActivity);
        Calendar instance = Calendar.getInstance();
        // Both ends of the range move back one month.
        instance.setTimeInMillis(analyticsActivity.calendarRange.get(0));
        // Calendar.add clamps the day to the shorter month. For example, a range from 31 March to
        // 30 April becomes 28 February (29 in a leap year) to 30 March.
        instance.add(Calendar.MONTH, -1);
        analyticsActivity.calendarRange.set(0, instance.getTimeInMillis());
        instance.setTimeInMillis(analyticsActivity.calendarRange.get(1));
        instance.add(Calendar.MONTH, -1);
        analyticsActivity.calendarRange.set(1, instance.getTimeInMillis());
        // The calendar fragment is updated only while page 2 of the pager is shown; the range
        // itself changes either way.
        if (analyticsActivity.viewPager.getCurrentItem() == 2) {
          FragmentManager fragmentManager = analyticsActivity.getSupportFragmentManager();
          // The tag prefix follows the pattern FragmentPagerAdapter uses to name the fragments it
          // adds.
          StringBuilder tagBuilder = new StringBuilder("android:switcher:" + R.id.view_pager + ":");

          Fragment statCalendarFragment = MainPagerCallbacks.findPagerFragment(analyticsActivity.viewPager, tagBuilder, fragmentManager);
          if (analyticsActivity.viewPager.getCurrentItem() == 2 && statCalendarFragment != null) {
            ((StatCalendarFragment) statCalendarFragment).scrollToMonth(analyticsActivity.calendarRange.get(0), analyticsActivity.calendarRange.get(1), !analyticsActivity.calendarCheckBox.isChecked(), true);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTimeInMillis(analyticsActivity.calendarRange.get(0));
            Calendar instance3 = Calendar.getInstance();
            instance3.setTimeInMillis(analyticsActivity.calendarRange.get(1));
            instance3.add(Calendar.SECOND, -1);
          }
        }
        return;
      default:
        TransactionActivity transactionActivity = (TransactionActivity) target;
        int initialZero = TransactionActivity.initialZero;
        Objects.requireNonNull(transactionActivity);
        Intent intent2 = new Intent(transactionActivity, ArchievesActivity.class);
        intent2.putExtra("type", 4);
        if (transactionActivity.transactionType != 7) {
          intent2.putExtra("typeToTran", true);
        }
        intent2.putExtra("actionType", 1);
        intent2.putExtra("selected", transactionActivity.accountId);
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int originalId = transactionActivity.originalCurrencyId;
        // When the transaction's original currency differs from the current one, and both the
        // original id and changeId are zero or more, a toast is shown and the picker does not
        // open. If showing the toast throws, the exception is dropped and the picker opens anyway.
        if (originalId != transactionActivity.currencyId && originalId >= 0 && transactionActivity.changeId >= 0) {
          try {
            Toast.makeText(transactionActivity, R.string.str_tr_kostil1, Toast.LENGTH_LONG).show();
            return;
          } catch (Exception ignored) {
          }
        }
        transactionActivity.startActivityForResult(intent2, 245);
        return;
    }
  }

  public ButtonClickListener( BaseActivity target, int kind){
    this.kind = kind;
    this.target = target;
  }
}
