/*
 * Shows one order's bill and settles it. onFragmentCreate reads the orderid argument, loads the
 * order and its lines through LocalCacher and PrinterAdapter, and wires the buttons. Manual
 * amounts, scanned coupons, branch discount rules and VIP cards each end by setting
 * _discount_value; updateInfo and continuePay subtract it, and prepay, from total to show what is
 * due. Payment runs through the local cash/zfb/wx split in ContinuePay, a scanned QR payment via
 * PaymentActivity, or a VIP balance payment whose server state is polled with queryOrderState.
 * Network calls run on plain threads and post results back with runOnUiThread, and camera scans
 * come back in onActivityResult keyed by request code.
 */
package cn.evvoto.cateringsaas_tablet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.evvoto.TTSReporter;
import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.TableItem;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.server.FMPushSrv;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DigitEdit;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.PaymentActivity;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.pushsrv.VsyPushSrvFrame;
import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterActivity extends BaseFragment {
    /**
     * Id of the order on screen. It is read from the "orderid" argument, matched against refresh
     * broadcasts and coupon bindings, and sent with every server call.
     */
    long orderid = 0;
    /**
     * Order record from LocalCacher.getOrder, replaced on every loadOrderInfo. Later code reads
     * paied, acqid, bid and checkcode from it, so it must be non-null once onFragmentCreate passes
     * the load check.
     */
    JSONObject order = null;
    PrinterAdapter order_adapter = null;
    /**
     * Set by setVipRule from LocalCacher.generateOrderNid; 0 there means the VIP lookup is
     * abandoned. resetVipInfo clears it.
     */
    int order_nid = 0;
    /**
     * Sum of unit price × (count − retreat) over lines not flagged as present. loadOrderInfo
     * builds it, then onFragmentCreate overwrites it with the adapter's own total.
     */
    double total = 0; //总价
    /**
     * Amount taken off total. The manual input, coupon, rule and VIP paths all write it, and for
     * an unpaid order updateInfo stores it back through dishesOrder_updateDiscount.
     */
    float _discount_value = 0.0f; //优惠金额
    int deskno = 0;
    int consumer = 0;
    String date = "";

    /**
     * The order's balance field, or total when the balance reads as 0.
     */
    double chargevalue = 0;

    /**
     * Last rule picked in selectDiscount, used to prefill the rule dialog the next time it opens.
     */
    JSONObject currentdiscount = null;

    /**
     * Display rows built by loadOrderInfo, one per line with a non-zero net count or amount.
     */
    List<TableItem> items = new LinkedList<TableItem>();

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_printer);

        // 背景色
        if (Setting.HallBackdeepColor()) {
            findViewById(R.id.prt_root).setBackgroundResource(R.drawable.sbk1);
        } else {
            findViewById(R.id.prt_root).setBackgroundColor(0xffffffff);
        }
        // 电子账单
        findViewById(R.id.fmsaas_ctrl_39).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetEBill(v);
            }
        });
        // 扫描优惠券
        findViewById(R.id.button15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScan(v);
            }
        });
        findViewById(R.id.disrule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisRule(v);
            }
        });
        findViewById(R.id.button16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanVCard(v);
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton2(v);
            }
        });
        // 打印
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrint(v);
            }
        });

        // A missing argument leaves orderid at 0, which finish() treats as no order to show.
        if (hasArg("orderid")) orderid = getLongArg("orderid");
        if (orderid == 0) finish();

        // The adapter must exist before loadOrderInfo, which reads the order lines from
        // order_adapter.getOrdersDetails().
        order_adapter = new PrinterAdapter(getActivity(), orderid);
        final ListView listview = (ListView) findViewById(R.id.disheslist);
        listview.setAdapter(order_adapter);
        // 展开
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickList();
            }
        });

        // An unknown order or a failed line parse closes the screen before any view is filled.
        if (!loadOrderInfo()) {
            finish();
            return;
        }
        JSONObject mall = LocalCacher.getCurrentMall();
        if (null == mall) {
            finish();
            return;
        }

        TextView openidText = (TextView) findViewById(R.id.branceName);
        // Store type 0 also shows the consumer count after the desk name; other store types show
        // only the mall and desk names.
        if (LocalCacher.getStoreType() == 0)
            openidText.setText(mall.optString("cname") + " - " + LocalCacher.getDeskName(order.optInt("deskno", 0)) + "(" + order.optInt("consumer", 0) + "人)");
        else
            openidText.setText(mall.optString("cname") + " - " + LocalCacher.getDeskName(order.optInt("deskno", 0)));

        TextView worker = (TextView) findViewById(R.id.worker);
        String  w = order.optString("worker");

        TextView lblDate = (TextView)findViewById(R.id.lbldate);
        lblDate.setText(order.optString("customtime"));

        // The handler label is hidden when the order has no worker recorded.
        if (TextUtils.isEmpty(w)) {
            worker.setVisibility(View.GONE);
        } else {
            worker.setVisibility(View.VISIBLE);
            worker.setText("经办人:"+w);
        }
        ((TextView) findViewById(R.id.textView7)).setText("单号:" + orderid);
        // Replaces the total computed in loadOrderInfo with the adapter's total and redraws both
        // amount lines with it.
        total = order_adapter.getTotal();
        updateInfo();

        // prepay is read only after the first updateInfo calls, so later continuePay and keypad
        // calls are the first to subtract it.
        prepay = LocalCacher.getAdvanceValue(orderid);

        ckcash = (CheckBox) findViewById(R.id.ckcash);
        ckzfb = (CheckBox) findViewById(R.id.ckzfb);
        ckwx = (CheckBox) findViewById(R.id.ckwx);

        edcash = (EditText) findViewById(R.id.edcash);
        edzfb = (EditText) findViewById(R.id.edzfb);
        edwx = (EditText) findViewById(R.id.edwx);

        // The split-amount fields stay hidden until updateButtonStates sees two or more methods
        // checked.
        edcash.setVisibility(View.GONE);
        edzfb.setVisibility(View.GONE);
        edwx.setVisibility(View.GONE);


        // Keeps the visible split fields summing to the amount due. The field being edited and the
        // hidden fields are dropped from the candidates, and the last remaining candidate absorbs
        // the remainder. Example with three fields shown, total 100, no discount, zfb holding 20:
        // typing 30 in cash gives rest 70, totalAll 20 (zfb), so wx becomes 50.
        TextWatcherExt twe = new TextWatcherExt() {
            boolean binProcess = false;

            @Override
            public void onTextChanged(EditText et, CharSequence s, int start, int before, int count) {
                // setText on the other fields fires their watchers synchronously, and this flag
                // stops those nested calls from recomputing.
                if (binProcess) return; //防止处理过程中再进入
                binProcess = true;
                // A fresh array on each call, so nulling entries only marks them as excluded for
                // this pass.
                EditText[] edarr = {edcash, edzfb, edwx};
                for (int i = 0; i < edarr.length; i++) {
                    if (edarr[i].getVisibility() != View.GONE) {
                        if (edarr[i] == et) { //当前修改的设置为空，防止被修改
                            edarr[i] = null;
                        }
                    } else {
                        edarr[i] = null;
                    }
                }
                // Amount still to cover after the discount and the value just typed; a non-numeric
                // entry counts as whatever Utils.getFloatValue returns.
                double rest = total - (double) _discount_value - (double)Utils.getFloatValue(s.toString());
                // 最后一个可修改的输入框不计入合计, 由它补足剩余金额
                float totalAll = 0, lastValue = 0;
                EditText etNoChange = null;
                for (int i = 0; i < edarr.length; i++) {
                    if (edarr[i] != null) {
                        etNoChange = edarr[i];
                        // Once the typed value alone covers the due amount, every other visible
                        // field is zeroed.
                        if (rest <= 0) {
                            etNoChange.setText("0");
                        } else {
                            totalAll += lastValue;
                            lastValue = Utils.getFloatValue(etNoChange.getText().toString());
                        }
                    }
                }
                if (etNoChange != null) {
                    // If the other candidates already reach rest, the filler field is set to 0 and
                    // never goes negative.
                    if (rest > totalAll) {
                        etNoChange.setText(CheckSumFactory.doubleToString(rest - totalAll));
                    } else {
                        etNoChange.setText("0");
                    }
                }
                binProcess = false;
            }
        };
        // Each field forwards itself so the shared watcher knows which input to leave untouched.
        edcash.addTextChangedListener(new CTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                twe.onTextChanged(edcash, s, start, before, count);
            }
        });
        edzfb.addTextChangedListener(new CTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                twe.onTextChanged(edzfb, s, start, before, count);
            }
        });
        edwx.addTextChangedListener(new CTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                twe.onTextChanged(edwx, s, start, before, count);
            }
        });
        // Registered here and unregistered in onDetach. br reloads the order when a refresh for
        // this orderid arrives.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chaining-tect.fm.refresh-orders");
        registerReceiver(br, filter);

        // cash
        findViewById(R.id.ckcash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.oncash(v);
            }
        });
        findViewById(R.id.ckzfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onzfb(v);
            }
        });
        findViewById(R.id.ckwx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onweixin(v);
            }
        });

        // 键盘
        findViewById(R.id.fmsaas_ctrl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        // Starts the VIP flow: checks whether the order is already paid, then offers self-service
        // or manual VIP payment.
        findViewById(R.id.fmsaas_ctrl_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onVIPGate();
            }
        });
        findViewById(R.id.Button14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterActivity.this.onbtnKeyClick(v);
            }
        });
        // Scan-to-pay: asks for the camera if needed, then scans with request code 128.
        findViewById(R.id.fmsaas_ctrl_12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanQR(v);
            }
        });
        // Settles with the checked local method; onPay refuses while no method has been chosen.
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPay(v);
            }
        });
    }

    /**
     * Redraws the total, the received or unpaid line and the amount due, then refreshes the price
     * line through continuePay.
     */
    public void updateInfo() {
        // A non-zero paied field switches the labels to the settled view.
        boolean binfo = order.optInt("paied") != 0;
        ((TextView) findViewById(R.id.consumetotal)).setText("消费总计:" + CheckSumFactory.doubleToString(total) + "元");
        TextView pricetotal = (TextView) findViewById(R.id.pricetotal); //应收金额
        TextView textView14 = (TextView) findViewById(R.id.textView14); //总金额下边的
        if (binfo) {
            int nPayMethod = order.optInt("paymethod");
            // For a settled order the discount comes from the stored order, overriding any value
            // held in memory.
            _discount_value = (float) Utils.getFloatValue(order.optString("discount"));
            String pfstr = CheckSumFactory.getCapitalType(nPayMethod);
            // One pay-method code takes its label from the order's pod field instead of
            // getCapitalType.
            if (nPayMethod == 15) pfstr = CheckSumFactory.getCapitalDescription(order.optString("pod"));
            textView14.setText("实收:" + CheckSumFactory.doubleToString(order.optDouble("balance", 0))
                    + " 元 (" + pfstr + ")");
        } else {
            textView14.setText("未结账");
            // For an unpaid order the current discount is written to the local order on every
            // redraw, so each path that calls updateInfo persists its discount.
            LocalCacher.dishesOrder_updateDiscount(orderid, _discount_value);
        }
        // Example: total 100 and discount 15 shows 85. prepay is not subtracted on this line.
        pricetotal.setText("应收金额:" + CheckSumFactory.doubleToString(total - (double) _discount_value) + "元");
        continuePay();
    }

    @Override
    public void onDetach() {
        // Any exception from unregistering is swallowed so the detach always reaches
        // super.onDetach.
        try {
            unregisterReceiver(br);
        } catch (Exception e) {

        }
        br = null;
        super.onDetach();
    }

    /**
     * 加载订单信息
     *
     * @return true成功
     */
    public boolean loadOrderInfo() {
        // Rebuilds everything derived from the order; the br receiver, the coupon cancel path and
        // the VIP reset paths call it again.
        order = LocalCacher.getOrder("" + orderid);
        if (order == null) return false;
        int acqid = order.optInt("acqid");

        deskno = order.optInt("deskno");
        consumer = order.optInt("consumer");
        date = order.optString("customtime");
        boolean binfo = order.optInt("paied") != 0;
        // total and discount restart from zero so a reload does not add to the previous sums.
        total = 0;
        _discount_value = 0.0f;
        chargevalue = Utils.getDoubleValue(order.optString("balance"));
        // Lines come from the adapter created in onFragmentCreate, so this must not run before
        // that assignment.
        JSONArray listdishes = order_adapter.getOrdersDetails();
        for (int i = 0; i < listdishes.length(); ++i) {
            try {
                TableItem item = new TableItem();
                JSONObject jsoItem = listdishes.optJSONObject(i);
                if (null == jsoItem) continue;
                // Bit 0x01 of flags marks a present line; its row is tagged and its amount is left
                // out of total.
                boolean present = ((jsoItem.optInt("flags") & 0x01) == 0x01);
                double num = Utils.getDoubleValue(jsoItem.optString("count"));
                int nDishes = jsoItem.optInt("dishes");
                double retraet = Utils.getDoubleValue(jsoItem.optString("retreat"));
                double dsct = Utils.getDoubleValue(jsoItem.optString("single"));


                String sUnitInfo = LocalCacher.getDishUnit(nDishes);

                // Columns are name, unit price, net count with unit, and line amount. Example:
                // count 3, retreat 1, single 12 gives "2 <unit>" and "24".
                item.setText(new String[]{jsoItem.optString("dishesname") + (present ? "[赠送]" : ""),
                        CheckSumFactory.doubleToString(dsct),
                        CheckSumFactory.doubleToString(num - retraet) + " " + sUnitInfo,
                        CheckSumFactory.doubleToString(dsct * (num - retraet)) + (present ? "[赠送]" : "")});
                item.setWidth(new int[]{5, 2, 2, 2});
                item.setAlign(new int[]{0, 0, 0, 0});
                item.setCategory(jsoItem.optString("category"));
                // A line fully retreated to zero count and zero amount gets no row.
                if (num - retraet != 0.0 || dsct * (num - retraet) != 0.0) {
                    items.add(item);
                }
                if (!present) {
                    total += dsct * (num - retraet);
                }
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
                return false;
            }
        }
        // An order without a stored balance charges the computed total.
        if (chargevalue == 0) chargevalue = total;
        // An unpaid order already bound to a coupon (acqid non-zero) re-queries that coupon so its
        // discount is restored.
        if (!binfo && acqid != 0) loadDiscountInfo();
        // The payment panel is shown only for an unpaid order whose creator is the current worker.
        if (order.optInt("paied") != 0 || LocalCacher.getOrderCreator(orderid) != CheckSumFactory.getWorkerId())
            findViewById(R.id.payfrm).setVisibility(View.GONE);
        updateInfo();
        return true;
    }

    /**
     * Validates a coupon record and, if it passes, sets _discount_value to totalValue − finalValue
     * and redraws. bchecksuccess is true right after the server applied the card: failures then
     * raise a dialog, but the summary dialogs below are skipped. When false, as on reload, the
     * summary is shown instead.
     */
    public boolean applyDiscount(JSONObject jso, boolean bchecksuccess) {
        if (jso == null) {
            if (bchecksuccess)
                Util.Critical(PrinterActivity.this, "注意", "此优惠券暂时无法使用.", "好", null, null, null, false);
            return false;
        }
        // A record without an id is treated like a missing coupon.
        if (jso.optInt("id") == 0) {
            if (bchecksuccess)
                Util.Critical(PrinterActivity.this, "注意", "此优惠券暂时无法使用.", "好", null, null, null, false);
            return false;
        }
        boolean bcheckresult = checkDiscount(jso);
        if (bcheckresult) {
            // Coupons use ctype/discount (btest false), so the result is deterministic.
            DiscountResult discres = calcCustomPrice(jso, false);
            if (!discres.bresult) {
                Util.Critical(PrinterActivity.this, "注意", "本次消费不满足优惠的条件, 相关分类总消费需满 " + discres.cond + " 元", "好", null, null, null, false);
                return false;
            }
            if (!bchecksuccess) {
                // Warns when the coupon settlement would exceed the order's own value; the
                // discount is still assigned, as a negative amount.
                if (discres.finalValue > discres.totalValue) {
                    Util.Critical(PrinterActivity.this, "注意", "该订单实际费用(" + CheckSumFactory.doubleToString(discres.totalValue)
                            + "元)低于卡券结算费用.\n建议取消卡券, 请点击[扫描优惠券],不要输入内容并点击[确定].", "好", null, null, null, false);
                } else {
                    Util.Information(PrinterActivity.this, "注意", "该订单使用了一个优惠券, 共减免" + CheckSumFactory.doubleToString(discres.totalValue - discres.finalValue) + " 元,应付 "
                            + CheckSumFactory.doubleToString(discres.finalValue) + " 元", "好", null, null, null, false);
                }
            }
            _discount_value = (float) (discres.totalValue - discres.finalValue);
            updateInfo();
        }
        return bcheckresult;
    }

    /**
     * Restores the coupon already bound to the order. The query runs on a worker thread and the
     * result is applied on the UI thread.
     */
    public void loadDiscountInfo() {
        final ProgressView pv = ProgressView.showWait(PrinterActivity.this, -1);
        pv.setTitleText("查询优惠...");
        Thread thread = new Thread() {
            @Override
            public void run() {
                final JSONObject jso = Synchronizer.queryDiscountByOrder(orderid);
                pv.dismiss();
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a coupon applied, the discount-rule and VIP-card buttons are
                        // disabled; onScan's cancel path enables them again.
                        if (applyDiscount(jso, false)) {
                            PrinterActivity.this.findViewById(R.id.disrule).setEnabled(false);
                            PrinterActivity.this.findViewById(R.id.button16).setEnabled(false);
                        }
                    }
                });
                super.run();
            }
        };
        thread.start();
    }

    /**
     * Shows a 600×600 QR code that carries the order id for the customer to open the bill.
     */
    public void onGetEBill(View view) {
        Bitmap bmp = _Utils.generateBitmap("https://pay.example/bill/?id=" + orderid, 9, 600, 600);
        FMDialog dlg = new FMDialog(getActivity());
        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(bmp);
        dlg.setTitle("使用微信或支付宝扫描");
        dlg.setView(iv);
        dlg.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Prints through the main activity's print callback; the order state is not changed.
     */
    public void onPrint(View view) {
        _Utils.printOrder(getActivity(), orderid, getMainActivity().getPrintCallbackPatch());
    }

    /**
     * Rounds dvalue down to a whole multiple of cfg. cfg is first scaled into 0.1..1 with x
     * tracking the scale. Example: dvalue 127, cfg 5 → cfg 0.5, x 10; y 12, fraction 0.7 fits one
     * 0.5 step, giving (12 + 0.5) × 10 = 125.
     */
    double trim_tail(double dvalue, double cfg) {
        double x = 1;
        if (cfg > 1) {
            while (cfg > 1) {
                cfg /= 10;
                x *= 10;
            }
        } else if (cfg < 0.1) {
            while (cfg < 0.1) {
                cfg *= 10;
                x /= 10;
            }
        }
        int y = (int) (dvalue / x); // 整数部分
        double total = 0;
        // Adds cfg steps while they still fit inside the fractional part, so the result never
        // exceeds dvalue.
        while (total + cfg <= (dvalue / x - (double) y)) {
            total += cfg;
        }
        return ((double) y + total) * x;
    }

    /**
     * Asks for a manual amount. When Setting.inputDiscountAmount() is true the entry is the amount
     * received and the discount is total − entry; otherwise the entry is the discount itself.
     */
    public void showScaleDialog(final Activity activity, final double total) {
        final boolean bDigiInput = Setting.inputDiscountAmount();
        _Utils.showDigiInput((Activity) getContext(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, (bDigiInput ? "请输入收款金额" : "请输入优惠金额"), "0", "好",
                new _Utils.OnDigitalClick() {
                    @Override
                    public boolean onClickOk(DialogInterface dlg, TextView tv, final String value) {
                        float val = Utils.getFloatValue(value.toString());
                        // The entry must lie between 0 and total inclusive; outside that range the
                        // user is told to re-enter.
                        if (val < 0.0f || val > total) {
                            Util.Question(activity, "提示", "金额填写不正确", "重填", null, null, null, false);
                            return true;
                        }
                        // Example in received mode: total 100, entry 85 → discount 15.
                        if (bDigiInput)
                            _discount_value = (float) (total - (double) val);
                        else
                            _discount_value = val;
                        // A discount above half the total needs confirmation. _discount_value is
                        // already set at this point; only the redraw waits for the confirm button.
                        if (_discount_value > total / 2) {
                            Util.Question(activity, "注意", "确定输入了正确的金额? 优惠后实收金额为: " + CheckSumFactory.doubleToString(total - _discount_value) + " 元?", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateInfo();
                                }
                            }, "取消", null, false);
                        } else {
                            updateInfo();
                        }
                        return true;
                    }
                });
    }

    /**
     * Shows a QR code carrying the order, branch and company ids for self-service VIP payment,
     * then waits for a push event or for the close button.
     */
    public void showVipCashier() {
        String dataurl = "https://pay.example/bill/vippay.html?id=" + orderid + "&bid=" + CheckSumFactory.getBranchId() + "&cid=" + CheckSumFactory.getCompanyId();
        Bitmap bmp = _Utils.generateBitmap(dataurl, 9, 800, 800);
        FMDialog dlg = new FMDialog(getActivity());
        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(bmp);
        dlg.setView(iv);
        dlg.setTitle("支付完成前请勿关闭此窗口.");
        dlg.setMessage("等待用户自助结账...");
        // Not cancelable, so the only exit is the close button, which removes the push callback
        // and queries the result.
        dlg.setCancelable(false);
        dlg.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    FMPushSrv pusherSrv = (FMPushSrv) VsyPushSrvFrame.getService();
                    if (pusherSrv != null) {
                        // Removes the callback registered below for push type 2, so a late push
                        // cannot run onPushResult after the dialog closed.
                        pusherSrv.removeTypeWaitCallback(2);
                    }
                } catch (Exception e) {
                }
                query_pay_result(dialog);
            }
        });
        // The Dialog returned by show() is the one onPushResult dismisses when payment succeeds.
        final Dialog pusher_dialog = dlg.show();
        try {
            FMPushSrv pusherSrv = (FMPushSrv) VsyPushSrvFrame.getService();
            if (pusherSrv != null) {
                pusherSrv.setTypeWaitCallback(2, new Runnable() {
                    @Override
                    public void run() {
                        PrinterActivity.this.onPushResult(pusher_dialog);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called when the push service reports a type-2 event. It confirms on the server that the
     * order is paid before closing the QR dialog, printing and finishing. Any other state does
     * nothing, so the dialog stays open.
     */
    private void onPushResult(final Dialog dialog) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                final int stat = Synchronizer.queryOrderState(orderid);
                // submit_vip_cashier(0L) is sent only once the order is confirmed paid;
                // query_pay_result sends it before checking.
                if (stat == 1) {
                    Synchronizer.submit_vip_cashier(0L);
                }
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stat == 1) {
                            dialog.dismiss();
                            MainActivity.refreshOrders(FMApplication.getApplication());
                            SoundMgr.play_hyymd();
                            // A print-on-settle setting of 2 prints the bill here, the same rule
                            // as in ContinuePay.
                            if (Setting.getPrintBySettle() == 2) {
                                _Utils.printOrder(getActivity(), orderid, getMainActivity().getPrintCallbackPatch());
                            }
                            _Utils.processPrintOrderOnPaied(orderid);
                            Util.Success(PrinterActivity.this, "注意", "已成功支付!", "好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PrinterActivity.this.finish();
                                }
                            }, null, null, false);

                        }
                    }
                });
                super.run();
            }
        };
        t.start();
    }

    /**
     * Runs when the VIP QR dialog is closed by hand. State 1 means paid and finishes the screen
     * after the success dialog, 0 means failed, and anything else is treated as a network failure.
     * The QR dialog closes in every case.
     */
    private void query_pay_result(final DialogInterface dialog) {
        final ProgressView pv = ProgressView.showWait(PrinterActivity.this, -1);
        pv.setTitleText("请稍等...");
        final Thread thread = new Thread() {
            @Override
            public void run() {
                Synchronizer.submit_vip_cashier(0L);
                final int stat = Synchronizer.queryOrderState(orderid);
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.dismiss();
                        if (stat == 1) {
                            MainActivity.refreshOrders(FMApplication.getApplication());
                            Util.Success(PrinterActivity.this, "注意", "已成功支付!", "好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PrinterActivity.this.finish();
                                }
                            }, null, null, false);

                        } else if (stat == 0) {
                            Util.Critical(PrinterActivity.this, "注意", "支付失败!", "好", null, null, null, false);
                        } else {
                            Util.Critical(PrinterActivity.this, "注意", "网络故障!", "好", null, null, null, false);
                        }
                        dialog.dismiss();
                    }
                });
                super.run();
            }
        };
        thread.start();
    }

    /**
     * VIP用户门禁
     * 支付，
     */
    public void onVIPGate() {
        // Checks the server order state first. If the order is already paid, the screen finishes
        // after the notice. Otherwise the order is synced and submitted to the VIP cashier before
        // the self-service or manual choice is offered.
        final ProgressView pv = ProgressView.showWait(PrinterActivity.this, -1);
        pv.setTitleText("请稍等...");
        final Thread thread = new Thread() {
            @Override
            public void run() {
                int stat = Synchronizer.queryOrderState(orderid);
                if (stat == 1) {
                    PrinterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pv.dismiss();
                            MainActivity.refreshOrders(FMApplication.getApplication());
                            Util.Success(PrinterActivity.this, "注意", "此订单已成功支付!", "好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PrinterActivity.this.finish();
                                }
                            }, null, null, false);
                        }
                    });
                } else {
                    // Short-circuits: submit_vip_cashier runs only if updateSynchronizOrder
                    // succeeded, and a failure of either shows the network error.
                    final boolean bsuccess = Synchronizer.updateSynchronizOrder(orderid) && Synchronizer.submit_vip_cashier(orderid);
                    PrinterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pv.dismiss();
                            if (bsuccess) {
                                Util.Question(PrinterActivity.this, "注意", "是否代顾客进行手工结账?", "自助结账", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showVipCashier();
                                    }
                                }, "手工结账", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        VIPPaymentManual();
                                    }
                                }, true);
                            } else {
                                Util.Critical(PrinterActivity.this, "注意", "网络故障, 暂时无法使用会员支付功能,请重试!", "好", null, null, null, false);
                            }
                        }
                    });
                }
                super.run();
            }
        };
        thread.start();
    }

    /**
     * Collects a member phone number; an empty entry shows an error and keeps the dialog's flow
     * from reaching onVIPPaymentMan.
     */
    private void VIPPaymentManual() {
        final FMDialog dlg = new FMDialog(getActivity());
        final DigitEdit dg = new DigitEdit(getActivity());
        dg.setText("");
        dg.setInputType(InputType.TYPE_CLASS_NUMBER);
        dlg.setCancelable(true);
        dlg.setTitle("填写会员手机号");
        dlg.setView(dg);
        dlg.setNeutralButton("取消", null);
        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tel = dg.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    Util.Critical(PrinterActivity.this, "提示", "会员手机号填写不正确", "重填", null, null, null, false);
                } else {
                    onVIPPaymentMan(tel);
                }
            }
        });
        dlg.show();
    }

    /**
     * Second step of manual VIP payment, reached when the server answers 100030 with member and
     * bill data. It shows balance, consumption and amount due. The confirm button appears only
     * when balance ≥ price. Missing vipinfo or business returns silently.
     */
    void continuePay(final String vipphone, JSONObject json) {
        JSONObject vipinfo = json.optJSONObject("vipinfo");
        JSONObject business = json.optJSONObject("business");
        if (vipinfo == null || business == null) return;
        float balance = (float) vipinfo.optDouble("balance");
        float amount = (float) business.optDouble("amount");
        float price = (float) business.optDouble("price");

        String sFY = "(余额不足)";
        if (balance >= price) {
            Util.Question(getActivity(), "提示", "会员账户余额:" + CheckSumFactory.floatToString(balance)
                    + "元.\n本次消费:" + CheckSumFactory.floatToString(amount) + "元.\n"
                    + "应付:" + CheckSumFactory.floatToString(price) + "元."
                    + ((balance < price) ? sFY : ""), "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final ProgressView pv = ProgressView.showWait(getActivity(), -1L);
                    pv.setTitleText("加载中...");
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // bcheckpsw false here, unlike the first call in onVIPPaymentMan; an
                            // unparsable reply leaves nCode at −1, which showVipPaymentResult
                            // reports as an order error.
                            String result = Synchronizer.VIPPayment(vipphone, "" + orderid, false);
                            int nCode = -1;
                            try {
                                JSONObject result_json = new JSONObject(result);
                                nCode = result_json.optInt("error");
                            } catch (Exception e) {
                            }
                            showVipPaymentResult(pv, nCode);
                            super.run();
                        }
                    };
                    thread.start();
                }
            }, "取消", null, false);
        } else {
            Util.Question(getActivity(), "提示", "会员账户余额:" + CheckSumFactory.floatToString(balance)
                    + "元.\n本次消费:" + CheckSumFactory.floatToString(amount) + "元.\n"
                    + "应付:" + CheckSumFactory.floatToString(price) + "元."
                    + ((balance < price) ? sFY : ""), null, null, "取消", null, false);
        }
    }

    /**
     * Runs on a worker thread; each dialog is posted to the UI thread. Codes other than 0 and
     * 100011 show an error and close the progress view after 500 ms. Those two query the order
     * state on this thread before the success, failure or network dialog is shown.
     */
    private void showVipPaymentResult(final ProgressView pv, final int nCode) {
        switch (nCode) {
            case 0: //0:支付成功
                break;
            case 100001://100001:用户不存在
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "账户不存在或账户已被冻结!", "好", null, null, null, false);
                    }
                });
                break;
            case 100004://100004 订单异常 无消费
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "订单异常, 请检查是否有消费产生!", "好", null, null, null, false);
                    }
                });
                break;
            case 100003://100003：订单错误
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "订单错误!", "好", null, null, null, false);
                    }
                });

                break;
            case 100006: //100006 支付失败
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "支付失败,请检查余额或者账户状态!", "好", null, null, null, false);
                    }
                });
                break;
            case 100009://100009 订单被锁定
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "此订单正在被其他账户支付中...!", "好", null, null, null, false);
                    }
                });

                break;
            case 100010://100010: 该用户已设置不允许人工代买单
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "该用户已设置不允许人工代买单!", "好", null, null, null, false);
                    }
                });
                break;
            case 100011: //100011 重复支付
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "此订单已被支付, 请勿重复买单!", "好", null, null, null, false);
                    }
                });
                break;
            case 100020:
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "订单超时!", "好", null, null, null, false);
                    }
                });
                break;
            default: //其他错误
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "订单错误!", "好", null, null, null, false);
                    }
                });
                break;
        }
        // Displays success only for code 0; 100011, already paid, shows as failed here but still
        // takes the state-query branch.
        pv.setTitleText(nCode == 0 ? "成功" : "失败");
        pv.showResult(true, (nCode == 0));
        if (nCode != 0 && nCode != 100011) {
            pv.dismissAfter(500);
        } else {
            pv.setTitleText("查询支付结果...");
            final int stat = Synchronizer.queryOrderState(orderid);
            PrinterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pv.dismiss();
                    if (stat == 1) {
                        if (nCode == 0)
                            _Utils.processPrintOrderOnPaied(orderid);
                        Util.Success(PrinterActivity.this.getActivity(), "注意", (nCode == 0 ? "已成功支付!" : "此订单已被支付, 请勿重复买单!"), "好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reloading hides the payment panel, because the order now reads
                                // as paid.
                                loadOrderInfo();
                                if (nCode == 0 &&
                                        Setting.getPrintBySettle() == 2) {
                                    _Utils.printOrder(getActivity(), orderid, getMainActivity().getPrintCallbackPatch());
                                }
                            }
                        }, null, null, false);

                    } else if (stat == 0) {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "支付失败!", "好", null, null, null, false);
                    } else {
                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "网络故障!", "好", null, null, null, false);
                    }
                }
            });

        }
    }

    /**
     * First VIP payment call, made with bcheckpsw true. Code 100030 means the server returned
     * member and bill data, and the flow continues in continuePay(vipphone, json). Every other
     * code, including −1 for an unparsable reply, goes straight to showVipPaymentResult.
     */
    private void onVIPPaymentMan(final String vipid) {
        if (TextUtils.isEmpty(vipid)) {
            Util.Critical(getActivity(), "提示", "请填写正确的手机号码.", "重填", null, null, null, false);
            return;
        } else {
            final ProgressView pv = ProgressView.showWait(getMainActivity(), -1L);
            pv.setTitleText("加载中...");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String result = Synchronizer.VIPPayment(vipid, "" + orderid, true);
                    int nCode = -1;
                    JSONObject result_json = null;
                    try {
                        result_json = new JSONObject(result);
                        nCode = result_json.optInt("error");
                    } catch (Exception e) {
                    }

                    // The progress view is closed on the UI thread here; the other codes leave it
                    // to showVipPaymentResult.
                    if (100030 == nCode) { //直接发起支付
                        final JSONObject finalPji = result_json;
                        PrinterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pv.dismiss();
                                continuePay(vipid, finalPji);
                            }
                        });
                    } else {
                        showVipPaymentResult(pv, nCode);
                    }

                    super.run();
                }
            };
            thread.start();
        }
    }

    /**
     * Manual discount button. Only the order creator may use it. With no discount yet it opens the
     * amount dialog; with one already set it only refreshes the price line.
     */
    public void onButton2(View view) {
        int prtuser = LocalCacher.getOrderCreator(orderid);
        if (prtuser != CheckSumFactory.getWorkerId()) {
            Util.Denied(PrinterActivity.this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        if (_discount_value == 0f) {
            showScaleDialog(getActivity(), total);
        } else {
            continuePay();
        }
    }

    /**
     * Writes the price line into R.id.price. When prepay exceeds total − discount it shows change;
     * otherwise it shows the amount still due, followed by the discount and prepay when non-zero.
     * Example: total 100, discount 10, prepay 120 → change 30.
     */
    public void continuePay() {
        TextView pricetotal = (TextView) findViewById(R.id.price);
        String str = "总金额:" + CheckSumFactory.doubleToString(total);

        if (total - _discount_value - prepay < 0.0) {
            str += " 应找零:" + CheckSumFactory.doubleToString(prepay - (total - (double) _discount_value)) + "元";
        } else {
            str += " 应付:" + CheckSumFactory.doubleToString(total - (double) _discount_value - prepay) + "元";
        }
        if (_discount_value != 0.0f) {
            str += ", 已优惠 " + CheckSumFactory.doubleToString(_discount_value) + " 元";
        }
        if (prepay != 0) {
            str += ", 已预付 " + CheckSumFactory.doubleToString(prepay) + " 元";
        }
        pricetotal.setText(str);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Camera permission requests: code 1 starts the coupon scan once granted, while 129
            // and 128 start the VIP card and scan-payment scans.
            case 1:
            case 128:
            case 129: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Code 1 goes through scanQrCode, which scans with code 8. Codes 128 and 129
                    // reuse the permission code as the scan code, so onActivityResult sees the
                    // same value.
                    if (requestCode == 1) scanQrCode();
                    else requestScanQrcode(requestCode);
                } else {
                    Toast.makeText(getActivity(), "相机权限被拒绝，无法扫码.", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * onActivityResult treats request code 8 as a coupon scan.
     */
    private void scanQrCode() {
        requestScanQrcode(8);
    }

    /**
     * Offers the branch's discount rules by name in a searchable field. The chosen text is matched
     * against the full list, and a name that matches nothing, including the "不使用" entry, clears
     * the discount.
     */
    void selectDiscount(JSONArray jalist) {
        final FMDialog dlg = new FMDialog(getActivity());
        final SearchableEditText edName = new SearchableEditText(this);

        dlg.setTitle("选择可用优惠政策");
        dlg.setView(edName);
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sText = edName.getText().toString();
                boolean bfind = false;
                // Matching runs over every rule in jalist, including those left out of the
                // dropdown by the allbr filter below, and the first rule with an equal name wins.
                for (int i = 0; i < jalist.length(); ++i) {
                    JSONObject jsoItem = jalist.optJSONObject(i);
                    String curName = jsoItem.optString("name");
                    if (curName == null || curName.length() == 0) continue;
                    if (curName.equals(sText)) {
                        currentdiscount = jsoItem;
                        applyDiscountRule(currentdiscount);
                        bfind = true;
                        break;
                    }
                }
                dialog.dismiss();
                // Any unmatched choice resets the discount to 0 and redraws through updateInfo.
                if (!bfind) {
                    _discount_value = 0.0f;
                    updateInfo();
                }
            }
        });
        // A set removes duplicate names, so the dropdown order follows HashSet iteration rather
        // than the server order.
        Set<String> set = new HashSet<String>();
        set.add("不使用");
        for (int i = 0; i < jalist.length(); ++i) {
            JSONObject jsoItem = jalist.optJSONObject(i);
            String curName = jsoItem.optString("name");
            int allbr = jsoItem.optInt("allbr");
            if (curName == null || curName.length() == 0) continue;
            // Only rules with bit 4 of allbr set appear in the dropdown.
            if ((allbr & 4) != 4) continue; //分店优惠
            set.add(curName);
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, set.toArray(new String[0]));
        edName.setAdapter(adapter);

        edName.setTitle("选择可用优惠政策");
        edName.setIMEOption(EditorInfo.IME_ACTION_DONE);
        edName.setIconified(false);
        edName.setPositiveButton("好");
        // Prefills the last chosen rule so reopening the dialog shows the current selection.
        if (currentdiscount != null)
            edName.setText(currentdiscount.optString("name"));
        dlg.show();
    }

    /**
     * Rules use dtype with a random amount between vmin and vmax (btest true). A rule whose
     * threshold is not met is rejected; otherwise the user confirms the new amount due.
     */
    void applyDiscountRule(final JSONObject jsoDiscountRule) {
        DiscountResult dr = calcCustomPrice(jsoDiscountRule, true);
        if (!dr.bresult) {
            Util.Critical(PrinterActivity.this, "注意", "本次消费不满足优惠的条件, 相关分类总消费需满 " + dr.cond + " 元", "好", null, null, null, false);
            return;
        }
        String desp = "本次消费:"+total+" 元\n\n";
        Util.Information(PrinterActivity.this, "注意", desp+"此次优惠后应付 " + CheckSumFactory.doubleToString(dr.finalValue) + " 元.", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { //计算优惠金额
                dialog.dismiss();
                // Only the price line is refreshed through continuePay; updateInfo is not called
                // on this path.
                _discount_value = (float) (total - (double) dr.finalValue);
                continuePay();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * Clears the VIP order nid and the discount; the VIP binding kept by LocalCacher is untouched
     * here.
     */
    void resetVipInfo() {
        order_nid = 0;
        _discount_value = 0.0f;
    }

    /**
     * Drops any discount and rebuilds from the stored order; the refresh broadcast and the VIP
     * failure paths call it.
     */
    public void resetLoadForOrder() {
        resetVipInfo();
        _discount_value = 0.0f;
        loadOrderInfo();
    }


    /**
     * Binds a member, identified by a phone number or a scanned card code, to the order and offers
     * the member's discount. Empty content unbinds the member instead. The nid and rule lookups
     * run on a worker thread.
     */
    void setVipRule(final String content) {
        if (!TextUtils.isEmpty(content)) { //空了取消使用会员卡
            final ProgressView pv = ProgressView.showWait(PrinterActivity.this, -1);
            pv.setTitleText("查询会员...");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // A nid of 0 skips the rule query and is reported as a network failure below.
                    order_nid = LocalCacher.generateOrderNid(orderid);
                    JSONObject result_json = null;
                    if (order_nid != 0) {
                        result_json = Synchronizer.getViperRule(content);
                    }
                    pv.dismiss();
                    final JSONObject finalPji = result_json;
                    PrinterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (order_nid == 0) {
                                resetVipInfo();
                                resetLoadForOrder();
                                Util.Critical(PrinterActivity.this, "注意", "网络故障,暂时无法使用会员结算!", "好", null, null, null, false);
                            } else if (finalPji == null) { //无效果的vipid
                                resetVipInfo();
                                resetLoadForOrder();
                                Util.Critical(PrinterActivity.this, "注意", "会员不存在!", "好", null, null, null, false);
                            } else {
                                int vipid = finalPji.optInt("id");
                                JSONObject rule = finalPji.optJSONObject("rule");
                                // The member is bound locally as soon as the server returns it,
                                // before the discount is confirmed; cancelling the dialog keeps
                                // the binding.
                                LocalCacher.setVIPBindId(orderid, vipid);
                                if (rule != null) {
                                    JSONObject discount = rule.optJSONObject("discount");
                                    if (discount != null) {
                                        final DiscountResult dr = calcCustomPrice(discount, true);
                                        String desp = "本次消费总计:" + CheckSumFactory.doubleToString(total) + " 元";
                                        // Shows the new amount only when the rule applies and
                                        // changes the price; otherwise it reports no benefit.
                                        if (dr.bresult && dr.finalValue != total)
                                            desp += "\n\n使用会员卡后应付 " + CheckSumFactory.doubleToString(dr.finalValue) + " 元.";
                                        else
                                            desp += "\n\n该会员卡结算无优惠.";
                                        Util.Information(PrinterActivity.this, "注意", desp, "确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The rule threshold not being met confirms with a
                                                // zero discount instead of keeping the previous one.
                                                if (dr.bresult) {
                                                    _discount_value = (float) (total - (double) dr.finalValue);
                                                } else {
                                                    _discount_value = 0.0f;
                                                }
                                                // After a VIP discount is accepted, the rule and
                                                // manual discount buttons are disabled; reloading
                                                // the order does not enable them again.
                                                findViewById(R.id.disrule).setEnabled(false);
                                                findViewById(R.id.button2).setEnabled(false);
                                                continuePay();
                                            }
                                        }, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, false);
                                    } else {
                                        resetVipInfo();
                                        resetLoadForOrder();
                                    }
                                } else {
                                    resetVipInfo();
                                    resetLoadForOrder();
                                }
                            }
                        }
                    });
                    super.run();
                }
            };
            thread.start();
        } else {
            LocalCacher.setVIPBindId(orderid, 0);
            resetVipInfo();
            resetLoadForOrder();
            Util.Information(PrinterActivity.this, "注意", "已取消使用会员卡!", "好", null, null, null, false);
        }
    }

    /**
     * Only the order creator may attach a member. Typing a number binds it through setVipRule, an
     * empty number cancels the binding, and the scan button reads a card with code 129.
     */
    public void onScanVCard(View view) {
        int prtuser = LocalCacher.getOrderCreator(orderid);
        if (prtuser != CheckSumFactory.getWorkerId()) {
            Util.Denied(PrinterActivity.this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        FMDialog dlg = new FMDialog(getActivity());
        final DigitEdit dg = new DigitEdit(getActivity());
        dg.setText("");
        dg.setInputType(InputType.TYPE_CLASS_NUMBER);
        dlg.setCancelable(true);
        dlg.setTitle("填写会员手机号");
        dlg.setView(dg);
        dlg.setNeutralButton("取消", null);
        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tel = dg.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    // Confirming an empty number unbinds the member and reloads the order,
                    // discarding its discount.
                    LocalCacher.setVIPBindId(orderid, 0);
                    resetVipInfo();
                    resetLoadForOrder();
                    Util.Information(PrinterActivity.this, "注意", "已取消使用会员卡!", "好", null, null, null, false);
                } else {
                    dialog.dismiss();
                    setVipRule(tel);
                }
            }
        });
        dlg.setNegativeButton("扫描会员卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //扫描会员卡
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            129);
                } else {
                    requestScanQrcode(129);
                }
            }
        });
        dlg.show();
    }

    /**
     * Fetches discount rules for the order's branch on a worker thread; a null reply means no
     * rules are available.
     */
    public void onDisRule(View view) {
        int prtuser = LocalCacher.getOrderCreator(orderid);
        if (prtuser != CheckSumFactory.getWorkerId()) {
            Util.Denied(PrinterActivity.this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        final int bid = order.optInt("bid");
        final ProgressView pv = ProgressView.showWait(PrinterActivity.this, -1);
        pv.setTitleText("查询中...");
        final Thread thread = new Thread() {
            @Override
            public void run() {
                final JSONArray ja = Synchronizer.query_discount_rule(bid);
                PrinterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.dismiss();
                        if (ja == null) {
                            Util.Information(PrinterActivity.this, "注意", "无可用优惠政策!", "好", null, null, null, false);
                        } else {
                            selectDiscount(ja);
                        }
                    }
                });

                super.run();
            }
        };
        thread.start();

    }

    /**
     * Coupon button, allowed only for the order creator. If a coupon is already bound (acqid
     * non-zero) the user can rescan or cancel it; otherwise a scan starts after the camera check.
     */
    public void onScan(View view) {
        int prtuser = LocalCacher.getOrderCreator(orderid);
        if (prtuser != CheckSumFactory.getWorkerId()) {
            Util.Denied(PrinterActivity.this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        final int acqid = order.optInt("acqid");
        if (acqid != 0) {
            Util.Question(PrinterActivity.this, "提示", "此订单已绑定一个优惠券, 要重新扫描优惠券还是取消使用优惠券?", "扫描优惠券", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    } else {
                        scanQrCode();
                    }
                }
            }, "取消优惠券", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final ProgressView pv = ProgressView.showWait(PrinterActivity.this, -1);
                    pv.setTitleText("查询中...");
                    // The order's checkcode is sent with the cancel request along with the coupon
                    // id.
                    final long checkcode = Utils.getLongValue(order.optString("checkcode"));
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // The server result is not checked: the discount is cleared and the
                            // order reloaded whatever the cancel call returns.
                            Synchronizer.unapplyDiscountCard(acqid, checkcode, true);
                            pv.dismiss();
                            PrinterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _discount_value = 0.0f;
                                    Util.Information(PrinterActivity.this, "注意", "已取消使用优惠券!", "好", null, null, null, false);
                                    loadOrderInfo();
                                    findViewById(R.id.disrule).setEnabled(true);
                                    findViewById(R.id.button16).setEnabled(true);
                                }
                            });

                            super.run();
                        }
                    };
                    thread.start();
                }
            }, true);
        } else { //扫描并请求使用卡券
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                scanQrCode();
            }
        }
    }

    /**
     * Rejects a coupon bound to another order, one whose threshold exceeds total, an expired one,
     * one whose scope does not cover this store, or one with a ctype outside 1..4. Each rejection
     * shows its own dialog and returns false.
     */
    public boolean checkDiscount(JSONObject jsoDiscount) {
        long nOrderId = Utils.getLongValue(jsoDiscount.optString("orderid"));
        // A coupon's orderid of 0 means it is not bound yet; a match with this order lets a reload
        // re-apply it.
        if (nOrderId != 0 && nOrderId != orderid) {
            Util.Denied(PrinterActivity.this, "注意", "此优惠券已被使用,无法再次使用.", "好", null, null, null, false);
            return false;
        }
        // cond is compared with the whole order total here; calcCustomPrice checks it again
        // against the qualifying categories only.
        int icond = jsoDiscount.optInt("cond");
        if (total < icond) {
            Util.Denied(PrinterActivity.this, "注意", "本次消费不满足使用此优惠券的条件, 需消费满 " + icond + " 元", "好", null, null, null, false);
            return false;
        }
        String expstr = jsoDiscount.optString("expired");
        if (!TextUtils.isEmpty(expstr)) {
            // The coupon is expired once its expiry time is at or before the current time; an
            // empty expiry string never expires.
            long expiredate = CheckSumFactory.StrToMillion(expstr);
            if (expiredate <= CheckSumFactory.currentTimeMillis()) {
                Util.Critical(PrinterActivity.this, "注意", "该优惠券已于" + expstr + " 失效, 无法继续使用!", "好", null, null, null, false);
                return false;
            }
        }
        int cid = jsoDiscount.optInt("cid");
        int bid = jsoDiscount.optInt("bid");
        boolean benable = false;
        // The low two bits of allbr pick the scope: 0 checks the branch id, 1 checks the company
        // id, 2 allows every store, and 3 matches no case, so it stays disabled.
        switch (jsoDiscount.optInt("allbr") & 3) {
            case 0: //分店
                benable = (bid == CheckSumFactory.getBranchId());
                break;
            case 1: //品牌内
                benable = (cid == CheckSumFactory.getCompanyId());
                break;
            case 2: //全品牌
                benable = true;
                break;
        }

        {
            int rtype = jsoDiscount.optInt("ctype");
            if (!(rtype >= 1 && rtype <= 4)) {
                benable = false;
            }
        }

        if (!benable) {
            Util.Critical(PrinterActivity.this, "注意", "此优惠券无法在本店使用.", "好", null, null, null, false);
            return false;
        }
        return true;
    }


    //计算折后好价格
    public static class DiscountResult {
        /**
         * totalValue is the order before discount and finalValue what remains to pay, both rounded
         * by calcCustomPrice; callers take their difference as the discount.
         */
        public double totalValue; //结算前的总价
        public double finalValue; //最终结算价格;
        public boolean bresult; //是否成功
        /**
         * Threshold that the qualifying amount must reach; calcCustomPrice copies it for the error
         * messages and leaves it 0 for type 3.
         */
        public int cond;

        public DiscountResult() {
            finalValue = 0;
            totalValue = 0;
            bresult = false;
            cond = 0;
        }
    }

    /**
     * @param jsoDiscount 优惠规则描述
     * @param btest       为true时按dtype计算, 优惠值在vmin与vmax之间随机取; 否则按ctype和discount计算
     * @return 返回优惠后的价格
     */

    DiscountResult calcCustomPrice(JSONObject jsoDiscount, boolean btest) {
        // Prices the order's lines under one rule. Type 1 subtracts a fixed amount and type 2
        // applies a percentage, each to the listed categories or to everything if none are listed.
        // Type 3 excludes set quantities of given dishes, and any other type charges the full
        // value. Present lines are skipped throughout.
        DiscountResult result = new DiscountResult();
        int rtype = jsoDiscount.optInt(btest ? "dtype" : "ctype");
        int discount = 0;
        if (btest) {
            // vmin and vmax are read as ints, and the cast below truncates the random draw, so the
            // amount is a whole number in [vmin, vmax).
            double _max = jsoDiscount.optInt("vmax");
            double _min = jsoDiscount.optInt("vmin");
            double rnd = Math.random();
            discount = (int) (rnd * (_max - _min) + _min);
        } else {
            discount = jsoDiscount.optInt("discount");
        }
        // Type 3 has no threshold, so the customVale ≥ cond check below always passes for it.
        int cond = 0;
        if (rtype != 3)
            cond = jsoDiscount.optInt("cond");
        result.cond = cond;
        String sCategoryString = jsoDiscount.optString("categories");
        Set<String> setCategories = new HashSet<String>();
        float settlementValue = 0; //剩余价格的合计(不参与本次折扣)
        float customVale = 0; // 折扣的合计
        float totalValue = 0.0f;
        Map<Integer, Float> mpReduce = new HashMap<Integer, Float>();
        // A blank categories string leaves the set empty, which makes types 1 and 2 treat every
        // line as qualifying.
        if (sCategoryString != null && sCategoryString.trim().length() != 0) {
            sCategoryString = sCategoryString.trim();
            // Category names are separated by ';', with blanks trimmed and empty entries dropped.
            if (rtype == 1 || rtype == 2) { //折扣或者折让方式 例如 ；优惠饮料
                for (String s : sCategoryString.split(";")) {
                    s = s.trim();
                    if (!TextUtils.isEmpty(s))
                        setCategories.add(s);
                }
            } else if (rtype == 3) {
                // For type 3, categories holds JSON: array "c" of {n: dish id, c: excluded
                // quantity}, plus a settlement_price added on top. A parse failure is swallowed
                // and leaves whatever was read until then.
                try {
                    JSONObject jso = new JSONObject(sCategoryString);
                    JSONArray ja = jso.optJSONArray("c");
                    for (int i = 0; i < ja.length(); ++i) {
                        JSONObject jsoitem = ja.optJSONObject(i);
                        mpReduce.put(jsoitem.optInt("n"), Utils.getFloatValue(jsoitem.optString("c")));
                    }
                    settlementValue = (float) Utils.getDoubleValue(jso.optString("settlement_price")); //结算项目
                } catch (Exception e) {
                }
            }
        }

        //满减时需满total后减;
        //打折需去掉非类别的之后打折;
        JSONArray jsa = LocalCacher.getOrderMenuList(orderid); // 计算优惠对应的总金额
        // Lines are read from LocalCacher.getOrderMenuList; a null list leaves every sum at 0 and
        // finalValue 0.
        if (jsa != null) {
            for (int i = 0; i < jsa.length(); ++i) {
                JSONObject jsoItem = null;
                float singleValue = 0.0f;
                int nDishes = 0;
                float count = 0.0f, retreat = 0;
                String category = null;
                boolean bpresent = false;
                try {
                    jsoItem = jsa.optJSONObject(i);
                    if (null == jsoItem) continue;
                    count = (float) Utils.getFloatValue(jsoItem.optString("count"));
                    nDishes = jsoItem.optInt("dishes");
                    retreat = (float) Utils.getFloatValue(jsoItem.optString("retreat"));
                    category = jsoItem.optString("category");
                    singleValue = (float) Utils.getFloatValue(jsoItem.optString("single"));
                    bpresent = false;
                    int flags = jsoItem.optInt("flags"); //是否赠送
                    bpresent = ((flags & 1) == 1);
                } catch (Exception e) {
                    continue;
                }
                // A line that fails to parse is skipped as well.
                if (bpresent) continue;

                // totalValue counts every paid line, qualifying or not, and becomes the
                // before-discount figure.
                totalValue += singleValue * (count - retreat);

                //打折规则
                if (rtype == 1 || rtype == 2) {
                    // Qualifying lines go to customVale and the rest to settlementValue, which is
                    // charged unchanged.
                    if (setCategories.size() <= 0 || setCategories.contains(category)) {
                        customVale += singleValue * (count - retreat);
                    } else
                        settlementValue += singleValue * (count - retreat);
                } else if (rtype == 3) { // 有些项目不计入折扣
                    // The excluded quantity is used up across lines of the same dish. Example:
                    // dish with 2 excluded across lines of 3 and 1 → first line charges 1 and the
                    // map drops to 0, so the second charges its full 1.
                    float num = count - retreat;
                    if (mpReduce.containsKey(nDishes)) {
                        float noincount = mpReduce.get(nDishes);
                        if (noincount > 0) {
                            if (num >= noincount) {
                                num -= noincount;
                                noincount = 0;
                            } else {
                                noincount -= num;
                                num = 0;
                            }
                            mpReduce.put(nDishes, noincount);
                        }
                    }
                    settlementValue += singleValue * num;
                } else {
                    // Type 4, which checkDiscount allows, and any other type land here and charge
                    // the full value with no reduction.
                    settlementValue += singleValue * (count - retreat);
                }
            }
        }

        if (customVale >= cond) {
            if (rtype == 2) {
                // discount is a percentage of the qualifying amount. Example: 100 qualifying at
                // 80, plus 50 other → 130.
                result.finalValue = (float) (customVale * (discount / 100.0f)) + settlementValue;
            } else if (rtype == 1) {
                // A fixed reduction larger than the qualifying amount makes that part free rather
                // than negative. Example: 100 qualifying, 30 off, 50 other → 120.
                if (customVale > discount) {
                    result.finalValue = settlementValue + (float) (customVale - discount);
                } else {
                    result.finalValue = settlementValue;
                }
            } else {
                result.finalValue = customVale + settlementValue;
            }
            result.bresult = true;
        } else {
            // Below the threshold the full value is reported with bresult false, and callers show
            // cond in their refusal.
            result.finalValue = customVale + settlementValue;
            result.bresult = false;
        }
        // Both figures pass through doubleToString and back, so they are rounded to the precision
        // that formatter prints.
        result.totalValue = Utils.getFloatValue(CheckSumFactory.doubleToString(totalValue));
        result.finalValue = Utils.getFloatValue(CheckSumFactory.doubleToString(result.finalValue));
        return result;
    }

    /**
     * Handles a scanned coupon: validates it, previews the reduction, then on confirm asks the
     * server to apply it with the current total. The discount is set only when the server returns
     * the card.
     */
    public void confirmDiscountCard(final JSONObject jso, final String ssid) {
        if (jso == null) {
            Util.Denied(PrinterActivity.this, "注意", "优惠券已失效,请在有效期内使用.", "好", null, null, null, false);
            return;
        }
        if (checkDiscount(jso)) {
            //计算订单中该优惠券的总额
            DiscountResult discres = calcCustomPrice(jso, false);
            if (!discres.bresult) {
                Util.Denied(PrinterActivity.this, "注意", "本次消费不满足优惠的条件, 相关分类总消费需满 " + discres.cond + " 元", "好", null, null, null, false);
                return;
            }

            Util.Question(PrinterActivity.this, "注意",
                    "本次消费总计:" + CheckSumFactory.doubleToString(total) + " 元\n\n"
                            + "此次优惠后减免 " + CheckSumFactory.doubleToString(total- discres.finalValue) + " 元.\n\n优惠后应付 " + CheckSumFactory.doubleToString(discres.finalValue) + " 元.", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    // A null reply from applyDiscountCard ends silently, with no
                                    // local change and no message.
                                    final JSONObject disc = Synchronizer.applyDiscountCard(ssid, orderid, total);
                                    if (disc != null) {
                                        int acqid = jso.optInt("id");
                                        // The coupon id is stored on the local order, so a later
                                        // loadOrderInfo sees acqid and re-queries it.
                                        if (acqid != 0)
                                            LocalCacher.dishesOrder_updateDiscountCard(orderid, acqid, true);
                                        PrinterActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (applyDiscount(disc, true)) {
                                                    continuePay();
                                                }
                                            }
                                        });
                                    }
                                    super.run();
                                }
                            };
                            thread.start();
                            // The confirm dialog closes right after the thread starts, without
                            // waiting for the server.
                            dialog.dismiss();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false);
        }
    }

    /**
     * Tapping the list hides or shows the header and footer panels together, giving the list the
     * whole screen.
     */
    public void onClickList() {
        LinearLayout topui = (LinearLayout) findViewById(R.id.topui);
        LinearLayout bottomui = (LinearLayout) findViewById(R.id.bottomui);
        if (topui.getVisibility() == View.VISIBLE) {
            topui.setVisibility(View.GONE);
            bottomui.setVisibility(View.GONE);
        } else {
            topui.setVisibility(View.VISIBLE);
            bottomui.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first restores hidden panels; only with the panels visible does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        LinearLayout topui = (LinearLayout) findViewById(R.id.topui);
        LinearLayout bottomui = (LinearLayout) findViewById(R.id.bottomui);
        if (topui.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            topui.setVisibility(View.VISIBLE);
            bottomui.setVisibility(View.VISIBLE);
        }
    }

    //支付
    int paiedMethod = 0; //当前支付方式
    /**
     * Advance payment loaded from LocalCacher for this order and subtracted from the amount due in
     * continuePay, the keypad and scan payment. paiedMethod above holds 1 cash, 2 zfb or 3 wx as
     * set by updateButtonStates, and 0 until a method is picked.
     */
    double prepay = 0; //预付金额
    EditText edcash;
    EditText edzfb;
    EditText edwx;

    CheckBox ckcash;
    CheckBox ckzfb;
    CheckBox ckwx;
    /**
     * Only records the method; callers handle the visible state.
     */
    public void updateFrame(int paiedMethod) {
        this.paiedMethod = paiedMethod;

    }


    public void oncash(View view) {
        updateButtonStates();
    }

    /**
     * One bit per payment checkbox, combined in updateButtonStates to tell a single method from a
     * split.
     */
    static final int CASH_FLAG = (1<<1);
    static final int ZFB_FLAG = (1<<2);
    static final int WX_FLAG = (1<<3);

    /**
     * A single checked method hides all amount fields, since the whole amount goes to it. Two or
     * more show one field per checked method. Example: cash and wx checked → 2|8 = 10, so edcash
     * and edwx appear.
     */
    void updateButtonStates() {
        int targetid = 0;
        if (ckcash.isChecked()) targetid |= CASH_FLAG;
        if (ckzfb.isChecked()) targetid |= ZFB_FLAG;
        if (ckwx.isChecked()) targetid |= WX_FLAG;
        if (targetid == CASH_FLAG || targetid == ZFB_FLAG || targetid == WX_FLAG) { //单支付
            edcash.setVisibility(View.GONE);
            edzfb.setVisibility(View.GONE);
            edwx.setVisibility(View.GONE);
        } else {
            edcash.setVisibility((targetid & CASH_FLAG) == CASH_FLAG ? View.VISIBLE : View.GONE);
            edzfb.setVisibility((targetid & ZFB_FLAG) == ZFB_FLAG ? View.VISIBLE : View.GONE);
            edwx.setVisibility((targetid & WX_FLAG) == WX_FLAG ? View.VISIBLE : View.GONE);
        }
        // With several methods checked, paiedMethod takes the first of cash, zfb, wx. ContinuePay
        // uses it only to decide on the cash box when a single method is used.
        if (ckcash.isChecked())
            updateFrame(1);
        else if (ckzfb.isChecked())
            updateFrame(2);
        else if (ckwx.isChecked())
            updateFrame(3);
        // With nothing checked, the pay button is disabled but paiedMethod keeps its last value.
        findViewById(R.id.btnPay).setEnabled(targetid != 0);
    }

    public void onweixin(View view) {
        updateButtonStates();
    }

    public void onzfb(View view) {
        updateButtonStates();
    }

    /**
     * Like TextWatcher.onTextChanged but also receives the field that changed, so one instance can
     * serve all three split fields.
     */
    interface TextWatcherExt {
        public void onTextChanged(EditText s, CharSequence changeto, int start, int before, int count);
    }

    /**
     * Empty before/after hooks so the split fields' watchers only implement onTextChanged.
     */
    abstract static class CTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Edits the cash-received display from the keypad and shows the change or the shortfall
     * against total − prepay − discount. Any parse error, such as an empty display, is swallowed
     * and leaves the change text as it was.
     */
    public void onbtnKeyClick(View v) {
        TextView cashnum = (TextView) findViewById(R.id.cashnum);
        TextView retreapnum = (TextView) findViewById(R.id.retreapnum);
        try {
            int id = v.getId();
            // Backspace removes the last character and shows "0" when nothing is left.
            if (id == R.id.Button14) {
                String sbuf = cashnum.getText().toString();
                if (sbuf.length() > 0) {
                    sbuf = sbuf.substring(0, sbuf.length() - 1);
                    if (sbuf.length() == 0) sbuf = "0";
                    cashnum.setText(sbuf);
                }
            } else {
                String sbuf = cashnum.getText().toString();
                String scur = ((TextView) v).getText().toString();
                // A point is refused on an empty display or when one is already present.
                if (scur.equals(".")) {
                    //小数点只能输入一个，开头不能为小数点
                    if (sbuf.length() == 0 || sbuf.indexOf('.') != -1) return;
                } else {
                    // A lone "0" is replaced by the next digit, so "0" then "5" gives "5", not
                    // "05".
                    if (sbuf.equals("0")) sbuf = "";
                }
                // Input stops at 11 characters.
                if (sbuf.length() >= 11) return;
                cashnum.setText(sbuf + scur);
            }
            String sbuf = cashnum.getText().toString();
            float cash = Float.parseFloat(sbuf);
            // Example: total 100, discount 10, prepay 0, cash 100 → change 10; cash 80 → 10 short;
            // cash 90 → blank.
            if (cash > total - prepay - _discount_value) {//找零
                retreapnum.setText("找零 " + CheckSumFactory.doubleToString(cash - (total - _discount_value - prepay)) + " 元");
            } else {
                if (total - prepay - _discount_value - cash == 0) { //两数相减，结果为0
                    retreapnum.setText("");
                } else {
                    retreapnum.setText("还差 " + CheckSumFactory.doubleToString((total - prepay - _discount_value - cash)) + " 元");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Settles the order locally with the checked method(s); only the order creator may do this.
     * With one method the whole amount goes to paiedMethod. With a split, the amounts in the
     * visible fields must sum to total − discount. On success it prints if set, may open the cash
     * box and finishes the screen. The order list is refreshed in every case that gets past the
     * checks.
     */
    public void ContinuePay() {
        if (LocalCacher.getOrderCreator(orderid) != CheckSumFactory.getWorkerId()) {
            Util.Denied(PrinterActivity.this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        int nPrintBySettle = Setting.getPrintBySettle();
        // Hidden fields are nulled so only the visible ones take part in the split.
        EditText[] edarr = {edcash, edzfb, edwx};
        int ncount = 0;
        for (int i = 0; i < edarr.length; ++i) {
            if (edarr[i].getVisibility() != View.GONE) {
                ++ncount;
            } else {
                edarr[i] = null;
            }
        }

        // For a single method, the cash box opens only when it is cash.
        boolean bopencashbox = (paiedMethod == 1 && ncount <= 1);
        boolean mm = false;
        int[] paymethod = null;
        double[] cash = null;
        if (ncount > 1) { //处于混合支付
            double totalAll = 0;
            int n = 0;
            paymethod = new int[ncount];
            cash = new double[ncount];
            for (int i = 0; i < edarr.length; i++) {
                if (edarr[i] != null) {
                    cash[n] = Utils.getDoubleValue(edarr[i].getText().toString());
                    // Method codes follow field order, cash 1, zfb 2, wx 3, matching the values
                    // updateFrame receives.
                    paymethod[n] = i + 1;
                    totalAll += cash[n];
                    if (i == 0 && cash[n] != 0)
                        bopencashbox = true; //打开钱箱
                    ++n;
                }
            }
            // Sums are compared as formatted strings, so 89.999 and 90 both pass if doubleToString
            // prints them alike. prepay is not part of this sum.
            if (!CheckSumFactory.doubleToString(totalAll).equals(CheckSumFactory.doubleToString(total - (double) _discount_value))) {
                Util.Critical(getActivity(), "注意", "组合买单的总价不正确!", "好", null, null, null, false);
                return;
            }
            mm = true;
        }
        // When the setting is on, the payment date becomes the current time instead of the order's
        // customtime.
        if (Setting.getOrderInTime()) {
            date = CheckSumFactory.getDateTime();
        }
        // Both overloads store total and the amount after discount; the split one also takes the
        // per-method amounts and codes.
        boolean bflag = mm ? LocalCacher.payforOrder(orderid, total, total - (double) _discount_value, cash, paymethod, date, true) : LocalCacher.payforOrder(orderid, total, total - (double) _discount_value, paiedMethod, date, true);
        if (bflag) {
            // Opens a fresh instance of this screen for the order before this one finishes, so the
            // settled view is shown.
            PrinterActivity.showPrinter((BaseActivity) getActivity(), orderid);
            if (nPrintBySettle == 2) //结账打印
                _Utils.printOrder(getActivity(), orderid, getMainActivity().getPrintCallbackPatch());
            if (bopencashbox)
                _Utils.doOpenCashBox(getActivity());
            _Utils.processPrintOrderOnPaied(orderid);

            finish();
            SoundMgr.play_success();
        }
        rerefreshOrderStatus();
    }

    /**
     * Opens this fragment with the "orderid" argument that onFragmentCreate reads.
     */
    public static void showPrinter(BaseActivity activity, long orderid) {
        BaseFragment.showWithArgs(activity, PrinterActivity.class, "orderid", Long.valueOf(orderid));
    }

    /**
     * Listens for the order-refresh action and reloads this order when the intent's "order" extra
     * parses to the same id.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (!intent.getAction().equals("com.chaining-tect.fm.refresh-orders")) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String sOrderId = intent.getStringExtra("order");
                    if (!TextUtils.isEmpty(sOrderId)) {
                        // Broadcasts for other orders, or without an id, are ignored.
                        if (Utils.getLongValue(sOrderId) == orderid) {
                            resetLoadForOrder();
                        }
                    }
                }
            });
        }
    };

    // 刷新
    private void rerefreshOrderStatus() {
        MainActivity.refreshOrders(FMApplication.getApplication());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches scan results by request code: 8 coupon, 129 member card, 130 member payment
        // code, 128 payment code. Each reads the "zxing_result" extra and ignores a missing
        // result.
        if (requestCode == 8) { // 扫描优惠券
            if (data != null) {
                String scancode = data.getStringExtra("zxing_result");
                if (scancode != null) {
                    // The prefix check is case-insensitive because both sides are upper-cased;
                    // other QR codes are ignored.
                    final String dcscheme = "https://pay.example/bill/dc.html?ssid=".toUpperCase();
                    if (scancode.toUpperCase().startsWith(dcscheme)) { //是我们的二维码
                        // The ssid keeps the original case of the scanned text after the prefix.
                        final String ssid = scancode.substring(dcscheme.length());
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                final JSONObject jso = Synchronizer.getDiscountCard(ssid);
                                PrinterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        confirmDiscountCard(jso, ssid);
                                    }
                                });
                                super.run();
                            }
                        };
                        thread.start();
                    }
                }
            }
        } else if (requestCode == 129) { //获得会员信息
            // A scanned member code goes through the same binding path as a typed phone number.
            if (null != data) {
                final String scancode = data.getStringExtra("zxing_result");
                if (!TextUtils.isEmpty(scancode)) {
                    setVipRule(scancode);
                }
            }
        } else if (requestCode == 130) { // 扫描普通会员支付
            if (null != data) {
                final String scancode = data.getStringExtra("zxing_result");
                if (!TextUtils.isEmpty(scancode)) {
                    onVIPPaymentMan(scancode);
                }
            }

        } else if (requestCode == 128) { // 扫描收款
            if (null != data) {
                String scancode = data.getStringExtra("zxing_result");
                if (null != scancode) {
                    // Charges what is still due, total − discount − prepay; PaymentActivity drives
                    // the payment and calls back into the listener below.
                    PaymentActivity.requestPayment(getActivity(), CheckSumFactory.doubleToString(total - _discount_value - prepay), new PaymentActivity.PaymentListener() {
                        @Override
                        public void onSuccess(PaymentActivity activity) {
                            SoundMgr.play_success();
                            if (Setting.getPrintBySettle() == 2) //结账打印
                                _Utils.printOrder(PrinterActivity.this.getActivity(), orderid, PrinterActivity.this.getMainActivity().getPrintCallbackPatch());
                            rerefreshOrderStatus();
                            TTSReporter.say(CheckSumFactory.getCapitalType(activity.getPaymenPlatform()) + "收款" + CheckSumFactory.doubleToString(activity.getReceiptAmount()) + "元");
                            _Utils.processPrintOrderOnPaied(orderid);
                            Util.Success(PrinterActivity.this.getActivity(), "注意", "收款成功:" + CheckSumFactory.doubleToString(activity.getReceiptAmount()) + "元", "好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PrinterActivity.showPrinter((BaseActivity) PrinterActivity.this.getActivity(), orderid);
                                    PrinterActivity.this.finish();
                                }
                            }, null, null, false);
                        }

                        // The order must be synced to the server first; if that fails the user
                        // sees the network error and null is returned.
                        @Override
                        public JSONObject createM2FPayment() {
                            boolean bsrv = Synchronizer.updateSynchronizOrder(orderid);
                            if (!bsrv) { //无法连接服务器推送消息
                                PrinterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Util.Critical(PrinterActivity.this.getActivity(), "注意", "网络故障, 暂时无法使用扫码收款功能,请重试!", "好", null, null, null, false);
                                    }
                                });
                                return null;
                            }
                            return Synchronizer.createOrderM2FPayment("" + orderid);
                        }

                        @Override
                        public int queryOrderState() {
                            return Synchronizer.queryOrderState(orderid);
                        }

                        @Override
                        public String VIPPayment(String spcode, boolean bcheckpsw) {
                            return Synchronizer.VIPPayment(spcode, "" + orderid, bcheckpsw);
                        }

                        // Always true, so scanned codes may also be paid from a member balance
                        // through VIPPayment.
                        @Override
                        public boolean acceptVipPayment() {
                            return true;
                        }
                    }, scancode);
                }
            }
        }
        // 其他情况
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onActivityResult handles 128 as a payment code.
     */
    private void scanPayment() {
        requestScanQrcode(128);
    }

    /**
     * Without camera permission it requests it with code 128, and onRequestPermissionsResult
     * starts the same scan once granted.
     */
    public void onScanQR(View view) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    128);
        } else {
            scanPayment();
        }
    }

    /**
     * Needs a method chosen through the checkboxes; updateButtonStates sets paiedMethod.
     */
    public void onPay(View view) {
        if (paiedMethod == 0) {
            Util.Critical(this, "注意", "选择收款方式", "好", null, null, null, false);
            return;
        }
        ContinuePay();
    }

}
