// Stand-in for the host platform's receipt EBGLogger, the same logger as kd.ebg.egf.common.log's.
package kd.ebg.receipt.common.framework.frame;

import java.util.logging.Logger;

public class EBGLogger extends kd.ebg.egf.common.log.EBGLogger {

    private EBGLogger(Logger logger) {
        super(logger);
    }

    public static EBGLogger getInstance() {
        return new EBGLogger(Logger.getGlobal());
    }

    @Override
    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(Logger.getLogger(clazz.getName()));
    }
}
