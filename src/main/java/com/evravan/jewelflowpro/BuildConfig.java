package com.evravan.jewelflowpro;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.evravan.jewelflowpro.samplestore";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "samplestore";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "2022.8.0";
}
