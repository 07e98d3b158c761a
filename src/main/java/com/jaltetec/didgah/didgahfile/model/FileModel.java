/*
 * Holds a server file's description, which Gson reads under each field's main name or its
 * alternates, and turns it into a file item of a requested kind. exchange expects a FileKind as
 * its first parameter. Any kind without its own case yields an UploadableFile.
 */
package com.jaltetec.didgah.didgahfile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.file.AttachmentFile;
import app.file.BodyFile;
import app.file.FileKind;
import app.file.RemovableAttachmentFile;
import app.file.RemovableBodyFile;
import app.file.UploadableFile;

import util.Exchangeable;

/**
 * A file of a document as the server describes it. exchange(FileKind) makes the file item of that
 * kind from it.
 */
public class FileModel implements Serializable, Exchangeable {

    /**
     * The alternate names let the same field be read under the other spellings listed.
     */
    @SerializedName(value = "EncID", alternate = {"encID", "EncId"})
    public String encID;
    @SerializedName(value = "FileName", alternate = {"fileName"})
    public String fileName;
    @SerializedName(value = "FileSize", alternate = {"fileSize"})
    public long fileSize;
    @SerializedName(value = "ModificationDate", alternate = {"modificationDate"})
    public String modificationDate;
    @SerializedName(value = "Age", alternate = {"age"})
    public int age;
    @SerializedName(value = "Guid", alternate = {"guid"})
    public String guid;

    @Override
    public Object exchange(Object... parameters) {
        // An empty parameters array throws, a first argument that is not a FileKind fails the
        // cast, and a null kind makes the switch throw.
        FileKind kind = (FileKind) parameters[0];
        switch (kind) {
            case BODY_FILE:
                return new BodyFile(this);
            case ATTACHMENT:
                return new AttachmentFile(this);
            case ATTACHMENT_REMOVABLE:
                return new RemovableAttachmentFile(this);
            case BODY_FILE_REMOVABLE:
                return new RemovableBodyFile(this);
            default:
                return new UploadableFile(this);
        }
    }
}
