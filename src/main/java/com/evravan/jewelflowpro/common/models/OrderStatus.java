/*
 * Public record of an order id, status id, status name and count, all strings.
 */
package com.evravan.jewelflowpro.common.models;

public class OrderStatus {
    public String orderId;
    public String statusId;
    public String name;
    public String count;
}
