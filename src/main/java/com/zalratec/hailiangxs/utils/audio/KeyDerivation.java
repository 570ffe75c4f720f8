package com.zalratec.hailiangxs.utils.audio;

import java.security.MessageDigest;

/** Stretches a password into a key of the asked length by chained SHA-256 blocks. */
public final class KeyDerivation {
    private KeyDerivation() {
    }

    public static byte[] derive(byte[] password, int length) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] key = new byte[length];
        byte[] block = new byte[0];
        // Block n is SHA-256 of block n-1 followed by the password; 40 bytes take two blocks, the
        // second cut to 8.
        for (int done = 0; done < length; done += block.length) {
            digest.update(block);
            block = digest.digest(password);
            System.arraycopy(block, 0, key, done, Math.min(block.length, length - done));
        }
        return key;
    }
}
