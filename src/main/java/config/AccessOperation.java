/*
 * Constants with no fields; code that stores or compares them depends only on their names and
 * order.
 */
package config;

/**
 * The operations an access check guards; the name is the access right the server's configuration
 * reports a result for.
 */
public enum AccessOperation {
    ViewAvailableDocumentStructure,
    ViewRecentDocuments,
    FilterDocuments,
    ViewDocumentDetails,
    ReceiveDocumentFile,
    ReceiveAttachedFile
}
