/*
 * a reports whether the events table has any row for the given context, and b passes the context
 * to the target's c.f and returns the result. The target is cast to d0_2 in a and to q in b, so
 * the caller must supply the type that matches the method used.
 */
package o3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import p3.d0_2;

public final class ContextEventsChecker implements q3.b_2.a_2, d0_2.a_2 {
    public final Object target;
    public final g3.p_2 context;

    public ContextEventsChecker(Object target, g3.p_2 context) {
        this.target = target;
        this.context = context;
    }

    @Override
    public final Object a(Object input) {
        d0_2 store = (d0_2) this.target;
        g3.p_2 eventContext = this.context;
        SQLiteDatabase database = (SQLiteDatabase) input;
        d3.a_2 defaultValue = d0_2.x;
        Long contextId = store.l(database, eventContext);
        Boolean hasEvents;
        // With no id for the context, no row can match, so the query is skipped and false is
        // returned.
        if (contextId == null) {
            hasEvents = Boolean.FALSE;
        } else {
            String[] args = new String[1];
            args[0] = contextId.toString();
            Cursor cursor = store.k().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", args);
            hasEvents = (Boolean) d0_2.s(cursor, p3.s_2.s);
        }

        return hasEvents;
    }

    @Override
    public final Object b() {
        q uploader = (q) this.target;
        g3.p_2 eventContext = this.context;
        return uploader.c.f(eventContext);
    }
}
