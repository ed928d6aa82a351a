/*
 * Routes taps from several screens through one listener type: kind picks a branch, and each branch
 * casts the held activity to the screen it serves, so a listener built with an activity that does
 * not match its kind throws ClassCastException on the first tap. The branches show help on the
 * account editor, open the account editor from the main screen, start a premium purchase, or run
 * the auto-service check in settings and show its result in a status label.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import base.BaseActivity;
import androidx.core.content.ContextCompat;
import app.autoservice.AutoServiceChecker;

public final class ActivityClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0, 1 and 2 have their own cases and every other value falls
     * to the settings branch.
     */
    public final int kind;
    public final BaseActivity activity;

    public ActivityClickListener2(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(kind){
            case 0:
                AddAccountActivity activity = (AddAccountActivity) this.activity;
                activity.showHelpDialog(0);
                break;
            case 1:
                MainActivity main = (MainActivity) this.activity;
                Intent intent = new Intent(main, AddAccountActivity.class);
                intent.putExtra("catName", "AddNew");
                // When adFree is set, the tap only shows a toast; otherwise busy blocks a second
                // launch until it is cleared, so repeated taps start the editor once.
                if(main.adFree){
                    Toast.makeText(main, main.getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
                }else{
                    if(!main.busy){
                        main.startActivityForResult(intent, 245);
                        main.busy=true;
                    }
                }
                break;
            case 2:
                ShopActivity activity3 = (ShopActivity) this.activity;
                int requestCodea3= ShopActivity.NO_CODE;
                String SKU_FULL_PREMIUM = "commountwim_forever";
                activity3.purchaseSku(SKU_FULL_PREMIUM);
                break;
            default:
                SettingsActivity settings = (SettingsActivity) this.activity;
                String status=settings.autoServiceStatus.getText().toString();
                // while a check is pending, the first few taps are ignored
                if(status.equals("Проверяется...")){
                    // With mode starting at 0, three taps are swallowed as mode goes to 1, 2 and
                    // 3, and the fourth tap runs the check again.
                    if(settings.mode<=2){
                        settings.mode++;
                        return;
                    }
                }
                int r=AutoServiceChecker.check(settings, 0);
                // Red is the default for every outcome; only result 0 (grey, pending) and result 1
                // (green) override it, and a result outside -3..1 keeps the old text, now in red.
                settings.autoServiceStatus.setTextColor(ContextCompat.getColor(settings, R.color.catRed));
                if(r==-1){
                    settings.autoServiceStatus.setText(R.string.str_all_off);
                }else if(r==-2){
                    settings.autoServiceStatus.setText(R.string.str_au_notperm);
                }else if(r==-3){
                    settings.autoServiceStatus.setText(settings.getString(R.string.str_auto_service_hold));
                }else if(r==0){
                    settings.autoServiceStatus.setText("Проверяется...");
                    settings.checking=true;
                    settings.autoServiceStatus.setTextColor(ContextCompat.getColor(settings, R.color.catGrey));
                }else if(r==1){
                    settings.autoServiceStatus.setText(settings.getString(R.string.str_auto_service_works));
                    settings.autoServiceStatus.setTextColor(ContextCompat.getColor(settings, R.color.catGreen));
                }
                break;
        }
    }
}
