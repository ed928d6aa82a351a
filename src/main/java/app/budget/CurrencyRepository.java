/*
 * Builds a map from numeric currency index to exchange rate. RateLoader supplies the base map.
 * loadFromSettings overlays rates saved as a JSON array under "set_currencieslist" in the private
 * "SettingsData" preferences, and uses RateLoader alone when nothing is saved or parsing fails.
 * loadFromActivity runs that with the application context and falls back the same way on any
 * exception that escapes.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import currency.Currency2;
import currency.ExchangeRate;
import currency.RateLoader;

public final class CurrencyRepository {

    //edit data is 0 to N
    public HashMap<Integer,ExchangeRate> ratesByIndex=new HashMap<Integer,ExchangeRate>();

    public CurrencyRepository() {
    }




    public void loadFromHardcode(Context ctx)
    {
        ratesByIndex=RateLoader.loadRates(ctx);
        Log.i("getFromHardcode", "app-> -1 " + ratesByIndex.size());
    }

    public void loadFromSettings(Context ctx)
    {
        // The base map is loaded first, so saved entries only replace or add indexes and every
        // other currency keeps its RateLoader rate.
        ratesByIndex=RateLoader.loadRates(ctx);
        SharedPreferences set2 = ctx.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        String jsString = set2.getString("set_currencieslist", "");
        Log.i("getFromSettings", "jsString-> " + jsString);
        // An empty saved string, which is also the default when the key is absent, skips parsing.
        if(jsString.length()>0)
        {
            try{
                JSONArray ratesArray = new JSONArray(jsString);
                //Loading rate from local storage
                for (int k = 0; k < ratesArray.length(); k++) {
                    JSONObject currObject=ratesArray.getJSONObject(k);
                    ExchangeRate exr = new ExchangeRate(currObject.getString("charcode"), new BigDecimal(currObject.getString("rubValue")));
                    // Each saved object needs "charcode" and a numeric "rubValue" string. A
                    // charcode for which Currency2.findNumericCode gives -1 is skipped.
                    int idx = Currency2.findNumericCode(currObject.getString("charcode"));
                    if (idx != -1)
                        ratesByIndex.put(idx, exr);

                }
            }
            catch(Exception ex)
            {
                // A malformed array, a missing key or a non-numeric rubValue lands here and
                // reassigns the map from RateLoader.
                loadFromHardcode(ctx);
            }


        }
        else
            loadFromHardcode(ctx);

    }

    public void loadFromActivity(Activity ctx)
    {

        try
        {
            loadFromSettings(ctx.getApplicationContext());
        }
        catch(Exception ex)
        {
            loadFromHardcode(ctx);
        }
    }


}
