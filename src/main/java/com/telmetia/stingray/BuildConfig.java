package com.telmetia.stingray;

import com.telmetia.stingray.common.environment.AlStingrayEnvironment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);

  public static final String APPLICATION_ID = "com.telmetia.stingray";

  public static final String BUILD_TYPE = "production";

  public static final String APPNAME = "ENGAGE";

  public static final int VERSION_CODE = 4007919;

  public static final String VERSION_NAME = "4.7.919";

  public static final AlStingrayEnvironment ENV = AlStingrayEnvironment.PRODUCTION;

  public static final Boolean FEATURE_TOGGLE_BARCODE_SCANNER = false;

  public static final class Application {
    public static final String NAME = "Application";

    public static final String VERSIONCODE = "4007919";

    public static final String VERSIONNAME = "4.7.919";

    public static final String FEATURE = null;
  }

  public static final class Production {
      public static final String NAME = "Production";

    public static final String BASEORCAURL = "https://api-prod.example/";

    public static final String BASEENGAGEURL = "https://lookup-prod.example/";

    public static final String BASESWORDFISHURL = "https://api-prod.example/";

    public static final String BASEENGAGEAUTHURL = "https://auth-prod.example/mobileapp/";

    public static final String APPCENTERAPPID = "APPCENTER_APP_ID_PRODUCTION";

    public static final Boolean LONGCLICKLISTENERSENABLED = true;

    public static final Boolean HIDESSHBUTTON = true;

    public static final Boolean HIDELISTDEVICES = true;

    public static final Integer TLSCERT = 1;
  }

  public static final class Staging {
      public static final String NAME = "Staging";

    public static final String BASEORCAURL = "https://api-staging.example/";

    public static final String BASEENGAGEURL = "https://ui-staging.example";

    public static final String BASESWORDFISHURL = "https://api-staging.example/";

    public static final String BASEENGAGEAUTHURL = "https://auth-dev.example/mobileapp/";

    public static final String APPCENTERAPPID = "APPCENTER_APP_ID_STAGING";

    public static final Boolean LONGCLICKLISTENERSENABLED = true;

    public static final Boolean HIDESSHBUTTON = false;

    public static final Boolean HIDELISTDEVICES = true;

    public static final Integer TLSCERT = 1;
  }

  public static final class Dev {
      public static final String NAME = "Dev";

    public static final String BASEORCAURL = "https://api-dev.example/";

    public static final String BASEENGAGEURL = "https://ui-dev.example/";

    public static final String BASESWORDFISHURL = "https://api-dev.example/";

    public static final String BASEENGAGEAUTHURL = "https://auth-dev.example/mobileapp/";

    public static final String APPCENTERAPPID = "APPCENTER_APP_ID_DEV";

    public static final Boolean LONGCLICKLISTENERSENABLED = true;

    public static final Boolean HIDESSHBUTTON = false;

    public static final Boolean HIDELISTDEVICES = false;

    public static final Integer TLSCERT = 1;
  }

  public static final class Integration {
      public static final String NAME = "Integration";

    public static final String BASEORCAURL = "https://api-integration.example/";

    public static final String BASEENGAGEURL = "https://ui-integration.example/";

    public static final String BASESWORDFISHURL = "https://api-integration.example/";

    public static final String BASEENGAGEAUTHURL = "https://auth-dev.example/mobileapp/";

    public static final String APPCENTERAPPID = "APPCENTER_APP_ID_INTEGRATION";

    public static final Boolean LONGCLICKLISTENERSENABLED = true;

    public static final Boolean HIDESSHBUTTON = false;

    public static final Boolean HIDELISTDEVICES = false;

    public static final Integer TLSCERT = 1;
  }

  public static final class Pilots {
      public static final String NAME = "Pilots";

    public static final String BASEENGAGEURL = " https://ui-pilot.example/";

    public static final String BASEORCAURL = "https://api-pilot.example/";

    public static final String BASESWORDFISHURL = "https://api-pilot.example/";

    public static final String BASEENGAGEAUTHURL = "https://auth-pilot.example/mobileapp/";

    public static final String APPCENTERAPPID = "APPCENTER_APP_ID_PILOTS";

    public static final Boolean LONGCLICKLISTENERSENABLED = true;

    public static final Boolean HIDESSHBUTTON = false;

    public static final Boolean HIDELISTDEVICES = true;

    public static final Integer TLSCERT = 1;
  }

  public static final class Qa {
      public static final String NAME = "Qa";

    public static final String BASEORCAURL = "https://api-test.example/";

    public static final String BASEENGAGEURL = "https://ui-test.example";

    public static final String BASESWORDFISHURL = "https://api-test.example/";

    public static final String BASEENGAGEAUTHURL = "https://auth-dev.example/mobileapp/";

    public static final String APPCENTERAPPID = "APPCENTER_APP_ID_QA";

    public static final Boolean LONGCLICKLISTENERSENABLED = true;

    public static final Boolean HIDESSHBUTTON = false;

    public static final Boolean HIDELISTDEVICES = false;

    public static final Integer TLSCERT = 1;
  }
}
