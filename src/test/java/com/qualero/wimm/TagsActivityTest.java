package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.premium.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TagsActivityTest {

    long food, home, lunch, rent;

    @Before
    public void rows() {
        settings(false);
        food = category("Food", 0, "0", 1);
        home = category("Home", 0, "0", 2);
        lunch = tag("lunch", food);
        rent = tag("rent", home);
    }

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
        return ((TextView) row(list, position).findViewById(R.id.st_bug_name)).getText().toString();
    }

    @Test
    public void aNewTagIsCreatedInThePickedCategory() {
        TagsActivity screen = start(TagsActivity.class, new Intent());
        screen.findViewById(R.id.fab).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editTextOf(dialog.getWindow().getDecorView()).setText("coffee");
        screen.categoryLabel.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArchievesActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, 777, new Intent().putExtra("new_id", (int) food).putExtra("new_name", "Food"));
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
        row(list, 1).findViewById(R.id.it_edit_tg).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editTextOf(dialog.getWindow().getDecorView());
        assertEquals("lunch", name.getText().toString());
        name.setText("dinner");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("dinner", value("tab_tags", "tag_name", lunch));
        assertEquals(String.valueOf(food), value("tab_tags", "tag_cat_id", lunch));

        list = screen.findViewById(R.id.tags_recycler);
        assertEquals("rent", name(list, 3));
        swipeLeft(list, 3);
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
        row(list, 3).performClick();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(777, shadowOf(screen).getResultCode());
        assertEquals(lunch + "," + rent + ",", shadowOf(screen).getResultIntent().getStringExtra("new_selection"));
        assertEquals("lunch,rent,", shadowOf(screen).getResultIntent().getStringExtra("new_selectionNames"));
    }

    @Test
    public void theRulesListOpensARuleAndDeletesOneBySwipe() throws Exception {
        long cash = account("Cash", 0, "100", "0", EUR, 1);
        long cafe = rule(cash, 0, food, "CAFE", lunch + ",");
        long acme = rule(-10, 1, home, "ACME", "");
        TagsActivity screen = start(TagsActivity.class, new Intent().putExtra("ActType", 1));
        RecyclerView list = screen.findViewById(R.id.tags_recycler);
        assertEquals("Cash → Food", name(list, 0));
        assertEquals("CAFE: #lunch", ((TextView) row(list, 0).findViewById(R.id.st_bug_progress)).getText().toString());
        assertEquals(context().getString(R.string.str_tags_anyacc) + " → Home", name(list, 1));
        assertEquals(context().getString(R.string.income), ((TextView) row(list, 1).findViewById(R.id.st_bug_sum)).getText().toString());

        row(list, 0).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddAutoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(cafe, edit.getIntExtra("editId", -1));
        assertEquals("Cash", edit.getStringExtra("editAccName"));

        swipeLeft(list, 1);
        waitFor(() -> value("tab_auto_transactions", "autotr_alias", acme) == null);
        assertNull(value("tab_auto_transactions", "autotr_alias", acme));
        assertEquals("CAFE", value("tab_auto_transactions", "autotr_alias", cafe));
    }

    @Test
    public void theFreeTierCannotAddOrEditTags() {
        settings(true);
        TagsActivity screen = start(TagsActivity.class, new Intent());
        screen.findViewById(R.id.fab).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        row(screen.findViewById(R.id.tags_recycler), 1).findViewById(R.id.it_edit_tg).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
