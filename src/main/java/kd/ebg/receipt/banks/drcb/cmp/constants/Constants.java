/*
 * Shared constants: the bank version ID, the developer tag and the receipt file-name separator.
 */
package kd.ebg.receipt.banks.drcb.cmp.constants;

public class Constants {

    public static final String BANK_VERSION_ID = "DRCB_CMP";
    public static final String DEVELOPER = "kingdee";

    //回单文件名拼接分隔符
    public static final String RECEIPTSEPERATOR = "_";

}
