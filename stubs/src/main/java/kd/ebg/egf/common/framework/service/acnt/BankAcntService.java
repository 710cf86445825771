// Stand-in for the host platform's BankAcntService: the accounts the host registered, by customer.
package kd.ebg.egf.common.framework.service.acnt;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankAcntService {

    private static final BankAcntService INSTANCE = new BankAcntService();

    private final Map<String, BankAcnt> acnts = new HashMap<>();

    public static BankAcntService getInstance() {
        return INSTANCE;
    }

    public void register(String customID, BankAcnt acnt) {
        acnts.put(customID + "/" + acnt.getAccNo(), acnt);
    }

    public BankAcnt selectByCustomIDAndAccNo(String accNo, String customID) {
        return acnts.get(customID + "/" + accNo);
    }
}
