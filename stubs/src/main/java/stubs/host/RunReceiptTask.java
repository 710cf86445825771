// Stand-in for the host bank-gateway platform's part in a receipt task: it loads the bank login's
// settings, registers the account, creates the plug-in's metadata and runs one task (an account, a
// day) through the handles it registers, PROCESSING then DOWNLOADING, then reads the saved files.
package stubs.host;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.drcb.cmp.DRCBCMPMetaDataImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.info.ReceiptFileParser;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import stubs.bank.BankServer;

public class RunReceiptTask {

    /**
     * Puts the settings into the host context, with the charset and the login field defaults of
     * the metadata, and registers the accounts named acnt.<accNo>=<currency>.
     */
    public static void loadContext(DRCBCMPMetaDataImpl metaData, Properties settings) {
        Properties context = new Properties();
        for (BankLoginConfig field : metaData.getBankLoginExtraConfig()) {
            if (field.getDefaultValue() != null) {
                context.setProperty(field.getKey(), field.getDefaultValue());
            }
        }
        for (String key : settings.stringPropertyNames()) {
            context.setProperty(key, settings.getProperty(key));
        }
        EBContext.setContext(new EBContext(context, metaData.getCharSet()));
        for (String key : context.stringPropertyNames()) {
            if (key.startsWith("acnt.")) {
                BankAcnt acnt = new BankAcnt();
                acnt.setAccNo(key.substring("acnt.".length()));
                acnt.setCurrency(context.getProperty(key));
                BankAcntService.getInstance().register(context.getProperty("customID"), acnt);
            }
        }
    }

    /**
     * Runs the task through the first registered handle whose match() accepts it.
     */
    public static List<DownloadListDetail> runTask(DRCBCMPMetaDataImpl metaData, BankReceiptHandleRequest request) throws ReflectiveOperationException {
        for (Class<? extends IBankService> serviceClass : metaData.getBizImplClasses()) {
            IBankService service = serviceClass.getDeclaredConstructor().newInstance();
            if (service instanceof IBankReceiptHandle && ((IBankReceiptHandle) service).match(request)) {
                return ((IBankReceiptHandle) service).doBiz(request).getData();
            }
        }
        throw new IllegalStateException("no registered handle matches task status " + request.getTaskStatus());
    }

    /**
     * Saves a list task's entries under its task id, with its account and date.
     */
    public static void saveEntries(BankReceiptHandleRequest task, List<DownloadListDetail> entries) {
        for (DownloadListDetail entry : entries) {
            entry.setRefId(task.getTaskId());
            entry.setAccNo(task.getAccNo());
            entry.setTransDate(task.getTransDate());
            SpringContextUtil.getBean(DownloadListDetailService.class).save(entry);
        }
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        DRCBCMPMetaDataImpl metaData = new DRCBCMPMetaDataImpl();
        System.out.println("bank: " + metaData.getBankName() + ", version " + metaData.getBankVersionID() + " (" + metaData.getBankVersionName()
                + "), short name " + metaData.getBankShortName() + ", " + metaData.getExchangeProtocol() + "/" + metaData.getCharSet()
                + ", timeout " + metaData.getTimeOut() + ", key names " + metaData.getKeyNames());
        System.out.println("services: " + metaData.getBizImplClasses());
        for (BankLoginConfig field : metaData.getBankLoginExtraConfig()) {
            System.out.println("login field " + field.getKey() + " (" + field.getName() + "), default " + field.getDefaultValue());
        }
        System.out.println("receipt base login fields: " + metaData.getBankLoginReceiptBaseConfig().size()
                + ", property config items: " + metaData.getPropertyConfig().getAllPropertyConfigItems().size());

        Properties settings = BankServer.loadSettings(args[0], null);
        loadContext(metaData, settings);
        String accNo = args[1];
        LocalDate transDate = LocalDate.parse(args[2]);
        long taskId = System.currentTimeMillis();
        String bankLoginId = settings.getProperty("bankLoginId");
        String bankVersionId = metaData.getBankVersionID();

        BankReceiptHandleRequest listTask = new BankReceiptHandleRequest(taskId, TaskStatus.PROCESSING.getId(), bankLoginId, bankVersionId, accNo, transDate);
        List<DownloadListDetail> entries = runTask(metaData, listTask);
        for (DownloadListDetail entry : entries) {
            System.out.println("listed " + entry.getFileName() + " <- " + entry.getFileLink());
        }
        saveEntries(listTask, entries);

        List<DownloadListDetail> downloaded = runTask(metaData, new BankReceiptHandleRequest(taskId, TaskStatus.DOWNLOADING.getId(), bankLoginId, bankVersionId, accNo, transDate));
        System.out.println("downloaded " + downloaded.size() + " receipt files by " + settings.getProperty("receiptAchieveWay"));

        File backup = new File(FileStorageUtil.getFileBakPathByAccNoAndDate(bankVersionId, accNo, LocalDateUtil.formatDate(transDate)));
        String[] names = backup.list();
        Arrays.sort(names);
        for (String name : names) {
            ReceiptFileParser parser = new ReceiptFileParser();
            parser.setFileName(name);
            System.out.println("receipt " + name + ": account " + parser.getAccNo() + ", date " + parser.getDate() + ", number " + parser.getReceiptNo());
        }
    }
}
