package com.qualero.wimm.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.qualero.wimm.R;

import base.BaseActivity;

/**
 * Help screen. The int extra "tp" picks the topic: 0 setting up auto input (the main screen's
 * auto input offer), 1 when auto input does not work (settings, and a one-time notice on the main
 * screen), 2 accounts, targets and categories (settings), 3 debts (the main screen's help menu);
 * without it, or with another value, the main screen is explained (help menu, settings).
 */
public class HelpSettingsActivity extends BaseActivity {

    /** Per topic: the screen title, then pairs of section title and text. */
    public static final int[][] TOPICS = {
            {R.string.str_set_auto_9,
                    R.string.str_au_s_3, R.string.str_set_auto_10,
                    R.string.sets_help_auto_setup, R.string.sets_help_auto_setup_m,
                    R.string.str_set_auto_6, R.string.str_set_auto_7,
                    R.string.str_auto_alias, R.string.str_auto_alias_m,
                    R.string.str_auto_appsource, R.string.str_auto_appsource_m,
                    R.string.str_auto_banktype, R.string.str_auto_banktype_m,
                    R.string.str_auto_sourcetype, R.string.str_auto_sourcetype_m},
            {R.string.sets_help_auto,
                    R.string.sets_help_status, R.string.sets_help_status_m,
                    R.string.str_auto_service_hold, R.string.sets_help_hold_m,
                    R.string.str_set_auto_6, R.string.str_set_auto_7,
                    R.string.str_set_auto_1, R.string.str_set_auto_2},
            {R.string.sets_help_accounts,
                    R.string.str_help_accs_1, R.string.str_help_accs_2,
                    R.string.str_help_accs_3, R.string.str_help_accs_3_m,
                    R.string.categories, R.string.sets_help_categories_m,
                    R.string.str_helptour3t, R.string.str_helptour3m,
                    R.string.str_helptour3t2, R.string.str_help_accs_4m},
            {R.string.str_helpdebt_bb,
                    R.string.debts, R.string.sets_help_debts_m}};

    /** The topic without a "tp": the main screen. */
    public static final int[] MAIN_TOPIC = {R.string.sets_help,
            R.string.str_main_hp1, R.string.str_main_hp1m,
            R.string.str_main_hp2, R.string.str_main_hp2m,
            R.string.str_main_hp3, R.string.str_main_hp3m,
            R.string.str_main_hp4, R.string.sets_help_period_m,
            R.string.str_main_hp5, R.string.str_main_hp5m,
            R.string.str_main_hp6, R.string.str_main_hp6m,
            R.string.str_main_hp9, R.string.str_main_hp9m};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        int tp = getIntent().getIntExtra("tp", -1);
        int[] topic = tp >= 0 && tp < TOPICS.length ? TOPICS[tp] : MAIN_TOPIC;
        setTitle(topic[0]);
        LinearLayout content = findViewById(R.id.help_content);
        for (int i = 1; i + 1 < topic.length; i += 2) {
            View section = getLayoutInflater().inflate(R.layout.item_help_section, content, false);
            ((TextView) section.findViewById(R.id.help_section_title)).setText(topic[i]);
            ((TextView) section.findViewById(R.id.help_section_text)).setText(topic[i + 1]);
            content.addView(section);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
