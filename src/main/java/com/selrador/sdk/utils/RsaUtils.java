/*
 * Loads an RSA public key from a PEM-style stream and uses it to encrypt or decrypt byte arrays
 * with RSA/ECB/PKCS1Padding in fixed-size chunks. loadPublicKey reads the stream, skips marker
 * lines, Base64-decodes the body and builds an X.509 key, which callers then pass to
 * encryptByPublicKey or decryptByPublicKey. Decryption expects Base64 text and decodes it first,
 * while encryption returns raw cipher bytes without encoding. On a failure each of these methods
 * logs and returns null.
 */
package com.selrador.sdk.utils;

import android.util.Base64;

import app.logging.AppLogger;
import app.sdk.WingSdkManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * Algorithm names handed to KeyFactory and Cipher respectively.
     */
    public final String ALGORITHM = "RSA";
    public final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * 117 is 128 minus the 11-byte PKCS#1 v1.5 padding overhead, and 128 is the block size of a
     * 1024-bit key. These are mutable instance fields, so changing them on the shared instance
     * affects all later calls.
     */
    public int ENCRYPT_LENGTH = 117;
    public int DECRYPT_LENGTH = 128;

    public static RsaUtils instance;


    public RsaUtils() {
    }

    public static RsaUtils getInstance() {
        synchronized (RsaUtils.class) {
            if (instance == null) {
                instance = new RsaUtils();
            }
        }
        return instance;
    }

    /**
     * Base64-decodes the input, then decrypts it in DECRYPT_LENGTH slices and joins the
     * plaintexts. For example, 256 decoded bytes are handled as two blocks at offsets 0 and 128.
     * Empty input returns an empty array, and any exception returns null.
     */
    public byte[] decryptByPublicKey(byte[] encryptedData, PublicKey publicKey) {
        byte[] decryptedData = null;
        try {
            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            encryptedData = Base64.decode(encryptedData, Base64.DEFAULT);
            int inputLen = encryptedData.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;

            // decrypt block by block, at most DECRYPT_LENGTH bytes per block
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > DECRYPT_LENGTH) {
                    // doFinal resets the cipher to its initialized state, so the same instance can
                    // process the next block.
                    cache = cipher.doFinal(encryptedData, offSet, DECRYPT_LENGTH);
                } else {
                    cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count, so it stays a multiple of
                // DECRYPT_LENGTH.
                offSet = i * DECRYPT_LENGTH;
            }
            decryptedData = out.toByteArray();
            out.close();
        } catch (Exception e) {
            error(e,"decryptByPublicKey");
        }

        return decryptedData;
    }

    /**
     * Encrypts in ENCRYPT_LENGTH slices and joins the ciphertexts without Base64 encoding. For
     * example, 300 bytes become chunks of 117, 117 and 66 at offsets 0, 117 and 234; with a
     * 1024-bit key each chunk gives 128 bytes, 384 in total. Empty input returns an empty array.
     */
    public byte[] encryptByPublicKey(byte[] data, PublicKey publicKey) {
        byte[] encryptedData = null;

        try {
            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;

            // encrypt block by block, at most ENCRYPT_LENGTH bytes per block
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > ENCRYPT_LENGTH) {
                    cache = cipher.doFinal(data, offSet, ENCRYPT_LENGTH);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * ENCRYPT_LENGTH;
            }
            encryptedData = out.toByteArray();
            out.close();
        } catch (Exception e) {
            error(e,"encryptByPublicKey");
        }

        return encryptedData;
    }


    /**
     * Catches IOException from reading and the NullPointerException a null stream causes,
     * returning null for both. The stream is not closed here, so the caller keeps ownership.
     */
    public PublicKey loadPublicKey(InputStream inputStream) {
        PublicKey publicKey = null;
        try {
            publicKey = loadPublicKey(readKey(inputStream));
        } catch (IOException e) {
            error(e,"");
        } catch (NullPointerException e) {
            error(e,"公钥输入流为空");
        }
        return publicKey;
    }

    /**
     * Returns null when the algorithm is unavailable, the decoded bytes are not a valid X.509 key,
     * or the input is null.
     */
    private PublicKey loadPublicKey(String publicKeyStr) {
        PublicKey publicKey = null;
        try {
            byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            error(e,"");
        } catch (InvalidKeySpecException e) {
            error(e,"");
        } catch (NullPointerException e) {
            error(e,"公钥数据为空");
        }
        return publicKey;
    }

    // reads the PEM body, skipping the "-----" header and footer lines
    private String readKey(InputStream in) throws IOException {
        // Blank lines are dropped as well, and each kept line is followed by '\r'. Any failure is
        // rethrown unchanged, so an IOException reaches loadPublicKey's catch as itself.
        StringBuilder keyBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        String tmpStr;
        try {
            while ((tmpStr = bufferedReader.readLine()) != null) {
                if (!tmpStr.isEmpty() && tmpStr.charAt(0) != '-') {
                    keyBuilder.append(tmpStr);
                    keyBuilder.append('\r');
                }
            }
        } catch (Throwable throwable) {
            throw RsaUtils.sneakyThrow(throwable);
        }
        return keyBuilder.toString();
    }

    /**
     * The cast to T is unchecked and erased, which lets a checked exception be thrown without
     * declaring it. The RuntimeException return type lets callers write "throw sneakyThrow(...)"
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Static helpers in the same form as the other utility classes: errors and messages go to
     * AppLogger, warnings to the SDK manager's logger.
     */
    public static void error(Throwable ex, String tag) {
        AppLogger.error(ex, tag);
    }

    public static void warn(String tag, String msg) {
        WingSdkManager.getInstance().getLogger().warn(tag, msg);
    }

    public static void log(String tag, Object msg) {
        AppLogger.log(tag, msg);
    }
}
