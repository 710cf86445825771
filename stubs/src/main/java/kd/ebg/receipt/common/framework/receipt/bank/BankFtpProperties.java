// Stand-in for the host platform's BankFtpProperties: how a bank login gets its receipt files.
package kd.ebg.receipt.common.framework.receipt.bank;

import static kd.ebg.receipt.common.framework.context.RequestContextUtils.getBankParameterValue;

public class BankFtpProperties {

    private final String receiptAchieveWay = getBankParameterValue("receiptAchieveWay");
    private final String host = getBankParameterValue("sftp.host");
    private final String port = getBankParameterValue("sftp.port");
    private final String user = getBankParameterValue("sftp.user");
    private final String password = getBankParameterValue("sftp.password");

    public String getReceiptAchieveWay() {
        return receiptAchieveWay;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
