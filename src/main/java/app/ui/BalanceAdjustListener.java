/*
 * Handles a confirm click in the history list's dialog by taking one item's amount back out of the
 * stored balances or the fragment's running totals, then removing that item. The item is read from
 * holder.fragment.adapter.items at the stored position. Its planned flag, accountId and type pick
 * one branch. A transfer writes both account rows in tab_accounts directly. Expense, income and
 * type 2 items only change the fragment's catSum, accSum and placeholderTarget. Every branch then
 * hands placeholderTarget and a recalc flag to adapter.removeItem. Finally the list is reloaded
 * from the first visible row and the dialog is closed.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;


import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.budget.CalendarUtils;

public final class BalanceAdjustListener implements DialogInterface.OnClickListener
{

    /**
     * Index into holder.fragment.adapter.items, read again on every access in onClick, so the
     * adapter must still hold the same item at this index when the click arrives.
     */
    public final int position;
    public final HistoryFragment.HistoryFragmentHolder holder;

    public BalanceAdjustListener(HistoryFragment.HistoryFragmentHolder holder, int position)
    {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        if (holder.fragment.adapter.items.get(position).planned != 1)
        {
            // Index 0 and index 1 of this list are used below as the inclusive start and end of
            // the current stats period.
            List<Long> timestamps = CalendarUtils.getPeriodRange(holder.fragment.statsPeriod, holder.fragment.getActivity());
            // recalc is passed to removeItem at the end; only the transfer branch sets it to
            // false, because that branch has already written the account balances itself.
            boolean recalc = true;
            boolean removed = false;
            // For this accountId value the account row whose _id is the item's categoryId gets its
            // acc_balance set to the negated amount. For example, an amount of 25.50 is stored as
            // "-25.50".
            if (holder.fragment.adapter.items.get(position).accountId == -196734)
            {
                BigDecimal transactionAmount = new BigDecimal("-1").multiply(holder.fragment.adapter.items.get(position).amount);

                ContentValues values = new ContentValues();
                values.put("acc_balance", transactionAmount.toString());
                holder.fragment.dbHelper.updateRow(values, holder.fragment.adapter.items.get(position).categoryId, "tab_accounts");
            }
            else if (holder.fragment.adapter.items.get(position).accountId == -793561)
            {
                // Control still falls through to the list reload below.
                holder.fragment.adapter.removeItem(position, holder.fragment.placeholderTarget, true, holder.fragment.currencies);
                // Marks the item as removed so the removeItem call after the branches does not run
                // a second time for this path.
                removed = true;
                dialog.cancel();

            }
            else if (holder.fragment.adapter.items.get(position).type == 4)
            {
                // Transfer
                BigDecimal targetFrom = BigDecimal.ZERO;
                // These keep zero if an account row is not found, so a missing account is read as
                // balance 0 in currency index 0.
                BigDecimal targetTo = BigDecimal.ZERO;
                int currencyFrom = 0;
                int currencyTo = 0;

                // The source account is the row whose _id is the item's categoryId, and the
                // destination is the row whose _id is accountId.
                SQLiteDatabase db = holder.fragment.dbHelper.getReadableDatabase();
                String selection = "_id=" + holder.fragment.adapter.items.get(position).categoryId;
                String[] projection = null;
                Cursor cursor = db.query("tab_accounts", projection, selection, null, null, null, null);
                if (cursor.moveToFirst())
                {
                    currencyFrom = cursor.getInt(cursor.getColumnIndex("acc_action"));
                    targetFrom = new BigDecimal(cursor.getString(cursor.getColumnIndex("acc_balance")));
                    // A stored balance equal to this value aborts the whole transfer. A warning is
                    // shown, the item is put back in the list, and no balance is written. The
                    // comparison is done in float, so nearby values that round to the same float
                    // also match.
                    if (targetFrom.floatValue() == -9284569f)
                    {
                        Toast.makeText(holder.fragment.getActivity(), R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                        holder.fragment.adapter.dismissItem(position);
                        cursor.close();
                        return;
                    }
                }
                cursor.close();
                // The item amount is converted into the source account's currency as amount ×
                // rate[itemCurrency] / rate[accountCurrency], with the rate ratio rounded to 5
                // places. For example, rates 2 and 4 give 0.50000, so 10 becomes 5.00000.
                BigDecimal amountFrom = holder.fragment.adapter.items.get(position).amount;
                if (currencyFrom != holder.fragment.adapter.getItem(position).currency)
                {
                    BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(currencyFrom).rate;
                    amountFrom = amountFrom.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                }

                selection = "_id=" + holder.fragment.adapter.items.get(position).accountId;
                cursor = db.query("tab_accounts", projection, selection, null, null, null, null);
                if (cursor.moveToFirst())
                {
                    currencyTo = cursor.getInt(cursor.getColumnIndex("acc_action"));
                    targetTo = new BigDecimal(cursor.getString(cursor.getColumnIndex("acc_balance")));
                    if (targetTo.floatValue() == -9284569f)
                    {
                        Toast.makeText(holder.fragment.getActivity(), R.string.str_Target_warns1, Toast.LENGTH_LONG).show();
                        holder.fragment.adapter.dismissItem(position);
                        cursor.close();
                        return;
                    }
                }
                cursor.close();
                // Converted the same way as amountFrom, but into the destination account's
                // currency.
                BigDecimal amountTo = holder.fragment.adapter.items.get(position).amount;
                if (currencyTo != holder.fragment.adapter.getItem(position).currency)
                {
                    BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(currencyTo).rate;
                    amountTo = amountTo.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                }

                // The marker picks the direction: with this marker the destination loses amountTo
                // and the source gains amountFrom; otherwise the destination gains and the source
                // loses. For example, a destination balance of 100 and an amountTo of 30 become
                // 130 without the marker.
                if (holder.fragment.adapter.items.get(position).marker.equals("#$%"))
                    targetTo = targetTo.subtract(amountTo);
                else
                    targetTo = targetTo.add(amountTo);

                // The destination row is written before the source row is read again below, so a
                // transfer whose two ids are equal sees its own first update.
                db.execSQL("UPDATE tab_accounts SET acc_balance = " + targetTo + " WHERE _id = " + holder.fragment.adapter.items.get(position).accountId + ";");

                // The source row is re-read here rather than reusing targetFrom from the first
                // query. Its acc_action overwrites currencyTo.
                selection = "_id=" + holder.fragment.adapter.items.get(position).categoryId;
                cursor = db.query("tab_accounts", projection, selection, null, null, null, null);

                if (cursor.moveToFirst())
                {
                    currencyTo = cursor.getInt(cursor.getColumnIndex("acc_action"));
                    targetFrom = new BigDecimal(cursor.getString(cursor.getColumnIndex("acc_balance")));
                }
                if (currencyTo != holder.fragment.adapter.getItem(position).currency)
                {
                    BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(currencyTo).rate;
                    // The converted value is not used
                    amountTo.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                }

                if (holder.fragment.adapter.items.get(position).marker.equals("#$%"))
                    targetFrom = targetFrom.add(amountFrom);
                else
                    targetFrom = targetFrom.subtract(amountFrom);

                // The source balance is written the same way, using the amountFrom converted
                // earlier.
                db.execSQL("UPDATE tab_accounts SET acc_balance = " + targetFrom + " WHERE _id = " + holder.fragment.adapter.items.get(position).categoryId + ";");


                // When one side of the transfer is the account the fragment is showing (catId),
                // accSum is updated so the shown total matches the value just written.
                if (holder.fragment.adapter.items.get(position).accountId == holder.fragment.catId)
                {
                    holder.fragment.accSum = targetTo.toString();
                }
                else if (holder.fragment.adapter.items.get(position).categoryId == holder.fragment.catId)
                {
                    holder.fragment.accSum = targetFrom.toString();
                }

                cursor.close();
                recalc = false;
            }
            else if (holder.fragment.adapter.items.get(position).type == 0 && holder.fragment.adapter.items.get(position).amount.compareTo(BigDecimal.ZERO) < 0)
            {
                // Expense
                if (holder.fragment.catSum != null)
                {
                    // catSum is kept as a string and parsed on each use. The category total works
                    // in mainCurrency, while the account total below uses currentCurrency.
                    BigDecimal sum = new BigDecimal(holder.fragment.catSum);
                    BigDecimal amount = holder.fragment.adapter.getItem(position).amount;
                    if (holder.fragment.mainCurrency != holder.fragment.adapter.getItem(position).currency)
                    {
                        BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(holder.fragment.mainCurrency).rate;
                        amount = amount.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                    }

                    // An expense amount is negative, so adding it lowers the category sum. For
                    // example, a catSum of 200 and an amount of -50 give 150.
                    sum = sum.add(amount);
                    // The category total and the intent extras change only when the item's date
                    // falls inside the period bounds, inclusive at both ends.
                    if (holder.fragment.adapter.getItem(position).date >= timestamps.get(0) && holder.fragment.adapter.getItem(position).date <= timestamps.get(1))
                    {
                        holder.fragment.catSum = sum.toString();
                        intent.putExtra("new_balance", sum.toString());
                        intent.putExtra("cat_id", holder.fragment.adapter.getItem(position).accountId);
                    }
                }

                if (holder.fragment.accSum != null)
                {
                    BigDecimal sum = new BigDecimal(holder.fragment.accSum);
                    BigDecimal amount = holder.fragment.adapter.getItem(position).amount;
                    if (holder.fragment.currentCurrency != holder.fragment.adapter.getItem(position).currency)
                    {
                        BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(holder.fragment.currentCurrency).rate;
                        amount = amount.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                    }
                    // Subtracting a negative amount raises the account sum. For example, an accSum
                    // of 1000 and an amount of -50 give 1050.
                    sum = sum.subtract(amount);
                    // placeholderTarget is the value handed to removeItem at the end of the
                    // non-planned path.
                    holder.fragment.placeholderTarget = sum;
                    holder.fragment.accSum = sum.toString();
                }

            }
            else if (holder.fragment.adapter.items.get(position).type == 0 && holder.fragment.adapter.items.get(position).amount.compareTo(BigDecimal.ZERO) >= 0)
            {
                // Income
                if (holder.fragment.catSum != null)
                {
                    BigDecimal sum = new BigDecimal(holder.fragment.catSum);
                    BigDecimal amount = holder.fragment.adapter.getItem(position).amount;
                    if (holder.fragment.mainCurrency != holder.fragment.adapter.getItem(position).currency)
                    {
                        BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(holder.fragment.mainCurrency).rate;
                        amount = amount.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                    }

                    // For income the amount is subtracted from the category sum. For example, 200
                    // - 50 = 150. The sum is stored only if the date is inside the period.
                    sum = sum.subtract(amount);
                    if (holder.fragment.adapter.getItem(position).date >= timestamps.get(0) && holder.fragment.adapter.getItem(position).date <= timestamps.get(1))
                    {
                        holder.fragment.catSum = sum.toString();
                        intent.putExtra("new_balance", sum.toString());
                        intent.putExtra("cat_id", holder.fragment.adapter.getItem(position).accountId);
                    }
                }

                if (holder.fragment.accSum != null)
                {
                    BigDecimal sum = new BigDecimal(holder.fragment.accSum);
                    BigDecimal amount = holder.fragment.adapter.getItem(position).amount;
                    if (holder.fragment.currentCurrency != holder.fragment.adapter.getItem(position).currency)
                    {
                        BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(holder.fragment.currentCurrency).rate;
                        amount = amount.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                    }
                    // The account sum also drops by the income amount. For example, 1000 - 50 =
                    // 950.
                    sum = sum.subtract(amount);
                    holder.fragment.placeholderTarget = sum;
                    holder.fragment.accSum = sum.toString();
                }
            }
            else if (holder.fragment.adapter.items.get(position).type == 2)
            {
                if (holder.fragment.catSum != null)
                {
                    BigDecimal sum = new BigDecimal(holder.fragment.catSum);
                    BigDecimal amount = holder.fragment.adapter.getItem(position).amount;
                    if (holder.fragment.mainCurrency != holder.fragment.adapter.getItem(position).currency)
                    {
                        BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(holder.fragment.mainCurrency).rate;
                        amount = amount.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                    }

                    // For type 2 the category sum gains the amount. Unlike the income and expense
                    // branches, it is stored without checking the period.
                    sum = sum.add(amount);
                    holder.fragment.catSum = sum.toString();
                }

                if (holder.fragment.accSum != null)
                {
                    BigDecimal sum = new BigDecimal(holder.fragment.accSum);
                    BigDecimal amount = holder.fragment.adapter.getItem(position).amount;
                    if (holder.fragment.currentCurrency != holder.fragment.adapter.getItem(position).currency)
                    {
                        BigDecimal rateFrom = holder.fragment.currencies.ratesByIndex.get(holder.fragment.currentCurrency).rate;
                        amount = amount.multiply(holder.fragment.currencies.ratesByIndex.get(holder.fragment.adapter.getItem(position).currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
                    }
                    // The account sum loses the amount, in the same way as in the income branch.
                    sum = sum.subtract(amount);
                    holder.fragment.placeholderTarget = sum;
                    holder.fragment.accSum = sum.toString();
                }
            }

            // Every path that is not priority 1 reaches this call, except a transfer aborted
            // above and an item already removed above.
            if (!removed)
                holder.fragment.adapter.removeItem(position, holder.fragment.placeholderTarget, recalc, holder.fragment.currencies);
        }
        else
        {
            // A planned item is removed without touching any balance, and with recalc set to
            // false.
            holder.fragment.adapter.removeItem(position, holder.fragment.placeholderTarget, false, holder.fragment.currencies);
        }

        try
        {
            // A cast or null failure here is caught below, so the dialog is still closed.
            int limitView = ((LinearLayoutManager) holder.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // pageOffset moves to one page past the first visible row, so refreshList can rebuild
            // the list from that scroll position.
            holder.fragment.pageOffset = limitView + holder.fragment.pageSize;

            holder.fragment.refreshList(holder.fragment.keyField, limitView);
        }
        catch (Exception e)
        {
        }


        // The dialog is closed on every path except the two aborted transfer returns above.
        dialog.cancel();
    }
}
