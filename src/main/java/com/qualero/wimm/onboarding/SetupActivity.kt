/*
 * First-run setup screen: a CustomViewPager with swiping turned off, linked tabs, a next button
 * and a skip-all text. On the first launch it writes its initial settings; if "sets_setuped" is
 * already nonzero, it finishes. Back steps to the previous page. Each page selection refreshes the
 * page-1 fragment and switches the skip text and the button label.
 */
package com.qualero.wimm.onboarding

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.adapters.SetupPagerAdapter
import app.listeners.SetupClickListener
import app.listeners.ToggleClickListener
import com.google.android.material.tabs.TabLayout
import com.qualero.wimm.MyApp
import com.qualero.wimm.R
import com.qualero.wimm.ui.CustomViewPager
import base.BaseActivity

class SetupActivity : BaseActivity() {

    companion object {
        @JvmField
        val defaultState = 0
    }

    @JvmField var viewPager: CustomViewPager? = null
    lateinit var button: Button
    lateinit var button2: TextView
    lateinit var mSettings: SharedPreferences
    private var pagerAdapter: SetupPagerAdapter? = null


    /**
     * Back leaves the screen only from the first page; on any other page it moves one page back.
     */
    override fun onBackPressed() {

        if (viewPager!!.currentItem == 0) {
            super.onBackPressed()
        } else {
            viewPager!!.currentItem = viewPager!!.currentItem - 1
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.colorblue_bg)

        mSettings = MyApp.instance.settings
        // defaultState is both the default for a missing key and the value written here, so only a
        // nonzero stored value leads to finish().
        if (mSettings.getInt("sets_setuped", defaultState) == defaultState) {
            with(mSettings.edit()) {
                putInt("sets_setuped", defaultState)
                putBoolean("sets_tip1", false)
                apply()
            }
        } else {
            // finish() does not return, so the rest of onCreate still runs.
            finish()
        }

        setContentView(R.layout.activity_setup)

        viewPager = findViewById<View>(R.id.pagerIntroSlider) as CustomViewPager
        button = findViewById(R.id.btnNext)
        button2 = findViewById(R.id.tvSkipAll)
        pagerAdapter = SetupPagerAdapter(supportFragmentManager)


        viewPager!!.adapter = pagerAdapter
        // Swiping is turned off, so pages change only from code such as onBackPressed.
        viewPager!!.setPagingEnabled(false)
        viewPager!!.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(i: Int, v: Float, px: Int) {}
                override fun onPageScrollStateChanged(i: Int) {}
                override fun onPageSelected(position: Int) {
                    try {
                        // This is the tag format FragmentPagerAdapter gives the fragment at
                        // position 1. Its onResume is called by hand to refresh it on every page
                        // change, and the catch covers the case where it does not exist yet.
                        val f = supportFragmentManager.findFragmentByTag(
                            "android:switcher:" + R.id.pagerIntroSlider + ":1"
                        )
                        f!!.onResume()
                    } catch (e: Exception) {
                        // the second page fragment may not exist yet
                    }
                    pagerAdapter!!
                    // Page 1 hides the skip text; other pages show it and reset the button label
                    // to R.string.next.
                    if (position == 1) {
                        button2.visibility = View.GONE
                    } else {
                        button.setText(R.string.next)
                        button2.visibility = View.VISIBLE
                    }
                }
            }
        )

        // Link the TabLayout and the ViewPager together.
        val tabs = findViewById<TabLayout>(R.id.tabs)
        tabs.setupWithViewPager(viewPager)

        button2.setOnClickListener(ToggleClickListener(this, 3))
        button.setOnClickListener(SetupClickListener(this, 1))


    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }


}
