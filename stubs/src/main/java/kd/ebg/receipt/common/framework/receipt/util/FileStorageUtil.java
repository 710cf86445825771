// Stand-in for the host platform's FileStorageUtil: the receipt backup folder of an account and day.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

import static kd.ebg.receipt.common.framework.context.RequestContextUtils.getBankParameterValue;

public class FileStorageUtil {

    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        File dir = new File(getBankParameterValue("receipt.backupRoot"), bankVersionId + File.separator + accNo + File.separator + date);
        dir.mkdirs();
        return dir.getPath();
    }
}
