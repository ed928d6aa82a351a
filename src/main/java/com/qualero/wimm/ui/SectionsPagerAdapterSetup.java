package com.qualero.wimm.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualero.wimm.fragments.PlaceholderFragment;
import com.qualero.wimm.fragments.SetupFragment1;
import com.qualero.wimm.fragments.SetupFragment5;
import com.qualero.wimm.fragments.SetupFragment6;

/**
 * Three-step setup pager with no page titles.
 */
public class SectionsPagerAdapterSetup extends FragmentPagerAdapter {

    private final Context mContext;

    public SectionsPagerAdapterSetup(Context context, FragmentManager fm) {
        // Only the visible step is resumed; the others stay at most started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if(position == 0) {
            // Fragments receive a 1-based step number, so page 0 gets 1.
            return SetupFragment1.newInstance(position + 1);
        }
        if(position == 1) {
            return SetupFragment5.newInstance(position + 1);
        }
        if(position == 2) {
            return SetupFragment6.newInstance(position + 1);
        }
        // Reached only if getCount grows past 3.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }
}
