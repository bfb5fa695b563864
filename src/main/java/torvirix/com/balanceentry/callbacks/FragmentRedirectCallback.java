/*
 * Lets a fragment ask its host to switch fragment or activity by a name string.
 */
package torvirix.com.balanceentry.callbacks;

public interface FragmentRedirectCallback {
    public void onChangeFragment(String classFragmentName);
    public void onChangeActivity(String classActivityName);
}
