/*
 * Runs a four-digit passcode keypad that either checks a typed code against the one stored in the
 * "SettingsData" preferences or sets a new code through two matching entries. onCreate reads and
 * Base64-decodes the stored code. It picks the mode from whether a code exists and from the "tp"
 * intent extra, then routes every keypad button to onClick. onClick passes digits to appendDigit,
 * which grows enteredCode, redraws the underscore-padded display and, on the fourth digit,
 * compares or saves the code. showBiometricPrompt offers biometric unlock when enabled and closes
 * the screen on success. enteredCode, savedCode, mode and setupStep are shared state that these
 * methods read and reset.
 */
package com.qualero.wimm.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.settings.BiometricConfirmListener;
import app.settings.BiometricDeclineListener;
import app.ui.CancelClickListener;
import app.settings.DeletePasscodeListener;

import com.qualero.wimm.R;

import base.BaseActivity;

import java.util.concurrent.Executor;

public class LockSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Digits typed so far; appendDigit clears it after every four-digit attempt, so its length
     * stays between 0 and 4.
     */
    public String enteredCode = "";
    /**
     * Decoded stored passcode, or the "-x" sentinel when none is stored; during setup it holds the
     * first entry until the confirmation entry is compared with it.
     */
    public String savedCode;
    // 0 = unlock with the saved passcode, 1 = set a new passcode
    public int mode = 0;
    // 0 = first entry of the new passcode, 1 = confirmation entry
    public int setupStep = 0;
    /**
     * The "SettingsData" store opened in onCreate; it is read for the code and biometric flag and
     * written when a new code is saved.
     */
    public SharedPreferences preferences;
    public Button buttonZero;
    public Button buttonOne;
    public Button buttonTwo;
    public Button buttonThree;
    public Button buttonFour;
    public Button buttonFive;
    public Button buttonSix;
    public Button buttonSeven;
    public Button buttonEight;
    public Button buttonNine;
    public Button buttonClear;
    public Button buttonBio;
    public Button buttonDelete;
    /**
     * Copy of "sets_isbio" read in onCreate; while false, showBiometricPrompt only shows a toast.
     */
    public boolean biometricEnabled;
    /**
     * titleView carries the instruction text; codeView shows the typed digits padded with
     * underscores to four characters.
     */
    public TextView titleView;
    public TextView codeView;

    @Override
    public void onClick(View view) {
        // a digit whose passcode could not be saved falls through to the next case
        switch (view.getId()) {
            case R.id.button_one:
                if (appendDigit("1")) {
                    break;
                }
            case R.id.button_two:
                if (appendDigit("2")) {
                    break;
                }
            case R.id.button_three:
                if (appendDigit("3")) {
                    break;
                }
            case R.id.button_four:
                if (appendDigit("4")) {
                    break;
                }
            case R.id.button_five:
                if (appendDigit("5")) {
                    break;
                }
            case R.id.button_six:
                if (appendDigit("6")) {
                    break;
                }
            case R.id.button_seven:
                if (appendDigit("7")) {
                    break;
                }
            case R.id.button_eight:
                if (appendDigit("8")) {
                    break;
                }
            case R.id.button_nine:
                if (appendDigit("9")) {
                    break;
                }
            case R.id.button_bio:
                showBiometricPrompt();
                break;
            // Clear removes the last digit. When nothing is typed, or nothing is left after
            // removal, the display returns to "____" in the plain text colour. For example, "123"
            // becomes "12" and is shown as "12__".
            case R.id.button_clear:
                int length = this.enteredCode.length();
                String str = "____";
                if (length < 1) {
                    this.codeView.setText(str);
                    this.codeView.setTextColor(-16777216);
                    break;
                }
                String str2 = this.enteredCode;
                this.enteredCode = str2.substring(0, str2.length() - 1);
                if (this.enteredCode.length() < 1) {
                    this.codeView.setText(str);
                    this.codeView.setTextColor(-16777216);
                    break;
                }
                this.codeView.setText(this.enteredCode);
                // Adds one underscore per missing digit, so one typed digit shows as "1___".
                for (int i = 0; i < 4 - this.enteredCode.length(); i++) {
                    TextView textView = this.codeView;
                    textView.setText(textView.getText() + "_");
                }
                break;
            // Only asks for confirmation; DeletePasscodeListener performs the removal when the
            // positive button is chosen.
            case R.id.button_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.str_lock_delete);
                builder.setPositiveButton(R.string.yes, new DeletePasscodeListener(this));
                builder.setNegativeButton(17039360, CancelClickListener.INSTANCE);
                builder.show();
                break;
            // Zero ignores appendDigit's result and ends the switch either way.
            case R.id.button_zero:
                appendDigit("0");
                break;
            default:
                break;
        }
    }

    /**
     * Adds one digit and returns true, except when encoding the confirmed new code throws; that
     * path shows an error toast and returns false. Up to three stored digits, the method only
     * updates the display. The digit that makes four triggers the check or the save.
     */
    public final boolean appendDigit(String str) {
        int i;
        // The threshold is 3 because the digit being appended makes the fourth: "123" plus "4"
        // gives "1234", which is then evaluated.
        if (this.enteredCode.length() >= 3) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.enteredCode);
            stringBuilder.append(str);
            this.enteredCode = stringBuilder.toString();
            this.codeView.setText(this.enteredCode);
            for (i = 0; i < 4 - this.enteredCode.length(); i++) {
                TextView textView = this.codeView;
                textView.setText(textView.getText() + "_");
            }
            // In unlock mode a match turns the display green and closes the screen. A mismatch
            // clears enteredCode and turns the still-visible wrong digits red until the next key
            // redraws them.
            i = this.mode;
            if (i == 0) {
                if (this.enteredCode.equals(this.savedCode)) {
                    this.codeView.setTextColor(ContextCompat.getColor(this, R.color.catGreen));
                    finish();
                } else {
                    Toast.makeText(this, R.string.str_lock_error, Toast.LENGTH_SHORT).show();
                    this.enteredCode = "";
                    this.codeView.setTextColor(ContextCompat.getColor(this, R.color.catRed));
                }
            } else if (i == 1) {
                // The first pass copies the entry into savedCode and asks for re-entry. The second
                // pass compares against that copy. setupStep returns to 0 after the second pass
                // whatever the outcome, so a mismatch restarts setup from a fresh first entry.
                i = this.setupStep;
                if (i == 0) {
                    this.setupStep = 1;
                    this.savedCode = this.enteredCode;
                    this.titleView.setText(R.string.reenter_your_pass_code);
                    this.enteredCode = "";
                    this.codeView.setText("____");
                } else if (i == 1) {
                    this.setupStep = 0;
                    if (this.enteredCode.equals(this.savedCode)) {
                        this.codeView.setTextColor(ContextCompat.getColor(this, R.color.catGreen));
                        // The confirmed code is stored Base64-encoded under "sets_pwr", the same
                        // key and encoding onCreate decodes on the next launch.
                        SharedPreferences.Editor edit = this.preferences.edit();
                        try {
                            str = Base64.encodeToString(this.savedCode.getBytes(), 0);
                        } catch (Exception unused) {
                            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        edit.putString("sets_pwr", str);
                        // The biometric flag is set true on every successful save, before the user
                        // is asked about biometrics.
                        edit.putBoolean("sets_isbio", true);
                        edit.apply();
                        Toast.makeText(this, getString(R.string.str_lock_s5), Toast.LENGTH_LONG).show();
                        // For two accepted status values, a non-cancelable dialog asks about
                        // biometric use and the screen stays open for its listeners. Any other
                        // status closes the screen at once.
                        int biometricStatus = BiometricManager.from(this).canAuthenticate();
                        if (biometricStatus == 0 || biometricStatus == 11) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.str_lock_s7);
                            builder.setMessage(R.string.str_lock_s8);
                            builder.setPositiveButton(R.string.yes, new BiometricConfirmListener(this));
                            builder.setNegativeButton(R.string.no, new BiometricDeclineListener(this));
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(this, R.string.str_lock_error, Toast.LENGTH_SHORT).show();
                        this.enteredCode = "";
                        this.titleView.setText(R.string.str_lock_er5);
                        this.codeView.setTextColor(ContextCompat.getColor(this, R.color.catRed));
                    }
                }
            }
        } else {
            // Fewer than four digits so far: the digit is appended, and the colour is reset from
            // any red or green left by a previous attempt.
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(this.enteredCode);
            stringBuilder2.append(str);
            this.enteredCode = stringBuilder2.toString();
            this.codeView.setText(this.enteredCode);
            this.codeView.setTextColor(-16777216);
            for (i = 0; i < 4 - this.enteredCode.length(); i++) {
                TextView textView2 = this.codeView;
                textView2.setText(textView2.getText() + "_");
            }
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A "tp" value of 1 selects change-password mode when a code already exists; it defaults
        // to 0.
        int intExtra = getIntent().getIntExtra("tp", 0);
        setContentView(R.layout.activity_lockscreen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.titleView = (TextView) findViewById(R.id.textView_tll);
        this.codeView = (TextView) findViewById(R.id.textView_pss);
        this.preferences = getSharedPreferences("SettingsData", 0);
        this.savedCode = this.preferences.getString("sets_pwr", "-x");
        this.biometricEnabled = this.preferences.getBoolean("sets_isbio", false);
        // finish only takes effect after onCreate returns, so the rest of this method still runs
        // when "sets_advEnab" is true.
        if (this.preferences.getBoolean("sets_advEnab", false)) {
            finish();
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        // The "sets_pwr_delay" value is overwritten with -500 each time this screen is created.
        edit.putLong("sets_pwr_delay", -500L);
        edit.apply();
        // An empty stored value is normalized to the "-x" sentinel and written back. Because
        // savedCode is then "-x", the mode branch below still picks setup mode, even though finish
        // has been called.
        if (this.savedCode.equals("")) {
            this.savedCode = "-x";
            edit = this.preferences.edit();
            edit.putString("sets_pwr", this.savedCode);
            edit.apply();
            finish();
            intExtra = 0;
        }
        try {
            // Only a real stored code is decoded. If decoding throws, savedCode keeps its encoded
            // form and an error toast appears, so no typed code would match it.
            if (!this.savedCode.equals("-x")) {
                this.savedCode = new String(Base64.decode(this.savedCode, 0));
            }
        } catch (Exception unused) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }
        this.buttonOne = (Button) findViewById(R.id.button_one);
        this.buttonTwo = (Button) findViewById(R.id.button_two);
        this.buttonThree = (Button) findViewById(R.id.button_three);
        this.buttonFour = (Button) findViewById(R.id.button_four);
        this.buttonFive = (Button) findViewById(R.id.button_five);
        this.buttonSix = (Button) findViewById(R.id.button_six);
        this.buttonSeven = (Button) findViewById(R.id.button_seven);
        this.buttonEight = (Button) findViewById(R.id.button_eight);
        this.buttonNine = (Button) findViewById(R.id.button_nine);
        this.buttonClear = (Button) findViewById(R.id.button_clear);
        this.buttonBio = (Button) findViewById(R.id.button_bio);
        this.buttonDelete = (Button) findViewById(R.id.button_delete);
        this.buttonZero = (Button) findViewById(R.id.button_zero);
        this.buttonZero.setOnClickListener(this);
        this.buttonOne.setOnClickListener(this);
        this.buttonTwo.setOnClickListener(this);
        this.buttonThree.setOnClickListener(this);
        this.buttonFour.setOnClickListener(this);
        this.buttonFive.setOnClickListener(this);
        this.buttonSix.setOnClickListener(this);
        this.buttonSeven.setOnClickListener(this);
        this.buttonEight.setOnClickListener(this);
        this.buttonNine.setOnClickListener(this);
        this.buttonClear.setOnClickListener(this);
        this.buttonBio.setOnClickListener(this);
        this.buttonDelete.setOnClickListener(this);
        // The biometric button is hidden unless the status is one of the two accepted values.
        // Setup and change modes hide it again regardless.
        int biometricStatus = BiometricManager.from(this).canAuthenticate();
        if (!(biometricStatus == 0 || biometricStatus == 11)) {
            this.buttonBio.setVisibility(4);
        }
        // No stored code gives setup mode with up navigation. A "tp" of 1 gives change mode, which
        // also shows the delete button. Otherwise the screen unlocks, and the biometric prompt
        // opens immediately when enabled, with any exception from it ignored.
        if (this.savedCode.equals("-x")) {
            setTitle(getString(R.string.passcode_protection));
            this.mode = 1;
            this.buttonBio.setVisibility(4);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else if (intExtra == 1) {
            setTitle(getString(R.string.change_password));
            this.mode = 1;
            this.buttonDelete.setVisibility(0);
            this.buttonBio.setVisibility(4);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            this.mode = 0;
            setTitle(getString(R.string.enter_passcode));
            try {
                if (this.biometricEnabled) {
                    showBiometricPrompt();
                }
            } catch (Exception unused2) {
            }
        }
    }

    /**
     * Shows the prompt only when biometrics are enabled and canAuthenticate returns exactly 0.
     * Callbacks run on the main executor. Success closes the screen, and a single failed match
     * shows wrong_fingerprint. Errors other than the two excluded codes show wrong_passcode
     * followed by the system message. The negative button uses the enter_passcode text, so
     * dismissing the prompt leaves the keypad in place.
     */
    public final void showBiometricPrompt() {
        if (!this.biometricEnabled) {
            Toast.makeText(getApplicationContext(), R.string.str_lock_s6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (BiometricManager.from(this).canAuthenticate() == 0) {
            Executor executor = ContextCompat.getMainExecutor(this);
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public final void onAuthenticationError(int i, CharSequence charSequence) {
                    if (!(i == 13 || i == 10)) {
                        Toast.makeText(LockSettingsActivity.this.getApplicationContext(), LockSettingsActivity.this.getString(R.string.wrong_passcode) + " " + charSequence, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public final void onAuthenticationFailed() {
                    Toast.makeText(LockSettingsActivity.this.getApplicationContext(), R.string.wrong_fingerprint, Toast.LENGTH_SHORT).show();
                }

                @Override
                public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    LockSettingsActivity.this.finish();
                }
            };
            String string = getString(R.string.str_lock_es2);
            String string2 = getString(R.string.str_lock_s3);
            String string3 = getString(R.string.enter_passcode);
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(string)
                    .setSubtitle(string2)
                    .setNegativeButtonText(string3)
                    .build();
            new BiometricPrompt(this, executor, callback).authenticate(promptInfo);
        }
    }

    /**
     * Only the compared item id closes the screen; every item is still passed to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Back does nothing in unlock mode, so it cannot be used to skip the check. Setup and change
     * modes allow normal back navigation.
     */
    @Override
    public final void onBackPressed() {
        if (this.mode == 1) {
            super.onBackPressed();
        }
    }
}
