package app.format;

import java.math.BigDecimal;

import app.budget.CalendarUtils;

public final class AmountFormatter {

    /**
     * The formatted amount after whatever prefix already holds, such as "+ ".
     */
    public static String format(BigDecimal amount, int viewType, int currencyCode, StringBuilder prefix) {
        return prefix.append(CalendarUtils.formatAmount(amount, viewType, currencyCode)).toString();
    }
}
