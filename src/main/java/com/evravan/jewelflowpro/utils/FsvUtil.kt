/*
 * Fetches products for the full-screen product view from the server's Fullscreen endpoint and
 * turns each returned JSON entry into a Products model. fetchFullScreen builds the POST parameters
 * from the caller's mode, the chosen master table and global settings in SingletonClass, sends the
 * request, skips entries that carry an error key and passes each remaining object to addProduct.
 * addProduct copies required and optional fields, selection catalogues, materials, totals,
 * sub-products (parsed by calling itself) and recommended products into one Products object. Both
 * methods read SingletonClass settings, and addProduct also writes the shared image path fields
 * there. Failures are logged instead of thrown, so callers get a list or product back, possibly
 * only partly filled.
 */
package com.evravan.jewelflowpro.utils

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.evravan.jewelflowpro.Constants
import com.evravan.jewelflowpro.common.models.FeaturedProducts
import com.evravan.jewelflowpro.common.models.Products
import com.evravan.jewelflowpro.common.models.Products.Certifcation
import com.evravan.jewelflowpro.common.models.Products.DiameterForSize
import com.evravan.jewelflowpro.common.models.Products.Diamond
import com.evravan.jewelflowpro.common.models.Products.Hallmarking
import com.evravan.jewelflowpro.common.models.Products.ImageBasedOnTone
import com.evravan.jewelflowpro.common.models.Products.KaratFinePercent
import com.evravan.jewelflowpro.common.models.Products.KaratRate
import com.evravan.jewelflowpro.common.models.Products.KaratRateInfo
import com.evravan.jewelflowpro.common.models.Products.Labour
import com.evravan.jewelflowpro.common.models.Products.MRPDiscount
import com.evravan.jewelflowpro.common.models.Products.Material
import com.evravan.jewelflowpro.common.models.Products.MaterialPosition
import com.evravan.jewelflowpro.common.models.Products.MaterialTotalVisibilitySetting
import com.evravan.jewelflowpro.common.models.Products.ProductVariant
import com.evravan.jewelflowpro.common.models.Products.Tax
import com.evravan.jewelflowpro.common.models.Products.Total
import com.evravan.jewelflowpro.common.models.Products.WeightKaratVise
import com.evravan.jewelflowpro.common.models.Products.WeightSizeVise
import com.evravan.jewelflowpro.utils.helper_classes.JSONParser
import com.evravan.jewelflowpro.utils.jflib.VRC
import com.evravan.jewelflowpro.utils.net.NetworkCommunication
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; every shared value it reads or writes lives in SingletonClass, so one
 * instance serves every caller.
 */
class FsvUtil {

    companion object {
        /**
         * Stays null until the first call to init(), which creates it.
         */
        private var instance: FsvUtil? = null

        @JvmStatic
        fun init(): FsvUtil {
            if (instance == null)
                instance = FsvUtil()

            // The cast cannot fail here, because the branch above has just assigned the instance
            // whenever it was null.
            return instance as FsvUtil
        }
    }

    /**
     * Requests one page of products for the given mode and returns them parsed, in server order.
     * The mode decides the table, the mode value actually sent, which extra maps are merged and
     * how addProduct reads ids. The request runs inline, so the caller waits for the reply. Any
     * exception is logged and whatever was parsed so far is returned, which is an empty list when
     * building the params or the request itself fails.
     */
    fun fetchFullScreen(
        ctx: Context, userId: String?, prodId: String?, modeInput: String,
        catId: String?, featured_id: String?, sort: String?, page: String?,
        catalogueID: String?, orderId: String?, filterSendMap: HashMap<String, String?>?,
        whichMaster: String, searchkey: String?, collection_id: String?,
        searchDataMap: HashMap<String, String?>?, advanceFilterSendMap: HashMap<String, String?>?
    ): ArrayList<Products> {

        // Copied into a var because several branches below rewrite it, for example UpdateCart
        // becomes homescreen and order becomes order_filter; the rewritten value is what the later
        // checks and addProduct see.
        var mode = modeInput
        var jsonParser = JSONParser()

        // Filled only by the parse loop at the end and returned even after an exception.
        var dataList = ArrayList<Products>()

        try {

            val params = HashMap<String, String?>()

            // Search fields go in first so that every fixed key put afterwards, such as user_id,
            // sort or page, replaces a same-named entry from the search map rather than the other
            // way round.
            if (mode == "product_search_online") {
                if (searchDataMap != null) {
                    params.putAll(searchDataMap)
                }
            }

            // Values may be null; HashMap stores null as given, and the params map is handed
            // unchanged to VRC and JSONParser below.
            params.put("user_id", userId)

            //For Sorting
            params.put("sort", sort)
            //-For Sorting

            params.put("company_code", Constants.getCompanyCode())

            // client-specific build check
            if ("com.example.jewelapp.alpha".equals("com.example.jewelapp.bravo", true) ||
                "com.example.jewelapp.alpha".equals("com.example.jewelapp.charlie", true)
            ) {
                params.put("default_karat_value", SingletonClass.getinstance().karat_name)
            }

            // UpdateCart takes its table from the caller's whichMaster and is then handled as
            // homescreen. If the design status setting is exactly 0, the else branch further down
            // replaces this table with one based on the global whichMaster, so in that case only
            // the mode rename survives from here.
            if (mode == "UpdateCart") {
                if (whichMaster.equals("design_master", ignoreCase = true)) {
                    params.put("table", "design_master")
                } else {
                    params.put("table", "inventory_master")
                }
                mode = "homescreen"
            }

            // A missing or null selected_design_status_master also counts as not 0, because
            // Kotlin's nullable equals returns false for a null receiver, so the mode switch runs.
            // Only a value of 0, compared without case, skips the switch and sends the mode as it
            // stands through the else branch.
            if (!SingletonClass.getinstance().settings["selected_design_status_master"]
                    .equals("0", ignoreCase = true)
            ) {
                if (mode == "UpdateCart" || mode == "homescreen") {
                    // Homescreen requests, including UpdateCart after its rename, take the table
                    // from the caller's whichMaster argument and send the mode unchanged.
                    if (whichMaster == "design_master") {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    params.put("mode", mode)
                } else if (mode.equals("scanMode", ignoreCase = true)) {
                    // scanMode is matched without case and sent in its canonical spelling, so a
                    // caller passing scanmode ends up sending scanMode. The table follows the
                    // caller's whichMaster.
                    if (whichMaster == "design_master") {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    mode = "scanMode"
                    params.put("mode", mode)
                } else if (mode == "filter") {
                    // The plain filter mode takes the table from the global whichMaster in
                    // SingletonClass, not from the argument, and later receives filterSendMap.
                    if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    mode = "filter"
                    params.put("mode", mode)
                } else if (mode == "my_catalogue" || mode == "catalogue_filter") {
                    // Both catalogue modes collapse to catalogue_filter. That value later adds
                    // catalogue_id and merges filterSendMap, and it also keeps the design and
                    // inventory status parameters out of the request.
                    if (whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    mode = "catalogue_filter"
                    params.put("mode", mode)
                } else if (mode == "order" || mode.equals("order_filter", ignoreCase = true)) {
                    // Order modes always use design_master whatever whichMaster says, and both are
                    // sent as order_filter, so order_id and filterSendMap are added below.
                    params.put("table", "design_master")
                    mode = "order_filter"
                    params.put("mode", mode)
                } else if (mode == "all" || mode == "all_filter") {
                    // all and all_filter both become all_filter, which later pulls in
                    // filterSendMap; the table follows the global whichMaster.
                    if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    mode = "all_filter"
                    params.put("mode", mode)
                } else if (mode == "all_past_orders" || mode == "past_orders" || mode == "all_past_orders_filter") {
                    // Past-order modes keep their own names and always use design_master. Among
                    // them only all_past_orders_filter later receives filterSendMap.
                    params.put("table", "design_master")
                    params.put("mode", mode)
                } else if (mode == "quick_search") {
                    // Quick search keeps its name and follows the caller's whichMaster. It is not
                    // in the filter list below, so filterSendMap is ignored for it.
                    if (whichMaster == "design_master") {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    params.put("mode", mode)
                } else if (mode.equals("featuredBased", ignoreCase = true) || mode.equals(
                        "featuredBased_filter",
                        ignoreCase = true
                    )
                ) {
                    // Featured modes, matched without case, also send featured_id next to the
                    // table and keep their original spelling. Only the featuredBased_filter
                    // spelling later receives filterSendMap.
                    if (whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    params.put("featured_id", featured_id)
                    params.put("mode", mode)
                } else if (mode == "product_search_online") {
                    // Online search keeps its mode and follows the global whichMaster. Its search
                    // keys come from searchDataMap merged at the start and from searchkey below,
                    // and filterSendMap is applied as well.
                    if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    mode = "product_search_online"
                    params.put("mode", mode)
                } else if (mode == "newest" || mode == "newest_filter") {
                    // Both newest modes keep their names; only newest_filter, compared without
                    // case, later receives filterSendMap.
                    if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    params.put("mode", mode)
                } else if (mode == "client_past_order" || mode.equals(
                        "client_past_order_filter",
                        ignoreCase = true
                    )
                ) {
                    // Client past-order modes keep their names and follow the global whichMaster;
                    // only the _filter spelling, compared without case, receives filterSendMap
                    // later.
                    if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    params.put("mode", mode)
                } else if (mode == "advance_filter") {
                    // advance_filter takes its extra keys from advanceFilterSendMap, merged near
                    // the end, and not from filterSendMap.
                    if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    params.put("mode", mode)
                } else {
                    // Any mode not matched above, for example wishlist, is sent as filter. It
                    // therefore receives filterSendMap, and addProduct parses its items through
                    // the filter branch, which also records designType.
                    mode = "filter"
                    if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put("table", "design_master")
                    } else {
                        params.put("table", "inventory_master")
                    }
                    params.put("mode", mode)
                }
            } else {
                // With the design status setting at 0 no mode is renamed: the caller's mode goes
                // out as given, so order stays order and my_catalogue stays my_catalogue, and the
                // table always follows the global whichMaster.
                if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                    params.put("table", "design_master")
                } else {
                    params.put("table", "inventory_master")
                }
                params.put("mode", mode)
            }

            // Status filters depend on both masters. With the global master on design_master, the
            // caller's whichMaster picks design_status or inventory_status; with any other global
            // master, inventory_status is sent. A catalogue_filter request sends neither, and a
            // missing setting is put as null.
            if (SingletonClass.getinstance().whichMaster.equals("design_master", ignoreCase = true)) {
                if (mode != "catalogue_filter") {
                    if (whichMaster.equals("design_master", ignoreCase = true)) {
                        params.put(
                            "design_status",
                            SingletonClass.getinstance().settings["selected_design_status_master"]
                        )
                    } else {
                        params.put(
                            "inventory_status",
                            SingletonClass.getinstance().settings["selected_inventory_status_master"]
                        )
                    }
                }
            } else {
                if (mode != "catalogue_filter") {
                    params.put(
                        "inventory_status",
                        SingletonClass.getinstance().settings["selected_inventory_status_master"]
                    )
                }
            }

            if (mode == "product_search_online") {
                // product_search_based_on picks the key that carries searchkey: item_code gives
                // search_item_code, keyword in any case gives keyword, and any other value, a
                // missing setting included, gives mfg_code.
                if (SingletonClass.getinstance().settings["product_search_based_on"] == "item_code") {
                    params.put("search_item_code", searchkey)
                } else if (SingletonClass.getinstance().settings["product_search_based_on"]
                        .equals("keyword", ignoreCase = true)
                ) {
                    params.put("keyword", searchkey)
                } else {
                    params.put("mfg_code", searchkey)
                }
            }

            // client-specific build check
            if ("com.example.jewelapp.alpha".equals("com.example.jewelapp.delta", ignoreCase = true) &&
                SingletonClass.getinstance().selected_vendors_list != null &&
                SingletonClass.getinstance().selected_vendors_list.size > 0
            ) {
                params.put("vendor", TextUtils.join(",", SingletonClass.getinstance().selected_vendors_list))
            }

            params.put("cat_id", catId)

            //for collection info
            if (collection_id != null && collection_id.length > 0) {
                // Sent only when non-empty, so both null and an empty string leave collection_id
                // out of the request.
                params["collection_id"] = collection_id
            }

            // page and product_id are put unconditionally, so a filter map entry merged below with
            // the same name replaces them.
            params.put("page", page)
            params.put("data", "1")
            params.put("product_id", prodId)

            // Only these modes take filterSendMap. Its entries are put after all the regular keys,
            // so an entry named page, cat_id or sort replaces the value set above; a null map adds
            // nothing.
            if ((mode == "filter") || (mode == "catalogue_filter") ||
                (mode == "all_filter") || (mode == "order_filter") || (mode == "all_past_orders_filter") ||
                (mode.equals("featuredBased_filter", ignoreCase = true)) || (mode == "product_search_online") ||
                (mode.equals("client_past_order_filter", ignoreCase = true)) || (mode.equals(
                    "newest_filter",
                    ignoreCase = true
                ))
            ) {
                if (filterSendMap != null) {
                    for ((key, value) in filterSendMap.entries) {
                        params.put(key, value)
                    }
                }
            }
            // my_catalogue can still arrive here unrenamed when the design status setting is 0,
            // which is why both names are checked before catalogue_id is added.
            if ((mode == "my_catalogue") || (mode == "catalogue_filter")) {
                params.put("catalogue_id", catalogueID)
            }
            // order is checked as well because it is only renamed to order_filter when the design
            // status setting is not 0.
            if ((mode == "order") || (mode == "order_filter")) {
                params["order_id"] = orderId
            }
            // Merged last, so advance filter keys override every earlier key of the same name.
            if ((mode == "advance_filter")) {
                if (advanceFilterSendMap != null) {
                    params.putAll(advanceFilterSendMap)
                }
            }

            val networkCommunication = NetworkCommunication(ctx)
            // The URL built by VRC is only logged here; the real request further down goes through
            // JSONParser with the same params map.
            val vrcUrl = VRC(networkCommunication.Server + networkCommunication.Folder + "Fullscreen", params).getRequestedUrl()
            JfLogger.logD("FavData", vrcUrl)

            // In the debug app the stored company code is Base64-encoded and written into params.
            // Because this happens before the request below, the encoded value is the one posted,
            // and it also appears in the logged params.
            if (Common.init().isJewelflowDebugApp()) {
                // The trim predicate drops every leading and trailing character up to the space
                // code point, which covers spaces, tabs and line breaks.
                val company_code =
                    PrefManager.getGlobalData(ctx, PrefManager.KEY_COMPANY_CODE).trim { it <= ' ' }
                // Base64.DEFAULT ends its output with a newline, which this trim removes; for
                // example the bytes of AB encode to QUI= plus a newline and leave as QUI=.
                val encodedCompanyCode = Base64.encodeToString(
                    company_code.toByteArray(), Base64.DEFAULT
                ).trim { it <= ' ' }
                params.put("company_code", encodedCompanyCode)
                // Appends the request URL, with the encoded company code, to the shared urlList,
                // then asks WsLogUtil to update its log view from the context.
                SingletonClass.getinstance().urlList.add(
                    "FullScreenActivity => Fullscreen : " + VRC(
                        networkCommunication.Server + networkCommunication.Folder + "Fullscreen",
                        params
                    ).getRequestedUrl()
                )
                WsLogUtil.init().updateWSLogView(ctx)
            }

            // Sends the POST and waits for a JSON array reply. A network or parse failure throws
            // and jumps to the catch, leaving dataList empty.
            val jsonArray = jsonParser.requestJSONArray(
                networkCommunication.Server + networkCommunication.Folder + "Fullscreen",
                "POST", params
            )
            // Logged after the request, so the params shown include any change made by the debug
            // branch.
            JfLogger.logD(javaClass.getName(), params.toString())

            // For an empty reply ct is 0 and the range 0..-1 has no elements, so the loop body
            // never runs.
            val ct = jsonArray.length()
            for (i in 0..ct - 1) {
                val jsonObject = jsonArray.getJSONObject(i)
                // skip entries that carry an error
                if (!jsonObject.has("error")) {
                    // addProduct catches its own parse errors, so a malformed entry still yields a
                    // Products object holding the fields read before the failure, and the loop
                    // goes on. The mode passed is the rewritten one, not modeInput.
                    val addProduct: Products =
                        addProduct(jsonObject, mode, whichMaster)
                    dataList.add(addProduct)
                }
            }
        } catch (e: Exception) {

            // Reached when building the params, the request or reading an array element fails;
            // products added before that point stay in the returned list.
            e.printStackTrace()
            JfLogger.logD("Exception", "network communication" + e.message)
        }
        return dataList
    }

    /**
     * Builds one Products from a server entry. Fields are read in a fixed order, and any exception
     * stops reading at that point, is logged and the partly filled object is still returned, so
     * later fields keep their Products defaults. Keys read with getString or getJSONArray without
     * a has check are required: a missing one ends parsing there. Entries under subproducts are
     * parsed by calling this method again with the same mode and master.
     */
    private fun addProduct(jsonResponse: JSONObject, mode: String, whichMaster: String): Products {
        var products = Products()
        // The raw entry is stored before any parsing, so it is present even when the first
        // required key below is missing.
        products.JSONData = jsonResponse
        try {
            //common
            if (mode == "filter") {
                products.designType = whichMaster
                if (whichMaster.equals("design_master", ignoreCase = true)) products.designMasterId =
                    jsonResponse.getString("design_master_id") else products.designMasterId =
                    jsonResponse.getString("inventory_master_id")
            } else if ((mode == "my_catalogue") || (mode == "catalogue_filter")) {
                if (whichMaster.equals("design_master", ignoreCase = true)) products.designMasterId =
                    jsonResponse.getString("design_master_id") else products.designMasterId =
                    jsonResponse.getString("inventory_master_id")
            } else if ((mode == "all") || (mode == "all_filter")) {
                if (whichMaster.equals("design_master", ignoreCase = true)) products.designMasterId =
                    jsonResponse.getString("design_master_id") else products.designMasterId =
                    jsonResponse.getString("inventory_master_id")
            } else if ((mode == "order") || (mode == "order_filter") || (mode == "past_orders") ||
                (mode == "all_past_orders") || (mode == "all_past_orders_filter")
            ) {
                // Order and past-order modes always read design_master_id, even when whichMaster
                // names the inventory table; an entry without it stops parsing here.
                products.designMasterId = jsonResponse.getString("design_master_id")
            } else if (((mode.equals("featuredBased", ignoreCase = true)
                        || mode.equals("featuredBased_filter", ignoreCase = true)))
            ) {
                if (whichMaster.equals("design_master", ignoreCase = true)) products.designMasterId =
                    jsonResponse.getString("design_master_id") else products.designMasterId =
                    jsonResponse.getString("inventory_master_id")
            } else {
                if (whichMaster.equals("design_master", ignoreCase = true)) products.designMasterId =
                    jsonResponse.getString("design_master_id") else products.designMasterId =
                    jsonResponse.getString("inventory_master_id")
            }

            // Required and read before any optional field, so an entry lacking search_item_code
            // keeps only its id and raw JSON.
            products.search_item_code = jsonResponse.getString("search_item_code")
            products.mfg_code = if ((jsonResponse.has("mfg_code"))
            ) jsonResponse.getString("mfg_code") else ""
            products.moq_type = if ((jsonResponse.has("moq_type"))
            ) jsonResponse.getString("moq_type") else ""
            // Minimum order quantity defaults to 1 when the key is missing or empty: an empty
            // string gives 1, while 5 gives 5.
            var min_order_qnty = "1"
            if (jsonResponse.has("min_order_quantity")) {
                min_order_qnty =
                    if (jsonResponse.getString("min_order_quantity").length > 0) jsonResponse.getString(
                        "min_order_quantity"
                    ) else "1"
            }
            products.min_order_quantity = min_order_qnty

            // The current quantity starts equal to the minimum order quantity by the same rule; it
            // may be replaced by in_cart_qty further down.
            var product_current_qnty = "1"
            if (jsonResponse.has("min_order_quantity")) {
                product_current_qnty =
                    if (jsonResponse.getString("min_order_quantity").length > 0) jsonResponse.getString(
                        "min_order_quantity"
                    ) else "1"
            }
            products.product_current_quantity = product_current_qnty


            // category_name and cat_alias are required, unlike product_name just below.
            products.category_name = jsonResponse.getString("category_name")
            products.cat_alias = jsonResponse.getString("cat_alias")

            if (jsonResponse.has("product_name"))
                products.Product_name = jsonResponse.getString("product_name")

            // Image paths are built in shared SingletonClass fields and then copied to the
            // product, so after a fetch those shared fields hold the paths of the last product
            // parsed, sub-products included. The trimmed cdn setting is prefixed: a cdn of " X/ "
            // and a path of a.jpg give X/a.jpg. A missing cdn setting throws at the !! and ends
            // parsing.
            if (jsonResponse.has("large_image_path")) {
                SingletonClass.getinstance().large_image_path =
                    SingletonClass.getinstance().settings["cdn"]!!.trim { it <= ' ' } + jsonResponse.getString("large_image_path")
            } else {
                // A missing key clears the shared field, so the previous product's path is not
                // carried into this one.
                SingletonClass.getinstance().large_image_path = ""
            }
            products.large_image_path = SingletonClass.getinstance().large_image_path

            // Small images follow the same cdn rule and the same clearing when absent.
            if (jsonResponse.has("small_image_path")) {
                SingletonClass.getinstance().small_image_path =
                    SingletonClass.getinstance().settings["cdn"]!!.trim { it <= ' ' } + jsonResponse.getString("small_image_path")
            } else {
                SingletonClass.getinstance().small_image_path = ""
            }
            products.small_image_path = SingletonClass.getinstance().small_image_path

            // Zoom images follow the same cdn rule and the same clearing when absent.
            if (jsonResponse.has("zoom_image_path")) {
                SingletonClass.getinstance().zoom_image_path =
                    SingletonClass.getinstance().settings["cdn"]!!.trim { it <= ' ' } + jsonResponse.getString("zoom_image_path")
            } else {
                SingletonClass.getinstance().zoom_image_path = ""
            }
            products.zoom_image_path = SingletonClass.getinstance().zoom_image_path

            // video_url and user_expired are required; the popup text next to them falls back to
            // empty.
            products.video_url = jsonResponse.getString("video_url")
            products.user_expired = jsonResponse.getString("user_expired")
            if (jsonResponse.has("status_popup_text"))
                products.user_expired_popup_txt = jsonResponse.getString("status_popup_text")
            else
                products.user_expired_popup_txt = ""
            // The cart, wishlist and mirrar flags default to 0 when absent, and the text fields
            // around them to empty.
            if (jsonResponse.has("in_cart"))
                products.inCart = jsonResponse.getString("in_cart")
            else
                products.inCart = "0"

            if (jsonResponse.has("in_wishlist"))
                products.inWishList = jsonResponse.getString("in_wishlist")
            else
                products.inWishList = "0"
            if (jsonResponse.has("mirrar_status"))
                products.mirrar_status = jsonResponse.getString("mirrar_status")
            else
                products.mirrar_status = "0"
            if (jsonResponse.has("mirrar_type"))
                products.mirrar_type = jsonResponse.getString("mirrar_type")
            else
                products.mirrar_type = ""

            if (jsonResponse.has("image_height_type"))
                products.image_height_type = jsonResponse.getString("image_height_type")
            else
                products.image_height_type = ""

            // Left null rather than defaulted when absent, unlike the neighbouring fields.
            products.cart_quantity =
                if ((jsonResponse.has("cart_quantity"))
                ) jsonResponse.getString("cart_quantity") else null

            // The vendor code flag defaults to 0 and the vendor code to empty.
            products.show_vendor_mfgcode = if (jsonResponse.has("show_vendor_mfgcode"))
                jsonResponse.getString("show_vendor_mfgcode") else "0"

            products.vendor_mfg_code =
                if ((jsonResponse.has("vendor_mfg_code"))
                ) jsonResponse.getString("vendor_mfg_code") else ""

            // Only 1, compared without case, turns the flag on; when the key is absent the field
            // keeps its default.
            if (jsonResponse.has("show_info_icon_gwt")) {
                products.show_info_icon_gwt =
                    jsonResponse.getString("show_info_icon_gwt").equals("1", ignoreCase = true)
            }

            if (jsonResponse.has("in_cart_qty")) {
                products.in_cart_qty = jsonResponse.getString("in_cart_qty")
                // An item already in the cart with a non-empty, non-zero in_cart_qty takes that as
                // its current quantity: in_cart 1, in_cart_qty 3 and min_order_quantity 2 give 3,
                // while in_cart_qty 0 keeps 2.
                if (products.inCart.equals("1", ignoreCase = true) && products.in_cart_qty != null && !products.in_cart_qty.equals(
                        "",
                        ignoreCase = true
                    ) && !products.in_cart_qty.equals("0", ignoreCase = true)
                ) {
                    products.product_current_quantity = products.in_cart_qty
                }
            }

            // design_files is required and copied as plain strings, without the cdn prefix that
            // the main image paths get.
            val jsonarray_images = jsonResponse.getJSONArray("design_files")
            products.imgArr = ArrayList()
            var ct = jsonarray_images.length()
            for (j in 0 until ct) {
                products.imgArr.add(jsonarray_images.getString(j))
            }
            // images based on tone
            if (jsonResponse.has("image_based_on_tone")) {
                products.imageToneList = ArrayList()
                val jsonarray_images_based_on_tone = jsonResponse.getJSONArray("image_based_on_tone")
                ct = jsonarray_images_based_on_tone.length()
                for (j in 0 until ct) {
                    val jsonOblect = jsonarray_images_based_on_tone.getJSONObject(j)
                    val imageToneData: ImageBasedOnTone = ImageBasedOnTone()

                    imageToneData.id = jsonOblect.getString("id")
                    imageToneData.value = jsonOblect.getString("value")
                    // Only tone_image gets the cdn prefix; the tone's design_files entries are
                    // copied as given.
                    imageToneData.tone_image = SingletonClass.getinstance()
                        .settings["cdn"]!!.trim { it <= ' ' } + jsonOblect.getString(
                        "tone_image"
                    )
                    imageToneData.is_selected = jsonOblect.getString("is_selected")

                    val jsonarray_images = jsonOblect.getJSONArray("design_files")
                    imageToneData.design_files = ArrayList()
                    val c1 = jsonarray_images.length()
                    for (i1 in 0 until c1) {
                        imageToneData.design_files.add(jsonarray_images.getString(i1))
                    }

                    products.imageToneList.add(imageToneData)
                }
            }

            // label, values and short_code are required string arrays, copied in server order.
            val jsonarray_labels = jsonResponse.getJSONArray("label")
            products.labels = ArrayList()
            ct = jsonarray_labels.length()
            for (j in 0 until ct) {
                products.labels.add(jsonarray_labels.getString(j))
            }

            val jsonarray_values = jsonResponse.getJSONArray("values")
            products.values = ArrayList()
            ct = jsonarray_values.length()
            for (j in 0 until ct) {
                products.values.add(jsonarray_values.getString(j))
            }

            val jsonarray_short_code = jsonResponse.getJSONArray("short_code")
            products.short_code = ArrayList()
            ct = jsonarray_short_code.length()
            for (j in 0 until ct) {
                products.short_code.add(jsonarray_short_code.getString(j))
            }

            // Gross weight choices are required and copied as strings in server order.
            val jsonarray_selection_multiple_grosswt = jsonResponse.getJSONArray("selection_multiple_grosswt")
            products.multiGross = ArrayList()
            ct = jsonarray_selection_multiple_grosswt.length()
            for (j in 0 until ct) {
                val json_gross = jsonarray_selection_multiple_grosswt.getString(j)
                // client-specific build check
                if ("com.example.jewelapp.alpha".equals("com.example.jewelapp.echo", ignoreCase = true)) {
                    products.multiGross.add(
                        JfNumberFormatter.decimalFormat(
                            json_gross,
                            SingletonClass.getinstance().settings["gwt_decimal_count"]!!
                        )
                    )
                } else {
                    products.multiGross.add(json_gross)
                }
            }

            // Karat choices are required; this list is also the source of keys for the
            // karat_rate_change lookup further down, so it must be read first.
            val jsonarray_selection_multiple_karat = jsonResponse.getJSONArray("selection_karat_catalogue")
            products.multiKarat = ArrayList()
            ct = jsonarray_selection_multiple_karat.length()
            for (j in 0 until ct) {
                val json_karat = jsonarray_selection_multiple_karat.getString(j)
                products.multiKarat.add(json_karat)
            }

            // optJSONObject returns null when the key is missing or is not an object, so diamond
            // groups are optional. Both lists are created either way, so they end up empty rather
            // than absent.
            val jsonobject_selection_multiple_diamond =
                jsonResponse.optJSONObject("selection_diamond_catalogue")
            products.multiDiamond = ArrayList()
            products.multiDiamondArr = ArrayList()

            var diamond: Diamond
            if (jsonobject_selection_multiple_diamond != null) {
                // Each group key goes into multiDiamond and a matching Diamond into
                // multiDiamondArr in the same step, so index i of one list matches index i of the
                // other. Each group object needs clarity and colour ids and names.
                val iterator_multi_diamond = jsonobject_selection_multiple_diamond.keys()
                while (iterator_multi_diamond.hasNext()) {
                    val key = iterator_multi_diamond.next()
                    products.multiDiamond.add(key)

                    diamond = Diamond()
                    diamond.group_name = key
                    diamond.clarity_id =
                        jsonobject_selection_multiple_diamond.getJSONObject(key).getString("clarity_id")
                    diamond.clarity_name =
                        jsonobject_selection_multiple_diamond.getJSONObject(key).getString("clarity_name")
                    diamond.color_id =
                        jsonobject_selection_multiple_diamond.getJSONObject(key).getString("color_id")
                    diamond.color_name =
                        jsonobject_selection_multiple_diamond.getJSONObject(key).getString("color_name")

                    products.multiDiamondArr.add(diamond)
                }
            }

            // Colour choices follow the same pattern: optional object, lists always created, key
            // list and Diamond list filled in step with only colour id and name set.
            val json_selection_mult_dia_color =
                jsonResponse.optJSONObject("selection_diamond_color_catalogue")
            products.multiDiamondColor = ArrayList()
            products.multiDiamondColorArr = ArrayList()
            if (json_selection_mult_dia_color != null) {
                val iterator_multi_diamond_color = json_selection_mult_dia_color.keys()
                while (iterator_multi_diamond_color.hasNext()) {
                    val key = iterator_multi_diamond_color.next()
                    products.multiDiamondColor.add(key)

                    diamond = Diamond()
                    diamond.color_id =
                        json_selection_mult_dia_color.getJSONObject(key).getString("color_id")
                    diamond.color_name =
                        json_selection_mult_dia_color.getJSONObject(key).getString("color_name")

                    products.multiDiamondColorArr.add(diamond)
                }
            }

            // Clarity choices follow the same pattern, with only clarity id and name set on each
            // Diamond.
            val json_selection_mult_dia_clarity =
                jsonResponse.optJSONObject("selection_diamond_clarity_catalogue")
            products.multiDiamondClarity = ArrayList()
            products.multiDiamondClarityArr = ArrayList()
            if (json_selection_mult_dia_clarity != null) {
                val iterator_multi_diamond_clarity = json_selection_mult_dia_clarity.keys()
                while (iterator_multi_diamond_clarity.hasNext()) {
                    val key = iterator_multi_diamond_clarity.next()
                    products.multiDiamondClarity.add(key)

                    diamond = Diamond()
                    diamond.clarity_id =
                        json_selection_mult_dia_clarity.getJSONObject(key).getString("clarity_id")
                    diamond.clarity_name =
                        json_selection_mult_dia_clarity.getJSONObject(key).getString("clarity_name")

                    products.multiDiamondClarityArr.add(diamond)
                }
            }

            // Certification choices are optional; when the key is absent the list field keeps its
            // Products default.
            if (jsonResponse.has("certification_selection_query")) {
                val jsonarray_selection_multiple_certifications =
                    jsonResponse.getJSONArray("certification_selection_query")
                products.multiCertifications = ArrayList()
                ct = jsonarray_selection_multiple_certifications.length()
                for (j in 0 until ct) {
                    products.multiCertifications.add(jsonarray_selection_multiple_certifications.getString(j))
                }
            }

            // Hallmark choices are optional in the same way and copied as strings.
            if (jsonResponse.has("hallmarking_selection_query")) {
                val jsonarray_selection_multiple_hallmarks =
                    jsonResponse.getJSONArray("hallmarking_selection_query")
                products.multiHallmarks = ArrayList()
                ct = jsonarray_selection_multiple_hallmarks.length()
                for (j in 0 until ct) {
                    products.multiHallmarks.add(jsonarray_selection_multiple_hallmarks.getString(j))
                }
            }

            // The rate list is replaced whenever the key exists, even for an empty array; each
            // entry needs karat_value and rate.
            if (jsonResponse.has("karat_rates")) {
                val jsonarray_multi_karat_rates = jsonResponse.getJSONArray("karat_rates")
                products.multiKaratRates = ArrayList()
                ct = jsonarray_multi_karat_rates.length()
                if (ct > 0) {
                    for (j in 0 until ct) {
                        val json_multi_karat_rates_object = jsonarray_multi_karat_rates.getJSONObject(j)
                        val kt = KaratRate()
                        if (json_multi_karat_rates_object.getString("karat_value") != null)
                            kt.karat_value = json_multi_karat_rates_object.getString("karat_value")
                        kt.rate = json_multi_karat_rates_object.getString("rate")
                        products.multiKaratRates.add(kt)
                    }
                }
            }

            // The MRP and discount object becomes a one-element list; mrp and discount are each
            // set only when their key is present.
            if (jsonResponse.has("product_mrp_discount")) {
                val jsonarray_product_mrp_discount = jsonResponse.getJSONObject("product_mrp_discount")
                products.productMRPDiscount = ArrayList()
                val mrpDiscount = MRPDiscount()
                if (jsonarray_product_mrp_discount.has("product_mrp"))
                    mrpDiscount.mrp = jsonarray_product_mrp_discount.getString("product_mrp")
                if (jsonarray_product_mrp_discount.has("product_discount"))
                    mrpDiscount.discount =
                        jsonarray_product_mrp_discount.getString("product_discount")

                products.productMRPDiscount.add(mrpDiscount)

            }

            // Each entry adds rate_decrease first and rate_increase second into a newly created
            // list, so readers take them by position.
            if (jsonResponse.has("size_change_values")) {
                val jsonarray_multi_size_rates = jsonResponse.getJSONArray("size_change_values")
                ct = jsonarray_multi_size_rates.length()
                for (j in 0 until ct) {
                    val sizeRateJsonObject = jsonarray_multi_size_rates.getJSONObject(j)
                    products.multiSizeRates = ArrayList()
                    val greaterSize = sizeRateJsonObject.getString("rate_decrease")
                    val smallerSize = sizeRateJsonObject.getString("rate_increase")
                    products.multiSizeRates.add(greaterSize)
                    products.multiSizeRates.add(smallerSize)
                }
            }

            // Change rates are looked up per selectable karat. For every karat in multiKarat, the
            // key given by TextUtil.getNumericString(karat) is read from the entry, and each
            // object in that array becomes a KaratRateInfo holding the karat it starts from, the
            // target karat_name and the rate. Karats that are null, the text null or without a
            // matching key are skipped.
            if (jsonResponse.has("karat_rate_change")) {
                val jsonObjKaratRate = jsonResponse.getJSONArray("karat_rate_change")
                ct = jsonObjKaratRate.length()
                for (j in 0 until ct) {
                    // optJSONObject returns null for a non-object entry, which then skips the
                    // lookup instead of throwing.
                    val karatRateObject = jsonObjKaratRate.optJSONObject(j)

                    products.multiKaratChangesRates = ArrayList()

                    if (karatRateObject != null) {

                        var size = products.multiKarat.size
                        for (i in 0 until size) {
                            var karat = products.multiKarat[i]

                            if (karat != null && karat != "null" &&
                                karatRateObject.has(TextUtil.getNumericString(karat))
                            ) {
                                val jsonArrayKaratRate = karatRateObject.getJSONArray(TextUtil.getNumericString(karat))
                                if (jsonArrayKaratRate != null) {
                                    ct = jsonArrayKaratRate.length()
                                    for (k in 0 until ct) {
                                        val karatRateJsonObject = jsonArrayKaratRate.getJSONObject(k)
                                        val kkrt = KaratRateInfo()
                                        kkrt.karat_from_name = karat
                                        kkrt.karat_name = karatRateJsonObject.getString("karat_name")
                                        kkrt.rate = karatRateJsonObject.getString("rate")
                                        products.multiKaratChangesRates.add(kkrt)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (jsonResponse.has("karat_fine_perc")) {
                // Wrapped in its own try, so a karat_fine_perc that is not an object only loses
                // this list and parsing goes on. Each key is a karat and its value the percent:
                // {"K1": "10"} gives one entry with karat K1 and percent 10. An empty object
                // leaves the list untouched.
                try {
                    val jsonarray_karat_fine_perc = jsonResponse.getJSONObject("karat_fine_perc")
                    if (jsonarray_karat_fine_perc.length() > 0) {
                        products.karatFinePercentList = ArrayList()
                        val iterateKaratFinePerc = jsonarray_karat_fine_perc.keys()
                        while (iterateKaratFinePerc.hasNext()) {
                            val key = iterateKaratFinePerc.next()
                            val karatPercentObj = KaratFinePercent()
                            karatPercentObj.karat = key
                            karatPercentObj.percent = jsonarray_karat_fine_perc.getString(key)
                            products.karatFinePercentList.add(karatPercentObj)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Type, name, rate and amount are required per labour row; karat_type_rate and the two
            // badge colours are optional and left at their defaults when missing.
            if (jsonResponse.has("labour_details")) {
                val jsonarray_labour_details = jsonResponse.getJSONArray("labour_details")
                products.multiLabour = ArrayList()
                ct = jsonarray_labour_details.length()
                for (i in 0 until ct) {
                    val labourJsonObject = jsonarray_labour_details.getJSONObject(i)
                    val labour = Labour()
                    labour.type = labourJsonObject.getString("type")
                    labour.labour_name = labourJsonObject.getString("labour_name")
                    labour.rate = labourJsonObject.getString("rate")
                    labour.amount = labourJsonObject.getString("amount")
                    if (labourJsonObject.has("karat_type_rate"))
                        labour.karat_type_rate = labourJsonObject.getString("karat_type_rate")
                    if (labourJsonObject.has("badge_bg_color"))
                        labour.badgeBgColor = labourJsonObject.getString("badge_bg_color")
                    if (labourJsonObject.has("badge_border_color"))
                        labour.badgeBorderColor = labourJsonObject.getString("badge_border_color")
                    products.multiLabour.add(labour)
                }
            }
            // optJSONObject skips non-object entries silently; each kept entry needs name,
            // calculation type, rate and cts.
            if (jsonResponse.has("cert_rates")) {
                val jsonarray_cert_rates = jsonResponse.getJSONArray("cert_rates")
                products.multiCertificationRates = ArrayList()
                ct = jsonarray_cert_rates.length()
                for (j in 0 until ct) {
                    var per_cert = jsonarray_cert_rates.optJSONObject(j)
                    if (per_cert != null) {
                        val cert = Certifcation()
                        cert.name = per_cert.getString("name")
                        cert.certification_calc_type = per_cert.getString("certification_calc_type")
                        cert.rate = per_cert.getString("rate")
                        cert.cts = per_cert.getString("cts")
                        products.multiCertificationRates.add(cert)
                    }
                }
            }

            // Unlike cert_rates, every entry here must be an object with name and rate; anything
            // else throws and stops the rest of the parse.
            if (jsonResponse.has("hallmarking_rates")) {
                val jsonarray_hallmarking_rates = jsonResponse.getJSONArray("hallmarking_rates")
                products.multiHallmarkingRates = ArrayList()
                ct = jsonarray_hallmarking_rates.length()
                for (j in 0 until ct) {
                    val per_hallmarking_data = jsonarray_hallmarking_rates.getJSONObject(j);
                    val hallmarking = Hallmarking()
                    hallmarking.name = per_hallmarking_data.getString("name")
                    hallmarking.rate = per_hallmarking_data.getString("rate")
                    products.multiHallmarkingRates.add(hallmarking)
                }
            }

            // other_label and other_values are required string arrays, copied in server order.
            val jsonarray_otherlabels = jsonResponse.getJSONArray("other_label")
            products.otherLabel = ArrayList()
            ct = jsonarray_otherlabels.length()
            for (j in 0 until ct) {
                products.otherLabel.add(jsonarray_otherlabels.getString(j))
            }

            val jsonarray_othervalues = jsonResponse.getJSONArray("other_values")
            products.otherValues = ArrayList()
            ct = jsonarray_othervalues.length()
            for (j in 0 until ct) {
                products.otherValues.add(jsonarray_othervalues.getString(j))
            }

            // Taxes are optional; each tax needs id, name, percentage, total cost and final cost.
            if (jsonResponse.has("taxes")) {
                val jsonarray_taxes = jsonResponse.getJSONArray("taxes")
                products.multiTaxes = ArrayList()
                ct = jsonarray_taxes.length()
                for (j in 0 until ct) {
                    val json_tax = jsonarray_taxes.getJSONObject(j)
                    val jsonTax = Tax()
                    jsonTax.id = json_tax.getString("id")
                    jsonTax.tax_name = json_tax.getString("tax_name")
                    jsonTax.tax_percentage = json_tax.getString("tax_percentage")
                    jsonTax.total_cost = json_tax.getString("total_cost")
                    jsonTax.final_cost = json_tax.getString("final_cost")
                    products.multiTaxes.add(jsonTax)
                }
            }

            // Size choices are required and copied as strings.
            val jsonarray_selection_multiple_size = jsonResponse.getJSONArray("selection_size_catalogue")
            products.multiSize = ArrayList()
            ct = jsonarray_selection_multiple_size.length()
            for (j in 0 until ct) {
                val json_size = jsonarray_selection_multiple_size.getString(j)
                products.multiSize.add(json_size)
            }

            // Custom size input is off, 0, unless the server says otherwise.
            products.show_custom_input_for_size = if (jsonResponse.has("show_custom_input_for_size"))
                jsonResponse.getString("show_custom_input_for_size") else "0"

            // Without a server placeholder the custom size field shows Enter.
            products.custom_input_placeholder_for_size = if (jsonResponse.has("custom_input_placeholder_for_size"))
                jsonResponse.getString("custom_input_placeholder_for_size") else "Enter"

            // Piece and tone choices are both required string arrays.
            val jsonarray_selection_multiple_piece = jsonResponse.getJSONArray("selection_piece_catalogue")
            products.multiPiece = ArrayList()
            ct = jsonarray_selection_multiple_piece.length()
            for (j in 0 until ct) {
                val json_piece = jsonarray_selection_multiple_piece.getString(j)
                products.multiPiece.add(json_piece)
            }

            val jsonarray_selection_multiple_tone = jsonResponse.getJSONArray("selection_tone_catalogue")
            products.multiTone = ArrayList()
            ct = jsonarray_selection_multiple_tone.length()
            for (j in 0 until ct) {
                val json_tone = jsonarray_selection_multiple_tone.getString(j)
                products.multiTone.add(json_tone)
            }

            //-------------product variants--------------
            if (jsonResponse.has("selection_variant_catalogue")) {
                // Variants are optional; each needs product_id and variant_name.
                val jsonarray_selection_variants = jsonResponse.getJSONArray("selection_variant_catalogue")
                products.multiVariant = ArrayList()
                ct = jsonarray_selection_variants.length()
                for (j in 0 until ct) {
                    val variantJsonObject = jsonarray_selection_variants.getJSONObject(j)
                    val productVariant = ProductVariant()
                    productVariant.product_id = variantJsonObject.getString("product_id")
                    productVariant.variant_name = variantJsonObject.getString("variant_name")
                    products.multiVariant.add(productVariant)
                }
            }

            // An empty calculation_type is stored as custom; when the whole key is absent
            // sizeCalculationType keeps its default.
            if (jsonResponse.has("size_calculation_type")) {
                val validationObject = jsonResponse.getJSONObject("size_calculation_type")
                val calculationType = validationObject.getString("calculation_type")
                if (calculationType.length == 0) products.sizeCalculationType = "custom" else products.sizeCalculationType =
                    validationObject.getString("calculation_type")
            }

            // default selections
            val jSetting = jsonResponse.getJSONObject("defaults")
            // Default weights are formatted with the decimal counts from settings,
            // gwt_decimal_count for gross and nwt_decimal_count for net. The defaults object is
            // required, and a missing count setting throws at the !! and ends parsing here.
            products.default_gross_wt = JfNumberFormatter.decimalFormat(
                jSetting.getString("gross_wt"),
                SingletonClass.getinstance().settings["gwt_decimal_count"]!!
            )
            products.default_net_wt = JfNumberFormatter.decimalFormat(
                jSetting.getString("net_wt"),
                SingletonClass.getinstance().settings["nwt_decimal_count"]!!
            )
            // The karat, piece, size, tone, certification, hallmarking and diamond group defaults
            // are required.
            products.default_karat_id = jSetting.getString("karat")
            products.default_piece_id = jSetting.getString("piece")
            products.default_size_id = jSetting.getString("size")
            products.default_tone_id = jSetting.getString("tone")
            products.default_certi_id = jSetting.getString("certification")
            products.default_hallmark_id = jSetting.getString("hallmarking")
            products.default_diamond_id = jSetting.getString("diamond_group")
            // Diamond colour, clarity and variant defaults fall back to empty, and size_divider
            // falls back to 1.
            products.default_diamond_color =
                if (jSetting.has("diamond_color")) jSetting.getString("diamond_color") else ""
            products.default_diamond_clarity =
                if (jSetting.has("diamond_clarity")) jSetting.getString("diamond_clarity") else ""
            products.default_size_divider =
                if (jSetting.has("size_divider")) jSetting.getString("size_divider") else "1"
            products.default_variant_id = if (jSetting.has("variant")) jSetting.getString("variant") else ""

            // Once default_indexes exists most of its keys are required; total_cost and the ones
            // checked with has below are optional.
            if (jsonResponse.has("default_indexes")) {
                val jSetting_indexes = jsonResponse.getJSONObject("default_indexes")
                products.indexGrossWt = jSetting_indexes.getString("gross_wt")
                products.indexNetWt = jSetting_indexes.getString("net_wt")
                products.indexSize = jSetting_indexes.getString("size")
                products.indexKarat = jSetting_indexes.getString("karat")
                products.indexKaratRate = jSetting_indexes.getString("karat_rate")
                products.indexLabourCharges = jSetting_indexes.getString("labour_charges")
                products.indexGoldCharges = jSetting_indexes.getString("karat_cost")
                if (jSetting_indexes.has("total_cost"))
                    products.indexTotalCost = jSetting_indexes.getString("total_cost")

                products.indexCertification = jSetting_indexes.getString("certification_charges")
                products.indexHallmarking = jSetting_indexes.getString("hallmarking_charges")

                // optional indexes that not every response carries
                if (jSetting_indexes.has("length_preference"))
                    // Each of these optional indexes keeps its Products default when the key is
                    // missing.
                    products.indexLengthPreference = jSetting_indexes.getString("length_preference")
                if (jSetting_indexes.has("length"))
                    products.indexLength = jSetting_indexes.getString("length")
                if (jSetting_indexes.has("weight_variant"))
                    products.indexWeightVariant = jSetting_indexes.getString("weight_variant")
                if (jSetting_indexes.has("division_factor"))
                    products.division_factor = jSetting_indexes.getString("division_factor")

                if (jSetting_indexes.has("material_percent"))
                    products.indexMaterialPercent = jSetting_indexes.getString("material_percent")
            }

            if (jsonResponse.has("status_details")) {
                // Read only when status_details is an object, so any other value, an array for
                // example, leaves the status and colours unset.
                if (jsonResponse["status_details"] is JSONObject) {
                    val jSetting_stockdetails = jsonResponse.getJSONObject("status_details")
                    products.status = jSetting_stockdetails.getString("status_name")
                    products.background_color = jSetting_stockdetails.getString("background_color")
                    products.foreground_color = jSetting_stockdetails.getString("foreground_color")
                }
            }

            val total_name_array_list = ArrayList<String>()

            if (jsonResponse.has("total")) {
                val _total_details_Array = jsonResponse.getJSONArray("total")
                products.totalList = ArrayList()
                ct = _total_details_Array.length()
                for (j in 0 until ct) {
                    val json_total_details = _total_details_Array.getJSONObject(j)
                    total_name_array_list.add(json_total_details.getString("name"))
                }
            }

            // Builds the material column list. Each row's visibility starts from the settings
            // entry named like its short_code and is then overridden by the row's own visible
            // value when present.
            if (jsonResponse.has("material_position")) {
                val _position_Array = jsonResponse.getJSONArray("material_position")
                products.materialPositionArrayList = ArrayList()
                ct = _position_Array.length()
                for (j in 0 until ct) {
                    val json_position_details = _position_Array.getJSONObject(j)
                    val short_code = json_position_details.getString("short_code")
                    val custom_label = json_position_details.getString("custom_label")
                    var visible: String? = "0"

                    // Known short codes take the settings value of the same name, which is null
                    // when that setting is missing; any other code starts at 0.
                    when (short_code) {
                        "total" -> {
                            visible = SingletonClass.getinstance().settings["total"]
                        }

                        "material" -> {
                            visible = SingletonClass.getinstance().settings["material"]
                        }

                        "shape" -> {
                            visible = SingletonClass.getinstance().settings["shape"]
                        }

                        "color" -> {
                            visible = SingletonClass.getinstance().settings["color"]
                        }

                        "clarity" -> {
                            visible = SingletonClass.getinstance().settings["clarity"]
                        }

                        "cut" -> {
                            visible = SingletonClass.getinstance().settings["cut"]
                        }

                        "cts" -> {
                            visible = SingletonClass.getinstance().settings["cts"]
                        }

                        "weight" -> {
                            visible = SingletonClass.getinstance().settings["weight"]
                        }

                        "pieces" -> {
                            visible = SingletonClass.getinstance().settings["pieces"]
                        }

                        "rate" -> {
                            visible = SingletonClass.getinstance().settings["rate"]
                        }

                        "subtotal" -> {
                            visible = SingletonClass.getinstance().settings["subtotal"]
                        }

                        "sieve_size" -> {
                            visible = SingletonClass.getinstance().settings["sieve_size"]
                        }

                        else -> {
                            visible = "0"
                        }
                    }


                    // The row's own flag wins: short_code cut with setting cut = 1 gives visible
                    // 1, but the same row carrying visible 0 gives 0.
                    if (json_position_details.has("visible"))
                        visible = json_position_details.getString("visible")

                    val mp = MaterialPosition()
                    mp.short_code = short_code
                    mp.custom_label = custom_label
                    mp.visible = visible
                    products.materialPositionArrayList.add(mp)
                }
            }


            // Short codes and labels go into two lists filled in the same step, so index i of each
            // describes the same selection.
            if (jsonResponse.has("selection_position")) {
                val selection_position_array = jsonResponse.getJSONArray("selection_position")
                products.selectionPosiList = ArrayList()
                products.selectionPosiLabelList = ArrayList()
                ct = selection_position_array.length()
                for (j in 0 until ct) {
                    val json_position_details = selection_position_array.getJSONObject(j)
                    val short_code = json_position_details.getString("short_code")
                    val custom_label = json_position_details.getString("custom_label")
                    products.selectionPosiList.add(short_code)
                    products.selectionPosiLabelList.add(custom_label)
                }
            }

            // materials grouped by material name
            val _material_details_Array = jsonResponse.getJSONArray("material")
            // The material array is required, and only its first object is read. Each key of that
            // object is a material group name whose value is an array of material rows; an empty
            // array skips this block.
            if (_material_details_Array != null) {

                if (_material_details_Array.length() > 0) {

                    // The name list is cleared, not created here, so Products must already provide
                    // it.
                    products.Material_name_List.clear()

                    val store_material_color_name_from_material =
                        _material_details_Array.getJSONObject(0)
                    products.groupedMaterialList = ArrayList()

                    // Names and grouped lists are filled in the same loop, so
                    // Material_name_List[j] names groupedMaterialList[j].
                    for (j in 0 until store_material_color_name_from_material.length()) {
                        // A new list per group; after the loop products.materialList refers to the
                        // last group's list.
                        products.materialList = ArrayList()
                        products.Material_name_List.add(store_material_color_name_from_material.names()[j].toString())

                        val _material_Array =
                            store_material_color_name_from_material.getJSONArray(
                                store_material_color_name_from_material.names()[j].toString()
                            )

                        for (k in 0 until _material_Array.length()) {
                            val json_material_details = _material_Array.getJSONObject(k)
                            val material = Material()
                            // id is optional, while every other base field down to shape_name is
                            // required.
                            if (json_material_details.has("id"))
                                material.id = json_material_details.getString("id")
                            material.material_master_id =
                                json_material_details.getString("material_master_id")
                            material.cts = json_material_details.getString("cts")
                            material.weight = json_material_details.getString("weight")
                            material.pieces = json_material_details.getString("pieces")
                            material.other_charges =
                                json_material_details.getString("other_charges")
                            material.slab_id = json_material_details.getString("slab_id")
                            material.mat_name = json_material_details.getString("mat_name")
                            material.mat_type_id =
                                json_material_details.getString("mat_type_id")
                            material.mat_calc_type =
                                json_material_details.getString("mat_calc_type")
                            material.mat_unit = json_material_details.getString("mat_unit")
                            material.rate = json_material_details.getString("rate")
                            material.type = json_material_details.getString("type")
                            material.subtotal = json_material_details.getString("subtotal")
                            material.total = json_material_details.getString("total")
                            // amount is taken from total as well, so both fields hold the same
                            // string.
                            material.amount = json_material_details.getString("total")
                            material.shape_id = json_material_details.getString("shape_id")
                            material.shape_name = json_material_details.getString("shape_name")
                            // Diamond rows, and rows whose type Common.init().isRmPreciousCzStone
                            // accepts, also carry cut, colour, clarity, setting, sieve size, group
                            // rates and per-row selection catalogues; other rows skip this block.
                            if (material.type.equals("Diamond", ignoreCase = true) || Common.init()
                                    .isRmPreciousCzStone(material.type)
                            ) {
                                // Cut id and name are required for these rows, while colour,
                                // clarity and setting fields fall back to empty.
                                material.cut_id = json_material_details.getString("cut_id")
                                material.cut_name =
                                    json_material_details.getString("cut_name")

                                material.color_id =
                                    if (json_material_details.has("color_id")) json_material_details.getString(
                                        "color_id"
                                    ) else ""
                                material.clarity_id =
                                    if (json_material_details.has("clarity_id")) json_material_details.getString(
                                        "clarity_id"
                                    ) else ""
                                material.setting_id =
                                    if (json_material_details.has("setting_id")) json_material_details.getString(
                                        "setting_id"
                                    ) else ""

                                material.color_name =
                                    if (json_material_details.has("color_name")) json_material_details.getString(
                                        "color_name"
                                    ) else ""
                                material.clarity_name =
                                    if (json_material_details.has("clarity_name")) json_material_details.getString(
                                        "clarity_name"
                                    ) else ""
                                material.setting_name =
                                    if (json_material_details.has("setting_name")) json_material_details.getString(
                                        "setting_name"
                                    ) else ""

                                // The individually selected colour and clarity fall back to empty
                                // when absent.
                                material.individual_selected_color =
                                    if (json_material_details.has("individual_selected_color")) json_material_details.getString(
                                        "individual_selected_color"
                                    ) else ""
                                material.individual_selected_clarity =
                                    if (json_material_details.has("individual_selected_clarity")) json_material_details.getString(
                                        "individual_selected_clarity"
                                    ) else ""
                                material.seive_size =
                                    json_material_details.getString("seive_size_name")

                                if (json_material_details.has("sieve_size_id")) {
                                    material.seive_size_name = json_material_details.getString("sieve_size_id")
                                }

                                // diamond rates keyed by group
                                val json_material_rates_object = json_material_details.optJSONObject("diamond_group_rates")
                                // The rate list is created for every such row, so it stays empty
                                // when diamond_group_rates is missing, not an object or empty;
                                // otherwise each key becomes a DiamondRates with that key as name
                                // and its value as rate.
                                material.multiDiamondRates = ArrayList()
                                if (json_material_rates_object != null) {
                                    if (json_material_rates_object.length() > 0){

                                        val iterator_material_rates = json_material_rates_object.keys()
                                        while (iterator_material_rates.hasNext()) {
                                            val key = iterator_material_rates.next()
                                            val mpr = Material.DiamondRates()
                                            mpr.name = key
                                            mpr.rate = json_material_rates_object.getString(key)
                                            material.multiDiamondRates.add(mpr)
                                        }
                                    }


                                }

                                // Per-row colour choices replace what the Material held: both
                                // lists are cleared, then each key goes into the list and a
                                // Diamond with colour id and name into the catalogue, in step.
                                if (json_material_details.has("selection_diamond_color_catalogue")) {
                                    material.selection_diamond_color_catalogue.clear()
                                    material.selection_diamond_color_list.clear()
                                    var jsonTcColor = json_material_details.getJSONObject("selection_diamond_color_catalogue")
                                    if (jsonTcColor != null) {
                                        val colorArrays: Iterator<String> =
                                            jsonTcColor.keys()
                                        while (colorArrays.hasNext()) {
                                            val key = colorArrays.next()
                                            val colorTC = Diamond()
                                            material.selection_diamond_color_list.add(key)
                                            colorTC.color_id =
                                                jsonTcColor.getJSONObject(key)
                                                    .getString("color_id")
                                            colorTC.color_name =
                                                jsonTcColor.getJSONObject(key)
                                                    .getString("color_name")
                                            material.selection_diamond_color_catalogue.add(
                                                colorTC
                                            )
                                        }
                                    }
                                }
                                // Per-row clarity choices are handled the same way, with clarity
                                // id and name on each Diamond.
                                if (json_material_details.has("selection_diamond_clarity_catalogue")) {
                                    material.selection_diamond_clarity_catalogue.clear()
                                    material.selection_diamond_clarity_list.clear()
                                    var jsonTcClarity = json_material_details.getJSONObject("selection_diamond_clarity_catalogue")
                                    if (jsonTcClarity != null) {
                                        val colorArrays: Iterator<String> =
                                            jsonTcClarity.keys()
                                        while (colorArrays.hasNext()) {
                                            val key = colorArrays.next()
                                            val clarityTc = Diamond()
                                            material.selection_diamond_clarity_list.add(key)
                                            clarityTc.clarity_id =
                                                jsonTcClarity.getJSONObject(key)
                                                    .getString("clarity_id")
                                            clarityTc.clarity_name =
                                                jsonTcClarity.getJSONObject(key)
                                                    .getString("clarity_name")
                                            material.selection_diamond_clarity_catalogue.add(
                                                clarityTc
                                            )
                                        }
                                    }
                                }
                            }

                            // Added to the current group's list whether or not the diamond block
                            // ran.
                            products.materialList.add(material)
                        }
                        products.groupedMaterialList.add(products.materialList)
                    }

                }
            }


            // Each total row needs mat_type_id, name, cts, weight and pieces; other_charges and
            // total are set only when present.
            if (jsonResponse.has("total")) {
                val _total_details_Array = jsonResponse.getJSONArray("total")
                products.totalList = ArrayList()
                ct = _total_details_Array.length()
                for (j in 0 until ct) {
                    val json_total_details = _total_details_Array.getJSONObject(j)

                    val total = Total()
                    total.material_type_id = json_total_details.getString("mat_type_id")
                    total.material_name = json_total_details.getString("name")
                    total.cts = json_total_details.getString("cts")
                    total.weight = json_total_details.getString("weight")
                    total.pieces = json_total_details.getString("pieces")
                    if (json_total_details.has("other_charges"))
                        total.other_charges = json_total_details.getString("other_charges")
                    if (json_total_details.has("total"))
                        total.total = json_total_details.getString("total")

                    products.totalList.add(total)
                }
            }
            //-------sub product-----
            if (jsonResponse.has("subproducts")) {
                // Each sub-product is parsed by a recursive call with the same mode and master, so
                // it gets the full parse, its own nested subproducts included. Errors are caught
                // inside that call, so a bad sub-product still appears in the list, partly filled,
                // and the parent goes on.
                val jsonObjectSubProduct = jsonResponse.getJSONArray("subproducts")

                if (jsonObjectSubProduct != null) {

                    if (jsonObjectSubProduct.length() > 0) {
                        products.subProductList = ArrayList()
                        // Equals the array length; it is only set when the array is non-empty.
                        products.subProductCount = jsonObjectSubProduct.length()

                        ct = jsonObjectSubProduct.length()
                        for (l in 0 until ct) {
                            val jsonSubProduct = jsonObjectSubProduct.getJSONObject(l)
                            val productSubProduct = addProduct(jsonSubProduct, mode, whichMaster)
                            products.subProductList.add(productSubProduct)
                        }
                    }
                }
            }

            //-----end sub product----

            if (jsonResponse.has("no_pcs"))
                products.no_pcs = jsonResponse.getString("no_pcs")

            // The list is created only when the array has entries, so an empty array leaves
            // karatWeightList at its default. Each row needs karat_name and weight.
            if (jsonResponse.has("wt_value_based_on_karat")) {
                val jsonarray_weight_vise_karat = jsonResponse.getJSONArray("wt_value_based_on_karat")
                if (jsonarray_weight_vise_karat != null) {

                    if (jsonarray_weight_vise_karat.length() > 0) {
                        products.karatWeightList = ArrayList()
                        ct = jsonarray_weight_vise_karat.length()
                        for (j in 0 until ct) {

                            val kwv = WeightKaratVise()

                            val json_weight_vise_karat = jsonarray_weight_vise_karat.getJSONObject(j)

                            kwv.name = json_weight_vise_karat.getString("karat_name")
                            kwv.weight = json_weight_vise_karat.getString("weight")

                            products.karatWeightList.add(kwv)
                        }
                    }
                }
            }

            // Same rule as the karat weights: created only for a non-empty array, each row needing
            // size_name and weight.
            if (jsonResponse.has("wt_value_based_on_size")) {
                val jsonarray_weight_vise_size = jsonResponse.getJSONArray("wt_value_based_on_size")
                if (jsonarray_weight_vise_size != null) {

                    if (jsonarray_weight_vise_size.length() > 0) {
                        products.sizeWeightList = ArrayList()
                        ct = jsonarray_weight_vise_size.length()
                        for (j in 0 until ct) {

                            val swsv = WeightSizeVise()

                            val json_weight_vise_karat = jsonarray_weight_vise_size.getJSONObject(j)

                            swsv.size_name = json_weight_vise_karat.getString("size_name")
                            swsv.weight = json_weight_vise_karat.getString("weight")

                            products.sizeWeightList.add(swsv)
                        }
                    }
                }
            }
            if (jsonResponse.has("diameter_for_size")) {
                val jsonarray_diameter_for_sizes = jsonResponse.getJSONArray("diameter_for_size")
                // Unlike the two weight lists, this list is created as soon as the key exists, so
                // an empty array gives an empty list; each row maps size_value to dia_val_mm.
                products.diameterForSizesList = ArrayList()
                if (jsonarray_diameter_for_sizes != null) {

                    if (jsonarray_diameter_for_sizes.length() > 0) {
                        ct = jsonarray_diameter_for_sizes.length()
                        for (j in 0 until ct) {

                            val dfs = DiameterForSize()

                            val json_diameter_for_sizes = jsonarray_diameter_for_sizes.getJSONObject(j)

                            dfs.size = json_diameter_for_sizes.getString("size_value")
                            dfs.diameter = json_diameter_for_sizes.getString("dia_val_mm")

                            products.diameterForSizesList.add(dfs)
                        }
                    }
                }
            }

            // Set total and material visibility of the result
            products.mtvSetting = MaterialTotalVisibilitySetting()
            // Visibility starts from the global settings for every column except other_charges,
            // which only the per-product object below can set.
            products.mtvSetting.material =
                SingletonClass.getinstance().settings["material"]
            products.mtvSetting.shape = SingletonClass.getinstance().settings["shape"]
            products.mtvSetting.color = SingletonClass.getinstance().settings["color"]
            products.mtvSetting.clarity = SingletonClass.getinstance().settings["clarity"]
            products.mtvSetting.cut = SingletonClass.getinstance().settings["cut"]
            products.mtvSetting.cts = SingletonClass.getinstance().settings["cts"]
            products.mtvSetting.weight = SingletonClass.getinstance().settings["weight"]
            products.mtvSetting.pieces = SingletonClass.getinstance().settings["pieces"]
            products.mtvSetting.rate = SingletonClass.getinstance().settings["rate"]
            products.mtvSetting.subtotal =
                SingletonClass.getinstance().settings["subtotal"]
            products.mtvSetting.total = SingletonClass.getinstance().settings["total"]
            products.mtvSetting.sieve_size =
                SingletonClass.getinstance().settings["sieve_size"]

            // A non-empty per-product object overrides the columns one by one. Each key is
            // required, so a missing one throws part way, leaving earlier columns overridden and
            // later ones from settings, and stops parsing before recommended_products.
            if (jsonResponse.has("total_material_visible_setting") && jsonResponse["total_material_visible_setting"] is JSONObject) {

                val jSetting_visibility =
                    jsonResponse.getJSONObject("total_material_visible_setting")
                if (jSetting_visibility.length() > 0) {
                    products.mtvSetting.material = jSetting_visibility.getString("material")
                    products.mtvSetting.shape = jSetting_visibility.getString("shape")
                    products.mtvSetting.color = jSetting_visibility.getString("color")
                    products.mtvSetting.clarity = jSetting_visibility.getString("clarity")
                    products.mtvSetting.cut = jSetting_visibility.getString("cut")
                    products.mtvSetting.cts = jSetting_visibility.getString("cts")
                    products.mtvSetting.weight = jSetting_visibility.getString("weight")
                    products.mtvSetting.pieces = jSetting_visibility.getString("pieces")
                    products.mtvSetting.rate = jSetting_visibility.getString("rate")
                    products.mtvSetting.subtotal = jSetting_visibility.getString("subtotal")
                    products.mtvSetting.other_charges =
                        jSetting_visibility.getString("other_charges")
                    products.mtvSetting.total = jSetting_visibility.getString("total")
                    products.mtvSetting.sieve_size =
                        jSetting_visibility.getString("sieve_size")
                }
            }


            // Recommended groups become FeaturedProducts, each holding light Products that carry
            // only code, name, id, image, cart flag, the three string arrays, indexes and status;
            // they do not go through the full parse above.
            if (jsonResponse.has("recommended_products")) {
                val jsonProductArr = jsonResponse.getJSONArray("recommended_products")

                products.recommended_products = ArrayList<FeaturedProducts>()
                var ctre = jsonProductArr.length()
                for (j in 0 until ctre) {

                    val jsonFeatured: JSONObject = jsonProductArr.getJSONObject(j)

                    val featuredProd = FeaturedProducts()

                    // These group fields are required; the view-all fields and product_count below
                    // are optional.
                    featuredProd.id = jsonFeatured.getString("id")
                    featuredProd.name = jsonFeatured.getString("name")
                    featuredProd.featured_display_type = jsonFeatured.getString("featured_display_type")
                    featuredProd.align = jsonFeatured.getString("align")
                    featuredProd.show_title = jsonFeatured.getString("show_title")
                    featuredProd.imageType = jsonFeatured.getString("image_type")
                    featuredProd.branding_img = jsonFeatured.getString("branding_img")

                    featuredProd.position = jsonFeatured.getString("position")

                    if (jsonFeatured.has("show_view_all"))
                        featuredProd.show_view_all = jsonFeatured.getString("show_view_all")

                    if (jsonFeatured.has("view_all_based"))
                        featuredProd.view_all_based = jsonFeatured.getString("view_all_based")

                    if (jsonFeatured.has("view_all_cat_id"))
                        featuredProd.view_all_cat_id = jsonFeatured.getString("view_all_cat_id")

                    if (jsonFeatured.has("product_count"))
                        featuredProd.product_count = jsonFeatured.getString("product_count")

                    // Each group must have a dataArray, even an empty one.
                    val jsonProductArray = jsonFeatured.getJSONArray("dataArray")
                    featuredProd.productList = ArrayList()
                    val ct = jsonProductArray.length()
                    for (i in 0 until ct) {
                        val jsonTwo = jsonProductArray.getJSONObject(i)
                        val product = Products()

                        if (jsonTwo.has("mfg_code"))
                            product.mfg_code = jsonTwo.getString("mfg_code")

                        if (jsonTwo.has("product_name"))
                            product.Product_name = jsonTwo.getString("product_name")

                        // design_inventory decides the id: inventory_master reads
                        // inventory_master_id, any other value reads design_master_id and is
                        // stored as the type, and a missing key sets the type to design_master.
                        if (jsonTwo.has("design_inventory")) {
                            if (jsonTwo.getString("design_inventory") == "inventory_master") {
                                product.designType = jsonTwo.getString("design_inventory")
                                product.designMasterId = jsonTwo.getString("inventory_master_id")
                            } else {
                                product.designType = jsonTwo.getString("design_inventory")
                                product.designMasterId = jsonTwo.getString("design_master_id")
                            }
                        } else {
                            product.designType = "design_master"
                            product.designMasterId = jsonTwo.getString("design_master_id")
                        }
                        // design_files is read here as a single string; an empty value is replaced
                        // by the fixed fallback assigned in the else branches.
                        val str_image = jsonTwo.getString("design_files")
                        if (str_image != null) {
                            if (jsonTwo.getString("design_files").length > 0) {
                                product.design_files = jsonTwo.getString("design_files")
                            } else {
                                product.design_files = "asd"
                            }
                        } else {
                            product.design_files = "asd"
                        }

                        if (jsonTwo.has("image_path"))
                            product.image_path = jsonTwo.getString("image_path")

                        if (jsonTwo.has("in_cart"))
                            product.inCart = jsonTwo.getString("in_cart")

                        // short_code, label and values are required here just as for the main
                        // product.
                        val jsonarray_short_code = jsonTwo.getJSONArray("short_code")
                        product.short_code = ArrayList()
                        var ct2 = jsonarray_short_code.length()
                        for (j2 in 0 until ct2) {
                            product.short_code.add(jsonarray_short_code.getString(j2))
                        }

                        val jsonarray_labels = jsonTwo.getJSONArray("label")
                        product.labels = ArrayList()
                        ct2 = jsonarray_labels.length()
                        for (j2 in 0 until ct2) {
                            product.labels.add(jsonarray_labels.getString(j2))
                        }

                        val jsonarray_values = jsonTwo.getJSONArray("values")
                        product.values = ArrayList()
                        ct2 = jsonarray_values.length()
                        for (j2 in 0 until ct2) {
                            product.values.add(jsonarray_values.getString(j2))
                        }
                        //Get Index for feature products
                        if (jsonTwo.has("default_indexes")) {
                            // Here total_cost is required, unlike the main product where it is
                            // optional; the search_item_code and mfg_code indexes are optional.
                            val jSetting2 = jsonTwo.getJSONObject("default_indexes")
                            product.indexGrossWt = jSetting2.getString("gross_wt")
                            product.indexNetWt = jSetting2.getString("net_wt")
                            product.indexSize = jSetting2.getString("size")
                            product.indexKarat = jSetting2.getString("karat")
                            product.indexKaratRate = jSetting2.getString("karat_rate")
                            product.indexLabourCharges = jSetting2.getString("labour_charges")
                            product.indexGoldCharges = jSetting2.getString("karat_cost")
                            product.indexTotalCost = jSetting2.getString("total_cost")
                            if (jSetting2.has("search_item_code"))
                                product.indexSearchItemCode =
                                    jSetting2.getString("search_item_code")
                            if (jSetting2.has("mfg_code"))
                                product.indexMFGCode = jSetting2.getString("mfg_code")
                        }

                        //Get Status for feature products
                        if (jsonTwo.has("status_details")) {
                            // Status is read only when it is an object, as for the main product.
                            if (jsonTwo["status_details"] is JSONObject) {
                                val jSetting_stockdetails2 = jsonTwo.getJSONObject("status_details")
                                if (jSetting_stockdetails2 != null) {
                                    product.status = jSetting_stockdetails2.getString("status_name")
                                    product.background_color =
                                        jSetting_stockdetails2.getString("background_color")
                                    product.foreground_color =
                                        jSetting_stockdetails2.getString("foreground_color")
                                }
                            }
                        }

                        featuredProd.productList.add(product)
                    }

                    // Groups are added in server order with their products in dataArray order.
                    products.recommended_products.add(featuredProd)
                }
            }

        } catch (e: Exception) {
            // Any failure in this parse ends up here; the product is returned anyway with the
            // fields read so far and its raw JSON.
            e.printStackTrace()
            JfLogger.logD(
                "Exception",
                "network Communication : " + e.message
            )
        }
        return products
    }
}
