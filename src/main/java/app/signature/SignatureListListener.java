/*
 * Callback that receives the loaded signature list as well as exceptions.
 */
package app.signature;

import app.async.ExceptionListener;

import java.util.List;

public interface SignatureListListener extends ExceptionListener
{
    void onSignaturesLoaded(final List signatureModelList);
}
