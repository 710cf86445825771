// Stand-in for the host platform's ErrorMsgUtil.
package kd.ebg.receipt.common.core.utils;

public class ErrorMsgUtil {

    public static String getSFTPErrorMSG(String fileLink, String message) {
        return String.format("receipt file %s not downloaded: %s", fileLink, message);
    }
}
