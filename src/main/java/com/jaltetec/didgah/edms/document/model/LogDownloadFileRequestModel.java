package com.jaltetec.didgah.edms.document.model;

public class LogDownloadFileRequestModel {

    /*
    Id          : Id فایل
    FileType    : نوع فایل.
    FileName    : نام فایل.
     */
    public String Id;
    /**
     * FileType is sent as a raw int code.
     */
    public int FileType;
    public String FileName;
}
