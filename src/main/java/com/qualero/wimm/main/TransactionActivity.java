/*
 * Records or edits one money transaction: an on-screen calculator keypad builds the amount, a
 * horizontal day strip gives the date, and category, account, currency, tags and comment come from
 * other views and screens. onCreate reads the launching intent, including change_id when an
 * existing row is edited, and builds the views. Keypad presses go through appendDigit,
 * appendOperator and evaluateExpression, which share the parenthesesDepth, dotEntered, hasResult
 * and trailingExpression flags. The done menu item validates, inserts or updates a
 * tab_transactions row, runs applyEditedBalances for edits, then finishAddingTransaction or
 * finishTargetTransaction to write balances and set the caller's result code.
 */
package com.qualero.wimm.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.adapter.CalendarAdapter;
import app.adapter.StatAdapter;

import base.BaseActivity;

import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.budget.ExprNode;
import app.budget.ExpressionParser;
import app.budget.RateRecord;

import callbacks.AmountTipStartListener;

import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.premium.ShopActivity;

import help.NoOpTourListener;

import androidx.core.content.ContextCompat;

import currency.Currency2;

import app.database.DatabaseHelper;

import app.listeners.AutostartClickListener;
import app.listeners.ButtonClickListener;
import app.listeners.ConfirmDialogListener;
import app.listeners.DialogChoiceListener;
import app.listeners.MenuClickListener;
import app.listeners.ToolbarClickListener;

import app.listeners2.AccountToggleListener;
import app.listeners2.ActionClickListener;
import app.listeners2.TransactionDeleteCancelListener;
import app.listeners2.Tip3Callback;
import app.listeners2.NoOpDialogListener;
import app.listeners2.TransactionDateSetListener;
import app.listeners2.TransactionDialogListener;
import app.listeners2.TransactionFocusListener;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import picker.PickerSelectionListener;

import app.prefs.PreferenceUtils;

import styles.TransactionTipsStartListener;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

/**
 * The activity is the click listener for all nineteen keypad buttons and the touch listener for
 * the same buttons except equal, so keypad behaviour lives in onClick and onTouch below rather
 * than in separate listener objects.
 */
public class TransactionActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Transaction kind from the type extra. Type 0 is shown with a minus sign under the
     * add_expense title, 1 under add_income, 2 and 3 are the debt kinds whose title depends on the
     * balance sign, and 7 is a transfer between two tab_accounts rows. Editing turns a 2 into a 3
     * when the stored sum is negative. Types 0 and 3 flip the sign of the stored sum, and the save
     * step maps the type to tr_ttype 0, 2 or 4.
     */
    public int transactionType;
    /**
     * Shared helper from DatabaseHelper.getInstance; every query, insert and update in this class
     * goes through it.
     */
    public DatabaseHelper dbHelper;
    /**
     * Arrow label between the two names; onCreate sets it only for types 1, 2 and 7.
     */
    public TextView cursorArrowView;
    public TextView currencyView;
    /**
     * Numeric currency code of the typed amount. It is the key into currencyRates.ratesByIndex for
     * every conversion and is stored as tr_valute. It starts at the default, then takes the accCur
     * extra and, when editing, the trCur extra.
     */
    public int currencyId = 0;
    /**
     * Currency of the transaction as it was stored: -1 for a new transaction, set from trCur when
     * editing. The balance code converts the old amount out of this currency only when it is 0 or
     * above.
     */
    public int originalCurrencyId = -1;
    /**
     * Main currency from setsCurrencyMain; finishAddingTransaction converts the category
     * correction into it before adding it to categoryBalance.
     */
    public int defaultCurrencyId = 0;
    /**
     * Day list behind the date strip; getDay(selectedDateIndex).timestamp is the chosen day.
     * onCreate replaces it with a different list for some edits and for plan mode 3, so positions
     * always refer to the current adapter.
     */
    public CalendarAdapter dateAdapter;
    public RecyclerView calendarRecycler;
    public RecyclerView tagsRecycler;
    public StatAdapter tagsAdapter;
    /**
     * Rate table filled in onCreate. An amount in currency a becomes currency b by multiplying
     * with rate(a) divided by rate(b): with rate(a) = 2 and rate(b) = 1, an amount of 10 becomes
     * 20. The scale of that division differs by call site (4, 5 or 8 places).
     */
    public CurrencyRepository currencyRates = new CurrencyRepository();
    public DatePickerDialog datePicker;
    public ImageView calendarImage;
    /**
     * Set by every keypad click, even one that changes nothing; onBackPressed asks before
     * discarding once it is true.
     */
    public boolean hasChanges;
    /**
     * The SettingsData preferences, opened once in onCreate and read again on save.
     */
    public SharedPreferences settingsPrefs;
    /**
     * Tags whose tag_cat_id is -1, rebuilt on each loadTags call.
     */
    public ArrayList unassignedTags = new ArrayList();
    /**
     * After loadTags this is the whole list handed to the tag adapter, spacers and placeholder
     * included, not only the current category's tags.
     */
    public ArrayList currentCategoryTags = new ArrayList();
    /**
     * Tags that belong to some category other than categoryId.
     */
    public ArrayList otherCategoryTags = new ArrayList();
    /**
     * Category id from catId. For transfers (type 7) it names a tab_accounts row instead, the side
     * whose balance finishTargetTransaction reduces.
     */
    public int categoryId;
    /**
     * Counter account at the start of an edit; set only when a transfer is edited, so
     * applyEditedBalances can tell whether it was changed.
     */
    public int oldCategoryId = -1;
    public String categoryName;
    public int accountId;
    /**
     * Account at the start of an edit; stays -1 for new transactions.
     */
    public int oldAccountId = -1;
    /**
     * Currency code of the chosen account; amounts are converted into it before they are added to
     * accountBalance. onCreate sets it from accCur and a picked account from request 245 replaces
     * it.
     */
    public int accountCurrencyId = 0;
    public String accountName;
    public TextView accountNameView;
    public TextView categoryNameView;
    /**
     * Balance of the category side from the sum extra, or -1 when sum or acsum does not parse. Its
     * sign picks the debt wording in onCreate, and the save step adds corrections to it.
     */
    public BigDecimal categoryBalance;
    /**
     * Balance of the chosen account from acsum. A value equal to -9284569 makes the save refuse
     * with str_target_closed.
     */
    public BigDecimal accountBalance;
    /**
     * Position of the chosen day in dateAdapter; read on save, where -1 refuses the save with
     * str_warn_transdate.
     */
    public int selectedDateIndex;
    public EditText commentInput;
    public Button zeroButton;
    public Button oneButton;
    public Button twoButton;
    public Button threeButton;
    public Button fourButton;
    public Button fiveButton;
    public Button sixButton;
    public Button sevenButton;
    public Button eightButton;
    public Button nineButton;
    public Button dotButton;
    public Button clearButton;
    public Button parenthesesButton;
    public Button percentButton;
    public Button divisionButton;
    public Button multiplicationButton;
    public Button subtractionButton;
    public Button additionButton;
    public Button equalButton;
    /**
     * Raw amount expression as typed, with × and ÷ as operators; all keypad logic reads its last
     * character. A text watcher passes its changes to numbersVisibleView.
     */
    public TextView numbersInput;
    public TextView numbersVisibleView;
    /**
     * For non-transfer rows: checked means the row is tied to accountId and that account's balance
     * changes; unchecked stores account -793561 and leaves the account balance as it is.
     */
    public CheckBox spendingCheckBox;
    /**
     * Count of ( typed through the parentheses button and not yet closed by it; it decides whether
     * that button opens or closes a group.
     */
    public int parenthesesDepth = 0;
    /**
     * True while the number being typed already holds a dot, which blocks the dot key.
     */
    public boolean dotEntered = false;
    /**
     * True after a successful evaluation. A further = then appends trailingExpression and repeats
     * the last operation: 2+3 gives 5, = again gives 8, then 11. Digit, operator, parenthesis and
     * dot input reset it.
     */
    public boolean hasResult = false;
    /**
     * Last operator with its right operand as found by extractTrailingOperand, for example +3 from
     * 2+3.
     */
    public String trailingExpression = "";
    public static final int initialZero = 0;
    /**
     * Stored as tr_planned. 1 marks a planned, future-dated row whose balances are not touched,
     * -10 an ordinary one, and 2 is set on save while targetMode is on.
     */
    public int plannedFlag = -10;
    /**
     * From the se_edPla1 extra: 2 becomes targetMode, while 1 and 3 set up planned date strips in
     * onCreate.
     */
    public int planMode = -10;
    /**
     * Timestamp of the row being edited; passed with the chosen day to CalendarUtils.alignToTime
     * whenever an edited row or its Blcorrect date is written.
     */
    public long selectedDate = -1;
    public String lastText = "";
    /**
     * _id of the tab_transactions row being edited, from change_id; -1 means a new row. Its sign
     * decides between insert and update on save.
     */
    public int changeId = -1;
    /**
     * Set when se_edPla1 is 2; the save step then stores tr_planned 2.
     */
    public boolean targetMode = false;
    /**
     * Sum text from sumEnter. When editing, onCreate strips its minus sign, and the edit paths use
     * it as the old amount when working out differences.
     */
    public String enteredSum;
    public boolean finishRequested; // variable to track if a finish has been requested
    /**
     * Period key from statsMainPeriod, default 1; finishAddingTransaction asks
     * CalendarUtils.getPeriodRange for its bounds to choose result code 777 or 7916.
     */
    public int statsPeriod = 1;
    /**
     * Time of the last accepted save, or -1. A new save is accepted only more than 2000 ms later
     * or when it is -1, and most refused validations set it back to -1 so the next tap is not
     * swallowed.
     */
    public long lastSaveTime = -1;
    /**
     * Set by the tags button just before TagsActivity starts.
     */
    public boolean tagsScreenOpened;


    /**
     * Rebuilds the tag strip. id is a comma-separated list of tag ids to mark active, such as 3,7,
     * as built by the save step. Passing - (as onCreate does) matches no id; a null id makes
     * contains throw inside the try, so no tag is marked either. Active tags from other categories
     * come first, then this category's tags, then unassigned ones, with blank spacer items between
     * groups and three at the end.
     */
    public final void loadTags(String id) {
        int categoryId = this.categoryId;
        // sets_advEnab defaults to true; when on, each tag name gets a fixed symbol prefix, as the
        // comment hint does in onCreate.
        boolean isAdvancedEnabled = settingsPrefs.getBoolean("sets_advEnab", true);


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Fresh lists on each call, so the repeated calls from onCreate and onActivityResult never
        // pile up old items.
        unassignedTags = new ArrayList();
        currentCategoryTags = new ArrayList();
        otherCategoryTags = new ArrayList();

        // All tags, ordered by tag_cat_id so tags of one category stay together inside each group.
        Cursor cursor = db.query("tab_tags", null, null,
                null, null, null, "tag_cat_id" + " ASC");

        if (cursor.moveToFirst()) {
            int idColIndex = cursor.getColumnIndex("_id");
            int nameColIndex = cursor.getColumnIndex("tag_name");
            int catColIndex = cursor.getColumnIndex("tag_cat_id");

            do {
                // Each tag travels in an Account2: accountId holds the tag id and currency holds
                // the tag's category id as text.
                CalendarUtils.Account2 item = new CalendarUtils.Account2();
                item.accountId = cursor.getInt(idColIndex);

                try {
                    // A quick text test before containsInJsonArray: the tag id must appear between
                    // commas, at the very start followed by a comma, or after a comma near the
                    // end. With id 3,7, tag 7 passes on ,7, and tag 3 on the start test; tag 5
                    // passes none.
                    if (id.contains("," + String.valueOf(item.accountId) + ",") || (id.contains(String.valueOf(item.accountId) + ",") && id.indexOf(String.valueOf(item.accountId)) == 0)
                            || (id.contains("," + String.valueOf(item.accountId)) && id.indexOf(String.valueOf(item.accountId)) == id.length() - 1 - String.valueOf(item.accountId).length())) {
                        // Only tags that pass the text test reach containsInJsonArray; the rest
                        // keep the default active value.
                        item.active = CalendarUtils.containsInJsonArray(id, String.valueOf(item.accountId));
                    }

                } catch (Exception ignored) {
                }
                item.name = "#" + cursor.getString(nameColIndex);

                if (isAdvancedEnabled) {
                    item.name = "\ud83d\udd12" + " " + item.name;
                }

                item.currency = String.valueOf(cursor.getInt(catColIndex));
                item.sort = 4;
                // Sorts each tag into the current category, unassigned (tag_cat_id -1) or any
                // other category.
                if (categoryId == cursor.getInt(catColIndex)) {
                    currentCategoryTags.add(item);
                } else if (cursor.getInt(catColIndex) == -1) {
                    unassignedTags.add(item);
                } else {
                    otherCategoryTags.add(item);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        CalendarUtils.Account2 delimeterAccount = new CalendarUtils.Account2();
        delimeterAccount.sort = 4;
        delimeterAccount.name = "";
        // Two spacers separate this category's tags from the unassigned ones, but only when both
        // groups have items.
        if (currentCategoryTags.size() > 0 && unassignedTags.size() > 0) {
            currentCategoryTags.add(delimeterAccount);
            currentCategoryTags.add(delimeterAccount);
        }

        int currentCategorySize = currentCategoryTags.size();
        // The current-category block is set aside so the list can be rebuilt with active tags from
        // other categories at the front.
        ArrayList localTags = currentCategoryTags;
        currentCategoryTags = new ArrayList();

        boolean hasTags = false;
        for (int i = 0; i < otherCategoryTags.size(); i++) {
            if (((CalendarUtils.Account2) otherCategoryTags.get(i)).active) {
                hasTags = true;
                currentCategoryTags.add((CalendarUtils.Account2) otherCategoryTags.get(i));
            }
        }

        // Two spacers follow the active foreign tags when there is at least one.
        if (hasTags) {
            delimeterAccount = new CalendarUtils.Account2();
            delimeterAccount.name = "";
            delimeterAccount.sort = 4;
            currentCategoryTags.add(delimeterAccount);
            currentCategoryTags.add(delimeterAccount);
        }

        currentCategoryTags.addAll(localTags);
        tagsRecycler = findViewById(R.id.tags_recycler);
        currentCategoryTags.addAll(unassignedTags);

        // When this category has no tags, there are no unassigned tags and none is active, every
        // other category's tags are shown instead.
        if (currentCategoryTags.size() == 0) {
            currentCategoryTags.addAll(otherCategoryTags);
        }

        LinearLayout linearLayout = findViewById(R.id.cstRec);
        linearLayout.setVisibility(View.GONE);
        tagsRecycler.setVisibility(View.VISIBLE);

        // Still empty: a single no_active_tags placeholder becomes the list, the recycler is
        // hidden and the cstRec layout is shown. Tapping that layout opens TagsActivity with
        // request 299, and onActivityResult then reloads the strip from new_selection.
        if (currentCategoryTags.size() == 0) {
            delimeterAccount = new CalendarUtils.Account2();
            delimeterAccount.name = getString(R.string.no_active_tags);
            delimeterAccount.sort = 4;
            currentCategoryTags.add(delimeterAccount);
            linearLayout.setVisibility(View.VISIBLE);
            tagsRecycler.setVisibility(View.GONE);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TransactionActivity.this, TagsActivity.class);
                    intent.addFlags(536870912);
                    startActivityForResult(intent, 299);
                }
            });
        }

        // Three trailing spacers are always appended, so the list handed to the adapter is never
        // empty and its last position is always a spacer.
        delimeterAccount = new CalendarUtils.Account2();
        delimeterAccount.name = "";
        delimeterAccount.sort = 4;
        currentCategoryTags.add(delimeterAccount);
        currentCategoryTags.add(delimeterAccount);
        currentCategoryTags.add(delimeterAccount);

        tagsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The save step walks currentCategoryTags by size but reads each item through
        // tagsAdapter.getItem, so both must describe the same list in the same order.
        tagsAdapter = new StatAdapter(this, currentCategoryTags, dbHelper, 1, false);
        tagsRecycler.setAdapter(tagsAdapter);
    }



    /**
     * Classifies one keypad character: 0 for anything Integer.parseInt accepts (a digit), 1 for +
     * - × ÷ %, 2 for (, 3 for ), 4 for the dot, -1 otherwise. A plain * is not in the operator set
     * here, so it yields -1.
     */
    public final int classifyToken(String token) {
        try {
            Integer.parseInt(token);
            return 0; // numeric constant
        } catch (final NumberFormatException ex) {
            if (token.equals("+") || token.equals("-") || token.equals("×") || token.equals("÷") || token.equals("%")) {
                return 1; // binary operator
            } else if (token.equals("(")) {
                return 2; // left parenthesis
            } else if (token.equals(")")) {
                return 3; // right parenthesis
            } else if (token.equals(".")) {
                return 4; // decimal point
            }
        }
        return -1; // error
    }

    /**
     * Adds a binary operator after the current text and returns true only when it was appended
     * directly. A trailing operator blocks another one rather than replacing it. If the text
     * already holds an operator, the expression is evaluated first and, on success, the method
     * calls itself on the result: 2+3 followed by × gives 5 and then 5×, while this outer call
     * returns false. % is taken only right after a digit, and empty text shows str_wrongnumbers.
     */
    public final boolean appendOperator(String operator) {
        boolean isSuccess = false;

        if (numbersInput.getText().length() > 0) {
            String wholeCurrentString = numbersInput.getText().toString();
            String lastChar = "" + numbersInput.getText().charAt(numbersInput.getText().length() - 1);
            int currentTokenType = classifyToken("" + numbersInput.getText().charAt(numbersInput.getText().length() - 1));

            if (lastChar.equals("+") || lastChar.equals("-") || lastChar.equals("*") || lastChar.equals("×") || lastChar.equals("÷") || lastChar.equals("%")) {
                // nothing happens
            } else if (wholeCurrentString.contains("+") || wholeCurrentString.contains("-") || wholeCurrentString.contains("*") || wholeCurrentString.contains("×") || wholeCurrentString.contains("÷") || wholeCurrentString.contains("%")) {
                // Evaluation writes its result into numbersInput and clamps negatives to zero, so
                // the text seen by the recursive call holds only digits and a dot; that call then
                // appends the operator and the recursion ends after one level. A failed evaluation
                // appends nothing.
                if (((numbersInput.getText().toString() != null && !numbersInput.getText().toString().equals("")) ? evaluateExpression(numbersInput.getText().toString()) : -1) == 0) {
                    appendOperator(operator);
                    dotEntered = false;
                }
            } else if (operator.equals("%") && currentTokenType == 0) {
                // Percent after a digit: 50 becomes 50%, which evaluation later turns into 50/100.
                numbersInput.setText(numbersInput.getText() + operator);
                // reset indicators and flags
                dotEntered = false;
                hasResult = false;
                trailingExpression = "";
                isSuccess = true;
            } else if (operator.equals("%")) {
                // nothing happens
            } else {
                // Any other operator after a digit, dot or parenthesis is appended as is, so 7
                // becomes 7+.
                numbersInput.setText(numbersInput.getText() + operator);
                // reset indicators and flags
                dotEntered = false;
                hasResult = false;
                trailingExpression = "";
                isSuccess = true;
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.str_wrongnumbers, Toast.LENGTH_LONG).show();
            // nothing happens
        }

        return isSuccess;
    }

    /**
     * Appends one digit and returns true when the text ended in a recognised token or was empty. A
     * lone 0 is replaced rather than extended (0 then 5 gives 5), and after ) or % an implicit ×
     * is inserted (50% then 2 gives 50%×2).
     */
    public final boolean appendDigit(String number) {
        boolean isSuccess = false;
        int currentTokenType = -1;

        if (numbersInput.getText().length() > 0) {
            String lastChar = "" + numbersInput.getText().charAt(numbersInput.getText().length() - 1);
            currentTokenType = classifyToken("" + numbersInput.getText().charAt(numbersInput.getText().length() - 1));

            // Only a text of exactly 0 is replaced; 10 followed by 5 still gives 105.
            if (numbersInput.getText().length() == 1 && currentTokenType == 0 && lastChar.equals("0")) {
                numbersInput.setText(number);
            } else if (currentTokenType == 2) {
                numbersInput.setText(numbersInput.getText() + number);
            } else if (currentTokenType == 3 || lastChar.equals("%")) {
                numbersInput.setText(numbersInput.getText() + "×" + number);
            } else if (currentTokenType == 0 || currentTokenType == 1 || currentTokenType == 4) {
                numbersInput.setText(numbersInput.getText() + number);
            }
        } else {
            numbersInput.setText(numbersInput.getText() + number);
            isSuccess = true;
        }

        // reset indicators and flags
        if (currentTokenType == 0 || currentTokenType == 2 || currentTokenType == 1 || currentTokenType == 3 || currentTokenType == 4) {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Evaluates the expression, writes the result into numbersInput and returns 0. It returns -1
     * with a toast for text that cannot be parsed or evaluated, and -2 with the text restored when
     * the value prints as Infinity. Results are rounded half-up to four places, negatives become 0
     * and trailing zeros are dropped: 10÷3 gives 3.3333 and 2.5+2.5 gives 5. The text must not be
     * empty, since extractTrailingOperand reads its last character.
     */
    public final int evaluateExpression(String numbersInputString) {
        String resultString = "";

        try {
            String expressionString = "";
            // A repeated = evaluates the current result plus the stored last operation; any other
            // evaluation first records that last operation for later repeats.
            if (hasResult) {
                expressionString = numbersInputString + trailingExpression;
            } else {
                extractTrailingOperand(numbersInputString);
                expressionString = numbersInputString;
            }

            // handle the percent sign, the parentheses, and the decimal point
            expressionString = expressionString.replaceAll("%", "/100").replaceAll("×", "*").replaceAll("[^\\x00-\\x7F]", "/").toString().replaceAll("\\.\\+", "+").replaceAll("\\.\\*", "*").replaceAll("\\.-", "-").replaceAll("\\.%", "%").replaceAll("\\./", "/");
            expressionString += ")";

            // calculate output
            ExpressionParser parser = new ExpressionParser();
            parser.parse(expressionString);
            ExprNode result = parser.evaluate();

            // Only result kind 0 carries a value; any other kind leaves resultString empty, the
            // BigDecimal constructor below then throws, and the catch returns -1.
            if (result.kind == 0) {
                resultString = String.valueOf(result.value);
            }

            // improve readability of the result by converting it into a decimal
            BigDecimal formattedResult = new BigDecimal(resultString);

            // Negative totals are clamped, so the amount never goes below 0 here: 2-5 gives 0.
            if (formattedResult.floatValue() < 0) {
                formattedResult = BigDecimal.ZERO;
            }

            // With scale 4 the plain string always holds a dot, so the trailing-zero strip below
            // always runs and always rewrites numbersInput.
            resultString = formattedResult.setScale(4, BigDecimal.ROUND_HALF_UP).toPlainString();
            hasResult = true;

            // set decimal point flag accordingly
            if (numbersInput.getText().toString().contains(".")) {
                dotEntered = true;
            } else {
                dotEntered = false;
            }
        } catch (final Exception ex) {
            // A value that printed as Infinity is rejected by the BigDecimal constructor and lands
            // here; that case is reported as division by zero and the typed text is put back.
            if (resultString.equals("Infinity")) {
                Toast.makeText(getApplicationContext(), R.string.str_warning_numb_divzero, Toast.LENGTH_SHORT).show();
                numbersInput.setText(numbersInputString);
                return -2;
            } else {
                Toast.makeText(getApplicationContext(), "" + getString(R.string.str_warning_numb_wrong) + " " + numbersInputString, Toast.LENGTH_SHORT).show();
                return -1;
            }
        }

        if (resultString.equals("Infinity")) {
            Toast.makeText(getApplicationContext(), R.string.str_warning_numb_divzero, Toast.LENGTH_SHORT).show();
            numbersInput.setText(numbersInputString);
            return -2;
        }

        if (resultString.contains(".")) {
            // Removes trailing zeros and a then-bare dot: 5.0000 becomes 5, 2.5000 becomes 2.5 and
            // 100.0000 becomes 100.
            resultString = resultString.replaceAll("\\.?0*$", "");
            numbersInput.setText(resultString);
        }

        return 0;
    }

    /**
     * Stores in trailingExpression the last operator together with its right operand by scanning
     * backwards from the end: 12+34 gives +34 and 4×(1+2) gives ×(1+2). A text that ends in a
     * digit but holds no operator gives an empty string. A single character, or a text ending in
     * an operator or dot, leaves trailingExpression unchanged; the text must not be empty.
     */
    public final void extractTrailingOperand(String wholeExpressionString) {
        String initialChar = "" + wholeExpressionString.charAt(wholeExpressionString.length() - 1);

        if (wholeExpressionString.length() > 1) {
            // Parenthesised operand: characters are collected while the depth count stays above 0,
            // then the first operator to the left is added and the scan stops.
            if (initialChar.equals(")")) {
                trailingExpression = ")";
                int parenthesesDelta = 1;

                // Tracing 4×(1+2): the count returns to 0 at (, giving (1+2), and the next step
                // finds × and stops with ×(1+2).
                for (int idx = wholeExpressionString.length() - 2; idx >= 0; idx--) {
                    if (parenthesesDelta > 0) {
                        char currentCharacter = wholeExpressionString.charAt(idx);
                        String currntToken = "" + currentCharacter;
                        if (currntToken.equals(")")) {
                            parenthesesDelta++;
                        } else if (currntToken.equals("(")) {
                            parenthesesDelta--;
                        }
                        trailingExpression = currntToken + trailingExpression;
                    } else {
                        char currentCharacter = wholeExpressionString.charAt(idx);
                        String currntToken = "" + currentCharacter;
                        if (classifyToken(currntToken) == 1) {
                            trailingExpression = currentCharacter + trailingExpression;
                            break;
                        } else {
                            // Once the group is closed, any non-operator character met before an
                            // operator empties what was collected, and the scan goes on.
                            trailingExpression = "";
                        }
                    }
                }
            } else if (classifyToken("" + initialChar) == 0) {
                trailingExpression = initialChar;

                for (int idx = wholeExpressionString.length() - 2; idx >= 0; idx--) {
                    char currentCharacter = wholeExpressionString.charAt(idx);
                    String currentCharacterString = currentCharacter + "";
                    if (classifyToken(currentCharacterString) == 0 || classifyToken(currentCharacterString) == 4) {
                        trailingExpression = currentCharacterString + trailingExpression;
                    } else if (classifyToken(currentCharacterString) == 1) {
                        trailingExpression = currentCharacterString + trailingExpression;
                        break;
                    }

                    if (idx == 0) {
                        trailingExpression = "";
                    }
                }
            }
        }
    }

    /**
     * Moves balances when an edit changed the counter account of a transfer or the account of any
     * transaction. It is called before finishAddingTransaction(1) or finishTargetTransaction(1) on
     * non-planned edits, and those then read the categoryBalance and accountBalance fields it
     * changes, so the order must stay. When neither id changed it only opens the database.
     */
    public final void applyEditedBalances() {
        SQLiteDatabase db;
        db = dbHelper.getReadableDatabase();

        // Transfer edit with a new counter account: the old one (oldCategoryId) gets the current
        // amount added, the new one loses it. With one currency and an amount of 100, an old
        // balance of 500 becomes 600 and a new categoryBalance of 300 becomes 200.
        if (oldCategoryId != categoryId && transactionType == 7) {
            BigDecimal diffTargetSumb = new BigDecimal(numbersInput.getText().toString());
            BigDecimal targetSumb = new BigDecimal(numbersInput.getText().toString());
            BigDecimal cur = BigDecimal.ZERO;
            int curId = currencyId;
            int oldCurId = currencyId;
            Cursor c = db.query("tab_accounts", null, "_id" + "=" + oldCategoryId, null, null, null, null);
            if (c.moveToFirst()) {
                try {
                    // acc_action is read as the account's currency code and used as the key into
                    // ratesByIndex; a missing row or unreadable column leaves currencyId in place
                    // and a balance of 0.
                    oldCurId = c.getInt(c.getColumnIndex("acc_action"));
                    cur = new BigDecimal(c.getString(c.getColumnIndex("acc_balance")));
                } catch (Exception e) {
                }
            }
            c.close();

            Cursor cl = db.query("tab_accounts", null, "_id" + "=" + categoryId, null, null, null, null);
            if (cl.moveToFirst()) {
                try {
                    curId = cl.getInt(cl.getColumnIndex("acc_action"));
                } catch (Exception e) {
                }
            }
            cl.close();

            // Converts the amount into the old counter account's currency, from currencyId while
            // originalCurrencyId is -1 or from the stored currency when it is 0 or above, with an
            // 8-place rate ratio.
            if (currencyId != oldCurId && originalCurrencyId == -1) {
                BigDecimal rate = currencyRates.ratesByIndex.get(oldCurId).rate;
                targetSumb = targetSumb.multiply(currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 8, BigDecimal.ROUND_HALF_UP));
            } else if (originalCurrencyId != oldCurId && originalCurrencyId >= 0) {
                BigDecimal rate = currencyRates.ratesByIndex.get(oldCurId).rate;
                targetSumb = targetSumb.multiply(currencyRates.ratesByIndex.get(originalCurrencyId).rate.divide(rate, 8, BigDecimal.ROUND_HALF_UP));
            }

            // The two -1 factors cancel, so targetSumb is added to the old counter account's
            // balance.
            cur = cur.add(new BigDecimal("-1").multiply(targetSumb).multiply(new BigDecimal("-1")));

            ContentValues cv = new ContentValues();
            cv.put("acc_balance", cur.toString());
            dbHelper.updateRow(cv, oldCategoryId, "tab_accounts");

            // The new counter account's share is converted into its own acc_action currency before
            // it is taken off categoryBalance.
            if (currencyId != curId) {
                BigDecimal rate = currencyRates.ratesByIndex.get(curId).rate;
                BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 8, BigDecimal.ROUND_HALF_UP);
                diffTargetSumb = diffTargetSumb.multiply(diff);
            }

            categoryBalance = categoryBalance.add(diffTargetSumb.multiply(new BigDecimal("-1")));

            cv = new ContentValues();
            cv.put("acc_balance", categoryBalance.toString());
            dbHelper.updateRow(cv, categoryId, "tab_accounts");

        }

        // Account changed during the edit: the old amount (enteredSum) is undone on the old
        // account and applied to the new one. For an expense of 50 in one currency, the old
        // account goes from 200 to 250 and the new one from 1000 to 950.
        if (oldAccountId != accountId) {
            BigDecimal diffTargetSumb = new BigDecimal(enteredSum);
            BigDecimal targetSumb = new BigDecimal(enteredSum);
            BigDecimal cur = BigDecimal.ZERO;
            int curId = currencyId;

            Cursor c = db.query("tab_accounts", null, "_id" + "=" + oldAccountId, null, null, null, null);
            if (c.moveToFirst()) {
                try {
                    curId = c.getInt(c.getColumnIndex("acc_action"));
                    cur = new BigDecimal(c.getString(c.getColumnIndex("acc_balance")));
                } catch (Exception e) {
                }
            }
            c.close();

            // Same currency choice as the transfer branch above, but the rate ratio uses 5 places.
            if (currencyId != curId && originalCurrencyId == -1) {
                BigDecimal rate = currencyRates.ratesByIndex.get(curId).rate;
                targetSumb = targetSumb.multiply(currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP));
            } else if (originalCurrencyId != curId && originalCurrencyId >= 0) {
                BigDecimal rate = currencyRates.ratesByIndex.get(curId).rate;
                targetSumb = targetSumb.multiply(currencyRates.ratesByIndex.get(originalCurrencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP));
            }


            // For types 0 and 3 the sum is added back to the old account; for every other type it
            // is taken away again.
            if (transactionType == 0 || transactionType == 3) {
                targetSumb = new BigDecimal("-1").multiply(targetSumb);
                cur = cur.add(targetSumb.multiply(new BigDecimal("-1")));
            } else {
                cur = cur.add(targetSumb.multiply(new BigDecimal("-1")));
            }

            ContentValues cv = new ContentValues();
            cv.put("acc_balance", cur.toString());
            dbHelper.updateRow(cv, oldAccountId, "tab_accounts");

            if (currencyId != accountCurrencyId) {
                BigDecimal rate = currencyRates.ratesByIndex.get(accountCurrencyId).rate;
                BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
                diffTargetSumb = diffTargetSumb.multiply(diff);
            }

            // The new account gets the sum under the same sign rule as a fresh save: negative for
            // types 0 and 3.
            if (transactionType == 0 || transactionType == 3) {
                diffTargetSumb = new BigDecimal("-1").multiply(diffTargetSumb);
            }

            accountBalance = accountBalance.add(diffTargetSumb);

            cv = new ContentValues();
            cv.put("acc_balance", accountBalance.toString());
            dbHelper.updateRow(cv, accountId, "tab_accounts");

        }
    }



    /**
     * Applies a saved transfer to both account balances and sets the result code. finishWay 0
     * applies the full amount; 1, used for edits, applies only new minus old, with the old amount
     * first converted from its stored currency: old 100 and new 150 apply 50. The category-side
     * account loses the amount in its own currency, the chosen account gains it in
     * accountCurrencyId, and both balances are written to tab_accounts.
     */
    public final void finishTargetTransaction(int finishWay) {
        int currentResult;
        SQLiteDatabase db;

        db = dbHelper.getReadableDatabase();
        BigDecimal targetSumb = new BigDecimal(numbersInput.getText().toString());
        if (finishWay == 1) {
            BigDecimal invertedSumb = new BigDecimal(enteredSum.replaceAll("-", ""));
            if (originalCurrencyId != currencyId && originalCurrencyId >= 0) {
                BigDecimal rate = currencyRates.ratesByIndex.get(currencyId).rate;
                BigDecimal diff = currencyRates.ratesByIndex.get(originalCurrencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
                invertedSumb = invertedSumb.multiply(diff);
            }
            targetSumb = targetSumb.subtract(invertedSumb);
        }
        int curId = currencyId;
        // The category side's currency is its acc_action column; it stays currencyId when the row
        // cannot be read.
        Cursor c = db.query("tab_accounts", null, "_id" + "=" + categoryId, null, null, null, null);
        if (c.moveToFirst()) {
            try {
                curId = c.getInt(c.getColumnIndex("acc_action"));
            } catch (Exception e) {
            }
        }
        c.close();

        if (currencyId != curId) {
            BigDecimal rate = currencyRates.ratesByIndex.get(curId).rate;
            BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 8, BigDecimal.ROUND_HALF_UP);
            targetSumb = targetSumb.multiply(diff);
        }
        // With a balance of 300 and an amount of 50 in the same currency, the category side is
        // stored as 250.
        BigDecimal cur = categoryBalance.add(targetSumb.multiply(new BigDecimal("-1")));

        Intent intent = new Intent();
        ContentValues cv = new ContentValues();
        cv.put("acc_balance", cur.toString());
        dbHelper.updateRow(cv, categoryId, "tab_accounts");

        // The amount is worked out again from the text, since the first pass converted it into the
        // category side's currency.
        targetSumb = new BigDecimal(numbersInput.getText().toString());
        if (finishWay == 1) {
            BigDecimal invertedSumb = new BigDecimal(enteredSum.replaceAll("-", ""));
            if (originalCurrencyId != currencyId && originalCurrencyId >= 0) {
                BigDecimal rate = currencyRates.ratesByIndex.get(currencyId).rate;
                BigDecimal diff = currencyRates.ratesByIndex.get(originalCurrencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
                invertedSumb = invertedSumb.multiply(diff);
            }
            targetSumb = targetSumb.subtract(invertedSumb);
        }
        // This conversion into the chosen account's currency uses a 5-place rate ratio, the
        // category side used 8.
        if (currencyId != accountCurrencyId) {
            BigDecimal rate = currencyRates.ratesByIndex.get(accountCurrencyId).rate;
            BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
            targetSumb = targetSumb.multiply(diff);
        }

        // Types 0 and 3 would add a negative amount; a transfer (type 7) adds it as is, so 50 on a
        // balance of 1000 gives 1050.
        if (transactionType == 0 || transactionType == 3) {
            targetSumb = new BigDecimal("-1").multiply(targetSumb);
        }

        BigDecimal newAccountBalance = accountBalance.add(targetSumb);

        cv = new ContentValues();
        cv.put("acc_balance", newAccountBalance.toString());
        dbHelper.updateRow(cv, accountId, "tab_accounts");
        // 777 is the code for a plain save; the edit branch below replaces it with 7916.
        currentResult = 777;
        setResult(currentResult, intent);

        // tarMin stays -9284569 and acc_type -1 when the account row cannot be read, which keeps
        // the preference below unwritten.
        BigDecimal tarMin = new BigDecimal("-9284569");
        int acc_type = -1;

        Cursor accCurs = db.query("tab_accounts", null, "_id" + "=" + accountId, null, null, null, null);
        if (accCurs.moveToFirst()) {
            try {
                tarMin = new BigDecimal(accCurs.getString(c.getColumnIndex("acc_cur")));
                acc_type = accCurs.getInt(c.getColumnIndex("acc_type"));
            } catch (Exception e) {
            }
        }
        accCurs.close();
        // When the chosen account has acc_type 1, its balance was not -9284569 and its new balance
        // reaches its acc_cur value, accountId is stored under toclose_aftertarget.
        if (accountBalance.floatValue() != -9.284569E6f && newAccountBalance.floatValue() >= tarMin.floatValue() && acc_type == 1) {
            lastSaveTime = -1;
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putInt("toclose_aftertarget", accountId);
            editor.apply();
        }

        // Non-planned edits report the amount, type, aligned date and currency in the Blcorrect
        // extras with code 7916.
        if (finishWay == 1 && plannedFlag != 1) {
            intent.putExtra("Blcorrect", String.valueOf(numbersInput.getText().toString()));
            intent.putExtra("Blcorrect_tp", transactionType);
            intent.putExtra("Blcorrect_dt", CalendarUtils.alignToTime(
                    dateAdapter.getDay(selectedDateIndex).timestamp, selectedDate
            ));
            intent.putExtra("Blcorrect_vlt", currencyId);
            currentResult = 7916;
            setResult(currentResult, intent);
        }

    }


    /**
     * Applies a saved non-transfer transaction to the category and, when spendingCheckBox is
     * checked, to the account, then sets the result code. finishWay 0 is a new row; 1 is an edit,
     * where the category correction is old minus new and the account change new minus old. Debt
     * types 2 and 3 also check whether the debt has reached zero and may offer to archive it.
     */
    public final void finishAddingTransaction(int finishWay) {
        int currentResult;
        // Category correction: a new expense of 30 in the default currency turns a categoryBalance
        // of 200 into 230.
        BigDecimal balanceCorection = new BigDecimal(numbersInput.getText().toString());
        if (finishWay == 1) {
            BigDecimal invertedSumb = new BigDecimal(enteredSum.replaceAll("-", ""));
            if (originalCurrencyId != currencyId && originalCurrencyId >= 0) {
                BigDecimal rate = currencyRates.ratesByIndex.get(currencyId).rate;
                BigDecimal diff = currencyRates.ratesByIndex.get(originalCurrencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
                invertedSumb = invertedSumb.multiply(diff);
            }
            balanceCorection = invertedSumb.subtract(balanceCorection);
        }
        // The correction is converted into defaultCurrencyId with a 5-place rate ratio.
        if (defaultCurrencyId != currencyId) {
            BigDecimal rate = currencyRates.ratesByIndex.get(defaultCurrencyId).rate;
            BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
            balanceCorection = balanceCorection.multiply(diff);
        }
        BigDecimal cur = categoryBalance;
        // Only type 2 subtracts its amount from the category balance; types 0, 1 and 3 add it.
        if (transactionType == 2) {
            balanceCorection = new BigDecimal("-1").multiply(balanceCorection);
        }
        cur = cur.add(balanceCorection);

        Intent intent = new Intent();
        // The category's new balance and id are returned in new_balance and cat_id whenever the
        // row is not planned.
        if (plannedFlag != 1) {
            intent.putExtra("new_balance", cur.toString());
        }

        if (plannedFlag != 1) {
            intent.putExtra("cat_id", categoryId);
        } else if (plannedFlag == 1) {
            if (!settingsPrefs.getBoolean("toclose_tplannedonce", false)) {
                PreferenceUtils.putBoolean(settingsPrefs, "toclose_afterfirstplanned", true);
            }
            try {
                Toast.makeText(TransactionActivity.this, R.string.str_planned_creatd, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {

            }
        }
        // The running category balance is stored in the cat_cur_balance column of tab_categories.
        ContentValues cv = new ContentValues();
        cv.put("cat_cur_balance", cur.toString());
        dbHelper.updateRow(cv, categoryId, "tab_categories");

        // Account side: a new expense of 30 on an account balance of 1000 gives 970, written only
        // when spendingCheckBox is checked.
        BigDecimal targetSumb = new BigDecimal(numbersInput.getText().toString());
        if (finishWay == 1) {
            BigDecimal invertedSumb = new BigDecimal(enteredSum.replaceAll("-", ""));
            if (originalCurrencyId != currencyId && originalCurrencyId >= 0) {
                BigDecimal rate = currencyRates.ratesByIndex.get(currencyId).rate;
                BigDecimal diff = currencyRates.ratesByIndex.get(originalCurrencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
                invertedSumb = invertedSumb.multiply(diff);
            }
            targetSumb = targetSumb.subtract(invertedSumb);
        }
        if (currencyId != accountCurrencyId) {
            BigDecimal rate = currencyRates.ratesByIndex.get(accountCurrencyId).rate;
            BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 5, BigDecimal.ROUND_HALF_UP);
            targetSumb = targetSumb.multiply(diff);
        }

        if (transactionType == 0 || transactionType == 3) {
            targetSumb = new BigDecimal("-1").multiply(targetSumb);
        }

        BigDecimal newAccountBalance = accountBalance.add(targetSumb);
        if (spendingCheckBox.isChecked()) {
            cv = new ContentValues();
            cv.put("acc_balance", newAccountBalance.toString());
            dbHelper.updateRow(cv, accountId, "tab_accounts");
        }


        // Bounds of the stats period from settings, read as start at index 0 and end at index 1.
        ArrayList<Long> midles = (ArrayList<Long>) CalendarUtils.getPeriodRange(statsPeriod, TransactionActivity.this);
        long statBegin = midles.get(0);
        long statEnd = midles.get(1);


        // Code 777 when the chosen day lies within those bounds, ends included, or for debt types;
        // 7916 otherwise.
        if ((dateAdapter.getDay(selectedDateIndex).timestamp >= statBegin &&
                dateAdapter.getDay(selectedDateIndex).timestamp <= statEnd) || transactionType == 2 || transactionType == 3) {
            currentResult = 777;
        } else currentResult = 7916;
        setResult(currentResult, intent);

        // Edits always end with 7916 and the Blcorrect extras, whatever the chosen day.
        if (finishWay == 1) {
            intent.putExtra("Blcorrect", String.valueOf(numbersInput.getText().toString()));
            intent.putExtra("Blcorrect_tp", transactionType);
            intent.putExtra("Blcorrect_dt", CalendarUtils.alignToTime(
                    dateAdapter.getDay(selectedDateIndex).timestamp, selectedDate
            ));
            intent.putExtra("Blcorrect_vlt", currencyId);
            currentResult = 7916;
            setResult(currentResult, intent);
        }

        //to close afterfirstdebt
        if (transactionType == 2 || transactionType == 3) {
            // Debt saves reset the save timer so another save is accepted at once.
            lastSaveTime = -1;
            // A debt that lands exactly on zero, for example balance -100 and a type 3 amount of
            // 100, clears finishRequested so the save step leaves the screen open, and asks
            // whether to archive; DialogChoiceListener mode 2 receives the answer.
            if (categoryBalance.add(balanceCorection).floatValue() == 0.0f) {
                finishRequested = false;
                DialogInterface.OnClickListener dialogClickListener = new DialogChoiceListener(this, 2);
                AlertDialog.Builder builder = new AlertDialog.Builder(tagsRecycler.getContext());
                builder.setMessage(R.string.str_debt_cl1)
                        .setPositiveButton(R.string.archive, dialogClickListener)
                        .setNegativeButton(R.string.str_all_leave, dialogClickListener)
                        .show();

            }
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 245) {
            if (resultCode == 777) {
                String sum = data.getStringExtra("new_sum");
                String name = data.getStringExtra("new_name");
                int id = data.getIntExtra("new_id", -1);
                int type = data.getIntExtra("new_type", -1);
                // An absent new_valute keeps the current currency.
                int valute = data.getIntExtra("new_valute", currencyId);
                BigDecimal balance = new BigDecimal(sum);
                new BigDecimal(sum);
                if (type == 4) {
                    accountName = name;
                    accountBalance = balance;
                    accountId = id;
                    accountCurrencyId = valute;
                    accountNameView.setText(name);
                } else if (type == 0 || type == 1 || type == 2) {
                    categoryName = name;
                    categoryBalance = balance;
                    categoryId = id;
                    categoryNameView.setText(name);
                }
            }
        } else if (requestCode == 247) {
            if (resultCode == 777) {
                String sum = data.getStringExtra("new_sum");
                String name = data.getStringExtra("new_name");
                int id = data.getIntExtra("new_id", -1);
                int type = data.getIntExtra("new_type", -1);
                BigDecimal balance = new BigDecimal(sum);
                new BigDecimal(sum);
                // Only type 4 picks are taken here, and they fill the category fields, which
                // transfers use for their second account.
                if (type == 4) {
                    categoryName = name;
                    categoryBalance = balance;
                    categoryId = id;
                    categoryNameView.setText(name);
                }
            }
        } else if (requestCode == 299) {
            if (resultCode == 777) {
                loadTags(data.getStringExtra("new_selection"));
            }
        } else if (requestCode == 9245) {
            try {
                // Request 9245: records a type 4 transaction of accountBalance plus the typed
                // amount from accountId to the picked account, sets accountId's balance to
                // -9284569 and keeps that sum in its acc_cur, then adds the converted sum to the
                // picked account's balance d. Any exception still finishes the activity.
                String sum = data.getStringExtra("new_sum");
                data.getStringExtra("new_name");
                int id = data.getIntExtra("new_id", -1);
                data.getIntExtra("new_type", -1);
                int valute = data.getIntExtra("new_valute", currencyId);
                BigDecimal d = new BigDecimal(sum);
                BigDecimal newSum = new BigDecimal(numbersInput.getText().toString());
                BigDecimal cur = accountBalance;
                cur = cur.add(newSum);
                String hash = "";
                int et = -10;


                ContentValues cv = new ContentValues();
                // The row is dated now, passed through CalendarUtils.roundUpMinute.
                cv.put("tr_date", CalendarUtils.roundUpMinute(Calendar.getInstance().getTimeInMillis()));
                cv.put("tr_sum", cur.toString());
                cv.put("tr_comment", getString(R.string.str_target_comment));
                cv.put("tr_realid", Integer.valueOf(-1));
                cv.put("tr_hash", hash);
                cv.put("tr_ttype", Integer.valueOf(4));
                cv.put("tr_planned", Integer.valueOf(et));
                cv.put("tr_cat_id", Integer.valueOf(accountId));
                cv.put("tr_acc_id", Integer.valueOf(id));
                cv.put("tr_valute", Integer.valueOf(accountCurrencyId));
                dbHelper.insertRow(cv, "tab_transactions");

                cv = new ContentValues();
                cv.put("acc_balance", Integer.valueOf(-9284569));
                cv.put("acc_cur", cur.toString());
                dbHelper.updateRow(cv, accountId, "tab_accounts");

                // The sum is converted from currencyId into the picked account's currency with a
                // 4-place rate ratio before being added to its balance.
                if (currencyId != valute) {
                    BigDecimal rate = currencyRates.ratesByIndex.get(valute).rate;
                    BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 4, BigDecimal.ROUND_HALF_UP);
                    cur = cur.multiply(diff);
                }
                cv = new ContentValues();
                cv.put("acc_balance", d.add(cur).toString());
                dbHelper.updateRow(cv, id, "tab_accounts");

                finish();
            } catch (Exception ignored) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(final View v) {
        hasChanges = true;

        switch (v.getId()) {
            case R.id.button_zero:
                // A successful digit resets hasResult, so the next = evaluates the new text
                // instead of repeating the last operation.
                if (appendDigit("0")) {
                    hasResult = false;
                }
                break;
            case R.id.button_one:
                if (appendDigit("1")) {
                    hasResult = false;
                }
                break;
            case R.id.button_two:
                if (appendDigit("2")) {
                    hasResult = false;
                }
                break;
            case R.id.button_three:
                if (appendDigit("3")) {
                    hasResult = false;
                }
                break;
            case R.id.button_four:
                if (appendDigit("4")) {
                    hasResult = false;
                }
                break;
            case R.id.button_five:
                if (appendDigit("5")) {
                    hasResult = false;
                }
                break;
            case R.id.button_six:
                if (appendDigit("6")) {
                    hasResult = false;
                }
                break;
            case R.id.button_seven:
                if (appendDigit("7")) {
                    hasResult = false;
                }
                break;
            case R.id.button_eight:
                if (appendDigit("8")) {
                    hasResult = false;
                }
                break;
            case R.id.button_nine:
                if (appendDigit("9")) {
                    hasResult = false;
                }
                break;
            case R.id.button_equal:
                // = on a non-empty text; while hasResult is still true this repeats the last
                // operation.
                if (numbersInput.getText().toString() != null && !numbersInput.getText().toString().equals("")) {
                    calculateIfOk:
                    {
                        evaluateExpression(numbersInput.getText().toString());
                    }
                }
                break;
            case R.id.button_addition:
                if (appendOperator("+")) {
                    hasResult = false;
                }
                break;
            case R.id.button_subtraction:
                if (appendOperator("-")) {
                    hasResult = false;
                }
                break;
            case R.id.button_multiplication:
                if (appendOperator("×")) {
                    hasResult = false;
                }
                break;
            case R.id.button_division:
                if (appendOperator("÷")) {
                    hasResult = false;
                }
                break;
            // Parentheses share one button. Empty text opens a group. With groups open, a digit or
            // ) before the cursor closes one and an operator or ( opens another. With none open,
            // an operator is followed by ( and anything else by ×(, so 2 becomes 2×(.
            case R.id.button_parentheses:
                boolean wasInputSuccess = false;
                int numbersLength = numbersInput.getText().length();

                if (numbersLength == 0) {
                    numbersInput.setText(numbersInput.getText() + "(");
                    // reset indicators and flags
                    dotEntered = false;
                    parenthesesDepth++;
                    wasInputSuccess = true;
                } else if (parenthesesDepth > 0 && numbersLength > 0) {
                    // After a dot the press is ignored while a group is open; % counts as an
                    // operator and opens a new group.
                    switch (classifyToken("" + numbersInput.getText().charAt(numbersLength - 1))) {
                        case 0:
                            numbersInput.setText(numbersInput.getText() + ")");
                            parenthesesDepth--;
                            // reset indicators and flags
                            dotEntered = false;
                            wasInputSuccess = true;
                            break;
                        case 1:
                            numbersInput.setText(numbersInput.getText() + "(");
                            parenthesesDepth++;
                            // reset indicators and flags
                            dotEntered = false;
                            wasInputSuccess = true;
                            break;
                        case 2:
                            numbersInput.setText(numbersInput.getText() + "(");
                            parenthesesDepth++;
                            // reset indicators and flags
                            dotEntered = false;
                            wasInputSuccess = true;
                            break;
                        case 3:
                            numbersInput.setText(numbersInput.getText() + ")");
                            parenthesesDepth--;
                            // reset indicators and flags
                            dotEntered = false;
                            wasInputSuccess = true;
                            break;
                        default:
                            break;
                    }

                } else if (parenthesesDepth == 0 && numbersLength > 0) {
                    if (classifyToken("" + numbersInput.getText().charAt(numbersLength - 1)) == 1) {
                        numbersInput.setText(numbersInput.getText() + "(");
                        // reset indicators and flags
                        dotEntered = false;
                        parenthesesDepth++;
                        wasInputSuccess = true;
                    } else {
                        numbersInput.setText(numbersInput.getText() + "×(");
                        // reset indicators and flags
                        dotEntered = false;
                        parenthesesDepth++;
                        wasInputSuccess = true;
                    }
                }

                if (wasInputSuccess) {
                    hasResult = false;
                }

                break;
            // The dot gives 0. on empty text or after an operator, follows a digit directly, and
            // is ignored when the current number already has one or the last character is a
            // parenthesis.
            case R.id.button_dot:
                wasInputSuccess = false;

                if (numbersInput.getText().length() == 0) {
                    numbersInput.setText("0" + ".");
                    // reset indicators and flags
                    dotEntered = true;
                    wasInputSuccess = true;
                } else if (!dotEntered) {
                    if (classifyToken("" + numbersInput.getText().charAt(numbersInput.getText().length() - 1)) == 1) {
                        numbersInput.setText(numbersInput.getText() + "0" + ".");
                        // reset indicators and flags
                        dotEntered = true;
                        wasInputSuccess = true;
                    } else if (classifyToken("" + numbersInput.getText().charAt(numbersInput.getText().length() - 1)) == 0) {
                        numbersInput.setText(numbersInput.getText() + ".");
                        // reset indicators and flags
                        dotEntered = true;
                        wasInputSuccess = true;
                    }
                }

                if (wasInputSuccess) {
                    hasResult = false;
                }

                break;
            case R.id.button_clear:
                // Deletes the last character; an emptied text becomes 0. dotEntered is then
                // recomputed so the dot key matches the number now being typed.
                numbersInput.setText(numbersInput.getText().toString().substring(0, numbersInput.getText().toString().length() - 1));
                if (numbersInput.getText().length() < 1) {
                    numbersInput.setText("0");
                    dotEntered = false;
                }
                if (numbersInput.getText().toString().contains(".")) {
                    String wholeCurrentString = numbersInput.getText().toString();
                    dotEntered = true;

                    // With an operator present the dot only counts when it lies after the
                    // operator: 1.5+2 allows another dot, 1+2.5 does not. Operator kinds are tried
                    // in a fixed order starting with +, and the first occurrence of the first kind
                    // found is used.
                    if (wholeCurrentString.contains("+") || wholeCurrentString.contains("-")
                            || wholeCurrentString.contains("*") || wholeCurrentString.contains("×")
                            || wholeCurrentString.contains("÷") || wholeCurrentString.contains("%")) {
                        int operandIndex = -1;

                        if (wholeCurrentString.contains("+")) {
                            operandIndex = wholeCurrentString.indexOf("+");
                        } else if (wholeCurrentString.contains("+")) {
                            operandIndex = wholeCurrentString.indexOf("+");
                        } else if (wholeCurrentString.contains("-")) {
                            operandIndex = wholeCurrentString.indexOf("-");
                        } else if (wholeCurrentString.contains("*")) {
                            operandIndex = wholeCurrentString.indexOf("*");
                        } else if (wholeCurrentString.contains("×")) {
                            operandIndex = wholeCurrentString.indexOf("×");
                        } else if (wholeCurrentString.contains("÷")) {
                            operandIndex = wholeCurrentString.indexOf("÷");
                        } else if (wholeCurrentString.contains("%")) {
                            operandIndex = wholeCurrentString.indexOf("%");
                        }

                        if (wholeCurrentString.indexOf(".") < operandIndex) {
                            dotEntered = false;
                        }
                    }
                } else {
                    dotEntered = false;
                }
                break;
            case R.id.button_percent:
                if (appendOperator("%")) {
                    hasResult = false;
                }
                break;
            default:
                break;
        }
    }


    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (Build.VERSION.SDK_INT >= 23) {
                }

                else v.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                v.getBackground().clearColorFilter();
                v.invalidate();
                break;
            }
        }
        return false;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow in the toolbar arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes without the discard prompt.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());


        // Mode 0 is private mode; statsMainPeriod is read only when present, so statsPeriod keeps
        // 1 otherwise.
        settingsPrefs = getSharedPreferences("SettingsData", 0);
        if (settingsPrefs.contains("statsMainPeriod")) {
            statsPeriod = settingsPrefs.getInt("statsMainPeriod", 1);
        }

        // Rates must be loaded before any conversion, since every balance method reads
        // currencyRates.ratesByIndex.
        currencyRates.loadFromActivity(this);
        defaultCurrencyId = settingsPrefs.getInt("setsCurrencyMain", 0);
        final boolean isAdvancedEnabled = settingsPrefs.getBoolean("sets_advEnab", true);
        final boolean tip3Enabled = settingsPrefs.getBoolean("sets_tip3", false);
        currencyId = defaultCurrencyId;

        //получаем настройки из деятельности запроса
        Intent activityIntoData = getIntent();
        // isLearn shows a one-step tour on the amount field instead of the regular tips.
        final boolean isLearn = activityIntoData.getBooleanExtra("isLearn", false);

        //получаем даннные суммы
        {
            categoryBalance = BigDecimal.ZERO;
            accountBalance = BigDecimal.ZERO;
        }

        transactionType = activityIntoData.getIntExtra("type", -1);
        categoryId = activityIntoData.getIntExtra("catId", -1);
        categoryName = activityIntoData.getStringExtra("catName");
        accountName = activityIntoData.getStringExtra("accName");
        // An absent or unparsable sum or acsum sets both balances to -1.
        try {
            categoryBalance = new BigDecimal(activityIntoData.getStringExtra("sum"));
            accountBalance = new BigDecimal(activityIntoData.getStringExtra("acsum"));
        } catch (Exception e) {
            categoryBalance = new BigDecimal(-1);
            accountBalance = new BigDecimal(-1);
        }
        accountId = activityIntoData.getIntExtra("acid", -1);
        // accCur, defaulting to the main currency, sets the amount's currency and, a few lines
        // down, the account's currency.
        currencyId = activityIntoData.getIntExtra("accCur", defaultCurrencyId);




        // se_edPla1 value 2 turns on targetMode and is reset to -10, so later plan-mode checks do
        // not see it.
        planMode = activityIntoData.getIntExtra("se_edPla1", -10);
        if (planMode == 2) {
            planMode = -10;
            targetMode = true;
        }
        accountCurrencyId = currencyId;
        // kk equal to 1 swaps the two displayed names; the ids stay as given.
        int reverseFlag = activityIntoData.getIntExtra("kk", 0);
        if (reverseFlag == 1) {
            String t = accountName;
            accountName = categoryName;
            categoryName = t;
        }

        changeId = activityIntoData.getIntExtra("change_id", -1);
        enteredSum = activityIntoData.getStringExtra("sumEnter");
        // Editing: a type 2 row stored with a negative sum is handled as type 3 with the minus
        // removed, so -40 becomes type 3 with 40. An unparsable sum becomes 0.
        if (changeId >= 0) {

            if (transactionType == 2) {
                try {
                    if (new BigDecimal(enteredSum).floatValue() >= 0) {
                        transactionType = 2;
                    } else {
                        transactionType = 3;
                        enteredSum = enteredSum.replaceAll("-", "");
                    }
                } catch (Exception e) {
                    enteredSum = "0";
                }
            }

            // Keeping the starting ids lets applyEditedBalances see whether the user picked a
            // different account or, for transfers, a different counter account.
            if (transactionType == 7) {
                oldAccountId = accountId;
                oldCategoryId = categoryId;
            } else oldAccountId = accountId;
        }
        // handler for an add tags button

        FloatingActionButton tags = (FloatingActionButton) findViewById(R.id.tr_tags_button);
        tags.setOnClickListener(new MenuClickListener(this, 1));

        TextView textViewInputSign = (TextView) findViewById(R.id.textView_input_sign);
        cursorArrowView = (TextView) findViewById(R.id.cursorArrow);
        currencyView = (TextView) findViewById(R.id.tvCurrency);
        // The currency symbol is set only when Currency2 knows the code; otherwise the view keeps
        // its layout text.
        Currency2 cc = Currency2.findByNumericCode(currencyId);
        if (cc != null) {
            currencyView.setText(cc.getSymbol());
        }
        currencyView.setOnClickListener(new AutostartClickListener(TransactionActivity.this, 5));
        final LinearLayout debtBlock = (LinearLayout) findViewById(R.id.dbt_acc_ln);
        spendingCheckBox = (CheckBox) findViewById(R.id.chk_acc_spendin);

        // Title, sign and arrow follow the type. For debt types the wording comes from intValue of
        // categoryBalance, so a balance of 0.5 truncates to 0 and counts as zero.
        if (transactionType == 0) {
            TransactionActivity.this.setTitle(getResources().getString(R.string.add_expense));
            textViewInputSign.setText("-");
        } else if (transactionType == 1) {
            TransactionActivity.this.setTitle(getResources().getString(R.string.add_income));
            textViewInputSign.setText("+");
            cursorArrowView.setText("\u2192");
        } else if (transactionType == 2 && categoryBalance.intValue() > 0) {
            TransactionActivity.this.setTitle(getString(R.string.str_debt_take));
            textViewInputSign.setText("+");
            cursorArrowView.setText("\u2192");
            debtBlock.setVisibility(View.VISIBLE);
            spendingCheckBox.setText(getString(R.string.str_debt_chk2));
        } else if (transactionType == 2 && categoryBalance.intValue() < 0) {
            TransactionActivity.this.setTitle(getString(R.string.borrow_more));
            textViewInputSign.setText("+");
            cursorArrowView.setText("\u2192");
            debtBlock.setVisibility(View.VISIBLE);
            spendingCheckBox.setText(getString(R.string.str_debt_chk2));
        } else if (transactionType == 3 && categoryBalance.intValue() > 0) {
            TransactionActivity.this.setTitle(getString(R.string.lend_more));
            textViewInputSign.setText("-");
            debtBlock.setVisibility(View.VISIBLE);
            spendingCheckBox.setText(getString(R.string.str_debt_chk1));
        } else if (transactionType == 3 && categoryBalance.intValue() < 0) {
            TransactionActivity.this.setTitle(getString(R.string.repay_debt));
            textViewInputSign.setText("-");
            debtBlock.setVisibility(View.VISIBLE);
            spendingCheckBox.setText(getString(R.string.str_debt_chk1));
        } else if (transactionType == 2 && categoryBalance.intValue() == 0) {
            TransactionActivity.this.setTitle(getString(R.string.borrow));
            textViewInputSign.setText("+");
            cursorArrowView.setText("\u2192");
            debtBlock.setVisibility(View.VISIBLE);
            spendingCheckBox.setText(getString(R.string.str_debt_chk2));
        } else if (transactionType == 3 && categoryBalance.intValue() == 0) {
            TransactionActivity.this.setTitle(getString(R.string.lend));
            textViewInputSign.setText("-");
            debtBlock.setVisibility(View.VISIBLE);
            spendingCheckBox.setText(getString(R.string.str_debt_chk1));
        } else if (transactionType == 7) {
            TransactionActivity.this.setTitle(getString(R.string.transfer));
            textViewInputSign.setText("\u00B1");
            cursorArrowView.setText("\u2192");

        }

        // Edits of debts always use the plain borrow or lend wording, whatever the balance.
        if (changeId >= 0) {

            if (transactionType == 2) {
                TransactionActivity.this.setTitle(getString(R.string.borrow));
                textViewInputSign.setText("+");
                cursorArrowView.setText("\u2192");
                debtBlock.setVisibility(View.VISIBLE);
                spendingCheckBox.setText(getString(R.string.str_debt_chk2));
            } else if (transactionType == 3) {
                TransactionActivity.this.setTitle(getString(R.string.lend));
                textViewInputSign.setText("-");
                debtBlock.setVisibility(View.VISIBLE);
                spendingCheckBox.setText(getString(R.string.str_debt_chk1));
            }
        }

        categoryNameView = (TextView) findViewById(R.id.tr_add_catname);
        categoryNameView.setText(categoryName);
        spendingCheckBox.setOnCheckedChangeListener(new AccountToggleListener(this));

        categoryNameView.setOnClickListener(new ToolbarClickListener(this, 4));
        accountNameView = (TextView) findViewById(R.id.tr_add_acc_name);
        if (accountName != null) {
            accountNameView.setText(accountName);
        }
        accountNameView.setOnClickListener(new ButtonClickListener(this, 3));


        commentInput = (EditText) findViewById(R.id.tr_text_comment);
        // With sets_advEnab on, the comment hint gets the same symbol prefix as tag names and a
        // focus listener is attached.
        if (isAdvancedEnabled) {
            commentInput.setHint("\ud83d\udd12" + " " + commentInput.getHint());
            commentInput.setOnFocusChangeListener(new TransactionFocusListener(this));
        }

        Calendar currentDate = Calendar.getInstance();
        // Date dialog preset to today; TransactionDateSetListener receives the picked date.
        datePicker = new DatePickerDialog(this, new TransactionDateSetListener(this), currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

        zeroButton = (Button) findViewById(R.id.button_zero);
        oneButton = (Button) findViewById(R.id.button_one);
        twoButton = (Button) findViewById(R.id.button_two);
        threeButton = (Button) findViewById(R.id.button_three);
        fourButton = (Button) findViewById(R.id.button_four);
        fiveButton = (Button) findViewById(R.id.button_five);
        sixButton = (Button) findViewById(R.id.button_six);
        sevenButton = (Button) findViewById(R.id.button_seven);
        eightButton = (Button) findViewById(R.id.button_eight);
        nineButton = (Button) findViewById(R.id.button_nine);
        clearButton = (Button) findViewById(R.id.button_clear);
        parenthesesButton = (Button) findViewById(R.id.button_parentheses);
        percentButton = (Button) findViewById(R.id.button_percent);
        divisionButton = (Button) findViewById(R.id.button_division);
        multiplicationButton = (Button) findViewById(R.id.button_multiplication);
        subtractionButton = (Button) findViewById(R.id.button_subtraction);
        additionButton = (Button) findViewById(R.id.button_addition);
        equalButton = (Button) findViewById(R.id.button_equal);
        dotButton = (Button) findViewById(R.id.button_dot);
        numbersInput = (TextView) findViewById(R.id.textView_input_numbers);
        numbersVisibleView = (TextView) findViewById(R.id.textView_input_numbers_vis);

        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        parenthesesButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        divisionButton.setOnClickListener(this);
        multiplicationButton.setOnClickListener(this);
        subtractionButton.setOnClickListener(this);
        additionButton.setOnClickListener(this);
        equalButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);

        zeroButton.setOnTouchListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnTouchListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnTouchListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnTouchListener(this);
        clearButton.setOnTouchListener(this);
        parenthesesButton.setOnTouchListener(this);
        percentButton.setOnTouchListener(this);
        divisionButton.setOnTouchListener(this);
        multiplicationButton.setOnTouchListener(this);
        subtractionButton.setOnTouchListener(this);
        additionButton.setOnTouchListener(this);
        dotButton.setOnTouchListener(this);

        calendarImage = (ImageView) findViewById(R.id.imageViewCal);
        calendarImage.setOnClickListener(new ActionClickListener(this, 1));

        // date list

        ArrayList<RateRecord> dateList = new ArrayList<>();

        // Default strip: 35 days from today backwards, index 0 being today. Each entry keeps its
        // timestamp, day of month in code, short month name without dots in title, year in
        // description, and in source the short weekday, replaced by today and yesterday for the
        // first two.
        for (int i = 0; i < 35; i++) {
            Calendar calendar = Calendar.getInstance();

            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, -i);
            }
            RateRecord rec = new RateRecord();
            rec.timestamp = calendar.getTimeInMillis();
            rec.code = calendar.get(Calendar.DAY_OF_MONTH) + "";
            rec.title = DateFormat.format("MMM", calendar.getTime()).toString().replaceAll("\\.", "");
            final int dayOfWeek3 = calendar.get(Calendar.DAY_OF_WEEK);
            rec.description = String.valueOf(calendar.get(Calendar.YEAR));
            // getShortWeekdays is indexed by Calendar.DAY_OF_WEEK values 1 to 7, so the day
            // constant can index it directly.
            rec.source = new DateFormatSymbols().getShortWeekdays()[dayOfWeek3];


            if (i == 0) {
                rec.source = getString(R.string.today);
            } else if (i == 1) {
                rec.source = getString(R.string.yesterday);
            }
            dateList.add(rec);
        }

        calendarRecycler = (RecyclerView) findViewById(R.id.cal_recycler);

        PickerLayoutManager pickerLayoutManager = new PickerLayoutManager(TransactionActivity.this);

        pickerLayoutManager.setChangeAlpha(true);
        pickerLayoutManager.setScaleDownBy(1.0f);
        pickerLayoutManager.setScaleDownDistance(0.9f);



        // The snap helper stops a scroll with one item centred.
        new LinearSnapHelper().attachToRecyclerView(calendarRecycler);

        //Assign the Picker Layout Manager to the RecyclerView
        calendarRecycler.setLayoutManager(pickerLayoutManager);
        // Layout direction 1 is right-to-left.
        calendarRecycler.setLayoutDirection(1);
        dateAdapter = new CalendarAdapter(TransactionActivity.this, dateList);
        calendarRecycler.setAdapter(dateAdapter);

        int fullW = getResources().getDisplayMetrics().widthPixels;
        int blockW = 100;
        // Side padding centres a 100 px slot: on a screen 1080 px wide it is (1080 - 100) / 2 =
        // 490 px on each side, so the first and last days can also sit in the centre.
        int sideMarg = (fullW - blockW) / 2;
        calendarRecycler.setPadding(sideMarg, 0, sideMarg, 0);

        // PickerSelectionListener is called when the strip stops scrolling.
        pickerLayoutManager.setOnScrollStopListener(new PickerSelectionListener(TransactionActivity.this));

        //start from today
        try {
            // Jumping to 1 and smooth-scrolling back to 0 makes the strip arrive at today through
            // a scroll.
            calendarRecycler.scrollToPosition( 1 );
        } catch (Exception e) {

        }
        calendarRecycler.smoothScrollToPosition( 0 );


        // - matches no tag id, so every tag starts inactive.
        loadTags("-");

        //get selected pos
        calendarRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    try {
                        List<Long> midles = CalendarUtils.getPeriodRange(3, TransactionActivity.this);
                        if (dateAdapter.getDay(selectedDateIndex).timestamp > midles.get(1) - 1) {
                            plannedFlag = 1;
                            calendarImage.setImageDrawable(ContextCompat.getDrawable(TransactionActivity.this, R.drawable.ic_access_time_black_24dp));
                        } else if (planMode != 1) {
                            plannedFlag = -10;
                            calendarImage.setImageDrawable(ContextCompat.getDrawable(TransactionActivity.this, R.drawable.ic_date_range_black_24dp));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Plan mode 1 shows the clock icon from the start.
        if (planMode == 1) {
            try {
                calendarImage.setImageDrawable(ContextCompat.getDrawable(TransactionActivity.this, R.drawable.ic_access_time_black_24dp));
            } catch (Exception ex) {

            }
        }

        // The tours need measured view positions, so they wait for the first layout pass and
        // unregister at once to run only once.
        commentInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                    commentInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Learning mode: only the amount target is shown, and the return skips the regular
                // tips.
                if (isLearn) {
                    learnBlock:
                    {
                        try {
                            List<Integer> keysLocat = CalendarUtils.getViewBounds(numbersVisibleView);
                            // amount hint, the only one shown
                            SimpleTarget.Builder amountBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                    .setPoint(keysLocat.get(0) + keysLocat.get(2), keysLocat.get(1))
                                    .setRadius((keysLocat.get(2) / 2) * 1.2f);
                            amountBuilder.setTitle(getString(R.string.enter_transaction_amount));
                            amountBuilder.setDescription(getString(R.string.str_help_tr1m));
                            SimpleTarget point1 = amountBuilder.build();

                            List<Integer> calcet = CalendarUtils.getViewBounds(categoryNameView);
                            // category hint, built but not shown
                            SimpleTarget.Builder categoryBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                    .setPoint(calcet.get(0) + calcet.get(2) / 2, calcet.get(1) + calcet.get(3) / 2)
                                    .setRadius(calcet.get(2) * 1.4f);
                            categoryBuilder.setTitle(getString(R.string.str_help_tr0));
                            categoryBuilder.setDescription(getString(R.string.str_help_tr0m));
                            categoryBuilder.build();

                            ArrayList<Target> charElements = new ArrayList<>();
                            charElements.add(point1);

                            // Build and add the tip view
                            Spotlight chartRenderer = Spotlight.with(TransactionActivity.this);
                            chartRenderer.setDuration(300L);
                            chartRenderer.setAnimation(new DecelerateInterpolator(2));
                            chartRenderer.setTargets(charElements);
                            chartRenderer.setOnSpotlightStartedListener(new AmountTipStartListener());
                            chartRenderer.setOnSpotlightEndedListener(NoOpTourListener.INSTANCE);
                            chartRenderer.start();
                        } catch (Exception e) {

                        }
                    }
                    return;
                }

                // Regular tips while sets_tip3 is false: currency, category and the ol layout are
                // shown in that order, and Tip3Callback runs when the tour ends. The amount, date
                // and comment targets are built but not added.
                if (!tip3Enabled) {
                    try {
                        List<Integer> keysLocat = CalendarUtils.getViewBounds(numbersVisibleView);
                        // amount hint, built but not shown
                        SimpleTarget.Builder amountBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                .setPoint(keysLocat.get(0) + keysLocat.get(2), keysLocat.get(1))
                                .setRadius((keysLocat.get(2) / 2) * 1.2f);
                        amountBuilder.setTitle(getString(R.string.enter_transaction_amount));
                        amountBuilder.setDescription(getString(R.string.str_help_tr1m));
                        amountBuilder.build();

                        keysLocat = CalendarUtils.getViewBounds(currencyView);
                        SimpleTarget.Builder currencyBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                .setPoint(keysLocat.get(0) + keysLocat.get(2) / 3, keysLocat.get(1) + keysLocat.get(3) / 2)
                                .setRadius((keysLocat.get(2) / 2) * 1.3f);
                        currencyBuilder.setTitle(getString(R.string.select_currency));
                        currencyBuilder.setDescription(getString(R.string.str_help_tr2m));
                        SimpleTarget currencyPoint = currencyBuilder.build();

                        keysLocat = CalendarUtils.getViewBounds(calendarRecycler);
                        // date hint, built but not shown
                        SimpleTarget.Builder dateBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                .setPoint(keysLocat.get(0) + keysLocat.get(2) / 3, keysLocat.get(1) + keysLocat.get(3) / 2)
                                .setRadius((keysLocat.get(2) / 3) * 1.3f);
                        dateBuilder.setTitle(getString(R.string.str_help_tr3));
                        dateBuilder.setDescription(getString(R.string.str_help_tr3m));
                        dateBuilder.build();

                        keysLocat = CalendarUtils.getViewBounds(categoryNameView);
                        SimpleTarget.Builder categoryBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                .setPoint(keysLocat.get(0) + keysLocat.get(2) / 2, keysLocat.get(1) + keysLocat.get(3) / 2)
                                .setRadius(keysLocat.get(2) * 1.4f);
                        categoryBuilder.setTitle(getString(R.string.str_help_tr4));
                        categoryBuilder.setDescription(getString(R.string.str_help_tr4m));
                        SimpleTarget categoryPoint = categoryBuilder.build();

                        keysLocat = CalendarUtils.getViewBounds((LinearLayout) findViewById(R.id.ol));
                        SimpleTarget.Builder layoutBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                .setPoint(keysLocat.get(0) + keysLocat.get(2) / 3, keysLocat.get(1) + keysLocat.get(3) / 2)
                                .setRadius((keysLocat.get(2) / 3) * 1.2f);
                        layoutBuilder.setTitle(getString(R.string.str_help_tr5));
                        layoutBuilder.setDescription(getString(R.string.str_help_tr5m));
                        SimpleTarget layoutPoint = layoutBuilder.build();

                        keysLocat = CalendarUtils.getViewBounds(commentInput);
                        // comment hint, built but not shown
                        SimpleTarget.Builder commentBuilder = new SimpleTarget.Builder(TransactionActivity.this)
                                .setPoint(keysLocat.get(0) + keysLocat.get(2) / 3, keysLocat.get(1) + keysLocat.get(3) / 2)
                                .setRadius((keysLocat.get(2) / 2) * 1.2f);
                        commentBuilder.setTitle(getString(R.string.str_help_tr6));
                        commentBuilder.setDescription(getString(R.string.str_help_tr6d));
                        commentBuilder.build();

                        ArrayList<Target> charElements = new ArrayList<>();
                        charElements.add(currencyPoint);
                        charElements.add(categoryPoint);
                        charElements.add(layoutPoint);

                        // Build and add the tip view
                        Spotlight chartRenderer = Spotlight.with(TransactionActivity.this);
                        chartRenderer.setDuration(300L);
                        chartRenderer.setAnimation(new DecelerateInterpolator(2));
                        chartRenderer.setTargets(charElements);
                        chartRenderer.setOnSpotlightStartedListener(new TransactionTipsStartListener());
                        chartRenderer.setOnSpotlightEndedListener(new Tip3Callback(TransactionActivity.this));
                        chartRenderer.start();
                    } catch (Exception e) {

                    }
                }
            }

        });

        // text listener
        final TextView textViewNumber = (TextView) findViewById(R.id.textView_input_numbers_vis);
        // Every change to numbersInput goes to an AmountTextWatcher holding the visible amount
        // view.
        final TextWatcher textWatcher = new AmountTextWatcher(textViewNumber);
        numbersInput.addTextChangedListener(textWatcher);

        // Editing: the row's date, sum, comment, tags and currency replace the defaults. The sum
        // loses its sign and is rounded to two places with zeros stripped, so -12.500 becomes
        // 12.5.
        if (changeId >= 0) {
            selectedDate = activityIntoData.getLongExtra("date", -1);
            enteredSum = enteredSum.replaceAll("-", "");
            enteredSum = new BigDecimal(enteredSum).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
            numbersInput.setText(enteredSum);
            debtBlock.setVisibility(View.GONE);

            String aComment = activityIntoData.getStringExtra("comment");
            commentInput.setText(aComment);

            String t = activityIntoData.getStringExtra("tags");
            loadTags(t);

            currencyId = activityIntoData.getIntExtra("trCur", 0);
            cc = Currency2.findByNumericCode(currencyId);
            currencyView.setText(cc.getSymbol());
            // The account currency falls back to the row's currency only if it is negative.
            if (accountCurrencyId < 0) accountCurrencyId = currencyId;
            originalCurrencyId = currencyId;
            if (transactionType == 0) {
                TransactionActivity.this.setTitle(getString(R.string.str_tredit_1tit));
            } else if (transactionType == 1) {
                TransactionActivity.this.setTitle(getString(R.string.str_tredit_2tit));
            } else if (transactionType == 2) {
                TransactionActivity.this.setTitle(getString(R.string.str_tredit_3tit));
            } else if (transactionType == 3) {
                TransactionActivity.this.setTitle(getString(R.string.str_tredit_4tit));
            }
            // The stored date is moved to midnight so whole days can be counted against period 3's
            // range.
            Calendar d = Calendar.getInstance();
            d.setTimeInMillis(selectedDate);
            d.set(Calendar.HOUR_OF_DAY, 0); // At the beginning of the day
            d.clear(Calendar.MINUTE);
            d.clear(Calendar.SECOND);
            d.clear(Calendar.MILLISECOND);

            // selecting the necessary date
            List<Long> midles = CalendarUtils.getPeriodRange(3, TransactionActivity.this);
            float offsetDays = 0;
            int startFrom = 0;

            // Stored date before the range start: the strip runs from 35 days before it up to the
            // range start. With the date 10 days earlier, offsetDays is 10, i runs from -35 to 10
            // (46 days), and after reversing, position 10 holds the stored date.
            if (d.getTimeInMillis() < midles.get(0)) {
                offsetDays = (midles.get(0) - d.getTimeInMillis()) / 86400000f;
                startFrom = -35;

            } else if (planMode == 1 && transactionType != 7 && transactionType < 2) {
                offsetDays = 10;
                startFrom = -(int) (((d.getTimeInMillis() - midles.get(0))) / 86400000f);
                if (startFrom > 0) startFrom = 0;
                startFrom += 1;

            } else if (planMode == 1) {
                startFrom = -35;
            } else return;
            ArrayList<RateRecord> dateList2 = new ArrayList<>();

            for (int i = startFrom; i <= offsetDays; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(d.getTimeInMillis());
                if (i != 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, i);
                }

                RateRecord rec = new RateRecord();
                rec.timestamp = calendar.getTimeInMillis();
                rec.code = calendar.get(Calendar.DAY_OF_MONTH) + "";
                rec.title = DateFormat.format("MMM", calendar.getTime()).toString().replaceAll("\\.", "");
                final int dayOfWeek4 = calendar.get(Calendar.DAY_OF_WEEK);
                rec.source = new DateFormatSymbols().getShortWeekdays()[dayOfWeek4];
                rec.description = String.valueOf(calendar.get(Calendar.YEAR));


                // The latest entry is labelled today and the one before it yesterday.
                if (i >= Math.round(offsetDays)) {
                    rec.source = getString(R.string.today);
                } else if (i == (Math.round(offsetDays) - 1)) {
                    rec.source = getString(R.string.yesterday);
                }
                dateList2.add(rec);
            }

            Collections.reverse(dateList2);

            // A new adapter replaces the default one, so selectedDateIndex positions now refer to
            // this list.
            dateAdapter = new CalendarAdapter(getApplicationContext(), dateList2);
            calendarRecycler.setAdapter(dateAdapter);
            try {
                // Same jump-then-smooth-scroll as for the default strip, ending on the stored
                // date's position.
                calendarRecycler.scrollToPosition(Math.round(offsetDays) + 1);
            } catch (Exception e) {

            }
            calendarRecycler.smoothScrollToPosition(Math.round(offsetDays));

            originalCurrencyId = currencyId;
            if (planMode == 1) {
                this.setTitle(this.getTitle() + " (" + "план" + ")");
            }
        }

        // Plan mode 3: always planned, with a strip of the next 35 days starting tomorrow at
        // midnight, reversed so the farthest day comes first.
        if (planMode == 3) {
            plannedFlag = 1;
            planMode = 3;
            ArrayList<RateRecord> dateList2 = new ArrayList<>();

            for (int i = 1; i <= 35f; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0); // At the beginning of the day
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);

                if (i != 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, i);
                }

                RateRecord rec = new RateRecord();
                rec.timestamp = calendar.getTimeInMillis();
                rec.code = calendar.get(Calendar.DAY_OF_MONTH) + "";
                rec.title = DateFormat.format("MMM", calendar.getTime()).toString().replaceAll("\\.", "");
                final int dayOfWeek5 = calendar.get(Calendar.DAY_OF_WEEK);
                rec.source = new DateFormatSymbols().getShortWeekdays()[dayOfWeek5];
                rec.description = String.valueOf(calendar.get(Calendar.YEAR));


                if (i >= Math.round(35f)) {
                    rec.source = getString(R.string.today);
                } else if (i == (Math.round(35f) - 1)) {
                    rec.source = getString(R.string.yesterday);
                }
                dateList2.add(rec);
            }

            Collections.reverse(dateList2);

            dateAdapter = new CalendarAdapter(getApplicationContext(), dateList2);
            calendarRecycler.setAdapter(dateAdapter);
            try {
                calendarRecycler.scrollToPosition(Math.round(35f) + 1);
            } catch (Exception e) {

            }
            calendarRecycler.smoothScrollToPosition(Math.round(35f));

            originalCurrencyId = currencyId;
            this.setTitle(this.getTitle() + " (" + getString(R.string.plan) + ")");
        }

    }

    @Override
    public final void onBackPressed() {
        if (!hasChanges) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
            builder.setMessage(R.string.discard_changes_to_transaction)
                    .setPositiveButton(R.string.discard, new TransactionDialogListener(TransactionActivity.this));

            builder.setNegativeButton(R.string.account_btn_keep_editing, NoOpDialogListener.INSTANCE);
            AlertDialog d = builder.create();
            d.show();
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transactions_toolbar_delete_done_menu, menu);

        final MenuItem item = menu.findItem(R.id.menu_transaction_delete);
        if (changeId > 0) {
            item.setVisible(false);
        } else {
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean isAdvancedEnabled = settingsPrefs.getBoolean("sets_advEnab", true);
        // With sets_advEnab on, every menu selection empties the comment first, so the save below
        // then stores an empty tr_comment.
        if (isAdvancedEnabled) {
            commentInput.setText("");
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        //delete button
        else if (item.getItemId() == R.id.menu_transaction_delete) {
            // Delete asks first; ConfirmDialogListener mode 1 handles yes, and the dialog cannot
            // be dismissed by tapping outside.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogRoundedCorner);
            builder.setCancelable(false);
            String name = getResources().getString(R.string.str_arch_op12);
            builder.setTitle(name)
                    .setMessage("");

            builder.setPositiveButton(getString(R.string.yes), new ConfirmDialogListener(this, 1));
            builder.setNegativeButton(getString(android.R.string.cancel), TransactionDeleteCancelListener.instance);

            AlertDialog a = builder.show();

        } else if (item.getItemId() == R.id.menu_transaction_done && categoryId > -1) {
            // Set before saving; finishAddingTransaction may clear it to keep the screen open for
            // its archive dialog.
            finishRequested = true;
            try {
                // A day later than 2 ms before the end of period 3's range counts as planned.
                List<Long> midles = CalendarUtils.getPeriodRange(3, this);
                if (dateAdapter.getDay(selectedDateIndex).timestamp > midles.get(1) - 2) {
                    plannedFlag = 1;
                } else {
                    plannedFlag = -10;
                }
            } catch (Exception ignored) {

            }
            int resultExit = 0;

            // The amount is evaluated unless a result already stands, so 2+3 is saved as 5.
            if (!hasResult && numbersInput.getText().toString() != null && !numbersInput.getText().toString().equals("")) {
                calculateIfOk:
                {
                    resultExit = evaluateExpression(numbersInput.getText().toString());
                }
            }

            // Validation order: expression result, the -9284569 account balance, unset day,
            // transfer to the same account, absent account, absent category, then zero or
            // unparsable amount. The first failure shows its toast and returns false.
            if (resultExit < 0) {
                if (resultExit == -1) {
                    Toast.makeText(getApplicationContext(), "" + getString(R.string.str_warning_numb_wrong) + " " + resultExit, Toast.LENGTH_SHORT).show();
                } else if (resultExit == -2) {
                    Toast.makeText(getApplicationContext(), R.string.str_warning_numb_divzero, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();

                }
                lastSaveTime = -1;
                return false;
            } else if (accountBalance.floatValue() == -9284569f) {
                Toast.makeText(getApplicationContext(), R.string.str_target_closed, Toast.LENGTH_SHORT).show();
                lastSaveTime = -1;
                return false;
            } else if (selectedDateIndex == -1) {
                Toast.makeText(getApplicationContext(), R.string.str_warn_transdate, Toast.LENGTH_SHORT).show();
                lastSaveTime = -1;
                return false;
            } else if (accountId == categoryId && transactionType == 7) {
                Toast.makeText(getApplicationContext(), R.string.str_warn_oneacc, Toast.LENGTH_SHORT).show();
                lastSaveTime = -1;
                return false;
            } else if (selectedDateIndex == -1) {
                Toast.makeText(getApplicationContext(), R.string.str_warn_transdate, Toast.LENGTH_SHORT).show();
                lastSaveTime = -1;
                return false;
            } else if (accountId == -1) {
                Toast.makeText(getApplicationContext(), R.string.str_warning_account, Toast.LENGTH_SHORT).show();
                return false;
            } else if (categoryId == -1) {
                Toast.makeText(getApplicationContext(), R.string.select_category, Toast.LENGTH_SHORT).show();
                return false;

            } else {
                try {
                    if (new BigDecimal(numbersInput.getText().toString()).floatValue() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.str_warn_nosum, Toast.LENGTH_SHORT).show();
                        lastSaveTime = -1;
                        return false;
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.str_warn_nosum, Toast.LENGTH_SHORT).show();
                    lastSaveTime = -1;
                    return false;
                }
                // ignore repeated saves within two seconds
                if (System.currentTimeMillis() > lastSaveTime + 2000 || lastSaveTime == -1) {
                    lastSaveTime = System.currentTimeMillis();
                    ArrayList<CalendarUtils.Account2> changeIds = new ArrayList<>();
                    int currentResult;
                    String tags = "";

                    //tags
                    for (int i = 0; i < currentCategoryTags.size(); i++) {
                        CalendarUtils.Account2 testid = tagsAdapter.getItem(i);
                        if (testid.active) {
                            changeIds.add(testid);
                            if (i < currentCategoryTags.size() - 1) {
                                tags = tags + tagsAdapter.getItem(i).accountId + ",";
                            }
                        }
                    }

                    Log.e("TransactionActivity", "setCurrency ->" + currencyId);
                    if (planMode == 1) {
                        plannedFlag = 1;
                    }

                    ContentValues cv = new ContentValues();
                    Date date = new Date();
                    // tr_sum is the amount times the rate at index 0, negated for types 0 and 3:
                    // an expense of 25 with that rate at 1 is stored as -25.
                    BigDecimal tableSum = new BigDecimal(numbersInput.getText().toString()).multiply(currencyRates.ratesByIndex.get(0).rate);
                    if (transactionType == 0 || transactionType == 3) {
                        tableSum = new BigDecimal("-1").multiply(tableSum);
                    }
                    // tr_ttype is 0 for types 0 and 1, 2 for types 2 to 6 and 4 for transfers.
                    // Debts and transfers are never planned: a chosen day past the period-3 end is
                    // rewritten in the adapter to the range start.
                    if (transactionType < 2) {
                        currentResult = 0;
                    } else if (transactionType >= 2 && transactionType < 7) {
                        currentResult = 2;

                        plannedFlag = -10;
                        planMode = -10;
                        List<Long> midles = CalendarUtils.getPeriodRange(3, this);
                        if (dateAdapter.getDay(selectedDateIndex).timestamp > midles.get(1) - 1) {
                            dateAdapter.getDay(selectedDateIndex).timestamp = midles.get(0);
                        }
                    } else if (transactionType == 7) {
                        currentResult = 4;
                        try {
                            List<Long> midles = CalendarUtils.getPeriodRange(3, this);
                            if (dateAdapter.getDay(selectedDateIndex).timestamp > midles.get(1) - 1) {
                                dateAdapter.getDay(selectedDateIndex).timestamp = midles.get(0);
                            }
                            plannedFlag = -10;
                        } catch (Exception p) {

                        }
                    } else {
                        currentResult = transactionType;
                    }
                    // A planned positive amount with sets_advEnab on is not saved; ShopActivity
                    // opens with request 1000 instead.
                    if (plannedFlag == 1 && isAdvancedEnabled && tableSum.floatValue() > 0) {
                        try {
                            Toast.makeText(TransactionActivity.this, R.string.str_pl_pro, Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                        }
                        Intent intent = new Intent(this, ShopActivity.class);
                        intent.putExtra("trCount", -1);
                        startActivityForResult(intent, 1000);
                        return false;
                    }

                    // Target mode stores tr_planned 2, and the planned branches below, which test
                    // for 1, then take the ordinary path.
                    if (targetMode) plannedFlag = 2;

                    // New non-transfer row.
                    if (currentResult < 4 && changeId == -1) {
                        cv.put("tr_date", CalendarUtils.roundUpMinute(dateAdapter.getDay(selectedDateIndex).timestamp));
                        cv.put("tr_sum", tableSum.toString());

                        if (commentInput.getText().length() > 0) {
                            cv.put("tr_comment", commentInput.getText().toString());
                        } else {
                            cv.put("tr_comment", "");
                        }
                        cv.put("tr_realid", Integer.valueOf(-1));
                        cv.put("tr_hash", tags);
                        cv.put("tr_ttype", Integer.valueOf(currentResult));
                        cv.put("tr_planned", Integer.valueOf(plannedFlag));
                        cv.put("tr_cat_id", Integer.valueOf(categoryId));

                        // An unchecked spendingCheckBox stores account -793561 instead of
                        // accountId.
                        if (spendingCheckBox.isChecked()) {
                            cv.put("tr_acc_id", Integer.valueOf(accountId));
                        } else {
                            cv.put("tr_acc_id", Integer.valueOf(-793561));
                        }

                        cv.put("tr_valute", Integer.valueOf(currencyId));
                        dbHelper.insertRow(cv, "tab_transactions");

                        // Planned rows are stored without touching any balance; the caller
                        // gets only the result code.
                        if (plannedFlag != 1) {
                            finishAddingTransaction(0);
                        } else if (plannedFlag == 1) {
                            setResult(777);
                            if (!settingsPrefs.getBoolean("toclose_tplannedonce", false)) {
                                PreferenceUtils.putBoolean(settingsPrefs, "toclose_afterfirstplanned", true);
                            }
                            try {
                                Toast.makeText(TransactionActivity.this, R.string.str_planned_creatd, Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // TARGET
                    else if (currentResult == 4 && changeId == -1) {
                        //check for the same target:
                        try {
                            // Before a new transfer: if the category-side account has acc_tar_tran
                            // 1 and acc_type 1 the save is refused with str_tratar_no. For
                            // acc_type 1, an amount larger than that account's balance, after
                            // conversion into its acc_action currency, is refused with
                            // str_target_warngin_zero. Exceptions while reading skip these checks.
                            SQLiteDatabase db;
                            db = dbHelper.getReadableDatabase();
                            BigDecimal tarMin = new BigDecimal("-9284569");
                            int tarTransAcc = -1;
                            int acc_type = -1;
                            Cursor accCurs = db.query("tab_accounts", null, "_id" + "=" + categoryId, null, null, null, null);
                            if (accCurs.moveToFirst()) {
                                try {
                                    tarTransAcc = accCurs.getInt(accCurs.getColumnIndex("acc_tar_tran"));
                                    tarMin = new BigDecimal(accCurs.getString(accCurs.getColumnIndex("acc_cur")));
                                    acc_type = accCurs.getInt(accCurs.getColumnIndex("acc_type"));
                                } catch (Exception e) {
                                }
                            }

                            if (tarTransAcc == 1 && acc_type == 1) {
                                try {
                                    Toast.makeText(TransactionActivity.this, R.string.str_tratar_no, Toast.LENGTH_LONG).show();
                                    accCurs.close();
                                    return false;
                                } catch (Exception ignored) {
                                }
                            }

                            if (acc_type == 1) {
                                BigDecimal elementSumb = new BigDecimal(numbersInput.getText().toString());
                                int initialAmountCurrencyCode = currencyId;
                                Cursor initialCurrencyCursor = db.query("tab_accounts", null, "_id" + "=" + categoryId, null, null, null, null);
                                if (initialCurrencyCursor.moveToFirst()) {
                                    try {
                                        initialAmountCurrencyCode = initialCurrencyCursor.getInt(initialCurrencyCursor.getColumnIndex("acc_action"));
                                    } catch (Exception e) {
                                    }

                                }
                                if (currencyId != initialAmountCurrencyCode) {
                                    BigDecimal rate = currencyRates.ratesByIndex.get(initialAmountCurrencyCode).rate;
                                    BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 4, BigDecimal.ROUND_HALF_UP);
                                    elementSumb = elementSumb.multiply(diff);
                                }
                                if (categoryBalance.subtract(elementSumb).floatValue() < 0) {
                                    Toast.makeText(getApplicationContext(), R.string.str_target_warngin_zero, Toast.LENGTH_SHORT).show();
                                    lastSaveTime = -1;
                                    initialCurrencyCursor.close();
                                    accCurs.close();
                                    return false;
                                } else {
                                    initialCurrencyCursor.close();
                                }
                            }

                            accCurs.close();

                        } catch (Exception ignored) {
                        }

                        // The stored time is the chosen day with the current time of day; minute 0
                        // is moved to 1. Both calendars are switched to GMT before the millis are
                        // read.
                        long now = dateAdapter.getDay(selectedDateIndex).timestamp;
                        Calendar cNow = Calendar.getInstance();
                        Calendar cPik = Calendar.getInstance();
                        cNow.setTimeInMillis(now);
                        cNow.set(Calendar.HOUR_OF_DAY, cPik.get(Calendar.HOUR_OF_DAY));
                        cNow.set(Calendar.MINUTE, cPik.get(Calendar.MINUTE));
                        cNow.set(Calendar.SECOND, cPik.get(Calendar.SECOND));
                        if (cNow.get(Calendar.MINUTE) < 1) {
                            cNow.add(Calendar.MINUTE, 1);
                        }
                        cNow.setTimeZone(TimeZone.getTimeZone("gmt"));
                        cPik.setTimeZone(TimeZone.getTimeZone("gmt"));
                        now = cNow.getTimeInMillis();
                        cv.put("tr_date", now);
                        cv.put("tr_sum", tableSum.toString());

                        if (commentInput.getText().length() > 0) {
                            cv.put("tr_comment", commentInput.getText().toString());
                        } else {
                            cv.put("tr_comment", "");
                        }
                        cv.put("tr_realid", Integer.valueOf(-1));
                        cv.put("tr_hash", tags);
                        cv.put("tr_ttype", Integer.valueOf(currentResult));
                        // Transfer rows are written without a tr_planned value.
                        cv.put("tr_cat_id", Integer.valueOf(categoryId));

                        cv.put("tr_valute", Integer.valueOf(currencyId));
                        cv.put("tr_acc_id", Integer.valueOf(accountId));
                        dbHelper.insertRow(cv, "tab_transactions");

                        if (plannedFlag != 1) {
                            finishTargetTransaction(0);
                        }

                    } else if (currentResult < 4 && changeId >= 0) {
                        // Edited non-transfer row: updated in place, then applyEditedBalances and
                        // finishAddingTransaction(1) run in that order, since the latter builds on
                        // the account balance the former may change.
                        cv = new ContentValues();
                        if (spendingCheckBox.isChecked()) {
                            cv.put("tr_acc_id", Integer.valueOf(accountId));
                        } else {
                            cv.put("tr_acc_id", Integer.valueOf(-793561));
                        }
                        cv.put("tr_date", CalendarUtils.alignToTime(
                                dateAdapter.getDay(selectedDateIndex).timestamp, selectedDate
                        ));
                        cv.put("tr_sum", tableSum.toString());


                        if (commentInput.getText().length() > 0) {
                            cv.put("tr_comment", commentInput.getText().toString());
                        } else {
                            cv.put("tr_comment", "");
                        }
                        cv.put("tr_planned", Integer.valueOf(plannedFlag));
                        cv.put("tr_hash", tags);
                        cv.put("tr_ttype", Integer.valueOf(currentResult));
                        cv.put("tr_cat_id", Integer.valueOf(categoryId));

                        cv.put("tr_valute", Integer.valueOf(currencyId));
                        dbHelper.updateRow(cv, changeId, "tab_transactions");

                        if (plannedFlag != 1) {
                            applyEditedBalances();
                        }

                        if (plannedFlag != 1) {
                            finishAddingTransaction(1);
                        }

                    } else if (currentResult == 4 && changeId >= 0) {
                        // Edited transfer: the same account checks as a new one, then the update,
                        // applyEditedBalances and finishTargetTransaction(1).
                        try {
                            SQLiteDatabase db;
                            db = dbHelper.getReadableDatabase();
                            BigDecimal tarMin = new BigDecimal("-9284569");
                            int tarTransAcc = -1;
                            int acc_type = -1;
                            Cursor accCurs = db.query("tab_accounts", null, "_id" + "=" + categoryId, null, null, null, null);
                            if (accCurs.moveToFirst()) {
                                try {
                                    tarTransAcc = accCurs.getInt(accCurs.getColumnIndex("acc_tar_tran"));
                                    tarMin = new BigDecimal(accCurs.getString(accCurs.getColumnIndex("acc_cur")));
                                    acc_type = accCurs.getInt(accCurs.getColumnIndex("acc_type"));
                                } catch (Exception e) {
                                }
                            }

                            if (tarTransAcc == 1 && acc_type == 1) {
                                try {
                                    Toast.makeText(TransactionActivity.this, R.string.str_tratar_no, Toast.LENGTH_LONG).show();
                                    accCurs.close();
                                    return false;
                                } catch (Exception ignored) {
                                }
                            }
                            if (acc_type == 1) {
                                BigDecimal elementSumb = new BigDecimal(numbersInput.getText().toString());
                                int initialAmountCurrencyCode = currencyId;
                                Cursor initialCurrencyCursor = db.query("tab_accounts", null, "_id" + "=" + categoryId, null, null, null, null);
                                if (initialCurrencyCursor.moveToFirst()) {
                                    try {
                                        initialAmountCurrencyCode = initialCurrencyCursor.getInt(initialCurrencyCursor.getColumnIndex("acc_action"));
                                    } catch (Exception e) {
                                    }
                                }
                                if (currencyId != initialAmountCurrencyCode) {
                                    BigDecimal rate = currencyRates.ratesByIndex.get(initialAmountCurrencyCode).rate;
                                    BigDecimal diff = currencyRates.ratesByIndex.get(currencyId).rate.divide(rate, 4, BigDecimal.ROUND_HALF_UP);
                                    elementSumb = elementSumb.multiply(diff);
                                }
                                if (categoryBalance.subtract(elementSumb).floatValue() < 0) {
                                    Toast.makeText(getApplicationContext(), R.string.str_target_warngin_zero, Toast.LENGTH_SHORT).show();
                                    lastSaveTime = -1;
                                    initialCurrencyCursor.close();
                                    accCurs.close();
                                    return false;
                                } else {
                                    initialCurrencyCursor.close();
                                }
                            }

                            accCurs.close();
                        } catch (Exception ignored) {
                        }

                        cv = new ContentValues();
                        if (spendingCheckBox.isChecked()) {
                            cv.put("tr_acc_id", Integer.valueOf(accountId));
                        } else {
                            cv.put("tr_acc_id", Integer.valueOf(-793561));
                        }
                        cv.put("tr_date", CalendarUtils.alignToTime(
                                dateAdapter.getDay(selectedDateIndex).timestamp, selectedDate
                        ));
                        cv.put("tr_sum", tableSum.toString());


                        if (commentInput.getText().length() > 0) {
                            cv.put("tr_comment", commentInput.getText().toString());
                        } else {
                            cv.put("tr_comment", "");
                        }
                        cv.put("tr_hash", tags);
                        cv.put("tr_ttype", Integer.valueOf(currentResult));
                        cv.put("tr_cat_id", Integer.valueOf(categoryId));

                        cv.put("tr_valute", Integer.valueOf(currencyId));
                        dbHelper.updateRow(cv, changeId, "tab_transactions");

                        if (plannedFlag != 1) {
                            applyEditedBalances();
                        }

                        if (plannedFlag != 1) {
                            finishTargetTransaction(1);
                        }
                    }


                    // On success the transaction_created event goes to Firebase Analytics and the
                    // screen closes; if a dialog cleared finishRequested, the screen stays and the
                    // save timer is reset.
                    if (finishRequested) {
                        try {
                            Bundle param = new Bundle();
                            FirebaseAnalytics mFirebaseAnalytics;
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                            mFirebaseAnalytics.logEvent("transaction_created", param);

                        } catch (Exception ignored) {

                        }
                        finish();

                    } else {
                        lastSaveTime = -1;
                    }
                } else {
                    return false;
                }
            }

        } else if (item.getItemId() == R.id.menu_transaction_done && categoryId <= -1) {
            Toast.makeText(getApplicationContext(), getString(R.string.select_category), Toast.LENGTH_SHORT).show();

        }

        // Refreshes the tag strip after every path that did not return early, including home and
        // delete.
        tagsAdapter.notifyDataSetChanged();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the default back handling directly, skipping this class's onBackPressed and its discard
     * prompt.
     */
    public static void closeWithoutSaving(TransactionActivity activity) {
        activity.callSuperOnBackPressed();
    }

    @Override
    public final void onResume() {
        super.onResume();

    }




    @Override
    public final void onPause() {
        super.onPause();
    }

    // lets the static helper above reach the default back handling
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
