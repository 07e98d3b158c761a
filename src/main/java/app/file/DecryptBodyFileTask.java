/*
 * Background task that turns a body's encrypted cache file back into the plain temp file.
 * doInBackground decrypts the file, writes the bytes and records the outcome in decryptedFile.
 * onPostExecute reads that field and either reports the file ready or falls back to a fresh
 * download. Any listed crypto or I/O failure is logged and leaves decryptedFile null, so the
 * fallback path runs.
 */
package app.file;

import android.app.Application;

import com.jaltetec.didgah.common.BaseApplication;

import callback.FileOpenListener;

import app.async.BackgroundTask;

import crypto.AesCipher;
import crypto.CipherType;
import crypto.AesCtrCipher;

import encryption.FileCipher;

import logging.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

public final class DecryptBodyFileTask extends BackgroundTask
{
    public final File encryptedFile;
    /**
     * Holds whatever value is forwarded to BodyFile.startDownload on fallback; BodyFile passes its
     * orgName here.
     */
    public final String downloadUrl;
    public final Application application;
    public final BodyFile bodyFile;
    /**
     * Written at the end of doInBackground and read in onPostExecute. Null means decryption failed
     * or there was no application.
     */
    public File decryptedFile;
    public final FileOpenListener callback;

    /**
     * asyncOperationCallback goes to the base task, and callback is used in onPostExecute.
     * BodyFile passes the same listener for both.
     */
    public DecryptBodyFileTask(BodyFile bodyFile, BaseApplication baseApplication, FileOpenListener asyncOperationCallback, Application application, File encryptedFile, FileOpenListener callback, String downloadUrl)
    {
        super(baseApplication, asyncOperationCallback);
        this.bodyFile = bodyFile;
        this.application = application;
        this.encryptedFile = encryptedFile;
        this.callback = callback;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void doInBackground()
    {
        BodyFile bodyFile = this.bodyFile;
        File encryptedFile = this.encryptedFile;
        // Stays null unless every step below succeeds, so a failure part way through still counts
        // as a failure.
        File decryptedFile = null;

        Application application = this.application;
        if (application != null)
        {
            try
            {
                FileCipher cipher = null;
                // cipherType is fixed to AES, so AesCipher decrypts, matching the cipher that
                // BodyFile.openOutputStreams encrypts with.
                CipherType cipherType = CipherType.AES;
                switch (cipherType)
                {
                    case AES:
                        cipher = new AesCipher();
                        break;
                    case SECONDARY:
                        cipher = new AesCtrCipher();
                        break;
                }
                // The whole file is decrypted into memory before anything is written.
                byte[] bytes = cipher.decrypt(application, encryptedFile);
                // Passing true clears the temp directory before the plain copy is written.
                File tempFile = bodyFile.getTempFile(application, true);
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                try
                {
                    outputStream.write(bytes);
                }
                finally
                {
                    // Closes the stream even if the write throws. An IOException from either step
                    // is caught below, and decryptedFile stays unset.
                    outputStream.close();
                }
                decryptedFile = tempFile;
            }
            catch (NoSuchPaddingException | NoSuchAlgorithmException | UnrecoverableKeyException | CertificateException | NoSuchProviderException | KeyStoreException |
                   InvalidAlgorithmParameterException | InvalidKeyException | IOException e)
            {
                ErrorLogger.getInstance().log("BodyFile.getDecryptedFile()", e);
            }
        }
        // Assigned outside the try, so the field reflects this run, including null when the
        // application is missing.
        this.decryptedFile = decryptedFile;
    }

    @Override
    public final void onPostExecute()
    {
        File decryptedFile = this.decryptedFile;
        FileOpenListener callback = this.callback;
        if (decryptedFile != null)
        {
            callback.onFileReady();
        }
        else
        {
            // Mirrors FileItem.open: first announce the download, then start it.
            callback.onDownloadStarted();
            Application application = this.application;
            String downloadUrl = this.downloadUrl;
            bodyFile.startDownload(application, callback, downloadUrl);
        }
    }
}
