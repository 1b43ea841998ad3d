package app.uninstall;

/**
 * Empty marker class.
 */
public class UninstallMarker {

}
