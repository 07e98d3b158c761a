/*
 * Carries a document record: its folder, producer, template, tags, dates, status, and its lists of
 * files, attachments and beneficiaries. exchange() passes the whole model to the DocumentItem
 * constructor, so that constructor decides how these fields are read and converted.
 */
package com.jaltetec.didgah.edms.document.model;

import app.document.filter.DocumentItem;

import com.jaltetec.didgah.didgahfile.model.FileModel;

import java.util.List;

import util.Exchangeable;

public class DocumentModel implements Exchangeable {

    public String Id;
    public String FolderId;
    public String Title;
    public ProducerModel Producer;
    public TemplateModel Template;
    public List<TagModel> Tags;
    public String FolderPath;
    public String Number;
    public String Date;
    public String EraseDate;
    public String ExpireDate;
    public boolean HasCorrection;
    public boolean HasLayout;
    public String LayoutGuid;
    public int Status;
    public String SeconoderFullTitle;
    public String PrimaryKey;
    public List<FileModel> Attachments;
    public List<FileModel> Files;
    public List<BeneficiaryModel> Beneficiaries;

    @Override
    public DocumentItem exchange(final Object... params) {
        return new DocumentItem(this);
    }
}
