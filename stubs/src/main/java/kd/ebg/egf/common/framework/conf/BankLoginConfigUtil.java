// Stand-in for the host platform's BankLoginConfigUtil. The flags only steer the host's login form.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getBankLoginConfig(String key, String name) {
        return new BankLoginConfig(key, name, null);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean required, boolean hidden) {
        return new BankLoginConfig(key, name, defaultValue);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String description, String defaultValue, boolean required, boolean hidden) {
        return new BankLoginConfig(key, name, defaultValue);
    }
}
