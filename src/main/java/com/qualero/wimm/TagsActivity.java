/*
 * Shows either the tags grouped by category (actType 0) or the auto-transactions (actType 1), read
 * from SQLite through DatabaseHelper, in one RecyclerView backed by StatAdapter. onCreate reads
 * the intent extras first and then picks one loader. Each loader rebuilds the items list, replaces
 * the adapter, swaps in a fresh ItemTouchHelper and restores the previous scroll position. Leaving
 * by back or home returns the active rows' ids as a comma-joined string with result code 777. Row
 * clicks open an edit dialog, ShopActivity or AddAutoActivity, and results for request codes 245
 * and 248 either update the dialog's category label or reload the auto-transactions.
 */
package com.qualero.wimm;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualero.wimm.premium.ShopActivity;

import androidx.core.content.ContextCompat;

import app.adapter.StatAdapter;
import app.budget.CalendarUtils;
import app.database.DatabaseHelper;
import app.listeners.ActivityClickListener3;
import app.listeners.AutostartClickListener;
import app.listeners2.CancelClickListener;
import app.listeners.SwipeDeleteCallback;
import app.listeners.TagEditClickListener;
import app.listeners.ToolbarClickListener;

import base.BaseActivity;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * StatAdapter calls back into onItemClick, because each loader sets this activity as the adapter's
 * onItemClickListener.
 */
public class TagsActivity extends BaseActivity  implements StatAdapter.OnStatItemClickListener{

	public DatabaseHelper dbHelper;
	public SharedPreferences prefs;
	public RecyclerView recyclerView;
	public StatAdapter adapter;
	public int actType; //0 - simple tags, 1 - autotransactions


	/**
	 * loadTags splits rows across these three lists and then appends otherItems and
	 * noCategoryItems to items, so items holds the final display order; loadAutoTransactions fills
	 * only items.
	 */
	public ArrayList<CalendarUtils.Account2> noCategoryItems = new ArrayList<>();
	public ArrayList<CalendarUtils.Account2> otherItems = new ArrayList<>();
	public ArrayList<CalendarUtils.Account2> items = new ArrayList<>();

	/**
	 * Comma-separated ids from the "tagsIds" extra. It is null when the extra is absent, in which
	 * case the membership test in loadTags throws and the empty catch leaves every tag's active
	 * flag untouched.
	 */
	public String tagsIds;
	/**
	 * Set from the new_id of a 777 result on request 245; tagCatId is set the same way on request
	 * 248, and it is also seeded when the edit dialog opens.
	 */
	public int autoCatId = -1;
	public int tagCatId = -1;
	/**
	 * Points at the label of the edit dialog most recently built in onItemClick, so that
	 * onActivityResult can write the chosen category into it.
	 */
	public TextView categoryLabel;
	/**
	 * Defaults to -1 when the extra is absent; it decides which category's tags are listed first.
	 */
	public int catId;

	public boolean fromSettings = false;
	/**
	 * Kept so the previous helper can be detached before a reload attaches a new one; otherwise
	 * every reload would stack another swipe handler on the same RecyclerView.
	 */
	private ItemTouchHelper touchHelper;
	public static final int ACT_TYPE_DEFAULT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tags);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		Intent intent = getIntent();
		catId = intent.getIntExtra("catId", -1);
		actType = intent.getIntExtra("ActType", ACT_TYPE_DEFAULT);
		// The title changes only when a category is passed in default mode; any other actType
		// value leaves the list unloaded and the fab without a listener.
		if(catId >= 0 && actType == ACT_TYPE_DEFAULT)
			setTitle(getString(R.string.select_tags));

		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		prefs = getSharedPreferences("SettingsData", MODE_PRIVATE);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

		tagsIds = intent.getStringExtra("tagsIds");
		fromSettings = intent.getBooleanExtra("FromSet", false);

		if(actType == ACT_TYPE_DEFAULT) {
			loadTags(catId);
			fab.setOnClickListener(new AutostartClickListener(this, 2));
		} else if(actType == 1) {
			setTitle(R.string.autotransactions);
			fab.setOnClickListener(new ActivityClickListener3(this, 1));
			loadAutoTransactions();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 245 carries results from AddAutoActivity (launched in onItemClick) and from
		// whatever else starts it; 248 only updates the tag category.
		switch (requestCode) {
		case 245:
			//откуда результат
			if(resultCode == 777 && actType == ACT_TYPE_DEFAULT) {
				// In default mode a 777 result carries the chosen category's new_id and new_name.
				// In auto-transaction mode the else branch reloads the list for any result code on
				// 245.
				int id = data.getIntExtra("new_id", -1);
				String name = data.getStringExtra("new_name");
				autoCatId = id;
				categoryLabel.setText(MessageFormat.format("{0} {1}", getResources().getString(R.string.category), name));
			} else if(actType == 1) {
				//Reload auto transactions;
				loadAutoTransactions();
			}
			break;
		case 248:
			//откуда результат
			if(resultCode == 777 && actType == ACT_TYPE_DEFAULT) {
				int id = data.getIntExtra("new_id", -1);
				String name = data.getStringExtra("new_name");
				// Unlike 245, this result never reloads the list; it only replaces the category
				// that the open edit dialog will use.
				tagCatId = id;
				categoryLabel.setText(MessageFormat.format("{0} {1}", getResources().getString(R.string.category), name));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// Walks the adapter's rows by index and appends each active row's accountId followed by a
		// comma, for example active ids 4 and 7 give "4,7,". The last row is skipped by the index
		// bound; in tag mode that row is the footer.
		ArrayList<CalendarUtils.Account2> checkedItems = new ArrayList<>();
		String checkedItemsIds = "";
		for(int i = 0; i< items.size(); i++){
			if(adapter.getItem(i).active){
				checkedItems.add(adapter.getItem(i));
				if(i < items.size()-1)  {
					checkedItemsIds += adapter.getItem(i).accountId + ",";
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("new_selection", checkedItemsIds);
		// 777 is the same result code this activity checks for on the results it receives.
		setResult(777, intent); //777 - magic constant;
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			// Same walk as onBackPressed, but every active row is included and the names are
			// collected too, for example ids 4 and 7 named a and b give "4,7," and "a,b,"; with
			// the advanced setting on, the names carry the prefix added in loadTags.
			ArrayList<CalendarUtils.Account2> checkedItems = new ArrayList<>();
			String checkedItemsIds = "";
			String checkedItemsNames = "";
			for(int i=0; i<items.size(); i++){
				if(adapter.getItem(i).active){
					checkedItems.add(adapter.getItem(i));
					if(i < items.size())  {
						checkedItemsIds += adapter.getItem(i).accountId + ",";
						checkedItemsNames += adapter.getItem(i).name + ",";
					}
				}
			}
			Intent intent = new Intent();
			intent.putExtra("new_selection", checkedItemsIds);
			intent.putExtra("new_selectionNames", checkedItemsNames);
			setResult(777, intent); //777 - magic constant;
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one row per record in tab_auto_transactions, resolving the account, category and tag
	 * names through one extra query each, then installs a StatAdapter in mode 2 with
	 * SwipeDeleteCallback for swipes.
	 */
	public void loadAutoTransactions() {
		SQLiteDatabase db;
		Cursor c;
		db = dbHelper.getReadableDatabase();
		// On the first call recyclerView is still null, so the cast throws and the empty catch
		// leaves the position at 0.
		int firstVPos = 0;
		try{
			firstVPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		}catch(Exception e){}

		noCategoryItems = new ArrayList<>();
		items = new ArrayList<>();
		otherItems = new ArrayList<>();

		c = db.query("tab_auto_transactions", null, null, null, null, null, null);

		if(c.moveToFirst()){
			int typeCol = c.getColumnIndex("autotr_type");
			int idCol = c.getColumnIndex("_id");
			int accIdCol = c.getColumnIndex("autotr_acc_id");
			int catIdCol = c.getColumnIndex("autotr_cat_id");
			int aliasCol = c.getColumnIndex("autotr_alias");
			int tagsCol = c.getColumnIndex("autotr_tag_line");

			do{
				CalendarUtils.Account2 account = new CalendarUtils.Account2();

				// This is the auto-transaction's own row id, not an account id; onItemClick later
				// sends it to AddAutoActivity as editId.
				account.accountId = c.getInt(idCol);

				// Sort 3 marks an ordinary item row; headers and footers in loadTags use 5.
				account.sort = 3;

				//account name
				Cursor cursor = db.query("tab_accounts", null, "_id = " + c.getInt(accIdCol), null, null, null, null);
				if(cursor.moveToFirst()){
					int catNameCol = cursor.getColumnIndex("acc_name");
					account.name = cursor.getString(catNameCol);
				} else {
					account.name = getString(R.string.str_tags_anyacc);
				}
				cursor.close();

				//category name
				Cursor categoryCur = db.query("tab_categories", null, "_id = " + c.getInt(catIdCol), null, null, null, null);
				if(categoryCur.moveToFirst()){
					int catNameCol = categoryCur.getColumnIndex("cat_name");
					String tagsNames = "";
					if(c.getString(tagsCol).length() > 0) {

						// Any failure stops collecting further tag names
						try {
							// Each id is looked up on its own, and names are joined as "#a, #b";
							// for ids "3,5" naming work and home the result is "#work, #home", and
							// ids with no matching tag add nothing.
							String[] tagIdsArr = c.getString(tagsCol).split(",");
							for (int tCount = 0; tCount < tagIdsArr.length; tCount++) {
								String query = "_id = " + tagIdsArr[tCount];
								Cursor tagCursor = db.query("tab_tags", null, query, null, null, null, null);

								String tagName = "";
								if (tagCursor.moveToFirst()) {
									int tagNameCol = tagCursor.getColumnIndex("tag_name");
									tagName = tagCursor.getString(tagNameCol);
								}
								if (tagName.length() > 0 && tagsNames.length() > 0)
									tagsNames += ", #" + tagName;
								else if (tagName.length() > 0)
									tagsNames += "#" + tagName;
								tagCursor.close();
							}
						}catch(Exception err) {}
					}
					// currency carries "category&%alias", with ": tags" appended when any tag names
					// were found, for example "Food&%Lunch: #work". It is passed on unchanged as
					// editCatNameTags. When the category row is missing, currency is never set.
					if(tagsNames.length() > 0)
						account.currency = categoryCur.getString(catNameCol) + "&%"+c.getString(aliasCol)+": " + tagsNames;
					else
						account.currency = categoryCur.getString(catNameCol) + "&%"+c.getString(aliasCol);
				}
				// Type 0 maps to inactive and 1 to active; any other value leaves the flag as the
				// constructor set it.
				categoryCur.close();
				//type
				if(c.getInt(typeCol) == 0)
					account.active = false;
				else if(c.getInt(typeCol) == 1)
					account.active = true;
				items.add(account);
			}while(c.moveToNext());
		}
		c.close();

		recyclerView = (RecyclerView) findViewById(R.id.tags_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
		adapter = new StatAdapter(this, items, dbHelper, 2, false);
		adapter.onItemClickListener = this;
		recyclerView.setAdapter(adapter);

		// Any earlier helper is detached first, so only one swipe handler is attached after
		// repeated reloads.
		SwipeDeleteCallback swipeHandler = new SwipeDeleteCallback(this);
		if (touchHelper != null) touchHelper.attachToRecyclerView(null);
		touchHelper = new ItemTouchHelper(swipeHandler);
		touchHelper.attachToRecyclerView(recyclerView);

		// Restores the position recorded before the lists were rebuilt, keeping the view in place
		// after a reload.
		recyclerView.scrollToPosition(firstVPos);
	}

	/**
	 * Reads every tag ordered by category, inserts a header row whenever the category changes,
	 * marks tags found in tagsIds as active, and lists the requested category first, then other
	 * categories, then uncategorized tags.
	 */
	public void loadTags(int catId){
		// The "sets_advEnab" preference, true by default, also decides in onSwiped and onItemClick
		// whether ShopActivity opens instead of deleting or editing.
		boolean showEye = prefs.getBoolean("sets_advEnab", true);
		int firstVPos = 0;
		try{
			firstVPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		}catch(Exception e){}

		noCategoryItems = new ArrayList<>();
		items = new ArrayList<>();
		otherItems = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorting by tag_cat_id keeps each category's tags adjacent, which the header logic below
		// relies on to emit one header per category.
		Cursor c = db.query("tab_tags", null, null, null, null, null, "tag_cat_id ASC");
		if (c.moveToFirst()) {
			int idCol = c.getColumnIndex("_id");
			int catIdCol = c.getColumnIndex("tag_cat_id");
			int nameCol = c.getColumnIndex("tag_name");

			// -2 marks "no row seen yet", since -1 is a real category id meaning "no category".
			int lastCatId = -2;

			do{
				CalendarUtils.Account2 account = new CalendarUtils.Account2();
				account.accountId = c.getInt(idCol);
				account.parentId = c.getInt(catIdCol);


				// The category name is stored in iconName so the edit dialog can show it later
				// without another query.
				Cursor tagCursor = db.query("tab_categories", null, "_id = " + c.getInt(catIdCol), null, null, null, null);
				if(tagCursor.moveToFirst()){
					int tagIconName = tagCursor.getColumnIndex("cat_name");
					account.iconName = tagCursor.getString(tagIconName);
				}
				tagCursor.close();
				try {
					// The id must appear as ",id,", as a leading "id," at index 0, or as a
					// trailing ",id" at the end, before containsInJsonArray decides; for "4,12,7"
					// id 12 matches the first form and id 7 the last, where indexOf gives 5 and
					// 6-1-1 is 5.
					if(tagsIds.contains("," + account.accountId + ",") || (tagsIds.contains(account.accountId + ",") && tagsIds.indexOf(String.valueOf(account.accountId)) == 0))
						account.active = CalendarUtils.containsInJsonArray(tagsIds, String.valueOf(account.accountId));
					else if(tagsIds.contains("," + account.accountId) && tagsIds.indexOf(String.valueOf(account.accountId)) == tagsIds.length() - 1 - String.valueOf(account.accountId).length())
						account.active = CalendarUtils.containsInJsonArray(tagsIds, String.valueOf(account.accountId));
				}catch(Exception ex){}

				// The first row always gets a header; the same code runs again below each time the
				// category id changes.
				if(lastCatId == -2) {
					lastCatId = c.getInt(catIdCol);

					CalendarUtils.Account2 accountHeader = new CalendarUtils.Account2();
					accountHeader.sort = 5;
					if(lastCatId == -1){
						accountHeader.name = getString(R.string.str_tag_outcat);
					}else {
						Cursor categoryCur = db.query("tab_categories", null, "_id = " + c.getInt(catIdCol), null, null, null, null);
						if (categoryCur.moveToFirst()) {
							int catNameCol2 = categoryCur.getColumnIndex("cat_name");
							accountHeader.name = categoryCur.getString(catNameCol2);
						}else{
							accountHeader.name=getString(R.string.str_cat_deleted);
						}
						categoryCur.close();
					}

					// The header of the requested category gets the str_all_chosen suffix; the -1
					// check keeps that suffix off the uncategorized header.
					if(catId == c.getInt(catIdCol) && catId != -1){
						accountHeader.name = accountHeader.name+getString(R.string.str_all_chosen);
					}

					// A row whose category differs from catId goes to otherItems; a matching row
					// goes to noCategoryItems when catId is -1 and to items otherwise, so with
					// catId 2 the tags of category 2 lead the list.
					if(catId != c.getInt(catIdCol))
						otherItems.add(accountHeader);
					else
					if(catId == -1)
						noCategoryItems.add(accountHeader);
					else
						items.add(accountHeader);

				} else if(lastCatId != c.getInt(catIdCol)) {
					// Same header building as for the first row, now triggered by a change of
					// category between consecutive rows.
					lastCatId = c.getInt(catIdCol);

					CalendarUtils.Account2 accountHeader = new CalendarUtils.Account2();
					accountHeader.sort = 5;
					if(lastCatId == -1){
						accountHeader.name = getString(R.string.str_tag_outcat);
					}else {
						Cursor categoryCur = db.query("tab_categories", null, "_id = " + c.getInt(catIdCol), null, null, null, null);
						if (categoryCur.moveToFirst()) {
							int catNameCol2 = categoryCur.getColumnIndex("cat_name");
							accountHeader.name = categoryCur.getString(catNameCol2);
						}else{
							accountHeader.name=getString(R.string.str_cat_deleted);
						}
						categoryCur.close();
					}

					if(catId == c.getInt(catIdCol) && catId != -1){
						accountHeader.name = accountHeader.name+getString(R.string.str_all_chosen);
					}

					if(catId != c.getInt(catIdCol))
						otherItems.add(accountHeader);
					else
					if(catId == -1)
						noCategoryItems.add(accountHeader);
					else
						items.add(accountHeader);

				}

				account.name = c.getString(nameCol);
				// When the advanced setting is on, each tag name gets a fixed symbol and a space
				// in front of it.
				if(showEye)
					account.name = "\uD83D\uDD12" + " " + account.name;
				account.sort = 3;
				if(catId != c.getInt(catIdCol))
					otherItems.add(account);
				else
				if(catId == -1)
					noCategoryItems.add(account);
				else
					items.add(account);

			}while(c.moveToNext());
		}
		c.close();
		// The final order is requested category, then other categories, then uncategorized tags
		// when catId is -1.
		items.addAll(otherItems);
		items.addAll(noCategoryItems);

		//footer
		CalendarUtils.Account2 accountFooter = new CalendarUtils.Account2();
		// The same footer object is added twice, giving two rows at the end; sort 5 keeps them
		// from being swiped.
		accountFooter.sort = 5;
		accountFooter.accountId = -1;
		accountFooter.name = "";
		items.add(accountFooter);
		items.add(accountFooter);

		recyclerView = (RecyclerView) findViewById(R.id.tags_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
		// Mode 1 with fromSettings, against mode 2 for auto-transactions.
		adapter = new StatAdapter(this, items, dbHelper, 1, fromSettings);
		adapter.onItemClickListener = this;
		recyclerView.setAdapter(adapter);

		// Only rows with sort 3 can be swiped, and only in direction 4, which is
		// ItemTouchHelper.LEFT; dragging is turned off.
		ItemTouchHelper.Callback simpleCallback = new ItemTouchHelper.Callback() {
			// The icon and the red background are created once per callback and re-bounded on
			// every draw.
			public final Drawable deleteIcon =  ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_delete_white_24dp);
			public final ColorDrawable swipeBackground = new ColorDrawable(Color.RED);
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				int swipeFlags = 0;
				int position = viewHolder.getAdapterPosition();
				// Headers and footers have sort 5, so they get zero flags and cannot be swiped.
				if (adapter.items.get(position).sort == 3){
					swipeFlags = ItemTouchHelper.Callback.makeMovementFlags(0, 4);
				}
				return swipeFlags;
			}

			@Override
			public boolean isItemViewSwipeEnabled() {
				return true;
			}

			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
				int position = viewHolder.getAdapterPosition();
				// With the advanced setting on in tag mode, a swipe opens ShopActivity (request
				// 1000) and reloads the list, which puts the swiped row back; otherwise the row is
				// deleted through adapter.deleteItem with its id.
				if(prefs.getBoolean("sets_advEnab", true) && (actType != 1)) {
					if(actType == 0){
						Intent intent = new Intent(TagsActivity.this, ShopActivity.class);
						intent.putExtra("trCount", -1);
						startActivityForResult(intent, 1000);
						loadTags(TagsActivity.this.catId);
					}
				}else
					adapter.deleteItem(0, position, adapter.items.get(position).accountId);
			}

			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
			}

			@Override
			public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
				View itemView = viewHolder.itemView;

				// The icon is centred vertically and its side margin equals the vertical gap, for
				// example a 120 px row with a 48 px icon gives a margin of 36 and a top of row top
				// plus 36.
				int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
				int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
				int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

				if (dX > 0) { // Swiping to the right
					int iconLeft = itemView.getLeft() + iconMargin;
					int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
					deleteIcon.setBounds(iconRight, iconTop, iconLeft, iconBottom);

					swipeBackground.setBounds(itemView.getLeft(), itemView.getTop(),
							itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
				} else if (dX < 0) { // Swiping to the left
					// For a left swipe the icon sits one margin in from the right edge, inside the
					// area uncovered by the swipe.
					int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
					int iconRight = itemView.getRight() - iconMargin;
					deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

					// The red area starts 20 px before the swiped edge and runs to the row's right
					// border.
					swipeBackground.setBounds(itemView.getRight() + ((int) dX) - 20,
							itemView.getTop(), itemView.getRight(), itemView.getBottom());
				} else { // View is unSwiped
					// At rest the bounds are zeroed, so nothing is painted behind the row.
					swipeBackground.setBounds(0, 0, 0, 0);
				}

				// The background is drawn first so the icon stays on top of it.
				swipeBackground.draw(c);
				deleteIcon.draw(c);
			}
		};

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
		// The helper from a previous load is detached before the new one is stored and attached.
		if (touchHelper != null) touchHelper.attachToRecyclerView(null);
		touchHelper = itemTouchHelper;
		itemTouchHelper.attachToRecyclerView(recyclerView);

		recyclerView.scrollToPosition(firstVPos);
	}

	@Override
	public void onItemClick(View view, int position, int viewType) {
		// Views tagged "tag_change_tag" start editing; untagged clicks do something only in
		// auto-transaction mode, where they open AddAutoActivity.
		if(view.getTag() != null){
			if(view.getTag().toString().equals("tag_change_tag")){
				// With the advanced setting on, the edit dialog is replaced by ShopActivity with
				// request 1000.
				if(prefs.getBoolean("sets_advEnab", true)){
					Intent intent = new Intent(TagsActivity.this, ShopActivity.class);
					intent.putExtra("trCount", -1);
					startActivityForResult(intent, 1000);
				}else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
					builder.setTitle(R.string.str_tags_edit_ttl);
					LinearLayout layout = new LinearLayout(this);
					LinearLayout rowLayout = new LinearLayout(this);
					LinearLayout.LayoutParams lParams;
					lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setPadding(25, 25, 25, 25);

					final EditText categoryET = new EditText(this);
					categoryET.setInputType(InputType.TYPE_CLASS_TEXT);

					final TextView tv = new TextView(this);
					tv.setTextSize(18);
					rowLayout.setLayoutParams(lParams);
					tv.setLayoutParams(lParams);

					categoryET.setHint(R.string.str_tag_nm);
					tv.setHint(R.string.str_tag_nm_cat);
					tv.setPadding(0, 25, 0, 12);
					rowLayout.setPadding(12, 0, 12, 0);
					tv.setBackground(getResources().getDrawable(R.drawable.back_textline, null));
					rowLayout.addView(tv);

					layout.addView(categoryET);
					layout.addView(rowLayout);
					builder.setView(layout);

					// parentId holds the tag's category; tagCatId starts from it and changes only
					// if a 248 result returns another category.
					final int tagAccId = adapter.items.get(position).parentId;
					int tagIdT = adapter.items.get(position).accountId;

					tagCatId = tagAccId;
					// Stored so that a 777 result on 245 or 248 can update this dialog's label.
					categoryLabel = tv;
					categoryET.setText(adapter.items.get(position).name);

					// Uncategorized tags have a negative parentId, so the label keeps its hint
					// instead of showing a category.
					if(tagAccId >= 0) {
						String accName = adapter.items.get(position).iconName;
						tv.setText(getString(R.string.category) + " " + accName);
					}

					tv.setOnClickListener(new ToolbarClickListener(this, 2));

					// TagEditClickListener receives the name field and the tag id; the category
					// comes from tagCatId on this activity.
					builder.setPositiveButton(R.string.edit, new TagEditClickListener(this, categoryET, tagIdT));
					builder.setNegativeButton(android.R.string.cancel, CancelClickListener.instance);

					builder.show();
				}
			}
		}else if(actType == 1) {
			// Opens AddAutoActivity with ActType 0 and request code 245, so that its return
			// reloads the list in onActivityResult.
			Intent intent = new Intent(this, AddAutoActivity.class);

			intent.putExtra("ActType", 0);
			intent.putExtra("editId", adapter.items.get(position).accountId);
			intent.putExtra("editAccName", adapter.items.get(position).name);
			intent.putExtra("editCatNameTags", adapter.items.get(position).currency);

			startActivityForResult(intent, 245);
		}
	}
}
