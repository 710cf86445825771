/*
 * Builds the outgoing bank request message. createHead returns an "ap" root with a "head" child
 * holding the transaction code, the request number, the current date and time, and fixed channel
 * and flag values. buildCommonMsg takes an already serialized message string and puts the fixed
 * "00" prefix in front of it.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.util;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Packer {
    /**
     * The empty fields are still added, so each element appears in the head even when it carries
     * no value.
     */
    public static Element createHead(String tr_code, String req_no) {
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", tr_code);
        JDomUtils.addChild(head, "cms_corp_no", "");
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "org_code", "");
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", req_no);
        // The date is written as eight digits (year, month, day) and the time as six digits (hour,
        // minute, second), both from the system default clock.
        JDomUtils.addChild(head, "tr_acdt", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "tr_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "channel", "5");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "file_flag", "0");
        JDomUtils.addChild(head, "reserved", "");
        // The method returns the root rather than the head, so callers can attach further elements
        // under "ap".
        return ap;
    }

    /**
     * 在报文前拼接固定前缀"00"
     *
     * @param xmlStr xml字符串
     */
    public static String buildCommonMsg(String xmlStr) {
        // For example, "<ap>…</ap>" becomes "00<ap>…</ap>".
        StringBuilder buffer = new StringBuilder();
        buffer.append("00");
        buffer.append(xmlStr);
        return buffer.toString();
    }

}
