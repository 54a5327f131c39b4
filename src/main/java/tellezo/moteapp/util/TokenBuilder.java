/*
 * Derives a token by signing the user key with HMAC-SHA256 under the secret key and
 * Base64-encoding the result without line breaks, so the same two inputs always give the same
 * token.
 */
package tellezo.moteapp.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TokenBuilder {
    /**
     * HMAC-SHA256 of userKey under secretKey, in Base64.
     */
    public static String build(String userKey, String secretKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(userKey.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
