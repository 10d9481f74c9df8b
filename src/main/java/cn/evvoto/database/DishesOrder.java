/*
 * Keeps a local dishesorder table of order totals, one row per checkcode, and runs its SQL through
 * the shared DatabaseObject. create must run first: it builds the table and hands _dbfields to
 * createForm, and downloadOrders later uses that set to pick column keys. Local edits go through
 * updateValue with a column entry that bumps sync_id and sets bsync to 0, which marks the row for
 * upload. getAllOrdersListForSynch lists such rows, and synchronize sets bsync back to 1 only if
 * sync_id still has the uploaded value. downloadOrders merges server rows inside one transaction.
 */
package cn.evvoto.database;

import android.content.Context;
import android.text.TextUtils;

import cn.evvoto.utils._Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * =================================================
 * 订单表存储合计信息
 * =================================================
 */
public class DishesOrder {
    /**
     * Default ordering for list queries when the caller passes null: oldest opening time first.
     */
    private final static String orderbystring = "customtime asc";
    public DatabaseObject database = null;
    /**
     * Passed to createForm in create and read by downloadOrders, which drops any incoming key that
     * is not in this set.
     */
    HashSet<String> _dbfields = new HashSet<String>();

    public DishesOrder(DatabaseObject dbo)
    {
        this.database = dbo;
    }

    public void create(Context context)
    {
        // Each entry is name:type with an optional INDEX or UNIQUE, and entries are separated by
        // semicolons; checkcode is UNIQUE, so a lookup by order number returns at most one row.
        this.database.createForm(this._dbfields, "dishesorder",
                "deskno:INTEGER;price:REAL;balance:REAL;descr:TEXT INDEX;customtime:TIMESTAMP INDEX;paied:INTEGER INDEX;paymethod:INTEGER;discount:REAL;checkcode:INTEGER UNIQUE;consumer:INTEGER;" +
                        "servtime:TIMESTAMP;" +
                        "cid:INTEGER;" +   //公司ID
                        "bid:INTEGER;" +   //网店ID
                        "wcid:INTEGER;" +  //建台者
                        "wpid:INTEGER;" +  //结账员
                        "bsync:INTEGER INDEX;" +
                        "worker:TEXT;" +
                        //冗余字段
                        "deskname:TEXT;" +
                        "closed:INTEGER INDEX;"+
                        "advance:REAL;" +
                        "acqid:INTEGER;" + //VIP卡ID
                        "vbd:INTEGER;" + //强制绑定VIP卡ID
                        "pod:TEXT;" + //支付方式列表
                        "vlogid:INTEGER;" + //交班表id
                        "sync_id:INTEGER INDEX;"
        );
    }

    /**
     * 创建订单合计记录
     *@param   deskNo    deskno
     *@param   deskName   桌号名称，冗余字段
     *@param   consumer   顾客人数
     *@param   checkCode     合计单号
     *@param   customTime     开台时间
     *@param   vlogId       当前交班表Id
     *@param   acqId    卡号
     *@return  返回本次插入是否成功
     */
    public boolean createOrder(long deskNo,String deskName,int consumer,long checkCode,String customTime,int vlogId,int acqId)
    {
        // A new order starts unpaid and open with zero amounts and servtime equal to the opening
        // time. Both the opener (wcid) and the payer (wpid) are set to the current worker, and
        // bsync 0 with sync_id 0 marks the row for upload. Returns true when insertValue reports a
        // positive result.
        return  0 < this.database.insertValue(
                "dishesorder",
                new String[]{"deskno", "deskname","price", "balance", "descr", "customtime","servtime", "paied","paymethod", "discount", "checkcode", "consumer", "cid", "bid", "wcid", "wpid", "worker","closed","bsync","advance","acqid","pod","vlogid","sync_id"},
                new String[]{deskNo+"",deskName, "0", "0", "", customTime,customTime, "0","0", "0", checkCode+"", consumer+"", CheckSumFactory.getCompanyId()+"", CheckSumFactory.getBranchId()+"", CheckSumFactory.getWorkerId()+"", CheckSumFactory.getWorkerId()+"", CheckSumFactory.getWorkerName(), "0","0","0",acqId+"","",vlogId+"","0"});

    }

    /**
     * 获取订单列表
     *@param   fromTime   开台时间下限
     *@param   toTime     开台时间上限
     *@param   orderBy    排序方式，为null时按开台时间升序
     */
    public JSONArray getOrdersList(String fromTime,String toTime,String orderBy)
    {
        // Both bounds are inclusive, so they need the same format as the customtime values stored
        // by createOrder.
        return this.database.query("dishesorder", null, "customtime>=? and customtime<=?" , new String[]{fromTime,toTime}, orderBy==null?orderbystring:orderBy);
    }

    /**
     * 获取搜索订单列表
     *@param   fromTime   开台时间下限
     *@param   toTime     开台时间上限
     *@param   paied      是否已支付
     *@param   closed     是否已关闭
     *@param   keyword    描述中的关键字，为空时不按描述过滤
     */
    public JSONArray searchOrdersList(String fromTime,String toTime,boolean paied,boolean closed,String keyword,String orderBy)
    {
        // An empty or null keyword drops the descr filter. Otherwise the keyword is wrapped in %
        // for a substring LIKE match, and any % or _ inside it also acts as a wildcard.
        if(TextUtils.isEmpty(keyword))
            return this.database.query("dishesorder", null, "customtime>=? and customtime<=? and paied = ? and closed = ?" , new String[]{fromTime,toTime,""+(paied?1:0),""+(closed?1:0)}, orderBy==null?orderbystring:orderBy);
        return this.database.query("dishesorder", null, "customtime>=? and customtime<=? and paied = ? and closed = ? and descr like ?" , new String[]{fromTime,toTime,""+(paied?1:0),""+(closed?1:0),"%"+keyword+"%"}, orderBy==null?orderbystring:orderBy);
    }

    /**
     *获取某一建台者的订单列表
     *@param   wcid  建台者
     *@param   paied 是否已支付
     *@param   closed 是否已关闭
     *@param   keyword 描述中的关键字，为空时不按描述过滤
     */
    public JSONArray getOrdersList(int wcid,boolean paied,boolean closed,String keyword,String orderby)
    {
        // Booleans are bound as the strings 1 and 0, matching how createOrder, payforOrder and
        // closeOrder store paied and closed.
        if(TextUtils.isEmpty(keyword))
            return this.database.query("dishesorder",null, "wcid = ? and paied = ? and closed = ?" , new String[]{wcid+"",(paied?"1":"0"),(closed?"1":"0")}, orderby==null?orderbystring:orderby);
        else
            return this.database.query("dishesorder",null, "wcid = ? and paied = ? and closed = ? and descr like ?" , new String[]{wcid+"",(paied?"1":"0"),(closed?"1":"0"),"%"+keyword+"%"}, orderby==null?orderbystring:orderby);
    }

    /**
     *获取某一订单
     *@param   checkCode  订单号
     *@return  订单记录，不存在则返回null
     */
    public JSONObject getOrder(String checkCode)
    {
        // checkcode is UNIQUE, so the first row is the only one; an empty or null result gives
        // null.
        JSONArray jsons =  this.database.query("dishesorder",null, "checkcode=?", new String[]{checkCode}, null);

        if(jsons!=null && jsons.length() >0)
            try {	return jsons.optJSONObject(0);	} catch (Exception e) { return null; }
        return null;
    }

    public JSONArray getOrders(String checkCode)
    {
        return this.database.query("dishesorder",null, "checkcode=?", new String[]{checkCode}, null);
    }

    /**
     * 获取订单预收款
     *@param   checkCode 订单号
     */
    public double getAdvanceValue(long checkCode)
    {
        // If the query returns an empty array, optJSONObject(0) yields null and the call on it
        // throws. The catch then falls through to return 0, the same value given when the advance
        // column is absent.
        JSONArray adv =   this.database.query("dishesorder", null, "checkcode=?", new String[]{checkCode+""}, null);
        if(adv==null)
            return 0;
        else
            try {
                JSONObject jso = adv.optJSONObject(0);
                return jso.optDouble("advance", 0);
            } catch (Exception e) {  _Utils.PrintStackTrace(e);  }
        return 0;
    }

    /**
     * 获取订单桌号
     *@param   checkCode 订单号
     */
    public int getDeskId(long checkCode)
    {
        // Same lookup pattern as getAdvanceValue: a missing order ends in the catch and returns 0,
        // and optInt also gives 0 when deskno is absent.
        JSONArray ds = this.database.query("dishesorder", null, "checkcode=?", new String[]{checkCode+""}, null);
        if(ds!=null)
            try {
                JSONObject jso = ds.optJSONObject(0);
                return jso.optInt("deskno");
            } catch (Exception e) {  _Utils.PrintStackTrace(e);  }
        return 0;
    }

    /**
     * 获取订单主人ID
     *@param   checkCode 订单号
     */
    public int getOrderCreator(long checkCode)
    {
        // Returns the opener (wcid), which handover may since have replaced with another worker's
        // id.
        JSONArray ds = this.database.query("dishesorder", null, "checkcode=?", new String[]{checkCode+""}, null);
        if(ds!=null)
            try {
                JSONObject jso = ds.optJSONObject(0);
                return jso.optInt("wcid");
            } catch (Exception e) {  _Utils.PrintStackTrace(e);  }
        return 0;
    }

    /**
     * 订单支付预收金额
     *@param   checkCode 订单号
     *@param   advanceValue  预收金额
     *@return  更新成功则返回true
     */
    public boolean setAdvanceValue(long checkCode,float advanceValue)
    {
        // The last column name carries sync_id=sync_id+1 ahead of bsync, so sync_id is incremented
        // and the paired value 0 lands on bsync. Every local edit below uses this form to mark the
        // row for upload and to void any pending synchronize call made with the old sync_id.
        return this.database.updateValue("dishesorder", "checkcode = ?", new String[]{checkCode+""}, new String[]{"advance","sync_id=sync_id+1,bsync"}, new String[]{advanceValue+"","0"}) > 0;
    }

    /**
     *修改订单支付时间
     *@param   checkCode  订单号
     *@return  返回修改结果
     */
    public boolean updateOrderServTime(long checkCode)
    {
        // Stamps servtime with CheckSumFactory.getDateTime() and marks the row for upload.
        return  this.database.updateValue("dishesorder", "checkcode = ?", new String[]{checkCode+""}, new String[]{"servtime","sync_id=sync_id+1,bsync"}, new String[]{CheckSumFactory.getDateTime(),"0"}) >0;
    }

    /**
     *支付订单
     *@param   checkCode  订单号
     *@param   balancePrice  订单金额
     *@param   paied  实收金额
     *@param   paymethod  支付方式
     *@return  返回修改结果
     */
    public boolean payforOrder(long checkCode, double balancePrice,double paied,int paymethod)
    {
        // The paied = 0 guard makes payment one-shot, so paying an already paid order updates
        // nothing and returns false. price receives the bill, balance the amount received, and
        // discount their difference: balancePrice 120 and paied 100 store discount 20. The order
        // is closed in the same update, and pod records the single method with the whole received
        // amount.
        return  this.database.updateValue(
                "dishesorder",
                "checkcode = ? and paied = 0",
                new String[]{checkCode+""},
                new String[]{"price","balance","paied","paymethod","discount","servtime","closed","pod","sync_id=sync_id+1,bsync"},
                new String[]{balancePrice+"", paied+"", "1", paymethod+"", (balancePrice-paied)+"", CheckSumFactory.getDateTime(),"1","{\"" + paymethod + "\":"+CheckSumFactory.doubleToString(paied)+"}","0"
                }) > 0;
    }
    /**
     * Mixed payment: paymethod and amount are parallel arrays, and amount must be at least as long
     * as paymethod.
     */
    public boolean payforOrder(long checkCode, double balancePrice,double paied, double []amount, int []paymethod)
    {
        // Stored as the order's paymethod whenever this overload is used, whatever methods the
        // arrays hold; the per-method breakdown goes to pod.
        int pm = 15;//混合支付
        String pod = "{";
        // Builds a JSON object keyed by method. For example, methods {1,3} with amounts {50,70}
        // give {"1":a,"3":b}, where a and b are the doubleToString forms of 50 and 70. An empty
        // paymethod array gives {}.
        for(int i=0;i<paymethod.length;i++)
        {
            if(i!=0)pod += ",";
            pod +="\""+paymethod[i]+"\":"+CheckSumFactory.doubleToString(amount[i]);
        }
        pod +="}";

        // Same one-shot guard and discount arithmetic as the single-method overload; the amounts
        // in pod are not checked against paied.
        return this.database.updateValue("dishesorder",
                "checkcode = ? and paied = 0", new String[]{checkCode+""},
                new String[]{"price","balance","paied","paymethod","discount","servtime","closed","pod","sync_id=sync_id+1,bsync"},
                new String[]{balancePrice+"", paied+"", "1", pm+"", (balancePrice-paied)+"", CheckSumFactory.getDateTime(),"1",pod,"0"}) >0;
    }

    /**
     *关闭某一订单
     *@param   checkCode  订单号
     *@return  返回修改结果
     */
    public boolean closeOrder(long checkCode)
    {
        // The closed = 0 guard makes closing one-shot, so a second call returns false. payforOrder
        // also sets closed, so closing a paid order returns false as well.
        return this.database.updateValue("dishesorder", "checkcode = ? and closed = 0", new String[]{checkCode+""}, new String[]{"servtime","closed","sync_id=sync_id+1,bsync"},
                new String[]{CheckSumFactory.getDateTime(),"1","0"}) > 0;
    }


    /**
     * 网店同步订单记录
     *@param   checkCode    此次同步的订单
     *@param   sync_id    此次同步的订单同步次数
     *@return  是否已完成同步
     */
    public boolean synchronize(long checkCode,int sync_id)
    {
        // Marks the row synced only if sync_id still equals the value read for upload. For
        // example, a row uploaded with sync_id 3 may be edited meanwhile, which bumps it to 4 with
        // bsync 0. synchronize(code, 3) then matches nothing and returns false, and the row stays
        // pending for the next upload.
        return this.database.updateValue("dishesorder", "checkcode = ? and sync_id = ?",
                new String[]{checkCode+"",sync_id+""},
                new String[]{"bsync"},new String[]{"1"}) > 0;
    }

    /**
     * 将下载的订单写入本地表，已有的按订单号更新，没有的插入
     */
    public void downloadOrders(JSONArray dishses,LocalCacher.onProgressListener pl)
    {
        try {
            // Null or empty input returns before a transaction is opened.
            if(dishses==null || dishses.length()<=0) return;
            // Every record is written inside one transaction. A record that throws is skipped
            // and the others are still committed.
            this.database.workBegin();
            for(int i=0;i<dishses.length();i++)
            {
                try {
                JSONObject jso = dishses.optJSONObject(i);
                Vector<String> f = new Vector<String>();
                Vector<String> v = new Vector<String>();
                int cdid = -1;
                String cd = null;
                Iterator<?> iter = jso.keys();
                while(iter.hasNext())
                {
                    String k = iter.next().toString();
                    // The server's id is skipped so the local row id is kept, and keys that are
                    // not table columns are dropped.
                    if(k.equals("id") || !_dbfields.contains(k)) continue;
                    f.add(k);
                    String val = jso.optString(k);
                    // cdid records checkcode's position in f and v; for example, keys deskno,
                    // checkcode, price give cdid 1.
                    if(k.equals("checkcode"))
                    {
                        cdid = v.size();
                        cd = val;
                    }
                    v.add(val);
                }
                // Read before f and v are trimmed; any nonzero paied counts as paid.
                boolean paied = jso.optInt("paied")!=0;
                // Downloaded rows are stored as already synced, with bsync 1 and sync_id reset to
                // 0.
                f.add("bsync");
                v.add("1");
                f.add("sync_id");
                v.add("0");
                // cdid is an int, so this is the remove-by-index overload. checkcode is taken out
                // because it is the WHERE key for the update. A record without checkcode leaves
                // cdid at -1, which throws here and skips that record.
                f.remove(cdid);
                v.remove(cdid);

                // For a paid order the server copy overwrites the local row whatever its bsync. If
                // no row has that checkcode, the update returns 0 and the record is inserted with
                // checkcode appended back.
                if(paied)
                {
                    if(0 == this.database.updateValue("dishesorder", "checkcode = ?", new String[]{cd},
                                    f.toArray(new String[0]),v.toArray(new String[0])
                    ))
                    {
                        f.add("checkcode"); v.add(cd);
                        this.database.insertValue("dishesorder",
                                f.toArray(new String[0]),v.toArray(new String[0])
                        );
                    }
                } else {
                    // 未支付的订单只覆盖本地已同步的记录
                    if(0 == this.database.updateValue("dishesorder", "checkcode = ? and bsync = ?", new String[]{cd,"1"},
                                    f.toArray(new String[0]),v.toArray(new String[0])
                    ))
                    {
                        f.add("checkcode"); v.add(cd);
                        this.database.insertValue("dishesorder",
                                f.toArray(new String[0]),v.toArray(new String[0])
                        );
                    }
                }

                // Progress advances once for each record that reached this point, so records
                // skipped by an exception are not counted.
                if(pl!=null) pl.addProgress(1,true);
                } catch (Exception e) {
                    _Utils.PrintStackTrace(e);
                }
            }
            // Commits the rows that were written; an exception outside the per-record try skips
            // the commit.
            this.database.commit();
        }catch (Exception ex) {
            _Utils.PrintStackTrace(ex);
        }
    }
    /**
     * 返回待同步订单列表.
     * @param   mine   是否只返回自己的订单
     */
    public JSONArray getAllOrdersListForSynch(boolean mine)
    {
        // mine limits the list to orders opened by the current worker; both branches return the
        // oldest first.
        if(mine)
            return this.database.query("dishesorder", null, "wcid = ? and bsync = ?" , new String[]{CheckSumFactory.getWorkerId()+"","0"}, orderbystring);
        else
            return this.database.query("dishesorder", null, "bsync = 0" , null, orderbystring);
    }


    /**
     *修改订单描述
     *@param   checkCode  订单号
     *@param   descr  订单描述
     *@return  返回修改结果
     */
    public boolean setDescription(long checkCode,String descr)
    {
        // descr+"" turns a null descr into the text null rather than SQL NULL.
        return this.database.updateValue(
                "dishesorder",
                "checkcode = ?",
                new String[]{checkCode+""},
                new String[]{"descr","sync_id=sync_id+1,bsync"},
                new String[]{descr+"","0"}) > 0;
    }


    /**
     *更新订单的消费人数
     *@param   checkCode  订单号
     *@param   consumer  消费人数
     *@return  返回修改结果
     */
    public boolean updateConsumer(long checkCode,int consumer)
    {
        return this.database.updateValue("dishesorder", "checkcode = ?", new String[]{checkCode+""}, new String[]{"consumer","sync_id=sync_id+1,bsync"}, new String[]{consumer+"","0"}) >0;
    }


    /**
     *更新订单所属桌号
     *@param   checkCode  订单号
     *@param   deskNo  桌号
     *@param   deskName  桌台名称
     *@return  返回修改结果
     */
    public boolean updateDesk(long checkCode,int deskNo,String deskName)
    {
        // deskname is a redundant copy of the desk name, so it is updated together with deskno to
        // keep the two in step.
        return this.database.updateValue("dishesorder", "checkcode = ?", new String[]{checkCode+""}, new String[]{"deskno","deskname","sync_id=sync_id+1,bsync"}, new String[]{deskNo+"",deskName,"0"}) >0;
    }


    /**
     *获取某一桌台的最后一单
     *@param   deskNo 桌号
     *@return  开台时间最晚的订单，没有则返回null
     */
    public JSONObject getLastOrderByDeskno(int deskNo)
    {
        // Sorted newest opening time first, so element 0 is the latest order for the desk, whether
        // or not it is closed.
        JSONArray orders = this.database.query("dishesorder",null,"deskno=?",new String[]{deskNo+""},"customtime desc");
        if(orders!=null && orders.length() > 0)
            return orders.optJSONObject(0);
        else
            return null;
    }


    /**
     *订单更换卡号
     *@param   checkCode 订单号
     *@param   acqId  新卡号
     *@return  更新成功则返回true
     */
    public boolean updateDiscountCard(long checkCode, int acqId)
    {
        return this.database.updateValue("dishesorder", "checkcode = ?", new String[]{checkCode+""}, new String[]{"acqid","sync_id=sync_id+1,bsync"}, new String[]{acqId + "","0"}) > 0;
    }


    /**
     *绑定VIP卡号
     *@param   checkCode 订单号
     *@param   VIPCardId  VIP卡号
     *@return  更新成功则返回true
     */
    public boolean setVIPBindId(long checkCode, int VIPCardId)
    {
        return this.database.updateValue("dishesorder", "checkcode = ?", new String[]{checkCode+""}, new String[]{"vbd","sync_id=sync_id+1,bsync"}, new String[]{VIPCardId + "","0"}) > 0;
    }

    /**
     *更新折扣
     *@param   checkCode  订单号
     *@param   discount  新折扣
     */
    public boolean updateDiscount(long checkCode, float discount)
    {
        return this.database.updateValue("dishesorder", "checkcode = ?", new String[]{checkCode+""}, new String[]{"discount","sync_id=sync_id+1,bsync"}, new String[]{discount+"","0"}) > 0;
    }


    /**
     * 将所有订单的bsync 设置为0
     */
    public boolean unsynchronizeAll()
    {
        // A null where clause and null arguments apply the update to every row. All sync_id values
        // are bumped and bsync is cleared, so every order is uploaded again and any pending
        // synchronize call fails its sync_id match.
        return this.database.updateValue("dishesorder",
                null,
                null,
                new String[]{"sync_id=sync_id+1,bsync"},
                new String[]{"0"}) > 0;
    }

    /**
     * 取得某一待同步订单
     */
    public JSONArray getOrderForSynch(String checkCode)
    {
        // Returns an empty or single-row array, since checkcode is UNIQUE.
        return this.database.query("dishesorder", null, "checkcode=? and bsync = 0", new String[]{checkCode}, null);
    }

    /**
     * 获取所有未结账的订单
     */
    public JSONArray getUncloseOrder()
    {
        // closed stays 0 from createOrder until closeOrder or payforOrder sets it.
        return this.database.query("dishesorder", null, "closed = ?", new String[]{"0"}, orderbystring);
    }

    /**
     * 获取属于某一员工的所有未结账的订单，用于交班
     */
    public JSONArray getUncloseOrder(int workerId)
    {
        return this.database.query("dishesorder", null, "closed = ? and wcid = ?", new String[]{"0",""+workerId}, orderbystring);
    }

    /**
     * 交班时更新属于交接者的未结账订单
     */
    public boolean handover(String checkCode, int workerId,String workerName)
    {
        // Hands an open order to another worker by rewriting wcid and the worker name. Unlike the
        // other edits, it sets bsync to 1 and leaves sync_id unchanged, so the row is not marked
        // for upload.
        return this.database.updateValue("dishesorder",
                "checkcode = ?",
                new String[]{checkCode},
                new String[]{"wcid","worker","bsync"},
                new String[]{workerId+"",workerName,"1"}
            ) > 0;
    }

    /**
     * 被交接者接班后清除交班信息
     */
    public boolean removeHandover(String checkCode)
    {
        // Deletes the order row with that checkcode and returns true if removeValue reports at
        // least one row.
        return this.database.removeValue("dishesorder","checkcode = ?",new String[]{checkCode}) > 0;
    }

    public int createDesk(int min,int max,int step,String pre)
    {
        return 0;
    }
}
