package app.resolver;

import android.content.Context;

/**
 * Strategy interface for resolving resource names.
 */
public interface ResourceLookup {
    /**
     * Resolves a resource name to an int for the given context.
     */
    int resolve(Context context, String name);

    int resolveWithFallback(Context context, String name, boolean isCheckMarkResource);
}
