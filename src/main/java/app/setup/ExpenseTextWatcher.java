/*
 * Saves the expense field's trimmed text to the app's shared settings under "set_setup_allex"
 * after every edit; the other two callbacks do nothing.
 */
package app.setup;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.qualero.wimm.MyApp;

public final class ExpenseTextWatcher implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        final SharedPreferences.Editor editor;

        editor = MyApp.instance.settings.edit();
        editor.putString("set_setup_allex", s.toString().trim());
        // apply() writes in the background, so saving on each keystroke does not block the UI
        // thread.
        editor.apply();
    }
}
