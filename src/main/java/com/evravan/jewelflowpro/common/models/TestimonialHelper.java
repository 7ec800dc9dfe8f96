/*
 * Mutable record of a client name, a client image name, the testimonial text and a position, all
 * Strings that the setters store unchecked and the getters return unchanged.
 */
package com.evravan.jewelflowpro.common.models;

public class TestimonialHelper {
    private String client_name;
    private String client_image_name;
    private String testimonial_data;
    /**
     * Kept as text, so sorting by it as a String would put "10" before "2"; numeric ordering needs
     * a parse first.
     */
    private String position;

    public String getClient_name() {
        return this.client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_image_name() {
        return this.client_image_name;
    }

    public void setClient_image_name(String client_image_name) {
        this.client_image_name = client_image_name;
    }

    public String getTestimonial_data() {
        return this.testimonial_data;
    }

    public void setTestimonial_data(String testimonial_data) {
        this.testimonial_data = testimonial_data;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
