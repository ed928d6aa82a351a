/*
 * Exercises the notification listener that turns bank and wallet notifications into transactions.
 * Tests seed accounts, auto input sources and category rules straight into the database through
 * the fixture, build the service with Robolectric's controller, and hand it StatusBarNotifications
 * made by posted(). They then read the newest row of tab_transactions, the account balance, the
 * last notification on the reply channel, and the local broadcasts collected by the receiver
 * registered in setUp. The "set_autoparse" preference gates both parsing and the foreground
 * notification. "command" intents sent through the controller query the service and switch it on
 * and off.
 */
package com.qualero.wimm.services;

import static com.qualero.wimm.AccountScreensFixture.insert;
import static com.qualero.wimm.AccountScreensFixture.lastTransaction;
import static com.qualero.wimm.AccountScreensFixture.firstValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.DatabaseHelper;

import com.qualero.wimm.AccountScreensFixture;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The notification listener driven as Android drives it: created by its controller, handed posted
 * notifications, and sent the "command" intents the app's screens start it with.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationParserTest {
    private static final String BANK_APP = "ru.bank.app";
    /**
     * A card payment text in the layout the parser reads, carrying card alias 1234, an amount of
     * 150, the shop code MAGNIT and a balance.
     */
    private static final String PAYMENT = "ECMC1234 12:30 Покупка 150р MAGNIT Баланс: 1000р";

    private Context context;
    private SharedPreferences prefs;
    private DatabaseHelper db;
    /**
     * The receiver from setUp fills this list in arrival order; tests remove or clear entries so
     * that each answer is checked on its own.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        DatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("SettingsData", 0);
        // Opening the helper here, after the static instance was cleared, gives each test a
        // database of its own.
        db = DatabaseHelper.getInstance(context);
        // Only intents with the service's status action reach the list. LocalBroadcastManager
        // delivers them on the main looper, which is why tests idle it before reading the list.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.qualero.wimm.NLService_Status"));
    }

    /** An account with auto input on, and its rule: notifications of app about card 1234. */
    private int autoAccount(String app, int sourceType, String balance) {
        // Returns the new row id narrowed to int, the type that the source rows, rule rows and
        // balance query take.
        int account = (int) insert("tab_accounts", "acc_name", "Card", "acc_action", 0, "acc_balance", balance,
                "acc_type", 0, "acc_arch", 1);
        autoSource(account, sourceType, app);
        return account;
    }

    /** The auto input source of account: notifications of app about card 1234. */
    private static void autoSource(int account, int sourceType, String app) {
        // Uses bank number 0, the entry that most tests here rely on.
        autoSource(account, sourceType, 0, app);
    }

    /** The same for the bank of that number in the parser's list. */
    private static void autoSource(int account, int sourceType, int bank, String app) {
        insert("tab_auto_accounts", "auto_acc_acc_id", account, "auto_acc_acc_alias", "1234",
                "auto_acc_source_type", sourceType, "auto_acc_bank", bank, "auto_acc_source_app", app);
    }

    /**
     * Adds a rule that maps a shop alias on an account to a category and a tag line; the chosen
     * rule's tags land in tr_hash. picksTheCategory uses account -10 for the rule it calls global.
     */
    private void categoryRule(int account, String alias, int category, String tags) {
        insert("tab_auto_transactions", "autotr_acc_id", account, "autotr_cat_id", category, "autotr_alias", alias,
                "autotr_tag_line", tags);
    }

    /**
     * Sets the title and text extras that the listener reads, and uses when both as the
     * notification's time and as its post time. This lets the old-payment case date a notification
     * one minute back.
     */
    private static StatusBarNotification posted(String app, String title, String text, long when) {
        Notification n = new Notification();
        n.when = when;
        n.extras.putCharSequence("android.title", title);
        n.extras.putCharSequence("android.text", text);
        return new StatusBarNotification(app, app, 1, null, Process.myUid(), 0, n, Process.myUserHandle(), null, when);
    }

    private static StatusBarNotification posted(String app, String title, String text) {
        return posted(app, title, text, System.currentTimeMillis());
    }

    private static void assertAmount(String expected, String actual) {
        // compareTo ignores scale, so "-150" matches "-150.00"; the failure message carries both
        // values.
        assertEquals(expected + " vs " + actual, 0, new BigDecimal(expected).compareTo(new BigDecimal(actual)));
    }

    private String balance(int account) {
        return firstValue("select acc_balance from tab_accounts where _id = ?", account);
    }

    private Notification lastPosted() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification last = null;
        // Keeps the last notification on the reply channel, or null when the service posted none
        // there.
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if ("com.qualero.wimm.ntf_respond".equals(n.getChannelId())) {
                last = n;
            }
        }
        return last;
    }

    private static NotificationParser start() {
        // Only onCreate runs here; commands are sent separately through command().
        return Robolectric.buildService(NotificationParser.class).create().get();
    }

    @Test
    public void filesAPaymentFromAConfiguredBankApp() {
        // The preference is set before start(), because the service decides on its foreground
        // notification when it is created.
        prefs.edit().putBoolean("set_autoparse", true).commit();
        int card = autoAccount(BANK_APP, 0, "1000");
        NotificationParser service = start();

        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT));
        ShadowLooper.idleMainLooper();

        // 150 out of 1000 leaves 850. With no rules, the payment gets the unknown category -990345
        // and currency 0, and its autocode is the shop code with a prefix.
        assertAmount("-150", lastTransaction("tr_sum"));
        assertEquals("-990345", lastTransaction("tr_cat_id"));
        assertEquals(String.valueOf(card), lastTransaction("tr_acc_id"));
        assertEquals("0", lastTransaction("tr_ttype"));
        assertEquals("0", lastTransaction("tr_valute"));
        assertEquals("(Авто) MAGNIT", lastTransaction("tr_autocode"));
        assertAmount("850", balance(card));
        // The reply notification states the amount with ₽ and names the unmatched category
        // together with the shop code.
        Notification done = lastPosted();
        assertEquals("Обработан платеж 150₽", done.extras.getCharSequence("android.title").toString());
        assertEquals("Unknown. Код: MAGNIT", done.extras.getCharSequence("android.text").toString());
        // The filed category is also kept in set_alertnolist, and exactly one broadcast names the
        // source package.
        assertEquals("-990345", prefs.getString("set_alertnolist", ""));
        assertEquals(1, broadcasts.size());
        assertEquals(BANK_APP, broadcasts.get(0).getStringExtra("notification_package"));
    }

    @Test
    public void picksTheCategoryByRulesOutsideTheFreeTier() {
        // sets_advEnab false takes the app out of the free tier, so category rules apply.
        prefs.edit().putBoolean("set_autoparse", true).putBoolean("sets_advEnab", false).commit();
        int card = autoAccount(BANK_APP, 0, "1000");
        categoryRule(-10, "MAGNIT", 7, "1,");
        // Both the account rule (category 8, tags "2,") and the global rule match MAGNIT; the
        // OTHER rule matches nothing here.
        categoryRule(card, "MAGNIT", 8, "2,");
        categoryRule(card, "OTHER", 9, "3,");
        NotificationParser service = start();

        // the account's own rule is read after the global one, so it wins
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT));
        assertEquals("8", lastTransaction("tr_cat_id"));
        assertEquals("2,", lastTransaction("tr_hash"));
        assertEquals("8", prefs.getString("set_alertnolist", ""));

        // the free tier gets no rules: the payment stays in the unknown category
        prefs.edit().putBoolean("sets_advEnab", true).commit();
        // The second payment of 100 still takes the balance from 850 to 750, although no rule is
        // applied.
        service.onNotificationPosted(posted(BANK_APP, "750", PAYMENT.replace("150р", "100р")));
        assertEquals("-990345", lastTransaction("tr_cat_id"));
        assertEquals("", lastTransaction("tr_hash"));
        assertAmount("750", balance(card));
    }

    @Test
    public void leavesAloneWhatIsNotANewPaymentOfTheCard() {
        prefs.edit().putBoolean("set_autoparse", true).commit();
        int card = autoAccount(BANK_APP, 0, "1000");
        NotificationParser service = start();
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT));

        // Each later text changes the amount (15, 16, 17), so it cannot be dropped as a repeat of
        // the first. Each is skipped for its own reason: a package with no source, a post a minute
        // old, card 9999, a phrase in place of the shop code, and auto input switched off.
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT));                           // the same again
        service.onNotificationPosted(posted("org.other.app", "900", PAYMENT.replace("150", "15")));
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT.replace("150", "16"),
                System.currentTimeMillis() - 60000));                                            // an old one
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT.replace("1234", "9999")));  // another card
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT.replace("MAGNIT", "Недостаточно средств")));
        prefs.edit().putBoolean("set_autoparse", false).commit();
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT.replace("150", "17")));     // auto input off

        // Only the first payment was filed, which leaves one row and a balance of 850.
        assertEquals("1", firstValue("select count(*) from tab_transactions"));
        assertAmount("850", balance(card));
    }

    @Test
    public void convertsForeignPaymentsAndReadsGooglePay() {
        // The rate list gives USD a value of 90, which is used to convert foreign amounts.
        prefs.edit().putBoolean("set_autoparse", true)
                .putString("set_currencieslist", "[{\"charcode\":\"USD\",\"rubValue\":\"90\"}]").commit();
        int card = autoAccount(BANK_APP, 0, "1000");
        int wallet = autoAccount("com.example.wallet", 2, "500");
        NotificationParser service = start();

        // 10 USD is stored as -10 with currency 1, and 10 × 90 = 900 comes off the ruble balance:
        // 1000 - 900 = 100.
        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT.replace("150р", "10 USD")));
        assertEquals("1", lastTransaction("tr_valute"));
        assertAmount("-10", lastTransaction("tr_sum"));
        assertAmount("100", balance(card));

        // Google Pay notifications come from Play services: the amount leads, the title is the shop
        service.onNotificationPosted(posted("com.google.android.gms", "COFFEE", "120 ₽ Visa •••• 1234"));
        // The Play services notification goes to the wallet account, which has source type 2 and
        // card 1234, even though its source app differs; 500 - 120 = 380.
        assertEquals(String.valueOf(wallet), lastTransaction("tr_acc_id"));
        assertEquals("(Авто) COFFEE", lastTransaction("tr_autocode"));
        assertAmount("380", balance(wallet));
    }

    @Test
    public void keepsEveryDigitOfAnAmountEndingWithADot() {
        prefs.edit().putBoolean("set_autoparse", true).commit();
        // The account's own source app matches nothing posted here. The four added sources cover
        // banks 9 and 8 under source types 0 and 1.
        int card = autoAccount("org.no.bank", 0, "1000");
        autoSource(card, 0, 9, "bank.nine.sms");
        autoSource(card, 0, 8, "bank.eight.sms");
        autoSource(card, 1, 9, "bank.nine.app");
        autoSource(card, 1, 8, "bank.eight.app");
        NotificationParser service = start();

        // Each amount ends in a dot that must not cost a digit, and the text before K*1234 becomes
        // the shop code. Over the four posts the balance goes 1000 - 150 - 20 - 30 - 40 = 760.
        service.onNotificationPosted(posted("bank.nine.sms", "900", "150. RUB MAGNIT STORE K*1234 Bal. 850"));
        assertAmount("-150", lastTransaction("tr_sum"));
        assertEquals("(Авто) MAGNIT STORE", lastTransaction("tr_autocode"));
        service.onNotificationPosted(posted("bank.eight.sms", "900", "Karta*1234 SHOP Oplata Suma 20. RUB"));
        assertAmount("-20", lastTransaction("tr_sum"));
        service.onNotificationPosted(posted("bank.nine.app", "900", "30. RUB CAFE BAR K*1234 Бал. 800"));
        assertAmount("-30", lastTransaction("tr_sum"));
        assertEquals("(Авто) CAFE BAR", lastTransaction("tr_autocode"));
        service.onNotificationPosted(posted("bank.eight.app", "900", "Karta*1234 SHOP Oplata Suma 40. RUB"));
        assertAmount("-40", lastTransaction("tr_sum"));
        assertAmount("760", balance(card));
    }

    @Test
    public void readsTheCurrencyThatFollowsASignedAmount() {
        prefs.edit().putBoolean("set_autoparse", true)
                .putString("set_currencieslist", "[{\"charcode\":\"USD\",\"rubValue\":\"90\"}]").commit();
        // This test uses source type 1, where the other tests of this bank app use type 0.
        int card = autoAccount(BANK_APP, 1, "1000");
        int wallet = autoAccount("com.example.wallet", 2, "500");
        NotificationParser service = start();

        // The sign leads the amount and the currency sign follows it: 10 $ at 90 is 900, so 1000
        // becomes 100. Below, 2 $ is 180 and the wallet goes from 500 to 320.
        service.onNotificationPosted(posted(BANK_APP, "Покупка MAGNIT", "-10 $ Карта *1234"));
        assertEquals("1", lastTransaction("tr_valute"));
        assertAmount("100", balance(card));
        service.onNotificationPosted(posted("com.google.android.gms", "COFFEE", "-2 $ Visa •••• 1234"));
        assertEquals("1", lastTransaction("tr_valute"));
        assertAmount("320", balance(wallet));
    }

    @Test
    public void autoInputSettingShowsTheServiceNotification() {
        // With auto input off, the created service shows no foreground notification; once it is
        // on, a newly created service shows one under id 29455.
        ShadowService off = Shadows.shadowOf(start());
        assertNull(off.getLastForegroundNotification());

        prefs.edit().putBoolean("set_autoparse", true).commit();
        ShadowService on = Shadows.shadowOf(start());
        assertEquals(29455, on.getLastForegroundNotificationId());
    }

    @Test
    public void answersTheAppsCommandsByLocalBroadcast() {
        prefs.edit().putBoolean("set_autoparse", true).commit();
        autoAccount(BANK_APP, 0, "1000");
        ServiceController<NotificationParser> controller = Robolectric.buildService(NotificationParser.class).create();
        NotificationParser service = controller.get();

        // the self-test notification is answered even before anything is parsed
        service.onNotificationPosted(posted("com.qualero.wimm", "Wim", "WIM[test]:Notification$%"));
        ShadowLooper.idleMainLooper();
        // The self-test text from the app's own package is answered with parse_status true at
        // once. Since no payment has been filed, get_status then stays silent.
        assertTrue(broadcasts.remove(0).getBooleanExtra("parse_status", false));
        command(controller, "get_status");
        assertTrue(broadcasts.isEmpty());

        service.onNotificationPosted(posted(BANK_APP, "900", PAYMENT));
        ShadowLooper.idleMainLooper();
        broadcasts.clear();
        command(controller, "get_status");
        // After a payment is filed, get_status answers with db_status true until set_status_ok
        // clears it.
        assertTrue(broadcasts.remove(0).getBooleanExtra("db_status", false));
        command(controller, "set_status_ok");
        command(controller, "get_status");
        assertTrue(broadcasts.isEmpty());

        // check_service answers with check_Status true.
        command(controller, "check_service");
        assertTrue(broadcasts.remove(0).getBooleanExtra("check_Status", false));

        // rebind_service leaves the listener component enabled in the package manager.
        command(controller, "rebind_service");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, NotificationParser.class)));

        // off_service stops the foreground state and go_service brings it back.
        command(controller, "off_service");
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
        command(controller, "go_service");
        assertFalse(Shadows.shadowOf(service).isForegroundStopped());
    }

    @Test
    public void mainScreenReloadsAndAnswersWhenAPaymentIsFiled() {
        // set_toSetup and set_setup_accept take the values that a finished setup leaves.
        prefs.edit().putBoolean("set_autoparse", true).putInt("set_toSetup", 1).putBoolean("set_setup_accept", true).commit();
        MainActivity main = AccountScreensFixture.start(MainActivity.class);
        int cash = Integer.parseInt(firstValue("select _id from tab_accounts where acc_name = 'Cash'"));
        ContentValues v = new ContentValues();
        v.put("acc_arch", 1);
        v.put("acc_balance", "1000");
        // The Cash account gets acc_arch 1, a balance of 1000 and an auto source, like the
        // accounts that autoAccount creates.
        db.updateRow(v, cash, "tab_accounts");
        autoSource(cash, 0, BANK_APP);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Draining the started-service queue leaves only what the payment causes.
        while (app.getNextStartedService() != null) {
            // the main screen's own start-up commands
        }

        // A separate service instance files the payment. The main screen is expected to answer
        // with set_status_ok and to show 1000 - 150 = 850 on the Cash page.
        start().onNotificationPosted(posted(BANK_APP, "900", PAYMENT));
        ShadowLooper.idleMainLooper();

        assertEquals("set_status_ok", app.getNextStartedService().getStringExtra("command"));
        String shown = null;
        for (View page : main.accountViews) {
            TextView name = page.findViewById(R.id.acc_name);
            if (name != null && name.getText().toString().equals("Cash")) {
                shown = ((TextView) page.findViewById(R.id.acc_balance)).getText().toString();
            }
        }
        assertEquals("850 ₽", shown);
    }

    private static void command(ServiceController<NotificationParser> controller, String command) {
        // The controller delivers the intent to its already created instance, with flags 0 and
        // start id 1. Idling the looper lets any answering broadcast arrive before the caller
        // reads it.
        controller.withIntent(new Intent(RuntimeEnvironment.getApplication(), NotificationParser.class)
                .putExtra("command", command)).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }
}
