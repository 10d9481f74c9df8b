/*
 * Shows the locally cached print log as a list and lets the user reprint an entry, view its stored
 * content as labelled text, or wipe the whole log after a confirmation. The reprint and view
 * buttons each fetch the tapped row from the adapter again when pressed, so both depend on the
 * adapter still holding that position. rePrint reloads the log row by id through LocalCacher,
 * rebuilds a KitchenServer.PrintTask from the stored JSON content and hands it to the printer
 * device on a background thread. printTree and replaceKey together turn that JSON into the
 * indented text shown in the details dialog.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.evvoto.appdata.IPrinterDevice;
import cn.evvoto.appdata.PrintlogAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.TableItem;
import cn.evvoto.server.KitchenServer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintlogcatActivity extends BaseFragment {
    ListView listView;
    /**
     * Set once in onFragmentCreate. Every dialog callback and the clear action read from or reload
     * this same instance.
     */
    PrintlogAdapter adapter = null;

    protected void onFragmentCreate(Bundle bundle) {
        setContentView(R.layout.activity_printlogcat);
        listView = (ListView) findViewById(R.id.listView);
        PrintlogAdapter bindingAdapter = new PrintlogAdapter(getActivity());
        this.adapter = bindingAdapter;
        listView.setAdapter(bindingAdapter);
        this.adapter.reload();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first choice reprints and the second shows details. The row is looked up by
                // position inside each button handler, not when the row is tapped.
                Util.Information(PrintlogcatActivity.this.getActivity(), "提示", "选择要进行的操作", "重新打印", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject jSONObject = (JSONObject) PrintlogcatActivity.this.adapter.getItem(position);
                            if (jSONObject != null) {
                                int id = jSONObject.optInt("id");
                                // optInt yields 0 for a missing or non-numeric id, so such rows
                                // are never reprinted.
                                if (id > 0) {
                                    PrintlogcatActivity.this.rePrint(id);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, "查看详情", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject jSONObject = (JSONObject) PrintlogcatActivity.this.adapter.getItem(position);
                            if (jSONObject != null) {
                                String content = jSONObject.optString("content");
                                if (!TextUtils.isEmpty(content)) {
                                    // If the content string is not a JSON object, the JSONObject
                                    // constructor throws and the catch below absorbs it, so no
                                    // dialog appears.
                                    Util.Information(PrintlogcatActivity.this.getActivity(), "内容", printTree(new JSONObject(content), "").toString(), "好", null, null, null, true);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, true);
            }
        });
        findViewById(R.id.button27).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Util.Question(PrintlogcatActivity.this.getActivity(), "提示", "打印日志将被清空并不可恢复?", "好", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The reload must follow the clear so the list shows the now-empty log
                        // instead of the stale rows.
                        LocalCacher.clearPrintLogs();
                        PrintlogcatActivity.this.adapter.reload();
                    }
                }, "取消", (DialogInterface.OnClickListener) null, true);
            }
        });
    }

    // Maps a print log field name to its display label; unknown keys are returned unchanged.
    static String replaceKey(String key) {
        switch (key) {
            case "newdeskname":
                return "桌名2:";
            case "deskno":
            case "desk":
                return "桌号:";
            case "orderid":
                return "订单号:";
            case "address":
                return "地址:";
            case "option":
                return "操作:";
            case "consumer":
                return "人数:";
            case "printer":
                return "目标打印机:";
            case "paymethod":
                return "支付方式:";
            case "key":
                return "主类:";
            case "data":
            case "content":
                return "内容:";
            case "date":
                return "时间:";
            case "text":
                return "名称:";
            case "type":
                return "类型:";
            case "category":
                return "类别:";
            case "cname":
                return "门店:";
            case "phone":
                return "电话:";
            case "title":
                return "标题:";
            case "total":
                return "总金额:";
            case "deskname":
                return "桌名1:";
            case "chargevalue":
                return "付款金额:";
            default:
                return key;
        }
    }

    /**
     * Recursively renders a JSON value: object keys become labelled lines, array elements are
     * concatenated, and scalars are appended after the prefix. The prefix grows by one space per
     * object level and also acts as the gap between a label and its value. For example,
     * {"title":"A"} renders as "标题: A" plus a newline, because the label comes from replaceKey
     * with an empty prefix and the value comes from the recursive call with prefix " ".
     */
    private static StringBuilder printTree(Object jsonObject, String prefix) {
        StringBuilder stringBuilder = new StringBuilder();
        if (jsonObject instanceof JSONObject) {
            JSONObject jSONObject = (JSONObject) jsonObject;
            Iterator<String> sIterator = jSONObject.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                // Keys "width" and "align" are left out of the rendered text, along with
                // everything nested under them.
                if (!(key.equals("width") || key.equals("align"))) {
                    stringBuilder.append(prefix + replaceKey(key));
                    stringBuilder.append(printTree(jSONObject.opt(key), prefix + " ") + "\n");
                }
            }
        } else if (jsonObject instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) jsonObject;
            for (int i = 0; i < jSONArray.length(); i++) {
                // Array elements restart with an empty prefix and are joined with no separator, so
                // an object inside an array starts on the same line as its parent label.
                stringBuilder.append(printTree(jSONArray.opt(i), ""));
            }
        } else {
            // Any non-container value, including JSONObject.NULL, is rendered through toString.
            stringBuilder.append(prefix + jsonObject.toString());
        }
        return stringBuilder;
    }

    void rePrint(int id) {
        JSONObject jSONObject = LocalCacher.getPrintLog(id);
        // A type of 1 goes to the kitchen path below. Any other value, including the 0 that a
        // missing type yields, is printed as a bill.
        final int type = jSONObject.optInt("type");
        final String host = jSONObject.optString("printer");
        String content = jSONObject.optString("content");
        try {
            JSONObject jsonObject2 = new JSONObject(content);
            // If the content has no "data" array, data is null and the loop below throws into the
            // catch, so nothing is printed.
            JSONArray data = jsonObject2.optJSONArray("data");
            // The device is resolved from the stored printer host. When none is found, the
            // background thread does nothing.
            final IPrinterDevice device = IPrinterDevice.getPrinterDevice(host);
            final KitchenServer.PrintCallback callback = getMainActivity().getPrintCallbackPatch();
            final KitchenServer.PrintTask task = new KitchenServer.PrintTask(jsonObject2.optString("key"));
            final ArrayList items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                items.add(TableItem.fromJson(data.optJSONObject(i)));
            }
            task.host = host;
            task.title = jSONObject.optString("title");
            task.items = items;
            task.data = jsonObject2;
            // The device calls run on a new thread rather than on the UI thread. The captured
            // final values are the thread's only inputs.
            new Thread() {
                public void run() {
                    if (device != null) {
                        // Forwards device results to the main activity's callback, replacing the
                        // reported host and task with the stored host and the rebuilt task.
                        KitchenServer.PrintCallback callback1 = new KitchenServer.PrintCallback() {
                            public void onResult(String msg, String str, KitchenServer.PrintTask printTask, int state) {
                                callback.onResult(msg, host, task, state);
                            }

                            public void allocTask(KitchenServer.PrintTask mtask) {
                                callback.allocTask(mtask);
                            }
                        };
                        task.prepare2Print(callback);
                        if (type != 1) {
                            // Bill fields are read from the stored content. orderid passes through
                            // optLong, so a missing id is printed as "0", and the heading is
                            // always "账单".
                            device.printTick(type, jsonObject2.optString("cname"), jsonObject2.optString("address"), jsonObject2.optString("phone"), "" + jsonObject2.optLong("orderid"), jsonObject2.optString("deskname"), jsonObject2.optInt("consumer"), jsonObject2.optString("date"), jsonObject2.optDouble("total"), jsonObject2.optDouble("chargevalue"), jsonObject2.optInt("paymethod"), items, "账单", callback1);
                        } else {
                            // Kitchen reprints take the whole rebuilt task together with its
                            // stored key.
                            device.printToKitchen(task, jsonObject2.optString("key"));
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
        }
    }
}
