// Stand-in for the host platform's BankAcnt.
package kd.ebg.egf.common.model.bank;

public class BankAcnt {

    private String accNo;
    private String currency;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
