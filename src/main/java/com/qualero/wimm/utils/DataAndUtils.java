/*
 * Holds the app's shared helpers: plain holder classes for categories, transactions, accounts,
 * tags and budgets, a currency-symbol table, money formatting, date-range arithmetic and a few UI
 * helpers. The holders are non-static inner classes, so creating one needs an enclosing instance,
 * as in outer.new CatData(). The money formatters turn values into grouped text with a dot
 * separator and trimmed zeros, and utilsBcToMoneyFormat appends a symbol picked from
 * currenciesSymbols by the integer valute index that the holders store. The period helpers return
 * two-element lists of epoch milliseconds, a start and an exclusive end, and their week branch
 * reads the week-start setting from SharedPreferences, which is why they take an Activity.
 */
package com.qualero.wimm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

public class DataAndUtils {

    public static int trFreeSize = 25;
    public static int trAdFreeSize = 40;

    /**
     * These three lists start out null, so code that reads them must assign them first.
     */
    public List<CatData> data;
    public List<TransactionData> data2;
    public List<AccountData> data3;

    /**
     * The text fields are plain fields set apart from sum and date, so changing sum does not
     * update sumText.
     */
    public class TransactionData {
        public int id;
        public int acc_id = -1;
        public String acc_name = "";
        public int cat_id = -1;
        public boolean isExpanded = false;
        public String tag_names = "";
        public int user_id = -1;
        public long date;
        public int type = 0; // 0 - расх, 1 - доход, 2 - перевод
        public String hash = "";
        public BigDecimal sum = new BigDecimal("0.0");
        /**
         * Holds a color resource id from R.color, not a resolved ARGB value, so it must go through
         * Resources before use as a color.
         */
        public int curColor = R.color.catGreen;
        public String sumText = ""; // сумма в нужном формате и в валюте
        /**
         * An index into currenciesSymbols, not a character; utilsBcToMoneyFormat uses it as a list
         * position.
         */
        public int valute = 0; // символ валюты
        public String dateText = "";
        public String comment = "";
        public List<TagData> tagsList = new ArrayList<>();
    }

    public class TagData {
        public String tagName = "";
        public int tagId = -1;
        public int catId = -1;
    }

    public class AccountData {
        public String name = "";
        public BigDecimal sum = new BigDecimal("0.0");
        public BigDecimal sumTarget = new BigDecimal("0.0");
        public String sumText = "";
        public String sumTargetText = "";
        public int id;
        public int icon = 0; // иконка в виде номера в массиве
        public int color = 0; // цвет в плохом виде, красный, синий...
        public int valute = 0; // символ валюты
        public int curColor = R.color.catBlue; // цвет в нужном hex
        public int type = 0; // тип счета
        public int order = 0;
        public int curPercent = 0;
        public int typeAuto = 0;
    }

    public class CatData {
        public String name = "";
        public BigDecimal sum = new BigDecimal("0.0");
        public BigDecimal sum2 = new BigDecimal("0.0");
        public String sumText = "";
        public String sumText2 = "";
        public int id;
        public int icon = 0;
        public Drawable iconDrawable = null;
        public int type = 0; // 0 - расход, 1 - доход
        public String alertcount = "0"; // кол-во транзакций, отображаемых в списке
        public float alertcountalpha = 0; // прозрачность иконки с бейджью
        public int order = 0; // порядок сортировки в списке
        public int curPercent = 0;
        public int curColor = R.color.catGreen;
        public int valute = 0; // символ валюты
        public float alp = 0; // прозрачность при закреплении в списке

        // для долгов
        public Date debtDate;
        public Long dbtDate;
        public String debtDateText;
        public String debtLabel;
        public String debtText;
    }

    public class BudgetData {
        public int id = -1; // -1 пустая новая, дальше как в базе
        public boolean isSelected = false; // список списков, показываем отметку
        public int type = 0; // 0 - взять деньги, 1 - установить остаток
        public String name = "";
        public String name2 = "";
        public String tgCatName = "";
        public int tgCatId = -1;
        public int curPercent = 0;
        public int curColor = R.color.catGreen;
        public BigDecimal sum = new BigDecimal("0.0");
        public String sumText = "";
        public String balanceText = ""; // текущий остаток
        public BigDecimal balance = new BigDecimal("0.0"); // текущий остаток
    }

    /**
     * Position matters: the valute fields store an index into this list, so appending is harmless
     * but reordering or removing entries changes which symbol existing indexes show. The first
     * entry matches the sign that utilsStringToMoneyFormat appends unconditionally.
     */
    public static List<String> currenciesSymbols = new ArrayList<String>() {{
        add("₽");
        add("$");
        add("€");
        add("₸");
        add("₴");
        add("Br");
        add("zł");
        add("MDL");
        add("RON");
        add("BGN");
        add("CZK");
        add("₺");
        add("£");
    }};

    // Проверяет, есть ли tag в массиве тэгов tagsText (записаны через запятую, числами, в виде (tag1,tag2,..., tagN)
    public static boolean checkIsInTags (String tagsText, String tag) {
        // The comma list is wrapped in brackets so it parses as a JSON array; join(",") rebuilds
        // it from the parsed values and split lets each element be compared as text. Example:
        // tagsText "3,15,7" with tag "15" becomes [3,15,7], then "3,15,7", and matches the second
        // element. Elements are expected to be numbers, because join writes a string element in
        // its quoted JSON form.
        String tTagsText = "["+tagsText+"]";
        try {
            JSONArray jArray = new JSONArray(tTagsText);
            String outValue = jArray.join(",");
            String[] spstr = outValue.split(",");
            for (int i = 0; i < spstr.length; i++) {
                if (tag.equals(spstr[i])) {
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }

    // Получает айди по имени ресурса
    public static int getResIdFromName(String res, Activity act) {
        Resources resources = act.getResources();
        // getIdentifier searches the drawable resources of this app's package and returns 0 when
        // no drawable has that name, so 0 means not found.
        final int resourceId = resources.getIdentifier(res, "drawable",
                act.getPackageName());
        return resourceId;
    }

    // получает точки на экране у вью для размещения попапа там
    public static List<Integer> getViewPoints (View view) {
        // On success the list holds four values in the order left, top, width, height, with left
        // and top in screen coordinates. If anything throws, for example on a null view, it holds
        // only two zeros, so callers must check the size before reading width or height.
        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int left = location[0]; // левый утол по х
            int top = location[1]; // левый утол по у
            int n_width = view.getWidth();
            int n_height = view.getHeight();
            List<Integer> tList = new ArrayList<>();
            tList.add(left);
            tList.add(top);
            tList.add(n_width);
            tList.add(n_height);

            return tList;
        } catch (Exception e) {
            List<Integer> tList = new ArrayList<>();
            tList.add(0);
            tList.add(0);
            return tList;
        }
    }

    // получает ключ для яндекс метрики
    public static String getYaKey (Context con) {
        String ymKey = "YOUR_APPMETRICA_API_KEY";
        return ymKey;
    }

    // заглушка, ничего не делает
    public static void sendYaPayed (boolean isPlus) {

    }

    // заглушка, ничего не делает
    public static void sendYaTrCount (int trCount) {

    }

    // заглушка, ничего не делает
    public static void pauseYa (Context con) {

    }

    // заглушка, ничего не делает
    public static void resumeYa (Context con) {

    }

    // Показывает диалог с кастомным названием, текстом и кнопкой
    public static void showDialogCustom (String mTit, String mMess, String mButt, Context context) {
        // Any exception from building or showing the dialog is swallowed, so on failure no dialog
        // appears and the caller is not told.
        try {
            // построим и покажем диалог
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(mTit)
                    .setMessage(mMess);
            builder.setPositiveButton(mButt, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // отменяем диалог
                    dialog.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    // перевод BC в строку с красивым форматированием
    // 0 - #,##0.00
    // 1 - #,##0
    // 2 - #,##0.00000000000
    public static String utilsBcToMoneyFormat (BigDecimal curBk, int type, int valute) {
        // valute must be a valid index into currenciesSymbols; an out-of-range value throws at the
        // lookup below, outside any try.
        String returnText = "";

        // ставим символ нужной валюты
        String vTex = currenciesSymbols.get(valute);

        // преобразуем
        DecimalFormatSymbols formaterSymbols = new DecimalFormatSymbols();
        formaterSymbols.setDecimalSeparator('.');
        formaterSymbols.setGroupingSeparator(' ');

        // если число меньше 1 то 5 знаков
        double tdob = Math.abs(curBk.floatValue());
        // Magnitudes below 1 get five decimals whatever type says, so 0.25 with type 1 prints as
        // 0.25 rather than 0.
        if (tdob < 1) {
            returnText = (new DecimalFormat("#,##0.00000", formaterSymbols)).format(curBk);
        } else {
            // For magnitudes of 1 or more, types 0, 1 and 2 pick two, zero or eleven decimals. Any
            // other type leaves returnText empty, so the result is only the symbol. DecimalFormat
            // rounds half-even by default, so 2.5 with type 1 gives 2.
            if (type == 0) {
                returnText = (new DecimalFormat("#,##0.00", formaterSymbols)).format(curBk);
            } else if (type == 2) {
                returnText = (new DecimalFormat("#,##0.00000000000", formaterSymbols)).format(curBk);
            } else if (type == 1) {
                returnText = (new DecimalFormat("#,##0", formaterSymbols)).format(curBk);
            }
        }

        // режем нули
        for (int i = returnText.length()-1; i >= 0; i--) {
            // Each pass drops one trailing character: zeros only while a dot is present, then the
            // dot itself, and it stops at the first other character. The starting length bounds
            // the loop, which is enough since each pass removes one character. Example: 1234.50
            // with type 0 formats to 1 234.50 and trims to 1 234.5; 3.00 becomes 3; 100 with type
            // 1 has no dot and stays 100.
            if (returnText.substring(returnText.length() - 1).equals("0") && returnText.contains(".")) {
                returnText = returnText.substring(0,returnText.length() - 1);
            } else if (returnText.substring(returnText.length() - 1).equals(".")) {
                returnText = returnText.substring(0,returnText.length() - 1);
                break;
            } else {
                break;
            }
        }
        // The symbol follows with no space, e.g. 1 234.5$ for valute 1.
        returnText = returnText + vTex;
        return returnText;
    }

    // перевод BC в строку с красивым форматированием
    public static String utilsBcToMoneyFormatTrans (BigDecimal curBk) {
        String returnText = "";

        // преобразуем
        DecimalFormatSymbols formaterSymbols = new DecimalFormatSymbols();
        formaterSymbols.setDecimalSeparator('.');
        formaterSymbols.setGroupingSeparator(' ');

        // Eight fixed decimals, then the same trimming as above, with no currency symbol: 2.5
        // becomes 2.50000000 and then 2.5, while 0.000000004 rounds to 0.00000000 and ends as 0.
        returnText = (new DecimalFormat("#,##0.00000000", formaterSymbols)).format(curBk);

        // режем нули
        for (int i = returnText.length()-1; i >= 0; i--) {
            if (returnText.substring(returnText.length() - 1).equals("0") && returnText.contains(".")) {
                returnText = returnText.substring(0,returnText.length() - 1);
            } else if (returnText.substring(returnText.length() - 1).equals(".")) {
                returnText = returnText.substring(0,returnText.length() - 1);
                break;
            } else {
                break;
            }
        }

        return returnText + "";
    }

    // строку в красивый форматированный текст с символом рубля
    public static String utilsStringToMoneyFormat (String curBk, int type) {
        String returnText = "";

        // преобразуем
        DecimalFormatSymbols formaterSymbols = new DecimalFormatSymbols();
        formaterSymbols.setDecimalSeparator('.');
        formaterSymbols.setGroupingSeparator(' ');

        // curBk is parsed only inside these branches: a non-numeric string throws
        // NumberFormatException, which is not caught, but an unknown type skips parsing and
        // returns only the sign. There is no five-decimal rule below 1 here, so 0.256 with type 0
        // gives 0.26₽.
        if (type == 0) {
            returnText = (new DecimalFormat("#,##0.00", formaterSymbols)).format(new BigDecimal(curBk));
        } else if (type == 2) {
            returnText = (new DecimalFormat("#,##0.00000000000", formaterSymbols)).format(new BigDecimal(curBk));
        } else if (type == 1) {
            returnText = (new DecimalFormat("#,##0", formaterSymbols)).format(new BigDecimal(curBk));
        }

        // режем нули
        for (int i = returnText.length()-1; i >= 0; i--) {
            if (returnText.substring(returnText.length() - 1).equals("0") && returnText.contains(".")) {
                returnText = returnText.substring(0,returnText.length() - 1);
            } else if (returnText.substring(returnText.length() - 1).equals(".")) {
                returnText = returnText.substring(0,returnText.length() - 1);
                break;
            } else {
                break;
            }
        }
        returnText = returnText + "₽";
        return returnText;
    }

    // получить тайм милис нужных периодов
    public static List<Long> utilsGetPeriodMillis (int type, Activity activity) {
        // 0 - год
        // 1 - месяц
        // 2 - неделя
        // 3 - день

        List<Long> outList = new ArrayList<>();

        // Each branch yields a start and an exclusive end in the device's local zone, the end
        // being the first millisecond of the next period; a type outside 0 to 3 returns an empty
        // list. For the year, the month is set to January and DAY_OF_YEAR to 1 at local midnight,
        // then one year is added.
        if (type == 0) {
            // ищем год
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.HOUR_OF_DAY,0);
            c.clear(Calendar.MINUTE);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MILLISECOND);
            c.set(Calendar.DAY_OF_YEAR, 1);

            long startMills = c.getTimeInMillis();

            c.add(Calendar.YEAR, 1);

            long endMills = c.getTimeInMillis();

            outList.add(startMills);
            outList.add(endMills);

        } else if (type == 1 || type == 2) {
            // ищем месяц и неделю
            Calendar c = Calendar.getInstance();

            // расставляем старт дня
            c.set(Calendar.HOUR_OF_DAY,0);
            c.clear(Calendar.MINUTE);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MILLISECOND);

            // ставим день начала месяца
            c.set(Calendar.DAY_OF_MONTH,1); //set date to 1

            // The month bounds are computed for type 2 too, because the week is clamped to them
            // below.
            long startMills = c.getTimeInMillis(); //get milliseconds for 1st day of the month

            // ищем конец
            c.add(Calendar.MONTH, 1);
            long endMills = c.getTimeInMillis();

            if (type == 1) {
                outList.add(startMills);
                outList.add(endMills);
            } else {
                // The week start comes from the set_weektype preference, defaulting to 1. It is
                // added as a day count to the Sunday found below, so 0 gives a Sunday start and 1
                // a Monday start.
                SharedPreferences tPrefs = activity.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
                int weekStarts = tPrefs.getInt("set_weektype",1);
                // ищем неделю

                Calendar tempWCal = Calendar.getInstance();

                tempWCal.set(Calendar.HOUR_OF_DAY,0);
                tempWCal.clear(Calendar.MINUTE);
                tempWCal.clear(Calendar.SECOND);
                tempWCal.clear(Calendar.MILLISECOND);

                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 1 - curDay days
                // lands on the Sunday that opens the Calendar week. Example: on a Wednesday curDay
                // is 4 and shiftVal is -3; adding weekStarts 1 afterwards gives Monday.
                int curDay = tempWCal.get(Calendar.DAY_OF_WEEK);
                int shiftVal = -1*curDay+1;

                // On a Sunday with a Monday start, that Sunday belongs to the week that began six
                // days earlier. Stepping back to Saturday (curDay 7, shift -6) reaches the
                // previous Sunday, and the +1 below gives that Monday; otherwise a Sunday would
                // open a week starting the next day.
                if (shiftVal == 0 && weekStarts == 1) {
                    // если понедельник активный день
                    tempWCal.add(Calendar.DATE, -1);
                    curDay = tempWCal.get(Calendar.DAY_OF_WEEK);
                    shiftVal = -1*curDay+1;
                    tempWCal.add(Calendar.DATE, shiftVal);
                } else {
                    tempWCal.add(Calendar.DATE, shiftVal);
                }

                tempWCal.add(Calendar.DATE, weekStarts);

                long startWeekMilis = tempWCal.getTimeInMillis();
                // The week is clipped to the current month, so a week crossing a month boundary
                // covers only its part inside this month. Example: on the first Friday of a month
                // that began on a Thursday, the range starts on that Thursday, not on the Monday
                // before.
                if (startWeekMilis < startMills) { startWeekMilis = startMills; }

                // Calendar day arithmetic keeps local midnight across daylight-saving changes, so
                // a week spans 7 calendar days, not always 7 × 24 hours.
                tempWCal.add(Calendar.DATE, 7);

                long endWeekMilis = tempWCal.getTimeInMillis();
                if (endWeekMilis > endMills) { endWeekMilis = endMills; }

                outList.add(startWeekMilis);
                outList.add(endWeekMilis);
            }
        } else if (type == 3) {
            // Day: local midnight to the next local midnight.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY,0);
            c.clear(Calendar.MINUTE);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MILLISECOND);

            long startMills = c.getTimeInMillis();

            c.add(Calendar.DATE,1);

            long endMills = c.getTimeInMillis();

            outList.add(startMills);
            outList.add(endMills);
        }

        return outList;
    }

    // получить тайм милис нужных периодов ПО типу и выбранной дате
    // 0 - год
    // 1 - месяц
    // 2 - неделя
    // 3 - день
    public static List<Long> utilsGetPeriodMillisByDate (int type, long date, Activity activity) {
        List<Long> outList = new ArrayList<>();

        // Same arithmetic as utilsGetPeriodMillis, anchored to date instead of the current time.
        // The activity is read only for type 2, so the other types accept a null activity.
        if (type == 0) {
            // ищем год
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(date);
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.HOUR_OF_DAY,0);
            c.clear(Calendar.MINUTE);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MILLISECOND);
            c.set(Calendar.DAY_OF_YEAR, 1);

            long startMills = c.getTimeInMillis();

            c.add(Calendar.YEAR, 1);

            long endMills = c.getTimeInMillis();

            outList.add(startMills);
            outList.add(endMills);

        } else if (type == 1 || type == 2) {
            // ищем месяц и неделю
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(date);

            // расставляем старт дня
            c.set(Calendar.HOUR_OF_DAY,0);
            c.clear(Calendar.MINUTE);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MILLISECOND);

            // ставим день начала месяца
            c.set(Calendar.DAY_OF_MONTH,1); //set date to 1

            long startMills = c.getTimeInMillis(); //get milliseconds for 1st day of the month

            // ищем конец
            c.add(Calendar.MONTH, 1);
            long endMills = c.getTimeInMillis();

            if (type == 1) {
                outList.add(startMills);
                outList.add(endMills);
            } else {
                SharedPreferences tPrefs = activity.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
                int weekStarts = tPrefs.getInt("set_weektype",1);
                // ищем неделю

                Calendar tempWCal = Calendar.getInstance();
                tempWCal.setTimeInMillis(date);

                tempWCal.set(Calendar.HOUR_OF_DAY,0);
                tempWCal.clear(Calendar.MINUTE);
                tempWCal.clear(Calendar.SECOND);
                tempWCal.clear(Calendar.MILLISECOND);

                int curDay = tempWCal.get(Calendar.DAY_OF_WEEK);
                int shiftVal = -1*curDay+1;

                if (shiftVal == 0 && weekStarts == 1) {
                    // если понедельник активный день
                    tempWCal.add(Calendar.DATE, -1);
                    curDay = tempWCal.get(Calendar.DAY_OF_WEEK);
                    shiftVal = -1*curDay+1;
                    tempWCal.add(Calendar.DATE, shiftVal);
                } else {
                    tempWCal.add(Calendar.DATE, shiftVal);
                }

                tempWCal.add(Calendar.DATE, weekStarts);

                long startWeekMilis = tempWCal.getTimeInMillis();
                if (startWeekMilis < startMills) { startWeekMilis = startMills; }

                tempWCal.add(Calendar.DATE, 7);

                long endWeekMilis = tempWCal.getTimeInMillis();
                if (endWeekMilis > endMills) { endWeekMilis = endMills; }

                outList.add(startWeekMilis);
                outList.add(endWeekMilis);
            }
        } else if (type == 3) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(date);
            c.set(Calendar.HOUR_OF_DAY,0);
            c.clear(Calendar.MINUTE);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MILLISECOND);

            long startMills = c.getTimeInMillis();

            c.add(Calendar.DATE,1);

            long endMills = c.getTimeInMillis();

            outList.add(startMills);
            outList.add(endMills);
        }

        return outList;
    }

    // получить тайм милис нужных периодов ПО типу и выбранной дате ПО ГРИНВИЧУ
    // 0 - год
    // 1 - месяц
    // 2 - неделя
    // 3 - день
    public static List<Long> utilsGetPeriodMillisUTC (int type, long date) {
        List<Long> outList = new ArrayList<>();

        // Only type 1 is handled; every other type returns an empty list.
        if (type == 1) {
            // ищем месяц (создаем период по гринвичу)
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(date);

            // The offset at this date includes daylight saving time.
            long timezoneRelOffset = c.getTimeZone().getOffset(date);
            // The instant is moved forward by the local offset and then read in GMT, so the GMT
            // fields show the local wall-clock time and the chosen month is the local one.
            // Example: at offset +3 hours, local 01:00 on the 1st is 22:00 of the previous day in
            // GMT, and adding 3 hours reads as 01:00 on the 1st. The returned bounds are GMT
            // midnights. getTimeZone falls back to GMT for IDs it does not recognise, so the
            // lowercase ID yields GMT either way.
            c.setTimeZone(TimeZone.getTimeZone("gmt"));
            c.setTimeInMillis(c.getTimeInMillis() + timezoneRelOffset);

            // расставляем старт дня
            c.set(Calendar.HOUR_OF_DAY,0);
            c.clear(Calendar.MINUTE);
            c.clear(Calendar.SECOND);
            c.clear(Calendar.MILLISECOND);

            // ставим день начала месяца
            c.set(Calendar.DAY_OF_MONTH,1); //set date to 1

            long startMills = c.getTimeInMillis(); //get milliseconds for 1st day of the month

            // ищем конец
            c.add(Calendar.MONTH, 1);
            long endMills = c.getTimeInMillis();

            outList.add(startMills);
            outList.add(endMills);
        }

        return outList;
    }

    // Возвращает текущую дату в UTC
    public static long utilsGetUTCdate () {
        // getTimeInMillis is an epoch count that does not depend on the zone, so this returns the
        // current instant; the GMT zone affects only field reads.
        Calendar firstCal = Calendar.getInstance();
        firstCal.setTimeZone(TimeZone.getTimeZone("gmt"));
        return firstCal.getTimeInMillis();
    }

    // Возвращает дату в UTC
    public static long utilsGetUTCdateFromDate (long c) {
        Calendar firstCal = Calendar.getInstance();
        firstCal.setTimeZone(TimeZone.getTimeZone("gmt"));
        firstCal.setTimeInMillis(c);
        // Minutes are read in GMT. A timestamp in minute 0 of an hour is moved one minute later,
        // so 12:00:30 becomes 12:01:30 and the result never falls in minute 0; seconds and
        // milliseconds are kept.
        int ctm = firstCal.get(Calendar.MINUTE);
        if (ctm < 1) {
            // увеличиваем на 1 минуту
            firstCal.add(Calendar.MINUTE, 1);
        }
        return firstCal.getTimeInMillis();
    }

    // Возвращает дату в UTC строкой
    public static String utilsGetUTCdateFromDate (Date c) {
        // Uses the default locale's date-time style, with the fields rendered in GMT.
        DateFormat dateFormatter = DateFormat.getDateTimeInstance();

        dateFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));

        return dateFormatter.format(c) + "";
    }

    // Возвращает дату в UTC + текущее время
    public static long utilsGetUTCdateFromDateWithNowTime (long c) {
        Calendar firstCal = Calendar.getInstance();
        Calendar secondCal = Calendar.getInstance();
        // Keeps the local calendar day of c and replaces hour, minute and second with the current
        // local time; milliseconds stay as they were in c. Example: c at local midnight, called at
        // 14:00:45, gives 14:00:45 that day, and the minute-0 rule below turns it into 14:01:45.
        firstCal.setTimeInMillis(c);
        int tHour = secondCal.get(Calendar.HOUR_OF_DAY);
        firstCal.set(Calendar.HOUR_OF_DAY,tHour);
        int tMin = secondCal.get(Calendar.MINUTE);
        firstCal.set(Calendar.MINUTE,tMin);
        int tSec = secondCal.get(Calendar.SECOND);
        firstCal.set(Calendar.SECOND,tSec);

        int ctm = firstCal.get(Calendar.MINUTE);
        if (ctm < 1) {
            // увеличиваем на 1 минуту
            firstCal.add(Calendar.MINUTE, 1);
        }

        firstCal.setTimeZone(TimeZone.getTimeZone("gmt"));
        secondCal.setTimeZone(TimeZone.getTimeZone("gmt"));

        return firstCal.getTimeInMillis();
    }

    // Возвращает дату в UTC + время из второй даты (если она не -1)
    public static long utilsGetUTCdateFromDateWithNowTimeEdit (long c, long d) {
        Calendar firstCal = Calendar.getInstance();
        Calendar secondCal = Calendar.getInstance();
        firstCal.setTimeInMillis(c);
        // A d of -1 keeps c's own time of day; any other value copies d's local hour, minute and
        // second onto c's day.
        if (d != -1) {
            secondCal.setTimeInMillis(d);
            int tHour = secondCal.get(Calendar.HOUR_OF_DAY);
            firstCal.set(Calendar.HOUR_OF_DAY,tHour);
            int tMin = secondCal.get(Calendar.MINUTE);
            firstCal.set(Calendar.MINUTE,tMin);
            int tSec = secondCal.get(Calendar.SECOND);
            firstCal.set(Calendar.SECOND,tSec);
        }

        // Here the minute is checked in the local zone, while utilsGetUTCdateFromDate checks it in
        // GMT; for whole-hour offsets both agree.
        int ctm = firstCal.get(Calendar.MINUTE);
        if (ctm < 1) {
            // увеличиваем на 1 минуту
            firstCal.add(Calendar.MINUTE, 1);
        }

        firstCal.setTimeZone(TimeZone.getTimeZone("gmt"));
        secondCal.setTimeZone(TimeZone.getTimeZone("gmt"));

        return firstCal.getTimeInMillis();
    }
}
