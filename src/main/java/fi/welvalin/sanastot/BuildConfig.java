package fi.welvalin.sanastot;

@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fi.welvalin.sanastot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "welvalinProduction";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "2.4.9";
  public static final String API_HOST = "https://api.vocabulary.example";
  public static final String CONTACT_URL = "https://publisher.example/contact";
  public static final String DEFAULT_LANGUAGE = "fi";
  public static final boolean ENABLE_TRACKING = true;
  public static final String FEEDBACK_EMAIL = "support@publisher.example";
  public static final String FLAVOR_distribution = "production";
  public static final String FLAVOR_namespace = "welvalin";
  public static final String NAMESPACE = "fi";
  public static final String PIWIK_SITE_ID = "PIWIK_SITE_ID_PLACEHOLDER";
  public static final String PIWIK_URL = "https://analytics.example";
  public static final String PRIVACY_POLICY_URL = "https://www.publisher.example/privacy";
  public static final String TERMS_URL = "https://www.publisher.example/terms/";
}
