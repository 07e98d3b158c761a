/*
 * Kinds of file item that FileItem.exchange checks an instance against before converting it to a
 * FileModel.
 */
package app.file;

public enum FileKind
{
    BODY_FILE,
    ATTACHMENT,
    ATTACHMENT_REMOVABLE,
    BODY_FILE_REMOVABLE,
    ATTACHMENT_UPLOADABLE;
}
