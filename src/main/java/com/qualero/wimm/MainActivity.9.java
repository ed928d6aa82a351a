/*
 * Handles clicks and touches on category rows in three lists (expense, income and debt) on the
 * main screen, each backed by a CatListRecyclerAdapter. onItemClick turns a click into an action
 * from the view tag and a type code: edit, delete or hide a category, leave edit mode, or open the
 * history, add-category or archive screen with startActivityForResult. onItemTouch dims a pressed
 * row. When the finger moves, it starts a system drag with a custom shadow outside edit mode, or
 * an ItemTouchHelper reorder inside edit mode. Both methods share several flags. isActivityRunning
 * blocks further launches and touch handling. isTraining blocks actions and shows a toast.
 * EditMode decides which path runs. mPressedView and mDragView record which rows were dimmed so
 * they can be restored.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.utils.DataAndUtils;
import com.qualero.wimm.utils.serviceParsedAlerts;

public class MainActivity extends AppCompatActivity
        implements CatListRecyclerAdapter.ItemClickListener, CatListRecyclerAdapter.ItemLongClickListener, CatListRecyclerAdapter.ItemTouchListener
{
    /**
     * Container of the edit-all icon; its image is reset to the plain edit icon when edit mode is
     * left.
     */
    private LinearLayout btalledit;
    private RecyclerView debtRecycler;
    private RecyclerView exRecycler;
    private RecyclerView inRecycler;
    private ViewPager mAccountViewPager;
    /**
     * Adapters whose mData lists are indexed by the position passed to the listener methods; type
     * 0, 1 and 2 select expense, income and debt respectively.
     */
    private CatListRecyclerAdapter mDebtAdapter;
    private CatListRecyclerAdapter mExAdapter;
    private CatListRecyclerAdapter mInAdapter;
    /**
     * Dismissed and cleared on every move or cancel event, so no popup stays open during a drag.
     */
    PopupMenu popDebt;

    /**
     * Set when a system drag starts; onItemClick restores its alpha and its parent's alpha.
     */
    private View mDragView = null;
    /**
     * Row parent dimmed to half alpha on touch down; restored on touch up, on any click and before
     * another row is dimmed.
     */
    private View mPressedView = null;
    private View mDragViewParent = null;
    /**
     * While true, clicks other than type -2 are ignored and touch movement reorders rows instead
     * of starting a system drag.
     */
    private boolean EditMode = false;
    /**
     * Set just before the history screen opens; once true, touch movement outside edit mode no
     * longer starts a system drag, and this code never clears it.
     */
    private boolean isDragStopped = false;
    private boolean isTraining = false;
    /**
     * Set after each startActivityForResult here and never cleared in this code; while true, no
     * further screen is launched and onItemTouch returns at once.
     */
    private boolean isActivityRunning = false;

    /**
     * Uptime of the last accepted click, used for the one-second debounce.
     */
    long timeclick = 0L;

    /**
     * Drag shadow the same size as the row, with the touch point placed so the shadow is drawn up
     * and to the left of the finger.
     */
    private class MyDragShadow extends View.DragShadowBuilder {

        Paint paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        int shadowWidth;
        int shadowHeight;

        public MyDragShadow(View v) {
            super(v);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {

            // Multiplying by 1.f keeps the full size. For a 300x80 row the shadow is 300x80 and
            // the touch point is (214, 90): 300/1.4 = 214.28 truncates to 214, and 80 + 80/8 = 90.
            // That puts the finger below the shadow's bottom edge.
            shadowWidth = (int)(getView().getWidth() * 1.f);
            shadowHeight = (int)(getView().getHeight() * 1.f);
            size.set(shadowWidth, shadowHeight);
            touch.set((int)(shadowWidth / 1.4), shadowHeight + shadowHeight / 8);
        }

    }

    @Override
    public void onDestroy(){
        // DataAndUtils.pauseYa runs before super.onDestroy, while the activity is still a valid
        // context.
        DataAndUtils.pauseYa(this);

        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int id, int position, String Name, int type) {
        // A click ends the press, so the dimmed row is restored even if the click is later
        // rejected by the debounce.
        if(mPressedView != null)
        {
            mPressedView.setAlpha(1.f);
        }

        ((View) view.getParent()).setAlpha(1.f);

        long timesec = SystemClock.uptimeMillis();

        // uptimeMillis is not affected by wall-clock changes. For a click at 5000 then one at
        // 5800, the gap of 800 is under 1000 and the second click is dropped. A rejected click
        // does not update timeclick, so a click at 6100 is accepted.
        if(timesec - this.timeclick < 1000L){ return; }

        this.timeclick = timesec;

        // Any exception while restoring the dragged row is ignored so the click continues.
        try {
            if(this.mDragView != null) {
                this.mDragView.setAlpha(1.f);
                ((View) this.mDragView.getParent()).setAlpha(1f);
            }
        }catch (Exception ex){

        }

        // Tagged views are the edit and delete buttons on a row. They are handled before the
        // EditMode check, so they work while editing.
        if(view.getTag() != null){
            if(this.isTraining){
                Toast.makeText(this, getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
                return;
            }

            if(view.getTag().toString().equals("it_cat_change_tag")){
                // The request code follows the list type (245, 345, 445). catCur is only added for
                // the expense and income lists.
                Intent i = new Intent(this, AddCatActivity.class);
                i.putExtra("type", type);
                if(type == 0){
                    i.putExtra("catCur", this.mExAdapter.mData.get(position).valute);
                }else if(type == 1){
                    i.putExtra("catCur", this.mInAdapter.mData.get(position).valute);
                }
                i.putExtra("change_id", id);//айди изменения
                if(type == 0) {
                if(!this.isActivityRunning) { startActivityForResult(i, 245); this.isActivityRunning = true; }
                }else if(type == 1){
                if(!this.isActivityRunning){ startActivityForResult(i, 345); this.isActivityRunning = true; }
                }else if(type == 2){
                if(!this.isActivityRunning){ startActivityForResult(i, 445); this.isActivityRunning = true; }
                }

                return;
            }else if(view.getTag().toString().equals("it_cat_delete_tag")){
            // type and position come from the click and are read later when a button is pressed.
            // Delete removes the row, hide hides it, and either then refreshes that list; neutral
            // only closes the dialog.
            DialogInterface.OnClickListener onremove = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            if(type == 0) {
                                mExAdapter.deletedData(position);
                                RefreshCats(exRecycler, mExAdapter, 0);
                            }else if(type == 1) {
                                mInAdapter.deletedData(position);
                                RefreshCats(inRecycler, mInAdapter, 1);
                            }else if(type == 2) {
                                mDebtAdapter.deletedData(position);
                                RefreshCats(debtRecycler, mDebtAdapter, 2);
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            if(type == 0) {
                                mExAdapter.hideItem(position);
                                RefreshCats(exRecycler, mExAdapter, 0);
                            }else if(type == 1) {
                                mInAdapter.hideItem(position);
                                RefreshCats(inRecycler, mInAdapter, 1);
                            }else if(type == 2) {
                                mDebtAdapter.hideItem(position);
                                RefreshCats(debtRecycler, mDebtAdapter, 2);
                            }
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage(R.string.str_main_deleteor)
                    .setPositiveButton(getString(R.string.delete_under), onremove)
                    .setNegativeButton(getString(R.string.str_hide), onremove)
                    .setNeutralButton(getString(R.string.str_all_cancel), onremove)
                    .show();

            // The dialog is asynchronous; the method returns at once and the listener does the
            // work.
            return;
            }
        }

        // While training, untagged clicks only show a toast: real rows (type >= 0) get one message
        // and special controls another.
        if(this.isTraining){
            if(type >= 0) {
                Toast.makeText(this, R.string.str_main_lrn1, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, getString(R.string.str_finish_train), Toast.LENGTH_SHORT).show();
            }

            return;
        }

        if(this.EditMode && type != -2) return;

        // Leaving edit mode resets all three adapters. Execution then continues to the type -2
        // branch below, which also opens the archive screen.
        if(type == -2){//выходим из редактирования
            this.EditMode = false;

            this.mExAdapter.setEditMode(false);
            this.mInAdapter.setEditMode(false);
            this.mDebtAdapter.setEditMode(false);


            // Any failure finding or setting the icon is ignored.
            try {
                ((ImageView) this.btalledit.findViewById(R.id.tb_edit_all_main_img)).setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_black_24dp, null));
            }catch(Exception ex){}
        }

        // An ordinary row: history is opened with the category id and name, plus typecat and the
        // sum string read from that list's adapter at the clicked position.
        if(type >= 0) {

            Intent i = new Intent(this, HistoryActivity.class);
            i.putExtra("catId", id);
            i.putExtra("catName", Name);
            if(type == 0){
                i.putExtra("typecat", this.mExAdapter.mData.get(position).type);
            }else if(type == 1){
                i.putExtra("typecat", this.mInAdapter.mData.get(position).type);
            }else if(type == 2){
                i.putExtra("typecat", this.mDebtAdapter.mData.get(position).type);
            }

            if(type == 0){
                i.putExtra("catSum", this.mExAdapter.mData.get(position).sum.toString());
            }else if(type == 1){
                i.putExtra("catSum", this.mInAdapter.mData.get(position).sum.toString());
            }else if(type == 2){
                i.putExtra("catSum", this.mDebtAdapter.mData.get(position).sum.toString());
            }

            if(!this.isTraining) {
                if(!this.isActivityRunning) {
                    // isDragStopped is set first, so no system drag can start while the history
                    // screen is open. For expense rows, that category's parsed alerts are removed
                    // and its badge alpha is set to 0, and the row is rebound to show the change.
                    this.isDragStopped = true;
                    if(type == 0) {
                        serviceParsedAlerts.removeFromList(this.mExAdapter.mData.get(position).id, this);
                        this.mExAdapter.mData.get(position).alertcountalpha = 0f;
                        this.mExAdapter.notifyItemChanged(position);
                    }
                    startActivityForResult(i, 245);
                    this.isActivityRunning = true;
                }
            }else{
                Toast.makeText(this, getString(R.string.str_finish_train), Toast.LENGTH_SHORT).show();
            }
        }else if(type == -3){//добавление новой категории
            Intent i = new Intent(this, AddCatActivity.class);
            i.putExtra("type", id);
            if(id == 0){
                if(!this.isActivityRunning) {
                    startActivityForResult(i, 245);
                    this.isActivityRunning = true;
                }
            }else if(id == 1){
                if(!this.isActivityRunning) {
                    startActivityForResult(i, 345);
                    this.isActivityRunning = true;
                }
            }else if(id == 2){
                if(!this.isActivityRunning) {
                    startActivityForResult(i, 445);
                    this.isActivityRunning = true;
                }
            }

        }else if(type == -2){
            // Opens the archive for the list type in id, always with request code 245.
            Intent i = new Intent(this, ArchievesActivity.class);
            i.putExtra("type", id);

            if(!this.isActivityRunning) {
                startActivityForResult(i, 245);
                this.isActivityRunning = true;
            }
        }else if(type == -5) {//с алерта перенаправляем на историю расходов
            Intent i = new Intent(this, HistoryActivity.class);
            i.putExtra("catId", id);
            i.putExtra("catName", "Неизвестно");
            i.putExtra("typecat", 0);

            if(id == -990345){
                i.putExtra("catSum", this.mExAdapter.mData.get(position).sum.toString());
            }else if(id == -990347){
                i.putExtra("catSum", this.mInAdapter.mData.get(position).sum.toString());
            }

            if(!this.isTraining) {
                if(!this.isActivityRunning) {
                    if(id == -990345) {
                        serviceParsedAlerts.removeFromList(this.mExAdapter.mData.get(position).id, this);
                        this.mExAdapter.mData.get(position).alertcountalpha = 0f;
                        this.mExAdapter.notifyItemChanged(position);
                    }
                    startActivityForResult(i, 245);
                    this.isActivityRunning = true;
                }
            }else{
                Toast.makeText(this, getString(R.string.str_finish_train), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * One helper per list, used only to reorder rows in edit mode.
     */
    private ItemTouchHelper mItemTouchHelper, mItemTouchHelper2, mItemTouchHelper3;

    /**
     * Sum of x and y at the last touch down, compared with later moves to detect motion.
     */
    int oldDragxy = -91234;

    /**
     * Always returns false, so the row view's own touch handling still runs. The early checks run
     * in order: multi-touch, an open screen, then a pager with at least two pages.
     */
    @Override
    public boolean onItemTouch(View view, MotionEvent motionEvent, int id, int position, String Name, int type) {//режим перетаскивания элементов
        if(motionEvent.getPointerCount() > 1) return  false;//если нажатий больше чем 1 - выходим

        if(this.isActivityRunning) return false;

        if(this.mAccountViewPager.getAdapter() == null){
            Toast.makeText(this, getString(R.string.str_main_addatleast), Toast.LENGTH_LONG).show();
            return false;
        }

        if(this.mAccountViewPager.getAdapter().getCount() < 2){
            Toast.makeText(this, R.string.str_main_addatleast, Toast.LENGTH_LONG).show();
            return false;
        }

        // If the first page is showing, the pager moves to page 1 before the drag proceeds.
        if(this.mAccountViewPager.getCurrentItem() < 1){//если страница со счетами отображатется - убираем её
            this.mAccountViewPager.setCurrentItem(1);
        }


        // Scrolling is stopped on all three lists so a fling does not move rows under the finger.
        this.debtRecycler.stopScroll();
        this.exRecycler.stopScroll();
        this.inRecycler.stopScroll();

        int mask; final int ACTION_D = 0; final int ACTION_U = 1; final int ACTION_M = 2; final int ACTION_C = 3; final int ACTION_NOT_AP = -1;

        // getAction is not masked, so pointer actions carrying index bits fall to ACTION_NOT_AP
        // and only reach the final stopScroll calls.
        mask = motionEvent.getAction();
        if(mask == MotionEvent.ACTION_DOWN) mask = ACTION_D;
        else if(mask == MotionEvent.ACTION_UP) mask = ACTION_U;
        else if(mask == MotionEvent.ACTION_MOVE) mask = ACTION_M;
        else if(mask == MotionEvent.ACTION_CANCEL) mask = ACTION_C;
        else mask = ACTION_NOT_AP;

        // A down event outside edit mode records the position sum and dims this row's parent,
        // undimming any row dimmed before.
        if(mask == ACTION_D && !this.EditMode){
            this.oldDragxy = (int)motionEvent.getX() + (int)motionEvent.getY();

            if(mPressedView != null)
            {
                mPressedView.setAlpha(1f);
            }

            final View parent = (View)(view.getParent());
            parent.setAlpha(.5f);
            mPressedView = parent;
        }else if(mask == ACTION_U){
            // On release, both the tracked row and this row return to full alpha.
            if(mPressedView != null)
            {
                mPressedView.setAlpha(1.f);
            }

            ((View)(view.getParent())).setAlpha(1.f);
        }else if((mask == ACTION_C || mask == ACTION_M)){//это двйиость при перемещении
            this.debtRecycler.stopScroll();
            this.exRecycler.stopScroll();
            this.inRecycler.stopScroll();

            if(this.popDebt != null){
                this.popDebt.dismiss();
                this.popDebt = null;
            }

            final int curDragxy = (int)(motionEvent.getX() + motionEvent.getY());
            if(!this.EditMode && !this.isDragStopped) {
                // The threshold compares sums. Down at (100,40) gives 140 and a move to (103,44)
                // gives 147; the difference of 7 is over 5, so a drag starts. A move to (103,37)
                // gives 140 again and does not count.
                if(Math.abs(oldDragxy - curDragxy) > 5) {
                    // Position is sent as clip label and text, and the view itself is passed as
                    // local state for the drop target.
                    ClipData data = ClipData.newPlainText(String.valueOf(position), String.valueOf(position));

                    MyDragShadow myshadow = new MyDragShadow(view);

                    // startDragAndDrop exists from API 24; older versions use startDrag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.startDragAndDrop(data, myshadow, view, 0);
                    } else {
                        view.startDrag(data, myshadow, view, 0);
                    }


                    ((View) view.getParent()).setAlpha(1f);
                    this.mPressedView.setAlpha(1f);

                    // The dragged view and its parent are kept so a later click can restore their
                    // alpha.
                    this.mDragView = view;
                    this.mDragViewParent = (View) view.getParent();

                    Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    // A 20 ms pulse at amplitude 2 is only played on API 26 and above, where
                    // VibrationEffect exists.
                    if (v != null && android.os.Build.VERSION.SDK_INT >= 26) {
                        v.vibrate(VibrationEffect.createOneShot(20, 2));
                    }
                }
            }else if(this.EditMode && type >= 0){

                // findViewHolderForAdapterPosition can return null for a row that is not laid out;
                // any resulting exception is ignored.
                try {
                    if(type == 0){
                        this.mItemTouchHelper.startDrag((this.exRecycler.findViewHolderForAdapterPosition(position)));
                    }else if(type == 1){
                        this.mItemTouchHelper2.startDrag((this.inRecycler.findViewHolderForAdapterPosition(position)));
                    }else if(type == 2){
                        this.mItemTouchHelper3.startDrag((this.debtRecycler.findViewHolderForAdapterPosition(position)));
                    }
                }catch (Exception ex){

                }
            }
        }

        // Scrolling is stopped again after handling, since the drag or reorder may have started a
        // scroll.
        this.debtRecycler.stopScroll();
        this.exRecycler.stopScroll();
        this.inRecycler.stopScroll();
        return false;
    }
}
