// Stand-in for the host platform's PropertyConfigItem: one property a bank offers.
package kd.ebg.receipt.common.framework.properties;

public class PropertyConfigItem {
}
