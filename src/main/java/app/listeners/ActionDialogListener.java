/*
 * Answers dialog taps in three ways, chosen by kind: kind 0 opens an account picker for a target,
 * kind 1 turns a history entry into an auto rule or opens it for manual editing, and any other
 * kind redraws a swiped history row. Each branch casts target to its own type. Every path inside
 * kind 1 returns, so kind 1 never reaches the swiped-row branch.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import app.ui.HistoryFragment.HistoryFragmentHolder;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.premium.ShopActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;
  public final int position;

  @Override
  public final void onClick(DialogInterface dial, int which) {

    switch(kind){
      // Kind 0 ignores which button was pressed.
      case 0:
        AccountsTargetsActivity targetsActivity = (AccountsTargetsActivity) this.target;
        int targetPosition = this.position;
        int defaultValue = AccountsTargetsActivity.DEFAULT_VALUE;
        Objects.requireNonNull(targetsActivity);
        Intent intent = new Intent(targetsActivity, ArchievesActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("typeToTran", true);
        intent.putExtra("actionType", 1);
        intent.putExtra("selected", -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The target position is stored on the activity before the picker starts with request code
        // 9245, so it is still held there after the picker returns.
        targetsActivity.pendingTargetPos = targetPosition;
        targetsActivity.startActivityForResult(intent, 9245);

        return;
      case 1:
        HistoryActivity historyActivity = (HistoryActivity) this.target;
        int itemPosition = this.position;
        int defaultNone = HistoryActivity.defaultNone;
        Objects.requireNonNull(historyActivity);
        switch (which) {
          default:
            return;
          case DialogInterface.BUTTON_POSITIVE:
            // When the preference is set or missing, the shop opens with request code 1000 and no
            // rule dialog is built.
            if (historyActivity.prefs.getBoolean("sets_advEnab", true)) {

              intent = new Intent(historyActivity, ShopActivity.class);
              intent.putExtra("trCount", -1);
              historyActivity.startActivityForResult(intent, 1000);
              return;

            }
            // The prefix is stripped from the entry's code. If nothing remains, or only the marker
            // text remains, a toast reports it and the dialog closes. For example, a code of
            // exactly "(Авто) " becomes empty and stops here.
            String replaceAll = historyActivity.adapter.getItem(itemPosition).autoCode.replaceAll("\\(Авто\\) ", "");
            if (replaceAll.length() < 1 || replaceAll.equals("-#NOTRANDET#-")) {
              Toast.makeText(historyActivity, R.string.str_autoparse_errr4, Toast.LENGTH_LONG).show();
              dial.dismiss();
              return;
            }
            // Builds a dialog with a category field, a tags field and a check box; the two fields
            // react to taps through click listeners.
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(historyActivity, R.style.AlertDialogRoundedCorner);
            dialogBuilder.setTitle("Title");
            LinearLayout linearLayout = new LinearLayout(historyActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(historyActivity);
            textView.setPadding(0, 30, 0, 22);
            textView.setTextSize(18.0f);
            linearLayout.setPadding(25, 25, 25, 25);
            textView.setInputType(1);
            TextView textView2 = new TextView(historyActivity);
            textView2.setPadding(0, 30, 0, 22);
            textView2.setTextSize(18.0f);
            textView2.setBackground(historyActivity.getResources().getDrawable(R.drawable.back_textline, null));
            textView.setBackground(historyActivity.getResources().getDrawable(R.drawable.back_textline, null));
            CheckBox checkBox = new CheckBox(historyActivity);
            textView.setHint(historyActivity.getString(R.string.category));
            textView2.setHint(historyActivity.getString(R.string.tags));
            checkBox.setText(R.string.str_jkl1);
            linearLayout.addView(textView);
            linearLayout.addView(textView2);
            linearLayout.addView(checkBox);
            dialogBuilder.setView(linearLayout);
            // This title replaces the one set earlier, before the dialog is shown.
            dialogBuilder.setTitle(R.string.str_jkl2);
            // The widgets are stored on the activity, and the category id and the selected ids are
            // reset, so values from an earlier dialog do not carry over.
            historyActivity.categoryText = textView;
            historyActivity.selectionText = textView2;
            historyActivity.categoryId = -1;
            historyActivity.selectedIds = new ArrayList<>();

            // Tapping the category field opens the ArchievesActivity picker with request code 249,
            // through ButtonClickListener kind 1.
            textView.setOnClickListener(new ButtonClickListener(historyActivity, 1));
            textView2.setOnClickListener(new ActivityClickListener(historyActivity, 0));
            checkBox.setOnCheckedChangeListener(HistoryCheckListener.instance);
            historyActivity.checkBox = checkBox;

            // The positive button hands the item position to HistoryAutoRuleDialogListener; the
            // negative button uses the shared historyCancel listener.
            HistoryAutoRuleDialogListener autoRuleListener = new HistoryAutoRuleDialogListener(historyActivity, itemPosition);
            dialogBuilder.setPositiveButton(R.string.str_jkl3, autoRuleListener);
            DismissCancelDialogListener historyCancel = DismissCancelDialogListener.historyCancel;
            dialogBuilder.setNegativeButton(R.string.str_jkl5, historyCancel);
            dialogBuilder.show();
            return;
          case DialogInterface.BUTTON_NEGATIVE:
            // This is the same shop check as for the positive button.
            if (historyActivity.prefs.getBoolean("sets_advEnab", true)) {

              Intent intent2 = new Intent(historyActivity, ShopActivity.class);
              intent2.putExtra("trCount", -1);
              historyActivity.startActivityForResult(intent2, 1000);
              return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(historyActivity, R.style.AlertDialogRoundedCorner);
            builder.setTitle(R.string.edit_manually).setMessage(R.string.str_aut_menually3);
            // Its positive button opens the transaction through HistoryOpenTransactionListener,
            // which then cancels this dialog.
            builder.setPositiveButton(historyActivity.getString(R.string.edit_under), new HistoryOpenTransactionListener(historyActivity, itemPosition));
            builder.setNegativeButton(historyActivity.getString(android.R.string.cancel), CancelDialogListener.HISTORY_CANCEL);
            builder.show();
            dial.dismiss();
            // falls through: the dialog is dismissed once more
          case DialogInterface.BUTTON_NEUTRAL:
            dial.dismiss();
            return;
        }
      default:
        // For other kinds, notifyItemChanged makes the adapter rebind the row at the stored
        // position, and then the dialog is cancelled.
        HistoryFragmentHolder historyFragmentHolder = (HistoryFragmentHolder) this.target;
        int swipedPosition = this.position;
        historyFragmentHolder.fragment.adapter.notifyItemChanged(swipedPosition);
        dial.cancel();
        return;
    }
  }


  public ActionDialogListener(Object target, int position, int kind) {
    this.kind = kind;
    this.target = target;
    this.position = position;


  }
}
