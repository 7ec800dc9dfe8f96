/*
 * Supplies a pager with one SubProductFragment per page: page 0 shows the master product and pages
 * 1 to subProductCount show the entries of product.subProductList. In "UpdateCart" mode, each page
 * is seeded from the cart row at the same index of cartProductList. In other modes, each page gets
 * product_id and null values. Each fragment that getItem builds is appended to the caller's
 * fragList, which the constructor empties first. setPrimaryItem asks the JfViewPager to measure
 * the visible page's view.
 */
package com.evravan.jewelflowpro.feature_fsv.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.fragment.SubProductFragment;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jfview.JfViewPager;

import java.util.ArrayList;

public class SubProductPagerAdapter extends FragmentStatePagerAdapter {

    private Products product;
    private String mode, product_id, from_where, which_master;
    private int matrix_position;
    private OnProductVariantChanged callback;
    /**
     * In "UpdateCart" mode this list is indexed by page position, so it must hold at least
     * getCount() rows, with row 0 belonging to the master page.
     */
    private ArrayList<Cart.Product> cartProductList;
    /**
     * Only "UpdateCart" pages receive this list; other modes pass null in its place.
     */
    private ArrayList<Boolean> subProductCheckedList;
    /**
     * -1 means no page has been measured yet, so the first primary page with a view is always
     * measured.
     */
    private int mCurrentPosition = -1;
    private ArrayList<String> catalogue_keys;
    private ArrayList<Fragment> fragList;

    public SubProductPagerAdapter(FragmentManager fm, Products product, String mode, String from_where, String which_master, int matrix_position, String product_id, ArrayList<Cart.Product> cartProductList, ArrayList<Boolean> subProductCheckedList, ArrayList<Fragment> fragList, ArrayList<String> catalogue_keys, OnProductVariantChanged callback) {
        // With this behavior, only the visible page's fragment is resumed; the other pages stop at
        // started.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.product = product;
        this.product_id = product_id;
        this.mode = mode;
        this.from_where = from_where;
        this.which_master = which_master;
        this.matrix_position = matrix_position;
        this.cartProductList = cartProductList;
        this.subProductCheckedList = subProductCheckedList;
        this.catalogue_keys = catalogue_keys;
        this.callback = callback;
        this.fragList = fragList;
        // The caller's list object is kept, not copied, and emptied here so that it holds only
        // fragments this adapter creates through getItem.
        if(fragList!=null) fragList.clear();
    }

    /**
     * Because of POSITION_NONE, the state adapter destroys every page and asks getItem again, so
     * fragList receives the new instances.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are always recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

    /**
     * For example, subProductCount 3 gives 4 pages: the master at 0 and sub products at 1, 2 and
     * 3.
     */
    @Override
    public int getCount() {
        // With no product there are no pages.
        return product != null ? product.subProductCount + 1:0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem can be called many times for the same page; this check limits measuring
        // to changes of the primary page.
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            // The cast requires the adapter to be attached to a JfViewPager; any other container
            // throws ClassCastException.
            JfViewPager pager = (JfViewPager) container;
            if (fragment != null && fragment.getView() != null) {
                // The position is recorded only once the fragment has a view, so a page whose view
                // is not yet created is measured on a later call.
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    /**
     * Returns null when product is null, which matches getCount reporting no pages in that case.
     */
    @Override
    public Fragment getItem(int position) {
            Fragment fragment = null;
            if (product != null) {
                if (position == 0) {
                    /* SHOW MASTER PRODUCT */
                    if (mode.equalsIgnoreCase("UpdateCart")) {
                        // Cart fields come from cartProductList.get(position), so the master page
                        // reads row 0; mode must be non-null for equalsIgnoreCase.
                        fragment = SubProductFragment.newInstance(mode, from_where, which_master, matrix_position, product, position, product.subProductCount + 1, cartProductList.get(position).product_id, cartProductList.get(position).grossWt, cartProductList.get(position).netWt, cartProductList.get(position).karat, cartProductList.get(position).diamond, cartProductList.get(position).sizee, cartProductList.get(position).piece, cartProductList.get(position).quantity, cartProductList.get(position).remarks, cartProductList.get(position).tone, cartProductList.get(position).certi, cartProductList.get(position).hallmark,subProductCheckedList,cartProductList,catalogue_keys,callback);
                    } else {
                        // The twelve nulls fill the cart value slots and the checked-list slot
                        // that the "UpdateCart" branch supplies.
                        fragment = SubProductFragment.newInstance(mode, from_where, which_master, matrix_position, product, position, product.subProductCount + 1, product_id,null,null,null,null,null,null,null,null,null,null,null,null,cartProductList,catalogue_keys,callback);
                    }
                } else {
                    /* SHOW SUB PRODUCT */
                    if (mode.equalsIgnoreCase("UpdateCart")) {
                        // The sub product and the cart row use different indexes: page 2 shows
                        // subProductList.get(1) but reads cartProductList.get(2), because cart row
                        // 0 belongs to the master.
                        fragment = SubProductFragment.newInstance(mode, from_where, which_master, matrix_position, product.subProductList.get(position - 1), position, product.subProductCount + 1, cartProductList.get(position).product_id, cartProductList.get(position).grossWt, cartProductList.get(position).netWt, cartProductList.get(position).karat, cartProductList.get(position).diamond, cartProductList.get(position).sizee, cartProductList.get(position).piece, cartProductList.get(position).quantity, cartProductList.get(position).remarks, cartProductList.get(position).tone, cartProductList.get(position).certi, cartProductList.get(position).hallmark,subProductCheckedList,cartProductList,catalogue_keys,callback);
                    } else {
                        fragment = SubProductFragment.newInstance(mode, from_where, which_master, matrix_position, product.subProductList.get(position - 1), position, product.subProductCount + 1, product_id,null,null,null,null,null,null,null,null,null,null,null,null,cartProductList,catalogue_keys,callback);
                    }
                }
            }
        // The contains check keeps the same instance from being listed twice; fragments built
        // while product is null are handled here too.
        if(fragList!=null && !fragList.contains(fragment)) fragList.add(fragment);
            return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(product!=null){
            // settings must contain "subproduct_title_type"; when its value is "static" in any
            // letter case, titles come from settings instead of the products.
            if(SingletonClass.getinstance().settings.get("subproduct_title_type").equalsIgnoreCase("static")){
                if(position==0){
                    // Every page, master or sub product, gets the same static title.
                    return SingletonClass.getinstance().settings.get("subproduct_title_type_static");
                }
                else{
                    return SingletonClass.getinstance().settings.get("subproduct_title_type_static");
                }
            }
            else{
                if(position==0){
                    // Page 0 uses the master product's cat_alias; page n uses subProductList.get(n
                    // - 1).cat_alias, the same offset getItem applies.
                    return product.cat_alias;
                }
                else{
                    return product.subProductList.get(position-1).cat_alias;
                }
            }
        }
        else{
            // Without a product the title is empty.
            return "";
        }
    }

}
