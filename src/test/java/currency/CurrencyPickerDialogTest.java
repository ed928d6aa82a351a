/*
 * Drives the settings screen under Robolectric: opening the base-currency row shows the picker
 * dialog, the search box narrows its list, and clicking a filtered entry saves that currency,
 * shows it in the title and dismisses the dialog.
 */
package currency;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseHelper;
import com.qualero.wimm.R;
import com.qualero.wimm.settings.SettingsActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CurrencyPickerDialogTest {
    @Before
    public void setUp() {
        // Resets the static DatabaseHelper.instance before each test so that none is reused from
        // an earlier test run in the same JVM.
        DatabaseHelper.instance = null;
    }

    @Test
    public void baseCurrencyIsPickedWithSearch() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.ln_baseCurrency).performClick();
        // Runs the work posted to the main looper, so the dialog's fragment transaction completes
        // before the dialog is looked up by tag.
        ShadowLooper.idleMainLooper();
        CurrencyPickerDialog picker = (CurrencyPickerDialog) a.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        EditText search = picker.getView().findViewById(R.id.currency_code_picker_search);
        ListView list = picker.getView().findViewById(R.id.currency_code_picker_listview);
        // With no search text, the list holds every known currency.
        assertEquals(Currency2.currencies.length, list.getAdapter().getCount());

        // "eur" matches EUR by code and by name: listed once
        search.setText("EUR");
        assertEquals(1, Collections.frequency(picker.filteredCurrencies, Currency2.findByNumericCode(2)));
        search.setText("yen");
        assertEquals(1, list.getAdapter().getCount());
        TextView code = list.getAdapter().getView(0, null, list).findViewById(R.id.currency_code);
        assertEquals("JPY", code.getText().toString());

        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The pick is stored as an int under setsCurrencyMain; the 0 passed here is only the
        // fallback for a missing key.
        assertEquals(14, RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0).getInt("setsCurrencyMain", 0));
        assertEquals("Japanese Yen \u00A5", ((TextView) a.findViewById(R.id.tv_basecurrency_title)).getText().toString());
        // Picking a currency dismisses the dialog.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER"));
    }
}
