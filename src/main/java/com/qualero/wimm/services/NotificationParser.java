/*
 * Turns payment notifications from configured apps into transactions in the app's SQLite database.
 * onNotificationPosted joins title and text as "title#%#text" and tries the tab_auto_accounts rows
 * that match the posting package. For each, finding_catecory_by_reason decides whether the text is
 * a payment and parseTransaction extracts amount, currency index and merchant code. The service
 * then applies tab_auto_transactions category rules, inserts into tab_transactions, adjusts the
 * account balance and posts a confirmation. matchNotificationCode, notificationIdCounter and
 * dbupdated carry state between notifications and start commands, and onCreate registers
 * NotificationListReceiver, which onDestroy unregisters.
 */
package com.qualero.wimm.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import app.budget.AlertNumbers;
import app.budget.CurrencyRepository;
import app.budget.CalendarUtils;
import app.database.DatabaseHelper;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationParser extends NotificationListenerService {

    /**
     * Created and registered in onCreate and unregistered in onDestroy. onDestroy therefore
     * assumes onCreate has run, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that was never registered.
     */
    public NotificationListReceiver notificationListReceiver;
    /**
     * MD5 hex of the "text title" pair of the last notification that was fully recorded, and
     * onNotificationPosted drops a notification whose pair hashes to the same value. Only one
     * value is kept, so the sequence A, B, A records A twice, while A, A records it once. The
     * value lives only as long as this service instance and starts over when the service is
     * recreated.
     */
    public String matchNotificationCode = "";
    /**
     * Id for the next confirmation notification. onNotificationPosted uses the current value,
     * increments it and resets it to 10 once it passes 100, so ids run from 10 to 100: after id
     * 100 is used the counter becomes 101 and is reset. With 91 ids in rotation, the 92nd
     * confirmation replaces the first one if it is still shown.
     */
    public int notificationIdCounter = 10;
    /**
     * Guards the error path of onStartCommand. The first exception there calls stopSelf and sets
     * this to 1, so later failures in the same instance do not call stopSelf again.
     */
    public int self_stopped = 0;

    /**
     * Set to true after a transaction and its balance update are written. The "get_status" start
     * command broadcasts it while it is true and "set_status_ok" clears it, so a caller polling
     * with "get_status" keeps seeing the change until it acknowledges it.
     */
    public boolean dbupdated = false;


    /**
     * Answers the "list" command by broadcasting the packages of the currently active
     * notifications: a header message, one message per notification numbered from 1, then a
     * footer. Each message is a separate broadcast with its text in the "notification_event"
     * extra, so a listener must collect them in order. The receiver listens for
     * "com.qualero.wimm.NOTIFICATION_LISTENER_SERVICE_EXAMPLE" but sends the different action
     * "com.qualero.wimm.NOTIFICATION_LISTENER_EXAMPLE", so its own messages do not come back to
     * it.
     */
    public final class NotificationListReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The "command" extra is required, because command.equals is called on it directly and
            // a missing extra throws inside onReceive. Commands other than "list" do nothing.
            String command = intent.getStringExtra("command");
            if(command.equals("list")) {
                Intent i1 = new Intent("com.qualero.wimm.NOTIFICATION_LISTENER_EXAMPLE");
                // setPackage restricts delivery to receivers in this app's package, here and for
                // the per-notification and footer broadcasts.
                i1.setPackage(getPackageName());
                i1.putExtra("notification_event","=====================");
                sendBroadcast(i1);
                int i=1;
                // getActiveNotifications, reached through the outer service instance, returns the
                // notifications currently shown. With two active notifications from packages p1
                // and p2 the messages are "1 p1\n" and "2 p2\n".
                for (StatusBarNotification sbn : NotificationParser.this.getActiveNotifications()) {
                    Intent intent2 = new Intent("com.qualero.wimm.NOTIFICATION_LISTENER_EXAMPLE");
                    intent2.setPackage(getPackageName());
                    intent2.putExtra("notification_event",i +" " + sbn.getPackageName() + "\n");
                    sendBroadcast(intent2);
                    i++;
                }
                Intent i2 = new Intent("com.qualero.wimm.NOTIFICATION_LISTENER_EXAMPLE");
                i2.setPackage(getPackageName());
                i2.putExtra("notification_event","===== Notification List ====");
                sendBroadcast(i2);
            }

        }
    }


    /**
     * Returns the MD5 digest of the message as 32 lowercase hex characters, so notifications can
     * be compared without keeping their text. If MD5 is unavailable the stack trace is printed and
     * an empty string is returned.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default, which is UTF-8 on Android, so
            // Cyrillic text hashes the same way each time.
            md.update(message.getBytes());
            byte[] hash = md.digest();
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255 before
                // formatting. Without the mask, byte -1 would print as ffffffff instead of ff.
                String h = Integer.toHexString(0xFF & aHash);
                // toHexString drops leading zeros, so byte 10 gives "a" and is padded to "0a".
                // Every byte therefore contributes exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hex.append(h);
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Puts the service in the foreground with an ongoing notification under the fixed id 29455. It
     * is called from onCreate when the "set_autoparse" setting is on and by the "go_service" start
     * command, and "off_service" removes it with stopForeground(true). On Android O and later the
     * channel is created first, because startForeground rejects a notification whose channel does
     * not exist. Before O, the channel id given to the builder is ignored and tapping the
     * notification opens MainActivity.
     */
    public final void showForegroundNotification(){
        if (android.os.Build. VERSION. SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The same channel id string is passed to the builder in the pre-O branch, where it
            // has no effect.
            String NOTIFICATION_CHANNEL_ID = "com.qualero.wimm.ntf";
            String channelName = "Wim Money. AutoService";
            // IMPORTANCE_LOW keeps the channel silent. Calling createNotificationChannel again
            // with the same id only updates the name and description, so repeating this on every
            // call keeps the user's own settings for the channel.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            chan.setLightColor(Color.BLUE);
            chan.setShowBadge(false);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its content
            // hidden.
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            // The builder from the support library handles the channel id on both old and new
            // platform versions.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setContentTitle("Wim Money");
            notificationBuilder.setContentText(getString(R.string.str_service_message));
            //maximum priority
            notificationBuilder.setPriority(2);
            // On O and later the channel importance, not the builder priority set above, decides
            // how intrusive the notification is.
            notificationBuilder.setCategory("service");
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorblue2));
            Notification notification = notificationBuilder.build();


            // Both branches use id 29455, so calling this again while already in the foreground
            // replaces the same notification rather than adding a second one.
            startForeground(29455, notification);
        }else{
            // Pre-O path: the notification gets a content intent that opens MainActivity.
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // This branch runs only below Android O, where a flags value of 0 is accepted. Request
            // code 0 and the same component intent mean that repeated calls reuse the same
            // PendingIntent.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.qualero.wimm.ntf");
            notificationBuilder.setContentTitle("Wim Money Manager");
            notificationBuilder.setContentText(getString(R.string.str_service_message));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setContentIntent(pendingIntent);
            startForeground(29455, notificationBuilder.build());
        }


    }


    /**
     * Extracts transaction fields from a notification given as "title#%#text" for one configured
     * account. The first argument selects the source format (0 to 3), bank_id selects the message
     * layout inside that format, and sinfo_alias is the account marker that the text must contain.
     * On success the list holds the amount as a digit string, a currency index and a merchant
     * text, in that order. On a mismatch or exception it returns what was collected so far, and
     * the caller accepts only lists with more than two elements.
     */
    public final List<String> parseTransaction(int set_0_sid_1_mmid_2_gpaid_3_rif, int bank_id, String nt_text, String sinfo_alias){
        //Распознаем уведомление и парсим его

        List<String> parsedInfo = new ArrayList<String>();


        // The separator is required. Without it indexOf gives -1 and substring throws before any
        // try block, so the exception reaches the caller; onNotificationPosted always inserts it.
        int pipeSplit = nt_text.indexOf("#%#");

        // The title is everything before the first separator and the main text is everything after
        // it, with any further "#%#" removed. Example: "Покупка SHOP#%#250р Карта *1234" gives the
        // title "Покупка SHOP" and the text "250р Карта *1234".
        String nt_title = nt_text.substring(0, pipeSplit).replaceAll("#%#","");
        String nt_text_main = nt_text.substring(pipeSplit).replaceAll("#%#","");


        // Cleans the whole string, separator included: the literal "/n", semicolons, colons,
        // non-breaking spaces and newlines become spaces, so "Баланс:" splits into the token
        // "Баланс". The result feeds only matcherText, which is checked only by the format 1, bank
        // 0 branch.
        String stringReplace = nt_text.replaceAll("/n", " ")
                .replaceAll(";", " ")
                .replaceAll(":", " ")
                .replaceAll("\u00A0", " ")
                .replaceAll("\\n", " ")
                .replaceAll(String.valueOf('\u00A0'), " ");

        // Any literal "&nbps" left in the cleaned text is replaced by the word "Android" before
        // the text is searched for the alias.
        String RU_REGEX = "&nbps";
        Pattern pattern = Pattern.compile(RU_REGEX);
        Matcher matcher = pattern.matcher(stringReplace);

        // matcherText is the cleaned title plus text; format 1 bank 0 tests the alias against it
        // because that branch's alias may sit in either part.
        String matcherText = matcher.replaceAll("Android");

        // Applies the same cleanup to the main text alone. This string is the source of textTXT
        // and of the collapsed token arrays, and it is the text most keyword guards below search.
        String nt_text_mainParsed = nt_text_main.replaceAll("/n", " ")
                .replaceAll(";", " ")
                .replaceAll(":", " ")
                .replaceAll("\u00A0", " ")
                .replaceAll("\u00A0", " ")
                .replaceAll("\\n", " ")
                .replaceAll(String.valueOf('\u00A0'), " ");

        RU_REGEX = "&nbps";
        pattern = Pattern.compile(RU_REGEX);
        matcher = pattern.matcher(nt_text_mainParsed);

        nt_text_mainParsed = matcher.replaceAll("Android");


        // Collapses runs of spaces to one, so tokens from textTXT_String_Matcher have no empty
        // entries, while textTXT keeps them: "Покупка  250р" splits into "Покупка", "" and "250р"
        // in textTXT. Fixed offsets such as keyword+1 therefore point to different tokens in the
        // two arrays.
        String matcherTextinSingleSpace = nt_text_mainParsed.replaceAll(" +", " ");
        // Further normalisation for the search arrays. Every whitespace run, tabs and newlines
        // included, becomes one space, and then the Mongolian vowel separator, hair space,
        // zero-width space and byte-order mark are turned into spaces.
        String matcherTextinSearch = matcherTextinSingleSpace.replaceAll("\\s+"," ")
                .replaceAll("\u180e", " ")
                .replaceAll("\u200a", " ")
                .replaceAll("\u200b", " ")
                .replaceAll("\uFEFF", " ");

        // The token arrays: titleTXT from the raw title, textTXT from the main text split on
        // single spaces, textTXT_String_Matcher after collapsing spaces, and
        // textTXT_String_Matcher_Search after collapsing all whitespace. The title skips the
        // cleanup, so colons stay attached to its words. Each bank branch reads one array, and its
        // token offsets only hold for that array.
        String[] titleTXT = nt_title.split(" ");
        String[] textTXT = nt_text_mainParsed.split(" ");
        String[] textTXT_String_Matcher = matcherTextinSingleSpace.split(" ");
        String[] textTXT_String_Matcher_Search = matcherTextinSearch.split(" ");
        // Asterisks become spaces here, so a masked card number "*1234" becomes its own token
        // "1234": "Karta *1234" splits into "Karta", "" and "1234". Banks 7 and 8 search this
        // array.
        String[] textTXT_String_Matcher_Search_Digit = matcherTextinSearch.replaceAll("\\*"," ").split(" ");


        //Список всех валют
        List<String> nt_currency_split_list_RU = new ArrayList<String>();
        // Currency codes for lookups that subtract one from any matching index above zero. "р" and
        // "RUB" both give 0, "USD" gives 1, "EUR" gives 2, and so on up to "INR" at 20. The
        // entries are distinct, so at most one of them matches a given string.
        nt_currency_split_list_RU.add("р");
        nt_currency_split_list_RU.add("RUB");
        nt_currency_split_list_RU.add("USD");
        nt_currency_split_list_RU.add("EUR");
        nt_currency_split_list_RU.add("KZT");
        nt_currency_split_list_RU.add("UAH");
        nt_currency_split_list_RU.add("BYN");
        nt_currency_split_list_RU.add("PLN");
        nt_currency_split_list_RU.add("MDL");
        nt_currency_split_list_RU.add("RON");
        nt_currency_split_list_RU.add("BGN");
        nt_currency_split_list_RU.add("CZK");
        nt_currency_split_list_RU.add("TRY");
        nt_currency_split_list_RU.add("GBP");
        nt_currency_split_list_RU.add("KRW");
        nt_currency_split_list_RU.add("JPY");
        nt_currency_split_list_RU.add("HKD");
        nt_currency_split_list_RU.add("SGD");
        nt_currency_split_list_RU.add("AUD");
        nt_currency_split_list_RU.add("CAD");
        nt_currency_split_list_RU.add("CNY");
        nt_currency_split_list_RU.add("INR");

        List<String> nt_currency_split_list_SYMBOL = new ArrayList<String>();

        // Symbol list searched by raw index in format 1, bank 0: "₽" is 0, "$" is 1, "€" is 2, up
        // to "₹" at 20, with codes standing where no symbol is listed. Matching is exact, so "$"
        // matches but "US$" does not.
        nt_currency_split_list_SYMBOL.add("₽");
        nt_currency_split_list_SYMBOL.add("$");
        nt_currency_split_list_SYMBOL.add("€");
        nt_currency_split_list_SYMBOL.add("₸");
        nt_currency_split_list_SYMBOL.add("₴");
        nt_currency_split_list_SYMBOL.add("BYN");
        nt_currency_split_list_SYMBOL.add("PLN");
        nt_currency_split_list_SYMBOL.add("MDL");
        nt_currency_split_list_SYMBOL.add("RON");
        nt_currency_split_list_SYMBOL.add("BGN");
        nt_currency_split_list_SYMBOL.add("CZK");
        nt_currency_split_list_SYMBOL.add("₺");
        nt_currency_split_list_SYMBOL.add("£");
        nt_currency_split_list_SYMBOL.add("₩");
        nt_currency_split_list_SYMBOL.add("JPY");
        nt_currency_split_list_SYMBOL.add("HKD");
        nt_currency_split_list_SYMBOL.add("SGD");
        nt_currency_split_list_SYMBOL.add("AUD");
        nt_currency_split_list_SYMBOL.add("CAD");
        nt_currency_split_list_SYMBOL.add("CNY");
        nt_currency_split_list_SYMBOL.add("₹");

        List<String> nt_currency_split_list_SYMBOL2 = new ArrayList<String>();
        // Holds the same entries as nt_currency_split_list_RU and is used with the same
        // subtract-one rule by banks 1, 8 and 9.
        nt_currency_split_list_SYMBOL2.add("р");
        nt_currency_split_list_SYMBOL2.add("RUB");
        nt_currency_split_list_SYMBOL2.add("USD");
        nt_currency_split_list_SYMBOL2.add("EUR");
        nt_currency_split_list_SYMBOL2.add("KZT");
        nt_currency_split_list_SYMBOL2.add("UAH");
        nt_currency_split_list_SYMBOL2.add("BYN");
        nt_currency_split_list_SYMBOL2.add("PLN");
        nt_currency_split_list_SYMBOL2.add("MDL");
        nt_currency_split_list_SYMBOL2.add("RON");
        nt_currency_split_list_SYMBOL2.add("BGN");
        nt_currency_split_list_SYMBOL2.add("CZK");
        nt_currency_split_list_SYMBOL2.add("TRY");
        nt_currency_split_list_SYMBOL2.add("GBP");
        nt_currency_split_list_SYMBOL2.add("KRW");
        nt_currency_split_list_SYMBOL2.add("JPY");
        nt_currency_split_list_SYMBOL2.add("HKD");
        nt_currency_split_list_SYMBOL2.add("SGD");
        nt_currency_split_list_SYMBOL2.add("AUD");
        nt_currency_split_list_SYMBOL2.add("CAD");
        nt_currency_split_list_SYMBOL2.add("CNY");
        nt_currency_split_list_SYMBOL2.add("INR");

        List<String> nt_currency_split_list_RU2 = new ArrayList<String>();
        // Codes without the "р" entry, searched by raw index: "RUB" is 0, "USD" is 1, "EUR" is 2.
        // Used by banks 2, 4 and 7 of format 0 and by bank 2 of format 1.
        nt_currency_split_list_RU2.add("RUB");
        nt_currency_split_list_RU2.add("USD");
        nt_currency_split_list_RU2.add("EUR");
        nt_currency_split_list_RU2.add("KZT");
        nt_currency_split_list_RU2.add("UAH");
        nt_currency_split_list_RU2.add("BYN");
        nt_currency_split_list_RU2.add("PLN");
        nt_currency_split_list_RU2.add("MDL");
        nt_currency_split_list_RU2.add("RON");
        nt_currency_split_list_RU2.add("BGN");
        nt_currency_split_list_RU2.add("CZK");
        nt_currency_split_list_RU2.add("TRY");
        nt_currency_split_list_RU2.add("GBP");
        nt_currency_split_list_RU2.add("KRW");
        nt_currency_split_list_RU2.add("JPY");
        nt_currency_split_list_RU2.add("HKD");
        nt_currency_split_list_RU2.add("SGD");
        nt_currency_split_list_RU2.add("AUD");
        nt_currency_split_list_RU2.add("CAD");
        nt_currency_split_list_RU2.add("CNY");
        nt_currency_split_list_RU2.add("INR");



        List<String> nt_currency_split_list_just_symbol = new ArrayList<String>();


        List<String> nt_currency_split_list_just_code = new ArrayList<String>();


        List<String> nt_currency_split_list_symbols = new ArrayList<String>();


        List<String> nt_currency_split_list_just_code2 = new ArrayList<String>();
        // Raw-index list for format 0, bank 3, where the ruble appears as "RUR": "RUR" is 0, "USD"
        // is 1, and so on.
        nt_currency_split_list_just_code2.add("RUR");
        nt_currency_split_list_just_code2.add("USD");
        nt_currency_split_list_just_code2.add("EUR");
        nt_currency_split_list_just_code2.add("KZT");
        nt_currency_split_list_just_code2.add("UAH");
        nt_currency_split_list_just_code2.add("BYN");
        nt_currency_split_list_just_code2.add("PLN");
        nt_currency_split_list_just_code2.add("MDL");
        nt_currency_split_list_just_code2.add("RON");
        nt_currency_split_list_just_code2.add("BGN");
        nt_currency_split_list_just_code2.add("CZK");
        nt_currency_split_list_just_code2.add("TRY");
        nt_currency_split_list_just_code2.add("GBP");
        nt_currency_split_list_just_code2.add("KRW");
        nt_currency_split_list_just_code2.add("JPY");
        nt_currency_split_list_just_code2.add("HKD");
        nt_currency_split_list_just_code2.add("SGD");
        nt_currency_split_list_just_code2.add("AUD");
        nt_currency_split_list_just_code2.add("CAD");
        nt_currency_split_list_just_code2.add("CNY");
        nt_currency_split_list_just_code2.add("INR");


        List<String> nt_currency_split_list_just_code3 = new ArrayList<String>();


        List<String> nt_currency_split_list_just_symbol3 = new ArrayList<String>();


        List<String> nt_currency_split_list_just_code3_g = new ArrayList<String>();


        List<String> nt_currency_split_list_symbols3 = new ArrayList<String>();

        // Symbol list searched by raw index by format 1 bank 3 and by formats 2 and 3. It
        // continues past "₹" at 20 with "SEK" at 21 and "AED" at 22. The guards of those branches
        // also check whether the text contains one of its leading entries.
        nt_currency_split_list_symbols3.add("₽");
        nt_currency_split_list_symbols3.add("$");
        nt_currency_split_list_symbols3.add("€");
        nt_currency_split_list_symbols3.add("₸");
        nt_currency_split_list_symbols3.add("₴");
        nt_currency_split_list_symbols3.add("BYN");
        nt_currency_split_list_symbols3.add("PLN");
        nt_currency_split_list_symbols3.add("MDL");
        nt_currency_split_list_symbols3.add("RON");
        nt_currency_split_list_symbols3.add("BGN");
        nt_currency_split_list_symbols3.add("CZK");
        nt_currency_split_list_symbols3.add("₺");
        nt_currency_split_list_symbols3.add("£");
        nt_currency_split_list_symbols3.add("₩");
        nt_currency_split_list_symbols3.add("JPY");
        nt_currency_split_list_symbols3.add("HKD");
        nt_currency_split_list_symbols3.add("SGD");
        nt_currency_split_list_symbols3.add("AUD");
        nt_currency_split_list_symbols3.add("CAD");
        nt_currency_split_list_symbols3.add("CNY");
        nt_currency_split_list_symbols3.add("₹");
        nt_currency_split_list_symbols3.add("SEK");
        nt_currency_split_list_symbols3.add("AED");



        List<String> daterows = new ArrayList<String>();

        List<String> amount_inrows = new ArrayList<String>();



        // Format 0. Each bank branch first checks for its keyword, for the absence of
        // "Недостаточно средств" (insufficient funds) where tested, and for the alias, and only
        // then locates tokens. A branch whose guard fails falls through to the final return with
        // an empty list.
        if(set_0_sid_1_mmid_2_gpaid_3_rif == 0){

            if(bank_id == 0) {
                // Bank 0 accepts "Оплата" (payment) and otherwise "Покупка" (purchase). The chosen
                // word is also the token after which the amount is read.
                String paymentWord = "Оплата";
                if(!nt_text_mainParsed.contains("Оплата")) paymentWord = "Покупка";

                // All three tests are plain substring checks on the main text, so the alias may
                // appear inside a longer token and is verified token by token below.
                if(nt_text_mainParsed.contains(paymentWord) && !nt_text_mainParsed.contains("Недостаточно средств")
                        && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        // The alias check takes the first token that keeps more than three
                        // characters after filtering to digits, "?", "!" and dots, and requires
                        // those characters to equal sinfo_alias. For "Карта *1234 Покупка 250р"
                        // the token "*1234" yields "1234", which passes for alias "1234". If no
                        // token keeps more than three characters, the last token's filtered text
                        // is compared.
                        String testAliasOwnerString = textTXT[0].replaceAll("[^0-9?!\\.]","");

                        for (int k = 0; k < textTXT.length; k++) {
                            testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                            if (testAliasOwnerString.length() > 3){
                                break;
                            }
                        }
                        // A mismatch returns the empty list, so a notification for another card of
                        // the same app adds nothing.
                        if (!testAliasOwnerString.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        int type_paymentDetector = -1;

                        // There is no break, so the last token equal to the payment word wins. A
                        // token with attached punctuation, such as "Покупка.", does not match and
                        // leads to the empty result.
                        for (int l = 0; l < textTXT.length; l++) {
                            if (textTXT[l].equals(paymentWord)) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        int string_shift = -1;
                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                            // The token right after the keyword holds the amount. Commas are
                            // dropped, so "1,250.00р" gives "1250.00", and the leftover letters,
                            // here "р", are the currency. string_shift records how many tokens
                            // amount and currency use, 1 here. If the keyword is the last token,
                            // textTXT[i] throws and the catch returns the empty list.
                            parsedInfo.add(textTXT[i].replaceAll("[^0-9?!\\.]",""));
                            paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            string_shift = 1;
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            // When the amount token has no letters, as in "250 RUB", the currency
                            // is read from the next token and string_shift becomes 2.
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                string_shift = 2;
                            }
                        }
                        int digital_currency_number = -1;
                        // The index is adjusted by the list rule: "RUB" at index 1 is appended as
                        // 0, "USD" at index 2 as 1.
                        for (int i = 0; i < nt_currency_split_list_RU.size(); i++) {
                            if(nt_currency_split_list_RU.get(i).equals(paymentCurrency)){
                                int currency_number = i;
                                if(currency_number>0){
                                    currency_number--;
                                }
                                digital_currency_number = currency_number;
                                parsedInfo.add(String.valueOf(currency_number));
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            // Second attempt at the currency. When the first candidate was not a
                            // code, for example "-250 RUB" whose leftover is "-", the token after
                            // the amount is tried and string_shift becomes 2. If this also fails,
                            // nothing is appended for the currency, and the merchant text, if any,
                            // becomes the second element.
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                string_shift = 2;
                            }

                            for (int i = 0; i < nt_currency_split_list_RU.size(); i++) {
                                if(nt_currency_split_list_RU.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    parsedInfo.add(String.valueOf(currency_number));
                                }
                            }
                        }

                        // The merchant text is built by concatenation; it stays null when no token
                        // follows the amount and currency, and then only two elements are
                        // returned.
                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // The merchant text is every token after the amount and currency up to a
                        // token containing "Баланс" (balance) or the end, joined with single
                        // spaces, and empty tokens from double spaces add extra spaces. For
                        // "Покупка 250р SHOP MOSCOW. Баланс 1000р" it is "SHOP MOSCOW." before the
                        // trailing dot is removed below.
                        for(int l = type_paymentDetector + string_shift + 1; l < textTXT.length && !textTXT[l].contains("Баланс"); l++) {
                            if (innerDelFirst == 0) {
                                paymentAliasString = textTXT[l];
                            }
                            else {
                                paymentAliasString += " " + textTXT[l];
                            }
                            innerDelFirst++;
                        }

                        // The merchant text is appended only when at least one token was
                        // collected.
                        if (paymentAliasString != null){
                            try {
                                // A single trailing dot is cut, so "SHOP MOSCOW." is stored as
                                // "SHOP MOSCOW". This string becomes the code that the category
                                // rules are matched against.
                                if (paymentAliasString.endsWith(".")){
                                    paymentAliasString = paymentAliasString.substring(0,paymentAliasString.length()-1);
                                }
                            }
                            catch (Exception exParseST){
                            }
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }
            }
            else if(bank_id == 1){
                // Bank 1 prefers "списание" (debit) and otherwise uses "Оплата".
                String paymentWord = "списание";
                if(!nt_text_mainParsed.contains("списание")) paymentWord = "Оплата";

                if(nt_text_mainParsed.contains(paymentWord) && !nt_text_mainParsed.contains("Недостаточно средств")
                        && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        String testAliasOwnerString = textTXT[0].replaceAll("[^0-9?!\\.]","");
                        int alias_position = -1;

                        // Unlike bank 0, the alias must equal a token's filtered digits exactly.
                        // Its position is kept because the merchant text starts right after it.
                        for (int k = 0; k < textTXT.length; k++) {
                            testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                            if (testAliasOwnerString.equals(sinfo_alias)){
                                alias_position = k;
                                break;
                            }
                        }
                        // This test passes only if the loop broke on a match, because after a full
                        // pass testAliasOwnerString holds the last token's digits.
                        if (!testAliasOwnerString.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        int type_paymentDetector = -1;

                        for (int l = 0; l < textTXT.length; l++) {
                            if (textTXT[l].equals(paymentWord)) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                            // Commas are turned into dots before filtering, so "1250,50" becomes
                            // "1250.50".
                            parsedInfo.add(textTXT[i].replaceAll(",",".").replaceAll("[^0-9?!\\.]",""));
                            paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            // When the amount token has no letters, the next token supplies the
                            // currency.
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }
                        }
                        int digital_currency_number = -1;
                        // The break stops at the first match, and the matched index is reduced by
                        // one when above zero, so "RUB" yields 0.
                        for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                            if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                int currency_number = i;
                                if(currency_number>0){
                                    currency_number--;
                                }
                                digital_currency_number = currency_number;
                                parsedInfo.add(String.valueOf(currency_number));
                                break;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            // Fallback: the token after the amount is read again as the currency
                            // when the first candidate matched nothing.
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    parsedInfo.add(String.valueOf(currency_number));
                                    break;
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // The merchant text starts after the alias token and stops at "Баланс" or
                        // at a later token containing a dot. The dot test alone is enough, because
                        // the kept characters include dots, so "250.00р" and "Москва." both stop
                        // the scan, while the first token is taken even if it has a dot. Example:
                        // "*1234 SHOP MOSCOW 250.00р" yields "SHOP MOSCOW".
                        for(int l = alias_position + 1; l < textTXT.length; l++) {
                            if(textTXT[l].equals("Баланс")){
                                break;
                            }
                            if (innerDelFirst > 0 && textTXT[l].contains(".")
                                    && textTXT[l].replaceAll("[^0-9?!\\.]","").length() > 0) {
                                break;
                            }

                            if (innerDelFirst == 0) {
                                paymentAliasString = textTXT[l];
                            }
                            else {
                                paymentAliasString += " " + textTXT[l];
                            }
                            innerDelFirst++;
                        }

                        // Unlike bank 0, the merchant text is appended without trimming a trailing
                        // dot.
                        if (paymentAliasString != null){
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }
            }
            else if(bank_id == 2){
                // Bank 2 reads the amount relative to the alias token rather than to a keyword,
                // following the layout "… *1234 250.00 RUB MERCHANT Доступно …" that its offsets
                // assume.
                if(nt_text_mainParsed.contains("Покупка") && !nt_text_mainParsed.contains("Недостаточно средств")
                        && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        String testAliasOwnerString = textTXT[0].replaceAll("[^0-9?!\\.]","");
                        int alias_position = -1;

                        for (int k = 0; k < textTXT.length; k++) {
                            // Dots and asterisks are stripped in place, but only from tokens up to
                            // the alias, because the loop breaks there. "*1234." becomes "1234",
                            // while the amount after it keeps its dot.
                            textTXT[k] = textTXT[k].replaceAll("\\.","");
                            textTXT[k] = textTXT[k].replaceAll("\\*","");
                            testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                            if (testAliasOwnerString.equals(sinfo_alias)){
                                alias_position = k;
                                break;
                            }
                        }
                        // Returns unless a stripped token equals the alias exactly.
                        if (!testAliasOwnerString.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        int type_paymentDetector = -1;

                        for (int l = 0; l < textTXT.length; l++) {
                            // Finds the last token equal to the alias after stripping. The amount
                            // is the following token, and the currency is the token after that
                            // when the amount has no letters.
                            if (textTXT[l].equals(sinfo_alias)) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                            // "250.00" gives the amount "250.00" and no letters, so the currency
                            // comes from the next token.
                            parsedInfo.add(textTXT[i].replaceAll("[^0-9?!\\.]",""));
                            paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }
                        }
                        int digital_currency_number = -1;
                        // Raw index into nt_currency_split_list_RU2: "RUB" gives 0, "EUR" gives 2.
                        for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                            if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                digital_currency_number = i;
                                parsedInfo.add(String.valueOf(i));
                                break;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            // Fallback to the second token after the alias when the first currency
                            // candidate matched nothing.
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                                if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                    parsedInfo.add(String.valueOf(i));
                                    break;
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // The merchant text starts three tokens after the alias, skipping the
                        // amount and currency tokens, and stops at "Доступно" (available) or at a
                        // later token with a dot. For "*1234 250.00 RUB SHOP Доступно 900.00" it
                        // is "SHOP".
                        for(int l = alias_position + 3; l < textTXT.length; l++) {
                            if(textTXT[l].equals("Доступно")){
                                break;
                            }
                            if (innerDelFirst > 0 && textTXT[l].contains(".")
                                    && textTXT[l].replaceAll("[^0-9?!\\.]","").length() > 0) {
                                break;
                            }

                            if (innerDelFirst == 0) {
                                paymentAliasString = textTXT[l];
                            }
                            else {
                                paymentAliasString += " " + textTXT[l];
                            }
                            innerDelFirst++;
                        }

                        // A trailing dot is trimmed as in bank 0 before the merchant text is
                        // appended.
                        if (paymentAliasString != null){
                            try {
                                if (paymentAliasString.endsWith(".")){
                                    paymentAliasString = paymentAliasString.substring(0,paymentAliasString.length()-1);
                                }
                            }
                            catch (Exception exParseST){
                            }
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }
            }
            else if(bank_id == 3){
                // Bank 3 uses Latin keywords, "Pokupka" for the purchase and "Ostatok" for the
                // balance part.
                if(nt_text_mainParsed.contains("Pokupka") && !nt_text_mainParsed.contains("Недостаточно средств")
                        && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        // Asterisks are removed, commas become dots, and an "Ostatok" token is
                        // blanked together with the next two, so the balance figure cannot be read
                        // as amount or merchant. An "Ostatok" among the last two tokens makes k+1
                        // or k+2 fall outside the array, and the catch returns the empty list.
                        for (int k = 0; k < textTXT.length; k++) {
                            textTXT[k] = textTXT[k].replaceAll("\\*","");
                            textTXT[k] = textTXT[k].replaceAll("\\,",".");
                            // After blanking, these three positions hold empty strings; the
                            // merchant scan later skips them because they have no letters.
                            if(textTXT[k].equals("Ostatok")){
                                textTXT[k] ="";
                                textTXT[k+1] ="";
                                textTXT[k+2] ="";
                            }
                        }

                        String alias_str = textTXT[0].replaceAll("[^0-9?!\\.]","");
                        // Second pass to locate the alias. The tokens are already cleaned, so
                        // repeating the star and "Ostatok" handling changes nothing, and the loop
                        // stops at the first token whose digits equal the alias.
                        for(int k =0 ;k<textTXT.length;k++) {
                            textTXT[k] = textTXT[k].replaceAll("\\*","");
                            if(textTXT[k].equals("Ostatok")){
                                textTXT[k] ="";
                                textTXT[k+1] ="";
                                textTXT[k+2] ="";
                            }
                            alias_str = textTXT[k].replaceAll("[^0-9?!\\.]","");
                            if (alias_str.equals(sinfo_alias))
                                break;
                        }
                        // If no token matched, alias_str holds the last token's digits and the
                        // branch returns the empty list.
                        if (!alias_str.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        int type_paymentDetector = -1;

                        for (int l = 0; l < textTXT.length; l++) {
                            // Finds the last "Pokupka" token; the amount is read four tokens after
                            // it.
                            if (textTXT[l].equals("Pokupka")) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        // string_shift counts the extra tokens the amount occupies, 0 to 2, and
                        // moves the currency position accordingly.
                        int string_shift = 0;
                        String paymentCurrency = "";
                        int alias_start = -1;
                        //Считываем данные о сумме транзакции, она может быть разбита на несколько частей
                        for (int i = type_paymentDetector+4; i < type_paymentDetector+5; i++) {
                            // The amount starts four tokens after "Pokupka" and may continue into
                            // the next tokens. With "1", "250.00", "RUR" there, the second part is
                            // non-empty, giving "1250.00" and string_shift 1; the third token has
                            // no digits, so nothing more is joined. When the first two parts join
                            // and the third also has digits, it is appended and string_shift
                            // becomes 2.
                            String parsenumbersString = textTXT[i].replaceAll("[^0-9?!\\.]","");

                            String parsenumbersSecondPart = textTXT[i+1].replaceAll("[^0-9?!\\.]","");
                            if (parsenumbersSecondPart.length()!=0){
                                parsenumbersString += parsenumbersSecondPart;
                                string_shift = 1;
                            }

                            try {
                                // paymentCurrency holds the third token's digits here, not its
                                // letters, and the catch covers an amount near the end of the
                                // array. When those digits are empty the currency is read below at
                                // keyword+5+string_shift.
                                paymentCurrency = textTXT[i+2].replaceAll("[^0-9?!\\.]","");
                                if (paymentCurrency.length()!=0 && string_shift>0){
                                    string_shift++;
                                    parsenumbersString += paymentCurrency;
                                }
                            }
                            catch (Exception cnp){
                            }

                            parsedInfo.add(parsenumbersString);
                            // alias_start is the token index where the merchant scan begins. It is
                            // 0 here and is replaced below when a currency token is read.
                            alias_start = 0;
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            // Continuing the example, string_shift 1 reads keyword+6, "RUR", and
                            // alias_start becomes 7.
                            for (int i = type_paymentDetector+5+string_shift; i < type_paymentDetector+6+string_shift; i++) {
                                alias_start = string_shift + 6;
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }
                        }
                        int digital_currency_number = -1;
                        // Raw index into nt_currency_split_list_just_code2, so "RUR" gives 0 and
                        // "USD" gives 1.
                        for (int i = 0; i < nt_currency_split_list_just_code2.size(); i++) {
                            if(nt_currency_split_list_just_code2.get(i).equals(paymentCurrency)){
                                digital_currency_number = i;
                                parsedInfo.add(String.valueOf(i));
                                break;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            // The fallback reads one token further and sets alias_start to
                            // string_shift+7. It also runs when paymentCurrency still holds digits
                            // from the third amount part, because digits never match a code.
                            for (int i = type_paymentDetector+6+string_shift; i < type_paymentDetector+7+string_shift; i++) {
                                alias_start = string_shift + 7;
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            for (int i = 0; i < nt_currency_split_list_just_code2.size(); i++) {
                                if(nt_currency_split_list_just_code2.get(i).equals(paymentCurrency)){
                                    parsedInfo.add(String.valueOf(i));
                                    break;
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // Merchant scan from alias_start. After the first word, tokens containing
                        // a dot are skipped, and tokens without letters, as well as the currency
                        // token itself, are skipped anywhere, so "SHOP 12 MOSCOW RUR" yields "SHOP
                        // MOSCOW". Unlike the other banks this scan skips rather than stops, so
                        // words after the merchant are collected too.
                        for(int l = alias_start; l < textTXT.length; l++) {
                            //после первого слова пропускаем числа с точкой
                            if (innerDelFirst > 0 && textTXT[l].contains(".")
                                    && textTXT[l].replaceAll("[^0-9?!\\.]","").length() > 0) {
                                continue;
                            }

                            // Holds what remains after removing digits, dots and commas; an empty
                            // result means the token is a number or blank.
                            String cyrillic = textTXT[l].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");

                            // The first collected word must have letters and differ from the
                            // currency. Otherwise control reaches the else branch and skips the
                            // token, so the merchant text never starts from a null value.
                            if (innerDelFirst == 0 && cyrillic.length()!=0 && !textTXT[l].equals(paymentCurrency)){
                                paymentAliasString = textTXT[l];
                            }
                            else {
                                if (cyrillic.length()==0 || textTXT[l].equals(paymentCurrency)) {
                                    continue;
                                }
                                paymentAliasString += " " + textTXT[l];
                            }
                            innerDelFirst++;
                        }

                        // A trailing dot is trimmed before the merchant text is appended.
                        if (paymentAliasString != null){
                            try {
                                if (paymentAliasString.endsWith(".")){
                                    paymentAliasString = paymentAliasString.substring(0,paymentAliasString.length()-1);
                                }
                            }
                            catch (Exception exParseST){
                            }
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }
            }
            else if(bank_id == 4){
                // Bank 4 uses textTXT_String_Matcher, so there are no empty tokens, and it reads
                // the amount after a "SUMMA" token; "Pokupka" must also be present as a token.
                if(nt_text_mainParsed.contains("Pokupka") && !nt_text_mainParsed.contains("Недостаточно средств")
                        && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        String alias_str = textTXT_String_Matcher[0].replaceAll("[^0-9?!\\.]","");
                        int alias_position = -1;
                        for(int k =0 ;k<textTXT_String_Matcher.length;k++) {
                            // The first token whose filtered digits equal the alias fixes
                            // alias_position, where the merchant text begins.
                            alias_str = textTXT_String_Matcher[k].replaceAll("[^0-9?!\\.]","").replaceAll("\\*","");
                            if (alias_str.equals(sinfo_alias)) {
                                alias_position = k;
                                break;
                            }
                        }
                        if (!alias_str.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        // "Pokupka" is required as a whole token, although the amount is located
                        // through "SUMMA".
                        int type_paymentDetector = -1;

                        for (int l = 0; l < textTXT_String_Matcher.length; l++) {
                            if (textTXT_String_Matcher[l].equals("Pokupka")) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        int type_SUMMA_detector = -1;

                        // Finds the last "SUMMA" token, and returns the empty list when there is
                        // none.
                        for (int l = 0; l < textTXT_String_Matcher.length; l++) {
                            if (textTXT_String_Matcher[l].equals("SUMMA")) {
                                type_SUMMA_detector = l;
                            }
                        }
                        if (type_SUMMA_detector == -1){
                            return parsedInfo;
                        }

                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = type_SUMMA_detector+1; i < type_SUMMA_detector+2; i++) {
                            // Amount and currency are read after "SUMMA" as in bank 0: "SUMMA
                            // 250.00 RUB" gives "250.00" and "RUB", which is index 0 in
                            // nt_currency_split_list_RU2.
                            parsedInfo.add(textTXT_String_Matcher[i].replaceAll("[^0-9?!\\.]",""));
                            paymentCurrency = textTXT_String_Matcher[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            for (int i = type_SUMMA_detector+2; i < type_SUMMA_detector+3; i++) {
                                paymentCurrency = textTXT_String_Matcher[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }
                        }
                        // Raw index lookup with a break on the first match.
                        int digital_currency_number = -1;
                        for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                            if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                digital_currency_number = i;
                                parsedInfo.add(String.valueOf(i));
                                break;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            for (int i = type_SUMMA_detector+2; i < type_SUMMA_detector+3; i++) {
                                paymentCurrency = textTXT_String_Matcher[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                                if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                    parsedInfo.add(String.valueOf(i));
                                    break;
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // The merchant text starts at the token after the alias and stops at
                        // "DOSTUPNO", at a later token with a dot, or at "RU" directly after a
                        // token containing a comma; commas are removed. "*1234 SHOP, MOSCOW, RU
                        // SUMMA …" yields "SHOP MOSCOW".
                        for(int l = alias_position + 1; l < textTXT_String_Matcher.length; l++) {

                            if(textTXT_String_Matcher[l].equals("DOSTUPNO")){
                                break;
                            }

                            if (innerDelFirst > 0 && textTXT_String_Matcher[l].contains(".")
                                    && textTXT_String_Matcher[l].replaceAll("[^0-9?!\\.]","").length() > 0) {
                                break;
                            }
                            // The "RU" stop applies only after the first word and only when the
                            // previous raw token still carries its comma.
                            if (innerDelFirst > 0 && textTXT_String_Matcher[l].equals("RU") &&
                                    textTXT_String_Matcher[l-1].contains(",")) {
                                break;
                            }

                            if (innerDelFirst == 0 ){
                                paymentAliasString =  textTXT_String_Matcher[l].replaceAll(",","");
                            }
                            else {
                                paymentAliasString += " " + textTXT_String_Matcher[l].replaceAll(",","");
                            }
                            innerDelFirst++;
                        }

                        if (paymentAliasString != null){
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }
            }
            else if(bank_id == 5){
                //для этого банка разбор не выполняется
            }
            else if(bank_id == 6){
                // Bank 6 looks for the lowercase "покупка" and does not check for "Недостаточно
                // средств".
                if(nt_text_mainParsed.contains("покупка") && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        String testAliasOwnerString = textTXT[0].replaceAll("[^0-9?!\\.]","");

                        // Uses the same alias rule as bank 0: the first token keeping more than
                        // three characters must equal the alias.
                        for (int k = 0; k < textTXT.length; k++) {
                            testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                            if (testAliasOwnerString.length() > 3){
                                break;
                            }
                        }
                        if (!testAliasOwnerString.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        int type_paymentDetector = -1;

                        // The last "покупка" token is taken as the keyword position.
                        for (int l = 0; l < textTXT.length; l++) {
                            if (textTXT[l].equals("покупка")) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        int string_shift = -1;
                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                            // A trailing dot is dropped: "250р." gives the filtered "250." and the
                            // amount "250", while "250.00р" stays "250.00".
                            String parsenumbersString = textTXT[i].replaceAll("[^0-9?!\\.]","");
                            try {
                                if (parsenumbersString.endsWith(".")){
                                    parsenumbersString = parsenumbersString.substring(0,parsenumbersString.length()-1);
                                }
                            }
                            catch (Exception exParseST){
                            }
                            parsedInfo.add(parsenumbersString);

                            paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            string_shift = 1;
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                string_shift = 2;
                            }
                        }
                        int digital_currency_number = -1;
                        // The list is searched without a break, and indexes above zero are reduced
                        // by one, so "р" and "RUB" both give 0.
                        for (int i = 0; i < nt_currency_split_list_RU.size(); i++) {
                            if(nt_currency_split_list_RU.get(i).equals(paymentCurrency)){
                                int currency_number = i;
                                if(currency_number>0){
                                    currency_number--;
                                }
                                digital_currency_number = currency_number;
                                parsedInfo.add(String.valueOf(currency_number));
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            // Fallback to the token after the amount, with string_shift set to 2
                            // so the merchant scan starts after it.
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                string_shift = 2;
                            }

                            for (int i = 0; i < nt_currency_split_list_RU.size(); i++) {
                                if(nt_currency_split_list_RU.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    parsedInfo.add(String.valueOf(currency_number));
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // The merchant text runs from after the amount and currency to a token
                        // containing "Доступно" or the end, with the same trailing-dot trim as
                        // bank 0.
                        for(int l = type_paymentDetector + string_shift + 1; l < textTXT.length && !textTXT[l].contains("Доступно"); l++) {
                            if (innerDelFirst == 0) {
                                paymentAliasString = textTXT[l];
                            }
                            else {
                                paymentAliasString += " " + textTXT[l];
                            }
                            innerDelFirst++;
                        }

                        if (paymentAliasString != null){
                            try {
                                if (paymentAliasString.endsWith(".")){
                                    paymentAliasString = paymentAliasString.substring(0,paymentAliasString.length()-1);
                                }
                            }
                            catch (Exception exParseST){
                            }
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }

            }
            else if(bank_id == 7){
                // Bank 7 uses textTXT_String_Matcher_Search_Digit, where "*1234" is already split
                // into its own token, and the keyword "Oplata".
                if(nt_text_mainParsed.contains("Oplata") && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        String alias_str = textTXT_String_Matcher_Search_Digit[0].replaceAll("[^0-9?!\\.]","");
                        for(int k =0 ;k<textTXT_String_Matcher_Search_Digit.length;k++) {
                            // The first token whose digits equal the alias ends the search; no
                            // position is kept, because the merchant text here is located from the
                            // keyword.
                            alias_str = textTXT_String_Matcher_Search_Digit[k].replaceAll("[^0-9?!\\.]","").replaceAll("\\*","");
                            if (alias_str.equals(sinfo_alias))
                                break;
                        }
                        // Returns the empty list when no token matched.
                        if (!alias_str.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        int type_paymentDetector = -1;

                        for (int l = 0; l < textTXT_String_Matcher_Search_Digit.length; l++) {
                            if (textTXT_String_Matcher_Search_Digit[l].equals("Oplata")) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        int string_shift = -1;
                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                            // The amount is the token right after the last "Oplata", and the
                            // currency comes from the same or the next token.
                            parsedInfo.add(textTXT_String_Matcher_Search_Digit[i].replaceAll("[^0-9?!\\.]",""));
                            paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            string_shift = 1;
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                string_shift = 2;
                            }
                        }
                        int digital_currency_number = -1;
                        // Raw index into nt_currency_split_list_RU2 with a break on the first
                        // match: "RUB" gives 0.
                        for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                            if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                digital_currency_number = i;
                                parsedInfo.add(String.valueOf(i));
                                break;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                string_shift = 2;
                            }

                            for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                                if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                    parsedInfo.add(String.valueOf(i));
                                    break;
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // The merchant text runs from after the amount and currency to a token
                        // containing "Dostupno" or the end, with commas removed from each token.
                        for(int l = type_paymentDetector + string_shift + 1; l < textTXT_String_Matcher_Search_Digit.length
                                && !textTXT_String_Matcher_Search_Digit[l].contains("Dostupno"); l++) {
                            if (innerDelFirst == 0 ){
                                paymentAliasString =  textTXT_String_Matcher_Search_Digit[l].replaceAll(",","");
                            }
                            else {
                                paymentAliasString += " " + textTXT_String_Matcher_Search_Digit[l].replaceAll(",","");
                            }
                            innerDelFirst++;
                        }

                        if (paymentAliasString != null){
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }
            }
            else if(bank_id == 8){
                // Bank 8 finds the alias among the Search_Digit tokens with dots also removed, so
                // "1234." matches alias "1234", and it reads the amount after the last "Suma"
                // token.
                if(nt_text_mainParsed.contains("Oplata") && !nt_text_mainParsed.contains("Недостаточно средств")
                        && nt_text_mainParsed.contains(sinfo_alias)){
                    try {
                        String alias_str = textTXT_String_Matcher_Search_Digit[0].replaceAll("[^0-9?!\\.]","");
                        for(int k =0 ;k<textTXT_String_Matcher_Search_Digit.length;k++) {
                            // Dot removal comes after filtering, so a token such as "12.34"
                            // becomes "1234" and is compared as a whole number.
                            alias_str = textTXT_String_Matcher_Search_Digit[k].replaceAll("[^0-9?!\\.]","").replaceAll("\\*","").replaceAll("[.]","");
                            if (alias_str.equals(sinfo_alias))
                                break;
                        }
                        if (!alias_str.equals(sinfo_alias)) {
                            return parsedInfo;
                        }
                        int type_paymentDetector = -1;

                        for (int l = 0; l < textTXT_String_Matcher_Search_Digit.length; l++) {
                            // "Suma" marks the amount, while "Oplata" marks the end of the
                            // merchant text below.
                            if (textTXT_String_Matcher_Search_Digit[l].equals("Suma")) {
                                type_paymentDetector = l;
                            }
                        }
                        if (type_paymentDetector == -1){
                            return parsedInfo;
                        }

                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                            String parsenumbersString = textTXT_String_Matcher_Search_Digit[i].replaceAll("[^0-9?!\\.]","");
                            // A trailing dot is removed, so "250.00." becomes "250.00". An amount
                            // token with no kept characters makes charAt(-1) throw, and the catch
                            // returns the empty list.
                            if(parsenumbersString.charAt(parsenumbersString.length()-1) == '.'){
                                parsedInfo.add(parsenumbersString.substring(0, parsenumbersString.length()-1));
                            }
                            else {
                                parsedInfo.add(parsenumbersString);
                            }

                            paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }
                        }
                        int digital_currency_number = -1;
                        // The lookup uses the subtract-one rule, with a break on the first match.
                        for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                            if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                int currency_number = i;
                                if(currency_number>0){
                                    currency_number--;
                                }
                                digital_currency_number = currency_number;
                                parsedInfo.add(String.valueOf(currency_number));
                                break;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    parsedInfo.add(String.valueOf(currency_number));
                                    break;
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // Here the merchant text comes before the keyword: tokens from the second
                        // one up to the first "Oplata", stopping early at a later token with a
                        // dot. For the tokens "Card", "SHOP", "MOSCOW", "Oplata" it is "SHOP
                        // MOSCOW".
                        for(int l = 1; l < textTXT_String_Matcher_Search_Digit.length; l++) {

                            if(textTXT_String_Matcher_Search_Digit[l].equals("Oplata")){
                                break;
                            }

                            if (innerDelFirst > 0 && textTXT_String_Matcher_Search_Digit[l].contains(".")
                                    && textTXT_String_Matcher_Search_Digit[l].replaceAll("[^0-9?!\\.]", "").length() > 0) {
                                break;
                            }

                            if (innerDelFirst == 0 ){
                                paymentAliasString =  textTXT_String_Matcher_Search_Digit[l];
                            }
                            else {
                                paymentAliasString += " " + textTXT_String_Matcher_Search_Digit[l];
                            }
                            innerDelFirst++;
                        }

                        if (paymentAliasString != null){
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }
            }
            else if(bank_id == 9){
                // Bank 9 messages contain "Bal." and the alias after an asterisk, such as "*1234".
                // The amount is the first token and the merchant text follows it.
                if(nt_text_mainParsed.contains("Bal.") && !nt_text_mainParsed.contains("Недостаточно средств")
                        && nt_text_mainParsed.contains("*" + sinfo_alias)){
                    String testAliasOwnerString;
                    try {
                        testAliasOwnerString = textTXT_String_Matcher_Search[0].replaceAll("[^0-9?!\\.]","");
                        // Each token, with dots removed, must be one character followed by "*" and
                        // the alias, so "K*1234" matches alias "1234" but a bare "*1234" does not.
                        // If nothing matches, the last token is left in testAliasOwnerString and
                        // the check below fails.
                        for (int k = 0; k < textTXT_String_Matcher_Search.length; k++) {
                            testAliasOwnerString = textTXT_String_Matcher_Search[k].replaceAll("[.]","");
                            try{
                                // substring(1) on an empty token throws; the inner catch ignores
                                // this so the search continues.
                                if (testAliasOwnerString.substring(1).equals("*" + sinfo_alias)){
                                    break;
                                }
                            }
                            catch (Exception ex){
                            }
                        }
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                    boolean aliasFound;
                    try{
                        // The check is repeated outside the loop because the loop may end without
                        // a match; an empty last token makes substring throw and returns the empty
                        // list.
                        aliasFound = testAliasOwnerString.substring(1).equals("*" + sinfo_alias);
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                    if (!aliasFound) {
                        return parsedInfo;
                    }

                    try {
                        //Считываем данные о сумме транзакции
                        String parsenumbersString = textTXT_String_Matcher_Search[0].replaceAll("[^0-9?!\\.]","");
                        // The amount comes from the first token: "250.00р" gives "250.00", and a
                        // filtered value ending in a dot loses the dot. A first token with no kept
                        // characters throws here, and the catch returns the empty list.
                        if(parsenumbersString.charAt(parsenumbersString.length()-1) == '.'){
                            parsedInfo.add(parsenumbersString.substring(0, parsenumbersString.length()-1));
                        }
                        else {
                            parsedInfo.add(parsenumbersString);
                        }

                        // The currency is the letters of the first token. If it has none, the
                        // second token is used and the merchant scan starts at index 2 instead of
                        // 1.
                        String paymentCurrency = textTXT_String_Matcher_Search[0].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                        int type_paymentDetector_result = 1;

                        if(paymentCurrency.length()==0){
                            for (int i = 1; i < 2; i++) {
                                // Reading the second token moves the merchant start to 2 so the
                                // currency word is not included in it.
                                paymentCurrency = textTXT_String_Matcher_Search[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                type_paymentDetector_result = 2;
                            }
                        }
                        int digital_currency_number = -1;
                        // The subtract-one lookup stops at the first match: "р" gives 0, "USD"
                        // gives 1.
                        for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                            if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                int currency_number = i;
                                if(currency_number>0){
                                    currency_number--;
                                }
                                digital_currency_number = currency_number;
                                parsedInfo.add(String.valueOf(currency_number));
                                break;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            for (int i = 1; i < 2; i++) {
                                paymentCurrency = textTXT_String_Matcher_Search[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                type_paymentDetector_result = 2;
                            }

                            for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    parsedInfo.add(String.valueOf(currency_number));
                                    break;
                                }
                            }
                        }

                        String paymentAliasString = null;
                        int innerDelFirst = 0;
                        // The merchant text collects every token from that start up to the alias
                        // token, so "250.00р SHOP MOSCOW K*1234 Bal. 1000р" gives "SHOP MOSCOW".
                        // Without an alias token it runs to the end of the text.
                        for(int l = type_paymentDetector_result; l < textTXT_String_Matcher_Search.length; l++) {
                            try {
                                if (textTXT_String_Matcher_Search[l].substring(1).equals("*" + sinfo_alias)){
                                    break;
                                }
                            }
                            catch (Exception ex){
                            }

                            if (innerDelFirst > 0 ){
                                paymentAliasString += " " + textTXT_String_Matcher_Search[l];
                            }
                            else {
                                paymentAliasString = textTXT_String_Matcher_Search[l];
                                innerDelFirst++;
                            }
                        }

                        if (paymentAliasString != null){
                            parsedInfo.add(paymentAliasString);
                        }
                        return parsedInfo;
                    }
                    catch (Exception ex){
                        return parsedInfo;
                    }
                }

            }
        }
        else {
            // Formats 1 to 3; test collects the merchant text in format 1 bank 3 and in format 3.
            String test = "";
            if(set_0_sid_1_mmid_2_gpaid_3_rif == 1){

                if (bank_id == 0) {
                    // Format 1, bank 0 reads the amount from the first text token and the merchant
                    // from the title words after "Покупка". The alias is looked for in
                    // matcherText, which holds the cleaned title and text.
                    if(nt_title.contains("Покупка") && matcherText.contains(sinfo_alias)){
                        try {
                            // Starts from the last text token, so the alias is expected near the
                            // end of the text.
                            String testAliasOwnerString = textTXT[textTXT.length-1].replaceAll("[^0-9?!\\.]","");

                            // Searches backwards from the last token down to the second one; the
                            // first token, which holds the amount, is never checked.
                            for (int k = textTXT.length-1; k > 0; k--) {
                                testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                                if (testAliasOwnerString.equals(sinfo_alias)){
                                    break;
                                }
                            }
                            if (!testAliasOwnerString.equals(sinfo_alias)) {
                                return parsedInfo;
                            }
                            int type_paymentDetector = -1;
                            // The keyword is searched in the title tokens, not in the text.
                            for (int l = 0; l < titleTXT.length; l++) {
                                if (titleTXT[l].equals("Покупка")) {
                                    type_paymentDetector = l;
                                }
                            }
                            if (type_paymentDetector == -1){
                                return parsedInfo;
                            }

                            String paymentCurrency = "";

                            //Считываем данные о сумме транзакции
                            for (int i = 0; i < 0+1; i++) {
                                // Commas are kept until they become dots: "250,50₽" gives "250.50"
                                // and the currency "₽", which is index 0 in
                                // nt_currency_split_list_SYMBOL.
                                parsedInfo.add(textTXT[i].replaceAll("[^0-9?!\\.!,]","").replaceAll(",","."));
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            //Считываем данные о валюте транзакции
                            if(paymentCurrency.length()==0){
                                for (int i = 1; i < 1+1; i++) {
                                    paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }
                            }
                            int digital_currency_number = -1;
                            // Raw index, no break; the entries are distinct, so at most one is
                            // appended.
                            for (int i = 0; i < nt_currency_split_list_SYMBOL.size(); i++) {
                                if(nt_currency_split_list_SYMBOL.get(i).equals(paymentCurrency)){
                                    parsedInfo.add(String.valueOf(i));
                                    digital_currency_number = i;
                                }
                            }
                            //Проверка на поиск созвучных валют
                            if(digital_currency_number == -1){
                                for (int i = 1; i < 1+1; i++) {
                                    paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }

                                for (int i = 0; i < nt_currency_split_list_SYMBOL.size(); i++) {
                                    if(nt_currency_split_list_SYMBOL.get(i).equals(paymentCurrency)){
                                        int currency_number = i;
                                        if(currency_number>0){
                                            currency_number--;
                                        }
                                        parsedInfo.add(String.valueOf(i));
                                    }
                                }
                            }

                            // The merchant text is every title word after the last "Покупка": the
                            // title "Покупка SHOP MOSCOW" gives "SHOP MOSCOW".
                            type_paymentDetector++;

                            String paymentAliasString = null;
                            int innerDelFirst = 0;
                            for(int l = type_paymentDetector; l < titleTXT.length; l++) {
                                if (innerDelFirst == 0) {
                                    paymentAliasString = titleTXT[l];
                                }
                                else {
                                    paymentAliasString += " " + titleTXT[l];
                                }
                                innerDelFirst++;
                            }

                            if (paymentAliasString != null){
                                parsedInfo.add(paymentAliasString);
                            }
                            return parsedInfo;
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                    }
                }
                else if (bank_id == 1) {
                    // Format 1, bank 1 follows format 0 bank 1 with "Оплата" as the only keyword.
                    // alias_position starts at 0, but the check below returns unless the alias was
                    // found.
                    if(nt_text_mainParsed.contains("Оплата") && nt_text_mainParsed.contains(sinfo_alias)){
                        try {
                            String testAliasOwnerString = textTXT[0].replaceAll("[^0-9?!\\.]","");
                            int alias_position = 0;

                            // Stops at the first token whose filtered digits equal the alias; its
                            // position is where the merchant text starts.
                            for (int k = 0; k < textTXT.length; k++) {
                                testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                                if (testAliasOwnerString.equals(sinfo_alias)){
                                    alias_position = k;
                                    break;
                                }
                            }
                            if (!testAliasOwnerString.equals(sinfo_alias)) {
                                return parsedInfo;
                            }
                            int type_paymentDetector = -1;

                            for (int l = 0; l < textTXT.length; l++) {
                                if (textTXT[l].equals("Оплата")) {
                                    type_paymentDetector = l;
                                }
                            }
                            if (type_paymentDetector == -1){
                                return parsedInfo;
                            }

                            String paymentCurrency = "";

                            //Считываем данные о сумме транзакции
                            for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                                // Converts the comma to a dot before filtering, so "1250,50" gives
                                // "1250.50".
                                parsedInfo.add(textTXT[i].replaceAll(",",".").replaceAll("[^0-9?!\\.]",""));
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            //Считываем данные о валюте транзакции
                            if(paymentCurrency.length()==0){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }
                            }
                            int digital_currency_number = -1;
                            for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    digital_currency_number = currency_number;
                                    parsedInfo.add(String.valueOf(currency_number));
                                }
                            }
                            //Проверка на поиск созвучных валют
                            if(digital_currency_number == -1){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }

                                for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                    if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                        int currency_number = i;
                                        if(currency_number>0){
                                            currency_number--;
                                        }
                                        parsedInfo.add(String.valueOf(currency_number));
                                    }
                                }
                            }

                            String paymentAliasString = null;
                            int innerDelFirst = 0;
                            // The merchant text runs from after the alias up to "Баланс" or a
                            // later token with a dot, as in format 0 bank 1.
                            for(int l = alias_position + 1; l < textTXT.length; l++) {
                                if(textTXT[l].equals("Баланс")){
                                    break;
                                }
                                if (innerDelFirst > 0 && textTXT[l].contains(".")
                                        && textTXT[l].replaceAll("[^0-9?!\\.]","").length() > 0) {
                                    break;
                                }

                                if (innerDelFirst == 0) {
                                    paymentAliasString = textTXT[l];
                                }
                                else {
                                    paymentAliasString += " " + textTXT[l];
                                }
                                innerDelFirst++;
                            }

                            if (paymentAliasString != null){
                                parsedInfo.add(paymentAliasString);
                            }
                            return parsedInfo;
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                    }
                }
                else if (bank_id == 2) {
                    // Format 1, bank 2 repeats the format 0 bank 2 steps on the same tokens:
                    // amount at alias+1, currency at alias+1 or +2, merchant from alias+3 up to
                    // "Доступно".
                    if(nt_text_mainParsed.contains("Покупка") && !nt_text_mainParsed.contains("Недостаточно средств")
                            && nt_text_mainParsed.contains(sinfo_alias)){
                        try {
                            String testAliasOwnerString = textTXT[0].replaceAll("[^0-9?!\\.]","");
                            int alias_position = -1;

                            // Dots and asterisks are stripped in place from tokens up to the
                            // alias, so the alias compares as plain digits.
                            for (int k = 0; k < textTXT.length; k++) {
                                textTXT[k] = textTXT[k].replaceAll("\\.","");
                                textTXT[k] = textTXT[k].replaceAll("\\*","");
                                testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                                if (testAliasOwnerString.equals(sinfo_alias)){
                                    alias_position = k;
                                    break;
                                }
                            }
                            if (!testAliasOwnerString.equals(sinfo_alias)) {
                                return parsedInfo;
                            }
                            int type_paymentDetector = -1;

                            for (int l = 0; l < textTXT.length; l++) {
                                if (textTXT[l].equals(sinfo_alias)) {
                                    type_paymentDetector = l;
                                }
                            }
                            if (type_paymentDetector == -1){
                                return parsedInfo;
                            }

                            String paymentCurrency = "";

                            //Считываем данные о сумме транзакции
                            for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                                parsedInfo.add(textTXT[i].replaceAll("[^0-9?!\\.]",""));
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            //Считываем данные о валюте транзакции
                            if(paymentCurrency.length()==0){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }
                            }
                            int digital_currency_number = -1;
                            for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                                if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                    digital_currency_number = i;
                                    parsedInfo.add(String.valueOf(i));
                                    break;
                                }
                            }
                            //Проверка на поиск созвучных валют
                            if(digital_currency_number == -1){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }

                                for (int i = 0; i < nt_currency_split_list_RU2.size(); i++) {
                                    if(nt_currency_split_list_RU2.get(i).equals(paymentCurrency)){
                                        parsedInfo.add(String.valueOf(i));
                                        break;
                                    }
                                }
                            }

                            String paymentAliasString = null;
                            int innerDelFirst = 0;
                            // Skips the amount and currency tokens that follow the alias.
                            for(int l = alias_position + 3; l < textTXT.length; l++) {
                                if(textTXT[l].equals("Доступно")){
                                    break;
                                }
                                if (innerDelFirst > 0 && textTXT[l].contains(".")
                                        && textTXT[l].replaceAll("[^0-9?!\\.]","").length() > 0) {
                                    break;
                                }

                                if (innerDelFirst == 0) {
                                    paymentAliasString = textTXT[l];
                                }
                                else {
                                    paymentAliasString += " " + textTXT[l];
                                }
                                innerDelFirst++;
                            }

                            if (paymentAliasString != null){
                                try {
                                    if (paymentAliasString.endsWith(".")){
                                        paymentAliasString = paymentAliasString.substring(0,paymentAliasString.length()-1);
                                    }
                                }
                                catch (Exception exParseST){
                                }
                                parsedInfo.add(paymentAliasString);
                            }
                            return parsedInfo;
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                    }
                }
                else if (bank_id == 3) {
                    // Format 1, bank 3: the title must contain "₽", "$" or "€" as well as the
                    // alias, and the text must contain the alias too. Amount, currency and
                    // merchant all come from the title.
                    if((nt_title.contains(nt_currency_split_list_symbols3.get(0)) || nt_title.contains(nt_currency_split_list_symbols3.get(1))
                            || nt_title.contains(nt_currency_split_list_symbols3.get(2))) && nt_title.contains(sinfo_alias)
                            && nt_text_mainParsed.contains(sinfo_alias)){
                        try {
                            String testAliasOwnerString = "";

                            // Searches the text tokens backwards for the alias, leaving out index
                            // 0.
                            for (int k = textTXT.length-1; k > 0; k--) {
                                testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                                if (testAliasOwnerString.equals(sinfo_alias)){
                                    break;
                                }
                            }
                            if (!testAliasOwnerString.equals(sinfo_alias)) {
                                return parsedInfo;
                            }

                            String paymentCurrency = "";

                            //Считываем данные о сумме транзакции
                            for (int i = 0; i < 0+1; i++) {
                                // The title "250,00 ₽ SHOP MOSCOW" gives the amount "250.00". The
                                // first token has no currency letters, so "₽" from the second
                                // token gives index 0 in nt_currency_split_list_symbols3.
                                parsedInfo.add(titleTXT[i].replaceAll("[^0-9?!\\.!,]","").replaceAll(",","."));
                                paymentCurrency = titleTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            //Считываем данные о валюте транзакции
                            if(paymentCurrency.length()==0){
                                for (int i = 1; i < 1+1; i++) {
                                    paymentCurrency = titleTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }
                            }
                            int digital_currency_number = -1;
                            // Raw index into nt_currency_split_list_symbols3: "$" gives 1 and "€"
                            // gives 2.
                            for (int i = 0; i < nt_currency_split_list_symbols3.size(); i++) {
                                if(nt_currency_split_list_symbols3.get(i).equals(paymentCurrency)){
                                    parsedInfo.add(String.valueOf(i));
                                    digital_currency_number = i;
                                }
                            }
                            //Проверка на поиск созвучных валют
                            if(digital_currency_number == -1){
                                for (int i = 1; i < 1+1; i++) {
                                    paymentCurrency = titleTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }

                                for (int i = 0; i < nt_currency_split_list_symbols3.size(); i++) {
                                    if(nt_currency_split_list_symbols3.get(i).equals(paymentCurrency)){
                                        int currency_number = i;
                                        if(currency_number>0){
                                            currency_number--;
                                        }
                                        parsedInfo.add(String.valueOf(i));
                                    }
                                }
                            }

                            // The merchant text is the title from its third word on, whichever
                            // tokens the amount and currency took, giving "SHOP MOSCOW" in the
                            // example.
                            for (int i = 2; i < titleTXT.length; i++) {
                                test += titleTXT[i] + " ";
                            }
                            if (test.trim().length() > 0) {
                                parsedInfo.add(test.trim());
                            }
                            return parsedInfo;
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                    }
                }
                else if (bank_id == 5) {
                    // Format 1, bank 5 accepts "оплата" or "списано" (debited) and compares the
                    // alias without regard to case, so the alias may be a word rather than digits.
                    if((nt_text_mainParsed.contains("оплата") || nt_text_mainParsed.contains("списано"))
                            && !nt_text_mainParsed.contains("Недостаточно средств")
                            && nt_text_mainParsed.toLowerCase().contains(sinfo_alias.toLowerCase())){
                        try {
                            // Uses the array with all whitespace collapsed, so there are no empty
                            // tokens between words.
                            String alias_str = textTXT_String_Matcher_Search[0].replaceAll("[^0-9?!\\.]","");
                            for (int k = 0; k < textTXT_String_Matcher_Search.length; k++) {
                                alias_str = textTXT_String_Matcher_Search[k].replaceAll("[^0-9?!\\.]","").replaceAll("\\*","");
                                // A token matches when its digits equal the alias or the whole
                                // token equals it ignoring case. In the second case alias_str
                                // becomes the lowercased token, so "VISA" matches alias "Visa"
                                // through "visa".
                                if (alias_str.toLowerCase().equals(sinfo_alias.toLowerCase())
                                        || textTXT_String_Matcher_Search[k].toLowerCase().equals(sinfo_alias.toLowerCase())) {
                                    if (textTXT_String_Matcher_Search[k].toLowerCase().equals(sinfo_alias.toLowerCase())) {
                                        alias_str = textTXT_String_Matcher_Search[k].toLowerCase();
                                    }
                                    break;
                                }
                            }
                            // Accepts the alias as stored or in lower case, matching the two forms
                            // the loop can leave in alias_str.
                            if (!alias_str.equals(sinfo_alias) && !alias_str.equals(sinfo_alias.toLowerCase())) {
                                return parsedInfo;
                            }

                            int is_write_off = 0;
                            int type_paymentDetector = -1;
                            // The last keyword token decides the position, and is_write_off is set
                            // if any "списано" token occurs, even when an "оплата" comes later.
                            for (int l = 0; l < textTXT_String_Matcher_Search.length; l++) {
                                if (textTXT_String_Matcher_Search[l].equals("оплата")) {
                                    type_paymentDetector = l;
                                }
                                else if (textTXT_String_Matcher_Search[l].equals("списано")) {
                                    is_write_off = 1;
                                    type_paymentDetector = l;
                                }
                            }
                            if (type_paymentDetector == -1){
                                return parsedInfo;
                            }

                            // The amount is taken from the token right after the keyword.
                            int amount_position = type_paymentDetector + 1;
                            String paymentCurrency = "";

                            //Считываем данные о сумме транзакции
                            for (int i = amount_position; i < type_paymentDetector+2; i++) {
                                parsedInfo.add(textTXT_String_Matcher_Search[i].replaceAll("[^0-9?!\\.]",""));
                                paymentCurrency = textTXT_String_Matcher_Search[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            //Считываем данные о валюте транзакции
                            if(paymentCurrency.length()==0){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT_String_Matcher_Search[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }
                            }
                            int digital_currency_number = -1;
                            boolean currencyFound = false;
                            for (int i = 0; i < nt_currency_split_list_RU.size(); i++) {
                                if(nt_currency_split_list_RU.get(i).equals(paymentCurrency)){
                                    // Raw index into nt_currency_split_list_RU, stopping at the
                                    // first match.
                                    parsedInfo.add(String.valueOf(i));
                                    digital_currency_number = i;
                                    currencyFound = true;
                                    break;
                                }
                            }
                            //Проверка на поиск созвучных валют
                            if(digital_currency_number == -1){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT_String_Matcher_Search[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }

                                for (int i = 0; i < nt_currency_split_list_RU.size(); i++) {
                                    if(nt_currency_split_list_RU.get(i).equals(paymentCurrency)){
                                        parsedInfo.add(String.valueOf(i));
                                        digital_currency_number = i;
                                        currencyFound = true;
                                        break;
                                    }
                                }
                            }
                            // When a currency is found, the scan start moves one token so the
                            // merchant text begins after the currency token: keyword at 5, amount
                            // at 6 and currency at 7 give start 8. Without a currency it begins
                            // right after the amount.
                            if (currencyFound && digital_currency_number != -1) {
                                type_paymentDetector = amount_position;
                            }
                            if (digital_currency_number == -1) {
                                // When no currency is found, index 0 is appended so the list keeps
                                // the order amount, currency, merchant.
                                parsedInfo.add(String.valueOf(0));
                            }

                            String paymentAliasString = null;
                            int innerDelFirst = 0;
                            // The merchant text runs to "Баланс" or a later token with a dot, with
                            // commas removed from each token.
                            for(int l = type_paymentDetector + 2; l < textTXT_String_Matcher_Search.length; l++) {
                                if(textTXT_String_Matcher_Search[l].equals("Баланс")){
                                    break;
                                }
                                if (innerDelFirst > 0 && textTXT_String_Matcher_Search[l].contains(".")
                                        && textTXT_String_Matcher_Search[l].replaceAll("[^0-9?!\\.]","").length() > 0) {
                                    break;
                                }

                                if (innerDelFirst == 0) {
                                    paymentAliasString = textTXT_String_Matcher_Search[l].replaceAll(",","");
                                }
                                else {
                                    paymentAliasString += " " + textTXT_String_Matcher_Search[l].replaceAll(",","");
                                }
                                innerDelFirst++;
                            }

                            if (paymentAliasString != null){
                                parsedInfo.add(paymentAliasString);
                                return parsedInfo;
                            }
                            // With no merchant text, a debit message still gets a third element,
                            // the marker "-#NOTRANDET#-", so the caller's size check passes and
                            // the marker is stored as the code.
                            if (is_write_off == 1) {
                                parsedInfo.add("-#NOTRANDET#-");
                            }
                            return parsedInfo;
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                    }
                }
                else if (bank_id == 8) {
                    // Format 1, bank 8 repeats the format 0 bank 8 steps: the alias is compared
                    // with dots removed, the amount is read after "Suma", and the merchant text is
                    // taken before "Oplata".
                    if(nt_text_mainParsed.contains("Oplata") && !nt_text_mainParsed.contains("Недостаточно средств")
                            && nt_text_mainParsed.contains(sinfo_alias)){
                        try {
                            String alias_str = textTXT_String_Matcher_Search_Digit[0].replaceAll("[^0-9?!\\.]","");
                            for(int k =0 ;k<textTXT_String_Matcher_Search_Digit.length;k++) {
                                // Removes dots after filtering, so "1234." compares as "1234".
                                alias_str = textTXT_String_Matcher_Search_Digit[k].replaceAll("[^0-9?!\\.]","").replaceAll("\\*","").replaceAll("[.]","");
                                if (alias_str.equals(sinfo_alias))
                                    break;
                            }
                            if (!alias_str.equals(sinfo_alias)) {
                                return parsedInfo;
                            }
                            int type_paymentDetector = -1;

                            for (int l = 0; l < textTXT_String_Matcher_Search_Digit.length; l++) {
                                if (textTXT_String_Matcher_Search_Digit[l].equals("Suma")) {
                                    type_paymentDetector = l;
                                }
                            }
                            if (type_paymentDetector == -1){
                                return parsedInfo;
                            }

                            String paymentCurrency = "";

                            //Считываем данные о сумме транзакции
                            for (int i = type_paymentDetector+1; i < type_paymentDetector+2; i++) {
                                String parsenumbersString = textTXT_String_Matcher_Search_Digit[i].replaceAll("[^0-9?!\\.]","");
                                // A trailing dot is dropped, and an empty filtered amount throws
                                // into the catch, which returns the empty list.
                                if(parsenumbersString.charAt(parsenumbersString.length()-1) == '.'){
                                    parsedInfo.add(parsenumbersString.substring(0, parsenumbersString.length()-1));
                                }
                                else {
                                    parsedInfo.add(parsenumbersString);
                                }

                                paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            //Считываем данные о валюте транзакции
                            if(paymentCurrency.length()==0){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }
                            }
                            int digital_currency_number = -1;
                            for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    digital_currency_number = currency_number;
                                    parsedInfo.add(String.valueOf(currency_number));
                                    break;
                                }
                            }
                            //Проверка на поиск созвучных валют
                            if(digital_currency_number == -1){
                                for (int i = type_paymentDetector+2; i < type_paymentDetector+3; i++) {
                                    paymentCurrency = textTXT_String_Matcher_Search_Digit[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                }

                                for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                    if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                        int currency_number = i;
                                        if(currency_number>0){
                                            currency_number--;
                                        }
                                        parsedInfo.add(String.valueOf(currency_number));
                                        break;
                                    }
                                }
                            }

                            String paymentAliasString = null;
                            int innerDelFirst = 0;
                            // The merchant text is collected from the second token up to the first
                            // "Oplata".
                            for(int l = 1; l < textTXT_String_Matcher_Search_Digit.length; l++) {

                                if(textTXT_String_Matcher_Search_Digit[l].equals("Oplata")){
                                    break;
                                }

                                if (innerDelFirst > 0 && textTXT_String_Matcher_Search_Digit[l].contains(".")
                                        && textTXT_String_Matcher_Search_Digit[l].replaceAll("[^0-9?!\\.]", "").length() > 0) {
                                    break;
                                }

                                if (innerDelFirst == 0 ){
                                    paymentAliasString =  textTXT_String_Matcher_Search_Digit[l];
                                }
                                else {
                                    paymentAliasString += " " + textTXT_String_Matcher_Search_Digit[l];
                                }
                                innerDelFirst++;
                            }

                            if (paymentAliasString != null){
                                parsedInfo.add(paymentAliasString);
                            }
                            return parsedInfo;
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                    }
                }
                else if (bank_id == 9) {
                    // Format 1, bank 9 repeats the format 0 bank 9 steps with the Cyrillic guard
                    // "Бал.".
                    if(nt_text_mainParsed.contains("Бал.") && !nt_text_mainParsed.contains("Недостаточно средств")
                            && nt_text_mainParsed.contains("*" + sinfo_alias)){
                        String testAliasOwnerString;
                        try {
                            testAliasOwnerString = textTXT_String_Matcher_Search[0].replaceAll("[^0-9?!\\.]","");
                            for (int k = 0; k < textTXT_String_Matcher_Search.length; k++) {
                                // The token with dots removed must be one character, then "*" and
                                // the alias.
                                testAliasOwnerString = textTXT_String_Matcher_Search[k].replaceAll("[.]","");
                                try{
                                    if (testAliasOwnerString.substring(1).equals("*" + sinfo_alias)){
                                        break;
                                    }
                                }
                                catch (Exception ex){
                                }
                            }
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                        boolean aliasFound;
                        try{
                            aliasFound = testAliasOwnerString.substring(1).equals("*" + sinfo_alias);
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                        if (!aliasFound) {
                            return parsedInfo;
                        }

                        try {
                            //Считываем данные о сумме транзакции
                            String parsenumbersString = textTXT_String_Matcher_Search[0].replaceAll("[^0-9?!\\.]","");
                            // The first token gives the amount, with a trailing dot removed.
                            if(parsenumbersString.charAt(parsenumbersString.length()-1) == '.'){
                                parsedInfo.add(parsenumbersString.substring(0, parsenumbersString.length()-1));
                            }
                            else {
                                parsedInfo.add(parsenumbersString);
                            }

                            String paymentCurrency = textTXT_String_Matcher_Search[0].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            int type_paymentDetector_result = 1;

                            if(paymentCurrency.length()==0){
                                for (int i = 1; i < 2; i++) {
                                    paymentCurrency = textTXT_String_Matcher_Search[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                    type_paymentDetector_result = 2;
                                }
                            }
                            int digital_currency_number = -1;
                            for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    digital_currency_number = currency_number;
                                    parsedInfo.add(String.valueOf(currency_number));
                                    break;
                                }
                            }
                            //Проверка на поиск созвучных валют
                            if(digital_currency_number == -1){
                                for (int i = 1; i < 2; i++) {
                                    paymentCurrency = textTXT_String_Matcher_Search[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                                    type_paymentDetector_result = 2;
                                }

                                for (int i = 0; i < nt_currency_split_list_SYMBOL2.size(); i++) {
                                    if(nt_currency_split_list_SYMBOL2.get(i).equals(paymentCurrency)){
                                        int currency_number = i;
                                        if(currency_number>0){
                                            currency_number--;
                                        }
                                        parsedInfo.add(String.valueOf(currency_number));
                                        break;
                                    }
                                }
                            }

                            String paymentAliasString = null;
                            int innerDelFirst = 0;
                            // The merchant text runs from after the amount and currency up to the
                            // alias token.
                            for(int l = type_paymentDetector_result; l < textTXT_String_Matcher_Search.length; l++) {
                                try {
                                    if (textTXT_String_Matcher_Search[l].substring(1).equals("*" + sinfo_alias)){
                                        break;
                                    }
                                }
                                catch (Exception ex){
                                }

                                if (innerDelFirst > 0 ){
                                    paymentAliasString += " " + textTXT_String_Matcher_Search[l];
                                }
                                else {
                                    paymentAliasString = textTXT_String_Matcher_Search[l];
                                    innerDelFirst++;
                                }
                            }

                            if (paymentAliasString != null){
                                parsedInfo.add(paymentAliasString);
                            }
                            return parsedInfo;
                        }
                        catch (Exception ex){
                            return parsedInfo;
                        }
                    }
                }
            }
            else if(set_0_sid_1_mmid_2_gpaid_3_rif == 2){

                // Format 2 requires one of the first thirteen entries of
                // nt_currency_split_list_symbols3, "₽" to "£", and the alias in the text. Amount
                // and currency come from the first text tokens, and the whole title is used as the
                // merchant.
                if ((nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(0)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(1)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(2)) ||
                        nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(3)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(4)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(5)) ||
                        nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(6)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(7)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(8)) ||
                        nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(9)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(10)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(11)) ||
                        nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(12))) && nt_text_mainParsed.contains(sinfo_alias)) {

                    try {
                        String testAliasOwnerString = "";

                        // Searches backwards from the last text token, leaving out index 0, so
                        // "250,00 € card 1234" matches alias "1234".
                        for (int k = textTXT.length-1; k > 0; k--) {
                            testAliasOwnerString = textTXT[k].replaceAll("[^0-9?!\\.]","");
                            if (testAliasOwnerString.equals(sinfo_alias)){
                                break;
                            }
                        }
                        if (!testAliasOwnerString.equals(sinfo_alias)){
                            return parsedInfo;
                        }
                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = 0; i < 0+1; i++) {
                            // The text "250,00 € card 1234" gives the amount "250.00" and, from
                            // the second token, "€", which is index 2.
                            parsedInfo.add(textTXT[i].replaceAll("[^0-9?!\\.!,]","").replaceAll(",","."));
                            paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            for (int i = 1; i < 1+1; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }
                        }
                        int digital_currency_number = -1;
                        // Raw index into nt_currency_split_list_symbols3, without a break.
                        for (int i = 0; i < nt_currency_split_list_symbols3.size(); i++) {
                            if(nt_currency_split_list_symbols3.get(i).equals(paymentCurrency)){
                                parsedInfo.add(String.valueOf(i));
                                digital_currency_number = i;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            for (int i = 1; i < 1+1; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            for (int i = 0; i < nt_currency_split_list_symbols3.size(); i++) {
                                if(nt_currency_split_list_symbols3.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    parsedInfo.add(String.valueOf(i));
                                }
                            }
                        }

                        // Unlike the other branches, the third element is the whole title, which
                        // becomes the code matched against the category rules.
                        parsedInfo.add(nt_title);
                        return parsedInfo;

                    } catch (Exception e) {
                        return parsedInfo;
                    }
                }
            }
            else if(set_0_sid_1_mmid_2_gpaid_3_rif == 3){
                // Format 3 needs only one of the first eleven symbol entries, "₽" to "CZK", in the
                // text and does not check the alias.
                String firstWord = textTXT[0];

                if (nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(0)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(1)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(2)) ||
                        nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(3)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(4)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(5)) ||
                        nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(6)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(7)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(8)) ||
                        nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(9)) || nt_text_mainParsed.contains(nt_currency_split_list_symbols3.get(10))) {

                    try {
                        String paymentCurrency = "";

                        //Считываем данные о сумме транзакции
                        for (int i = 0; i < 0+1; i++) {
                            // The amount comes from the first text token, with commas read as
                            // decimal points, and the currency from that token or the next.
                            parsedInfo.add(textTXT[i].replaceAll("[^0-9?!\\.!,]","").replaceAll(",","."));
                            paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                        }

                        //Считываем данные о валюте транзакции
                        if(paymentCurrency.length()==0){
                            for (int i = 1; i < 1+1; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }
                        }
                        int digital_currency_number = -1;
                        // Raw index into nt_currency_split_list_symbols3: "₽" gives 0.
                        for (int i = 0; i < nt_currency_split_list_symbols3.size(); i++) {
                            if(nt_currency_split_list_symbols3.get(i).equals(paymentCurrency)){
                                parsedInfo.add(String.valueOf(i));
                                digital_currency_number = i;
                            }
                        }
                        //Проверка на поиск созвучных валют
                        if(digital_currency_number == -1){
                            for (int i = 1; i < 1+1; i++) {
                                paymentCurrency = textTXT[i].replaceAll("[0-9]","").replaceAll("\\.","").replaceAll(",","");
                            }

                            for (int i = 0; i < nt_currency_split_list_symbols3.size(); i++) {
                                if(nt_currency_split_list_symbols3.get(i).equals(paymentCurrency)){
                                    int currency_number = i;
                                    if(currency_number>0){
                                        currency_number--;
                                    }
                                    parsedInfo.add(String.valueOf(i));
                                }
                            }
                        }

                        // The merchant text is the text from its third token on, so "250,00 € SHOP
                        // MOSCOW" gives "SHOP MOSCOW". An exception leaves the partial list, and
                        // execution continues to the final return.
                        for (int i = 2; i < textTXT.length; i++) {
                            test += textTXT[i] + " ";
                        }
                        if (test.trim().length() > 0) {
                            parsedInfo.add(test.trim());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Format 3 ends here with what it collected. The other formats reach this point with an
        // empty list when a guard fails or the bank has no parser, such as format 0 bank 5, format
        // 1 banks 4, 6 and 7, or a format outside 0 to 3.
        return parsedInfo;
    }

    /**
     * Decides from keywords alone whether a notification from a configured source is a payment,
     * before parseTransaction does the detailed work. The first argument and bank_id choose the
     * rule, and nt_text is the combined "title#%#text", so keywords may come from either part.
     * onNotificationPosted maps -990345 to transaction type 0 and -990347 to type 1, skips the
     * account on any other value, and keeps the value as a placeholder category until a rule
     * supplies one.
     */
    public final int finding_catecory_by_reason(int set_0_sid_1_mmid_2_gpaid_3_rif, int bank_id, String nt_text){
        List<String> nt_currency_split_list_SYMBOL2 = new ArrayList<String>();
        // Symbols and codes for the currency test of format 1 bank 3 and of formats 2 and 3. Any
        // entry appearing anywhere in the text counts, so the "$" inside "US$ 5" is enough.
        nt_currency_split_list_SYMBOL2.add("₽");
        nt_currency_split_list_SYMBOL2.add("$");
        nt_currency_split_list_SYMBOL2.add("€");
        nt_currency_split_list_SYMBOL2.add("₸");
        nt_currency_split_list_SYMBOL2.add("₴");
        nt_currency_split_list_SYMBOL2.add("BYN");
        nt_currency_split_list_SYMBOL2.add("PLN");
        nt_currency_split_list_SYMBOL2.add("MDL");
        nt_currency_split_list_SYMBOL2.add("RON");
        nt_currency_split_list_SYMBOL2.add("BGN");
        nt_currency_split_list_SYMBOL2.add("CZK");
        nt_currency_split_list_SYMBOL2.add("₺");
        nt_currency_split_list_SYMBOL2.add("£");
        nt_currency_split_list_SYMBOL2.add("₩");
        nt_currency_split_list_SYMBOL2.add("JPY");
        nt_currency_split_list_SYMBOL2.add("HKD");
        nt_currency_split_list_SYMBOL2.add("SGD");
        nt_currency_split_list_SYMBOL2.add("AUD");
        nt_currency_split_list_SYMBOL2.add("CAD");
        nt_currency_split_list_SYMBOL2.add("CNY");
        nt_currency_split_list_SYMBOL2.add("₹");
        nt_currency_split_list_SYMBOL2.add("SEK");
        nt_currency_split_list_SYMBOL2.add("AED");


        List<String> daterows = new ArrayList<String>();

        //-990345 - платеж распознан, -990347 - требуется дополнительная проверка, -1 - не распознан
        int reason_category_code = -1;

        // In the keyword branches a missing keyword returns -1, unless the text contains the
        // literal "xz пока", in which case control falls through to the final -990347.
        if(set_0_sid_1_mmid_2_gpaid_3_rif == 0) {
            if (bank_id == 0) {
                // Bank 0 records "Покупка" without returning. A text with "Покупка" and neither
                // "Оплата" nor "xz пока" returns -990345, while one that also contains "xz пока"
                // falls through to -990347.
                if (nt_text.contains("Покупка")) {
                    reason_category_code = -990345;
                }
                if (nt_text.contains("Оплата")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return reason_category_code;
                }
            } else if (bank_id == 1) {
                if (nt_text.contains("Оплата") || nt_text.contains("списание")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 2) {
                if (nt_text.contains("Покупка")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 3 || bank_id == 4) {
                // Banks 3 and 4 share the Latin keyword "Pokupka", matching the keyword
                // parseTransaction looks for in those banks.
                if (nt_text.contains("Pokupka")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 5) {
                // Bank 5 is never recognised in format 0, consistent with parseTransaction having
                // no parser for it there.
                return -1;
            } else if (bank_id == 6) {
                if (nt_text.contains("покупка")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 7 || bank_id == 8) {
                if (nt_text.contains("Oplata")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 9) {
                // Bank 9 is recognised by the Latin "Bal." here and by the Cyrillic "Бал." in
                // format 1.
                if (nt_text.contains("Bal.")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else {
                return -1;
            }
        }
        else if(set_0_sid_1_mmid_2_gpaid_3_rif == 1) {
            if (bank_id == 0) {
                if (nt_text.contains("Покупка") || nt_text.contains("Оплата")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 1) {
                if (nt_text.contains("Оплата")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 2) {
                if (nt_text.contains("Покупка")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 3) {
                // Format 1 bank 3 accepts any listed currency symbol or code found in the text.
                for (int k = 0; k < nt_currency_split_list_SYMBOL2.size(); k++) {
                    if (nt_text.contains(nt_currency_split_list_SYMBOL2.get(k))) {
                        return -990345;
                    }
                }
                return -1;
            } else if (bank_id == 4) {
                // Bank 4 is not recognised in format 1, and neither are banks 6 and 7 below.
                return -1;
            } else if (bank_id == 5) {
                if (nt_text.contains("оплата") || nt_text.contains("списано")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 6 || bank_id == 7) {
                // Returns -1, so these banks never reach parseTransaction in format 1.
                return -1;
            } else if (bank_id == 8) {
                if (nt_text.contains("Oplata")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else if (bank_id == 9) {
                if (nt_text.contains("Бал.")) {
                    return -990345;
                }
                if (!nt_text.contains("xz пока")) {
                    return -1;
                }
            } else {
                return -1;
            }
        }
        else {
            // Formats 2 and 3 need only a currency symbol or code somewhere in the text; any other
            // format returns -1.
            if (set_0_sid_1_mmid_2_gpaid_3_rif == 2 || set_0_sid_1_mmid_2_gpaid_3_rif == 3) {
                for (int k = 0; k < nt_currency_split_list_SYMBOL2.size(); k++) {
                    if (nt_text.contains(nt_currency_split_list_SYMBOL2.get(k))) {
                        return -990345;
                    }
                }
            }
            return -1;
        }
        // Reached only from the keyword branches, when the text contains "xz пока" and no earlier
        // return was taken.
        return -990347;
    }

    /**
     * Logs and then returns the binder from NotificationListenerService, which the system uses to
     * deliver notifications to this service.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        Log.w("NLSERVICE", "Service Binded");
        return super.onBind(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i("NLService", "NLService created!");
        // The receiver is kept in a field so onDestroy unregisters the same instance that was
        // registered here.
        notificationListReceiver = new NotificationListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualero.wimm.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        // From Android 14 (targetSdk 34) a receiver for the app's own broadcasts must say so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED admits only broadcasts from this app and from the system.
            registerReceiver(notificationListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationListReceiver, filter);
        }
        Log.i("NLService", "NLService created!");
        // The foreground notification is shown only while automatic parsing is enabled in the
        // "SettingsData" preferences; mode 0 is MODE_PRIVATE.
        if (getSharedPreferences("SettingsData", 0).getBoolean("set_autoparse", false)) {
            showForegroundNotification();
        }
    }

    @Override
    public final void onDestroy() {
        Log.w("NLSERVICE", "Service Destroyed");
        super.onDestroy();
        // Relies on the registration made in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(notificationListReceiver);
        Log.i("NLService", "NLService destroyed!");
    }

    @Override
    public final void onListenerConnected() {
        Log.w("NLSERVICE", "Listener connected");
        super.onListenerConnected();
    }

    @Override
    public final void onListenerDisconnected() {
        Log.w("NLSERVICE", "Listener Disconnected");
        super.onListenerDisconnected();
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification notification) {
        try {
            // "android.text" and "android.title" are the standard text and title extras. If either
            // is missing, getCharSequence gives null, toString throws, and the outer catch drops
            // the notification.
            String nt_text = notification.getNotification().extras.getCharSequence("android.text").toString();
            String nt_title = notification.getNotification().extras.getCharSequence("android.title").toString();
            // A notification from the package com.qualero.wimm with exactly this text is treated
            // as a self-test. The service reports parse_status true through LocalBroadcastManager,
            // which reaches receivers in this process only, and records nothing.
            if (nt_text.equals("WIM[test]:Notification$%") && (nt_text.equals("WIM[test]:Notification$%")
                    && notification.getPackageName().equals("com.qualero.wimm"))) {
                Intent intent = new Intent("com.qualero.wimm.NLService_Status");
                intent.putExtra("parse_status", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences("SettingsData", 0);
            // With "set_autoparse" off, every notification is ignored after the self-test check,
            // so the self-test still answers while parsing is disabled.
            if (!sharedPreferences.getBoolean("set_autoparse", false)) {
                return;
            }
            TimeUnit unit = TimeUnit.MILLISECONDS;
            long toSeconds = unit.toSeconds(notification.getNotification().when);
            String timedNotificationCode = nt_text + " " + nt_title + " " + unit.toDays(notification.getNotification().when) + " "
                    + unit.toHours(notification.getNotification().when) + " " + toSeconds;
            // The duplicate check compares the MD5 of this text-and-title pair with
            // matchNotificationCode. The time is not part of the pair, so two consecutive
            // identical messages produce one transaction.
            String notificationCode = nt_text + " " + nt_title;
            md5Hex(timedNotificationCode);
            //повторное уведомление уже обработано
            if (md5Hex(notificationCode).equals(matchNotificationCode)) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            // Notifications whose when timestamp is more than 5000 ms before now are ignored, so
            // one carrying when = now − 6000 ms, such as a re-posted older notification, records
            // nothing.
            if (notification.getNotification().when < calendar.getTimeInMillis() - 5000L) {
                return;
            }
            // The helper comes from DatabaseHelper.getInstance. db serves the queries below, while
            // the writes go through the helper's insertRow and updateRow.
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The combined string uses the "title#%#text" form that parseTransaction splits and
            // finding_catecory_by_reason searches.
            String parseText = nt_title + "#%#" + nt_text;
            // An empty selection reads every configured auto-account row, and the rows are tried
            // in cursor order.
            Cursor autoAccountsCursor = db.query("tab_auto_accounts", null, "", null, null, null, null);

            String autoCode = "";
            String amount = "";
            String tagLine = "";
            String currency = "";
            // accountId keeps the account of the last accepted row and is -1 until then; found
            // becomes 1 once a row yields both amount and code.
            int accountId = -1;
            int categoryId = -1;
            int transactionType = -1;
            int accountCurrency = 0;
            int found = 0;

            try {
            // With no auto-account rows the loop body never runs, found stays 0, and the method
            // returns after the finally block.
            if (autoAccountsCursor.moveToFirst()) {
                autoAccountsCursor.getColumnIndex("_id");
                int colAccId = autoAccountsCursor.getColumnIndex("auto_acc_acc_id");
                int colAccAlias = autoAccountsCursor.getColumnIndex("auto_acc_acc_alias");
                int colSourceType = autoAccountsCursor.getColumnIndex("auto_acc_source_type");
                int colBank = autoAccountsCursor.getColumnIndex("auto_acc_bank");
                int colSourceApp = autoAccountsCursor.getColumnIndex("auto_acc_source_app");
                do {
                    int sourceType = autoAccountsCursor.getInt(colSourceType);
                    // A row is tried only while no earlier row has set transactionType, and only
                    // if its source app equals the posting package or it has source type 2 and the
                    // notification comes from com.google.android.gms. A row that fails parsing
                    // resets transactionType to -1 so the next row gets a chance.
                    if (transactionType == -1
                            && (autoAccountsCursor.getString(colSourceApp).equals(notification.getPackageName())
                            || (sourceType == 2 && notification.getPackageName().equals("com.google.android.gms")))) {
                        // Looks up the linked account with acc_arch = 1; an empty result makes the
                        // row fail further down.
                        Cursor accountCursor = db.query("tab_accounts", null,
                                "acc_arch =1 AND _id = " + autoAccountsCursor.getInt(colAccId), null, null, null, null);
                        String sinfo_alias = autoAccountsCursor.getString(colAccAlias);
                        int rowAccountId = autoAccountsCursor.getInt(colAccId);
                        int detected = finding_catecory_by_reason(autoAccountsCursor.getInt(colSourceType),
                                autoAccountsCursor.getInt(colBank), parseText);
                        // -990345 becomes type 0 and -990347 becomes type 1; any other value
                        // closes the account cursor and leaves the row.
                        if (detected == -990345) {
                            transactionType = 0;
                        } else if (detected == -990347) {
                            transactionType = 1;
                        } else {
                            transactionType = -1;
                            accountCursor.close();
                        }
                        // Parsing and the rule lookup run only for a recognised payment.
                        if (transactionType != -1) {
                            ArrayList<String> parsedInfo = (ArrayList<String>) parseTransaction(
                                    autoAccountsCursor.getInt(colSourceType), autoAccountsCursor.getInt(colBank),
                                    parseText, sinfo_alias);
                            // The output of parseTransaction is read by position: element 0 is the
                            // amount, 1 the currency index and 2 the code. When amount and code
                            // are both non-empty, the detector value stands in as the category
                            // until a rule replaces it.
                            if (parsedInfo.size() > 2) {
                                amount = parsedInfo.get(0);
                                autoCode = parsedInfo.get(2);
                                currency = parsedInfo.get(1);
                                if (amount.length() > 0 && autoCode.length() > 0) {
                                    categoryId = detected;
                                    found = 1;
                                } else {
                                    // An empty amount or code swaps in the previously accepted
                                    // account id, -1 if none, and leaves found unchanged.
                                    // transactionType stays set, so later rows are not tried.
                                    rowAccountId = accountId;
                                }
                            } else {
                                // With fewer than three elements, transactionType goes back to -1
                                // so the next auto-account row is tried.
                                rowAccountId = accountId;
                                transactionType = -1;
                            }
                            // Moves to the only expected row before reading; getCount decides
                            // whether the account exists.
                            accountCursor.moveToFirst();
                            boolean accountFound;
                            if (accountCursor.getCount() > 0) {
                                // The account's acc_action value is used below as its currency
                                // index when the amount is converted.
                                accountCurrency = accountCursor.getInt(accountCursor.getColumnIndex("acc_action"));
                                accountFound = true;
                            } else {
                                accountFound = false;
                            }
                            accountCursor.close();
                            // Category rules are looked up only when the account exists and
                            // parsing returned something.
                            if (accountFound && parsedInfo.size() > 0) {
                                //сначала общие правила (-10), затем правила счета
                                for (int pass = 0; pass < 2; pass++) {
                                    // The code is bound as a parameter, so merchant text with
                                    // quotes or apostrophes needs no escaping. The account pass
                                    // runs second, so its matching rule overwrites the category
                                    // and tag set by a general rule for the same code.
                                    String selection = "autotr_acc_id = -10 AND autotr_alias = ?";
                                    if (pass == 1) {
                                        selection = "autotr_acc_id = " + rowAccountId + " AND autotr_alias = ?";
                                    }
                                    Cursor autoTransactionsCursor = db.query("tab_auto_transactions", null, selection,
                                            new String[]{autoCode}, null, null, null);
                                    // When no rule row matches, categoryId keeps the detector
                                    // placeholder and tagLine stays empty.
                                    if (autoTransactionsCursor.moveToFirst()) {
                                        autoTransactionsCursor.getColumnIndex("autotr_type");
                                        autoTransactionsCursor.getColumnIndex("_id");
                                        autoTransactionsCursor.getColumnIndex("autotr_acc_id");
                                        int colCatId = autoTransactionsCursor.getColumnIndex("autotr_cat_id");
                                        int colAlias = autoTransactionsCursor.getColumnIndex("autotr_alias");
                                        int colTagLine = autoTransactionsCursor.getColumnIndex("autotr_tag_line");
                                        do {
                                            boolean advancedEnabled = false;
                                            try {
                                                // With the "sets_advEnab" setting on, rule rows are
                                                // read but ignored, so the category stays the
                                                // detector placeholder.
                                                advancedEnabled = sharedPreferences.getBoolean("sets_advEnab", false);
                                            } catch (Exception ex) {
                                            }
                                            if (!advancedEnabled) {
                                                String trAlias = autoTransactionsCursor.getString(colAlias);
                                                if (amount.length() > 0 && autoCode.length() > 0) {
                                                    // The query already restricts rows to this code, so
                                                    // with several matching rows the last one read sets
                                                    // categoryId and tagLine.
                                                    if (autoCode.equals(trAlias)) {
                                                        categoryId = autoTransactionsCursor.getInt(colCatId);
                                                        tagLine = autoTransactionsCursor.getString(colTagLine);
                                                    } else if (trAlias.length() == 0) {
                                                        categoryId = autoTransactionsCursor.getInt(colCatId);
                                                        tagLine = autoTransactionsCursor.getString(colTagLine);
                                                    }
                                                    found = 1;
                                                }
                                            }
                                        } while (autoTransactionsCursor.moveToNext());
                                    }
                                    autoTransactionsCursor.close();
                                }
                                // The account of the accepted row becomes the target of the insert
                                // and the balance update.
                                accountId = rowAccountId;
                            } else {
                                // If the account is missing, the row is rejected and found is
                                // reset, so the transaction is dropped unless a later row
                                // succeeds.
                                accountId = rowAccountId;
                                transactionType = -1;
                                found = 0;
                            }
                        }
                    }
                } while (autoAccountsCursor.moveToNext());
            }
            } finally {
                autoAccountsCursor.close();
            }
            // When nothing was accepted, there is no database write and no confirmation.
            if (found == 0) {
                return;
            }

            BigDecimal balance = BigDecimal.ZERO;
            // Reads the stored balance as a decimal string. With no matching row the balance stays
            // zero, and a non-numeric value throws before anything is inserted.
            Cursor balanceCursor = db.query("tab_accounts", null, "_id = " + accountId + ";", null, null, null, null);
            if (balanceCursor.moveToFirst()) {
                int colBalance = balanceCursor.getColumnIndex("acc_balance");
                int colName = balanceCursor.getColumnIndex("acc_name");
                do {
                    // If several rows match, the balance of the last one read is used.
                    balance = new BigDecimal(balanceCursor.getString(colBalance));
                    balanceCursor.getString(colName);
                } while (balanceCursor.moveToNext());
            }
            balanceCursor.close();

            ContentValues values = new ContentValues();
            new Date();
            // Type 0, the -990345 case, stores the amount as negative, so "250.50" becomes
            // -250.50, while type 1 keeps its sign.
            BigDecimal transactionSum = new BigDecimal(amount);
            if (transactionType == 0 || transactionType == 3) {
                transactionSum = transactionSum.multiply(new BigDecimal("-1"));
            }
            // Types below 2 become 0 and 2 or more become 2. Only 0 and 1 reach this point from
            // the detector mapping, so the stored type is 0.
            if (transactionType < 2) {
                transactionType = 0;
            } else if (transactionType >= 2) {
                transactionType = 2;
            }
            Calendar gmtCalendar = Calendar.getInstance();
            gmtCalendar.setTimeZone(TimeZone.getTimeZone("gmt"));
            // Stores the current epoch milliseconds. getTimeInMillis does not depend on the
            // calendar's time zone, so setting one does not change the stored value.
            values.put("tr_date", gmtCalendar.getTimeInMillis());
            values.put("tr_sum", transactionSum.toString());
            values.put("tr_comment", "");
            // The code is stored with the prefix "(Авто) ", the rule's tag line goes into tr_hash,
            // and the currency index is stored as a string.
            values.put("tr_autocode", "(Авто) " + autoCode);
            values.put("tr_ttype", transactionType);
            values.put("tr_cat_id", categoryId);
            values.put("tr_acc_id", accountId);
            values.put("tr_hash", tagLine);
            values.put("tr_valute", currency);
            // The order of writes is the insert, then the balance update, then
            // matchNotificationCode. An exception between them leaves the earlier writes in place,
            // because the outer catch does not undo them.
            dbHelper.insertRow(values, "tab_transactions");

            CurrencyRepository currencyRepository = new CurrencyRepository();
            try {
                // Rates are loaded from the saved settings, falling back to built-in values if
                // loading throws.
                currencyRepository.loadFromSettings(this);
            } catch (Exception ex) {
                currencyRepository.loadFromHardcode(this);
            }

            //пересчет суммы в валюту счета
            BigDecimal balanceChange = new BigDecimal(amount);
            // When the currencies differ, the amount is converted by rate[transaction] /
            // rate[account], rounded to five decimals half-up. Amount 100 with rates 0.5 and 2
            // gives 100 × 0.25000 = 25.00000.
            int transactionCurrency = Integer.valueOf(currency);
            if (transactionCurrency != accountCurrency) {
                // ratesByIndex is indexed by the same currency numbers that parseTransaction
                // appends and that acc_action holds.
                BigDecimal accountRate = currencyRepository.ratesByIndex.get(accountCurrency).rate;
                balanceChange = balanceChange.multiply(currencyRepository.ratesByIndex.get(transactionCurrency).rate
                        .divide(accountRate, 5, RoundingMode.HALF_UP));
            }
            // The type was normalised to 0 above, so the converted amount is subtracted: a balance
            // of 1000 and a change of 25.00000 give 975.00000, stored as its decimal string.
            if (transactionType == 0 || transactionType == 3) {
                balanceChange = balanceChange.multiply(new BigDecimal("-1"));
            }
            BigDecimal newBalance = balance.add(balanceChange);
            ContentValues balanceValues = new ContentValues();
            balanceValues.put("acc_balance", newBalance.toString());
            dbHelper.updateRow(balanceValues, accountId, "tab_accounts");
            // Marks the change for "get_status" and remembers this notification for the duplicate
            // check, only after both writes have succeeded.
            dbupdated = true;
            matchNotificationCode = md5Hex(notificationCode);
            // Tells in-process listeners which package produced the recorded payment.
            Intent statusIntent = new Intent("com.qualero.wimm.NLService_Status");
            statusIntent.putExtra("notification_package", notification.getPackageName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Takes the current id and advances the counter, wrapping from 101 back to 10.
            int notificationId = notificationIdCounter;
            notificationIdCounter = notificationId + 1;
            if (notificationIdCounter > 100) {
                notificationIdCounter = 10;
            }

            String categoryName = "";
            try {
                // Looks up the category name by id and appends ". " for the confirmation text; a
                // query failure leaves the name empty.
                Cursor categoryCursor = db.query("tab_categories", null, "_id = " + categoryId + ";", null, null,
                        null, null);
                if (categoryCursor.moveToFirst()) {
                    int colCatName = categoryCursor.getColumnIndex("cat_name");
                    do {
                        categoryName = categoryCursor.getString(colCatName);
                        categoryName = categoryName + ". ";
                    } while (categoryCursor.moveToNext());
                }
                categoryCursor.close();
            } catch (Exception ex) {
            }
            // Placeholder categories from the detector show the localised "unknown" string instead
            // of a name.
            if (categoryId == -990345 || categoryId == -990347) {
                try {
                    categoryName = getString(R.string.unknown) + ". ";
                } catch (Exception ex) {
                }
            }

            // Parses the currency index for formatting; a non-numeric value throws into the outer
            // catch after the database writes.
            int currencyIndex = Integer.parseInt(currency);
            // The amount is formatted by CalendarUtils.formatAmount with the parsed currency
            // index. It names the channel and, with minus signs removed, titles the confirmation.
            String channelName = "Обработан платеж " + CalendarUtils.formatAmount(transactionSum, 0, currencyIndex);
            String channelDescription = "Код категории: " + autoCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating the channel again with the same id updates its name and description, so
                // the shown channel name follows the latest payment while the user's settings
                // stay.
                NotificationChannel channel = new NotificationChannel("com.qualero.wimm.ntf_respond", channelName,
                        NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(channelDescription);
                channel.setShowBadge(false);
                getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
            // The confirmation uses the "com.qualero.wimm.ntf_respond" channel, separate from the
            // foreground channel, and auto-cancels when tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.qualero.wimm.ntf_respond");
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setContentTitle("Обработан платеж "
                    + CalendarUtils.formatAmount(transactionSum, 0, currencyIndex).replaceAll("-", ""));
            // The text is the category name, if any, followed by the code the category rules
            // matched on.
            notificationBuilder.setContentText(categoryName + "Код: " + autoCode);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorblue2));
            // Priority -1 is PRIORITY_LOW, which applies before Android O; from O on, the
            // channel's IMPORTANCE_LOW applies instead.
            notificationBuilder.setPriority(-1);
            notificationManager.notify(notificationId, notificationBuilder.build());
            // Called last, after the confirmation is posted, with the category id of the recorded
            // transaction.
            AlertNumbers.addAlertNo(categoryId, this);
        } catch (Exception e) {
        }
    }

    /**
     * Handles commands delivered in the "command" extra and returns START_STICKY in every case. On
     * a sticky restart the system passes a null intent, hasExtra throws, and the catch stops the
     * service once through self_stopped.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent.hasExtra("command")) {
                String command = intent.getStringExtra("command");
                // A null "command" value makes the string switch throw into the catch below.
                switch (command) {
                    case "get_status":
                        // Answers with db_status only when something has changed; otherwise it
                        // just logs.
                        if (dbupdated) {
                            Intent statusIntent = new Intent("com.qualero.wimm.NLService_Status");
                            statusIntent.putExtra("db_status", dbupdated);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
                        } else {
                            Log.i("WIM", "No need to update categories view");
                        }
                        break;
                    case "set_status_ok":
                        // The acknowledgement from the caller after it has reacted to db_status.
                        dbupdated = false;
                        break;
                    case "check_service":
                        // Replies with check_Status true through LocalBroadcastManager, showing
                        // that the service is running and handling commands.
                        Intent checkIntent = new Intent("com.qualero.wimm.NLService_Status");
                        checkIntent.putExtra("check_Status", true);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(checkIntent);
                        break;
                    case "rebind_service":
                        // Disables and re-enables this listener component without killing the app.
                        ComponentName name = new ComponentName(this, NotificationParser.class);
                        PackageManager packageManager = getPackageManager();
                        packageManager.setComponentEnabledSetting(name,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(name,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        break;
                    case "go_service":
                        // Shows the foreground notification on request, independent of the
                        // "set_autoparse" setting.
                        showForegroundNotification();
                        break;
                    case "off_service":
                        // Removes the foreground state and its notification, but not the service
                        // itself.
                        stopForeground(true);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            try {
                getSharedPreferences("SettingsData", 0).getBoolean("set_autoparse", false);
            } catch (Exception ex) {
            }
            // stopSelf is called at most once per instance, however many commands fail.
            if (self_stopped == 0) {
                stopSelf();
                self_stopped = 1;
            }
        }
        // super is called after the command is handled, and START_STICKY asks the system to
        // recreate the service after it is killed.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        Log.w("NLSERVICE", "Service Removed");
        super.onTaskRemoved(intent);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Log.w("NLSERVICE", "Service Unbinded");
        return super.onUnbind(intent);
    }

    /**
     * Removals are not tracked; only posted notifications create transactions.
     */
    @Override
    public final void onNotificationRemoved(StatusBarNotification notification) {}

}
