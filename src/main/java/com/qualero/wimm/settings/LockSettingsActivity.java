package com.qualero.wimm.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.p_2;
import androidx.biometric.q;
import androidx.biometric.t_2;
import androidx.biometric.u_2;
import androidx.fragment.app.z_2;
import androidx.lifecycle.i0_2;

import app.settings.BiometricConfirmListener;
import app.settings.BiometricDeclineListener;
import app.settings.CancelClickListener;
import app.settings.DeletePasscodeListener;

import com.qualero.wimm.R;

import g.g_2;

import java.util.concurrent.Executor;

import m0.f_2;

public class LockSettingsActivity extends g_2 implements View.OnClickListener {
    public String enteredCode = "";
    public String savedCode;
    // 0 = unlock with the saved passcode, 1 = set a new passcode
    public int mode = 0;
    // 0 = first entry of the new passcode, 1 = confirmation entry
    public int setupStep = 0;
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
    public boolean biometricEnabled;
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
                for (int i = 0; i < 4 - this.enteredCode.length(); i++) {
                    TextView textView = this.codeView;
                    textView.setText(textView.getText() + "_");
                }
                break;
            case R.id.button_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.str_lock_delete);
                builder.setPositiveButton(R.string.yes, new DeletePasscodeListener(this));
                builder.setNegativeButton(17039360, CancelClickListener.INSTANCE);
                builder.show();
                break;
            case R.id.button_zero:
                appendDigit("0");
                break;
            default:
                break;
        }
    }

    public final boolean appendDigit(String str) {
        int i;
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
            i = this.mode;
            if (i == 0) {
                if (this.enteredCode.equals(this.savedCode)) {
                    this.codeView.setTextColor(e0.a_2.b(this, R.color.catGreen));
                    finish();
                } else {
                    Toast.makeText(this, R.string.str_lock_error, 0).show();
                    this.enteredCode = "";
                    this.codeView.setTextColor(e0.a_2.b(this, R.color.catRed));
                }
            } else if (i == 1) {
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
                        this.codeView.setTextColor(e0.a_2.b(this, R.color.catGreen));
                        SharedPreferences.Editor edit = this.preferences.edit();
                        try {
                            str = Base64.encodeToString(this.savedCode.getBytes(), 0);
                        } catch (Exception unused) {
                            Toast.makeText(this, R.string.error, 1).show();
                            return false;
                        }
                        edit.putString("sets_pwr", str);
                        edit.putBoolean("sets_isbio", true);
                        edit.apply();
                        Toast.makeText(this, getString(R.string.str_lock_s5), 1).show();
                        int biometricStatus = p_2.d(this).a();
                        if (biometricStatus == 0 || biometricStatus == 11) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.str_lock_s7);
                            builder.setMessage(R.string.str_lock_s8);
                            builder.setPositiveButton(R.string.yes, new BiometricConfirmListener(this));
                            builder.setNegativeButton(R.string.no, new BiometricDeclineListener(this));
                            builder.show();
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(this, R.string.str_lock_error, 0).show();
                        this.enteredCode = "";
                        this.titleView.setText(R.string.str_lock_er5);
                        this.codeView.setTextColor(e0.a_2.b(this, R.color.catRed));
                    }
                }
            }
        } else {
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
        int intExtra = getIntent().getIntExtra("tp", 0);
        setContentView(R.layout.activity_lockscreen);
        W((Toolbar) findViewById(R.id.toolbar));
        this.titleView = (TextView) findViewById(R.id.textView_tll);
        this.codeView = (TextView) findViewById(R.id.textView_pss);
        this.preferences = getSharedPreferences("SettingsData", 0);
        this.savedCode = this.preferences.getString("sets_pwr", "-x");
        this.biometricEnabled = this.preferences.getBoolean("sets_isbio", false);
        if (this.preferences.getBoolean("sets_advEnab", false)) {
            finish();
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong("sets_pwr_delay", -500L);
        edit.apply();
        if (this.savedCode.equals("")) {
            this.savedCode = "-x";
            edit = this.preferences.edit();
            edit.putString("sets_pwr", this.savedCode);
            edit.apply();
            finish();
            intExtra = 0;
        }
        try {
            if (!this.savedCode.equals("-x")) {
                this.savedCode = new String(Base64.decode(this.savedCode, 0));
            }
        } catch (Exception unused) {
            Toast.makeText(this, R.string.error, 1).show();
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
        int biometricStatus = p_2.d(this).a();
        if (!(biometricStatus == 0 || biometricStatus == 11)) {
            this.buttonBio.setVisibility(4);
        }
        if (this.savedCode.equals("-x")) {
            setTitle(getString(R.string.passcode_protection));
            this.mode = 1;
            this.buttonBio.setVisibility(4);
            U().m(true);
            U().n();
        } else if (intExtra == 1) {
            setTitle(getString(R.string.change_password));
            this.mode = 1;
            this.buttonDelete.setVisibility(0);
            this.buttonBio.setVisibility(4);
            U().m(true);
            U().n();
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

    public final void showBiometricPrompt() {
        if (!this.biometricEnabled) {
            Toast.makeText(getApplicationContext(), R.string.str_lock_s6, 0).show();
            return;
        }
        if (p_2.d(this).a() == 0) {
            int sdkInt = Build.VERSION.SDK_INT;
            Executor executor;
            if (sdkInt >= 28) {
                executor = e0.a_2.g_2.a(this);
            } else {
                executor = new f_2(new Handler(getMainLooper()));
            }
            q callback = new q() {
                @Override
                public final void m(int i, CharSequence charSequence) {
                    if (!(i == 13 || i == 10)) {
                        Toast.makeText(LockSettingsActivity.this.getApplicationContext(), LockSettingsActivity.this.getString(R.string.wrong_passcode) + " " + charSequence, 0).show();
                    }
                }

                @Override
                public final void n() {
                    Toast.makeText(LockSettingsActivity.this.getApplicationContext(), R.string.wrong_fingerprint, 0).show();
                }

                @Override
                public final void o() {
                    LockSettingsActivity.this.finish();
                }
            };
            if (executor == null) {
                throw new IllegalArgumentException("Executor must not be null.");
            }
            z_2 fragmentManager = Q();
            u_2 viewModel = new i0_2(this).a(u_2.class);
            if (viewModel != null) {
                viewModel.d = executor;
                viewModel.e = callback;
            }
            String string = getString(R.string.str_lock_es2);
            String string2 = getString(R.string.str_lock_s3);
            String string3 = getString(R.string.enter_passcode);
            if (TextUtils.isEmpty(string)) {
                throw new IllegalArgumentException("Title must be set and non-empty.");
            } else if (!androidx.biometric.c_2.b(0)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Authenticator combination is unsupported on API ");
                stringBuilder.append(sdkInt);
                stringBuilder.append(": ");
                stringBuilder.append(String.valueOf(0));
                throw new IllegalArgumentException(stringBuilder.toString());
            } else if (TextUtils.isEmpty(string3)) {
                throw new IllegalArgumentException("Negative text must be set and non-empty.");
            } else {
                t_2 promptInfo = new t_2(string, string2, string3);
                if (fragmentManager == null) {
                    Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
                } else if (fragmentManager.S()) {
                    Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
                } else {
                    androidx.biometric.e_2 fragment = (androidx.biometric.e_2) fragmentManager.I("androidx.biometric.BiometricFragment");
                    if (fragment == null) {
                        fragment = new androidx.biometric.e_2();
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                        transaction.g(0, fragment, "androidx.biometric.BiometricFragment", 1);
                        transaction.c();
                        fragmentManager.C(true);
                        fragmentManager.J();
                    }
                    androidx.fragment.app.p_2 activity = fragment.k();
                    if (activity == null) {
                        Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
                        return;
                    }
                    u_2 promptViewModel = fragment.n0;
                    promptViewModel.f = promptInfo;
                    promptViewModel.g = null;
                    if (fragment.B0()) {
                        fragment.n0.k = fragment.E(R.string.confirm_device_credential_password);
                    } else {
                        fragment.n0.k = null;
                    }
                    if (!fragment.B0() || p_2.d(activity).a() == 0) {
                        if (fragment.n0.p) {
                            fragment.m0.postDelayed(new androidx.biometric.e_2.g_2(fragment), 600L);
                        } else {
                            fragment.I0();
                        }
                        return;
                    }
                    fragment.n0.n = true;
                    fragment.D0();
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onBackPressed() {
        if (this.mode == 1) {
            super.onBackPressed();
        }
    }
}
