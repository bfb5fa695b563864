/*
 * Keeps the five column titles of a header row in the same order AccountDetail reads its cells:
 * account number, name, type, balance and interest. Each title is stored as given, with no
 * trimming or checks, and can be read back or replaced through its getter and setter.
 */
package torvirix.com.balanceentry.models;

public class BalanceDetailsHeader {

    private String accountNumberHeader;
    private String nameHeader;
    private String typeHeader;
    private String balanceHeader;
    private String interestHeader;


    /**
     * Unlike AccountDetail, this constructor catches nothing. An array with fewer than five
     * entries throws ArrayIndexOutOfBoundsException, a null array throws NullPointerException, and
     * entries past index 4 are ignored.
     */
    public BalanceDetailsHeader(String[] headers){
        setAccountNumberHeader(headers[0]);
        setNameHeader(headers[1]);
        setTypeHeader(headers[2]);
        setBalanceHeader(headers[3]);
        setInterestHeader(headers[4]);
    }
    public String getAccountNumberHeader() {
        return accountNumberHeader;
    }

    public void setAccountNumberHeader(String accountNumberHeader) {
        this.accountNumberHeader = accountNumberHeader;
    }

    public String getNameHeader() {
        return nameHeader;
    }

    public void setNameHeader(String nameHeader) {
        this.nameHeader = nameHeader;
    }

    public String getTypeHeader() {
        return typeHeader;
    }

    public void setTypeHeader(String typeHeader) {
        this.typeHeader = typeHeader;
    }

    public String getBalanceHeader() {
        return balanceHeader;
    }

    public void setBalanceHeader(String balanceHeader) {
        this.balanceHeader = balanceHeader;
    }

    public String getInterestHeader() {
        return interestHeader;
    }

    public void setInterestHeader(String interestHeader) {
        this.interestHeader = interestHeader;
    }

    @Override
    public String toString() {
        // Prints all five titles, each quoted, in column order.
        return "BalanceDetailsHeader{" +
                "accountNumberHeader='" + accountNumberHeader + '\'' +
                ", nameHeader='" + nameHeader + '\'' +
                ", typeHeader='" + typeHeader + '\'' +
                ", balanceHeader='" + balanceHeader + '\'' +
                ", interestHeader='" + interestHeader + '\'' +
                '}';
    }
}
