package tellezo.moteapp.util;

/**
 * Request paths, relative to the base URL, and the names of the parameters posted with them.
 */
public class ApiPaths {
    public static final String LOGIN = "login";
    public static final String TEAM = "team";
    public static final String MORE_APPS = "more_apps";

    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_SERIAL = "serial";
    public static final String PARAM_REF_CODE = "ref_code";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_DEVICE_ID = "device_id";
}
