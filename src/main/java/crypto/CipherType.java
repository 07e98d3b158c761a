/*
 * Two bare constants with no fields or behaviour of their own.
 */
package crypto;

/**
 * The ciphers the encrypted body-file cache can be written with.
 */
public enum CipherType {
    AES,
    SECONDARY
}
