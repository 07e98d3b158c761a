/*
 * Callback interface whose single method runs the deferred work.
 */
package permission;

/**
 * Work that needs a runtime permission: kept while the permission is asked for, and run once it
 * is granted.
 */
public interface PermissionRequest {

    void onGranted();
}
