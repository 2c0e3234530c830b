/*
 * Converts strings to and from Base64 text that wraps 3DES ciphertext, and sends any failure to
 * the app logger through the logger interface's error method. In both directions the input string
 * is the starting result, so when decoding, decryption or encryption fails the caller gets its
 * input back unchanged.
 */
package app.crypto.codec;

import android.app.Activity;

import app.sdk.core.db.LocalDbHelper;
import app.file.Base64Codec;
import app.file.TripleDesCipher;
import app.logging.AppLogger;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;

import java.nio.charset.StandardCharsets;

public class CipherLogger implements ILoggerOperation {

    public LocalDbHelper sdk;

    public CipherLogger(Activity context){
        if (sdk==null){
            sdk = new LocalDbHelper(context);
        }
    }

    /**
     * Reverses encodeData: the Base64 text becomes bytes, the bytes are decrypted, and the
     * plaintext is read as UTF-8. If the Base64 step returns null, decryption is skipped and the
     * input is returned.
     */
    public String decodeData(String data) {
        String result = data;

        try {
            byte[] base64Bytes = Base64Codec.decode(data);

            if (base64Bytes != null) {
                // 解密
                byte[] resultBytes = TripleDesCipher.decrypt(base64Bytes);

                result = new String(resultBytes, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            error(e, "decodeData");
        }

        return result;
    }

    public String encodeData(String data) {
        String result = data;

        try {

            byte[] bytes = TripleDesCipher.encrypt(data.getBytes(StandardCharsets.UTF_8));

            if (bytes != null) {
                result = Base64Codec.encode(bytes);
            }

        } catch (Exception e) {
            error(e, "endcodeData");
        }

        return result;
    }

    @Override
    public void error(Throwable throwable, String msg) {
        AppLogger.error(throwable, msg);
    }
}
