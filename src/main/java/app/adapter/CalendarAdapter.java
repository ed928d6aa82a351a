/*
 * Shows a list of RateRecord entries in a RecyclerView with a single layout, writing code and
 * title on one line and description and source on another. The first row is marked selected, and
 * each row also writes its own position as text into hiddenView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.budget.RateRecord;

import com.qualero.wimm.R;

import java.util.List;

public final class CalendarAdapter extends RecyclerView.Adapter {

	public final LayoutInflater inflater;
    public List<RateRecord> days;

    public CalendarAdapter(Context context, List<RateRecord> days) {
        this.inflater = LayoutInflater.from(context);
        this.days = days;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CalendarViewHolder viewHolder = (CalendarViewHolder) holder;
        RateRecord rate = days.get(position);
		viewHolder.dayView.setText(String.format("%s %s", rate.code, rate.title));
		viewHolder.descView.setText(String.format("%s, %s", rate.description, rate.source));
		// Only position 0 is selected, and rebinding clears the flag on recycled views that land
		// on other positions.
		viewHolder.itemView.setSelected(position == 0);
		viewHolder.hiddenView.setText(String.valueOf(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_calendar_item, parent, false);
		return new CalendarViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return days.size();
    }

    /**
     * Returns the record at the given list index; despite the name, id is a position, not a record
     * id.
     */
    public final RateRecord getDay(int id) {
        return days.get(id);
    }
    
	public final class CalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView dayView, descView, hiddenView;
		
		public CalendarViewHolder(View view) {			 
            super(view);
		    dayView = view.findViewById(R.id.it_cl_day);
		    descView = view.findViewById(R.id.it_cl_desc);
		    hiddenView = view.findViewById(R.id.it_cl_hidden);
        }
		
        @Override
        public final void onClick(View view) {
        }
    }
}
