/*
 * Keeps a table of 13 currencies, each with its value in roubles. Callers run requestCurrencies or
 * requestCurrenciesParse, which fill list from the JSON array saved under set_currencieslist in
 * the SettingsData preferences. If the saved copy is short, the list is topped up from built-in
 * rates; if it is missing or unreadable, it is replaced by them. With source 1, requestCurrencies
 * also starts a worker thread that runs LoadAsyncTask to download current rates into listThread
 * and save them back to preferences, so fresh rates reach list only on a later read. Positions are
 * fixed, from 0 for RUB to 12 for GBP.
 */
package com.qualero.wimm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrencyMaster {

    /**
     * Preferences handle, reassigned from whichever Activity or Context a load or save was given.
     */
    SharedPreferences mSettings;

    /**
     * Currencies callers read; a full reload assigns a new list, so a reference a caller kept
     * still shows the old contents.
     */
    public List<currency> list = new ArrayList<>();
    /**
     * Result of the last successful download. LoadAsyncTask writes it on its background thread and
     * the worker thread in requestCurrencies reads it; it stays empty until a download returns at
     * least one rate.
     */
    public List<currency> listThread = new ArrayList<>();

    /**
     * One currency entry; loaders set balanceValue to zero except getFromHardcode's RUB entry,
     * which gets -999.
     */
    public class currency {
        public String name = "";
        public String charcode = "";
        public BigDecimal rubValue = BigDecimal.ZERO;
        public BigDecimal balanceValue = BigDecimal.ZERO;
    }

    //Current;
    //0 - RUB;
    //1 - USD;
    //2 - EUR;
    //3 - KZT;
    //4 - UAH;
    //5 - BYN;
    //6 - PLN;
    //7 - MDL;
    //8 - RON;
    //9 - BGN;
    //10 - CZK;
    //11 - TRY;
    //12 - GBP;
    private void getFromHardcode(int numCur) {
        // With -1 the list is cleared and all 13 built-in entries are added. Any other numCur is
        // the index to start filling from: after each block numCur is advanced to the new list
        // size, so every later block matches too and the tail up to GBP is appended. Example: a
        // saved list of 5 entries gives numCur 5, BYN is added, numCur becomes 6, PLN matches, and
        // so on until the list holds 13. A value above 12 adds nothing.
        if(numCur == -1) {  //Все
            list = new ArrayList<>();
        }

        //RUB
        if(numCur == -1 || numCur == 0) {
            currency cur = new currency();
            cur.charcode="RUB";
            cur.name="Российский рубль";
            cur.rubValue=BigDecimal.ONE;
            cur.balanceValue= new BigDecimal("-999");
            list.add(cur);

            // Advance numCur so the next block runs as well; -1 already matches every block, so it
            // is left alone.
            if(numCur != -1)
                numCur = list.size();
        }

        //USD
        if(numCur == -1 || numCur == 1) {
            currency cur = new currency();
            cur.charcode="USD";
            cur.name="Доллар США";
            // Same fixed rates LoadAsyncTask starts from, so changing one here needs the same
            // change there.
            cur.rubValue=new BigDecimal("73");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //EUR
        if(numCur == -1 || numCur == 2) {
            currency cur = new currency();
            cur.charcode="EUR";
            cur.name="Евро";
            cur.rubValue=new BigDecimal("80");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //KZT
        if(numCur == -1 || numCur == 3) {
            currency cur = new currency();
            cur.charcode="KZT";
            cur.name="Тенге";
            cur.rubValue=new BigDecimal("0.17");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //UAH
        if(numCur == -1 || numCur == 4) {
            currency cur = new currency();
            cur.charcode="UAH";
            cur.name="Гривна";
            cur.rubValue=new BigDecimal("2.74");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //BYN
        if(numCur == -1 || numCur == 5) {
            currency cur = new currency();
            cur.charcode="BYN";
            cur.name="Белорусский рубль";
            cur.rubValue=new BigDecimal("29.8");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //PLN
        if(numCur == -1 || numCur == 6) {
            currency cur = new currency();
            cur.charcode="PLN";
            cur.name="Польский злотый";
            cur.rubValue=new BigDecimal("17.37");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //MDL
        if(numCur == -1 || numCur == 7) {
            currency cur = new currency();
            cur.charcode="MDL";
            cur.name="Молдавский лей";
            cur.rubValue=new BigDecimal("39.8691");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //RON
        if(numCur == -1 || numCur == 8) {
            currency cur = new currency();
            cur.charcode="RON";
            cur.name="Румынский лей";
            cur.rubValue=new BigDecimal("15.9779");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //BGN
        if(numCur == -1 || numCur == 9) {
            currency cur = new currency();
            cur.charcode="BGN";
            cur.name="Болгарский лев";
            cur.rubValue=new BigDecimal("39.5249");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //CZK
        if(numCur == -1 || numCur == 10) {
            currency cur = new currency();
            cur.charcode="CZK";
            cur.name="Чешская крона";
            cur.rubValue=new BigDecimal("28.9607");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //TRY
        if(numCur == -1 || numCur == 11) {
            currency cur = new currency();
            cur.charcode="TRY";
            cur.name="Турецкая лира";
            cur.rubValue=new BigDecimal("10.1109");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);

            if(numCur != -1)
                numCur = list.size();
        }

        //GBP
        if(numCur == -1 || numCur == 12) {
            currency cur = new currency();
            cur.charcode="GBP";
            cur.name="Фунт стерлингов";
            cur.rubValue=new BigDecimal("86.9007");
            cur.balanceValue=BigDecimal.ZERO;
            list.add(cur);
        }
    }

    /**
     * Loads list from the saved JSON array in saved order, so positions depend on how rows were
     * written. Each row needs charcode, name and a rubValue string BigDecimal can parse; the saved
     * balanceValue is not read and every entry starts at zero.
     */
    private void getFromSettings(Activity activity) {
        list = new ArrayList<>();
        mSettings = activity.getSharedPreferences("SettingsData", 0);
        String jsonAra;
        jsonAra = mSettings.getString("set_currencieslist", "");
        if(jsonAra.length() > 0)
        {
            try {
                JSONArray array = new JSONArray(jsonAra);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject row = array.getJSONObject(i);
                    currency cur = new currency();
                    cur.charcode=row.getString("charcode");
                    cur.name=row.getString("name");
                    cur.rubValue=new BigDecimal(row.getString("rubValue"));
                    cur.balanceValue=BigDecimal.ZERO;
                    list.add(cur);
                }
                // A saved list shorter than 13 is completed from the built-in table starting at
                // its own size; a list of 13 or more is kept as is.
                if(list.size() < 13) {
                    getFromHardcode(list.size());
                }
            }
            catch (Exception e) {
                // Any parse failure, even partway through the array, discards the partial list,
                // because -1 clears it before adding all 13 built-in entries.
                getFromHardcode(-1);
            }
        }
        else {
            // Nothing saved yet (missing key or empty string) falls back to the built-in table.
            getFromHardcode(-1);
        }
    }

    /**
     * Same loading as the Activity overload, for callers holding only a Context.
     */
    private void getFromSettings(Context context) {
        list = new ArrayList<>();
        mSettings = context.getSharedPreferences("SettingsData", 0);
        String jsonAra;
        jsonAra = mSettings.getString("set_currencieslist", "");
        if(jsonAra.length() > 0)
        {
            try {
                JSONArray array = new JSONArray(jsonAra);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject row = array.getJSONObject(i);
                    currency cur = new currency();
                    cur.charcode=row.getString("charcode");
                    cur.name=row.getString("name");
                    cur.rubValue=new BigDecimal(row.getString("rubValue"));
                    cur.balanceValue=BigDecimal.ZERO;
                    list.add(cur);
                }
                if(list.size() < 13) {
                    getFromHardcode(list.size());
                }
            }
            catch (Exception e) {
                getFromHardcode(-1);
            }
        }
        else {
            getFromHardcode(-1);
        }
    }

    /**
     * With source 1 a background download starts, and list is loaded at once from what is already
     * saved, so this call yields the previously stored rates, not the downloaded ones. With source
     * 0 only the settings load runs. Returns true when that load completes. An exception escaping
     * it leaves the built-in table and returns false, and any other source value leaves list
     * untouched and returns false.
     */
    public boolean requestCurrencies(int source, Activity activity)//0 Parse User Settings; 1 UI Activity Start Update
    {
        if(source == 1) {
            // The blocking wait happens on this worker thread, so the caller's thread is not held
            // up by the network request.
            new Thread(new Runnable() {
                public void run() {
                    try
                    {
                        LoadAsyncTask task = new LoadAsyncTask();
                        // get() blocks this worker thread until doInBackground finishes and
                        // returns its result, false for any network or parse error.
                        Boolean res = task.execute().get();

                        // Saves only when the download succeeded and some rates were collected;
                        // otherwise the stored list stays as it was.
                        if(listThread.size() > 0 && res) {
                            JSONArray jsonArray = new JSONArray();
                            for(int i = 0; i < listThread.size(); i++) {
                                try {
                                    JSONObject row = new JSONObject();
                                    // Keys match what getFromSettings reads back; a row that fails
                                    // to build is skipped by the empty catch.
                                    row.put("charcode",listThread.get(i).charcode);
                                    row.put("name",listThread.get(i).name);
                                    // Read back later with getString and parsed again into
                                    // BigDecimal.
                                    row.put("rubValue",listThread.get(i).rubValue);
                                    row.put("balanceValue",listThread.get(i).balanceValue);
                                    jsonArray.put(i,row);
                                } catch (Exception e) {
                                }
                            }
                            String jsonAra = jsonArray.toString();
                            mSettings = activity.getSharedPreferences("SettingsData", 0);
                            SharedPreferences.Editor prefEditor = mSettings.edit();
                            prefEditor.putString("set_currencieslist", jsonAra);
                            // This class only ever sets the flag to true; it is never cleared
                            // here.
                            prefEditor.putBoolean("set_currencieslistRefreshed", true);
                            // apply() updates the in-memory preferences now and writes to disk in
                            // the background.
                            prefEditor.apply();
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();

            try {
                // Does not wait for the thread started above, so it may read the copy saved by an
                // earlier run.
                getFromSettings(activity);
                return true;
            }
            catch (Exception e) {
                getFromHardcode(-1);
            }
        }
        else if(source == 0) {
            try {
                getFromSettings(activity);
                return true;
            }
            catch (Exception e) {
                getFromHardcode(-1);
            }
        }
        return false;
    }

    /**
     * Loads list from settings with no download. Returns false only when an exception escapes
     * getFromSettings, and then list holds the built-in table.
     */
    public boolean requestCurrenciesParse(int source, Context context)
    {
        try {
            getFromSettings(context);
        }
        catch (Exception e) {
            getFromHardcode(-1);
            return false;
        }
        return true;
    }

    /**
     * Downloads the daily rate feed and, on success, replaces listThread with a 13-entry list in
     * the fixed index order.
     */
    private class LoadAsyncTask extends AsyncTask<Void, Void, Boolean> {
        LoadAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... objects) {
            try
            {
                // The response must be a JSON object whose Valute member maps keys to objects with
                // CharCode, Name, Value and Nominal.
                URL url = new URL("https://www.cbr-xml-daily.ru/daily_json.js");
                BufferedReader in;
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                try {
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                } finally {
                    in.close();
                }
                String test = response.toString();
                JSONObject jsonObj = new JSONObject(test);
                JSONObject jsonObj2 = jsonObj.getJSONObject("Valute");
                Iterator<String> keys = jsonObj2.keys();

                //если список пустой следует использовать список по умолчанию
                List<currency> list = new ArrayList<>();
                //RUB
                currency cur = new currency();
                // The local list starts as the built-in table, so any currency absent from the
                // response keeps its fixed rate; RUB stays at index 0 with value 1.
                cur.charcode="RUB";
                cur.name="Российский рубль";
                cur.rubValue=new BigDecimal("1");
                list.add(cur);

                //USD
                cur = new currency();
                cur.charcode="USD";
                cur.name="Доллар США";
                cur.rubValue=new BigDecimal("73");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //EUR
                cur = new currency();
                cur.charcode="EUR";
                cur.name="Евро";
                cur.rubValue=new BigDecimal("80");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //KZT
                cur = new currency();
                cur.charcode="KZT";
                cur.name="Тенге";
                cur.rubValue=new BigDecimal("0.17");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //UAH
                cur = new currency();
                cur.charcode="UAH";
                cur.name="Гривна";
                cur.rubValue=new BigDecimal("2.74");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //BYN
                cur = new currency();
                cur.charcode="BYN";
                cur.name="Белорусский рубль";
                cur.rubValue=new BigDecimal("29.8");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //PLN
                cur = new currency();
                cur.charcode="PLN";
                cur.name="Польский злотый";
                cur.rubValue=new BigDecimal("17.37");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //MDL
                cur = new currency();
                cur.charcode="MDL";
                cur.name="Молдавский лей";
                cur.rubValue=new BigDecimal("39.8691");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //RON
                cur = new currency();
                cur.charcode="RON";
                cur.name="Румынский лей";
                cur.rubValue=new BigDecimal("15.9779");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //BGN
                cur = new currency();
                cur.charcode="BGN";
                cur.name="Болгарский лев";
                cur.rubValue=new BigDecimal("39.5249");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //CZK
                cur = new currency();
                cur.charcode="CZK";
                cur.name="Чешская крона";
                cur.rubValue=new BigDecimal("28.9607");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //TRY
                cur = new currency();
                cur.charcode="TRY";
                cur.name="Турецкая лира";
                cur.rubValue=new BigDecimal("10.1109");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                //GBP
                cur = new currency();
                cur.charcode="GBP";
                cur.name="Фунт стерлингов";
                cur.rubValue=new BigDecimal("86.9007");
                cur.balanceValue=BigDecimal.ZERO;
                list.add(cur);

                // Counts every key in the Valute object, including ones outside the 12 handled
                // below.
                int curd = 0;
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject curr = jsonObj2.getJSONObject(key);
                    currency cur2 = new currency();
                    cur2.charcode=curr.getString("CharCode");
                    cur2.name=curr.getString("Name");
                    cur2.rubValue=BigDecimal.ZERO;
                    cur2.balanceValue=BigDecimal.ZERO;
                    // Rate per single unit is Value divided by Nominal, kept to 4 decimals with
                    // half-up rounding. Example: Value 45.5 and Nominal 100 give 0.4550, and Value
                    // 1.23456 with Nominal 1 gives 1.2346. A missing field, an unparsable number
                    // or a Nominal of 0 throws and ends the whole download with false.
                    cur2.rubValue=new BigDecimal(curr.getString("Value")).divide(new BigDecimal(curr.getString("Nominal")), 4, RoundingMode.HALF_UP);

                    // The map key picks the slot and keys outside these 12 are dropped; a matched
                    // entry takes its name from the response rather than the built-in one.
                    if(key.equals("USD"))
                        list.set(1,cur2);
                    else if(key.equals("EUR"))
                        list.set(2,cur2);
                    else if(key.equals("KZT"))
                        list.set(3,cur2);
                    else if(key.equals("UAH"))
                        list.set(4,cur2);
                    else if(key.equals("BYN"))
                        list.set(5,cur2);
                    else if(key.equals("PLN"))
                        list.set(6,cur2);
                    else if(key.equals("MDL"))
                        list.set(7,cur2);
                    else if(key.equals("RON"))
                        list.set(8,cur2);
                    else if(key.equals("BGN"))
                        list.set(9,cur2);
                    else if(key.equals("CZK"))
                        list.set(10,cur2);
                    else if(key.equals("TRY"))
                        list.set(11,cur2);
                    else if(key.equals("GBP"))
                        list.set(12,cur2);

                    curd++;
                }

                // listThread is replaced only when the response listed at least one currency; an
                // empty Valute object keeps the previous result yet still returns true.
                if(curd > 0)
                    listThread = list;
            } catch (Exception e) {
                // Any failure leaves listThread unchanged.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // get() in requestCurrencies receives doInBackground's own result, so the value passed
            // here does not reach it.
            super.onPostExecute(true);
        }
    }
}
