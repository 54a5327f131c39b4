/*
 * Holds a single public string constant that any class can read statically.
 */
package tellezo.moteapp.util;

public class ServerConfig {
    public static final String KEY_PREFIX = "mote";
}
