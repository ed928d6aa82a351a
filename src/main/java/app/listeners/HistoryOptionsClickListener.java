/*
 * Handles option clicks for the history and settings screens, chosen by kind. For kind 0, index
 * picks the confirmation dialog: 2 asks to archive a category, 4 offers three choices, and 5 asks
 * to archive the account. Other indices do nothing. Each dialog shares one listener across its
 * buttons, and that listener tells them apart by the which code. Any other kind reads sets_advEnab
 * and opens either the shop or the lock settings screen.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.LockSettingsActivity;
import com.qualero.wimm.settings.SettingsActivity;

import base.BaseActivity;

public final class HistoryOptionsClickListener implements View.OnClickListener{

    public final BaseActivity host;
    /**
     * Its meaning depends on kind: the chosen option for kind 0, and the trCount extra passed to
     * the shop otherwise.
     */
    public final int index;
        public final int kind;

        public HistoryOptionsClickListener(BaseActivity host, int index, int kind) {
            
            this.kind = kind;
            this.host = host;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            switch (kind) {
            case 0:
                HistoryActivity historyIntent = (HistoryActivity) host;
                if (index == 2) {
                    // One listener instance receives both the archive and cancel presses.
                    HistoryArchiveCategoryListener clearListener = new HistoryArchiveCategoryListener(historyIntent);
                    new AlertDialog.Builder(view.getContext(), R.style.AlertDialogRoundedCorner)
                        .setMessage(R.string.str_hist_29)
                        .setPositiveButton(R.string.archive,
                            clearListener
                        )
                        .setNegativeButton(android.R.string.cancel, 
                            clearListener
                        )
                        .show();
                } else if (index == 4) {
                    // ConfirmDialogListener kind 0 maps positive to the balance dialog, negative
                    // to removeAccount(false) and neutral to dismissal.
                    ConfirmDialogListener confirmListener = new ConfirmDialogListener(historyIntent, 0);
                    new AlertDialog.Builder(view.getContext(), R.style.AlertDialogRoundedCorner)
                    .setMessage(R.string.str_hist_31)
                            .setPositiveButton(historyIntent.getString(R.string.str_target_cls1),
                                    confirmListener
                            )
                            .setNegativeButton(historyIntent.getString(R.string.archive), 
                                    confirmListener
                            )             
                            .setNeutralButton(android.R.string.cancel,
                                    confirmListener
                            )
                .show();
                } else if (index == 5) {
                    HistoryArchiveAccountListener deleteListener = new HistoryArchiveAccountListener(historyIntent);
                    new AlertDialog.Builder(view.getContext(), R.style.AlertDialogRoundedCorner)
                    .setMessage(R.string.str_hist_q34)
                            .setPositiveButton(historyIntent.getString(R.string.archive),
                                    deleteListener
                            )
                            .setNegativeButton(android.R.string.cancel,
                                    deleteListener
                            )
                .show();
                }
                break;

            default:
                SettingsActivity s = (SettingsActivity) host;
                boolean advEnab = s.prefs.getBoolean("sets_advEnab",false);
                // sets_advEnab defaults to false when unset. When it is true, the shop opens for a
                // result under 1000 with index as trCount. Otherwise lock settings opens with tp 1
                // and no result is expected.
                if (advEnab) {
                    Intent shopIntent = new Intent(s, ShopActivity.class);
                    shopIntent.putExtra("trCount",index);
                    s.startActivityForResult(shopIntent,1000);
                } else {
                    Intent pinIntent = new Intent(s, LockSettingsActivity.class);
                    pinIntent.putExtra("tp",1);
                    s.startActivity(pinIntent);
                }   break;
            }
        }
    }
