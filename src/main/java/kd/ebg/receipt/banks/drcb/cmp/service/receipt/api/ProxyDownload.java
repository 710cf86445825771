/*
 * Fetches a file's content through the local front proxy rather than the bank itself. pack builds
 * a simulator XML whose head names the fetchFile business type and whose body carries the file
 * name taken from the request string. configFactory points the connection at the port held in the
 * frontProxy_Port bank parameter. parse checks the head's rspcode and then the body's status code,
 * and returns the trimmed fileContent text as the response data; DetailImpl uses it to read detail
 * files that the bank reports by name.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.api;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;

import org.jdom2.Element;

public class ProxyDownload extends AbstractBankReceiptImpl implements IBankReceipt {

    /**
     * Business type written into the proxy request head.
     */
    private static final String BIZ_TYPE = "fetchFile";

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        String fileName = bankReceiptRequest.getRequestStr();
        Element simulator = JDomUtils.createRoot("simulator");
        // The head element is added before the body inside simulator.
        Element head = createHead(BIZ_TYPE);
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");

        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);

        return JDomUtils.root2String(simulator, EBContext.getContext().getCharsetName());
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String s) {
        Element root = JDomUtils.string2Root(s, EBContext.getContext().getCharsetName());
        BankResponse response = parseHeader(root);
        // The head code must equal BIZ_SUCCESS exactly, case included; anything else throws with
        // the proxy's code and message.
        if (!"BIZ_SUCCESS".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细文件下载异常，响应码：%1$s，响应信息：%2$s。", "ProxyDownload_0", "ebg-receipt-banks-drcb-cmp", new Object[0]), response.getResponseCode(), response.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");

        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "ProxyDownload_1", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

        // A second check on the business status: BIZ_SUCCESS or SUCCESS in any case passes, so
        // "success" passes, while "FAIL" throws with the code and msg.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(ReturnCode) && !"SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载失败 ,%1$s %2$s", "ProxyDownload_3", "ebg-receipt-banks-drcb-cmp", new Object[0]), ReturnCode, ReturnMsg));
        }

        String fileContent = JDomUtils.getChildTextTrim(rspPara, "fileContent");
        // The content is returned as a String, and DetailImpl casts getData() back to String.
        return BankReceiptResponseEB.success(fileContent);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The port comes from the frontProxy_Port login field that DRCBCMPMetaDataImpl declares
        // with preset value 2901.
        String frontPort = RequestContextUtils.getBankParameterValue("frontProxy_Port");
        factory.setPort(frontPort);
    }

    /**
     * reqDate is yyyyMMdd, while reqTime uses dashes (HH-mm-ss); a new sequence is generated on
     * each call.
     */
    public static Element createHead(String bizType) {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "reqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH-mm-ss")));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", Sequence.genSequence());
        return head;

    }

    /**
     * Reads the elements named exactly rspcode and rspMsg from the head into a BankResponse.
     */
    public static BankResponse parseHeader(Element root) {
        // 解析报文头

        Element Head = JDomUtils.getUnNullChildElement(root, "head");
        String IBSReturnCode = JDomUtils.getUnNullChildTextTrim(Head, "rspcode");
        String IBSReturnMsg = JDomUtils.getUnNullChildTextTrim(Head, "rspMsg");

        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }
}
