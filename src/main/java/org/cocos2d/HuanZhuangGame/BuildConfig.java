package org.cocos2d.HuanZhuangGame;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.hfwl.xzdmnq.vivo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xzdmnq";
    public static final int VERSION_CODE = 160;
    public static final String VERSION_NAME = "1.6.0";
}
