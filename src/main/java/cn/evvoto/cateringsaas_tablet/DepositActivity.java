/*
 * Runs a tablet screen for customers' stored goods (deposits): it loads the branch's deposit list
 * from the server, filters it by account text and expiry, and lets staff add stock, withdraw,
 * consume, annotate, bind or unbind a scanned card, view history and text customers. Most server
 * calls run on a worker thread behind a ProgressView, then hop back with runOnUiThread to update
 * the list or show errors. The shared JSONArray lists holds the last loaded rows and feeds
 * filtering, the duplicate lookup used when adding, and the name suggestions. Card binding is
 * split across calls: the chosen row is kept in binded_object until the scan result arrives in
 * onActivityResult.
 */
package cn.evvoto.cateringsaas_tablet;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.evvoto.appdata.DepositAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.payment.IPaymentTask;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DigitEdit;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositActivity extends BaseFragment {
    /**
     * List showing the filtered deposit rows; clicking a row opens the action menu for it.
     */
    ListView _depositList;
    DepositAdapter _adapter;
    SearchableSpinner charge_method;
    /**
     * When checked, the filter shows only rows whose expiry has passed; otherwise it shows rows
     * still in date.
     */
    CheckBox showexpired;
    /**
     * Last full deposit list from the server (loadData) or the local dish list
     * (loadDishProperties); filterList and finditem read from it.
     */
    JSONArray lists;
    /**
     * Intent extra carrying the phone number, so the sent-SMS receiver can log which number a
     * result belongs to.
     */
    final static String KEY_PHONENUM = "KEY_PHONENUM";
    /**
     * Broadcast action for SMS send results; the same string is used for the PendingIntents in
     * sendSmsNotify and for the receiver filter.
     */
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private final IntentFilter mSMSResultFilter = new IntentFilter();
    /**
     * Row chosen from the "bind card" menu entry, kept until the QR scan returns and
     * bind_deposit_card reads its account.
     */
    JSONObject binded_object = null;
    /**
     * Logs each SMS send result: RESULT_OK counts as success, and any other result code is printed
     * as a failure for that number.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            String phone_num = arg1.getStringExtra(KEY_PHONENUM);
            if (getResultCode() != Activity.RESULT_OK) {
                System.err.println("Send Message to " + phone_num + " fail!");
            } else {
                System.out.println("Send Message to " + phone_num + " success!");
            }
        }
    };
    /**
     * Account filter passed in as the "filter" argument; when non-empty the account field is
     * locked to it and the bind/unbind menu entries do nothing.
     */
    private String szFilter = "";
    @Override
    protected void onFragmentCreate(Bundle arguments) {
        setContentView(R.layout.activity_deposit);
        // Leaves the screen at once when customer management is not enabled, before any view,
        // adapter or receiver is set up.
        if(!CheckSumFactory.isCustomerManagement())
        {
            finish();
            return;
        }
        // A preset filter fills the account field and disables editing, so searches and adds
        // always use that account.
        szFilter = getStringArg("filter","");
        if(szFilter.length()>0)
        {
            EditText account= (EditText)findViewById(R.id.account);
            account.setText(szFilter);
            account.setEnabled(false);
        }
        _depositList = (ListView)findViewById(R.id.disheslist);
        showexpired = (CheckBox)findViewById(R.id.showexpired);
        _adapter = new DepositAdapter(getActivity());
        _depositList.setAdapter(_adapter);
        // A row click passes the row's JSON object to updateDeposits; any exception from the
        // adapter lookup is only logged.
        _depositList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject obj = (JSONObject) _adapter.getItem(position);
                    updateDeposits(obj);

                } catch (Exception ex) {
                    _Utils.PrintStackTrace(ex);
                }
            }
        });
        // The list fetch starts before the spinner and buttons are wired, but its results are
        // applied later on the UI thread.
        loadDeposits();
        charge_method = (SearchableSpinner)findViewById(R.id.charge_method) ;
        ArrayAdapter adapter = null ;
        // Payment method order matters: position 0 starts a scan-code payment in addDeposit and
        // position 1 opens the cash box after a successful add.
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, new String[]{"扫码收款","现金","支付宝","微信"});

        charge_method.setAdapter(adapter);
        charge_method.setTitle("选择方式");
        charge_method.setPositiveButton("确定");
        // The receiver is registered only after the customer-management check passes, so an early
        // finish never registers it.
        mSMSResultFilter.addAction(SENT_SMS_ACTION);
        registerReceiver(broadcast, mSMSResultFilter);
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch(view);
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             onAddDeposit(view);
            }
        });
        findViewById(R.id.showexpired).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowExpired(view);
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendSms(view);
            }
        });

    }

    @Override
    public void onDetach() {
        try
        {
            // Unregistering throws if the receiver was never registered (for example after the
            // early finish), so the exception is swallowed.
            unregisterReceiver(broadcast);
        }catch(Exception ex){
        }
        broadcast = null;
        super.onDetach();
    }

    /**
     * Fetches the deposit list on a new thread; the progress view shows success when the result is
     * non-null, and loadData runs on the UI thread, where it ignores null.
     */
    void loadDeposits() {
         final ProgressView pv = ProgressView.showWait(this,-1L);
        pv.setTitleText("获取中...");
        new Thread(){
            @Override
            public void run() {
                final JSONArray list = Synchronizer.list_deposit();
                pv.showResult(true,list != null);
                pv.dismissAfter(1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData(list);
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * Rebuilds the adapter contents from lists: a row is kept when its account contains the search
     * text (case-insensitive, empty text matches all) and its expiry fits the show-expired
     * checkbox.
     */
    private void filterList(){
        EditText account = (EditText)findViewById(R.id.account);
        String kw = account.getText().toString();
        JSONArray valids = new JSONArray();
        // Before the first successful load there is nothing to filter and the adapter keeps its
        // current rows.
        if(lists == null)
            return;
        for (int i = 0; i <lists.length() ; i++) {
            JSONObject obj = lists.optJSONObject(i);
            if(obj != null){
                String szDate = obj.optString("expired");
                String acc = obj.optString("account","");
                if(kw.length() ==0 || (acc.toUpperCase().contains(kw.toUpperCase())))
                {
                    long lExpired = CheckSumFactory.StrToMillion(szDate);
                    long lExpired2 = lExpired - CheckSumFactory.currentTimeMillis();
                    // lExpired2 is the time left before expiry. Unchecked keeps rows with time
                    // left or an expiry converting to 0; checked keeps rows with none left. A 0
                    // expiry gives lExpired2 = -now, so such rows show in both views, and a row
                    // expiring in one hour (3,600,000 ms left) shows only when unchecked.
                    if(showexpired.isChecked() ? (lExpired2 <=0 ):(lExpired2>0 || lExpired==0))
                        valids.put(obj);
                }
            }

        }
        _adapter.setObjects(valids);
        _adapter.notifyDataSetChanged();
    }
    public void onSearch(View v) {
        filterList();
    }
    public void onShowExpired(View v){
        filterList();
    }
    /**
     * Asks for a remark on one deposit and sends it with changeDepositDescr, keyed by the row's
     * "id".
     */
    void updateDepositDescr(final JSONObject obj)
    {
        FMDialog _dlg = new FMDialog(getActivity());
        final EditText input = new EditText(getActivity());
        // The length filter stops typing beyond 20 characters, and the positive button rejects
        // exactly 20, so accepted remarks have at most 19 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        _dlg.setTitle("为 "+obj.optString("account")+" 的 "+obj.optString("product")+" 填写备注");
        _dlg.setView(input);
        _dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        _dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String szDescr =input.getText().toString();
                if(szDescr.length() >= 20)
                {
                    Util.Critical(DepositActivity.this,"提示","长度必须小于20.","重填",null,null,null,false);
                    // Returning before dismiss keeps the remark dialog open so the text can be
                    // corrected.
                    return;
                }else{
                    changeDepositDescr(obj.optInt("id"),szDescr);

                }
                dialog.dismiss();
            }
        });
        input.setText("");
        _dlg.show();
    }
    /**
     * Shows the action menu for one row; each index maps to a handler, and the selected-index
     * argument of 3 only sets the initial highlight.
     */
    void updateDeposits(final JSONObject obj)
    {
        FMDialog _dlg = new FMDialog(getActivity());
        _dlg.setIcon(R.drawable.ic_launcher);
        _dlg.setTitle("你想对 "+obj.optString("account")+" 的 "+obj.optString("product")+" 做什么?");
        _dlg.setItems(new String[]{"取出","存入","存取记录","绑定卡片","解绑卡片","消存","备注","取消"}, 3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Positions 0 and 1 both go through changeCount, with bOut true for withdrawal
                // ("-") and false for deposit ("+").
                if(position==0) {
                    changeCount(obj,true);
                }else if(position==1){
                    changeCount(obj,false);
                }else if(position==2){
                    getlogs(obj.optString("product"),obj.optInt("id"));
                }else if(position==3 && szFilter.length()==0){
                        // The row must be stored before scanning because the scan result arrives
                        // later in onActivityResult with no reference to it.
                        binded_object = obj;
                        onScan();
                }else if(position==4 && szFilter.length()==0) {
                    if(obj!=null)
                        unbind_card(obj.optString("account"));
                }
                else if(position==5){
                    backCount(obj);
                }else if(position==6) {
                    updateDepositDescr(obj);
                }else if(position==7){
                    dialog.dismiss();
                }
            }
        });
        _dlg.show();
    }

    /**
     * With the camera permission granted, starts the QR scan; when it is missing, only requests it
     * with request code 1 and returns without scanning.
     */
    public void onScan(){

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            scanQrCode();
        }
    }

    /**
     * Removes the card binding for an account on a worker thread; an empty account returns at once
     * without a request.
     */
    private void unbind_card(final String account) {
        if(account.length()==0)
            return;
        // The binding identifier is "deposit:" plus account, company id and branch id joined by
        // colons; bind_deposit_card builds the same string so both calls name the same record.
        final String ident = "deposit:"+account+":"+CheckSumFactory.getCompanyId()+":"+CheckSumFactory.getBranchId();
        final ProgressView pv = ProgressView.showWait(DepositActivity.this,-1L);
        pv.setTitleText("正在提交");
        new Thread(){
            @Override
            public void run() {
                // Only the progress view reports the outcome; the list is not reloaded after
                // unbinding.
                final boolean bs = Synchronizer.unbind_card(ident);
                if(bs)
                    pv.setTitleText("成功");
                else
                    pv.setTitleText("操作无效");
                pv.showResult(true,bs);
                pv.dismissAfter(2000);
                super.run();
            }
        }.start();
    }

    private void scanQrCode() {
        // Request code 8 is the one onActivityResult matches to handle the scan result.
        requestScanQrcode(8);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only scans whose text starts with the fixed prefix below are accepted; the rest of
            // the text after the prefix is used as the card id.
            case 8:
                if(data==null)
                    break;
                String url = data.getStringExtra("zxing_result");
                if(url==null)
                    break;
                String _rxVendor = "https://f.app.example/bill/qd.html?id=";
                if(url.startsWith(_rxVendor))
                {
                    String uid = url.substring(_rxVendor.length());
                    // A scan that equals the prefix leaves an empty id and is ignored.
                    if (uid != null &&
                            uid.length() > 0) {
                        bind_deposit_card(uid);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the scanned card id to the account of binded_object on a worker thread; nothing
     * happens if no row was stored or its account is empty.
     */
    private void bind_deposit_card(final String uid) {
        if(binded_object == null)
            return;
        String account = binded_object.optString("account");
        if(account.length()==0)
            return;
        final String ident = "deposit:"+account+":"+CheckSumFactory.getCompanyId()+":"+CheckSumFactory.getBranchId();
        final ProgressView pv = ProgressView.showWait(DepositActivity.this,-1L);
        pv.setTitleText("正在提交");
        new Thread(){
            @Override
            public void run() {
                final boolean bs = Synchronizer.bind_card(uid,ident);
                if(bs)
                    pv.setTitleText("成功");
                else
                    pv.setTitleText("绑定无效");
                pv.showResult(true,bs);
                pv.dismissAfter(2000);
                super.run();
            }
        }.start();
    }

    /**
     * Fetches the history of one deposit by its id and converts each log entry into the row shape
     * used by MenusActivity.showCommonLists.
     */
    public void getlogs(String product,final int lid) {
        final ProgressView pv = ProgressView.showWait(DepositActivity.this,-1L);
        pv.setTitleText("正在获取...");
        thread_run(new Runnable() {
            @Override
            public void run() {
                final JSONArray array = Synchronizer.get_deposit_log(lid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray ret = new JSONArray();
                        for (int i = 0; i < array.length() ; i++) {
                            JSONObject newobj = new JSONObject();
                            JSONObject obj = array.optJSONObject(i);
                            if(obj == null)
                                continue;
                            // Positive amounts are labelled as deposits and the rest as
                            // withdrawals, with the sign dropped: an amount of "-2" gives the
                            // withdrawal label and num 2.0.
                            double amount =  Utils.getDoubleValue(obj.optString("amount"));
                            String logdate = obj.optString("logdate");
                            int wid = obj.optInt("wid");
                            String worker = obj.optString("worker");
                            try {
                                newobj.put("name",amount > 0 ? "存入":"取出");
                                newobj.put("num",Math.abs(amount));
                                newobj.put("category",logdate);
                                newobj.put("turnovers","");
                                newobj.put("desc1","");
                                newobj.put("desc2",obj.optString("logdate"));
                                newobj.put("desc3","经办人:"+worker+"["+wid+"]");
                                ret.put(newobj);
                            }catch (Exception ex){
                                _Utils.PrintStackTrace(ex);
                            }
                        }
                        pv.showResult(true,true);
                        pv.dismissAfter(1000);
                        final JSONArray finalRet = ret;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MenusActivity.showCommonLists(DepositActivity.this,finalRet.toString());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Finds the first unexpired row whose account equals the account field (ignoring case), whose
     * product matches exactly and whose dish id equals did; addDeposit uses it to add onto an
     * existing deposit rather than create one.
     */
    private JSONObject finditem(String product, int did) {
        EditText _account_text = (EditText)findViewById(R.id.account);
        String kw = _account_text.getText().toString();
        for (int i = 0; i <lists.length() ; i++) {
            JSONObject obj = lists.optJSONObject(i);
            if(obj != null){
                String szDate = obj.optString("expired");
                String acc = obj.optString("account","");
                String _product = obj.optString("product","");
                long lExpired = CheckSumFactory.StrToMillion(szDate);
                long lExpired2 = lExpired - CheckSumFactory.currentTimeMillis();
                int _did = obj.optInt("did",0);
                // Expired rows, including those whose expiry converts to 0, are never returned, so
                // adding to them creates a new deposit.
                if(lExpired2 <=0)
                    continue;
                if(acc.toUpperCase().equals(kw.toUpperCase()) && (product.equals(_product)) && (_did==did)){
                    return obj;
                }
            }
        }
        return null;
    }

    private void scanPayment(double price, String name, IPaymentTask iPaymentTask) {
        requestScanQrcodePayment(price,name,iPaymentTask);
    }

    /**
     * Validates the add form and either starts a scan-code payment (method 0) or submits directly;
     * cl is forwarded to the server calls and is true only after confirming a zero paid value.
     */
    public void addDeposit(boolean cl) {

        SearchableEditText _product_text = (SearchableEditText)findViewById(R.id.product);
        SearchableEditText _unit_text = (SearchableEditText)findViewById(R.id.edtunit);
        EditText _account_text = (EditText)findViewById(R.id.account);
        EditText _amount_text = (EditText)findViewById(R.id.amount);
        EditText _valid_text = (EditText)findViewById(R.id.expired);
        EditText _paidvalue_text = (EditText)findViewById(R.id.paiedvalue);
        final String _account = _account_text.getText().toString();
        final String product = _product_text.getText().toString();
        final String amount_s = _amount_text.getText().toString();
        final String valid_s = _valid_text.getText().toString();
        final double value = Utils.getFloatValue(_paidvalue_text.getText().toString());
        final String _unit  = _unit_text.getText().toString();
        final int method_id = charge_method.getSelectedItemPosition();
        // The method must be a type accepted by isAvaliableType, apart from position 0 which has
        // its own payment path, and the paid value must not be negative.
        if((!CheckSumFactory.isAvaliableType(method_id) && method_id !=0) || value < 0) {
            Util.Critical(this, "注意", "收款方式或金额填写错误", "好",null, null, null, false);
            return;
        }
        // Accepts only 11-digit numbers starting with 1 followed by 3 to 9, e.g. 13812345678; the
        // account is used later as the SMS phone number.
        Pattern pattern = Pattern.compile("^[1][3-9][\\d]{9}$");
        Matcher matcher = pattern.matcher(_account);
        if(!matcher.matches()) {
            Util.Critical(this, "注意", "账号输入不正确,  请填写手机号", "好",null, null, null, false);
            return;
        }
        int did = 0 ;
        if(product.length()==0) {
            Util.Critical(this, "注意", "请填写要寄存的品名", "好",null, null, null, false);
            return;
        }
        final double amount = Utils.getDoubleValue(amount_s);
        if(amount <=0 || !_Utils.isValidNumber(amount))
        {
            Util.Critical(this,"注意","请填写正确的数量","好",null,null,null,false);
            return;
        }
        // An expiry of 0 days is allowed here; it means "keep the existing expiry" and is rejected
        // below only when no existing deposit matches.
        if(Utils.getIntValue(valid_s) < 0)
        {
            Util.Critical(this,"注意","请填写正确的有效期天数","好",null,null,null,false);
            return;
        }
        // product entries may carry a dish id as " - [id:N]"
        String product_name = product;
        // " - [id:" is 7 characters, so the id is taken from after it up to the closing bracket:
        // "Tea - [id:5]" gives product_name "Tea" and did 5. This matches the suffix format built
        // in loadData.
        int split = product.indexOf(" - [id:");
        if(split != -1){
            product_name = product.substring(0,split);
            String szDid =  product.substring(split+7,product.length()-1);
            did = Utils.getIntValue(szDid);
        }
        JSONObject item = finditem(product_name,did);
        final JSONObject existitem = item;

        final long expired_day = Utils.getIntValue(valid_s);
        if(item==null && expired_day ==0) {
            Util.Critical(this, "注意", "没有找到现有寄存,请填写有效期!", "重新编辑",null, null, null, false);
            return;
        }
        // Scan-code payment: the server payment record is created with the deposit details in
        // onRequestFMPayment, and the list is reloaded only after a successful payment; no direct
        // submit follows.
        if(method_id==0){
            final String finalPname = product_name;
            final int finalDid = did;
            requestScanQrcodeSpecPayment(value,new IPaymentTask() {
                @Override
                public void onPaymenResult(boolean bSuc, int retCode, double value) {
                    if(bSuc){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDeposits();
                            }
                        });
                    }
                }

                @Override
                public JSONObject onRequestFMPayment(IPaymentTask task) {
                    // expired_day is a long, so the day-to-millisecond product stays in long: 30
                    // days gives 2,592,000,000 ms, which would not fit an int.
                    String expired = CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() + expired_day * 24 * 3600 * 1000);
                    // -1 as the existing id tells the payment request there is no matching deposit
                    // to add onto.
                    return Synchronizer.createDepositM2FPayment(existitem == null ?-1:existitem.optInt("id"),finalPname,_account,expired,value,amount, finalDid, _unit);
                }
            });
            return;
        }

        submiAddDeposit(_account, product_name, did, existitem, expired_day, amount_s, _unit, method_id, value, cl,true);
    }

    /**
     * Adds onto existingitem or creates a new deposit on a worker thread, then on the UI thread
     * reports the result, records income and reloads the list on success.
     */
    void submiAddDeposit(final String _account,final String short_name, final int did, final JSONObject existitem, final long expired_day, final String amount_s, final String _unit, final int method_id, final double value, final boolean cl, final boolean addin)
    {
        final ProgressView pv = ProgressView.showWait(DepositActivity.this,-1L);
        pv.setTitleText("提交中...");
        thread_run(new Runnable() {
            @Override
            public void run() {
                final boolean bs;
                if(existitem != null) {
                    // With 0 days the expiry is left unchanged; otherwise it is reset to now plus
                    // the given days. The value is sent with a leading "+" so the amount is added.
                    if(expired_day == 0)
                        bs = Synchronizer.updateDeposit(existitem.optInt("id"), new String[]{"value","uint"}, new String[]{"+" + amount_s,_unit},cl);
                    else
                        bs = Synchronizer.updateDeposit(existitem.optInt("id"), new String[]{"value", "expired","uint"}, new String[]{"+" + amount_s,
                                CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() + expired_day * 24 * 3600 * 1000),_unit}, cl);
                }
                else
                {
                    // A new deposit needs an expiry; this repeats the check in addDeposit because
                    // the method can be called on its own.
                    if(expired_day == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.Critical(DepositActivity.this,"注意","没有找到现有寄存,请填写有效期!","重新编辑",null,null,null,false);
                            }
                        });
                        pv.showResult(true, false);
                        pv.setTitleText("失败");
                        pv.dismissAfter(1000);
                        return;
                    }
                    bs = Synchronizer.add_deposit(_account, short_name, Utils.getDoubleValue(amount_s),
                            CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() + expired_day * 24 * 3600 * 1000), did, cl, _unit);

                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.showResult(true, bs);
                        pv.setTitleText(bs ? "成功" : "失败");
                        pv.dismissAfter(1000);
                        if (!bs) {
                            Util.Critical(DepositActivity.this, "注意", "提交失败!","重新编辑",null,null,null,false);
                        } else {
                            // Income is recorded locally only when addin is set and the method is
                            // one of the valid types, using the paid value and "account:amount" as
                            // the reference.
                            if(addin && CheckSumFactory.isAvaliableType((method_id))) {
                                LocalCacher.submitie("预存"+short_name,"营运收入","","","",value,1,CheckSumFactory.getDateTime(),method_id,1,CheckSumFactory.getCheckSum(),_account+":"+amount_s);
                            }
                            // The cash box is opened when the progress view closes, and only for
                            // method 1.
                            pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                                @Override
                                public void onDismissListener(ProgressView view) {
                                    if(method_id==1 && bs)
                                        _Utils.doOpenCashBox(getActivity());
                                }
                            });
                            loadDeposits();
                        }
                    }
                });
            }
        });
    }
    /**
     * A paid value of 0 asks for confirmation first and then adds with cl true; "重新编辑" just closes
     * the prompt. Any other value adds with cl false at once.
     */
    public void onAddDeposit(View v) {
        EditText ep = (EditText)findViewById(R.id.paiedvalue);
        if(Utils.getFloatValue(ep.getText().toString()) == 0) {
            Util.Critical(this, "提示", "本次寄存操作不产生收入(将计入库存)?", "好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addDeposit(true);
                }
            }, "重新编辑", null, false);
        }
        else
            addDeposit(false);
    }

    /**
     * Fills the placeholders $(storename), $(telephone) and $(address) from the current mall, and
     * for a given row $(count), $(product), $(expired) and $(date); returns null when no mall is
     * cached.
     */
    String processSmsTemplate(String szTemplate, JSONObject obj)
    {
        JSONObject cur_mall = LocalCacher.getCurrentMall();
        if(cur_mall == null)
            return null;
        String cname = cur_mall.optString("cname","");
        String phone = cur_mall.optString("phone","");
        String address = cur_mall.optString("address","");
        // quoteReplacement makes "$" and "\" in the store data literal, so replaceAll does not
        // read them as group references.
        szTemplate = szTemplate.replaceAll("\\$\\(storename\\)",Matcher.quoteReplacement(cname))
                .replaceAll("\\$\\(telephone\\)",Matcher.quoteReplacement(phone))
                .replaceAll("\\$\\(address\\)",Matcher.quoteReplacement(address));
        if(obj != null){
            String product = obj.optString("product","");
            double amount = obj.optDouble("amount",0);
            String expired = obj.optString("expired","");
            // $(date) is the expiry re-formatted as a year-month-day text, while $(expired) keeps
            // the raw stored text.
            String szDate = CheckSumFactory.getDateTime(CheckSumFactory.StrToMillion(expired),"yyyy年MM月dd日");
            szTemplate = szTemplate.replaceAll("\\$\\(count\\)",""+CheckSumFactory.doubleToString(amount))
                    .replaceAll("\\$\\(product\\)",Matcher.quoteReplacement(product))
                    .replaceAll("\\$\\(expired\\)",Matcher.quoteReplacement(expired))
                    .replaceAll("\\$\\(date\\)",Matcher.quoteReplacement(szDate));
        }
        return szTemplate;
    }

    /**
     * Renders the template for every row shown in the adapter and returns the longest length minus
     * 70: a longest message of 85 characters gives 15, and a result of 0 or less means all fit in
     * one part.
     */
    public int testLength(String szTemplate)
    {
        int max_length = 0;
        JSONArray objects = _adapter.getObjects();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject obj = objects.optJSONObject(i);
            if(obj != null){
                String msg = processSmsTemplate(szTemplate,obj);
                if(msg != null && msg.length() > max_length){
                    max_length = msg.length();
                }
            }
        }
        return max_length -70;
    }
    /**
     * Sends the rendered template to the account of each row whose "selected" flag is true; rows
     * without a mall, or with an empty account, are skipped.
     */
    public void sendSmsNotify(String szTemplate){
        SmsManager sms = SmsManager.getDefault();

        JSONArray objects = _adapter.getObjects();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject obj = objects.optJSONObject(i);
            if(obj != null){
                boolean selected = obj.optBoolean("selected",false);
                if(selected) {
                    String msg = processSmsTemplate(szTemplate, obj);
                    if(msg != null){
                        String accout = obj.optString("account","");
                        if(accout.length()>0){
                            Intent intent = new Intent(SENT_SMS_ACTION);
                            intent.putExtra(KEY_PHONENUM, accout);
                            // Using the row index as request code gives each recipient its own
                            // one-shot PendingIntent, so the receiver gets the right phone number
                            // for each.
                            PendingIntent mPI = PendingIntent.getBroadcast(getActivity().getApplicationContext(), i, intent, PendingIntent.FLAG_ONE_SHOT);
                            // A 70-character limit applies to a single SMS of non-Latin text;
                            // longer messages are split by divideMessage and sent as one multipart
                            // message, with the same intent for each part.
                            if(msg.length() > 70) {
                                ArrayList<String> divideMessages = sms.divideMessage(msg);
                                ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
                                try {
                                    for (String divideMessage : divideMessages) {
                                        pendingIntents.add(mPI);
                                    }
                                }catch (Exception ex){

                                }
                                sms.sendMultipartTextMessage(accout, null, divideMessages, pendingIntents, null);
                            }
                            else
                                sms.sendTextMessage(accout, null, msg, mPI, null);
                        }
                    }
                }
            }
        }
    }
    /**
     * Edits the SMS template: "发送" saves it and sends to the selected rows, "保存模板" only saves, and
     * the neutral button cancels. An empty saved template is replaced by a built-in default.
     */
    public void onSendSms(View v) {
        final EditText input = new EditText(getActivity());
        final FMDialog builder = new FMDialog(getActivity());
        builder.setTitle("编辑短信模板").setView(input).setNeutralButton("取消", null).setPositiveButton("发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String szText = input.getText().toString();
                Preference.setSetting("sms_template",szText);
                sendSmsNotify(szText);
            }
        }).setNegativeButton("保存模板", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String szText = input.getText().toString();
                Preference.setSetting("sms_template",szText);
            }
        });
        String template = Preference.getString("sms_template");
        if(TextUtils.isEmpty(template)) {
            template = "亲爱的顾客您好: 您在$(storename)存有$(count)份$(product), 请于$(expired)前消费, 如有疑问请致电:$(telephone), 地址: $(address). 短信勿回.";
            input.setText(template);
        }
        else
            input.setText(template);
        builder.show();
        // The watcher is added after the initial setText, so the title counter first changes on
        // the next edit and then shows 50 minus the current length.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                builder.setTitle("编辑短信模板(剩余:"+(50-s.toString().length())+"字)");
            }
        });

    }

    /**
     * Sends a single key/value update for one deposit on a worker thread, reloads on success, and
     * on failure shows a hint that the count may be too low or the deposit expired.
     */
    public void changeDepositProperites(final int id, final String key, final String value, final boolean cl){
        final ProgressView pv = ProgressView.showWait(DepositActivity.this,-1L);
        pv.setTitleText("提交中...");
        thread_run(new Runnable() {
            @Override
            public void run() {
                final boolean bs =  Synchronizer.updateDeposit(id,new String[]{key},new String[]{value},cl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.showResult(true, bs);
                        pv.setTitleText(bs ? "成功" : "失败");
                        pv.dismissAfter(1000);
                        if(!bs)
                        {
                            Util.Critical(DepositActivity.this,"注意","取出失败,请检查数量是否足够或是否在有效期内!","好",null,null,null,false);
                        }
                        else{
                            loadDeposits();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a new remark for one deposit on a worker thread and reloads the list on success.
     */
    public void changeDepositDescr(final int id, final String szDescr){
        final ProgressView pv = ProgressView.showWait(DepositActivity.this,-1L);
        pv.setTitleText("提交中...");
        thread_run(new Runnable() {
            @Override
            public void run() {
                final boolean bs =  Synchronizer.updateDepositDescr(id,szDescr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.showResult(true, bs);
                        pv.setTitleText(bs ? "成功" : "失败");
                        pv.dismissAfter(1000);
                        if(!bs)
                        {
                            Util.Critical(DepositActivity.this,"注意","修改备注失败!","好",null,null,null,false);
                        }
                        else{
                            loadDeposits();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for a quantity and sends it as a signed "value" change with cl true: withdrawing 1.5
     * sends a string starting with "-", depositing one starting with "+".
     */
    void changeCount(final JSONObject obj, final boolean bOut) {
        FMDialog _dlg = new FMDialog(getActivity());
        final DigitEdit input = new DigitEdit(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
        _dlg.setTitle("为 "+obj.optString("account")+" 的 "+obj.optString("product")+" 填写"+(bOut ? "取出数量":"存入数量"));
        _dlg.setView(input);
        _dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        _dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String szCnt =input.getText().toString();
                float fCnt = Utils.getFloatValue(szCnt);
                // Zero or negative entries are rejected and the dialog stays open for another try.
                if(fCnt <=0)
                {
                    Util.Critical(DepositActivity.this,"提示","数量不正确?","重填",null,null,null,false);
                    return;
                }
                changeDepositProperites(obj.optInt("id"),"value",(bOut ? "-":"+")+CheckSumFactory.doubleToString(fCnt),true);
                dialog.dismiss();
            }
        });
        input.setText("");
        _dlg.show();
    }

    /**
     * Consumes stock from a deposit: like a withdrawal it sends a "-" value change, but with cl
     * false.
     */
    void backCount(final JSONObject obj) {
        FMDialog _dlg = new FMDialog(getActivity());
        final DigitEdit input = new DigitEdit(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
        _dlg.setTitle("为 "+obj.optString("account")+" 的 "+obj.optString("product")+" 填写消存数量");
        _dlg.setView(input);
        _dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        _dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String szCnt =input.getText().toString();
                float fCnt = Utils.getFloatValue(szCnt);
                if(fCnt <=0)
                {
                    Util.Critical(DepositActivity.this,"提示","数量不正确?","重填",null,null,null,false);
                    return;
                }
                changeDepositProperites(obj.optInt("id"),"value","-"+CheckSumFactory.doubleToString(fCnt),false);
                dialog.dismiss();
            }
        });
        input.setText("");
        _dlg.show();
    }

    /**
     * Fills the category, unit and business pickers from the locally cached dish list, then shows
     * those dishes in the list adapter and stores them in lists.
     */
    void loadDishProperties()
    {
        lists = LocalCacher.getDishesList();
        if(lists == null)
            return;
        // HashSets drop duplicates, so each option shows once, in no set order.
        Set<String> categoty_sets = new HashSet<String>();
        Set<String> business_sets = new HashSet<String>();
        Set<String> unit_sets = new HashSet<String>();
        for (int i = 0; i <lists.length() ; i++) {
            try{
                JSONObject obj = lists.optJSONObject(i);
                categoty_sets.add(obj.optString("category"));
                business_sets.add(obj.optString("business"));
                unit_sets.add(obj.optString("unit"));
            }catch(Exception ex)
            {
                _Utils.PrintStackTrace(ex);
            }
        }
        // The six standard units are always offered, even when no cached dish uses them.
        String [] units = new String[]{"份","斤","瓶","串","个","只"};
        for(String unit: units){
            if(!unit_sets.contains(unit))
                unit_sets.add(unit);
        }
        SearchableEditText categoty  = (SearchableEditText)findViewById(R.id.dishcategory);

        categoty .setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, categoty_sets.toArray(new String[0])));
        categoty .setTitle("编辑或选择分类");
        categoty .setPositiveButton("确定");

        SearchableEditText unit  = (SearchableEditText)findViewById(R.id.dishunit);
        unit .setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, unit_sets.toArray(new String[0])));
        unit .setTitle("编辑或选择计量单位");
        unit .setPositiveButton("确定");

        SearchableEditText group  = (SearchableEditText)findViewById(R.id.business);
        group.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, business_sets.toArray(new String[0])));
        group.setTitle("编辑或选择商家");
        group.setPositiveButton("确定");

        _adapter.setObjects(lists);
        _adapter.notifyDataSetChanged();
    }

     /**
      * Applies a fetched deposit list: null is ignored and the previous rows stay, otherwise the
      * list is stored, filtered, and the product and unit suggestions are rebuilt.
      */
     void loadData(JSONArray data) {
        if(data == null )
            return;
        lists = data;
        _adapter.setObjects(lists);
        _adapter.notifyDataSetChanged();
        // filterList runs right after the raw list is set, so the adapter ends up showing only
        // rows matching the current search and checkbox.
        filterList();
        Set<String> dish_sets = new HashSet<String>();
        Set<String> units = new HashSet<String>();
        for (int i = 0; i <data.length() ; i++) {

            JSONObject obj = data.optJSONObject(i);
            if(obj != null){
                String _dish = obj.optString("product","");
                if(!TextUtils.isEmpty(_dish))
                {
                    // Products with a non-zero dish id get the " - [id:N]" suffix that addDeposit
                    // parses back into the name and id.
                    int did = obj.optInt("did",0);
                    if(did != 0){
                        _dish = _dish+" - [id:"+did+"]";
                    }
                    dish_sets.add(_dish);
                }
               String _unit = obj.optString("unit");
               if(!TextUtils.isEmpty(_unit)){
                   units.add(_unit);
               }
            }
        }
         JSONArray dishes = LocalCacher.getDishesList();
         // Local dishes are added too, suffixed with their "nid", so a new deposit can be made for
         // a dish with no existing deposit.
         for (int i = 0; dishes != null && i <dishes.length() ; i++) {

             JSONObject obj = dishes.optJSONObject(i);
             if(obj != null){
                 String name = obj.optString("name","");
                 if(name!=null && name.length()>0)
                 {
                     int nid = obj.optInt("nid");
                     if(nid != 0){
                         name = name+" - [id:"+nid+"]";
                     }
                     dish_sets.add(name);
                 }
             }
         }
        ArrayAdapter dishes_adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, dish_sets.toArray(new String[0]));
        SearchableEditText dish  = (SearchableEditText)findViewById(R.id.product);
        dish.setAdapter(dishes_adapter);
        dish.setTitle("编辑品名");
        dish.setPositiveButton("好");
        String [] _units = new String[]{"份","斤","瓶","串","个","只"};
        for(String unit: _units){
            if(!units.contains(unit))
                units.add(unit);
        }
        ArrayAdapter units_adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, units.toArray(new String[0]));
        SearchableEditText unit  = (SearchableEditText)findViewById(R.id.edtunit);
        unit .setAdapter(units_adapter);
        unit.setTitle("编辑或选择计量单位");
        unit.setPositiveButton("好");
    }

}
