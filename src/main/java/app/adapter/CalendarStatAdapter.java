/*
 * Feeds a RecyclerView with calendar statistics rows, where each record's kind picks one of four
 * layouts and a single StatHolder class binds whichever text views that layout contains. Kind-0
 * rows show a title, three text values and a colour, kinds 1 and 3 show only a heading, and kind 2
 * is left unbound. Tapping a row other than kind 2 or 3 opens HistoryActivity for the one-day span
 * that starts at the record's time. That record is read from the list held by the listener
 * fragment's adapter, so that list and this adapter's items must match.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;

import java.util.Calendar;
import java.util.List;

import app.budget.CalendarUtils;
import app.ui.StatCalendarFragment;

public final class CalendarStatAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public OnStatClickListener listener;
    public List<CalendarUtils.Record> items;

    /**
     * Any kind outside 1 to 3, including negatives, falls back to 0, the full statistics row; for
     * example, kind 5 binds as a kind-0 row.
     */
    @Override
    public final int getItemViewType(int position) {

        if (items.get(position).kind == 1) {
            return 1;
        } else if (items.get(position).kind == 2) {
            return 2;
        } else if (items.get(position).kind == 3) {
            return 3;
        } else {
            return 0;
        }
    }

    public CalendarStatAdapter(Context context, List<CalendarUtils.Record> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view type is created as a StatHolder, so this cast holds for all rows; fields
        // whose ids are absent from the inflated layout are null and are touched only for the
        // types whose layouts have them.
        CalendarStatAdapter.StatHolder statHolder = (CalendarStatAdapter.StatHolder) holder;

        int viewType = getItemViewType(position);

        if (viewType == 0) {

            statHolder.headView.setText(items.get(position).title);
            statHolder.expenseView.setText(items.get(position).note);
            statHolder.incomeView.setText(items.get(position).label);
            statHolder.balanceView.setText(items.get(position).code);

            // A catGrey record shows its balance in txtColor1 instead of grey; any other colour is
            // applied to the balance text as is, while the heading background always takes the
            // record's colour.
            if (items.get(position).colorRes == (R.color.catGrey))
                statHolder.balanceView.setTextColor(ContextCompat.getColor(statHolder.balanceView.getContext(), R.color.txtColor1));
            else
                statHolder.balanceView.setTextColor(ContextCompat.getColor(statHolder.balanceView.getContext(), items.get(position).colorRes));


            statHolder.headView.setBackgroundColor(ContextCompat.getColor(statHolder.balanceView.getContext(), items.get(position).colorRes));



        }
        else if (viewType == 1) {

            // Heading rows of kinds 1 and 3 set only the title; kind 2 matches no branch and keeps
            // its layout's own content.
            statHolder.headView.setText(items.get(position).title);

        }
        else if (viewType == 3) {

            statHolder.headView.setText(items.get(position).title);

        }
    }


    // создаем ViewHolder
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {

            view = inflater.inflate(R.layout.item_cal_stat_head, parent, false);
            return new CalendarStatAdapter.StatHolder(view);
        } else
            if (viewType == 2) {
            view = inflater.inflate(R.layout.item_cal_stat_empty, parent, false);
            return new CalendarStatAdapter.StatHolder(view);
        }
        else if (viewType == 3) {

            view = inflater.inflate(R.layout.item_cal_stat_empty2, parent, false);
            return new CalendarStatAdapter.StatHolder(view);
        }
        else {
            // Kind 0 and any unmatched type use the full row layout with the four text fields.
            view = inflater.inflate(R.layout.item_cal_stat, parent, false);
            return new CalendarStatAdapter.StatHolder(view);
        }



    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    // ViewHolder для строки статистики
    public final class StatHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView headView;
        public TextView expenseView;
        public TextView incomeView;
        public TextView balanceView;


        public StatHolder(View view) {
            super(view);

            // findViewById returns null for ids the inflated layout lacks, so on heading and empty
            // layouts some of these stay null.
            headView = view.findViewById(R.id.tx_head);
            expenseView = view.findViewById(R.id.tx_ex);
            incomeView = view.findViewById(R.id.tx_in);
            balanceView = view.findViewById(R.id.tx_bal);


            // The whole row is clickable; onClick decides by kind whether anything happens.
            view.setOnClickListener(this);


        }

        @Override
        public final void onClick(View view) {
            int position = getAdapterPosition();
            // A holder that is being removed or is not yet laid out reports NO_POSITION (-1);
            // returning here keeps the list from being indexed with it.
            if (position == RecyclerView.NO_POSITION) return;
            String name = items.get(getAdapterPosition()).title;
            int type = items.get(getAdapterPosition()).kind;
            // listener must be a StatCalendarFragment, otherwise the cast throws
            // ClassCastException; a null listener throws when adapter is read. Rows are looked
            // up in the fragment's adapter, so it has to hold the same list as this adapter.
            StatCalendarFragment fragment = (StatCalendarFragment) listener;

            // для пустых строк история не открывается
            if (fragment.adapter.items.get(position).kind != 2 && fragment.adapter.items.get(position).kind != 3) {
                Intent intent = new Intent(fragment.getActivity(), HistoryActivity.class);
                // History gets category -99 and the date range as extras, and its result comes
                // back to the fragment under request code 245.
                intent.putExtra("catId", -99);
                Calendar from = Calendar.getInstance();
                from.setTimeInMillis(fragment.adapter.items.get(position).time);
                intent.putExtra("datefrom", fragment.adapter.items.get(position).time);
                intent.putExtra("isDetb", fragment.showAll);
                // конец дня: следующий день минус одна миллисекунда
                Calendar to = Calendar.getInstance();
                to.setTimeInMillis(fragment.adapter.items.get(position).time);
                // Example: a record at 00:00 of a day moves to 00:00 of the next day, and
                // subtracting one millisecond gives 23:59:59.999 of the first day.
                to.add(Calendar.DATE, 1);
                to.add(Calendar.MILLISECOND, -1);
                intent.putExtra("dateto", to.getTimeInMillis());
                // The title is built from the same from and to calendars, using a month-name
                // pattern.
                intent.putExtra("extitle", CalendarUtils.formatDateRange(from, to, "MMM"));
                fragment.startActivityForResult(intent, 245);
            }
        }

    }

    // слушатель событий
    public interface OnStatClickListener {
    }
}
