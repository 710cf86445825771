/*
 * Downloads the receipt files listed for one task whose status is DOWNLOADING, either over SFTP or
 * through BankReceiptApiUtil, depending on the configured receipt achieve way. doBiz loads the
 * task's DownloadListDetail rows and, for "sftp", opens one channel before the loop when isAbort
 * reports the current one unusable. It then hands each row that is neither matched nor uploaded to
 * download. download fetches the file named by the row's link into the account-and-date backup
 * folder and renames it to the row's file name. The channel is shared across rows: download may
 * close it after the last row or replace it for one row, and doBiz closes it again when the loop
 * ends or throws.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.download;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.drcb.cmp.constants.Constants;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.MatchStatusEnum;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.ErrorMsgUtil;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class ReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptDownloadImpl.class);
    /**
     * Set by init at the start of every doBiz call, not at construction, so it is null until init
     * has run.
     */
    public DownloadListDetailService downloadListDetailService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }


    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    public String getBizCode() {
        return "RECEIPT_DOWNLOAD";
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
        // getId() returns an int, so the boxed status is unboxed and compared by value.
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        //initialize
        init(request);
        long taskId = request.getTaskId();
        ChannelSftp sftp = null;
        String bankLogin = request.getBankLoginId();
        String bankVersionId = request.getBankVersionId();
        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();
        // Rows are handled in the order returned here, and the last one in that order is the point
        // at which download closes the shared channel.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        BankFtpProperties bankFtpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLogin);
        // For any way other than "sftp", sftp stays null, and download does not use it on those
        // paths.
        if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
            if (SFTPUtils.getInstance().isAbort(sftp)) {
                sftp = SFTPUtils.getInstance().getSftp(bankLogin);
            }
        }
        
        boolean isLastFile = false;

        // Gets one entry per row, in input order, whether the row was downloaded or passed
        // through.
        List<DownloadListDetail> result = new ArrayList<DownloadListDetail>(downloadListDetails.size());

        // Every row's file is written, looked up and renamed under this one folder, keyed by bank
        // version, account and formatted trans date.
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate));

        try {
            for (int i = 0; i < downloadListDetails.size(); i++) {
                if (i == downloadListDetails.size() - 1) {
                    isLastFile = true;
                }
                DownloadListDetail downloadListDetail = downloadListDetails.get(i);
                // A row is downloaded only when its match flag is not SUCCESS and its upload flag
                // is not UPLOAD_SUCCESS; otherwise it is added unchanged. An exception from
                // download leaves the loop at that row, so later rows are not tried and no
                // response is returned.
                if(downloadListDetail.getMatchFlag() != MatchStatusEnum.SUCCESS.getId() && downloadListDetail.getUploadFlag() != UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                    //download receipt file
                    DownloadListDetail detail = download(downloadListDetail, bakFilePath, bankLogin, isLastFile, bankFtpProperties, sftp);
                    result.add(detail);
                }else{
                    result.add(downloadListDetail);
                }
            }
        } finally {
            // Also released when the last entry was passed through or an earlier one failed.
            SFTPUtils.getInstance().close(sftp);
        }

        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Returns the same detail object it was given, and success is signalled only by not throwing.
     * Any failure, including the two ReceiptExceptions below, is rethrown with a message built by
     * ErrorMsgUtil from the file link.
     */
    public DownloadListDetail download(DownloadListDetail detail,
                                       String bakFilePath,
                                       String bankLogin,
                                       boolean isLastFile,
                                       BankFtpProperties bankFtpProperties,
                                       ChannelSftp sftp) {
        boolean result = true;
        boolean reopened = false;
        // Remote directory passed to downloadSingleFile together with the file link.
        String ftpPath = "/";
        String accNo = detail.getAccNo();
        LocalDate transDate = detail.getTransDate();
        try {
            File receiptFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + detail.getFileName());
            // A file already saved under the final name skips the download, but the finally block
            // still runs, so on the last row the channel is closed even on this early return.
            if (receiptFile.exists()) {
                return detail;
            }
            if(bankFtpProperties.getReceiptAchieveWay().equals("sftp")){
                if(SFTPUtils.getInstance().isAbort(sftp)){
                    // A reopened channel is held only in this local parameter, so it is closed
                    // when this entry ends.
                    sftp = SFTPUtils.getInstance().getSftp(bankLogin);
                    reopened = true;
                }
                result = SFTPUtils.getInstance().downloadSingleFile(ftpPath, detail.getFileLink(), bakFilePath,sftp);
            }
            else if(bankFtpProperties.getReceiptAchieveWay().equals("bank_login")){
                BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
                result = bankReceiptApiUtil.downloadReceiptFile(detail.getFileLink(),bakFilePath);
            }

            // result stays true when the achieve way is neither "sftp" nor "bank_login", so
            // nothing is fetched and the existence check below decides the outcome.
            if (!result) {
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件下载失败:%s。", "ReceiptDownloadImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]), detail.getFileLink()));
            }
            // The fetched file is found by its link name and then moved to the detail's file name
            // in the same folder; for example, a file saved as L is renamed to N.
            File file = FileCommonUtils.getFileByPath(bakFilePath + File.separator + detail.getFileLink());
            if(!file.exists()){
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件不存在:%s。", "ReceiptDownloadImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]), detail.getFileLink()));
            }
            FileCommonUtils.moveFile(file, bakFilePath, detail.getFileName());
        } catch (Exception e) {
            String msg = ErrorMsgUtil.getSFTPErrorMSG(detail.getFileLink(), e.getMessage());
            throw new ReceiptException(msg, e);
        } finally {
            // Closes the shared channel once the last row is handled, and also any channel opened
            // just for this row, since only this method holds that reference.
            if (isLastFile || reopened) {
                SFTPUtils.getInstance().close(sftp);
            }
        }

        return detail;
    }
}
