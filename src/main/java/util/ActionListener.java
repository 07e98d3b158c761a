/*
 * Single-method callback that runs after an access check succeeds.
 */
package util;

/**
 * Runs the action an access check guarded, once access is granted.
 */
public interface ActionListener {
    void onAccessGranted();
}
