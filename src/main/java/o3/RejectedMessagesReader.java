/*
 * Reads rows of count and name from a cursor and passes each one to the target's a with reason
 * MESSAGE_TOO_OLD; b only forwards to the target's own b.
 */
package o3;

import android.database.Cursor;

import java.util.Objects;

import p3.d0_2;

public final class RejectedMessagesReader implements q3.b_2.a_2, d0_2.a_2 {
    public final Object target;

    public RejectedMessagesReader(Object target) {
        this.target = target;
    }

    @Override
    public final Object b() {
        return ((p3.c_2) this.target).b();
    }

    @Override
    public final Object a(Object input) {
        d0_2 store = (d0_2) this.target;
        Cursor cursor = (Cursor) input;
        d3.a_2 defaultValue = d0_2.x;
        Objects.requireNonNull(store);

        // Column 0 is read as an int and column 1 as a string; an empty cursor makes no calls, and
        // the method always returns null.
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String name = cursor.getString(1);
            store.a(count, k3.c_2.a_2.MESSAGE_TOO_OLD, name);
        }

        return null;
    }
}
