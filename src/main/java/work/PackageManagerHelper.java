/*
 * Switches a component of this app on or off through PackageManager and logs the result under the
 * tag built when the class loads. It reads the current state first and returns early when it
 * already matches. Any exception is logged as an error instead of reaching the caller.
 */
package work;

import android.content.ComponentName;
import android.content.Context;

import workmanager.Logger;

public abstract class PackageManagerHelper {
    public static final String tag = Logger.tagWithPrefix("PackageManagerHelper");

    public static void setComponentEnabled(Context context, Class cls, boolean newEnabled) {
        String action2 = "disabled";
        String str = tag;
        try {
            String action = cls.getName();
            int componentEnabledSetting = context.getPackageManager()
                    .getComponentEnabledSetting(new ComponentName(context, action));
            // 1 is COMPONENT_ENABLED_STATE_ENABLED
            if (newEnabled == (componentEnabledSetting != 0 && componentEnabledSetting == 1)) {
                Logger.get().debug(str, "Skipping component enablement for ".concat(cls.getName()));
                return;
            }
            // 1 = enabled, 2 = disabled; flag 1 = DONT_KILL_APP
            context.getPackageManager()
                    .setComponentEnabledSetting(new ComponentName(context, cls.getName()), newEnabled ? 1 : 2, 1);
            Logger.get().debug(str, cls.getName() + " " + (newEnabled ? "enabled" : "disabled"));
        } catch (Exception exception) {
            Logger.get().error(str, cls.getName() + " could not be " + (newEnabled ? "enabled" : action2), exception);
        }
    }
}
