package com.jaltetec.didgah.edms.document.model;

import com.jaltetec.didgah.ddm.refactore.model.DataModelSearchModel;

import java.util.List;

public class DocumentSearchRequestModel {

    /*
    FolderId
    Title
    Number                  : شماره ارسال و دریافت
    TemplateId
    Producer
    CreateStartDate         : تاریخ ایجاد از
    CreateEndDate           : تا
    EraseStartDate          : تاریخ محو از
    EraseEndDate            : تا
    ExpireStartDate         : تاریخ انقضا از
    ExpireEndDate           : تا
    SearchInDocumentText
    SearchInAttachment
    SearchTextFile          : متن جستجو
    DataModelSearch
    TagIds
    Beneficiaries           : لیست گیرنده‌ها
    PageNumber              : شماره صفحه
    PageSize                : تعداد رکورد در صفحه
     */
    public String FolderId;
    public String Title;
    public String Number;
    public String TemplateId;
    public SelectIndividualModel Producer;
    public String CreateStartDate;
    public String CreateEndDate;
    public String EraseStartDate;
    public String EraseEndDate;
    public String ExpireStartDate;
    public String ExpireEndDate;
    /**
     * Boolean is boxed so null can stand for "not set", separate from false.
     */
    public Boolean SearchInDocumentText;
    public Boolean SearchInAttachment;
    public String SearchTextFile;
    public DataModelSearchModel DataModelSearch;
    public List<String> TagIds;
    public List<SelectIndividualModel> Beneficiaries;
    /**
     * The paging fields are primitives, so they default to 0 when not assigned, unlike the object
     * fields above, which default to null.
     */
    public int PageNumber;
    public int PageSize;
}
