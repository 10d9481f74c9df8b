/*
 * Receives Bluetooth discovery broadcasts and appends entries to the caller's list of found
 * devices, then refreshes the given ArrayAdapter. For each ACTION_FOUND device that is not bonded,
 * it adds a "name\naddress" string once. On ACTION_DISCOVERY_FINISHED it adds a no-devices message
 * if the ListView is still empty. The caller's list is changed directly, so the adapter must be
 * built on that same list for entries to appear.
 */
package cn.evvoto.appdata;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.evvoto.utils._Utils;

import java.util.ArrayList;

public class DeviceReceiver extends BroadcastReceiver {

    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private ArrayList<String> deviceList_found = new ArrayList<String>();

    public DeviceReceiver(ArrayList<String> deviceList_found,
            ArrayAdapter<String> adapter, ListView listView) {
        this.deviceList_found = deviceList_found;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 找到设备
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 获取设备信息
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // 如果已配对，则不添加
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                // 添加到列表中
                if (!deviceList_found.contains(device.getName() + "\n"
                        + device.getAddress())) {
                    deviceList_found.add(device.getName() + "\n"
                            + device.getAddress());

                    // 更新列表
                    try {
                        adapter.notifyDataSetChanged();
                        listView.notify();
                    } catch (Exception e) {
                        _Utils.PrintStackTrace(e);
                    }
                }
            }
        }
        // 搜索完成
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

            // 如果结果列表为空，则提示没有找到设备
            if (listView.getCount() == 0) {
                // The emptiness test uses the ListView's count rather than the list, so the
                // message is added only when nothing is displayed.
                deviceList_found.add("没有找到设备!");
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    _Utils.PrintStackTrace(e);
                }
            }
        }

    }

}
