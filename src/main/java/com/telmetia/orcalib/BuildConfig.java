package com.telmetia.orcalib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.telmetia.orcalib";
  public static final String BUILD_TYPE = "release";

  public static final class Library {
    public static final String FEATURE = null;

    public static final String VERSIONCODE = "2088";

    public static final String VERSIONNAME = "0.2.88";

    public static final String NAME = "Library";
  }

  public static final class Dev {
    public static final String BASEORCAURL = "https://svc-dev.example/";

    public static final String BASESWORDFISHURL = "https://svc-dev.example/";

    public static final String BASEENGAGEURL = "https://web-dev.example/";

    public static final String BASEENGAGEAUTHURL = "https://login-dev.example/mobile/";

    public static final String NAME = "Dev";
  }

  public static final class Integration {
    public static final String BASEORCAURL = "https://svc-integration.example/";

    public static final String BASESWORDFISHURL = "https://svc-integration.example/";

    public static final String BASEENGAGEURL = "http://web-integration.example/";

    public static final String BASEENGAGEAUTHURL = "https://login-dev.example/mobile/";

    public static final String NAME = "Integration";
  }

  public static final class Pilot {
    public static final String BASEORCAURL = "https://svc-pilot.example/";

    public static final String BASESWORDFISHURL = "https://svc-pilot.example/";

    public static final String BASEENGAGEURL = " https://web-pilot.example/";

    public static final String BASEENGAGEAUTHURL = "https://login-pilot.example/mobile/";

    public static final String NAME = "Pilot";
  }

  public static final class Qa {
    public static final String BASEORCAURL = "https://svc-qa.example/";

    public static final String BASESWORDFISHURL = "https://svc-qa.example/";

    public static final String BASEENGAGEURL = "http://web-qa.example/";

    public static final String BASEENGAGEAUTHURL = "https://login-dev.example/mobile/";

    public static final String NAME = "Qa";
  }

  public static final class Staging {
    public static final String BASEORCAURL = "https://svc-staging.example/";

    public static final String BASESWORDFISHURL = "https://svc-staging.example/";

    public static final String BASEENGAGEURL = "http://web-staging.example/";

    public static final String BASEENGAGEAUTHURL = "https://login-dev.example/mobile/";

    public static final String NAME = "Staging";
  }

  public static final class Production {
    public static final String BASEORCAURL = "https://svc-prod.example/";

    public static final String BASESWORDFISHURL = "https://svc-prod.example/";

    public static final String BASEENGAGEURL = "https://web-prod.example/";

    public static final String BASEENGAGEAUTHURL = "https://login-prod.example/mobile/";

    public static final String NAME = "Production";
  }

  public static final int VERSION_CODE = 2088;
  public static final String VERSION_NAME = "0.2.88";
}
