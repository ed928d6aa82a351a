package app.util;

import java.util.Calendar;
import java.util.List;

/**
 * StringBuilder steps shared by the labels and queries of many screens.
 */
public final class StringUtils {

    /**
     * Appends the calendar field, then first and second. For example day 5 with " " and "Mar"
     * appends "5 Mar".
     */
    public static void appendField(Calendar calendar, int field, StringBuilder builder, String first, String second) {
        builder.append(calendar.get(field)).append(first).append(second);
    }

    /**
     * A new builder holding first followed by second.
     */
    public static StringBuilder startWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    /**
     * Appends first and second to builder and returns the whole text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * A new builder holding head, value and tail, as in "tr_date BETWEEN 1700000000000 AND ".
     */
    public static StringBuilder startClause(String head, long value, String tail) {
        return new StringBuilder(head).append(value).append(tail);
    }

    /**
     * Appends the three parts to builder and returns the whole text.
     */
    public static String concatClause(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /**
     * Appends the value at index, then suffix, and returns the whole text.
     */
    public static String formatAt(List<Long> values, int index, StringBuilder builder, String suffix) {
        return builder.append(values.get(index)).append(suffix).toString();
    }
}
