/*
 * Handles clicks for two different uses, chosen by mode. Mode 0 takes a ColorViewHolder and its
 * row view: when the adapter's selectedIndex is 0 it marks the clicked colour as the only selected
 * one, tells the adapter's listener and rebinds; otherwise it opens ShopActivity with trCount -1.
 * Any other mode takes a Context and a Dialog, opens the store page for the app's own package and
 * closes the dialog. Passing objects of other types to either mode throws ClassCastException.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualero.wimm.premium.ShopActivity;

public final class OptionClickListener implements View.OnClickListener  {

    public final Object target;
    public final Object extra;
    /**
     * Fixed at construction; 0 selects the colour-picker behaviour and every other value selects
     * the store link.
     */
    public final int mode;


    @Override
    public final void onClick(View v) {

        switch (mode)  {
            case 0: {

            ColorPickerAdapter.ColorViewHolder vh = (ColorPickerAdapter.ColorViewHolder) target;
            View itemView = (View) extra;
            // Делаем только выбранный цвет
            if ((vh.adapter.selectedIndex == 0)) {
                // Цикл по всем цветам
                int picked = -1;
                for (int i = 0; i < vh.adapter.palette.items.size(); i++) {
                    // Every other entry is hidden and disabled, and only the clicked one becomes
                    // visible and enabled. If getAdapterPosition returns NO_POSITION (-1), nothing
                    // matches, so every entry is hidden and picked stays -1.
                    if (i != vh.getAdapterPosition()) {
                        vh.adapter.palette.items.get(i).enabled = false;
                        vh.adapter.palette.items.get(i).limit = 8;

                    } else {
                        vh.adapter.palette.items.get(i).limit = 0;
                        vh.adapter.palette.items.get(vh.getAdapterPosition()).enabled = true;
                        picked = i;
                    }
                }
                // Уведомляем слушателя о выборе
                if (vh.adapter.listener != null && picked >= 0) {
                    // The listener is only told about a real pick, so it is skipped when picked is
                    // -1.
                    vh.adapter.listener.onColorSelected(v, picked, vh.adapter.palette.items);
                }
                // Обновляем список
                vh.adapter.notifyDataSetChanged();
                // Открываем магазин
            } else

                    {
                Intent intent = new Intent(itemView.getContext(), ShopActivity.class);
                intent.putExtra("trCount", -1);
                itemView.getContext().startActivity(intent);
            }
            break;
        } default: {
                Context itemView = (Context) target;
                Dialog dialog2 = (Dialog)extra;
                final String appPackageName = itemView.getPackageName();
                itemView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                // The dialog is closed only after startActivity returns.
                dialog2.dismiss();
            }
        }
    }
    /**
     * t1 becomes target and t2 becomes extra, and their types must match what the chosen code
     * expects in onClick.
     */
    public OptionClickListener(Object t1, Object t2, int code) {
        mode = code;
        target = t1;
        extra = t2;

    }
}
