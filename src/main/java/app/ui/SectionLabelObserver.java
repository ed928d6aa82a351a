/*
 * Copies each value emitted by an observed source into a text view, cast to String, so a
 * non-String value throws ClassCastException.
 */
package app.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class SectionLabelObserver implements Observer {
    public final TextView textView;

    public SectionLabelObserver(final TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onChanged(Object title) {
        this.textView.setText((String)title);
    }
}
