/*
 * Declares a payment-result callback and a JSON-returning payment request hook.
 */
package cn.evvoto.payment;

import org.json.JSONObject;

public interface IPaymentTask
{
	void onPaymenResult(boolean isSuccess, int channel, double cash);
	JSONObject onRequestFMPayment(IPaymentTask task);
}
