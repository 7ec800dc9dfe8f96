/*
 * Collects app-wide helpers, and most of them read or rewrite the shared state held in
 * SingletonClass. The app name and the image bucket paths come from its settings map, and
 * setUpWhichMaster rebuilds the visible master lists from their backup copies. Other helpers
 * switch the locale, make a random number, vibrate, check the application ID or user type, and
 * search the list of products with updated images. Callers get the one shared instance through
 * Common.init(), which creates it on the first call.
 */
package com.evravan.jewelflowpro.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.evravan.jewelflowpro.BuildConfig
import com.evravan.jewelflowpro.Constants
import com.evravan.jewelflowpro.common.models.ImageUpdate
import java.util.Locale
import java.util.Random

class Common {
    /**
     * Falls back to a fixed name when the settings map or its app_name entry is null.
     */
    fun fetchAppName(): String {
        return if (SingletonClass.getinstance().settings != null && SingletonClass.getinstance().settings.get("app_name") != null) {
            SingletonClass.getinstance().settings.get("app_name")!!
        } else "JewelFLow"
    }

    /**
     * Sets both the process default locale and the activity's resource configuration, so later
     * Locale.getDefault() formatting and resource lookups both use languageCode.
     */
    fun setLanguageLocal(activity: Activity, languageCode: String) {
        val locale: Locale?
        locale = Locale(languageCode)
        Locale.setDefault(locale)
        val resources = activity.resources
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun genRandomNumber(): Int {
        // nextInt excludes its bound, so the result lies in 0..999998 and may have fewer than six
        // digits, for example 42.
        val number = Random().nextInt(999999)
        return number
    }

    /**
     * masterTypeArray and masterTypeNameArray are parallel lists: index i of one names the entry
     * at index i of the other. The preference under key "0" picks the branch. Its default "0"
     * leaves a single master, and any other value keeps the backed-up masters except those the
     * show flags turn off.
     */
    fun setUpWhichMaster(ctx: Context?) {
        if (PrefManager.getSp(ctx).getString("0", "0")=="0")
        {
            SingletonClass.getinstance().masterTypeArray.clear()
            SingletonClass.getinstance().masterTypeNameArray.clear()

            // With two backed-up masters, design is chosen. Otherwise the first backup entry
            // decides, so masterTypeArrayBk must not be empty here.
            if (SingletonClass.getinstance().masterTypeArrayBk.size == 2) {
                SingletonClass.getinstance().masterTypeArray.add("design_master_online")
                SingletonClass.getinstance().masterTypeNameArray.add("Design")
                SingletonClass.getinstance().whichMaster = "design_master"
            } else if (SingletonClass.getinstance().masterTypeArrayBk.get(0).equals("inventory_master_online", true)) {
                SingletonClass.getinstance().masterTypeArray.add("inventory_master_online")
                SingletonClass.getinstance().masterTypeNameArray.addAll(SingletonClass.getinstance().masterTypeNameArrayBk)
                SingletonClass.getinstance().whichMaster = "inventory_master"
            } else {
                SingletonClass.getinstance().masterTypeArray.add("design_master_online")
                SingletonClass.getinstance().masterTypeNameArray.add("Design")
                SingletonClass.getinstance().whichMaster = "design_master"
            }
            SingletonClass.getinstance().show_design_inventory_drawer = false
        } else {
            SingletonClass.getinstance().masterTypeArray.clear()
            SingletonClass.getinstance().masterTypeNameArray.clear()
            SingletonClass.getinstance().masterTypeArray.addAll(SingletonClass.getinstance().masterTypeArrayBk)
            SingletonClass.getinstance().masterTypeNameArray.addAll(SingletonClass.getinstance().masterTypeNameArrayBk)

            if (SingletonClass.getinstance().show_design.equals("No", true) && SingletonClass.getinstance().masterTypeArray.contains("design_master_online")) {
                // The name is removed by the type's index before the type itself is removed. If
                // the two steps were swapped, indexOf would return -1 and removeAt would throw.
                SingletonClass.getinstance().masterTypeNameArray.removeAt(SingletonClass.getinstance().masterTypeArray.indexOf("design_master_online"))
                SingletonClass.getinstance().masterTypeArray.remove("design_master_online")
            }
            if (SingletonClass.getinstance().show_inventory.equals("No", true) && SingletonClass.getinstance().masterTypeArray.contains("inventory_master_online")) {
                SingletonClass.getinstance().masterTypeNameArray.removeAt(SingletonClass.getinstance().masterTypeArray.indexOf("inventory_master_online"))
                SingletonClass.getinstance().masterTypeArray.remove("inventory_master_online")
            }
            // If both masters were filtered out, design is added back so that get(0) below finds
            // an element.
            if (SingletonClass.getinstance().masterTypeArray.size == 0) {
                SingletonClass.getinstance().masterTypeArray.add("design_master_online")
                SingletonClass.getinstance().masterTypeNameArray.add("Design")
            }
            // The first remaining entry becomes whichMaster. For example, with show_design "No"
            // and both masters backed up, only inventory remains and gives inventory_master. Any
            // other first entry leaves whichMaster unchanged.
            if (SingletonClass.getinstance().masterTypeArray.get(0).equals("design_master_online", true)) {
                SingletonClass.getinstance().whichMaster = "design_master"
            } else if (SingletonClass.getinstance().masterTypeArray.get(0).equals("inventory_master_online", true)) {
                SingletonClass.getinstance().whichMaster = "inventory_master"
            }
            // The design/inventory switch in the drawer is shown only when at least two masters
            // remain.
            SingletonClass.getinstance().show_design_inventory_drawer = SingletonClass.getinstance().masterTypeArray.size >= 2

        }
    }

    /**
     * ms is in milliseconds. On API 26 and later, the amplitude -1 is
     * VibrationEffect.DEFAULT_AMPLITUDE.
     */
    fun vibrateDevice(ctx: Context, ms: Int) {
        val v = (ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(ms.toLong(),-1))
        } else {
            v.vibrate(ms.toLong())
        }
    }

    /**
     * True only when the application ID matches one fixed value and type is "CZ Stone", with both
     * compared ignoring case.
     */
    fun isRmPreciousCzStone(type:String):Boolean{
        return (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.rmprecious",true) && type.equals("CZ Stone", true) )
    }

    /**
     * Returns true for every userType other than "14".
     */
    fun isScreenShortBlocked(): Boolean {
        return !SingletonClass.getinstance().userType.equals("14", true)
    }

    /**
     * Returns the first entry whose non-null id equals productId, ignoring case. It returns null
     * when the list is empty, when nothing matches, or when productId is null.
     */
    fun isProductHasUpdatedImage(productId: String?): ImageUpdate? {
        if (SingletonClass.getinstance().updatedImageProductList.size > 0) {
            for (item in SingletonClass.getinstance().updatedImageProductList) {
                if (item.id != null && item.id.equals(productId, true)) {
                    return item
                }
            }
        }
        return null
    }

    fun isJewelflowDebugApp(): Boolean {
        return BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.jewelflowglobal", true)
    }

    /**
     * Joins s3Address(), the bucket name, the lower-cased company code when
     * unified_jewelkam_bucket is "1", and the image folder. For example, bucket b and code AB give
     * the endpoint followed by b/ab/uploads/kam_order_images/.
     */
    fun getKamImagePath(): String {
        val kamBucketName = SingletonClass.getinstance().settings.get("jewelkam_bucket_name")
        val companyCode = Constants.company_code.lowercase(Locale.ROOT)
        var bucketPath = s3Address()
        if (SingletonClass.getinstance().settings.get("unified_jewelkam_bucket").equals("1")) {
            bucketPath = bucketPath + kamBucketName + "/" + companyCode // company code added the bucket path if the key constant value is 1
        } else {
            bucketPath = bucketPath + kamBucketName
        }
        return bucketPath + "/uploads/kam_order_images/"
    }

    /** S3's address, or the address of the aws_endpoint setting when that is set. */
    fun s3Address(): String {
        val endpoint = SingletonClass.getinstance().settings.get("aws_endpoint")
        return if (endpoint.isNullOrEmpty()) "https://s3-ap-southeast-1.amazonaws.com/" else endpoint
    }

    fun getKamImageUploadPath(): String {
        val kamBucketName = SingletonClass.getinstance().settings.get("jewelkam_bucket_name")
        val companyCode = Constants.company_code.lowercase(Locale.ROOT)
        var bucketPath = kamBucketName

        if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.rohtakchain",true)){
            bucketPath = SingletonClass.getinstance().settings.get("cdn")!!.replace("http://","")
        }

        if (SingletonClass.getinstance().settings.get("unified_jewelkam_bucket").equals("1")) {
            bucketPath = bucketPath + "/" + companyCode // company code added the bucket path if the key constant value is 1
        }
        bucketPath = bucketPath + "/" + "uploads/kam_order_images";
        return bucketPath
    }

    companion object {
        @JvmField
      val  WS_BIG_TIMEOUT = 200000;
        const val ACTION_PRODUCT_UPLOAD_TASK_COMPLETED = "product_upload_task_completed"
        const val ACTION_START_PRODUCT_UPLOAD = "start_product_upload"
        private var obj: Common? = null
        @JvmStatic
        fun init(): Common {
            if (obj == null) {
                obj = Common()
            }
            return obj!!
        }
    }
}
