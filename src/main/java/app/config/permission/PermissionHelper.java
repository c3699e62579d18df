package app.config.permission;

/**
 * The same helper under the name the ad code imports.
 */
public class PermissionHelper extends core.tools.app.helper.PermissionHelper {
}
