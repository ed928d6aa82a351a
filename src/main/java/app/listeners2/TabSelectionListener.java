/*
 * Redraws the budget summary panel inside root when a tab is selected: tab 1 reads
 * activity.incomeAdapter and tab 0 reads activity.expenseAdapter. Each branch writes a period
 * heading from activity.periodType and fixed row labels. It then sums the adapter items whose
 * iconRes is not -33 into BigDecimal accumulators and shows the results with
 * CalendarUtils.formatAmount in activity.baseCurrency, plus two percentage bars. The arithmetic is
 * identical in both branches. They differ in their labels, in the adapter they read, and in bar
 * tint, which is fixed catBlue for tab 1 and graded green, orange or red for tab 0.
 */
package app.listeners2;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import app.budget.CalendarUtils;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final MainActivity activity;
    public final View root;

    public TabSelectionListener(MainActivity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Positions other than 0 and 1 fall through both branches and leave the panel unchanged.
        if (position == 1) {
            TextView stHead = root.findViewById(R.id.st_head);
            // periodType 0 to 3 picks year, month, week or today for the heading; any other value
            // keeps the heading's previous text.
            if (activity.periodType == 0) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.this_year).toLowerCase());
            } else if (activity.periodType == 1) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.this_month).toLowerCase());
            } else if (activity.periodType == 2) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.this_week).toLowerCase());
            } else if (activity.periodType == 3) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.today).toLowerCase());
            }

            TextView bg_tx4 = root.findViewById(R.id.bg_tx4);
            TextView bg_tx2 = root.findViewById(R.id.bg_tx2);
            TextView bg_tx3 = root.findViewById(R.id.bg_tx3);
            TextView bg_tx1 = root.findViewById(R.id.bg_tx1);
            TextView bg_tx5 = root.findViewById(R.id.bg_tx5);
            TextView bg_tx55 = root.findViewById(R.id.bg_tx55);
            TextView bg_tx444 = root.findViewById(R.id.bg_tx444);
            // Label ids and string numbers do not pair one to one: bg_tx4 shows bgin_1 and bg_tx1
            // shows bgin_4.
            bg_tx4.setText(R.string.bgin_1);
            bg_tx2.setText(R.string.bgin_2);
            bg_tx3.setText(R.string.bgin_3);
            bg_tx1.setText(R.string.bgin_4);
            bg_tx5.setText(R.string.bgin_5);
            bg_tx55.setText(R.string.bgin_55);
            bg_tx444.setText(R.string.str_plnd_all_in);

            // bgwin1 takes min(income, expense), or a positive total when expense is not positive.
            // bgwin2 takes any income above expense. bgwin3 plus bgwin4 gives each item's
            // max(expense, net). bgwin6 takes income minus total for items without positive
            // expense, and bgsum takes all income.
            BigDecimal bgwin1 = BigDecimal.ZERO;
            BigDecimal bgwin2 = BigDecimal.ZERO;
            BigDecimal bgwin3 = BigDecimal.ZERO;
            BigDecimal bgwin4 = BigDecimal.ZERO;
            BigDecimal bgwin6 = BigDecimal.ZERO;
            BigDecimal bgsum = BigDecimal.ZERO;

            for (int i = 0; i < activity.incomeAdapter.items.size(); i++) {
                if (activity.incomeAdapter.items.get(i).iconRes != -33) { // the plan tiles (iconRes -33) are left out
                    // Comparisons go through floatValue, so the branch choice has float precision
                    // while the sums stay exact BigDecimal.
                    if (activity.incomeAdapter.items.get(i).expense.floatValue() > 0) {
                        // Worked example: income 120 and expense 100 add 20 to bgwin2 and 100 to
                        // bgwin1; income 80 and expense 100 take the else branch and add 80 to
                        // bgwin1.
                        if (activity.incomeAdapter.items.get(i).income.floatValue() > activity.incomeAdapter.items.get(i).expense.floatValue()) {//Оплочено не точно
                            bgwin2 = bgwin2.add(activity.incomeAdapter.items.get(i).income.subtract(activity.incomeAdapter.items.get(i).expense));
                            bgwin1 = bgwin1.add(activity.incomeAdapter.items.get(i).expense);
                        } else {//точнооплачено
                            bgwin1 = bgwin1.add(activity.incomeAdapter.items.get(i).income);
                        }
                    } else {
                        // Example with expense 0: income 50 and total 30 add 30 to bgwin1 and 20
                        // to bgwin6. A total of 0 or less adds nothing to bgwin1, and bgwin6 goes
                        // down when total exceeds income.
                        if (activity.incomeAdapter.items.get(i).total.floatValue() > 0) {
                            bgwin1 = bgwin1.add(activity.incomeAdapter.items.get(i).total);
                        }
                        bgwin6 = bgwin6.add(activity.incomeAdapter.items.get(i).income.subtract (activity.incomeAdapter.items.get(i).total));
                    }

                    // Only non-negative differences count: expense 100 and net 60 add 40, while
                    // expense 50 and net 60 add nothing.
                    BigDecimal diff = activity.incomeAdapter.items.get(i).expense.subtract(activity.incomeAdapter.items.get(i).net);
                    if (diff.floatValue() >= 0) {
                        bgwin3 = bgwin3.add(diff);
                    }
                    // net is added unconditionally, so each item contributes max(expense, net) to
                    // bgwin3 + bgwin4: 40 + 60 = 100 in the first example above, and 60 in the
                    // second.
                    bgwin4 = bgwin4.add(activity.incomeAdapter.items.get(i).net);
                    bgsum = bgsum.add(activity.incomeAdapter.items.get(i).income);
                }
            }

            TextView bg_txV444 = root.findViewById(R.id.bg_txV4);
            // The first figure pairs bgwin1 with that max-based total.
            bg_txV444.setText(CalendarUtils.formatAmount(bgwin1, 1, activity.baseCurrency) + " / " + CalendarUtils.formatAmount(bgwin3.add(bgwin4), 1, activity.baseCurrency));

            // Double division by a zero total gives an infinite value or NaN instead of throwing.
            // The int cast saturates an infinite value to the int limit and turns NaN into 0, and
            // setProgress clamps to the bar's range. The catch swallows anything else, such as a
            // missing bar, and leaves the bar as it was.
            try {
                double totalSum = bgwin3.add(bgwin4).doubleValue();
                double progress = ((double) bgwin1.doubleValue() / totalSum) * 100;
                ProgressBar progressBar = root.findViewById(R.id.st_bug_progressbar3);
                // The cast truncates: bgwin1 30 over a total of 121 is 24.79 percent and shows as
                // 24.
                int progressInt = (int) progress;
                progressBar.setProgress(progressInt);
                progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catBlue));
            } catch (Exception ignored) {}
            // Views outside the try blocks are not guarded, so an id missing from root makes
            // setText throw.
            TextView bg_tx = root.findViewById(R.id.bg_txV2);
            bg_tx.setText(CalendarUtils.formatAmount(bgwin3, 1, activity.baseCurrency));
            bg_tx = root.findViewById(R.id.bg_txV3);
            bg_tx.setText(CalendarUtils.formatAmount(bgwin4, 1, activity.baseCurrency));
            bg_tx = root.findViewById(R.id.bg_txV1);
            // The remaining amount is the total minus bgwin1 with no floor, so it shows as
            // negative when bgwin1 exceeds the total.
            bg_tx.setText(CalendarUtils.formatAmount((bgwin3.add(bgwin4)).subtract(bgwin1), 1, activity.baseCurrency));
            bg_tx = root.findViewById(R.id.bg_txV5);
            bg_tx.setText(CalendarUtils.formatAmount(bgwin6, 1, activity.baseCurrency));

            try {
                double totalSum = bgwin3.add(bgwin4).doubleValue();
                // The second bar measures bgsum - bgwin6. For example, bgsum 200, bgwin6 20 and a
                // total of 150 give 120 percent, which setProgress clamps to the bar's max.
                double progress = ((double) (bgsum.subtract(bgwin6)).doubleValue() / totalSum) * 100;
                ProgressBar progressBar = root.findViewById(R.id.st_bug_progressbar32);
                int progressInt = (int) progress;
                progressBar.setProgress(progressInt);
                progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catBlue));
            } catch (Exception ignored) {}
            bg_txV444 = root.findViewById(R.id.bg_txV444);
            // bg_txV444 is reused for two different views: this one shows the bgsum - bgwin6
            // figure over the same total, and the next one shows bgwin2.
            bg_txV444.setText(CalendarUtils.formatAmount(bgsum.subtract(bgwin6), 1, activity.baseCurrency) + " / " + CalendarUtils.formatAmount(bgwin3.add(bgwin4), 1, activity.baseCurrency));
            bg_txV444 = root.findViewById(R.id.bg_txV55);
            bg_txV444.setText(CalendarUtils.formatAmount(bgwin2, 1, activity.baseCurrency));

        } else if (position == 0) {
            // The heading follows the same rule as the other branch, from the same periodType.
            TextView stHead = root.findViewById(R.id.st_head);
            if (activity.periodType == 0) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.this_year).toLowerCase());
            } else if (activity.periodType == 1) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.this_month).toLowerCase());
            } else if (activity.periodType == 2) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.this_week).toLowerCase());
            } else if (activity.periodType == 3) {
                stHead.setText(activity.getString(R.string.str_pln_F) + " " + activity.getString(R.string.today).toLowerCase());
            }

            TextView bg_tx4 = root.findViewById(R.id.bg_tx4);
            TextView bg_tx2 = root.findViewById(R.id.bg_tx2);
            TextView bg_tx3 = root.findViewById(R.id.bg_tx3);
            TextView bg_tx1 = root.findViewById(R.id.bg_tx1);
            TextView bg_tx5 = root.findViewById(R.id.bg_tx5);
            TextView bg_tx55 = root.findViewById(R.id.bg_tx55);
            TextView bg_tx444 = root.findViewById(R.id.bg_tx444);
            // Tab 0 uses the bgex_ strings, again with ids and string numbers crossed: bg_tx1 gets
            // bgex_4.
            bg_tx4.setText(R.string.bgex_1);
            bg_tx2.setText(R.string.bgex_2);
            bg_tx3.setText(R.string.bgex_3);
            bg_tx1.setText(R.string.bgex_4);
            bg_tx5.setText(R.string.bgex_5);
            bg_tx55.setText(R.string.bgex_55);
            bg_tx444.setText(R.string.str_pln_allex);

            BigDecimal bgwin1 = BigDecimal.ZERO;
            BigDecimal bgwin2 = BigDecimal.ZERO;
            BigDecimal bgwin3 = BigDecimal.ZERO;
            BigDecimal bgwin4 = BigDecimal.ZERO;
            BigDecimal bgwin6 = BigDecimal.ZERO;
            BigDecimal bgsum = BigDecimal.ZERO;

            // The accumulation is identical to the incomeAdapter loop, applied to expenseAdapter
            // items.
            for (int i = 0; i < activity.expenseAdapter.items.size(); i++) {
                if (activity.expenseAdapter.items.get(i).iconRes != -33) { // the plan tiles (iconRes -33) are left out
                    if (activity.expenseAdapter.items.get(i).expense.floatValue() > 0) {
                        if (activity.expenseAdapter.items.get(i).income.floatValue() > activity.expenseAdapter.items.get(i).expense.floatValue()) {//Оплочено не точно
                            bgwin2 = bgwin2.add(activity.expenseAdapter.items.get(i).income.subtract(activity.expenseAdapter.items.get(i).expense));
                            bgwin1 = bgwin1.add(activity.expenseAdapter.items.get(i).expense);
                        } else {//точнооплачено
                            bgwin1 = bgwin1.add(activity.expenseAdapter.items.get(i).income);
                        }
                    } else {
                        if (activity.expenseAdapter.items.get(i).total.floatValue() > 0) {
                            bgwin1 = bgwin1.add(activity.expenseAdapter.items.get(i).total);
                        }
                        bgwin6 = bgwin6.add(activity.expenseAdapter.items.get(i).income.subtract(activity.expenseAdapter.items.get(i).total));
                    }

                    BigDecimal diff = activity.expenseAdapter.items.get(i).expense.subtract(activity.expenseAdapter.items.get(i).net);
                    if (diff.floatValue() >= 0) {
                        bgwin3 = bgwin3.add(diff);
                    }
                    bgwin4 = bgwin4.add(activity.expenseAdapter.items.get(i).net);
                    bgsum = bgsum.add(activity.expenseAdapter.items.get(i).income);
                }
            }

            TextView bg_txV444 = root.findViewById(R.id.bg_txV4);
            bg_txV444.setText(CalendarUtils.formatAmount(bgwin1, 1, activity.baseCurrency) + " / " + CalendarUtils.formatAmount(bgwin3.add(bgwin4), 1, activity.baseCurrency));

            try {
                double totalSum = bgwin3.add(bgwin4).doubleValue();
                double progress = ((double) bgwin1.doubleValue() / totalSum) * 100;
                ProgressBar progressBar = root.findViewById(R.id.st_bug_progressbar3);
                int progressInt = (int) progress;
                progressBar.setProgress(progressInt);

                // The tint follows percentage bands: up to 45 is green, above 45 to 65 is orange,
                // and above 65 is red, so 50 is orange and 70 is red. NaN fails both tests and
                // gets green. The tint uses the unrounded value, so 65.4 is red even though the
                // bar shows 65.
                if (progress > 45 && progress <= 65) {
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catOrange));
                } else if (progress > 65) {
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catRed));
                } else {
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catGreen));
                }
            } catch (Exception ignored) {}
            TextView bg_tx = root.findViewById(R.id.bg_txV2);
            bg_tx.setText(CalendarUtils.formatAmount(bgwin3, 1, activity.baseCurrency));
            bg_tx = root.findViewById(R.id.bg_txV3);
            bg_tx.setText(CalendarUtils.formatAmount(bgwin4, 1, activity.baseCurrency));
            bg_tx = root.findViewById(R.id.bg_txV1);
            bg_tx.setText(CalendarUtils.formatAmount((bgwin3.add(bgwin4)).subtract(bgwin1), 1, activity.baseCurrency));
            bg_tx = root.findViewById(R.id.bg_txV5);
            bg_tx.setText(CalendarUtils.formatAmount(bgwin6, 1, activity.baseCurrency));

            try {
                double totalSum = bgwin3.add(bgwin4).doubleValue();
                double progress = ((double) (bgsum.subtract(bgwin6)).doubleValue() / totalSum) * 100;
                ProgressBar progressBar = root.findViewById(R.id.st_bug_progressbar32);
                int progressInt = (int) progress;
                progressBar.setProgress(progressInt);

                // The same colour bands apply to the second bar, using the bgsum - bgwin6
                // percentage.
                if (progress > 45 && progress <= 65) {
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catOrange));
                } else if (progress > 65) {
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catRed));
                } else {
                    progressBar.getProgressDrawable().setTint(ContextCompat.getColor(activity, R.color.catGreen));
                }
            } catch (Exception ignored) {}
            bg_txV444 = root.findViewById(R.id.bg_txV444);
            bg_txV444.setText(CalendarUtils.formatAmount(bgsum.subtract(bgwin6), 1, activity.baseCurrency) + " / " + CalendarUtils.formatAmount(bgwin3.add(bgwin4), 1, activity.baseCurrency));
            bg_txV444 = root.findViewById(R.id.bg_txV55);
            bg_txV444.setText(CalendarUtils.formatAmount(bgwin2, 1, activity.baseCurrency));

        }
    }

    /**
     * Left empty; only onTabSelected acts on the tab.
     */
    @Override public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * Nothing is reset when a tab loses selection; the panel keeps its figures until the next
     * onTabSelected redraws it.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
