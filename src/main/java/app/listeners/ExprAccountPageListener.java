/*
 * Saves the index of each page the user lands on in the planned-transaction pager under
 * "exprAccount" in the activity's settingsPrefs.
 */
package app.listeners;

import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import com.qualero.wimm.AddTransactionActivityPlanned;

public final class ExprAccountPageListener implements ViewPager.OnPageChangeListener {

    public final AddTransactionActivityPlanned activity;

    public ExprAccountPageListener(AddTransactionActivityPlanned activity) {
        this.activity = activity;
    }

    /**
     * The scroll and state callbacks are required by the interface; only page selection is
     * persisted.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        SharedPreferences.Editor editor = activity.settingsPrefs.edit();
        editor.putInt("exprAccount", position);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }
}
