/*
 * Undoes a history entry once the user confirms the dialog for the list row at `position`. It
 * reverses the entry's effect on stored account balances or on the sums cached in `holder.outer`,
 * records a result code on that activity and removes the row from its adapter. Which of these
 * happens depends, in order, on the row's `planned` flag, its `categoryId` and its `type`. Type 4
 * rows treat `categoryId` as a second account id and rewrite both account balances through SQL.
 * Every branch except an early return then refreshes the list at the current scroll position and
 * cancels the dialog.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.budget.CalendarUtils;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;

/**
 * Built per row and per dialog, so one instance always acts on the row it was created for.
 */
public final class DialogBalanceClickListener implements DialogInterface.OnClickListener {
    /**
     * Gives access to the outer activity, whose adapter, database helper, currency rates and
     * cached sums are all read and changed here.
     */
    public final HistoryActivity.SwipeCallback holder;
    /**
     * Index into `holder.outer.adapter.items`; every lookup below re-reads the row at this index.
     */
    public final int position;
    public final RecyclerView recyclerView;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryActivity.SwipeCallback holder = this.holder;
        int position = this.position;
        RecyclerView recyclerView = this.recyclerView;

        // Fails fast with NullPointerException before any state is touched if no holder was
        // supplied.
        Objects.requireNonNull(holder);
        Intent intent = new Intent();
        // Passed to every `removeItem` call; planned rows and type 4 rows turn it off before
        // removal.
        boolean needUpdateList = true;
        // Planned rows only leave the list: no balance or cached sum changes and no result code is
        // set.
        if (holder.outer.adapter.items.get(position).planned == 1) {
            needUpdateList = false;
            holder.outer.adapter.removeItem(position, holder.outer.accSumValue, needUpdateList, holder.outer.currencyRates);
        } else {
            // Computed once as [start, end] and read by both type 0 branches, where a row counts
            // only if its date lies within both bounds inclusive.
            List<Long> statsPeriods = CalendarUtils.getPeriodRange(holder.outer.statsPeriod, holder.outer);
            // For this fixed category id, the account's stored balance is overwritten with the
            // negated amount. For example, an amount of 150 stores the string "-150" via
            // `updateRow` for the row's `accountId`.
            if (holder.outer.adapter.items.get(position).categoryId == -196734) {
                BigDecimal valueInMianCurrency = new BigDecimal("-1").multiply(holder.outer.adapter.items.get(position).amount);
                ContentValues cv_1 = new ContentValues();
                cv_1.put("acc_balance", valueInMianCurrency.toString());
                holder.outer.dbHelper.updateRow(cv_1, holder.outer.adapter.items.get(position).accountId, "tab_accounts");

                holder.outer.setResult(777, intent);
                holder.outer.adapter.removeItem(position, holder.outer.accSumValue, needUpdateList, holder.outer.currencyRates);
            } else {

                // For this other fixed category id, nothing is written to the database; the dialog
                // is cancelled here and again at the end.
                if (holder.outer.adapter.items.get(position).categoryId == -793561) {
                    holder.outer.setResult(770, intent);
                    holder.outer.adapter.removeItem(position, holder.outer.accSumValue, needUpdateList, holder.outer.currencyRates);
                    dialog.cancel();
                } else {
                    /*
                     * Пересчитываем балансы обоих счетов операции
                     * */
                    if (holder.outer.adapter.items.get(position).type == 4) {
                        // This one handle serves the three queries and both UPDATE statements
                        // below.
                        SQLiteDatabase db = holder.outer.dbHelper.getReadableDatabase();
                        BigDecimal balance = BigDecimal.ZERO;
                        // Reads the source account, the row's `accountId`; the id is concatenated
                        // into the selection.
                        Cursor myCur1 = db.query("tab_accounts", null, "_id=" + holder.outer.adapter.items.get(position).accountId, null, null, null, null);
                        int accAct1;
                        BigDecimal balance1;

                        // `acc_action` is used below as the account's currency index into
                        // `ratesByIndex`. If the account is missing, currency 0 and a zero balance
                        // are assumed.
                        if (myCur1.moveToFirst()) {
                            accAct1 = myCur1.getInt(myCur1.getColumnIndex("acc_action"));
                            balance1 = new BigDecimal(myCur1.getString(myCur1.getColumnIndex("acc_balance")));
                            float tmp = balance1.floatValue();
                            // The balance is compared as a float with a fixed value. On a match a
                            // warning toast is shown, the swipe is undone with `dismissItem`, and
                            // the method returns before either account is written.
                            if (tmp == -9.284569E06F) {
                                Toast.makeText(holder.outer, R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                                holder.outer.adapter.dismissItem(position);
                                myCur1.close();
                                return;
                            }
                        } else {
                            accAct1 = 0;
                            balance1 = balance;
                        }
                        myCur1.close();

                        // Converts the amount into the source account's currency as amount ×
                        // (rate[itemCurrency] / rate[accountCurrency]), with the ratio rounded to
                        // 5 places HALF_UP. Example: amount 10, rates 2 and 3 give ratio 0.66667
                        // and 6.66670.
                        BigDecimal amount = holder.outer.adapter.items.get(position).amount;
                        if (accAct1 != holder.outer.adapter.getItem(position).currency) {
                            BigDecimal rates = holder.outer.currencyRates.ratesByIndex.get(accAct1).rate;
                            amount = amount.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rates, 5, RoundingMode.HALF_UP));
                        }

                        // The second account of the entry is looked up by the row's `categoryId`;
                        // the same sentinel check runs before any write.
                        Cursor myCur2 = db.query("tab_accounts", null,
                                "_id=" + holder.outer.adapter.items.get(position).categoryId, null, null, null, null);
                        int accAct2;

                        if (myCur2.moveToFirst()) {
                            accAct2 = myCur2.getInt(myCur2.getColumnIndex("acc_action"));
                            balance = new BigDecimal(myCur2.getString(myCur2.getColumnIndex("acc_balance")));
                            float tmp = balance.floatValue();
                            if (tmp == -9.284569E06F) {
                                Toast.makeText(holder.outer, R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                                holder.outer.adapter.dismissItem(position);
                                myCur2.close();
                                return;
                            }
                        } else {
                            accAct2 = 0;
                        }
                        myCur2.close();
                        // Applies the same conversion, this time into the second account's
                        // currency.
                        BigDecimal amount2 = holder.outer.adapter.items.get(position).amount;
                        if (accAct2 != holder.outer.adapter.getItem(position).currency) {
                            BigDecimal rates2 = holder.outer.currencyRates.ratesByIndex.get(accAct2).rate;
                            amount2 = amount2.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rates2, 5, RoundingMode.HALF_UP));
                        }
                        BigDecimal destBalance;
                        // A marker equal to the fixed string compared here takes the amount off
                        // the second account; any other marker adds it. Example: balance 100 and
                        // amount2 20 give 80 or 120.
                        if(holder.outer.adapter.items.get(position).marker.equals("#$%")) {
                            destBalance = balance.subtract(amount2);
                        } else {
                            destBalance = balance.add(amount2);
                        }

                        // The new balance is written as its BigDecimal string form.
                        String updateQuery = "UPDATE tab_accounts SET acc_balance = " + destBalance
                                + " WHERE _id = " + holder.outer.adapter.items.get(position).categoryId +";";
                        db.execSQL(updateQuery);

                        // Re-reads the source account after the first UPDATE, so if both ids name
                        // the same account the already-adjusted balance is used. If no row is
                        // found, `balance1` keeps its earlier value.
                        Cursor myCur3 = db.query("tab_accounts", null, "_id=" + holder.outer.adapter.items.get(position).accountId, null, null, null, null);

                        if (myCur3.moveToFirst()) {
                            accAct2 = myCur3.getInt(myCur3.getColumnIndex("acc_action"));
                            balance1 = new BigDecimal(myCur3.getString(myCur3.getColumnIndex("acc_balance")));
                        }

                        if (accAct2 != holder.outer.adapter.getItem(position).currency) {
                            BigDecimal rates3 = holder.outer.currencyRates.ratesByIndex.get(accAct2).rate;
                            amount2.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rates3, 5, RoundingMode.HALF_UP));
                        }
                        BigDecimal amount3;
                        // The source account moves opposite to the second account, using `amount`
                        // from the source-currency conversion above.
                        if(holder.outer.adapter.items.get(position).marker.equals("#$%")) {
                            amount3 = balance1.add(amount);
                        } else {
                            amount3 = balance1.subtract(amount);
                        }
                        String updateQuery2 = "UPDATE tab_accounts SET acc_balance = " + amount3
                                + " WHERE _id = " + holder.outer.adapter.items.get(position).accountId +";";
                        db.execSQL(updateQuery2);

                        holder.outer.setResult(777, intent);

                        // Whichever of the two accounts equals the activity's `catId` has its new
                        // balance copied into the cached `accSum`.
                        if(holder.outer.adapter.items.get(position).categoryId == holder.outer.catId) {

                            holder.outer.accSum = destBalance.toString();
                        } else if(holder.outer.adapter.items.get(position).accountId == holder.outer.catId) {

                            holder.outer.accSum = amount3.toString();
                        }
                        myCur3.close();
                        // Type 4 rows are removed with list updating off, after both balances have
                        // already been written.
                        needUpdateList = false;
                        holder.outer.adapter.removeItem(position, holder.outer.accSumValue, needUpdateList, holder.outer.currencyRates);
                    } else {
                        // Negative type 0 amounts: the amount converted to `mainCurrency` is added
                        // to `catSum`. The new value and the category id go into the intent only
                        // when the row's date is inside the stats period.
                        if (holder.outer.adapter.items.get(position).type == 0 &&
                                holder.outer.adapter.items.get(position).amount.compareTo(BigDecimal.ZERO) < 0) {
                            if (holder.outer.catSum != null) {
                                BigDecimal bdCatFullSum = new BigDecimal(holder.outer.catSum);
                                BigDecimal recValueInMianCurrency = holder.outer.adapter.getItem(position).amount;
                                if (holder.outer.mainCurrency != holder.outer.adapter.getItem(position).currency) {
                                    BigDecimal rate = holder.outer.currencyRates.ratesByIndex.get(holder.outer.mainCurrency).rate;
                                    recValueInMianCurrency = recValueInMianCurrency.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rate, 5, RoundingMode.HALF_UP));
                                }
                                BigDecimal valueInMianCurrency = bdCatFullSum.add(recValueInMianCurrency);
                                if (holder.outer.adapter.getItem(position).date >= statsPeriods.get(0) && holder.outer.adapter.getItem(position).date <= statsPeriods.get(1)) {
                                    holder.outer.catSum = valueInMianCurrency.toString();
                                    intent.putExtra("new_balance", valueInMianCurrency.toString());
                                    intent.putExtra("cat_id", holder.outer.adapter.getItem(position).categoryId);
                                }
                            }

                            // `accSum` drops by the amount converted into the `valute` currency;
                            // `accSumValue` gets the same value and is then passed to
                            // `removeItem`. Example: "500" and an amount of -40 in the same
                            // currency give 540.
                            if (holder.outer.accSum != null) {
                                BigDecimal bdAccFullSum = new BigDecimal(holder.outer.accSum);
                                BigDecimal recValueInAccCurrency = holder.outer.adapter.getItem(position).amount;
                                if (holder.outer.valute != holder.outer.adapter.getItem(position).currency) {
                                    BigDecimal rate = holder.outer.currencyRates.ratesByIndex.get(holder.outer.valute).rate;
                                    recValueInAccCurrency = recValueInAccCurrency.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rate, 5, RoundingMode.HALF_UP));
                                }
                                BigDecimal balance = bdAccFullSum.subtract(recValueInAccCurrency);
                                holder.outer.accSumValue = balance;

                                holder.outer.accSum = balance.toString();
                            }
                            // A negative type 0 entry reports 777, while a non-negative one
                            // reports 775 below.
                            holder.outer.setResult(777, intent);

                        } else if (holder.outer.adapter.items.get(position).type == 0 &&
                                holder.outer.adapter.items.get(position).amount.compareTo(BigDecimal.ZERO) >= 0) {
                            // Non-negative type 0 amounts reverse the other way: the converted
                            // amount is subtracted from `catSum`, with the same period check and
                            // intent extras.
                            if (holder.outer.catSum != null) {
                                BigDecimal bdCatFullSum = new BigDecimal(holder.outer.catSum);
                                BigDecimal recValueInMianCurrency = holder.outer.adapter.getItem(position).amount;
                                if (holder.outer.mainCurrency != holder.outer.adapter.getItem(position).currency) {
                                    BigDecimal rate = holder.outer.currencyRates.ratesByIndex.get(holder.outer.mainCurrency).rate;
                                    recValueInMianCurrency = recValueInMianCurrency.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rate, 5, RoundingMode.HALF_UP));
                                }
                                BigDecimal valueInMianCurrency = bdCatFullSum.subtract(recValueInMianCurrency);
                                if (holder.outer.adapter.getItem(position).date >= statsPeriods.get(0) && holder.outer.adapter.getItem(position).date <= statsPeriods.get(1)) {
                                    holder.outer.catSum = valueInMianCurrency.toString();
                                    intent.putExtra("new_balance", valueInMianCurrency.toString());
                                    intent.putExtra("cat_id", holder.outer.adapter.getItem(position).categoryId);
                                }
                            }

                            // The account sum is still reduced by the converted amount, exactly as
                            // in the negative branch.
                            if (holder.outer.accSum != null) {
                                BigDecimal bdAccFullSum = new BigDecimal(holder.outer.accSum);
                                BigDecimal recValueInAccCurrency = holder.outer.adapter.getItem(position).amount;
                                if (holder.outer.valute != holder.outer.adapter.getItem(position).currency) {
                                    BigDecimal rate = holder.outer.currencyRates.ratesByIndex.get(holder.outer.valute).rate;
                                    recValueInAccCurrency = recValueInAccCurrency.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rate, 5, RoundingMode.HALF_UP));
                                }
                                BigDecimal balance = bdAccFullSum.subtract(recValueInAccCurrency);
                                holder.outer.accSumValue = balance;

                                holder.outer.accSum = balance.toString();
                            }
                            holder.outer.setResult(775, intent);

                        } else if (holder.outer.adapter.items.get(position).type == 2) {
                            // Type 2 entries add to `catSum` without a period check and without
                            // intent extras.
                            if (holder.outer.catSum != null) {
                                BigDecimal bdCatFullSum = new BigDecimal(holder.outer.catSum);
                                BigDecimal recValueInMianCurrency = holder.outer.adapter.getItem(position).amount;
                                if (holder.outer.mainCurrency != holder.outer.adapter.getItem(position).currency) {
                                    BigDecimal rate = holder.outer.currencyRates.ratesByIndex.get(holder.outer.mainCurrency).rate;
                                    recValueInMianCurrency = recValueInMianCurrency.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rate, 5, RoundingMode.HALF_UP));
                                }
                                BigDecimal valueInMianCurrency = bdCatFullSum.add(recValueInMianCurrency);
                                holder.outer.catSum = valueInMianCurrency.toString();
                            }

                            // As for type 0 entries, the cached account sum is reduced by the
                            // amount converted into `valute`.
                            if (holder.outer.accSum != null) {
                                BigDecimal bdAccFullSum = new BigDecimal(holder.outer.accSum);
                                BigDecimal recValueInAccCurrency = holder.outer.adapter.getItem(position).amount;
                                if (holder.outer.valute != holder.outer.adapter.getItem(position).currency) {
                                    BigDecimal rate = holder.outer.currencyRates.ratesByIndex.get(holder.outer.valute).rate;
                                    recValueInAccCurrency = recValueInAccCurrency.multiply(holder.outer.currencyRates.ratesByIndex.get(holder.outer.adapter.getItem(position).currency).rate.divide(rate, 5, RoundingMode.HALF_UP));
                                }
                                BigDecimal balance = bdAccFullSum.subtract(recValueInAccCurrency);
                                holder.outer.accSumValue = balance;

                                holder.outer.accSum = balance.toString();
                            }
                            holder.outer.setResult(770, intent);
                        }
                        // Rows of any other type reach this call too, so they are removed with no
                        // sums changed and with list updating still on.
                        holder.outer.adapter.removeItem(position, holder.outer.accSumValue, needUpdateList, holder.outer.currencyRates);
                    }
                }
            }
        }

        // Remembers the first visible row so `refreshView` can reload from there; `offset` is set
        // to one page past that row.
        try {
            final int currentTopVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            holder.outer.offset = holder.outer.pageSize + currentTopVisiblePosition;
            // Any exception from the layout-manager cast or from the refresh is swallowed, so the
            // dialog below is still cancelled.
            holder.outer.refreshView(holder.outer.keyField, currentTopVisiblePosition);
        } catch (Exception e) {
        }
        // Every path except the sentinel returns ends here.
        dialog.cancel();
    }

    /**
     * `position` must still index the same row in the adapter when the dialog button is pressed.
     */
    public DialogBalanceClickListener(HistoryActivity.SwipeCallback holder, int position, RecyclerView recyclerView) {
        this.holder = holder;
        this.position = position;
        this.recyclerView = recyclerView;
    }
}
