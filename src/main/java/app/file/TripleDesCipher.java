package app.file;

import app.logging.AppLogger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) with the SDK's fixed 24-byte key, for the values kept in the local
 * database. Null on any failure, for example data that was not encrypted with this key.
 */
public class TripleDesCipher {

    public static final String ALGORITHM = "DESede";
    public static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    public static final byte[] KEY = "WingSdkLocalDbCipherKey!".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] doFinal(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(KEY)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            AppLogger.error(e, mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt");
        }
        return null;
    }
}
