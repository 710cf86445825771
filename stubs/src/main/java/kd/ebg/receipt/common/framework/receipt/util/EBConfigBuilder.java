// Stand-in for the host platform's EBConfigBuilder. The context holds one bank login, whose
// settings the config class reads.
package kd.ebg.receipt.common.framework.receipt.util;

public class EBConfigBuilder {

    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public <T> T buildConfig(Class<T> configClass, String bankLoginId) {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
