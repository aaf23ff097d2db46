package com.ixlerio.hdylight;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixlerio.hdylightoiyn";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "OIYNGoogle";
    public static final String FLAVOR_market = "google";
    public static final String FLAVOR_product = "OIYN";
    public static final Boolean IS_GOOGLE_CHANNEL = true;
    public static final Boolean IS_HUAWEI_CHANNEL;
    public static final Boolean IS_TENCENT_CHANNEL;
    public static final int VERSION_CODE = 43;
    public static final String VERSION_NAME = "1.4.3";

    static {
        IS_HUAWEI_CHANNEL = false;
        IS_TENCENT_CHANNEL = IS_HUAWEI_CHANNEL;
    }
}
