package com.software.healthy.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the Alipay order string with the merchant's RSA private key (sign_type="RSA").
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * @param content    the order string
     * @param privateKey the Base64 PKCS#8 private key
     * @return the Base64 signature, or "" when the key cannot sign
     */
    public static String sign(String content, String privateKey) {
        // Any failure, such as bad Base64, a key that is not PKCS#8 RSA or an unknown algorithm,
        // ends in the catch and yields "". Callers must treat "" as "no signature".
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));

            // NO_WRAP keeps the Base64 signature free of line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
