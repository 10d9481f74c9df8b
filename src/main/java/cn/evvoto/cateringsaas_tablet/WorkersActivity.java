/*
 * Lists the workers of one branch. The branch id comes from the "id" argument, the list from
 * LocalCacher.getWorkersFor, and a WorksAdapter feeds it into a SettingView. The screen closes
 * when no id is given or no list exists. notifyUpdateMall sends a local "WORKER_UPDATE" broadcast,
 * which WorkerRegActivity calls after changes; the receiver then rebuilds the adapter from the
 * cache.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.evvoto.appdata.WorksAdapter;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.SettingView;
import cn.evvoto.uicomponent.SettingViewAdapter;

import org.json.JSONArray;

public class WorkersActivity extends BaseFragment {

    /**
     * Any screen can call this after changing workers. Only a registered receiver listening for
     * "WORKER_UPDATE" reacts to it.
     */
    public static void notifyUpdateMall(Context c){
        Intent intent = new Intent( "WORKER_UPDATE");
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    int mallId=-1;

    SettingViewAdapter _dataSource=null;
    SettingView _discoverView=null;
    /**
     * Static, so the manager is fetched once and shared by every instance.
     */
    static LocalBroadcastManager mLocalBroadcastManager;
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_workers);
        mallId =getIntArg("id",-1);
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewWorker(v);
            }
        });
        if(mallId !=-1){
            JSONArray jar = LocalCacher.getWorkersFor(mallId);
            if (jar != null) {
                _dataSource = new WorksAdapter((BaseActivity)getActivity(), mallId, jar);
            }
        }else {
            finish();
        }
        if(mLocalBroadcastManager==null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        if(_dataSource!=null) {
            _discoverView = (SettingView) findViewById(R.id.settingView1);
            _discoverView.setDataSource(_dataSource);
            // The receiver is registered only when an adapter was built.
            mLocalBroadcastManager.registerReceiver(localBroadcastReceiver, new IntentFilter("WORKER_UPDATE"));
        }else {
            finish();
        }
    }
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(_discoverView!=null){

                // The adapter is rebuilt from LocalCacher rather than updated in place, so the
                // list matches whatever downloadWorkers stored.
                if(intent.getAction().equals("WORKER_UPDATE")){
                    JSONArray hmalls = LocalCacher.getWorkersFor(mallId);
                    if (hmalls != null) {
                        _dataSource = new WorksAdapter((BaseActivity)getActivity(), mallId, hmalls);
                        _discoverView.setDataSource(_dataSource);
                        _dataSource.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    public void onNewWorker(View v){

        // mallId is passed as the string "bid". No "id" is passed, so WorkerRegActivity opens in
        // create mode.
        WorkerRegActivity.showWithStringArg(getActivity(), WorkerRegActivity.class,"bid", mallId+"");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mLocalBroadcastManager.unregisterReceiver(localBroadcastReceiver);

    }
}
