/*
 * Drives a form that creates or edits one worker account. onFragmentCreate reads the "id" and
 * "bid" arguments. When an id is given it fills the form from the cached worker object and enables
 * or disables controls by who is being edited and who is logged in. The eight permission
 * checkboxes edit the permission bitmask, where each box's index in ckids is its bit position.
 * Submit, delete and the pusher checkbox each call Synchronizer on a background thread. After a
 * successful submit or delete the code reloads the workers and signals WorkersActivity through
 * notifyUpdateMall.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.ProgressView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.welderen.checker.CMd5Checker;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkerRegActivity extends BaseFragment {

    EditText workername, workerpwd, workerinfo;
    TextView wetitle;
    Button btnSubmit;
    CheckBox predesc,chkbusiness,setbar;
    Button btnDelete;
    SearchableSpinner spbranch;
    /**
     * workerid stays -1 in create mode and holds the edited worker's id otherwise. prelevel holds
     * the role level (1, 3 or 5). worgbranch is the worker's branch id: it preselects the spinner,
     * and applyBranch overwrites it before an update.
     */
    int workerid=-1, branchid=-1, prelevel=1, permission=0, worgbranch=0;
    CheckBox opencus, createlib,manadlib,auditpur,purinlib,purie,editwork,loginbg;
    /**
     * existPassword holds the stored passwd value, which is resent unchanged when the password
     * field is left empty on update. existDisable is passed back to updateWorker so an update
     * keeps the disabled flag as it was.
     */
    String existPassword;
    boolean existDisable;
    boolean isOnChecking=false;

    /**
     * The order of this array sets the bit for each box: index k maps to 1<<k, so purinlib at
     * index 4 is 16, which matches the masks used when loading. Index 0 (opencus) is the master
     * box that enables the other seven.
     */
    static  final Integer[] ckids=new Integer[]{R.id.opencus, R.id.createlib,R.id.manadlib,R.id.auditpur,R.id.purinlib,R.id.purie,R.id.editwork,R.id.loginbg};
    JSONObject workerObject;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_worker_reg);
        workername=findViewById(R.id.workername);
        workerpwd=findViewById(R.id.workerpwd);
        workerinfo=findViewById(R.id.workerinfo);
        wetitle=findViewById(R.id.wetitle);
        btnSubmit=findViewById(R.id.btnSubmit);
        predesc=findViewById(R.id.predesc);
        chkbusiness=findViewById(R.id.chkbusiness);
        setbar=findViewById(R.id.setbar);
        btnDelete=findViewById(R.id.btnDelete);
        spbranch=findViewById(R.id.spbranch);
        opencus=findViewById(R.id.opencus);
        createlib=findViewById(R.id.createlib);
        manadlib=findViewById(R.id.manadlib);
        purie=findViewById(R.id.purie);
        purinlib=findViewById(R.id.purinlib);
        auditpur=findViewById(R.id.auditpur);
        editwork=findViewById(R.id.editwork);
        loginbg=findViewById(R.id.loginbg);
        // Both arguments default to -1 when absent, and workerid -1 selects create mode everywhere
        // below.
        workerid=parseIntArg("id", -1);
        branchid=parseIntArg("bid", -1);
        ((CheckBox)findViewById(R.id.opencus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        ((CheckBox)findViewById(R.id.createlib)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        ((CheckBox)findViewById(R.id.manadlib)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        ((CheckBox)findViewById(R.id.auditpur)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        ((CheckBox)findViewById(R.id.purinlib)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        ((CheckBox)findViewById(R.id.purie)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        ((CheckBox)findViewById(R.id.editwork)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        ((CheckBox)findViewById(R.id.loginbg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPremission(v);
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbtnSubmit(v);
            }
        });
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbtnDelete(v);
            }
        });

        if(workerid!=-1){
            wetitle.setText("更新店员账户");
            workerObject=LocalCacher.getWorkerObject(workerid);
            // If the worker is not in the cache, every field stays blank even though the title
            // says update.
            if(workerObject!=null){
                workername.setText(workerObject.optString("username"));
                // The username is locked because updateWorker takes no username, so an edit to it
                // would never be saved.
                workername.setCursorVisible(false);
                workername.setFocusable(false);
                workername.setFocusableInTouchMode(false);
                workerpwd.setHint("<已设置>");
                prelevel=workerObject.optInt("level", 1);
                permission=workerObject.optInt("permission",0);
                // Level 5 checks predesc and level 3 checks chkbusiness. Any other level leaves
                // both unchecked, and submitting then saves the worker as level 1.
                predesc.setChecked(prelevel==5);
                chkbusiness.setChecked(prelevel==3);
                existPassword=workerObject.optString("passwd");
                existDisable=workerObject.optInt("disable")!=0;
                workerinfo.setText(workerObject.optString("cname"));
                worgbranch=workerObject.optInt("bid");
                opencus.setEnabled(true);
                // This runs before the self check below. If the edited worker's id equals both cid
                // and the logged-in worker id, the later block turns submit back on.
                if(workerObject.optInt("id", 0)==workerObject.optInt("cid",-1)){
                    predesc.setEnabled(false);
                    chkbusiness.setEnabled(false);
                    spbranch.setEnabled(false);
                    opencus.setEnabled(false);
                    btnSubmit.setEnabled(false);
                }
                // A worker editing their own account can still change their name, password and
                // permission boxes, but not their role or branch.
                if(workerObject.optInt("id", 0)==CheckSumFactory.getWorkerId()){
                    predesc.setEnabled(false);
                    chkbusiness.setEnabled(false);
                    spbranch.setEnabled(false);
                    btnSubmit.setEnabled(true);
                    opencus.setEnabled(false);
                }
                // Admins (level 5) cannot be deleted from this form.
                if(prelevel==5) {
                    btnDelete.setEnabled(false);
                    btnDelete.setText("不可直接删除管理员");
                }
                // Only a super admin may change roles; for anyone else the delete button is
                // hidden.
                if(!CheckSumFactory.isSuperAdmin()){
                    predesc.setEnabled(false);
                    chkbusiness.setEnabled(false);
                    btnDelete.setVisibility(View.GONE);
                }

                // Unpacks the bitmask into the boxes. For example, permission 5 (1+4) checks
                // opencus and manadlib only.
                opencus.setChecked((permission & 1)!=0);
                createlib.setChecked((permission & 2)!=0);
                manadlib.setChecked((permission & 4)!=0);
                auditpur.setChecked((permission & 8)!=0);
                purinlib.setChecked((permission & 16)!=0);
                purie.setChecked((permission & 32)!=0);
                editwork.setChecked((permission & 64)!=0);
                loginbg.setChecked((permission & 128)!=0);
            }
        }else {
            // In create mode the branch is fixed to the "bid" argument. opencus is disabled, so
            // enablePremissionCheck leaves the other boxes disabled and permission stays 0. setbar
            // needs an existing worker id, so it is disabled too.
            wetitle.setText("新建店员账户");
            worgbranch=branchid;
            spbranch.setEnabled(false);
            opencus.setEnabled(false);
            setbar.setEnabled(false);
        }
        // This must run after the boxes are loaded, so that the dependent boxes follow the loaded
        // opencus state.
        enablePremissionCheck();
        // The two role boxes are kept mutually exclusive. Unchecking one never checks the other,
        // so both may be clear, which means level 1.
        chkbusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    predesc.setChecked(false);
                }
            }
        });
        predesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    chkbusiness.setChecked(false);
                }
            }
        });

        // initBranchs may call setbar.setChecked. Because the setbar listener is attached only
        // after it, loading the form does not call setPusher.
        initBranchs();
        setbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box makes this worker the pusher; unchecking sends 0.
                setPusher(b?workerid:0);
            }
        });
    }

    /**
     * Registers wid as the branch pusher on the server in a thread. The local pusher id and the
     * push service are changed at once on the calling thread, without waiting for the server
     * result. If wid is not the logged-in worker, the local pusher id is reset to 0.
     */
    void setPusher(final int wid){

        final ProgressView pv=ProgressView.showWait(this,-1);
        pv.setTitleText("正在提交..");
        new Thread(){
            @Override
            public void run() {

                // The server call uses branchid from the "bid" argument, not worgbranch.
                boolean retc=Synchronizer.update_branch_pusher(branchid,wid);
                pv.showResult(true, retc);
                pv.dismissAfter(2000);

                super.run();
            }
        }.start();

        if(wid==CheckSumFactory.getWorkerId()){
            CheckSumFactory.setPusherId(wid);
            FMService.startPushsrv();
        }else {
            CheckSumFactory.setPusherId(0);//取消设置
        }
    }

    /**
     * Builds spinner names in the same order as LocalCacher.malls, so spinner position k is malls
     * index k; applyBranch relies on this. pd stays 0 when no branch matches worgbranch, which
     * selects the first entry. A null entry leaves a null name at its position.
     */
    void initBranchs(){
        JSONArray malls=LocalCacher.malls;
        String []mn=new String[malls.length()];
        int pd=0;
        for(int k=0;k<malls.length();k++){
            JSONObject f=malls.optJSONObject(k);
            if(f!=null){
                mn[k]=f.optString("cname");
                if(worgbranch==f.optInt("id")){
                    if(pd==0){
                        pd=k;
                    }
                    //检查是否setbar选上
                    setbar.setChecked(f.optInt("pusher")==workerid);
                }
            }
        }
        ArrayAdapter<String> nameadapter=new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mn);
        spbranch.setAdapter(nameadapter);
        spbranch.setTitle("选择门店");
        spbranch.setPositiveButton("好");
        spbranch.setSelection(pd);
    }

    /**
     * getSelectedItemPosition returns -1 when nothing is selected, and optJSONObject returns null
     * for -1 or any out-of-range index, so the method returns false.
     */
    boolean applyBranch(){
        int pp=spbranch.getSelectedItemPosition();
        JSONObject jo=LocalCacher.malls.optJSONObject(pp);
        if(jo!=null){
            worgbranch=jo.optInt("id");
            return true;
        }
        return false;
    }
    public void onbtnSubmit(View view) {
        // predesc wins over chkbusiness, though the listeners normally keep only one of them
        // checked.
        if(predesc.isChecked()){
            prelevel=5;
        }else if(chkbusiness.isChecked()){
            prelevel=3;
        }else {
            prelevel=1;
        }
        final String username=workername.getText().toString();
        final String password=workerpwd.getText().toString();
        final String name= workerinfo.getText().toString();
        // The display name must be 1–12 characters. For example, an empty name or a 13-character
        // name stops here.
        if(name.length()==0||name.length()>12){
            Util.Critical(this, "注意","名称长度不合法,应为1~12",
                    "好",null,null,null, false);
            return ;
        }
        if(username.length()<6||username.length()>20){
            Util.Critical(this, "注意","用户名长度不合法,应为6~20",
                    "好",null,null,null, false);
            return ;
        }

        // checkSymbols returning true rejects the display name. The username, by contrast, must
        // pass checkUserName.
        if(LocalCacher.checkSymbols(name)){
            Util.Critical(this, "注意","用户名含有非法字符,应为英文字母,数字,下划线组成",
                    "好",null,null,null, false);
            return ;
        }

        if(!LocalCacher.checkUserName(username)){
            Util.Critical(this, "注意","用户名含有非法字符,应为英文字母,数字,下划线组成",
                    "好",null,null,null, false);
            return ;
        }
        // A successful applyBranch also updates worgbranch, which the update path sends.
        if(!applyBranch()){
            Util.Critical(this, "注意","选择的门店无效",
                    "好",null,null,null, false);
            return ;
        }
        // an existing worker may keep the old password by leaving the field empty
        if(password.length()>=6||(workerid!=-1&&password.length()==0)) {

        }else {
            // A new worker needs at least 6 characters. An existing worker may leave the field
            // empty, but a non-empty password such as "abc" is still rejected.
            Util.Critical(this, "注意","密码长度最小为6位",
                    "好",null,null,null, false);
            return;
        }
        // The dialog is created on the UI thread, before the worker thread starts.
        final ProgressView pv=ProgressView.showWait(this,-1);
        pv.setTitleText("正在提交...");
        // Registration sends branchid from the argument; in create mode the spinner is disabled
        // anyway.
        if(workerid==-1) {
            new Thread() {
                public void run() {
                    // Only the MD5 of the typed password is sent.
                    boolean ret = Synchronizer.registryWorker(username, CMd5Checker.getStringMD5(password),
                            name, branchid, prelevel, permission);
                    if (ret) {
                        pv.showResult(true, true);
                        // Workers are reloaded before the broadcast, so the receiver in
                        // WorkersActivity reads the new list from LocalCacher.
                        Synchronizer.downloadWorkers();
                        pv.setTitleText("注册成功");
                        WorkersActivity.notifyUpdateMall(getActivity());

                        pv.dismissAfter(1000);
                        // The form closes only after a successful call, once the dialog dismisses;
                        // on failure it stays open for another try.
                        pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                            @Override
                            public void onDismissListener(ProgressView p) {
                                finish();
                            }
                        });
                    } else {
                        pv.showResult(true, false);
                        pv.setTitleText("注册失败");
                        pv.dismissAfter(1000);
                    }
                    super.run();
                }
            }.start();
        }else {
            new Thread(){
                @Override
                public void run() {
                    // An empty field resends the stored existPassword as is; otherwise the new
                    // text is hashed.
                    String xpassword= password.length()==0?existPassword:CMd5Checker.getStringMD5(password);
                    boolean ret=Synchronizer.updateWorker(workerid, xpassword ,worgbranch,existDisable,
                            name,prelevel, permission);
                    if(ret){
                        pv.showResult(true, true);
                        Synchronizer.downloadWorkers();
                        pv.setTitleText("更新成功");
                        WorkersActivity.notifyUpdateMall(getActivity());
                        pv.dismissAfter(1000);
                        pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                            @Override
                            public void onDismissListener(ProgressView p) {
                                finish();
                            }
                        });
                    }else {
                        pv.showResult(true, false);
                        pv.setTitleText("更新失败");
                        pv.dismissAfter(1000);
                    }
                    super.run();
                }
            }.start();
        }
    }

    /**
     * Enables boxes 1–7 only while opencus is checked. Disabling them does not clear their checked
     * state or their bits in permission.
     */
    void enablePremissionCheck(){
        CheckBox mainc=(CheckBox)findViewById(ckids[0]);
        for(int k=1;k<ckids.length;k++){
            CheckBox ck=(CheckBox) findViewById(ckids[k]);
            ck.setEnabled(mainc.isChecked());
        }
    }
    /**
     * Maps the clicked box to its bit. For example, auditpur at index 3 gives 8, and checking it
     * when permission is 5 makes 13. indexOf compares the boxed view id with equals, and a view
     * that is not in ckids gives -1, which is ignored.
     */
    public void onEditPremission(View v){
        CheckBox ck=(CheckBox)v;
        int vid=v.getId();
        int pos = Arrays.asList(ckids).indexOf(vid);
        if(pos==0){
            enablePremissionCheck();
        }
        if(pos>=0) {
            int pmm=1<<pos;
            if(ck.isChecked()){
                permission|=pmm;
            }else {
                permission&=~pmm;
            }
        }
    }
    /**
     * Deletes the worker with no confirmation step.
     */
    public void onbtnDelete(View view) {
        final ProgressView pv=ProgressView.showWait(this,-1);
        pv.setTitleText("正在删除...");

                    new Thread(){
                        @Override
                        public void run() {
                                boolean retc=Synchronizer.removeWorker(workerid);
                            pv.showResult(true, retc);
                            if(retc) {
                                Synchronizer.downloadWorkers();
                                pv.setTitleText("更新成功");
                                pv.dismissAfter(2000);
                                pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                                    @Override
                                    public void onDismissListener(ProgressView p) {
                                        // The application context is used here because the
                                        // broadcast is sent just before finish.
                                        WorkersActivity.notifyUpdateMall(getActivity().getApplicationContext());
                                        finish();
                                    }
                                });
                            }else {
                                pv.setTitleText("更新失败");
                                pv.dismissAfter(1000);
                            }
                            super.run();
                        }
                    }.start();


    }
}
