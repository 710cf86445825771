// Stand-in for the host platform's ConnectionFactory: where and how a request is sent over HTTP.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import static kd.ebg.receipt.common.framework.context.RequestContextUtils.getBankParameterValue;

public class ConnectionFactory {

    private final String ip;
    private String port;
    private String uri = "/";
    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Starts from the bank login's ip and port.
     */
    public ConnectionFactory() {
        this.ip = getBankParameterValue("ip");
        this.port = getBankParameterValue("port");
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addHeader(String key, String value) {
        setHttpHeader(key, value);
    }

    public HttpURLConnection openConnection() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":" + port + uri).openConnection();
        headers.forEach(connection::setRequestProperty);
        return connection;
    }
}
