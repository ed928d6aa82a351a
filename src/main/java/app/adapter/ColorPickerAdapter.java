/*
 * Shows each ResultStore palette entry as a colour swatch with a check mark. The entry's count is
 * used as the colour int for the swatch tint, and its limit as the check mark's View visibility.
 * Row clicks go to an OptionClickListener in mode 0, which rewrites limit and enabled on the
 * palette entries, reports the pick to the listener field and rebinds the list. selectedIndex
 * decides whether picking is allowed at all.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.R;

import app.budget.ResultStore;

import java.util.List;

public final class ColorPickerAdapter extends RecyclerView.Adapter {

    /**
     * Only 0 allows picking a colour; any other value makes a click open the shop screen instead.
     */
    public int selectedIndex;
    public final LayoutInflater inflater;
    public OnColorSelectedListener listener;
    public ResultStore palette;

    public ColorPickerAdapter(Context context, ResultStore palette, int selected) {
        this.inflater = LayoutInflater.from(context);
        this.palette = palette;
        this.selectedIndex = selected;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ColorViewHolder viewHolder = (ColorViewHolder) holder;

        // Цвет иконки
        viewHolder.colorIcon.getDrawable().mutate().setTint(palette.items.get(position).count);
        // Видимость отметки выбранного цвета
        viewHolder.selectedIcon.setVisibility(palette.items.get(position).limit);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = inflater.inflate(R.layout.item_color_picker, parent, false);
        holder = new ColorViewHolder(view);
        return holder;
    }

    @Override
    public final int getItemCount() {
        return palette.items.size();
    }

    // Listeners
    public interface OnColorSelectedListener {
        void onColorSelected(View v, int pos, List<ResultStore.Options> items);
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView colorIcon;
        public ImageView selectedIcon;
        // Ссылка на адаптер для обработчика клика
        final ColorPickerAdapter adapter = ColorPickerAdapter.this;

        public ColorViewHolder(View itemView) {
            super(itemView);
            // Канвас и иконка
            colorIcon = itemView.findViewById(R.id.it_img_back);
            selectedIcon = itemView.findViewById(R.id.it_img_sel);
            // Item clicks go to OptionClickListener mode 0, with this holder as target and the row
            // view as extra.
            itemView.setOnClickListener(new OptionClickListener(this, itemView, 0));
        }

        // Клик
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onColorSelected(v, getAdapterPosition(), palette.items);
            }
        }
    }
}
