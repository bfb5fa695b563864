/*
 * Checks a typed password, and on a first login a username as well, against a user list kept in
 * shared preferences under "user_login_info" as salted PBKDF2 hashes. Once a username matches,
 * that user's id is saved under "user_id". After that the username field is hidden and only the
 * password is checked against that id. On success the fragment asks its FragmentRedirectCallback
 * to change activity, passing its TAG. resetUserLogin forgets the saved id so the username is
 * asked for again.
 */
package torvirix.com.balanceentry.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import torvirix.com.balanceentry.R;
import torvirix.com.balanceentry.callbacks.FragmentRedirectCallback;
import torvirix.com.balanceentry.models.UserLogin;
import torvirix.com.balanceentry.models.UserLoginList;
import torvirix.com.balanceentry.utils.MySharedPreferences;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class LoginFragment extends Fragment {

    public static final String TAG = "LoginFragment";

    private TextView tvLabelUsername;

    private EditText etUsername;

    private EditText etPassword;

    private Button btnSubmit;

    private MySharedPreferences mySharedPreferences;

    /**
     * Must be set through setFragmentRedirectCallback before a login can succeed, because the
     * submit handler calls it directly.
     */
    private FragmentRedirectCallback fragmentRedirectCallback;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public void setFragmentRedirectCallback(FragmentRedirectCallback fragmentRedirectCallback) {
        this.fragmentRedirectCallback = fragmentRedirectCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySharedPreferences     = MySharedPreferences.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        tvLabelUsername = view.findViewById(R.id.tv_label_username);
        etUsername      = view.findViewById(R.id.et_username);
        etPassword      = view.findViewById(R.id.et_password);
        btnSubmit       = view.findViewById(R.id.btn_submit);

        // A saved user id means the user is already known, so only the password field is left to
        // fill in.
        if(mySharedPreferences.contains("user_id")) {
            tvLabelUsername.setVisibility(View.GONE);
            etUsername.setVisibility(View.GONE);
        }

        btnSubmit.setOnClickListener(v -> {

            // The same stored-id test as above chooses between the password-only check and the
            // username-and-password check.
            if(mySharedPreferences.contains("user_id")) {
                if (isValidPassword()) {
                    fragmentRedirectCallback.onChangeActivity(TAG);
                }
            } else if (isValidUsernamePassword()) {
                fragmentRedirectCallback.onChangeActivity(TAG);
            }
        });

        return view;
    }

    /**
     * Touches the username views, so it must be called after onCreateView; the next submit then
     * takes the username-and-password path.
     */
    public void resetUserLogin() {
        mySharedPreferences.remove("user_id");
        tvLabelUsername.setVisibility(View.VISIBLE);
        etUsername.setVisibility(View.VISIBLE);
    }

    /**
     * Matches the saved user id and the typed password, trimmed of outer spaces, against each
     * stored user, stopping at the first match.
     */
    public boolean isValidPassword() {
        String userId   =  mySharedPreferences.getString("user_id");
        String password = etPassword.getText().toString().trim();

        // check if there is any user login information
        if(mySharedPreferences.contains("user_login_info")) {
            UserLoginList userLoginList = (UserLoginList) mySharedPreferences.getObject("user_login_info", UserLoginList.class);
            List<UserLogin> userLoginDetails = userLoginList.getUserLoginDetails();

            for(UserLogin userLogin : userLoginDetails) {
                // The typed password is hashed with that user's own salt, and a match needs both
                // the id and the resulting hash string to be equal.
                if(userId.equals(userLogin.getUserId()) && hashPassword(password, userLogin.getSalt()).equals(userLogin.getPassword())) {
                    return true;
                }
            }

            Toast.makeText(getContext().getApplicationContext(), "Invalid password or user id", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext().getApplicationContext(), "Does not contain user login information", Toast.LENGTH_SHORT).show();
        }

        return false;
    }


    /**
     * On a match the user's id is saved, so later logins skip the username and check only the
     * password.
     */
    public boolean isValidUsernamePassword() {

        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // check if there is any user login information
        if(mySharedPreferences.contains("user_login_info")) {
            UserLoginList userLoginList = (UserLoginList) mySharedPreferences.getObject("user_login_info", UserLoginList.class );
            List<UserLogin> userLoginDetails = userLoginList.getUserLoginDetails();

            for(UserLogin userLogin : userLoginDetails) {
                if(username.equals(userLogin.getUsername()) && hashPassword(password, userLogin.getSalt()).equals(userLogin.getPassword())) {
                    mySharedPreferences.setString("user_id", userLogin.getUserId());
                    return true;
                }
            }

            Toast.makeText(getContext().getApplicationContext(), "Invalid username or password", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext().getApplicationContext(), "Does not contain user login information", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Replaces the stored user list. Each user gets a fresh 16-byte random salt, stored as 24
     * Base64 characters without line breaks. The passed UserLogin objects are changed in place. A
     * null password stays null and never matches, since a hash string never equals null.
     */
    public void setUserLoginList(List<UserLogin> userLoginDetails) {

        // only a salted hash of each password is kept
        SecureRandom random = new SecureRandom();
        for(UserLogin userLogin : userLoginDetails) {
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            userLogin.setSalt(Base64.encodeToString(salt, Base64.NO_WRAP));
            if(userLogin.getPassword() != null) {
                userLogin.setPassword(hashPassword(userLogin.getPassword(), userLogin.getSalt()));
            }
        }
        UserLoginList userLoginList = new UserLoginList();
        userLoginList.setUserLoginDetails(userLoginDetails);
        mySharedPreferences.setObject("user_login_info", userLoginList);
    }

    /**
     * Runs PBKDF2 with HMAC-SHA1 for 10000 iterations to a 256-bit key, that is 32 bytes, returned
     * as 44 Base64 characters. The same password and salt always give the same string, which is
     * what lets the login checks compare strings. The salt must be the Base64 form written by
     * setUserLoginList, and any algorithm failure is rethrown unchecked.
     */
    private static String hashPassword(String password, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
