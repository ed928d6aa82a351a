/*
 * Shows a popup menu anchored to a layout. It has one entry for each non-zero amount in the
 * activity's accountTotals, an optional sort entry, and a fallback entry when every amount is
 * zero. Each position in accountTotals is used as a numeric currency code. That code picks the
 * Currency2 whose code prefixes the formatted amount, and it sets the menu item's id and order.
 */
package app.listeners2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import app.format.AmountFormatter;
import app.util.StringUtils;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import currency.Currency2;

import java.math.BigDecimal;

public final class MenuPopupListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Context context;
    public final LinearLayout anchor;

    public MenuPopupListener(MainActivity activity, Context context, LinearLayout anchor) {
        this.activity = activity;
        this.context = context;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        MainActivity a = activity;

        PopupMenu popupMenu = new PopupMenu(context, anchor);

        int totalAccounts = 0;
        int nonZero = 0;

        // The list index doubles as the currency code given to Currency2.findByNumericCode and
        // AmountFormatter; when no currency matches, the prefix is empty.
        for(int i=0; i<a.accountTotals.size(); i++) {

            int currencyCode = i;
            Log.e(" test"," i is -> i" + i);
            Currency2 currency = Currency2.findByNumericCode(currencyCode);

            StringBuilder prefix = StringUtils.startWith(
                    currency != null ? currency.code.toUpperCase() + " " : "",
                    " "
            );

            String amountString = AmountFormatter.format(
                    (BigDecimal) a.accountTotals.get(currencyCode),
                    0,
                    currencyCode,
                    prefix
            );

            SpannableStringBuilder sb = new SpannableStringBuilder(amountString);

            // Zero totals get no menu entry and are not counted in nonZero.
            if (((BigDecimal) a.accountTotals.get(currencyCode)).floatValue() != 0.0F) {

                // With a non-zero baseCurrency, its entry and the entry at index 0 swap ids and
                // orders, so the base currency comes first. Example: baseCurrency 3 gives index 3
                // id 1 and index 0 id 4; every other index uses index + 1.
                if (a.baseCurrency != 0 && currencyCode == 0) {
                    popupMenu.getMenu().add(
                            0,
                            a.baseCurrency + 1,
                            a.baseCurrency + 1,
                            sb
                    );

                } else if (a.baseCurrency != 0 && currencyCode == a.baseCurrency) {

                    popupMenu.getMenu().add(
                            0,
                            1,
                            1,
                            sb
                    );

                } else {
                    popupMenu.getMenu().add(
                            0,
                            currencyCode + 1,
                            currencyCode + 1,
                            sb
                    );
                }
                nonZero++;
            }

            // Holds the last index, not a count, so with three totals it ends at 2 and the sort
            // entry gets id and order 3.
            totalAccounts = currencyCode;
        }

        StringBuilder sortString = new StringBuilder(a.getString(R.string.str_pop6))
                .append(" ")
                .append(a.sortKey);

        SpannableStringBuilder sortSb = new SpannableStringBuilder(sortString);

        // The sort entry is added only when sortKey is non-empty.
        if (a.sortKey.length() > 0) {
            popupMenu.getMenu().add(
                    0,
                    totalAccounts + 1,
                    totalAccounts + 1,
                    sortSb
            );
        }

        // When every total is zero, a single str_pop7 entry with id 1 is shown instead.
        if (nonZero == 0) {
            popupMenu.getMenu().add(0, 1, 1, R.string.str_pop7);
        }
        popupMenu.show();
    }
}
