package com.qualero.wimm.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualero.wimm.R;
import app.prefs.PreferenceUtils;
import base.BaseActivity;
import app.listeners.CancelDialogListener;
import app.adapter.CategoryAdapter;
import app.database.DatabaseHelper;
import app.drive.DriveManager;
import app.rating.RateAppHelper;
import app.budget.CalendarUtils;
import app.storage.DatabaseUtil;
import com.stepstone.apprating.listener.RatingDialogListener;
import java.math.BigDecimal;

public class MainActivity extends BaseActivity implements CategoryAdapter.OnItemClickListener, CategoryAdapter.OnItemLongClickListener, CategoryAdapter.OnItemTouchListener, RatingDialogListener{

    public RecyclerView expenseRecycler;
    public RecyclerView incomeList;
    public RecyclerView debtRecycler;
    public CategoryAdapter expenseAdapter;
    public CategoryAdapter incomeAdapter;
    public CategoryAdapter debtAdapter;
    public ViewPager viewPager;
    public LinearLayout toolbarLayout;
    public LinearLayout helpLayout;
    public TextView headerText;
    public DatabaseHelper databaseHelper;
    public SharedPreferences prefs;
    public String[][][][] dataMatrix;
    public ItemTouchHelper centerAdapter;
    public ItemTouchHelper debtTouchHelper;
    public final CalendarUtils amountFormatter = new CalendarUtils();
    public View draggedView = null;
    public View dragLastView = null;
    public boolean editAllMode = false;
    public boolean dialogPending = false;
    public int badgeCount = 0;
    public boolean holidayHintShown = false;
    public int baseCurrency = 0;
    public boolean hasPlanned = false;
    public boolean dataChanged = false;
    public boolean accountsLoaded = false;
    public boolean adFree = false;
    public boolean isBalanceHidden = false;

    /**
     * Method to get the result intent back when started with "startActivityForResult(...)"
     * @param requestCode int requesting the result
     * @param resultCode result code returned
     * @param data any data returned from it
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These flags are cleared on every return, before any request-specific handling runs.
        dataChanged = false;
        holidayHintShown = false;
        // Any result moves the pager off page 0. Higher pages are left where they are.
        if( viewPager.getCurrentItem() < 1 ) viewPager.setCurrentItem( 1 );
        switch (requestCode) {
            case 1:
                // Without result data there is no sign-in result to hand over, so the drive
                // manager is not created.
                if (data != null) {
                    // Lazily create the shared drive manager
                    Context applicationContext = getApplicationContext();
                    if (DriveManager.instance == null) {
                        DriveManager.instance = new DriveManager( applicationContext.getApplicationContext() );
                    }
                    DriveManager.instance.handleSignInResult(data, this, true );
                }
                break;
            case 245:
                // This runs for every result code of this request, including cancellations.
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 799){
                    // The tab index is read once before the lists are rebuilt, and loadAccounts
                    // receives that value.
                    int selectedTabIndex_exrtio = viewPager.getCurrentItem();
                    populateList( expenseRecycler, 0 );
                    populateList( incomeList, 1 );
                    populateList( debtRecycler, 2 );
                    loadAccounts( selectedTabIndex_exrtio );
                    updateTabTotals( 0 );
                    updateTabTotals( 1 );
                    updateTabTotals( 2 );
                }
                if (resultCode == 777) {
                    try {
                        String newBalance_ert = data.getStringExtra( "new_balance" );
                        // With no "cat_id" extra the id is -1, and that id is still passed to
                        // updateItem.
                        int accountId_ert = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_ert = new BigDecimal( newBalance_ert );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_ert );
                        expenseAdapter.updateItem(accountId_ert, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_ert );
                        try {
                            // Only the id -990345 with a zero balance forces a full rebuild of the
                            // expense list, even when the single-row update succeeded.
                            if (accountId_ert == -990345 && nB_ert.floatValue() == 0.0F ){
                                populateList( expenseRecycler, 0 );
                            }
                        } catch(Exception ignored){}
                    } catch(Exception e){
                        populateList( expenseRecycler, 0 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 0 );
                } else if (resultCode == 775) {
                    try {
                        String newBalance_inc = data.getStringExtra( "new_balance" );
                        int accountId_inc = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_inc = new BigDecimal( newBalance_inc );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_inc );
                        incomeAdapter.updateItem(accountId_inc, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_inc );
                    } catch(Exception e){
                        populateList( incomeList, 1 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 1 );
                } else if (resultCode == 770) {
                    try {
                        String newBalance_debt = data.getStringExtra( "new_balance" );
                        int accountId_debt = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_debt = new BigDecimal( newBalance_debt );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_debt );
                        debtAdapter.updateItem(accountId_debt, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_debt );
                    } catch(Exception e){
                        populateList( debtRecycler, 2 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 2 );
                }
                break;
            case 345:
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 777) {
                    try {
                        String newBalance_add = data.getStringExtra( "new_balance" );
                        int accountID_add = data.getIntExtra("cat_id", -1);
                        BigDecimal nB_add = new BigDecimal( newBalance_add );
                        BigDecimal nB_noFormat = new BigDecimal( newBalance_add );
                        incomeAdapter.updateItem(accountID_add, CalendarUtils.formatAmount( nB_noFormat, 0, baseCurrency ), nB_add );
                        // Every third update calls the helper and resets the counter
                        int updateCounter = prefs.getInt( "set_s_aspak", 0 );
                        if (updateCounter >= 2) {
                            RateAppHelper.showRateDialog( this );
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt( "set_s_aspak", 0 );
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt( "set_s_aspak", updateCounter + 1 );
                            editor.apply();
                        }
                    } catch(Exception e){
                        populateList( incomeList, 1 );
                    }
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 1 );
                }
                break;
            case 445:
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 777){
                    try {
                        int actionId_debteoredit = data.getIntExtra("action", -1);
                        data.getIntExtra("acid", -1);
                        if (actionId_debteoredit == 98){
                            try {
                                Bundle collectDebtCreationData = new Bundle();
                                // Analytics failures are swallowed separately, so the confirmation
                                // dialog still shows if logging throws.
                                FirebaseAnalytics.getInstance( this.getApplicationContext() ).logEvent("debt_created", collectDebtCreationData);
                            } catch(Exception e){
                            }
                            AlertDialog.Builder debtCreation_alert = new AlertDialog.Builder( MainActivity.this, R.style.AlertDialogRoundedCorner );
                            debtCreation_alert.setTitle( R.string.str_debt_created );
                            debtCreation_alert.setPositiveButton( getString( R.string.str_all_got ), CancelDialogListener.MAIN_CANCEL );
                            debtCreation_alert.show();
                        }
                    } catch(Exception e){
                    }
                    // The debt list is rebuilt after every 777 result from this request, whether
                    // or not the action or dialog code threw.
                    populateList( debtRecycler, 2 );
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 2 );
                }
                break;
            case 545:
                if (adFree) {
                    showMainUi();
                }
                if (resultCode == 777){
                    populateList( debtRecycler, 2 );
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 2 );
                }
                break;
            case 1083:
                refreshAllLists();
                break;
            case 9111:
                if (prefs.getBoolean( "set_bdrestored", false )) {
                    // The flag is cleared before reloading, so a later result with this request
                    // code does nothing until a restore sets it again.
                    PreferenceUtils.putBoolean( prefs, "set_bdrestored", false );
                    // Close the opened database helper and the new instance
                    databaseHelper.close();
                    DatabaseHelper.getInstance(getApplicationContext()).close();
                    // Load new again
                    databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                    // Renew all
                    refreshAllLists();
                }
                break;
            case 678:
                if (resultCode == 777) {
                    loadAccounts( viewPager.getCurrentItem() );
                    updateTabTotals( 0 );
                    updateTabTotals( 1 );
                    updateTabTotals( 2 );
                }
                break;
            case 679:
                if (resultCode == 777) {
                    int selectedTabIndex = viewPager.getCurrentItem();
                    populateList( expenseRecycler, 0 );
                    populateList( incomeList, 1 );
                    populateList( debtRecycler, 2 );
                    loadAccounts( selectedTabIndex );
                    updateTabTotals( 0 );
                    updateTabTotals( 1 );
                    updateTabTotals( 2 );
                }
                break;
        }
        // One-time step: once "set_tup11_" is stored it is never entered again. It is also skipped
        // while accountsLoaded is false, so it waits for the first result that arrives after
        // accounts have loaded.
        if (prefs.getBoolean( "set_tup11_", false) || !accountsLoaded){ //skip
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean( "set_tup11_", true );
            editor.apply();
            ((LinearLayout) findViewById( R.id.learn_l )).setVisibility( View.GONE);
            showHolidayHint();
        }
        // These result codes are checked for every request code, after the request-specific
        // handling has run.
        if (resultCode == 92817){
            showTrialPrompt();
        } else if (resultCode == 7916){
            updateTabTotals( 0 );
            updateTabTotals( 1 );
            updateTabTotals( 2 );
            int currentViewPagerId_rioma = viewPager.getCurrentItem();
            populateList( expenseRecycler, 0 );
            populateList( incomeList, 1 );
            populateList( debtRecycler, 2 );
            loadAccounts( currentViewPagerId_rioma );
            updateTabTotals( 0 );
            updateTabTotals( 1 );
            updateTabTotals( 2 );
            // Both paths refresh the period label. After this block hasPlanned is always false.
            if (!hasPlanned) {
                updatePeriodLabel();
            } else {
                hasPlanned = false;
                updatePeriodLabel();
            }
        }
        // The tour is shown at most once, because its flag is cleared before showToolbarTour runs.
        // Only a 777 result from requests 245, 345 or 445 can trigger it.
        if (resultCode == 777 && ( requestCode == 245 || requestCode == 345 || requestCode == 445 ) ) {
            if (prefs.getBoolean( "set_swaple_show", false )){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean( "set_swaple_show", false );
                editor.apply();
                showToolbarTour();
            }
        }
        // The badge count and the hidden-balance flag are reset on every result, whatever the
        // request or result code.
        badgeCount = DatabaseUtil.getRecordCount( databaseHelper);
        isBalanceHidden = true;
    }

    @Override
    public final void onBackPressed() {
        // Outside edit-all mode, back behaves normally. Inside it, back only leaves edit mode and
        // does not close the activity.
        if( !editAllMode ) {
            super.onBackPressed();
        } else {
            editAllMode = false;
            // All three adapters leave edit mode together, keeping them in step with the single
            // editAllMode flag.
            expenseAdapter.setEditMode( false );
            incomeAdapter.setEditMode( false );
            debtAdapter.setEditMode( false );
            // If the toolbar icon cannot be reset, the failure is ignored and edit mode stays off.
            try{
                ((ImageView) toolbarLayout.findViewById( R.id.tb_edit_all_main_img )).setImageDrawable( getResources().getDrawable( R.drawable.ic_edit_black_24dp, null ) );
            } catch( Exception ignored ) {}
        }
    }

}
