/*
 * Turns a category JSON object and its nested "subcategory" arrays into a tree of Category
 * objects. generateCatRootNode fills the root node, then hands each child object to
 * createSubCategory. createSubCategory fills one node the same way, recurses into that node's own
 * array, and appends the finished node to its parent's list. Any node with at least one child gets
 * a synthetic "All" entry first, which copies that node's id, count, image, sort, flags and
 * colours. Parsing also writes is_cat_allocated into the shared SingletonClass, so the last node
 * in the walk that carries that key decides the stored value.
 */
package com.evravan.jewelflowpro.utils

import com.evravan.jewelflowpro.common.models.Category
import com.evravan.jewelflowpro.utils.jflib.JfColors
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own. Its only side effect outside the returned tree is the
 * is_cat_allocated write to SingletonClass.
 */
object CategoryUtil {
    @JvmStatic
    @Throws(JSONException::class)
    fun generateCatRootNode(job: JSONObject): Category {
        val currentCat = Category()
        currentCat.id = job.getString("id")
        currentCat.cat_name = job.getString("cat_name")
        currentCat.short_code = job.getString("short_code")
        currentCat.position = job.getString("position")
        currentCat.count = job.getString("product_count")
        currentCat.image_type = job.getString("img_type")
        // Optional keys are guarded by has(), so when a key is missing its field keeps whatever
        // Category starts with.
        if (job.has("story_android_img")) {
            currentCat.cat_story_img = job.getString("story_android_img")
        }
        if (job.has("category_desc")) {
            currentCat.category_desc = job.getString("category_desc")
        }
        if (job.has("category_img")) {
            currentCat.cat_image = job.getString("category_img")
        }

        //======== Category Default Sort By =========//
        currentCat.default_sort = job.getString("default_sort")

        if (job.has("show_atc_matrix")) {
            currentCat.show_atc_matrix = job.getString("show_atc_matrix")
        }
        currentCat.showonHomescreen = job.getString("show_homescreen")
        //======== Which master every category belongs to, for one app build only =========//
        if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.payalgold", ignoreCase = true)) {
            if (job.has("which_master")) {
                currentCat.which_master = job.getString("which_master")
            }
        }
        if (job.has("show_subcat")) {
            currentCat.show_subcat = job.getString("show_subcat")
        }


        // The root is written first, then each child in depth-first order, and each write
        // overwrites the one before it.
        if(job.has("is_cat_allocated")){
            SingletonClass.getinstance().is_cat_allocated = job.getString("is_cat_allocated")
        }

        // BRANDING COLORS OF FG AND BG OF CAT ITEMS FOR GRID CELLS
        if (job.has("branding_text_fg_color")) {
            // The trim removes every character at or below a space. A value made only of such
            // characters counts the same as a missing key: e.g. "  " trims to length 0 and takes
            // the fallback -0x1000000.
            if (job.getString("branding_text_fg_color").trim { it <= ' ' }.length > 0) {
                currentCat.branding_text_fg_color =
                    JfColors.getColorFromRgbStr(job.getString("branding_text_fg_color").trim { it <= ' ' })
            } else {
                currentCat.branding_text_fg_color = -0x1000000
            }
        } else {
            currentCat.branding_text_fg_color = -0x1000000
        }
        // Same rule for the background colour, with the fallback -0x1 used when the key is missing
        // or blank.
        if (job.has("branding_text_bg_color")) {
            if (job.getString("branding_text_bg_color").trim { it <= ' ' }.length > 0) {
                currentCat.branding_text_bg_color =
                    JfColors.getColorFromRgbStr(job.getString("branding_text_bg_color").trim { it <= ' ' })
            } else {
                currentCat.branding_text_bg_color = -0x1
            }
        } else {
            currentCat.branding_text_bg_color = -0x1
        }
        //bg_fg_colors end
        val subcatArray = job.getJSONArray("subcategory")
        currentCat.subcategories = ArrayList()
        //################Inside Category 'All' subcat creation################
        if (subcatArray.length() > 0) {
            val newsubcategory = Category()
            newsubcategory.id = currentCat.id
            // Any setting value other than upper_case, in any letter case, gives "All".
            if (SingletonClass
                    .getinstance().settings.get(
                        "category_text_case"
                    ).equals("upper_case", ignoreCase = true)
            ) {
                newsubcategory.cat_name = "ALL"
            } else {
                newsubcategory.cat_name = "All"
            }
            newsubcategory.short_code = "All"
            // The entry has position "-1", takes the parent's id and count, and always gets
            // showonHomescreen "0" whatever the parent has. Its own subcategory list stays empty.
            newsubcategory.position = "-1"
            newsubcategory.count = currentCat.count
            newsubcategory.image_type = currentCat.image_type
            newsubcategory.cat_image = currentCat.cat_image
            newsubcategory.default_sort = currentCat.default_sort
            newsubcategory.cat_story_img = currentCat.cat_story_img
            newsubcategory.showonHomescreen = "0"
            newsubcategory.subcategories = ArrayList()
            //atc-matrix
            newsubcategory.show_atc_matrix = currentCat.show_atc_matrix
            newsubcategory.show_subcat = currentCat.show_subcat
            newsubcategory.branding_text_fg_color = currentCat.branding_text_fg_color
            newsubcategory.branding_text_bg_color = currentCat.branding_text_bg_color
            //ends
            currentCat.subcategories.add(newsubcategory)
        }
        // Children are appended after the All entry, keeping the order of the JSON array.
        for (i in 0 until subcatArray.length()) {
            val subCat = subcatArray.getJSONObject(i)
            createSubCategory(subCat, currentCat.subcategories)
        }
        return currentCat
    }

    /**
     * Applies the root's rules to one child node. Instead of returning the node, it appends the
     * node to the parent's list. Recursion goes as deep as the JSON nesting, one call per node.
     */
    private fun createSubCategory(
        jobCat: JSONObject,
        subcategories: ArrayList<Category>
    ) {
        val category = Category()
        category.id = jobCat.getString("id")
        category.cat_name = jobCat.getString("cat_name")
        category.short_code = jobCat.getString("short_code")
        category.position = jobCat.getString("position")
        category.count = jobCat.getString("product_count")
        category.image_type = jobCat.getString("img_type")
        if (jobCat.has("story_android_img")) {
            category.cat_story_img = jobCat.getString("story_android_img")
        }
        if (jobCat.has("category_desc")) {
            category.category_desc = jobCat.getString("category_desc")
        }
        if (jobCat.has("category_img")) {
            category.cat_image = jobCat.getString("category_img")
        }
        if (jobCat.has("show_atc_matrix")) {
            category.show_atc_matrix = jobCat.getString("show_atc_matrix")
        }
        if (jobCat.has("show_subcat")) {
            category.show_subcat = jobCat.getString("show_subcat")
        }


        // Written before this node's children are parsed, so a descendant that carries the key
        // overwrites this value.
        if(jobCat.has("is_cat_allocated")){
            SingletonClass.getinstance().is_cat_allocated = jobCat.getString("is_cat_allocated")
        }
        // BRANDING COLORS OF FG AND BG OF CAT ITEMS FOR GRID CELLS
        if (jobCat.has("branding_text_fg_color")) {
            if (jobCat.getString("branding_text_fg_color").trim { it <= ' ' }.length > 0) {
                category.branding_text_fg_color =
                    JfColors.getColorFromRgbStr(jobCat.getString("branding_text_fg_color").trim { it <= ' ' })
            } else {
                category.branding_text_fg_color = -0x1000000
            }
        } else {
            category.branding_text_fg_color = -0x1000000
        }
        if (jobCat.has("branding_text_bg_color")) {
            if (jobCat.getString("branding_text_bg_color").trim { it <= ' ' }.length > 0) {
                category.branding_text_bg_color =
                    JfColors.getColorFromRgbStr(jobCat.getString("branding_text_bg_color").trim { it <= ' ' })
            } else {
                category.branding_text_bg_color = -0x1
            }
        } else {
            category.branding_text_bg_color = -0x1
        }
        //bg_fg_colors end
        //======== Category Default Sort By =========//
        category.default_sort = jobCat.getString("default_sort")
        category.showonHomescreen = jobCat.getString("show_homescreen")
        //======== Which master every category belongs to, for one app build only =========
        if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.payalgold", ignoreCase = true)) {
            if (jobCat.has("which_master")) {
                category.which_master = jobCat.getString("which_master")
            }
        }
        // A required array, as in the root. An empty one means no All entry and no recursion.
        val subcatarray = jobCat.getJSONArray("subcategory")
        category.subcategories = ArrayList()
        //INSIDE SUBCATEGORY ADDING ALL CATEGORY
        if (subcatarray.length() > 0) {
            val newsubcategory = Category()
            newsubcategory.id = category.id
            if (SingletonClass.getinstance().settings.get(
                    "category_text_case"
                ).equals("upper_case", ignoreCase = true)
            ) {
                newsubcategory.cat_name = "ALL"
            } else {
                newsubcategory.cat_name = "All"
            }
            newsubcategory.short_code = "All"
            newsubcategory.position = "-1"
            newsubcategory.count = category.count
            newsubcategory.cat_image = category.cat_image
            newsubcategory.image_type = category.image_type
            newsubcategory.default_sort = category.default_sort
            newsubcategory.cat_story_img = category.cat_story_img
            newsubcategory.showonHomescreen = "0"
            //atc-matrix
            newsubcategory.show_atc_matrix = category.show_atc_matrix
            newsubcategory.branding_text_fg_color = category.branding_text_fg_color
            newsubcategory.branding_text_bg_color = category.branding_text_bg_color
            newsubcategory.show_subcat = category.show_subcat
            //ends
            newsubcategory.subcategories = ArrayList()
            // The All entry is added before recursing, so it stays at index 0 of this node's list.
            category.subcategories.add(newsubcategory)
        }
        for (i in 0 until subcatarray.length()) {
            val subCat = subcatarray.getJSONObject(i)
            createSubCategory(subCat, category.subcategories)
        }
        // The node joins its parent's list only after its whole subtree is built.
        subcategories.add(category)
    }
}
