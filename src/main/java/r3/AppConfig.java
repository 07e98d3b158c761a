package r3;

/**
 * Process-wide switch read by the network helper when it hands out its instance.
 */
public final class AppConfig {

    public static boolean enabled;
}
