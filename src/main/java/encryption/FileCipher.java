/*
 * Encrypts and decrypts whole files with one AES key per keyName, created on first use and stored
 * in Base64 in private shared preferences. createEncryptingStream writes the cipher's IV as the
 * file's first bytes and returns a stream for the rest; decrypt reads the whole file, takes its
 * first block-size bytes as the IV and decrypts the remainder. Both directions use the same
 * transformation and stored key.
 */
package encryption;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts files the app caches for itself. The AES key is made once and kept in the app's
 * private preferences under keyName; each file starts with the IV it was encrypted with.
 */
public abstract class FileCipher {

    public static final String PREFERENCES_NAME = "file_encryption";

    public final String transformation;
    public final String keyName;

    public FileCipher(String transformation, String keyName) {
        this.transformation = transformation;
        this.keyName = keyName;
    }

    /**
     * Returns the stored key when keyName has one; otherwise generates a 256-bit AES key and saves
     * it with commit, which writes synchronously, so later calls read the same key back.
     */
    public final SecretKey getKey(Context context) throws NoSuchAlgorithmException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String stored = preferences.getString(keyName, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        preferences.edit().putString(keyName, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }

    /** A stream that writes what it is given encrypted into file. */
    public final OutputStream createEncryptingStream(Context context, File file) throws FileNotFoundException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        // No IV is given, so the cipher supplies its own, read back with getIV and written ahead
        // of the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, getKey(context));
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(cipher.getIV());
        } catch (IOException e) {
            // Rethrown as FileNotFoundException only to fit the declared exceptions.
            throw new FileNotFoundException(e.getMessage());
        }
        // The caller must close this stream: the final padded block is written only then.
        return new CipherOutputStream(outputStream, cipher);
    }

    /** The plain content of a file written by createEncryptingStream. */
    public final byte[] decrypt(Application application, File file) throws NoSuchPaddingException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchProviderException, KeyStoreException, InvalidAlgorithmParameterException, InvalidKeyException, IOException {
        // The whole file is held in memory; the loop stops when the buffer is full or read reports
        // end of stream.
        byte[] content = new byte[(int) file.length()];
        FileInputStream inputStream = new FileInputStream(file);
        try {
            int offset = 0;
            int count;
            while (offset < content.length && (count = inputStream.read(content, offset, content.length - offset)) > 0) {
                offset += count;
            }
        } finally {
            inputStream.close();
        }
        Cipher cipher = Cipher.getInstance(transformation);
        // The IV is one block long: with AES's 16-byte block, a 48-byte file gives bytes 0 to 15
        // as IV and 32 bytes of ciphertext.
        int ivLength = cipher.getBlockSize();
        if (content.length < ivLength) {
            throw new IOException("The encrypted file is too short");
        }
        cipher.init(Cipher.DECRYPT_MODE, getKey(application), new IvParameterSpec(content, 0, ivLength));
        try {
            return cipher.doFinal(content, ivLength, content.length - ivLength);
        } catch (Exception e) {
            // A wrong key or damaged content surfaces here as an IOException.
            throw new IOException(e);
        }
    }
}
