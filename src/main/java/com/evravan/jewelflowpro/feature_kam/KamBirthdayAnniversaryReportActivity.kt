/*
 * Shows a monthly list of people, with one server report mode per tab, in a RecyclerView. onCreate
 * sets the month to the current calendar month and loads mode "B". After that, both the tab
 * listener and the month picker in the options menu call fetchReportData again with the stored
 * selectedMonth and a mode chosen from the tab position: tab 0 gives "B" and any later tab gives
 * "A". fetchReportData posts the client, user, month and mode, refills the shared reportList from
 * the reply, and then calls setAdapter, which rebuilds the list from reportList.
 */
package com.evravan.jewelflowpro.feature_kam

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.databinding.ActivityKamBirthdayAnniversaryReportBinding
import com.evravan.jewelflowpro.utils.PrefManager
import com.evravan.jewelflowpro.utils.SingletonClass
import com.evravan.jewelflowpro.utils.dialogs.MonthPickerDialog
import com.evravan.jewelflowpro.utils.jflib.JfColors
import com.evravan.jewelflowpro.utils.jflib.JfServer
import com.evravan.jewelflowpro.utils.jflib.JfToast
import com.evravan.jewelflowpro.utils.jflib.JfToolbar
import com.evravan.jewelflowpro.utils.net.NetworkCommunication
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

class KamBirthdayAnniversaryReportActivity : AppCompatActivity() {
    /**
     * Assigned first thing in onCreate; the tab listener, menu callback and server callbacks all
     * read it later.
     */
    lateinit var binding: ActivityKamBirthdayAnniversaryReportBinding
    /**
     * The month name sent to the server. The default is replaced in onCreate before the first
     * fetch, and later by the month picker.
     */
    var selectedMonth = "January"
    /**
     * Rows of the current report. Every reply clears this list, and the adapter reads it by
     * position, so setAdapter is called after each change.
     */
    val reportList = ArrayList<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKamBirthdayAnniversaryReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val jfToolbar = JfToolbar()
        jfToolbar.setUp(this, null, "Reports")

        // Calendar.MONTH is zero-based, e.g. 0 for January. getMonthNameFromIndex turns that index
        // into the name the picker and the request use.
        val currentCalendar = Calendar.getInstance()
        selectedMonth =
            MonthPickerDialog.getMonthNameFromIndex(currentCalendar[Calendar.MONTH])

        // Uses the same mode, "B", that the tab listener uses for tab 0.
        fetchReportData(selectedMonth,mode = "B")

        // Only a change of tab reloads. Reselecting the current tab does nothing because the other
        // two callbacks are empty.
        binding.reportTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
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
        // menu is dereferenced with !!, so a null menu throws here. The month icon is tinted with
        // the nav bar foreground colour from JfColors.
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
                        // Stores the month and reloads the report of the selected tab with it.
                        selectedMonth = month
                        // The same position rule as the tab listener: position 0 sends "B", and
                        // position 1 or higher sends "A".
                        fetchReportData(selectedMonth, if (binding.reportTabs.selectedTabPosition > 0) "A" else "B")
                    }
                })
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true
    }


    /**
     * The URL is built from the server, the folder and the KAM folder setting. The parameter
     * selectedMonth shadows the field of the same name, so the value passed in is what gets sent.
     * The default mode "B" applies only when a caller omits the mode.
     */
    private fun fetchReportData(selectedMonth: String, mode: String = "B") {
        val net = NetworkCommunication(this)
        val url = net.Server + net.Folder + SingletonClass.getinstance().settings["append_kam_path_folder"] + "/birthday_anniversary_report"
        val map = HashMap<String, String>()
        map["client_master_id"] = PrefManager.getLoginData(this, "client_id")
        map["user_id"] = SingletonClass.getinstance().userId
        map["month"] = selectedMonth
        map["mode"] = mode
        JfServer.request(this, url, map, "KamReport", "Kam/birthday_anniversary_report", object : JfServer.onJfSResponse {
            override fun onRequestStart() {}

            override fun onSuccess(response: String) {
                try {
                    val jsonObject = JSONObject(response)
                    // The list is cleared before the reply is examined, so an error reply also
                    // empties it and shows the no-data line.
                    reportList.clear()
                    if (jsonObject.has("error")) {
                        JfToast.makeText(this@KamBirthdayAnniversaryReportActivity, jsonObject.getString("error"), Toast.LENGTH_SHORT)
                    } else {
                        // getJSONArray throws JSONException when report_list is missing, which
                        // sends control to the catch below.
                        val array = jsonObject.getJSONArray("report_list")
                        for (i in 0 until array.length()) {
                            reportList.add(array.getJSONObject(i))
                        }
                    }
                    setAdapter()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A malformed reply leaves an empty list instead of the previous month's rows.
                    reportList.clear()
                    setAdapter()
                    JfToast.makeText(this@KamBirthdayAnniversaryReportActivity, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT)
                }
            }

            // A network error only shows a toast; reportList and the rows on screen keep the
            // previous data.
            override fun onError(error: VolleyError) {
                JfToast.makeText(this@KamBirthdayAnniversaryReportActivity, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * One row per person of reportList (name, date, phone); an empty month shows the no-data line.
     */
    private fun setAdapter(){
        // Every call sets a new layout manager and a new adapter instead of notifying the old
        // adapter.
        binding.tvNoData.visibility = if (reportList.isEmpty()) View.VISIBLE else View.GONE
        binding.rvReport.layoutManager = LinearLayoutManager(this)
        binding.rvReport.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.kam_report_item, parent, false)) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // optString does not throw when a key is missing, so a partial row still binds.
                val person = reportList[position]
                // The !! throws if kam_report_item lacks any of these three ids.
                holder.itemView.findViewById<TextView>(R.id.tv_report_name)!!.text = person.optString("name")
                holder.itemView.findViewById<TextView>(R.id.tv_report_date)!!.text = person.optString("date")
                holder.itemView.findViewById<TextView>(R.id.tv_report_phone)!!.text = person.optString("mobile_no")
            }

            override fun getItemCount(): Int {
                return reportList.size
            }
        }
    }
}
