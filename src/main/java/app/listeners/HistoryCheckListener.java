/*
 * One shared instance serves wherever a check-change listener is required but toggling must have
 * no effect.
 */
package app.listeners;

import android.widget.CompoundButton;

public final class HistoryCheckListener implements CompoundButton.OnCheckedChangeListener {

    public static final HistoryCheckListener instance = new HistoryCheckListener(); 

    @Override 
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Intentionally does nothing.
    }

}
