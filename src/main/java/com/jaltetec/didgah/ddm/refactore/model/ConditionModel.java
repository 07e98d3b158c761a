/*
 * Built by Condition.exchange; Value keeps whatever Java type the condition held, and
 * ConditionType carries the enum's server number.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * One condition as sent to the server. TableGuid is the data model holding the column and
 * ParentPath the guid of the link that leads to it (null for the main data model's columns).
 */
public class ConditionModel
{
    public String ColumnGuid;
    public String TableGuid;
    public String ParentPath;
    public int ConditionType;
    public Object Value;
}
