// Stand-in for the host platform's AbstractBankReceiptHandleImpl.
package kd.ebg.receipt.business.receipt.atom;

public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
}
