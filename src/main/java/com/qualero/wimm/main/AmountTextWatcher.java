/*
 * Mirrors text typed into an amount field onto a separate TextView: whole-number input is parsed
 * as a BigDecimal and shown through CalendarUtils.formatDecimal, and anything else is copied as
 * typed.
 */
package com.qualero.wimm.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.math.BigDecimal;

import app.budget.CalendarUtils;

public final class AmountTextWatcher implements TextWatcher {
    public final TextView textView;

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int i1, final int i2) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int i1, final int count) {
        try {
            final String data = s.toString();
            try {
                s.charAt(count - 2);
            } catch (Exception ignored) {
            }
            // Text with a decimal point is copied unchanged, so a half-typed fraction such as
            // "12." stays visible.
            if (data.endsWith(".") || data.contains(".")) {
                this.textView.setText(s);
                return;
            }
            this.textView.setText(CalendarUtils.formatDecimal(new BigDecimal(data)));
        } catch (Exception e) {
            // Empty or non-numeric text makes the BigDecimal constructor throw, and the raw text
            // is shown instead.
            this.textView.setText(s);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    public AmountTextWatcher(final TextView textView) {
        this.textView = textView;
    }

}
