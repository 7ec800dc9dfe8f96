package com.evravan.jewelflowpro.feature_cart.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * The cart and shortlist pages of ProductCartStyle1Activity, with their tab titles; the ViewPager2
 * counterpart of CartViewPagerAdapter.
 */
public class CartViewPager2Adapter extends FragmentStateAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final FragmentManager fragmentManager;

    public CartViewPager2Adapter(@NonNull FragmentActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * The page the pager shows: after the activity is recreated the pager restores its own
     * fragments (tagged "f" + item id) and never asks createFragment for them.
     */
    public Fragment getFragmentByPosition(int position) {
        Fragment shown = fragmentManager.findFragmentByTag("f" + getItemId(position));
        return shown != null ? shown : fragments.get(position);
    }

    public CharSequence getTitleByPosition(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
