/*
 * Exercises the screen that lists tags by category and picks tags for a transaction, and that with
 * ActType 1 lists auto-transaction rules, all on a database seeded with two categories and one tag
 * in each. Tests start screens through the fixture, act on list rows by position and read stored
 * values back with value and count. The helpers opened and returned chain screens as Android
 * would, so the last test walks from settings to a saved rule and then posts a bank notification
 * to the parser to check the rule files a matching transaction.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.services.NotificationParser;
import com.qualero.wimm.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TagsActivityTest {

    /**
     * Row ids of the seeded categories and tags, set anew before each test.
     */
    long food, home, lunch, rent;

    @Before
    public void rows() {
        // false keeps tag editing open; theFreeTierCannotAddOrEditTags passes true to get the free
        // tier.
        settings(false);
        // Food is created before Home, so lunch and rent take tag ids 1 and 2 in the fresh table,
        // and the tag added in the first test gets id 3.
        food = category("Food", 0, "0", 1);
        home = category("Home", 0, "0", 2);
        lunch = tag("lunch", food);
        rent = tag("rent", home);
    }

    /**
     * Depth-first search of the view tree that returns the first EditText it meets, or null when
     * there is none; dialogs are searched from their decor view because no field id is used.
     */
    static EditText editTextOf(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String name(RecyclerView list, int position) {
        // Reads the title of a row; category headers and rule rows use the same view, as the reads
        // at position 0 show.
        return ((TextView) row(list, position).findViewById(R.id.st_bug_name)).getText().toString();
    }

    @Test
    public void aNewTagIsCreatedInThePickedCategory() {
        TagsActivity screen = start(TagsActivity.class, new Intent());
        screen.findViewById(R.id.fab).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editTextOf(dialog.getWindow().getDecorView()).setText("coffee");
        // Tapping the category label opens ArchievesActivity as a picker; its answer comes back
        // with request code 777 and new_id as an int.
        screen.categoryLabel.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArchievesActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, 777, new Intent().putExtra("new_id", (int) food).putExtra("new_name", "Food"));
        // Both the name and the category are set before the positive button, which is when the tag
        // is written.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("coffee", value("tab_tags", "tag_name", 3));
        assertEquals(String.valueOf(food), value("tab_tags", "tag_cat_id", 3));
        // Food's header, lunch, coffee, Home's header, rent
        assertEquals("coffee", name(screen.findViewById(R.id.tags_recycler), 2));
    }

    @Test
    public void aTagIsRenamedAndAnotherDeletedBySwipe() throws Exception {
        TagsActivity screen = start(TagsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.tags_recycler);
        // Row 1 is lunch, under Food's header at row 0; its edit button opens a platform
        // AlertDialog filled with the name, unlike the appcompat dialog the add button opens.
        row(list, 1).findViewById(R.id.it_edit_tg).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editTextOf(dialog.getWindow().getDecorView());
        assertEquals("lunch", name.getText().toString());
        name.setText("dinner");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("dinner", value("tab_tags", "tag_name", lunch));
        // Renaming keeps the tag in Food.
        assertEquals(String.valueOf(food), value("tab_tags", "tag_cat_id", lunch));

        // The list is looked up again before reading it; its rows are now Food's header, dinner,
        // Home's header, rent.
        list = screen.findViewById(R.id.tags_recycler);
        assertEquals("rent", name(list, 3));
        swipeLeft(list, 3);
        // waitFor polls until rent's row is gone so the checks do not race the swipe's delete;
        // afterwards only dinner is left.
        waitFor(() -> value("tab_tags", "tag_name", rent) == null);
        assertNull(value("tab_tags", "tag_name", rent));
        assertEquals(1, count("tab_tags"));
    }

    @Test
    public void tagsPickedForATransactionAreReturned() {
        TagsActivity screen = start(TagsActivity.class, new Intent().putExtra("catId", (int) food)
                .putExtra("tagsIds", lunch + ","));
        RecyclerView list = screen.findViewById(R.id.tags_recycler);
        // the transaction's category comes first and its tag is already ticked
        assertEquals("Food" + context().getString(R.string.str_all_chosen), name(list, 0));
        // Row 3 is rent, under Home's header at row 2; tapping it adds rent to the selection, and
        // the home button then returns the result.
        row(list, 3).performClick();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(777, shadowOf(screen).getResultCode());
        // Ids and names follow list order, Food's lunch before Home's rent, each followed by a
        // comma.
        assertEquals(lunch + "," + rent + ",", shadowOf(screen).getResultIntent().getStringExtra("new_selection"));
        assertEquals("lunch,rent,", shadowOf(screen).getResultIntent().getStringExtra("new_selectionNames"));
    }

    @Test
    public void theRulesListOpensARuleAndDeletesOneBySwipe() throws Exception {
        long cash = account("Cash", 0, "100", "0", EUR, 1);
        // ACME's -10 account is shown as any account and its second argument 1 as income, as the
        // assertions below check.
        long cafe = rule(cash, 0, food, "CAFE", lunch + ",");
        long acme = rule(-10, 1, home, "ACME", "");
        TagsActivity screen = start(TagsActivity.class, new Intent().putExtra("ActType", 1));
        RecyclerView list = screen.findViewById(R.id.tags_recycler);
        assertEquals("Cash → Food", name(list, 0));
        // The second line joins the alias with each tag name after a #.
        assertEquals("CAFE: #lunch", ((TextView) row(list, 0).findViewById(R.id.st_bug_progress)).getText().toString());
        assertEquals(context().getString(R.string.str_tags_anyacc) + " → Home", name(list, 1));
        assertEquals(context().getString(R.string.income), ((TextView) row(list, 1).findViewById(R.id.st_bug_sum)).getText().toString());

        row(list, 0).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddAutoActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the rule's id and its account's name so it opens filled in.
        assertEquals(cafe, edit.getIntExtra("editId", -1));
        assertEquals("Cash", edit.getStringExtra("editAccName"));

        // Swiping row 1 removes ACME only; CAFE and its alias stay.
        swipeLeft(list, 1);
        waitFor(() -> value("tab_auto_transactions", "autotr_alias", acme) == null);
        assertNull(value("tab_auto_transactions", "autotr_alias", acme));
        assertEquals("CAFE", value("tab_auto_transactions", "autotr_alias", cafe));
    }

    @Test
    public void aRuleTappedAsTheListReloadsOpensNothing() {
        long cash = account("Cash", 0, "100", "0", EUR, 1);
        rule(cash, 0, food, "CAFE", "");
        TagsActivity screen = start(TagsActivity.class, new Intent().putExtra("ActType", 1));
        // The row view is captured before the editor's result reloads the list, so the second tap
        // goes to that same view object after the rebuild.
        View cafe = row(screen.findViewById(R.id.tags_recycler), 0);
        cafe.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // the editor's result reloads the list; a second tap on the row lands after that
        shadowOf(screen).receiveResult(edit, android.app.Activity.RESULT_CANCELED, new Intent());
        cafe.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theFreeTierCannotAddOrEditTags() {
        // Switching to the free tier before the screen starts makes both the add button and a
        // row's edit button open the shop instead.
        settings(true);
        TagsActivity screen = start(TagsActivity.class, new Intent());
        screen.findViewById(R.id.fab).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        row(screen.findViewById(R.id.tags_recycler), 1).findViewById(R.id.it_edit_tg).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the screen that from asked for last, as Android would. */
    static <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> screen) {
        // The intent is taken off the queue, so successive calls match successive starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Starting with that very intent keeps the extras the started screen reads.
        return start(screen, intent);
    }

    /** Hands the result that child finished with back to from, as Android would. */
    static void returned(android.app.Activity from, android.app.Activity child) {
        // The child's own intent is passed so the shadow can match it to the request that started
        // the child and use that request code.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void aRuleMadeFromTheSettingsRowFilesAMatchingBankNotification() throws Exception {
        long card = insert("tab_accounts", "acc_name", "Card", "acc_action", 0, "acc_balance", "1000", "acc_type", 0,
                "acc_order", 1, "acc_arch", 1);
        // Links Card to alias 1234 for notifications from the ru.bank.app package; the
        // notification below comes from that package and its text carries 1234.
        insert("tab_auto_accounts", "auto_acc_acc_id", card, "auto_acc_acc_alias", "1234", "auto_acc_source_type", 0,
                "auto_acc_bank", 0, "auto_acc_source_app", "ru.bank.app");
        // set_autoparse is turned on before any notification is posted.
        context().getSharedPreferences("SettingsData", 0).edit().putBoolean("set_autoparse", true).commit();

        SettingsActivity settings = start(SettingsActivity.class);
        // btnNext on the settings screen leads to the rules list.
        settings.findViewById(R.id.btnNext).performClick();
        TagsActivity rules = opened(settings, TagsActivity.class);
        rules.findViewById(R.id.fab).performClick();
        AddAutoActivity form = opened(rules, AddAutoActivity.class);
        ((EditText) form.findViewById(R.id.ad_auto_alias)).setText("MAGNI");
        form.findViewById(R.id.ad_auto_acc).performClick();
        ArchievesActivity accounts = opened(form, ArchievesActivity.class);
        // Tapping a row's drag body picks it; Card is the only account, so it is row 0.
        row(accounts.findViewById(R.id.items_recycler), 0).findViewById(R.id.cat_drag_body).performClick();
        returned(form, accounts);
        form.findViewById(R.id.ad_auto_cat).performClick();
        ArchievesActivity categories = opened(form, ArchievesActivity.class);
        // Home, then Food: the higher cat_order first
        row(categories.findViewById(R.id.items_recycler), 1).findViewById(R.id.cat_drag_body).performClick();
        returned(form, categories);
        form.findViewById(R.id.ad_auto_tags).performClick();
        TagsActivity tags = opened(form, TagsActivity.class);
        // Row 1 in the tags picker is lunch, under Food's header.
        row(tags.findViewById(R.id.tags_recycler), 1).performClick();
        shadowOf(tags).clickMenuItem(android.R.id.home);
        returned(form, tags);
        // Saving finishes the form with a result that returned hands to the rules list, which then
        // shows the new rule.
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        returned(rules, form);

        RecyclerView list = rules.findViewById(R.id.tags_recycler);
        assertEquals("Card → Food", name(list, 0));
        assertEquals("MAGNI: #lunch", ((TextView) row(list, 0).findViewById(R.id.st_bug_progress)).getText().toString());
        // Reopening the rule and changing its alias edits it in place; the final count of 0 after
        // a single swipe shows no second rule was added.
        row(list, 0).performClick();
        form = opened(rules, AddAutoActivity.class);
        ((EditText) form.findViewById(R.id.ad_auto_alias)).setText("MAGNIT");
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        returned(rules, form);
        list = rules.findViewById(R.id.tags_recycler);
        assertEquals("MAGNIT: #lunch", ((TextView) row(list, 0).findViewById(R.id.st_bug_progress)).getText().toString());

        android.app.Notification n = new android.app.Notification();
        n.when = System.currentTimeMillis();
        n.extras.putCharSequence("android.title", "900");
        n.extras.putCharSequence("android.text", "ECMC1234 12:30 Покупка 150р MAGNIT Баланс: 1000р");
        // The service is created and its callback called directly with a notification from
        // ru.bank.app, whose title and text are set through the extras keys Android reads them
        // from.
        org.robolectric.Robolectric.buildService(NotificationParser.class).create().get().onNotificationPosted(
                new StatusBarNotification("ru.bank.app", "ru.bank.app", 1, null, android.os.Process.myUid(), 0, n,
                        android.os.Process.myUserHandle(), null, n.when));
        // The stored transaction takes the rule's category and tag, which shows the rule was
        // applied to the notification.
        assertEquals(String.valueOf(food), lastTransaction("tr_cat_id"));
        assertEquals(lunch + ",", lastTransaction("tr_hash"));

        // Swiping row 0 deletes the only rule, leaving the table empty.
        swipeLeft(list, 0);
        waitFor(() -> count("tab_auto_transactions") == 0);
        assertEquals(0, count("tab_auto_transactions"));
    }
}
