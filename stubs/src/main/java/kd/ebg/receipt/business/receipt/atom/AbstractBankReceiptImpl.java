// Stand-in for the host platform's AbstractBankReceiptImpl: packs a request, posts it over HTTP to
// the bank login's ip and port, and parses the reply.
package kd.ebg.receipt.business.receipt.atom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.model.DetailInfo;

public abstract class AbstractBankReceiptImpl {

    private boolean lastPage;

    public abstract String pack(BankReceiptRequest request);

    public abstract BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr);

    public String recv(InputStream inputStream) {
        try {
            return new String(inputStream.readAllBytes(), RequestContextUtils.getCharset());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void configFactory(ConnectionFactory factory) {
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public List<DetailInfo> queryReceiptList(String accNo, LocalDate transDate) {
        throw new UnsupportedOperationException(getClass().getName() + " does not query receipt lists");
    }

    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        if (request.getHeader() == null) {
            request.setHeader(new BankHeader());
        }
        if (request.getHeader().getRequestSeqID() == null) {
            request.getHeader().setRequestSeqID(Sequence.genSequence());
        }
        String message = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        try {
            HttpURLConnection connection = factory.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes(RequestContextUtils.getCharset()));
            }
            try (InputStream in = connection.getInputStream()) {
                return parse(request, recv(in));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
