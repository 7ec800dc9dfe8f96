package com.evravan.jewelflowpro.feature_home.adapter;

import android.app.Activity;

import com.evravan.jewelflowpro.common.models.Branding;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The banner pager of the Pravin Motiwala and Ranka home screens, which keep their banners keyed
 * by position ("0", "1", ...); pages as BannerViewPagerAdapter draws them.
 */
public class ViewPagerAdapter extends BannerViewPagerAdapter {

    public ViewPagerAdapter(Activity activity, HashMap<String, Branding> brandingList) {
        super(activity, inPositionOrder(brandingList));
    }

    private static ArrayList<Branding> inPositionOrder(HashMap<String, Branding> brandingList) {
        ArrayList<Branding> list = new ArrayList<>();
        for (int i = 0; i < brandingList.size(); i++) {
            list.add(brandingList.get(String.valueOf(i)));
        }
        return list;
    }
}
