/*
 * Passes kind to the base class and inherits its upload url with no override.
 */
package versions;

import versioning.VersionController;

/**
 * Server version 20230807: uploads as in the base version.
 */
public class V20230807Controller extends VersionController {

    public V20230807Controller(int kind) {
        super(kind);
    }
}
