package com.qualero.wimm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;
import com.qualero.wimm.utils.CalendarDataDay;

import java.util.List;

/**
 * Adapter for the day strip. All rows use one layout, and the selection is tracked by index in
 * selectedPos.
 */
public class CalendarRecyclerAdapter extends
        RecyclerView.Adapter<CalendarRecyclerAdapter.ViewHolder> {

    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    public List<CalendarDataDay> mData;
    public static final int ITEM_TYPE_NORMAL = 0;    // normal
    int selectedPos = 0;

    // data is passed into the constructor
    public CalendarRecyclerAdapter(Context context, List<CalendarDataDay> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the cell layout from xml when needed
    @Override
    public CalendarRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_calendar_item, parent, false);
            return new CalendarRecyclerAdapter.ViewHolder(view);
    }


    // binds the data to the cell in each row
    @Override
    public void onBindViewHolder(CalendarRecyclerAdapter.ViewHolder holder, int position) {

        CalendarDataDay cal = mData.get(position);
            // The first line shows "day month", the second "year, dayofweek".
            holder.mDay.setText(cal.day+" "+cal.month);
            holder.mDesc.setText(cal.year + ", " + cal.dayofweek);

            // Only the row at selectedPos is marked selected. A recycled holder is reset on every
            // bind.
            holder.itemView.setSelected(selectedPos == position);
            // Each row's position is kept as text in a hidden view.
            holder.mHidden.setText(String.valueOf(position));

    }


    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mDay;
        TextView mHidden;
        TextView mDesc;

        ViewHolder(View itemView) {
            super(itemView);
            mDay = itemView.findViewById(R.id.it_cl_day);
            mDesc = itemView.findViewById(R.id.it_cl_desc);
            mHidden = itemView.findViewById(R.id.it_cl_hidden);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }



    // convenience method for getting data at click position
    public CalendarDataDay getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    // sets the selected element
    public void setSelect(int position) {
        // No notify happens here. Rows show the new selection only after the caller refreshes
        // them.
        this.selectedPos = position;
    }
    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view,  int position);
    }

public class DayData{
    public String day="", month="", dayofweek="";
    public long date;

}

}
