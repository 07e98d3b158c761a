/*
 * Holds one download's URL and name and copies them into a DownloadItem; exchange ignores its
 * parameters.
 */
package com.jaltetec.didgah.common.update.model;

import appupdate.DownloadItem;

import util.Exchangeable;

public class DownloadModel implements Exchangeable {
    public String Url;
    public String Name;

    @Override
    public DownloadItem exchange(Object... parameters) {
        DownloadItem item = new DownloadItem();
        item.url = Url;
        item.name = Name;
        return item;
    }
}
