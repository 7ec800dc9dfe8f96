/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.evravan.jewelflowpro.common.models;

public class StaticPages {
}
