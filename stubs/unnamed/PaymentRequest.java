/*
 * STAND-IN for the network activation service, which cannot be had here. Every request is
 * refused: isPaying never becomes true through it.
 */
package unnamed;

import java.util.Hashtable;

public final class PaymentRequest {
	public static boolean isPaying;
	private final PurchaseListener listener;
	private final Hashtable params = new Hashtable();
	private String result = "";

	public PaymentRequest(final PurchaseListener listener) {
		this.listener = listener;
	}
	public final void clearParams() {
		this.params.clear();
	}
	public final void addParam(final String name, final String value) {
		this.params.put(name, value == null ? "" : value);
	}
	/**
	 * Answers from a thread of its own, after a short wait, with a refusal.
	 */
	public final void start2() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1500L);
				} catch (InterruptedException ex) {
				}
				PaymentRequest.this.result = "\u6fc0\u6d3b\u5931\u8d25\uff1a\u65e0\u6cd5\u8fde\u63a5\u8ba1\u8d39\u670d\u52a1\uff08" + PaymentRequest.this.params.get("fid") + "\uff09";
				PaymentRequest.this.listener.onActivationDone();
			}
		}.start();
	}
	public final String getResult() {
		return this.result;
	}
}
