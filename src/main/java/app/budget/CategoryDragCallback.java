/*
 * Lets the user drop one row of a RecyclerView onto another to open a transaction screen, or
 * reorder accounts while locked. During a drag, onChildDraw finds the row under the dragged row's
 * center, records fromPosition and toPosition, and tints that row. On release, onSelectedChanged
 * opens TransactionActivity with both rows' data. When locked is set, that highlight and launch
 * are skipped and onMove reorders through AccountAdapter.moveAccount. Positions index data.groups,
 * so that list must follow the adapter's order.
 */
package app.budget;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.TransactionActivity;

import app.adapter.AccountAdapter;
import androidx.core.content.ContextCompat;

public final class CategoryDragCallback extends ItemTouchHelper.SimpleCallback {

    public final RecyclerView recyclerView;
    public CalendarUtils data = new CalendarUtils();
    public AccountsTargetsActivity activity;
    public int fromPosition = -1, toPosition = -1;
    public View draggedView = null;
    public boolean locked = false;

    public CategoryDragCallback(RecyclerView recyclerView,
                                AccountsTargetsActivity activity,
                                CalendarUtils data) {
        // Drag flags cover all four directions. Swipe flags are 0, so swiping is off and onSwiped
        // stays empty.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        this.recyclerView = recyclerView;
        this.activity = activity;
        // Takes the reference to the caller's groups list, not a copy, so later changes to that
        // list show up here.
        this.data.groups = data.groups;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 2: drag state
        if (actionState == 2) {
            // Each frame first clears the previous target's highlight and then searches again, so
            // at most one row stays tinted.
            if (isCurrentlyActive && !locked) {
                if (draggedView != null) {
                    draggedView.setBackgroundResource(0);
                    try {
                        draggedView.findViewById(R.id.cat_drag_body).setAlpha(1.0f);
                    } catch (Exception er) {}
                    draggedView = null;
                }
                // eov and eoh are the dragged row's center. Example: top 100, height 80, dY 50
                // gives eov = 100 + 50 + 40 = 190. height / 2 is integer division.
                float eov = (float) viewHolder.itemView.getTop() + dY + viewHolder.itemView.getHeight() / 2;
                float eoh = (float) viewHolder.itemView.getLeft() + dX + viewHolder.itemView.getWidth() / 2;
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                    int position = -1;
                    if (vh != null) {
                        position = vh.getAdapterPosition();
                    }
                    // Skips the dragged row itself, children with no adapter position (-1), and
                    // groups whose rowIndex is negative.
                    if (!child.equals(viewHolder.itemView) && position >= 0 && data.groups.get(position).rowIndex >= 0 &&
                            data.groups.get(position).rowIndex != -976) {
                        // The center must lie strictly inside the child's bounds; the first child
                        // that matches wins.
                        if (child.getLeft() < eoh && eoh < child.getRight() &&
                                child.getTop() < eov && eov < child.getBottom()) {
                            // These values stay set after the center leaves the target, but
                            // onSelectedChanged reads them only while draggedView is non-null.
                            fromPosition = viewHolder.getAdapterPosition();
                            toPosition = position;
                            draggedView = child;
                            child.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(),
                                                             R.color.colorOther1));
                            try {
                                draggedView.findViewById(R.id.cat_drag_body).setAlpha(0.5f);
                            } catch (Exception er) {}
                            break;
                        }
                    }
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // These locals shadow the fields of the same name, so onMove never changes the drop target
        // recorded in onChildDraw.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        try {
            AccountAdapter adapter = (AccountAdapter) recyclerView.getAdapter();
            // Reorders only between rows with the same non-negative rowIndex, and only when
            // locked. Any exception, such as a bad position or another adapter type, is swallowed,
            // and true is still returned to ItemTouchHelper.
            if (adapter.accounts.get(toPosition).rowIndex >= 0 &&
                    adapter.accounts.get(toPosition).rowIndex == adapter.accounts.get(fromPosition).rowIndex) {
                if (locked) {
                    adapter.moveAccount(fromPosition, toPosition);
                }
            }
        } catch (Exception er) {
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2: drag state, 0: idle state
        if (actionState == 2) {
            // At the start of a new drag, any highlight left over from the previous drag is
            // cleared.
            if (draggedView != null) {
                draggedView.setBackgroundResource(0);
                try {
                    draggedView.findViewById(R.id.cat_drag_body).setAlpha(1.0f);
                } catch (Exception er) {}
                draggedView = null;
            }
        } else if (actionState == 0) {
            // On release over a target while unlocked, the dragged group supplies catName, catId
            // and sum, and the target supplies accName, acid, acsum and accCur (from its count).
            // The result comes back to the activity under request code 245. draggedView is not
            // reset here, so its tint stays until the next drag starts.
            if (draggedView != null && !locked) {
                draggedView.setBackgroundColor(ContextCompat.getColor(recyclerView.getContext(),
                        R.color.colorOther12));
                Intent intent = new Intent(activity, TransactionActivity.class);
                intent.putExtra("catName", data.groups.get(fromPosition).name);
                intent.putExtra("accName", data.groups.get(toPosition).name);
                intent.putExtra("acid", data.groups.get(toPosition).id);
                intent.putExtra("catId", data.groups.get(fromPosition).id);
                intent.putExtra("type", 7);
                intent.putExtra("sum", data.groups.get(fromPosition).budget.toString());
                intent.putExtra("acsum", data.groups.get(toPosition).budget.toString());
                intent.putExtra("accCur", data.groups.get(toPosition).count);
                activity.startActivityForResult(intent, 245);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
