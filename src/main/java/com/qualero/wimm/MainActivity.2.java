/*
 * Seeds the local database with starter data on first entry and rebuilds the in-memory category
 * lists from it. CreateInitialData wipes the tables through onUpgrade, then inserts eleven expense
 * categories, each with a budget row and tags, five income categories with budget rows, and two
 * accounts with opening balances. ReadCatsFromDB walks every category row in descending cat_order
 * and skips archived rows. It gets each row's figures from CountBudget, converts budgets into the
 * main currency, picks colours and labels, fills dt, dt2 and dt3 and returns five running totals.
 * Both methods need mdbHelpLoc set first, and setCurrencyMain must index an entry in
 * currencyMaster.list.
 */
package com.qualero.wimm;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;
import com.qualero.wimm.adapters.CatListRecyclerAdapter;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import com.qualero.wimm.utils.serviceParsedAlerts;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

// класс главной активити
public class MainActivity extends AppCompatActivity implements CatListRecyclerAdapter.ItemClickListener, CatListRecyclerAdapter.ItemLongClickListener, CatListRecyclerAdapter.ItemTouchListener
{
    private DataAndUtils dt = new DataAndUtils(); // хранилище для расходов
    private DataAndUtils dt2 = new DataAndUtils(); // хранилище для доходов
    private DataAndUtils dt3 = new DataAndUtils(); // хранилище для должников
    private dbHelperLocal mdbHelpLoc; // хелпер для бд

    /**
     * Set while reading when a row's cat_order is -1985, keyed by cat_type 0, 1 or 2;
     * ReadCatsFromDB resets all three before each pass.
     */
    private boolean archieveListEx = false, archieveListIn = false, archieveListDebt = false; // были ли в расходах/доходах/должниках архивные категории

    /**
     * Passed to DataAndUtils.utilsGetPeriodMillis while income rows are read.
     */
    private int statPeriod = 1; // текущий период для основной статистики

    /**
     * Index into currencyMaster.list; every seeded row stores it as its currency, and read-time
     * conversion compares each category's currency with it.
     */
    int setCurrencyMain = 0; // основная валюта приложения
    CurrencyMaster currencyMaster = new CurrencyMaster();

    // действия выполняющиеся при первом входе в приложение (после окна приветствия)
    private void CreateInitialData(BigDecimal apptotalBdg, String str1s, String str2s)
    {
        // onUpgrade is called by hand with this writable handle, so the wipe and every insert
        // below work on the same database.
        SQLiteDatabase db=mdbHelpLoc.getWritableDatabase();

        // очистка бд от предыдущих данных, если были
        mdbHelpLoc.onUpgrade(db, 0, 0);


        // Names and icon resource ids are filled in pairs, so index i of nms always matches index
        // i of ics inside each section.
        List<String> nms;
        List<Integer> ics;

        //-- расходы 0
        nms = new ArrayList<String>();
        ics = new ArrayList<Integer>();

        nms.add(getString(R.string.str_preload_1));
        ics.add(R.drawable.cat_ic_local_grocery_store_24px);

        nms.add(getString(R.string.str_preload_2));
        ics.add(R.drawable.cat_ic_fastfood_24px);

        nms.add(getString(R.string.str_preload_3));
        ics.add(R.drawable.acc_ic_commute_24px);

        nms.add(getString(R.string.str_preload_4));
        ics.add(R.drawable.cat_ic_local_movies_24px);

        nms.add(getString(R.string.str_preload_5));
        ics.add(R.drawable.cat_ic_menu_book_24px);

        nms.add(getString(R.string.str_preload_6));
        ics.add(R.drawable.cat_ic_home_24px);

        nms.add(getString(R.string.str_preload_7));
        ics.add(R.drawable.acc_ic_receipt_24px);

        nms.add(getString(R.string.str_preload_8));
        ics.add(R.drawable.cat_ic_time_to_leave_24px);

        nms.add(getString(R.string.str_preload_9));
        ics.add(R.drawable.cat_ic_local_airport_24px);

        nms.add(getString(R.string.str_preload_10));
        ics.add(R.drawable.cat_ic_cake_24px);

        nms.add(getString(R.string.str_preload_11));
        ics.add(R.drawable.cat_ic_local_hospital_24px);


        // цикл добавления расходных категорий
        for(int i=0; i < nms.size(); i++)
        {
            // cat_order counts down from size-1 to 0, so the first name added gets the highest
            // order. ReadCatsFromDB sorts by cat_order DESC and so shows them in the order they
            // were added here.
            ContentValues cv = new ContentValues();

            cv.put("cat_name", nms.get(i));
            cv.put("cat_cur_balance", 0);
            cv.put("cat_order", (nms.size()-1)-i);
            // The seven non-zero shares, 0.25+0.1+0.15+0.1+0.05+0.3+0.05, add up to 1.0, so the
            // whole starting budget is spread. For a total of 1000 the first seven categories get
            // 250, 100, 150, 100, 50, 300 and 50, and indexes 7 to 10 get 0.
            if(i == 0)
                cv.put("cat_cur_budget", apptotalBdg.floatValue()*0.25);
            else if(i == 1)
                cv.put("cat_cur_budget", apptotalBdg.floatValue()*0.1);
            else if(i == 2)
                cv.put("cat_cur_budget", apptotalBdg.floatValue()*0.15);
            else if(i == 3)
                cv.put("cat_cur_budget", apptotalBdg.floatValue()*0.1);
            else if(i == 4)
                cv.put("cat_cur_budget", apptotalBdg.floatValue()*0.05);
            else if(i == 5)
                cv.put("cat_cur_budget", apptotalBdg.floatValue()*0.3);
            else if(i == 6)
                cv.put("cat_cur_budget", apptotalBdg.floatValue()*0.05);
            else if(i == 7)
                cv.put("cat_cur_budget", 0);
            else if(i == 8)
                cv.put("cat_cur_budget", 0);
            else if(i == 9)
                cv.put("cat_cur_budget", 0);
            else if(i == 10)
                cv.put("cat_cur_budget", 0);

            cv.put("cat_type", 0);
            cv.put("cat_valute", setCurrencyMain);
            // The icon is stored as a resource entry name, not an int id, so it can be resolved
            // again with getIdentifier when read back.
            cv.put("cat_icon", getResources().getResourceEntryName(ics.get(i)));
            cv.put("cat_realid", -1);


            // The row id returned here links the budget row and the tags below to this category.
            long idCreate = mdbHelpLoc.dataInsert(cv, "tab_categories");

            // добавление бюджета по каждой категории
            List<Long> period = DataAndUtils.utilsGetPeriodMillisUTC(1,  Calendar.getInstance().getTimeInMillis());

            // The first value that utilsGetPeriodMillisUTC returns for period 1 goes into a GMT
            // calendar and is moved back one calendar month. That becomes budget_from, and
            // budget_to stays 0.
            Calendar calMc = Calendar.getInstance();
            calMc.setTimeZone(TimeZone.getTimeZone("gmt"));
            calMc.setTimeInMillis(period.get(0));

            calMc.add(Calendar.MONTH, -1);

            ContentValues cvBdg = new ContentValues();

            cvBdg.put("budget_cat_id", idCreate);
            cvBdg.put("budget_sum", "0");
            cvBdg.put("budget_from", calMc.getTimeInMillis());
            cvBdg.put("budget_cat_valute", setCurrencyMain);
            cvBdg.put("budget_to", 0);

            mdbHelpLoc.dataInsert(cvBdg, "tab_budgets");


            // добавление тэгов

            List<String> tgs = new ArrayList<String>();

            // Tag counts per index are 3,3,3,2,3,3,2,2,2,0,3, so 26 tags in all; index 9 has no
            // branch and gets none.
            if(i == 0)
            {
                tgs.add(getString(R.string.str_preload_tg_1));
                tgs.add(getString(R.string.str_preload_tg_2));
                tgs.add(getString(R.string.str_preload_tg_3));
            }
            else if(i == 1)
            {
                tgs.add(getString(R.string.str_preload_tg_4));
                tgs.add(getString(R.string.str_preload_tg_5));
                tgs.add(getString(R.string.str_preload_tg_6));
            }
            else if(i == 2)
            {
                tgs.add(getString(R.string.str_preload_tg_7));
                tgs.add(getString(R.string.str_preload_tg_8));
                tgs.add(getString(R.string.str_preload_tg_9));
            }
            else if(i == 3)
            {
                tgs.add(getString(R.string.str_preload_tg_10));
                tgs.add(getString(R.string.str_preload_tg_11));
            }
            else if(i == 4)
            {
                tgs.add(getString(R.string.str_preload_tg_12));
                tgs.add(getString(R.string.str_preload_tg_13));
                tgs.add(getString(R.string.str_preload_tg_14));
            }
            else if(i == 5)
            {
                tgs.add(getString(R.string.str_preload_tg_15));
                tgs.add(getString(R.string.str_preload_tg_16));
                tgs.add(getString(R.string.str_preload_tg_17));
            }
            else if(i == 6)
            {
                tgs.add(getString(R.string.str_preload_tg_18));
                tgs.add(getString(R.string.str_preload_tg_19));
            }
            else if(i == 7)
            {
                tgs.add(getString(R.string.str_preload_tg_20));
                tgs.add(getString(R.string.str_preload_tg_21));
            }
            else if(i == 8)
            {
                tgs.add(getString(R.string.str_preload_tg_22));
                tgs.add(getString(R.string.str_preload_tg_23));
            }
            else if(i == 10)
            {
                tgs.add(getString(R.string.str_preload_tg_24));
                tgs.add(getString(R.string.str_preload_tg_25));
                tgs.add(getString(R.string.str_preload_tg_26));
            }

            // Each tag is its own tab_tags row that points back to the category through
            // tag_cat_id.
            for(int m=0; m < tgs.size(); m++)
            {
                ContentValues cvtg = new ContentValues();

                cvtg.put("tag_name", tgs.get(m));
                cvtg.put("tag_cat_id", idCreate);

                mdbHelpLoc.dataInsert(cvtg, "tab_tags");
            }

        }
        //-- конец расходы 0

        //-- доходы 1
        nms = new ArrayList<String>();
        ics = new ArrayList<Integer>();

        nms.add(getString(R.string.str_preload_12));
        ics.add(R.drawable.cat_ic_work_24px);

        nms.add(getString(R.string.str_preload_13));
        ics.add(R.drawable.cat_ic_attach_money_24px);

        nms.add(getString(R.string.str_preload_14));
        ics.add(R.drawable.acc_ic_card_giftcard_24px);

        nms.add(getString(R.string.str_preload_15));
        ics.add(R.drawable.acc_ic_safe);

        nms.add(getString(R.string.str_preload_16));
        ics.add(R.drawable.cat_ic_laptop_windows_24px);


        // цикл добавления доходных категорий
        for(int i=0; i < nms.size(); i++)
        {
            // Income rows follow the expense pattern: descending cat_order, a zero cat_cur_budget,
            // cat_type 1, and one budget row dated a month before the period start.
            ContentValues cv = new ContentValues();

            cv.put("cat_name", nms.get(i));
            cv.put("cat_cur_balance", 0);
            cv.put("cat_order", (nms.size()-1)-i);

            if(i < nms.size()-1)
                cv.put("cat_cur_budget", 0);
            else
                cv.put("cat_cur_budget", 0);

            // cat_type 1 is what sends these rows to the income branch of ReadCatsFromDB.
            cv.put("cat_type", 1);
            cv.put("cat_icon", getResources().getResourceEntryName(ics.get(i)));
            cv.put("cat_realid", -1);
            cv.put("cat_valute", setCurrencyMain);


            long idCreate = mdbHelpLoc.dataInsert(cv, "tab_categories");

            // добавление бюджета по каждой категории
            List<Long> period = DataAndUtils.utilsGetPeriodMillisUTC(1,  Calendar.getInstance().getTimeInMillis());

            Calendar calMc = Calendar.getInstance();
            calMc.setTimeZone(TimeZone.getTimeZone("gmt"));
            calMc.setTimeInMillis(period.get(0));

            calMc.add(Calendar.MONTH, -1);

            ContentValues cvBdg = new ContentValues();

            cvBdg.put("budget_cat_id", idCreate);
            cvBdg.put("budget_sum", "0");
            cvBdg.put("budget_from", calMc.getTimeInMillis());
            cvBdg.put("budget_cat_valute", setCurrencyMain);
            cvBdg.put("budget_to", 0);

            mdbHelpLoc.dataInsert(cvBdg, "tab_budgets");
        }
        //-- конец доходы 1


        //-- долги 2 (список должников сейчас не заносится в бд)
        nms = new ArrayList<String>();

        // The list is refilled and then replaced by the account names below, so no rows are
        // written from it.
        nms.add("Петрович");
        nms.add("Вася");
        nms.add("Iphone");
        //-- конец долги




        //-- счета
        nms = new ArrayList<String>();
        ics = new ArrayList<Integer>();

        nms.add(getString(R.string.str_preload_17));
        ics.add(R.drawable.acc_ic_account_balance_wallet_24px);

        nms.add(getString(R.string.str_preload_18));
        ics.add(R.drawable.acc_ic_credit_card_24px);

        // Accounts take ascending acc_order, unlike categories. The wallet gets str1s as its
        // balance and the card gets str2s, both stored as text.
        for(int i=0; i < nms.size(); i++)
        {
            ContentValues cv = new ContentValues();

            cv.put("acc_name", nms.get(i));
            if(i == 0)
                cv.put("acc_balance", str1s.toString()); // дефолтные
            if(i == 1)
                cv.put("acc_balance", str2s.toString());

            cv.put("acc_counting", 0);
            cv.put("acc_type", 0);
            cv.put("acc_cur", 0);
            // Order 0 goes to the first account, the wallet, and 1 to the card.
            cv.put("acc_order", i);
            cv.put("acc_action", setCurrencyMain);
            cv.put("acc_icon", getResources().getResourceEntryName(ics.get(i)));

            mdbHelpLoc.dataInsert(cv, "tab_accounts");
        }
        //-- конец счета


    }


    //-- чтение категорий из бд

    // chkTr - указывает пустое или не пустое поддерево с категориями
    boolean chkTr = false;

    // cur - начальное значение суммы расходов
    // sumDirection - начальное значение суммы доходов

    // сделано чтобы заполнить Dataandutils ообъекты всеми данными из бд
    private List<BigDecimal> ReadCatsFromDB(boolean reReg, BigDecimal cur, BigDecimal sumDirection)
    {
        // A null column list returns every column. Rows come highest cat_order first, which is the
        // order each list gets in dt, dt2 and dt3.
        SQLiteDatabase db = mdbHelpLoc.getReadableDatabase();
        Cursor c = db.query("tab_categories", null, null, null, null, null, "cat_order DESC");

        // подсчет заглавной цены категорий
        List<BigDecimal> cgs = new ArrayList<BigDecimal>();
        // BigDecimal sums avoid float drift. vgs starts from cur and vgs2 from sumDirection, so
        // the caller can fold earlier amounts into the returned totals.
        BigDecimal vgs = new BigDecimal("0.0"), vgsm = new BigDecimal("0.0"), vgs2 = new BigDecimal("0.0");
        BigDecimal vgdebt = new BigDecimal("0.0"), curLight, vgs2b;

        vgs = vgs.add(cur);
        vgs2 = vgs2.add(sumDirection);


        vgs2b = new BigDecimal("0.0");

        curLight = new BigDecimal("0.0");

        // архивного списка сейчас нет
        archieveListEx=false;
        archieveListDebt = false;
        archieveListIn = false;

        // On an empty table the loop is skipped and the five totals come back as the inputs plus
        // zeros.
        if (c.moveToFirst())
        {
            // определяем номера коонок уровня расходов
            int idColIndex = c.getColumnIndex("_id");
            int idColCuBalance = c.getColumnIndex("cat_cur_balance");
            int idColCuBudget = c.getColumnIndex("cat_cur_budget");
            int idColName = c.getColumnIndex("cat_name");

            int idColType = c.getColumnIndex("cat_type");
            int idColIcon = c.getColumnIndex("cat_icon");
            int idColOrder = c.getColumnIndex("cat_order");
            int colValute = c.getColumnIndex("cat_valute");

            do
            {
                // Set true once any row is seen.
                chkTr = true; // поддерево не пусто

                int catCurrency = c.getInt(colValute); // валюта категории

                // In a do-while, continue jumps to the while condition, so c.moveToNext() still
                // runs and archived rows are only flagged, never added to a list.
                if(c.getInt(idColOrder) == -1985) // если эта позиция циферная константа значит эта позиция отсутствует, это архив
                {
                    if(c.getInt(idColType) == 0)
                        archieveListEx = true;
                    else if(c.getInt(idColType) == 1)
                        archieveListIn = true;
                    else if(c.getInt(idColType) == 2)
                        archieveListDebt = true;

                    continue; // архивные категории дальше не обсчитываются
                }
                else if(c.getInt(idColType) == 0 && c.getInt(idColOrder) != -1985) // обычная категория расхода
                {

                    DataAndUtils.CatData cat = dt.new CatData();

                    // заполняем библиотеку данными
                    cat.id = c.getInt(idColIndex);

                    cat.valute = catCurrency;


                    try
                    {
                        // getIdentifier turns the stored entry name back into a drawable id. It
                        // returns 0 for a name it cannot find, and any exception leaves the icon
                        // at its default.
                        cat.icon = getResources().getIdentifier(c.getString(idColIcon), "drawable", getPackageName());
                    }
                    catch(Exception e){}

                    // считаем бюджет на основе текущего уровня
                    BigDecimal bdg1s = new BigDecimal(c.getString(idColCuBudget));
                    // CountBudget gets the row id, the stored budget and the type. Index 0 of its
                    // result becomes the budget shown (sum2), and index 1 becomes the amount
                    // counted (sum).
                    List<BigDecimal> vals = CountBudget(cat.id, bdg1s, 0);

                    cat.sum2 = vals.get(0);

                    // если валюта категории не соответствли основной валюте приложения, происходит конвертация в основную валюту
                    if(setCurrencyMain != catCurrency)
                    {
                        BigDecimal firstDegRur = currencyMaster.list.get(setCurrencyMain).rubValue;
                        BigDecimal secondDegRur = currencyMaster.list.get(catCurrency).rubValue;

                        // The rate is the category currency's rubValue divided by the main
                        // currency's, kept to 5 decimals with HALF_UP. For example, rubValue 1
                        // against a main rubValue of 90 gives 0.01111, so a budget of 900 becomes
                        // 9.99900.
                        BigDecimal devRes = secondDegRur.divide(firstDegRur, 5, RoundingMode.HALF_UP);
                        cat.sum2 = cat.sum2.multiply(devRes);
                    }

                    cat.sum = vals.get(1);



                    cat.sumText = DataAndUtils.utilsBcToMoneyFormat(cat.sum, 0, setCurrencyMain);

                    // The budget text is only filled for a positive budget, so categories with no
                    // budget show no second figure.
                    if(cat.sum2.compareTo(BigDecimal.ZERO) > 0) // !0
                    {
                        cat.sumText2 = DataAndUtils.utilsBcToMoneyFormat(cat.sum2, 0, setCurrencyMain);
                    }

                    cat.name = c.getString(idColName);
                    cat.type = 0;

                    cat.order = c.getInt(idColOrder); // для сортировки

                    try
                    {
                        // The alert list is fetched again for each expense row. The first entry
                        // with a matching id and a positive count sets the badge text and makes it
                        // fully opaque; a failure leaves the badge at its defaults.
                        List<serviceParsedAlerts.catNotification> arr = serviceParsedAlerts.getList(this);

                        for(int t=0; t < arr.size(); t++)
                        {
                            if(arr.get(t).id == cat.id && arr.get(t).count > 0)
                            {
                                cat.alertcountalpha = 1.0f;
                                cat.alertcount = String.valueOf(arr.get(t).count);
                                break;
                            }
                        }

                    }
                    catch(Exception e){}


                    // расчет полос
                    if(cat.sum2.compareTo(BigDecimal.ZERO) > 0) // !0
                    {
                        // считаем процент бюджета
                        double pr1 = cat.sum.doubleValue() / cat.sum2.doubleValue();
                        double rspr = pr1*100;
                        cat.curPercent = (int)rspr;

                        if(cat.type == 0 && rspr > 45 && rspr <= 65) // плохо
                            cat.curColor = R.color.catOrange;
                        else if(cat.type == 0 && rspr > 65) // плохо
                            cat.curColor = R.color.catRed;
                        else if(cat.type == 0) // хорошо
                            cat.curColor = R.color.catGreen;

                    }
                    else if(cat.type == 0 && cat.sum2.compareTo(BigDecimal.ZERO) == 0) // для нулю категорий
                        cat.curColor = R.color.catGreen2;



                    dt.data.add(cat); // добавляем в хранилище в памяти

                    // vgs totals expense amounts from all expense rows, while vgsm adds only those
                    // whose budget is above zero.
                    vgs = vgs.add(cat.sum);

                    if(cat.sum2.floatValue() > 0)
                        vgsm = vgsm.add(cat.sum);

                    // vgs2b totals the converted budgets of expense categories.
                    vgs2b = vgs2b.add(cat.sum2);
                }
                else if(c.getInt(idColType) == 1 && c.getInt(idColOrder) != -1985) // обычная категория доходы
                {
                    DataAndUtils.CatData cat = dt2.new CatData();

                    // заполняем библиотеку данными
                    cat.id = c.getInt(idColIndex);

                    cat.valute = catCurrency;

                    // The return value of this call is not stored.
                    DataAndUtils.utilsGetPeriodMillis(statPeriod, MainActivity.this);

                    try
                    {
                        cat.icon = getResources().getIdentifier(c.getString(idColIcon), "drawable", getPackageName());
                    }
                    catch(Exception e){}

                    // считаем бюджет на основе текущего уровня
                    BigDecimal bdg1s = new BigDecimal(c.getString(idColCuBudget));
                    List<BigDecimal> vals = CountBudget(cat.id, bdg1s, 0);

                    cat.sum2 = vals.get(0);

                    // если валюта категории не соответствли основной валюте приложения, происходит конвертация в основную валюту
                    if(setCurrencyMain != catCurrency)
                    {
                        BigDecimal firstDegRur = currencyMaster.list.get(setCurrencyMain).rubValue;
                        BigDecimal secondDegRur = currencyMaster.list.get(catCurrency).rubValue;

                        BigDecimal devRes = secondDegRur.divide(firstDegRur, 5, RoundingMode.HALF_UP);
                        cat.sum2 = cat.sum2.multiply(devRes);
                    }

                    cat.sum = vals.get(1);

                    cat.sumText = DataAndUtils.utilsBcToMoneyFormat(cat.sum, 0, setCurrencyMain);
                    if(cat.sum2.compareTo(BigDecimal.ZERO) > 0) // !0
                    {
                        cat.sumText2 = DataAndUtils.utilsBcToMoneyFormat(cat.sum2, 0, setCurrencyMain);
                    }

                    cat.name = c.getString(idColName);
                    cat.type = 1;

                    // Income rows always use the single income colour, whatever their percentage.
                    cat.curColor = R.color.catIncome;

                    cat.order = c.getInt(idColOrder); // для сортировки

                    // The percentage is computed only for a positive budget, which also avoids a
                    // division by zero.
                    if(cat.sum2.compareTo(BigDecimal.ZERO) > 0)
                        cat.curPercent = (int)((cat.sum.doubleValue() / cat.sum2.doubleValue())*100);

                    dt2.data.add(cat); // добавляем в хранилище в памяти

                    vgs2 = vgs2.add(cat.sum);

                    vgs2b.add(cat.sum2);
                }
                else if(c.getInt(idColType) == 2 && c.getInt(idColOrder) != -1985) // должники
                {
                    DataAndUtils.CatData cat = dt3.new CatData();

                    // заполняем библиотеку данными
                    cat.id = c.getInt(idColIndex);

                    BigDecimal bdg1 = BigDecimal.ZERO;

                    // считаем бюджет на основе стартовой и транзакций
                    List<BigDecimal> vals = CountBudget(cat.id, bdg1, 2);

                    cat.sum = vals.get(1);

                    cat.sumText = DataAndUtils.utilsBcToMoneyFormat(cat.sum, 0, setCurrencyMain);

                    cat.name = c.getString(idColName);
                    cat.type = 2;


                    cat.order = c.getInt(idColOrder); // для сортировки

                    // раскрашиваем и выбираем заголовок в соответствии с суммой
                    if(cat.sum.compareTo(BigDecimal.ZERO) > 0) // !0, должник
                    {
                        cat.curColor = R.color.catGreen;
                        cat.debtLabel = getString(R.string.str_main_takeoff);
                    }
                    else if(cat.sum.compareTo(BigDecimal.ZERO) == 0) // должник что-то отдал ровно
                    {
                        cat.curColor = R.color.catGrey;
                        cat.debtLabel = getString(R.string.str_ar_s2);
                    }
                    else if(cat.sum.compareTo(BigDecimal.ZERO) < 0) // мы должны
                    {
                        cat.curColor = R.color.catRed;
                        cat.debtLabel = getString(R.string.str_ar_s3);


                        cat.sumText = cat.sumText.replaceAll("-",""); // убираем минус, мы и так видим красным
                    }

                    // сетаем бар
                    try
                    {
                        // даты строи по милиандам из бд, потом вычисляем сколько лет/месяцев/дней
                        Calendar calLocal = Calendar.getInstance();
                        // For debt rows the cat_cur_budget column holds a due date in milliseconds
                        // as text, and -1 means no date. A parse failure jumps to the catch and
                        // skips the bar.
                        long tD = Long.parseLong(c.getString(idColCuBudget));
                        calLocal.setTimeInMillis(tD);
                        cat.debtDate = calLocal.getTime();

                        // дефолтная
                        if(tD == -1L)
                            cat.debtDate = null;

                        java.util.Date curTime = cat.debtDate;

                        Calendar c1 = Calendar.getInstance();
                        // With no date, debtDate is null and setTime throws. The empty catch
                        // absorbs this, so curPercent keeps its default and the date block below
                        // shows nothing.
                        c1.setTime(curTime);

                        Date currentDate = new Date();

                        Calendar c2 = Calendar.getInstance();
                        c2.setTime(currentDate);

                        long remainedYearCalc;
                        long passedYearCalc;

                        // The bar shows elapsed days over days to the due date. If today is day
                        // 100 and the due date is day 200 of the same year, that gives 50%. A due
                        // date on day 50 of next year in a 365-day year gives 100/(50+365), about
                        // 24%. A due date in a past year makes both values 1, so 100%.
                        if(c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) // в будущем
                        {
                            remainedYearCalc = c1.get(Calendar.DAY_OF_YEAR)+(c1.get(Calendar.YEAR)-c2.get(Calendar.YEAR))*c2.getActualMaximum(Calendar.DAY_OF_YEAR);
                            passedYearCalc = c2.get(Calendar.DAY_OF_YEAR);
                        }
                        else if(c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) // т.е. в текущее время
                        {
                            remainedYearCalc = c1.get(Calendar.DAY_OF_YEAR);
                            passedYearCalc = c2.get(Calendar.DAY_OF_YEAR);
                        }
                        else // в прошлом
                        {
                            remainedYearCalc = 1;
                            passedYearCalc = 1;
                        }

                        double pr1 = (double)passedYearCalc / remainedYearCalc;
                        double rspr = pr1*100;

                        cat.curPercent = (int)rspr;
                    }
                    catch(Exception e)
                    {
                    }

                    // заполняем дату
                    if(cat.debtDate != null)
                    {
                        // Builds dd.MM.yy by hand. Calendar months start at 0, hence the +1 and
                        // the padding when the index is below 9. Years after 1999 keep their last
                        // two digits, so 5 March 2024 becomes 05.03.24, while an earlier year
                        // keeps all four digits.
                        java.util.Date curTime = cat.debtDate;
                        Calendar c1 = Calendar.getInstance();
                        c1.setTime(curTime);

                        String dstring = "";
                        int isDay = c1.get(Calendar.DAY_OF_MONTH);

                        if(isDay < 10)
                            dstring+="0";
                        dstring+=String.valueOf(isDay);
                        dstring+=".";

                        int isMonth = c1.get(Calendar.MONTH);

                        if(isMonth < 9)
                            dstring+="0"+String.valueOf(isMonth+1);
                        else
                            dstring+=String.valueOf(isMonth+1);

                        dstring+=".";

                        int isYear = c1.get(Calendar.YEAR);

                        String isYearStr = String.valueOf(isYear);
                        if(isYear > 1999)
                            isYearStr = isYearStr.substring(2);

                        dstring+=isYearStr;

                        cat.debtDateText = dstring;

                        // alp is 0 when a date is shown and 1 when it is missing, so the row can
                        // show a placeholder in place of the date.
                        cat.alp = 0.0f;
                    }
                    else // заглушка
                    {
                        cat.debtDateText = "";
                        cat.alp = 1.0f;
                    }



                    // добавляем в хранилище
                    dt3.data.add(cat);

                    // vgdebt is the signed sum of all debt balances, so amounts owed in each
                    // direction cancel.
                    vgdebt = vgdebt.add(cat.sum);
                }
            } while (c.moveToNext());
        }
        // The cursor is closed only after the whole loop, since every row is read inside it.
        c.close();

        // возвращаем итоговые числа, например сумму расходов для расчета баланса
        cgs.add(vgs);
        cgs.add(vgs2);
        cgs.add(vgdebt);
        cgs.add(vgs2b);
        cgs.add(vgsm);

        return cgs;
    }

}
