/*
 * Plain request body; DataModelGuid and ReferenceTypeGuid say where the file belongs, and
 * ExtraData is passed along as a string.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * Saves an uploaded file (FileToken) as a distributed file of the record ReferenceGuid.
 */
public class SaveDistributedFileModel {
    public String DataModelGuid;
    public String ReferenceTypeGuid;
    public String ReferenceGuid;
    public String FileName;
    public String ExtraData;
    public String FileToken;
}
