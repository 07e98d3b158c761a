package app.version;

/**
 * The controller of servers without their own: no access-code requests and the plain
 * configuration handler.
 */
public class DefaultVersionController extends VersionController {
}
