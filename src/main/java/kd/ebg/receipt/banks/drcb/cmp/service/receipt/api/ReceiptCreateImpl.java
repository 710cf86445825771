/*
 * Asks the bank, under business code 548249, to generate a printable receipt file for one
 * transaction and returns the name of the generated file. pack reads the transaction fields from a
 * JSON request string using the same keys DetailImpl stores in Reversed1. parse checks the
 * response code and the body before reading file_name. Requests go to /corporbank/httpAccess as
 * UTF-8 XML.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.drcb.cmp.constants.Constants;
import kd.ebg.receipt.banks.drcb.cmp.service.util.Packer;
import kd.ebg.receipt.banks.drcb.cmp.service.util.Parser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

import org.jdom2.Element;

public class ReceiptCreateImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptCreateImpl.class);
@Override
    public String pack(BankReceiptRequest request) {
    LocalDate transDate = request.getTransDate();

   // requestStr must be JSON; it is parsed even when the transaction date is today and its fields
   // go unused.
   JSONObject jsonObject = JSONObject.parseObject(request.getRequestStr());


    Element root = Packer.createHead(getBizCode(),request.getHeader().getRequestSeqID());


    Element body = JDomUtils.addChild(root,"body");
    // tran_type and serial_no are always sent as 1.
    JDomUtils.addChild(body,"tran_type","1");
    JDomUtils.addChild(body,"serial_no","1");
    // For any date other than today, the transaction's identifying fields are copied from the
    // JSON; for today's date, only tran_type and serial_no are sent.
    if(!transDate.equals(LocalDate.now())){
        JDomUtils.addChild(body,"host_serial_no",jsonObject.getString("host_serial_no"));
        JDomUtils.addChild(body,"tr_acdt",jsonObject.getString("tr_acdt"));
        JDomUtils.addChild(body,"tr_time",jsonObject.getString("tr_time"));
        JDomUtils.addChild(body,"acno", jsonObject.getString("acno"));
        JDomUtils.addChild(body,"opp_acno", jsonObject.getString("opp_acno"));
        JDomUtils.addChild(body,"amt", jsonObject.getString("amt"));
        JDomUtils.addChild(body,"crdr_flag",jsonObject.getString("crdr_flag"));
        // The element and key name balacne match the JSON written by DetailImpl.
        JDomUtils.addChild(body,"balacne", jsonObject.getString("balacne"));
    }
    String xmlMessage = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    // Same envelope as DetailImpl: no XML declaration, then wrapped by Packer.buildCommonMsg.
    return Packer.buildCommonMsg(xmlMessage);
}

    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        BankResponse response = Parser.parserHead(root);
        // Any code other than "0" throws with the bank's code and message.
        if (!"0".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("单笔回单打印文件生成失败，响应码：%1$s，响应信息：%2$s。", "ReceiptCreateImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]), response.getResponseCode(), response.getResponseMessage()));
        }
        Element body = root.getChild("body");
        // A success code with an empty body still throws with the same message, because there is
        // no file name to return.
        if(null == body ||null== body.getChildren() || body.getChildren().size()==0){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("单笔回单打印文件生成失败，响应码：%1$s，响应信息：%2$s。", "ReceiptCreateImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]), response.getResponseCode(), response.getResponseMessage()));
        }
        String file_name = body.getChildTextTrim("file_name");
        // The file name is the response data; it is null if the element is absent.
        return BankReceiptResponseEB.success(file_name);
    }

    @Override
    public String recv(InputStream inputStream) {
        // The reply is unwrapped by Parser.parseRecvMsg before parse reads it.
        return Parser.parseRecvMsg(super.recv(inputStream));
    }
    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    public String getBizCode() {
        return "548249";
    }

    public String getBizDesc() {
        return null;
    }


    @Override
    public void configFactory(ConnectionFactory factory) {
        // Unlike DetailImpl's form-urlencoded requests, this one posts to a fixed URI with a
        // text/xml UTF-8 header.
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type","text/xml; charset=UTF-8");
    }
}
