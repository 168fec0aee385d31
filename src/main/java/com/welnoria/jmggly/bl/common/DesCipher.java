/*
 * Encrypts and decrypts strings with a DES key built from the caller's key string, and carries the
 * ciphertext as Base64 text. Both methods catch every failure, log it, report an event and return
 * null. Callers must therefore check for null rather than catch exceptions.
 */
package com.welnoria.jmggly.bl.common;

import android.util.Base64;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.common.config.EventReporter;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lib.core.util.LogUtils.Logger;

public class DesCipher {

    private static final String defaultKey = "";

    public static String encrypt(String text, String key) {
        try {
            key = "" + key + "";
            IvParameterSpec zeroIv = new IvParameterSpec("12345678".getBytes());
            // DESKeySpec uses only the first 8 bytes of the key and throws if there are fewer. So
            // "abcdefghij" and "abcdefgh" give the same key, while "abc" ends in the catch block
            // with a null result.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey myDesKey = keyFactory.generateSecret(keySpec);

            // The bare "DES" transformation leaves mode and padding to the provider's defaults.
            // decrypt requests the same string, so the two stay compatible only while both names
            // match.
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.ENCRYPT_MODE, myDesKey);
            byte[] results = desCipher.doFinal(text.getBytes());
            String content = new String(Base64.encode(results, Base64.NO_WRAP));
            return content;
        } catch (Exception e) {
            Logger.logError(defaultKey, "Encrypt error: " + e.getMessage());
            EventReporter.reportEvent(MyApplication.getInstance(), "encryptError", e.getMessage());
        }

        return null;
    }

    public static String decrypt(String text, String key) {
        try {
            key = "" + key + "";
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey myDesKey = keyFactory.generateSecret(keySpec);
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.DECRYPT_MODE, myDesKey);
            // Base64.DEFAULT decoding also accepts the single-line NO_WRAP text that encrypt
            // produces.
            byte[] results = desCipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(results);
        } catch (Exception e) {
            Logger.logError(defaultKey, "Decrypt error: " + e.getMessage());
            // Unlike encrypt, this failure report also includes the input text.
            EventReporter.reportEvent(MyApplication.getInstance(), "decryptError", e.getMessage() + " text: " + text);
        }

        return null;
    }

}
