package com.qualero.wimm.main;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.adapter.CategoryAdapter;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;
import base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.stepstone.apprating.listener.RatingDialogListener;
import app.util.StringUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class MainActivity extends BaseActivity implements CategoryAdapter.OnItemClickListener,
        CategoryAdapter.OnItemLongClickListener, CategoryAdapter.OnItemTouchListener, RatingDialogListener {

    public static final int REQUEST_CODE_BASE = 0;

    public SharedPreferences prefs;
    public DatabaseHelper databaseHelper;

    public TabLayout tabLayout;

    public int periodType = 1;

    public int autoRenew = 1;

    public boolean hasTransactions = false;

    public int baseCurrency = 0;
    public boolean hasPlanned = false;
    public CurrencyRepository currencyRates = new CurrencyRepository();


    // Computes, for one category, the budget figure to show and what has been spent. It returns
    // planSum (never negative), sumTr and kind, plus a fourth element only when the amount was
    // spread or scaled successfully. Callers can test the list size (3 or 4) to tell the cases
    // apart.
    @SuppressWarnings("unchecked")
    public final List<BigDecimal> computeSummary(int catId, BigDecimal summ, BigDecimal summweek, BigDecimal summday,
            int typeTransaction, int currency, int currencyDay, int currencyWeek) {
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        BigDecimal sumTrF = new BigDecimal("0");
        BigDecimal sumTr = new BigDecimal("0");

        List<Long> dFromTo2 = CalendarUtils.getPeriodRange(1, MainActivity.this);
        List<Long> dFromToW = CalendarUtils.getPeriodRange(2, MainActivity.this);

        List<Long> dFromToD = CalendarUtils.getPeriodRange(0, MainActivity.this);

        autoRenew = prefs.getInt("budgetAutoRenew", 1);

        List<Long> dFromTo = CalendarUtils.getPeriodRange(periodType, MainActivity.this);

        String dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
        String dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");

        List<BigDecimal> weeksSum = new ArrayList<BigDecimal>();
        List<Long> weeksCount = new ArrayList<Long>();
        List<Long> weeksCountO = new ArrayList<Long>();
        CalendarUtils.getPeriodRange(periodType, MainActivity.this);
        BigDecimal sumL = BigDecimal.ZERO;

        // Pick the budget amount that applies to the shown period and the dates it covers
        int isPlan;
        int spreadType;
        int kind;
        BigDecimal budgetSum;
        long startDate;
        long endDate;

        // Branches are tested in order and the first positive amount wins, so precedence differs
        // by periodType. With periodType 1 it is summ, then summday, then summweek; with
        // periodType 0 it is summday, summ, summweek.
        if (periodType == 1 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 0;
            spreadType = -1;
            kind = 1;
            budgetSum = summ;
        } else if (periodType == 1 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = -1;
            kind = 2;
            // The daily amount takes its currency from currencyWeek, and the weekly branches take
            // theirs from currencyDay.
            currency = currencyWeek;
            isPlan = 1;
            budgetSum = summday;
        } else if (periodType == 1 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            long weekEnd = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);
            // Clips the week range to the type-1 range so a week straddling its edge counts only
            // the days inside it.
            if (startDate < dFromTo.get(0)) {
                startDate = dFromTo.get(0);
            }
            endDate = weekEnd > dFromTo.get(1) ? dFromTo.get(1) : weekEnd;
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = 2;
            isPlan = 1;
            currency = currencyDay;
            kind = 0;
            budgetSum = summweek;
        } else if (periodType == 2 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            endDate = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(2, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 0;
            spreadType = -1;
            currency = currencyDay;
            kind = 0;
            budgetSum = summweek;
        } else if (periodType == 2 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);

            // Widens the query range to cover the whole week range when the week sticks out of the
            // type-1 range. These dates feed the SQL BETWEEN below.
            if (dFromTo2.get(0) > dFromToW.get(0))
                dFromTo.set(0, dFromToW.get(0));
            if (dFromTo2.get(1) < dFromToW.get(1))
                dFromTo.set(1, dFromToW.get(1));

            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            // hasPlanned is only ever set to true here and is never cleared by this method.
            hasPlanned = true;
            isPlan = 1;
            spreadType = -1;
            kind = 1;
            budgetSum = summ;
        } else if (periodType == 2 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 1;
            currency = currencyWeek;
            kind = 2;
            spreadType = -1;
            budgetSum = summday;
        } else if (periodType == 0 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 0;
            currency = currencyWeek;
            kind = 2;
            spreadType = -1;
            budgetSum = summday;
        } else if (periodType == 0 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = 1;
            kind = 1;
            isPlan = 1;
            budgetSum = summ;
        } else if (periodType == 0 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            endDate = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            budgetSum = summweek;
            isPlan = 1;
            spreadType = 2;
            kind = 0;
            currency = currencyDay;
        } else if (periodType == 3 && summweek.floatValue() > 0.0F) {
            startDate = dFromToW.get(0);
            endDate = dFromToW.get(1);
            dFromTo = CalendarUtils.getPeriodRange(2, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            budgetSum = summweek;
            isPlan = 1;
            spreadType = -1;
            kind = 0;
            currency = currencyDay;
        } else if (periodType == 3 && summ.floatValue() > 0.0F) {
            startDate = dFromTo2.get(0);
            endDate = dFromTo2.get(1);
            dFromTo = CalendarUtils.getPeriodRange(1, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            spreadType = -1;
            kind = 1;
            isPlan = 1;
            budgetSum = summ;
        } else if (periodType == 3 && summday.floatValue() > 0.0F) {
            startDate = dFromToD.get(0);
            endDate = dFromToD.get(1);
            dFromTo = CalendarUtils.getPeriodRange(0, MainActivity.this);
            dateFormatFrom = StringUtils.formatAt(dFromTo, 0, new StringBuilder(), "");
            dateFormatTo = StringUtils.formatAt(dFromTo, 1, new StringBuilder(), "");
            isPlan = 1;
            currency = currencyWeek;
            kind = 2;
            spreadType = -1;
            budgetSum = summday;
        } else {
            budgetSum = summ;
            startDate = 0L;
            endDate = 0L;
            currency = 0;
            isPlan = 0;
            spreadType = -1;
            kind = 1;
        }

        // Convert the budget amount into the base currency
        BigDecimal planSum;
        int base = baseCurrency;
        if (base != currency) {
            // The converted amount is budgetSum * (rate[currency] / rate[base]), with the quotient
            // rounded to 5 places. For example, rates 2 and 3 give 0.66667, so 100 becomes
            // 66.66700.
            BigDecimal a_now = currencyRates.ratesByIndex.get(base).rate;
            planSum = budgetSum.multiply(currencyRates.ratesByIndex.get(currency).rate.divide(a_now, 5, RoundingMode.HALF_UP));
        } else {
            planSum = budgetSum;
        }

        BigDecimal sumTrFprogn = BigDecimal.ZERO;
        List<Long> dFromToTp = CalendarUtils.getPeriodRange(periodType, MainActivity.this);

        String selection = "tr_cat_id=" + catId + " and tr_date BETWEEN " + dateFormatFrom + " AND " + dateFormatTo + " and ";

        selection += "tr_ttype" + " != 4";


        // Type 2 drops the date filter entirely. The planned-row clause is appended after this so
        // it applies to both selections.
        if (typeTransaction == 2) {
            selection = "tr_cat_id=" + catId + " and tr_ttype != 4";
        }


        selection += " and tr_planned != 1";
        Cursor cursor = database.query("tab_transactions", null, selection, null, null, null, null);

        if (cursor.moveToFirst()) {
            int dateColIndex = cursor.getColumnIndex("tr_date");
            int sumColIndex = cursor.getColumnIndex("tr_sum");
            int descColIndex = cursor.getColumnIndex("tr_comment");
            int typeColIndex = cursor.getColumnIndex("tr_ttype");
            int accountIdColIndex = cursor.getColumnIndex("tr_acc_id");
            int categoryIdColIndex = cursor.getColumnIndex("tr_cat_id");
            int currencyColIndex = cursor.getColumnIndex("tr_valute");
            int isPlancolIndex = cursor.getColumnIndex("tr_planned");

            do {

                hasTransactions = true;
                int trCurrency = cursor.getInt(currencyColIndex);
                try {
                    BigDecimal sum = new BigDecimal(cursor.getString(sumColIndex));

                    if (baseCurrency != trCurrency) {
                        BigDecimal a_now = currencyRates.ratesByIndex.get(baseCurrency).rate;
                        BigDecimal b_now = currencyRates.ratesByIndex.get(trCurrency).rate;
                        BigDecimal a = b_now.divide(a_now, 5, RoundingMode.HALF_UP);
                        sum = sum.multiply(a);
                    }
                    // For most types this makes every sum non-negative. For type 2 every sign is
                    // flipped, so positive rows become negative.
                    if (sum.compareTo(BigDecimal.ZERO) < 0 || typeTransaction == 2) {

                        sum = sum.multiply(new BigDecimal("-1"));

                    }

                    // Transactions outside the current period count towards the forecast
                    if ((dFromToTp.get(0) > cursor.getLong(dateColIndex) || dFromToTp.get(1) < cursor.getLong(dateColIndex)) && typeTransaction != 2) {
                        if (cursor.getInt(isPlancolIndex) != 2) {
                            sumTrFprogn = sumTrFprogn.add(sum);
                        }
                    } else {
                        sumTr = sumTr.add(sum);
                    }

                } catch (Exception ex) {

                }

            } while (cursor.moveToNext());

        }
        cursor.close();

        boolean planed;
        // A zero budget yields zero and is never marked as planned.
        if (budgetSum.compareTo(BigDecimal.ZERO) == 0 && planSum.compareTo(BigDecimal.ZERO) == 0) {
            planSum = BigDecimal.ZERO;
            planed = false;
        } else if (startDate != 0L && endDate != 0L) {

            Calendar now = Calendar.getInstance();

            // Truncates to today's midnight so the time left is counted from the start of today.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.clear(Calendar.MINUTE);
            now.clear(Calendar.SECOND);
            now.clear(Calendar.MILLISECOND);
            long calendarTime = now.getTimeInMillis();

            // Milliseconds from today to the budget end. For example, 259200000 ms / 86400000 =
            // 3.0 days.
            float timeLeft = endDate - calendarTime;
            float days = timeLeft / 86400000f;

            List<Long> dFromToO1 = CalendarUtils.getPeriodRange(periodType, MainActivity.this);

            // Only non-primary amounts (isPlan set) are scaled or spread. An amount that matches
            // the shown period is used as it stands.
            if (isPlan != 0) {
                if (dFromToO1.get(0) <= startDate && dFromToO1.get(1) >= endDate) {
                    // The budget's dates lie inside the shown period: scale the amount up
                    if (periodType == 0) {
                        if (spreadType == 1) {
                            Calendar cStart = Calendar.getInstance();
                            Calendar cEnd = Calendar.getInstance();
                            cStart.setTimeInMillis(startDate);
                            cEnd.setTimeInMillis(dFromToO1.get(1));

                            // With periodType 0 and spreadType 1, the amount is multiplied by 12.
                            BigDecimal multBg = new BigDecimal(12);
                            planSum = planSum.multiply(multBg);
                            planed = true;
                        } else if (spreadType == 2) {
                            // The actual number of weeks in this year, 52 or 53, scales the weekly
                            // amount. A result of 1 is not marked as planned.
                            int weeks = now.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            planSum = planSum.multiply(new BigDecimal(weeks));
                            planed = weeks != 1;
                        } else {
                            planed = false;
                        }
                    } else if (periodType == 1 && spreadType == 2) {
                        // The actual week count of this month, which for example can be 5, scales
                        // the weekly amount.
                        int weeks = now.getActualMaximum(Calendar.WEEK_OF_MONTH);
                        planSum = planSum.multiply(new BigDecimal(weeks));
                        planed = weeks != 1;
                    } else {
                        planed = false;
                    }
                } else {
                    // Spread what is left of the budget over the remaining periods
                    if (periodType == 0) {
                        // Gives the number of whole years left, rounded up. For example, 366*86400
                        // = 31622400. Then 40000000000 / 31622400 ≈ 1264.9, which rounds up to
                        // 1265; dividing by 1000 gives 1.265, which rounds up to 2.
                        days = (float) Math.ceil(Math.ceil(timeLeft / (now.getMaximum(Calendar.DAY_OF_YEAR) * 24 * 60 * 60)) / 1000.0);
                    } else if (periodType != 1) {
                        if (periodType == 2) {
                            Calendar cStart = Calendar.getInstance();
                            Calendar cEnd = Calendar.getInstance();

                            cStart.setTimeInMillis(calendarTime);
                            cEnd.setTimeInMillis(dFromTo.get(1));
                            cEnd.add(Calendar.MILLISECOND, -1);
                            // Counts weeks inclusively: week 10 through week 13 gives 13 - 9 = 4.
                            // Stepping back 1 ms keeps an end that falls exactly on midnight
                            // inside the last week.
                            days = cEnd.get(Calendar.WEEK_OF_YEAR) - (cStart.get(Calendar.WEEK_OF_YEAR) - 1);

                            // Week-of-year numbers wrap at New Year, so the count is redone from
                            // week-start dates instead.
                            if (cEnd.get(Calendar.MONTH) - cStart.get(Calendar.MONTH) > 11 || cStart.get(Calendar.YEAR) != cEnd.get(Calendar.YEAR)) {
                                int weekType = prefs.getInt("set_weektype", 1);

                                Calendar weekStart = new GregorianCalendar();
                                weekStart.setTimeInMillis(calendarTime);
                                weekStart.set(weekStart.get(Calendar.YEAR), weekStart.get(Calendar.MONTH), weekStart.get(Calendar.DAY_OF_MONTH));
                                if (weekType == 1) {
                                    weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                } else {
                                    weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                                }

                                Calendar weekEnd = new GregorianCalendar();
                                weekEnd.setTimeInMillis(endDate);
                                weekEnd.set(weekEnd.get(Calendar.YEAR), weekEnd.get(Calendar.MONTH), weekEnd.get(Calendar.DAY_OF_MONTH));
                                if (weekType == 1) {
                                    weekEnd.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                } else {
                                    weekEnd.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                                }

                                // 604800000 ms is 7 days. Week starts 14 days apart give 2 + 1 = 3
                                // weeks.
                                days = (weekEnd.getTimeInMillis() - weekStart.getTimeInMillis()) / 604800000f + 1.0F;
                            }
                        }
                    } else {
                        // Same rounding as the yearly case, using the longest month length of 31
                        // days (2678400 s).
                        days = (float) Math.ceil(Math.ceil(timeLeft / (now.getMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60)) / 1000.0);
                    }

                    // Spending outside the shown period is taken off before spreading the rest.
                    planSum = planSum.subtract(sumTrFprogn);
                    // The amount is only divided when more than one unit remains. Otherwise the
                    // whole remainder is kept and the result is not marked as planned.
                    if (days > 1.0F) {
                        planSum = planSum.divide(new BigDecimal(days), 2, BigDecimal.ROUND_HALF_UP);
                        planed = days != 1.0F;
                    } else {
                        planed = false;
                    }
                }
            } else {
                planed = false;
            }
        } else {
            planed = false;
        }

        BigDecimal diff = BigDecimal.ZERO;
        for (int i = 0; i < weeksSum.size(); i++) {
            long weekStart = weeksCount.get(i);

            long weekEnd = weeksCountO.get(i);
            BigDecimal diff1 = weeksSum.get(i);
        }
        if (diff.floatValue() != 0) {
            diff.floatValue();
            planSum.floatValue();
        }

        ArrayList<BigDecimal> result = new ArrayList<>();
        // Overspending clamps the figure to zero instead of showing a negative amount.
        if (planSum.floatValue() < 0) planSum = BigDecimal.ZERO;
        result.add(planSum);
        result.add(sumTr);
        result.add(new BigDecimal(kind));

        // The fixed marker value -934 is added only when the amount was scaled or spread and is
        // still positive.
        if (isPlan != 0 && planed && planSum.floatValue() > 0)
            result.add(new BigDecimal("-934"));

        return result;
    }

}
