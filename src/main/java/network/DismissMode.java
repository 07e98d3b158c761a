/*
 * A single-constant enum; no other dismissal mode exists here.
 */
package network;

/**
 * When the progress dialog a loader shows goes away: DISMISS_AUTOMATICALLY hides it as soon as
 * the answer (or the failure) arrives.
 */
public enum DismissMode {
    DISMISS_AUTOMATICALLY
}
