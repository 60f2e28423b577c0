/*
 * Encrypts and decrypts strings with AES under the key from AppConstants.getKey, carrying
 * ciphertext as Base64. Both directions first call initialize, which registers the BouncyCastle
 * provider needed by the "BC" cipher lookups, at most once per process through the initialized
 * flag.
 */
package me.ele.qichat.core.util;

import android.util.Base64;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.ele.qichat.app.AppConstants;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesCipher {
  public static boolean initialized = false;
  public static final String ALGORITHM = "AES/ECB/PKCS7Padding";

  /**
   * Bad Base64 input throws IllegalArgumentException before the try block. Cipher failures, such
   * as a wrong key or bad padding, only print the trace and return null.
   */
  public static String decrypt(String b64dataString) {
    initialize();
    byte[] key = AppConstants.getKey();
    byte[] bytesEncoded = Base64.decode(b64dataString, Base64.DEFAULT);
    String result = null;
    try {
      Cipher cipher = Cipher.getInstance(ALGORITHM, "BC");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
      byte[] bytes = cipher.doFinal(bytesEncoded);
      result = new String(bytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String encrypt(String dataString) {
    initialize();
    byte[] encrypt = null;
    byte[] key = AppConstants.getKey();
    try {
      Cipher cipher = Cipher.getInstance(ALGORITHM, "BC");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
      encrypt = cipher.doFinal(dataString.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return Base64.encodeToString(encrypt, Base64.DEFAULT);
  }

  public static void initialize() {
    if (!initialized) {
      Security.addProvider(new BouncyCastleProvider());
      initialized = true;
    }
  }
}
