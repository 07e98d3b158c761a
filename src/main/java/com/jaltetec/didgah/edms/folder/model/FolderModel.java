package com.jaltetec.didgah.edms.folder.model;

import java.util.List;

import util.Exchangeable;

import folder.FolderNode;

public class FolderModel implements Exchangeable {

    public String Id;
    public String Name;
    public boolean CanCreateSubFolder;
    public boolean CanEdit;
    public boolean CanDelete;
    public boolean CanCreateIncomingDocument;
    public boolean CanCreateDraftDocument;
    public boolean CanTransfer;
    /**
     * Children holds FolderModel instances, so one model can describe a whole subtree; turning it
     * into nodes is left to FolderNode.
     */
    public List<FolderModel> Children;

    @Override
    public FolderNode exchange(final Object... params) {
        return new FolderNode(this);
    }
}
