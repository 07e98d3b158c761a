/*
 * Plain request body holding a single data model guid.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * Names a data model by its guid.
 */
public class DataModelRequestModel {
    public String Guid;
}
