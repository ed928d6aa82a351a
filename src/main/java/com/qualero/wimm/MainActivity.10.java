/*
 * Turns long presses and drags on category rows into launches of TransactionActivity for the
 * account page showing in the ViewPager, and keeps the main screen in step with stored settings
 * across lifecycle calls. A long press on an expense or income row (type 0 or 1) starts a
 * transaction at once with request code 245 or 345. A debt row (type 2) instead opens a popup
 * whose choices start a type 2 or type 3 transaction with code 445 or 545, or hide the row. The
 * two inner drag listeners give the same two debt launches when a debt row is dropped on the plus
 * or minus overlay. Every launch reads the account's sum, currency, name and id from accountsArray
 * at the current page, and checks and sets isActivityRunning, which onResume clears, so at most
 * one TransactionActivity is started between two resumes.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.services.NotificationParser;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import java.util.List;

/**
 * Receives click, long-click and touch callbacks from the CatListRecyclerAdapter instances that
 * fill the expense, income and debt lists.
 */
public class MainActivity extends AppCompatActivity implements CatListRecyclerAdapter.ItemClickListener, CatListRecyclerAdapter.ItemLongClickListener, CatListRecyclerAdapter.ItemTouchListener {

    private CatListRecyclerAdapter mExAdapter;
    private CatListRecyclerAdapter mInAdapter;
    private RecyclerView exRecycler;
    private RecyclerView inRecycler;
    private CatListRecyclerAdapter mDebtAdapter;
    private RecyclerView debtRecycler;
    /**
     * Row being dragged; the debt drag listeners hide it with alpha 0 at drag start, and drag end
     * or onResume bring it back to full alpha.
     */
    private View mDragView = null;
    private View mPressedView = null;
    /**
     * Dimmed to half alpha while a drag runs and restored to 1 at ACTION_DRAG_ENDED.
     */
    private View mDragViewParent = null;
    /**
     * Indexed by pager page: [page][0][0][0] holds the account sum, [page][0][0][1] the currency
     * id as decimal text, [page][0][1][0] the name and [page][1][0][0] the account id as decimal
     * text; every launch reads these four cells.
     */
    private String[][][][] accountsArray;
    private ViewPager mAccountViewPager;
    private List<View> mPagesAccountsList;
    /**
     * When true, onLongClick declines the press, but only after it may already have moved the
     * pager off page 0.
     */
    private boolean EditMode = false;
    private boolean NotificationParsing = true;
    private LinearLayout mDebtPlusLayout;
    private LinearLayout mDebtMinusLayout;
    private TextView debtPlusLabel;
    private TextView debtMinusLabel;
    /**
     * The starting values 1, 1 and 0 match the defaults onResume passes to getInt, so when nothing
     * is stored the first resume sees no change and skips the reload.
     */
    private int statPeriod = 1;
    int setAutoRenew = 1;
    boolean chkTr = false;
    LinearLayout btmhelp;
    int onhelp = 1;
    int setCurrencyMain = 0;
    CurrencyMaster currencyMaster = new CurrencyMaster();
    SharedPreferences mSettings;
    PopupMenu popDebt;
    /**
     * Set true by a long press on a non-debt row and at debt drag start; cleared again by a drop,
     * by drag end and by onResume.
     */
    private boolean isDragStopped = false;
    /**
     * While true, long presses only show a toast; debt launches also pass it on as the "isLearn"
     * extra.
     */
    private boolean isTraining = false;
    /**
     * Guards every startActivityForResult here so a quick second press or drop cannot open a
     * second TransactionActivity; onResume sets it back to false.
     */
    private boolean isActivityRunning = false;
    private boolean isLoaded = false;


    /**
     * Returns false to decline the long press (training mode, fewer than two pager pages, or edit
     * mode) and true once it has handled it, whether by a launch or by showing the debt popup.
     */
    @Override
    public boolean onLongClick(View view, final int type, final int position) {
        // Restores full alpha on the previously pressed row and on this row's parent before any
        // early return, so the press highlight never stays dimmed.
        if (mPressedView != null) mPressedView.setAlpha(1.0f);
        ((View) view.getParent()).setAlpha(1.0f);
        if (isTraining) {
            Toast toast = Toast.makeText(this, getString(R.string.str_main_lrn1), Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        // Needs an adapter with at least two pages; with only page 0 present, getCount() is 1 and
        // the press is refused with a toast.
        if (mAccountViewPager.getAdapter() == null) {
            Toast toast = Toast.makeText(this, getString(R.string.str_main_addatleast),
                    Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
        if (mAccountViewPager.getAdapter().getCount() < 2) {
            Toast toast = Toast.makeText(this, getString(R.string.str_main_addatleast),
                    Toast.LENGTH_LONG);
            toast.show();
            return false;
        }
        // The account cells below are read at getCurrentItem(), so the pager is first moved off
        // page 0 onto page 1.
        if (mAccountViewPager.getCurrentItem() < 1) {
            mAccountViewPager.setCurrentItem(1);
        }
        if (EditMode) return false;
        final Intent transactionIntent = new Intent(this, TransactionActivity.class);
        transactionIntent.putExtra("type", type);
        // For expense and income rows an overlay is shown carrying the name copied from the
        // current page's acc_name view; onResume hides both overlays again.
        if (type == 0) {
            transactionIntent.putExtra("catId", mExAdapter.getItem(position).id);
            transactionIntent.putExtra("catName", mExAdapter.getItem(position).name);
            transactionIntent.putExtra("sum", mExAdapter.getItem(position).sum.toString());
            ConstraintLayout layoutexp = findViewById(R.id.lay_expense);
            layoutexp.setVisibility(View.VISIBLE);
            TextView ac = mPagesAccountsList.get(mAccountViewPager.getCurrentItem()).findViewById(R.id.acc_name);
            TextView acc = layoutexp.findViewById(R.id.main_account_naddx);
            acc.setText(ac.getText());
        } else if (type == 1) {
            transactionIntent.putExtra("catId", mInAdapter.getItem(position).id);
            transactionIntent.putExtra("catName", mInAdapter.getItem(position).name);
            transactionIntent.putExtra("sum", mInAdapter.getItem(position).sum.toString());
            ConstraintLayout layoutexp = findViewById(R.id.lay_income);
            layoutexp.setVisibility(View.VISIBLE);
            TextView ac = mPagesAccountsList.get(mAccountViewPager.getCurrentItem()).findViewById(R.id.acc_name);
            TextView acc = layoutexp.findViewById(R.id.main_account_naddi);
            acc.setText(ac.getText());
        } else if (type == 2) {
            transactionIntent.putExtra("catId", mDebtAdapter.getItem(position).id);
            transactionIntent.putExtra("catName", mDebtAdapter.getItem(position).name);
            transactionIntent.putExtra("sum", mDebtAdapter.getItem(position).sum.toString());
            // The debt popup is anchored on the pressed row; the labels of items 1 and 2 depend on
            // the sign of the debt sum, and item 3 always offers closing the debt.
            popDebt = new PopupMenu(MainActivity.this, view);
            if (mDebtAdapter.getItem(position).sum.floatValue() == 0.0f)  {
                popDebt.getMenu().add(0, 1, 1, getString(R.string.str_debt_give1));
                popDebt.getMenu().add(0, 2, 2, getString(R.string.str_debt_take1));
            } else if (mDebtAdapter.getItem(position).sum.floatValue() > 0.0f) {
                popDebt.getMenu().add(0, 1, 1, R.string.str_dbt_gv1);
                popDebt.getMenu().add(0, 2, 2, R.string.str_dbt_gv2);
            } else if (mDebtAdapter.getItem(position).sum.floatValue() < 0.0f) {
                popDebt.getMenu().add(0, 1, 1, R.string.str_dbt_gv3);
                popDebt.getMenu().add(0, 2, 2, R.string.str_dbt_gv4);
            }
            popDebt.getMenu().add(0, 3, 3, getString(R.string.str_debt_close));
            popDebt.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    // Item 2 starts a type 2 transaction with code 445 and item 1 a type 3
                    // transaction with code 545, the same pairs the plus and minus drop targets
                    // use.
                    if (item.getItemId() == 2) {
                        // The drag overlays are made invisible so they do not show over the
                        // transaction screen.
                        mDebtPlusLayout.setAlpha(0);
                        mDebtMinusLayout.setAlpha(0);
                        Intent debtgive = new Intent(MainActivity.this, TransactionActivity.class);
                        debtgive.putExtra("type", 2);
                        debtgive.putExtra("catId", mDebtAdapter.getItem(position).id);
                        debtgive.putExtra("catName", mDebtAdapter.getItem(position).name);
                        debtgive.putExtra("sum", mDebtAdapter.getItem(position).sum.toString());
                        final String acs = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
                        final String acid = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
                        final String acName = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];
                        // Integer.parseInt throws NumberFormatException if the stored currency or
                        // account id is not plain decimal text.
                        int curId = Integer.parseInt(accountsArray[mAccountViewPager.getCurrentItem()][0][0][1]);
                        debtgive.putExtra("accCur", curId);
                        debtgive.putExtra("accName", acName);
                        debtgive.putExtra("isLearn", isTraining);
                        debtgive.putExtra("acsum", acs);
                        debtgive.putExtra("acid", Integer.parseInt(acid));
                        if (!isActivityRunning) {
                            startActivityForResult(debtgive, 445);
                            isActivityRunning = true;
                        }
                    } else if (item.getItemId() == 1) {
                        mDebtPlusLayout.setAlpha(0);
                        mDebtMinusLayout.setAlpha(0);
                        Intent debttake = new Intent(MainActivity.this, TransactionActivity.class);
                        debttake.putExtra("type", 3);
                        debttake.putExtra("catId", mDebtAdapter.getItem(position).id);
                        debttake.putExtra("catName", mDebtAdapter.getItem(position).name);
                        debttake.putExtra("sum", mDebtAdapter.getItem(position).sum.toString());
                        final String acs = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
                        final String acid = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
                        final String acName = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];
                        int curId = Integer.parseInt(accountsArray[mAccountViewPager.getCurrentItem()][0][0][1]);
                        debttake.putExtra("accCur", curId);
                        debttake.putExtra("accName", acName);
                        debttake.putExtra("isLearn", isTraining);
                        debttake.putExtra("acsum", acs);
                        debttake.putExtra("acid", Integer.parseInt(acid));
                        if (!isActivityRunning) {
                            startActivityForResult(debttake, 545);
                            isActivityRunning = true;
                        }
                    } else if (item.getItemId() == 3) {
                        // The position is copied into a local so the dialog listener can use it
                        // after onLongClick has returned.
                        final int pos = position;
                        DialogInterface.OnClickListener archiveit = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Confirming hides the debt row in the adapter and then
                                        // redraws the debt list; cancelling only dismisses the
                                        // dialog.
                                        mDebtAdapter.hideItem(pos);
                                        RefreshCats(debtRecycler, mDebtAdapter, 2);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(debtRecycler.getContext()).setMessage(R.string.str_dbt_close).setPositiveButton(getString(R.string.str_hist_archre), archiveit).setNegativeButton(getString(R.string.str_all_cancel), archiveit).show();
                    }
                    return true;
                }
            });
            popDebt.show();
        }

        // These account extras are added for every type, but for type 2 this intent is never
        // started; debt launches come only from the popup choices, each with its own intent.
        final String acs = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
        final String acid = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
        final String acName = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];

        int curId = Integer.parseInt(accountsArray[mAccountViewPager.getCurrentItem()][0][0][1]);
        transactionIntent.putExtra("accCur", curId);
        transactionIntent.putExtra("acsum", acs);
        transactionIntent.putExtra("acid", Integer.parseInt(acid));
        transactionIntent.putExtra("accName", acName);

        // Request codes 245 and 345 let the result that comes back tell an expense from an income
        // transaction.
        if (type == 0) {
            if (!isActivityRunning) {
                startActivityForResult(transactionIntent, 245);
                isActivityRunning = true;
            }
        } else if (type == 1) {
            if (!isActivityRunning) {
                startActivityForResult(transactionIntent, 345);
                isActivityRunning = true;
            }
        }
        // A 20 ms one-shot vibration at amplitude 2 on a 1 to 255 scale, only on API 26 and later;
        // older devices get no vibration.
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe != null && Build.VERSION.SDK_INT >= 26)
            vibe.vibrate(VibrationEffect.createOneShot(20, 2));
        // Debt rows leave isDragStopped as it was, since their press only opens the popup.
        if (type != 2)
            isDragStopped = true;
        return true;
    }


    /**
     * Drag listener for the debt-plus overlay: a debt row dropped here starts a type 2 transaction
     * with code 445, and the overlay is highlighted while the drag hovers over it.
     */
    final class CatDragListenerDebtPlus implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            final View view = (View) event.getLocalState();
            // Stopping the list's scroll on every drag event keeps the debt list still under the
            // dragged row.
            debtRecycler.stopScroll();
            switch (action) {
                // Drag start reaches every listening view, so both listeners show both overlays at
                // 0.9 alpha; only this listener also sets the two labels.
                case DragEvent.ACTION_DRAG_STARTED:
                    if (mDragView != null) mDragView.setAlpha(0f);
                    if (mDragViewParent != null) mDragViewParent.setAlpha(0.5f);
                    isDragStopped = true;
                    mDebtPlusLayout.setVisibility(View.VISIBLE);
                    mDebtMinusLayout.setVisibility(View.VISIBLE);
                    mDebtPlusLayout.setAlpha(0.9f);
                    mDebtMinusLayout.setAlpha(0.9f);
                    // The dragged row's adapter position travels as the text of the clip
                    // description label.
                    String descriptionText = event.getClipDescription().getLabel().toString();
                    int pos = Integer.parseInt(descriptionText);
                    // floatValue() is compared here, as in the long-click popup, so a debt of 0.4
                    // is treated as positive in both places.
                    float sum = mDebtAdapter.getItem(pos).sum.floatValue();
                    // Labels follow the sign of the debt; for example a sum of -50 takes the third
                    // branch, while exactly zero gives the first-time take and give labels.
                    if (sum > 0) {
                        debtPlusLabel.setText(getString(R.string.str_debt_take));
                        debtMinusLabel.setText(getString(R.string.str_dbt_gv1));
                    } else if (sum < 0) {
                        debtPlusLabel.setText(getString(R.string.str_dbt_gv4));
                        debtMinusLabel.setText(getString(R.string.str_debt_alltake));
                    } else if (sum == 0) {
                        debtPlusLabel.setText(getString(R.string.str_debt_take1));
                        debtMinusLabel.setText(getString(R.string.str_debt_give1));
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    isDragStopped = false;
                    // On drop the position is read again, this time from the text of the first
                    // clip item rather than the description label.
                    final int position = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    mDebtPlusLayout.setAlpha(0);
                    mDebtMinusLayout.setAlpha(0);

                    Intent transactionIntent = new Intent(MainActivity.this, TransactionActivity.class);
                    transactionIntent.putExtra("type", 2);
                    transactionIntent.putExtra("catId", mDebtAdapter.getItem(position).id);
                    transactionIntent.putExtra("catName", mDebtAdapter.getItem(position).name);
                    transactionIntent.putExtra("sum", mDebtAdapter.getItem(position).sum.toString());
                    final String acs = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
                    final String acid = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
                    final String acName = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];
                    int curId = Integer.parseInt(accountsArray[mAccountViewPager.getCurrentItem()][0][0][1]);
                    transactionIntent.putExtra("accCur", curId);
                    transactionIntent.putExtra("isLearn", isTraining);
                    transactionIntent.putExtra("accName", acName);
                    transactionIntent.putExtra("acsum", acs);
                    transactionIntent.putExtra("acid", Integer.parseInt(acid));
                    if (!isActivityRunning) {
                        startActivityForResult(transactionIntent, 445);
                        isActivityRunning = true;
                    }
                    break;
                // Leaving the target drops its alpha back to 0.9 and entering raises it to 1,
                // which marks the overlay under the finger.
                case DragEvent.ACTION_DRAG_EXITED:
                    mDebtPlusLayout.setAlpha(0.9f);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    mDebtPlusLayout.setVisibility(View.VISIBLE);
                    mDebtMinusLayout.setVisibility(View.VISIBLE);
                    mDebtPlusLayout.setAlpha(1f);
                    break;
                // Both overlays are hidden and the labels cleared so old text does not appear at
                // the next drag start; the try block absorbs a null dragged view or parent.
                case DragEvent.ACTION_DRAG_ENDED:
                    isDragStopped = false;
                    mDebtPlusLayout.setAlpha(0);
                    mDebtMinusLayout.setAlpha(0);
                    debtMinusLabel.setText("");
                    debtPlusLabel.setText("");
                    try {
                        mDragView.setAlpha(1f);
                        mDragViewParent.setAlpha(1f);
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    break;
            }
            // Returning true for every event, including drag start, keeps this view receiving the
            // later events of the same drag, among them the drop.
            return true;
        }
    }

    /**
     * Drag listener for the debt-minus overlay: a drop here starts a type 3 transaction with code
     * 545; it leaves setting and clearing the labels to CatDragListenerDebtPlus.
     */
    final class CatDragListenerDebtMinus implements View.OnDragListener {


        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            final View view = (View) event.getLocalState();
            debtRecycler.stopScroll();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (mDragView != null) mDragView.setAlpha(0f);
                    if (mDragViewParent != null) mDragViewParent.setAlpha(0.5f);
                    isDragStopped = true;
                    mDebtPlusLayout.setVisibility(View.VISIBLE);
                    mDebtMinusLayout.setVisibility(View.VISIBLE);
                    mDebtPlusLayout.setAlpha(0.9f);
                    mDebtMinusLayout.setAlpha(0.9f);
                    break;
                case DragEvent.ACTION_DROP:
                    isDragStopped = false;
                    final int position = Integer.parseInt(event.getClipData().getItemAt(0).getText().toString());
                    mDebtPlusLayout.setAlpha(0);
                    mDebtMinusLayout.setAlpha(0);

                    Intent transactionIntent = new Intent(MainActivity.this, TransactionActivity.class);
                    // Type 3 with request code 545 matches popup item 1 in onLongClick.
                    transactionIntent.putExtra("type", 3);
                    transactionIntent.putExtra("catId", mDebtAdapter.getItem(position).id);
                    transactionIntent.putExtra("catName", mDebtAdapter.getItem(position).name);
                    transactionIntent.putExtra("sum", mDebtAdapter.getItem(position).sum.toString());
                    final String acs = accountsArray[mAccountViewPager.getCurrentItem()][0][0][0];
                    final String acid = accountsArray[mAccountViewPager.getCurrentItem()][1][0][0];
                    final String acName = accountsArray[mAccountViewPager.getCurrentItem()][0][1][0];
                    int curId = Integer.parseInt(accountsArray[mAccountViewPager.getCurrentItem()][0][0][1]);
                    transactionIntent.putExtra("accCur", curId);
                    transactionIntent.putExtra("accName", acName);
                    transactionIntent.putExtra("isLearn", isTraining);
                    transactionIntent.putExtra("acsum", acs);
                    transactionIntent.putExtra("acid", Integer.parseInt(acid));
                    if (!isActivityRunning) {
                        startActivityForResult(transactionIntent, 545);
                        isActivityRunning = true;
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    mDebtMinusLayout.setAlpha(0.9f);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    mDebtPlusLayout.setVisibility(View.VISIBLE);
                    mDebtMinusLayout.setVisibility(View.VISIBLE);
                    mDebtMinusLayout.setAlpha(1f);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    isDragStopped = false;
                    mDebtPlusLayout.setAlpha(0);
                    mDebtMinusLayout.setAlpha(0);
                    try {
                        mDragView.setAlpha(1f);
                        mDragViewParent.setAlpha(1f);
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }


    /**
     * DataAndUtils.pauseYa is called before super.onPause.
     */
    @Override
    protected void onPause() {
        DataAndUtils.pauseYa(MainActivity.this);
        super.onPause();
    }
    private int adturn = 0;
    @Override
    protected void onResume() {
        // While the data is loaded and "sets_advEnab" is on, each resume moves adturn through 0,
        // 1, 2 and back to 0; any other value is reset to 0, and any exception, such as from unset
        // preferences, is ignored so the rest of resume still runs.
        super.onResume();
        try {
            boolean advEnab = mSettings.getBoolean("sets_advEnab", false);
            if (isLoaded && advEnab) {
                if (adturn == 0) {
                    adturn = 1;
                } else if (adturn == 1) {
                    adturn = 2;
                } else if (adturn == 2) {
                    adturn = 0;
                } else {
                    adturn =  0;
                }
            }
        } catch (Exception ignored) {}
        DataAndUtils.resumeYa(MainActivity.this);
        // Clearing these flags on return allows the next long press or drop to launch a
        // transaction again.
        isActivityRunning = false;
        isDragStopped = false;

        try {
            // Same move off page 0 as in onLongClick, so the account shown on return is a page the
            // launch code can read.
            if (mAccountViewPager.getCurrentItem() < 1) {
                mAccountViewPager.setCurrentItem(1);
            }
        } catch (Exception ignored) {
        }

        try {
            // Notification parsing stays off unless "set_autoparse" is stored as true.
            NotificationParsing = mSettings.getBoolean("set_autoparse", false);
        } catch (Exception ignored) {
        }

        try {
            if (NotificationParsing) {
                // With parsing on, each resume sends the NotificationParser service a "get_status"
                // command through startService; failures are ignored.
                Intent writeintent = new Intent(this, NotificationParser.class);
                writeintent.putExtra("command", "get_status");
                startService(writeintent);
            }
        } catch (Exception ignored) {
        }
        try {
            // If a drag left the dragged row or its parent dimmed, both are restored to full
            // alpha.
            if (mDragView != null) {
                mDragView.setAlpha(1f);
                View v2 = (View) mDragView.getParent();
                v2.setAlpha(1f);
            }
        } catch (Exception ignored) {
        }
        // Hides the expense and income overlays that onLongClick showed before the transaction
        // screen opened.
        try {
            ((ConstraintLayout) findViewById(R.id.lay_expense)).setVisibility(View.GONE);
            ((ConstraintLayout) findViewById(R.id.lay_income)).setVisibility(View.GONE);
        } catch (Exception ignored) {
        }

        // A stored 0 hides the help bar; any other value, including the default 1, shows it.
        onhelp = mSettings.getInt("set_onhelp", 1);
        if (onhelp == 0) {
            btmhelp.setVisibility(View.GONE);
        } else {
            btmhelp.setVisibility(View.VISIBLE);
        }

        // Pre-created data is set up only when "set_toSetup" is 1 and chkTr is false.
        if (mSettings.getInt("set_toSetup", 0) == 1 && !chkTr) {
            precreatedData();
        }

        // The refresh flag is cleared before the currency request, so a failed request is not
        // retried on the next resume; the failure only shows a toast.
        if (mSettings.getBoolean("set_currencieslistRefreshed", false)) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("set_currencieslistRefreshed", false);
            editor.apply();
            if (!currencyMaster.requestCurrencies(0, this)) {
                Toast.makeText(this, getString(R.string.str_error_curses), Toast.LENGTH_LONG).show();
            }
            if (isLoaded) refreshMain();
        }
        // The old values are kept so the reload runs only on a change; for example statPeriod 1
        // and a stored "statsMainPeriod" of 2 reload all three lists, the accounts at the current
        // page and the month title.
        int _statPeriod = statPeriod;
        int _setAutoRenew = setAutoRenew;
        int _setCurrencyMain = setCurrencyMain;
        statPeriod = mSettings.getInt("statsMainPeriod", 1);
        setAutoRenew = mSettings.getInt("budgetAutoRenew", 1);
        setCurrencyMain = mSettings.getInt("setsCurrencyMain", 0);
        if (_statPeriod != statPeriod || _setAutoRenew != setAutoRenew || _setCurrencyMain != setCurrencyMain) {
            RefreshCats(exRecycler, mExAdapter, 0);
            RefreshCats(inRecycler, mInAdapter, 1);
            RefreshCats(debtRecycler, mDebtAdapter, 2);
            GetAccountsFromBase(mAccountViewPager.getCurrentItem());
            ChangeMonthTitle();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop, so it only gets
        // "NLService_Status" broadcasts while the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(MyReceiver, new IntentFilter("com.qualero.wimm.NLService_Status"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with the registration in onStart, so each start/stop cycle
        // adds and removes the receiver exactly once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MyReceiver);
    }

}
