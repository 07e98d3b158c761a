/*
 * Configures FileCipher with AES/CTR/NoPadding and the key name key_secondary.
 */
package crypto;

import encryption.FileCipher;

/**
 * AES in counter mode, with a key of its own.
 */
public final class AesCtrCipher extends FileCipher {

    public AesCtrCipher() {
        super("AES/CTR/NoPadding", "key_secondary");
    }
}
