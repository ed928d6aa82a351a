package app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.qualero.wimm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over a fixed list of prebuilt page views. Pages are added to and removed from the
 * container, never inflated here.
 */
public final class SummaryPagerAdapter extends PagerAdapter {
    // List of rootView.
    public List<View> views;
    public final Context context;

    // Constructor of the class.
    public SummaryPagerAdapter(List<View> views, Context context) {
        super();
        this.views = views;
        this.context= context;
    }

    // Page title for the given position.
    @Override
    public final CharSequence getPageTitle(int position) {

        // Create a new list.
        List<String> titles = new ArrayList<>();

        // Prepare 3 titles.
        titles.add(context.getResources().getString(R.string.expenses) + " 0₽");
        titles.add(context.getResources().getString(R.string.income)+ " 0₽");
        titles.add(context.getResources().getString(R.string.debts)+ " 0₽");

        // Return specific title depending on position.
        return titles.get(position);
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // A page matches its key only by identity, because instantiateItem returns the view itself.
        return arg1 == arg0;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    // This method will be invoked when a page is requested to create.
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        // Get related view according position.
        View view = views.get(position);
        // The tag lets a page be found later with findViewWithTag("postVie" + position).
        view.setTag("postVie" + position);

        // Add newly created View to container.
        container.addView(view, 0);

        return view;
    }
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        // Remove a particular view from the container.
        container.removeView(view);
    }

    @Override
    public final void startUpdate(ViewGroup container) {
    }


}
