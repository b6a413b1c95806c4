package unnamed;

/**
 * What the billing stand-ins hand their answers to.
 */
public interface PurchaseListener {
	void onPurchaseResult(boolean paid, int product);
	void onActivationDone();
	void onTestMenuSelect();
	void onTestMenuKey();
}
