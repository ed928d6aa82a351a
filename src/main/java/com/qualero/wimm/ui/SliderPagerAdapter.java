package com.qualero.wimm.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualero.wimm.fragments.SliderItemFragment;

/**
 * Three pages of the same fragment type, each given its 0-based position; the lifecycle behavior
 * is chosen by the caller.
 */
public class SliderPagerAdapter extends FragmentPagerAdapter {

    public SliderPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return SliderItemFragment.newInstance(position);
    }
}
