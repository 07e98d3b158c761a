/*
 * Answers a trial registration request with a fixed false, without touching the context; the
 * private constructor leaves register as its only entry point.
 */
package app.onboarding;

import android.content.Context;

/**
 * Stand-in for the trial registration, whose service is not part of the app: every registration
 * is refused, and nothing is marked registered.
 */
public final class TrialRegistration {

    private TrialRegistration() {
    }

    /**
     * Always false: the registration is refused.
     */
    public static boolean register(Context context) {
        return false;
    }
}
