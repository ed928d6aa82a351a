/*
 * Reacts to the period radio group on the planning screen. It records the checked position as
 * periodType, restyles the three period buttons so only the checked one has its selected
 * background and white text, loads the matching date range and label, and passes the range to the
 * BudgetFragments at pager positions 1 and 2. Everything runs in one try block, so a failure at
 * any step silently skips the steps after it.
 */
package app.listeners2;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import app.budget.CalendarUtils;
import app.ui.BudgetFragment;

import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;

import java.util.ArrayList;

public final class PlanningPeriodListener implements RadioGroup.OnCheckedChangeListener {

    public final PlanningBudgetsActivity activity;

    public PlanningPeriodListener(PlanningBudgetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PlanningBudgetsActivity a = activity;

        // If a BudgetFragment tag is not yet registered, findFragmentByTag returns null and the
        // call on it throws. The catch then ends the handler, so a missing first fragment also
        // leaves the second one without the new range.
        try {

            // The checked position is read from chartRadioGroup, not from checkedId. With nothing
            // checked, findViewById finds no view and indexOfChild returns -1, so no branch runs
            // and the fragments get the previous dateRange.
            int index = a.chartRadioGroup.indexOfChild(
                    a.findViewById(
                            a.chartRadioGroup.getCheckedRadioButtonId()
                    )
            );

            // periodType stores the radio position, which differs from the code given to
            // getPeriodRange: week is position 0 but code 2, and year is position 2 but code 0.
            a.periodType = index;

            if (index == 0) {

                // getDrawable with a null theme loads the drawables without applying any theme
                // attributes.
                a.chartRadio1.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border3_selected, null)
                );
                a.chartRadio1.setTextColor(Color.WHITE);


                a.chartRadio2.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border4, null)
                );
                a.chartRadio2.setTextColor(Color.BLACK);


                a.chartRadio3.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border33, null)
                );
                a.chartRadio3.setTextColor(Color.BLACK);

                a.dateRange = (ArrayList)
                        CalendarUtils.getPeriodRange(2, a);

                a.periodLabel.setText(R.string.this_week);

                // The switcher is shown unless pager page 2 is current; this handler never hides
                // it.
                if (a.viewPager.getCurrentItem() != 2) {
                    a.switcherLayout.setVisibility(View.VISIBLE);
                }

                // Each period branch hides the floating add button.
                a.floatingAddButton.hide();

            } else if (index == 1) {

                a.chartRadio1.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border3, null)
                );
                a.chartRadio1.setTextColor(Color.BLACK);


                a.chartRadio2.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border4_selected, null)
                );
                a.chartRadio2.setTextColor(Color.WHITE);


                a.chartRadio3.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border33, null)
                );
                a.chartRadio3.setTextColor(Color.BLACK);

                a.dateRange = (ArrayList)
                        CalendarUtils.getPeriodRange(1, a);

                a.periodLabel.setText(R.string.this_month);

                if (a.viewPager.getCurrentItem() != 2) {
                    a.switcherLayout.setVisibility(View.VISIBLE);
                }

                a.floatingAddButton.hide();

            } else if (index == 2) {

                a.chartRadio1.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border3, null)
                );
                a.chartRadio1.setTextColor(Color.BLACK);


                a.chartRadio2.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border4, null)
                );
                a.chartRadio2.setTextColor(Color.BLACK);


                a.chartRadio3.setBackground(
                        a.getResources().getDrawable(R.drawable.shape_border33_selected, null)
                );
                a.chartRadio3.setTextColor(Color.WHITE);

                a.dateRange = (ArrayList)
                        CalendarUtils.getPeriodRange(0, a);

                a.periodLabel.setText(R.string.this_year);

                if (a.viewPager.getCurrentItem() != 2) {
                    a.switcherLayout.setVisibility(View.VISIBLE);
                }

                a.floatingAddButton.hide();
            }

            ((BudgetFragment) a.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.pagerBudget + ":1"
            )).setDateRange((Long) a.dateRange.get(0), (Long) a.dateRange.get(1), a.periodType);

            ((BudgetFragment) a.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.pagerBudget + ":2"
            )).setDateRange((Long) a.dateRange.get(0), (Long) a.dateRange.get(1), a.periodType);

        } catch (Exception ignored) {
        }
    }
}
