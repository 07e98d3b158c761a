/*
 * Single-method callback that redirect handling uses to hand back a new location.
 */
package network;

/**
 * Receives one string, such as the location a request was redirected to.
 */
public interface StringConsumer {

    void accept(String value);
}
