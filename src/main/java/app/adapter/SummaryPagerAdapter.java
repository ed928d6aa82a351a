package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualero.wimm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over a fixed list of prebuilt page views. Pages are added to and removed from the
 * container, never inflated here.
 */
public final class SummaryPagerAdapter extends t1.a_2 {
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
    public final CharSequence d(int position) {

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
    public final int c() {
        return views.size();
    }

    @Override
    public final boolean f(View arg0, Object arg1) {
        // A page matches its key only by identity, because e returns the view itself.
        return arg1 == arg0;
    }

    @Override
    public final void g() {
    }

    // This method will be invoked when a page is requested to create.
    @Override
    public final Object e(ViewGroup container, int position) {

        // Get related view according position.
        View view = views.get(position);
        // The tag lets a page be found later with findViewWithTag("postVie" + position).
        view.setTag("postVie" + position);

        // Add newly created View to container.
        container.addView(view, 0);

        return view;
    }
    @Override
    public final void a(ViewGroup container, Object object) {
        View view = (View) object;

        // Remove a particular view from the container.
        container.removeView(view);
    }

    @Override
    public final void h() {
    }


}
