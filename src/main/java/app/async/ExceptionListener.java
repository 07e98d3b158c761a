package app.async;

public interface ExceptionListener {

    /**
     * Receives an int together with the AsyncOperationException describing the failure.
     */
    void onExceptionOccurred(int p1, AsyncOperationException p2);
}
