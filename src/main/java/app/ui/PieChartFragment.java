/*
 * Draws a pie and a ranked list of expense or income totals for one period, grouped by category
 * or, in tag mode, by tag, with every amount converted to the main currency. ReadDatePie does the
 * work: it queries tab_transactions with the period and the account and category filter from
 * filterClause, sums per category and per tag, splits the results by sign, computes shares and
 * rebuilds the chart and the TransactionAdapter. The period, the flags and the filters come from
 * applyFilters or from the host in onCreateView, and the spinner (0 expenses, 1 income) triggers
 * each draw. A click on a category row first tries to expand it into tag rows through
 * checktagsclick. Otherwise a row or slice click opens HistoryActivity with request 245, and its
 * results lead to a redraw.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import app.adapter.TransactionAdapter;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;
import app.viewmodel.ChartViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Page 1 of AnalyticsActivity: a pie of category or tag totals for a period, plus a list, filtered
 * by accounts and categories. Clicks expand tags or open the history for a category or tag.
 */
public class PieChartFragment extends Fragment implements TransactionAdapter.OnItemClickListener, OnChartValueSelectedListener {

    /**
     * View model scoped to this fragment; onCreate hands it the page's section number.
     */
    private ChartViewModel pageViewModel;

    /**
     * Argument key written by newInstance and read back in onCreate; without arguments the index
     * stays 1.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * List adapter under the chart. ReadDatePie replaces it on every draw, so tag rows inserted by
     * checktagsclick are gone after the next redraw; the click handlers index it with list
     * positions.
     */
    TransactionAdapter  hAdapter;

    /**
     * Found in onCreateView; ReadDatePie sets its data, center text and visibility.
     */
    private PieChart chart;
    /**
     * Period as two epoch-millisecond values, start at index 0 and end at index 1. Draws, clicks
     * and history intents all read it, so onCreateView or applyFilters must have set it first.
     */
    List<Long> lstFromFitler;
    /**
     * Stays null until onCreateView, which is how applyFilters tells whether the view exists yet.
     */
    DatabaseHelper dbHelper;

    /**
     * SettingsData preferences, read in onCreateView for the main currency code.
     */
    SharedPreferences   mSettings;

    /**
     * Direction selector: position 0 keeps expenses, 1 keeps income. ReadDatePie, checktagsclick
     * and both click handlers read its position directly.
     */
    Spinner spn;

    /**
     * isDebt true drops rows with tr_ttype 2 from every sum; isTag true lists tags instead of
     * categories and makes clicks send type 12 to the history screen.
     */
    boolean isDebt = false, isTag = false;

    /**
     * Account and category codes, each followed by a space: "" filters nothing, "-22" (nothing
     * chosen) matches no row.
     */
    String accountFilter = "", categoryFilter = "";

    List<Integer> lstAccIds = new ArrayList<Integer>();

    /**
     * Exchange rates indexed by currency code, loaded in onCreateView and used for every
     * conversion to setCurrencyMain.
     */
    CurrencyRepository currencyMaster = new CurrencyRepository();
    /**
     * Currency code that every sum is converted to and formatted in.
     */
    int setCurrencyMain = 0;

    /**
     * Rebuilds the whole page for one period and direction. isExpenses is the spinner position: 0
     * keeps negative sums, 1 keeps non-negative ones, and debt rows (tr_ttype 2) pass either way
     * unless isDebt drops them. One pass sums per category; in tag mode a second pass sums per
     * tag. Rows are then split by sign, and the chosen side is sorted, turned into pie slices and
     * handed to a new TransactionAdapter.
     */
    private void ReadDatePie(long DateFrom, long DateTo, View rootView, int isExpenses, boolean isDebt, boolean isTag){

        SQLiteDatabase  SQLData = null;
        Cursor cursor;

        // One readable handle serves the category lookups, the tag lookups and the second
        // transaction pass below.
        SQLData = dbHelper.getReadableDatabase();

        // du2 holds the non-negative rows and du the negative ones; du2 is then the list shown.
        List<CalendarUtils.Transaction> du2 = new ArrayList<>();
        List<CalendarUtils.Transaction> du = new ArrayList<>();

        // catSum, arcname and arcAccOrder are parallel lists: entry i holds the total, the label
        // and the id of the i-th category group in tr_cat_id order.
        List<BigDecimal> catSum = new ArrayList<>();
        List<String> arcname = new ArrayList<>();
        List<Integer> arcAccOrder = new ArrayList<>();

        // SumU ends up as the pie total; SumDohod and SumRashod2 collect the positive and the
        // negative category totals it is taken from.
        BigDecimal  SumU = new BigDecimal("0");
        BigDecimal SumU2 = new BigDecimal("0");
        BigDecimal SumDohod = new BigDecimal("0");

        BigDecimal SumRashod2 = new BigDecimal("0");

        // Both period bounds are inclusive. Rows of tr_ttype 4 and rows of account id -793561 are
        // always left out, before the account and category filter is appended.
        String selection = "tr_date BETWEEN " + DateFrom + " AND " + DateTo +
                " and tr_ttype != 4 and tr_acc_id != -793561";
        List<String> filterArgs = new ArrayList<>();
        // filterClause adds its placeholders to the clause and its codes to filterArgs in the same
        // order, so the two must be built together as here.
        selection += filterClause(filterArgs);
        String[] selectionArgs = filterArgs.toArray(new String[0]);

        //  Читаем БД транзакций
        cursor = SQLData.query(
                "tab_transactions",
                null,
                selection,
                selectionArgs,
                null,
                null,
                "tr_cat_id ASC"
        );

        // Number of category groups opened so far; the running total of the current group is
        // catSum at cl1x - 1.
        int cl1x = 0;
        // Untagged totals for tag mode, kept apart by sign: SumNotag holds zero or positive sums,
        // SumNotag_neg negative ones. They are summed before the direction filter, and the later
        // split by sign decides which one is shown.
        BigDecimal SumNotag = new BigDecimal("0");
        BigDecimal SumNotag_neg = new BigDecimal("0");

        //  проход по транзакциям (сложение сумм)
        if(cursor.moveToFirst()){
            int cl1 = cursor.getColumnIndex("tr_date");
            int cl2 = cursor.getColumnIndex("tr_sum");
            int cl3c = cursor.getColumnIndex("tr_comment");
            int cl3 = cursor.getColumnIndex("tr_ttype");
            int cl31 = cursor.getColumnIndex("tr_acc_id");
            int cl4 = cursor.getColumnIndex("tr_cat_id");
            int clhash = cursor.getColumnIndex("tr_hash");
            int clval = cursor.getColumnIndex("tr_valute");
            int curVal = -1;
            // Category of the group being summed, with -1 meaning no group has started yet. The
            // query orders rows by tr_cat_id, so each category's rows are next to each other and a
            // change of id always starts a new group.
            int curCatId = -1;
            do{

                int valt = cursor.getInt(clval);
                String tags = cursor.getString(clhash);

                // Debt rows (type 2) are dropped only when isDebt is set; type 4 is already
                // excluded by the query.
                if((cursor.getInt(cl3)!=2||!isDebt)&&cursor.getInt(cl3)!=4)
                {

                    try {
                        // Tag mode only: a row with an empty tr_hash counts as untagged. A null
                        // tr_hash makes tags.length() throw, and the catch block adds the row the
                        // same way, so null and empty are treated alike.
                        if(tags.length()==0&&isTag){
                            String sumsU = "";
                            BigDecimal sumD;
                            sumsU = cursor.getString(cl2);
                            sumD = new BigDecimal(sumsU);

                            BigDecimal mainVal = BigDecimal.ZERO;
                            BigDecimal catVal = BigDecimal.ZERO;

                            // Conversion to the main currency: the amount is multiplied by the row
                            // currency's rate divided by the main currency's rate, rounded half-up
                            // to 5 places. With rates 1.25 for the row and 2.5 for the main
                            // currency the factor is 0.50000, so 100 becomes 50.00000. Rows
                            // already in the main currency keep the amount as read.
                            if (setCurrencyMain!=valt) {
                                mainVal = currencyMaster.ratesByIndex.get(setCurrencyMain).rate;
                                catVal = currencyMaster.ratesByIndex.get(valt).rate;
                                sumD = sumD.multiply( catVal.divide(mainVal, 5, RoundingMode.HALF_UP) );
                            }

                            if (sumD.floatValue() >= 0)
                                SumNotag = SumNotag.add(sumD);
                            else
                                SumNotag_neg = SumNotag_neg.add(sumD);
                        }
                    } catch (Exception e) {
                        // Reached when tr_hash is null or a step above throws; in tag mode the row
                        // is then added to the untagged totals exactly as in the try block.
                        if(isTag)
                        {
                            String sumsU = "";
                            BigDecimal sumD;
                            sumsU = cursor.getString(cl2);
                            sumD = new BigDecimal(sumsU);

                            BigDecimal mainVal = BigDecimal.ZERO;
                            BigDecimal catVal = BigDecimal.ZERO;

                            if (setCurrencyMain!=valt) {
                                mainVal = currencyMaster.ratesByIndex.get(setCurrencyMain).rate;
                                catVal = currencyMaster.ratesByIndex.get(valt).rate;
                                sumD = sumD.multiply( catVal.divide(mainVal, 5, RoundingMode.HALF_UP) );
                            }

                            if(sumD.floatValue()>=0)
                                SumNotag=SumNotag.add(sumD);
                            else
                                SumNotag_neg=SumNotag_neg.add(sumD);}
                    }




                    //  берем сумму из строки и создаем
                    String sumsU = "";
                    BigDecimal sumD;
                    // The raw amount, still in the row's currency; it is converted only when it
                    // opens a new group.
                    sumsU = cursor.getString(cl2);
                    sumD = new BigDecimal(sumsU);

                    //  чекаем тип операции, формируя сумму для пирога
                    int transtype = cursor.getInt(cl3);



                    // Direction filter. The expense view (0) skips non-negative rows and the
                    // income view (1) skips negative rows, but debt rows pass in both views. A
                    // category group can therefore hold both signs, and its total can end up on
                    // either side.
                    if((isExpenses==0&&sumD.compareTo(BigDecimal.ZERO)>=0&&transtype!=2)||(isExpenses==1&&sumD.compareTo(BigDecimal.ZERO)<0&&transtype!=2))
                        continue;


                    //  новая категория (или первая)
                    if(curCatId==-1||curCatId!=cursor.getInt(cl4)) {
                        // First kept row of a new category: its converted amount opens the group
                        // total, then the category name is looked up.
                        curCatId = cursor.getInt(cl4);

                        BigDecimal mainVal = BigDecimal.ZERO;
                        BigDecimal catVal = BigDecimal.ZERO;

                        if (setCurrencyMain!=valt) {
                            mainVal = currencyMaster.ratesByIndex.get(setCurrencyMain).rate;
                            catVal = currencyMaster.ratesByIndex.get(valt).rate;
                            sumD = sumD.multiply( catVal.divide(mainVal, 5, RoundingMode.HALF_UP) );
                        }

                        // Opens the group's total; later rows of the same category add to this
                        // entry.
                        catSum.add(sumD);


                        //  подготавливаем запрос по ID категории (строка)
                        String selection2 = "_id = " + curCatId;

                        //  читаем строку с категорией
                        Cursor cursor2 = SQLData.query(
                                "tab_categories",
                                null,
                                selection2,
                                null,
                                null,
                                null,
                                "cat_order DESC"
                        );

                        //  читаем строку
                        if(cursor2.moveToFirst()) {

                            //  задаем индексы
                            int cl2x = cursor2.getColumnIndex("cat_name");
                            int cl3x = cursor2.getColumnIndex("cat_order");

                            //  проходим по строке
                            do{
                                // The group's id and label are appended; cl1x still points at this
                                // group because it advances only after the lookup.
                                arcAccOrder.add(curCatId);
                                arcname.add(cursor2.getString(cl2x));

                                // cl3 is the transaction type column index, read here from the transaction row
                                if(cursor2.getInt(cl3x) == -1985&&cursor.getInt(cl3)!=2) {
                                    // Suffixes are decided by the group's first row only:
                                    // cat_order -1985 adds str_dop_arc, or str_dop_arc_debt for a
                                    // debt row, and any other category gets str_dop_debt when that
                                    // first row is a debt.
                                    String curTxt = arcname.get(cl1x);
                                    curTxt = curTxt + getString(R.string.str_dop_arc);
                                    arcname.set(cl1x, curTxt);
                                }
                                else
                                if(cursor2.getInt(cl3x) == -1985&&cursor.getInt(cl3)==2){
                                    String curTxt = arcname.get(cl1x);
                                    curTxt = curTxt + getString(R.string.str_dop_arc_debt);
                                    arcname.set(cl1x, curTxt);
                                }
                                else

                                if(cursor.getInt(cl3)==2){

                                    String curTxt = arcname.get(cl1x);
                                    curTxt = curTxt + getString(R.string.str_dop_debt);
                                    arcname.set(cl1x, curTxt);
                                }
                            }while (cursor2.moveToNext());
                        }

                        //  не нашли строку. проверка счета цели, удалена категория или неизвестная
                        else {
                            // No category row found. The id -196734 gets the str_target_doneed
                            // label, -990345 and -990347 get str_all_unknown, and any other id is
                            // labelled as a deleted category under its own id.
                            if(cursor.getInt(cl4)==-196734){
                                arcname.add(getString(R.string.str_target_doneed));
                                arcAccOrder.add(-196734);
                            }
                            else
                            if(cursor.getInt(cl4)==-990345||cursor.getInt(cl4)==-990347) {
                                arcname.add(getString(R.string.str_all_unknown));
                                // The sign of the first converted amount picks the id, -990345 for
                                // negative and -990347 otherwise; onItemClick treats both as
                                // unknown.
                                if(sumD.floatValue()<0)
                                    arcAccOrder.add(-990345);
                                else
                                    arcAccOrder.add(-990347);
                            }
                            else {arcname.add(getString(R.string.str_cat_deleted));
                                arcAccOrder.add(cursor.getInt(cl4));}
                        }
                        // The group now has its total, label and id; advancing here makes catSum
                        // at cl1x - 1 the target for the following rows.
                        cl1x++;
                        cursor2.close();
                    }

                    //  суммируем
                    else{

                        // Same category as the previous kept row: its converted amount is added to
                        // the group total.
                        if(curCatId==cursor.getInt(cl4)) {
                            String sumsU2;
                            sumsU2 = cursor.getString(cl2);
                            BigDecimal sumD2 = BigDecimal.ZERO;
                            sumD2 = new BigDecimal(sumsU2);

                            BigDecimal mainVal = BigDecimal.ZERO;
                            BigDecimal catVal = BigDecimal.ZERO;

                            if (setCurrencyMain!=valt) {
                                mainVal = currencyMaster.ratesByIndex.get(setCurrencyMain).rate;
                                catVal = currencyMaster.ratesByIndex.get(valt).rate;
                                sumD2 = sumD2.multiply( catVal.divide(mainVal, 5, RoundingMode.HALF_UP) );
                            }

                            // BigDecimal is immutable, so the new total is written back into the
                            // list.
                            BigDecimal catTotal = catSum.get(cl1x-1);
                            catTotal=catTotal.add(sumD2);
                            catSum.set(cl1x-1,catTotal);
                        }
                        else
                            curCatId = cursor.getInt(cl4);
                    }
                }

            }while(cursor.moveToNext());
        }
        // The first pass is done; tag mode reads the same rows again for per-tag sums.
        cursor.close();

        // Per-tag rows for tag mode; it stays empty in category mode.
        List<CalendarUtils.Transaction> tempTonalmass = new ArrayList<>();
        if(isTag){
            // Two keyed accumulators: catIdded3 with tempTonalmass collects non-negative tag sums
            // for the income view, and catIdded2 with dubltags collects negative ones for the
            // expense view. The id lists give each tag's index in its row list.
            List<Integer> catIdded3 = new ArrayList<Integer>();
            List<CalendarUtils.Transaction> dubltags = new ArrayList<>();
            List<Integer> catIdded2 = new ArrayList<Integer>();


            //  Читаем БД транзакций
            Cursor cursor3 = SQLData.query(
                    "tab_transactions",
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    "tr_cat_id ASC"
            );
            //  проход по транзакциям (сложение сумм)
            if(cursor3.moveToFirst()){
                int cl1 = cursor.getColumnIndex("tr_date");
                int cl2 = cursor.getColumnIndex("tr_sum");
                int cl3c = cursor.getColumnIndex("tr_comment");
                int cl3 = cursor.getColumnIndex("tr_ttype");
                int cl31 = cursor.getColumnIndex("tr_acc_id");
                int cl4 = cursor.getColumnIndex("tr_cat_id");
                int clhash = cursor.getColumnIndex("tr_hash");
                int clval = cursor.getColumnIndex("tr_valute");
                // Currency code of the current row, for the conversion below.
                int valA = 0;

                do{
                    valA = cursor3.getInt(clval);
                    // Same debt filter as the first pass. The direction is applied per tag further
                    // down, by sign alone, so debt rows get no special treatment there.
                    if((cursor3.getInt(cl3)!=2||!isDebt)&&cursor3.getInt(cl3)!=4) {
                        //  берем сумму из строки и создаем
                        String sumsU = "";
                        BigDecimal sumD;

                        sumsU = cursor3.getString(cl2);
                        sumD = new BigDecimal(sumsU);

                        BigDecimal mainVal = BigDecimal.ZERO;
                        BigDecimal catVal = BigDecimal.ZERO;

                        if (setCurrencyMain!=valA) {
                            mainVal = currencyMaster.ratesByIndex.get(setCurrencyMain).rate;
                            catVal = currencyMaster.ratesByIndex.get(valA).rate;
                            sumD = sumD.multiply( catVal.divide(mainVal, 5, RoundingMode.HALF_UP) );
                        }

                        // tr_hash holds the row's tag ids separated by commas. For "3,7" the JSON
                        // array [3,7] joins back to "3,7", and the selection becomes "_id IN(3,
                        // 7)".
                        String hashtag = cursor3.getString(clhash);
                        String tagSelection = hashtag;
                        int strk = 0;

                        try {
                            if (hashtag != null && hashtag.length() != 0) {
                                JSONArray j = new JSONArray("[" + hashtag + "]");
                                String toSend = j.join(",");
                                //  сплитнем по запятой массив
                                String[] idCat = toSend.split(",");
                                tagSelection = "_id IN(";

                                for (int i = 0; i < idCat.length; i++) {
                                    tagSelection += idCat[i];
                                    if (i < idCat.length - 1)
                                        tagSelection += ", ";
                                }
                                tagSelection += ")";
                                // strk marks a selection built from tag ids. While it is 0 the tag
                                // query below still runs with the raw tr_hash as its selection,
                                // but its result is ignored.
                                strk = 1;
                            } else strk = 0;
                        } catch (Exception ex) {
                            // A tr_hash that does not parse leaves strk at 0, so the row adds to
                            // no tag.
                            strk = 0;
                        }

                        //  читаем теги транзакции
                        Cursor cursor4 = SQLData.query(
                                "tab_tags",
                                null,
                                tagSelection,
                                null,
                                null,
                                null,
                                "tag_cat_id ASC"
                        );
                        //  читаем строку
                        if(cursor4.moveToFirst()&&strk!=0) {

                            //  задаем индексы
                            int clId = cursor4.getColumnIndex("_id");
                            int cl2x = cursor4.getColumnIndex("tag_name");
                            int cl3x = cursor4.getColumnIndex("tag_cat_id");
                            //  проходим по строке
                            do{
                                // One candidate row per tag. A transaction with several tags adds
                                // its full amount to each of them, so tag totals can add up to
                                // more than the period total.
                                CalendarUtils.Transaction tmplX = new CalendarUtils.Transaction();
                                {
                                    tmplX.amount = sumD;
                                    tmplX.id = cursor4.getInt(clId);
                                    tmplX.type = -103;
                                    tmplX.title = "#" + cursor4.getString(cl2x);

                                    {
                                        // The income view keeps non-negative amounts and the
                                        // expense view negative ones; tags of the other sign are
                                        // dropped. A tag already present is updated in place;
                                        // otherwise the row and its id are appended at matching
                                        // indexes.
                                        if(tmplX.amount.floatValue()>=0&&isExpenses==1) {
                                            int subIndex = catIdded3.indexOf(tmplX.id);
                                            if (subIndex>=0) {
                                                CalendarUtils.Transaction curTrD = tempTonalmass.get(subIndex);
                                                curTrD.amount = curTrD.amount.add(tmplX.amount);
                                                tempTonalmass.set(subIndex, curTrD);
                                            }
                                            else
                                            {
                                                tempTonalmass.add(tmplX);
                                                catIdded3.add(tmplX.id);
                                            }
                                        }
                                        else
                                        if(tmplX.amount.floatValue()<0&&isExpenses==0) {
                                            int subIndex = catIdded2.indexOf(tmplX.id);
                                            if (subIndex>=0){
                                                CalendarUtils.Transaction curTrD = dubltags.get(subIndex);
                                                curTrD.amount = curTrD.amount.add(tmplX.amount);
                                                dubltags.set(subIndex, curTrD);
                                            }
                                            else
                                            {
                                                dubltags.add(tmplX);
                                                catIdded2.add(tmplX.id);
                                            }
                                        }

                                    }
                                }
                            }while (cursor4.moveToNext());
                        }

                        cursor4.close();
                    }
                }while(cursor3.moveToNext());
            }
            cursor3.close();
            // For a given view only one of the two lists can hold rows, so this merges them into
            // the view's tag rows.
            tempTonalmass.addAll(dubltags);
        }
        TextView tvTopSum = rootView.findViewById(R.id.st_rv_topsum);
        TextView tvFoot1 = rootView.findViewById(R.id.st_rv_footin);
        TextView tvFoot2 = rootView.findViewById(R.id.st_rv_footex);
        TextView tvFootTime = rootView.findViewById(R.id.st_rv_date);

        // Start of the period, used only for the center text.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateFrom);

        // Month names indexed by Calendar.MONTH, which runs from 0 to 11.
        String[] months = {   getString(R.string.date_m1),
                getString(R.string.date_m2),
                getString(R.string.date_m3), getString(R.string.date_m4),
                getString(R.string.date_m5), getString(R.string.date_m6),
                getString(R.string.date_m7), getString(R.string.date_m8),
                getString(R.string.date_m9), getString(R.string.date_m10),
                getString(R.string.date_m11), getString(R.string.date_m12)
                };

        // Turns each category group into a list row and skips zero totals. Negative totals become
        // red rows and add to SumRashod2; the others become green rows with a "+ " prefix and add
        // to SumDohod. These sums are the pie totals in both modes, so in tag mode shares are
        // taken of the category totals.
        for(int i = 0; i < catSum.size(); i++){

            CalendarUtils.Transaction tmpl = new CalendarUtils.Transaction();
            {
                tmpl.title = arcname.get(i);
                tmpl.id = arcAccOrder.get(i);
                tmpl.amount = catSum.get(i);
                if(tmpl.amount.floatValue()==0) continue;
                tmpl.type = -103;

                if(tmpl.amount.compareTo(BigDecimal.ZERO)<0){
                    tmpl.colorRes=R.color.catRed;
                    // The text is formatted from the signed amount before the flip below, so a red
                    // category row's text and its amount field differ in sign.
                    tmpl.sumText = "" + CalendarUtils.formatAmount(tmpl.amount,0, setCurrencyMain);
                    SumRashod2 = SumRashod2.add(tmpl.amount);
                } else {
                    tmpl.colorRes=R.color.catGreen;
                    tmpl.sumText = "+ " + CalendarUtils.formatAmount(tmpl.amount,0,setCurrencyMain);
                    SumDohod = SumDohod.add(tmpl.amount);}

                SumU2 = SumU2.add(tmpl.amount);
                // Category mode: negative totals are flipped positive into du and the others go to
                // du2. In tag mode the groups only feed the totals and are not listed.
                if(isTag==false){
                    if(tmpl.amount.compareTo(BigDecimal.ZERO)<0){
                        tmpl.amount = tmpl.amount.multiply(new BigDecimal("-1"));
                        du.add(tmpl);
                    }
                    else
                        du2.add(tmpl);
                }
            }
        }


        // Tag rows: positive sums go to du2 in green, negative sums are flipped positive and then
        // formatted into du in red, and zero sums are dropped.
        if (isTag) {
            for (int a = 0; a < tempTonalmass.size(); a++) {
                CalendarUtils.Transaction currentRecord;
                if (tempTonalmass.get(a).amount.floatValue() > 0) {
                    currentRecord = new CalendarUtils.Transaction();
                    currentRecord = tempTonalmass.get(a);
                    currentRecord.sumText = "+ " + CalendarUtils.formatAmount(currentRecord.amount, 0,setCurrencyMain);
                    currentRecord.colorRes = R.color.catGreen;
                    du2.add(currentRecord);
                } else if (tempTonalmass.get(a).amount.floatValue() < 0) {
                    currentRecord = new CalendarUtils.Transaction();
                    currentRecord = tempTonalmass.get(a);
                    currentRecord.amount = currentRecord.amount.multiply(new BigDecimal("-1"));
                    currentRecord.sumText = "" + CalendarUtils.formatAmount(currentRecord.amount, 0,setCurrencyMain);
                    currentRecord.colorRes = R.color.catRed;
                    du.add(currentRecord);
                }
            }
            {
                // The untagged bucket is added once per sign with id -12; only the one on the side
                // being shown reaches the list.
                if(SumNotag.floatValue()!=0){
                    CalendarUtils.Transaction tmpl = new CalendarUtils.Transaction();
                    tmpl.title = getString(R.string.str_stat_notags);
                    tmpl.amount = SumNotag;
                    if(tmpl.amount.floatValue()!=0) {
                        tmpl.id = -12;
                        tmpl.type = -103;
                        if(tmpl.amount.compareTo(BigDecimal.ZERO)<0){
                            tmpl.amount = tmpl.amount.multiply(new BigDecimal("-1"));
                            tmpl.colorRes=R.color.catRed;
                            tmpl.sumText = "" + CalendarUtils.formatAmount(tmpl.amount,0,setCurrencyMain);
                            du.add(tmpl);
                        }
                        else{
                            tmpl.colorRes=R.color.catGreen;
                            tmpl.sumText = "+ " + CalendarUtils.formatAmount(tmpl.amount,0,setCurrencyMain);
                            du2.add(tmpl);
                        }
                    }
                }

                // SumNotag_neg only ever holds negative sums, so when it is non-zero it lands in
                // du as a positive red row.
                if(SumNotag_neg.floatValue()!=0){
                    CalendarUtils.Transaction tmpl = new CalendarUtils.Transaction();
                    tmpl.title = getString(R.string.str_stat_notags);
                    tmpl.id = -12;
                    tmpl.amount = SumNotag_neg;
                    if(tmpl.amount.floatValue()!=0) {
                        tmpl.type = -103;
                        if(tmpl.amount.compareTo(BigDecimal.ZERO)<0){
                            tmpl.amount = tmpl.amount.multiply(new BigDecimal("-1"));
                            tmpl.colorRes=R.color.catRed;
                            tmpl.sumText = "" + CalendarUtils.formatAmount(tmpl.amount,0,setCurrencyMain);
                            du.add(tmpl);
                        }
                        else{
                            tmpl.colorRes=R.color.catGreen;
                            tmpl.sumText = "+ " + CalendarUtils.formatAmount(tmpl.amount,0,setCurrencyMain);
                            du2.add(tmpl);
                        }
                    }
                }
            }
        }
        // In the expense view the red list is shown. From here on, du2 is the displayed list
        // whatever the mode.
        if(isExpenses==0) du2 = du;


        // Largest amount first. By now the expense view holds flipped, positive amounts and the
        // income view non-negative ones, so the biggest entry leads and rows under 3% gather at
        // the end.
        Collections.sort(du2, new Comparator<CalendarUtils.Transaction>() {
            @Override
            public int compare(CalendarUtils.Transaction hA1, CalendarUtils.Transaction hA2) {
                // Compared as floats, so amounts that differ only beyond float precision count as
                // equal.
                float a1 = hA1.amount.floatValue();
                float a2 = hA2.amount.floatValue();
                if(a1==a2){return 0;} else
                if(a1>a2) {return -1;} else
                if(a2>a1) {return 1;}
                return 0;
            }
        });

        // One entry per row at or above 3%, plus the combined "*" slice.
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Pie total: SumDohod for the income view, SumRashod2 (negative) for the expense view.
        SumU = SumDohod;
        if(isExpenses==0) SumU = SumRashod2;
        // Sum of all rows under 3%, drawn as one "*" slice.
        float SumU3 = 0;
        for(int i=0; i<du2.size(); i++){
                float cur = 0;
                try {
                    // Share rounded half-up to 3 decimals, then multiplied by 100. In the expense
                    // view SumU is negative, so shares come out negative and Math.abs gives the
                    // text: 30 of a -120 total gives -0.250, then -25.000, shown as "25.0%".
                    cur = (du2.get(i).amount.divide(SumU,3, RoundingMode.HALF_UP).multiply(new BigDecimal("100")).floatValue());
                    du2.get(i).payee = Math.abs(cur)+"%";
                }catch (Exception e){cur = 0 ;
                    // A zero total makes divide throw. The row then shows "error %" and, with cur
                    // at 0, joins the small-share slice.
                    du2.get(i).payee = "error %";}
                // Rows under 3% get a "* " title prefix and join the combined slice. Other rows
                // get their own entry in list order, so entry i matches list row i up to the first
                // small row.
                if (Math.abs(cur) < 3) {
                    SumU3 = SumU3 + du2.get(i).amount.floatValue();
                    du2.get(i).title = "* " + du2.get(i).title;
                }
                else {
                    entries.add(new PieEntry(du2.get(i).amount.floatValue(), du2.get(i).title));
                }
        }

        // Added after all single slices, so the "*" slice is always the last entry.
        if(SumU3>0){
            entries.add(new PieEntry(SumU3,"*"));
        }


        // The dataset label is never shown, because onCreateView disables the legend.
        PieDataSet dataSet = new PieDataSet(entries, "Categories and sums");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // Slice colours in a fixed order: four ColorTemplate palettes, with one value dropped from
        // the joyful set and one from the liberty set, then holo blue. The dataset cycles through
        // them when there are more slices than colours.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.MATERIAL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS){
            if(c!=-67720)
                colors.add(c);
        }

        for (int c : ColorTemplate.LIBERTY_COLORS){
            if(c!=-3147530)
                colors.add(c);
        }

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());


        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues below, slice values are drawn as percentages of the
        // slices' sum.
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(11f);
        dataSet.setValueLinePart1OffsetPercentage(90.f);
        dataSet.setValueLinePart1Length(0.48f);
        dataSet.setValueLinePart2Length(0f);



        // Labels and values are placed outside the pie, joined to it by the value lines set above.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        data.setValueTextColor(Color.BLACK);
        chart.setData(data);

        chart.setUsePercentValues(true);
        chart.setEntryLabelColor(Color.BLUE);
        chart.setEntryLabelTextSize(11f);
        // Clears any highlighted slice, including the one tapped just before onValueSelected
        // redraws.
        chart.highlightValues(null);
        chart.invalidate();

        // Periods longer than 31 days show only the start year in the center, and shorter ones the
        // start month's name and year. A 365-day range gives the year, a 31-day month the month.
        // The formatted total SumU always goes below.
        long diffInDays = TimeUnit.MILLISECONDS.toDays(DateTo - DateFrom);

        if(diffInDays > 31)
        chart.setCenterText(generateCenterSpannableText(String.valueOf(calendar.get(Calendar.YEAR)),CalendarUtils.formatAmount(SumU,0,setCurrencyMain)));
        else
        chart.setCenterText(generateCenterSpannableText(months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR),CalendarUtils.formatAmount(SumU,0,setCurrencyMain)));

        // categoryId carries the slice colour here. Rows past the slice count take the colour at the
        // last slice index, which is the "*" slice when one was added.
        for(int a=0; a<du2.size(); a++)
            if(a < dataSet.getEntryCount())
                du2.get(a).categoryId=dataSet.getColor(a);
            else
                du2.get(a).categoryId=dataSet.getColor(dataSet.getEntryCount()-1);

        // With no rows to list, the l_e layout takes the chart's place.
        if(du2.size()<1){
            LinearLayout exLay = rootView.findViewById(R.id.l_e);
            exLay.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);}
        else{
            LinearLayout exLay = rootView.findViewById(R.id.l_e);
            exLay.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);}

        RecyclerView rv = rootView.findViewById(R.id.rev_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        // A new adapter over du2 on each draw, with this fragment receiving its item clicks.
        hAdapter = new TransactionAdapter(getActivity(), du2, dbHelper);
        hAdapter.setOnItemClickListener(this);
        rv.setAdapter(hAdapter);
        //  конец выгрузки транзакций из бд
    }

    /**
     * Two-line center text: t enlarged by 1.15, then a newline and text in normal gray. For an
     * 8-character t the enlarged span covers indexes 0 to 8, and the gray span starts at 8.
     */
    private SpannableString generateCenterSpannableText(String t, String text) {

        int len = t.length();

        SpannableString s = new SpannableString(t+"\n"+text);
        s.setSpan(new RelativeSizeSpan(1.15f), 0, len, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), len, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), len, s.length(), 0);
        return s;
    }

    /**
     * New page with its index stored as the section_number argument.
     */
    public static PieChartFragment newInstance(int index) {
        PieChartFragment fragment = new PieChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Expands one category row into per-tag rows directly below it. postitionOnly is the category
     * id, adapPos the row's adapter position and catName its title. It returns true only when at
     * least one tag row with a non-zero sum was inserted, and any exception gives false. On false,
     * onItemClick opens the history instead.
     */
    public boolean checktagsclick(View view, int postitionOnly, int adapPos, String catName)
    {
        try {
            List<CalendarUtils.Transaction> dxx = new ArrayList<>();
            List<Integer> catIdded = new ArrayList<Integer>();


            // Untagged remainder of the category, appended after the tag rows when it is non-zero.
            CalendarUtils.Transaction nd2 = new CalendarUtils.Transaction();

            nd2.amount = BigDecimal.ZERO;
            nd2.id = -12;
            // categoryId and time carry the parent category id and name. onItemClick passes them
            // on as typenotags extras.
            nd2.categoryId = postitionOnly;
            nd2.time = catName;
            nd2.type = -104;
            nd2.title = "#" + getString(R.string.str_stat_notags);

            // Period bounds from lstFromFitler, as text for the selection.
            String curTo = String.valueOf(lstFromFitler.get(1));
            String curFrom = String.valueOf(lstFromFitler.get(0));

            // Same conditions and filter as ReadDatePie, narrowed to one category.
            String selection3 = "tr_cat_id = " + (postitionOnly) +
                    " AND tr_date BETWEEN " + (curFrom) + " AND " + (curTo) +
                    " AND tr_ttype != 4 AND tr_acc_id != -793561";
            List<String> filterArgs = new ArrayList<>();
            selection3 += filterClause(filterArgs);

            SQLiteDatabase SQLData2 = dbHelper.getReadableDatabase();


            Cursor cursor3 = SQLData2.query(
                    "tab_transactions",
                    null,
                    selection3,
                    filterArgs.toArray(new String[0]),
                    null,
                    null,
                    "tr_cat_id ASC"
            );
            //  проход по транзакциям (сложение сумм)
            if (cursor3.moveToFirst()) {
                int cl1 = cursor3.getColumnIndex("tr_date");
                int cl2 = cursor3.getColumnIndex("tr_sum");
                int cl3c = cursor3.getColumnIndex("tr_comment");
                int cl3 = cursor3.getColumnIndex("tr_ttype");
                int cl31 = cursor3.getColumnIndex("tr_acc_id");
                int cl4 = cursor3.getColumnIndex("tr_cat_id");
                int clval = cursor3.getColumnIndex("tr_valute");
                int clhash = cursor3.getColumnIndex("tr_hash");

                do {
                    int valA = cursor3.getInt(clval);
                    //  берем сумму из строки и создаем
                    String sumsU = "";
                    BigDecimal sumD;
                    sumsU = cursor3.getString(cl2);
                    sumD = new BigDecimal(sumsU);
                    // Skips debts when isDebt is set, and non-debt rows on the other side of the
                    // spinner's direction, as the first pass of ReadDatePie does.
                    if((cursor3.getInt(cl3)==2&&isDebt)||(spn.getSelectedItemPosition()==0&&sumD.compareTo(BigDecimal.ZERO)>=0&&cursor3.getInt(cl3)!=2)||(spn.getSelectedItemPosition()==1&&sumD.compareTo(BigDecimal.ZERO)<0&&cursor3.getInt(cl3)!=2))
                        continue;


                    BigDecimal mainVal = BigDecimal.ZERO;
                    BigDecimal catVal = BigDecimal.ZERO;

                    // Same rate-ratio conversion as in ReadDatePie.
                    if (setCurrencyMain!=valA) {
                        mainVal = currencyMaster.ratesByIndex.get(setCurrencyMain).rate;
                        catVal = currencyMaster.ratesByIndex.get(valA).rate;
                        sumD = sumD.multiply( catVal.divide(mainVal, 5, RoundingMode.HALF_UP) );
                    }






                    String hashtag = cursor3.getString(clhash);
                    String tagSelection = hashtag;
                    int strk = 0;
                    try {

                        // Tag ids are turned into an IN selection exactly as in ReadDatePie's tag
                        // pass.
                        if (hashtag != null && hashtag.length() != 0) {
                            JSONArray j = new JSONArray("[" + hashtag + "]");
                            String toSend = j.join(",");
                            String[] idCat = toSend.split(",");
                            tagSelection = "_id IN(";

                            for (int i = 0; i < idCat.length; i++) {
                                tagSelection += idCat[i];
                                if (i < idCat.length - 1)
                                    tagSelection += ", ";
                            }
                            tagSelection += ")";
                            strk = 1;
                        } else strk = 0;

                    } catch (Exception ex) {
                        strk = 0;
                    }
                    Cursor cursor4 = SQLData2.query(
                            "tab_tags",
                            null,
                            tagSelection,
                            null,
                            null,
                            null,
                            "tag_cat_id ASC"
                    );
                    //  читаем строку
                    if (cursor4.moveToFirst()&&strk!=0) {

                        //  задаем индексы
                        int clId = cursor4.getColumnIndex("_id");
                        int cl2x = cursor4.getColumnIndex("tag_name");
                        int cl3x = cursor4.getColumnIndex("tag_cat_id");
                        //  проходим по строке
                        do {
                            CalendarUtils.Transaction nd3 = new CalendarUtils.Transaction();
                            {
                                nd3.amount = sumD;
                                nd3.id = cursor4.getInt(clId);
                                nd3.type = -104;
                                nd3.categoryId = postitionOnly;
                                nd3.time = catName;
                                nd3.title = "#" + cursor4.getString(cl2x);
                                {
                                    // Sums per tag id: a tag's first row appends it to dxx, and
                                    // later rows add to the entry at the index catIdded gives.
                                    int subIndex = catIdded.indexOf(nd3.id);
                                    if (subIndex>=0) {
                                        CalendarUtils.Transaction curTrD = dxx.get(subIndex);
                                        curTrD.amount = curTrD.amount.add(nd3.amount);
                                        dxx.set(subIndex, curTrD);
                                    }
                                    else
                                    {
                                        dxx.add(nd3);
                                        catIdded.add(nd3.id);
                                    }

                                }
                            }
                        } while (cursor4.moveToNext());
                    }
                    else {
                        // Rows with no usable tag ids add to the untagged remainder instead.
                        nd2.amount = nd2.amount.add(sumD);
                    }
                    cursor4.close();

                } while (cursor3.moveToNext());
            }
            cursor3.close();



            // Copies each tag sum into a new row with colour and text. Zero sums are removed, and
            // i steps back so the row that shifted into place is not skipped. Amounts keep their
            // sign here, so red sub-rows show negative sums.
            for (int i = 0; i < dxx.size(); i++){
                CalendarUtils.Transaction nd3 = new CalendarUtils.Transaction();
                nd3.title = dxx.get(i).title;
                nd3.amount = dxx.get(i).amount;
                nd3.id = dxx.get(i).id;
                nd3.categoryId = dxx.get(i).categoryId;
                nd3.time = dxx.get(i).time;

                {

                    if(nd3.amount.floatValue()==0) { dxx.remove(i); i--; continue; }
                    nd3.type = -104;
                    if(nd3.amount.compareTo(BigDecimal.ZERO)<0){
                        nd3.colorRes=R.color.catRed;
                        nd3.sumText = "" + CalendarUtils.formatAmount(nd3.amount,0, setCurrencyMain);
                    } else {
                        nd3.colorRes=R.color.catGreen;
                        nd3.sumText = "+ " + CalendarUtils.formatAmount(nd3.amount,0, setCurrencyMain);
                    }
                    dxx.set(i, nd3);
                }
            }
            // No non-zero tag rows means nothing to expand, even when untagged sums exist.
            if(dxx.size()==0) return false;

            if(nd2.amount.floatValue()!=0) {
                dxx.add(nd2);
                if (nd2.amount.compareTo(BigDecimal.ZERO) < 0) {
                    nd2.colorRes = R.color.catRed;
                    nd2.sumText = "" + CalendarUtils.formatAmount(nd2.amount, 0, setCurrencyMain);
                }
                else {
                    nd2.colorRes = R.color.catGreen;
                    nd2.sumText = "+ " + CalendarUtils.formatAmount(nd2.amount, 0, setCurrencyMain);
                }
            }
            // Inserts below the parent and notifies only that range, so the rest of the list keeps
            // its state.
            hAdapter.items.addAll(adapPos + 1, dxx);
            hAdapter.notifyItemRangeInserted(adapPos + 1, dxx.size());
        }
        catch(Exception e){
            return false;}
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 245 is the history screen started by the click handlers. Results 777, 775 and
        // 770 make the host reload its data, and the page then redraws with the stored period,
        // flags and filters.
        if(requestCode == 245 && (resultCode == 777 || resultCode == 775 || resultCode == 770)){
            ((AnalyticsActivity)getActivity()).refreshData();
            applyFilters(lstFromFitler.get(0), lstFromFitler.get(1), isDebt, isTag, accountFilter, categoryFilter);
        }
        // Result 7916 triggers the same refresh for any request; failures, such as a host that is
        // not an AnalyticsActivity, are ignored.
        if(resultCode == 7916){
            try{((AnalyticsActivity)getActivity()).refreshData();
                applyFilters(lstFromFitler.get(0), lstFromFitler.get(1), isDebt, isTag, accountFilter, categoryFilter);}
            catch (Exception exxx){}
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Stores the page index from the arguments in the view model.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pie, container, false);
        final TextView textView = root.findViewById(R.id.section_label);
        //  подключаемся к бд

        dbHelper = DatabaseHelper.getInstance(getActivity());
        // The main currency index defaults to 0. All conversions index currencyMaster.ratesByIndex with
        // it.
        mSettings = getActivity().getSharedPreferences("SettingsData", 0);
        setCurrencyMain = mSettings.getInt("setsCurrencyMain",0);

        // Rates must be loaded before the first draw, which converts every amount in another
        // currency through them.
        currencyMaster.loadFromActivity(getActivity());

        // The period is the default from getPeriodRange, replaced by an earlier filter if one
        // exists, then by the host's values when it is an AnalyticsActivity. A failed cast is
        // ignored.
        List<Long> sf = CalendarUtils.getPeriodRange(1, getActivity());

        // A period stored earlier by applyFilters takes the place of the default.
        if(lstFromFitler!=null)
            sf = lstFromFitler;


        chart = root.findViewById(R.id.pieChart1);
        chart.getDescription().setEnabled(false);
        // Rotation is off and tap highlighting is on, so a tap selects a slice and reaches
        // onValueSelected through the listener set next.
        chart.setRotationEnabled(false);
        chart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);


        chart.setOnChartValueSelectedListener(this);

        // ReadDatePie replaces this text with the period and the total.
        chart.setCenterText("Hello");
        chart.setCenterTextSize(15f);
        chart.setHoleRadius( 52f);
        chart.setTransparentCircleRadius(61f);
        chart.setHighlightPerTapEnabled(true);

        // These offsets replace the ones set a few lines above.
        chart.setExtraOffsets(32.f, 8.f, 32.f, 13.f);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        // The legend is off; the list below the chart names the slices.
        l.setEnabled(false);

        try{
            AnalyticsActivity st = (AnalyticsActivity) getActivity();
            sf = st.dateRange;
            // Tag mode is any checked radio button after the first in the host's typeGroup; debts
            // are excluded when includeSwitch is off.
            isTag = st.typeGroup.indexOfChild(st.findViewById(st.typeGroup.getCheckedRadioButtonId())) > 0;
            isDebt = !st.includeSwitch.isChecked();
            accountFilter = st.accountsFilterQuery;
            categoryFilter = st.primaryFilter;
        }catch (Exception e){}

        //  слушатель нажатий
        spn = root.findViewById(R.id.spinner2);
        // Drawing is driven by this listener: each selection, including the one the spinner
        // reports when first laid out, redraws the page for the chosen direction.
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                List<Long> lstData;
                // Same period choice as onCreateView: a stored filter period first, otherwise the
                // default range.
                lstData = CalendarUtils.getPeriodRange(1, getActivity());

                if(lstFromFitler!=null)
                    lstData = lstFromFitler;

                ReadDatePie(  lstData.get(0),
                              lstData.get(1),
                              getView(),
                              spn.getSelectedItemPosition(),
                              isDebt,
                              isTag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Set after the listener is registered but before it can fire, so every draw and click
        // sees a period.
        lstFromFitler = sf;

        return root;
    }

    @Override
    public void onItemClick(View view, int position, List<CalendarUtils.Transaction> list) {
        // The id sent to the history screen: a category id for top rows, a tag id for tag
        // sub-rows.
        int outTLvl = 0;
        int cat_id = -1;
        int isTagRow = 0;

        // Top-level row. In category mode a row that is not yet expanded is first offered to
        // checktagsclick. recurring is then set as the row's expanded flag, so a second click on
        // it opens the history.
        if(list.get(position).type!=-104){
            outTLvl = hAdapter.getItem(position).id;
            boolean isExp = hAdapter.getItem(position).recurring;
            if(!isTag&&!isExp){
                boolean checkerTag = checktagsclick(view, outTLvl, position, hAdapter.getItem(position).title);
                if(checkerTag) {
                    if(!isExp) {
                        hAdapter.getItem(position).recurring = true;
                        return;
                    }
                }
            }}else
        {   outTLvl = list.get(position).id;
            // Tag sub-row: its categoryId holds the parent category id.
            cat_id = list.get(position).categoryId;
            isTagRow = 1;}

        Intent acc_intent = new Intent(getActivity(), HistoryActivity.class);
        acc_intent.putExtra("catId", outTLvl);
        acc_intent.putExtra("datefrom", lstFromFitler.get(0));
        acc_intent.putExtra("dateto",lstFromFitler.get(1));
        // type 12 makes the history screen treat the id as a tag.
        if(isTag||isTagRow!=0)
            acc_intent.putExtra("type",12);

        Calendar Cal1 = Calendar.getInstance();
        Cal1.setTimeInMillis(lstFromFitler.get(0));

        Calendar Cal2 = Calendar.getInstance();
        Cal2.setTimeInMillis(lstFromFitler.get(1));
        // The end bound minus one second, so an end at midnight belongs to the previous day. A
        // range from the 1st to midnight of the next month's 1st is titled 1-30 for a 30-day
        // month.
        Cal2.add(Calendar.SECOND, -1);

        String monthName = (String) DateFormat.format("MMM", Cal1.getTime());
        // "D Mon YYYY" for a single day and "D-D Mon YYYY" otherwise, using the month of the start
        // date.
        String extTitle = Cal1.get(Calendar.DATE) + (Cal1.get(Calendar.DAY_OF_YEAR)==Cal2.get(Calendar.DAY_OF_YEAR)?"":"-"+Cal2.get(Calendar.DATE)) + " " + monthName +
                " " +  Cal1.get(Calendar.YEAR);

        long diffInDays = TimeUnit.MILLISECONDS.toDays(Cal2.getTimeInMillis() - Cal1.getTimeInMillis());

        // Ranges over 31 days are titled with the start year and str_shop_year instead.
        if(diffInDays > 31)
            extTitle = String.valueOf(Cal1.get(Calendar.YEAR)+" "+getString(R.string.str_shop_year));

        acc_intent.putExtra("extitle",  extTitle);
        // Both unknown-category ids get the str_all_unknown name. Other rows send their title,
        // including the "* " prefix that ReadDatePie gives to rows under 3%.
        if (outTLvl == -990345 || outTLvl == -990347) {
            acc_intent.putExtra("catName", getString(R.string.str_all_unknown));
        }
        else
            if(isTagRow==0)
                acc_intent.putExtra("catName", hAdapter.getItem(position).title);
            else
                acc_intent.putExtra("catName", list.get(position).title);
        if(isTagRow==0) {

            // In the expense view top rows hold flipped, positive amounts, so a "-" is put back:
            // 25.50 is sent as "-25.50". Income amounts and values that are already negative go
            // unchanged.
            if (spn.getSelectedItemPosition() == 0&&!hAdapter.getItem(position).amount.toString().contains("-"))
                acc_intent.putExtra("catSum","-"+ hAdapter.getItem(position).amount.toString());
            else
                acc_intent.putExtra("catSum", hAdapter.getItem(position).amount.toString());
            acc_intent.putExtra("typecat", hAdapter.items.get(position).type);
        }
        else
        {
            if (spn.getSelectedItemPosition() == 0&&!list.get(position).amount.toString().contains("-"))
                acc_intent.putExtra("catSum","-"+ list.get(position).amount.toString());
            else
                acc_intent.putExtra("catSum",list.get(position).amount.toString());
            // Tag sub-rows also send the parent category id and name, which checktagsclick stored
            // in categoryId and time.
            if(cat_id!=-1)
            {
                acc_intent.putExtra("typenotags",cat_id);
                acc_intent.putExtra("typenotags_name",list.get(position).time);
            }
            acc_intent.putExtra("typecat", list.get(position).type);
        }

        // Request 245 is matched in onActivityResult to refresh after the history screen closes.
        startActivityForResult(acc_intent,245);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Redraws first, which also resets the list to top-level rows. h.getX() is the slice index
        // and slices follow list order, so it picks the matching row; the "*" slice maps to the
        // first row under 3%.
        ReadDatePie(  lstFromFitler.get(0),
                lstFromFitler.get(1),
                getView(),
                spn.getSelectedItemPosition(),
                isDebt,
                isTag);

        int outTLvl = 0;

        outTLvl = hAdapter.getItem((int)h.getX()).id;

        Intent acc_intent = new Intent(getActivity(), HistoryActivity.class);
        acc_intent.putExtra("catId", outTLvl);
        acc_intent.putExtra("datefrom", lstFromFitler.get(0));
        acc_intent.putExtra("dateto",lstFromFitler.get(1));
        if(isTag)
            acc_intent.putExtra("type",12);

        Calendar Cal1 = Calendar.getInstance();
        Cal1.setTimeInMillis(lstFromFitler.get(0));

        Calendar Cal2 = Calendar.getInstance();
        Cal2.setTimeInMillis(lstFromFitler.get(1));
        Cal2.add(Calendar.SECOND, -1);

        String monthName = (String) DateFormat.format("MMM", Cal1.getTime());
        String extTitle = Cal1.get(Calendar.DATE) + (Cal1.get(Calendar.DAY_OF_YEAR)==Cal2.get(Calendar.DAY_OF_YEAR)?"":"-"+Cal2.get(Calendar.DATE)) + " " + monthName +
                " " +  Cal1.get(Calendar.YEAR);

        long diffInDays = TimeUnit.MILLISECONDS.toDays(Cal2.getTimeInMillis() - Cal1.getTimeInMillis());

        if(diffInDays > 31)
            extTitle = String.valueOf(Cal1.get(Calendar.YEAR)+" "+getString(R.string.str_shop_year));

        acc_intent.putExtra("extitle",  extTitle);
        if (outTLvl == -990345 || outTLvl == -990347) {
            acc_intent.putExtra("catName", getString(R.string.str_all_unknown));
        }
        else
            acc_intent.putExtra("catName", hAdapter.getItem((int)h.getX()).title);

        // Expense-view rows hold positive amounts after the flip, so the "-" prefix restores their
        // sign.
        if (spn.getSelectedItemPosition() == 0)
            acc_intent.putExtra("catSum","-"+ hAdapter.getItem((int)h.getX()).amount.toString());
        else
            acc_intent.putExtra("catSum",hAdapter.getItem((int)h.getX()).amount.toString());
        acc_intent.putExtra("typecat", hAdapter.items.get((int)h.getX()).type);
        startActivityForResult(acc_intent,245);

    }

    /**
     * Clearing the selection needs no action.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onResume(){
        super.onResume();
        // Clears the slice left highlighted by the last tap, such as after returning from the
        // history screen.
        chart.highlightValues(null);
    }
    /**
     * SQL for the account and category filters, with their codes added to args. Debts (tr_ttype
     * 2) pass the category filter, as on the review page. Codes that are not numbers are left out.
     */
    String filterClause(List<String> args) {
        String clause = "";
        // Codes are split on one or more spaces. For accountFilter "3 5 " the clause gets " and
        // tr_acc_id in (?, ?)" and args gets "3" and "5". Account codes always enter args before
        // category codes, matching their order in the clause.
        String[] accounts = accountFilter.trim().split(" +");
        String[] categories = categoryFilter.trim().split(" +");
        if (accountFilter.trim().length() > 0) {
            clause += " and tr_acc_id in (" + placeholders(accounts, args) + ")";
        }
        if (categoryFilter.trim().length() > 0) {
            // Debt rows pass the category filter whatever their category.
            clause += " and (tr_cat_id in (" + placeholders(categories, args) + ") or tr_ttype = 2)";
        }
        return clause;
    }

    /**
     * One "?" per numeric code, joined by ", ", while each parsed code goes into args. Parsing
     * also normalises the text, so "007" is passed as "7".
     */
    static String placeholders(String[] codes, List<String> args) {
        String marks = "";
        for (String code : codes) {
            try {
                args.add(String.valueOf(Integer.parseInt(code)));
                marks += marks.length() > 0 ? ", ?" : "?";
            } catch (Exception e) {
                // not a code
            }
        }
        return marks;
    }

    /**
     * Stores the period, flags and filters. Before onCreateView runs, dbHelper is null and nothing
     * is drawn.
     */
    public void applyFilters(long pDateFrom, long pDateTo, boolean frisDebt2, boolean frisTag2, String accounts, String categories)
    {
        // A new list, so the earlier period is replaced rather than changed in place.
        lstFromFitler = new ArrayList<>();
        lstFromFitler.add(pDateFrom);
        lstFromFitler.add(pDateTo);
        isDebt = frisDebt2;
        isTag = frisTag2;
        accountFilter = accounts;
        categoryFilter = categories;

        // dbHelper and spn are both set in onCreateView, so a non-null dbHelper means the spinner
        // exists to read the direction from.
        if(dbHelper!=null)
            ReadDatePie(  pDateFrom,
                pDateTo,
                getView(),
                spn.getSelectedItemPosition(),
                isDebt,
                isTag);
    }
}
