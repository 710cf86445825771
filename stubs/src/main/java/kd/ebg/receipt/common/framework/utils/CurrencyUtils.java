// Stand-in for the host platform's CurrencyUtils: the bank's code of a currency from the setting
// currency.<code>, else the code itself.
package kd.ebg.receipt.common.framework.utils;

import kd.ebg.receipt.common.framework.context.RequestContextUtils;

public class CurrencyUtils {

    public static String convert2Bank(String currency) {
        String bankCode = RequestContextUtils.getBankParameterValue("currency." + currency);
        return bankCode == null ? currency : bankCode;
    }
}
