// Stand-in for the host platform's BankLoginConfig: one login field a bank asks for.
package kd.ebg.egf.common.model.bank.login;

public class BankLoginConfig {

    private final String key;
    private final String name;
    private final String defaultValue;

    public BankLoginConfig(String key, String name, String defaultValue) {
        this.key = key;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
