/*
 * Sends kitchen tickets to an HTTP endpoint given at construction through KitchenServer.sendTask.
 * Only printToKitchen does any work; the cash box, test and receipt methods report failure at
 * once.
 */
package cn.evvoto.device;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.server.KitchenServer;

import java.util.List;

import org.json.JSONObject;

public class WebHttpPrinter extends IPrinterDevice{
    String key=null;
    String url=null;
    public WebHttpPrinter(String key,String url)
    {
        this.key=key;
        this.url= url;
    }
    @Override
    public boolean openCashBox(int controlId, int cmdId,int return_dataSize) {
        return false;
    }

    /**
     * The send result is stored in task.result and no callback is called here; the method returns
     * true whatever was stored.
     */
    @Override
    public boolean printToKitchen(KitchenServer.PrintTask task, String ip) {
        JSONObject obj=new JSONObject();
        task.result= KitchenServer.sendTask(url, task.data, task, false);
        return true;
    }

    @Override
    public boolean test() {
        return false;
    }

    @Override
    public boolean printTick(int orderId, String tableName, String waiter, String pickUpNumber, String notice, String shopName, int people, String customer, double paidAmount, double offer, int printerAlias, List<TableItem> items, String taskId, KitchenServer.PrintCallback callback) {
        // Receipts are not handled by this device, so the callback is never called.
        return false;
    }
}
