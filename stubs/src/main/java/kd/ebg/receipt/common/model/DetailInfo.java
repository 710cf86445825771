// Stand-in for the host platform's DetailInfo: one transaction of an account.
package kd.ebg.receipt.common.model;

import java.math.BigDecimal;

public class DetailInfo {

    private String accNo;
    private String oppAccNo;
    private BigDecimal balance;
    private String reversed1;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getOppAccNo() {
        return oppAccNo;
    }

    public void setOppAccNo(String oppAccNo) {
        this.oppAccNo = oppAccNo;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getReversed1() {
        return reversed1;
    }

    public void setReversed1(String reversed1) {
        this.reversed1 = reversed1;
    }
}
