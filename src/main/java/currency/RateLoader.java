/*
 * Reads the bundled rates.json asset and turns it into a map from numeric currency code to
 * ExchangeRate, with every rate expressed against RUB. EUR-based tables are rebased by dividing
 * the RUB rate by each currency's rate. RUB-based tables are used unchanged, and any other base
 * yields an empty map. Codes that Currency2 cannot map to a numeric code are dropped.
 */
package currency;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateLoader
{
	/**
	 * Loads exchange rates from rates.json file.
	 */
	public static HashMap<Integer, ExchangeRate> loadRates(Context context)
	{
		HashMap<Integer, ExchangeRate> map = new HashMap<>();
		HashMap<String, BigDecimal> rates = new HashMap<>();
		HashMap<String, BigDecimal> actualEUROtoX = new HashMap<>();

		InputStream is;
		byte[] buffer;
		String json = null;

		try
		{
			is = context.getAssets().open("rates.json");
			// The buffer is sized from available(), and the whole asset is read in one call.
			int size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			JSONObject obj = new JSONObject(json);

			String base = obj.getString("base");
			Log.i("Log", "Base currency in rates.json is->" + base);
			JSONObject jsonRates = obj.getJSONObject("rates");

			Iterator<String> keysIterator = jsonRates.keys();
			while (keysIterator.hasNext())
			{
				String key = keysIterator.next();
				String currencyCode = key.toUpperCase();
				String currencyRate = jsonRates.getString(key);
				rates.put(currencyCode, new BigDecimal(currencyRate));
			}

			// Example: with base EUR, RUB 100 and USD 1.1, USD becomes 100 / 1.1 = 90.90909 (five
			// decimals, half-up), and RUB itself becomes 1.
			if (base.toUpperCase().compareTo("EUR") == 0)
			{
				/* Convert the EUR based table into rates against RUB */
				BigDecimal rubleRate = rates.get("RUB");
				Log.i("Log", "RubleRate is " + rubleRate);
				for (Map.Entry<String, BigDecimal> entry : rates.entrySet())
				{
					BigDecimal actualRate = rubleRate.divide(entry.getValue(), 5, RoundingMode.HALF_UP);
					actualEUROtoX.put(entry.getKey(), actualRate);
				}
			}
			else if (base.toUpperCase().compareTo("RUB") == 0) actualEUROtoX = rates;
		}
		catch (JSONException e)
		{
			Log.e("JSONException", e.getMessage());
		}

		// This map is empty if parsing failed or the base is neither EUR nor RUB, so the result is
		// then empty too.
		for (Map.Entry<String, BigDecimal> entry : actualEUROtoX.entrySet())
		{
			String currencyCode = entry.getKey().toUpperCase();
			BigDecimal rateAgainstRUB = entry.getValue();
			int numericCode = Currency2.findNumericCode(currencyCode);
			if (numericCode != -1)
			{
				ExchangeRate rate = new ExchangeRate(currencyCode, rateAgainstRUB);
				map.put(numericCode, rate);
			}
		}

		return map;
	}
}
