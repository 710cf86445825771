// Stand-in for the host platform's DetailInfo: one transaction of an account.
package kd.ebg.receipt.common.model;

import java.math.BigDecimal;

public class DetailInfo {

    private String accNo;
    private String oppAccNo;
    private BigDecimal balance;
    private String reversed1;

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public void setOppAccNo(String oppAccNo) {
        this.oppAccNo = oppAccNo;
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
