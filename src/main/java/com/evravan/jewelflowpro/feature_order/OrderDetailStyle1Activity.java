package com.evravan.jewelflowpro.feature_order;

/**
 * The order detail opened when the setting cart_style is "1"; the same screen as
 * OrderDetailedActivity.
 */
public class OrderDetailStyle1Activity extends OrderDetailedActivity {
}
