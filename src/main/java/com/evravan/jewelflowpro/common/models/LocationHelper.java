/*
 * Groups public id-and-name holders for country, state and city; Area is declared with no fields.
 */
package com.evravan.jewelflowpro.common.models;

public class LocationHelper {
    public static class Country {
        public String id;
        public String name;
    }

    public static class State {
        public String id;
        public String name;
    }

    public static class City {
        public String id;
        public String name;
    }

    public static class Area {
    }
}
