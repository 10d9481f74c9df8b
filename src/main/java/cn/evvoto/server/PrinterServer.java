/*
 * Binds to a printer service in a separate package through AIDL and offers static wrappers that
 * forward kitchen tickets and receipts to it. init must be called with a Context before any call
 * can reach the service. Until onServiceConnected fires, and after the service disconnects, the
 * binder is null and the print wrappers return false without doing anything. Item lists are turned
 * into JSON with TableItem.toJsonString before they cross the process boundary.
 */
package cn.evvoto.server;

import aidl.IPrinterServer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.evvoto.device.TableItem;

import java.util.List;

public class PrinterServer {
    /**
     * Set only by the connection callbacks and read by any caller. Each wrapper copies it to a
     * local first, so a disconnect between the check and the call cannot null it in between.
     */
    private static IPrinterServer _bind = null;

    public static void init(Context ctx) {
        Intent intent = new Intent("cn.evvoto.PrinterServer.EvvotoPrinterServer");
        intent.setPackage("cn.evvoto.PrinterServer");
        ctx.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
    }

    private static ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder arg1) {
            _bind = IPrinterServer.Stub.asInterface(arg1);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            _bind = null;
        }
    };

    public static IPrinterServer getInstance() {
        return _bind;
    }

    public static boolean printToKitchen(String order_no, String table_no, long date, String order_user, String cust_name,
                               String remark, String printer_name, int printer_id, List<TableItem> list) {
        try
        {
            // Returns the service's own result; a RemoteException, such as from a dead remote
            // process, gives false.
            IPrinterServer mod = _bind;
            if(mod != null) {
                return mod.printToKitchen(order_no, table_no, date, order_user, cust_name, remark, printer_name, printer_id, TableItem.toJsonString(list));
            }
        } catch(RemoteException e) {
        }
        return false;
    }

    public static boolean test() {
        try
        {
            IPrinterServer mod = _bind;
            if(mod != null) {
                mod.test();
            }
            return true;
        } catch(RemoteException e) {
        }
        return false;
    }

    public static boolean printTick(int type, String table_no, String order_user, String cust_name,
                                    String remark, String printer_name, int printer_id, String check_number,
                                    double total, double pay, int tareWeight, List<TableItem> list) {
        try {
            IPrinterServer mod = _bind;
            if (mod != null) {
                return mod.printTick(type, table_no, order_user, cust_name, remark, printer_name, printer_id,
                        check_number, total, pay, tareWeight, TableItem.toJsonString(list));
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * Reflects only whether a binder is held now, not whether any printer is attached to the
     * service.
     */
    public static boolean hasLocalPrinter() {
        return _bind != null;
    }
}
