// Stand-in for the host platform's EBContext: the customer, the charset and one bank login's settings.
package kd.ebg.egf.common.context;

import java.util.Properties;

public class EBContext {

    private static EBContext context;

    private final Properties settings;
    private final String charsetName;

    public EBContext(Properties settings, String charsetName) {
        this.settings = settings;
        this.charsetName = charsetName;
    }

    public static EBContext getContext() {
        return context;
    }

    public static void setContext(EBContext ebContext) {
        context = ebContext;
    }

    public String getCustomID() {
        return settings.getProperty("customID");
    }

    public String getCharsetName() {
        return charsetName;
    }

    public String getBankParameter(String key) {
        return settings.getProperty(key);
    }
}
