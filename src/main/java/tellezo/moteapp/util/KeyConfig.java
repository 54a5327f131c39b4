/*
 * Holds a single public string constant that any class can read statically.
 */
package tellezo.moteapp.util;

public class KeyConfig {
    public static final String MOBILE_PREFIX = "mob_";
}
