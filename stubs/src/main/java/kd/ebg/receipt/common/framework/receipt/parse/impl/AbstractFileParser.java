// Stand-in for the host platform's AbstractFileParser: reads fields of a receipt file name.
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.util.regex.Pattern;

public abstract class AbstractFileParser {

    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public abstract String getFileSplit();

    public String getParsedString(int index) {
        return fileName.split(Pattern.quote(getFileSplit()))[index];
    }
}
