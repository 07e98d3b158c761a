/*
 * Configures FileCipher with AES/CBC/PKCS5Padding and the key name key_aes.
 */
package crypto;

import encryption.FileCipher;

/**
 * AES in CBC mode with PKCS#5 padding.
 */
public final class AesCipher extends FileCipher {

    public AesCipher() {
        super("AES/CBC/PKCS5Padding", "key_aes");
    }
}
