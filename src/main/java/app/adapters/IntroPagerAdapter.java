package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.SliderFragment;

/**
 * One page per intro slide of SliderFragment, each given its 0-based position; only the visible
 * page is resumed.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    public IntroPagerAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return SliderFragment.titleIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        return SliderFragment.newInstance(position);
    }
}
