/*
 * Callback that receives a request code and the failure wrapped as an AsyncOperationException.
 */
package app.async;

public interface ExceptionListener {

    void onExceptionOccurred(int requestCode, AsyncOperationException exception);
}
