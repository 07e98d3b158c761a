/*
 * Adds nothing to the base controller: the constructor forwards kind, and getUploadUrl is
 * inherited.
 */
package versions;

import versioning.VersionController;

/**
 * Server version 20230517: uploads as in the base version.
 */
public class V20230517Controller extends VersionController {

    public V20230517Controller(int kind) {
        super(kind);
    }
}
