package com.qualero.wimm.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.CategoryAdapter;
import app.budget.CalendarUtils;
import app.budget.SettingsPrefs;
import app.database.DatabaseHelper;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualero.wimm.R;
import com.qualero.wimm.services.NotificationParser;
import currency.Currency2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Main screen. It hosts the pager with the expense, income and debt lists, the ad view and the
 * billing client. It reacts to category clicks, long clicks, touches and data changes.
 */
public class MainActivity extends BaseActivity implements
	CategoryAdapter.OnItemClickListener, CategoryAdapter.OnItemLongClickListener,
	CategoryAdapter.OnItemTouchListener, RatingDialogListener {

	public SharedPreferences prefs;
	public ViewPager viewPager;
	public RecyclerView expenseRecycler;
	public RecyclerView incomeList;
	public RecyclerView debtRecycler;
	public AdView adView;
	public TextView headerText;
	public DatabaseHelper databaseHelper;
	public BillingClient billingClient;
	public String[][][][] accountData;
	public LinearLayout helpLayout;
	public View draggedView = null;
	public boolean isDragging = false;
	public boolean autoParse = true;
	public int periodType = 1;
	public int autoRenew = 1;
	public boolean hasTransactions = false;
	public int helpMode = 1;
	public int baseCurrency = 0;
	public boolean hasPlanned = false;
	public boolean dataChanged = false;
	public boolean busy = false;
	public boolean isBalanceHidden = false;

	/**
	 * Releases the ad view and the billing connection before super.onDestroy. Each step swallows
	 * its own exceptions, so a failure in one still lets the rest run.
	 */
	@Override
	public final void onDestroy() {
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception ignored) { }

		if (billingClient != null) {
			try {
				billingClient.endConnection();
			} catch (Exception ignored) {}
		}

		super.onDestroy();
	}

	/**
	 * Pauses the ad before super.onPause. A failure there does not block the pause.
	 */
	@Override
	public final void onPause() {

		try{
			if (adView != null) {
				adView.pause();
			}
		}catch (Exception ignored){}

		super.onPause();
	}

	/**
	 * Restores screen state on every resume. It also runs first-time seeding and reloads the lists
	 * when relevant settings changed.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		try{
			if (adView != null) {
				adView.resume();
			}
		}catch (Exception ignored){}

		// Both flags start clear on each resume.
		busy = false;
		dataChanged = false;

		try {
			// Keeps the pager at page 1 or later. A current page of 0 is moved to 1.
			if (viewPager.getCurrentItem() <1) {
				viewPager.setCurrentItem(1);
			}

		} catch (Exception ignored){}

		// Проверить, включён ли разбор уведомлений
		try {
			// A missing key reads as false. If reading throws, autoParse keeps its previous value,
			// which starts as true.
			autoParse = prefs.getBoolean("set_autoparse", false);
		} catch (Exception ignored){}
		try {
			if (autoParse) {
				// Asks the notification parser service for its status only when parsing is on.
				Intent intent = new Intent(MainActivity.this, NotificationParser.class);
				intent.putExtra("command", "get_status");
				startService(intent);
			}
		} catch (Exception ignored){}

		// Флаг бывшего здесь перемещения снимаем
		try {
			// A drag cut short by leaving the screen would otherwise leave the view and its parent
			// faded.
			if (draggedView != null) {
				draggedView.setAlpha(1);
				((View) draggedView.getParent()).setAlpha(1);
			}
		} catch (Exception ignored){}

		// Both input panels start hidden on every resume.
		try {
			((ConstraintLayout) findViewById(R.id.lay_expense)).setVisibility(View.GONE);
			((ConstraintLayout) findViewById(R.id.lay_income)).setVisibility(View.GONE);
		} catch (Exception ignored){}

		// 0 hides the help panel; any other value shows it.
		helpMode = prefs.getInt("set_onhelp", 1);
		if (helpMode == 0) helpLayout.setVisibility(View.GONE);
		else  helpLayout.setVisibility(View.VISIBLE);


		// One-time first-run seeding. It runs only while "set_toSetup" is 1 and no transactions
		// are known. It wipes every listed table and fills in default categories, budgets, tags
		// and two accounts from the setup answers. At the end it writes "set_toSetup" back to 0,
		// so the seeding does not repeat on later resumes.
		int n_tosetup = prefs.getInt("set_toSetup", 0);
		if (n_tosetup == 1 && !hasTransactions) {

			String n_allex = prefs.getString("set_setup_allex", "0");
			String n_ac1 = prefs.getString("set_setup_ac1", "0");
			String n_ac2 = prefs.getString("set_setup_ac2", "0");

			SharedPreferences preferences = prefs;
			// baseCurrency is read from the same key compared at the end of onResume. After
			// seeding, a currency change alone therefore does not trigger the second rebuild; the
			// lists are repopulated here instead.
			baseCurrency = preferences.getInt("setsCurrencyMain", 0);

			BigDecimal budget = BigDecimal.ZERO;

			// Spaces are stripped so grouped input such as "1 000" parses as 1000.
			n_allex = n_allex.replaceAll(" ", "");
			n_ac1 = n_ac1.replaceAll(" ", "");
			n_ac2 = n_ac2.replaceAll(" ", "");

			// These parses only validate. On any parse failure the balance string falls back to
			// "0", and the string, not the BigDecimal, is stored below.
			try {
				BigDecimal n_bd1 = new BigDecimal(n_ac1);
			}
			catch (Exception ignored) {
				n_ac1 = "0";}

			try {
				BigDecimal n_bd2 = new BigDecimal(n_ac2);
			}
			catch (Exception ignored) {
				n_ac2 = "0";}

			// An unparsable total gives a zero budget, so every category budget becomes 0.
			try {
				budget = new BigDecimal(n_allex);
			}
			catch (Exception ignored) {
				budget = BigDecimal.ZERO;}

			Context applicationCo = getApplicationContext();

			// Формируем БД
			DatabaseHelper db = databaseHelper;
			int currency_id = baseCurrency;
			// Every table is dropped and rebuilt through onCreate before inserting. Existing user
			// data is lost, so this must stay behind the first-run check above.
			SQLiteDatabase tmpdb = db.getWritableDatabase();
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_transactions");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_categories");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_accounts");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_tags");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_auto_accounts");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_auto_transactions");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets_fixed");
			tmpdb.execSQL("DROP TABLE IF EXISTS tab_budgets_fixed_cats");
			tmpdb.execSQL("DROP TABLE IF EXISTS app_properties");
			db.onCreate(tmpdb);

			ArrayList<String> mCatResults = new ArrayList<>();
			ArrayList<Integer> mCatImages = new ArrayList<>();
			ArrayList<String> mCatColor = new ArrayList<>();

			mCatResults.add(applicationCo.getString(R.string.str_preload_1));
			mCatImages.add(R.drawable.cat_ic_local_grocery_store_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_4)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_2));
			mCatImages.add(R.drawable.cat_ic_fastfood_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_2)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_3));
			mCatImages.add(R.drawable.acc_ic_commute_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_3)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_4));
			mCatImages.add(R.drawable.cat_ic_local_movies_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_12)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_5));
			mCatImages.add(R.drawable.cat_ic_menu_book_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_1)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_6));
			mCatImages.add(R.drawable.cat_ic_home_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_6)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_7));
			mCatImages.add(R.drawable.acc_ic_receipt_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_7)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_8));
			mCatImages.add(R.drawable.cat_ic_time_to_leave_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo.getApplicationContext(), R.color.color_preload_8)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_9));
			mCatImages.add(R.drawable.cat_ic_local_airport_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_9)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_10));
			mCatImages.add(R.drawable.cat_ic_cake_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_10)));

			mCatResults.add(applicationCo.getString(R.string.str_preload_11));
			mCatImages.add(R.drawable.cat_ic_local_hospital_24px);
			mCatColor.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_1)));





			ArrayList<String> mCatResults2 = new ArrayList<>();
			ArrayList<Integer> mCatImages2 = new ArrayList<>();
			ArrayList<String> mCatColor2 = new ArrayList<>();

			mCatResults2.add(applicationCo.getString(R.string.str_preload_12));
			mCatImages2.add(R.drawable.cat_ic_work_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_5)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_13));
			mCatImages2.add(R.drawable.cat_ic_attach_money_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_2)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_14));
			mCatImages2.add(R.drawable.acc_ic_card_giftcard_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_8)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_15));
			mCatImages2.add(R.drawable.acc_ic_safe);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_7)));

			mCatResults2.add(applicationCo.getString(R.string.str_preload_16));
			mCatImages2.add(R.drawable.cat_ic_laptop_windows_24px);
			mCatColor2.add(String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(applicationCo, R.color.color_preload_11)));



			ArrayList<String> mCatResults3 = new ArrayList<>();

			mCatResults3.add("Петрович");
			mCatResults3.add("Вася");
			mCatResults3.add("Iphone");

			ArrayList<String> mCatResults4 = new ArrayList<>();
			ArrayList<Integer> mCatImages4 = new ArrayList<>();
			ArrayList<Integer> mCatColor4 = new ArrayList<>();

			mCatResults4.add(applicationCo.getString(R.string.str_preload_17));
			mCatImages4.add(R.drawable.acc_ic_account_balance_wallet_24px);
			mCatColor4.add(R.color.colorblue1);

			mCatResults4.add(applicationCo.getString(R.string.str_preload_18));
			mCatImages4.add(R.drawable.acc_ic_credit_card_24px);
			mCatColor4.add(R.color.colorPink1);




			// cat_order counts down, so the first default gets the highest order. With 11 expense
			// categories, index 0 gets 10 and index 10 gets 0.
			for (int r = 0; r < mCatResults.size(); r++) {
				ContentValues valuesT = new ContentValues();
				valuesT.put("cat_name", mCatResults.get(r));
				valuesT.put("cat_cur_balance", 0);
				valuesT.put("cat_order", mCatResults.size()-1-r);


				// Shares of the entered monthly total: 25+10+15+10+5+30+5 adds up to 100%. Indices
				// 7 to 10 get 0. For a budget of 10000: 2500, 1000, 1500, 1000, 500, 3000, 500.
				// Reordering mCatResults shifts these shares to other categories.
				if (r == 0) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.25);
				} else if (r == 1) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.1);
				} else if (r == 2) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.15);
				} else if (r == 3) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.1);
				} else if (r == 4) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.05);
				} else if (r == 5) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.3);
				} else if (r == 6) {
					valuesT.put("cat_cur_budget", budget.floatValue() * 0.05);
				} else if (r == 7) {
					valuesT.put("cat_cur_budget", 0);
				} else if (r == 8) {
					valuesT.put("cat_cur_budget", 0);
				} else if (r == 9) {
					valuesT.put("cat_cur_budget", 0);
				} else if (r == 10) {
					valuesT.put("cat_cur_budget", 0);
				}

				valuesT.put("cat_type", 0);
				valuesT.put("cat_valute", currency_id);
				valuesT.put("cat_valute_w", currency_id);
				valuesT.put("cat_valute_y", currency_id);
				valuesT.put("cat_icon", applicationCo.getResources()
					.getResourceEntryName(mCatImages.get(r)));
				valuesT.put("cat_color", mCatColor.get(r));
				valuesT.put("cat_realid", -1);

				long id = db.insertRow(valuesT, "tab_categories");


				// budget_from is the first value from getMonthRangeUtc, moved back one calendar
				// month in GMT. budget_to is 0.
				List<Long> who_is_today = CalendarUtils.getMonthRangeUtc(Calendar.getInstance().getTimeInMillis());
				Calendar calendar = Calendar.getInstance();

				calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
				calendar.setTimeInMillis(who_is_today.get(0));
				calendar.add(Calendar.MONTH, -1);

				valuesT = new ContentValues();
				valuesT.put("budget_cat_id", id);
				valuesT.put("budget_sum", "0");
				valuesT.put("budget_from", calendar.getTimeInMillis());
				valuesT.put("budget_cat_valute", currency_id);
				valuesT.put("budget_to", 0);

				db.insertRow(valuesT, "tab_budgets");

				// Теги для категорий

				ArrayList<String> mTagResults = new ArrayList<>();

				// Index 9 gets no tags, so its inner loop inserts nothing.
				if (r == 0) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_1));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_2));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_3));
				} else if (r == 1) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_4));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_5));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_6));
				} else if (r == 2) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_7));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_8));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_9));
				}else if (r == 3) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_10));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_11));
				}else if (r == 4) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_12));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_13));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_14));
				}else if (r == 5) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_15));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_16));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_17));
				}
				else if (r == 6) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_18));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_19));
				}
				else if (r == 7) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_20));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_21));
				}
				else if (r == 8) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_22));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_23));
				}
				else if (r == 10) {
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_24));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_25));
					mTagResults.add(applicationCo.getString(R.string.str_preload_tg_26));
				}



				for (int r2 = 0; r2 < mTagResults.size(); r2++) {
					valuesT = new ContentValues();
					valuesT.put("tag_name", mTagResults.get(r2));
					valuesT.put("tag_cat_id", id);
					db.insertRow(valuesT, "tab_tags");
				}
			}

			// Income categories use cat_type 1 and always start with a zero budget.
			for (int r = 0; r < mCatResults2.size(); r++) {
				ContentValues valuesT = new ContentValues();
				valuesT.put("cat_name", mCatResults2.get(r));
				valuesT.put("cat_cur_balance", 0);
				valuesT.put("cat_order", mCatResults2.size()-1-r);


				if (r < mCatResults2.size()-1) {
					valuesT.put("cat_cur_budget", 0);
				} else {
					valuesT.put("cat_cur_budget", 0);
				}

				valuesT.put("cat_type", 1);
				valuesT.put("cat_valute", currency_id);
				valuesT.put("cat_valute_w", currency_id);
				valuesT.put("cat_valute_y", currency_id);
				valuesT.put("cat_icon", applicationCo.getResources()
					.getResourceEntryName(mCatImages2.get(r)));
				valuesT.put("cat_color", mCatColor2.get(r));
				valuesT.put("cat_realid", -1);
				valuesT.put("cat_valute", currency_id);

				long id =  db.insertRow(valuesT, "tab_categories");


				List<Long> who_is_today = CalendarUtils.getMonthRangeUtc(Calendar.getInstance().getTimeInMillis());
				Calendar calendar = Calendar.getInstance();

				calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
				calendar.setTimeInMillis(who_is_today.get(0));
				calendar.add(Calendar.MONTH, -1);

				valuesT = new ContentValues();
				valuesT.put("budget_cat_id", id);
				valuesT.put("budget_sum", "0");
				valuesT.put("budget_from", calendar.getTimeInMillis());
				valuesT.put("budget_cat_valute", currency_id);
				valuesT.put("budget_to", 0);

				db.insertRow(valuesT, "tab_budgets");
			}

			// Only the first two accounts get an opening balance, taken from the two setup
			// strings.
			for (int r = 0; r < mCatResults4.size(); r++) {
				ContentValues valuesA = new ContentValues();

				valuesA.put("acc_name", mCatResults4.get(r));

				if (r == 0) {
					valuesA.put("acc_balance", n_ac1);
				}

				if (r == 1) {
					valuesA.put("acc_balance", n_ac2);
				}

				valuesA.put("acc_counting", 0);
				valuesA.put("acc_type", 0);
				valuesA.put("acc_cur", 0);
				valuesA.put("acc_order", r);
				valuesA.put("acc_action", currency_id);
				valuesA.put("acc_realid", applicationCo.getResources().getColor(mCatColor4.get(r)));
				valuesA.put("acc_icon", applicationCo.getResources()
					.getResourceEntryName(mCatImages4.get(r)));

				db.insertRow(valuesA, "tab_accounts");
			}


			// Analytics failures are swallowed so they cannot stop the preference update below.
			try {
				int myTest = 0;
				if (!n_ac1.equals("0"))  myTest++;
				if (!n_ac2.equals("0"))  myTest++;
				try {
					if (budget.floatValue() > 0) myTest++;
				} catch (Exception ignored) {}

				Currency2 currentCurrency = Currency2.findByNumericCode(
					SettingsPrefs.getCurrencyMain());
				Bundle bundle = new Bundle();
				bundle.putString("currency", currentCurrency.code);
				FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("user_initialed", bundle);


			} catch (Exception ignored) {}

			// Еще раз обновляем списки и счета с учетом установленной валюты
			populateList(expenseRecycler, 0);
			populateList(incomeList, 1);
			populateList(debtRecycler, 2);

			loadAccounts(1);

			// sets_setuped marks setup as done. apply writes asynchronously.
			SharedPreferences.Editor editSettings = prefs.edit();
			editSettings.putInt("set_toSetup", 0);
			editSettings.putInt("sets_setuped", 1);
			editSettings.apply();

		}

		// With balances hidden, every list is refreshed on resume.
		if (isBalanceHidden) {
			refreshAllLists();
		}


		// The lists and accounts are rebuilt only when period type, auto-renew or main currency
		// changed since the last resume.
		int oldPeriodType = periodType;
		int oldAutoRenew = autoRenew;
		int oldCurrency = baseCurrency;

		periodType = prefs.getInt("statsMainPeriod", 1);
		autoRenew = prefs.getInt("budgetAutoRenew", 1);
		baseCurrency = prefs.getInt("setsCurrencyMain", 0);

		if (oldPeriodType != periodType || oldAutoRenew !=autoRenew || oldCurrency !=baseCurrency) {
			populateList(expenseRecycler, 0);
			populateList(incomeList, 1);
			populateList(debtRecycler, 2);

			loadAccounts(viewPager.getCurrentItem());

			// hasPlanned is cleared here. The label is refreshed either way.
			if (!hasPlanned) {
				updatePeriodLabel();
			} else {
				hasPlanned = false;
				updatePeriodLabel();
			}
		}
	}
}
