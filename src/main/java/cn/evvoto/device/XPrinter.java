/*
 * Drives one receipt printer over a network, Bluetooth or USB link through XPrinterBridge, and all
 * XPrinter instances share one connection slot. Each public job (receipt, kitchen ticket, test
 * page, cash drawer) wraps its printing work in a TaskCallback. It hands that callback to
 * doPrinting, together with the link type and address read from params. doPrinting connects at
 * once and runs the job when the connection succeeds; while bBusy is set, it queues a copy of the
 * request in taskList instead. dlistener clears bBusy and starts the oldest queued request; every
 * failed connection calls it, and it is public as an XPrinterBridge.DisconnectListener.
 */
package cn.evvoto.device;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.server.KitchenServer;

import com.welderen.utils.Utils;

import java.util.LinkedList;
import java.util.List;

import net.posprinter.posprinterface.TaskCallback;

import org.json.JSONObject;

public class XPrinter  extends IPrinterDevice{
    /**
     * Connection arguments of a queued request; only the copies that doPrinting adds to taskList
     * set them, and execute replays them.
     */
    String qconnstr;
    int qtype;
    Object lockObject=new Object();
    /**
     * Printer identity reported back in results, and the printer's settings; type, address and
     * modal are read from params.
     */
    String key;
    JSONObject params;
    TaskCallback q_tc;
    public XPrinter(String _key,JSONObject _a){
        key=_key;
        params=_a;
    }
    /**
     * Replays a queued request; it may be queued again if another connection took the slot before
     * it ran.
     */
    private void execute(){
        doPrinting(qtype,qconnstr,q_tc);
    }
    /**
     * Shared by every XPrinter. They are used under the taskList lock in doPrinting and in
     * dlistener.
     */
    static boolean bBusy=false;
    static LinkedList<XPrinter> taskList=new LinkedList<>();
    /**
     * Frees the shared slot and starts the next queued request. The request is taken under the
     * lock but executed after the lock is released, because execute re-enters doPrinting, which
     * takes the same lock again.
     */
    public static XPrinterBridge.DisconnectListener dlistener=new XPrinterBridge.DisconnectListener() {

        @Override
        public void onDisconnect() {
            XPrinter oo= null;
            synchronized (taskList) {
                bBusy=false;
                if (taskList.size()>0)
                    oo=taskList.pollFirst();
            }
            if (oo!=null){
                oo.execute();
            }
        }
    };
    /**
     * bBusy is set to the connect call's result, so after a successful connect every later request
     * waits in taskList until dlistener runs; an unknown type or a failed connect call returns
     * false.
     */
    boolean doPrinting(int type,String connstr,TaskCallback _tc){
        synchronized (taskList){
            // Wraps the caller's callback so that a failed connection also releases the slot and
            // starts the next queued request; a null caller callback is allowed.
            TaskCallback subCallbak=new TaskCallback() {
                @Override
                public void OnSucceed() {
                    if (_tc!=null)
                        _tc.OnSucceed();
                }

                @Override
                public void OnFailed() {
                    if (_tc!=null)
                        _tc.OnFailed();
                    dlistener.onDisconnect();
                }
            };

            // A queued request returns true although no connection has been tried yet. Each
            // queued request keeps its own arguments.
            if (bBusy){
                // The copy shares key and params, so it prints with the same settings; it keeps
                // the caller's callback rather than the wrapper, because replaying through execute
                // builds a fresh wrapper.
                XPrinter q=new XPrinter(key,params);
                q.qtype=type;
                q.qconnstr=connstr;
                q.q_tc=_tc;
                taskList.add(q);
               return true;
            }
            boolean bsucc=false;
            switch (type) {
                // Type 0 is a network link. An address such as host:9101 is split into host and
                // port 9101. Without a colon, or when the text after the last colon yields no
                // positive number, the whole string is the host and port 9100 is used.
                case 0:{
                    int mport= 9100;
                    int spos=connstr.lastIndexOf(":");
                    if (spos!=-1){
                        int pt=Utils.getIntValue(connstr.substring(spos+1));
                        if (pt >0) {
                            mport=pt;
                            connstr=connstr.substring(0,spos);
                        }
                    }
                    bsucc= XPrinterBridge.ConnectNetPort(connstr,mport,subCallbak);
                    break;
                }
                case 1: {
                    bsucc= XPrinterBridge.ConnectBtPort(connstr,subCallbak);
                    break;
                }
                case 2:{

                    bsucc= XPrinterBridge.ConnectUsbPort(FMApplication.getApplication(),connstr,subCallbak);
                    break;
                }
                // An unknown type reports failure through the wrapper, which also calls dlistener,
                // and leaves bBusy unchanged.
                default:{
                    subCallbak.OnFailed();
                    return false;
                }
            }
            bBusy=bsucc;
            return bsucc;
        }
    }
   @Override
   public boolean printTick(int type,
                            String branchName,
                            String address,
                            String phone,
                            String orderid,
                            String deskname,
                            int consumer,//消费人数
                            String date,
                            double total,
                            double paied,
                            int paymethod,
                            List<TableItem> dishes,
                            final String Tag,
                            final KitchenServer.PrintCallback pc){
       // Once connected, prints the receipt in the layout chosen by the modal setting; a failed
       // print, an unknown modal or a failed connection each report code 1 with this printer's
       // key.
       TaskCallback _tc=new TaskCallback() {
           @Override
           public void OnSucceed() {
               String modal=params.optString("modal");
               if (modal.equals("80mm")){
                   if (!XPrinterBridge.printTick80(type,branchName,address,phone,orderid,deskname,consumer,date,total,paied,paymethod,dishes,Tag,pc)){
                       pc.onResult(Tag,key,null,1);
                   }
               }else if (modal.equals("58mm")){
                   if (!XPrinterBridge.printTick58(type,branchName,address,phone,orderid,deskname,consumer,date,total,paied,paymethod,dishes,Tag,pc)){
                       pc.onResult(Tag,key,null,1);
                   }
               }else{
                   pc.onResult(Tag,key,null,1);
               }
           }

           @Override
           public void OnFailed() {
               if (pc!=null){
                   pc.onResult(Tag,key,null,1);
               }
           }
       };
       // The org.json opt methods give type 0 (network) and empty address text when params lacks
       // them.
       return doPrinting(params.optInt("type"),params.optString("address"),_tc);
    }
    @Override
    public boolean printToKitchen(KitchenServer.PrintTask data, final String Tag){
        // ProcessTask calls back into printToKitchen_core with the parsed ticket fields. When it
        // returns false, the task is reported with code -1, using key as both tag and host. The
        // method returns true in either case, since results arrive through data.cb.
        if (!KitchenServer.ProcessTask(data.data, data.title, false, new TickPrinterServer() {
            @Override
            public boolean printToKitchen(String branchName, String title, long orderid, String deskname, String newdeskname, String date, String business, int option, List<TableItem> dishes) {
                return printToKitchen_core(branchName,title,orderid,deskname,newdeskname,date,business,option,dishes,Tag,data);
            }
        })){
            data.cb.onResult(key,key,data,-1);
        }
        return true;
    }
    public interface onCompleteListener{
        void onCompleted();
    }

    public boolean printToKitchen_core(String branchName,
                              String title,
                              long orderid,
                              String deskname,
                              String newdeskname,
                              String date,
                              String business,
                              int option,
                              List<TableItem> dishes,
                            final  String Tag,
                            final   KitchenServer.PrintTask data){
       // Results go to data.cb with data.host: -1 when the connection or the print call fails, -2
       // when modal is neither 80mm nor 58mm. Nothing is reported when data is null, and nothing
       // in this callback reports success.
       TaskCallback _tc=new TaskCallback() {
            @Override
            public void OnSucceed() {
                String modal=params.optString("modal");
                if (modal.equals("80mm")){
                    if (!XPrinterBridge.printDishesTick80(branchName,title,orderid,deskname,newdeskname,date,business,option,dishes,data)){
                        if (data!=null) {
                            data.cb.onResult(Tag, data.host, data, -1);
                        }
                    }
                }else if (modal.equals("58mm")){
                    if (!XPrinterBridge.printDishesTick58(branchName,title,orderid,deskname,newdeskname,date,business,option,dishes,data)){
                        if (data!=null) {
                            data.cb.onResult(Tag, data.host, data, -1);
                        }
                    }
                }else{
                    if (data!=null) {
                        data.cb.onResult(Tag, data.host, data, -2);
                    }
                }
            }

            @Override
            public void OnFailed() {
                if (data!=null) {
                    data.cb.onResult(Tag, data.host, data, -1);
                }
            }
        };
        return doPrinting(params.optInt("type"),params.optString("address"),_tc);

    }


    @Override
    public boolean test() {
        // A test page is printed only for the 80mm or 58mm modal; a connection failure has no
        // effect here beyond the slot release done by the wrapper in doPrinting.
        TaskCallback _tc=new TaskCallback() {
            @Override
            public void OnSucceed() {
                String modal=params.optString("modal");
                if (modal.equals("80mm")){
                    XPrinterBridge.test80();
                }else if (modal.equals("58mm")){
                    XPrinterBridge.test58();
                }
            }

            @Override
            public void OnFailed() {
            }
        };
        return doPrinting(params.optInt("type"),params.optString("address"),_tc);
    }

    @Override
    public boolean openCashBox(final int m, final int t1, final int t2) {
        // m, t1 and t2 go unchanged to the bridge once the link is up; failures are ignored here.
        TaskCallback _tc=new TaskCallback() {
            @Override
            public void OnSucceed() {
                XPrinterBridge.openCashBox(m,t1,t2);
            }

            @Override
            public void OnFailed() {
            }
        };
        return doPrinting(params.optInt("type"),params.optString("address"),_tc);

    }


    enum ConnectionType {
        /**
         * Do not use
         */
        INVALID,

        /**
         * Print task in the specified LPT port
         */
        LPT,

        /**
         * Print task in the specified COM port
         */
        COM,

        /**
         * Print task in the specified USB port
         */
        USB,

        /**
         * Print task in the specified network port
         */
        NET,

        /**
         * print task in the specified driver
         */
        DRV
    }
}
