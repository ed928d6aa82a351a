package com.qualero.wimm.main;

import app.adapter.CategoryAdapter;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;
import base.BaseActivity;
import com.qualero.wimm.R;
import com.stepstone.apprating.listener.RatingDialogListener;

// Drag-and-drop handling of the main screen: the drag shadow builder, and the touch callback
// that starts a drag on a list item or hands the item to the matching touch helper.
public class MainActivity extends BaseActivity implements CategoryAdapter.OnItemClickListener,
        CategoryAdapter.OnItemLongClickListener,
        CategoryAdapter.OnItemTouchListener, RatingDialogListener {
    public View draggedView = null;
    public View highlightedView = null;
    public View dragLastView = null;
    public boolean editAllMode = false;
    public boolean dataChanged = false;

    public boolean busy = false;

    // Sum of the touch coordinates at ACTION_DOWN, used to detect movement
    public int requestCode = -91234;
    public ItemTouchHelper expenseTouchHelper;
    public ItemTouchHelper centerAdapter;
    public ItemTouchHelper debtTouchHelper;

    public RecyclerView expenseRecycler, incomeList, debtRecycler;
    public PopupMenu popupMenu;
    public ViewPager viewPager;

    @Override
    public final boolean onDragTouch(View v, MotionEvent event, int position, int type) {
        // Multi-finger gestures never start a drag.
        if (event.getPointerCount() > 1) return false;
        if (busy) return false;
        if (viewPager.getAdapter() == null) {
            Toast.makeText(MainActivity.this, getString(R.string.str_main_addatleast), Toast.LENGTH_LONG).show();
            return false;
        }
        // Same message as a missing adapter when getCount() is below 2.
        if (viewPager.getAdapter().getCount() < 2) {
            Toast.makeText(MainActivity.this, R.string.str_main_addatleast, Toast.LENGTH_LONG).show();
            return false;
        }
        if (viewPager.getCurrentItem() < 1) viewPager.setCurrentItem(1);
        debtRecycler.stopScroll();
        expenseRecycler.stopScroll();
        incomeList.stopScroll();
        int action = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                action = 3;
                break;
            case MotionEvent.ACTION_UP:
                action = 1;
                break;
            case MotionEvent.ACTION_CANCEL:
                action = 2;
                break;
        }

        // Action codes were remapped above; move and cancel share this last branch, so only down
        // and up are told apart.
        if (action == MotionEvent.ACTION_DOWN && !editAllMode) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            this.requestCode = x + y;
            if (highlightedView != null)
                highlightedView.setAlpha(1.0f);
            // Dims the pressed row to half opacity after restoring the previous one.
            highlightedView = (View) v.getParent();
            highlightedView.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP) {
            if (highlightedView != null)
                highlightedView.setAlpha(1.0f);
            ((View) v.getParent()).setAlpha(1.0f);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE) {
            debtRecycler.stopScroll();
            expenseRecycler.stopScroll();
            incomeList.stopScroll();
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }

            // Drag starts once the coordinate sum moves more than 5 from the down sum: down at
            // (100, 200) gives 300, move to (103, 204) gives 307, so 7 starts a drag.
            int mReqCode = (int) (event.getX() + event.getY());
            if (editAllMode || dataChanged) {
                // Type 0, 1 and 2 pick the expense, income and debt list with its helper; other
                // types do nothing, and any exception is dropped.
                if (editAllMode && type >= 0) {
                    try {
                        switch (type) {
                            case 0:
                                expenseTouchHelper.startDrag(expenseRecycler.findViewHolderForAdapterPosition(position));
                                break;
                            case 1:
                                centerAdapter.startDrag(incomeList.findViewHolderForAdapterPosition(position));
                                break;
                            case 2:
                                debtTouchHelper.startDrag(debtRecycler.findViewHolderForAdapterPosition(position));
                                break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (Math.abs(requestCode - mReqCode) > 5) {
                String ix = String.valueOf(position);
                // The item position travels as both label and text of the clip.
                ClipData data = ClipData.newPlainText(ix, ix);
                DragShadow shadow = new DragShadow(v);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    v.startDragAndDrop(data, shadow, v, 0);
                else
                    v.startDrag(data, shadow, v, 0);

                ((View) v.getParent()).setAlpha(1.0f);
                highlightedView.setAlpha(1.0f);

                // Keeps the dragged view and its row for later drag events.
                draggedView = v;
                dragLastView = (View) v.getParent();

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Below API 26 no vibration happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.EFFECT_TICK));
                }
            }
        }

        debtRecycler.stopScroll();
        expenseRecycler.stopScroll();
        incomeList.stopScroll();
        // Always false, so the event is never consumed here.
        return false;
    }

    public static final class DragShadow extends View.DragShadowBuilder {
        public int shadowWidth;
        public int shadowHeight;

        public DragShadow(View view) {
            super(view);
            new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public final void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            shadowWidth = (int) (getView().getWidth() * 1f);
            shadowHeight = (int) (getView().getHeight() * 1f);
            outShadowSize.set(shadowWidth, shadowHeight);
            // The touch point lies below the shadow, so the shadow shows above the finger: 280x80
            // gives (200, 90).
            outShadowTouchPoint.set((int) (shadowWidth / 1.4), shadowHeight + (shadowHeight / 8));
        }
    }
}
