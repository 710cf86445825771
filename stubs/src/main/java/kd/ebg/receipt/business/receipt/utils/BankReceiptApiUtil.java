// Stand-in for the host platform's BankReceiptApiUtil: gets a receipt file by name from the bank
// over HTTP GET, through the bank login's ip and port.
package kd.ebg.receipt.business.receipt.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class BankReceiptApiUtil {

    private final String accNo;
    private final LocalDate transDate;

    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
        this.accNo = accNo;
        this.transDate = transDate;
    }

    /**
     * Saves the file under its link name in dir; false when the bank has no such file.
     */
    public boolean downloadReceiptFile(String link, String dir) throws IOException {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri("/" + link);
        HttpURLConnection connection = factory.openConnection();
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            return false;
        }
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, Paths.get(dir, link), StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }
}
