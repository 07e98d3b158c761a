/*
 * Two constants, COMMON and EDMS, with no fields or methods.
 */
package com.jaltetec.didgah.common.version;

/**
 * The server modules whose versions are stored per account; each one decides which version
 * controller talks to it.
 */
public enum VersionType {
    COMMON,
    EDMS
}
