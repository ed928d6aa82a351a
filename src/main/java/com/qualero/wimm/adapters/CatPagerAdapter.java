/*
 * Serves a fixed list of ready-made page views to a ViewPager. Each view is added to the container
 * when instantiated and removed when destroyed. Page titles are three fixed resource strings with
 * a zero-amount suffix, and no adapter state is saved or restored.
 */
package com.qualero.wimm.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.qualero.wimm.R;

import java.util.ArrayList;
import java.util.List;

public class CatPagerAdapter extends PagerAdapter {

    /**
     * Stays null unless the list constructor is used. getCount and instantiateItem read it
     * directly, so it must be set before the pager uses the adapter.
     */
    List<View> pages = null;

    private Context mContext;
    public CatPagerAdapter (List<View> pages, Context context) {
        this.pages = pages;
        this.mContext = context;
    }
    public CatPagerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are their own keys because instantiateItem returns the view itself.
        return o == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 to 2 have titles; a larger position throws from get.
        List<String> myImageNameList = new ArrayList<>();
        myImageNameList.add(mContext.getResources().getString(R.string.cat_expenses)+" 0₽");
        myImageNameList.add(mContext.getResources().getString(R.string.cat_incomes)+" 0₽");
        myImageNameList.add(mContext.getResources().getString(R.string.cat_debts)+" 0₽");

        return myImageNameList.get(position);

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        // The tag is "postVie" plus the position, for example postVie1, so the page can be found
        // with findViewWithTag.
        view.setTag("postVie" + position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returns null and restoreState does nothing, so the adapter keeps nothing across
        // recreation.
        return null;
    }
}
