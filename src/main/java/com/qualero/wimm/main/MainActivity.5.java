package com.qualero.wimm.main;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.HistoryPlannedActivity;
import com.qualero.wimm.R;

import base.BaseActivity;

import app.adapter.CategoryAdapter;
import app.listeners.PeriodTypes;
import app.listeners.PurchaseCallbacks;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import app.listeners2.MultiTypeDeleteListener;
import app.listeners2.CategoryMenuClickListener;
import callbacks.Constants;

import app.budget.AlertNumbers;
import app.budget.CalendarUtils;
import app.budget.SettingsPrefs;
import com.stepstone.apprating.listener.RatingDialogListener;

public class MainActivity extends BaseActivity implements
        CategoryAdapter.OnItemTouchListener,
        CategoryAdapter.OnItemLongClickListener,
        CategoryAdapter.OnItemClickListener,
        RatingDialogListener {

    public ArrayList accountViews;
    public TabLayout tabLayout;
    public static final int REQUEST_CODE_BASE;
    public RecyclerView expenseRecycler;
    public TextView balanceText2;

    public CategoryAdapter expenseAdapter;
    public CategoryAdapter incomeAdapter;
    public CategoryAdapter debtAdapter;

    public ProgressBar progressBar;

    public PopupMenu popupMenu;

    public String[][][][] accountData;
    public ViewPager viewPager;

    public final CalendarUtils categorySums = new CalendarUtils();

    public View highlightedView = null;
    public View dragLastView = null;
    public LinearLayout toolbarLayout;
    public boolean editAllMode = false;
    public int badgeCount = 0;
    public String balanceSummary = "";
    public int baseCurrency = 0;
    public LinearLayout helpLayout;

    public boolean dataChanged = false;
    public boolean accountsLoaded = false;
    public boolean isFinished = false;
    public boolean busy = false;
    public long lastClickTime = 0L;

    public static final class DragShadow extends View.DragShadowBuilder{
        public int shadowWidth;
        public int shadowHeight;

        public DragShadow(View view) {
            super(view);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public final void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            float shadowMarginFraction = 1.00000f;

            shadowWidth = (int) ( getView().getWidth() * shadowMarginFraction);
            shadowHeight = (int) ( getView().getHeight() * shadowMarginFraction);

            outShadowSize.set(shadowWidth, shadowHeight);

            outShadowTouchPoint.set((int)(shadowWidth/1.4), shadowHeight+ shadowHeight/8);
        }
    }


    public View draggedView = null;
    @Override
    public final boolean onLongClick2(View view, int type, int id) {
        if(highlightedView!=null) highlightedView.setAlpha(1);
        ((View) view.getParent()).setAlpha(1);

        if (badgeCount < 2 && !accountsLoaded) {

            ClipData dragData = ClipData.newPlainText(String.valueOf(id), String.valueOf(id));
            DragShadow myShadow = new DragShadow(view);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) view.startDragAndDrop(dragData, myShadow, view, 0);
            else view.startDrag(dragData, myShadow, view, 0);
            ((View) view.getParent()).setAlpha(1);
            if(highlightedView!=null) highlightedView.setAlpha(1);
            draggedView=view;
            dragLastView =((View) view.getParent());
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v!= null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.EFFECT_TICK));
            return false;

        } else if(!isFinished){
            if(viewPager.getAdapter()!=null) {
                if(viewPager.getAdapter().getCount()<2){
                    Toast.makeText(MainActivity.this, getString(R.string.str_main_addatleast), Toast.LENGTH_LONG).show();
                    return false;
                }
                if(viewPager.getCurrentItem()<1) viewPager.setCurrentItem(1);
                if(editAllMode) return false;
                Intent intent = new Intent(MainActivity.this, TransactionActivity.class);
                intent.putExtra("type", type);

            if (type == 0) {
                intent.putExtra("catId", expenseAdapter.getItem(id).id);
                intent.putExtra("catName", expenseAdapter.getItem(id).name);
                intent.putExtra("sum", expenseAdapter.getItem(id).sum.toString());
                ConstraintLayout constraintLayout = findViewById(R.id.lay_expense);
                constraintLayout.setVisibility(View.VISIBLE);
                TextView textView = ((View) accountViews.get(viewPager.getCurrentItem())).findViewById(R.id.acc_name);
                TextView accName = constraintLayout.findViewById(R.id.main_account_naddx);
                accName.setText(textView.getText());

            } else if (type == 1) {
                intent.putExtra("catId", incomeAdapter.getItem(id).id);
                intent.putExtra("catName", incomeAdapter.getItem(id).name);
                intent.putExtra("sum", incomeAdapter.getItem(id).sum.toString());
                ConstraintLayout constraintLayout = findViewById(R.id.lay_income);
                constraintLayout.setVisibility(View.VISIBLE);
                TextView textView = ((View) accountViews.get(viewPager.getCurrentItem())).findViewById(R.id.acc_name);
                TextView accName = constraintLayout.findViewById(R.id.main_account_naddi);
                accName.setText(textView.getText());


            } else if (type == 2) {
                intent.putExtra("catId", debtAdapter.getItem(id).id);
                intent.putExtra("catName", debtAdapter.getItem(id).name);
                intent.putExtra("sum", debtAdapter.getItem(id).sum.toString());
                popupMenu = new PopupMenu(MainActivity.this, view);
                if (debtAdapter.getItem(id).sum.floatValue() == 0) {
                    popupMenu.getMenu().add(Menu.NONE, 1, 1, getString(R.string.lend));
                    popupMenu.getMenu().add(Menu.NONE, 2, 2, getString(R.string.borrow));
                } else if (debtAdapter.getItem(id).sum.floatValue() > 0) {
                    popupMenu.getMenu().add(Menu.NONE, 1, 1, R.string.str_dbt_gv1);
                    popupMenu.getMenu().add(Menu.NONE, 2, 2, R.string.str_dbt_gv2);
                } else if (debtAdapter.getItem(id).sum.floatValue() < 0) {
                    popupMenu.getMenu().add(Menu.NONE, 1, 1, R.string.str_dbt_gv3);
                    popupMenu.getMenu().add(Menu.NONE, 2, 2, R.string.str_dbt_gv4);
                }
                popupMenu.getMenu().add(Menu.NONE, 3, 3, getString(R.string.close_debt));
                popupMenu.setOnMenuItemClickListener(new CategoryMenuClickListener(MainActivity.this, id));
                popupMenu.show();
            }
            String accsum = accountData[viewPager.getCurrentItem()][0][0][0];
            String acid = accountData[viewPager.getCurrentItem()][1][0][0];
            String accName = accountData[viewPager.getCurrentItem()][0][1][0];
            intent.putExtra("accCur", Integer.parseInt(accountData[viewPager.getCurrentItem()][0][0][1]));
            intent.putExtra("acsum", accsum);
            intent.putExtra("acid", Integer.parseInt(acid));
            intent.putExtra("accName", accName);

            if (type == 0) {
                if (!busy) {
                    if(!accountsLoaded) markTipShown();
                    startActivityForResult(intent, 245);
                    busy = true;
                }
            } else if (type == 1) {
                if (!busy) {
                    if(!accountsLoaded) markTipShown();
                    startActivityForResult(intent, 345);
                    busy = true;
                }
            }
        }
            else {
                Toast.makeText(MainActivity.this, getString(R.string.str_main_addatleast), 1).show();
                return false;
            }
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v!= null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.EFFECT_TICK));
            if(type!=2) dataChanged=true;
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.str_main_lrn1), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }



    public final void updateTabTotals(int type) {

        if (type == 0) {
            BigDecimal full_expense_sum = BigDecimal.ZERO;
            BigDecimal summ_expense = BigDecimal.ZERO;
            BigDecimal minss = BigDecimal.ZERO;
            BigDecimal labs = BigDecimal.ZERO;
            for (int inte = 0; inte < expenseAdapter.items.size(); inte++) {
                if(expenseAdapter.items.get(inte).type==-33) continue;
                if (expenseAdapter.items.get(inte).limit.floatValue() > 0) {
                    if (expenseAdapter.items.get(inte).sum.floatValue() > expenseAdapter.items.get(inte).limit.floatValue()) {
                        summ_expense = summ_expense.add(expenseAdapter.items.get(inte).limit);
                    } else summ_expense = summ_expense.add(expenseAdapter.items.get(inte).sum);
                } else {
                    minss = minss.add(expenseAdapter.items.get(inte).sum);
                }
                full_expense_sum = full_expense_sum.add(expenseAdapter.items.get(inte).limit);
                labs = labs.add(expenseAdapter.items.get(inte).sum);
            }
            String acc_full_expense_sum = CalendarUtils.formatAmount(full_expense_sum, 1, baseCurrency);
            CalendarUtils.formatAmount(summ_expense, 1, baseCurrency);
            String mins = CalendarUtils.formatAmount(minss, 1, baseCurrency);
            balanceSummary = CalendarUtils.formatAmount(labs, 1, baseCurrency);
            ArrayList sums = (ArrayList) sumTransactions(1, -1);

            BigDecimal dolgi = full_expense_sum.subtract(summ_expense).add(((BigDecimal) sums.get(0)).multiply(new BigDecimal("-1")));
            String mins2 = CalendarUtils.formatAmount(dolgi, 1, baseCurrency);
            this.balanceText2.setText(mins2);
            mins2 = CalendarUtils.formatAmount(dolgi, 1, baseCurrency);
            tabLayout.getTabAt(0).setText(getResources().getString(R.string.expenses) + " " + balanceSummary);
            try {
                double full = full_expense_sum.doubleValue();
                double max = (summ_expense.doubleValue()) / full;
                max = max * 100;
                progressBar.setProgress((int) max);
            } catch (Exception ignored) {
            }
        }
        if (type == 1) {
            BigDecimal summ_expense = BigDecimal.ZERO;
            BigDecimal summ_income = BigDecimal.ZERO;
            BigDecimal labs = BigDecimal.ZERO;
            for (int inte = 0; inte < incomeAdapter.items.size(); inte++) {
                if(incomeAdapter.items.get(inte).type==-33) continue;
                if (incomeAdapter.items.get(inte).limit.floatValue() > 0) {
                    summ_income = summ_income.add(incomeAdapter.items.get(inte).sum);
                } else summ_expense = summ_expense.add(incomeAdapter.items.get(inte).sum);
                labs = labs.add(incomeAdapter.items.get(inte).limit);
            }
            String mins = CalendarUtils.formatAmount(summ_expense.add(summ_income), 1, baseCurrency);
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.income) + " " + mins);
            try {
                SettingsPrefs.isAdvEnabled();
            } catch (Exception ignored) {
            }

        } else if (type == 2) {
            BigDecimal summ_expense = BigDecimal.ZERO;
            BigDecimal summ_income = BigDecimal.ZERO;
            BigDecimal labs = BigDecimal.ZERO;
            for (int inte = 0; inte < debtAdapter.items.size(); inte++) {
                if (debtAdapter.items.get(inte).limit.floatValue() > 0) {
                    summ_income = summ_income.add(debtAdapter.items.get(inte).sum);
                } else summ_expense = summ_expense.add(debtAdapter.items.get(inte).sum);
                labs = labs.add(debtAdapter.items.get(inte).limit);
            }
            String mins = CalendarUtils.formatAmount(summ_expense.add(summ_income), 1, baseCurrency);
            tabLayout.getTabAt(2).setText(getResources().getString(R.string.debts) + " " + mins);
            try {
                if (SettingsPrefs.isAdvEnabled()) {
                    tabLayout.getTabAt(2).setText("❗ " + tabLayout.getTabAt(2).getText());
                }
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public final void onItemClick(View view, int target, int position, String catName, int typeInt) {
        if(highlightedView!=null) highlightedView.setAlpha(1);
        ((View) view.getParent()).setAlpha(1);
        long currentTimestamp = SystemClock.uptimeMillis();
        if (currentTimestamp - lastClickTime < 1000) return;
        lastClickTime = currentTimestamp;

        try {
            if(draggedView!=null) {
                draggedView.setAlpha(1);
                ((View) draggedView.getParent()).setAlpha(1);
            }
        } catch (Exception ignored){}


        if(view.getTag()!=null){
            if(isFinished) {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_learn),Toast.LENGTH_SHORT).show();
                return;
            }
            if(view.getTag().toString().equals("it_cat_change_tag")){
                Intent intent = new Intent(this, AddCategoryActivity.class);
                intent.putExtra("type", typeInt);

                if (typeInt==0) intent.putExtra("catCur", expenseAdapter.items.get(position).currency);
                else if (typeInt==1) intent.putExtra("catCur", incomeAdapter.items.get(position).currency);
                intent.putExtra("change_id", target);

                if (typeInt == 0) { if (!busy) { startActivityForResult(intent, 245); busy = true; } }
                else if (typeInt == 1){ if (!busy) { startActivityForResult(intent, 345); busy = true;}}
                else if (typeInt == 2){ if (!busy) {startActivityForResult(intent, 445); busy = true;}}
                return;
            } else if (view.getTag().toString().equals("it_cat_delete_tag")) {
                MultiTypeDeleteListener deleteListener = new MultiTypeDeleteListener(this, typeInt, position);
                new AlertDialog.Builder(this)
                        .setMessage(R.string.str_main_deleteor)
                        .setPositiveButton(getString(R.string.delete_under), deleteListener)
                        .setNegativeButton(getString(R.string.hide), deleteListener)
                        .setNeutralButton(android.R.string.cancel, deleteListener)
                        .show();
                return;
            }
        }
        if(isFinished) {
            if(typeInt>=0) Toast.makeText(MainActivity.this, R.string.str_main_lrn1,Toast.LENGTH_SHORT).show();
            else Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            return;
        } else {
            if(editAllMode&&typeInt!=-2) return;
        }
        if(typeInt==-2){
            editAllMode=false;
            expenseAdapter.setEditMode(false);
            incomeAdapter.setEditMode(false);
            debtAdapter.setEditMode(false);
            try{((ImageView) toolbarLayout.findViewById(R.id.tb_edit_all_main_img)).setImageDrawable(getResources().getDrawable( R.drawable.ic_edit_black_24dp, null));}
            catch(Exception ignored){}
        }
        if (typeInt >= 0) {
            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
            intent.putExtra("catId", target);
            intent.putExtra("catName", catName);
            if (typeInt==0) intent.putExtra("typecat", expenseAdapter.items.get(position).type);
            else if (typeInt==1) intent.putExtra("typecat", incomeAdapter.items.get(position).type);
            else if (typeInt==2) intent.putExtra("typecat", debtAdapter.items.get(position).type);

            if (typeInt==0) intent.putExtra("catSum", expenseAdapter.items.get(position).sum.toString());
            else if (typeInt==1) intent.putExtra("catSum", incomeAdapter.items.get(position).sum.toString());
            else if (typeInt==2) intent.putExtra("catSum", debtAdapter.items.get(position).sum.toString());
            if(!isFinished) {
                if (!busy) {
                dataChanged=true;
                if(typeInt==0) {
                    AlertNumbers.removeAlertNo(expenseAdapter.items.get(position).id, this);
                    expenseAdapter.items.get(position).alertCount = 0;
                    expenseAdapter.notifyItemChanged(position);
                }
                    startActivityForResult(intent, 245);
                busy = true;
            }
            }  else {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            }
        }else if(typeInt==-3)	{
            Intent intent = new Intent(this, AddCategoryActivity.class);
            intent.putExtra("type", target);
            if (target == 0) { if (!busy) { startActivityForResult(intent, 245); busy = true; } }
            else if (target == 1){ if (!busy) { startActivityForResult(intent, 345); busy = true;}}
            else if (target == 2){ if (!busy) {startActivityForResult(intent, 445); busy = true;}}

        } else if(typeInt==-2){
            Intent intent = new Intent(this, ArchievesActivity.class);
            intent.putExtra("type", target);
            if (!busy) { startActivityForResult(intent, 245); busy = true; }

        } else if(typeInt==-5){
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("catId", target);
            intent.putExtra("catName", getString(R.string.unknown));
            intent.putExtra("typecat", 0);
            if (target ==-990345) intent.putExtra("catSum", expenseAdapter.items.get(position).sum.toString());
            else if (target ==-990347) intent.putExtra("catSum", incomeAdapter.items.get(position).sum.toString());
            if(!isFinished) {
                if (!busy) {
                    if(target==-990345) {
                        AlertNumbers.removeAlertNo(expenseAdapter.items.get(position).id, this);
                        expenseAdapter.items.get(position).alertCount = 0;
                        expenseAdapter.notifyItemChanged(position);
                    }
                    startActivityForResult(intent, 245);
                    busy = true;
                }
            }  else {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            }
        } else if (typeInt == -33) {
            Intent intent = new Intent(MainActivity.this, HistoryPlannedActivity.class);
            intent.putExtra("catId", target);
            intent.putExtra("toStatPer", true);
            intent.putExtra("catName", getString(R.string.str_all_plannedpays));
            if (target ==-990349) intent.putExtra("typecat", 0);
            else if (target ==-990350) intent.putExtra("typecat", 1);

            if (target ==-990349) intent.putExtra("catSum", expenseAdapter.items.get(position).sum.toString());
            else if (target ==-990350) intent.putExtra("catSum", incomeAdapter.items.get(position).sum.toString());
            if(!isFinished) {
                if (!busy) {
                    startActivityForResult(intent, 1876);
                    busy = true;
                }
            }  else {
                Toast.makeText(MainActivity.this, getString(R.string.str_finish_train),Toast.LENGTH_SHORT).show();
            }
        }
    }


    //In app purchases
    public com.android.billingclient.api.b_2 billingClient;

    public final void acknowledgePurchase(String purchaseToken) {
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        i2.a_2 acknowledgePurchaseParams = new i2.a_2();
        acknowledgePurchaseParams.a = purchaseToken;
        billingClient.a(acknowledgePurchaseParams, Constants.PURCHASE_RESPONSE_LISTENER);
    }

    public final void setUpBilling() {
        PurchaseCallbacks purchaseCallbacks = PurchaseCallbacks.purchaseListener;
        billingClient = new com.android.billingclient.api.b_2(this, purchaseCallbacks);
        // Start the connection after the PurchasesUpdatedListener is set up...
        billingClient.e(new i2.c_2() {
            @Override
            public final void y(com.android.billingclient.api.c_2 billingResult) {
                if (billingResult.a == 0) {
                    Purchase.a_2 accs_inapp = billingClient.d("inapp");
                    if(accs_inapp!=null){
                        List<Purchase> purchases = accs_inapp.a;
                        if(purchases!=null){
                            if (purchases.size() > 0) {
                                for (Purchase purchase : purchases) {
                                    if (!purchase.d()) acknowledgePurchase(purchase.b());
                                    if (PeriodTypes.foreverPeriods.contains(purchase.c()) && purchase.a() == 1)
                                        SettingsPrefs.setBuyOnce(true);
                                }

                            } else SettingsPrefs.setBuyOnce(false);
                        }
                    }
                    accs_inapp = billingClient.d("subs");
                    if(accs_inapp!=null) {
                        List<Purchase> purchases = accs_inapp.a;
                        if (purchases != null) {
                            if (purchases.size() > 0) {
                                for (Purchase purchase : purchases) {
                                    purchase.toString();
                                    if (purchase.a() == 1) {
                                        if (!purchase.d()) acknowledgePurchase(purchase.b());
                                        SettingsPrefs.setSubscribed(true);
                                    }
                                }
                            } else SettingsPrefs.setSubscribed(false);
                        }
                    }
                }
            }
            @Override
            public final void I() {

            }
        });
    }

}
