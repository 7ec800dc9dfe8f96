package com.evravan.jewelflowpro.feature_kam

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.databinding.ActivityKamBirthdayAnniversaryReportBinding
import com.evravan.jewelflowpro.utils.dialogs.MonthPickerDialog
import com.evravan.jewelflowpro.utils.jflib.JfColors
import com.evravan.jewelflowpro.utils.jflib.JfToolbar
import java.util.Calendar

class KamBirthdayAnniversaryReportActivity : AppCompatActivity() {
    lateinit var binding: ActivityKamBirthdayAnniversaryReportBinding
    var selectedMonth = "January"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKamBirthdayAnniversaryReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val jfToolbar = JfToolbar()
        jfToolbar.setUp(this, null, "Reports")

        val currentCalendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based (0 for January), so it is passed straight through as the
        // month index.
        selectedMonth =
            MonthPickerDialog.getMonthNameFromIndex(currentCalendar[Calendar.MONTH])

        // The tab listener is attached only afterwards, so this call loads the birthday report
        // ("B") for the opening screen.
        fetchReportData(selectedMonth,mode = "B")

        binding.reportTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Any tab other than the birthday tab loads anniversaries ("A").
                    if (binding.reportTabs.getTabAt(0) == tab) { // the birthday tab (R.id.tab_birthday) is the first
                        fetchReportData(selectedMonth, "B")
                    } else {
                        fetchReportData(selectedMonth, "A")
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_kam_reports, menu)
        menu!!.findItem(R.id.action_select_month).setVisible(true)
        menu.findItem(R.id.action_select_month).getIcon()?.setColorFilter(
            JfColors.get("nav_bar_foreground_color"),
            PorterDuff.Mode.SRC_ATOP
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_select_month) {
            val monthPickerDialog = MonthPickerDialog(this)
            monthPickerDialog.openMonthPicker(
                selectedMonth,
                object : MonthPickerDialog.OnMonthItemSelectListener {
                    override fun onMonthItemSelected(month: String) {
                        // This only stores the month; the next tab selection fetches with it.
                        selectedMonth = month
                    }
                })
        }
        // Returns true for every item, so no menu event reaches the superclass.
        return true
    }


    private fun fetchReportData(selectedMonth: String, mode: String = "B") {

    }

    private fun setAdapter(){

    }
}
