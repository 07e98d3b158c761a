/*
 * Subclass that only passes kind to the base class and keeps the base single-request upload url
 * unchanged.
 */
package versions;

import versioning.VersionController;

/**
 * Server version 20220830: uploads as in the base version.
 */
public class V20220830Controller extends VersionController {

    public V20220830Controller(int kind) {
        super(kind);
    }
}
