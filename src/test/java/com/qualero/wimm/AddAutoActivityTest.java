/*
 * Robolectric tests of the form for rules that file the payments of a payee alias under an
 * account, a category and tags. The first test opens an existing rule with the extras a list would
 * send, checks its labels, changes every field through the pickers and saves. The second creates a
 * rule from nothing. Both read the rows right after clicking the done item, with no waiting.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddAutoActivityTest {

    /**
     * Row ids from setup; each category has one tag, lunch under Food and rent under Home.
     */
    long cash, card, food, home, lunch, rent;

    @Before
    public void rows() {
        settings(false);
        cash = account("Cash", 0, "100", "0", EUR, 1);
        card = account("Card", 0, "0", "0", EUR, 2);
        food = category("Food", 0, "0", 1);
        home = category("Home", 0, "0", 2);
        lunch = tag("lunch", food);
        rent = tag("rent", home);
    }

    static String text(AddAutoActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void editsARulesKindPayeeAccountCategoryAndTags() {
        // A tag line holds tag ids, each followed by a comma, so one tag is lunch's id then ",".
        long rule = rule(cash, 0, food, "CAFE", lunch + ",");

        // editCatNameTags carries the category name and the alias joined by &%, and the form shows
        // Food and CAFE from it.
        AddAutoActivity form = start(AddAutoActivity.class, new Intent().putExtra("ActType", 0)
                .putExtra("editId", (int) rule).putExtra("editAccName", "Cash").putExtra("editCatNameTags", "Food&%CAFE"));
        assertEquals("CAFE", text(form, R.id.ad_auto_alias));
        assertTrue(text(form, R.id.ad_auto_acc).endsWith("Cash"));
        assertTrue(text(form, R.id.ad_auto_cat).endsWith("Food"));
        assertTrue(text(form, R.id.ad_auto_tags).endsWith("lunch"));

        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.ad_auto_alias)).setText("ACME");
        // Spinner position 1 is saved as autotr_type 1. The account picker is started with type 4
        // and the category picker with type 0, and each is answered with an id and a name.
        form.findViewById(R.id.ad_auto_acc).performClick();
        Intent accounts = shadowOf(form).getNextStartedActivity();
        assertEquals(4, accounts.getIntExtra("type", -1));
        shadowOf(form).receiveResult(accounts, 777, new Intent().putExtra("new_id", (int) card).putExtra("new_name", "Card"));
        form.findViewById(R.id.ad_auto_cat).performClick();
        Intent categories = shadowOf(form).getNextStartedActivity();
        assertEquals(0, categories.getIntExtra("type", -1));
        shadowOf(form).receiveResult(categories, 777, new Intent().putExtra("new_id", (int) home).putExtra("new_name", "Home"));
        // TagsActivity gets the current tag line, and its new_selection replaces it.
        form.findViewById(R.id.ad_auto_tags).performClick();
        Intent tags = shadowOf(form).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), tags.getComponent().getClassName());
        assertEquals(lunch + ",", tags.getStringExtra("tagsIds"));
        shadowOf(form).receiveResult(tags, 777, new Intent().putExtra("new_selection", rent + ","));
        assertTrue(text(form, R.id.ad_auto_tags).endsWith("rent"));

        // The save writes over the same rule row and sets result 777.
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        assertEquals(777, shadowOf(form).getResultCode());
        assertEquals("1", value("tab_auto_transactions", "autotr_type", rule));
        assertEquals("ACME", value("tab_auto_transactions", "autotr_alias", rule));
        assertEquals(String.valueOf(card), value("tab_auto_transactions", "autotr_acc_id", rule));
        assertEquals(String.valueOf(home), value("tab_auto_transactions", "autotr_cat_id", rule));
        assertEquals(rent + ",", value("tab_auto_transactions", "autotr_tag_line", rule));
    }

    @Test
    public void aNewRuleNeedsACategoryAndAppliesToAnyAccount() {
        // A rule without a category is refused with a toast, and the form stays open.
        AddAutoActivity form = start(AddAutoActivity.class, new Intent().putExtra("ActType", 0));
        ((EditText) form.findViewById(R.id.ad_auto_alias)).setText("TAXI");
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        assertEquals(form.getString(R.string.str_warning_cat), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.ad_auto_cat).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 777,
                new Intent().putExtra("new_id", (int) food).putExtra("new_name", "Food"));
        // With no account picked, autotr_acc_id is stored as -10, which the test name reads as any
        // account; the kind stays at spinner position 0.
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        assertTrue(form.isFinishing());
        assertEquals("-10", value("tab_auto_transactions", "autotr_acc_id", 1));
        assertEquals("TAXI", value("tab_auto_transactions", "autotr_alias", 1));
        assertEquals("0", value("tab_auto_transactions", "autotr_type", 1));
    }
}
