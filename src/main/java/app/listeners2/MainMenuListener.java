/*
 * Handles the main popup menu by item id: id 2 shows the trial prompt, ids 1, 3 and 5 run
 * Spotlight tours over on-screen views, ids 4 and 6 open HelpSettingsActivity, and id 7 starts the
 * toolbar tour. Tour targets are placed from the current screen position and size of live views,
 * so those views must already be laid out. Every branch returns true, so the menu treats each
 * click, even an unknown id, as handled.
 */
package app.listeners2;

import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;

import java.util.ArrayList;
import java.util.List;

import app.budget.CalendarUtils;
import help.SecondAccountsHintEndListener;
import help.NoOpTourListener;
import listeners.HelpStepsListener;
import onboarding.MainTourRepeatStartListener;
import tutorial.SecondAccountsHintStartListener;
import tutorial.MainTourStartListener;
import tutorial.MainTourRepeatEndListener;
import tutorial.MainTourEndListener;

public final class MainMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity a = activity;
        if (item.getItemId() == 2) {
            a.showTrialPrompt();
        } else if (item.getItemId() == 1) {
            // Any exception while measuring views or building targets ends this branch silently,
            // and no tour is shown.
            try {
                // The pager is moved to page 0 before any location is read, so positions are
                // measured with that page showing.
                a.customPager.setCurrentItem(0);
                int[] lm = new int[2];
                a.viewPager.getLocationOnScreen(lm);
                WindowManager wm = a.getWindowManager();
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The first target is centred on the view pager, half its width across and its
                // screen top plus half its height down, with a radius equal to its full height;
                // only lm[1], the y coordinate, is used.
                SimpleTarget.Builder p01 = new SimpleTarget.Builder(a)
                        .setPoint(a.viewPager.getWidth() / 2, lm[1] + a.viewPager.getHeight() / 2)
                        .setRadius(a.viewPager.getHeight());
                p01.setTitle(a.getString(R.string.str_main_hp1));
                p01.setDescription(a.getString(R.string.str_main_hp1m));
                SimpleTarget point01 = p01.build();

                // The four values from getViewBounds are treated here as x, y, width and height;
                // this target sits at the horizontal centre and a quarter of the way down the
                // expense list.
                List<Integer> rvl = CalendarUtils.getViewBounds(a.expenseRecycler);
                SimpleTarget.Builder p02 = new SimpleTarget.Builder(a)
                        .setPoint(rvl.get(0) + rvl.get(2) / 2, rvl.get(1) + rvl.get(3) / 4)
                        .setRadius(rvl.get(2) / 2);
                p02.setTitle(a.getString(R.string.str_main_hp2));
                p02.setDescription(a.getString(R.string.str_main_hp2m));
                SimpleTarget point02 = p02.build();

                // The toolbar target sits a third of the way across, on the toolbar's top edge
                // with no vertical offset.
                List<Integer> hb = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.lay_toolbar));
                SimpleTarget.Builder p03 = new SimpleTarget.Builder(a)
                        .setPoint(hb.get(0) + hb.get(2) / 3, hb.get(1))
                        .setRadius(hb.get(2) / 2);
                p03.setTitle(a.getString(R.string.str_main_hp3));
                p03.setDescription(a.getString(R.string.str_main_hp3m));
                SimpleTarget point03 = p03.build();

                List<Integer> mnl = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.ln_monthclick));
                // The radius divides in integers before scaling: a width of 301 gives 301 / 2 =
                // 150, then 150 * 1.2 = 180.
                SimpleTarget.Builder p04 = new SimpleTarget.Builder(a)
                        .setPoint(mnl.get(0) + mnl.get(2) / 3, mnl.get(1) + mnl.get(3) / 2)
                        .setRadius(mnl.get(2) / 2 * 1.2f);
                p04.setTitle(a.getString(R.string.str_main_hp4));
                p04.setDescription(a.getString(R.string.str_main_hp4m));
                SimpleTarget point04 = p04.build();

                View rv1 = a.expenseRecycler;
                int[] l1 = new int[2];
                rv1.getLocationOnScreen(l1);
                int w2 = rv1.getWidth() / 2;
                int h2 = rv1.getHeight() / 2;
                // Prefer the expense list's second row (child index 1); when that row is absent
                // getChildAt gives null, the exception is swallowed, and the whole list's position
                // and half sizes are kept instead. Example: a row at (0, 400) sized 1080 by 200
                // gives centre (540, 500) and radius 540 * 1.29 = 696.6.
                try {
                    View rv2 = a.expenseRecycler.getChildAt(1);
                    int[] l2 = new int[2];
                    rv2.getLocationOnScreen(l2);
                    w2 = rv2.getWidth() / 2;
                    h2 = rv2.getHeight() / 2;
                    l1 = l2;
                } catch (Exception er) {
                }
                SimpleTarget.Builder p06 = new SimpleTarget.Builder(a)
                        .setPoint(l1[0] + w2, l1[1] + h2)
                        .setRadius(w2 * 1.29f);
                p06.setTitle(a.getString(R.string.str_main_hp5));
                p06.setDescription(a.getString(R.string.str_main_hp5m));
                SimpleTarget point05 = p06.build();

                // A radius-1 point on the top edge at the row's horizontal centre, with a title
                // background drawable; it is added third in the tour list.
                SimpleTarget.Builder p07 = new SimpleTarget.Builder(a)
                        .setPoint(l1[0] + w2, 0)
                        .setRadius(1);
                p07.setTitle(a.getString(R.string.str_main_hp6));
                p07.setTitleBack(R.drawable.slk);
                p07.setDescription(a.getString(R.string.str_main_hp6m));
                SimpleTarget point06 = p07.build();

                // Same circle as point05, but with an empty title and its own description.
                SimpleTarget.Builder p05 = new SimpleTarget.Builder(a)
                        .setPoint(l1[0] + w2, l1[1] + h2)
                        .setRadius(w2 * 1.29f);
                p05.setTitle("");
                p05.setDescription(a.getString(R.string.str_main_hp7m));
                SimpleTarget point07 = p05.build();

                // The accounts target uses a third of the width across and half the height down,
                // the same placement as the ln_monthclick and lay_bottommenu targets.
                List<Integer> adv = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.tb_accounts_all));
                SimpleTarget.Builder p09 = new SimpleTarget.Builder(a)
                        .setPoint(adv.get(0) + adv.get(2) / 3, adv.get(1) + adv.get(3) / 2)
                        .setRadius(adv.get(2) / 2 * 1.2f);
                p09.setTitle(a.getString(R.string.str_main_hp8));
                p09.setDescription(a.getString(R.string.str_main_hp8m));
                SimpleTarget point09 = p09.build();

                List<Integer> bpd = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.lay_bottommenu));
                SimpleTarget.Builder p10 = new SimpleTarget.Builder(a)
                        .setPoint(bpd.get(0) + bpd.get(2) / 3, bpd.get(1) + bpd.get(3) / 2)
                        .setRadius(bpd.get(2) / 2 * 1.2f);
                p10.setTitle(a.getString(R.string.str_main_hp9));
                p10.setDescription(a.getString(R.string.str_main_hp9m));
                SimpleTarget point10 = p10.build();

                int[] hlv = new int[2];
                a.helpLayout.getLocationOnScreen(hlv);

                ArrayList<Target> tips = new ArrayList<>();
                tips.add(point01);
                tips.add(point02);
                tips.add(point06);
                tips.add(point03);
                tips.add(point04);
                tips.add(point05);
                tips.add(point07);
                tips.add(point09);
                tips.add(point10);
                // Both branches start the same 300 ms tour with a decelerate factor of 2;
                // isLoadingPage only picks whether the MainTourRepeat pair or the MainTour pair of
                // start and end listeners is attached.
                if (a.isLoadingPage) {
                    Spotlight renderer = Spotlight.with(a);
                    renderer.setDuration(300L);
                    renderer.setAnimation(new DecelerateInterpolator(2f));
                    renderer.setTargets(tips);
                    renderer.setOnSpotlightStartedListener(MainTourRepeatStartListener.INSTANCE);
                    renderer.setOnSpotlightEndedListener(MainTourRepeatEndListener.INSTANCE);
                    renderer.start();
                } else {
                    Spotlight renderer = Spotlight.with(a);
                    renderer.setDuration(300L);
                    renderer.setAnimation(new DecelerateInterpolator(2f));
                    renderer.setTargets(tips);
                    renderer.setOnSpotlightStartedListener(MainTourStartListener.INSTANCE);
                    renderer.setOnSpotlightEndedListener(MainTourEndListener.INSTANCE);
                    renderer.start();
                }
            } catch (Exception er) {
            }
        } else if (item.getItemId() == 4) {
            // Moving to page 2 is best effort; the help screen still opens if it fails.
            try {
                a.customPager.setCurrentItem(2);
            } catch (Exception er) {
            }
            Intent sa = new Intent(a, HelpSettingsActivity.class);
            // Unlike id 6, this launch passes the extra "tp" with value 3.
            sa.putExtra("tp", 3);
            a.startActivity(sa);
        } else if (item.getItemId() == 3) {
            try {
                // A single-step hint on tb_accounts_all; its radius is a quarter of the width
                // times 1.2, half the size used for the same view in the full tour.
                List<Integer> adv = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.tb_accounts_all));
                SimpleTarget.Builder p09 = new SimpleTarget.Builder(a)
                        .setPoint(adv.get(0) + adv.get(2) / 3, adv.get(1) + adv.get(3) / 2)
                        .setRadius(adv.get(2) / 4 * 1.2f);
                p09.setTitle(a.getString(R.string.str_adhlp1));
                p09.setDescription(a.getString(R.string.str_adhlp1m));
                SimpleTarget point09 = p09.build();
                ArrayList<Target> tips = new ArrayList<>();
                tips.add(point09);
                Spotlight renderer = Spotlight.with(a);
                renderer.setDuration(300L);
                renderer.setAnimation(new DecelerateInterpolator(2f));
                renderer.setTargets(tips);
                renderer.setOnSpotlightStartedListener(HelpStepsListener.INSTANCE);
                renderer.setOnSpotlightEndedListener(NoOpTourListener.INSTANCE);
                renderer.start();
            } catch (Exception er) {
            }
        } else if (item.getItemId() == 5) {
            // Same circle as id 3, with the str_adhlp2 texts and the SecondAccountsHint listeners;
            // any failure is swallowed.
            try {
                List<Integer> adv = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.tb_accounts_all));
                SimpleTarget.Builder p09 = new SimpleTarget.Builder(a)
                        .setPoint(adv.get(0) + adv.get(2) / 3, adv.get(1) + adv.get(3) / 2)
                        .setRadius(adv.get(2) / 4 * 1.2f);
                p09.setTitle(a.getString(R.string.str_adhlp2));
                p09.setDescription(a.getString(R.string.str_adhlp2m));
                SimpleTarget point09 = p09.build();
                ArrayList<Target> tips = new ArrayList<>();
                tips.add(point09);
                Spotlight renderer = Spotlight.with(a);
                renderer.setDuration(300L);
                renderer.setAnimation(new DecelerateInterpolator(2f));
                renderer.setTargets(tips);
                renderer.setOnSpotlightStartedListener(SecondAccountsHintStartListener.INSTANCE);
                renderer.setOnSpotlightEndedListener(SecondAccountsHintEndListener.INSTANCE);
                renderer.start();
            } catch (Exception er) {
            }
        } else if (item.getItemId() == 6) {
            Intent iha = new Intent(a, HelpSettingsActivity.class);
            a.startActivity(iha);
        } else if (item.getItemId() == 7) {
            a.showToolbarTour();
        }
        return true;
    }
}
