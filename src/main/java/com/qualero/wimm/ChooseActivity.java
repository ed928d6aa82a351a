/*
 * Shows a grid of drawable icons for the user to pick one, and hands the chosen drawable id back
 * to the starting activity as its result. onCreate builds two fixed lists of drawable ids and uses
 * the "type" extra to choose which to show. Each id becomes a CalendarUtils.Entry in
 * iconModel.ids, and the one equal to the "selected" extra gets a different color. The same
 * iconModel.ids list feeds CategoryAdapter, and onItemClick indexes back into it, so the grid
 * order is the list order. The activity registers itself as the adapter's click listener and
 * finishes on the first pick.
 */
package com.qualero.wimm;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import base.BaseActivity;
import app.budget.CalendarUtils;
import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseActivity extends BaseActivity
        implements CategoryAdapter.OnItemClickListener {

    /**
     * Holds the displayed entries in its ids list; onCreate replaces that list with a fresh one
     * each time it runs.
     */
    public CalendarUtils iconModel = new CalendarUtils();
    public DatabaseHelper dbHelper;
    /**
     * Drawable id returned to the caller. It is only sent from onItemClick after being overwritten
     * there, so this default itself is never returned.
     */
    public int selectedIcon = R.drawable.cat_ic_send_24px;

    @Override
    public final void onItemClick(View view, int position, int selected_type, String name, int type) {

        // selected_type, not position, indexes iconModel.ids, so it must be a valid index into the
        // list built in onCreate, otherwise get throws IndexOutOfBoundsException. The entry's
        // index field holds a drawable id; for example, selected_type 0 with type 1 yields
        // R.drawable.acc_ic_account_balance_wallet_24px.
        selectedIcon = iconModel.ids.get(selected_type).index;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("new_icon", selectedIcon);
        // The result code is 777 rather than RESULT_OK, so the caller's onActivityResult receives
        // 777 as resultCode and reads the drawable id from the "new_icon" extra.
        setResult(777, returnIntent);
        // Finishing right after setResult delivers the result. Leaving by Back or Up never calls
        // setResult, so the caller then gets RESULT_CANCELED and no extra.
        finish();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran just before;
        // moving these calls above it would throw a NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHelper = DatabaseHelper.getInstance(this.getApplicationContext());

        // A new list on each onCreate, so a recreated activity does not append a second copy of
        // the icons to entries left from before.
        iconModel.ids = new ArrayList<>();
        List<Integer> cat_icons = new ArrayList<>();
        List<Integer> acc_icons = new ArrayList<>();
        // Drawable id of the icon currently in use. It defaults to cat_ic_send_24px, which is also
        // in cat_icons, so without the extra that cell is marked when category icons are shown.
        int sel_icon = getIntent().getIntExtra("selected", R.drawable.cat_ic_send_24px);

        // Account icons, 26 in all, in grid order. Several ids here also appear in cat_icons (for
        // example acc_ic_home, acc_ic_taxes, acc_ic_diamond), so with type 2 they show twice.
        acc_icons.add(R.drawable.acc_ic_account_balance_wallet_24px);
        acc_icons.add(R.drawable.acc_ic_credit_card_24px);
        acc_icons.add(R.drawable.acc_ic_safe);
        acc_icons.add(R.drawable.acc_ic_account_balance_24px);
        acc_icons.add(R.drawable.acc_ic_store_24px);
        acc_icons.add(R.drawable.acc_ic_folder_shared_24px);
        acc_icons.add(R.drawable.acc_ic_face_24px);
        acc_icons.add(R.drawable.acc_ic_money_bg);
        acc_icons.add(R.drawable.acc_ic_bank);
        acc_icons.add(R.drawable.acc_ic_card_giftcard_24px);
        acc_icons.add(R.drawable.acc_ic_trunk_open);
        acc_icons.add(R.drawable.acc_ic_wallethouse);
        acc_icons.add(R.drawable.acc_ic_diamond);
        acc_icons.add(R.drawable.acc_ic_pig);
        acc_icons.add(R.drawable.acc_ic_gold);
        acc_icons.add(R.drawable.acc_ic_coin_one);
        acc_icons.add(R.drawable.acc_ic_finance_book);
        acc_icons.add(R.drawable.acc_ic_wallet);
        acc_icons.add(R.drawable.acc_ic_bag);
        acc_icons.add(R.drawable.acc_ic_chest);
        acc_icons.add(R.drawable.acc_ic_home);
        acc_icons.add(R.drawable.acc_ic_taxes);
        acc_icons.add(R.drawable.acc_ic_warehouse);
        acc_icons.add(R.drawable.acc_ic_visa);
        acc_icons.add(R.drawable.acc_ic_mastercard);
        acc_icons.add(R.drawable.acc_ic_paypal);

        // Category icons, in grid order. Inserting or reordering here shifts the index of every
        // later cell, which is the index onItemClick looks up.
        cat_icons.add(R.drawable.cat_ic_local_grocery_store_24px);
        cat_icons.add(R.drawable.cat_ic_fastfood_24px);
        cat_icons.add(R.drawable.cat_ic_restaurant_menu_24px);
        cat_icons.add(R.drawable.cat_ic_restaurant_24px);
        cat_icons.add(R.drawable.cat_ic_free_breakfast_24px);
        cat_icons.add(R.drawable.acc_ic_shopping_basket_24px);
        cat_icons.add(R.drawable.cat_ic_beer);
        cat_icons.add(R.drawable.cat_ic_changing_room);
        cat_icons.add(R.drawable.cat_ic_black_jacket);
        cat_icons.add(R.drawable.cat_ic_clothes);
        cat_icons.add(R.drawable.cat_ic_shirt);
        cat_icons.add(R.drawable.cat_ic_dress);
        cat_icons.add(R.drawable.cat_ic_shoes);
        cat_icons.add(R.drawable.cat_ic_high_heel);
        cat_icons.add(R.drawable.acc_ic_commute_24px);
        cat_icons.add(R.drawable.cat_ic_local_taxi_24px);
        cat_icons.add(R.drawable.cat_ic_local_shipping_24px);
        cat_icons.add(R.drawable.cat_ic_airport_shuttle_24px);
        cat_icons.add(R.drawable.cat_ic_time_to_leave_24px);
        cat_icons.add(R.drawable.cat_ic_subway_24px);
        cat_icons.add(R.drawable.cat_ic_car);
        cat_icons.add(R.drawable.cat_ic_directions_boat_24px);
        cat_icons.add(R.drawable.cat_ic_directions_bike_24px);
        cat_icons.add(R.drawable.cat_ic_two_wheeler_24px);
        cat_icons.add(R.drawable.cat_ic_sports_motorsports_24px);
        cat_icons.add(R.drawable.cat_ic_traffic_24px);
        cat_icons.add(R.drawable.cat_ic_local_gas_station_24px);
        cat_icons.add(R.drawable.cat_ic_ev_station_24px);
        cat_icons.add(R.drawable.cat_ic_emoji_transportation_24px);
        cat_icons.add(R.drawable.cat_ic_home_work_24px);
        cat_icons.add(R.drawable.cat_ic_pollution);
        cat_icons.add(R.drawable.cat_ic_storefront_24px);
        cat_icons.add(R.drawable.cat_ic_home_24px);
        cat_icons.add(R.drawable.cat_ic_location_city_24px);
        cat_icons.add(R.drawable.cat_ic_business_24px);
        cat_icons.add(R.drawable.acc_ic_warehouse);
        cat_icons.add(R.drawable.acc_ic_home);
        cat_icons.add(R.drawable.cat_ic_home);
        cat_icons.add(R.drawable.cat_ic_weekend_24px);
        cat_icons.add(R.drawable.cat_ic_desk);
        cat_icons.add(R.drawable.cat_ic_drawers);
        cat_icons.add(R.drawable.cat_ic_wardrobe);
        cat_icons.add(R.drawable.cat_ic_iron);
        cat_icons.add(R.drawable.cat_ic_washing_machine);
        cat_icons.add(R.drawable.cat_ic_faucet);
        cat_icons.add(R.drawable.cat_ic_broom);
        cat_icons.add(R.drawable.cat_ic_trash_can);
        cat_icons.add(R.drawable.cat_ic_local_hotel_24px);
        cat_icons.add(R.drawable.cat_ic_traveler);
        cat_icons.add(R.drawable.cat_ic_accessibility_24px);
        cat_icons.add(R.drawable.cat_ic_accessible_24px);
        cat_icons.add(R.drawable.cat_ic_supervised_user_circle_24px);
        cat_icons.add(R.drawable.cat_ic_learning);
        cat_icons.add(R.drawable.cat_ic_people_24px);
        cat_icons.add(R.drawable.cat_ic_child_friendly_24px);
        cat_icons.add(R.drawable.acc_ic_face_24px);
        cat_icons.add(R.drawable.cat_ic_userfe);
        cat_icons.add(R.drawable.cat_ic_child_care_24px);
        cat_icons.add(R.drawable.acc_ic_folder_shared_24px);
        cat_icons.add(R.drawable.cat_ic_nature_people_24px);
        cat_icons.add(R.drawable.cat_ic_portrait_24px);
        cat_icons.add(R.drawable.cat_ic_work_24px);
        cat_icons.add(R.drawable.cat_ic_business_center_24px);
        cat_icons.add(R.drawable.cat_ic_work_outline_24px);
        cat_icons.add(R.drawable.cat_ic_access_alarm_24px);
        cat_icons.add(R.drawable.cat_ic_watch_24px);
        cat_icons.add(R.drawable.cat_ic_calendar_today_24px);
        cat_icons.add(R.drawable.cat_ic_mail_24px);
        cat_icons.add(R.drawable.cat_ic_emoji_objects_24px);
        cat_icons.add(R.drawable.cat_ic_menu_book_24px);
        cat_icons.add(R.drawable.cat_ic_local_see_24px);
        cat_icons.add(R.drawable.cat_ic_videocam_24px);
        cat_icons.add(R.drawable.cat_ic_palette_24px);
        cat_icons.add(R.drawable.cat_ic_brush_24px);
        cat_icons.add(R.drawable.cat_ic_salon);
        cat_icons.add(R.drawable.cat_ic_make_up);
        cat_icons.add(R.drawable.cat_ic_nails);
        cat_icons.add(R.drawable.cat_ic_scent);
        cat_icons.add(R.drawable.cat_ic_yacht);
        cat_icons.add(R.drawable.cat_ic_language_24px);
        cat_icons.add(R.drawable.cat_ic_local_airport_24px);
        cat_icons.add(R.drawable.cat_ic_g_translate_24px);
        cat_icons.add(R.drawable.acc_ic_explore_24px);
        cat_icons.add(R.drawable.cat_ic_map_24px);
        cat_icons.add(R.drawable.cat_ic_public_24px);
        cat_icons.add(R.drawable.cat_ic_baggage);
        cat_icons.add(R.drawable.cat_ic_mortarboard);
        cat_icons.add(R.drawable.cat_ic_book);
        cat_icons.add(R.drawable.cat_ic_assignment_24px);
        cat_icons.add(R.drawable.cat_ic_ballot_24px);
        cat_icons.add(R.drawable.cat_ic_book_24px);
        cat_icons.add(R.drawable.cat_ic_post_add_24px);
        cat_icons.add(R.drawable.cat_ic_style_24px);
        cat_icons.add(R.drawable.acc_ic_receipt_24px);
        cat_icons.add(R.drawable.cat_ic_list_alt_24px);
        cat_icons.add(R.drawable.cat_ic_gym);
        cat_icons.add(R.drawable.cat_ic_sports_mma_24px);
        cat_icons.add(R.drawable.cat_ic_sports_basketball_24px);
        cat_icons.add(R.drawable.cat_ic_football);
        cat_icons.add(R.drawable.cat_ic_videogame_asset_24px);
        cat_icons.add(R.drawable.cat_ic_casino_24px);
        cat_icons.add(R.drawable.cat_ic_live_tv_24px);
        cat_icons.add(R.drawable.cat_ic_local_movies_24px);
        cat_icons.add(R.drawable.cat_ic_sim_card_24px);
        cat_icons.add(R.drawable.cat_ic_sd_storage_24px);
        cat_icons.add(R.drawable.cat_ic_save_24px);
        cat_icons.add(R.drawable.acc_ic_taxes);
        cat_icons.add(R.drawable.cat_ic_exchange);
        cat_icons.add(R.drawable.acc_ic_money_bg);
        cat_icons.add(R.drawable.cat_ic_money);
        cat_icons.add(R.drawable.cat_ic_profit);
        cat_icons.add(R.drawable.cat_ic_attach_money_24px);
        cat_icons.add(R.drawable.cat_ic_bar_chart_24px);
        cat_icons.add(R.drawable.cat_ic_monetization_on_24px);
        cat_icons.add(R.drawable.cat_ic_donut_small_24px);
        cat_icons.add(R.drawable.cat_ic_euro_symbol_24px);
        cat_icons.add(R.drawable.acc_ic_diamond);
        cat_icons.add(R.drawable.cat_ic_fix);
        cat_icons.add(R.drawable.cat_ic_paint_roller_black_silhouette);
        cat_icons.add(R.drawable.cat_ic_laptop);
        cat_icons.add(R.drawable.cat_ic_stay_current_portrait_24px);
        cat_icons.add(R.drawable.cat_ic_smart_tv);
        cat_icons.add(R.drawable.cat_ic_phone);
        cat_icons.add(R.drawable.cat_ic_dock_24px);
        cat_icons.add(R.drawable.cat_ic_devices_other_24px);
        cat_icons.add(R.drawable.cat_ic_radio_24px);
        cat_icons.add(R.drawable.cat_ic_laptop_windows_24px);
        cat_icons.add(R.drawable.cat_ic_keyboard_24px);
        cat_icons.add(R.drawable.cat_ic_cake_24px);
        cat_icons.add(R.drawable.cat_ic_gift);
        cat_icons.add(R.drawable.acc_ic_card_giftcard_24px);
        cat_icons.add(R.drawable.ic_electric_guitar);
        cat_icons.add(R.drawable.cat_ic_audiotrack_24px);
        cat_icons.add(R.drawable.cat_ic_music);
        cat_icons.add(R.drawable.cat_ic_police_badge);
        cat_icons.add(R.drawable.cat_ic_local_hospital_24px);
        cat_icons.add(R.drawable.cat_ic_security_24px);
        cat_icons.add(R.drawable.acc_ic_lock_24px);
        cat_icons.add(R.drawable.cat_ic_vpn_key_24px);
        cat_icons.add(R.drawable.cat_ic_gun);
        cat_icons.add(R.drawable.cat_ic_pets_24px);
        cat_icons.add(R.drawable.cat_ic_smoking_rooms_24px);
        cat_icons.add(R.drawable.cat_ic_love);
        cat_icons.add(R.drawable.cat_ic_poison);
        cat_icons.add(R.drawable.cat_ic_diploma);
        cat_icons.add(R.drawable.cat_ic_all_inclusive_24px);
        cat_icons.add(R.drawable.cat_ic_brightness_5_24px);
        cat_icons.add(R.drawable.cat_ic_wb_cloudy_24px);
        cat_icons.add(R.drawable.cat_ic_nights_stay_24px);
        cat_icons.add(R.drawable.cat_ic_waves_24px);
        cat_icons.add(R.drawable.cat_ic_voicemail_24px);
        cat_icons.add(R.drawable.cat_ic_thumb_up_24px);
        cat_icons.add(R.drawable.cat_ic_send_24px);
        cat_icons.add(R.drawable.cat_ic_palm_tree);
        cat_icons.add(R.drawable.cat_ic_remove_red_eye_24px);
        cat_icons.add(R.drawable.cat_ic_functions_24px);
        cat_icons.add(R.drawable.cat_ic_flash_on_24px);
        cat_icons.add(R.drawable.cat_ic_fingerprint_24px);
        cat_icons.add(R.drawable.cat_ic_bubble_chart_24px);
        cat_icons.add(R.drawable.cat_ic_wb_auto_24px);
        cat_icons.add(R.drawable.cat_ic_timer_24px);
        cat_icons.add(R.drawable.cat_ic_format_paint_24px);
        cat_icons.add(R.drawable.cat_ic_music_note_24px);
        cat_icons.add(R.drawable.cat_ic_phone_24px);

        // type 0: category icons, type 2: account and category icons, otherwise account icons
        final int type = this.getIntent().getIntExtra("type", 0);

        // Each branch adds one Entry per drawable id. The empty label, symbol and pattern give
        // every entry the same text fields, so entries differ only by index and colorRes.
        if(type == 0) {
            for (int i = 0; i < cat_icons.size(); i++) {
                CalendarUtils.Entry dm;
                dm = iconModel.new Entry();
                dm.label = "";
                dm.symbol = "";
                dm.pattern = "";
                // sel_icon is an int and get returns an Integer, so == unboxes and compares
                // values, not references. In this branch the matching cell gets catBlue and all
                // others get catGrey.
                if (sel_icon == cat_icons.get(i)) {
                    dm.colorRes = R.color.catBlue;
                } else {
                    dm.colorRes = R.color.catGrey;
                }
                if (type == 2) {
                    if (sel_icon == cat_icons.get(i)) {
                        dm.colorRes = R.color.catGrey;
                    } else {
                        dm.colorRes = R.color.catBlue;
                    }
                }
                dm.index = cat_icons.get(i);
                iconModel.ids.add(dm);
            }
        } else if(type==2) {
            for (int i = 0; i < acc_icons.size(); i++) {
                CalendarUtils.Entry dm;
                dm = iconModel.new Entry();
                dm.label = "";
                dm.symbol = "";
                dm.pattern = "";
                // Here the colors are the reverse of the type 0 branch: the matching cell gets
                // catGrey and the rest get catBlue.
                if (sel_icon == acc_icons.get(i)) {
                    dm.colorRes = R.color.catGrey;
                } else {
                    dm.colorRes = R.color.catBlue;
                }
                dm.index = acc_icons.get(i);
                iconModel.ids.add(dm);
            }
            for (int i = 0; i < cat_icons.size(); i++) {
                CalendarUtils.Entry dm;
                dm = iconModel.new Entry();
                dm.label = "";
                dm.symbol = "";
                dm.pattern = "";
                // Matching is by value, so a selected id present in both lists, such as
                // acc_ic_warehouse, marks two cells.
                if (sel_icon == cat_icons.get(i)) {
                    dm.colorRes = R.color.catBlue;
                } else {
                    dm.colorRes = R.color.catGrey;
                }
                // For type 2 this inner check always runs and overrides the assignment just above.
                // Category cells therefore end up with the same scheme as account cells: matching
                // catGrey, others catBlue.
                if (type == 2) {
                    if (sel_icon == cat_icons.get(i)) {
                        dm.colorRes = R.color.catGrey;
                    } else {
                        dm.colorRes = R.color.catBlue;
                    }
                }
                dm.index = cat_icons.get(i);
                iconModel.ids.add(dm);
            }
        } else {
            // Any type other than 0 or 2, including negative values, lands here and shows only the
            // 26 account icons, with the selected cell catGrey.
            for (int i = 0; i < acc_icons.size(); i++) {
                CalendarUtils.Entry dm;
                dm = iconModel.new Entry();
                dm.label = "";
                dm.symbol = "";
                dm.pattern = "";
                if (sel_icon == acc_icons.get(i)) {
                    dm.colorRes = R.color.catGrey;
                } else {
                    dm.colorRes = R.color.catBlue;
                }
                dm.index = acc_icons.get(i);
                iconModel.ids.add(dm);
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.icons_recycler);
        // Six columns when the isTablet boolean resource is true, else four. For example, the 26
        // account icons fill 7 rows of 4 on a phone, with 2 in the last row.
        int gridWidth = getResources().getBoolean(R.bool.isTablet)?6:4;
        recyclerView.setLayoutManager(new GridLayoutManager(this, gridWidth));
        CategoryAdapter adapter = new CategoryAdapter(this, iconModel.ids, this.dbHelper);
        // Registering this activity as listener routes taps to onItemClick, which ends the
        // activity with a result.
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the activity without setting a result, so the caller sees a cancel. The
        // super call still runs and its return value is passed on.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }


}
