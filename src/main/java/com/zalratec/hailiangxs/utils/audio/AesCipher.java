/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, getting the key from a
 * password through KeyDerivation with length 32. encrypt returns uppercase hex, which decrypt
 * reads back. Any failure is printed and becomes a null result. generateRandomKey spells 20 random
 * bytes with the HEX_CHARS table, whose characters differ from hex, so its output is not in the
 * form hexToBytes parses.
 */
package com.zalratec.hailiangxs.utils.audio;

import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{

    private static final String CIPHER_ALGORITHM = "AES";
    private static final String PRNG_ALGORITHM   = "SHA1PRNG";

    private static final String HEX_CHARS = "ABCDEFGH01234567";

    static private void appendHexByte(StringBuffer buf, byte b)
    {
        // Masking with 0x0f keeps both indexes between 0 and 15 even for negative bytes: byte -1
        // gives 15 and 15, so "77".
        buf.append(HEX_CHARS.charAt((b >> 4) & 0x0f));
        buf.append(HEX_CHARS.charAt(b & 0x0f));
    }

    public static String decrypt(String key, String encrypted)
    {
        // Null or empty input comes back unchanged; otherwise a bad hex string, a wrong key or bad
        // padding makes the result null.
        if (TextUtils.isEmpty(encrypted))
        {
            return encrypted;
        }
        String decrypted = null;
        try
        {
            byte[] byte_encrypted = hexToBytes(encrypted);
            byte[] byte_decrypted = decryptBytes(key, byte_encrypted);
            // Decodes with the platform default charset, matching getBytes in encrypt.
            decrypted = new String(byte_decrypted);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return decrypted;
    }

    public static byte[] decryptBytes(String password, byte[] encrypted) throws Exception
    {
        byte[]     raw = deriveKey(password.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, CIPHER_ALGORITHM);

        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM + "/CBC/PKCS5Padding");

        // The IV is a block-size array of zero bytes, built the same way in encryptBytes so the
        // two methods pair up; doFinal already strips the PKCS5 padding, so the array is returned
        // as is.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] decrypted = cipher.doFinal(encrypted);

        byte[] decryptedWithoutPadding = decrypted;

        return decryptedWithoutPadding;
    }

    public static String encrypt(String key, String cleartext)
    {
        if (TextUtils.isEmpty(cleartext))
        {
            return cleartext;
        }
        String resultString = null;
        try
        {
            byte[] result = encryptBytes(key, cleartext.getBytes());
            resultString = bytesToHex(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return resultString;
    }

    public static byte[] encryptBytes(String password, byte[] clear) throws Exception
    {
        byte[]     raw = deriveKey(password.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, CIPHER_ALGORITHM);
        Cipher    cipher = Cipher.getInstance(CIPHER_ALGORITHM + "/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));

        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    public static String generateRandomKey()
    {
        String resultString = null;
        try
        {
            SecureRandom localSecureRandom = SecureRandom.getInstance(PRNG_ALGORITHM);
            // 20 bytes become 40 characters.
            byte[]        bytes            = new byte[20];
            localSecureRandom.nextBytes(bytes);
            resultString = bytesToHexChars(bytes);

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return resultString;
    }

    public static String bytesToHex(byte[] bt)
    {
        StringBuilder tmpStrBuilder = new StringBuilder();
        for (int i = 0; i < bt.length; i++)
        {
            // Masking with 0xff makes negative bytes positive, and single digits get a leading
            // zero: 10 gives "0A" and -1 gives "FF".
            String hex = Integer.toHexString(bt[i] & 0xff);
            if (hex.length() == 1)
            {
                hex = "0" + hex;
            }
            tmpStrBuilder.append(hex.toUpperCase());
        }
        String tmpStr = tmpStrBuilder.toString();
        return tmpStr;
    }

    public static byte[] hexToBytes(String str)
    {
        if (str.length() < 1) { return null; }
        // Reads two characters per byte, ignores an odd trailing character and returns null for an
        // empty string; "0AFF" gives 10 and -1.
        byte[] result = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++)
        {
            int high = Integer.parseInt(str.substring(i * 2, i * 2 + 1), 16);
            int low  = Integer.parseInt(str.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }

        return result;
    }

    public static String bytesToHexChars(byte[] bytes)
    {
        if (bytes == null) { return ""; }
        StringBuffer retval = new StringBuffer(2 * bytes.length);

        for (int i = 0; i < bytes.length; ++i)
        {
            appendHexByte(retval, bytes[i]);
        }

        return retval.toString();
    }

    public static byte[] deriveKey(byte[] password) throws Exception
    {
        return KeyDerivation.derive(password,32);
    }
}
