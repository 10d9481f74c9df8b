/*
 * Adapts the device's own printer to the IPrinterDevice interface. Kitchen tasks go through
 * KitchenServer.ProcessTask, which is handed an InbuildPrinter that forwards the formatted ticket
 * to PrinterServer. Receipts go straight to PrinterServer.printTick. Both print paths report their
 * outcome to a callback as 0 for success or -1 for failure, tagged with this printer's key.
 */
package cn.evvoto.device;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.server.PrinterServer;

import java.util.List;

public class HostPrinter extends IPrinterDevice {
    /**
     * Identifies this printer in every callback result.
     */
    String key;
    public HostPrinter(String key)
    {
        this.key=key;
    }
    /**
     * Bridge handed to KitchenServer.ProcessTask, so the kitchen layout that task produces is
     * printed on the local PrinterServer.
     */
    static class InbuildPrinter implements IPrinterDevice.TickPrinterServer
    {
        @Override
        public boolean printToKitchen(String sourceNumber, String platform, long orderTime, String customer, String phone, String tableNumber, String waiter, int people, List<TableItem> logs) {
            return PrinterServer.printToKitchen(sourceNumber,platform,orderTime, customer,  phone,tableNumber,waiter,people,logs);
        }
    }

    @Override
    public boolean openCashBox(int controlId, int cmdId,int return_dataSize) {
        // This device has no cash drawer control and always reports failure.
        return false;
    }

    @Override
    public boolean printToKitchen(KitchenServer.PrintTask task, String ip) {
        boolean ret = KitchenServer.ProcessTask(task.data, task.title, false, new InbuildPrinter());
        // The callback must run before the return, because it is how the task owner learns the
        // result, keyed by this printer and the task's host.
        task.cb.onResult(key,task.host,task,ret ? 0 : -1);
        return ret;
    }

    @Override
    public boolean test() {
        return PrinterServer.test();
    }

    @Override
    public boolean printTick(int orderId, String tableName, String waiter, String pickUpNumber, String notice, String shopName, int people, String customer, double paidAmount, double offer, int printerAlias, List<TableItem> items, String taskId, KitchenServer.PrintCallback callback) {
        // The printTick outcome reaches the caller only through the optional callback; the method
        // returns true in either case.
        boolean ret = PrinterServer.printTick(orderId,tableName,waiter,pickUpNumber,notice, shopName, people, customer,paidAmount,offer,printerAlias,items);
        if(callback!=null)
        {
            callback.onResult(key,taskId,null,ret ? 0 : -1);
        }
        return true;
    }


}
