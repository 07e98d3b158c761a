/*
 * Splash condition that never holds the splash screen; shouldKeepOnScreen answers false on every
 * call.
 */
package condition;

import androidx.core.splashscreen.SplashScreen;

/**
 * Kind 12: the splash screen of SplashActivity, which decides at once where to go, is not kept.
 */
public final class KeepSplashCondition implements SplashScreen.KeepOnScreenCondition {
    public final int kind;

    public KeepSplashCondition(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return false;
    }
}
