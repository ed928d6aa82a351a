/*
 * Intro slider screen: a ViewPager with linked tabs that advances on its own, plus underlined
 * terms and privacy links and a next button wired to listeners. After the first layout, a Timer
 * runs AutoScrollTask every 3000 ms, and the task hands IntroAutoScroller to the UI thread. Each
 * page selection updates currentPosition. onResume closes the screen once "set_toSetup" is
 * nonzero.
 */
package com.qualero.wimm.onboarding

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.adapters.IntroPagerAdapter
import app.budget.SettingsPrefs
import app.listeners.AccountsClickListener
import app.listeners.HistoryIntroClickListener
import app.listeners.NavigationClickListener
import app.setup.IntroAutoScroller
import com.google.android.material.tabs.TabLayout
import com.qualero.wimm.MyApp
import com.qualero.wimm.R
import base.BaseActivity
import java.util.Timer
import java.util.TimerTask

class IntroActivity : BaseActivity() {

    companion object {
        @JvmField
        val defaultState = 0
    }

    /**
     * Created on the first layout and scheduled with no initial delay, so the first tick fires at
     * once.
     */
    @JvmField var trialTimer: Timer? = null
    @JvmField var currentPosition: Int = 0
    lateinit var viewPager: ViewPager
    private var userScrolled: Boolean = false
    private var pagerAdapter: IntroPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.colorblue_bg)

        setContentView(R.layout.activity_intro)

        viewPager = findViewById(R.id.pagerIntroSlider)
        pagerAdapter = IntroPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter

        viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(i: Int, v: Float, px: Int) {}
                override fun onPageScrollStateChanged(i: Int) {}
                // Keeps currentPosition in step with the shown page, whether the change came from
                // a swipe or the timer; userScrolled becomes true on the first selection.
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    if (!userScrolled) {
                        userScrolled = true
                    }
                    pagerAdapter!!
                }
            }
        )

        viewPager.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Global layout fires repeatedly, so removing the listener first keeps this to
                    // a single timer.
                    viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    trialTimer = Timer().apply { scheduleAtFixedRate(AutoScrollTask(), 0, 3000) }
                }
            }
        )

        // Link the TabLayout and the ViewPager together.
        val tabs = findViewById<TabLayout>(R.id.tabs)
        tabs.setupWithViewPager(viewPager)

        val tvTermOfService = findViewById<View>(R.id.tvTos) as TextView
        // OR-ing in the flag keeps the existing paint flags and adds an underline.
        tvTermOfService.paintFlags = tvTermOfService.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvTermOfService.setOnClickListener(NavigationClickListener(this, 2))

        val tvPrivacyPolicy = findViewById<View>(R.id.tvPrivacyPolicy) as TextView
        tvPrivacyPolicy.paintFlags = tvPrivacyPolicy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvPrivacyPolicy.setOnClickListener(AccountsClickListener(this, 2))

        val btnNext = findViewById<Button>(R.id.btnNext)
        btnNext.setOnClickListener(HistoryIntroClickListener(this, 1))

        SettingsPrefs.setAdvEnabled(true)
    }


    override fun onResume() {
        // The check runs on every resume, before super.onResume, so returning to this screen after
        // the setting has changed closes it.
        if (MyApp.instance.settings.getInt("set_toSetup", defaultState) != 0) finish()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Timer runs its tasks on its own thread, so this task only forwards IntroAutoScroller to
     * runOnUiThread, where views may be changed.
     */
    inner class AutoScrollTask : TimerTask() {
        override fun run() {
            runOnUiThread(IntroAutoScroller(this@IntroActivity))
        }
    }
}
