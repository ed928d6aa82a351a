/*
 * Formats chart values as amounts with a leading plus sign in the chart fragment's main currency,
 * shortening them with k or m. The steps are the same as NegativeAmountFormatter's.
 */
package app.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.budget.CalendarUtils;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class PositiveAmountFormatter extends ValueFormatter {
    public final ChartFragment owner;

    public PositiveAmountFormatter(final ChartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final String getFormattedValue(float value) {
        BigDecimal amountBD = new BigDecimal(String.valueOf(value));

        String prefix = "";
        boolean isShort = false;
        // Above one million, the value is divided with four decimals kept, so 2500000 becomes
        // 2.5000 with prefix "m ". Exactly one million falls into the thousands branch.
        if (amountBD.floatValue() > 1000000) {
            amountBD = amountBD.divide(new BigDecimal("1000000"), 4, RoundingMode.HALF_UP);
            prefix = "m ";
            isShort = true;
        } else if (amountBD.floatValue() > 1000) {
            amountBD = amountBD.divide(new BigDecimal("1000"), 1, RoundingMode.HALF_UP);
            prefix = "k ";
            isShort = true;
        }

        final String formattedStr = CalendarUtils.formatAmount(amountBD, 0,
                this.owner.mainCurrency);
        // Splitting off the final character assumes formatAmount ends its output with a
        // one-character currency symbol.
        final String currencyStr = formattedStr.substring(formattedStr.length() - 1);
        final String amountStr = formattedStr.substring(0, formattedStr.length() - 1);

        // Unshortened values put a space before the symbol; shortened values rely on the prefix's
        // trailing space instead.
        if (!isShort) {
            return ("+ " + amountStr + " " + currencyStr);
        }
        return ("+ " + amountStr + prefix + currencyStr);
    }
}
