package com.app.social;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tekokota.chef";
  public static final String BUILD_TYPE = "tekokotaRelease";
  public static final String FLAVOR = "Chef";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "3.5.0";
  public static final String GROUP_ID = "48618580";
  public static final String GROUP_NAME = "Записки шеф-повара";
  public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String AD_APP_ID = "ca-app-pub-0000000000000000~0000000000";
  public static final String F_KEY = "1111";
  public static final String FIREBASE_ENDPOINT = System.getProperty("social.firebase.endpoint", "https://app-placeholder.firebaseio.com/");
  public static final String VK_ENDPOINT = System.getProperty("social.vk.endpoint", "https://api.vk.com/method");
}
