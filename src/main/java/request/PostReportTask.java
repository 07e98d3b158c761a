/*
 * A fire-and-forget RequestLoader: sendRequest sets up the NetworkHelper and posts, and the two
 * outcomes end in a no-op or a log entry.
 */
package request;

import android.content.Context;
import android.util.Pair;

import network.RequestLoader;
import network.NetworkHelper;

import logging.ErrorLogger;

/**
 * Posts one report to the server (such as a download log) with the given headers; the answer is
 * not needed, and a failure is only logged.
 */
public final class PostReportTask extends RequestLoader {

    public final Context networkContext;
    public final Pair[] headers;
    public final Object body;
    public final String url;

    public PostReportTask(Context context, Context networkContext, Pair[] headers, Object body, String url) {
        // The one-argument constructor leaves dismissMode null, so no progress dialog is shown or
        // hidden for a report.
        super(context);
        this.networkContext = networkContext;
        this.headers = headers;
        this.body = body;
        this.url = url;
    }

    @Override
    public final void sendRequest() {
        NetworkHelper helper = NetworkHelper.getInstance(networkContext);
        // postObject takes no headers argument, so the headers are set on the helper first.
        helper.setExtraHeaders(headers);
        // The task is its own success and error listener, as RequestLoader expects.
        helper.postObject(url, body, this, this);
    }

    @Override
    public final void onSuccess(Object result) {
        // The server's answer carries nothing the app uses.
    }

    @Override
    public final void onFailure(Exception exception) {
        ErrorLogger.getInstance().log("PostReportTask.onFailure()", exception);
    }
}
