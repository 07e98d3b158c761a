/*
 * Plain pair holder; RowModel.findValue scans a list of these for the first matching Key.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * One column value of a record: the column key and its value.
 */
public class KeyValueModel {
    public String Key;
    public Object Value;

    public KeyValueModel(String key, Object value) {
        this.Key = key;
        this.Value = value;
    }
}
