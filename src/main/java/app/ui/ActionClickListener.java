/*
 * Runs one of three click actions, picked by the type code given at construction. Target and view
 * are cast to whatever that action expects. Type 0 opens a currency picker for a budget fragment.
 * Type 1 focuses an input and asks for the soft keyboard. Any other type uploads the database file
 * as a backup, or clicks the given layout when there is no Drive manager or access token. Callers
 * must pair each type with matching target and view objects, because a mismatch only fails the
 * cast when the view is clicked.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.drive.DriveManager;
import app.drive.UploadBackupTask;
import app.setup.ExpenseSetupFragment;
import com.qualero.wimm.settings.RestoreDataActivity;
import currency.CurrencyPickerDialog;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final View view;

    public ActionClickListener(Object target, View view, int type) {
        this.type = type;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onClick(View cView1) {
        switch (this.type) {
            case 0: {
                final BudgetFragment cFragment = (BudgetFragment)target;
                final TextView cText = (TextView)view;
                final CurrencyPickerDialog cPicker = CurrencyPickerDialog.newInstance();
                // The callback is given the picker so it can dismiss the picker once a currency is
                // chosen.
                cPicker.selectionListener = new CurrencySelectedCallback(cFragment, cText, cPicker);
                cPicker.show(cFragment.getParentFragmentManager(), "CURRENCY_PICKER");
                break;
            }
            case 1: {
                final ExpenseSetupFragment cFragment = (ExpenseSetupFragment)target;
                final EditText cInput = (EditText)view;
                // Any exception here, for example getActivity() returning null on a detached
                // fragment, is swallowed, so the click just does nothing.
                try {
                    cInput.requestFocus();
                    cFragment.getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                } catch (Exception ex) {
                }
                break;
            }
            default: {
                final RestoreDataActivity cAct = (RestoreDataActivity)target;
                final LinearLayout cView = (LinearLayout)view;
                final DriveManager cDM = cAct.driveManager;

                if (cDM != null) {
                    if (cDM.accessToken != null) {
                        // DatabaseHelper returns a name, which the application turns into the full
                        // file path of the database to upload.
                        final String cDBPath = DatabaseHelper.getInstance(cAct.
                                getApplicationContext()).getDatabaseName();
                        final File cDB = cAct.getApplication().getDatabasePath(cDBPath);

                        // Close the database before its file is uploaded
                        final SQLiteDatabase cDatabase = DatabaseHelper.
                                getInstance(cAct.getApplicationContext()).getReadableDatabase();
                        if (cDatabase != null && cDatabase.isOpen()) {
                            cDatabase.close();
                        }
                        // The helper is closed as well as the database handle, so no open
                        // connection holds the file while it is copied.
                        DatabaseHelper.getInstance(cAct.getApplicationContext()).close();

                        // The upload runs on its own thread so the click handler returns at once,
                        // and the saving dialog is handed to the task.
                        new Thread(new UploadBackupTask(cAct.driveManager, cAct, cDB,
                                cAct.savingDialog)).start();
                        cAct.savingDialog.show();
                    } else {
                        // Without an access token, the layout's own click handler runs instead,
                        // the same as when no Drive manager exists.
                        cView.performClick();
                    }
                } else {
                    cView.performClick();
                }
                break;
            }
        }
    }
}
