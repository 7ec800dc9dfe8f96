/*
 * Keeps an in-memory list of rate entries current and reports each change to one listener. A
 * setting read at construction picks the mode: either an HTTP endpoint is polled on a fixed
 * interval, or one HTTP fetch seeds the list and a WebSocket then pushes single-entry updates.
 * Both paths reach handleMessage on the main thread. An HTTP reply rebuilds the whole list, while
 * a socket message patches one entry and copies the previous rates into its old_ fields. Rx
 * subscriptions share one CompositeDisposable and the socket sits in one field, so
 * stopLiveRateUpDate ends both; changes made before onChangeListener is set are not reported.
 */
package com.evravan.jewelflowpro.utils.jflib

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.GoldRateHelper2
import com.evravan.jewelflowpro.utils.DateUtil
import com.evravan.jewelflowpro.utils.JfLogger
import com.evravan.jewelflowpro.utils.PrefManager
import com.evravan.jewelflowpro.utils.SingletonClass
import com.evravan.jewelflowpro.utils.net.NetworkCommunication
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URI
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("CheckResult")
class JfLiveRates(private var ctx: Context) {
    /**
     * changedIndex is -1 when the whole list was rebuilt or a socket message appended a new entry,
     * and shortCode is then "".
     */
    interface OnChangeListener {
        fun onDataChanged(gList: ArrayList<GoldRateHelper2>, changedIndex: Int, shortCode: String)
    }

    private val tag = "JF_LIVE_RATE_SOCKET"
    private val tagWs = "JF_LIVE_RATE_WS"
    /**
     * Only the client held here is current: callbacks from a replaced client compare themselves
     * against this field and do nothing.
     */
    private var webSocketClient: WebSocketClient? = null
    private val cd = CompositeDisposable()
    /**
     * Receives the same liveRateList instance on every call, which is mutated in place rather than
     * replaced.
     */
    var onChangeListener: OnChangeListener? = null
    var liveRateList: ArrayList<GoldRateHelper2> = arrayListOf()
    /**
     * Read once per instance, so a later change to the setting takes effect only in a new
     * JfLiveRates.
     */
    private var isFetchRatesFromSocket = SingletonClass.getinstance().settings["live_rate_based_on"] == "socket"
    private var isHttpsConnection = false
    private var fromScreen: String = "unknown"

    /**
     * A fromScreen of "home", together with the home-screen setting, changes both the request
     * parameters and how socket messages are merged.
     */
    constructor(context: Context, fromScreen: String) : this(context) {
        this.fromScreen = fromScreen
    }

    // region $socket
    fun startLiveRateUpdate() {
        // Socket mode makes one HTTP fetch to seed the list, then opens the socket from
        // handleMessage, or from the seeding observer when the fetch fails. Otherwise the list is
        // polled over HTTP.
        if (isFetchRatesFromSocket) {
            doOnceLiveRateUpdateWs()
        } else {
            startLiveRateUpdateWs()
        }
    }

    /**
     * clear() rather than dispose() leaves the CompositeDisposable usable, so startLiveRateUpdate
     * can be called again after stopping.
     */
    fun stopLiveRateUpDate() {
        closeSocket()
        cd.clear()
    }

    /**
     * Any earlier client is closed first, so at most one client is current at a time.
     */
    private fun startSocket(url: String) {
        closeSocket()

        val uri = URI(url)

        webSocketClient = object : WebSocketClient(uri) {
            override fun onOpen(handshakedata: ServerHandshake?) {
                Log.d(tag, "onOpen")
                // A client dropped while it was still connecting is closed once it opens.
                if (webSocketClient !== this) close()
            }

            override fun onMessage(message: String?) {
                Log.d(tag, "onMessage: $message")
                // Handed to the main thread, as the HTTP path is: the listeners update views.
                AndroidSchedulers.mainThread().scheduleDirect { if (webSocketClient === this) handleMessage(message, "SOCKET", false) }
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                Log.d(tag, "onClose")
            }

            override fun onError(ex: Exception?) {
                Log.e(tag, "onError: ${ex?.message}")
            }
        }

        if (isHttpsConnection) {
            val factory =
                SSLSocketFactory.getDefault() as SSLSocketFactory
            webSocketClient?.setSocketFactory(factory)
        }

        // Connecting happens off the calling thread; messages arrive on the client's own thread,
        // hence the hop in onMessage.
        webSocketClient?.connect()
    }

    /**
     * Nulling the field makes the old client fail its identity checks, so late messages from it
     * are dropped.
     */
    private fun closeSocket() {
        webSocketClient?.let {
            it.close()
            webSocketClient = null
        }

    }
    // endregion

    private fun startLiveRateUpdateWs() {
        // The refresh period is in seconds and defaults to 15 when the setting is absent.
        val times = if (SingletonClass.getinstance().settings["live_rate_refresh_time"] != null) {
            SingletonClass.getinstance().settings["live_rate_refresh_time"]?.toInt()
        } else {
            15
        }

        // The initial delay of 0 makes the first fetch immediate, then one fetch every period;
        // with 15 the fetches start at 0 s, 15 s, 30 s and so on.
        Observable.interval(0, times!!.toLong(), TimeUnit.SECONDS)
            .flatMap {
                val name = Thread.currentThread().name
                JfLogger.logD(tagWs, name)
                getLiveRateObservable()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getLiveRateObserver())

    }

    /**
     * Makes one extra fetch that rebuilds the list and notifies the listener in either mode,
     * without opening a socket.
     */
    fun reloadOnceWs() {
        getLiveRateObservable().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getLiveRateObserver())
    }

    /**
     * Seeding fetch for socket mode: its result rebuilds the list without notifying the listener
     * and then opens the socket.
     */
    private fun doOnceLiveRateUpdateWs() {
        getLiveRateObservable().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getLiveRateOnceObserver())
    }

    /**
     * Each subscription sends one request and emits at most one response string.
     */
    private fun getLiveRateObservable(): Observable<String> {
        val communication = NetworkCommunication(ctx)
        var url = communication.Server + communication.Folder + "Live_rates_sc"

        if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.rajdhanijewels", true)) {
            url = (communication.Server + communication.Folder + "rajdhani/Live_rates")
        }

        // A failed request completes without a value instead of signalling an error, so an error
        // never ends the polling interval that flatMaps over this.
        return Observable.create { emitter ->
            if (!emitter.isDisposed) {

                var params = HashMap<String, String>()
                val userToken = PrefManager.getUserId(ctx)
                params["user_id"] = userToken

                // String?.equals with ignoreCase returns false for a missing setting, so mode is
                // added only when the setting is present and equals "Yes".
                if (fromScreen.equals("home",true) && SingletonClass.getinstance().settings["show_gold_rate_homescreen_section"].equals("Yes",true)) {
                    params["mode"] = "home"
                }

                JfServer.requestOnCtx(
                    ctx, url, params, tagWs, "Live_rates",
                    object : JfServer.onJfSResponse {
                        override fun onSuccess(response: String) {
                            emitter.onNext(response)
                            emitter.onComplete()
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            emitter.onComplete()
                        }

                        override fun onRequestStart() {
                        }
                    })
            }
        }
    }

    /**
     * Used only for the seeding fetch; handleMessage with switchToSocket true opens the socket
     * after a reply.
     */
    private fun getLiveRateOnceObserver(): Observer<String> {
        return object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
                // Registered so stopLiveRateUpDate can cancel a pending request.
                cd.add(d)
            }

            override fun onNext(json: String) {
                handleMessage(json, "WS", true)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {
                // A failed seeding fetch completes without a value; the socket still opens, as
                // after a reply that does not parse.
                if (webSocketClient == null) SingletonClass.getinstance().settings["live_rate_socket_url"]?.let { startSocket(it) }
            }

        }
    }

    /**
     * Used for polling and for reloadOnceWs; each reply rebuilds the list and notifies the
     * listener.
     */
    private fun getLiveRateObserver(): Observer<String> {
        return object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
                cd.add(d)
            }

            override fun onNext(json: String) {
                handleMessage(json, "WS", false)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {

            }

        }
    }

    /**
     * type "SOCKET" means one JSON object for one entry; any other type means an HTTP reply
     * holding the full grouped list.
     */
    private fun handleMessage(message: String?, type: String, switchToSocket: Boolean) {
        if (message == null) return
        var changedIndex = -1
        if (type == "SOCKET") {
            val jsonObject: JSONObject
            val helper = GoldRateHelper2()
            try {
                jsonObject = JSONObject(message)
                // display_name is the one required field: if it is missing or the text is not
                // JSON, the message is dropped. Every other field is optional.
                helper.display_name = jsonObject.getString("display_name")
            } catch (e: JSONException) {
                e.printStackTrace()
                return
            }
            if (jsonObject.has("short_code")) {
                helper.short_code = jsonObject.getString("short_code")
            }
            if (jsonObject.has("ask_rate")) {
                helper.ask_rate = jsonObject.getString("ask_rate")
            }
            if (jsonObject.has("bid_rate")) {
                helper.bid_rate = jsonObject.getString("bid_rate")
            }
            if (jsonObject.has("high_rate")) {
                helper.high_rate = jsonObject.getString("high_rate")
            }
            if (jsonObject.has("low_rate")) {
                helper.low_rate = jsonObject.getString("low_rate")
            }
            if (jsonObject.has("time_stamp")) {
                // The socket path stores the converted date, while the HTTP path below stores
                // time_stamp as received.
                helper.time_stamp =
                    DateUtil.getDateFromTimeStamp(jsonObject.getString("time_stamp"))
            }
            if (jsonObject.has("desc")) {
                helper.desc = jsonObject.getString("desc")
            }

            // On the home screen with the home-screen setting on, a socket message only updates an
            // entry that is already listed. Unknown short codes are ignored, so the list keeps the
            // entries the seeding fetch returned.
            if (fromScreen.equals("home",true) && SingletonClass.getinstance().settings["show_gold_rate_homescreen_section"].equals("Yes",true)) {
                val item = liveRateList.find { it.short_code == helper.short_code }
                if (item != null) {
                    helper.old_ask_rate = item.ask_rate
                    helper.old_bid_rate = item.bid_rate
                    helper.old_high_rate = item.high_rate
                    helper.old_low_rate = item.low_rate

                    // changedIndex lets the listener refresh one row. Example: an update for the
                    // entry at index 3 gives changedIndex 3 and that entry's short_code.
                    changedIndex = liveRateList.indexOf(item)
                    liveRateList[liveRateList.indexOf(item)] = helper
                }
            } else {
                val item = liveRateList.find { it.short_code == helper.short_code }
                if (item != null) {
                    helper.old_ask_rate = item.ask_rate
                    helper.old_bid_rate = item.bid_rate
                    helper.old_high_rate = item.high_rate
                    helper.old_low_rate = item.low_rate

                    changedIndex = liveRateList.indexOf(item)
                    liveRateList[liveRateList.indexOf(item)] = helper
                } else {
                    // An appended entry leaves changedIndex at -1, so the listener is told of a
                    // change with no single index.
                    liveRateList.add(helper)
                }
            }

        } else {
            try {
                val liveRates = arrayListOf<GoldRateHelper2>()
                val jsonArray = JSONArray(message)
                // Only the first element of the array is read.
                val rateObj = jsonArray.getJSONObject(0)
                var fieldindex = 0
                val fieldcount = rateObj.length()

                // groups are keyed "1", "2", ...; a section marker follows each group
                while (fieldindex < fieldcount) {
                    fieldindex += 1
                    val ratearray = rateObj.getJSONArray(fieldindex.toString())
                    val ratecount = ratearray.length()
                    for (rateindex in 0 until ratecount) {
                        val rateObject = ratearray.getJSONObject(rateindex)
                        val liveRatesHelper = GoldRateHelper2()
                        liveRatesHelper.setDisplay_name(rateObject.getString("display_name"))
                        if (rateObject.has("short_code")) liveRatesHelper.setShort_code(
                            rateObject.getString(
                                "short_code"
                            )
                        )
                        if (rateObject.has("ask_rate")) liveRatesHelper.setAsk_rate(
                            rateObject.getString(
                                "ask_rate"
                            )
                        )
                        if (rateObject.has("bid_rate")) liveRatesHelper.setBid_rate(
                            rateObject.getString(
                                "bid_rate"
                            )
                        )
                        if (rateObject.has("high_rate")) liveRatesHelper.setHigh_rate(
                            rateObject.getString(
                                "high_rate"
                            )
                        )
                        if (rateObject.has("low_rate")) liveRatesHelper.setLow_rate(
                            rateObject.getString(
                                "low_rate"
                            )
                        )
                        if (rateObject.has("time_stamp")) liveRatesHelper.setTime_stamp(
                            rateObject.getString(
                                "time_stamp"
                            )
                        )
                        if (rateObject.has("desc")) liveRatesHelper.setDesc(
                            rateObject.getString(
                                "desc"
                            )
                        )

                        // Old rates are looked up in the previous list before it is replaced,
                        // matched by short_code.
                        val item = liveRateList.find { it.short_code == liveRatesHelper.short_code }
                        if (item != null) {
                            liveRatesHelper.old_ask_rate = item.ask_rate
                            liveRatesHelper.old_bid_rate = item.bid_rate
                            liveRatesHelper.old_high_rate = item.high_rate
                            liveRatesHelper.old_low_rate = item.low_rate
                        }

                        liveRates.add(liveRatesHelper)
                    }
                    // A section marker with no rate data follows each group. With two groups the
                    // list becomes group 1, marker, group 2, marker, and the trailing marker is
                    // removed below.
                    val liveRatesHelper = GoldRateHelper2()
                    liveRatesHelper.isSection = true
                    liveRates.add(liveRatesHelper)
                }
                // The list is refilled in place only after the whole reply parsed, so the instance
                // passed to the listener stays the same.
                liveRateList.clear()
                liveRateList.addAll(liveRates)
                liveRates.clear()
                if (liveRateList.isNotEmpty() && liveRateList[liveRateList.size - 1].isSection) {
                    liveRateList.removeAt(liveRateList.size - 1)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Outside the try, so the socket also opens when the seeding reply fails to parse.
            if (switchToSocket) {
                SingletonClass.getinstance().settings["live_rate_socket_url"]?.let {
                    startSocket(it)
                }
            }
        }

        // The seeding fetch in socket mode sends no notification; the listener first hears of a
        // change when a socket message arrives or reloadOnceWs runs.
        if (!switchToSocket) {
            onChangeListener?.onDataChanged(
                liveRateList,
                changedIndex,
                if (changedIndex > -1 && liveRateList.size > changedIndex) liveRateList[changedIndex].short_code else ""
            )
        }

    }

}
