/*
 * Holds one account row of a balance sheet as strings, plus an account type, an entry time and
 * per-entry amounts. Rows come in either whole, through the array constructor, or cell by cell
 * through setBalanceDetails, and both map positions 0 to 4 to account number, name, type, balance
 * and interest balance. Parse errors are logged rather than thrown, so a partly filled object can
 * result. getBalanceDetail looks an account up by number in a list of these objects.
 */
package torvirix.com.balanceentry.models;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountDetail {
    private String accountNumber;
    private String name;
    private AccountType type;
    private String balance;
    private String interestBalance;
    private String amount;
    private String collectorId;
    private String interestAmount;
    private Date entryDateTime;
    private String withdrawAmount;
    /**
     * Runtime class name, used as the log tag, so a subclass would log under its own name.
     */
    private String TAG = getClass().getName();

    public AccountDetail(){}

    /**
     * Takes cells in column order. Any error, such as an array of fewer than five entries, is
     * logged, and the fields set before it are kept. An unknown type never reaches this catch,
     * because setType handles its own failure.
     */
    public AccountDetail(String[] balanceDetails){
        try {
            setAccountNumber(balanceDetails[0]);
            setName(balanceDetails[1]);
            setType(balanceDetails[2]);
            setBalance(balanceDetails[3]);
            setInterestBalance(balanceDetails[4]);
        }catch (Exception e){
            // toString here shows which fields were already set when the failure happened.
            Log.d(TAG,"Error while setting balance data "+ this.toString(),e);
        }
    }

    public String getInterestAmount() {
        return interestAmount;
    }

    public void setInterestAmount(String interestAmount) {
        this.interestAmount = interestAmount;
    }


    /**
     * Formats on the 24-hour clock. Returns null when no date was set.
     */
    public String getEntryDateTime() {
        if(entryDateTime != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(entryDateTime);
        }
        return null;
    }

    public void setEntryDateTime(Date entryDateTime) {
        this.entryDateTime = entryDateTime;
    }

    /**
     * Fills one field per call from a parsed cell. Nothing happens when row is 0 or less, so
     * a header row is skipped. Positions 0 to 5 map to the columns; any other position is ignored.
     * Unlike the array constructor, this one also sets the collector id at position 5.
     */
    public void setBalanceDetails(String value,int row, int position){
        if(row > 0){
            switch (position){
                case 0 :
                    setAccountNumber(value);
                    break;
                case 1:
                    setName(value);
                    break;
                case 2:
                    // Trimmed so a cell like ' loan ' still matches LOAN; the array constructor
                    // passes the type untrimmed.
                    setType(value.trim());
                    break;
                case 3:
                    setBalance(value);
                    break;
                case 4:
                    setInterestBalance(value);
                    break;
                case 5:
                    setCollectorId(value);
                    break;
            }
        }
    }
    /**
     * Linear search that returns the first entry whose account number equals the given one, or
     * null when none matches or the list is empty. The receiver's own fields are not used, and a
     * null accountNumber throws a NullPointerException.
     */
    public AccountDetail getBalanceDetail(List<AccountDetail> balanceDetailList,String accountNumber){
        for (AccountDetail balanceDetail:balanceDetailList){
            if(accountNumber.equals(balanceDetail.getAccountNumber())){
                return balanceDetail;
            }
        }
        return null;
    }
    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AccountType getType() {
        return type;
    }

    /**
     * Upper-cases before matching, so 'saving' becomes SAVING. A name with no match, or a null
     * input, is logged and the previous type is kept.
     */
    public void setType(String type) {
        try {
            this.type = AccountType.valueOf(type.toUpperCase());
        }catch (Exception e){
            Log.d(getClass().getName(), "Account type error", e);
        }
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getInterestBalance() {
        return interestBalance;
    }

    public void setInterestBalance(String interestBalance) {
        this.interestBalance = interestBalance;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCollectorId() {
        return collectorId;
    }

    public void setCollectorId(String collectorId) {
        this.collectorId = collectorId;
    }

    @Override
    public String toString() {
        // Lists every field except interestAmount and entryDateTime.
        return "AccountDetail{" +
                "accountNumber='" + accountNumber + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", balance='" + balance + '\'' +
                ", interestBalance='" + interestBalance + '\'' +
                ", amount='" + amount + '\'' +
                ", collectorId='" + collectorId + '\'' +
                ", withdrawAmount='" + withdrawAmount + '\'' +
                '}';
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
