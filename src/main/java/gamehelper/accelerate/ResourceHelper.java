package gamehelper.accelerate;

/**
 * Static fields start as null, so this stays null until it is assigned.
 */
public class ResourceHelper {
    // The host app's package, set by HelperManager.init.
    public static String hostPackage;
}
