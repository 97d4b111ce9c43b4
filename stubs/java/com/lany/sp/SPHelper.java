// Stand-in for the SPHelper library (com.lany.sp): a SharedPreferences key/value store, AES-encrypted when asked.
package com.lany.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SPHelper {
    private static final SPHelper INSTANCE = new SPHelper();
    private SharedPreferences mPrefs;
    private boolean mDebug;
    private SecretKeySpec mKey;

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean debug) {
        mPrefs = context.getSharedPreferences(context.getPackageName() + "_sp", Context.MODE_PRIVATE);
        mDebug = debug;
    }

    // With encryption on, values are AES-encrypted with a key made from the SHA-256 of the given key.
    public void setEncrypt(boolean encrypt, String key) {
        try {
            mKey = encrypt ? new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 16), "AES") : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            mPrefs.edit().putString(key, mKey == null ? value : encrypt(value)).apply();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Returns def when the key is absent or its value can't be decrypted with the current key.
    public String getString(String key, String def) {
        String stored = mPrefs.getString(key, null);
        if (stored == null || mKey == null) return stored == null ? def : stored;
        try {
            return decrypt(stored);
        } catch (Exception e) {
            if (mDebug) Log.w("SPHelper", "can't decrypt " + key, e);
            return def;
        }
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    // AES/CBC with a random IV stored before the cipher text, all Base64.
    private String encrypt(String value) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
        byte[] data = c.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + data.length);
        System.arraycopy(data, 0, out, 16, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private String decrypt(String stored) throws Exception {
        byte[] in = Base64.decode(stored, Base64.NO_WRAP);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, 16));
        return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
