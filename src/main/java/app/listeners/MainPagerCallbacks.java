/*
 * Provides one shared callback type that serves as a spotlight start hook and as a ViewPager page
 * transformer. It also has a static helper that finds the pager's current fragment by tag.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.ui.CustomViewPager;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

public final class MainPagerCallbacks implements OnSpotlightStartedListener, ViewPager.PageTransformer {

    /**
     * Two shared instances with identical behaviour. onStarted() changes nothing.
     */
    public final static MainPagerCallbacks mainPageListener = new MainPagerCallbacks();
    public final static MainPagerCallbacks tipPageListener = new MainPagerCallbacks();

    /**
     * Appends the current item index to the prefix the caller left in builder, so a prefix
     * "android:switcher:5:" with item 1 looks up "android:switcher:5:1". The builder is modified
     * in place, and findFragmentByTag returns null when no fragment has that tag.
     */
    public static Fragment findPagerFragment(CustomViewPager pager, StringBuilder builder, FragmentManager manager) {
        builder.append(pager.getCurrentItem());
        return manager.findFragmentByTag(builder.toString());
    }

    @Override
    public void transformPage(View view, float position) {
        int REQUEST_CODE_BASE = MainActivity.REQUEST_CODE_BASE;
        final float trans = .28f * position;
        view.setScaleX(.9f - Math.abs(trans));
        view.setScaleY(.9f - Math.abs(trans));
        view.setAlpha(1 - Math.abs(position * .5f));
    }

    @Override
    public void onStarted() {
        int DEFAULT_VALUE = AccountsTargetsActivity.DEFAULT_VALUE;
    }
}
