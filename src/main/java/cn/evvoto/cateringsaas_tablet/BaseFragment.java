/*
 * Base for the tablet app's screens, which are fragments swapped into the activity's main_body
 * container and used much like small activities. A subclass builds its view in onFragmentCreate by
 * calling setContentView; onCreateView then returns that view and watches for its first layout
 * pass. Static show helpers create a fragment from its class, pack typed arguments into a Bundle
 * and push the change onto the back stack, and the get, peek and parse helpers read those
 * arguments back with defaults. QR payment requests give MainActivity a scanner callback that
 * feeds the decoded Intent into onActivityResult with code 131 or 132, which opens PaymentActivity
 * and reports success to the stored IPaymentTask. A result stored with setResult is sent to a
 * BaseActivity host in onDestroy, keyed by the initCode argument.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.evvoto.TTSReporter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.payment.IPaymentTask;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.PaymentActivity;
import cn.evvoto.utils._Utils;

import com.google.zxing.client.android.QRScanner;
import com.tomergoldst.hoverview.HoverView;
import com.tomergoldst.hoverview.HoverViewManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements HoverViewListener so mHoverViewManager can report tooltip dismissals, and
 * OnGlobalLayoutListener so onCreateView can register the fragment for its view's first layout
 * pass.
 */
public abstract class BaseFragment extends Fragment implements HoverViewManager.HoverViewListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Root view set by setContentView; getView returns it and findViewById searches it, so
     * findViewById needs setContentView to have run.
     */
    View thisView;
    /**
     * Saved by onCreateView together with inflater so setContentView can inflate later against the
     * right parent.
     */
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Created anew in each onCreateView; closeToolTips and showToolTips need it to exist.
     */
    HoverViewManager mHoverViewManager;

    /**
     * Task waiting for a scan result; onActivityResult takes it and clears the field, so one scan
     * settles at most one task.
     */
    IPaymentTask payment_task=null;
    /**
     * Delegates to FMApplication.sendRun instead of an activity method.
     */
    public void runOnUiThread(Runnable task)
    {
        FMApplication.sendRun(task);
    }
    /**
     * Replaces main_body with a new instance without adding to the back stack, so back does not
     * return to the current screen; the class needs a public no-argument constructor, and if
     * creating it fails the screen stays as it is.
     */
    public void setFragment(Class finderFrag)
    {
        try {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_body, (BaseFragment) finderFrag.newInstance()).commit();
        } catch (IllegalAccessException e) {
        } catch (java.lang.InstantiationException e) {
        }
    }
    /**
     * Reads a string argument and then removes it from the bundle, so a second call for the same
     * key, for example after the view is recreated, returns null.
     */
    protected String peekArg(String key)
    {
        Bundle bundle=getArguments();
        String i=null;
        if(bundle!=null) {
            i=bundle.getString(key);
            bundle.remove(key);
        }
        return i;
    }
    /**
     * True only when arguments exist and contain the key; after peekArg removes a key this turns
     * false.
     */
    protected boolean hasArg(String key)
    {
        Bundle bundle=getArguments();
        boolean b=false;
        if(bundle!=null) {
            b=bundle.containsKey(key);
        }
        return b;
    }
    /**
     * The cast throws ClassCastException if the host is another activity, and the result is null
     * when detached.
     */
    MainActivity getMainActivity()
    {
        return (MainActivity) getActivity();
    }
    void updateNotify()
    {
        // The Runnable runs later, so this try only guards posting it; an exception thrown inside
        // run, such as from a null activity after detach, is not caught here.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMainActivity().UpdatePreorder();
                }
            });
        }catch (Exception e){}
    }
    public void hideLeftBar()
    {
        MainActivity mainActivity=(MainActivity)getActivity();
        if(mainActivity!=null)
        {
            // GONE removes the bar from layout as well as hiding it, and 0x00 as a colour has zero
            // alpha, so imageView7's background becomes fully transparent.
            mainActivity.findViewById(R.id.leftbar).setVisibility(View.GONE);
            mainActivity.findViewById(R.id.imageView7).setBackgroundColor(0x00);
        }
    }
    /**
     * Returns def when there are no arguments or the key is absent or holds a non-int value.
     */
    protected int getIntArg(String key, int def)
    {
        Bundle bundle=getArguments();
        int i=def;
        if(bundle!=null) {
            i=bundle.getInt(key,def);
        }
        return i;
    }
    /**
     * Same as the two-argument form with default 0.
     */
    protected int getIntArg(String key)
    {
        Bundle bundle=getArguments();
        int i=0;
        if(bundle!=null) {
            i=bundle.getInt(key);
        }
        return i;
    }
    public void setPaymentTask(IPaymentTask payment_task)
    {
        this.payment_task=payment_task;
    }
    /**
     * Rejects a non-positive amount or an empty description first, returning false with
     * payment_task left unchanged; otherwise stores the task and asks MainActivity to scan,
     * returning true even when no activity is attached.
     */
    boolean  requestScanQrcodePayment(double rcv,String dr,IPaymentTask paymentTask)
    {
        if(rcv<=0||TextUtils.isEmpty(dr))
            return false;
        setPaymentTask(paymentTask);
        MainActivity mainActivity=(MainActivity)getActivity();


        if(mainActivity!=null)
        {
            mainActivity.requestScanQrcodePayment(rcv, dr, new QRScanner.IScannerCallback() {
                @Override
                public void onDecode(Intent args) {
                    mainActivity.stopScanQrcode();
                    // The decoded Intent is handed on as request code 131; onActivityResult
                    // ignores the resultCode and reads the amount and description again from the
                    // Intent's args extra.
                    onActivityResult(131, 0, args);
                }

                @Override
                public void onExit() {

                }
            });
        }
        return true;
    }
    /**
     * Same flow without the amount check; the scan comes back as code 132, where the payment
     * parameters come from the task's onRequestFMPayment instead of the common builder.
     */
    boolean  requestScanQrcodeSpecPayment(double rcv,IPaymentTask paymentTask)
    {
        setPaymentTask(paymentTask);
        MainActivity mainActivity=(MainActivity)getActivity();

        if(mainActivity!=null)
        {
            mainActivity.requestScanQrcodeSpecPayment(rcv, new QRScanner.IScannerCallback() {
                @Override
                public void onDecode(Intent args) {
                    mainActivity.stopScanQrcode();
                    onActivityResult(132, 0, args);
                }

                @Override
                public void onExit() {

                }
            });
        }
        return true;
    }
    /**
     * Handles only codes 131 and 132 from the scanner callbacks; any other code does nothing here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent args) {
        if(requestCode==131||requestCode==132)
        {
            // Local copy so the anonymous listener below can keep using the task after the field
            // is cleared.
            IPaymentTask pendingTask=payment_task;
            if(pendingTask != null && args != null)
            {
                // Cleared before any parsing, so even a scan rejected by the checks below uses up
                // the task, and a later scan without a new request finds nothing to pay.
                payment_task = null;
                {
                    String code=args.getStringExtra("zxing_result");
                    String argsJSON=args.getStringExtra("args");
                    // Without the args extra there is no amount or description to pay with, so the
                    // scan is dropped.
                    if(TextUtils.isEmpty(argsJSON)) return ;
                    if(code!=null)
                    {
                        JSONObject jsonObject=null;
                        double rcv=0;
                        String dr="";
                        // Malformed JSON leaves jsonObject null, so rcv stays 0 and dr empty; for
                        // 131 that stops at the check below, while for 132 payment still opens
                        // with amount 0.
                        try{
                            jsonObject=new JSONObject(argsJSON);

                        }catch (Exception e){}
                        if(requestCode==131)
                        {
                            if(jsonObject!=null)
                            {
                                rcv=jsonObject.optDouble("value");
                                dr=jsonObject.optString("descr");
                            }
                            // Repeats the request-time check on the values carried back by the
                            // scanner: value 12.5 with descr "Tea" goes on, value 0 or an empty
                            // descr ends here.
                            if(rcv<=0||TextUtils.isEmpty(dr)) return ;
                        }
                        else
                        {
                            if(jsonObject!=null)
                            {
                                rcv=jsonObject.optDouble("value");
                            }
                        }
                        // Final copies are needed because the listener's methods run later, after
                        // this method has returned.
                        final double finralrcv=rcv;
                        final String finalDr=dr;
                        final int finalRequestCode=requestCode;
                        // The amount is passed as text made by CheckSumFactory.doubleToString, and
                        // the scanned code as the last argument; the listener supplies parameters
                        // and receives the outcome.
                        PaymentActivity.requestPayment(getActivity(), CheckSumFactory.doubleToString(rcv), new PaymentActivity.PaymentListener() {
                            @Override
                            public JSONObject createM2FPayment() {
                                JSONObject params=null;
                                if(finalRequestCode==131)
                                {
                                    params=Synchronizer.createCommonM2FPayment(finralrcv,finalDr);
                                }
                                else
                                {
                                    params=pendingTask.onRequestFMPayment(pendingTask);
                                }
                                return params;
                            }

                            @Override
                            public int queryOrderState() {
                                return 1;
                            }

                            @Override
                            public boolean acceptVipPayment() {
                                return false;
                            }

                            @Override
                            public String VIPPayment(String payload, boolean reduce) {
                                return null;
                            }

                            @Override
                            public void onSuccess(final PaymentActivity activity) {
                                TTSReporter.say(CheckSumFactory.getCapitalType(activity.getPaymenPlatform())+"收款"+CheckSumFactory.doubleToString(activity.getReceiptAmount())+"元");
                                pendingTask.onPaymenResult(true,activity.getPaymenPlatform(),activity.getReceiptAmount());
                                Util.Success(getActivity(),"注意","收款成功:"+CheckSumFactory.doubleToString(activity.getReceiptAmount())+"元","好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                },null,null,false);
                            }
                        },code);

                    }
                }
            }
        }
    }
    /**
     * General scan: the decoded Intent reaches onActivityResult with the caller's requestCode, so
     * a subclass overriding onActivityResult gets its own code, while 131 or 132 would enter the
     * payment branch.
     */
    void requestScanQrcode(int requestCode)
    {
        MainActivity mainActivity=(MainActivity)getActivity();
        final MainActivity activity=mainActivity;

        if(mainActivity!=null)
        {
            mainActivity.requestScanQrcode(new QRScanner.IScannerCallback() {
                @Override
                public void onDecode(Intent args) {
                    activity.stopScanQrcode();
                    onActivityResult(requestCode, 0, args);
                }

                @Override
                public void onExit() {

                }
            });
        }
    }
    /**
     * Passes the listener straight to MainActivity, so the caller must stop the scanner itself;
     * nothing happens when detached.
     */
    void requestScanQrcodeRaw(QRScanner.IScannerCallback listener)
    {
        MainActivity mainActivity=(MainActivity)getActivity();


        if(mainActivity!=null)
        {
            mainActivity.requestScanQrcode(listener);
        }
    }
    /**
     * def is returned when there are no arguments, the key is missing, or its value is null or not
     * a String.
     */
    protected String getStringArg(String key,String def)
    {
        String s=null;
        Bundle arguments=getArguments();
        if(arguments!=null)
        {
            s=arguments.getString(key);
        }
        if(s!=null) return s;
        return def;
    }
    /**
     * Gives null in each of those cases.
     */
    protected String getStringArg(String key)
    {
        String s=null;
        Bundle arguments=getArguments();
        if(arguments!=null)
        {
            s=arguments.getString(key);
        }
        if(s!=null) return s;
        return s;
    }
    /**
     * For numbers stored as strings: "42" gives 42, while "abc", "" or an absent key give def; a
     * value stored with putInt is not a String, so it also gives def.
     */
    protected int parseIntArg(String key,int def)
    {
        int i=def;
        String o=getStringArg(key);
        if(o!=null)
        {
            try{
                i= Integer.parseInt(o);
            }catch (Exception e){}
        }
        return i;
    }
    /**
     * This and the typed getters below return the type's zero (0, 0.0, false) when arguments or
     * the key are missing; a number passed to showWithArgs as an Integer is stored with putInt, so
     * it must be read with getIntArg, and getLongArg returns 0 for it.
     */
    protected long getLongArg(String k)
    {
        Bundle b=getArguments();
        long value=0;
        if(b!=null)
        {
            value= b.getLong(k);
        }
        return value;
    }
    protected double getDoubleArg(String k)
    {
        Bundle b=getArguments();
        double value=0;
        if(b!=null)
        {
            value= b.getDouble(k);
        }
        return value;
    }
    protected float getFloatArg(String k)
    {
        Bundle b=getArguments();
        float value=0;
        if(b!=null)
        {
            value= b.getFloat(k);
        }
        return value;
    }
    protected boolean getBooleanArg(String k)
    {
        Bundle b=getArguments();
        boolean value=false;
        if(b!=null)
        {
            value= b.getBoolean(k);
        }
        return value;
    }
    /**
     * These give fragment code the same calls an Activity has; getActivity() is not checked, so
     * each needs an attached fragment or throws NullPointerException.
     */
    public ContentResolver getContentResolver()
    {
        return  getActivity().getContentResolver();
    }
    public File getExternalFilesDir(String type)
    {
        return getActivity().getExternalFilesDir(type);
    }
    public PackageManager getPackageManager()
    {
        return getActivity().getPackageManager();
    }
    public String getPackageName()
    {
        return getActivity().getPackageName();
    }
    /**
     * Searches only this fragment's layout, not the whole activity.
     */
    public <T extends View> T findViewById(int id)
    {
        return thisView.findViewById(id);
    }
    /**
     * Returns the view from setContentView, the same one onCreateView hands to the framework.
     */
    public View getView()
    {
        return thisView;
    }
    /**
     * Saves inflater and container before onFragmentCreate so setContentView can use them; if no
     * view was set, null is returned and the fragment has no view. The listener is added once per
     * created view so onGlobalLayout can fire after its first layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        this.container=container;
        mHoverViewManager = new HoverViewManager(this);
        onFragmentCreate(savedInstanceState);
        if(thisView!=null)
        {
            thisView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            globalListener =true;
        }
        return thisView;
    }

    /**
     * By default back behaves like finish and pops the back stack.
     */
    public void onBackPressed()
    {
        finish();
    }
    /**
     * This and runOnThread start a new thread for every call, with no pool and no ordering between
     * calls; an exception in the task ends only that thread.
     */
    public void thread_run(final Runnable task)
    {
        new Thread()
        {
            @Override
            public void run() {
                task.run();
                super.run();
            }
        }.start();
    }
    public void runOnThread(final Runnable task)
    {
        new Thread()
        {
            @Override
            public void run() {
                task.run();
                super.run();
            }
        }.start();
    }
    /**
     * A pop happens only when the back stack has entries, so the first fragment is never removed
     * here. If the immediate pop throws, the pop is posted instead.
     */
    public void finish()
    {
        final FragmentActivity act=getActivity();
        if(act!=null)
        {
            if (act.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    act.getSupportFragmentManager().popBackStackImmediate();

                } catch (Exception e) {
                    // While the screen is still being created the manager is busy: pop it once
                    // that transaction is done.
                    act.getSupportFragmentManager().popBackStack();
                }
            }
        }
    }
    /**
     * Hook called from onCreateView before the view is returned; the default sets no view.
     */
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }
    /**
     * Set by setResult and sent only in onDestroy, so a later setResult replaces an earlier one
     * and nothing is sent if it was never called.
     */
    boolean bresultSeted=false;
    int resultCode=0;
    Intent resultData;
    protected   void setResult(int resultCode, Intent args) {
        bresultSeted=true;
        this.resultCode=resultCode;
        this.resultData=args;
    }
    /**
     * Unlike setResult, sets the host activity's result at once; ignored when detached.
     */
    protected   void setActivityResult(int res, Intent data) {

        FragmentActivity act=getActivity();
        if(act!=null)
        {
            act.setResult(res,data);
        }
    }
    public void setContentView(int layoutId)
    {
        // attachToRoot false lets the container supply layout parameters only, since the fragment
        // manager attaches the returned view; inflater is set only in onCreateView, so this
        // belongs in onFragmentCreate.
        thisView=inflater.inflate(layoutId, container, false);

    }
    /*
       使Fragment获取任意数目的参数,可以实现每个页面独有的几个参数
     */
    public static void  showWithArgs(boolean add,FragmentActivity act, Class<?>finderFrag, Object... args)
    {
        // args alternate key and value: ("id", 5, "name", "x") becomes {id=5, name=x}; keys must
        // be Strings and the count even, or a ClassCastException or ArrayIndexOutOfBoundsException
        // is thrown, and a repeated key keeps its last value.
        Map<String,Object> map=new HashMap<>();
        for(int i=0;i<args.length;)
        {
            final String key=(String)args[i];
            final Object value=args[i+1];
            map.put(key,value);
            i+=2;
        }
        showWithArgsMap(add,act,finderFrag,map);
    }
    /**
     * Same pairing as above, always replacing the current screen rather than adding over it.
     */
    public static void  showWithArgs(FragmentActivity act, Class<?>finderFrag, Object... args)
    {
        Map<String,Object> map=new HashMap<>();
        for(int i=0;i<args.length;)
        {
            final String key=(String)args[i];
            final Object value=args[i+1];
            map.put(key,value);
            i+=2;
        }
        showWithArgsMap(false,act,finderFrag,map);
    }
    public static void  showWithArgs(FragmentActivity act, Class<?>finderFrag,Map<String,Object> map)
    {
        showWithArgsMap(false,act,finderFrag,map);
    }
    public static void showWithStringArg(FragmentActivity act, Class<?>finderFrag,String k,String v)
    {
        showWithArgs(false,act,finderFrag,k,v);
    }
    /**
     * The listener goes into a static field of WebActivity, so the next open call replaces it;
     * initCode is the argument onDestroy sends back with this screen's result through
     * BaseActivity.sendResult.
     */
    public  static void openUrlForResult(FragmentActivity activity,String url,int initCode, WebActivity.jsCallbackListener listener)
    {
        WebActivity._listener=listener;
        showWithArgs(false,activity,WebActivity.class,"url",url,"initCode",initCode);
    }

    /**
     * No initCode is passed, so a result from this screen is sent with code 0.
     */
    public static void openUrl(FragmentActivity activity,String url, WebActivity.jsCallbackListener listener)
    {
        Map<String,Object> args=new HashMap<>();
        args.put("url",url);
        WebActivity._listener=listener;
        showWithArgsMap(false,activity,WebActivity.class,args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public static void showWithIntArg(FragmentActivity act, Class<?>finderFrag,String k,int v)
    {
        // Builds the Bundle directly instead of going through the map conversion, then replaces
        // the screen.
        Bundle bundle=new Bundle();
        bundle.putInt(k,v);
        setFragmentArgs(act,finderFrag,bundle);
    }
    public static void  showWithArgsMap(boolean add,FragmentActivity act, Class<?>finderFrag, Map<String,Object> args_map)
    {
        Bundle bundle=new Bundle();
        for (Map.Entry<String,Object> entry:args_map.entrySet()
                ) {
            // Only Integer, Long, Float, Double, String and Boolean values are copied; null or any
            // other type is left out, so reading that key later yields the getter's default.
            Object v = entry.getValue();
            if(v instanceof  Integer)
            {
                bundle.putInt(entry.getKey(),(int)v);
            }else if(v instanceof  Long)
            {
                bundle.putLong(entry.getKey(),(long)v);
            }else if(v instanceof  Float)
            {
                bundle.putFloat(entry.getKey(),(float)v);
            }else if(v instanceof Double)
            {
                bundle.putDouble(entry.getKey(),(double)v);
            }
            else if(v instanceof  String)
            {
                bundle.putString(entry.getKey(),(String)v);
            }else if(v instanceof Boolean)
            {
                bundle.putBoolean(entry.getKey(),(boolean)v);
            }
        }
        // add keeps the current fragment in main_body under the new one; otherwise it is replaced.
        // Both paths push the change onto the back stack.
        if(add)
        {
            addFragmentArgs(act, finderFrag, bundle);
        }
        else
        {
            setFragmentArgs(act, finderFrag, bundle);
        }


    }
    /**
     * Creates the fragment by reflection and replaces main_body in a back-stack transaction, so
     * finish or back returns to the previous screen; commit only schedules the change, and any
     * failure, including a class that is not a BaseFragment, is just printed.
     */
    public static  void setFragmentArgs(FragmentActivity act,Class finderFrag,Bundle bundle)
    {
        try
        {
            final BaseFragment fragment =(BaseFragment)finderFrag.newInstance();
            if(bundle!=null)
            {
                fragment.setArguments(bundle);

            }
            act.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.main_body,fragment ).commit();
        }catch (Exception e)
        {
            _Utils.PrintStackTrace(e);
        }
    }
    /**
     * The previous fragment stays in main_body beneath the new one, with its view still present,
     * until this entry is popped.
     */
    public static  void addFragmentArgs(FragmentActivity act,Class finderFrag,Bundle bundle)
    {
        try
        {
            final BaseFragment fragment =(BaseFragment)finderFrag.newInstance();
            if(bundle!=null)
            {
                fragment.setArguments(bundle);

            }
            act.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.main_body,fragment ).commit();
        }catch (Exception e)
        {
            _Utils.PrintStackTrace(e);
        }
    }
    /**
     * show replaces the current screen while Show adds over it; both pass no arguments.
     */
    public static void show(FragmentActivity act,Class<?> finderFrag)
    {
        setFragmentArgs(act, finderFrag,null);
    }
    public static void Show(final FragmentActivity act,final Class<?> finderFrag)
    {
        addFragmentArgs(act, finderFrag, null);
    }
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        return  getActivity().registerReceiver(receiver,filter);
    }
    /**
     * Any exception, such as for a receiver that was never registered, is ignored, so calling this
     * twice is harmless.
     */
    public void unregisterReceiver(BroadcastReceiver receiver)
    {
        try {
            getActivity().unregisterReceiver(receiver);
        }catch (Exception e){}
    }
    /**
     * True while the layout listener is registered, so it is removed at most once.
     */
    boolean globalListener=false;

    @Override
    public void onGlobalLayout() {
        // Removing itself first means onWindowFocusChanged(true) fires once per view, after the
        // first layout, not on every relayout.
        removeLayoutListener();
        this.onWindowFocusChanged(true);
    }

    void removeLayoutListener()
    {
        if(thisView!=null&& globalListener)
        {
            ViewTreeObserver viewTreeObserver = thisView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                globalListener = false;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {

        // The listener is removed in case the view never reached a layout pass, and tooltips are
        // cleared because they are placed in the activity's decor view, not in this fragment's
        // view.
        removeLayoutListener();
        closeToolTips();
        super.onStop();
    }
    /**
     * Sends a stored result only when the host is a BaseActivity, using the initCode argument (0
     * if absent) as the request code; a detached fragment sends nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bresultSeted)
        {
            FragmentActivity act=getActivity();
            if(act!=null)
            {
                if(act instanceof  BaseActivity)
                {
                    ((BaseActivity)act).sendResult(getIntArg("initCode"),resultCode,resultData);
                }
            }
        }
    }
    /**
     * Hook called from onGlobalLayout after the first layout of the view; does nothing by default.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onHoverViewDismissed(View hover_view, int menuId, boolean isCanceled) {

    }
    public void setTitle(String title)
    {

    }

    public void closeToolTips()
    {
        mHoverViewManager.clear();
    }
    /**
     * Only one tooltip is shown at a time because the manager is cleared first. dir 0 shows the
     * down arrow, dir 1 the up arrow, and any other value or showArrow false hides both; dir is
     * also given to the builder.
     */
    public void showToolTips(View anchor, int dir, boolean showArrow, CharSequence content)
    {
        mHoverViewManager.clear();
        ViewGroup rootView = (ViewGroup)getActivity().getWindow().getDecorView();
        View tip=LayoutInflater.from(getActivity()).inflate(R.layout.hover_view,rootView,false);
        TextView tip_content=(TextView)tip.findViewById(R.id.tooltips_content);
        tip_content.setText(content);
        final HoverView.Builder builder = new HoverView.Builder(getActivity(),anchor, rootView, tip, dir);
        if(!showArrow)
            {
                tip.findViewById(R.id.dirup).setVisibility(View.GONE);
                tip.findViewById(R.id.dirdown).setVisibility(View.GONE);
            }
            else if(dir==0)
            {
                tip.findViewById(R.id.dirup).setVisibility(View.GONE);
                tip.findViewById(R.id.dirdown).setVisibility(View.VISIBLE);
            }
            else if(dir==1)
            {
                tip.findViewById(R.id.dirup).setVisibility(View.VISIBLE);
                tip.findViewById(R.id.dirdown).setVisibility(View.GONE);
            }
            else
            {
                tip.findViewById(R.id.dirup).setVisibility(View.GONE);
                tip.findViewById(R.id.dirdown).setVisibility(View.GONE);
            }
        mHoverViewManager.show(builder.build());
    }
    public void scrollToView(int target_sv,int target_view)
    {
        WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int height = 0;
        // From API 30 the height comes from the current window bounds; earlier versions use the
        // default display's height.
        if(Build.VERSION.SDK_INT >= 30) {
            height = windowManager.getCurrentWindowMetrics().getBounds().height();
        }
        else
        {
           height=windowManager.getDefaultDisplay().getHeight();
        }
        ScrollView sv3 = (ScrollView) findViewById(target_sv);
        int[] location = new int[2];
        View view_for_find_location = findViewById(target_view);
        view_for_find_location.getLocationOnScreen(location);
        // The scroll offset is the target's screen y minus half the window height: a view at
        // y=1500 in a window 1200 high gives scrollTo(0, 900).
        sv3.scrollTo(0,location[1]-height/2);
    }
}
