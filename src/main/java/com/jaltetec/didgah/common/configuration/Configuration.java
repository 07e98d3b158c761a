/*
 * Gson fills the annotated fields from the server's JSON; accessCodes is not annotated, starts
 * empty and is filled per module afterward. Every lookup treats absent data as no access.
 */
package com.jaltetec.didgah.common.configuration;

import com.google.gson.annotations.SerializedName;
import com.jaltetec.didgah.common.version.VersionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's configuration for the signed-in user: the staffs the user works as, the access
 * result of each list, the edition (service container) and trial mode and the server module
 * versions. Access codes answered by the access-code requests are added to it.
 */
public class Configuration implements Serializable {

    public enum AccessResult {
        HAS_FULL_ACCESS,
        HAS_PARTIAL_ACCESS,
        NO_ACCESS,
        /** The service container of the app does not offer it. */
        NOT_AVAILABLE;

        /**
         * A missing result means no access.
         */
        public static boolean hasAccess(AccessResult accessResult) {
            // Partial access still counts as access, while NO_ACCESS and NOT_AVAILABLE do not.
            return accessResult == HAS_FULL_ACCESS || accessResult == HAS_PARTIAL_ACCESS;
        }
    }

    @SerializedName("Staffs")
    public List<Staff> staffs;
    @SerializedName("AccessResults")
    public Map<String, AccessResult> accessResults;
    /** The name of the service container the app runs under. */
    @SerializedName("Edition")
    public String edition;
    /** The service container in which a trial registration is offered, if any. */
    @SerializedName("TrialMode")
    public String trialMode;
    /** The version of each server module, by VersionType name. */
    @SerializedName("ServerVersions")
    public Map<String, String> serverVersions;
    public Map<VersionType, AccessCode> accessCodes = new HashMap<>();

    /**
     * A list the configuration does not name has no access.
     */
    public AccessResult getAccessResult(String list) {
        // Example: for accessResults {"Inbox": HAS_FULL_ACCESS}, "Inbox" gives HAS_FULL_ACCESS and
        // "Outbox" gives NO_ACCESS, and a null map gives NO_ACCESS for every list. A value Gson
        // cannot map to a constant arrives as null and also reads as NO_ACCESS.
        AccessResult accessResult = accessResults != null ? accessResults.get(list) : null;
        return accessResult != null ? accessResult : AccessResult.NO_ACCESS;
    }
}
