/*
 * Wraps a failed asynchronous operation together with the server's raw message, an HTTP status, a
 * parsed error body and flags for a lost connection, an HTTP error or an SSL error. The string
 * constructor stores the message and tries to parse it as a ServerError. The exception constructor
 * builds on it and then either copies the fields of another AsyncOperationException or reads a
 * Volley error's cause and network response. getMessage joins the status code, the messages and
 * the error type into one text.
 */
package app.async;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import network.NetworkHelper;

import json.JsonConverter;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;


public final class AsyncOperationException extends Exception {

    /**
     * The exception constructor sets this to -1, and getMessage prints it only when it is zero or
     * more.
     */
    public final int errorType;
    public boolean isConnectionFailure;
    public boolean isHttpError;
    public String serverMessage;
    /**
     * Stays 0 unless a Volley response or a copied exception supplies a status.
     */
    public int statusCode;
    /**
     * Holds the SSL cause's message with everything up to its first colon removed, so "a: b c"
     * becomes "b c".
     */
    public String sslErrorDetail;

    public AsyncOperationException(final String serverMessage, final int errorType) {
        super(serverMessage);
        this.serverMessage = serverMessage;
        this.errorType = errorType;
        // A message that is not a ServerError in JSON leaves serverError null, and the parse
        // failure is swallowed.
        try {
            this.serverError = (ServerError) new JsonConverter()
                    .fromJson(ServerError.class, this.serverMessage);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final String getMessage() {
        // For statusCode 404, serverMessage "x" from the string constructor and errorType 3, this
        // gives "Error Code: 404", "x", "x" and "Exception type: 3" on separate lines, because the
        // base message and serverMessage start out equal.
        final StringBuilder sb = new StringBuilder("Error Code: ")
                .append(statusCode)
                .append("\n")
                .append((serverMessage != null) ?
                        super.getMessage() + "\n" + serverMessage : super.getMessage());
        final int errorType = this.errorType;
        String text = "";
        if (errorType >= 0) {
            text = "\nException type: " + errorType;
        }
        return sb.append(text).toString();
    }

    public AsyncOperationException(final Exception ex) {
        // The wrapped exception's message and stack trace become the first serverMessage, which
        // the chained constructor also tries to parse as a ServerError.
        this(ex.getMessage() + "\n" + Log.getStackTraceString(ex), -1);
        this.isConnectionFailure = ex instanceof NoConnectionError;

        if (ex instanceof AsyncOperationException) {
            final AsyncOperationException networkException = (AsyncOperationException) ex;

            this.isHttpError = networkException.isHttpError;
            this.serverMessage = networkException.serverMessage;
            this.statusCode = networkException.statusCode;
            this.serverError = networkException.serverError;
            this.isSslError = networkException.isSslError;

        } else if (ex instanceof VolleyError) {
            final Throwable cause = ex.getCause();
            if (cause instanceof SSLException || cause instanceof CertificateException ||
                    cause instanceof javax.security.cert.CertificateException ||
                    cause instanceof CertPathValidatorException) {
                this.isSslError = true;
                this.sslErrorDetail = cause.getMessage();
                if (sslErrorDetail != null) {
                    try {
                        final int idx = sslErrorDetail.indexOf(":");
                        if (idx >= 0) {
                            sslErrorDetail = sslErrorDetail.substring(idx + 1).trim();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            final NetworkResponse response = ((VolleyError) ex).networkResponse;
            if (response != null) {
                this.statusCode = response.statusCode;
                // An offline status marks the error as HTTP and leaves the body unread, so
                // serverMessage keeps the wrapped exception's text.
                if (this.statusCode == NetworkHelper.offlineErrorCode) {
                    this.isHttpError = true;

                } else {
                    try {
                        // The body is decoded before it is parsed, so a parse failure still leaves
                        // serverMessage replaced while serverError keeps its earlier value.
                        this.serverMessage = new String(response.data, StandardCharsets.UTF_8);
                        this.serverError = (ServerError) new JsonConverter()
                                .fromJson(ServerError.class, this.serverMessage);
                    } catch (final Throwable ignored) {
                    }
                }
            }
        }
    }

    public ServerError serverError;
    public boolean isSslError;

    /**
     * The error body the server answers with; referenceSoftwareGuid is all zeros for the server's
     * own errors.
     */
    public static final class ServerError {

        @SerializedName(value = "ReferenceCode", alternate = {"referenceCode"})
        public int referenceCode;
        @SerializedName(value = "ReferenceSoftwareGuid", alternate = {"referenceSoftwareGuid"})
        public String referenceSoftwareGuid;
    }
}
