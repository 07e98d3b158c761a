/*
 * Plain request body naming a file by its reference type guid and file guid.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * Asks for a one-time token to download a distributed file.
 */
public class FileTokenRequestModel {
    public String ReferenceTypeGuid;
    public String FileGuid;
}
