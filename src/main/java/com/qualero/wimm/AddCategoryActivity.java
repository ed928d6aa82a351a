/*
 * Screen for creating or editing one row of tab_categories as an expense (type 0), income (1) or
 * debt (2) category, chosen by the "type" and "change_id" intent extras. onCreate reads the extras
 * and settings and adapts the layout to the type. When change_id is non-negative it loads the
 * stored row through updateFields, then builds the color picker list. With the sets_advEnab
 * setting on, a new debt category may send the user to the shop instead. The toolbar done item
 * runs insertCategory or editCategory once on a background thread, and the screen then finishes
 * with result 777. Both save paths may also add a tab_budgets row for the month before the current
 * period.
 */
package com.qualero.wimm;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualero.wimm.premium.ShopActivity;

import app.listeners.AddCategoryDateListener;
import app.listeners.AddCategoryClearDateListener;
import app.listeners.ButtonClickListener;
import app.listeners.HelpStatsClickListener;
import app.listeners.NavigationClickListener2;

import app.adapter.ColorPickerAdapter;

import app.database.DatabaseHelper;

import callbacks.ColorSelectListener;

import app.budget.ResultStore;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;

import currency.Currency2;

import androidx.core.content.ContextCompat;
import base.BaseActivity;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AddCategoryActivity extends BaseActivity {

	/**
	 * Fallback numeric currency code used when the "setsCurrencyMain" setting is absent.
	 */
	public final static int DEFAULT_TYPE=0;

	/**
	 * categoryType -1 means no type was passed, and saving is then ignored. changeId -1 means a
	 * new category, while a value of 0 or more is the _id of the row to edit. changeHistory 1
	 * makes editCategory return the edited values as the activity result.
	 */
	public int categoryType=-1,changeId=-1,changeHistory=0,currencyId=0;
	public int iconRes = R.drawable.cat_ic_other_24px;

	/**
	 * Limit read from the stored row, set only for non-debt categories. editCategory compares the
	 * new limit against it.
	 */
	public BigDecimal initialBudget;
	public TextView typeView,initBudgetView,nameView,debtDateView,currencyView;
	public DatabaseHelper dbHelper;
	public ColorPickerAdapter colorAdapter;
	public RecyclerView colorsRecycler;
	public SharedPreferences prefs;
	public DatePickerDialog datePicker;
	public FloatingActionButton fab;
	public LinearLayout debtDateLayout;
	/**
	 * Debt return date in epoch millis, where -1 means no return date. It is written to
	 * cat_cur_budget for debt categories.
	 */
	public long debtDateMillis = -1;
	/**
	 * Set when a save thread starts and never cleared, so a second tap on done cannot save twice.
	 */
	private boolean saveStarted = false;


	/**
	 * colorHex holds the chosen color as "#RRGGBB". colorList is the comma-separated palette that
	 * onCreate parses into picker items.
	 */
	public String colorHex,colorList = "#ff5131,#E91E63,#F6C561,#46DB6D,#1E8EFD,#00BCD4,#9C27B0,#FFC107,#4CAF50,#673AB7,#3F51B5,#FFC7BC,#979797";
	public CurrencyRepository themeHelper = new CurrencyRepository();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_category);
		super.onCreate(savedInstanceState);

		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		prefs = getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
		currencyId = prefs.getInt("setsCurrencyMain", DEFAULT_TYPE);

		themeHelper.loadFromActivity(this);

		// The mask drops the alpha byte so only RGB is formatted; for example, 0xFF112233 becomes
		// "#112233".
		colorHex  = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.colorblue1));

		//GET INTENT DATA
		Intent intent = getIntent();
		categoryType = intent.getIntExtra("type",-1);
		changeId = intent.getIntExtra("change_id",-1);
		// An explicit "catCur" extra overrides the main currency from settings.
		currencyId = intent.getIntExtra("catCur",currencyId);
		changeHistory = intent.getIntExtra("change_history",0);

		// Any type outside 0 to 2 keeps the expenses label.
		String strType = getString(R.string.expenses);

		if(categoryType==0) strType = getString(R.string.expenses);

		if(categoryType==1) strType = getString(R.string.income);

		if(categoryType==2) strType = getString(R.string.debt);

		if(changeId==-1){
			this.setTitle(this.getString(R.string.add)+" "+strType);
		}else{
			this.setTitle(this.getString(R.string.edit)+" "+strType);
		}

		Currency2 c = Currency2.findByNumericCode(currencyId);

		currencyView = findViewById(R.id.tvCurrency);
		currencyView.setText(c.getSymbol());
		currencyView.setOnClickListener(new ButtonClickListener(this, 0));

		//INITIALIZE OBJS
		initBudgetView = findViewById(R.id.ad_ca_init_budget);
		typeView = findViewById(R.id.ad_ca_type);
		typeView.setText(strType);
		nameView = findViewById(R.id.ad_ca_name);
		debtDateView = findViewById(R.id.ad_ca_debt_date);
		debtDateLayout = findViewById(R.id.ad_ca_debt_date_lay);
		nameView.requestFocus();

		// debt category layout
		if(categoryType==2){
			TextView title = findViewById(R.id.tvCategoryNameLabel);
			title.setText(R.string.str_debt_namecat);
			debtDateLayout.setVisibility(View.VISIBLE);
			currencyView.setVisibility(View.GONE);
			initBudgetView.setVisibility(View.GONE);
			TextView budgetTitle = findViewById(R.id.tvMonthlyBudgetLabel);
			budgetTitle.setText(R.string.return_date);
			debtDateView.setText(R.string.no_return_date);

			Calendar calendar = Calendar.getInstance();
			// The picker opens on today's date. Its neutral button is wired to a listener that
			// clears the chosen date.
			datePicker = new DatePickerDialog(this, new AddCategoryDateListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
			debtDateView.setOnClickListener(new NavigationClickListener2(this, 1));
			datePicker.setButton(
			DatePickerDialog
			.BUTTON_NEUTRAL, getString(R.string.delete_under), new AddCategoryClearDateListener(this));
		}

		//IF CATEGORY ALREADY EXISTS
		updateFields();

		// The icon and color applied here come after updateFields, so an edited category shows its
		// stored iconRes and colorHex rather than the defaults.
		fab = findViewById(R.id.fab);
		fab.setImageResource(iconRes);

		// A stored color that Color.parseColor rejects falls back to a fixed pink.
		try {
			fab.setColorFilter(Color.parseColor(colorHex));
		} catch (Exception x) {
			fab.setColorFilter(Color.parseColor("#E91E63"));
		}

		// Debt categories show no icon button, so only the other types get the click listener.
		if(categoryType==2) fab.hide();

		if(categoryType!=2)fab.setOnClickListener(new HelpStatsClickListener(this, 1));

		//SET DECIMALS FORMAT
		try {
			// Reformats the loaded limit. Empty or non-numeric text throws and is left unchanged.
			String init = initBudgetView.getText().toString();
			initBudgetView.setText(CalendarUtils.formatDecimal(new BigDecimal(init)));
		} catch (Exception x) { }

		//COLOR PICKER INIT
		ResultStore colorslist = new ResultStore();
		// Entry 0 is the default color, visible and enabled. In these items count holds the color
		// int and limit holds a View visibility constant.
		ResultStore.Options addcolor = new ResultStore.Options();
		addcolor.count = ContextCompat.getColor(this, R.color.colorblue1);
		addcolor.limit=View.VISIBLE;
		addcolor.enabled=true;
		colorslist.items.add(addcolor);

		String[] separated = colorList.split(",");
		for(String s : separated)
		{
			ResultStore.Options newitem = new ResultStore.Options();
			newitem.count=Color.parseColor(s);
			// When editing, a palette color equal to the stored colorHex takes over as the
			// selected item and the default entry is hidden. For example, a stored "#46DB6D"
			// enables the fourth palette entry (list index 4) and disables index 0.
			if(changeId >= 0) {
				int coltp=Color.parseColor(colorHex);
				if(coltp == newitem.count){
					colorslist.items.get(0).enabled=false;
					colorslist.items.get(0).limit=View.GONE;
					newitem.enabled=true;
					newitem.limit=View.VISIBLE;
				}
			}
			colorslist.items.add(newitem);
		}

		colorAdapter = new ColorPickerAdapter(this,colorslist,0);

		colorAdapter.listener = new ColorSelectListener(this);

		colorsRecycler = findViewById(R.id.colorsrecycler);
		// Orientation 0 is LinearLayoutManager.HORIZONTAL, so the colors scroll sideways.
		colorsRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
		colorsRecycler.setAdapter(colorAdapter);

		Boolean sets_advEnab = prefs.getBoolean("sets_advEnab",false);

		//LIMIT THE NUMBER OF DEBT CATEGORIES, PAST THE LIMIT OPEN THE SHOP
		if(sets_advEnab){
			if(changeId<0){
				if((categoryType!=0) && (categoryType!=1)){
					SQLiteDatabase dba = dbHelper.getReadableDatabase();
					// Counts every existing debt row. At 3 or more, the screen launches
					// ShopActivity with trCount -1 and finishes; below that it only shows a
					// notice.
					Cursor cursorUpd = dba.query("tab_categories", null,"cat_type = 2", null,null, null,"cat_order DESC");
					cursorUpd.moveToLast();

					if(cursorUpd.getCount()>=3){
						try {
							Toast.makeText(this, R.string.str_freeee0, Toast.LENGTH_SHORT).show();
						} catch (Exception x) { }
						Intent intentZ = new Intent(this, ShopActivity.class);
						intentZ.putExtra("trCount", -1);
						this.startActivityForResult(intentZ, 1000);
						finish();
					}else{
						try {
							Toast.makeText(this, R.string.str_freee1, Toast.LENGTH_SHORT).show();
						} catch (Exception x) { }
					}
				}
			}
		}
	}

	/**
	 * Runs on the save thread. It inserts the new row and then makes sure a budget row exists for
	 * the month before the current period.
	 */
	private void insertCategory(){

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// NEW CATEGORY GOES AFTER THE HIGHEST ORDER
		Cursor orderCursor = db.query("tab_categories", null, null, null, null, null, "cat_order DESC", "1");
		// An empty table gives lastOrder 0, so the first category gets order 1; a highest order of
		// 5 gives 6.
		int lastOrder = orderCursor.moveToFirst() ? orderCursor.getInt(orderCursor.getColumnIndex("cat_order")) : 0;
		orderCursor.close();

		BigDecimal limitbd;
		try{
			// Spaces are stripped so "1 500" parses as 1500. Text that still fails to parse stores
			// a limit of 0.
			limitbd = new BigDecimal(initBudgetView.getText().toString().replaceAll(" ", ""));
		}catch(Exception e){
			limitbd = BigDecimal.ZERO;
		}
		ContentValues values = new ContentValues();

    	values.put("cat_name", nameView.getText().toString());
    	values.put("cat_cur_balance", 0);
		values.put("cat_order", lastOrder + 1);

		// DEBT CATEGORIES KEEP THE RETURN DATE IN THE BUDGET COLUMN
		if(categoryType!=2){
			values.put("cat_cur_budget", limitbd.toString());
		}else{
			try{
				if(debtDateMillis > -1){
					values.put("cat_cur_budget", debtDateMillis);
				}else{
					values.put("cat_cur_budget", -1);
				}
			}catch(Exception e){
				values.put("cat_cur_budget", "0");
			}
		}

		values.put("cat_type", categoryType);
		// The icon is saved by resource entry name, and updateFields turns it back into an id with
		// getIdentifier.
		values.put("cat_icon", getResources().getResourceEntryName(iconRes));
		values.put("cat_color", colorHex);
		values.put("cat_action", 0);
		values.put("cat_valute", currencyId);
		values.put("cat_realid", -1);

		long budgetId;
		// INSERT NEW CATEGORY
		budgetId = dbHelper.insertRow(values, "tab_categories");

        SharedPreferences sp = getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        // The first non-debt category created sets both flags, and later saves leave them alone.
        if(sp.getBoolean("set_swaplerr",false)==false&&categoryType!=2){
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("set_swaplerr",true);
            e.putBoolean("set_swaple_show",true);
            e.apply();
        }

        try{
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, nameView.getText().toString());
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("category_created", bundle);
        }catch(Exception e){}

		Calendar cl = Calendar.getInstance();

        // Takes the first value of the period range and of its UTC month range, then steps one
        // month back in GMT. For example, if that value is the 1st of a month at 00:00 UTC,
        // budget_from becomes the 1st of the previous month at 00:00 UTC.
        List<Long> m = CalendarUtils.getPeriodRange(3,this);

		m = CalendarUtils.getMonthRangeUtc(m.get(0));

		cl.setTimeZone(TimeZone.getTimeZone("gmt"));
		cl.setTimeInMillis(m.get(0));

		cl.add(Calendar.MONTH, -1);

		//ADD A BUDGET FOR THE PREVIOUS MONTH IF THERE IS NONE YET
		Cursor cursor = db.query("tab_budgets", null,
		"budget_cat_id = "+budgetId+" and budget_from = "+cl.getTimeInMillis(), null,null,null,null);
		cursor.moveToLast();
		// A budget row with sum 0 is added only when none exists for this category and
		// budget_from.
		if(cursor.getCount()<=0){
			ContentValues valuesNewBudget = new ContentValues();
			valuesNewBudget.put("budget_cat_id", budgetId);
			valuesNewBudget.put("budget_sum", "0");
			valuesNewBudget.put("budget_from",cl.getTimeInMillis());
			valuesNewBudget.put("budget_cat_valute",currencyId);
			valuesNewBudget.put("budget_to", 0);
			dbHelper.insertRow(valuesNewBudget, "tab_budgets");
		}
		cursor.close();
	}

	/**
	 * Updates row changeId in place. cat_type is never written, so editing cannot change a
	 * category's type.
	 */
	private void editCategory(){

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		BigDecimal limitbd;
		try{
			limitbd = new BigDecimal(initBudgetView.getText().toString().replaceAll(" ", ""));
		} catch(Exception e) {
			limitbd = BigDecimal.ZERO;
		}
		ContentValues values = new ContentValues();
		values.put("cat_name", (nameView.getText().toString()));
		values.put("cat_cur_budget", limitbd.toString());

		// DEBT CATEGORIES KEEP THE RETURN DATE IN THE BUDGET COLUMN
		if(categoryType!=2){
			values.put("cat_cur_budget", limitbd.toString());
		}else{
			try{
				if(debtDateMillis > -1){
					values.put("cat_cur_budget", debtDateMillis);
				}else{
					values.put("cat_cur_budget", -1);
				}
			}catch(Exception e){
				values.put("cat_cur_budget", "0");
			}
		}

		values.put("cat_icon", getResources().getResourceEntryName(iconRes));
		values.put("cat_color", colorHex);
		values.put("cat_valute", currencyId);

		//UPDATE A CATEGORY
		dbHelper.updateRow(values, changeId, "tab_categories");

		// The categoryType check runs first, so initialBudget, which is unset for debt rows, is
		// never read for them. When the limit changed, the old limit is saved as the previous
		// month's budget unless that month already has a row.
		if(categoryType!=2 && (limitbd.floatValue() != initialBudget.floatValue())) {
					List<Long> m = CalendarUtils.getPeriodRange(3, this);

					m = CalendarUtils.getMonthRangeUtc(m.get(0));

					Calendar cl = Calendar.getInstance();
					cl.setTimeZone(TimeZone.getTimeZone("gmt"));
					cl.setTimeInMillis(m.get(0));

					cl.add(Calendar.MONTH, -1);

					//KEEP THE OLD LIMIT AS THE PREVIOUS MONTH'S BUDGET IF THERE IS NONE YET
					Cursor cursor = db.query("tab_budgets", null,
							"budget_cat_id = " + changeId + " and budget_from = " + cl.getTimeInMillis(), null, null, null, null);
					cursor.moveToLast();
					if (cursor.getCount() <= 0) {
						ContentValues valuesNewBudget = new ContentValues();

						valuesNewBudget.put("budget_cat_id", changeId);
						valuesNewBudget.put("budget_sum", initialBudget.toString());
						valuesNewBudget.put("budget_from", cl.getTimeInMillis());
						valuesNewBudget.put("budget_cat_valute", currencyId);
						valuesNewBudget.put("budget_to", 0);
						dbHelper.insertRow(valuesNewBudget, "tab_budgets");
					}
					cursor.close();
		}

		// With changeHistory 1, the edited name, currency, icon and color go back to the caller
		// under result 777 and the screen finishes.
		if(changeHistory == 1){
			Intent intent = new Intent();
			intent.putExtra("new_name", (nameView.getText().toString()));
			intent.putExtra("new_vlt", currencyId);
			intent.putExtra("new_icon", iconRes);
			intent.putExtra("new_color", colorHex);
			setResult(777, intent);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen without saving.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if (item.getItemId() == R.id.menu_transaction_done && categoryType!=-1) {
			nameView.clearFocus();
			initBudgetView.clearFocus();
		 	// An empty name shows a warning and nothing is saved.
		 	if(nameView.getText().length()==0){
				Toast.makeText(this, this.getString(R.string.str_warning_givename), Toast.LENGTH_SHORT).show();
                return false;
			}

            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameView.getWindowToken(), 0);

			//SAVE ON A BACKGROUND THREAD
			if(saveStarted) return true;
			saveStarted = true;
            new Thread(new Runnable() {
				@Override
				public void run() {
					//CREATE NEW CATEGORY
					if(changeId==-1) insertCategory();
					else if(changeId>=0) editCategory();

					// A new debt category returns action 98. Other saves with changeHistory 0
					// return an empty intent, and both finish on the UI thread.
					if(categoryType==2&&changeId==-1&&changeHistory==0) {
						Intent intent = new Intent();

						intent.putExtra("action", 98);
						setResult(777, intent);

						AddCategoryActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} else if(changeHistory==0) {
                        Intent intent = new Intent();
						setResult(777, intent);
                        AddCategoryActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
                    }
                }
            }).start();
		}
		// Reached even after a save thread has started; the save finishes the screen from that
		// thread.
		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 245 with result 777 replaces the icon, falling back to cat_ic_send when the
        // extra is missing. The color filter is reapplied with the current colorHex.
        if(requestCode == 245){
            if(resultCode == 777) {
                iconRes = data.getIntExtra("new_icon", R.drawable.cat_ic_send_24px);
                fab.setImageResource(iconRes);
				fab.setColorFilter(Color.parseColor(colorHex));
            }
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.transaction_toolbar_menu, menu);
		return true;
	}

	/**
	 * Reads the row whose _id is changeId and fills the fields from it. Non-debt rows supply the
	 * limit, icon and color; debt rows supply only the return date. The name is set for both.
	 */
	private void updateFields() {
		//IF CATEGORY ALREADY EXISTS
		if(changeId>=0){
			typeView.setEnabled(false);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("tab_categories", null, "_id = " + changeId + ";", null, null, null, null);
			if (cursor.moveToFirst()) {
				int catCurBudgetIndex = cursor.getColumnIndex("cat_cur_budget");
				int catNameIndex = cursor.getColumnIndex("cat_name");
				int catIconIndex = cursor.getColumnIndex("cat_icon");
				int catColorIndex = cursor.getColumnIndex("cat_color");
				do {

					if(categoryType!=2) {
						BigDecimal limit = BigDecimal.ZERO;
						// For non-debt rows cat_cur_budget must hold decimal text, since this
						// parse is not inside a try.
						limit = new BigDecimal(cursor.getString(catCurBudgetIndex));
						initBudgetView.setText(limit.toString());
						initialBudget = limit;
						try {
							// getIdentifier returns 0 when no drawable has the stored name.
							iconRes = getResources().getIdentifier(cursor.getString(catIconIndex), "drawable", getPackageName());
						}catch(Exception e){ }
						try {
							colorHex = cursor.getString(catColorIndex);
						}catch(Exception e){}
					}else{

						try{
							Calendar cal = Calendar.getInstance();
							String timestamp = cursor.getString(catCurBudgetIndex);

							// A value of -1 means no return date. Any other value is shown as day,
							// short month, year and "HH:mm" time. A parse failure leaves the
							// default text and debtDateMillis at -1.
							long millis = Long.parseLong(timestamp);

							if(millis != -1) {
								cal.setTimeInMillis(millis);

								String format = (String) DateFormat.format("MMM", cal.getTime());
								String binfo=cal.get(Calendar.DATE)+" "+format+" "+cal.get(Calendar.YEAR);

								binfo += " "+DateFormat.format("HH:mm", cal.getTime());

								debtDateView.setText(binfo);
								debtDateMillis = cal.getTimeInMillis();
							} else {
								debtDateMillis = -1;
								debtDateView.setText(R.string.no_return_date);
							}
						}catch(Exception e) {
						}
					}

					String name = cursor.getString(catNameIndex);
					nameView.setText(name);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
}
