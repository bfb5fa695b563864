/*
 * Wraps a list of UserLogin entries behind a getter and setter; the list is null until set.
 */
package torvirix.com.balanceentry.models;

import java.util.List;

public class UserLoginList {

    private List<UserLogin> userLoginDetails;

    public List<UserLogin> getUserLoginDetails() {
        return userLoginDetails;
    }

    public void setUserLoginDetails(List<UserLogin> userLoginDetails) {
        this.userLoginDetails = userLoginDetails;
    }
}
