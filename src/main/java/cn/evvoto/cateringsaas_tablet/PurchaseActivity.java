/*
 * Edits one purchase order or return order in a table and moves it through its workflow by reading
 * and writing records through LocalCacher. Each table row has a long[3] tag in taglist holding the
 * line id, the id of the source line and the library id, and getRowItem rebuilds a PurchaseItem
 * from these tags plus the row's cell text. flush and save turn the table back into currentOrder
 * and persist it, while reload and loadOrder do the reverse: they re-read the order from the cache
 * and redraw the rows, the header fields and the button states. Cell edits come back through
 * onEditCell, which keeps count, unit price and total consistent and clamps quantities against
 * received or returnable amounts. The library list loads on a background thread, and loadOrder
 * first runs only after that list is handed to the adapter on the UI thread.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.appdata.PurchaseTableAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseActivity extends BaseFragment implements PurchaseTableAdapter.onCellChangeListener {

    /**
     * Re-entry guard for cell handling; loadOrder and onEditCell set it while they write cells,
     * and onEditCell and onEditLibrary return at once while it is set.
     */
    private boolean   bcellEdit = false;
    PurchaseTableAdapter _adapter;
    /**
     * Order being shown; it is replaced wholesale by reload and loadForOrder, so any reference
     * taken earlier goes stale after those calls.
     */
    PurchaseOrder        currentOrder = null;

    SearchableEditText edtkind;
    SearchableEditText supplier, paytype;
    EditText          lineEdit;
    ListView          smartTable;
    Button            pushButton, pushButton_4, pushButton_5, pushButton_6, pushButton_7, pushButton_8, pushButton_9, pushButton_3, pushButton_2;
    Button            pushButton_10;
    CheckBox          checkBox9;

    /**
     * Library records from Synchronizer.listLibrary. Positions in this array are the values stored
     * in barcodeMap, so the two must stay in step.
     */
    JSONArray        _librarylist;
    /**
     * Headers for the ten table columns of a purchase order (type 0). setHHColumns reads exactly
     * ten entries, and updateEditPermission uses this array's length as the column count for both
     * order types.
     */
    String[]         purchase_columns      = {
            "条码",
            "品名",
            "库存",
            "采购数量",
            "单位",
            "单价",
            "总价",
            "入库情况",
            "入库数量",
            "备注" };
    /**
     * Headers for the same ten columns when the order is a return (type 1); only the quantity and
     * stock-movement labels differ.
     */
    String[]         purchase_back_columns = {
            "条码",
            "品名",
            "库存",
            "退货数量",
            "单位",
            "单价",
            "总价",
            "出库情况",
            "出库数量",
            "备注" };
    /**
     * Last two distinct columns the user edited: [0] is the older one and [1] the newer one.
     * onEditCell multiplies them to pick which of count, price and total to derive.
     */
    int[]            editStack             = new int[2];
    /**
     * Maps each non-empty barcode to its index in _librarylist; a later record with the same
     * barcode overwrites an earlier one.
     */
    HashMap<String,Integer> barcodeMap = new HashMap<>();
    /**
     * Line ids of rows removed from the table but not yet deleted from the cache; flush drains it.
     */
    ArrayList<Long> deletelist = new ArrayList<>();
    /**
     * One long[3] per table row, kept index-aligned with the adapter: [0] line id (puid), [1]
     * source line id (majorid), [2] library id (lid).
     */
    ArrayList<long[]> taglist = new ArrayList<>();

    /**
     * Order header plus its lines. type 0 is a purchase and type 1 a return, linked to its
     * purchase through majorid. step and state drive which actions loadOrder enables.
     */
    static public class PurchaseOrder {
        public int                    type;
        public long                   checkcode;
        public long                   majorid;
        public double                 price, pay_price;
        public int                    paymethod;
        public int                    step, state;
        public int                    wid;
        public String         gentime = CheckSumFactory.getDateTime();
        public String         worker, supplierid="", supplier="", paytype="", kind="", descr="";
        ArrayList<PurchaseItem> items   = new ArrayList<>();

        /**
         * New unsaved order: checkcode stays 0 until flush asks LocalCacher to create it, and the
         * current worker becomes its owner.
         */
        public PurchaseOrder(int atype) {
            type = atype;
            wid = CheckSumFactory.getWorkerId();
        }

        /**
         * Builds an order from cached JSON; a null in_items yields an order with no lines. Ids are
         * read as strings and parsed to long.
         */
        public PurchaseOrder(JSONObject order, JSONArray in_items) {
            type = order.optInt("type");
            step = order.optInt("step");
            state = order.optInt("state");
            gentime = order.optString("gentime");
            supplier = order.optString("supplier");
            supplierid = order.optString("supplierid");
            checkcode = Utils.getLongValue(order.optString("checkcode"));
            majorid = Utils.getLongValue(order.optString("majorid"));
            price = order.optDouble("price");
            pay_price = order.optDouble("pay_price");
            paytype = order.optString("paytype");
            kind = order.optString("kind");
            paymethod = order.optInt("paymethod");
            descr = order.optString("descr");
            wid = order.optInt("wid");
            worker = order.optString("worker");

            if (in_items != null) {
                for (int i = 0; i < in_items.length(); ++i) {
                    items.add(new PurchaseItem(in_items.optJSONObject(i)));
                }
            }

        }

        /**
         * An order with no lines counts as fully received.
         */
        public boolean isAllReceived() {
            for (PurchaseItem item : items) {
                if (item.isAllRecved() == false) {
                    return false;
                }
            }
            return true;
        }

        public int getItemCount() {
            return items.size();
        }

        public PurchaseItem getItem(int row) {
            return items.get(row);
        }

        public void clear() {
            items.clear();
        }

        /**
         * Stamps the line with this order's checkcode, so call it only after checkcode is final;
         * flush creates the order before re-adding the lines.
         */
        public void addItem(PurchaseItem item) {
            item.purchaseid = checkcode;
            items.add(item);
        }

        public int count() {
            return items.size();
        }

        /**
         * For a return, checks every line against its source purchase line. Example: source count
         * 10 with 3 already returned leaves 7, so a line count of 8 fails. A line whose source
         * cannot be found also fails.
         */
        public boolean checkReturn() {

            for (PurchaseItem item : items) {
                JSONObject purc = LocalCacher.getPurchaseItem(item.majorid);
                if (purc == null) {
                    return false;
                }
                // Passing the line's own puid lets the cache count returns by other lines only,
                // presumably so this order's earlier save is not counted against itself.
                double returned = LocalCacher.getItemReturnCount(item.majorid, item.puid);
                double canreturn = purc.optDouble("count") - returned;
                if (item.count > canreturn) {
                    return false;
                }
            }
            return true;
        }


        /**
         * Only the order's creator may save. The header is written first, then each line in turn;
         * on the first failing line it returns false, and lines written before that stay written.
         */
        public boolean save() {
            if (wid != CheckSumFactory.getWorkerId()) {
                return false;
            }

            if (LocalCacher.updatePurchaseOrder(checkcode, descr, price, paytype, supplier, kind)) {
                for (int i=0;i<items.size();++i) {
                    PurchaseItem pitem = items.get(i);
                    if (!LocalCacher.submitPurchaseItem(pitem.barcode, pitem.name, pitem.unit, pitem.count, pitem.price, pitem.total, pitem.recved, pitem.purchaseid, pitem.bid, pitem.puid, pitem.lid, pitem.descr, pitem.majorid)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }

        /**
         * Purchase receipt check per line: already received plus the amount to add must not exceed
         * the ordered count. Example: count 10, recved 6, append 5 gives 11 > 10, so it fails.
         */
        public boolean checkReceive() {

            for (int i = 0; i < items.size(); ++i) {
                PurchaseItem pitem = items.get(i);
                if (pitem.append_recved + pitem.recved > pitem.count) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Return dispatch check per line: the amount to send out must not exceed the library stock
         * for the source line, and recved + total must not be negative.
         */
        public boolean checkBackretract() {

            for (int i = 0; i < items.size(); ++i) {
                PurchaseItem pitem = items.get(i);
                double el = LocalCacher.getCountInLibrary(pitem.majorid);
                if (pitem.append_recved > el) {
                    return false;
                }

                if (pitem.recved + pitem.total < 0.0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Sends out returned goods: refreshes each line's recved from the cache, then writes
         * recved minus the amount being sent, so for returns recved moves downward. It stops at
         * the first failed write.
         */
        public boolean backretract() {
            for (int i = 0; i < items.size(); ++i) {
                PurchaseItem pitem = items.get(i);
                JSONObject purc = LocalCacher.getPurchaseItem(pitem.puid);
                if (purc != null) {
                    pitem.recved = purc.optDouble("recved");
                }
                if (!LocalCacher.updatePurchaseRecved(pitem.puid, pitem.recved - pitem.append_recved)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Adds each line's positive append_recved to its received count. Lines with zero or
         * negative amounts are skipped, and processing stops at the first failed write.
         */
        public boolean receive() {
            for (int i = 0; i < items.size(); ++i) {
                PurchaseItem pitem = items.get(i);
                if (pitem.append_recved > 0.0) {
                    if (!LocalCacher.updatePurchaseRecved(pitem.puid, pitem.recved + pitem.append_recved)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * An order with checkcode 0 was never persisted, so there is nothing to cancel and the
         * call reports success.
         */
        public boolean cancel() {
            if (checkcode != 0) {
                return LocalCacher.cancelPurchase(checkcode);
            }
            return true;
        }
    }

    /**
     * One order line. count, price and total mirror table columns 3, 5 and 6. recved is the
     * quantity already moved into or out of stock, and append_recved is the quantity entered in
     * column 8 for the next receive or dispatch.
     */
    static public class PurchaseItem {
        public String barcode, name, unit;
        public double count, price, total, recved, append_recved;
        public long   purchaseid, majorid, puid;
        public int    bid,lid;
        public String descr;

        public PurchaseItem() {
            bid = CheckSumFactory.getBranchId();
        }

        /**
         * Fields missing from the JSON fall back to optString and optDouble defaults; lid stays 0
         * unless the key exists.
         */
        public PurchaseItem(JSONObject jorder) {
            barcode = jorder.optString("barcode");
            name = jorder.optString("name");
            unit = jorder.optString("unit");
            count = jorder.optDouble("count");
            price = jorder.optDouble("price");
            total = jorder.optDouble("total");
            recved = jorder.optDouble("recved");
            descr = jorder.optString("descr");
            majorid = Utils.getLongValue(jorder.optString("majorid"));
            purchaseid = Utils.getLongValue(jorder.optString("purchaseid"));
            puid = Utils.getLongValue(jorder.optString("puid"));
            if (jorder.has("lid")) {
                lid = jorder.optInt("lid");
            }
            bid = jorder.optInt("bid");
        }


        /**
         * Exact double comparison, so a line counts as complete only when recved equals count
         * exactly.
         */
        public boolean isAllRecved() {
            return count == recved;
        }

        /**
         * Sets this return line's count to what is still returnable from its source purchase line,
         * majorid, and recomputes total from the existing price. Example: source count 10 with 4
         * returned gives count 6, and at price 2.5 that is total 15. With no source line the count
         * becomes 0, and the caller drops such lines.
         */
        public void autoGenReturnOrder() {
            JSONObject origin = LocalCacher.getPurchaseItem(majorid);
            if (origin == null) {
                count = 0;
                return;
            }

            double returned = LocalCacher.getItemReturnCount(majorid, puid);

            count = origin.optDouble("count") - returned;
            total = count * price;
        }
    }

    /**
     * Chooses the order from the "puid" argument: a non-zero value loads that order and its lines
     * from the cache, while zero starts a new purchase (type 0). After wiring the views it loads
     * the suggestion lists and then the library, and the library loader draws the order once its
     * data arrives.
     */
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        smartTable = (ListView) findViewById(R.id.smartTable);

        _adapter = new PurchaseTableAdapter(getActivity(), this);
        long checkcode = getLongArg("puid");
        if (checkcode != 0) {
            JSONObject order = LocalCacher.getPurchaseOrder(checkcode + "");
            JSONArray  items = LocalCacher.getPurchaseItemList(checkcode);
            currentOrder = new PurchaseOrder(order, items);
        } else {
            currentOrder = new PurchaseOrder(0);
        }

        // The adapter is attached before any rows exist; rows appear only when loadOrder runs from
        // loadLibrary's UI callback.
        smartTable.setAdapter(_adapter);
        checkBox9 = (CheckBox) findViewById(R.id.checkBox9);
        pushButton_2 = (Button) findViewById(R.id.pushButton_2);
        pushButton_3 = (Button) findViewById(R.id.pushButton_3);
        pushButton_7 = (Button) findViewById(R.id.pushButton_7);
        pushButton_8 = (Button) findViewById(R.id.pushButton_8);
        pushButton_10 = (Button) findViewById(R.id.pushButton_10);
        pushButton_4 = (Button) findViewById(R.id.pushButton_4);
        pushButton_5 = (Button) findViewById(R.id.pushButton_5);
        pushButton_6 = (Button) findViewById(R.id.pushButton_6);
        pushButton = (Button) findViewById(R.id.pushButton);
        pushButton_9 = (Button) findViewById(R.id.pushButton_9);

        supplier = (SearchableEditText) findViewById(R.id.supplier);
        paytype = (SearchableEditText) findViewById(R.id.paytype);
        edtkind = (SearchableEditText) findViewById(R.id.edtkind);
        lineEdit = (EditText) findViewById(R.id.lineEdit);


        // The header check box selects or clears every row, which is the selection that
        // onpushButton_3 deletes.
        checkBox9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _adapter.setSelected(isChecked);
            }
        });


        pushButton_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_2();
            }
        });
        pushButton_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_3();

            }
        });
        pushButton_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_7();
            }
        });
        pushButton_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_8();
            }
        });
        pushButton_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_10();
            }
        });
        pushButton_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_4();
            }
        });
        pushButton_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_5();
            }
        });
        pushButton_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_6();
            }
        });
        pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton();
            }
        });
        pushButton_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpushButton_9();
            }
        });

        loadInformation();
        loadLibrary();
    }

    /**
     * Gathers the distinct non-empty kind, supplier and pay type values across all cached orders
     * and offers them as choices in the three searchable fields. HashSet removes duplicates, and
     * the order of the choices is unspecified.
     */
    void loadInformation() {
        Set<String> barcodelist = new HashSet<>();
        Set<String> supplierlist = new HashSet<>();
        Set<String> paytypelist = new HashSet<>();

        JSONArray orders = LocalCacher.getPurchaseOrdersList();
        if (orders != null) {
            for (int i = 0; i < orders.length(); ++i) {
                
                // A malformed entry is skipped without stopping the scan of the remaining orders.
                try {
                    JSONObject order = orders.optJSONObject(i);
                    if (order == null) {
                        continue;
                    }

                    String akind = order.optString("kind");
                    String asupplier = order.optString("supplier");
                    String apaytype = order.optString("paytype");

                    if (!TextUtils.isEmpty(akind)) {
                        barcodelist.add(akind);
                    }

                    if (!TextUtils.isEmpty(asupplier)) {
                        supplierlist.add(asupplier);
                    }

                    if (!TextUtils.isEmpty(apaytype)) {
                        paytypelist.add(apaytype);
                    }

                } catch (Exception se) {
                }
            }
        }

        edtkind.setAdapter(barcodelist.toArray(new String[0]));
        edtkind.setTitle("编辑类别");
        supplier.setAdapter(supplierlist.toArray(new String[0]));
        supplier.setTitle("编辑供应商");
        paytype.setAdapter(paytypelist.toArray(new String[0]));
        paytype.setTitle("编辑付款类型");
    }

    /**
     * Adds an empty editable row with a fresh line id; only the order's creator may do this.
     */
    private void onpushButton_2() {
        if (currentOrder.wid != CheckSumFactory.getWorkerId()) {
            Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null,false);
            return;
        }

        newRow(0, true);
    }

    /**
     * Deletes the selected rows after the user confirms. Line ids go to deletelist, so the cached
     * lines are removed only on the next flush.
     */
    private void onpushButton_3() {
        if (currentOrder.wid != CheckSumFactory.getWorkerId()) {
            Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null,false);
            return;
        }

        final PurchaseTableAdapter.ItemData[] data = _adapter.getData();
        if (data != null && data.length > 0) {
            Util.Question(this, "注意", "确定删除选择的项吗?", "确定",
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(
                                android.content.DialogInterface dialog,
                                int which) {
                                  // Iterating from the last row keeps the lower indices valid
                                  // while rows are removed, and removing the matching taglist
                                  // entry keeps the tags aligned with the adapter rows.
                                  for (int index = data.length - 1; index >= 0; --index) {
                                      if (data[index].sel) {
                                          long pid = tabgetTag(index, 0);
                                          deletelist.add(pid);
                                          _adapter.removeRow(index);
                                          taglist.remove(index);
                                      }
                                  }
                                  _adapter.notifyDataSetChanged();
                              }
                          }, "取消", null, true);
        }

    }

    /**
     * Fetches the library off the UI thread behind a progress view, indexes its barcodes, and then
     * on the UI thread gives the list to the adapter and calls loadOrder. Because the order is
     * drawn from there, the rows first appear only after this fetch finishes, whether or not it
     * succeeds.
     */
    void loadLibrary() {
        final ProgressView pv = ProgressView.showWait(getActivity(), -1);
        pv.setTitleText("获取中...");

        (new Thread() {
            public void run() {

                JSONArray librarylist = Synchronizer.listLibrary(false);

                // Reports success only when a list came back; a null list leaves barcodeMap empty
                // and the adapter gets null.
                pv.showResult(true, librarylist!=null);

                // _librarylist and barcodeMap are filled on this worker thread, and the UI thread
                // reads them after runOnUiThread.
                _librarylist = librarylist;
                if (_librarylist != null) {
                    for (int i = 0; i < _librarylist.length(); ++i) {
                        try {
                            JSONObject order = _librarylist.optJSONObject(i);

                            if (order == null) {
                                continue;
                            }

                            String abarcode = order.optString("barcode");
                            if (!TextUtils.isEmpty(abarcode)) {
                                barcodeMap.put(abarcode, i);
                            }


                        } catch (Exception se) {
                        }
                    }
                }

                pv.dismissAfter(500);

                // Adapter updates and loadOrder must run on the UI thread because they touch
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.setLibrarys(_librarylist);
                        loadOrder();
                    }
                });

                super.run();
            }
        }).start();
    }

    /**
     * Checks each line before submission and shows a message for the first problem it finds. Every
     * line needs a name; purchases need count > 0, while returns also accept 0; and a line whose
     * column 2 library name is filled must carry a non-zero library id.
     */
    boolean checkContent() {
        if (currentOrder != null) {
            for (int i=0;i<currentOrder.count();++i) {
                PurchaseItem item = currentOrder.getItem(i);
                if (TextUtils.isEmpty(item.name)) {
                    Util.Critical(getActivity(), "注意", "品名不能为空!", "好", null, null, null, false);
                    return false;
                }

                if (currentOrder.type == 1) {
                    if (item.count < 0) {
                        Util.Critical(getActivity(), "注意", "数量必须大于零!", "好", null, null, null, false);
                        return false;
                    }
                }
                else {
                    if (item.count <= 0) {
                        Util.Critical(getActivity(), "注意", "数量必须大于零!", "好", null, null, null, false);
                        return false;
                    }
                }
                
                // Column 2 holds the chosen library name, so a name typed in without a match in
                // the library leaves lid at 0 and is rejected here.
                String barcode = cell(i, 2);
                if (!TextUtils.isEmpty(barcode)) {
                    if (item.lid == 0) {
                        Util.Critical(getActivity(), "注意", "所选库存 " + barcode + " 无效", "好", null, null, null, false);
                        return false;
                    }
                }
                
            }
        }
        return true;
    }

    /**
     * Submits the order for audit. The order is saved first and its content checked after, so a
     * content failure still leaves the saved edits in the cache; the view reloads only if
     * submission succeeds.
     */
    private void onpushButton_7() {
        if (currentOrder.wid != CheckSumFactory.getWorkerId()) {
            Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null,false);
            return;
        }

        if (save()) {
            if (checkContent()) {
                if (LocalCacher.SubmitPurchase(currentOrder.checkcode)) {
                    reload();
                }
            }
        }
        else {
            Util.Critical(getActivity(), "注意", "请检查数量是否正确!", null, null, "取消", null, false);
        }
    }

    /**
     * Re-reads the current order and its lines from the cache by checkcode and redraws them, which
     * drops any table edits not yet saved.
     */
    private void reload() {
        long checkcode = currentOrder.checkcode;
        JSONObject order = LocalCacher.getPurchaseOrder(checkcode + "");
        JSONArray items = LocalCacher.getPurchaseItemList(checkcode);
        currentOrder = new PurchaseOrder(order, items);
        loadOrder();
    }

    /**
     * Switches the view to another order by id, which is how a newly created return order is
     * shown.
     */
    public void loadForOrder(long puid) {
        JSONObject order = LocalCacher.getPurchaseOrder(puid+"");
        JSONArray items = LocalCacher.getPurchaseItemList(puid);
        currentOrder = new PurchaseOrder(order, items);
        loadOrder();
    }

    /**
     * Persists only if flush succeeds; for returns this means every line passed checkReturn.
     */
    private boolean save() {
        if( flush() ) {
            return currentOrder.save();
        }
        return false;
    }

    /**
     * Syncs the UI into currentOrder: it deletes removed lines, copies the header fields, creates
     * the cached order when checkcode is 0, then rebuilds the line list from the table rows. The
     * rebuild follows order creation so that addItem stamps each line with the real checkcode.
     */
    private boolean flush() {
        for (Long pid: deletelist) {
            if (pid != 0) {
                LocalCacher.removePurchaseItem(pid);
            }
        }
        deletelist.clear();
        currentOrder.supplier = supplier.getText().toString();
        currentOrder.kind = edtkind.getText().toString();
        currentOrder.paytype = paytype.getText().toString();
        currentOrder.descr = lineEdit.getText().toString();

        if (currentOrder.checkcode == 0) {
            currentOrder.checkcode = LocalCacher.createPurchaseOrder(0, currentOrder.type, currentOrder.majorid, true);
        }

        currentOrder.clear();

        for (int i = 0; i < _adapter.getCount(); ++i) {
            PurchaseItem item = getRowItem(i);
            currentOrder.addItem(item);
        }

        // Only returns are validated here; purchase lines pass regardless of quantity.
        if (currentOrder.type == 1) {
            return currentOrder.checkReturn();
        }
        return true;
    }

    /**
     * Builds a line from one table row: ids come from the row's tags and values from its cells.
     * recved is read from the cached line rather than column 7, because column 7 is display text
     * and may carry a "+" prefix. A row with no cached line keeps recved at 0.
     */
    private PurchaseItem getRowItem(int row) {

        PurchaseItem item = new PurchaseItem();
        item.puid = (long) tabgetTag(row, 0);
        item.purchaseid = currentOrder.checkcode;
        item.majorid = (long) tabgetTag(row, 1);
        item.lid = (int) tabgetTag(row, 2);
        item.barcode = cell(row, 0);
        item.name = cell(row, 1);
        item.unit = cell(row, 4);
        item.count = Utils.getDoubleValue(cell(row, 3));
        item.price = Utils.getDoubleValue(cell(row, 5));
        item.total = Utils.getDoubleValue(cell(row, 6));

        JSONObject purchaseitem = LocalCacher.getPurchaseItem(item.puid);
        if (purchaseitem != null) {
            item.recved = purchaseitem.optDouble("recved");
        }

        // Column 8 is the quantity entered for the next receive or dispatch, not a stored value.
        item.append_recved = Utils.getDoubleValue(cell(row, 8));
        item.descr = cell(row, 9);
        return item;
    }

    private String cell(int row, int col) {
        return _adapter.get(row, col);
    }

    /**
     * Out-of-range rows read as 0, which callers treat as having no id.
     */
    private long tabgetTag(int row, int col) {
        if (row >= 0 && row < taglist.size()) {
            return taglist.get(row)[col];
        }
        return 0;
    }

    /**
     * Approves the order for users with the audit permission; the view reloads only when the cache
     * reports success.
     */
    private void onpushButton_8() {
        if (!CheckSumFactory.HasPermission(Permission.PERMISSION_AUDIT_PURCHASE)) {
            Util.Denied(getActivity(), "注意", "权限已被禁止, 请联系您的管理员!", "好", null, null, null,false);
            return;
        }

        if (LocalCacher.AuditPurchase(currentOrder.checkcode)) {
            reload();
        }
    }

    /**
     * Rejects the order with a reason entered in a dialog, for users with the audit permission.
     */
    private void onpushButton_10() {
        if (!CheckSumFactory.HasPermission(Permission.PERMISSION_AUDIT_PURCHASE)) {
            Util.Denied(getActivity(), "注意", "权限已被禁止, 请联系您的管理员!", "好", null, null, null,false);
            return;
        }

        final FMDialog dialog = new FMDialog(getActivity());
        final EditText spinner = new EditText(getActivity());
        // The length filter caps input at 30 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
        spinner.setFilters(filters);
        dialog.setTitle("填写驳回原因, 30个字以内.");
        dialog.setView(spinner);

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dlg, int which) {
                String reason = spinner.getText().toString();
                // The byte check is a second limit on top of the 30-character filter. Android's
                // default charset is UTF-8, so 30 Chinese characters take 90 bytes, which is below
                // the 100-byte bound.
                if( reason.length() == 0 || reason.getBytes().length >= 100 ) {
                    Util.Critical(getActivity(), "提示", "请填写原因, 30个字以内.", "重填", null, null, null, false);
                    return;
                }
                {
                    LocalCacher.rejectPurchase( currentOrder.checkcode, reason );
                    reload();
                    dlg.dismiss();
                }
            };
        });
        spinner.setText("");
        dialog.show();
    }

    /**
     * Records a payment, or a refund for returns, through a dialog that asks for a method and an
     * amount. The amount field starts at the full order price.
     */
    private void onpushButton_4() {

        // The position in this array becomes the method code sent to the cache, so "-" at index 0
        // serves as the not-chosen entry and stays invalid.
        final String[] sMethods = new String[]{"-", "现金", "支付宝", "微信"};
        final boolean isReturn = (currentOrder.type == 1);

        final FMDialog dialog = new FMDialog(getActivity());
        View view = (View) LayoutInflater.from(getActivity()).inflate((R.layout.input_two_dlg), null);
        dialog.setTitle(isReturn?"填写退款信息":"填写付款信息");
        dialog.setView(view);

        final SearchableEditText spinner = (SearchableEditText) view.findViewById(R.id.sel1);
        final EditText edt2 = (EditText) view.findViewById(R.id.edt2);

        TextView tit1 = (TextView) view.findViewById(R.id.tit1);
        TextView tit2 = (TextView) view.findViewById(R.id.tit2);

        tit1.setText(isReturn?"退款方式:":"付款方式:");
        tit2.setText(isReturn==false?"付款金额:":"退款金额:");
        
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        });
        dialog.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dlg, int which) {

                final String dstr = edt2.getText().toString();

                String name = spinner.getText().toString();
                // indexOf gives -1 for text that matches no entry, so typed text is rejected along
                // with "-".
                int index = Arrays.asList(sMethods).indexOf(name);
                if (index <= 0) {
                    Util.Critical(getActivity(), "提示", isReturn?"退款方式不正确":"付款方式不正确.", "好", null, null, null, false);
                    return;
                }

                // A negative amount does nothing and leaves the dialog open.
                float value = Utils.getFloatValue(dstr);
                if (value >= 0) {
                    // The amount plus what was already paid must not exceed the order price.
                    // Example: price 100 with 60 paid accepts up to 40, so 50 is refused.
                    if (currentOrder.price >= value+currentOrder.pay_price) {
                        if (isReturn) {
                            if (LocalCacher.backForPurchase(currentOrder.checkcode, value, currentOrder.paytype, index)) {
                                reload();
                                dlg.dismiss();
                            }
                            else {
                                Util.Critical(getActivity(), "提示", "退款失败,请检查订单状态和付款金额.", "好", null, null, null, false);
                            }
                        }
                        else {
                            if (LocalCacher.payForPurchase(currentOrder.checkcode, value, currentOrder.paytype, index)) {
                                reload();
                                dlg.dismiss();
                            } else {
                                Util.Critical(PurchaseActivity.this, "提示", "付款失败,请检查订单状态和付款金额.", "好", null, null, null, false);
                            }
                        }
                    }
                    else {
                        String msg = isReturn?"退款金额不能大于已付金额.":"付款金额不能大于订单总金额.";
                        Util.Critical(PurchaseActivity.this, "提示", msg, "好", null, null, null, false);
                    }
                }
            };
        });

        ArrayAdapter arAa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, sMethods);
        spinner.setAdapter(arAa);
        spinner.setTitle(isReturn?"选择退款方式":"选择付款方式");
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");

        // A positive initial amount is accepted only when nothing has been paid yet, since price
        // plus pay_price would otherwise exceed price.
        edt2.setText(CheckSumFactory.doubleToString(currentOrder.price));
        dialog.show();
    }

    /**
     * Moves stock for the order: receiving for a purchase, sending out for a return. It needs the
     * library permission.
     */
    private void onpushButton_5() {
        if (!CheckSumFactory.HasPermission(Permission.PERMISSION_PURCHASE_LIBRARY)) {
            Util.Denied(this, "注意", "权限已被禁止, 请联系您的管理员!", "好", null, null, null,false);
            return;
        }

        // flush is what copies the column 8 amounts into append_recved, so the checks below see
        // the latest input.
        flush();

        if (currentOrder.type == 0) {
            if (!currentOrder.checkReceive()) {
                Util.Critical(this, "注意", "入库数量加已入库数量不能大于总数量.", "好", null, null, null,false);
            } else if (currentOrder.receive()) {
                reload();
            }
        }
        else if (currentOrder.type == 1) {
            if (!currentOrder.checkBackretract()) {
                Util.Critical(this, "注意", "出库数量不能大于该采购订单已入库的数量.", "好", null, null, null,false);
            } else if (currentOrder.backretract()) {
                reload();
            }

        }

    }

    /**
     * Creates a return order for this purchase that covers everything still returnable, saves it,
     * and switches the view to it.
     */
    private void onpushButton_6() {
        if (currentOrder.wid != CheckSumFactory.getWorkerId()) {
            Util.Denied(this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null,false);
            return;
        }

        // Only purchases (type 0) can spawn a return order.
        if (currentOrder.type != 0) {
            return;
        }

        PurchaseOrder returnOrder = new PurchaseOrder(1);
        returnOrder.type = 1;
        returnOrder.majorid = currentOrder.checkcode;
        returnOrder.step = 0;
        returnOrder.state = 0;
        returnOrder.gentime = CheckSumFactory.getDateTime();
        returnOrder.supplier = currentOrder.supplier;
        returnOrder.supplierid = currentOrder.supplierid;
        returnOrder.paytype = currentOrder.paytype;
        returnOrder.kind = currentOrder.kind;
        returnOrder.wid = currentOrder.wid;
        returnOrder.worker = currentOrder.worker;
        // The return order gets its id up front and is created under that id below, so flush is
        // not used to create it.
        returnOrder.checkcode = CheckSumFactory.getCheckSum();

        returnOrder.clear();

        // Lines come from the current table rows, so unsaved edits in the table feed into the
        // return.
        for (int i = 0; i < _adapter.getCount(); ++i) {
            PurchaseItem item = getRowItem(i);
            // The new line points back to the purchase line it returns (majorid) and gets its own
            // new id.
            item.majorid = item.puid;
            item.puid = CheckSumFactory.getCheckSum();
            item.recved = 0;
            // The count becomes the remaining returnable quantity. Example: ordered 10 with 10
            // already returned gives 0, and the line is then skipped.
            item.autoGenReturnOrder();
            if (item.count > 0) {
                returnOrder.addItem(item);
            }
        }

        if (returnOrder.count() > 0) {
            // The cached order must exist before save, because PurchaseOrder.save updates the
            // header before writing any lines.
            LocalCacher.createPurchaseOrder(returnOrder.checkcode, returnOrder.type, returnOrder.majorid, true);
            returnOrder.save();
            loadForOrder(returnOrder.checkcode);

        } else {
            Util.Critical(this, "注意", "此采购单已全数退货,无法进行退货操作.", "好", null, null, null,false);
        }

    }

    /**
     * Saves the table into the cache without submitting; only the order's creator may do this.
     */
    private void onpushButton() {
        if (currentOrder.wid != CheckSumFactory.getWorkerId()) {
            Util.Denied(this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null,false);
            return;
        }

        save();
    }

    /**
     * Asks for confirmation and then cancels the order; the view reloads only when the cache
     * accepts the cancel.
     */
    private void onpushButton_9() {
        if (currentOrder.wid != CheckSumFactory.getWorkerId()) {
            Util.Denied(this, "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null,false);
            return;
        }

        Util.Warning(this, "注意", "将废弃此订单,操作不可恢复?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dlg, int which) {
                if (currentOrder.cancel()) {
                    reload();
                    dlg.dismiss();
                }
                else {
                    Util.Critical(PurchaseActivity.this, "注意", "操作不成功,请检查订单状态!", "确定", null, "取消", null, false);
                }
            }
        }, "取消", null, false);
    }

    /**
     * Clamps the column 8 quantity of a row that already has a cached line. Purchase example:
     * count 10, received 4, entry 8 gives 12 > 10, so column 8 becomes 6. Return example: recved
     * 2, count 5, entry 9 gives 9 - 2 = 7 > 5, so it becomes 2 + 5 = 7. New rows without a cached
     * line are left as typed.
     */
    void onEditLibrary(int row) {
        if (bcellEdit) {
            return;
        }

        long pid = tabgetTag(row, 0);
        if (pid != 0) {
            JSONObject purchaseItem = LocalCacher.getPurchaseItem(pid);
            if (purchaseItem != null) {
                if (currentOrder.type == 1) {
                    double rcount = Utils.getDoubleValue(cell(row, 8));
                    double recv = purchaseItem.optDouble("recved");
                    double bb = Utils.getDoubleValue(cell(row, 3));
                    if (rcount - recv > bb) {
                        setCell(row, 8, CheckSumFactory.doubleToString(recv + bb));
                    }
                }
                else if (currentOrder.type == 0) {
                    double rcount = Utils.getDoubleValue(cell(row, 8));
                    double recv = purchaseItem.optDouble("recved");
                    double bb = Utils.getDoubleValue(cell(row, 3));
                    if (rcount + recv > bb) {
                        setCell(row, 8, CheckSumFactory.doubleToString(bb - recv));
                    }
                }
            }
        }
        bcellEdit = false;
    }

    /**
     * Called by the adapter after a cell changes. Column 8 goes to the quantity clamp, and columns
     * 0 and 2 fill the row from the library by barcode or by name. Any other column updates
     * editStack, clamps return counts, derives one of count, price or total from the other two,
     * and recalculates the order total.
     */
    @Override
    public void onEditCell(int row, int col) {
        if (col == 8) {
            onEditLibrary(row);
            return;
        }

        // Stops the cell writes below from handling their own change events while this edit is
        // processed.
        if (bcellEdit) {
            return;
        }

        bcellEdit = true;
        
        if (col == 0) {
            onReadLibrary(row, col);
            bcellEdit = false;
            return;
        }

        if (col == 2) {
            onSelectLibrary(row, col);
            bcellEdit = false;
            return;
        }

        // Repeated edits of the same column keep the previous pair, so the last two distinct
        // columns drive the derivation.
        if (editStack[1] != col) {
            editStack[0] = editStack[1];
            editStack[1] = col;
        }

        double total = Utils.getDoubleValue(cell(row, 6));
        double price = Utils.getDoubleValue(cell(row, 5));
        double count = Utils.getDoubleValue(cell(row, 3));

        // For returns, the count is capped at what is still returnable from the source line, tag
        // 1. Example: source count 10 with 3 returned caps a count of 9 at 7. If the source line
        // is missing the cap is 0.
        if (currentOrder.type == 1) {
            long lid = tabgetTag(row, 1);
            long pid = tabgetTag(row, 0);

            double brcount = 0.0d;
            JSONObject pchase = LocalCacher.getPurchaseItem(lid);
            if (pchase != null) {
                double canrecv = pchase.optDouble("count");
                double backcount = LocalCacher.getItemReturnCount(lid, pid);
                brcount = canrecv - backcount;
            }


            if (count > brcount) {
                setCell(row, 3, CheckSumFactory.doubleToString(brcount));
                count = brcount;
            }
        }

        boolean needfix = false;
        // The products are unique for columns 3, 5 and 6: 3×5=15, 3×6=18, 5×6=30. Any other pair,
        // such as the initial 0 or a pair that includes column 1, 4 or 9, falls to the default
        // branch.
        switch (editStack[0] * editStack[1]) {
        case 15: // count and price edited: recompute total
        {
            setCell(row, 6, CheckSumFactory.doubleToString(price * count));
        }
        break;
        case 18: // count and total edited: recompute price
        {
            if (count != 0) {
                setCell(row, 5, CheckSumFactory.doubleToString(total / count));
            } else {
                needfix = true;
            }
        }
        break;
        case 30: { // price and total edited: recompute count
            if (price != 0) {
                setCell(row, 3, CheckSumFactory.doubleToString(total / price));
            } else {
                needfix = true;
            }
        }
        break;
        default:
        {
            needfix = true;

        }
        break;
        }

        // Fallback: unless total was the last edit, total = price × count. If total was last,
        // count = total / price when price is non-zero. Otherwise, with price 0, price = total /
        // count when count is non-zero.
        if (needfix) {
            if (editStack[1] != 6) {
                setCell(row, 6, CheckSumFactory.doubleToString(price * count));
            } else if (editStack[1] != 3 && price != 0) {
                setCell(row, 3, CheckSumFactory.doubleToString(total / price));
            } else if (editStack[1] != 5 && count != 0) {
                setCell(row, 5, CheckSumFactory.doubleToString(total / count));
            }
        }

        calcTotal();
        bcellEdit = false;
    }

    /**
     * Fills a row from the library record whose name is in column 2. This happens only when that
     * record's id differs from the row's tag 2, so choosing the same item again keeps the count
     * and price already entered.
     */
    public void onSelectLibrary(int row, int col) {
        String name = cell(row, 2);
        if (!TextUtils.isEmpty(name)) {
            int index = _adapter.indexOfLibrary(name);
            if (index != -1) {
                JSONObject library = _librarylist.optJSONObject(index);
                if (library != null) {
                    int lid = library.optInt("id");
                    // Switching items resets count, total and the column 8 quantity to 0 and takes
                    // the unit and price from the library record.
                    if (tabgetTag(row, 2) != lid) {
                        setCell(row, 0, library.optString("barcode"));
                        setCell(row, 1, library.optString("name"));
                        setCell(row, 2, library.optString("name"));
                        setCell(row, 3, "0");
                        setCell(row, 4, library.optString("unit"));
                        setCell(row, 5, CheckSumFactory.doubleToString(library.optDouble("price")));
                        setCell(row, 6, "0");
                        setCell(row, 8, "0");
                        tabsetTag(row, 2, library.optInt("id"));
                    }
                }
            }
        }
    }

    /**
     * Same fill as onSelectLibrary, but it finds the record by the barcode typed in column 0
     * through barcodeMap and leaves the barcode cell as typed. Unknown barcodes change nothing.
     */
    private void onReadLibrary(int row, int col) {
        String barcode = cell(row, col);
        if (!TextUtils.isEmpty(barcode) && barcodeMap.containsKey(barcode)) {
            int index = barcodeMap.get(barcode);
            if (index >= 0 && index < _librarylist.length()) {
                JSONObject library = _librarylist.optJSONObject(index);
                if (library != null) {
                    int lid = library.optInt("id");
                    if (tabgetTag(row, 2) != lid) {
                        setCell(row, 1, library.optString("name"));
                        setCell(row, 2, library.optString("name"));
                        setCell(row, 3, "0");
                        setCell(row, 4, library.optString("unit"));
                        setCell(row, 5, CheckSumFactory.doubleToString(library.optDouble("price")));
                        setCell(row, 6, "0");
                        setCell(row, 8, "0");
                        tabsetTag(row, 2, lid);
                    }
                }
            }
        }
    }

    /**
     * Redraws the table and the header from currentOrder and then enables the controls for its
     * type, step and state. bcellEdit is held for the whole fill so the cell writes are not
     * processed as user edits.
     */
    void loadOrder() {
        _adapter.clear();

        bcellEdit = true;

        if (currentOrder.type == 0) {
            setHHColumns(purchase_columns);
        } else {
            setHHColumns(purchase_back_columns);
        }

        // Resets the row tags and pending deletions, because they belong to the rows being
        // discarded.
        taglist.clear();
        deletelist.clear();

        TextView aBack = (TextView) findViewById(R.id.textView49);
        pushButton_4.setText(currentOrder.type == 0 ? "付款" : "收款");
        aBack.setText(currentOrder.type == 0 ? "采购单" : "退货单");

        supplier.setText(currentOrder.supplier);
        edtkind.setText(currentOrder.kind);
        paytype.setText(currentOrder.paytype);
        lineEdit.setText(currentOrder.descr);

        for (int i = 0; i < currentOrder.count(); ++i) {
            PurchaseItem item = currentOrder.getItem(i);
            // newRow appends at the end and the table was just cleared, so row i matches item i.
            newRow(item.puid, false);

            setCell(i, 0, item.barcode);  //barcode
            setCell(i, 1, item.name);
            // Column 2 and tag 2 are filled only for lines linked to a library record, which lets
            // checkContent tell linked lines from unlinked ones.
            if (item.lid != 0) {
                setCell(i, 2, item.name);
                tabsetTag(i, 2, item.lid);
            }
            tabsetTag(i, 1, item.majorid);

            setCell(i, 3, CheckSumFactory.doubleToString(item.count));
            setCell(i, 4, item.unit);
            setCell(i, 5, CheckSumFactory.doubleToString(item.price));
            setCell(i, 6, CheckSumFactory.doubleToString(item.total));
            // Column 7 shows the amount already moved, with a "+" prefix for purchases; getRowItem
            // reads recved from the cache, so this text is display only.
            if(item.recved != 0) {
                if (currentOrder.type == 0) {
                    setCell(i, 7, "+" + CheckSumFactory.doubleToString(item.recved));
                } else {
                    setCell(i, 7, CheckSumFactory.doubleToString(item.recved));
                }
            }
            else {
                setCell(i, 7, "0");
            }
            // The pending quantity always starts at 0 after a load.
            setCell(i, 8, "0");
            setCell(i, 9, item.descr);

            updateEditPermission(i);
            // A fully received line can never be edited in column 8; otherwise the setting from
            // updateEditPermission stands.
            if (item.isAllRecved()) {
                enableCell(i, 8, false);
            }
        }

        calcTotal();

        // Submit, save and cancel are available only while the order is editable, meaning step 0
        // or 3 and not state -1.
        if (editable()) {
            pushButton_7.setEnabled(true);
            pushButton.setEnabled(true);
            pushButton_9.setEnabled(true);
        } else {
            pushButton_7.setEnabled(false);
            pushButton.setEnabled(false);
            pushButton_9.setEnabled(false);
        }

        // Audit and reject are available only at step 1.
        if (currentOrder.step == 1) {
            pushButton_8.setEnabled(true);
            pushButton_10.setEnabled(true);
        } else {
            pushButton_8.setEnabled(false);
            pushButton_10.setEnabled(false);
        }

        // Payment and return creation need state 1 at step 2. The pay button stays enabled until
        // pay_price reaches price, and the create-return button is shown only on purchases.
        if (currentOrder.state == 1 && currentOrder.step == 2) {
            if (currentOrder.type == 1) {
                pushButton_4.setText("退款");
            }

            if (currentOrder.pay_price < currentOrder.price) {
                pushButton_4.setEnabled(true);
            } else {
                pushButton_4.setEnabled(false);
            }

            if (currentOrder.type == 0) {
                pushButton_6.setEnabled(true);
                pushButton_6.setVisibility(View.VISIBLE);
            } else {
                pushButton_6.setVisibility(View.GONE);
            }
        } else {
            pushButton_4.setEnabled(false);
            pushButton_6.setEnabled(false);
            pushButton_6.setVisibility(View.GONE);
        }

        if (currentOrder.type == 1) {
            pushButton_5.setText("出库");
        }

        // Whatever this block sets is replaced by the block below, which adds the state and
        // fully-received conditions.
        if (currentOrder.step == 2) {
            pushButton_5.setEnabled(true);
        } else {
            pushButton_5.setEnabled(false);
        }

        if (currentOrder.state != -1 && currentOrder.step == 2) {
            pushButton_5.setEnabled(currentOrder.isAllReceived() == false);
        } else {
            pushButton_5.setEnabled(false);
        }

        // Return orders can drop lines but not add them, since their lines must come from a
        // purchase.
        if (editable()) {
            if (currentOrder.type == 0) {
                pushButton_3.setEnabled(true);
                pushButton_2.setEnabled(true);
            } else {
                pushButton_3.setEnabled(true);
                pushButton_2.setEnabled(false);
            }
            edtkind.setEnabled(true);
            paytype.setEnabled(true);
            supplier.setEnabled(true);
        } else {
            pushButton_3.setEnabled(false);
            pushButton_2.setEnabled(false);
            edtkind.setEnabled(false);
            paytype.setEnabled(false);
            supplier.setEnabled(false);
        }

        bcellEdit = false;
    }

    /**
     * Writes to rows without a taglist entry are ignored, so newRow pads taglist before writing
     * tag 0.
     */
    void tabsetTag(int row, int col, long value) {
        if (row >= 0 && row < taglist.size()) {
            taglist.get(row)[col] = value;
        }
    }

    /**
     * Sums column 6 of every row into currentOrder.price, so the order price always follows the
     * table, and shows it beside the amount paid or refunded.
     */
    private void calcTotal() {
        TextView atotal = (TextView) findViewById(R.id.textView50);

        double total = 0;
        for (int i = 0; i < _adapter.getCount(); ++i) {
            total += Utils.getDoubleValue(cell(i, 6));
        }

        currentOrder.price = total;
        if (currentOrder.type == 0) {
            atotal.setText(new StringBuilder().append("总价:").append(CheckSumFactory.doubleToString(total)).append("元, 已付:").append(CheckSumFactory.doubleToString(currentOrder.pay_price)).append("元").toString());
        } else {
            atotal.setText(new StringBuilder().append("总价:").append(CheckSumFactory.doubleToString(total)).append("元, 已退:").append(CheckSumFactory.doubleToString(currentOrder.pay_price)).append("元").toString());
        }
    }

    /**
     * A missing order or state -1 is never editable; otherwise only steps 0 and 3 are editable.
     */
    private boolean editable() {
        if (currentOrder == null) {
            return false;
        }

        if (currentOrder.state == -1) {
            return false;
        }

        if (currentOrder.step == 0 || currentOrder.step == 3) {
            return true;
        }

        return false;
    }

    /**
     * Sets which cells of a row may be edited. State -1 locks every cell and column 7 is always
     * read-only. At step 0 a purchase may edit columns 0 to 6, while a return may edit only the
     * count and the column 8 quantity. Step 1 locks everything, and step 2 allows only column 8.
     * No other step is handled by the switch.
     */
    private void updateEditPermission(int row) {
        if (currentOrder.state == -1) {
            for (int i = 0; i < purchase_columns.length; ++i) {
                enableCell(row, i, false);
            }
            return;
        }

        enableCell(row, 7, false);

        switch (currentOrder.step) {

        case 0: { //在录入
            if (currentOrder.type == 0) {
                for (int i = 0; i < 7; ++i) {
                    enableCell(row, i, true);
                }
                enableCell(row, 8, false);
            } else {
                for (int i = 0; i < 7; ++i) {
                    enableCell(row, i, false);
                }
                enableCell(row, 3, true);
                enableCell(row, 8, true);
            }
        }
        break;
        case 1: //将审核不可编辑
        {
            for (int i = 0; i < purchase_columns.length; ++i) {
                enableCell(row, i, false);
            }
        }
        break;
        case 2: //入库中
        {
            for (int i = 0; i < 7; ++i) {
                enableCell(row, i, false);
            }
            enableCell(row, 8, true);
        }
        break;
        }
    }

    private void enableCell(int row, int col, boolean enabled) {
        _adapter.enableCell(row, col, enabled);
    }

    /**
     * Appends a blank row and assigns tag 0: the given line id, or a new checksum id when puid is
     * 0. The row is then found by that id on later saves and deletes.
     */
    private void newRow(long puid, boolean editable) {
        int row = _adapter.getCount();

        while (taglist.size() < row + 1) {
            taglist.add(new long[3]);
        }

        // Columns 7, 8 and 9 start as "0" and the rest start empty.
        _adapter.addRow(new String[]{"", "", "", "", "", "", "", "0", "0", "0"});

        tabsetTag(row, 0, (puid == 0) ? CheckSumFactory.getCheckSum() : puid);
    }

    /**
     * Passes the ListView child at the same index so the adapter can update a view that is
     * showing. ListView.getChildAt returns null when no child exists at that index.
     */
    private void setCell(int row, int col, String data) {
        _adapter.setCell(row, col, data, smartTable.getChildAt(row));
    }

    /**
     * Copies ten header strings into the fixed header views; the array passed in must have at
     * least ten entries.
     */
    private void setHHColumns(String[] items) {
        final int[] titles = {R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7, R.id.col8, R.id.col9, R.id.col10};

        for (int i = 0; i < titles.length; ++i) {
            ((TextView) findViewById(titles[i])).setText(items[i]);
        }
    }
}
