/*
 * Gives a grid layout each calendar item's span width by asking the fragment's adapter for that
 * item's view type on every call.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class CalendarSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final StatCalendarFragment fragment;

    public CalendarSpanSizeLookup(StatCalendarFragment fragment) {
        this.fragment = fragment;
    }

    // Month header rows span all seven day columns.
    @Override
    public final int getSpanSize(int position) {
        return fragment.adapter.getItemViewType(position) == 3 ? 7 : 1;
    }
}
