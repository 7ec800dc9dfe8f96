/*
 * Plain data for a branding image with its placement and pause duration.
 */
package com.evravan.jewelflowpro.common.models;

public class Branding {
    public String img;
    public String img_for;
    public String position;
    public int pause_duration;
}
