package callbacks;

import android.view.View;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddCategoryActivity;

import app.adapter.ColorPickerAdapter;
import app.budget.ResultStore;

import java.util.List;

/**
 * Colour picker listener of the account form (AddAccountActivity) and the category form
 * (AddCategoryActivity): the picked colour becomes the form's colorHex and tints its FAB.
 */
public final class ColorSelectListener implements ColorPickerAdapter.OnColorSelectedListener {
    public final Object activity;

    public ColorSelectListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorSelected(View v, int pos, List<ResultStore.Options> items) {
        // count holds the ARGB colour; colorHex keeps it as "#RRGGBB" without the alpha byte.
        int color = items.get(pos).count;
        String colorHex = String.format("#%06X", 0xFFFFFF & color);
        if (activity instanceof AddAccountActivity) {
            AddAccountActivity a = (AddAccountActivity) activity;
            a.colorHex = colorHex;
            a.fab.setColorFilter(color);
        } else {
            AddCategoryActivity a = (AddCategoryActivity) activity;
            a.colorHex = colorHex;
            a.fab.setColorFilter(color);
        }
    }
}
