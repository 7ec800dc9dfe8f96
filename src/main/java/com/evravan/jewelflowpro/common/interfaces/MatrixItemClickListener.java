/*
 * Two callbacks for a matrix row, each passing its position and product id.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface MatrixItemClickListener {
    void onSingleClick(int position, String PID);

    void onProductSelected(int position, String PID);
}
