package torvirix.com.balanceentry.models;

import java.util.List;

/**
 * Holds a list of accounts so it can be stored as one object.
 */
public class AccountDetailList {

    private List<AccountDetail> accountDetails;

    public List<AccountDetail> getAccountDetails() {
        return accountDetails;
    }

    public void setAccountDetails(List<AccountDetail> accountDetails) {
        this.accountDetails = accountDetails;
    }
}
