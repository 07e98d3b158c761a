/*
 * Checks the two file ciphers, AesCipher and AesCtrCipher, on the same text. Each one encrypts
 * through its stream into a file named after its key, and the test checks that the bytes hide the
 * text and that decrypt gives it back. The layout is then checked by hand: the first 16 bytes are
 * the IV and the rest is ciphertext under the cipher's transformation and key. Last, the key is
 * removed from the preferences, and decrypt must no longer return the text.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import encryption.FileCipher;

/** The cipher the body-file cache is kept with. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void aFileStartsWithItsIvAndOpensOnlyWithItsKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Longer than 16 bytes, so the content spans more than one AES block.
        byte[] plain = "%PDF-1.4 body of a document, longer than one block of sixteen bytes".getBytes(StandardCharsets.UTF_8);
        for (FileCipher cipher : new FileCipher[]{new AesCipher(), new AesCtrCipher()}) {
            File file = new File(app.getFilesDir(), cipher.keyName);
            try (OutputStream out = cipher.createEncryptingStream(app, file)) {
                out.write(plain);
            }
            byte[] stored = Files.readAllBytes(file.toPath());
            // ISO-8859-1 maps each byte to exactly one char, so this searches the raw stored bytes
            // for the plain phrase.
            assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("body of a document"));
            assertArrayEquals(plain, cipher.decrypt(app, file));

            Cipher manual = Cipher.getInstance(cipher.transformation);
            // The IV is read from bytes 0 to 15 of the file and the ciphertext from byte 16 on.
            manual.init(Cipher.DECRYPT_MODE, cipher.getKey(app), new IvParameterSpec(stored, 0, 16));
            assertArrayEquals(plain, manual.doFinal(stored, 16, stored.length - 16));

            // Another key (a new install, say) does not give the content back.
            app.getSharedPreferences(FileCipher.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(cipher.keyName).commit();
            try {
                assertFalse(Arrays.equals(plain, cipher.decrypt(app, file)));
            } catch (IOException expected) {
                // bad padding
            }
        }
    }
}
