/*
 * Registers this bank version with the receipt framework: connection basics, display names, the
 * service classes it offers and the login fields a user fills in. baseConfigInit and metaDataInit
 * set protocol, timeout, charset and identity, and the version ID is shared through Constants.
 * getBankLoginExtraConfig declares a customer number, a test-server date and the front proxy port,
 * and ProxyDownload reads that port back under the key frontProxy_Port. getPropertyConfig hands
 * out a new BankBusinessConfig on each call.
 */
package kd.ebg.receipt.banks.drcb.cmp;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.drcb.cmp.constants.Constants;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.download.ReceiptDownloadImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.fetch.ReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class DRCBCMPMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Key of the login field that holds the customer number.
     */
    public static final String CORP_NO = "CORP_NO";
    /**
     * Key of the login field for the bank test server's date, in yyyyMMdd form; its hint text says
     * to leave it empty in production.
     */
    public static final String testServerDate = "testServerDate";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description both use resource key DRCBCMPMetaDataImpl_0, so they
        // always show the same text.
        setBankName(ResManager.loadKDString("东莞农商行", "DRCBCMPMetaDataImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        setBankVersionID(Constants.BANK_VERSION_ID);
        setBankShortName("DRCB");
        setBankVersionName(ResManager.loadKDString("东莞农商行推广版", "DRCBCMPMetaDataImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        setDescription(ResManager.loadKDString("东莞农商行", "DRCBCMPMetaDataImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        // No key names are declared for this version.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The framework gets exactly these three classes as this version's business services.
        return Arrays.asList(
                FileReceiptImpl.class,
                ReceiptFetchListImpl.class,
                ReceiptDownloadImpl.class);
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Three extra login fields: the customer number takes only a key and a label, while the
        // test date and the port also pass further values and two flags. The port field is given
        // 2901 as its preset value and is read by ProxyDownload.configFactory.
        return Lists.newArrayList(BankLoginConfigUtil.getBankLoginConfig(CORP_NO, ResManager.loadKDString("客户号", "DRCBCMPMetaDataImpl_2", "ebg-receipt-banks-drcb-cmp", new Object[0]))
                , BankLoginConfigUtil.getBankLoginConfig(testServerDate, ResManager.loadKDString("银行测试系统日期",
                        "DRCBCMPMetaDataImpl_3",
                        "ebg-receipt-banks-drcb-cmp", new Object[0]), ResManager.loadKDString(
                        "银行测试服务器日期非当前系统日期时设置，格式为yyyyMMdd，正式环境留空。", "DRCBCMPMetaDataImpl_4", "ebg-receipt-banks-drcb-cmp", new Object[0]),
                        "", false, true)
                , BankLoginConfigUtil.getBankLoginConfig("frontProxy_Port", ResManager.loadKDString("金蝶代理程序端口号", "DRCBCMPMetaDataImpl_5", "ebg-receipt-banks-drcb-cmp", new Object[0]), "2901", false, false)
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        // No base receipt login fields are declared.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A fresh instance is returned on every call; nothing is cached.
        return new BankBusinessConfig();
    }
}
