/*
 * Serves four screens from one click listener; kind picks the branch and fixes which activity type
 * host must be: 0 HistoryActivity, 1 AnalyticsActivity, 2 IntroActivity, and anything else
 * SettingsActivity. The history branch closes the screen with a result code. The analytics branch
 * either opens the shop or builds a multi-choice category filter dialog from the host's
 * subcategoryItems. The intro branch opens a web page, and the default branch shows a currency
 * picker. The host is cast unchecked, so a mismatched pair throws ClassCastException.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.onboarding.IntroActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import base.BaseActivity;
import app.budget.ListItem;
import app.listeners2.CategoryFilterListener;
import app.listeners2.FilterSelectionListener;
import app.listeners2.IncomeFilterListener;
import app.settings.CurrencySelectionListener;

import currency.CurrencyPickerDialog;

public final class NavigationClickListener implements View.OnClickListener {

    public final int kind;
    public final BaseActivity host;

    public NavigationClickListener(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                HistoryActivity a = ((HistoryActivity) host);
                int defaultNone = HistoryActivity.defaultNone;
                // Closes with result 92817 and no data intent.
                a.setResult(92817);
                a.finish();
                break;
            }
            case 1: {
                AnalyticsActivity a = ((AnalyticsActivity) host);
                // When "sets_advEnab" is true, the shop opens with trCount -1 under request code
                // 1000 instead of the filter dialog.
                if (a.prefs.getBoolean("sets_advEnab", false)) {
                    Intent shopIntent = new Intent(a, ShopActivity.class);
                    shopIntent.putExtra("trCount", -1);
                    a.startActivityForResult(shopIntent, 1000);
                } else {
                    // checkNull holds each item's selected flag; this one array goes to both the
                    // multi-choice listener and the negative-button listener, so both work on the
                    // same state.
                    final boolean[] checkNull = new boolean[a.subcategoryItems.size()];
                    String states[] = new String[a.subcategoryItems.size()];
                    // showClearButton stays true only if every item is selected, and one
                    // unselected item turns it false; an empty list leaves it true.
                    boolean showClearButton = true;

                    for (int i = 0; i < a.subcategoryItems.size(); i++) {
                        states[i] = ((ListItem) a.subcategoryItems.get(i)).label;
                        if (((ListItem) a.subcategoryItems.get(i)).selected) {
                            checkNull[i] = true;
                        } else {
                            checkNull[i] = false;
                            showClearButton = false;
                        }
                    }

                    String selectAll = a.getString(R.string.select_all);
                    String clearFilters = a.getString(R.string.str_clear_filters);

                    // When all items are selected, the neutral button shows the clear-filters text
                    // instead of select-all, and the same flag is passed to IncomeFilterListener.
                    if (showClearButton) selectAll = clearFilters;
                    AlertDialog.Builder adb = new AlertDialog.Builder(a);
                    adb.setTitle(R.string.str_filters_cats);
                    adb.setMultiChoiceItems(states, checkNull, new FilterSelectionListener(checkNull)).setNegativeButton(a.getString(R.string.str_jkl3), new CategoryFilterListener(a, checkNull)).setNeutralButton(selectAll, new IncomeFilterListener(a, showClearButton));
                    adb.show();
                }
                break;
            }
            case 2: {
                IntroActivity a = ((IntroActivity) host);
                int DEFAULT_VALUE = IntroActivity.defaultState;
                {
                    // ACTION_VIEW on a web URI needs an installed app that can handle it, or
                    // startActivity throws ActivityNotFoundException; the break inside this block
                    // still leaves the switch, so there is no fall-through to default.
                    a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appdev.example/wimm/user")));
                    break;
                }
            }
            default: {
                SettingsActivity a = ((SettingsActivity) host);
                int DEFAULT_VALUE = SettingsActivity.DEFAULT_VALUE;
                CurrencyPickerDialog picker = CurrencyPickerDialog.newInstance();
                // The selection listener is set before show() and receives both the activity and
                // the picker it belongs to.
                picker.selectionListener = new CurrencySelectionListener(a, picker);
                // The "CURRENCY_PICKER" tag lets the fragment manager find the shown dialog later.
                picker.show(a.getSupportFragmentManager(), "CURRENCY_PICKER");
                break;
            }
        }
    }
}
