package app.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;

import app.ui.BudgetFragment;
import app.ui.DashboardBudgetFragment;

/**
 * The budget pages of PlanningBudgetsActivity: 0 the fixed budgets (of expenses), 1 and 2 the
 * expense and income budgets (BudgetFragment, section_number 1 and 2), 3 planning
 * (DashboardBudgetFragment). FixedBudgetActivity shows page 0 alone and turns its BudgetFragment
 * to the categories of one fixed budget.
 */
public class BudgetPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.str_fixed_budgets, R.string.tab_text_1b, R.string.tab_text_2b, R.string.planning};
    private final Context mContext;

    public BudgetPagerAdapter(Context context, FragmentManager fm) {
        // Only the visible page is resumed; off-screen pages stay at most started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Bundle args = new Bundle();
        args.putInt("section_number", position == 0 ? 1 : position);
        Fragment fragment = position == 3 ? new DashboardBudgetFragment() : new BudgetFragment();
        if(position == 0) {
            ((BudgetFragment) fragment).budgetType = 3;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TAB_TITLES directly, so getCount must never exceed its four entries.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return mContext instanceof PlanningBudgetsActivity ? 4 : 1;
    }
}
