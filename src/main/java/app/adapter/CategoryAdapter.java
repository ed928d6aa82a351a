/*
 * Shows a list of category rows built from CalendarUtils.Entry objects. Each entry's iconRes picks
 * the row kind: add button, archive, unknown goods, planned payments, custom-icon item, two empty
 * layouts, or an ordinary category. getItemViewType turns iconRes into a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills its views from the
 * entry's fields. Each entry's width field acts as its stored order: moveItem, removeItem and
 * deleteItem change the in-memory list and then write cat_order or delete rows in tab_categories
 * through DatabaseHelper. Row clicks, long presses and touches are passed to the listener fields,
 * which callers assign after construction.
 */
package app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;

import app.budget.CalendarUtils;
import app.database.DatabaseHelper;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Read by onBindViewHolder to show or hide each row's it_lin_delete button; change it through
     * setEditMode so the visible rows are rebound.
     */
    public boolean editMode = false;
    /**
     * Stored as the caller's own list, not a copy, and changed in place by moveItem, removeItem,
     * deleteItem and updateItem, so the caller sees those changes.
     */
    public List<CalendarUtils.Entry> items;
    public final LayoutInflater inflater;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public OnItemTouchListener itemTouchListener;
    /**
     * Every write goes to table tab_categories and is keyed by the entry's id.
     */
    public DatabaseHelper db;

    /**
     * The listener fields stay null until assigned, and db must be set before any move, remove or
     * delete.
     */
    public CategoryAdapter(Context context, List<CalendarUtils.Entry> items, DatabaseHelper db) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.db = db;
    }

    // Вид в зависимости от позиции элемента
    @Override
    public final int getItemViewType(int position) {
        // Кнопка добавить категорию
        if (items.get(position).iconRes == -3) {
            // Negative iconRes values mark special rows, and each one maps to a fixed view type
            // that onCreateViewHolder must also know. Any other iconRes, including 0, 1 and 2 for
            // ordinary categories, gives type 0; for example -33 gives 33 and -6 gives 4.
            return 1;
            // Архив категорий
        } else if (items.get(position).iconRes == -2) {
            return 2;
            // Категория неизвестных товаров
        } else if (items.get(position).iconRes == -5) {
            return 3;
            // Запланированные платежи
        } else if (items.get(position).iconRes == -33) {
            return 33;
            // Элемент со своей иконкой
        } else if (items.get(position).iconRes == -6) {
            return 4;

        } else if (items.get(position).iconRes == -90) {

            // Types 90 and 92 inflate empty layouts, and onBindViewHolder has no branch for them,
            // so apart from the delete button they keep their layout defaults.
            return 90;

        } else if (items.get(position).iconRes == -92) {

            return 92;
        }

        // Кнопка категории
        return 0;

    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder builds a CategoryViewHolder for every view
        // type.
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        // Holders are recycled within a view type, so any view that a branch below does not set
        // keeps what an earlier bind left on it.
        int type = this.getItemViewType(position);

        LinearLayout deleteButton = viewHolder.dragBody.findViewById(R.id.it_lin_delete);
        // Layouts without it_lin_delete give null here, and those rows skip the edit-mode toggle.
        if(deleteButton != null) {
            if (editMode) {
                deleteButton.setVisibility(View.VISIBLE);
            } else
                deleteButton.setVisibility(View.GONE);
        }

        if (type == 4) {

            // Custom-icon rows show entry.icon with every tint cleared, so the drawable keeps its
            // own colours; the progress bar is forced to 0.
            viewHolder.nameView.setText(items.get(position).label);
            viewHolder.sumView.setText(items.get(position).symbol);
            viewHolder.sum2View.setText(items.get(position).pattern);
            viewHolder.progressBar.setProgress(0);
            try {

                if (items.get(position).icon != null) {
                    viewHolder.iconView.setImageDrawable(items.get(position).icon);

                    viewHolder.iconView.clearColorFilter();
                    viewHolder.iconView.setColorFilter(null);
                    viewHolder.iconView.setBackgroundTintList(null);
                }

            } catch (Exception ex) {
            }

        } else if (type == 0) {

            viewHolder.nameView.setText(items.get(position).label);
            viewHolder.sumView.setText(items.get(position).symbol);
            viewHolder.sum2View.setText(items.get(position).pattern);
            // index holds a drawable resource id; a failed lookup is swallowed and the previous
            // image stays.
            try { viewHolder.iconView.setImageResource(items.get(position).index);} catch (Exception ignored) {}
            try {
                viewHolder.alertCountView.setText(items.get(position).value);
                viewHolder.alertCountView.setAlpha(items.get(position).ratio);
            } catch (Exception ignored) {}
            // height is the spent percentage that updateItem works out as income / expense * 100.
            viewHolder.progressBar.setProgress(items.get(position).height);
            viewHolder.progressBackBar.setVisibility(View.INVISIBLE);
            // This base tint comes from colorRes and is replaced below by the caption colour when
            // that colour parses.
            viewHolder.progressBar.getProgressDrawable().setTint(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes));
            // An alpha of 60 out of 255 dims the track behind the progress.
            viewHolder.progressBar.getBackground().setAlpha(60);

            // Категории расходов или доходов
            if ((items.get(position).iconRes == 0) || (items.get(position).iconRes == 1)) {
                // Expense and income categories show sumView, clear the date, and draw the icon
                // fully opaque.
                viewHolder.sumView.setVisibility(View.VISIBLE);
                viewHolder.sum3View.setVisibility(View.GONE);
                viewHolder.dateView.setText("");
                viewHolder.iconView.setAlpha(1f);
                // Если расход больше нуля
                if (items.get(position).expense.floatValue() > 0) {
                    try {
                        // caption must be a colour string that Color.parseColor accepts, such as
                        // "#RRGGBB"; a parse failure leaves the previous tint in place.
                        viewHolder.progressBar.getBackground().setTint(Color.parseColor(items.get(position).caption));
                    } catch (Exception ignored) {}
                    // в противном случае
                } else
                    viewHolder.progressBar.getBackground().setTint(ContextCompat.getColor(viewHolder.backView.getContext(), R.color.catGrey));
                // Цвет иконки
                try {
                    // The same caption colour tints both the icon and the progress fill,
                    // overriding the colorRes tint set above.
                    viewHolder.iconView.setColorFilter(Color.parseColor(items.get(position).caption),
                            android.graphics.PorterDuff.Mode.SRC_IN);

                    viewHolder.progressBar.getProgressDrawable().setTint(Color.parseColor(items.get(position).caption));

                } catch (Exception ignored) {}

                // Синий цвет для категорий
                if ((items.get(position).colorRes == R.color.catBlue) || (items.get(position).colorRes == R.color.catIncome))
                    // Если там какое-то значение записано
                    if (items.get(position).expense.floatValue() > 0)
                        // Установим указанный цвет
                        try {
                            // Inside the catBlue/catIncome test, the else belongs to the expense
                            // test, so such rows with no expense get a greyBG fill.
                            viewHolder.progressBar.getProgressDrawable().setTint(Color.parseColor(items.get(position).caption));
                        } catch (Exception ignored) {}
                        // в противном случае серый
                    else
                        viewHolder.progressBar.getProgressDrawable().setTint(ContextCompat.getColor(viewHolder.backView.getContext(),R.color.greyBG));

            } else if (items.get(position).iconRes == 2) {
                // These rows show sum3View and rawDate instead of sumView.
                viewHolder.sumView.setVisibility(View.GONE);
                // iconRes 2 rows always use the swap icon and take every colour from colorRes, not
                // from caption.
                viewHolder.sum3View.setVisibility(View.VISIBLE);
                viewHolder.sum2View.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageDrawable(viewHolder.iconView.getContext().getResources().getDrawable(R.drawable.ic_swap_vert_black_24dp, null));
                viewHolder.sum2View.setText(items.get(position).rawDate);
                viewHolder.progressBackBar.getProgressDrawable().setTint(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes));
                viewHolder.sum3View.setText(items.get(position).symbol);
                viewHolder.iconView.setImageDrawable(viewHolder.iconView.getContext().getResources().getDrawable(R.drawable.ic_swap_vert_black_24dp, null));
                viewHolder.iconView.setColorFilter(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                viewHolder.progressBar.getProgressDrawable().setTint(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes));
                viewHolder.dateView.setText(items.get(position).dateLabel);
                // scale is applied as the icon's alpha.
                viewHolder.iconView.setAlpha(items.get(position).scale);
            }

        } else if (type == 2) {

            // Archive rows put their label into sumView, not nameView.
            viewHolder.sumView.setText(items.get(position).label);

        }  else if (type == 3) {

            viewHolder.nameView.setText(items.get(position).label);
            viewHolder.sumView.setText(items.get(position).symbol);
            // Unknown-goods rows (type 3) and planned rows (type 33) bind the same way: colorRes
            // tints the back bar and the icon.
            viewHolder.progressBackBar.getProgressDrawable().setTint(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes));
            viewHolder.iconView.setColorFilter(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            try {
                viewHolder.alertCountView.setText(items.get(position).value);
                viewHolder.alertCountView.setAlpha(items.get(position).ratio);
            } catch (Exception ignored) {}

        } else if (type == 33) {

            viewHolder.nameView.setText(items.get(position).label);
            viewHolder.sumView.setText(items.get(position).symbol);
            viewHolder.progressBackBar.getProgressDrawable().setTint(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes));
            viewHolder.iconView.setColorFilter(ContextCompat.getColor(viewHolder.backView.getContext(),items.get(position).colorRes),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            try {
                viewHolder.alertCountView.setText(items.get(position).value);
                viewHolder.alertCountView.setAlpha(items.get(position).ratio);
            } catch (Exception ignored) {}
        }

    }

    /**
     * Each view type that getItemViewType returns has its own layout, and unknown types, including
     * 0, fall back to item_category. Every layout is wrapped in a CategoryViewHolder, whose
     * constructor calls setOnClickListener on cat_drag_body, cat_add, it_edit_all and
     * it_edit_all2. A layout missing any of these ids makes that call throw a
     * NullPointerException.
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            // Кнопка плюса
            View view = inflater.inflate(R.layout.item_category_add, parent, false);
            holder = new CategoryViewHolder(view);
        } else if (viewType == 2) {
            // Архив
            View view = inflater.inflate(R.layout.item_category_archieve, parent, false);
            holder = new CategoryViewHolder(view);
        } else if (viewType == 3) {
            // неизвестные товары
            View view = inflater.inflate(R.layout.item_category_unknown, parent, false);
            holder = new CategoryViewHolder(view);
        } else if (viewType == 33) {
            // запланированные платежи
            View view = inflater.inflate(R.layout.item_category_planned, parent, false);
            holder = new CategoryViewHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.item_app_ist, parent, false);
            holder = new CategoryViewHolder(view);
        }else if (viewType == 90) {
            // пустой элемент
            View view = inflater.inflate(R.layout.item_cat_empty, parent, false);
            holder = new CategoryViewHolder(view);
        }else if (viewType == 92) {
            // пустой элемент
            View view = inflater.inflate(R.layout.item_cat_empty2, parent, false);
            holder = new CategoryViewHolder(view);
        } else {
            // Кнопка категории
            View view = inflater.inflate(R.layout.item_category, parent, false);
            holder = new CategoryViewHolder(view);
        }
        return holder;
    }

    public final void deleteItem(int position) {
        // syncToDatabase mode 1 reads the entry's id before it removes the entry, so the list
        // still holds it when the database row is deleted.
        notifyItemRemoved(position);
        syncToDatabase(1, position);
    }

    public final void removeItem(int position) {
        // The fixed value -1985 becomes this entry's cat_order. saveOrder has to run before the
        // removal, or the new value would never be written.
        items.get(position).width = -1985;
        saveOrder(items);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public final void updateItem(int id, String label, BigDecimal sum) {
        // i stays -10 when no entry has the id, and the i >= 0 test then skips the update. The
        // loop does not break, so if ids repeat, the last match wins.
        int i = -10;
        int columnOrder = 0;

        for (columnOrder = 0; columnOrder < items.size(); columnOrder++)
            if (items.get(columnOrder).id == id) {
                i = columnOrder;

            }

        if (i >= 0) {

            items.get(i).symbol = label;
            items.get(i).income = sum;
            // When expense is zero or below, height and colorRes keep their old values, which also
            // keeps the division from dividing by zero.
            if (items.get(i).expense.compareTo(BigDecimal.ZERO) > 0) {

                // The ratio is cut to an int, for example income 30 and expense 50 give 60.0 and a
                // height of 60.
                double index = items.get(i).income.doubleValue() / items.get(i).expense.doubleValue() * 100;
                items.get(i).height = (int) index;


                if ((items.get(i).expense.compareTo(BigDecimal.ZERO) > 0) && (items.get(i).iconRes != 2)) {

                    // For expense rows (iconRes 0) the ratio picks the colour: above 65 is red,
                    // above 40 up to 65 is orange, and 40 or less is green. For example 30/50 = 60
                    // is orange and 80/100 = 80 is red.
                    if ((items.get(i).iconRes == 0) && (index > 40) && (index <= 65))
                        items.get(i).colorRes = R.color.catOrange;
                    else if ((items.get(i).iconRes == 0) && (index > 65))
                        items.get(i).colorRes = R.color.catRed;
                    else if ((items.get(i).iconRes == 0))
                        items.get(i).colorRes = R.color.catGreen;
                } else if ((items.get(i).iconRes == 0) && (items.get(i).expense.compareTo(BigDecimal.ZERO) == 0))
                    items.get(i).colorRes = R.color.catBlue;

                // Income rows always get catIncome whatever the ratio, as long as expense is above
                // zero.
                if (items.get(i).iconRes == 1)
                    items.get(i).colorRes = R.color.catIncome;
            }
        }

        this.notifyItemChanged(i);
    }

    // Listeners
    public interface OnItemClickListener {
        /**
         * CategoryViewHolder.onClick passes the clicked view, the entry id, the adapter position,
         * the entry label and the entry iconRes, in that order.
         */
        void onItemClick(View v, int id, int position, String itemView, int i);

    }

    public interface OnItemLongClickListener {
        /**
         * CategoryViewHolder.onLongClick passes the entry's iconRes in the id argument.
         */
        boolean onLongClick2(View v, int id, int position);
    }

    public interface OnItemTouchListener {
        /**
         * Only called for entries with iconRes >= 0, so special rows never reach it; its return
         * value becomes onTouch's result.
         */
        boolean onDragTouch(View view, MotionEvent event, int position, int istype);
    }

    public final void moveItem(int fromPos, int toPos) {

        // The moved entry first takes the width of the entry at toPos.
        items.get(fromPos).width = items.get(toPos).width;

        // Adjacent swaps carry the moved entry step by step to toPos. After each swap the
        // neighbour now at index i gets its width raised by 1 when moving down the list, or
        // lowered by 1 when moving up.
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(items, i, i + 1);
                items.get(i).width = items.get(i).width + 1;

            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(items, i, i - 1);
                items.get(i).width = items.get(i).width - 1;

            }
        }

        notifyItemMoved(fromPos, toPos);
        // Mode 0 writes the new widths of all entries from index 1 onward.
        syncToDatabase(0, 0);
    }

    public final void syncToDatabase(int mode, int position) {

        db.getWritableDatabase();
        // Modes 0 and 2 write each entry's width as cat_order, starting at index 1, so the entry
        // at index 0 is never written here.
        if ((mode == 0) || (mode == 2))
            for (int i = 1; i < items.size(); i++) {
                ContentValues revalues = new ContentValues();
                revalues.put("cat_order", items.get(i).width);
                db.updateRow(revalues, items.get(i).id, "tab_categories");
            }

        // Mode 1 deletes the database row of the entry at position and then removes that entry
        // from the list; any other mode writes nothing.
        if (mode == 1) {
            db.deleteRow(items.get(position).id, "tab_categories");
            this.items.remove(position);
        }
    }

    public final void saveOrder(List<CalendarUtils.Entry> items2) {

        // Unlike syncToDatabase, this covers every entry of the given list, index 0 included, with
        // one updateRow call per entry.
        for (int i = 0; i < items2.size(); i++) {

            ContentValues revalues = new ContentValues();
            revalues.put("cat_order", items2.get(i).width);
            db.updateRow(revalues, items2.get(i).id, "tab_categories");
        }

    }

    public final void setEditMode(boolean enabled) {
        editMode = enabled;
        // A full rebind is needed because every visible row's delete button depends on the flag.
        notifyDataSetChanged();
    }

    // Количество элементов
    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final CalendarUtils.Entry getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from List.get.
        return items.get(position);
    }

    /**
     * One holder class serves every layout. Fields whose ids the inflated layout lacks stay null,
     * so each bind branch can only use the views present in that view type's layout.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public TextView nameView, sumView, sum2View, sum3View, alertCountView, dateView;
        public ImageView backView, iconView;
        public ProgressBar progressBar, progressBackBar;
        public ConstraintLayout dragBody;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.it_cat_name);
            sumView = itemView.findViewById(R.id.it_sum);
            sum2View = itemView.findViewById(R.id.it_sum2);
            sum3View = itemView.findViewById(R.id.it_sum3);
            alertCountView = itemView.findViewById(R.id.it_img_alert_cnt);
            backView = itemView.findViewById(R.id.it_img_back);
            iconView = itemView.findViewById(R.id.it_img_icon);
            progressBar = itemView.findViewById(R.id.it_progress);
            progressBackBar = itemView.findViewById(R.id.it_progressBack);
            dragBody = itemView.findViewById(R.id.cat_drag_body);

            LinearLayout delete_but = itemView.findViewById(R.id.l1);
            LinearLayout edit_but = itemView.findViewById(R.id.l2);

            dateView = itemView.findViewById(R.id.it_date_text);

            // All four controls share onClick, which passes the pressed view on so the listener
            // can tell them apart.
            itemView.findViewById(R.id.cat_drag_body).setOnClickListener(this);
            itemView.findViewById(R.id.cat_add).setOnClickListener(this);
            itemView.findViewById(R.id.it_edit_all).setOnClickListener(this);
            itemView.findViewById(R.id.it_edit_all2).setOnClickListener(this);

            // Long press and touch are only wired to the drag body.
            itemView.findViewById(R.id.cat_drag_body).setOnLongClickListener(this);
            itemView.findViewById(R.id.cat_drag_body).setOnTouchListener(this);

        }

        @Override
        public final void onClick(View v) {
            // NO_POSITION means the holder is not bound to any row, for example during a layout
            // change, so the click is dropped.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, items.get(getAdapterPosition()).id, getAdapterPosition(), items.get(getAdapterPosition()).label, items.get(getAdapterPosition()).iconRes);
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            // The listener's result tells the framework whether the long press was consumed;
            // without a listener it returns false.
            if (itemLongClickListener != null)
                return itemLongClickListener.onLongClick2(v, items.get(getAdapterPosition()).iconRes, getAdapterPosition());
            return false;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {

            // Touches are forwarded only for entries with iconRes >= 0, so special rows cannot
            // start a drag.
            if ((itemTouchListener != null) && getAdapterPosition() != RecyclerView.NO_POSITION && (items.get(getAdapterPosition()).iconRes >= 0))

                return itemTouchListener.onDragTouch(v, event, getAdapterPosition(), items.get(getAdapterPosition()).iconRes);
            else return false;
        }
    }
}
