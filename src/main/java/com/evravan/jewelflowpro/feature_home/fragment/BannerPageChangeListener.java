/*
 * Responds to the home banner pager. Each newly selected page updates the adapter's video state,
 * the fragment's stored position and the slide timer.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import androidx.viewpager.widget.ViewPager;

import com.evravan.jewelflowpro.feature_home.adapter.BannerViewPagerAdapter;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final HomescreenReply reply;

    BannerPageChangeListener(HomescreenReply reply) {
        this.reply = reply;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    public void onPageSelected(int i) {
        ((BannerViewPagerAdapter) this.reply.homeFragment.banner_pager.getAdapter()).changeVideoState(i);
        // Records the selected index on the fragment before the next slide is scheduled.
        this.reply.homeFragment.brandingCurrentPosition = i;
        this.reply.homeFragment.scheduleNextSlide();
    }
}
