/*
 * Reports the outcome of a login as a status string and the raw response.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnLoginCompleteListener {
    void onComplete(String status, String response);
}
