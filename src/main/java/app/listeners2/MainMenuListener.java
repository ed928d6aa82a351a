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

import java.util.ArrayList;
import java.util.List;

import app.budget.CalendarUtils;
import help.AdHelpTextStyle;
import help.HelpTextStyle;
import highlight.ChartElement;
import highlight.ChartPoint;
import highlight.ChartRenderer;
import onboarding.TutorialCallbacks;
import tutorial.HelpCallbacks;
import tutorial.TutorialColors;
import tutorial.TutorialStyles;
import tutorial.TutorialTextStyles;

/**
 * Handles the main popup menu: the full tour, single hints and help screens. Every item is
 * reported as handled.
 */
public final class MainMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity a = activity;
        int r = MainActivity.REQUEST_CODE_BASE;
        if (item.getItemId() == 2) {
            a.showTrialPrompt();
        } else if (item.getItemId() == 1) {
            // Any exception while measuring views or building targets silently drops the whole
            // tour.
            try {
                a.customPager.setCurrentItem(0);
                int[] lm = new int[2];
                a.viewPager.getLocationOnScreen(lm);
                WindowManager wm = (WindowManager) a.getWindowManager();
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // x uses half the pager width without adding its screen offset, and the radius is
                // the full pager height.
                ChartPoint.ChartPointBuilder p01 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(a.viewPager.getWidth() / 2, lm[1] + a.viewPager.getHeight() / 2)
                        .setRadius(a.viewPager.getHeight());
                p01.title = a.getString(R.string.str_main_hp1);
                p01.description = a.getString(R.string.str_main_hp1m);
                ChartPoint point01 = p01.build();

                // Targets are placed from getViewBounds entries 0 and 1 plus fractions of entries
                // 2 and 3. For example, [0, 200, 1080, 600] gives the point (540, 350) with radius
                // 540.
                List<Integer> rvl = CalendarUtils.getViewBounds(a.expenseRecycler);
                ChartPoint.ChartPointBuilder p02 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(rvl.get(0) + rvl.get(2) / 2, rvl.get(1) + rvl.get(3) / 4)
                        .setRadius(rvl.get(2) / 2);
                p02.title = a.getString(R.string.str_main_hp2);
                p02.description = a.getString(R.string.str_main_hp2m);
                ChartPoint point02 = p02.build();

                List<Integer> hb = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.lay_toolbar));
                // y is the toolbar's top, with no height offset added.
                ChartPoint.ChartPointBuilder p03 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(hb.get(0) + hb.get(2) / 3, hb.get(1))
                        .setRadius(hb.get(2) / 2);
                p03.title = a.getString(R.string.str_main_hp3);
                p03.description = a.getString(R.string.str_main_hp3m);
                ChartPoint point03 = p03.build();

                List<Integer> mnl = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.ln_monthclick));
                // The integer division happens before scaling, so a width of 101 gives 50 * 1.2 =
                // 60.
                ChartPoint.ChartPointBuilder p04 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(mnl.get(0) + mnl.get(2) / 3, mnl.get(1) + mnl.get(3) / 2)
                        .setRadius(mnl.get(2) / 2 * 1.2f);
                p04.title = a.getString(R.string.str_main_hp4);
                p04.description = a.getString(R.string.str_main_hp4m);
                ChartPoint point04 = p04.build();

                View rv1 = a.expenseRecycler;
                int[] l1 = new int[2];
                rv1.getLocationOnScreen(l1);
                int w2 = rv1.getWidth() / 2;
                int h2 = rv1.getHeight() / 2;
                // getChildAt returns null when the recycler has fewer than two children. The
                // exception is swallowed, and w2 and h2 keep the recycler's half-size.
                try {
                    View rv2 = a.expenseRecycler.getChildAt(1);
                    l1 = new int[2];
                    rv2.getLocationOnScreen(l1);
                    w2 = rv2.getWidth() / 2;
                    h2 = rv2.getHeight() / 2;
                } catch (Exception er) {
                }
                // The 1.29 factor widens the ring past the half-width. For example, w2 = 200 gives
                // a radius of 258.
                ChartPoint.ChartPointBuilder p06 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(l1[0] + w2, l1[1] + h2)
                        .setRadius(w2 * 1.29f);
                p06.title = a.getString(R.string.str_main_hp5);
                p06.description = a.getString(R.string.str_main_hp5m);
                ChartPoint point05 = p06.build();

                // Pinned to y = 0 with radius 1, so this step relies on its image and text.
                ChartPoint.ChartPointBuilder p07 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(l1[0] + w2, 0)
                        .setRadius(1);
                p07.title = a.getString(R.string.str_main_hp6);
                p07.imageRes = R.drawable.slk;
                p07.description = a.getString(R.string.str_main_hp6m);
                ChartPoint point06 = p07.build();

                // Uses the same circle as point05 but an empty title, forming a second step on
                // that spot.
                ChartPoint.ChartPointBuilder p05 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(l1[0] + w2, l1[1] + h2)
                        .setRadius(w2 * 1.29f);
                p05.title = "";
                p05.description = a.getString(R.string.str_main_hp7m);
                ChartPoint point07 = p05.build();

                List<Integer> adv = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.tb_accounts_all));
                ChartPoint.ChartPointBuilder p09 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(adv.get(0) + adv.get(2) / 3, adv.get(1) + adv.get(3) / 2)
                        .setRadius(adv.get(2) / 2 * 1.2f);
                p09.title = a.getString(R.string.str_main_hp8);
                p09.description = a.getString(R.string.str_main_hp8m);
                ChartPoint point09 = p09.build();

                List<Integer> bpd = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.lay_bottommenu));
                ChartPoint.ChartPointBuilder p10 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(bpd.get(0) + bpd.get(2) / 3, bpd.get(1) + bpd.get(3) / 2)
                        .setRadius(bpd.get(2) / 2 * 1.2f);
                p10.title = a.getString(R.string.str_main_hp9);
                p10.description = a.getString(R.string.str_main_hp9m);
                ChartPoint point10 = p10.build();

                int[] hlv = new int[2];
                a.helpLayout.getLocationOnScreen(hlv);

                // The add order, not the variable numbering, sets the sequence. point06 comes
                // third, right after point02.
                ArrayList<ChartElement> tips = new ArrayList<>();
                tips.add(point01);
                tips.add(point02);
                tips.add(point06);
                tips.add(point03);
                tips.add(point04);
                tips.add(point05);
                tips.add(point07);
                tips.add(point09);
                tips.add(point10);
                // Both renderers share the same timing and easing. isLoadingPage only picks the
                // start and end callbacks.
                if (a.isLoadingPage) {
                    ChartRenderer renderer = new ChartRenderer(a);
                    renderer.duration = 300L;
                    renderer.interpolator = new DecelerateInterpolator(2f);
                    renderer.setTargets(tips);
                    renderer.startListener = TutorialCallbacks.INSTANCE;
                    renderer.endListener = TutorialStyles.INSTANCE;
                    renderer.start();
                } else {
                    ChartRenderer renderer = new ChartRenderer(a);
                    renderer.duration = 300L;
                    renderer.interpolator = new DecelerateInterpolator(2f);
                    renderer.setTargets(tips);
                    renderer.startListener = TutorialColors.INSTANCE;
                    renderer.endListener = TutorialTextStyles.INSTANCE;
                    renderer.start();
                }
            } catch (Exception er) {
            }
        } else if (item.getItemId() == 4) {
            // A failed page switch is ignored, so the help screen still opens with tp 3.
            try {
                a.customPager.setCurrentItem(2);
            } catch (Exception er) {
            }
            Intent sa = new Intent(a, HelpSettingsActivity.class);
            sa.putExtra("tp", 3);
            a.startActivity(sa);
        } else if (item.getItemId() == 3) {
            // Single-target hint. Its radius uses a quarter of the width instead of the half used
            // in the tour.
            try {
                List<Integer> adv = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.tb_accounts_all));
                ChartPoint.ChartPointBuilder p09 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(adv.get(0) + adv.get(2) / 3, adv.get(1) + adv.get(3) / 2)
                        .setRadius(adv.get(2) / 4 * 1.2f);
                p09.title = a.getString(R.string.str_adhlp1);
                p09.description = a.getString(R.string.str_adhlp1m);
                ChartPoint point09 = p09.build();
                ArrayList<ChartElement> tips = new ArrayList<>();
                tips.add(point09);
                ChartRenderer renderer = new ChartRenderer(a);
                renderer.duration = 300L;
                renderer.interpolator = new DecelerateInterpolator(2f);
                renderer.setTargets(tips);
                renderer.startListener = HelpStepsListener.INSTANCE;
                renderer.endListener = HelpTextStyle.INSTANCE;
                renderer.start();
            } catch (Exception er) {
            }
        } else if (item.getItemId() == 5) {
            // Same as item 3, with different text and callbacks.
            try {
                List<Integer> adv = CalendarUtils.getViewBounds((LinearLayout) a.findViewById(R.id.tb_accounts_all));
                ChartPoint.ChartPointBuilder p09 = new ChartPoint.ChartPointBuilder(a)
                        .setPoint(adv.get(0) + adv.get(2) / 3, adv.get(1) + adv.get(3) / 2)
                        .setRadius(adv.get(2) / 4 * 1.2f);
                p09.title = a.getString(R.string.str_adhlp2);
                p09.description = a.getString(R.string.str_adhlp2m);
                ChartPoint point09 = p09.build();
                ArrayList<ChartElement> tips = new ArrayList<>();
                tips.add(point09);
                ChartRenderer renderer = new ChartRenderer(a);
                renderer.duration = 300L;
                renderer.interpolator = new DecelerateInterpolator(2f);
                renderer.setTargets(tips);
                renderer.startListener = HelpCallbacks.INSTANCE;
                renderer.endListener = AdHelpTextStyle.INSTANCE;
                renderer.start();
            } catch (Exception er) {
            }
        } else if (item.getItemId() == 6) {
            // Opens help settings without the tp extra.
            Intent iha = new Intent(a, HelpSettingsActivity.class);
            a.startActivity(iha);
        } else if (item.getItemId() == 7) {
            a.showToolbarTour();
        }
        return true;
    }
}
