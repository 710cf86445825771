/*
 * Queries one day's account transactions from the bank under business code 200110 and turns them
 * into DetailInfo records. queryReceiptList looks up the account, builds a request and runs doBiz
 * on it. pack asks for a single-day range. parse reads the record and field counts and then takes
 * pipe-delimited data either inline or, when the head flags a file, by fetching that file through
 * ProxyDownload. Each record also keeps its raw fields as JSON in Reversed1, under the key names
 * that ReceiptCreateImpl.pack reads.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.drcb.cmp.constants.Constants;
import kd.ebg.receipt.banks.drcb.cmp.service.util.Packer;
import kd.ebg.receipt.banks.drcb.cmp.service.util.Parser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.utils.CurrencyUtils;
import kd.ebg.receipt.common.model.DetailInfo;

import org.jdom2.Element;

public class DetailImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    /*-******************************************报文定义*****************************************-*/
    private static final String FORMAT = "yyyyMMdd";

    /**
     * Records and fields share this one delimiter, so parserDetailData splits the whole payload
     * into a flat token array and indexes it per record.
     */
    private static final String FIELD_SEPARATOR = "|";

    @Override
    public String pack(BankReceiptRequest request) {
        LocalDate transDate = request.getTransDate();
        // The head carries business code 200110 and the request's sequence ID; the query fields go
        // under a body element.
        Element root = Packer.createHead("200110",request.getHeader().getRequestSeqID());

        Element body = JDomUtils.addChild(root,"body");

        JDomUtils.addChild(body,"acno",request.getAcnt().getAccNo());
        JDomUtils.addChild(body,"cur_code",request.getAcnt().getCurrency());

        // Start and end date are the same day, so each call covers exactly one transaction date,
        // both formatted as yyyyMMdd.
        JDomUtils.addChild(body,"start_date",transDate.format(DateTimeFormatter.ofPattern(FORMAT)));

        JDomUtils.addChild(body,"end_date",transDate.format(DateTimeFormatter.ofPattern(FORMAT)));

        // The XML is serialised without a declaration and then wrapped by Packer.buildCommonMsg
        // into the message that is sent.
        String xmlMessage =  JDomUtils.root2StringWithoutXMLDeclaration(root,RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlMessage);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest request,String responseStr) {
        List<DetailInfo> totalList = new ArrayList<>(16);

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parserHead(root);
        // Any response code other than "0" aborts with a service exception that carries the bank's
        // code and message.
        if (!"0".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败，响应码：%1$s，响应信息：%2$s。", "DetailImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]), response.getResponseCode(), response.getResponseMessage()));
        }
        Element head = root.getChild("head");
        Element body = root.getChild("body");
        // A missing or empty body means no data for the day and is returned as an empty success
        // list.
        if(null == body ||null== body.getChildren() || body.getChildren().size()==0){
            return BankReceiptResponseEB.success(totalList);
        }
        String file_flag = head.getChildTextTrim("file_flag");
        logger.info("交易明细返回file_flag:为"+file_flag);
        // record_num and field_num must be numeric; a missing or non-numeric value makes parseInt
        // throw NumberFormatException.
        int record_num = Integer.parseInt(body.getChildTextTrim("record_num"));
        int field_num = Integer.parseInt(body.getChildTextTrim("field_num"));
        // Zero records marks the last page, so paging stops, and an empty list is returned.
        if(0 == record_num){
            this.setLastPage(true);
            return BankReceiptResponseEB.success(totalList);
        }
        // If file_flag is 0, the records are inline in serial_record. If it is 1, the bank names a
        // file, which ProxyDownload fetches with the file name as its request string. Any other
        // flag leaves the list empty.
        if("0".equalsIgnoreCase(file_flag)){
            String data = body.getChildTextTrim("serial_record");
            totalList = parserDetailData(data,record_num,field_num);
        }else if("1".equalsIgnoreCase(file_flag)){
            String fileName = body.getChildTextTrim("file_name");
           BankReceiptResponseEB responseEB =  new ProxyDownload().doBiz(BankReceiptRequest.builder()
                    .accNo(request.getAcnt().getAccNo())
                    .transDate(request.getTransDate())
                    .requestStr(fileName).build());
           // ProxyDownload.parse returns the file content as a String, which is then split exactly
           // like inline data.
           String data = (String) responseEB.getData();
           totalList = parserDetailData(data,record_num,field_num);
        }
        return  BankReceiptResponseEB.success(totalList);
    }

    /**
     * Record i (counting from 1) starts at token index i*field_num, and fixed offsets pick its
     * fields, so the first field_num tokens are never read as a record. For example, with
     * field_num 30, record 1 reads host_serial_no at 30, serial_no at 31, tr_acdt at 34, crdr_flag
     * at 53, amt at 54 and balance at 55. Too few tokens throw ArrayIndexOutOfBoundsException.
     */
    private List<DetailInfo> parserDetailData(String data,int record_num,int field_num){
        List<DetailInfo> totalList = new ArrayList<>(1);
        String[] fields = StringUtils.split(data, FIELD_SEPARATOR);
        for (int i=1;i<=record_num;i++){
            String host_serial_no = fields[i*field_num];
            String acno = fields[i*field_num+2];
            String opp_acno = fields[i*field_num+8];
            String  crdr_flag= fields[i*field_num+23];
            String  amt = fields[i*field_num+24];
            String balance = fields[i*field_num+25];
            String tr_acdt = fields[i*field_num+4];
            String tr_time = fields[i*field_num+5];
            String serial_no = fields[i*field_num+1];

            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acno);
            detail.setOppAccNo(opp_acno);
            // balance must be a plain decimal string or BigDecimal throws. Amount and debit/credit
            // flag are not set on DetailInfo; they are kept only in the JSON.
            detail.setBalance(new BigDecimal(balance));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serial_no",serial_no);
            jsonObject.put("host_serial_no",host_serial_no);
            jsonObject.put("tr_acdt",tr_acdt);
            jsonObject.put("tr_time",tr_time);
            jsonObject.put("acno",acno);
            jsonObject.put("opp_acno",opp_acno);
            jsonObject.put("amt",amt);
            jsonObject.put("crdr_flag",crdr_flag);
            // The key is spelled balacne, the same key ReceiptCreateImpl.pack reads, so renaming
            // it on one side alone would drop the balance from that request.
            jsonObject.put("balacne",balance);
            detail.setReversed1(jsonObject.toJSONString());
            totalList.add(detail);
        }
        return totalList;
    }

    @Override
    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "200110";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String recv(InputStream inputStream) {
        // The raw reply goes through Parser.parseRecvMsg before parse sees it.
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests are sent with a form-urlencoded content type.
        factory.addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public List<DetailInfo> queryReceiptList(String accNo, LocalDate transDate) {
        BankAcnt acnt = new BankAcnt();
        // The stored account is found by the current customer ID to get its currency, which is
        // converted to the bank's currency code and set on the header account.
        BankAcnt mainAcnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo, EBContext.getContext().getCustomID());
        String currency = mainAcnt.getCurrency();
        String bankCurrency = CurrencyUtils.convert2Bank(currency);
        acnt.setAccNo(accNo);
        acnt.setCurrency(bankCurrency);
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(accNo).transDate(transDate).build();
        BankHeader bankHeader = new BankHeader();
        bankHeader.setAcnt(acnt);
        request.setHeader(bankHeader);
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        // The response data is the DetailInfo list built by parse; it is copied into a new list,
        // and a null list leaves that list empty.
        BankReceiptResponseEB response = doBiz(request);
        List<DetailInfo> receiveItems = (List)response.getData();
        if (Objects.nonNull(response) && Objects.nonNull(receiveItems)) {
            detailInfos.addAll(receiveItems);
        }
        return detailInfos;
    }
}
