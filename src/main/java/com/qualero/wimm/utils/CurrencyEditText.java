package com.qualero.wimm.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText for amounts. While the user types, the whole part is grouped by thousands with
 * spaces ("1234567.5" shows as "1 234 567.5"), the form CalendarUtils.formatDecimal writes; the
 * readers strip the spaces before they parse the text.
 */
public class CurrencyEditText extends AppCompatEditText {
    public boolean formatting = false;

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                String plain = s.toString().replace(" ", "");
                int dot = plain.indexOf('.');
                String whole = dot < 0 ? plain : plain.substring(0, dot);
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < whole.length(); i++) {
                    // A space goes before every third digit from the right, never after a sign.
                    if (i > 0 && (whole.length() - i) % 3 == 0 && Character.isDigit(whole.charAt(i - 1))) {
                        grouped.append(' ');
                    }
                    grouped.append(whole.charAt(i));
                }
                if (dot >= 0) grouped.append(plain.substring(dot));
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }
}
