/*
 * Builds a ResolvedResource from a context, a name and a ResourceLookup.
 */
package app.resolver;

import android.content.Context;

import resource.ResolvedResource;

public interface ResourceLookupFactory {

    ResolvedResource createResource(Context context, String name, ResourceLookup lookup);
}
