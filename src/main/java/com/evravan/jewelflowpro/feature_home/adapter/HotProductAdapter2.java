package com.evravan.jewelflowpro.feature_home.adapter;

import android.app.Activity;

import com.evravan.jewelflowpro.common.models.Products;

import java.util.ArrayList;

/**
 * The featured-product strip of the Ranka home screen: the same cells as HotProductAdapter.
 */
public class HotProductAdapter2 extends HotProductAdapter {

    public HotProductAdapter2(Activity activity, ArrayList<Products> productList, String imageType) {
        super(activity, productList, imageType);
    }
}
