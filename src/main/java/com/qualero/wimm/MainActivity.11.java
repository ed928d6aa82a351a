/*
 * Handles drag-and-drop of category items from an income list and an expense list onto matching
 * drop panels. A drop opens TransactionActivity with the dragged category and the account on the
 * current pager page. The two listeners share activity fields. mDragView and mDragViewParent are
 * hidden or dimmed while a drag runs. isActivityRunning stops a second launch. MyDragShadow makes
 * the drag shadow the size of the dragged view and sets where the finger holds it.
 */
package com.qualero.wimm;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        CatListRecyclerAdapter.ItemClickListener, CatListRecyclerAdapter.ItemLongClickListener, CatListRecyclerAdapter.ItemTouchListener {

    /**
     * Category sources for the two lists; on a drop, getItem is called with the position carried
     * in the drag's clip data.
     */
    private CatListRecyclerAdapter mInAdapter, mExAdapter;

    private ViewPager mAccountViewPager;
    private List<View> mPagesAccountsList;
    /**
     * Indexed first by pager page. [page][0][0][0] is the balance string, [page][0][0][1] the
     * currency as an integer string, [page][0][1][0] the name and [page][1][0][0] the id as an
     * integer string.
     */
    private String[][][][] accountsArray;

    private RecyclerView inRecycler, exRecycler;

    /**
     * The dragged view and its parent; either may be null, so drag start checks them before
     * changing alpha.
     */
    private View mDragView = null;
    private View mDragViewParent = null;
    private boolean isDragStopped = false;
    private boolean isTraining = false;
    /**
     * Set true when a transaction screen is launched; while it is true, drops in either panel
     * start no further screen.
     */
    private boolean isActivityRunning = false;

    final class CatDragListenerIn implements View.OnDragListener {

        /**
         * These lookups run when the listener object is built, so it must be created after the
         * layout holding these ids is set, or findViewById returns null and the next line fails.
         */
        ConstraintLayout layTipAddIn = (ConstraintLayout) findViewById(R.id.lay_income);
        LinearLayout lr = (LinearLayout) layTipAddIn.findViewById(R.id.main_account_adi_back);
        TextView AcName = (TextView) layTipAddIn.findViewById(R.id.main_account_naddi);


        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            // Halts any fling of the income list once drag events start arriving.
            inRecycler.stopScroll();

// handles each of the expected events
            switch (action) {
                // On start, hides the dragged item, dims its parent, shows the tip panel slightly
                // faded and fills in the current account's name.
                case DragEvent.ACTION_DRAG_STARTED:
                    if (mDragView != null)
                        mDragView.setAlpha(0);
                    if (mDragViewParent != null)
                        mDragViewParent.setAlpha((float) 0.5);
                    isDragStopped = true;
                    lr.setAlpha((float) 0.9);
                    layTipAddIn.setVisibility(View.VISIBLE);

                    // The pager's current index selects both this page view and, on drop, the
                    // accountsArray row, so both must list accounts in the same order.
                    TextView tvx = (TextView) mPagesAccountsList.get(mAccountViewPager.getCurrentItem()).findViewById(R.id.acc_name);
                    AcName.setText(tvx.getText());
                    break;
                // Full alpha marks the panel as the target while the drag is over it; leaving
                // restores 0.9.
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setVisibility(View.VISIBLE);
                    lr.setAlpha((float) 1);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    lr.setAlpha((float) 0.9);
                    break;
                case DragEvent.ACTION_DROP:
                    isDragStopped = false;
                    // The clip's first item carries the adapter position as decimal text, e.g. "3"
                    // gives getItem(3); non-numeric text throws NumberFormatException here.
                    int itemPosition = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    layTipAddIn.setVisibility(View.GONE);
                    Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                    // Type 1 marks income; the expense listener sends 0.
                    intent.putExtra("type", 1);
                    intent.putExtra("catId", mInAdapter.getItem(itemPosition).id);
                    intent.putExtra("catName", mInAdapter.getItem(itemPosition).name);
                    intent.putExtra("sum", mInAdapter.getItem(itemPosition).sum.toString());
                    final String acsum = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
                    final String acid = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
                    final String acname = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];

                    // The currency text is parsed to an int before sending, e.g. "2" becomes 2;
                    // the id is parsed the same way below.
                    intent.putExtra("accCur", Integer.parseInt(accountsArray[mAccountViewPager.getCurrentItem()][0][0][1]));
                    intent.putExtra("accName", acname);
                    intent.putExtra("isLearn", isTraining);
                    intent.putExtra("acsum", acsum);
                    intent.putExtra("acid", Integer.parseInt(acid));

                    // Without this guard, a second drop could stack another transaction screen;
                    // request code 345 lets the result be told apart from expense results.
                    if (isActivityRunning==false) {
                        // request code for adding an income transaction
                        startActivityForResult(intent, 345);
                        isActivityRunning=true;
                    }

                    break;
                // Drag end resets the flag, hides the panel and restores full alpha; if either
                // view is null, the resulting exception is swallowed.
                case DragEvent.ACTION_DRAG_ENDED:
                    isDragStopped = false;
                    layTipAddIn.setVisibility(View.GONE);

                    try {
                        mDragView.setAlpha(1);
                        mDragViewParent.setAlpha(1);
                    } catch (Exception e) {
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Same flow as the income listener but bound to the expense list and panel. It uses alpha
     * 0.92, type 0 and request code 245.
     */
    final class CatDragListenerEx implements View.OnDragListener {

        ConstraintLayout layTipAddEx = (ConstraintLayout) findViewById(R.id.lay_expense);
        LinearLayout lr = (LinearLayout) layTipAddEx.findViewById(R.id.main_account_adx_back);
        TextView AcName = (TextView) layTipAddEx.findViewById(R.id.main_account_naddx);

        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            // Halts any fling of the expense list while the drag is handled.
            exRecycler.stopScroll();

// handles each of the expected events
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (mDragView != null)
                        mDragView.setAlpha(0);
                    if (mDragViewParent != null)
                        mDragViewParent.setAlpha((float) 0.5);
                    isDragStopped = true;
                    lr.setAlpha((float) 0.92);
                    layTipAddEx.setVisibility(View.VISIBLE);
                    // Reads the shown account's name from the current pager page for the expense
                    // panel's label.
                    TextView tvx = (TextView) mPagesAccountsList.get(mAccountViewPager.getCurrentItem()).findViewById(R.id.acc_name);
                    AcName.setText(tvx.getText());
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setVisibility(View.VISIBLE);
                    lr.setAlpha((float) 1);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    lr.setAlpha((float) 0.92);
                    break;
                case DragEvent.ACTION_DROP:
                    isDragStopped = false;
                    // Position text from the clip data indexes mExAdapter, so it must come from a
                    // drag started on the expense list.
                    int itemPosition = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    layTipAddEx.setVisibility(View.GONE);
                    Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("catId", mExAdapter.getItem(itemPosition).id);
                    intent.putExtra("catName", mExAdapter.getItem(itemPosition).name);
                    intent.putExtra("sum", mExAdapter.getItem(itemPosition).sum.toString());
                    // Account values come from the same page-indexed rows as in the income
                    // listener.
                    final String acsum = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
                    final String acid = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
                    final String acname = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];

                    intent.putExtra("accCur", Integer.parseInt(accountsArray[mAccountViewPager.getCurrentItem()][0][0][1]));
                    intent.putExtra("accName", acname);
                    intent.putExtra("acsum", acsum);
                    intent.putExtra("isLearn", isTraining);
                    intent.putExtra("acid", Integer.parseInt(acid));
                    // The shared isActivityRunning flag blocks this launch if an income screen was
                    // already started.
                    if (isActivityRunning==false) {
                        // request code for adding an expense transaction
                        startActivityForResult(intent, 245);
                        isActivityRunning=true;
                    }
                    break;
                // Restores the dimmed views; a null view's exception is caught and ignored.
                case DragEvent.ACTION_DRAG_ENDED:
                    isDragStopped = false;
                    layTipAddEx.setVisibility(View.GONE);

                    try {
                        mDragView.setAlpha(1);
                        mDragViewParent.setAlpha(1);
                    } catch (Exception e) {
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Drag shadow that uses the source view's size and a custom touch point.
     */
    private class MyDragShadow extends View.DragShadowBuilder {

        /**
         * Filled in by onProvideShadowMetrics from the source view's current size.
         */
        int shadowWidth, shadowHeight;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        public MyDragShadow(View view) {
            // Stores the View parameter passed to myDragShadowBuilder.
            super(view);
        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the system.
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // The 1.0 factor keeps the view's size. A 140x80 view gives a 140x80 shadow and a
            // touch point of (100, 90): x = 140 / 1.4 = 100 and y = 80 + 80 / 8 = 90, so the
            // shadow sits above the finger.
            shadowWidth = (int) (getView().getWidth() * 1.0f);
            shadowHeight = (int) (getView().getHeight() * 1.0f);

            // Sets the size parameter's width and height values. These get back to the system through the size parameter.
            size.set(shadowWidth, shadowHeight);

            // Places the touch point left of center, slightly below the bottom edge of the shadow
            touch.set((int) (shadowWidth / 1.4), shadowHeight + shadowHeight / 8);

        }
    }

}
