/*
 * Reads bank responses. parseRecvMsg cuts away everything before the "<ap>" tag in the raw text,
 * such as the "00" prefix. parserHead then reads the "head" element of the parsed root and throws
 * a service exception unless ret_code is "0000". On success it returns a BankResponse whose code
 * is succ_flag and whose message is the most specific text available.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

import org.jdom2.Element;

public class Parser {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(Parser.class);

    /**
     * 解析报文头，获取返回状态码和返回信息
     */
    public static BankResponse parserHead(Element root) {
        BankResponse response = new BankResponse();
        // If the root has no "head" child, getChild returns null and the next line throws a
        // NullPointerException.
        Element head = root.getChild("head");
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_msg = head.getChildTextTrim("ret_info");
        String ext_info = head.getChildTextTrim("ext_info");
        // A missing ret_code also fails this check, because "0000".equals(null) is false.
        if (!"0000".equals(ret_code)) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("银行响应报文出错，报文返回状态：%1$s，银行返回信息：%2$s，银行返回附加信息：%3$s。", "Parser_2", "ebg-receipt-banks-drcb-cmp", new Object[0]), ret_code, ret_msg, ext_info));
        }
        // ret_code only decides success or failure here; the stored code is succ_flag.
        response.setResponseCode(succ_flag);
        // The message is chosen in this order: ext_info first, then ret_info, then a localized
        // text that names succ_flag.
        if (!StringUtils.isEmpty(ext_info)) {
            response.setResponseMessage(ext_info);
        } else if (!StringUtils.isEmpty(ret_msg)) {
            response.setResponseMessage(ret_msg);
        } else {
            response.setResponseMessage(
                    String.format(ResManager.loadKDString("银行响应信息为空，交易状态码为：%s。", "Parser_1", "ebg-receipt-banks-drcb-cmp", new Object[0]), succ_flag));
        }
        return response;
    }


    /**
     * For example, "00<ap>…" becomes "<ap>…". Without "<ap>", indexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException.
     */
    public static String parseRecvMsg(String msg) {
        int startIndex = msg.indexOf("<ap>");
        return msg.substring(startIndex);
    }
}
