/*
 * Chains two POSTs on one loader: sendRequest asks for templates, the first onSuccess stores them
 * and asks for tags, and the second onSuccess delivers both. The templates field is the only thing
 * that tells the two answers apart.
 */
package task;

import android.content.Context;

import java.util.ArrayList;

import app.async.AsyncOperationException;
import app.async.ExceptionListener;

import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.edms.document.model.TagModel;
import com.jaltetec.didgah.edms.document.model.TemplateModel;

import network.RequestLoader;
import network.NetworkHelper;

import util.ViewUtils;

/**
 * Loads what the filter screen suggests: every template, then every tag. Both lists reach the
 * callback together; a failure of either goes to its onExceptionOccurred with requestCode.
 */
public final class ApiTask extends RequestLoader {
    public final Context appContext;
    public final Callback callback;
    public final int requestCode;
    /**
     * The templates once loaded, while the tags are on their way.
     */
    public ArrayList templates;

    public ApiTask(Context context, Context appContext, Callback callback, int requestCode) {
        super(context);
        this.appContext = appContext;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public final void sendRequest() {
        // The answer is expected as TemplateModel[], the type the first onSuccess casts it to.
        NetworkHelper.getInstance(appContext).postJson(VersionUtils.serverUrl + "/Template/Default/GetAll", null, TemplateModel[].class, this, this);
    }

    @Override
    public final void onSuccess(Object result) {
        // A null templates field marks the first answer; once it is set, the next answer is taken
        // to be the tag list.
        if (templates == null) {
            templates = ViewUtils.toArrayList((TemplateModel[]) result);
            // The tag request reuses this task as both listeners, so its answer also comes back
            // through onSuccess.
            NetworkHelper.getInstance(appContext).postJson(VersionUtils.serverUrl + "/Tag/Default/GetAll", null, TagModel[].class, this, this);
        } else {
            callback.onFilterDataLoaded(templates, ViewUtils.toArrayList((TagModel[]) result));
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        // Either request's failure ends the chain here; both use the same requestCode, so the
        // caller cannot tell which one failed.
        callback.onExceptionOccurred(requestCode, new AsyncOperationException(exception));
    }

    /**
     * Receives the templates and the tags together, or the failure of either request.
     */
    public interface Callback extends ExceptionListener {
        void onFilterDataLoaded(ArrayList templates, ArrayList tags);
    }
}
