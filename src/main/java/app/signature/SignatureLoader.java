/*
 * Fetches the signature configuration from the server and reports it to a listener. load requests
 * the configuration path from the base URL and passes itself to the network helper for the reply.
 * On success, the signatures and their header are stored in preferences before the listener is
 * told; a failure is wrapped and reported under the loader's request id.
 */
package app.signature;

import android.app.Application;

import app.async.AsyncOperationException;

import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.preferences.model.ClientCachedDataModel;
import com.jaltetec.didgah.common.signature.Signature;
import com.jaltetec.didgah.common.signature.model.SignatureModel;
import com.jaltetec.didgah.common.version.VersionUtils;

import json.JsonConverter;

import network.ClientCachedDataLoader;
import network.NetworkHelper;

import preferences.PreferenceStore;

import java.util.List;

public final class SignatureLoader extends ClientCachedDataLoader
{
    private static final String REQUEST_PATH = "/configuration/configuration/signature";
    private static final String HEADER_KEY_SIGNATURES = "header_key_signatures";

    public final Application application;
    public final SignatureListListener listener;
    public final int requestId;

    /**
     * The first Application goes to the base loader; the second is the one used for the network
     * request and for preference storage.
     */
    public SignatureLoader(final Application context, final Application application, final SignatureListListener listener, final int requestId)
    {
        super(context);

        this.application = application;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public final void load()
    {
        final String url = VersionUtils.baseUrl + REQUEST_PATH;

        NetworkHelper.getInstance(application).getObject(url, ClientCachedDataModel.class, this, this);
    }

    @Override
    public final void onSuccess(final Object response)
    {
        final ClientCachedDataModel clientCachedDataModel = (ClientCachedDataModel) response;
        // A null response is reported as a null list, and nothing is saved.
        if (clientCachedDataModel == null)
        {
            listener.onSignaturesLoaded(null);
            return;
        }

        final ClientCachedData clientCachedData = Signature.getClientCachedData(clientCachedDataModel);

        // Data is turned into JSON and back so it can be read as a SignatureModel array; when Data
        // is null, the array is null and that null is what gets saved.
        final SignatureModel[] signatureModels = clientCachedDataModel.Data != null ? (SignatureModel[]) new JsonConverter().fromJson(SignatureModel[].class, new JsonConverter().toJson(clientCachedDataModel.Data)) : null;

        PreferenceStore.saveSignatures(application, signatureModels);
        PreferenceStore.saveString(application, HEADER_KEY_SIGNATURES, clientCachedData.header);

        // The listener gets the data from the client cached data built above, not the converted
        // array.
        listener.onSignaturesLoaded((List) clientCachedData.data);
    }

    @Override
    public final void onFailure(final Exception e)
    {
        // Wrapped so that the listener receives an AsyncOperationException under the loader's
        // request id.
        final AsyncOperationException ex = new AsyncOperationException(e);
        listener.onExceptionOccurred(requestId, ex);
    }
}
