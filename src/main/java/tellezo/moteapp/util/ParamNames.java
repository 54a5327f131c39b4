/*
 * Holds a single public string constant that any class can read statically.
 */
package tellezo.moteapp.util;

public class ParamNames {
    public static final String APP_KEY = "app_key";
}
