package com.qualero.wimm.main;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.CategoryAdapter;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.qualero.wimm.R;
import base.BaseActivity;
import java.util.ArrayList;

/**
 * Main activity. Shows accounts e.t.c.
 */
public class MainActivity extends BaseActivity implements CategoryAdapter.OnItemClickListener,
        CategoryAdapter.OnItemLongClickListener, CategoryAdapter.OnItemTouchListener,
        RatingDialogListener {

  public ViewPager viewPager;

  public ArrayList<View> accountViews;

  public RecyclerView expenseRecycler;
  public RecyclerView incomeList;
  public RecyclerView debtRecycler;

  public CategoryAdapter expenseAdapter;
  public CategoryAdapter incomeAdapter;
  public CategoryAdapter debtAdapter;

  public int debtsScrollPos;

  public LinearLayout debtPlusLayout;
  public LinearLayout debtMinLayout;

  public TextView debtPlusLabel;
  public TextView debtMinLabel;

  /**
   * Indexed first by ViewPager page. For each page, [0][0][0] is the balance text, [0][0][1] the
   * currency as an integer string, [0][1][0] the name and [1][0][0] the id as an integer string.
   * Every drop handler reads all four, so each page needs them filled.
   */
  public String[][][][] accountData;

  @Override
  public final void onStart() {
    super.onStart();
    // Registered in onStart and removed in onStop with the same receiver, so status broadcasts
    // arrive only while the activity is visible. The joined action string is
    // com.qualero.wimm.NLService_Status.
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(statusReceiver, new IntentFilter("com.qualero.wimm" +
                    ".NLService_Status"));
  }

  @Override
  public final void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(statusReceiver);
  }

  public final void showRatingDialog() {

    final SharedPreferences sp = getSharedPreferences("apprater", Context.MODE_PRIVATE);

    boolean gotIt = sp.getBoolean("dontshowagain", false);
    boolean ratedIt = sp.getBoolean("rated", false);

    // This is the stored count plus the current launch. The dialog needs a stored count of at
    // least 3, and neither "rated" nor "dontshowagain" may be set; the rate and never buttons set
    // those flags.
    long launch_count = sp.getLong("launch_count", 0) + 1;

    if (launch_count > 3 && !gotIt && !ratedIt) {

      String title = getString(R.string.enjoying_the_app);
      new AppRatingDialog.Builder()
              .setPositiveButtonText(R.string.rate_app)
              .setNeutralButtonText(R.string.later)
              .setNegativeButtonText(R.string.never)
              // Default rating of 5, checked against the current number of stars, then 5 stars.
              .setDefaultRating(5)
              .setNumberOfStars(5)
              // The title must be non-empty, or setTitle throws.
              .setTitle(title)
              .setDescription(R.string.tell_us_what_you_like_about_app)
              .setCommentInputEnabled(false)
              .setStarColor(R.color.colorAccent)
              .setNoteDescriptionTextColor(R.color.txtColor1)
              .setTitleTextColor(R.color.txtColor1)
              .setDescriptionTextColor(R.color.color_gray_2)
              .setCommentTextColor(R.color.color_text_white)
              .setCommentBackgroundColor(R.color.colorblue1)
              .setWindowAnimation(R.style.MyDialogFadeAnimation)
              .setCancelable(false)
              .setCanceledOnTouchOutside(false)
              .create(this)
              .show();
    }
  }

  @Override
  public final void onPositiveButtonClicked() {
    final SharedPreferences sp = getSharedPreferences("apprater", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("rated", true);
    editor.apply();
    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + getPackageName()));
    startActivity(marketIntent);
    // Marks the app as rated and opens its store page
  }

  @Override
  public final void onNegativeButtonClicked() {
    final SharedPreferences sp = getSharedPreferences("apprater", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("dontshowagain", true);
    editor.apply();
    // Stops the rating dialog from being shown again
  }

  @Override
  public final void onNeutralButtonClicked() {
    // Nothing to do
  }

  /**
   * Drag shadow the size of the dragged view, placed so it sits above the finger.
   */
  public static final class DragShadow extends View.DragShadowBuilder {
    public int shadowWidth;
    public int shadowHeight;

    public DragShadow(View v) {
      super(v);
      new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public final void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {

      // The 1.0 factor leaves the size unscaled, and the cast truncates.
      shadowWidth = (int) (getView().getWidth() * 1.0f);
      shadowHeight = (int) (getView().getHeight() * 1.0f);

      shadowSize.set(shadowWidth, shadowHeight);
      // The touch point is left of centre and below the shadow's bottom edge, so the shadow is
      // drawn above the finger. For a 140 x 80 view the point is (100, 90), since 140 / 1.4 = 100
      // and 80 + 80 / 8 = 90.
      shadowTouchPoint.set((int) (shadowWidth / 1.4), shadowHeight + (shadowHeight / 8));
    }

  }

  /**
   * Drop target for debt categories. The plus and minus labels are chosen by the sign of the
   * dragged balance.
   */
  public final class DebtDragListener implements View.OnDragListener {
    @Override
    public final boolean onDrag(View v, DragEvent event) {

      int temp;

      debtRecycler.stopScroll();
      View view = (View) event.getLocalState();
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:

          // Every drag listener gets DRAG_STARTED for any drag. So the dragged item is hidden and
          // its neighbour dimmed here, and DRAG_ENDED brings both back to full opacity.
          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          // Stays true from drag start until a drop or the drag end resets it.
          dataChanged = true;

          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          debtPlusLayout.setAlpha(0.90f);
          debtMinLayout.setAlpha(0.90f);

          // The label carries the position of the dragged debt category
          temp = Integer.parseInt(event.getClipDescription().getLabel().toString());
          // Only the whole-number part decides the labels. A balance strictly between -1 and 1
          // gets the zero-balance pair.
          int sum = debtAdapter.getItem(temp).sum.intValue();

          if (sum > 0) {
            debtPlusLabel.setText(getString(R.string.str_debt_take));
            debtMinLabel.setText(getString(R.string.str_dbt_gv1));
          } else {
            if (sum < 0) {
              debtPlusLabel.setText(getString(R.string.str_dbt_gv4));
              debtMinLabel.setText(getString(R.string.repay_debt));
            } else {
              if (sum == 0) {
                debtPlusLabel.setText(getString(R.string.borrow));
                debtMinLabel.setText(getString(R.string.lend));
              }
            }
          }

          break;
        case DragEvent.ACTION_DRAG_ENTERED:

          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          debtPlusLayout.setAlpha(1f);
          break;

        case DragEvent.ACTION_DRAG_EXITED:

          debtPlusLayout.setAlpha(0.90f);
          break;

        case DragEvent.ACTION_DROP:
          dataChanged = false;

          ClipData.Item item = event.getClipData().getItemAt(0);
          // The clip text is the adapter position of the dragged category. parseInt throws on
          // anything that is not a plain integer.
          int sId = Integer.parseInt(item.getText().toString().substring(0));

          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);
          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 2);
          accIntent.putExtra("catId", debtAdapter.getItem(sId).id);
          accIntent.putExtra("catName", debtAdapter.getItem(sId).name);
          accIntent.putExtra("sum", debtAdapter.getItem(sId).sum.toString());

          // Account data comes from the page showing at drop time. A non-numeric id or currency
          // string makes parseInt throw.
          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          // A drop while busy is ignored, so repeated drops cannot open several transaction
          // screens.
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            // Request code 445 with type 2 marks a debt drop. Expense, income and transfer drops
            // use 245/0, 345/1 and 545/3.
            startActivityForResult(accIntent, 445);
            busy = true;
          }

          break;
        case DragEvent.ACTION_DRAG_ENDED:

          dataChanged = false;
          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);
          // Labels are cleared so the next drag sets them again from the dragged balance.
          debtMinLabel.setText("");
          debtPlusLabel.setText("");

          // Either view may be null here. The exception is swallowed so ending a drag never
          // throws.
          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {

          }

        default:
          break;
      }
      // Returning true keeps this view receiving the rest of the drag. A false on DRAG_STARTED
      // would stop DROP and DRAG_ENDED from arriving.
      return true;
    }
  }

  public final class TransferDragListener implements View.OnDragListener {
    @Override
    public final boolean onDrag(View v, DragEvent event) {
      debtRecycler.stopScroll();
      View view = (View) event.getLocalState();

      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:

          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          dataChanged = true;
          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          debtPlusLayout.setAlpha(0.90f);
          debtMinLayout.setAlpha(0.90f);
          break;

        case DragEvent.ACTION_DRAG_ENTERED:

          debtPlusLayout.setVisibility(View.VISIBLE);
          debtMinLayout.setVisibility(View.VISIBLE);
          // Transfers highlight the minus layout, while debt drops highlight the plus layout.
          debtMinLayout.setAlpha(1f);
          break;

        case DragEvent.ACTION_DRAG_EXITED:

          debtMinLayout.setAlpha(0.90f);

          break;

        case DragEvent.ACTION_DROP:

          dataChanged = false;
          ClipData.Item item = event.getClipData().getItemAt(0);
          int sId = Integer.parseInt(item.getText().toString().substring(0));

          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);
          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 3);
          // The position is resolved through the debt adapter, so transfer drags must start from
          // the debt list.
          accIntent.putExtra("catId", debtAdapter.getItem(sId).id);
          accIntent.putExtra("catName", debtAdapter.getItem(sId).name);
          accIntent.putExtra("sum", debtAdapter.getItem(sId).sum.toString());

          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            startActivityForResult(accIntent, 545);
            busy = true;
          }

          break;

        case DragEvent.ACTION_DRAG_ENDED:

          dataChanged = false;
          debtPlusLayout.setAlpha(0);
          debtMinLayout.setAlpha(0);

          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {

          }

        default:
          break;
      }
      return true;
    }
  }

  public View draggedView = null;
  public View highlightedView = null;
  public View dragLastView = null;

  public boolean editAllMode = false;
  public boolean autoParse = true;
  public boolean dataChanged = false;

  public boolean accountsLoaded = false;
  public boolean adFree = false;
  public boolean busy = false;


  public final class ExpenseDragListener implements View.OnDragListener {
    public ConstraintLayout expenseContainer;
    public LinearLayout expenseBackView;
    public TextView expenseNameView;

    public ExpenseDragListener() {
      // These lookups go through the activity, so the listener must be created after the content
      // view is set. Otherwise expenseContainer is null and the next line throws.
      expenseContainer = findViewById(R.id.lay_expense);
      expenseBackView = expenseContainer.findViewById(R.id.main_account_adx_back);
      expenseNameView = expenseContainer.findViewById(R.id.main_account_naddx);
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
      int temp;
      ClipData.Item item;

      expenseRecycler.stopScroll();
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED: {

          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          dataChanged = true;

          expenseBackView.setAlpha(0.92f);
          expenseContainer.setVisibility(View.VISIBLE);
          // Shows the name of the account on the current page. accountViews needs one view per
          // ViewPager page.
          TextView nameView = accountViews.get(viewPager.getCurrentItem()).findViewById(R.id.acc_name);
          expenseNameView.setText(nameView.getText());
          break;
        }

        case DragEvent.ACTION_DRAG_ENTERED: {

          v.setVisibility(View.VISIBLE);
          expenseBackView.setAlpha(1f);
          break;
        }

        case DragEvent.ACTION_DRAG_EXITED: {

          expenseBackView.setAlpha(0.92f);
          break;
        }

        case DragEvent.ACTION_DROP: {

          dataChanged = false;

          item = event.getClipData().getItemAt(0);
          temp = Integer.parseInt(item.getText().toString().substring(0));

          // The container is hidden both on drop and on drag end.
          expenseContainer.setVisibility(View.GONE);
          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 0);
          accIntent.putExtra("catId", expenseAdapter.getItem(temp).id);
          accIntent.putExtra("catName", expenseAdapter.getItem(temp).name);
          accIntent.putExtra("sum", expenseAdapter.getItem(temp).sum.toString());

          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            startActivityForResult(accIntent, 245);
            busy = true;
          }

          break;
        }

        case DragEvent.ACTION_DRAG_ENDED: {

          dataChanged = false;

          expenseContainer.setVisibility(View.GONE);

          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {
          }

          break;
        }
      }

      return true;
    }
  }

  public final class IncomeDragListener implements View.OnDragListener {
    public ConstraintLayout incomeContainer;
    public LinearLayout incomeBackView;
    public TextView incomeNameView;

    public IncomeDragListener() {
      // Same rule as the expense listener: create this only after the content view is set.
      incomeContainer = findViewById(R.id.lay_income);
      incomeBackView = incomeContainer.findViewById(R.id.main_account_adi_back);
      incomeNameView = incomeContainer.findViewById(R.id.main_account_naddi);
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
      int temp;
      ClipData.Item item;

      incomeList.stopScroll();
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED: {

          if (draggedView != null) {
            draggedView.setAlpha(0f);
          }
          if (dragLastView != null) {
            dragLastView.setAlpha(0.5f);
          }

          dataChanged = true;

          incomeBackView.setAlpha(0.9f);
          incomeContainer.setVisibility(View.VISIBLE);
          TextView nameView = accountViews.get(viewPager.getCurrentItem()).findViewById(R.id.acc_name);
          incomeNameView.setText(nameView.getText());
          break;
        }

        case DragEvent.ACTION_DRAG_ENTERED: {

          v.setVisibility(View.VISIBLE);
          incomeBackView.setAlpha(1f);
          break;
        }

        case DragEvent.ACTION_DRAG_EXITED: {

          incomeBackView.setAlpha(0.9f);
          break;
        }

        case DragEvent.ACTION_DROP: {

          dataChanged = false;

          item = event.getClipData().getItemAt(0);
          temp = Integer.parseInt(item.getText().toString().substring(0));

          incomeContainer.setVisibility(View.GONE);

          Intent accIntent = new Intent(MainActivity.this, TransactionActivity.class);

          accIntent.putExtra("type", 1);
          accIntent.putExtra("catId", incomeAdapter.getItem(temp).id);
          accIntent.putExtra("catName", incomeAdapter.getItem(temp).name);
          accIntent.putExtra("sum", incomeAdapter.getItem(temp).sum.toString());

          String ac_sum = accountData[viewPager.getCurrentItem()][0][0][0];
          String ac_id = accountData[viewPager.getCurrentItem()][1][0][0];
          String ac_name = accountData[viewPager.getCurrentItem()][0][1][0];
          int ac_cur = Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]);


          accIntent.putExtra("accCur", ac_cur);
          accIntent.putExtra("accName", ac_name);
          accIntent.putExtra("isLearn", adFree);
          accIntent.putExtra("acsum", ac_sum);
          accIntent.putExtra("acid", Integer.parseInt(ac_id));
          if (!busy) {
            if (!accountsLoaded) {
              markTipShown();
            }
            startActivityForResult(accIntent, 345);
            busy = true;
          }

          break;
        }

        case DragEvent.ACTION_DRAG_ENDED: {

          dataChanged = false;

          incomeContainer.setVisibility(View.GONE);
          try {
            draggedView.setAlpha(1f);
            dragLastView.setAlpha(1f);
          } catch (Exception ignored) {
          }
          break;
        }
      }

      return true;
    }
  }

}
