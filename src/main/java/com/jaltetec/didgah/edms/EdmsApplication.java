/*
 * Application subclass whose getAppType always answers AppType.EDMS.
 */
package com.jaltetec.didgah.edms;

import com.jaltetec.didgah.common.BaseApplication;

import appinfo.AppType;

public class EdmsApplication extends BaseApplication {

    @Override
    public AppType getAppType() {
        return AppType.EDMS;
    }
}
