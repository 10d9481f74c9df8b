/*
 * Builds ESC/POS command byte lists for 80mm and 58mm receipt printers and sends them through a
 * printer service binder. xprinter_init binds the service, and a Connect*Port method then opens a
 * port and sets isConnected. A ticket or test method then starts a list with createEmptyList,
 * which clears the buffer and adds an initialise command, appends alignment, size, text and feed
 * commands through the width-specific helpers, and hands the list to WriteSendData. The write
 * callback reports the result and calls disconnect, which closes the port and notifies dlistener.
 * The static binder, isConnected and dlistener fields are shared by every method, and TableItem
 * rows whose first cell starts with "$" carry directives instead of printable columns.
 */
package cn.evvoto.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.utils._Utils;

import java.util.ArrayList;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;
import net.posprinter.service.PosprinterService;
import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos80;
import net.posprinter.utils.StringUtils;

/**
 * XPrinterBridge 类用于与XPrinter打印机进行连接和操作。
 * 它提供了初始化、连接、断开连接等功能，以及打印票据和测试打印等操作。
 */
public class XPrinterBridge {
    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected. It stays null until the
     * asynchronous bind completes, and every connect, print and test method returns false while it
     * is null.
     */
    static IMyBinder binder;
    /**
     * Created by xprinter_init and passed to bindService. Its callbacks are the only code here
     * that assigns binder.
     */
    static ServiceConnection mSerconnection;

    /**
     * Replaces the single shared listener. Null is accepted because disconnect checks for null
     * before each notification.
     */
    public static void setDlistener(DisconnectListener dlistener) {
        XPrinterBridge.dlistener = dlistener;
    }
    static DisconnectListener dlistener = null;
    /**
     * Set to true only in the success callbacks of the three Connect*Port methods. Set to false
     * when disconnect finds no binder or when the port disconnect succeeds. A failed port
     * disconnect leaves it true.
     */
    static boolean isConnected=false;
    /**
     * Notified by disconnect on all of its paths, including the early returns and both outcomes of
     * the port disconnect.
     */
    public interface DisconnectListener{
        void onDisconnect();
    }
    /**
     * Sends a cash-drawer pulse built from m, t1 and t2 behind a printer initialise command. With
     * no bound binder nothing is sent and false is returned. The port is closed once the write
     * reports either success or failure.
     */
    public static boolean openCashBox(int m, int t1, int t2){
        if (binder == null) return false;

        // ----------------------------------------
        // 定义打印任务的回调
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                disconnect();

            }

            @Override
            public void OnFailed() {
                disconnect();
            }
        };
        // 发送钱箱脉冲指令
        List<byte[]> list = createEmptyList(80); // 创建空的字节列表
        list.add(DataForSendToPrinterPos80.creatCashboxContorlPulse(m, t1, t2));

        // 发送数据到打印机
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        // This path also returns false, so the result does not show whether the pulse was queued;
        // only the callback sees the write outcome.
        return false;

    }


    /**
     * Reports isConnected, which is true from a successful connect until a successful port
     * disconnect or a disconnect call with no binder.
     */
    public static boolean isBusy(){
        return isConnected;
    }
    /**
     * Binding is asynchronous, so binder stays null until onServiceConnected runs. Calls made
     * before then take the binder == null path and return false.
     */
    public static void xprinter_init(Context ctx)
    {

        mSerconnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                // Clearing binder sends later calls down their null paths. isConnected is not
                // changed here; the next disconnect call resets it.
                binder=null;
            }
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (IMyBinder) service;
                // On each service connection the listener is copied from XPrinter.dlistener, which
                // replaces any listener set earlier through setDlistener.
                XPrinterBridge.setDlistener(XPrinter.dlistener);
            }
        };
        Intent intent=new Intent(ctx,PosprinterService.class);
        ctx.bindService(intent,mSerconnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Returns true only when a port disconnect was actually requested. The listener is notified in
     * every branch, so it fires after each print callback even when no port was open.
     */
    public static boolean disconnect()
    {
        // With no binder there is no port to close, so the flag is reset and the listener is
        // notified directly.
        if(binder==null){
            isConnected=false;
            if(dlistener!=null)
                dlistener.onDisconnect();
            return false;
        }
        // Nothing is open, so no port command is sent. The flag is already false here.
        if(!isConnected){
            if(dlistener!=null)
                dlistener.onDisconnect();
            return false;
        }
        // The request is asynchronous. The method returns true at once, and the flag and the
        // listener are updated later in the callback.
        binder.DisconnectCurrentPort(new TaskCallback() {
            @Override
            public void OnSucceed() {
                isConnected=false;
                if(dlistener!=null)
                    dlistener.onDisconnect();
            }
            @Override
            public void OnFailed() {
                // On failure the listener still fires, but isConnected stays true, so isBusy keeps
                // returning true.
                if(dlistener!=null)
                    dlistener.onDisconnect();
           }
        });
        return true;
    }
    /**
     * Wraps the caller's callback so that isConnected is set before the success is forwarded. The
     * caller's callback must not be null because it is called directly. A return of true only
     * means the request was issued.
     */
    public static boolean ConnectNetPort(String ip, int port,TaskCallback taskCallback){
        if(binder==null)return false;
        binder.ConnectNetPort(ip,port,new TaskCallback() {
            @Override
            public void OnSucceed() {
                // Setting the flag before forwarding means isBusy already returns true inside the
                // caller's OnSucceed.
                isConnected=true;
                taskCallback.OnSucceed();
            }
            @Override
            public void OnFailed() {
                // Failure is forwarded without touching isConnected, so an earlier open connection
                // still counts as connected.
                taskCallback.OnFailed();
            }
        });
        return true;
    }
    /**
     * Same wrapping as ConnectNetPort, for a Bluetooth address. True means the request was issued,
     * not that the port opened.
     */
    public static boolean ConnectBtPort(String address,TaskCallback taskCallback){
        if(binder==null)return false;
        binder.ConnectBtPort(address,new TaskCallback() {
            @Override
            public void OnSucceed() {
                isConnected=true;
                taskCallback.OnSucceed();
            }
            @Override
            public void OnFailed() {
                taskCallback.OnFailed();
            }
        });
        return true;
    }
    /**
     * Same wrapping as ConnectNetPort. The Context is passed through to the binder for the USB
     * connection.
     */
    public static boolean ConnectUsbPort(Context ctx, String address,TaskCallback taskCallback){
        if(binder==null)return false;
        binder.ConnectUsbPort(ctx,address,new TaskCallback() {
            @Override
            public void OnSucceed() {
                isConnected=true;
                taskCallback.OnSucceed();
            }
            @Override
            public void OnFailed() {
                taskCallback.OnFailed();
            }
        });
        return true;
    }
    /**
     * The buffer is cleared before any command is queued, so leftover data from an earlier job is
     * not mixed into this one. For widths other than 80 or 58 the buffer is still cleared, but the
     * list comes back empty with no initialise command.
     */
    static List<byte[]> createEmptyList(int printerWidth){
        List<byte[]> list = new ArrayList<>(); // 创建空的字节列表
        // Requires a bound binder. All callers check for null first.
        binder.ClearBuffer(); // 清空打印机缓冲区
        if(printerWidth==80){
            list.add(DataForSendToPrinterPos80.initializePrinter()); // 初始化打印机
        }else if(printerWidth==58){
            list.add(DataForSendToPrinterPos58.initializePrinter()); // 初始化打印机
        }
        return list;
    }
    /**
     * 设置是否加粗打印
     */
    public static void setBold(List<byte[]> list, boolean b){
        // Bit 3 (value 8) of the ESC/POS print mode byte selects emphasized printing. Passing
        // false sends 0, which clears every mode bit and not just bold. The 80mm builder is used
        // here for both paper widths.
        list.add(DataForSendToPrinterPos80.selectPrintModel((byte)(b?(1<<3):0)));
    }
    // 打印报表 80mm 纸
    public static void printTable80(List<byte[]> list, List<TableItem> table){
        // Each row's first text cell must exist. $KIND and $TOTAL rows also need a second cell,
        // which holds the text to print.
        for (TableItem tableItem : table) {
            String[] itemText = tableItem.getText();
            // A $KIND row prints a bold, left-aligned heading at size 24 (24/30 = 0, normal size)
            // followed by a dashed rule. Bold is switched off again so that later rows print
            // plain.
            if (itemText[0].equals("$KIND")) { // 打印订单种类
                setAlignment80(list, 0, null);
                setBold(list, true);
                printTextWithFont80(list, itemText[1], "gh", 24, null);
                setBold(list, false);
                lineWrap80(list, 1, null);
                printTextWithFont80(list, "------------------------------------------------", "gh", 24, null);
                lineWrap80(list, 1, null);
                setAlignment80(list, 0, null);
            } else if (itemText[0].equals("$TOTAL")) { // 打印总价
                printTextWithFont80(list, "------------------------------------------------", "gh", 24, null);
                lineWrap80(list, 1, null);
                setAlignment80(list, 2, null);
                setBold(list, true);
                printTextWithFont80(list, itemText[1], "gh", 24, null);
                setBold(list, false);
                lineWrap80(list, 1, null);
                setAlignment80(list, 0, null);
            } else if (!itemText[0].startsWith("$")) {
                printColumnsString80(list, tableItem.getText(), tableItem.getWidth(), tableItem.getAlign(), null);
            }
        }
    }
    /**
     * 在纸带上打印厨房出菜单。
     *
     * @param shopName    餐馆名称
     * @param tableName   餐桌名称或标识
     * @param orderNo     订单号
     * @param ticketTitle 票据标题
     * @param replacement 替换或更换后的内容
     * @param printTime   出单时间
     * @param infoTitle   信息标题
     * @param action      动作类型，8 打印替换内容，4 打印更换信息，其余打印菜品表
     * @param table       订单的详细信息
     * @param task        打印任务，结果通过其回调返回
     * @return            打印服务未绑定时返回false，否则返回true
     */
    public static boolean printDishesTick80(String shopName,String tableName,long orderNo,String ticketTitle,String replacement,String printTime,String infoTitle, int action, List<TableItem> table, KitchenServer.PrintTask task){
        // 如果打印服务未绑定，则返回 false
        if (binder == null) return false;
        // ----------------------------------------
        // 定义打印任务的回调
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                // Result code 0 means the write succeeded and 1 means it failed. Disconnect runs
                // after the report in both cases.
                task.cb.onResult(task.name, task.host, task, 0);
                disconnect();

            }

            @Override
            public void OnFailed() {
                task.cb.onResult(task.name, task.host, task, 1);
                disconnect();
            }
        };
        // 开启票据：打印标题
        List<byte[]> list = createEmptyList(80); // 创建空的字节列表
        boolean bQuickPrint=false;
        // A $STRIP row anywhere in the table turns on quick mode, whatever its position. Quick
        // mode drops the shop name and the info title line and uses single feeds instead of double
        // ones.
        for(TableItem item:table){
            String[] item_text=item.getText();
            if (item_text[0].equals("$STRIP")) { // 说明使用快速出单模式
                bQuickPrint=true;
            }
        }
        if(!bQuickPrint){
            setAlignment80(list, 1, null); // 设置水平居中
            printTextWithFont80(list, shopName, "gh", 40, null);
            lineWrap80(list, 1, null);
        }
        // Size 70 gives 70/30 = 2 (integer division), so the size byte is 0x22: the title prints
        // at three times normal width and height.
        printTextWithFont80(list, ticketTitle, "gh", 70, null); // 使用 "gh" 字体大小为 70 打印票据标题
        lineWrap80(list, bQuickPrint?1:2, null); // 纸带换行
        if(!bQuickPrint){
            if (action != 0 && action != 1) {
                printTextWithFont80(list, infoTitle + " " + tableName, "gh", 48, null); // 使用 "gh" 字体大小为 48 打印信息标题，加上餐桌名称

            } else {
                printTextWithFont80(list, infoTitle + " " + tableName, "gh", 48, null); // 使用 "gh" 字体大小为 48 打印信息标题，加上餐桌名称
            }
        }

        // $HEADER rows print in table order below the title at size 48 (48/30 = 1, double size),
        // each on its own line.
        for (TableItem item : table) {
            String[] item_text = item.getText();
            if (item_text[0].equals("$HEADER")) {
                lineWrap80(list, 1, null); // 纸带换行
                printTextWithFont80(list, item_text[1], "gh", 48, null); // 使用 "gh" 字体大小为 48 打印文本
            }
        }
        lineWrap80(list, bQuickPrint?1:2, null); // 纸带换行
        setAlignment80(list, 0, null); // 设置水平左对齐
        printTextWithFont80(list, "单号:" + orderNo, "gh", 20, null); // 使用 "gh" 字体大小为 20 打印单号
        lineWrap80(list, 1, null); // 纸带换行
        setAlignment80(list, 0, null); // 设置水平左对齐
        printTextWithFont80(list, "出单时间:" + printTime, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印出单时间
        lineWrap80(list, 1, null); // 纸带换行
        setAlignment80(list, 1, null); // 设置水平居中
        printTextWithFont80(list, "--------------------", "gh", 36, null); // 使用 "gh" 字体大小为 36 打印分隔线
        lineWrap80(list, 1, null); // 纸带换行
        // Size 32 gives n = 1. Column rows printed by printTable80 send no size command of their
        // own, so they keep this double size. $KIND and $TOTAL rows reset it to normal through
        // printTextWithFont80 with size 24.
        setFontSize80(list, 32);

        // 按动作类型打印替换内容或更换信息，否则打印菜品表
        if(action==8){
            setAlignment80(list, 1, null); // 设置水平居中
            printTextWithFont80(list, replacement, "gh", 70, null);
            lineWrap80(list, 1, null); // 纸带换行
        }else if(action==4){
            setAlignment80(list, 0, null); // 设置水平左对齐
            printTextWithFont80(list, "更换为:", "gh", 70, null);
            lineWrap80(list, 2, null); // 纸带换行
            setAlignment80(list, 1, null); // 设置水平居中
            printTextWithFont80(list, replacement, "gh", 70, null);
            lineWrap80(list, 2, null); // 纸带换行
        }else {
            printTable80(list,table);
        }
        printTextWithFont80(list, "--------------------", "gh", 36, null); // 使用 "gh" 字体大小为 36 打印分隔线
        lineWrap80(list, 5, null); // 纸带换行
        // Paper cut command with mode value 0x30, taken from the printer library. Five line feeds
        // are queued before it so the last text clears the cutter.
        list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x30)); // 发送纸带切割指令
        // Type 1 maps to buzzer arguments (3, 1), while the bill tickets use type 0.
        printBeepZ80(list, 1); // 添加蜂鸣指令
        // 发送数据到打印机
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        return true;
    }
    /**
     * Type 0 adds buzzer arguments (1, 3) and type 1 adds (3, 1). Any other type adds no command.
     */
    public static void printBeepZ80(List<byte[]> list,int type){
        if(type==0){
            list.add(DataForSendToPrinterPos80.printerOrderBuzzingHint(1, 3));
        }else if(type==1){
            list.add(DataForSendToPrinterPos80.printerOrderBuzzingHint(3, 1));
        }
    }
    /**
     * Despite its name, the table parameter carries the time string (printTick80 passes
     * currentTime into it), and Nop is printed as the order number.
     */
    public static void printInfo80(List<byte[]> list,String infoTitle, int guestCount, String table, String Nop){
        printTextWithFont80(list, infoTitle, "gh", 32, null); // 使用 "gh" 字体大小为 32 打印信息标题
        lineWrap80(list, 2, null); // 纸带换行
        setAlignment80(list, 0, null); // 设置水平左对齐
        // 打印时间信息
        printTextWithFont80(list, "时间:" + table, "gh", 20, null); // 使用 "gh" 字体大小为 20 打印时间信息
        lineWrap80(list, 1, null); // 纸带换行

        // The guest count line is printed only when LocalCacher.getStoreType() returns 0.
        if (LocalCacher.getStoreType() == 0)
        {
            // 打印客人数量
            printTextWithFont80(list, "人数:" + guestCount, "gh", 20, null); // 使用 "gh" 字体大小为 20 打印客人数量
            lineWrap80(list, 1, null); // 纸带换行
        }
        printTextWithFont80(list, "单号:" + Nop, "gh", 20, null); // 使用 "gh" 字体大小为 20 打印订单号
        lineWrap80(list, 1, null); // 纸带换行
    }
    /**
     * Places each column at an absolute horizontal position instead of padding with spaces. If
     * colsStr has fewer entries than colsWidth, the whole row is dropped without printing. Extra
     * strings are ignored, and colsAlign needs at least colsWidth.length entries.
     */
    public static void printColumnsString80(List<byte[]> list,String[] colsStr, int[] colsWidth, int[] colsAlign, Object printerOrCallBack){
        if (colsStr.length < colsWidth.length) { // 如果字符串列数量小于宽度列数量，直接返回
            return;
        }
        // Starting at 1 adds one spare unit to the total, so the last column does not begin at the
        // right edge. For widths {5, 2, 2, 2} the total is 12.
        int totalWidth = 1; // 总宽度初始化为1
        for (int colWidth : colsWidth) { // 遍历宽度列数组
            totalWidth += colWidth; // 累加每列的宽度
        }
        // 640 / totalWidth is integer division done before the conversion to float. For a total of
        // 12 the unit is 53, not 53.33, which leaves some width on the right unused.
        float unitWidth = 640 / totalWidth; // 计算每个宽度单位的像素值（640 为可打印总宽度）
        int nPos = 0; // 初始化打印位置
        for (int i = 0; i < colsWidth.length; i++) { // 遍历每列宽度
            int n = (int) (nPos * unitWidth); // 计算打印位置的像素值
            // The position is split into low and high bytes. With unit 53, the second column
            // starts at 5 × 53 = 265, which is sent as 9 and 1 (9 + 1 × 256).
            list.add(DataForSendToPrinterPos80.setAbsolutePrintPosition(n % 256, n / 256)); // 设置绝对打印位置
            list.add(DataForSendToPrinterPos80.selectAlignment(colsAlign[i])); // 选择对齐方式
            list.add(StringUtils.strTobytes(colsStr[i])); // 打印字符串
            nPos += colsWidth[i]; // 将当前列宽度添加到打印位置
        }
        // A single print-and-feed ends the row after all columns are placed, so every column
        // shares one line.
        list.add(DataForSendToPrinterPos80.printAndFeedLine()); // 打印并换行
    }
    /**
     * Builds a customer bill. damp == 2 switches to the shorter printTickCommon layout, and any
     * other value builds the full bill. A return of true means the job was handed to the binder;
     * the print outcome reaches callback with code 0 or 1.
     */
    public static boolean printTick80(int damp,String name,String address, String ISV,String odd,String title,int consumers,String currentTime, double totalprice,double sales,int payType, List<TableItem> table, String extra, KitchenServer.PrintCallback callback){
        // 如果打印服务未绑定，则返回 false
        if (binder == null) return false;
        // The delegated layout is returned as is, and the list created below is not built in this
        // case.
        if(damp==2){
            return printTickCommon(name,address,ISV,title,currentTime,table,extra,callback);
        }
        // ----------------------------------------
        // 定义打印任务的回调
        List<byte[]> list = createEmptyList(80); // 创建空的字节列表
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                callback.onResult(null, null, null, 0);
                disconnect();

            }

            @Override
            public void OnFailed() {
                callback.onResult(null, null, null, 1);
                disconnect();
            }
        };
        setAlignment80(list, 1, null); // 设置水平居中
        printTextWithFont80(list, name, "gh", 40, null); // 使用 "gh" 字体大小为 40 打印店铺名称
        lineWrap80(list, 1, null); // 纸带换行
        printTextWithFont80(list, "账单", "gh", 32, null); // 使用 "gh" 字体大小为 32 打印"账单"文字
        lineWrap80(list, 1, null); // 换行

        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 0, null); // 设置对齐方式为左对齐
        printTextWithFont80(list, address, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印地址信息
        lineWrap80(list, 1, null); // 换行

        printTextWithFont80(list, "电话:" + ISV, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印电话信息
        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 1, null); // 再次设置对齐方式为居中
        // Asterisk rule, kept at size 24 (24/30 = 0, normal size) so it fits on one line of 80mm
        // paper.
        printTextWithFont80(list, "***********************************************", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
        lineWrap80(list, 1, null); // 换行
        // 打印 INFO
        printInfo80(list,title, consumers, currentTime, odd);



        // 打印票据信息

        setBold(list, true); // 设置字体加粗
        printTextWithFont80(list, "================================================", "gh", 24, null);// 使用 "gh" 字体大小为 24 打印分隔线
        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 0, null); // 设置对齐方式为左对齐
        String[] printList = new String[]{"名称", "单价", "数量", "小计"}; // 打印内容列表
        // Widths {5, 2, 2, 2} give a total of 12 and a unit of 53, so the column headers start at
        // 0, 265, 371 and 477 dots.
        int[] cols = new int[]{5, 2, 2, 2}; // 列宽数组
        int[] aligins = new int[]{0, 0, 0, 0}; // 对齐方式数组
        printColumnsString80(list, printList, cols, aligins, null); // 打印列式文字
        setAlignment80(list, 1, null); // 再次设置对齐方式为居中
        printTextWithFont80(list, "================================================", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
        setBold(list, false); // 取消字体加粗
        setAlignment80(list, 0, null); // 设置对齐方式为左对齐
        lineWrap80(list, 1, null); // 换行

        // Size 24 gives n = 0, so the table rows below print at normal size.
        setFontSize80(list, 24); // 设置字号

        // The same table is scanned again after this for the footer directives.
        printTable80(list,table);
        setAlignment80(list, 0, null);

        printTextWithFont80(list, "================================================", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 0, null);
        setBold(list, true);
        printTextWithFont80(list, "消费总计:" + CheckSumFactory.doubleToString(totalprice) + " 元", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印消费总计
        setBold(list, false);
        lineWrap80(list, 1, null); // 换行
        printTextWithFont80(list, "应付:" + CheckSumFactory.doubleToString(totalprice) + " 元", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印应付金额
        lineWrap80(list, 1, null); // 换行

        // 打印付款信息
        String strCapitalType;
        // payType values 1 to 4 are looked up through CheckSumFactory.getCapitalType. Any other
        // value prints "待付款" (unpaid) instead of a paid line.
        if (payType < 1 || payType > 4) {
            printTextWithFont80(list, "待付款", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印待付款信息
        }
        else{
            strCapitalType=CheckSumFactory.getCapitalType(payType);
            // Exact double comparison. For total 100 and paid 88, the discount shown is 100 − 88 =
            // 12; equal amounts print no discount.
            if (sales != totalprice) {
                printTextWithFont80(list, "实付:" + CheckSumFactory.doubleToString(sales) + " 元[" + strCapitalType + "],优惠 " + CheckSumFactory.doubleToString((totalprice - sales)) + "元", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印实付金额及优惠
            } else {
                printTextWithFont80(list, "实付:" + CheckSumFactory.doubleToString(sales) + " 元[" + strCapitalType + "]", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印实付金额
            }
        }
        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 1, null); // 设置对齐方式为居中
        printTextWithFont80(list, "***********************************************", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
        lineWrap80(list, 1, null); // 换行
        String tail="欢迎再次光临";
        String qrcode=null;
        String descr=null;
        String hotline="0000-0000000";
        String systemName="示例云收银";
        // Defaults apply when no matching row exists. The loop does not stop at the first match,
        // so for a repeated directive the last row wins.
        for(TableItem item:table){
            String[] item_text = item.getText();
            if (item_text[0].equals("$TAIL")) {
                tail=item_text[1];
            }else if(item_text[0].equals("$QRCODE")){
                qrcode=item_text[1];
            }else if(item_text[0].equals("$DESCR")){
                descr=item_text[1];
            }else if(item_text[0].equals("$ISV")){
                hotline=item_text[1];
            }else if(item_text[0].equals("$SYSTEMNAME")){
                systemName=item_text[1];
            }
        }
        printTextWithFont80(list, tail, "gh", 32, null); // 使用 "gh" 字体大小为 32 打印结尾语
        // TextUtils.isEmpty treats both null and "" as absent, so the image block is skipped when
        // there is no $QRCODE row or its text is empty.
        if(!TextUtils.isEmpty(qrcode)){
            lineWrap80(list, 2, null); // 换行
            // A 256 × 256 raster image generated from the $QRCODE text is printed centered with
            // threshold conversion.
            list.add(DataForSendToPrinterPos80.printRasterBmp(0, _Utils.generateBitmap(qrcode, 9, 256, 256), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 0));
            lineWrap80(list, 1, null); // 换行
            printTextWithFont80(list, "扫码可获取电子账单及付账", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印二维码信息
        }
        lineWrap80(list, 1, null); // 换行
        printTextWithFont80(list, "------------------------------------------------", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
        // The store description block appears only when a $DESCR row has non-empty text. It is
        // printed at size 32 (double size) between two rules.
        if(!TextUtils.isEmpty(descr)){
            lineWrap80(list, 1, null); // 换行
            setAlignment80(list, 0, null); // 设置对齐方式为左对齐
            lineWrap80(list, 1, null); // 换行
            printTextWithFont80(list, descr, "gh", 32, null); // 使用 "gh" 字体大小为 32 打印门店描述信息
            lineWrap80(list, 1, null); // 换行
            setAlignment80(list, 1, null); // 再次设置对齐方式为居中
            printTextWithFont80(list, "------------------------------------------------", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
            lineWrap80(list, 1, null); // 换行
        }
        setAlignment80(list, 0, null); // 设置对齐方式为左对齐
        printTextWithFont80(list, systemName, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印系统名称
        lineWrap80(list, 1, null); // 换行
        printTextWithFont80(list, "销售及技术支持:"+hotline, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印技术支持电话
        // Six feeds are queued before the cut so the footer clears the cutter.
        lineWrap80(list, 6, null); // 换行
        list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x30)); // 发送纸带切割指令
        // Type 0 maps to buzzer arguments (1, 3).
        printBeepZ80(list, 0); // 添加蜂鸣指令
        // 发送数据到打印机
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        return true;
    }
    /**
     * The short bill layout: a header with the given title instead of "账单", the table, and the
     * footer. It has no info block, column header, totals or image. ISV is printed as the store
     * phone, while the footer hotline comes from a $ISV row.
     */
    private static boolean printTickCommon(String name, String address, String ISV, String title, String currentTime,List<TableItem> table,String extra,KitchenServer.PrintCallback callback) {
        // 如果打印服务未绑定，则返回 false
        if (binder == null) return false;
        List<byte[]> list = createEmptyList(80); // 创建空的字节列表
        // ----------------------------------------
        // 定义打印任务的回调
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                callback.onResult(null, null, null, 0);
                disconnect();

            }

            @Override
            public void OnFailed() {
                callback.onResult(null, null, null, 1);
                disconnect();
            }
        };
        setAlignment80(list, 1, null); // 设置居中对齐方式
        printTextWithFont80(list, name, "gh", 40, null); // 使用 "gh" 字体大小为 40 打印店铺名称
        lineWrap80(list, 1, null); // 换行
        printTextWithFont80(list, title, "gh", 32, null);
        lineWrap80(list, 1, null); // 换行
        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 0, null); // 设置左对齐方式
        printTextWithFont80(list, address, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印地址信息
        lineWrap80(list, 1, null); // 换行

        printTextWithFont80(list, "电话:" + ISV, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印电话信息
        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 1, null); // 再次设置居中对齐方式
        // No feed follows this rule, so the next line feed placed after setting left alignment
        // ends it.
        printTextWithFont80(list, "************************************************", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线

        setAlignment80(list, 0, null); // 设置左对齐方式
        lineWrap80(list, 1, null); // 换行
        // Normal size (24/30 = 0) for the table rows, which set no size of their own.
        setFontSize80(list, 24); // 设置字号

        printTable80(list,table);
        setAlignment80(list, 0, null);

        setAlignment80(list, 1, null); // 设置居中对齐方式
        printTextWithFont80(list, "************************************************", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
        lineWrap80(list, 1, null); // 换行
        setAlignment80(list, 0, null); // 设置左对齐方式
        String tail="欢迎再次光临";
        String descr=null;
        String hotline="0000-0000000";
        String systemName="示例云收银";
        // Same directive scan as printTick80 minus $QRCODE. The last matching row of each kind
        // wins.
        for(TableItem item:table){
            String[] item_text = item.getText();
            if (item_text[0].equals("$TAIL")) {
                tail=item_text[1];
            } else if(item_text[0].equals("$DESCR")){
                descr=item_text[1];
            }else if(item_text[0].equals("$ISV")){
                hotline=item_text[1];
            }else if(item_text[0].equals("$SYSTEMNAME")){
                systemName=item_text[1];
            }
        }
        printTextWithFont80(list, tail, "gh", 32, null); // 使用 "gh" 字体大小为 32 打印结尾语
        lineWrap80(list, 1, null); // 换行
        printTextWithFont80(list, "------------------------------------------------", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
        if(!TextUtils.isEmpty(descr)){
            lineWrap80(list, 1, null); // 换行
            setAlignment80(list, 0, null); // 设置对齐方式为左对齐
            lineWrap80(list, 1, null); // 换行
            printTextWithFont80(list, descr, "gh", 32, null); // 使用 "gh" 字体大小为 32 打印门店描述信息
            lineWrap80(list, 1, null); // 换行
            setAlignment80(list, 1, null); // 再次设置对齐方式为居中
            printTextWithFont80(list, "------------------------------------------------", "gh", 24, null); // 使用 "gh" 字体大小为 24 打印分隔线
            lineWrap80(list, 1, null); // 换行
        }
        setAlignment80(list, 0, null); // 设置对齐方式为左对齐
        printTextWithFont80(list, systemName, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印系统名称
        lineWrap80(list, 1, null); // 换行
        printTextWithFont80(list, "销售及技术支持:"+hotline, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印技术支持电话
        lineWrap80(list, 6, null); // 换行
        list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x30)); // 发送纸带切割指令
        printBeepZ80(list, 0); // 添加蜂鸣指令
        // 打印数据
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        return true;
    }
    /**
     * Type 0 is left, 1 is center and 2 is right, going by how the callers use it. ESC/POS applies
     * alignment from the start of a line, so callers set it before the text.
     */
    public static void setAlignment80(List<byte[]> content,int type,Object printerOrCallBack){
        content.add(DataForSendToPrinterPos80.selectAlignment(type));
    }
    /**
     * Each line adds one print-and-feed command. Zero or negative counts add nothing.
     */
    public static void lineWrap80(List<byte[]> content,int lines,Object printerOrCallBack){
        for(int i=0;i<lines;i++){
            content.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
    }
    public static void setFontSize80(List<byte[]> content, int fontSize){
        // Integer division maps sizes to a scale step: sizes 0 to 29 give 0 (normal), 30 to 59
        // give 1 and 60 to 89 give 2. The step goes into both nibbles, so width and height grow
        // together.
        int n = (int) (fontSize / 30);
        content.add(DataForSendToPrinterPos80.selectCharacterSize(n | n << 4));
    }
    public static void printTextWithFont80(List<byte[]> content,String text,String font,int fontsize,Object printerOrCallBack){
        // The size command is always sent with the text, so each call overrides any size set
        // earlier. For example, 40 gives 1, which means 0x11 (double width and height).
        int n = (int) (fontsize / 30);
        content.add(DataForSendToPrinterPos80.selectCharacterSize(n << 4 | n));
        content.add(StringUtils.strTobytes(text));
    }
    /**
     * success is a one-element array so the anonymous callback can write to it. The method returns
     * whatever success[0] holds when WriteSendData returns.
     */
    public static boolean test80(){
        // ----------------------------------------
        // 定义打印任务的回调
        boolean success[]={false};
        // Checked before createEmptyList, which needs a bound binder.
        if(binder==null)return false;
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                success[0]=true;
                disconnect();
            }

            @Override
            public void OnFailed() {
                success[0]=false;
                disconnect();
            }
        };

        // 开启票据：打印标题
        List<byte[]> list = createEmptyList(80); // 创建空的字节列表
        setAlignment80(list, 1, null); // 设置水平居中
        printTextWithFont80(list, "示例点单平台", "gh", 40, null);
        lineWrap80(list, 1, null);

        setAlignment80(list, 1, null);
        printTextWithFont80(list, "测试页",  "gh", 32, null);
        lineWrap80(list, 1, null); // 纸带换行
        // 打印票据信息
        printTextWithFont80(list, "***********************************************",  "gh", 24, null);
        lineWrap80(list, 1, null); // 纸带换行
        // Size byte 0 is sent directly for normal size, with the same effect as a
        // printTextWithFont80 call with a size under 30.
        list.add(DataForSendToPrinterPos80.selectCharacterSize(0));
        list.add(StringUtils.strTobytes("ESC/POS 80mm 热敏打印机测试"));
        lineWrap80(list, 1, null); // 纸带换行

        setAlignment80(list, 1, null); // 设置水平居中
        // Size 0 gives n = 0, so this second "测试页" prints at normal size for comparison with the
        // double-size one above.
        printTextWithFont80(list, "测试页", "gh", 0, null);
        lineWrap80(list, 1, null); // 纸带换行
        setAlignment80(list, 0, null); // 设置水平左对齐
        printTextWithFont80(list, "abcdefghijklmnopqrstuvwxyz", "gh", 0, null);
        lineWrap80(list, 1, null); // 纸带换行
        printTextWithFont80(list, "ABCDEFGHIJKLMNOPQRSTUVWXYZ","gh", 0, null);
        lineWrap80(list, 1, null); // 纸带换行
        // Sizes 30 and 60 give steps 1 and 2, so the same line prints at double and then triple
        // size.
        printTextWithFont80(list, "中国制造,慧及全球", "gh", 30, null);
        lineWrap80(list, 1, null); // 纸带换行
        printTextWithFont80(list, "中国制造,慧及全球", "gh", 60, null);
        lineWrap80(list, 1, null); // 纸带换行
        setAlignment80(list, 1, null); // 设置水平居中
        printTextWithFont80(list, "***********************************************",  "gh",24,  null);
        lineWrap80(list, 1, null); // 纸带换行
        printTextWithFont80(list, "样例软件工作室", "gh", 16, null);
        lineWrap80(list, 1, null); // 纸带换行
        printTextWithFont80(list, "https://www.vendor.example", "gh", 16, null);
        lineWrap80(list, 1, null); // 纸带换行
        setAlignment80(list, 1, null); // 设置水平居中
        // A 256 × 256 raster image generated from the same link text is printed centered, followed
        // by four feeds before the cut.
        list.add(DataForSendToPrinterPos80.printRasterBmp(0, _Utils.generateBitmap("https://www.vendor.example", 9, 256, 256), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 0));
        lineWrap80(list, 4, null); // 纸带换行
        list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x30)); // 发送纸带切割指令
        printBeepZ80(list,1);
        // 发送数据到打印机
        if(binder!=null)
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        // Returns the value success[0] has at this moment, not necessarily the outcome the
        // callback records later.
        return success[0];
    }
    // 打印报表 58mm 纸
    public static void printTable58(List<byte[]> list, List<TableItem> table){
        // Same row handling as printTable80, using 58mm commands and a shorter dashed rule. Bold
        // still goes through setBold.
        for (TableItem tableItem : table) {
            String[] itemText = tableItem.getText();
            if (itemText[0].equals("$KIND")) { // 打印订单种类
                setAlignment58(list, 0, null);
                setBold(list, true);
                printTextWithFont58(list, itemText[1], "gh", 24, null);
                setBold(list, false);
                lineWrap58(list, 1, null);
                printTextWithFont58(list, "-------------------------------", "gh", 24, null);
                lineWrap58(list, 1, null);
                setAlignment58(list, 0, null);
            } else if (itemText[0].equals("$TOTAL")) { // 打印总价
                printTextWithFont58(list, "-------------------------------", "gh", 24, null);
                lineWrap58(list, 1, null);
                setAlignment58(list, 2, null);
                setBold(list, true);
                printTextWithFont58(list, itemText[1], "gh", 24, null);
                setBold(list, false);
                lineWrap58(list, 1, null);
                setAlignment58(list, 0, null);
            } else if (!itemText[0].startsWith("$")) {
                printColumnsString58(list, tableItem.getText(), tableItem.getWidth(), tableItem.getAlign(), null);
            }
        }
    }
    /**
     * The 58mm kitchen ticket follows the same flow as printDishesTick80, including $STRIP quick
     * mode, $HEADER rows and action 8 or 4. It uses title size 60 instead of 70 and a shorter
     * rule. No cut or buzzer command is added.
     */
    public static boolean printDishesTick58(String shopName,String tableName,long orderNo,String ticketTitle,String replacement,String printTime,String infoTitle, int action, List<TableItem> table, KitchenServer.PrintTask task){
        // 如果打印服务未绑定，则返回 false
        if(binder==null)return false;
        // 定义打印任务的回调
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                task.cb.onResult(task.name, task.host, task, 0);
                disconnect();
            }

            @Override
            public void OnFailed() {
                task.cb.onResult(task.name, task.host, task, 1);
                disconnect();
            }
        };
        List<byte[]> list = createEmptyList(58); // 创建初始化打印指令列表
        boolean bQuickPrint=false;
        for(TableItem item:table){
            String[] item_text=item.getText();
            if (item_text[0].equals("$STRIP")) { // 说明使用快速出单模式
                bQuickPrint=true;
            }
        }
        if(!bQuickPrint){
            setAlignment58(list, 1, null); // 设置水平居中
            printTextWithFont58(list, shopName, "gh", 40, null);
            lineWrap58(list, 1, null);
        }
        // Size 60 gives 60/30 = 2, the same triple size that size 70 gives on the 80mm ticket.
        printTextWithFont58(list, ticketTitle, "gh", 60, null);
        lineWrap58(list, bQuickPrint?1:2, null); // 纸带换行
        if(!bQuickPrint){
            if (action != 0 && action != 1) {
                printTextWithFont58(list, infoTitle + " " + tableName, "gh", 48, null); // 使用 "gh" 字体大小为 48 打印信息标题，加上餐桌名称

            } else {
                printTextWithFont58(list, infoTitle + " " + tableName, "gh", 48, null); // 使用 "gh" 字体大小为 48 打印信息标题，加上餐桌名称
            }
        }

        for (TableItem item : table) {
            String[] item_text = item.getText();
            if (item_text[0].equals("$HEADER")) {
                lineWrap58(list, 1, null); // 纸带换行
                printTextWithFont58(list, item_text[1], "gh", 48, null); // 使用 "gh" 字体大小为 48 打印文本
            }
        }



        lineWrap58(list, bQuickPrint?1:2, null); // 纸带换行
        setAlignment58(list, 0, null);
        printTextWithFont58(list, "单号:" + orderNo, "gh", 20, null);
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 0, null); // 设置水平左对齐
        printTextWithFont58(list, "出单时间:" + printTime, "gh", 24, null);
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 1, null); // 设置水平居中
        printTextWithFont58(list, "---------------", "gh",36, null);
        lineWrap58(list, 1, null); // 纸带换行
        // Size 30 gives n = 1, so column rows from printTable58 print at double size, as on the
        // 80mm ticket.
        setFontSize58(list, 30);

        if(action==8){
            setAlignment58(list, 1, null); // 设置水平居中
            printTextWithFont58(list, replacement, "gh", 60, null);
            lineWrap58(list, 1, null); // 纸带换行
        }else if(action==4){
            setAlignment58(list, 0, null); // 设置水平左对齐
            printTextWithFont58(list, "更换为:", "gh", 60, null);
            lineWrap58(list, 2, null); // 纸带换行
            setAlignment58(list, 1, null); // 设置水平居中
            printTextWithFont58(list, replacement, "gh", 60, null);
            lineWrap58(list, 2, null); // 纸带换行
        }else {
            printTable58(list,table);
        }
        printTextWithFont58(list, "---------------", "gh", 36, null);
        lineWrap58(list, 5, null); // 纸带换行
        // 发送到打印机
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        return true;
    }
    /**
     * Same layout as printInfo80 with 58mm commands. The table parameter carries the time string,
     * and the guest count line depends on store type 0.
     */
    public static void printInfo58(List<byte[]> list,String infoTitle, int guestCount, String table, String Nop){
        printTextWithFont58(list, infoTitle, "gh", 32, null);
        lineWrap58(list, 2, null); // 纸带换行
        setAlignment58(list, 0, null);
        printTextWithFont58(list, "时间:" + table, "gh", 20, null);
        lineWrap58(list, 1, null); // 纸带换行
        if (LocalCacher.getStoreType() == 0) {
            printTextWithFont58(list, "人数:" + guestCount, "gh", 20, null);
            lineWrap58(list, 1, null); // 纸带换行
        }
        printTextWithFont58(list, "单号:" + Nop, "gh", 20, null);
        lineWrap58(list, 1, null); // 纸带换行
    }

    /**
     * Same column placement as printColumnsString80, but across 440 dots. A row with fewer strings
     * than widths is dropped.
     */
    public static void printColumnsString58(List<byte[]> list,String[] colsStr, int[] colsWidth, int[] colsAlign, Object printerOrCallBack){
        if (colsStr.length < colsWidth.length) { // 如果字符串列数量小于宽度列数量，直接返回
            return;
        }
        int totalWidth = 1; // 总宽度初始化为1
        for (int colWidth : colsWidth) { // 遍历宽度列数组
            totalWidth += colWidth; // 累加每列的宽度
        }
        // For widths {5, 2, 2, 2} the total is 12 and 440/12 = 36 after integer division. The
        // columns then start at 0, 180, 252 and 324, and 324 is sent as 68 and 1.
        float unitWidth = 440 / totalWidth; // 计算每个宽度单位的像素值（440 为可打印总宽度）
        int nPos = 0; // 初始化打印位置
        for (int i = 0; i < colsWidth.length; i++) { // 遍历每列宽度
            int n = (int) (nPos * unitWidth); // 计算打印位置的像素值
            list.add(DataForSendToPrinterPos58.setAbsolutePrintPosition(n % 256, n / 256)); // 设置绝对打印位置
            list.add(DataForSendToPrinterPos58.selectAlignment(colsAlign[i])); // 选择对齐方式
            list.add(StringUtils.strTobytes(colsStr[i])); // 打印字符串
            nPos += colsWidth[i]; // 将当前列宽度添加到打印位置
        }
        list.add(DataForSendToPrinterPos58.printAndFeedLine()); // 打印并换行
    }

    /**
     * 58mm version of printTick80. damp == 2 delegates to printTick58Common and passes
     * printerOrCallBack on. The footer directives and the payment lines follow the same rules as
     * on 80mm.
     */
    public static boolean printTick58(int damp,String name,String address, String ISV,String odd,String title,int consumers,String currentTime, double totalprice,double sales,int payType, List<TableItem> table, Object printerOrCallBack, KitchenServer.PrintCallback callback){
        // 如果打印服务未绑定，则返回 false
        if(binder==null)return false;
        // The delegated layout is returned as is, and the list below is not built in this case.
        if(damp==2){
            return printTick58Common(name,address,ISV,title,currentTime,table,printerOrCallBack,callback);
        }
        List<byte[]> list = createEmptyList(58); // 创建空的字节列表
        // 定义打印任务的回调
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                callback.onResult(null, null, null, 0);
                disconnect();
            }

            @Override
            public void OnFailed() {
                callback.onResult(null, null, null, 1);
                disconnect();
            }
        };
        // ----------------------------------------
        // 打印抬头
        setAlignment58(list, 1, null); // 设置水平居中
        printTextWithFont58(list, name, "gh", 40, null); // 使用 "gh" 字体大小为 40 打印店铺名称
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "账单", "gh", 32, null); // 使用 "gh" 字体大小为 32 打印"账单"文字
        lineWrap58(list, 1, null); // 纸带换行

        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 0, null); // 设置水平左对齐
        printTextWithFont58(list, address, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印地址信息
        lineWrap58(list, 1, null); // 纸带换行

        printTextWithFont58(list, "电话:" + ISV, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印电话信息
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 1, null); // 再次设置水平居中
        printTextWithFont58(list, "*******************************", "gh",24, null); // 打印分隔线
        lineWrap58(list, 1, null); // 纸带换行
        // 打印 INFO
        printInfo58(list,title, consumers, currentTime, odd);


        setBold(list, true); // 设置打印加粗
        printTextWithFont58(list, "===============================", "gh", 24, null); // 打印分隔线
        lineWrap58(list, 1, null); // 纸带换行

        setAlignment58(list, 0, null); // 设置水平左对齐
        String[] printList = new String[]{"名称", "单价", "数量", "小计"}; // 定制打印列内容
        // The same {5, 2, 2, 2} widths place the headers at 0, 180, 252 and 324 dots on 58mm
        // paper.
        int[] cols = new int[]{5, 2, 2, 2}; // 定制打印列宽度
        int[] aligins = new int[]{0, 0, 0, 0}; // 定制打印列对齐方式
        printColumnsString58(list, printList, cols, aligins, null); // 打印列字符串
        setAlignment58(list, 1, null); // 再次设置水平居中
        printTextWithFont58(list, "===============================", "gh", 24, null); // 打印分隔线
        setBold(list, false); // 取消打印加粗设置
        setAlignment58(list, 0, null); // 设置水平左对齐
        lineWrap58(list, 1, null); // 纸带换行


        setFontSize58(list, 24); // 设置字号

        printTable58(list,table);

        // 设置水平左对齐
        setAlignment58(list, 0, null);
        printTextWithFont58(list, "===============================", "gh", 24, null); // 打印分隔线
        lineWrap58(list, 1, null); // 纸带换行
        // 打印消费总计和应付金额
        setAlignment58(list, 0, null);
        setBold(list, true); // 加粗
        printTextWithFont58(list, "消费总计:" + CheckSumFactory.doubleToString(totalprice) + " 元", "gh", 24, null); // 打印消费总计
        setBold(list, false); // 取消加粗
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "应付:" + CheckSumFactory.doubleToString(totalprice) + " 元", "gh", 24, null); // 打印应付金额
        lineWrap58(list, 1, null); // 纸带换行
        // 打印折扣信息或待付款信息
        if (payType < 1 || payType > 4) { // 检查付款方式是否在有效范围内
            printTextWithFont80(list, "待付款", "gh", 24, null); // 打印待付款信息
        } else { // 如果付款方式在有效范围内
            // payType 1 to 4 gets a label from CheckSumFactory.getCapitalType. The discount is
            // totalprice − sales, shown only when the two amounts are not exactly equal.
            String strCapitalType = CheckSumFactory.getCapitalType(payType); // 获取付款方式的字符串描述
            if (sales != totalprice) { // 如果销售金额与总金额不同
                printTextWithFont58(list, "实付:" + CheckSumFactory.doubleToString(sales) + " 元[" + strCapitalType + "],优惠 " + CheckSumFactory.doubleToString((totalprice - sales)) + "元", "gh", 24, null); // 打印实付金额、付款方式和优惠金额
            } else { // 如果销售金额与总金额相同
                printTextWithFont58(list, "实付:" + CheckSumFactory.doubleToString(sales) + " 元[" + strCapitalType + "]", "gh", 24, null); // 打印实付金额和付款方式
            }
        }
        lineWrap58(list, 1, null); // 纸带换行
        // 打印分隔线
        setAlignment58(list, 1, null);
        printTextWithFont58(list, "*******************************", "gh", 24, null); // 打印分隔线
        lineWrap58(list, 1, null); // 纸带换行
        // 打印小票尾
        String tail = "欢迎再次光临";
        String qrcode = null;
        String hotline = "0000-0000000";
        String systemName = "示例云收银";
        String descr = null;
        // Defaults stay in place unless a matching row exists. A later duplicate row overwrites an
        // earlier one.
        for (TableItem item : table) {
            String[] item_text = item.getText();
            if (item_text[0].equals("$TAIL")) { // 如果是小票尾信息
                tail = item_text[1]; // 获取小票尾内容
            } else if (item_text[0].equals("$QRCODE")) { // 如果是二维码信息
                qrcode = item_text[1]; // 获取二维码内容
            } else if (item_text[0].equals("$DESCR")) { // 如果是描述信息
                descr = item_text[1]; // 获取描述内容
            } else if (item_text[0].equals("$ISV")) { // 如果是ISV信息
                hotline = item_text[1]; // 获取热线电话
            } else if (item_text[0].equals("$SYSTEMNAME")) { // 如果是系统名称信息
                systemName = item_text[1]; // 获取系统名称
            }
        }
        printTextWithFont58(list, tail, "gh", 32, null); // 打印小票尾

        if (!TextUtils.isEmpty(qrcode)) { // 如果有二维码内容
            lineWrap58(list, 2, null); // 纸带换行
            list.add(DataForSendToPrinterPos80.printRasterBmp(0, _Utils.generateBitmap(qrcode, 9, 256, 256), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 0)); // 打印二维码图片
            lineWrap58(list, 1, null); // 纸带换行
            printTextWithFont58(list, "扫码可获取电子账单及付账", "gh", 24, null); // 打印扫码可获取电子账单的提示信息
        }
        lineWrap58(list, 1, null); // 纸带换行

        printTextWithFont58(list, "-------------------------------", "gh", 24, null); // 打印分隔线

        if (!TextUtils.isEmpty(descr)) { // 如果有描述内容
            lineWrap58(list, 1, null); // 纸带换行
            setAlignment58(list, 0, null); // 设置对齐方式为左对齐

            printTextWithFont58(list, descr, "gh", 32, null); // 打印门店描述信息

            lineWrap58(list, 1, null); // 纸带换行
            setAlignment58(list, 1, null); // 再次设置对齐方式为居中
            printTextWithFont58(list, "-------------------------------", "gh", 24, null); // 打印分隔线
            lineWrap58(list, 1, null); // 纸带换行
        }

        setAlignment58(list, 0, null); // 设置水平左对齐
        printTextWithFont58(list, systemName, "gh", 24, null);
        lineWrap58(list, 1, null);
        printTextWithFont58(list, "销售及技术支持:" + hotline, "gh", 24, null);
        // Six feeds end the 58mm bill, and no cut command follows here.
        lineWrap58(list, 6, null); // 纸带换行
        // 发送到打印机
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        return true;
    }
    /**
     * 58mm version of printTickCommon. The hotline parameter is printed as the store phone after
     * "电话:", while the footer support number comes separately from a $ISV row as isvPhone.
     */
    private static boolean printTick58Common(String name, String address, String hotline, String title, String currentTime,List<TableItem> table,Object printerOrCallBack,KitchenServer.PrintCallback callback){
        // 如果打印服务未绑定，则返回 false
        if (binder == null) return false;
        List<byte[]> list = createEmptyList(58); // 创建空的字节列表
        // ----------------------------------------
        // 定义打印任务的回调
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                callback.onResult(null, null, null, 0);
                disconnect();

            }

            @Override
            public void OnFailed() {
                callback.onResult(null, null, null, 1);
                disconnect();
            }
        };
        // 打印抬头
        setAlignment58(list, 1, null); // 设置水平居中
        printTextWithFont58(list, name, "gh", 40, null); // 使用 "gh" 字体大小为 40 打印店铺名称
        lineWrap58(list, 1, null); // 纸带换行

        printTextWithFont58(list, title, "gh", 32, null); // 使用 "gh" 字体大小为 32 打印信息标题
        lineWrap58(list, 1, null); // 纸带换行
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 0, null); // 设置水平左对齐
        printTextWithFont58(list, address, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印地址信息
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "电话:" + hotline, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印电话信息
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 1, null); // 再次设置水平居中
        printTextWithFont58(list, "*******************************", "gh",24, null); // 打印分隔线

        setAlignment58(list, 0, null); // 设置水平左对齐
        lineWrap58(list, 1, null); // 纸带换行
        setFontSize58(list, 24); // 设置字号

        printTable58(list,table);

        // An extra feed here separates the last table row from the closing rule, which
        // printTickCommon does not do.
        setAlignment58(list, 0, null);
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "*******************************", "gh", 24, null); // 打印分隔线
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 0, null); // 设置水平左对齐
        // 打印小票尾
        String tail = "欢迎再次光临";
        String descr = null;
        String systemName = "示例云收银";
        String isvPhone = "0000-0000000";
        // The last matching row of each directive wins, and defaults remain when none is present.
        for (TableItem item : table) {
            String[] item_text = item.getText();
            if (item_text[0].equals("$TAIL")) {
                tail = item_text[1];
            } else if (item_text[0].equals("$DESCR")) {
                descr = item_text[1];
            } else if (item_text[0].equals("$ISV")) {
                isvPhone = item_text[1];
            } else if (item_text[0].equals("$SYSTEMNAME")) {
                systemName = item_text[1];
            }
        }
        printTextWithFont58(list, tail, "gh", 32, null);
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "-------------------------------", "gh", 24, null); // 打印分隔线
        if (!TextUtils.isEmpty(descr)) {
            lineWrap58(list, 1, null); // 纸带换行
            setAlignment58(list, 0, null); // 设置水平左对齐
            printTextWithFont58(list, descr, "gh", 32, null); // 使用 "gh" 字体大小为 32 打印门店描述信息

            lineWrap58(list, 1, null); // 纸带换行
            setAlignment58(list, 1, null); // 再次设置水平居中
            printTextWithFont58(list, "-------------------------------", "gh", 24, null); // 打印分隔线
            lineWrap58(list, 1, null); // 纸带换行
        }
        setAlignment58(list, 0, null); // 设置水平左对齐
        printTextWithFont58(list, systemName, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印系统名称
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "销售及技术支持:" + isvPhone, "gh", 24, null); // 使用 "gh" 字体大小为 24 打印技术支持电话
        lineWrap58(list, 6, null); // 纸带换行
        // 发送给打印机
        binder.WriteSendData(taskCallback, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                return list;
            }
        });
        return true;
    }
    /**
     * Same alignment codes as setAlignment80, built with the 58mm command set.
     */
    public static void setAlignment58(List<byte[]> content,int type,Object printerOrCallBack){
        content.add(DataForSendToPrinterPos58.selectAlignment(type));
    }
    /**
     * One print-and-feed per line; a zero count adds nothing.
     */
    public static void lineWrap58(List<byte[]> content,int lines,Object printerOrCallBack){
        for(int i=0;i<lines;i++){
            content.add(DataForSendToPrinterPos58.printAndFeedLine());
        }
    }
    /**
     * Same scale step as setFontSize80 (fontSize/30 in both nibbles). For example, 24 gives 0 and
     * 30 gives 0x11.
     */
    public static void setFontSize58(List<byte[]> content, int fontSize){
        int n = (int) (fontSize / 30);
        content.add(DataForSendToPrinterPos58.selectCharacterSize((n << 4 | n)));
    }
    public static void printTextWithFont58(List<byte[]> content,String text,String font,int fontsize,Object printerOrCallBack){
        int n = (int) (fontsize / 30);
        // Masks keep each nibble to 4 bits. For steps 0 to 15 the byte equals the 80mm one, so 60
        // gives 0x22, while a size of 480 gives 16, which masks to 0 (normal size).
        content.add(DataForSendToPrinterPos58.selectCharacterSize((n << 4 & 0xf0) | n & 0x0f));
        content.add(StringUtils.strTobytes(text));
    }
    /**
     * Same test page as test80, built with 58mm commands and 31-character rules. The return value
     * is success[0] as read right after WriteSendData, not necessarily the final outcome.
     */
    public static boolean test58(){
        // ----------------------------------------
        // 定义打印任务的回调
        if(binder==null)return false;
        // A one-element array lets the anonymous callback record the outcome.
        boolean success[]={false};
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void OnSucceed() {
                success[0]=true;
                disconnect();
            }

            @Override
            public void OnFailed() {
                success[0]=false;
                disconnect();
            }
        };

        // 开启票据：打印标题
        List<byte[]> list = createEmptyList(58); // 创建空的字节列表
        setAlignment58(list, 1, null); // 设置水平居中
        printTextWithFont58(list, "示例点单平台", "gh", 40, null);
        lineWrap58(list, 1, null);

        setAlignment58(list, 1, null);
        printTextWithFont58(list, "测试页",  "gh", 32, null);
        lineWrap58(list, 1, null); // 纸带换行
        // 打印票据信息
        printTextWithFont58(list, "*******************************",  "gh", 24, null);
        lineWrap58(list, 1, null); // 纸带换行
        // Size byte 0 selects normal size directly before the plain test line.
        list.add(DataForSendToPrinterPos58.selectCharacterSize(0));
        list.add(StringUtils.strTobytes(" 58mm 热敏打印机测试"));
        lineWrap58(list, 1, null); // 纸带换行

        setAlignment58(list, 1, null); // 设置水平居中
        printTextWithFont58(list, "测试页", "gh", 0, null);
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 0, null); // 设置水平左对齐
        printTextWithFont58(list, "abcdefghijklmnopqrstuvwxyz", "gh", 0, null);
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "gh", 0, null);
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "中国制造,慧及全球", "gh", 30, null);
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "中国制造,慧及全球", "gh", 60, null);
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 1, null); // 设置水平居中
        printTextWithFont58(list, "*******************************",  "gh", 24, null);
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "样例软件工作室", "gh", 16, null);
        lineWrap58(list, 1, null); // 纸带换行
        printTextWithFont58(list, "https://www.vendor.example", "gh", 16, null);
        lineWrap58(list, 1, null); // 纸带换行
        setAlignment58(list, 1, null); // 设置水平居中
        // A 256 × 256 raster image generated from the link text is printed centered, and four
        // feeds follow it.
        list.add(DataForSendToPrinterPos58.printRasterBmp(0, _Utils.generateBitmap("https://www.vendor.example", 9, 256, 256), BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, 0));
        lineWrap58(list, 4, null); // 纸带换行
        // 发送到打印机
        if(binder!=null)
        binder.WriteSendData(taskCallback, new ProcessData() {
                @Override
                public List<byte[]> processDataBeforeSend() {
                    return list;
                }
        });
        // 返回打印结果
        return success[0];
    }

}
