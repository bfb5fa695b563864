package torvirix.com.balanceentry.models;

public class UserLogin {
    private String userId;
    private String username;
    private String password;
    private String salt;

    /**
     * Fills one field per call from a parsed cell, like AccountDetail.setBalanceDetails: nothing
     * happens for the header row (row 0); position 0 is the user id, 1 the username, 2 the
     * password.
     */
    public void setLoginDetails(String value, int row, int position) {
        if(row > 0) {
            switch (position) {
                case 0:
                    setUserId(value);
                    break;
                case 1:
                    setUsername(value);
                    break;
                case 2:
                    setPassword(value);
                    break;
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
