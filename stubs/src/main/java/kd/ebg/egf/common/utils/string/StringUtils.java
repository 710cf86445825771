// Stand-in for the host platform's StringUtils.
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Splits on the literal separator and keeps every empty field, so fixed offsets hold.
     */
    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator), -1);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
