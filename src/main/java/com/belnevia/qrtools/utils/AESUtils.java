package com.belnevia.qrtools.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key hashed from the password (SHA-256), so a password of any length works. The
 * cipher text is Base64 of the random IV followed by the sealed text; GCM's tag makes a wrong
 * password fail instead of giving garbage.
 */
public class AESUtils {
    private static final int IV_LENGTH = 12;

    public static String encrypt(String text, String password) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array();
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "加密失败";
        }
    }

    public static String decrypt(String text, String password) {
        try {
            byte[] in = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, password, java.util.Arrays.copyOf(in, IV_LENGTH))
                    .doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "解密失败:密码错误或不是加密文本";
        }
    }

    private static Cipher cipher(int mode, String password, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
