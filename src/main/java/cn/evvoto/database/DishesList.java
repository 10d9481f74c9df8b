/*
 * Keeps a local table of dishes in step with a server through DatabaseObject. create declares the
 * table and hands _dbfields to createForm; flush and downloadDishes later insert server rows,
 * keeping only the keys found in that set, so create is expected to run before any download. Local
 * edits go through update methods keyed by checksum, and each one clears bsync and raises sync_id.
 * getDishesListUnSynched lists the changed rows, and the synchronize methods set bsync back to 1
 * only while sync_id still equals the value the caller sent. The query helpers return JSONArray
 * rows, mostly ordered by namefirst, and the single-value getters fall back to defaults when no
 * row matches.
 */
package cn.evvoto.database;

import android.content.Context;

import cn.evvoto.utils._Utils;

import com.welderen.client.Client;
import com.welderen.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishesList {

    /**
     * Shared storage used by every method, so it must be non-null before any call.
     */
    public DatabaseObject database = null;
    /**
     * Column-name set passed to createForm and read by downloadDishes to filter incoming keys;
     * nothing in this class adds to it directly.
     */
    HashSet<String>_dbfields = new HashSet<String>();


    public DishesList(DatabaseObject database){
        super();
        this.database = database;
    }

    /**
     * Each ";"-separated entry is name:TYPE with an optional INDEX or UNIQUE marker. The checksum
     * column is UNIQUE, and the checksum-keyed updates below rely on that to reach a single row.
     * The Context argument is not used here.
     */
    public void create(Context c){
        database.createForm(_dbfields,"disheslist","nid:INTEGER;" +
                "name:TEXT INDEX;" +
                "price:REAL;" +
                "description:TEXT;" +
                "disable:INTEGER;" +
                "cid:INTEGER;" +
                "bid:INTEGER;" +
                "category:TEXT INDEX;" +
                "business:TEXT INDEX;" +
                "namefirst:TEXT INDEX;" +
                "unit:TEXT;" +
                "checksum:TEXT UNIQUE;" +
                "barcode:TEXT INDEX;" +
                "hid:INTEGER INDEX;" +
                "lid:INTEGER INDEX;" +
                "lrate:REAL INDEX;" +
                "options:TEXT;" +
                "offline:INTEGER;" +
                "url:TEXT;" +
                "step:REAL;" +
                "zorder:INTEGER;" +
                "hotindex:INTEGER;" +
                "cost:REAL;" +
                "points:INTEGER;" +
                "flags:INTEGER INDEX;" +
                "mallopt:TEXT;" +
                "packcontent:TEXT;" +
                "first_group:TEXT INDEX;" +
                "second_group:TEXT INDEX;" +
                "third_group:TEXT INDEX;" +
                "tag:TEXT INDEX;" +
                "detail:TEXT INDEX;" +
                "url_detail:TEXT INDEX;" +
                "url_promotion:TEXT INDEX;" +
                "bsync:INTEGER INDEX;" +
                "sync_id:INTEGER INDEX;" +
                "");
    }

    public void clearDishesList(){
        database.clear("disheslist");
    }

    /**
     * Only a response whose error field reads 0 is used, and its data string must parse as a JSON
     * array. An empty array or a parse failure leaves the table untouched; a failure is only
     * logged.
     */
    public void flush(Client.caParameterSet r, LocalCacher.onProgressListener listener){
        if(r!=null&&Utils.getIntValue(r.get("error"))==0){
            String res = r.get("data");
            try{
                JSONArray array = new JSONArray(res);
                if(array!=null&&array.length()>0){
                    downloadDishes(array, listener);
                }
            }
            catch(Exception e){
                _Utils.PrintStackTrace(e);
            }
        }
    }

    public JSONArray getDishesList(){
        return database.query("disheslist", null, null, null, "namefirst asc");
    }
    /**
     * Rows whose bid equals the given branch; getDishesListCommon runs the same query with bid
     * fixed to 0.
     */
    public JSONArray getDishesListForBranch(int bid){
        return database.query("disheslist", null,
                "bid=?", new String[]{""+bid}, "namefirst asc");
    }
    public JSONArray getDishesListCommon(){
        return database.query("disheslist", null,
                "bid=?", new String[]{""+0}, "namefirst asc");
    }

    /**
     * Matches the local id column, not the server id that downloadDishes stores in nid.
     */
    public JSONArray getDishes(long id){
        JSONArray dishes=database.query("disheslist", null,
                "id=?", new String[]{""+id}, "namefirst asc");
        return dishes;
    }

    public JSONArray getDishesByBarcode(String code){
        JSONArray dishes=database.query("disheslist", null,
                "barcode=?", new String[]{""+code}, "namefirst asc");
        return dishes;
    }
    public JSONArray getDishesFromNid(long nid){
        JSONArray dishes=database.query("disheslist", null,
                "nid=?", new String[]{""+nid}, "namefirst asc");
        return dishes;
    }

    /**
     * Returns the first row with an exactly equal name, or null when none matches, since
     * optJSONObject(0) on an empty array yields null.
     */
    public JSONObject getDishes(String name){
        JSONArray dishes=database.query("disheslist", null,
                "name = ?", new String[]{""+name}, "namefirst asc");
        if(dishes!=null)
            return dishes.optJSONObject(0);
        return null;
    }

    public JSONArray getDishesFromCheckSum(String cs){
        JSONArray dishes=database.query("disheslist", null,
                "checksum=?", new String[]{cs}, "namefirst asc");

        return dishes;
    }


    /**
     * Marks the row synced only when its sync_id still equals syncid. Example: a caller uploads a
     * row it read at sync_id 3, and updateDishesPrice runs in the meantime, so sync_id becomes 4
     * with bsync 0. The where clause then matches nothing, this returns false, and the row stays
     * in getDishesListUnSynched.
     */
    public boolean synchronize(long dishesID, int syncid){
        long im = database.updateValue("disheslist", "id = ? and sync_id = ?", new String[]{""+dishesID,""+syncid}, new String[]{"bsync"}, new String[]{""+1});
        if(im>0){
            return true;
        }
        return false;
    }

    /**
     * With no matching row, optJSONObject(0) is null and the call throws; the exception is logged
     * and 0 is returned. A row that lacks price gives NaN from optDouble.
     */
    public double getSinglePrice(int dishNid){
        JSONArray dishes=database.query("disheslist", null,
                "nid=?", new String[]{""+dishNid}, "namefirst asc");
        if(dishes!=null){
            try{
                return dishes.optJSONObject(0).optDouble("price");
            }
            catch(Exception e){

                _Utils.PrintStackTrace(e);
            }
        }
        return 0;
    }

    public JSONObject getDisheByNId(int dishNid){
        JSONArray dishes=database.query("disheslist", null,
        "nid=?", new String[]{""+dishNid}, "namefirst asc");
        if(dishes!=null){
            try{
                return dishes.optJSONObject(0);
            }
            catch(Exception e){
                _Utils.PrintStackTrace(e);
            }
        }
        return null;
    }


    /**
     * Falls back to the fixed default unit string when no row exists. A row with no unit key gives
     * "" from optString, not the default.
     */
    public String getDishUnit(int dishNid){
        JSONArray dishes=database.query("disheslist", null,
                "nid=?", new String[]{""+dishNid}, "namefirst asc");
        if(dishes!=null){
            try{
                return dishes.optJSONObject(0).optString("unit");
            }
            catch(Exception e){
                _Utils.PrintStackTrace(e);
            }
        }
        return "份";
    }

    /**
     * Same lookup as getDishUnit, but returns "" when the nid is unknown.
     */
    public String getDishBusiness(int dishNid){
        JSONArray dishes=database.query("disheslist", null,
                "nid=?", new String[]{""+dishNid}, "namefirst asc");
        if(dishes!=null){
            try{
                return dishes.optJSONObject(0).optString("business");
            }
            catch(Exception e){
                _Utils.PrintStackTrace(e);
            }
        }
        return "";
    }

    /**
     * True when any row already carries this helper id.
     */
    public boolean hasHelperId(int helperid){
        JSONArray dishes=database.query("disheslist", null,
                "hid=?", new String[]{""+helperid}, null);
        if(dishes!=null){
            return dishes.length()!=0;
        }
        return false;
    }

    /**
     * The checksum is built from name, cid and bid, so two dishes that share all three get the
     * same value, which the schema declares UNIQUE. The row starts with nid 0 and bsync 0, so it
     * shows in getDishesListUnSynched until synchronize_withnid stores the server nid. Returns
     * insertValue's result cast to int.
     */
    public int addDishes(String name,String namefirst, String category,String business, double price,String unit, int cid, int bid, String barcode){

        String checksum = CheckSumFactory.getCheckSum(name, cid, bid);

        return (int)database.insertValue("disheslist", new String[]{"name","price", "cid", "nid", "bid", "category", "business", "namefirst", "checksum", "unit", "barcode","bsync","sync_id"}, new String[]{name,""+price,""+cid,""+0,""+bid,category,business, namefirst, checksum, unit, barcode, ""+0, ""+0});
    }


    /**
     * The second column entry puts a sync_id increment in front of bsync, so the lone "0" value
     * binds to bsync. This depends on updateValue joining each name with its placeholder into the
     * SET clause. The other checksum-keyed updaters above updateDishes_IndexTag use the same
     * pattern.
     */
    public boolean updateDishesBusiness(String checksum, String business){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checksum}, new String[]{"business","sync_id = sync_id+1 ,bsync"}, new String[]{business, "0"})>0;
    }

    public boolean updateDishesDescription(String checksum, String description){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checksum}, new String[]{"description","sync_id = sync_id+1 ,bsync"}, new String[]{description, "0"})>0;
    }

    public boolean updateDishesUrl(String checksum, String url){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checksum}, new String[]{"url","sync_id = sync_id+1 ,bsync"}, new String[]{url, "0"})>0;
    }

    public boolean updateDishesOptions(String checksum, String options){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checksum}, new String[]{"options","sync_id = sync_id+1 ,bsync"}, new String[]{options, "0"})>0;
    }

    public boolean updateDishesContent(String dishesCheckSum,String content){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishesCheckSum}, new String[]{"packcontent","sync_id = sync_id+1, bsync"}, new String[]{content, "0"})>0;

    }



    public boolean updateDishesCategory(String dishesCheckSum, String category){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishesCheckSum}, new String[]{"category","sync_id = sync_id+1 ,bsync"}, new String[]{category, "0"})>0;
    }

    /**
     * The float is written through string concatenation, so 12.5f is stored as "12.5".
     */
    public boolean updateDishesPrice(String dishesCheckSum, float price){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishesCheckSum}, new String[]{"price","sync_id = sync_id+1 ,bsync"}, new String[]{""+price, "0"})>0;
    }


    public boolean updateDishesBarcode(String dishesCheckSum, String barcode){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishesCheckSum}, new String[]{"barcode","sync_id = sync_id+1 ,bsync"}, new String[]{""+barcode, "0"})>0;
    }

    /**
     * Despite the parameter name, rows are matched on nid, the server-side id.
     */
    public void removeDishes(int id){
        database.removeValue("disheslist", "nid = ?", new String[]{""+id});
    }
    public void removeDishes(String checksum){
        database.removeValue("disheslist", "checksum = ?", new String[]{checksum});
    }
    public boolean updateDishesUnit(String dishesCheckSum, String unit){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishesCheckSum}, new String[]{"unit","sync_id = sync_id+1 ,bsync"}, new String[]{unit, "0"})>0;
    }

    /**
     * Stores the server-assigned nid for a local id and sets bsync to 1 directly, while still
     * raising sync_id.
     */
    public boolean synchronize_withnid(int id, int nid){
        return database.updateValue("disheslist", "id = ?", new String[]{""+id}, new String[]{"nid","sync_id = sync_id+1 ,bsync"}, new String[]{""+nid, "1"})>0;

    }

    /**
     * Returns false without writing if any row already holds helperId, including this dish itself.
     * Through this path, each hid therefore stays on at most one row.
     */
    public boolean updateDishesHelperID(String dishchecksum, int helperId){

        if(this.hasHelperId(helperId)==true)
            return false;

        return database.updateValue("disheslist", "checksum = ?", new String[]{dishchecksum}, new String[]{"hid","sync_id = sync_id+1 ,bsync"}, new String[]{""+helperId, "0"})>0;
    }

    /**
     * Every row, ordered by helper id instead of namefirst.
     */
    public JSONArray getDishesListByHid(){
        return database.query("disheslist", null, null, null, "hid asc");
    }

    public boolean updateDishesStatus(String dishesCheckSum, int offline){
        return database.updateValue("disheslist", "checksum = ?",  new String[]{dishesCheckSum}, new String[]{"offline","sync_id = sync_id+1 ,bsync"}, new String[]{""+ offline, "0"})>0;
    }

    public boolean updateDishesStep(String dishesCheckSum, float step){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishesCheckSum}, new String[]{"step","sync_id = sync_id+1 ,bsync"}, new String[]{""+ step, "0"})>0;
    }

    /**
     * All inserts run between workBegin and commit, so the batch is applied as one unit of work.
     * Each object starts with sync_id 0, its server id is renamed to nid, and keys outside
     * _dbfields are dropped. For example, {"id":7,"name":"x","foo":1} is inserted as sync_id=0,
     * nid=7, name=x. The listener gets one step per non-null object.
     */
    public void downloadDishes(JSONArray dishes, LocalCacher.onProgressListener listener){
        if(dishes!=null&&dishes.length()>0){
            database.workBegin();
            for(int i=0;i<dishes.length();i++){
                JSONObject dishe = dishes.optJSONObject(i);
                if(dishe!=null){

                    Vector<String>keys = new Vector<String>();
                    Vector<String>values = new Vector<String>();
                    keys.add("sync_id");
                    values.add("0");

                    Iterator<?> it = dishe.keys();
                    while(it.hasNext()){
                        String k = it.next().toString();
                        // the server's "id" is stored locally as "nid"
                        String field = k;
                        if(k.equals("id")){
                            field="nid";
                        }
                        // Keys not declared through create are skipped; if _dbfields were still
                        // empty, only sync_id would be inserted.
                        if(_dbfields.contains(field)){
                            keys.add(field);
                            String vs = dishe.optString(k);
                            values.add(vs);
                        }
                    }
                    database.insertValue("disheslist", keys.toArray(new String[]{}), values.toArray(new String[]{}));
                    if(listener!=null){
                        listener.addProgress(1, true);
                    }
                }
            }
            database.commit();
        }
    }

    /**
     * Same fallbacks as getSinglePrice: 0 when the nid is unknown, NaN when cost is absent.
     */
    public double getSingleCost(int nid){
        JSONArray dishes=database.query("disheslist", null,
                "nid=?", new String[]{""+nid}, "namefirst asc");
        if(dishes!=null){
            try{
                return dishes.optJSONObject(0).optDouble("cost");
            }
            catch(Exception e){
                _Utils.PrintStackTrace(e);
            }
        }
        return 0;
    }


    public boolean updateDishesZOrder(String dishesCheckSum,int zorder){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishesCheckSum}, new String[]{"zorder","sync_id = sync_id+1 ,bsync"}, new String[]{""+zorder, "0"})>0;
    }

    public boolean updateDishesHotindex(String dishescheck, int hotindex){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishescheck}, new String[]{"hotindex","sync_id = sync_id+1 ,bsync"}, new String[]{""+hotindex, "0"})>0;
    }

    public boolean updateDishesCost(String dishescheck, float cost){
        return database.updateValue("disheslist", "checksum = ?", new String[]{dishescheck}, new String[]{"cost","sync_id = sync_id+1 ,bsync"}, new String[]{""+cost, "0"})>0;
    }

    /**
     * Checks the length first, so an unknown id returns null without going through the exception
     * path.
     */
    public JSONObject getDisheById(int id){
        JSONArray dishes=database.query("disheslist", null,
                "id=?", new String[]{""+id}, null);
        if(dishes!=null&&dishes.length()>0){
            try{
                return dishes.optJSONObject(0);
            }
            catch(Exception e){

            }
        }
        return null;
    }
    public JSONObject getDishesByCheckSum(String cs){
        JSONArray dishes=database.query("disheslist", null,
                "checksum=?", new String[]{cs}, "namefirst asc");
        if(dishes!=null){
            try{
                return dishes.optJSONObject(0);
            }
            catch(Exception e){

            }
        }
        return null;
    }

    /**
     * Sets zorder by server id without touching bsync or sync_id, so server-provided ordering does
     * not mark rows as locally changed. Entries that are not objects are skipped. An entry without
     * id gives nid 0 from optInt and so targets rows whose nid is still 0.
     */
    public void downloadDishOrder(JSONArray dishes){
        for(int i=0;i<dishes.length();i++){
            try{
                JSONObject dishe = dishes.optJSONObject(i);
                if(dishe!=null){
                    int nid = dishe.optInt("id");
                    int zorder = dishe.optInt("zorder");

                    database.updateValue("disheslist", "nid = ?", new String[]{""+nid}, new String[]{"zorder"}, new String[]{""+zorder});
                }
            }
            catch(Exception e){

            }
        }
    }


    public boolean updateDishesPoints(String checkSum, int points){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum}, new String[]{"points","sync_id = sync_id+1 ,bsync"}, new String[]{""+ points, "0"})>0;
    }


    /**
     * Returns null when no row has this checksum, and "" when the row has no mallopt.
     */
    public String getDishesMallOption(String checkSum){

        JSONArray dishes=database.query("disheslist", null,
                "checksum=?", new String[]{""+checkSum}, "namefirst asc");
        if(dishes!=null){
            try{
                String mo = dishes.optJSONObject(0).optString("mallopt");
                return mo;
            }
            catch(Exception e){
                return null;
            }
        }
        return null;
    }


    /**
     * flags and mallopt are written in one update, so both change together along with the sync
     * marker.
     */
    public boolean updateDishesMallOption(String checkSum,int flags, String mallopt){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum}, new String[]{"flags","mallopt","sync_id = sync_id+1 ,bsync"}, new String[]{""+ flags, mallopt, "0"})>0;
    }

    /**
     * Checksum-keyed twin of synchronize(long, int), with the same sync_id match rule.
     */
    public boolean synchronize(String checkSum, int syncid){
        long im = database.updateValue("disheslist", "checksum = ? and sync_id = ?", new String[]{""+checkSum,""+syncid}, new String[]{"bsync"}, new String[]{""+1});
        if(im>0){
            return true;
        }
        return false;
    }

    /**
     * Rows added or changed locally since their last successful synchronize call.
     */
    public JSONArray getDishesListUnSynched(){
        return database.query("disheslist", null, "bsync=0", null, "namefirst asc");
    }

    /**
     * The given column name goes straight into the ORDER BY text, always ascending.
     */
    public JSONArray getDishesListOrderBy(String field){
        return database.query("disheslist", null, null, null, field+" asc");
    }

    /**
     * Unlike the earlier updaters, this one binds the sync_id increment as a parameter. The three
     * values map to tag, bsync = 0 and sync_id + 1, again assuming updateValue emits one
     * assignment per name, in order. The remaining update methods below use the same form.
     */
    public boolean updateDishes_IndexTag(String checkSum,String tag){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum},
                        new String[]{"tag","bsync",  "sync_id = sync_id + ?"},
                        new String[]{tag ,"0", "1"})>0;

    }

    public boolean updatePromotionUrl(String checkSum,String url){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum},
                        new String[]{"url_promotion","bsync",  "sync_id = sync_id + ?"},
                        new String[]{url ,"0", "1"})>0;

    }

    public boolean updateDetailUrl(String checkSum,String url){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum},
                new String[]{"url_detail","bsync",  "sync_id = sync_id + ?"},
                new String[]{url ,"0", "1"})>0;
    }

    public boolean updateFirst_group(String checkSum,String first_group){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum},
                new String[]{"first_group","bsync",  "sync_id = sync_id + ?"},
                new String[]{first_group ,"0", "1"})>0;
    }

    public boolean updateSecond_group(String checkSum,String second_group){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum},
                new String[]{"second_group","bsync",  "sync_id = sync_id + ?"},
                new String[]{second_group ,"0", "1"})>0;
    }

    public boolean updateThird_group(String checkSum,String third_group){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum},
                new String[]{"third_group","bsync",  "sync_id = sync_id + ?"},
                new String[]{third_group ,"0", "1"})>0;
    }

    /**
     * Same pattern as updateDishes_IndexTag, writing the detail column.
     */
    public boolean updateDetail(String checkSum,String detail){
        return database.updateValue("disheslist", "checksum = ?", new String[]{checkSum},
                new String[]{"detail","bsync",  "sync_id = sync_id + ?"},
                new String[]{detail ,"0", "1"})>0;
    }

}
