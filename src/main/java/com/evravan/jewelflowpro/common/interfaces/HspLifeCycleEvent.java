/*
 * Lets an object receive the host screen's resume and pause events.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface HspLifeCycleEvent {
    void onResume();

    void onPause();
}
