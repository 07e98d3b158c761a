/*
 * Plain data holder pairing a data model guid with the root group of its condition tree.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * The form conditions of a document search: the data model searched and its condition tree.
 */
public class DataModelSearchModel {
    public String DataModelGuid;
    public ConditionGroupModel ConditionGroup;
}
