/*
 * Two account kinds; AccountDetail.setType matches upper-cased text against these names.
 */
package torvirix.com.balanceentry.models;

public enum AccountType {
     SAVING,LOAN;
}
