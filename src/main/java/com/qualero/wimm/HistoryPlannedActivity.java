/*
 * Hosts a single HistoryFragment in the fr_la container under a toolbar whose Up arrow closes the
 * activity.
 */
package com.qualero.wimm;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;
import app.ui.HistoryFragment;

public class HistoryPlannedActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_planned);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On recreation the fragment manager restores the fragment added before, so adding only
        // when there is no saved state keeps one copy in the container.
        if (savedInstanceState == null) {
            HistoryFragment f = new HistoryFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // add the history fragment to its container
            ft.add(R.id.fr_la, f);
            ft.commit();
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the activity; the super call still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }


}
