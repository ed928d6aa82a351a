package com.qualero.wimm.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualero.wimm.R;

import app.ui.ChartFragment;
import app.ui.PieChartFragment;
import app.ui.ReviewFragment;
import app.ui.StatCalendarFragment;

/**
 * The pages of AnalyticsActivity: 0 ReviewFragment, 1 PieChartFragment, 2 StatCalendarFragment, 3
 * ChartFragment. FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", the
 * tag the activity and its listeners find the pages by.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_stat_review, R.string.tab_stat_pie, R.string.tab_stat_calendar, R.string.tab_stat_chart};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        // Only the visible page is resumed; the others stay at most started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets its 1-based section number, as the fragments read it in onCreate.
        Fragment fragment;
        if (position == 0) {
            fragment = new ReviewFragment();
        } else if (position == 1) {
            fragment = new PieChartFragment();
        } else if (position == 2) {
            fragment = new StatCalendarFragment();
        } else {
            fragment = new ChartFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", position + 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
