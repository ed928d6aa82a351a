/*
 * Robolectric test that opens HelpSettingsActivity with each "tp" value and checks three things:
 * the screen title, the first section's title and the last section's text in help_content.
 */
package com.qualero.wimm.settings;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DatabaseHelper;
import com.qualero.wimm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingsActivityTest {
    @Before
    public void setUp() {
        // Clearing the singleton keeps a DatabaseHelper from an earlier test out of this one.
        DatabaseHelper.instance = null;
    }

    /** Opens the help with the given "tp" (null: none) and checks its title and first and last sections. */
    private static void check(Integer tp, int title, int firstTitle, int lastText) {
        Intent intent = new Intent();
        if (tp != null) intent.putExtra("tp", tp);
        // setup() runs the lifecycle through resume, so the sections are already in help_content
        // when they are read.
        HelpSettingsActivity a = Robolectric.buildActivity(HelpSettingsActivity.class, intent).setup().get();
        assertEquals(a.getString(title), a.getTitle().toString());
        LinearLayout content = a.findViewById(R.id.help_content);
        TextView first = content.getChildAt(0).findViewById(R.id.help_section_title);
        // The last section is found with getChildCount() - 1, so at least one section must exist
        // or getChildAt returns null.
        TextView last = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.help_section_text);
        assertEquals(a.getString(firstTitle), first.getText().toString());
        assertEquals(a.getString(lastText), last.getText().toString());
    }

    @Test
    public void eachTopicShowsItsTexts() {
        check(null, R.string.sets_help, R.string.str_main_hp1, R.string.str_main_hp9m);
        check(0, R.string.str_set_auto_9, R.string.str_au_s_3, R.string.str_auto_sourcetype_m);
        check(1, R.string.sets_help_auto, R.string.sets_help_status, R.string.str_set_auto_2);
        check(2, R.string.sets_help_accounts, R.string.str_help_accs_1, R.string.str_help_accs_4m);
        check(3, R.string.str_helpdebt_bb, R.string.debts, R.string.sets_help_debts_m);
        // A tp of 7 is expected to give the same title and texts as no tp at all, as in the first
        // check.
        check(7, R.string.sets_help, R.string.str_main_hp1, R.string.str_main_hp9m);
    }
}
