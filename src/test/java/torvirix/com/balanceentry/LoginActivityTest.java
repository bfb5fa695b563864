package torvirix.com.balanceentry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import torvirix.com.balanceentry.utils.MySharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LoginActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void importLoginSheet() throws Exception {
        Uri sheet = Uri.fromFile(Sheets.write(new HSSFWorkbook(), folder.newFile("logins.xls"),
                new Object[] {"User Id", "Username", "Password"},
                new Object[] {7, "collector", "secret"}));
        shadowOf(activity).clickMenuItem(R.id.action_import_login);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(sheet));
    }

    private void login(String username, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    private void assertOpenedMainActivity() {
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private void loginAndRestart() throws Exception {
        importLoginSheet();
        login("collector", "secret");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startShowsLoginScreen() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void importedLoginSheetLetsTheUserIn() throws Exception {
        importLoginSheet();
        assertFalse(MySharedPreferences.getInstance(activity).getString("user_login_info").contains("secret"));
        login("collector", "secret");

        assertOpenedMainActivity();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        importLoginSheet();
        login("collector", "wrong");

        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginWithoutSheetIsRefused() {
        login("collector", "secret");

        assertEquals("Does not contain user login information", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLoginTakesThePasswordAlone() throws Exception {
        loginAndRestart();
        assertEquals(View.GONE, activity.findViewById(R.id.et_username).getVisibility());

        login("", "wrong");
        assertEquals("Invalid password or user id", ShadowToast.getTextOfLatestToast());

        login("", "secret");
        assertOpenedMainActivity();
    }

    @Test
    public void resetUserAsksForTheUsernameAgain() throws Exception {
        loginAndRestart();

        shadowOf(activity).clickMenuItem(R.id.action_reset_user);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_label_username).getVisibility());

        login("", "secret");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
    }
}
