/*
 * Edits one store (branch) record, or creates a new one, from a form of text fields, switches and
 * spinners. When an id argument above zero is passed, the record is read from LocalCacher and
 * unpacked into the widgets. Otherwise the form starts empty and the per-store sub-editors stay
 * hidden. On submit, the switches and spinner positions are packed into one btype bit field and
 * the color into a "#RRGGBBAA" string. A background thread then sends them through Synchronizer.
 * Hall and desk-map results returned by sub-screens are held in mallObject and deskstring until
 * that submit, and a tooltip wizard guides setup when a "type" argument is present.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.CustomSwitch;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import org.json.JSONObject;

public class UpdateInfoActivity extends BaseFragment implements ColorPickerDialogListener {
    /**
     * Result codes checked in onActivityResult: 1 carries an updated "halls" string, 2 carries an
     * updated "deskmap" string.
     */
    public static final int REQUESTCODE_EDITLAYOUT = 1;
    public static final int REQUESTCODE_EDITDESKNAME = 2;


    EditText mallName;
    EditText address;
    EditText phone;
    EditText malldescription;
    EditText timeliness;
    EditText editmin;
    EditText editmax;
    DateTimeEdit timestart;
    DateTimeEdit timeend;

    CustomSwitch mobileenable;
    CustomSwitch onlinepayment;
    CustomSwitch onlinemall;
    CustomSwitch needdeliveryinfo;

    TextView deskorconsumer;
    Spinner ctlstoretype;
    Spinner ordermodel;
    Spinner serialmode;
    Spinner momodel;
    Spinner selectconsumter;
    Button _themecolor;
    ImageView img_deskorconsumer;

    /**
     * Set to 1 or 2 by the two QR buttons, recording which of them started the scan request.
     */
    int qrreq=0;
    /**
     * The store record: loaded from the cache when editing, a fresh empty object when creating;
     * the "halls" and "storetype" keys are read from it by the sub-screen launchers.
     */
    JSONObject mallObject;

    /**
     * -1 means the store does not exist yet; onbtnSubmit uses this to choose between addBranch and
     * updateBranch, and the sub-editor buttons refuse to open while it is -1.
     */
    int mallId=-1;
    /**
     * Held as an Android ARGB int; loadBranch and onColorSelected overwrite it, and onbtnSubmit
     * converts it to "#RRGGBBAA". Light gray is used when the record has no valid color.
     */
    int themeColor=Color.LTGRAY;
    /**
     * Serialized desk map, taken from the record and replaced by the desk-name editor's result; it
     * is sent unchanged on submit.
     */
    String deskstring="";
    /**
     * Wizard tag from the "type" argument, forwarded to the desk, discount and member screens so
     * they can continue the same guide.
     */
    String wizardString=null;
    /**
     * Index of the current step in the mobile-ordering wizard, advanced by onHoverViewDismissed.
     */
    int wizard_step=0;
    /**
     * 0 means no stepped wizard, 1 is "configure_mobile" and 2 is "configure_mobile_be"; the value
     * changes only the text of wizard step 3.
     */
    int bWizard=0;

    /**
     * Binds the widgets, fills the spinners and loads or initializes mallObject. Adapters must be
     * set before loadBranch, because loadBranch calls setSelection on them by position. If the
     * cached record is missing, loadBranch finishes the screen and this method returns before
     * anything reads mallObject.
     */
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_info);

        _themecolor=(Button)findViewById(R.id.themecolor);
        deskorconsumer=(TextView)findViewById(R.id.deskorconsumer);
        img_deskorconsumer=(ImageView)findViewById(R.id.img_deskorconsumer);
        mallName=(EditText)findViewById(R.id.mallName);
        address=(EditText)findViewById(R.id.mallAddress);
        phone=(EditText)findViewById(R.id.phone);
        malldescription=(EditText)findViewById(R.id.malldescription);
        timeliness=(EditText)findViewById(R.id.timeliness);
        timestart=(DateTimeEdit)findViewById(R.id.timestart);
        timeend=(DateTimeEdit)findViewById(R.id.timeend);
        mobileenable=(CustomSwitch)findViewById(R.id.mobileenable);
        onlinepayment=(CustomSwitch)findViewById(R.id.onlinepayment);
        onlinemall=(CustomSwitch)findViewById(R.id.onlinemall);
        needdeliveryinfo=(CustomSwitch)findViewById(R.id.needdeliveryinfo);
        editmin=findViewById(R.id.editmin);
        editmax=findViewById(R.id.editmax);

        serialmode=findViewById(R.id.serialmode);
        ctlstoretype=findViewById(R.id.ctlstoretype);
        ordermodel=findViewById(R.id.ordermodel);
        momodel=findViewById(R.id.momodel);
        selectconsumter=findViewById(R.id.selectconsumter);

        // Opening hours are times of day only, stored later as "start-end".
        timestart.setOnlyTime(true);
        timeend.setOnlyTime(true);

        findViewById(R.id.button9).setOnClickListener((v)->{ onClearTime(v);});
        findViewById(R.id.fmsaas_ctrl_47).setOnClickListener((v)->{ onShowWorkers(v);});
        findViewById(R.id.deskfrm).setOnClickListener((v)->{ onShowDesks(v);});
        findViewById(R.id.fmsaas_ctrl_48).setOnClickListener((v)->{ onEditDishes(v);});
        findViewById(R.id.fmsaas_ctrl_49).setOnClickListener((v)->{onEditPreset(v);});
        findViewById(R.id.fmsaas_ctrl_50).setOnClickListener((v)->{onLibrary(v);});
        findViewById(R.id.fmsaas_ctrl_51).setOnClickListener((v)->{onEditDesk(v);});
        findViewById(R.id.fmsaas_ctrl_52).setOnClickListener((v)->{onEditDiscount(v);});
        findViewById(R.id.fmsaas_ctrl_53).setOnClickListener((v)->{onMember(v);});
        findViewById(R.id.themecolor).setOnClickListener((v)->{ onSelColor(v);});
        findViewById(R.id.fmsaas_ctrl_54).setOnClickListener((v)->{onPayment(v);});
        findViewById(R.id.btnSubmit).setOnClickListener((v)->{ onbtnSubmit(v);});
        findViewById(R.id.btnDelete).setOnClickListener((v)->{ onbtnDelete(v);});
        findViewById(R.id.btnHalls).setOnClickListener((v)->{ onEditHalls(v);});
        findViewById(R.id.btnQRWx).setOnClickListener((v)->{ onbtnQRWx(v);});
        findViewById(R.id.btnQRZFB).setOnClickListener((v)->{ onbtnQRZFB(v);});
        // Position order matters: ordermodel position 0 hides the serial-number frames, and the
        // position is stored in btype bits 4-5.
        ArrayAdapter<String> adapter=new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"固定台", "仅外卖生成流水单", "流水单"});
        ordermodel.setAdapter(adapter);
        // Re-evaluates which serial-number frames are shown each time the order mode changes.
        ordermodel.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateFrmVisible();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 1 is the number-pool mode, which shows the min/max pool fields; the position is
        // stored in btype bit 10.
        ArrayAdapter<String> adapter1=new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"顺序递增", "号池循环"});
        serialmode.setAdapter(adapter1);
        serialmode.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateFrmVisible();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        _themecolor.setBackgroundColor(themeColor);
        // Position is stored in btype bits 1-2.
        ArrayAdapter<String> _adapter=new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"仅点单", "仅外卖支付后下单","支付后下单"});
        momodel.setAdapter(_adapter);
        // Position is stored in btype bits 6-7.
        ArrayAdapter<String> adapter2=new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"忽略", "可选","必选"});
        selectconsumter.setAdapter(adapter2);
        // Position is stored directly as the record's storetype, so 0 is catering and 1 is
        // wholesale/retail.
        ArrayAdapter<String> adapter3=new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"餐饮", "批发/零售"});
        ctlstoretype.setAdapter(adapter3);
        // An id of 0 or less is treated as a new store and normalized to -1.
        mallId=getIntArg("id",-1);
        if(mallId>0){
            mallObject=LocalCacher.getBranchObject(mallId);
            loadBranch();
            // Stops here when loadBranch has already finished the screen because the cached record
            // was missing.
            if(mallObject==null) return;
            showExtends(true);
        }
        else{
            mallId=-1;
            showExtends(false);
            mallObject=new JSONObject();
        }
        // relayout makes irfrm visible, so it must run before the admin check below, which may
        // hide irfrm again.
        relayout();


        // A new store's empty object yields storetype 0, so the entry shows the desk label; any
        // other value shows the customer-list label and icon.
        int cstt=mallObject.optInt("storetype");
         if(cstt==0){
             deskorconsumer.setText("桌台设置");
             img_deskorconsumer.setImageResource(R.drawable.baseline_table_restaurant_24);
         }
         else{
             deskorconsumer.setText("客户列表");
             img_deskorconsumer.setImageResource(R.drawable.baseline_co_present_24);

         }

        // Non-super-admins can view but not change name, address or phone, and get no submit
        // button.
        if(!CheckSumFactory.isSuperAdmin()){
            mallName.setEnabled(false);
            address.setEnabled(false);
            phone.setEnabled(false);
            findViewById(R.id.irfrm).setVisibility(View.GONE);
            findViewById(R.id.btnSubmit).setVisibility(View.GONE);
        }

        // Registers this fragment as the main activity's color listener; onDestroy clears it
        // again. Exceptions are swallowed so a missing host does not stop the screen from opening.
        try{
            MainActivity mainActivity=getMainActivity();
            if(mainActivity!=null) mainActivity.setColorListener(this);
        }
        catch(Exception err){}
    }

    /**
     * Serial-number settings apply only when the order mode is not "fixed table" (position 0). The
     * pool frame is shown only when the serial mode is pool cycling (position 1), so both spinners
     * must be checked together.
     */
    void updateFrmVisible(){
        if(ordermodel.getSelectedItemPosition()!=0){
            findViewById(R.id.frmseri).setVisibility(View.VISIBLE);
            if(serialmode.getSelectedItemPosition()==1){
                findViewById(R.id.frmpool).setVisibility(View.VISIBLE);
            }
            else{
                findViewById(R.id.frmpool).setVisibility(View.GONE);
            }
        }
        else{
            findViewById(R.id.frmseri).setVisibility(View.GONE);
            findViewById(R.id.frmpool).setVisibility(View.GONE);
        }
    }

    /**
     * Forces both the business and irfrm frames visible; callers that need irfrm hidden must do so
     * afterwards.
     */
    void relayout(){
        View frmbus=findViewById(R.id.busfrm);
        View frmir=findViewById(R.id.irfrm);
        frmbus.setVisibility(View.VISIBLE);
        frmir.setVisibility(View.VISIBLE);
    }

    /**
     * Unpacks mallObject into the widgets. btype is the bit field built by onbtnSubmit, so each
     * shift and mask here must match that packing. A null record closes the screen instead.
     */
    void loadBranch(){
        if(mallObject==null){
            finish();
            return;
        }
        int tp=mallObject.optInt("btype");
        int cstt=mallObject.optInt("storetype");
        mallName.setText(mallObject.optString("cname"));
        address.setText(mallObject.optString("address"));
        phone.setText(mallObject.optString("phone"));
        String timeString="-";
        // A missing key yields "-", which later splits into an empty array and clears both time
        // fields.
        timeString=mallObject.optString("bhours","-");
        String colorString=mallObject.optString("themecolor");
        if(!TextUtils.isEmpty(colorString)){
            try {
                int len=colorString.length();
                // Only a 9-character "#RRGGBBAA" value is accepted. Other lengths or a failed
                // parse leave themeColor unchanged. For example, "#FF000080" becomes "#80FF0000",
                // which decodes to 0x80FF0000: half-transparent red.
                if(len==9){
                    // stored as #RRGGBBAA, converted to ARGB
                    themeColor=(int)(Long.decode("#" +colorString.substring(7,9)+colorString.substring(1,7)) & 0xFFFFFFFFL);
                }
            }
            catch(Exception err){

            }

        }
        _themecolor.setBackgroundColor(themeColor);

        String bxdt=mallObject.optString("branchdetaile");
        if(!TextUtils.isEmpty(bxdt)){
            malldescription.setText(bxdt);
        }
        bxdt=mallObject.optString("timeliness");
        if(!TextUtils.isEmpty(bxdt)){
            timeliness.setText(bxdt);
        }

        // Kept as a string and sent back unchanged on submit unless the desk editor returns a new
        // map.
        deskstring=mallObject.optString("deskmap");

        // The false argument is passed to every setChecked call here. For example, btype 1045
        // gives mobile on (bit 0), momodel (1045>>1)&3 = 2, ordermodel (1045>>4)&3 = 1, serialmode
        // (1045>>10)&1 = 1, and the other switches off.
        mobileenable.setChecked((tp&1)!=0,false);
        onlinepayment.setChecked(((tp>>3)&1)!=0,false);
        onlinemall.setChecked(((tp>>9)&1)!=0,false);
        needdeliveryinfo.setChecked(((tp>>8)&1)!=0,false);

        // These two-bit values must be valid spinner positions; ordermodel and momodel have 3
        // items, and selectconsumter has 3.
        ordermodel.setSelection((tp>>4)&3);
        momodel.setSelection((tp>>1)&3);
        selectconsumter.setSelection((tp>>6)&3);
        serialmode.setSelection((tp>>10)&1);
        ctlstoretype.setSelection(cstt);

        // The pool is stored as "min,max". A missing key gives "", which splits into one empty
        // element, so min is set to "" and max defaults to "1".
        String strpool=mallObject.optString("numpool");
        if(strpool!=null){
            String []pools=strpool.split(",");
            if(pools!=null){
                if(pools.length>0){
                    editmin.setText(pools[0]);
                }
                else{
                    editmin.setText("0");
                }
                if(pools.length>1){
                    editmax.setText(pools[1]);
                }
                else{
                    editmax.setText("1");
                }
            }
        }

        if(timeString!=null){
            // For example, "09:00-21:00" fills both fields. The default "-" splits into an empty
            // array, which clears both.
            String []timeRange=timeString.split("-");
            if(timeRange!=null){
                if(timeRange.length>0){
                    timestart.setText(timeRange[0]);
                }
                else{
                    timestart.setText("");
                }
                if(timeRange.length>1){
                    timeend.setText(timeRange[1]);
                }
                else{
                    timeend.setText("");
                }
            }
        }
        // Called again because setSelection may not fire the spinner listeners before this point.
        updateFrmVisible();
    }

    public void onClearTime(View v){
        timestart.setText("");
        timeend.setText("");
    }

    /**
     * Both QR buttons start the same scan request code and differ only in the qrreq value they
     * set.
     */
    public void onbtnQRWx(View v){
        qrreq=1;
        requestScanQrcode(8);
    }

    public void onbtnQRZFB(View v){
        qrreq=2;
        requestScanQrcode(8);
    }



    /**
     * Branches on resultCode. Code 1 replaces the "halls" entry of mallObject, and code 2 replaces
     * deskstring; neither is saved until the user submits.
     */
    @Override
    public void onActivityResult(final int requestCode,final int resultCode, final Intent data)
    {
        if(resultCode == 8)
        {
            data.getStringExtra("zxing_result");
        }
        else if(resultCode == REQUESTCODE_EDITLAYOUT){
            try {
                mallObject.remove("halls");
                mallObject.put("halls",data.getStringExtra("halls"));
            }
            catch(Exception err){
                _Utils.PrintStackTrace(err);
            }
        }
        else if(resultCode == REQUESTCODE_EDITDESKNAME){
            try {
                deskstring=data.getStringExtra("deskmap");

            }
            catch(Exception err){
                _Utils.PrintStackTrace(err);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accounts with a registration type below 2 just close the screen without saving. Otherwise
     * the form is read on the UI thread, validated, and sent from a worker thread.
     */
    public void onbtnSubmit(View v){
        if(LocalCacher.getRegType()<2){
            finish();

            return;
        }
        final String _cname=mallName.getText().toString();
        final String _addre=address.getText().toString();
        final String _phone=phone.getText().toString();
        final String branchdetaile=malldescription.getText().toString();
        final String _starthour=timestart.getText().toString();
        final String _endhour=timeend.getText().toString();

        final int storetype=ctlstoretype.getSelectedItemPosition();
        // Bit layout: 0 mobile ordering, 1-2 momodel, 3 online payment, 4-5 ordermodel, 6-7
        // selectconsumter, 8 delivery info, 9 online mall, 10 serialmode. For example, mobile on,
        // momodel 2, ordermodel 1 and serialmode 1 give 1 + 4 + 16 + 1024 = 1045.
        final int btype=((needdeliveryinfo.getChecked()? 1:0)<<8)|(selectconsumter.getSelectedItemPosition()<<6)|(ordermodel.getSelectedItemPosition()<<4)|((onlinepayment.getChecked()? 1:0)<<3)|((onlinemall.getChecked()? 1:0)<<9)|(serialmode.getSelectedItemPosition()<<10)|(momodel.getSelectedItemPosition()<<1)|(mobileenable.getChecked()? 1:0);
        // ARGB converted to #RRGGBBAA
        final String themecolor="#"+String.format("%08X",themeColor>>24&0xFF|(themeColor&0xFFFFFF)<<8);
        // Sent as typed, with no numeric check; an empty field gives, for example, ",5".
        final String nump=editmin.getText()+","+editmax.getText();
        // Only name and address are required; the other fields may be empty.
        if(_cname.length()==0){
            Util.Critical(this,"提示","门店名称不可为空","好",null,null,null,false);
            return;
        }
        else if(_addre.length()==0){
            Util.Critical(this,"提示","地址不可为空","好",null,null,null,false);
            return;
        }
        final ProgressView pv= ProgressView.showWait(this,-1);
        pv.setTitleText("正在提交...");
        // A new store is created with addBranch, and an existing one is updated by id.
        if(mallId==-1){
            // Read before the worker starts; if there were no stores, a successful create also
            // calls BaseActivity.UpdateBranch.
            final boolean bEmptyMalls=LocalCacher.hasEmptyBranch();
            new Thread(){
                @Override
                public void run() {
                    int rt=0;
                    String timeRange;
                    // Hours are sent only when both ends are filled; otherwise an empty range is
                    // sent.
                    if(_starthour.length()>0&&_endhour.length()>0){
                        timeRange=_starthour+"-"+_endhour;
                    }
                    else{
                        timeRange="";
                    }
                    // Returns 0 on success; -14 is handled below as the store limit being reached,
                    // and any other code only shows a failed result.
                    rt=Synchronizer.addBranch(_cname,btype,_addre,themecolor,_phone,"","","",timeRange,branchdetaile,5,deskstring,nump,storetype);
                    pv.showResult(true,rt==0);
                    pv.dismissAfter(2000);
                    final int _rt=rt;
                    // The screen closes only after the progress view is dismissed and the create
                    // succeeded, so the user sees the result for about 2 seconds.
                    pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                        @Override
                        public void onDismissListener(ProgressView progress) {
                            if(_rt==0){
                                MallActivity.notifyUpdateMall(getActivity());
                                if(bEmptyMalls) BaseActivity.UpdateBranch();
                                finish();
                            }
                            else if(_rt==-14){
                                Util.Denied(UpdateInfoActivity.this,"注意","门店已达上限!","好",null,null,null,false);
                            }
                        }
                    });
                    super.run();
                }
            }.start();
        }
        else{
            new Thread(){
                @Override
                public void run() {
                    boolean bSync=false;
                    String timeRange;
                    if(_starthour.length()>0&&_endhour.length()>0){
                        timeRange=_starthour+"-"+_endhour;
                    }
                    else{
                        timeRange="";
                    }
                    // Returns true on success; on failure, no dismiss listener is set, so the form
                    // stays open for another try.
                    bSync=Synchronizer.updateBranch(mallId,_cname,btype,_addre,themecolor,_phone,timeRange,branchdetaile,5,deskstring,nump,storetype);
                    pv.showResult(true,bSync);
                    pv.dismissAfter(2000);
                    if(bSync){
                        // Refreshes the cached current-store data before the store list is
                        // notified and the screen closes.
                        LocalCacher.updateCurrentMall();
                        pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                            @Override
                            public void onDismissListener(ProgressView progress) {
                                MallActivity.notifyUpdateMall(getActivity());
                                finish();
                            }
                        });
                    }
                    super.run();
                }
            }.start();
        }
    }

    /**
     * Unregisters the color listener set in onFragmentCreate, so the main activity holds no
     * reference to this destroyed fragment.
     */
    @Override
    public void onDestroy(){
        try {
            MainActivity mainActivity=getMainActivity();
            if (mainActivity != null) mainActivity.setColorListener(null);
        }
        catch(Exception err){

        }
        super.onDestroy();
    }

    /**
     * Deleting needs an existing store id; for a new form it only shows a tooltip.
     */
    public void onbtnDelete(View v){
        if(mallId==-1){
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
            return;
        }
        final ProgressView pv= ProgressView.showWait(this,-1);
        pv.setTitleText("正在删除...");
        new Thread(){
            @Override
            public void run() {

                boolean bSync=false;
                // Deletes by mallId; the progress view shows the result, and the screen is
                // closed after a successful delete.
                bSync=LocalCacher.deleteBranch(mallId);
                pv.showResult(true,bSync);
                pv.dismissAfter(2000);
                if(bSync){
                    pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                        @Override
                        public void onDismissListener(ProgressView progress) {
                            MallActivity.notifyUpdateMall(getActivity());
                            finish();
                        }
                    });
                }
                super.run();
            }
        }.start();
    }


    /**
     * Opens the payment settings web page, passing the session token, auth value and this store's
     * id as query parameters.
     */
    public void onPayment(View v){
        if(mallId!=-1){
            WebActivity.openUrl(getActivity(), "https://pay.vendor.example/payment/payment.html?token=" + CheckSumFactory.getTokenId() + "&auth="+CheckSumFactory.getAuth()+"&bid=" + mallId,null);
        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
       }

    }

    /**
     * Needs an existing store and the customer-management feature. Without the feature, a super
     * admin is offered the account screen to enable it, and others get a notice to ask the super
     * admin.
     */
    public void onMember(View v){
        if(mallId!=-1){
            if(!CheckSumFactory.isCustomerManagement()){
                if(!CheckSumFactory.isSuperAdmin()){
                    Util.Denied(UpdateInfoActivity.this,"提示","客户系统功能未开通, 请联系您门店的超级管理员进行开通.","好",null,null,null,true);
                }
                else{
                    Util.Question(UpdateInfoActivity.this,"提示","客户系统功能未开通, 是否现在开通?","好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Util.showAccountInfo(getActivity(),true);
                        }
                    },"取消",null,true);
                }
            }
            else{
                // An active wizard tag is forwarded as "type" so the member screen can continue
                // the guide.
                if(!TextUtils.isEmpty(wizardString)){
                DiscountActivity.showWithArgs(getActivity(),VIPMemberActivity.class,"id",mallId,"type",wizardString);
                }
                else{
                    VIPMemberActivity.showWithIntArg(getActivity(),VIPMemberActivity.class,"id",mallId);
                }
            }
        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
        }
    }

    /**
     * Same gating as onMember (existing store and customer management), but it opens the
     * discount/settlement rules.
     */
    public void onEditDiscount(View v){
        if(mallId!=-1){
            if(!CheckSumFactory.isCustomerManagement()){
                if(!CheckSumFactory.isSuperAdmin()){
                    Util.Denied(UpdateInfoActivity.this,"提示","客户系统功能未开通, 请联系您门店的超级管理员进行开通.","好",null,null,null,true);
                }
                else{
                    Util.Question(UpdateInfoActivity.this,"提示","客户系统功能未开通, 是否现在开通?","好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Util.showAccountInfo(getActivity(),true);
                        }
                    },"取消",null,true);
                }
            }
            else{
                if(!TextUtils.isEmpty(wizardString)){
                    DiscountActivity.showWithArgs(getActivity(),DiscountActivity.class,"id",mallId,"type",wizardString);
                }
                else{
                    DiscountActivity.showWithIntArg(getActivity(),DiscountActivity.class,"id",mallId);
                }
            }
        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
        }
    }

    /**
     * Gated on the stock-management feature, with the same super-admin prompt or notice as the
     * customer screens.
     */
    public void onLibrary(View v){
        if(mallId!=-1){
            if(!CheckSumFactory.isLibraryManagement()){
                if(!CheckSumFactory.isSuperAdmin()){
                    Util.Denied(UpdateInfoActivity.this,"提示","库存管理功能未开通, 请联系您门店的超级管理员进行开通.","好",null,null,null,true);
                }
                else{
                    Util.Question(UpdateInfoActivity.this,"提示","库存管理功能未开通, 是否现在开通?","好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Util.showAccountInfo(getActivity(),true);
                        }
                    },"取消",null,true);
                }
            }
            else{
                LibraryActivity.showWithIntArg(getActivity(),LibraryActivity.class,"branch",mallId);
            }

        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
        }
    }

    public void onEditPreset(View v){
        if(mallId!=-1){
            PresetActivity.showWithIntArg(getActivity(),PresetActivity.class,"branch",mallId);
        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
        }

    }

    /**
     * Products can be edited only for the store that is the current session branch
     * (CheckSumFactory.getBranchId).
     */
    public void onEditDishes(View v){
        if(mallId!=-1){
            if(mallId!=CheckSumFactory.getBranchId()){
                showToolTips(v,0,true,"将所选门店切换为当前门店才可以编辑商品!");
            }
            else{
                DishesActivity.showWithIntArg(getActivity(),DishesActivity.class,"branch",mallId);
            }
        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再试!");
        }
    }

    public void onShowWorkers(View v){
        if(mallId!=-1){
                WorkersActivity.showWithIntArg(getActivity(),WorkersActivity.class,"id",mallId);
        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
        }
    }

    /**
     * Passes the current "halls" string, which includes any result already returned through
     * onActivityResult, and is not gated on mallId.
     */
    public void onEditHalls(View v){
        HallActivity.showWithArgs(getActivity(),HallActivity.class,"halls",mallObject.optString("halls"));
    }

    public void onEditDesk(View v){
        if(mallId!=-1){
            DeskqrActivity.showWithArgs(false,getActivity(),DeskqrActivity.class,"bid",mallId,"type",wizardString);
        }
        else{
            showToolTips(v,0,true,"门店还未创建成功,请创建成功后再进行此操作!");
        }
    }

    /**
     * storetype is passed so the editor can show desks or customers, matching the label chosen in
     * onFragmentCreate.
     */
    public void onShowDesks(View v) {
        DeskNameActivity.showWithArgs(true,getActivity(),DeskNameActivity.class, "deskmap", deskstring,"storetype",mallObject.optInt("storetype"),"type",wizardString);
    }

    /**
     * A color of 0 is fully transparent black; -1 (0xFFFFFFFF) gives the picker opaque white to
     * start from.
     */
    public void onSelColor(View v){
        if(themeColor==0) themeColor=-1;
        // Dialog id 0 is the only id onColorSelected accepts; the alpha slider lets the stored
        // color carry transparency.
        ColorPickerDialog.newBuilder()
                .setDialogType(0)
                .setAllowPresets(false)
                .setDialogId(0)
                .setColor(themeColor)
                .setShowAlphaSlider(true)
                .show(getActivity());
    }
    /**
     * Updates only the local color and button background; the color is saved only on the next
     * submit.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if(dialogId==0){
            themeColor=color;
            Button btnColor=(Button)findViewById(R.id.themecolor);
            btnColor.setBackgroundColor(color);
        }
    }
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Runs only when a tooltip is confirmed during a stepped wizard. Each confirmation advances
     * one step: color, order mode, ordering model, then submit. Steps past 4 do nothing.
     */
    @Override
    public void onHoverViewDismissed(View parent, int cmd, boolean yes) {
        if(yes&&bWizard!=0){
            switch(++wizard_step){
                case 1:{
                    showToolTips(findViewById(R.id.themecolor),1,true,"为点餐界面选择主题颜色\n👆轻触继续");
                }
                break;
                case 2:{
                    showToolTips(findViewById(R.id.ordermodel),1,true,"选择订单模式\n👆轻触继续");
                }
                break;
                case 3:{
                    // Step 3 text depends on the wizard: bWizard 1 suggests "order only", and 2
                    // suggests "pay then order".
                    String desc="下单模式选择支付后下单\n👆轻触继续";
                    if(bWizard==1){
                        desc="下单模式选择仅点单\n👆轻触继续";
                    }
                    showToolTips(findViewById(R.id.momodel),1,true,desc);
                }
                break;
                case 4:{
                    scrollToView(R.id.scrollarea,R.id.btnSubmit);
                    showToolTips(findViewById(R.id.btnSubmit),0,true,"点击提交保存设置");
                }
                break;
            }
        }
        super.onHoverViewDismissed(parent, cmd, yes);
    }

    /**
     * Each time the window gains focus, a "type" argument selects a wizard entry point: it scrolls
     * to the relevant control and shows its first tooltip. Only the two mobile modes set bWizard,
     * so only they continue through onHoverViewDismissed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            String exactwizard=peekArg("type");
            if(exactwizard!=null){
                wizardString=exactwizard;
                switch(exactwizard){
                    case "configure_desks":
                        scrollToView(R.id.scrollarea,R.id.deskfrm);
                        showToolTips(findViewById(R.id.deskfrm),0,true,"点击配置门店桌台\n编辑完成后\n点击最下面的提交按钮保存\n若已配置则返回进行下一步.");
                    break;
                    case "configure_mobile_be":
                        bWizard=2;
                        scrollToView(R.id.scrollarea,R.id.mobileenable);
                        showToolTips(findViewById(R.id.mobileenable),0,true,"打开此开关, 启用扫码点餐\n若已配置则返回进行下一步.");
                        break;
                    case "configure_mobile":
                        bWizard=1;
                        scrollToView(R.id.scrollarea,R.id.mobileenable);
                        showToolTips(findViewById(R.id.mobileenable),0,true,"打开此开关, 启用扫码点餐\n若已配置则返回进行下一步.");
                        break;
                    case "configure_desks_ticks":
                        scrollToView(R.id.scrollarea,R.id.qrfem);
                        showToolTips(findViewById(R.id.qrfem),0,true,"点击这里去生成桌面二维码贴纸\n若已配置则返回进行下一步.");
                        break;
                    case "conf_settlement":
                        scrollToView(R.id.scrollarea,R.id.discount);
                        showToolTips(findViewById(R.id.discount),0,true,"点击结算规则");
                        break;
                    // All four member-related tags lead to the same member-rules entry.
                    case "conf_vip":
                    case "conf_vip_charged":
                    case "conf_vip_settlement_uncharged":
                    case "conf_vip_settlement_charged":
                        scrollToView(R.id.scrollarea,R.id.viprule);
                        showToolTips(findViewById(R.id.viprule),0,true,"点击会员制度");
                        break;
                }
            }
        }
    }

    /**
     * The eight sub-editor entry rows; they are hidden together while the store is not yet
     * created.
     */
    int[] frm_ids={R.id.fmsaas_ctrl_47,R.id.fmsaas_ctrl_48,R.id.fmsaas_ctrl_49, R.id.fmsaas_ctrl_50,R.id.fmsaas_ctrl_51,R.id.fmsaas_ctrl_52, R.id.fmsaas_ctrl_53,R.id.fmsaas_ctrl_54};


    /**
     * Sets all rows in frm_ids to VISIBLE or GONE; onFragmentCreate passes false for a new store.
     */
    public void showExtends(boolean bShow){
        int show_state;
        if(bShow){
            show_state=View.VISIBLE;
        }
        else{
            show_state=View.GONE;
        }
        for(int i:frm_ids){
            View frm=findViewById(i);
            frm.setVisibility(show_state);
        }
    }
}
