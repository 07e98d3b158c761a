/*
 * Lists the app types; EDMS is the only constant defined.
 */
package appinfo;

/**
 * The apps that share the signed-in account. Each app keeps its own service container and
 * server versions in the account.
 */
public enum AppType {
    EDMS
}
