/*
 * Actions on a log list row: open a link, or share a message text.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnWsLogListItemClickListener {
    void onLinkClicked(String link);

    void onShareClicked(String msg);
}
