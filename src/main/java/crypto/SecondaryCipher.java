package crypto;

import encryption.BaseCallback;

/**
 * AES in counter mode, with a key of its own.
 */
public final class SecondaryCipher extends BaseCallback {

    public SecondaryCipher() {
        super("AES/CTR/NoPadding", "key_secondary");
    }
}
