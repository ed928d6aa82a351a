/*
 * Checks that the icon chooser returns the tapped icon's drawable id, with result 777, for each of
 * three grid types. pick opens the chooser with acc_ic_wallet preselected, taps one position,
 * checks that the screen finishes and returns the new_icon extra, or 0 if it is missing.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

    @Before
    public void prefs() {
        settings(false);
    }

    static int pick(int type, int position) {
        ChooseActivity screen = start(ChooseActivity.class, new Intent().putExtra("type", type)
                .putExtra("selected", R.drawable.acc_ic_wallet));
        RecyclerView icons = screen.findViewById(R.id.icons_recycler);
        row(icons, position).findViewById(R.id.cat_drag_body).performClick();
        assertEquals(777, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent().getIntExtra("new_icon", 0);
    }

    @Test
    public void returnsTheTappedIconOfTheAccountCategoryOrCombinedGrid() {
        // Type 1 is the account grid, type 0 the category grid and type 2 the combined one.
        // Position 13 of the account grid is acc_ic_pig.
        assertEquals(R.drawable.acc_ic_pig, pick(1, 13));
        assertEquals(R.drawable.cat_ic_fastfood_24px, pick(0, 1));
        // the combined grid lists the 26 account icons before the category icons
        assertEquals(R.drawable.cat_ic_local_grocery_store_24px, pick(2, 26));
    }
}
