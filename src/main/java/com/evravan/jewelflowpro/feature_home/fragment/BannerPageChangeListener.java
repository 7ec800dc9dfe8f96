package com.evravan.jewelflowpro.feature_home.fragment;

import androidx.viewpager.widget.ViewPager;

import com.evravan.jewelflowpro.feature_home.adapter.BannerViewPagerAdapter;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final HomescreenReply this$1;

    BannerPageChangeListener(HomescreenReply mixedHomeFragment$23) {
        this.this$1 = mixedHomeFragment$23;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * On each page change, the adapter updates video state for the new page, the position is
     * stored, and the next auto-slide is rescheduled.
     */
    public void onPageSelected(int i) {
        ((BannerViewPagerAdapter) this.this$1.homeFragment.banner_pager.getAdapter()).changeVideoState(i);
        this.this$1.homeFragment.brandingCurrentPosition = i;
        this.this$1.homeFragment.scheduleNextSlide();
    }
}
