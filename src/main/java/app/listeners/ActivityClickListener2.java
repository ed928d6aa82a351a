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

/**
 * Each kind casts activity to one screen: 0 AddAccountActivity, 1 MainActivity, 2 ShopActivity,
 * any other value SettingsActivity. A kind paired with the wrong screen throws ClassCastException
 * on the first tap.
 */
public final class ActivityClickListener2 implements View.OnClickListener {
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
                int index= AddAccountActivity.zero;
                activity.showHelpDialog(0);
                break;
            case 1:
                MainActivity activity2 = (MainActivity) this.activity;
                int requestCodea2= MainActivity.REQUEST_CODE_BASE;
                Intent activity2dd = new Intent(activity2, AddAccountActivity.class);
                activity2dd.putExtra("catName", "AddNew");
                // When adFree is set, only the toast is shown and the add screen never opens.
                if(activity2.adFree){
                    Toast.makeText(activity2, activity2.getString(R.string.str_finish_learn), Toast.LENGTH_SHORT).show();
                }else{
                    // busy blocks a second launch from repeated taps for as long as it stays true.
                    if(!activity2.busy){
                        activity2.startActivityForResult(activity2dd, 245);
                        activity2.busy=true;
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
                SettingsActivity activity4 = (SettingsActivity) this.activity;
                String pp=activity4.autoServiceStatus.getText().toString();
                // while a check is pending, the first few taps are ignored
                if(pp.equals("Проверяется...")){
                    // Starting from mode 0, three taps raise it to 3 and are swallowed, and the
                    // fourth reruns the check. mode is never reset here.
                    if(activity4.mode<=2){
                        activity4.mode++;
                        return;
                    }
                }
                int r=AutoServiceChecker.check(activity4, 0);
                // Red is the default. Only results 0 and 1 recolour it, so an unlisted code keeps
                // the old text but turns it red.
                activity4.autoServiceStatus.setTextColor(ContextCompat.getColor(activity4, R.color.catRed));
                if(r==-1){
                    activity4.autoServiceStatus.setText(R.string.str_all_off);
                }else if(r==-2){
                    activity4.autoServiceStatus.setText(R.string.str_au_notperm);
                }else if(r==-3){
                    activity4.autoServiceStatus.setText(activity4.getString(R.string.str_auto_service_hold));
                }else if(r==0){
                    // This must equal the literal compared above, or taps during a pending check
                    // are no longer throttled.
                    activity4.autoServiceStatus.setText("Проверяется...");
                    activity4.checking=true;
                    activity4.autoServiceStatus.setTextColor(ContextCompat.getColor(activity4, R.color.catGrey));
                }else if(r==1){
                    activity4.autoServiceStatus.setText(activity4.getString(R.string.str_auto_service_works));
                    activity4.autoServiceStatus.setTextColor(ContextCompat.getColor(activity4, R.color.catGreen));
                }
                break;
        }
    }
}
