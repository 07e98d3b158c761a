/*
 * Parses stored edition names into BASE or FULL.
 */
package account;

/**
 * The service container (edition) the server runs the app under. The server's configuration
 * names it; BASE is the entry edition.
 */
public enum ServiceContainer {
    BASE,
    FULL;

    /**
     * Null or an unknown name gives null.
     */
    public static ServiceContainer fromName(String name) {
        if (name == null)
            return null;
        for (ServiceContainer container : values()) {
            // The match ignores case, so "base", "Base" and "BASE" all give BASE.
            if (container.name().equalsIgnoreCase(name))
                return container;
        }
        return null;
    }
}
