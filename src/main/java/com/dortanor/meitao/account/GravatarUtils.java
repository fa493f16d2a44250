/*
 * Turns an email address into the 32-character lowercase hex MD5 of its trimmed, lowercased UTF-8
 * bytes. One MessageDigest is created in the static block and shared by all callers, so digest
 * locks on it while resetting and hashing. getHash returns null for empty input, and digest
 * returns null when MD5 or UTF-8 is unavailable.
 */
package com.dortanor.meitao.account;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class GravatarUtils {

	private static final int HASH_LENGTH = 32;
    private static final String CHARSET = "UTF-8";
    private static final MessageDigest MD5;
    
    static {
        MessageDigest tempDigest = null;
        try {
            tempDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }

        MD5 = tempDigest;
    }
	private static String digest(String string) {
        String tempHash = null;

        if (MD5 != null) {
            byte[] hash = null;
            try {
                hash = string.getBytes(CHARSET);
            } catch (UnsupportedEncodingException e) {
                return tempHash;
            }

            synchronized (MD5) {
                MD5.reset();
                hash = MD5.digest(hash);
            }

            // Signum 1 reads the bytes as unsigned, but toString drops leading zeros. A digest
            // whose first byte is 0x0a gives 31 digits, which the code below pads back to 32.
            tempHash = (new BigInteger(1, hash)).toString(16);

            // left-pad with zeros to the full hex length
            int neededZeros = HASH_LENGTH - tempHash.length();

            if (neededZeros != 0) {
                char[] zeros = new char[neededZeros];
                Arrays.fill(zeros, '0');

                tempHash = new StringBuilder(HASH_LENGTH).append(zeros)
                        .append(tempHash).toString();
            }
        }
        return tempHash;
    }

    public static String getHash(String email) {
        String hash = null;

        if (!TextUtils.isEmpty(email)) {
            email = email.trim();
            email = email.toLowerCase();

            // Checked again because trimming can empty the string: "  " passes isEmpty but becomes
            // "".
            if (email.length() > 0) {
                hash = digest(email);
            }
        }

        return hash;
    }
}
