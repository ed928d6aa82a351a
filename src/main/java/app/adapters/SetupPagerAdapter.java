package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.setup.CurrencyFragment;
import app.setup.ExpenseSetupFragment;
import app.ui.StatisticFragment;

/**
 * Two-step setup pager with no page titles: the main currency, then the monthly expense.
 */
public class SetupPagerAdapter extends FragmentPagerAdapter {

    public SetupPagerAdapter(FragmentManager fm) {
        // Only the visible step is resumed; the others stay at most started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if(position == 0) {
            // Fragments receive a 1-based step number, so page 0 gets 1.
            return CurrencyFragment.newInstance(position + 1);
        }
        if(position == 1) {
            return ExpenseSetupFragment.newInstance(position + 1);
        }
        // Reached only if getCount grows past 2.
        return StatisticFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}
