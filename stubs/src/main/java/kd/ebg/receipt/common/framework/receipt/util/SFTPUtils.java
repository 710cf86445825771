// Stand-in for the host platform's SFTPUtils, over jsch: the bank login's SFTP channel.
package kd.ebg.receipt.common.framework.receipt.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class SFTPUtils {

    private static final SFTPUtils INSTANCE = new SFTPUtils();

    public static SFTPUtils getInstance() {
        return INSTANCE;
    }

    public boolean isAbort(ChannelSftp sftp) {
        return sftp == null || sftp.isClosed() || !sftp.isConnected();
    }

    public ChannelSftp getSftp(String bankLoginId) {
        BankFtpProperties config = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        try {
            Session session = new JSch().getSession(config.getUser(), config.getHost(), Integer.parseInt(config.getPort()));
            session.setPassword(config.getPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect();
            return sftp;
        } catch (JSchException e) {
            throw new ReceiptException("SFTP " + config.getHost() + ":" + config.getPort() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Gets dir/name into localDir/name; false when the remote file is missing.
     */
    public boolean downloadSingleFile(String dir, String name, String localDir, ChannelSftp sftp) throws SftpException {
        String remote = dir.endsWith("/") ? dir + name : dir + "/" + name;
        try {
            sftp.get(remote, localDir + File.separator + name);
            return true;
        } catch (SftpException e) {
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                return false;
            }
            throw e;
        }
    }

    public void close(ChannelSftp sftp) {
        if (sftp == null) {
            return;
        }
        try {
            sftp.getSession().disconnect();
        } catch (JSchException e) {
            sftp.disconnect();
        }
    }
}
