/*
 * Connects the shared client cached data flow to signature loading. A refresh asks Signature to
 * fetch signatures from the server for the given request id, and fetched data is handed to the
 * listener as a list. Both methods cast the listener to SignatureListListener, so any other
 * listener type fails with a ClassCastException.
 */
package app.signature;

import android.app.Application;

import app.async.ExceptionListener;

import com.jaltetec.didgah.common.configuration.CommonConfigurationClientCachedDataCallback;
import com.jaltetec.didgah.common.signature.Signature;

import java.util.List;

public final class SignatureCallback extends CommonConfigurationClientCachedDataCallback
{
    @Override
    public final void onDataFetched(final int requestId, final ExceptionListener listener, final Object data)
    {
        final SignatureListListener signatureListListener = (SignatureListListener) listener;
        final List signatureModelList = (List) data;

        signatureListListener.onSignaturesLoaded(signatureModelList);
    }

    @Override
    public final void onRefreshData(final int requestId, final Application application, final ExceptionListener listener, final Object... args)
    {
        final SignatureListListener signatureListListener = (SignatureListListener) listener;

        Signature.getSignaturesFromServer(requestId, application, signatureListListener);
    }
}
