package com.qualero.wimm.ui;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualero.wimm.R;
import com.qualero.wimm.fragments.BudgetsFragment;
import com.qualero.wimm.fragments.PlaceholderFragment;

/**
 * Two tabs, both backed by BudgetsFragment; the 0-based position is passed through so each
 * instance knows which tab it serves.
 */
public class SectionsPagerAdapterBudgets extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1b, R.string.tab_text_2b};
    private final Context mContext;

    public SectionsPagerAdapterBudgets(Context context, FragmentManager fm) {
        // Only the visible page is resumed; off-screen pages stay at most started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if(position == 0) {
            return BudgetsFragment.newInstance(position);
        }
        else if(position == 1) {
            return BudgetsFragment.newInstance(position);
        }
        // Reached only if getCount grows past 2.
        return PlaceholderFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TAB_TITLES directly, so getCount must never exceed its two entries.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}
