/*
 * Reports, by request code, whether a permission request was granted or denied.
 */
package callbacks;

public interface PermissionResultCallback {
    void onPermissionRequestGranted(int requestCode);
    void onPermissionRequestDenied(int requestCode);

}
