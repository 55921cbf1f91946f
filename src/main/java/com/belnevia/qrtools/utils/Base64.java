/*
 * Encodes text as single-line Base64 of its UTF-8 bytes and decodes it back. For input that is not
 * strictly padded Base64, or that does not decode to valid UTF-8, it returns a failure message
 * instead of throwing.
 */
package com.belnevia.qrtools.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public class Base64 {

    public static String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    //不是Base64文本，或解出的不是UTF-8文字时返回失败提示
    public static String decode(String text) {
        String s = text.trim();
        // After trimming, the pattern needs full padding and no inner whitespace: "YWJj" passes,
        // "YWI" and "YW Jj" fail, and an empty string passes and decodes to empty text.
        if (!s.matches("(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?")) {
            return "解码失败:不是Base64文本";
        }
        byte[] bytes = android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        try {
            // A strict decoder throws on bad bytes where new String would quietly replace them.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return "解码失败:不是Base64文本";
        }
    }
}
