/*
 * Supplies this bank version's property configuration. It reports the version ID from Constants
 * and returns only the bank's additional property items as its full item list.
 */
package kd.ebg.receipt.banks.drcb.cmp;

import java.util.List;

import kd.ebg.receipt.banks.drcb.cmp.constants.Constants;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {

    public String getBankVersionID() {
        return Constants.BANK_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return this.getBankAddtionalPropertyConfigItems();
    }

}
