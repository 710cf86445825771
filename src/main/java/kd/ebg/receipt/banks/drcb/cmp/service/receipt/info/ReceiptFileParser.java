/*
 * Reads the account number, the trans date and the receipt number back out of a receipt file name,
 * at field positions 0, 1 and 2 after splitting on the bank's receipt separator.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.info;

import java.time.LocalDate;

import kd.ebg.receipt.banks.drcb.cmp.constants.Constants;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class ReceiptFileParser extends AbstractFileParser {

    public ReceiptFileParser() {
    }
    
    public String getAccNo() {
        return getParsedString(0);
    }

    public LocalDate getDate(){
        // Field 1 is the date as LocalDateUtil.formatDate writes it, yyyy-MM-dd.
        return LocalDate.parse(getParsedString(1));
    }

    public String getReceiptNo() {
        return getParsedString(2);
    }

    public String getFileSplit(){
        return Constants.RECEIPTSEPERATOR;
    }

    public String getBankVersion() {
        return Constants.BANK_VERSION_ID;
    }
}
