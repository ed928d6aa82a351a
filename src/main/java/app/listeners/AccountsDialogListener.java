/*
 * Answers taps on two dialogs, chosen by kind: kind 0 edits the account list of an
 * AccountsTargetsActivity, and any other kind opens a history entry in a HistoryActivity. The
 * target is cast on each click, so it must match the kind or a ClassCastException is thrown.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.adapter.AccountAdapter;
import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.premium.ShopActivity;

import base.BaseActivity;

import java.util.Objects;

public final class AccountsDialogListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final BaseActivity target;
  public final int position;

  @Override
  public final void onClick(DialogInterface dial, int which){
    switch(kind){
      case 0:
        AccountsTargetsActivity targetsActivity = (AccountsTargetsActivity) this.target;
        int accountPosition = this.position;
        int defaultValue = AccountsTargetsActivity.DEFAULT_VALUE;
        Objects.requireNonNull(targetsActivity);
        switch (which) {
          default:
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            AccountAdapter accountAdapter = targetsActivity.adapter;
            // The account is marked with -1985 while it is still in the list passed to
            // updateAccountOrder; removing it first would leave the mark out of that update. The
            // removal and notifyItemRemoved then use the same position.
            accountAdapter.accounts.get(accountPosition).pageIndex = -1985;
            accountAdapter.updateAccountOrder(accountAdapter.accounts);
            accountAdapter.accounts.remove(accountPosition);
            accountAdapter.notifyItemRemoved(accountPosition);
            targetsActivity.loadAccounts(false);
            targetsActivity.editMode = false;
            targetsActivity.adapter.setDeleteMode(false);
            // The drag helper's lock follows editMode, which is false by now.
            targetsActivity.dragHelper.locked = targetsActivity.editMode;
            targetsActivity.buildItemList();
            break;
          case DialogInterface.BUTTON_POSITIVE:
            // Here the adapter removes the account itself, and the item list is rebuilt before
            // edit mode is left, the reverse of the negative branch.
            targetsActivity.adapter.removeAccount(accountPosition);
            targetsActivity.loadAccounts(false);
            targetsActivity.buildItemList();
            targetsActivity.editMode = false;
            targetsActivity.adapter.setDeleteMode(false);
            targetsActivity.dragHelper.locked = targetsActivity.editMode;
            break;
          case DialogInterface.BUTTON_NEUTRAL:
            dial.dismiss();
        }
        return;
      default:
        HistoryActivity historyActivity = (HistoryActivity) this.target;
        int historyPosition = this.position;
        SharedPreferences sharedPreferences = historyActivity.prefs;

        // When the preference is set, or missing because the default is true, the shop opens with
        // request code 1000 instead of the transaction.
        if(sharedPreferences.getBoolean("sets_advEnab", true)){

          Intent intent = new Intent(historyActivity, ShopActivity.class);

          intent.putExtra("trCount", -1);
          historyActivity.startActivityForResult(intent, 1000);

          dial.cancel();
          return;
        }
        historyActivity.openTransaction(historyPosition);
        dial.cancel();
        return;
    }
  }

  public AccountsDialogListener(BaseActivity target, int position, int kind){
    this.kind=kind;
    this.target=target;
    this.position=position;
  }
}
