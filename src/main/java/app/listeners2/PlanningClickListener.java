/*
 * Handles a click in one of two modes: mode 0 opens a dialog that summarises the budget plan for
 * the activity's current period, and any other mode calls showTrialPrompt. The dialog's totals
 * come from one pass over expenseAdapter.items. They are then written into the inflated view as
 * formatted amounts in the base currency and as two tinted progress bars. A TabSelectionListener
 * is attached to the dialog's tabs before the dialog is shown.
 */
package app.listeners2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.budget.CalendarUtils;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import java.math.BigDecimal;

public final class PlanningClickListener implements View.OnClickListener {
    /**
     * 0 opens the plan summary dialog; any other value shows the trial prompt.
     */
    public final int mode;
    public final MainActivity activity;

    public PlanningClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {

            case 0: {

                MainActivity a = activity;

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(a, R.style.AlertDialogRoundedCorner);

                View dialogView =
                        a.getLayoutInflater().inflate(R.layout.dialog_budgetpanned, null);

                builder.setView(dialogView);

                TextView titleView = dialogView.findViewById(R.id.st_head);

                // periodType 0 to 3 selects year, month, week or today for the title; other values
                // leave the title as inflated.
                int periodType = a.periodType;

                if (periodType == 0) {

                    titleView.setText(
                            a.getString(R.string.str_pln_F) + " " +
                                    a.getString(R.string.this_year).toLowerCase()
                    );

                } else if (periodType == 1) {

                    titleView.setText(
                            a.getString(R.string.str_pln_F) + " " +
                                    a.getString(R.string.this_month).toLowerCase()
                    );

                } else if (periodType == 2) {

                    titleView.setText(
                            a.getString(R.string.str_pln_F) + " " +
                                    a.getString(R.string.this_week).toLowerCase()
                    );

                } else if (periodType == 3) {

                    titleView.setText(
                            a.getString(R.string.str_pln_F) + " " +
                                    a.getString(R.string.today).toLowerCase()
                    );
                }

                // Every total starts at zero, so an adapter with no counted items shows zero
                // amounts throughout.
                BigDecimal spentTotal      = BigDecimal.ZERO;
                BigDecimal plannedTotal    = BigDecimal.ZERO;
                BigDecimal pendingTotal    = BigDecimal.ZERO;
                BigDecimal refundedTotal   = BigDecimal.ZERO;
                BigDecimal exceededTotal   = BigDecimal.ZERO;
                BigDecimal budgetBase      = BigDecimal.ZERO;

                for (int i = 0; i < a.expenseAdapter.items.size(); i++) {

                    // Items with iconRes -33 (the plan tiles) are left out of every total.
                    if (a.expenseAdapter.items.get(i).iconRes != -33) {

                        // An item with a positive expense adds the smaller of its income and
                        // expense to spentTotal, and any excess income goes to exceededTotal.
                        // Example: expense 100 and income 130 add 100 to spentTotal and 30 to
                        // exceededTotal.
                        if (a.expenseAdapter.items.get(i).expense.floatValue() > 0.0f) {

                            if (a.expenseAdapter.items.get(i).income.floatValue()
                                    > a.expenseAdapter.items.get(i).expense.floatValue()) {

                                BigDecimal leftover =
                                        a.expenseAdapter.items.get(i).income
                                                .subtract(a.expenseAdapter.items.get(i).expense);

                                exceededTotal = exceededTotal.add(leftover);
                                spentTotal    = spentTotal.add(a.expenseAdapter.items.get(i).expense);

                            } else {

                                // Income equal to or below the expense is counted in full as
                                // spent.
                                spentTotal = spentTotal.add(a.expenseAdapter.items.get(i).income);
                            }

                        } else {

                            // An item with zero or negative expense counts a positive total as
                            // spent and adds income minus total to refundedTotal, whatever its
                            // sign. Example: total 40 and income 50 add 40 and 10.
                            if (a.expenseAdapter.items.get(i).total.floatValue() > 0.0f) {
                                spentTotal = spentTotal.add(a.expenseAdapter.items.get(i).total);
                            }

                            refundedTotal =
                                    refundedTotal.add(
                                            a.expenseAdapter.items.get(i).income
                                                    .subtract(a.expenseAdapter.items.get(i).total)
                                    );
                        }

                        // plannedTotal only takes non-negative expense-minus-net differences,
                        // while net and income are added to pendingTotal and budgetBase for every
                        // counted item. Continuing expense 100 with net 20: plannedTotal gets 80
                        // and pendingTotal gets 20, so planned plus pending is 100.
                        BigDecimal included =
                                a.expenseAdapter.items.get(i).expense
                                        .subtract(a.expenseAdapter.items.get(i).net);

                        if (included.floatValue() >= 0.0f) {
                            plannedTotal = plannedTotal.add(included);
                        }

                        pendingTotal   = pendingTotal.add(a.expenseAdapter.items.get(i).net);
                        budgetBase     = budgetBase.add(a.expenseAdapter.items.get(i).income);
                    }
                }

                TextView summaryA = dialogView.findViewById(R.id.bg_txV4);

                // The first summary reads spent / (planned + pending), and the same sum is the
                // denominator for both bars.
                summaryA.setText(
                        CalendarUtils.formatAmount(spentTotal, 1, a.baseCurrency)
                                + " / " +
                                CalendarUtils.formatAmount(
                                        plannedTotal.add(pendingTotal),
                                        1,
                                        a.baseCurrency
                                )
                );

                // Any exception while filling this bar is swallowed, so the rest of the dialog
                // still fills in.
                try {

                    // Double division by zero does not throw. A zero denominator with a positive
                    // spent total gives Infinity, which is cast to Integer.MAX_VALUE and tinted
                    // red. With nothing spent it gives NaN, which is cast to 0 and tinted green
                    // because every comparison with NaN is false.
                    double totalBudget =
                            plannedTotal.add(pendingTotal).doubleValue();

                    double percentA =
                            (spentTotal.doubleValue() / totalBudget) * 100.0;

                    ProgressBar barA =
                            dialogView.findViewById(R.id.st_bug_progressbar3);

                    barA.setProgress((int) percentA);

                    // Tint thresholds: above 65 is red, above 45 up to 65 is orange, anything else
                    // is green; 50 percent gives orange.
                    if (percentA > 45 && percentA <= 65) {

                        barA.getProgressDrawable().setTint(
                                ContextCompat.getColor(a, R.color.catOrange)
                        );

                    } else if (percentA > 65) {

                        barA.getProgressDrawable().setTint(
                                ContextCompat.getColor(a, R.color.catRed)
                        );

                    } else {

                        barA.getProgressDrawable().setTint(
                                ContextCompat.getColor(a, R.color.catGreen)
                        );
                    }

                } catch (Exception ignored) {}

                ((TextView) dialogView.findViewById(R.id.bg_txV2))
                        .setText(CalendarUtils.formatAmount(
                                plannedTotal,
                                1,
                                a.baseCurrency
                        ));

                ((TextView) dialogView.findViewById(R.id.bg_txV3))
                        .setText(CalendarUtils.formatAmount(
                                pendingTotal,
                                1,
                                a.baseCurrency
                        ));

                ((TextView) dialogView.findViewById(R.id.bg_txV1))
                        .setText(CalendarUtils.formatAmount(
                                plannedTotal.add(pendingTotal)
                                        .subtract(spentTotal),
                                1,
                                a.baseCurrency
                        ));

                ((TextView) dialogView.findViewById(R.id.bg_txV5))
                        .setText(CalendarUtils.formatAmount(
                                refundedTotal,
                                1,
                                a.baseCurrency
                        ));

                ((TextView) dialogView.findViewById(R.id.bg_txV55))
                        .setText(CalendarUtils.formatAmount(
                                exceededTotal,
                                1,
                                a.baseCurrency
                        ));

                // The second bar compares budgetBase minus refundedTotal with the same
                // planned-plus-pending total, using the same thresholds and the same
                // zero-denominator behaviour.
                try {

                    double totalBudget =
                            plannedTotal.add(pendingTotal).doubleValue();

                    double percentB =
                            (budgetBase.subtract(refundedTotal)
                                    .doubleValue() / totalBudget) * 100.0;

                    ProgressBar barB =
                            dialogView.findViewById(R.id.st_bug_progressbar32);

                    barB.setProgress((int) percentB);

                    if (percentB > 45 && percentB <= 65) {

                        barB.getProgressDrawable().setTint(
                                ContextCompat.getColor(a, R.color.catOrange)
                        );

                    } else if (percentB > 65) {

                        barB.getProgressDrawable().setTint(
                                ContextCompat.getColor(a, R.color.catRed)
                        );

                    } else {

                        barB.getProgressDrawable().setTint(
                                ContextCompat.getColor(a, R.color.catGreen)
                        );
                    }

                } catch (Exception ignored) {}

                ((TextView) dialogView.findViewById(R.id.bg_txV444))
                        .setText(
                                CalendarUtils.formatAmount(
                                        budgetBase.subtract(refundedTotal),
                                        1,
                                        a.baseCurrency
                                ) +
                                        " / " +
                                        CalendarUtils.formatAmount(
                                                plannedTotal.add(pendingTotal),
                                                1,
                                                a.baseCurrency
                                        )
                        );

                // The tab listener is registered before show() and receives both the activity and
                // the inflated view.
                TabLayout tabs = dialogView.findViewById(R.id.tab_s);

                tabs.addOnTabSelectedListener(new TabSelectionListener(a, dialogView));

                // builder.show() both creates and displays the dialog.
                builder.show();

                break;
            }

            default: {

                MainActivity a = activity;

                a.showTrialPrompt();

                break;
            }
        }
    }
}
