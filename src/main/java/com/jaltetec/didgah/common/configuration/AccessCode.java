/*
 * Holds the command codes the user may run for each server module (VersionType) and describes the
 * request that fetches them. A null code list becomes empty, so contains works even when the
 * server sent no codes.
 */
package com.jaltetec.didgah.common.configuration;

import com.jaltetec.didgah.common.version.VersionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The codes of the commands a server module lets the user run, as answered by its access-code
 * request.
 */
public class AccessCode implements Serializable {

    public final VersionType versionType;
    public final List<String> codes;

    public AccessCode(VersionType versionType, List<String> codes) {
        this.versionType = versionType;
        this.codes = codes != null ? codes : new ArrayList<String>();
    }

    public boolean contains(String code) {
        // The match is exact and case-sensitive, through String.equals.
        return codes.contains(code);
    }

    /**
     * Where to ask a module for its access codes. A required request that fails fails the whole
     * configuration load.
     */
    public static class AccessCodeRequest implements Serializable {
        public final VersionType versionType;
        public final String url;
        public final boolean required;

        public AccessCodeRequest(VersionType versionType, String url, boolean required) {
            this.versionType = versionType;
            this.url = url;
            this.required = required;
        }
    }
}
