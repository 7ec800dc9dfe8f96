/*
 * Keeps an ordered list of page fragments and a parallel list of tab titles, and the pager reads
 * the page count, page i and title i from them by the same index. Pages are only appended, and the
 * adapter never calls notifyDataSetChanged itself.
 */
package com.evravan.jewelflowpro.feature_cartold.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The cart and shortlist pages of ProductCartActivity, with their tab titles; the ViewPager
 * counterpart of CartViewPager2Adapter.
 */
public class CartViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public CartViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow in the same call, so a fragment and its title always share a position, which
     * getPageTitle depends on.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
