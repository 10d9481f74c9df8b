/*
 * Guides a user through setting up a wireless base station as a chain of dialogs: reset the
 * station, join its own Wi-Fi, send it the store's Wi-Fi name and password over TCP, then join the
 * store Wi-Fi and start a broadcast server. Each dialog's button callback calls the next step, so
 * the step order comes from the callbacks and not from stored state. Blocking network work runs on
 * worker threads, which return to the UI thread through runOnUiThread before showing dialogs. The
 * Socket opened in connectToFMWifi is passed through selectWifi and InputWifiPassword to
 * setBaseStationWifi, which closes it.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.evvoto.appdata.Util;
import cn.evvoto.basestation.FMWirelessServer;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.welderen.InOut.FileInOut;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; each step gets what it needs, such as the open socket or the chosen SSID, as
 * method parameters.
 */
public class WirelessActivity extends BaseFragment {


    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless);
        // The first button starts the full sequence at the reset step, while "连接基站" skips the
        // first two steps and jumps straight to malScanBasestation.
        Util.Question( this, "引导", "是否进行基站初始化设置?", "好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wirelessBasestationReset();
                dialog.dismiss();
            }
        }, "连接基站", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                malScanBasestation();
                dialog.dismiss();
            }
        },
                true
        );
    }

    void wirelessBasestationReset() {
        Util.Information( this, "第一步", "请长按基站后面的 RESET 按钮并复位基站, 红灯亮起后, 松开开关进行操作", "已完成步骤,进入下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wirelessBasestationConnect();
                dialog.dismiss();
            }
        }, "关闭", null, true);
    }

    /**
     * Step two only asks the user to join the station's Wi-Fi by hand; nothing checks that they
     * did before connectToFMWifi runs.
     */
    void wirelessBasestationConnect() {
        Util.Information( this, "第二步", "在系统设置中连接WIFI [示例管理系统-无线终端], 连接后点击下一步.", "下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectToFMWifi();
                dialog.dismiss();
            }
        }, "关闭", null, true);
    }
    void connectToFMWifi( ) {

        String localip = FMApplication.getLocalIp();
        int n=localip.lastIndexOf(".");
        String wifiip;
        wifiip=localip;
        if( n != -1) {
            wifiip = localip.substring(0,n) + ".1";
        }
        final String finalWifiip = wifiip;
        new Thread()
        {

            public void run() {
                try {
                    // Opening the socket blocks, so it runs on this thread. On success the open
                    // socket goes to the UI thread for SSID selection; on any exception a critical
                    // dialog is shown and the wizard stops there.
                    final Socket socket=new Socket(finalWifiip,8111);

                    runOnUiThread( new Runnable(){

                        public void run() {
                            selectWifi(socket);

                        }
                    });
                } catch (Exception e) {
                    runOnUiThread( new Runnable(){

                        public void run() {
                            Util.Critical(WirelessActivity.this, "注意", "无法连接到基站.", "好", null, null, null, false);
                        }
                    });
                }
                super.run();
            }
        }.start();

    }
    void selectWifi(final Socket socket ) {
        // startScan only requests a scan, so the list returned right after is whatever results the
        // system already holds, which can be empty on the first try.
        List<ScanResult> accessPoints = getScanResults();
        if( accessPoints == null || accessPoints.size() == 0 ) {
            Util.Critical( this, "注意", "没有发现可用的Wifi网络, 如网络已开启但未发现, 请稍等几分钟后再试.", "好", null, null ,null ,false);
        }else {
            FMDialog wffb = new FMDialog( getActivity());
            wffb.setIcon(R.drawable.ic_launcher);
            wffb.setTitle("选择你的门店Wifi");
            // Kept in the same order as the dialog items so that the clicked index maps back to
            // its SSID; duplicate SSIDs show as separate entries.
            final List<String> ssids = new ArrayList<String>();
            for( ScanResult res : accessPoints ) {

                ssids.add(res.SSID);
            }
            wffb.setItems( ssids.toArray(new String[]{}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InputWifiPassword( socket, ssids.get( which ));
                    dialog.dismiss();
                }
            });
            wffb.show();
        }
    }
    public void InputWifiPassword( final Socket socket, final String ssid ) {

        final FMDialog editdlg = new FMDialog(getActivity());
        final EditText edit = new EditText(getActivity());
        edit.setText("");
        edit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        editdlg.setTitle("输入 " + ssid + " 的密码");
        editdlg.setView(edit);
        editdlg.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setBaseStationWifi( socket, ssid, edit.getText().toString() );
                dialog.dismiss();
            }
        });
        // Reopens the network list with the same still-open socket, so the user can pick another
        // network without reconnecting.
        editdlg.setNeutralButton("重新选择Wifi网络", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectWifi( socket );
            }
        });
        editdlg.show();
    }
    void setBaseStationWifi(final Socket socket,final  String ssid, final String password ) {
        // The wait view is shown on the UI thread before the worker starts; the worker later
        // updates it with the result.
        final ProgressView pv=ProgressView.showWait(this,-1);
        new Thread()
        {

            public void run() {

                OutputStream os = null;
                InputStream is = null;
                try {
                    os = socket.getOutputStream();
                    is = socket.getInputStream();
                    byte[] gb_ssid = ssid.getBytes("GB2312");
                    byte[] gb_pswd = password.getBytes("GB2312");
                    // Message layout: companyId as 4 big-endian bytes, branchId as 4 big-endian
                    // bytes, one SSID length byte, the SSID bytes, one password length byte, then
                    // the password bytes. For SSID "Shop" and password "12345678" the buffer is
                    // 4+8+10 = 22 bytes: the SSID sits at 9..12, its length byte at 8, the
                    // password length at 13 and the password at 14..21.
                    byte[] buff = new byte[gb_ssid.length+gb_pswd.length+10];
                    int companyId = CheckSumFactory.getCompanyId();
                    int branchId = CheckSumFactory.getBranchId();
                    FileInOut.int2byteArrayBE(buff,0,companyId);
                    FileInOut.int2byteArrayBE(buff,4,branchId);
                    buff[8] = (byte) gb_ssid.length;
                    System.arraycopy(gb_ssid,0,buff,9,gb_ssid.length);
                    buff[gb_ssid.length+9] = (byte) gb_pswd.length;
                    System.arraycopy(gb_pswd,0,buff,10+gb_ssid.length,gb_pswd.length);
                    os.write(buff);
                    int recv = 0;
                    int ready;
                    buff=new byte[64];
                    // Keeps reading until exactly 4 bytes have arrived, so a reply split across
                    // several reads is still joined. The loop stops early on end of stream. If
                    // more than 4 bytes arrive, recv passes 4 and the reply is treated as a
                    // failure.
                    for( ;recv != 4 && ((ready = is.read( buff,recv, buff.length - recv )) > 0); recv+=ready);
                    if( recv == 4) {
                        String ok = new String(buff, 0, 4);
                        // Only the exact reply "OK\r\n" counts as success; anything else shows the
                        // failure result.
                        if (ok.equals("OK\r\n")) {
                            pv.showResult(true, true);
                            pv.setTitleText("基站已设置");
                            pv.dismissAfter(2000);
                            // After the success view closes, the wizard moves on to step three,
                            // run on the UI thread.
                            pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                                @Override
                                public void onDismissListener(ProgressView p) {
                                    runOnUiThread( new Runnable(){

                                        public void run() {
                                            malScanBasestation();

                                        }
                                    });
                                }
                            });
                        }else {
                            pv.showResult(true, false);
                            pv.setTitleText("无法连接基站");
                            pv.dismissAfter(2000);
                        }
                    }else {
                        pv.showResult(true, false);
                        pv.setTitleText("无法连接基站");
                        pv.dismissAfter(2000);
                    }
                    os.close();
                }catch(Exception e ) {
                    _Utils.PrintStackTrace(e);
                    pv.showResult(true, false);
                    pv.setTitleText("无法连接基站");
                    pv.dismissAfter(2000);
                }
                finally {
                    try {
                        if( os != null )
                            os.close();
                        if( is != null )
                            is.close();
                        socket.close();
                    }catch(Exception e ) {
                        _Utils.PrintStackTrace(e);
                    }
                }
                super.run();
            }
        }.start();

    }

    /**
     * Returns null only when no WifiManager is available; otherwise it returns the system's cached
     * scan list.
     */
    public List<android.net.wifi.ScanResult> getScanResults() {
        // 得到WifiManager对象
        WifiManager mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if( mWifiManager != null ) {
            // 开始扫描网络
            mWifiManager.startScan();
            // 得到扫描结果
            return mWifiManager.getScanResults();
        }else
            return null;
    }
    /**
     * Step three asks the user to switch back to the store Wi-Fi before the station test, since
     * the station was just told to join that network.
     */
    void malScanBasestation() {
        Util.Information( this, "第三步", "在系统设置中连接你的门店Wifi, 连接后点击 [下一步] 测试基站对接.", "下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                waitBasestationTest();
                dialog.dismiss();
            }
        }, "关闭", null, true);
    }

    /**
     * Ends the wizard by starting the broadcast server; no further dialog follows from here.
     */
    void waitBasestationTest() {

        FMWirelessServer.startBroadcastServer();
    }

}
