/*
 * Runs the DRCB_CMP plug-in's detail queries, receipt-file creation, and list and download tasks
 * end to end against a BankServer. That server is started once from a seven-row ledger CSV, and
 * RunReceiptTask loads the plug-in's context from one Properties object. startBank builds the
 * ledger and settings, starts the server and loads the context before any test runs. The tests
 * share static state: the temp folder, the settings that useWay edits and reloads, and taskId,
 * which listAndSave raises so that a later download task() reuses the id of the list it saved.
 * Download checks read the backup folder and count the bank's open SFTP sessions.
 */
package kd.ebg.receipt.banks.drcb.cmp;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.api.DetailImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.api.ProxyDownload;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.api.ReceiptCreateImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.download.ReceiptDownloadImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.fetch.ReceiptFetchListImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.info.ReceiptFileParser;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.MatchStatusEnum;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.bank.BankServer;
import stubs.host.RunReceiptTask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plug-in's jobs, joined as the host joins them, against the bank stand-in on free ports.
 */
class ReceiptJobsTest {

    /**
     * The only account with ledger rows; the settings map it to CNY, and task() files every
     * receipt task under it.
     */
    private static final String ACC = "6222000011112222";
    /** Two transactions: inline under bank.inlineMax 2. */
    private static final LocalDate INLINE_DAY = LocalDate.of(2026, 12, 1);
    /** Three transactions: in a file through the front proxy. */
    private static final LocalDate FILE_DAY = LocalDate.of(2026, 12, 2);

    /**
     * Static, so one folder serves the whole class. It holds the ledger, bank.folder and
     * receipt.backupRoot, and files from earlier tests stay in it.
     */
    @TempDir
    static Path dir;
    /**
     * Shared by BankServer and every loadContext call; useWay changes receiptAchieveWay here for
     * every test that runs after it.
     */
    static Properties settings = new Properties();
    static DRCBCMPMetaDataImpl metaData = new DRCBCMPMetaDataImpl();
    /**
     * Starts at 0, and only listAndSave raises it.
     */
    static long taskId;
    static SshServer sftpServer;

    @BeforeAll
    static void startBank() throws Exception {
        // Two rows fall on INLINE_DAY, three on FILE_DAY and two on the next day, which only
        // taskErrorsFail uses; no row falls on the day before INLINE_DAY. The cur_code 01 is the
        // value that currency.CNY maps to.
        Path ledger = dir.resolve("ledger.csv");
        Files.writeString(ledger, "acno,cur_code,tr_acdt,tr_time,host_serial_no,serial_no,opp_acno,crdr_flag,amt,balance\n"
                + ACC + ",01,20261201,091500,H1,S1,6228001,D,100.00,900.00\n"
                + ACC + ",01,20261201,101500,H2,S2,6228002,C,50.50,950.50\n"
                + ACC + ",01,20261202,091500,H3,S3,6228001,D,10.00,940.50\n"
                + ACC + ",01,20261202,101500,H4,S4,6228003,C,20.00,960.50\n"
                + ACC + ",01,20261202,111500,H5,S5,6228004,D,30.00,930.50\n"
                + ACC + ",01,20261203,091500,H6,S6,6228001,C,5.00,935.50\n"
                + ACC + ",01,20261203,101500,H7,S7,6228002,C,6.00,941.50\n");
        // Key-value pairs in one flat array, read two at a time below, so its length must stay
        // even. acnt.6222999 has a currency but no ledger rows; bankAndProxyErrorsFail queries it
        // and expects a failure.
        String[] pairs = {"customID", "C1", "bankLoginId", "L1", "ip", "localhost", "port", "0", "frontProxy_Port", "0",
                "sftp.host", "localhost", "sftp.port", "0", "sftp.user", "u", "sftp.password", "p", "bank.inlineMax", "2",
                "bank.folder", dir.resolve("bank").toString(), "receipt.backupRoot", dir.resolve("backup").toString(),
                "currency.CNY", "01", "acnt." + ACC, "CNY", "acnt.6222999", "CNY", "receiptAchieveWay", "sftp"};
        for (int i = 0; i < pairs.length; i += 2) {
            settings.setProperty(pairs[i], pairs[i + 1]);
        }
        // The returned SshServer is kept so that openSftpSessions can count the bank's live
        // sessions.
        sftpServer = BankServer.start(settings, ledger);
        RunReceiptTask.loadContext(metaData, settings);
    }

    private static BankReceiptHandleRequest task(TaskStatus status, LocalDate day) {
        // Reads taskId at call time; L1 and DRCB_CMP match the bankLoginId setting and the version
        // id that registersBankMetaData checks.
        return new BankReceiptHandleRequest(taskId, status.getId(), "L1", "DRCB_CMP", ACC, day);
    }

    private static List<DownloadListDetail> runTask(TaskStatus status, LocalDate day) throws Exception {
        return RunReceiptTask.runTask(metaData, task(status, day));
    }

    /** The list task, then its entries saved as the host saves them. */
    private static List<DownloadListDetail> listAndSave(LocalDate day) throws Exception {
        // Raised first, so the list run, the save below and any later task() download for this day
        // all carry one id that no earlier listAndSave used.
        taskId++;
        List<DownloadListDetail> entries = runTask(TaskStatus.PROCESSING, day);
        // A fresh PROCESSING request with the same id and day; the download test flags these very
        // objects after saving.
        RunReceiptTask.saveEntries(task(TaskStatus.PROCESSING, day), entries);
        return entries;
    }

    private static List<String> backupFiles(LocalDate day) {
        // The layout is backupRoot/DRCB_CMP/account/day, with the day in ISO form from
        // LocalDate.toString. A missing folder makes list() return null, which gives an empty
        // list; the names are sorted so they can be compared with fixed lists.
        String[] names = dir.resolve("backup/DRCB_CMP/" + ACC + "/" + day).toFile().list();
        return names == null ? List.of() : Arrays.stream(names).sorted().collect(Collectors.toList());
    }

    /** The bank's SFTP sessions still open, once those the plug-in closed have had time to end. */
    private static int openSftpSessions() throws InterruptedException {
        // Polls every 20 ms for at most 100 rounds, about two seconds, and stops early once no
        // session is active, so 0 means every session ended in time.
        for (int i = 0; i < 100 && !sftpServer.getActiveSessions().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return sftpServer.getActiveSessions().size();
    }

    private static void useWay(String way) {
        settings.setProperty("receiptAchieveWay", way);
        // Reloads so the new way takes effect; the change outlasts the calling test.
        RunReceiptTask.loadContext(metaData, settings);
    }

    @Test
    void registersBankMetaData() {
        assertEquals("DRCB_CMP", metaData.getBankVersionID());
        assertEquals(3, metaData.getBizImplClasses().size());
        assertEquals(List.of("CORP_NO", "testServerDate", "frontProxy_Port"),
                metaData.getBankLoginExtraConfig().stream().map(BankLoginConfig::getKey).collect(Collectors.toList()));
        // get(2) is frontProxy_Port, the third key asserted above.
        assertEquals("2901", metaData.getBankLoginExtraConfig().get(2).getDefaultValue());
        assertTrue(metaData.getBankLoginReceiptBaseConfig().isEmpty());
    }

    @Test
    void queriesInlineDetails() {
        // Two rows, not above bank.inlineMax 2. Each DetailInfo carries its ledger row as JSON in
        // getReversed1, in ledger order, so get(1) is the H2 row.
        List<DetailInfo> details = new DetailImpl().queryReceiptList(ACC, INLINE_DAY);
        assertEquals(2, details.size());
        JSONObject second = JSONObject.parseObject(details.get(1).getReversed1());
        assertEquals("H2", second.getString("host_serial_no"));
        assertEquals("50.50", second.getString("amt"));
        // The JSON holds the balance under the key balacne; 950.50 is the H2 row's balance column.
        assertEquals("950.50", second.getString("balacne"));
    }

    @Test
    void queriesDetailsFromProxyFile() {
        List<DetailInfo> details = new DetailImpl().queryReceiptList(ACC, FILE_DAY);
        // The three serials come back in ledger order, as they do on the inline path.
        assertEquals(List.of("S3", "S4", "S5"), details.stream()
                .map(detail -> JSONObject.parseObject(detail.getReversed1()).getString("serial_no")).collect(Collectors.toList()));
    }

    @Test
    void createsReceiptPrintFile() {
        String json = new DetailImpl().queryReceiptList(ACC, INLINE_DAY).get(0).getReversed1();
        // The first record's JSON is the request string; the data returned is a file name, which
        // the next line resolves against the bank folder.
        String fileName = (String) new ReceiptCreateImpl().doBiz(BankReceiptRequest.builder().accNo(ACC).transDate(INLINE_DAY).requestStr(json).build()).getData();
        assertTrue(Files.isRegularFile(dir.resolve("bank").resolve(fileName)));
    }

    @Test
    void listTaskNamesOneEntryPerRecord() throws Exception {
        // Nothing is saved here, and taskId is whatever earlier tests left. Each name joins
        // account, day, serial_no, opp_acno, amt and crdr_flag with underscores, so row S1 gives
        // account_day_S1_6228001_100.00_D.pdf.
        List<DownloadListDetail> entries = runTask(TaskStatus.PROCESSING, INLINE_DAY);
        assertEquals(List.of(ACC + "_2026-12-01_S1_6228001_100.00_D.pdf", ACC + "_2026-12-01_S2_6228002_50.50_C.pdf"),
                entries.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList()));
    }

    @Test
    void downloadTaskBySftpAndBankLogin() throws Exception {
        // Set explicitly, since another test may have changed the shared way.
        useWay("sftp");
        List<DownloadListDetail> entries = listAndSave(INLINE_DAY);
        // Flagged after saving: the download still returns both entries but puts only entry 0's
        // file in the backup folder.
        entries.get(1).setMatchFlag(MatchStatusEnum.SUCCESS.getId());
        assertEquals(2, runTask(TaskStatus.DOWNLOADING, INLINE_DAY).size());
        assertEquals(List.of(entries.get(0).getFileName()), backupFiles(INLINE_DAY));
        // Every SFTP session that the download opened must have ended.
        assertEquals(0, openSftpSessions());

        // Left as bank_login when this test ends.
        useWay("bank_login");
        entries = listAndSave(FILE_DAY);
        entries.get(0).setMatchFlag(MatchStatusEnum.SUCCESS.getId());
        List<DownloadListDetail> result = runTask(TaskStatus.DOWNLOADING, FILE_DAY);
        // The matched entry comes back first, as the same object that was saved.
        assertSame(entries.get(0), result.get(0));
        // Entries 1 and 2 (S4 and S5) are fetched; sorting keeps them in this order because the
        // names first differ at the serial.
        assertEquals(List.of(entries.get(1).getFileName(), entries.get(2).getFileName()), backupFiles(FILE_DAY));
    }

    @Test
    void readsReceiptFileName() {
        ReceiptFileParser parser = new ReceiptFileParser();
        // A name in the list task's layout; the parser reads the account, day and serial back out
        // of it.
        parser.setFileName(ACC + "_2026-12-01_S1_6228001_100.00_D.pdf");
        assertEquals(ACC, parser.getAccNo());
        assertEquals(INLINE_DAY, parser.getDate());
        assertEquals("S1", parser.getReceiptNo());
    }

    @Test
    void bankAndProxyErrorsFail() {
        DetailImpl detail = new DetailImpl();
        // 6222999 has a currency setting but no ledger rows, so the query must fail with the
        // bank-response error text.
        RuntimeException unknownAccount = assertThrows(RuntimeException.class, () -> detail.queryReceiptList("6222999", INLINE_DAY));
        assertTrue(unknownAccount.getMessage().contains("银行响应报文出错"));
        // succ_flag 1 fails the query even though ret_code is 0000; parse gets a null request
        // here.
        RuntimeException notSucceeded = assertThrows(RuntimeException.class, () -> detail.parse(null,
                "<ap><head><succ_flag>1</succ_flag><ret_code>0000</ret_code><ret_info>busy</ret_info></head></ap>"));
        assertTrue(notSucceeded.getMessage().contains("明细查询失败"));
        // A plain-text reply makes recv throw StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> detail.recv(new ByteArrayInputStream("system busy".getBytes())));
        // absent.txt is not in the bank folder, so the proxy download must fail.
        RuntimeException missingFile = assertThrows(RuntimeException.class, () -> new ProxyDownload().doBiz(
                BankReceiptRequest.builder().accNo(ACC).transDate(FILE_DAY).requestStr("absent.txt").build()));
        assertTrue(missingFile.getMessage().contains("文件下载失败"));
    }

    @Test
    void taskErrorsFail() throws Exception {
        // No ledger row falls on this day, so the list task throws with exactly this message.
        ReceiptException emptyDay = assertThrows(ReceiptException.class, () -> runTask(TaskStatus.PROCESSING, LocalDate.of(2026, 11, 30)));
        assertEquals("没有回单记录", emptyDay.getMessage());

        // The third ledger day has two rows and no other test uses it, so no earlier test fills
        // its backup folder.
        LocalDate day = LocalDate.of(2026, 12, 3);
        // ftp is neither sftp nor bank_login, so the download must report that the receipt file
        // does not exist. The finally block restores sftp even if an assertion fails.
        useWay("ftp");
        try {
            listAndSave(day);
            ReceiptException unknownWay = assertThrows(ReceiptException.class, () -> runTask(TaskStatus.DOWNLOADING, day));
            assertTrue(unknownWay.getMessage().contains("回单文件不存在"));
        } finally {
            useWay("sftp");
        }
        // Listed again under a new taskId, now with the sftp way.
        List<DownloadListDetail> entries = listAndSave(day);
        // getFileLink names the file inside the bank folder. Deleting entry 0's file makes the
        // sftp download fail, and its session must still be closed afterwards.
        Files.delete(dir.resolve("bank").resolve(entries.get(0).getFileLink()));
        ReceiptException missing = assertThrows(ReceiptException.class, () -> runTask(TaskStatus.DOWNLOADING, day));
        assertTrue(missing.getMessage().contains("回单文件下载失败"));
        assertEquals(0, openSftpSessions());
    }

    @Test
    void handlesMatchOnlyTheirStatus() {
        // Only negative cases are checked: each handler turns down the other's status and a null
        // status, and the list handler also turns down a null request.
        BankReceiptHandleRequest downloading = task(TaskStatus.DOWNLOADING, INLINE_DAY);
        BankReceiptHandleRequest processing = task(TaskStatus.PROCESSING, INLINE_DAY);
        BankReceiptHandleRequest noStatus = new BankReceiptHandleRequest(1, null, "L1", "DRCB_CMP", ACC, INLINE_DAY);
        assertFalse(new ReceiptFetchListImpl().match(downloading));
        assertFalse(new ReceiptFetchListImpl().match(noStatus));
        assertFalse(new ReceiptFetchListImpl().match(null));
        assertFalse(new ReceiptDownloadImpl().match(processing));
        assertFalse(new ReceiptDownloadImpl().match(noStatus));
    }
}
