/*
 * Reacts to child screens closing: onActivityResult picks a branch by request code and result
 * code, then either patches one list row through the expense, income or debt adapter or rebuilds
 * whole lists, and reloads accounts and summary headers. Each completed operation bumps
 * trCountPre; checks after the switch decide whether to recount with checkTrCount and, if trCount
 * passes the DataAndUtils thresholds, open the shop or call checkBoughtO. Saved preferences in
 * mSettings decide the advertising mode and one-shot hints. onBackPressed first leaves list edit
 * mode before allowing normal back navigation.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.gdrive.GdriveOauth;
import com.qualero.wimm.utils.DataAndUtils;
import java.math.BigDecimal;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements
        CatListRecyclerAdapter.ItemClickListener, CatListRecyclerAdapter.ItemLongClickListener,
        CatListRecyclerAdapter.ItemTouchListener {

    /**
     * Request codes for starting child activities, matched in the switch of onActivityResult;
     * RESULT_RATING and RESULT_GDRIVE use 0 and 1.
     */
    private static final int RESULT_SHOP   = 1894;
    private static final int RESULT_INCOME = 345;
    private static final int RESULT_EX     = 245;
    private static final int RESULT_EXCHANGE = 678;

    private static final int RESULT_DEBTS  = 545;
    private static final int RESULT_DEBTA  = 445;
    private static final int RESULT_BDBACKUP = 9111;

    private static final int RESULT_RATING = 0;
    private static final int RESULT_GDRIVE = 1;

    private static final int RES_ADD_NEW_TR = 679;


    /**
     * Result codes child activities return; they are compared with resultCode, never with
     * requestCode.
     */
    private static final int RESULT_OK_OP  = 777;
    private static final int RESULT_OK_BO  = 775;
    private static final int RESULT_OK_DB  = 770;
    private static final int RESULT_OK_HELP  = 92817;
    private static final int RESULT_OK_RESTART  = 7916;

    /**
     * Only checked in the RESULT_EX branch, where it triggers a rebuild of all three lists.
     */
    private static final int RESULT_EXBE  = 799;

    /**
     * True while the lists show edit controls; onBackPressed consumes one back press to clear it.
     */
    private boolean EditMode = false;

    private RecyclerView exRecycler;
    private RecyclerView inRecycler;
    private RecyclerView debtRecycler;

    private CatListRecyclerAdapter mExAdapter;
    private CatListRecyclerAdapter mInAdapter;
    private CatListRecyclerAdapter mDebtAdapter;

    private ViewPager mAccountViewPager;

    SharedPreferences mSettings;

    private GdriveOauth    gDrive;
    private dbHelperLocal  mdbHelpLoc;

    /**
     * trCount keeps the last value from checkTrCount; trCountPre grows by one per completed
     * operation and is reset to a fresh count once it reaches trFreeSize, so recounts do not run
     * after every result.
     */
    private int trCount=0;
    private int trCountPre=0;
    /**
     * Starts at -1; the shop branch sets it to 1 when the purchase result is accepted, and both
     * values skip the background recount at the end of onActivityResult.
     */
    private int isCheckedBuy=-1;

    private LinearLayout btalledit;

    /**
     * Passed as the last argument to utilsBcToMoneyFormat whenever a row balance is formatted.
     */
    int setCurrencyMain =0;
    private boolean isDragStopped = false;
    /**
     * When true, the income, expense and debt branches call endTourPreTry before handling the
     * result.
     */
    private boolean isTraining = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag keeps super.onActivityResult from running twice; if the first call throws
        // before the flag is set, the catch calls it again and shows an error toast, and an
        // exception from that second call propagates.
        boolean isCalledSuper = false;
        isDragStopped = false;
        try{
            if (!isCalledSuper) {
                super.onActivityResult(requestCode, resultCode, data);
                isCalledSuper = true;
            }
        }
        catch(Exception e){
            if (!isCalledSuper) {
                super.onActivityResult(requestCode, resultCode, data);
                isCalledSuper = true;
            }
            Toast.makeText(this, getString(R.string.str_main_error_gp),
                    Toast.LENGTH_SHORT).show();
        }


        // Moves the pager to at least page 1, so every GetAccountsFromBase call below receives an
        // index of 1 or more.
        if(mAccountViewPager.getCurrentItem()<1)
            mAccountViewPager.setCurrentItem(1);

        switch(requestCode){
            case RESULT_INCOME: //income ...
                if(isTraining)endTourPreTry();
                if(resultCode==RESULT_OK_OP){
                    try {
                        // Fast path: only the changed row is patched. A missing new_balance extra
                        // makes new BigDecimal throw NullPointerException, and text like "12,5"
                        // throws NumberFormatException; either falls back to rebuilding the whole
                        // income list. One BigDecimal is formatted for display while the other is
                        // stored as the raw value.
                        String newBalance = data.getStringExtra("new_balance");
                        int acid = data.getIntExtra("cat_id", -1);
                        BigDecimal bdNc = new BigDecimal(newBalance);
                        BigDecimal bdNcO = new BigDecimal(newBalance);
                        mInAdapter.modifyItem(acid, DataAndUtils.utilsBcToMoneyFormat(bdNcO, 0, setCurrencyMain),bdNc);
                    }catch(Exception e){
                        RefreshCats(inRecycler,mInAdapter,1);
                    }

                    GetAccountsFromBase(mAccountViewPager.getCurrentItem());
                    RefreshTopInfo(1);
                    trCountPre++;
                }
                break;
            case RESULT_EX:
                if(isTraining)endTourPreTry();
                // An operation from this screen may touch several kinds of rows, so every list and
                // every header is refreshed.
                if(resultCode == RESULT_EXBE ) {
                    int currItem = mAccountViewPager.getCurrentItem();
                    RefreshCats(exRecycler,mExAdapter,0);
                    RefreshCats(inRecycler,mInAdapter,1);
                    RefreshCats(debtRecycler,mDebtAdapter,2);
                    GetAccountsFromBase(currItem);
                    RefreshTopInfo(0);
                    RefreshTopInfo(1);
                    RefreshTopInfo(2);
                    trCountPre++;
                }
                if(resultCode==RESULT_OK_OP){
                    int currItem = mAccountViewPager.getCurrentItem();
                    try {
                        int acid=-1;
                        String newBalance = data.getStringExtra("new_balance");
                        acid = data.getIntExtra("cat_id", -1);
                        BigDecimal bdNc = new BigDecimal(newBalance);
                        BigDecimal bdNcO = new BigDecimal(newBalance);

                        mExAdapter.modifyItem(acid, DataAndUtils.utilsBcToMoneyFormat(bdNcO, 0, setCurrencyMain),bdNc);
                        try {
                            // If the returned id is -990345 and the new balance is zero, the whole
                            // expense list is rebuilt instead of relying on the single-row update.
                            if (acid == -990345 && bdNc.floatValue() == 0)
                                RefreshCats(exRecycler, mExAdapter, 0);
                        } catch (Exception e) {
                        }
                    }catch(Exception e){
                        RefreshCats(exRecycler,mExAdapter,0);
                    }

                    GetAccountsFromBase(currItem);
                    RefreshTopInfo(0);
                    trCountPre++;
                }
                else if(resultCode==RESULT_OK_BO){
                    try {
                        String newBalance = data.getStringExtra("new_balance");
                        int acid = data.getIntExtra("cat_id", -1);
                        BigDecimal bdNc = new BigDecimal(newBalance);
                        BigDecimal bdNcO = new BigDecimal(newBalance);
                        mInAdapter.modifyItem(acid, DataAndUtils.utilsBcToMoneyFormat(bdNcO, 0, setCurrencyMain),bdNc);
                    }catch(Exception e){
                        RefreshCats(inRecycler,mInAdapter,1);
                    }

                    GetAccountsFromBase(mAccountViewPager.getCurrentItem());
                    RefreshTopInfo(1);
                    trCountPre++;
                }
                else if(resultCode==RESULT_OK_DB){
                    try {
                        String newBalance = data.getStringExtra("new_balance");
                        int acid = data.getIntExtra("cat_id", -1);
                        BigDecimal bdNc = new BigDecimal(newBalance);
                        BigDecimal bdNcO = new BigDecimal(newBalance);
                        mDebtAdapter.modifyItem(acid, DataAndUtils.utilsBcToMoneyFormat(bdNcO, 0, setCurrencyMain),bdNc);
                    }catch(Exception e){
                        RefreshCats(debtRecycler,mDebtAdapter,2);
                    }

                    GetAccountsFromBase(mAccountViewPager.getCurrentItem());
                    RefreshTopInfo(2);
                    trCountPre++;
                }
                break;
            case RESULT_EXCHANGE:
                    // An exchange only reloads accounts and the three headers; the category lists
                    // are left as they are.
                    if(resultCode==RESULT_OK_OP){
                        int currItem = mAccountViewPager.getCurrentItem();
                        GetAccountsFromBase(currItem);
                        RefreshTopInfo(0);
                        RefreshTopInfo(1);
                        RefreshTopInfo(2);
                        trCountPre++;
                    }
                break;
            case RESULT_SHOP:
                // A result code of 744 with isBuyed accepts the purchase outright. Otherwise, for
                // example with ads off and trCount below trFreeSize, both conditions hold and
                // isCheckedBuy becomes 1; with ads on, trCount must stay below trFreeSize plus
                // trAdFreeSize. Every other outcome calls finishAffinity and closes the task.
                try{
                    boolean isBuyed    = data.getBooleanExtra("isBuyed", false);
                    boolean cAdvEnabled = mSettings.getBoolean("sets_advEnab", false);
                    if(isBuyed && (resultCode==744 || !(trCount >= DataAndUtils.trFreeSize && !cAdvEnabled))) {
                        if (isBuyed && (resultCode==744 || !(trCount >= DataAndUtils.trFreeSize+DataAndUtils.trAdFreeSize && cAdvEnabled)))
                            this.isCheckedBuy = 1;
                        else finishAffinity();
                    }
                    else finishAffinity();
                }catch(Exception e){
                    // If reading the result fails, for example when data is null, the task is
                    // closed only if trCount is already over the limit for the current advertising
                    // mode.
                    boolean cAdvEnabled = mSettings.getBoolean("sets_advEnab", false);
                    if(trCount>=DataAndUtils.trFreeSize && !cAdvEnabled)finishAffinity();
                    else if (trCount>=DataAndUtils.trFreeSize+DataAndUtils.trAdFreeSize && cAdvEnabled)finishAffinity();
                }
                break;
            case RESULT_BDBACKUP:
                // The restore flag is cleared before anything else, so this reload runs once per
                // restore; the old helper is closed and the singleton is fetched again before
                // refreshMain reads the data.
                if (mSettings.getBoolean("set_bdrestored", false)){
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("set_bdrestored", false);
                    editor.apply();
                    mdbHelpLoc.close();
                    dbHelperLocal.getInstance(getApplicationContext()).close();
                    mdbHelpLoc = dbHelperLocal.getInstance(getApplicationContext());
                    refreshMain();
                }
                break;

            case RESULT_DEBTA:
                if(isTraining)endTourPreTry();
                if(resultCode==RESULT_OK_OP){
                    try {
                        // An action of 98 shows a confirmation dialog; errors while reading the
                        // extras are ignored and the debt list is refreshed anyway.
                        int isNewRecToast = data.getIntExtra("action", -1);
                        int accId  = data.getIntExtra("acid",  -1);
                        if(isNewRecToast==98){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.str_debt_created);
                            builder.setPositiveButton(getString(R.string.str_all_got), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    }catch(Exception e){

                    }
                    RefreshCats(debtRecycler,mDebtAdapter,2);
                    GetAccountsFromBase(mAccountViewPager.getCurrentItem());
                    RefreshTopInfo(2);
                    trCountPre++;
                }
                break;

            case RESULT_DEBTS:
                if(isTraining)endTourPreTry();
                if(resultCode==RESULT_OK_OP){
                    RefreshCats(debtRecycler,mDebtAdapter,2);

                    GetAccountsFromBase(mAccountViewPager.getCurrentItem());
                    RefreshTopInfo(2);
                    trCountPre++;
                }
                break;
            case RESULT_GDRIVE:
                // With a null intent there is no sign-in result to pass to handleSignInResult, so
                // nothing happens.
                if(data!=null) {
                    gDrive = GdriveOauth.getInstance(getApplicationContext());
                    gDrive.handleSignInResult(data, this);
                }
                break;
            // A new transaction can land in any list, so all three lists and headers are rebuilt.
            case RES_ADD_NEW_TR:
                if(resultCode==RESULT_OK_OP) {
                    int currItem = mAccountViewPager.getCurrentItem();
                    RefreshCats(exRecycler,mExAdapter,0);
                    RefreshCats(inRecycler,mInAdapter,1);
                    RefreshCats(debtRecycler,mDebtAdapter,2);
                    GetAccountsFromBase(currItem);
                    RefreshTopInfo(0);
                    RefreshTopInfo(1);
                    RefreshTopInfo(2);
                    trCountPre++;
                }
                break;
            default: break;
        }

        // These checks follow the switch and depend only on resultCode, so any child screen can
        // start the tour or force a full refresh that also updates the month title.
        if(resultCode==RESULT_OK_HELP)makeTourPreTry();
        else if(resultCode==RESULT_OK_RESTART){
            int currItem = mAccountViewPager.getCurrentItem();
            RefreshCats(exRecycler,mExAdapter,0);
            RefreshCats(inRecycler,mInAdapter,1);
            RefreshCats(debtRecycler,mDebtAdapter,2);
            GetAccountsFromBase(currItem);
            RefreshTopInfo(0);
            RefreshTopInfo(1);
            RefreshTopInfo(2);
            ChangeMonthTitle();
        }
        // One-shot hint: after the first successful income, expense or debt operation the
        // preference is turned off before makeTourHelp3 runs, so the hint appears once.
        if(resultCode==RESULT_OK_OP && (requestCode==RESULT_DEBTA || requestCode==RESULT_EX || requestCode==RESULT_INCOME || requestCode==RESULT_DEBTS) && mSettings.getBoolean("set_swaple_show", false)){
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean("set_swaple_show", false);
            editor.apply();
            makeTourHelp3();
        }
        // Both counters take the recount result. If trFreeSize were 10 and checkTrCount returned
        // 12, trCountPre would already be at the limit, so every later result would recount again.
        if( trCountPre >= DataAndUtils.trFreeSize){
            trCountPre = trCount = checkTrCount();
        }

        // checkTrCount runs on a worker thread and trCount is written there; the threshold test
        // and callShop run back on the UI thread. If the count throws, the previous trCount is
        // compared. When isCheckedBuy is 1 or -1, the else branch only compares the current
        // trCount and calls checkBoughtO; rating results skip both branches.
        if(requestCode!=RESULT_RATING && isCheckedBuy!=1 && isCheckedBuy!=-1){
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        trCount= checkTrCount();
                    } catch (Exception e) {}
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean cAdvEnabled = mSettings.getBoolean("sets_advEnab", false);
                            if(trCount>=DataAndUtils.trFreeSize && !cAdvEnabled)callShop(true);
                            else if (trCount>=DataAndUtils.trFreeSize+DataAndUtils.trAdFreeSize && cAdvEnabled)
                                callShop(true);
                        }
                    });
                }
            });
            t.start();
        }
        else if(requestCode!=RESULT_RATING){
            boolean cAdvEnabled = mSettings.getBoolean("sets_advEnab", false);
            if(trCount>=DataAndUtils.trFreeSize && !cAdvEnabled)checkBoughtO();
            else if (trCount>=DataAndUtils.trFreeSize+DataAndUtils.trAdFreeSize && cAdvEnabled)
                checkBoughtO();
        }
        isLoaded=true;
    }

    private boolean isLoaded=false;

    @Override
    public void onBackPressed() {
        // With edit mode on, back does not leave the activity: it turns edit mode off in all three
        // adapters and restores the edit button icon.
        if (!EditMode) {
            super.onBackPressed();
        }
        else {
            EditMode = false;
            mExAdapter.setEditMode(false);
            mInAdapter.setEditMode(false);
            mDebtAdapter.setEditMode(false);
            try {
                // Failures while swapping the icon, such as a null btalledit, are ignored, so edit
                // mode is still cleared.
                ImageView btImEdit  = btalledit.findViewById(R.id.tb_edit_all_main_img);
                btImEdit.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_black_24dp,null));
            }catch(Exception e){
            }
        }
    }

}
