/*
 * Runs one of two heartbeat operations as a Callable, chosen by kind. Kind 0 drains every stored
 * record and returns it as JSON that has been gzipped and then Base64-encoded. Every other kind
 * stores one new record stamped with the current time. Both paths hold the controller's monitor
 * while they touch storage, so a read-and-clear cannot interleave with a store made through the
 * same controller.
 */
package app.startup;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatSerializer implements Callable {

    /**
     * 0 builds the payload, and any other value records a heartbeat.
     */
    public final int kind;

    public final HeartBeatController controller;

    public HeartbeatSerializer(final HeartBeatController controller, final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    /**
     * Serializes the stored heartbeats to JSON, gzips the result and encodes it as Base64.
     * The stored heartbeats are cleared.
     */
    private Object buildHeartbeatPayload() throws IOException, JSONException {

        final HeartBeatController controllerClass = controller;
        synchronized (controllerClass) {

            final HeartBeatStorage heartBeatStore = (HeartBeatStorage) controller.lazyStore.get();

            final ArrayList heartBeatRecords = heartBeatStore.getStoredHeartBeats();
            // The records are read before the clear, so this snapshot is the only copy. If
            // serialization then throws, the cleared records are lost.
            heartBeatStore.clearStoredHeartBeats();

            final JSONArray heartbeatArray = new JSONArray();

            for (int i = 0; i < heartBeatRecords.size(); i++) {
                HeartBeatRecord storedHeartBeat = (HeartBeatRecord) heartBeatRecords.get(i);
                JSONObject heartBeatObject = new JSONObject();

                heartBeatObject.put("agent", storedHeartBeat.userAgent);

                // Each record becomes an object with an agent string and a dates array copied from
                // the record's dates.
                heartBeatObject.put(
                    "dates", new JSONArray(storedHeartBeat.dates));

                heartbeatArray.put(heartBeatObject);
            }

            JSONObject result = new JSONObject();

            result.put("heartbeats", heartbeatArray);
            result.put("version", "2");

            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // flags 11: URL-safe, no padding, no line wraps
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(outputStream, 11)) {
                // The gzip stream writes into the Base64 stream, so bytes are compressed first and
                // encoded second. Try-with-resources closes the inner gzip stream first, which
                // flushes its trailer before the Base64 stream closes and emits its final
                // characters.
                try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                    gzipOutputStream.write(result.toString().getBytes("UTF-8"));
                }
            }

            // The buffer is read only after both streams have closed, because the trailing bytes
            // are written only at close.
            return outputStream.toString("UTF-8");
        }
    }

    @Override
    public Object call() throws IOException, JSONException {
        switch (kind) {
            case 0:
                return buildHeartbeatPayload();

            default:
                final HeartBeatController controllerClass = controller;
                synchronized (controllerClass) {
                    final HeartBeatStorage heartBeatStore = (HeartBeatStorage) controller.lazyStore.get();
                    final long timestamp = System.currentTimeMillis();

                    // The controller's provider yields the user agent in a and a version registry
                    // in b.
                    final h9.b_2 heartbeatInfo = (h9.b_2) controller.dataCollectionProvider.get();
                    final String userAgent = heartbeatInfo.a;
                    final h9.c_2 versionRegistry = heartbeatInfo.b;

                    // When y() is non-empty, its h9.b_2.a rendering is appended after a space, so
                    // an agent "ua" becomes "ua " followed by that rendering. Otherwise the bare
                    // agent is stored.
                    final String userAgentString = !versionRegistry.y().isEmpty()
                        ? userAgent + " " + h9.b_2.a(versionRegistry.y()) : userAgent;
                    heartBeatStore.storeHeartBeat(userAgentString, timestamp);

                    // Only kind 0 produces a value; recording returns null.
                    return null;
                }
        }
    }
}
