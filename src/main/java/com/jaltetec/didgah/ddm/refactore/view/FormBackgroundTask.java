/*
 * Selects a version controller from the server version stored for the account, builds request
 * settings from its upload URL, and starts an UploadFileTask that reports to the item's
 * uploadCallback. With no application or no stored version, a base VersionController is used. A
 * stored version that is not one of the four listed names throws IllegalArgumentException out of
 * run. Only kind 0 does any work; any other kind returns without action.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import app.ddm.bridge.TaggedDelegate;

import com.jaltetec.didgah.common.version.VersionType;

import java.util.ArrayList;

import network.NetworkHelper;
import network.RequestSettings;
import network.UploadFileTask;
import versioning.VersionController;
import versions.V20220830Controller;
import versions.V20230517Controller;
import versions.V20230807Controller;
import versions.V20231130Controller;
import account.AccountStore;

/**
 * Runnable whose job is chosen by kind. Kind 0 uploads the file list in fourth for the
 * FileLayoutItemView in first.
 */
public final class FormBackgroundTask implements Runnable {
    public final int kind;

    /**
     * For kind 0, this is the FileLayoutItemView whose host and uploadCallback are used.
     */
    public final Object first;

    /**
     * For kind 0, this is the Application used for the version lookup and the task; it may be
     * null.
     */
    public final Object second;

    /**
     * For kind 0, this is the cookie header value.
     */
    public final Object third;

    /**
     * For kind 0, this is the list of file info objects to upload.
     */
    public final Object fourth;

    public FormBackgroundTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }


    @Override
    public void run() {
        FileLayoutItemView fileItemView;
        final ArrayList fis;
        switch (this.kind) {
            case 0:
                fileItemView = (FileLayoutItemView) this.first;
                final Application application = (Application) this.second;
                final String cookie = (String) this.third;
                fis = (ArrayList) this.fourth;
                TaggedDelegate host = fileItemView.host;
                // When the host activity is gone, nothing is uploaded.
                if (host.getHostActivity() == null) return;
                final NetworkHelper instance = NetworkHelper.getInstance(host.getHostActivity());
                {
                    final FileTaskCallback callback = fileItemView.uploadCallback;
                    final VersionController controller;
                    if (application == null) {
                        controller = new VersionController(11);
                    } else {
                        String version = AccountStore.getServerVersion(application, VersionType.COMMON);
                        if (TextUtils.isEmpty(version)) {
                            controller = new VersionController(11);
                        } else {
                            switch (version) {
                                case "V20220830":
                                    controller = new V20220830Controller(11);
                                    break;
                                case "V20230517":
                                    controller = new V20230517Controller(11);
                                    break;
                                case "V20230807":
                                    controller = new V20230807Controller(11);
                                    break;
                                case "V20231130":
                                    controller = new V20231130Controller(11);
                                    break;
                                default:
                                    throw new IllegalArgumentException("There is no common version controller for version: "
                                            .concat(version));
                            }
                        }
                    }
                    // The V20231130 controller is the only case where the settings flag is true.
                    final RequestSettings settings = new RequestSettings(controller.getUploadUrl(), 0, controller instanceof V20231130Controller);

                    // The task's last argument is 1 for the V20231130 controller and 0 for every
                    // other controller.
                    if (controller instanceof V20231130Controller) {
                        new UploadFileTask(instance, application, new Pair<>("Cookie", cookie), fis, callback, settings, 1).execute();
                    } else {
                        new UploadFileTask(instance, application, new Pair<>("Cookie", cookie), fis, callback, settings, 0).execute();
                    }
                }

                break;
        }
    }
}
