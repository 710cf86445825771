// Stand-in for the host platform's RequestContextUtils: the charset of the current request.
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static String getCharset() {
        return EBContext.getContext().getCharsetName();
    }
}
