/*
 * A data holder with public fields and no logic. The Releases and Downloads items turn into app
 * objects through their own exchange methods.
 */
package com.jaltetec.didgah.common.update.model;

import java.util.List;

/**
 * Answer of the update server: texts in Persian and English, the lowest version that may still
 * run, the releases newer than the installed one (newest first) and where to download.
 */
public class AppUpdateModel {
    public String TitleFA;
    public String TitleEN;
    public String DescriptionFA;
    public String DescriptionEN;
    public int MinForceUpdateVersion;
    public List<ReleaseModel> Releases;
    public List<DownloadModel> Downloads;
}
