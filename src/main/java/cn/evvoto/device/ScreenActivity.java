/*
 * Shows a full-screen screen that keeps staff out until a numeric password is typed. The lock mode
 * picks either a lock icon or a QR code for the current desk. On creation the user is asked to set
 * or reset the password, a timer refreshes the clock once a minute and a receiver redraws the push
 * service network state. The static password outlives each screen. Unlocking restores the main
 * activity's bars and system navigation and closes the screen; onDestroy stops the timer and
 * removes the receiver.
 */
package cn.evvoto.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.cateringsaas_tablet.BaseFragment;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.server.FMPushSrv;
import cn.evvoto.utils._Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenActivity extends BaseFragment {

    /**
     * Its tasks run on a background thread, so each one must post its work to the UI thread before
     * touching views.
     */
    Timer timer = new Timer();

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载布局
        setContentView(R.layout.activity_screen);
        ImageView imageView=(ImageView)findViewById(R.id.imageView2);
        Button btnRelease=(Button)findViewById(R.id.button25);
        title1 = (TextView)findViewById(R.id.title1);
        title2 = (TextView)findViewById(R.id.title2);
        //判断锁定类型
        int type=Setting.getLockScreenMode();
        String tips=Setting.getLockTips();

        // Mode 0 is the plain lock; any other mode shows a 300 by 300 QR code built from the
        // encoded branch id and desk number.
        if (type==0==true) {
            if (TextUtils.isEmpty(tips) == true) {
                tips = "离开中,请勿动...";
            }
            imageView.setImageResource(R.drawable.baseline_lock_24_p);
            title1.setText("已锁定");
            btnRelease.setText("解除锁定");
        } else {
            if (TextUtils.isEmpty(tips) == true) {
                tips = "请扫码选餐并拿票等待...";
            }
            int w=300,h=300;
            Bitmap bitmap = _Utils.generateBitmap("https://bill.vendor.example/bill/index.html?sid="+ CheckSumFactory.encodeSUID(CheckSumFactory.getBranchId(),Setting.getShowDeskNumber()),9,w,h);
            imageView.setImageBitmap(bitmap);
            title1.setText("欢迎使用");
            btnRelease.setText("退出界面");
        }
        // Either the stored tip or the mode's default text is always shown.
        title2.setText(tips);

        btnRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Utils.showDigiInput(getActivity(),128,"输入解锁密码","","好", new _Utils.OnDigitalClick() {
                    @Override
                    public boolean onClickOk(DialogInterface dialog, TextView tx, String text) {
                        // An exact match is needed; on a mismatch the screen stays and an error
                        // dialog and sound follow.
                        if(unlockpwd.equals(text)) {
                            // The cast fails if the host is not MainActivity; the exception is
                            // swallowed so unlocking still goes on.
                            try {
                                ((MainActivity)getActivity()).showLeftbar(true);
                                ((MainActivity)getActivity()).showTopBar(true);
                            } catch (Exception ex) {}
                            // Must run before finish, while getActivity still returns the host
                            // whose window flags are reset.
                            showBottomUIMenu();
                            ScreenActivity.this.finish();
                        }
                        else
                        {
                            Util.Critical(getActivity(), "提示", "锁屏密码错误", "确定", null, null, null, true);
                            SoundMgr.option_fall();
                        }
                        return true;
                    }
                });
            }
        });
        // Because unlockpwd is static, a password set on an earlier lock screen is still present,
        // so the user is only asked whether to replace it; with none set, input opens at once.
        if(TextUtils.isEmpty(unlockpwd)==false) {
            Util.Question(getActivity(), "提示", "是否重新设定解锁密码?", "重新设定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    _Utils.showDigiInput(getActivity(), 128, "设定解锁密码", "", "好", new _Utils.OnDigitalClick() {
                        @Override
                        public boolean onClickOk(DialogInterface dialog, TextView tx, String text) {
                            unlockpwd = text;
                            return true;
                        }
                    });
                }
            }, "否", null, false);
        }
        else {
            _Utils.showDigiInput(getActivity(), 128, "设定解锁密码", "", "好", new _Utils.OnDigitalClick() {
                @Override
                public boolean onClickOk(DialogInterface dialog, TextView tx, String text) {
                    unlockpwd = text;
                    return true;
                }
            });
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ScreenActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDateTime();
                    }
                });
            }
        };
        // First run after 60 seconds, then every 60 seconds; the direct updateDateTime call below
        // fills the clock before the first tick.
        timer.schedule(task,1000*60,1000*60);
        registryBoardcast();
        updateDateTime();

        // Runs last, after the content view and dialogs are set up, so the screen ends full screen
        // with navigation hidden.
        hideBottomUIMenu();

    }
    /**
     * API 12 to 18 set the hide-navigation flag. API 19 and above use immersive flags, so a swipe
     * shows the bars only for a moment. API 11 and below change nothing.
     */
    public void hideBottomUIMenu() {
        Activity activity=getActivity();
        //隐藏虚拟按键，并且全屏  
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api  
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.  
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }
    /**
     * Undoes hideBottomUIMenu for the same API ranges: View.VISIBLE clears the flags on API 12 to
     * 18, and on API 19 and up only the fullscreen flag is kept, so navigation comes back while
     * the status bar stays hidden.
     */
    public void showBottomUIMenu() {
        Activity activity=getActivity();
        //显示虚拟按键   
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.   
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }
    /**
     * Looks the view up on each call, so it works from the first call in onFragmentCreate and from
     * every timer tick.
     */
    public void updateDateTime()
    {
        TextView tx=(TextView)findViewById(R.id.curtime);
        tx.setText(CheckSumFactory.getDateTimeZHM(CheckSumFactory.currentTimeMillis()));
    }
    /**
     * Shared by every instance; an empty value means no password has been set yet.
     */
    static String unlockpwd="";
    @Override
    public void onBackPressed() {
        // back is ignored while the lock screen is shown
    }

    @Override
    public void onDestroy() {
        // If any step throws, the rest of the block is skipped and the exception is ignored, so
        // cleanup on destroy is best effort.
        try {
            timer.cancel();
            timer = null;
            unregisterReceiver(pbr);
        }
        catch (Exception ex)
        {
        }
        // Cleared outside the try so the receiver is dropped even when unregistering failed.
        pbr=null;
        super.onDestroy();
    }

    void registryBoardcast()
    {
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction(FMPushSrv.BOARDCAST_PUSHSRV_NETSTATE);
        // pbr must be assigned by the time this is called; field initialisers run before
        // onFragmentCreate, so it is.
        this.registerReceiver(pbr, intentFilter);
    }
    BroadcastReceiver pbr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(FMPushSrv.BOARDCAST_PUSHSRV_NETSTATE) == false) return;
            // The state is read from an extra whose key is the action name itself; a missing extra
            // gives 0, which updateNetState shows as connected.
            int state=intent.getIntExtra(action,0);
            // Broadcasts may arrive off the UI thread, so the view update is posted to it.
            ScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScreenActivity.this.updateNetState(state);
                }
            });
        }

        public String getDateTime(long currentTimeMillis) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTimeMillis));
        }

    };
    /**
     * State 1 means starting up, 0 connected, -1 connection failed with a retry and -2 push
     * service stopped; any other value leaves icon and text as they were.
     */
    public void updateNetState(int state)
    {
        ImageView imageView=(ImageView)findViewById(R.id.button20);
        TextView tx=(TextView)findViewById(R.id.netstat);
        switch (state)
        {
            case 1:
                imageView.setImageResource(R.drawable.nsu);
                tx.setText("初始化...");
                break;
            case -2:
                imageView.setImageResource(R.drawable.nsu);
                tx.setText("推送服务已关闭");
                break;
            case 0:
                imageView.setImageResource(R.drawable.nsa);
                tx.setText("网络已连接");
                break;
            case -1:
                imageView.setImageResource(R.drawable.nsd);
                tx.setText("推送服务连接失败,将于30秒后重新尝试连接!");
                break;
            default:
                break;
        }
    }
    TextView title1,title2;
}
