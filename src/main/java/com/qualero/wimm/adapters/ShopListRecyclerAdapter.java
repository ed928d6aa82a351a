/*
 * Lists shop entries in a RecyclerView with two row kinds, chosen by each entry's adtype. An
 * adtype of 1 gives a discounted row (item_shop2) that shows a second, struck-through price and a
 * discount text; any other value gives a plain row (item_shop). Both kinds fill the title, price,
 * description and buy text, and colour the buy button with buyColor. Only the buy button is
 * clickable, and a click passes the entry's buyName and type to the optional ItemClickListener.
 */
package com.qualero.wimm.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;
import com.qualero.wimm.utils.shopUtils;

import java.util.List;

public class ShopListRecyclerAdapter extends RecyclerView.Adapter<ShopListRecyclerAdapter.ViewHolder> {

    /**
     * View-type ids used only inside this adapter to choose and bind the layout.
     */
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_ACTION = 1;

    private LayoutInflater mInflater;
    /**
     * The caller's list itself, read at bind and click time, so changes to it show only after a
     * notify call.
     */
    public List<shopUtils.shopItem> mData;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ShopListRecyclerAdapter(Context context, List<shopUtils.shopItem> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == ITEM_TYPE_ACTION) {
            view = mInflater.inflate(R.layout.item_shop2, parent, false);
            return new ViewHolder(view);
        }

        view = mInflater.inflate(R.layout.item_shop, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == ITEM_TYPE_NORMAL) {
            holder.mTitle.setText(mData.get(position).name);
            holder.mPrice.setText(mData.get(position).priceText);
            holder.mBuyText.setText(mData.get(position).buyText);
            holder.mDescription.setText(mData.get(position).description);
            // getColor treats buyColor as a colour resource id and resolves it with the row's
            // context.
            holder.mBuyButton.setBackgroundColor(ContextCompat.getColor(holder.mTitle.getContext(), mData.get(position).buyColor));
        }
        else if (viewType == ITEM_TYPE_ACTION) {
            holder.mTitle.setText(mData.get(position).name);
            holder.mPrice.setText(mData.get(position).priceText);
            holder.mDiscountText.setText(mData.get(position).discountText);
            try {
                // ORs the strike-through flag into the current paint flags so other flags stay
                // set; holders of this view type are reused only for discounted rows, so the
                // second price always stays struck through.
                holder.mPrice2.setPaintFlags(holder.mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            catch (Exception e)
            {

            }
            holder.mPrice2.setText(mData.get(position).priceText2);
            holder.mBuyText.setText(mData.get(position).buyText);
            holder.mDescription.setText(mData.get(position).description);
            holder.mBuyButton.setBackgroundColor(ContextCompat.getColor(holder.mTitle.getContext(), mData.get(position).buyColor));
        }

    }

    public shopUtils.shopItem getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, String name,int type);
    }

    @Override
    public int getItemViewType(int position) {
        // e.g. an item with adtype 1 gets ITEM_TYPE_ACTION and the item_shop2 layout, while adtype
        // 0 or any other value gets the plain layout.
        if (mData.get(position).adtype == 1) return ITEM_TYPE_ACTION;
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mTitle;
        TextView mDiscountText;
        TextView mDescription;
        TextView mPrice;
        TextView mPrice2;
        TextView mBuyText;
        LinearLayout mBuyButton;



        /**
         * Looks up the fields for both layouts; findViewById gives null for ids a layout lacks,
         * and the plain branch never touches mPrice2 or mDiscountText.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.txTitle);
            mDescription = itemView.findViewById(R.id.txDescr);
            mPrice = itemView.findViewById(R.id.txCost);
            mPrice2 = itemView.findViewById(R.id.txCost2);
            mDiscountText = itemView.findViewById(R.id.txCost3);
            mBuyText = itemView.findViewById(R.id.txBuyText);
            mBuyButton = itemView.findViewById(R.id.btBuy);
            // Only the buy button gets the click listener, so taps elsewhere on the row do nothing
            // here.
            mBuyButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads buyName and type from the entry at the holder's adapter position at click
            // time, not from values bound earlier.
            if (mClickListener != null) mClickListener.onItemClick(view, mData.get(getAdapterPosition()).buyName,mData.get(getAdapterPosition()).type);
        }


    }


}
