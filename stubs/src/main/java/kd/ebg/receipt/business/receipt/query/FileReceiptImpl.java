// Stand-in for the host platform's own FileReceiptImpl service, which the plug-in registers.
package kd.ebg.receipt.business.receipt.query;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public class FileReceiptImpl implements IBankService {

    public String getDeveloper() {
        return "kingdee";
    }

    public String getBizCode() {
        return "FILE_RECEIPT";
    }

    public String getBizDesc() {
        return "";
    }
}
