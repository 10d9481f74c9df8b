/*
 * Takes a scanned code, decides whether it is a member-account code or a customer payment code,
 * and runs the matching server exchange on a worker thread while a wait dialog is shown. doPayment
 * sends member codes to payByVip; for any other code it asks the listener to create an order,
 * checks the amount, starts a QR payment and polls its state in onQueryLoop. Messages build up in
 * szStatus through setStatus. Each worker path ends in uiClose, which on the UI thread either
 * calls the listener's onSuccess or shows szStatus as a warning, then dismisses the dialog. All
 * order-specific work comes from the caller through a PaymentListener.
 */
package cn.evvoto.uicomponent;

import android.app.Activity;
import android.text.TextUtils;

import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.appdata.VIPAdapter;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.server.Synchronizer;

import com.welderen.utils.Utils;

import org.json.JSONObject;

public class PaymentActivity {
    /**
     * Builds a fresh instance for each request, so status, platform and amount fields never carry
     * over from an earlier payment.
     */
    public static void requestPayment(Activity parent, String amount, PaymentListener paymentListener, String uuid) {
        new PaymentActivity().showPayment(parent, amount, paymentListener, uuid);
    }

    /**
     * Wait dialog created in showPayment; doClose and the title updates in doPayment and payByVip
     * depend on it being set first.
     */
    ProgressView pv = null;
    /**
     * Order total in currency units, later rounded to cents and compared with the server's
     * cash_fee.
     */
    float orderamount;
    /**
     * Order id returned by createM2FPayment; the QR payment and every poll in onQueryLoop use it.
     */
    String payment_id;
    String authCode;
    PaymentListener paymentListener;
    Activity parent;
    /**
     * Latest message set by setStatus; the failure path of each worker shows whatever was stored
     * last.
     */
    String szStatus = "";
    /**
     * Empty until a poll reply or a successful member payment fills it; read through
     * getReceiptAmount, typically from onSuccess.
     */
    String receipt_amount = "";
    /**
     * Platform code from the latest poll reply, or 4 after a successful member payment; also
     * selects the branch in processError.
     */
    int platform = 0;
    /**
     * Set only by processError when the platform reports a paid state, and copied into bOrderState
     * by the poll loop's default case.
     */
    private boolean bPlatformPaid = false;

    /**
     * Stores the caller's context before doPayment runs, because every later step reads these
     * fields.
     */
    private void showPayment(Activity activity, String amount, PaymentListener listener, String uuid) {
        pv = ProgressView.showWait(activity, -1L);
        parent = activity;
        orderamount = Utils.getFloatValue(amount);
        paymentListener = listener;
        authCode = uuid;
        doPayment();
    }

    private void doClose() {
        pv.dismiss();
    }

    /**
     * Only the text is kept, and each call overwrites the last, so the message shown at the end is
     * the final one set on that path.
     */
    private void setStatus(String szText, int type) {
        szStatus = szText;
    }

    public double getReceiptAmount() {
        return Utils.getDoubleValue(receipt_amount);
    }

    public int getPaymenPlatform() {
        return platform;
    }

    /**
     * Posts to the UI thread because callers run on worker threads. Success calls onSuccess with
     * this instance, so the listener can read the platform and receipt amount.
     */
    void uiClose(String szText, boolean bSuccess, boolean bclose) {
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A success with no listener falls through to the warning and shows szText.
                if (bSuccess && paymentListener != null) {
                    paymentListener.onSuccess(PaymentActivity.this);
                } else {
                    Util.Warning(parent, "注意", szText, "好", null, null, null, false);
                }
                if (bclose) {
                    doClose();
                }
            }
        });
    }

    /**
     * Maps a platform-specific reply to a message when the server's error code is not one the poll
     * loop knows. Type is the platform value from the reply; 2 and 3 each have their own state
     * names, any other type is a failure.
     */
    void processError(int type, JSONObject result) {
        if (type == 2) {
            switch (result.optString("state")) {
                case "TRADE_SUCCESS":
                case "SUCCESS":
                    setStatus("已支付成功!", 0);
                    bPlatformPaid = true;
                    break;
                case "WAIT_BUYER_PAY":
                    setStatus("用户支付中!", 1);
                    break;
                case "TRADE_FINISHED":
                    setStatus("订单已关闭!", 1);
                    break;
                default:
                    setStatus("支付失败!", 1);
                    break;
            }
        } else if (type == 3) {
            String szErrorDes = result.optString("state_desc");
            // For type 3, a non-empty state_desc takes precedence over the state code; optString
            // gives an empty string for a missing key, so a missing state reaches the default
            // case.
            if (szErrorDes != null && szErrorDes.length() > 0) {
                setStatus(szErrorDes, 1);
            } else {
                switch (result.optString("state")) {
                    case "SUCCESS":
                        setStatus("已支付成功!", 0);
                        bPlatformPaid = true;
                        break;
                    case "ALREADY_PAID":
                        setStatus("订单已被支付!", 0);
                        bPlatformPaid = true;
                        break;
                    case "CLOSED":
                        setStatus("订单已关闭!", 1);
                        break;
                    case "REFUND":
                        setStatus("订单已转入退款流程!", 1);
                        break;
                    case "NOTPAY":
                        setStatus("订单未支付!", 1);
                        break;
                    case "USERPAYING":
                        setStatus("用户支付中!", 1);
                        break;
                    case "PAYERROR":
                    default:
                        setStatus("支付失败!", 1);
                        break;
                }
            }
        } else {
            setStatus("支付失败!", 1);
        }
    }

    /**
     * Polls the server for payment_id until a reply gives a final answer. It returns true only
     * when the reply says paid and the listener then confirms order state 1; any other final
     * answer returns false with szStatus explaining why.
     */
    boolean onQueryLoop() {
        boolean bQueryLoop = true;
        boolean bOrderState = false;
        for (int i = 0; bQueryLoop; i++) {
            // poll interval grows by one second every ten queries
            try {
                // With integer division, i from 0 to 9 waits 1000 ms, 10 to 19 waits 2000 ms, and
                // i = 25 waits 3000 ms.
                Thread.sleep((i / 10 + 1) * 1000);
            } catch (Exception e) {
            }
            JSONObject result = Synchronizer.QueryM2FPayment(payment_id);
            // A null reply, or one without an error key, leaves bQueryLoop true, so the loop
            // simply polls again.
            if (result != null && result.has("error")) {
                String sate = result.optString("state");
                int error = result.optInt("error");
                // Overwritten on every reply, so the getters reflect the last reply read.
                platform = result.optInt("platform");
                receipt_amount = result.optString("receipt_amount", "");
                switch (error) {
                    case 9437184:
                        setStatus("已支付", 0);
                        bQueryLoop = false;
                        bOrderState = true;
                        break;
                    // The only code that keeps polling; it just refreshes the status text.
                    case 9437185:
                        setStatus("正在支付...", 0);
                        break;
                    case 9437187:
                        setStatus("此订单已被支付, 请勿重复支付", 0);
                        bQueryLoop = false;
                        bOrderState = true;
                        break;
                    case 100002:
                        setStatus("门店数据错误, 无法支付!", 1);
                        bQueryLoop = false;
                        break;
                    case 100003:
                        setStatus("找不到订单信息, 无法支付!", 1);
                        bQueryLoop = false;
                        break;
                    // The first status is replaced at once by the detailed text, falling back to a
                    // generic message when err_des_string is empty.
                    case 9437186: {
                        setStatus("支付错误", 0);
                        String szErrText = result.optString("err_des_string");
                        if (TextUtils.isEmpty(szErrText)) {
                            szErrText = "未知错误";
                        }
                        setStatus("支付失败:" + szErrText, 1);
                        bQueryLoop = false;
                        break;
                    }
                    // Unknown codes end the loop, and the order counts as paid only if
                    // processError saw a paid state.
                    default:
                        processError(platform, result);
                        bOrderState = bPlatformPaid;
                        bQueryLoop = false;
                        break;
                }
            }
        }
        if (bOrderState) {
            // Even a paid reply needs the listener's own order state to equal 1 before true is
            // returned and the sound is played.
            if (paymentListener.queryOrderState() == 1) {//订单支付成功
                if (Setting.isF2MTipsSound()) {
                    SoundMgr.playSettlementInfo(platform, orderamount);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the QR charge for the order with the scanned code, then blocks in the poll loop; runs
     * on the worker thread from doPayment.
     */
    boolean doQrPayment(String orderid, String auth) {
        if (orderid != null) {
            JSONObject ret = Synchronizer.PaymentByQr(orderid, auth);
            if (ret == null) {
                setStatus("网络故障,请重新扫码!", 1);
            } else {
                if (onQueryLoop()) {
                    return true;
                }
            }
        } else {
            setStatus("未知错误,请重试!", 1);
        }
        return false;
    }

    /**
     * Writes a member payment summary into szStatus and changes nothing unless both business and
     * vipinfo are present. Error 0 plays the settlement sound, records platform 4 and the price as
     * the receipt, and reports the charge and balance. For 100006 it reports either a frozen
     * account, when disabled is non-zero, or the amount due next to the balance. Other codes leave
     * the status as it was.
     */
    public void showVIPPaymentInfo(JSONObject result) {
        JSONObject business = result.optJSONObject("business");
        int error = -1;
        if (business != null) {
            JSONObject info = result.optJSONObject("vipinfo");
            if (info != null) {
                error = result.optInt("error", -1);
                if (error == 0) {
                    String account = VIPAdapter.parseAccount(info);
                    if (Setting.isF2MTipsSound()) {
                        SoundMgr.playSettlementInfo(4, business.optDouble("price"));
                    }
                    platform = 4;
                    receipt_amount = business.optString("price");
                    setStatus("支付成功!\n会员账户:" + account + ", 本次消费:" + CheckSumFactory.doubleToString(Utils.getDoubleValue(business.optString("price"))) + "元, 账户余额:" +
                            CheckSumFactory.doubleToString(Utils.getDoubleValue(info.optString("balance"))) + "元", 0);
                } else if (error == 100006) {
                    String account = VIPAdapter.parseAccount(info);
                    if (info.optInt("disabled") != 0) {
                        setStatus("支付失败!\n会员账户:" + account + "\n注意: 此账户已被冻结.", 1);
                    } else {
                        setStatus("支付失败!\n会员账户:" + account + ", 本次应支付:" + CheckSumFactory.doubleToString(Utils.getDoubleValue(business.optString("price"))) + "元, 账户余额:" +
                                CheckSumFactory.doubleToString(Utils.getDoubleValue(info.optString("balance"))) + "元", 1);
                    }
                }
            }
        }
    }

    /**
     * Resolves the member account, charges it through the listener, and closes the dialog, all on
     * a new thread. vtype 0 is a card id looked up with queryCard and vtype 1 an id looked up with
     * queryWXVip; any other vtype leaves account null and is rejected as an invalid card.
     */
    public void payByVip(String uuid, int vtype) {
        pv.setTitleText("提交中..");
        new Thread() {
            @Override
            public void run() {
                JSONObject result = null;
                String account = null;
                int error = -1;
                boolean bQuery = false;
                if (vtype == 0) {
                    String r = Synchronizer.queryCard(uuid);
                    if (r == null || r.length() == 0 || !r.startsWith("vip:")) {
                        uiClose("无效的会员卡!", false, true);
                        return;
                    }
                    // The reply must split into exactly four parts, as in "vip:1001:7:42", giving
                    // account 1001 and company id 7, which must match the current company.
                    String[] arg = r.split(":");
                    if (arg.length != 4) {
                        uiClose("无效的会员卡!", false, true);
                        return;
                    }
                    account = arg[1];
                    int cid = Utils.getIntValue(arg[2]);
                    int uid = Utils.getIntValue(arg[3]);
                    if (cid != CheckSumFactory.getCompanyId()) {
                        uiClose("无效的会员卡!", false, true);
                        return;
                    }
                } else if (vtype == 1) {
                    result = Synchronizer.queryWXVip(uuid);
                    if (result == null) {
                        uiClose("无效的会员卡!", false, true);
                        return;
                    }
                    account = VIPAdapter.parseAccount(result);
                }
                if (TextUtils.isEmpty(account)) {
                    uiClose("无效的会员卡!", false, true);
                    return;
                }

                // If the reply is not valid JSON, error stays at -1 and the default case reports
                // an order error.
                String sresult = paymentListener.VIPPayment(account, false);
                try {
                    result = new JSONObject(sresult);
                    error = result.optInt("error");
                } catch (Exception e) {
                }
                // Only codes 0, 100011 and 100009 ask the listener for the order state afterwards.
                switch (error) {
                    case 0:
                        showVIPPaymentInfo(result);
                        bQuery = true;
                        break;
                    case 100006:
                        showVIPPaymentInfo(result);
                        break;
                    case 100001:
                        setStatus("账户不存在或账户已被冻结!", 0);
                        break;
                    case 100003:
                        setStatus("订单错误!", 0);
                        break;
                    case 100004:
                        setStatus("订单异常, 请检查是否有消费产生!", 0);
                        break;
                    case 100011:
                        setStatus("此订单已被支付, 请勿重复买单!", 0);
                        bQuery = true;
                        break;
                    case 100020:
                        setStatus("订单超时!", 0);
                        break;
                    case 100010:
                        setStatus("该用户不支持手工买单!", 0);
                        break;
                    case 100009:
                        setStatus("此订单正在被其他账户支付中...!", 0);
                        bQuery = true;
                        break;
                    default:
                        setStatus("订单错误!", 0);
                }
                int orderstate = 0;
                if (bQuery) {
                    orderstate = paymentListener.queryOrderState();
                }
                // Success needs both a clean charge and a confirmed order state of 1; an order
                // already paid (100011) still ends on the warning path with its message.
                if (error == 0 && orderstate == 1) {
                    uiClose("已支付成功!", true, true);
                } else {
                    uiClose(szStatus, false, true);
                }
                super.run();
            }
        }.start();
    }

    /**
     * Sorts the code by its prefix. Codes that start with http or with the wallet scheme prefix go
     * to payByVip when the listener accepts member payment, and are rejected when it does not. Any
     * other code is treated as a customer payment code for a new QR charge.
     */
    private void doPayment() {
        // The code is lowercased and trimmed once, and this form is both parsed here and sent to
        // the server as the payment authorization.
        final String szData = authCode.toLowerCase().trim();
        int length = szData.length();
        if (length == 0) {
            uiClose("无效支付码", false, true);
            return;
        }
        boolean bVipPayment = false;
        int vtype = 0;
        String uuid = null;
        if (szData.startsWith("http")) {
            if (paymentListener.acceptVipPayment()) {
                int n = szData.indexOf("id=");
                if (n == -1) {
                    uiClose("无效支付码", false, true);
                    return;
                } else if (szData.length() > n + 3) {
                    uuid = szData.substring(n + 3);
                    vtype = 0;
                    bVipPayment = true;
                } else {
                    uiClose("无效支付码", false, true);
                    return;
                }
            } else {
                bVipPayment = false;
                uiClose("不支持使用会员账户结算", false, true);
                return;
            }
        }
        if (szData.startsWith("evvoto-wx://?")) {
            if (paymentListener.acceptVipPayment()) {
                int n = szData.indexOf(",");
                // The prefix is 13 characters, so the id runs from index 13 to the first comma;
                // prefix plus "ab,x" gives "ab", and a comma right after the prefix, or none at
                // all, is rejected.
                if (n == -1 || n <= 13) {
                    uiClose("无效支付码", false, true);
                    return;
                } else {
                    uuid = szData.substring(13, n);
                    vtype = 1;
                    bVipPayment = true;
                }
            } else {
                uiClose("不支持使用会员账户结算!", false, true);
                return;
            }
        }
        if (bVipPayment) {
            payByVip(uuid, vtype);
            return;
        }
        pv.setTitleText("收款中..");
        // Order creation, the amount check and polling all block, so they run off the UI thread
        // and report back only through uiClose.
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                JSONObject result = paymentListener.createM2FPayment();
                if (result == null) {
                    setStatus("网络故障,请重新扫码!", 0);
                } else {
                    // A non-zero error means the order cannot use this payment method; sub_error
                    // is only examined when error is 0.
                    if (result.optInt("error") == 0) {
                        switch (result.optInt("sub_error")) {
                            case 8388608:
                                // Converts the order amount to whole cents by rounding, e.g.
                                // 12.50 becomes 1250. It must equal the server's cash_fee exactly,
                                // or no QR payment is started.
                                int paymentAmount = Math.round(orderamount * 100);
                                if (result.optInt("cash_fee") != paymentAmount) {
                                    setStatus("收款金额不同步, 请重试!", 0);
                                    break;
                                }
                                // The server's order id is stored before the QR charge because
                                // onQueryLoop polls with payment_id.
                                payment_id = result.optString("orderid");
                                success = doQrPayment(payment_id, szData);
                                break;
                            case 8389120:
                                setStatus("当面付业务未签约, 请前往 [门店管理] > [门店设置] > 收款设置中签约!", 0);
                                break;
                            case 100003:
                                setStatus("找不到订单!", 0);
                                break;
                            case 100004:
                                setStatus("请检查订单是否产生费用!", 0);
                                break;
                            case 100021:
                                setStatus("操作员权限不足,请确认是否当前门店员工登录!", 0);
                                break;
                            case 100011:
                                setStatus("此订单已被支付,请勿重复支付!", 0);
                                // Refreshes the order state through the listener, but success
                                // stays false, so the dialog still closes with the warning.
                                paymentListener.queryOrderState();
                                break;
                        }
                    } else {
                        setStatus("该订单不适用此付款方式!", 0);
                    }
                }
                if (success) {
                    uiClose("订单已成功支付!", true, true);
                } else {
                    uiClose(szStatus, false, true);
                }
            }
        }.start();
    }

    /**
     * Callbacks that tie a payment to the caller's order. createM2FPayment, VIPPayment and
     * queryOrderState are called from worker threads, onSuccess from the UI thread, and
     * acceptVipPayment from the thread that called requestPayment. queryOrderState must return 1
     * for a paid order, since every success path tests that value.
     */
    public static abstract class PaymentListener {

        public abstract JSONObject createM2FPayment();

        public abstract int queryOrderState();

        public abstract String VIPPayment(String account, boolean offline);

        public abstract void onSuccess(PaymentActivity activity);

        public abstract boolean acceptVipPayment();

    }
}
