/*
 * Builds the receipt download list for a task whose status is PROCESSING. doBiz queries the
 * account's details for the trans date through DetailImpl. For each detail it reads fields from
 * the JSON kept in getReversed1 and asks ReceiptCreateImpl to produce the receipt, whose returned
 * data becomes the file link. Each DownloadListDetail also gets a file name composed from those
 * fields. An empty query result fails with ReceiptException instead of returning an empty list.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.fetch;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.drcb.cmp.constants.Constants;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.api.DetailImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.api.ReceiptCreateImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class ReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptFetchListImpl.class);
    /**
     * Both services are filled from the Spring context by init at the start of each doBiz call.
     */
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }


    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    public String getBizCode() {
        return "RECEIPT_FETCHLIST";
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        //initialize
        init(request);
        // This is only the initial capacity; the list grows to one entry per detail.
        List<DownloadListDetail> result = new ArrayList<DownloadListDetail>(16);
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        String transDateStr = LocalDateUtil.formatDate(transDate);
        DetailImpl detailImpl = new DetailImpl();
        List<DetailInfo> details = detailImpl.queryReceiptList(accNo, transDate);
        // No details for the day is reported as a failure rather than as an empty success.
        if (details.isEmpty()) {
            throw new ReceiptException(ResManager.loadKDString("没有回单记录", "ReceiptFetchListImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        }
        for (DetailInfo detail : details) {
            String jsonStr = detail.getReversed1();
            // Missing JSON keys give null from getString, and string concatenation turns that into
            // the text null inside the file name.
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String serial_no = jsonObject.getString("serial_no");
            String amt = jsonObject.getString("amt");
            String opp_acno = jsonObject.getString("opp_acno");
            String crdr_flag = jsonObject.getString("crdr_flag");
            // The whole JSON is forwarded as the request string, so the receipt service receives
            // every field of the detail, not just the four read above.
            BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder().accNo(accNo).transDate(transDate).requestStr(jsonStr).build();
            // For example, account A, date text D, serial S, counterpart O, amount 10.00 and flag
            // C give A_D_S_O_10.00_C.pdf. Two details equal in all six fields get the same name.
            String fileName = accNo + "_" + transDateStr + "_" + serial_no + "_" + opp_acno + "_" + amt + "_" + crdr_flag + ".pdf";
            ReceiptCreateImpl receiptCreateImpl = new ReceiptCreateImpl();
            // A new ReceiptCreateImpl is made for each detail, and its response data is cast to
            // String.
            String fileLink = (String) receiptCreateImpl.doBiz(bankReceiptRequest).getData();
            // Only the name and the link are set on the entry here.
            DownloadListDetail downloadListDetail = new DownloadListDetail();
            downloadListDetail.setFileName(fileName);
            downloadListDetail.setFileLink(fileLink);
            result.add(downloadListDetail);
        }
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("没有回单记录", "ReceiptFetchListImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }
}
