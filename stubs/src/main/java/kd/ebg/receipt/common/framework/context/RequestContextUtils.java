// Stand-in for the host platform's RequestContextUtils: a bank login setting, else its login field default.
package kd.ebg.receipt.common.framework.context;

import kd.ebg.egf.common.context.EBContext;

public class RequestContextUtils {

    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getBankParameter(key);
    }
}
