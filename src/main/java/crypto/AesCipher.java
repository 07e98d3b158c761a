package crypto;

import encryption.BaseCallback;

/**
 * AES in CBC mode with PKCS#5 padding.
 */
public final class AesCipher extends BaseCallback {

    public AesCipher() {
        super("AES/CBC/PKCS5Padding", "key_aes");
    }
}
