/*
 * Runs the hall screen of the catering tablet app. One panel is a grid of desks showing their open
 * orders; the other is one order's dish list beside a searchable, category-filtered dish
 * catalogue. State is shared through current_orderid, the order that loadForOrder shows, and
 * current_option, which makes desk taps open orders, change desk, merge desks or move dishes.
 * Every read and write goes through LocalCacher. Deposit lookups, dish submission and printing run
 * on background threads and post their results back with runOnUiThread. A broadcast receiver,
 * registered on create and unregistered on detach, refreshes the network icon, the pre-order
 * badge, the orders and the catalogue.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvoto.appdata.CategoryAdapter;
import cn.evvoto.appdata.DeskAdapter;
import cn.evvoto.appdata.DishviewAdapter;
import cn.evvoto.appdata.OrderDishItem;
import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.SubPresentation;
import cn.evvoto.device.TableItem;
import cn.evvoto.display.Ordertailes;
import cn.evvoto.server.FMPushSrv;
import cn.evvoto.server.KitchenServer;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DigitEdit;
import cn.evvoto.uicomponent.DragGridView;
import cn.evvoto.uicomponent.DynamicUi;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.OptionsDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.uicomponent.QuickInput;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hall fragment that holds every widget, adapter and mode flag of the screen; the desk and order
 * panels are never both visible (see showBoard).
 */
public class HallsitActivity extends BaseFragment {

    /**
     * Dish catalogue grid that supports drag reordering; its rows come from _adapter, and the drag
     * listener set in onFragmentCreate can save the new order.
     */
    DragGridView dishesview;

    CategoryAdapter categoryAdapter = null;

    /**
     * Catalogue dishes keyed by their "hid" code. synchonDishInfo rebuilds it, keeping only dishes
     * with a positive hid, and QuickInput receives it so that typed codes can find dishes.
     */
    Map<Integer, JSONObject> input_dish_list = new HashMap<>();

    /**
     * Desk grid backed by _dskadapter; tapping a tag goes to onDeskClick.
     */
    GridView view;
    /**
     * Lines of the current order. Its selection state drives getSelectedDishes, isChecked and the
     * choice of which lines get printed.
     */
    OrderDishItem orderlistAdapter;
    ListView orderview;

    /**
     * Order panel; showBoard(3) shows it and hides deskfrm.
     */
    LinearLayout orderfrm;

    Button btnpay1;

    RecyclerView buttongroup;
    Button btnDone;

    LinearLayout button19;
    Button button22;
    Button button23;
    DishviewAdapter _adapter;

    ImageView button24;

    /**
     * Catalogue search box; every edit becomes the adapter filter, and it is cleared after a dish
     * is added.
     */
    EditText editTextText;

    /**
     * Desk panel; showBoard(1) shows it and hides orderfrm.
     */
    LinearLayout deskfrm;

    /**
     * One listener shared by all sixteen bbp buttons; onBBPClick tells them apart by view id.
     */
    View.OnClickListener _bbp_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBBPClick(view);
        }
    };

    /**
     * Watcher attached to both the cost and the quantity fields of the custom-item form, so a
     * change to either refreshes the total field.
     */
    TextWatcher customwatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The views are looked up on every keystroke because the watcher is a field
            // initialiser and runs before any view reference could be stored.
            EditText cost_edit = findViewById(R.id.editTextText4);
            EditText number_edit = findViewById(R.id.editTextText6);
            EditText result_edit = findViewById(R.id.editTextText7);

            String cost = cost_edit.getText().toString();
            String number = number_edit.getText().toString();

            // Total is cost times quantity, formatted by doubleToString; for example cost 12.5 and
            // quantity 2 give 25.
            result_edit.setText(CheckSumFactory.doubleToString(Utils.getDoubleValue(cost) * Utils.getDoubleValue(number)));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Receiver for the four actions registered in registryBoardcast; each branch posts its work
     * with runOnUiThread so that the view changes happen on the UI thread.
     */
    BroadcastReceiver pbr = new BroadcastReceiver() {
        public String getDateTime(long time) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals(FMPushSrv.BOARDCAST_PUSHSRV_NETSTATE)) {
                // The state is read from an int extra whose key is the action string itself; a
                // missing extra gives 0, which updateNetState shows as connected.
                final int state = intent.getIntExtra(action, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNetState(state);
                    }
                });
            } else if (action.equals("com.chaining-tect.fm.refresh-pre_orders")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update_preorders(intent);
                    }
                });
            } else if (action.equals("com.chaining-tect.fm.refresh-orders")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateOrders(intent);
                    }
                });
            } else if (action.equals("com.chaining-tect.fm.refresh-goods")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateGoods();
                    }
                });
            }
        }
    };

    /**
     * Time of the last back press that showed the exit toast; exit() compares the next press with
     * it.
     */
    private long exitTime = 0;

    /**
     * Summary line above the desk grid, filled with HTML by updateCurrentAreaTips.
     */
    TextView simpletips;

    @Override
    public void onFragmentCreate(Bundle instance) {
        setContentView(R.layout.activity_hallsit);
        dishesview = findViewById(R.id.dishesview);
        view = findViewById(R.id.deskview);
        buttongroup = findViewById(R.id.buttongroup);
        editTextText = findViewById(R.id.editTextText);
        simpletips = findViewById(R.id.simpletips);
        categoryAdapter = new CategoryAdapter(getActivity());
        _dskadapter = new DeskAdapter(getActivity());


        // The category adapter is laid out as one horizontal strip of buttons.
        LinearLayoutManager ms = new LinearLayoutManager(getActivity());
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        buttongroup.setLayoutManager(ms);
        buttongroup.setItemAnimator(new DefaultItemAnimator());

        buttongroup.setAdapter(categoryAdapter);

        _adapter = new DishviewAdapter(getActivity());

        orderlistAdapter = new OrderDishItem(getActivity());


        orderview = findViewById(R.id.orderview);
        orderview.setAdapter(orderlistAdapter);

        orderview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onDishItemClick(i);
            }
        });
        button19 = findViewById(R.id.button19);

        // The root background and tip colour follow a setting: a dark background image with light
        // text, or white with a blue-grey text colour.
        if (Setting.HallBackdeepColor()) {
            findViewById(R.id.hall_root).setBackgroundResource(R.drawable.sbk1);
            simpletips.setTextColor(0xfffff8d1);
        } else {
            findViewById(R.id.hall_root).setBackgroundColor(0xffffffff);
            simpletips.setTextColor(0xff668aa7);
        }

        dishesview.setAdapter(_adapter);

        view.setAdapter(_dskadapter);
        deskfrm = findViewById(R.id.deskfrm);
        orderfrm = findViewById(R.id.orderfrm);

        btnpay1 = findViewById(R.id.btnpay1);
        btnDone = findViewById(R.id.btnDone);
        button22 = findViewById(R.id.button22);
        button24 = findViewById(R.id.button24);
        button23 = findViewById(R.id.button23);
        button24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowQuickInput();
            }
        });

        // The sixteen bottom-bar button ids. Each is matched by a case in onBBPClick, so adding a
        // button needs both an entry here and a case there.
        int bresid[] = new int[]{
                R.id.bbp_0,
                R.id.bbp_1,
                R.id.bbp_2,
                R.id.bbp_3,
                R.id.bbp_4,
                R.id.bbp_5,
                R.id.bbp_6,
                R.id.bbp_7,
                R.id.bbp_8,
                R.id.bbp_9,
                R.id.bbp_10,
                R.id.bbp_11,
                R.id.bbp_12,
                R.id.bbp_13,
                R.id.bbp_14,
                R.id.bbp_15,
        };

        for (int i = 0; i < bresid.length; i++) {
            findViewById(bresid[i]).setOnClickListener(_bbp_listener);
        }

        // When a drag ends, the user is asked whether to save the new catalogue order; the
        // positions are only stored if they confirm.
        dishesview.setDraglistener(new DragGridView.onDragListener() {
            @Override
            public void onEndDrag(DragGridView view) {
                Util.Question(getActivity(), "提示", "要保存当前排序吗?", "保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The saved order is relative: the first row keeps its stored zorder and
                        // each later row gets one more than the row before. For example, with a
                        // first zorder of 10 and three rows, rows 1 and 2 are written as 11 and 12
                        // while row 0 is left unchanged.
                        if (_adapter.getCount() > 0) {
                            JSONObject jobj = (JSONObject) _adapter.getItem(0);
                            int zorder = jobj.optInt("zorder");
                            for (int i = 1; i < _adapter.getCount(); i++) {
                                jobj = (JSONObject) _adapter.getItem(i);
                                zorder++;
                                LocalCacher.updateDishesZOrder(jobj.optString("checksum"), zorder);
                            }
                            // The dialog text says manual order is only shown under the default
                            // sort mode, so any other setting value triggers an offer to switch
                            // the "dishes_orderby" preference and reload.
                            if (Setting.getDishesOrderby() != 3) {
                                Util.Question(getActivity(), "提示", "当前排序方式不是[默认排序], 手动排序无法显示,是否立即更改为 [默认排序]?", "是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Preference.setSetting("dishes_orderby", "默认排序");
                                        _adapter.reload();
                                    }
                                }, "否", null, true);
                            }
                            // This reload runs right away, before the nested switch dialog is
                            // answered; when the sort mode is then changed, the catalogue is
                            // reloaded a second time.
                            _adapter.reload();
                        }
                    }
                }, "否", null, true);
            }

            @Override
            public void onDrag(DragGridView view) {

            }

            // Returning true accepts every swap, so any cell can be dragged anywhere.
            @Override
            public boolean onDragSwap(DragGridView view, int startIndex, int endIndex) {
                return true;
            }
        });

        editTextText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The filter uses the finished text after each edit, so clearing the box (as
            // onDishClick does after adding a dish) removes the filter.
            @Override
            public void afterTextChanged(Editable s) {
                _adapter.setFilterKeys(s.toString());
            }
        });

        button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddCustom();
            }
        });


        // Selecting a category filters the catalogue and highlights the button; empty names are
        // ignored and any exception from the adapter is swallowed.
        categoryAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String name = (String) categoryAdapter.getItem(i);
                    if (!TextUtils.isEmpty(name)) {
                        _adapter.setCategory(name);
                        categoryAdapter.setSelected(i);
                    }
                } catch (Exception e) {

                }
            }
        });


        // Shows the pre-order list through the hosting MainActivity; if the host is another
        // activity the cast fails and the tap does nothing.
        button19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((MainActivity) getActivity()).showPreorders();
                } catch (Exception e) {

                }
            }
        });
        // Prints the current order with the main activity's print callback.
        button22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _Utils.printOrder(getActivity(), current_orderid, getMainActivity().getPrintCallbackPatch());
            }
        });
        // A long press asks whether to check cloud pre-orders now and, if confirmed, requests a
        // pre-order synchronisation.
        button19.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Util.Question(getActivity(), "注意", "是否立刻检查云订单?", "好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocalCacher.localSynchronizer.requestSynchronizePreorder();

                    }
                }, "取消", null, false);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        dishesview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onDishClick(i);
            }
        });

        btnpay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPay();
            }
        });

        // The tapped tag is highlighted before dispatch, so the selection shows even when
        // onDeskClick then ignores the tap in the current mode.
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                _dskadapter.setSelect(i);
                DeskAdapter.TagData tag = (DeskAdapter.TagData) _dskadapter.getItem(i);
                if (tag != null)
                    onDeskClick(tag);
            }
        });

        // Desk-area filter radio buttons. dc1 means all desks; the others get their text and
        // visibility from reloadDeskSetting.
        int dr[] = new int[]{

                R.id.dc1,
                R.id.dc2,
                R.id.dc3,
                R.id.dc4,
                R.id.dc5,
                R.id.dc6,
                R.id.dc7};

        for (int i = 0; i < dr.length; i++) {
            findViewById(dr[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dc1 clears the filter to null, which loadDeskView treats as all areas; any
                    // other button's label is the key into deskcatmap.
                    if (view.getId() == R.id.dc1) {
                        desk_category = null;
                    } else {
                        RadioButton radioButton = (RadioButton) view;
                        desk_category = radioButton.getText().toString();
                    }
                    loadDeskView();
                }
            });
        }


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionDone();
            }
        });


        // Startup order: the receiver comes first so that no refresh broadcast is missed, then the
        // catalogue sync, the desk grid and the desk panel.
        registryBoardcast();
        synchonDishInfo(true);
        loadDeskView();
        showBoard(1);
        hideLeftBar();

        // The custom-item fields get the total watcher only now, after the rest of the layout is
        // wired.
        EditText cost_edit = findViewById(R.id.editTextText4);
        EditText number_edit = findViewById(R.id.editTextText6);
        cost_edit.addTextChangedListener(customwatch);
        number_edit.addTextChangedListener(customwatch);

        // showOrderDetail passes this argument, so a screen opened for one order goes straight to
        // it.
        if (hasArg("orderid")) {
            current_orderid = getLongArg("orderid");
            loadForOrder(current_orderid);
        }
    }

    /**
     * Adds a free-form item that is not in the catalogue to the current order. The total field
     * holds the line price, and the unit price is derived as total / count; for example total 30
     * and count 3 store a single price of 10. Checks run in order: the order must be editable, the
     * quantity above zero, the name not already a catalogue dish, the name non-empty and the price
     * at least zero. Any failure shows a message and adds nothing.
     */
    private void onAddCustom() {

        if (!verifyCanModify()) return;
        EditText number_edit = findViewById(R.id.editTextText6);
        EditText result_edit = findViewById(R.id.editTextText7);
        EditText dish_name_edit = findViewById(R.id.editTextText3);

        String number = number_edit.getText().toString();
        double count = Utils.getDoubleValue(number);
        if (count <= 0 || !_Utils.isValidNumber(count)) {
            Util.Critical(getActivity(), "提示", "不正确的商品数量.", "关闭", null, null, null, true);
            return;
        }
        String result = result_edit.getText().toString();
        float price = Utils.getFloatValue(result);
        String dish_name = dish_name_edit.getText().toString();
        // An existing catalogue name is refused so that known dishes are added through the
        // catalogue with their real id and price.
        if (LocalCacher.getDishes(dish_name) != null) {
            Util.Critical(getActivity(), "提示", "该商品已经存在,请在商品列表中点击添加.", "关闭", null, null, null, true);
            return;
        }
        if (dish_name.length() == 0 || price < 0 || !_Utils.isValidNumber(price)) {
            Util.Critical(getActivity(), "提示", "请填写品名/数量/价格.", "关闭", null, null, null, true);
            return;
        }
        // Custom lines are stored with dish id 0 and fixed category and unit labels. Later deposit
        // flows treat dish id 0 as "no matching dish".
        long finalMenu_id = LocalCacher.addMenu(current_orderid, 0, dish_name, CheckSumFactory.getDateTime(), "其他", "", "份", count, (float) (price / count), price, "", true);
        if (finalMenu_id > 0) {
            editTextText.setText("");

            // Kitchen printing goes to a worker thread because the print helper must not run on
            // the UI thread.
            if (Setting.isPrintOnOrder()) {
                runOnThread(new Runnable() {
                    @Override
                    public void run() {
                        _Utils.sendPrintMenu_must_in_thread(getMainActivity(), finalMenu_id, 1);
                    }
                });
            }
            reloadOrder();
            loadDeskView();

            // The form is reset only after a successful add, so a rejected entry stays in place
            // for correction.
            dish_name_edit.setText("");
            number_edit.setText("0");
            result_edit.setText("0");
        }

    }


    /**
     * Opens the code-entry dialog over input_dish_list. Each item it reports becomes an order line
     * once any required dish options are chosen.
     */
    private void onShowQuickInput() {
        QuickInput quickInput = new QuickInput(getActivity(), input_dish_list);
        quickInput.setListener(new QuickInput.onQuickInputListener() {
            @Override
            public boolean onAdditem(final JSONObject dishobj, final double count) {
                // Returning true on a refused order still tells the dialog the item was handled.
                if (!verifyCanModify()) return true;
                final int dishesid = dishobj.optInt("nid");
                final String name = dishobj.optString("name");
                final String category = dishobj.optString("category");
                final String business = dishobj.optString("business");
                final String unit = dishobj.optString("unit");
                String packcontent = dishobj.optString("packcontent");
                // The line price is unit price × count, narrowed to float; for example 8.5 × 2
                // gives 17.0.
                final double price_d = Utils.getFloatValue(dishobj.optString("price")) * count;
                final float price = (float) price_d;

                Util.checkDishMustOptions(getActivity(), dishobj, new OptionsDialog.onDoneListener() {
                    @Override
                    public void onDone(String selected) {
                        // The options dialog's answer, when not empty, becomes the new line's
                        // description; printing and reload happen only when the insert returns a
                        // positive id.
                        long menu_id = LocalCacher.addMenu(current_orderid, dishesid, name, CheckSumFactory.getDateTime(), category, business, unit, count, (float) Utils.getDoubleValue(dishobj.optString("price")), price, packcontent, true);
                        if (menu_id > 0) {
                            if (!TextUtils.isEmpty(selected)) {
                                LocalCacher.update_dish_description(menu_id, selected);
                            }
                            if (Setting.isPrintOnOrder()) {
                                runOnThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        _Utils.sendPrintMenu_must_in_thread(getMainActivity(), menu_id, 1);
                                    }
                                });
                            }
                            reloadOrder();
                        }
                    }
                });

                return true;
            }
        });
        quickInput.show();
    }

    /**
     * The intent is not read; any order change reloads the whole order and desk grid.
     */
    private void UpdateOrders(Intent intent) {
        reloadOrder();
        loadDeskView();
    }

    void UpdateGoods() {
        _adapter.reload();
    }

    /**
     * Maps the push-service state to an icon and a text: -2 closed, -1 failed with a retry in 30
     * seconds, 0 connected, 1 starting up. Any other value leaves the display unchanged.
     */
    public void updateNetState(int state) {
        ImageView icon = findViewById(R.id.button34);
        TextView text = findViewById(R.id.textView36);
        if (state == -2) {
            icon.setImageResource(R.drawable.nsu);
            text.setText("推送服务已关闭");
        } else if (state == -1) {
            icon.setImageResource(R.drawable.nsd);
            text.setText("推送服务连接失败,将于30秒后重新尝试连接!");
        } else if (state == 0) {
            icon.setImageResource(R.drawable.nsa);
            text.setText("网络已连接");
        } else if (state == 1) {
            icon.setImageResource(R.drawable.nsu);
            text.setText("初始化...");
        }
    }

    /**
     * The badge is shown only for a positive count; zero or a missing extra hides it and keeps its
     * layout space.
     */
    private void update_preorders(Intent intent) {
        int new_number = intent.getIntExtra("new_number", 0);
        TextView badge = findViewById(R.id.textView38);
        if (new_number > 0) {
            badge.setText("" + new_number);
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Registers the receiver for the four actions that pbr handles; a new action needs an entry in
     * both places.
     */
    void registryBoardcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(FMPushSrv.BOARDCAST_PUSHSRV_NETSTATE);
        filter.addAction("com.chaining-tect.fm.refresh-pre_orders");
        filter.addAction("com.chaining-tect.fm.refresh-orders");
        filter.addAction("com.chaining-tect.fm.refresh-goods");
        registerReceiver(pbr, filter);
    }

    /**
     * Unregistering is wrapped in try because it throws if the receiver is not registered. The
     * field is then cleared before super.onDetach.
     */
    @Override
    public void onDetach() {
        try {
            unregisterReceiver(pbr);
        } catch (Exception e) {

        }
        pbr = null;
        super.onDetach();
    }

    /**
     * Chooses how to edit a line's remark. all applies it to every line of the order, and badd
     * appends instead of replacing. Only a single-line replace first tries the dish's
     * required-options dialog, and only when the dish is still in the catalogue. A null answer
     * from that dialog falls back to the free remark list.
     */
    public void onEditDescription(final JSONObject jobj, final boolean all, final boolean badd) {
        if (!all && !badd) {
            JSONObject dishObj = LocalCacher.getDisheByNId(jobj.optInt("dishes"));
            if (dishObj != null) {
                Util.checkDishMustOptions(getActivity(), dishObj, new OptionsDialog.onDoneListener() {
                    @Override
                    public void onDone(String selected) {
                        if (selected == null) {
                            onSingleEditDescription(jobj, all, badd);
                        } else {
                            updateDescription(jobj, all, badd, selected);
                        }
                    }
                });
            } else {
                onSingleEditDescription(jobj, all, badd);
            }
        } else {
            onSingleEditDescription(jobj, all, badd);
        }
    }

    /**
     * Shows the list of known remarks plus a last "add new remark" entry and applies the choice
     * through updateDescription. Only the order's creator may edit. A single line needs count −
     * complete − retreat − mycomplete to be nonzero (count 3, complete 1, retreat 2 gives 0 and is
     * refused). An order-wide edit needs a loaded order.
     */
    public void onSingleEditDescription(final JSONObject jobj, final boolean all, final boolean badd) {
        if (LocalCacher.getOrderCreator(current_orderid) != CheckSumFactory.getWorkerId()) {
            Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        if (!all) {
            double count = jobj.optDouble("count");
            double complete = jobj.optDouble("complete", 0);
            double mycomplete = jobj.optDouble("mycomplete", 0);
            if (count - complete - jobj.optDouble("retreat", 0) - mycomplete == 0) {
                Util.Critical(getActivity(), "提示", "该商品没有实际消费数量, 无法添加备注.", "好", null, null, null, true);
                return;
            }
        } else if (current_orderid <= 0) {
            return;
        }
        // Known remarks come from every stored dish addition: each is split on ";", trimmed, and
        // duplicates are dropped in first-seen order. For example "less salt; no ice" and "no ice"
        // give [less salt, no ice].
        JSONArray additions = LocalCacher.get_all_dish_addition();
        final List<String> descr_lists = new ArrayList<>();
        if (additions != null) {
            Set<String> exists = new HashSet<>();
            for (int i = 0; i < additions.length(); i++) {
                JSONObject addition = additions.optJSONObject(i);
                if (addition == null) continue;
                String descr = addition.optString("description");
                if (TextUtils.isEmpty(descr)) continue;
                String[] parts = descr.split(";");
                if (parts != null && parts.length > 0) {
                    for (String part : parts) {
                        String item = part.trim();
                        if (!TextUtils.isEmpty(item) && !exists.contains(item)) {
                            exists.add(item);
                            descr_lists.add(item);
                        }
                    }
                }
            }
        }
        // The extra entry is always last, which is why the click handler compares which with
        // items.length − 1.
        descr_lists.add("➕新增备注");
        final String[] items = descr_lists.toArray(new String[0]);
        FMDialog dialog = new FMDialog(getActivity());
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setItems(items, 4, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (which == items.length - 1) {
                    // Free entry offers the known remarks as suggestions; an empty result is
                    // ignored.
                    DynamicUi.showSpinnerEditDialog(getActivity(),
                            all ? "全部添加备注" : "为 " + jobj.optString("dishesname") + " 添加备注",
                            descr_lists.toArray(new String[0]), new DynamicUi.OnClickObjectListener() {
                                @Override
                                public void onClick(String value) {
                                    if (!TextUtils.isEmpty(value)) {
                                        updateDescription(jobj, all, badd, value);
                                    }
                                }
                            }, 1);
                } else {
                    String selected = items[which];
                    if (!TextUtils.isEmpty(selected)) {
                        updateDescription(jobj, all, badd, selected);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Writes a remark. A single line is addressed by its checkcode. With all set, every line of
     * the order is rewritten: when badd is set and a line already has a remark the new text is
     * appended after ";" (for example "no ice" plus "spicy" gives "no ice;spicy"), otherwise the
     * remark is replaced. The order is reloaded afterwards.
     */
    public void updateDescription(JSONObject jobj, boolean all, boolean badd, String descr) {
        if (!all) {
            LocalCacher.update_dish_description(Utils.getLongValue(jobj.optString("checkcode")), descr);
        } else {
            JSONArray orderlist = LocalCacher.getOrderMenuList(current_orderid);
            for (int i = 0; i < orderlist.length(); i++) {
                JSONObject item = orderlist.optJSONObject(i);
                if (item == null) continue;
                long checkcode = Utils.getLongValue(item.optString("checkcode"));
                String old_descr;
                String new_descr;
                if (badd && !TextUtils.isEmpty(old_descr = LocalCacher.get_dish_description(checkcode))) {
                    new_descr = old_descr + ";" + descr;
                } else {
                    new_descr = descr;
                }
                LocalCacher.update_dish_description(checkcode, new_descr);
            }
        }
        reloadOrder();
    }

    /**
     * Records a partial return. The line's retreat total becomes retreat + backcount, and the
     * return is added to the pending return buffer. The print question is asked only when both
     * writes succeed, because && skips the buffer add after a failed update. Order and desks are
     * refreshed either way.
     */
    void backretreat(final BaseActivity activity, int dishes, double total, long menuid, double count, double singleprice, double retreat, float backcount) {
        double back = backcount;
        if (LocalCacher.backDishes(menuid, count, singleprice, retreat + back) && LocalCacher.addToBackRetreat(getActivity(), menuid, back)) {
            Util.Question(getActivity(), "提示", "是否发送退货指令单?", "好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LocalCacher.printBackRetreat(activity);
                }
            }, "暂不打印", null, false);
        }
        reloadOrder();
        loadDeskView();
    }

    /**
     * Asks for the quantity to return. total is the line's remaining quantity, so with total 2,
     * 1.5 is accepted and 2.5 or 0 is rejected. Returning false keeps the input dialog open with
     * an error text in the field.
     */
    void continueBack(final BaseActivity activity, String name, String unit, final int dishes, final double total, final long menuid, final double count,
                      final double singleprice, final double retreat) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "请输入 " + name + " 的退货数量", "", "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dialog, TextView edit, String content) {
                float backcount = Utils.getFloatValue(content);
                if (backcount <= total && backcount > 0 && _Utils.isValidNumber(backcount)) {
                    backretreat(activity, dishes, total, menuid, count, singleprice, retreat, backcount);
                    return true;
                }
                edit.setText("退货数量不正确!");
                return false;
            }
        });
    }

    /**
     * Starts a return for one line. The caller must own the order, and the line must have
     * something left to return: count − complete − retreat − mycomplete, passed on as the input
     * limit. When part of the line is already in deposit, a warning is shown first and the user
     * must choose to continue.
     */
    public void onBackDishes(JSONObject jobj) {
        if (!checkAuth()) return;
        final String dishname = jobj.optString("dishesname");
        final String unit = jobj.optString("unit");
        final double count = jobj.optDouble("count");
        double complete = jobj.optDouble("complete", 0);
        final int dishes = jobj.optInt("dishes");
        double mycomplete = jobj.optDouble("mycomplete", 0);
        final double retreat = jobj.optDouble("retreat", 0);
        final long menuid = Utils.getLongValue(jobj.optString("checkcode"));
        double todeposit_count = LocalCacher.get_todeposit_count(menuid);
        final double singleprice = jobj.optDouble("single");
        final double lastcount = count - complete - retreat - mycomplete;
        if (lastcount == 0) {
            Util.Critical(getActivity(), "提示", "该商品已全数提供,无法进行退货操作.", "好", null, null, null, true);
            return;
        }
        if (todeposit_count != 0) {
            Util.Warning(getActivity(), "注意",
                    "该商品已有 " + CheckSumFactory.doubleToString(todeposit_count) + unit + " 已经存入寄存中, 请注意修改寄存.",
                    "继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            continueBack(getMainActivity(), dishname, unit, dishes, lastcount, menuid, count, singleprice, retreat);
                        }
                    }, "取消", null, true);
        } else {
            continueBack(getMainActivity(), dishname, unit, dishes, lastcount, menuid, count, singleprice, retreat);
        }
    }

    /**
     * Gate for changes to the current order: only state 0 (found, not closed, not paid, owned by
     * this worker) passes. Every other state shows its own message and returns false.
     */
    boolean verifyCanModify() {
        int state = getOrderState(current_orderid);
        if (state == -2) {
            Util.Critical(getActivity(), "注意", "找不到订单!", "好", null, null, null, false);
        } else if (state == -1) {
            Util.Critical(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
        } else if (state == 0) {
            return true;
        } else if (state == 1) {
            Util.Critical(getActivity(), "注意", "此单已结,无法操作!", "好", null, null, null, false);
        } else if (state == 2) {
            Util.Critical(getActivity(), "注意", "订单已结束,无法操作!", "好", null, null, null, false);
        }
        return false;
    }

    /**
     * Marks a line as charged again by clearing its gift flag, then reloads the order.
     */
    private void onToSale(final JSONObject jobj) {
        if (!verifyCanModify()) return;
        Util.Question(getActivity(), "提示", "此商品费用将计入账单?", "好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalCacher.setMenuGives(Utils.getLongValue(jobj.optString("checkcode")), false);
                reloadOrder();
            }
        }, "取消", null, true);
    }

    /**
     * Marks a line as a gift so it is not charged; countInfo and getItemsBy read the same flag
     * bit.
     */
    private void onToGive(final JSONObject jobj) {
        if (!verifyCanModify()) return;
        Util.Question(getActivity(), "提示", "此商品费用将不计入账单?", "好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalCacher.setMenuGives(Utils.getLongValue(jobj.optString("checkcode")), true);
                reloadOrder();
            }
        }, "取消", null, true);
    }

    /**
     * Summarises every line of the current order that has the same dish id and name as the tapped
     * line. For example, lines of 3 (1 returned) and 2 (gift) give total 5, returned 1, effective
     * 4, gift 2 and billed 5 − (1 + 2) = 2. The deposit figure comes from the tapped line's
     * checkcode only.
     */
    private void countInfo(JSONObject jobj) {
        int dishes = jobj.optInt("dishes");
        long checkcode = Utils.getLongValue(jobj.optString("checkcode"));
        String unit = jobj.optString("unit");
        String dishname = jobj.optString("dishesname");
        double todeposit_count = LocalCacher.get_todeposit_count(checkcode);
        JSONArray orderlist = LocalCacher.getOrderMenuList(current_orderid);
        int times = 0;
        double total = 0;
        double retreat_total = 0;
        double gives_total = 0;
        String details = "";
        if (orderlist != null) {
            for (int i = 0; i < orderlist.length(); i++) {
                JSONObject item = orderlist.optJSONObject(i);
                if (item == null) continue;
                if (item.optInt("dishes") != dishes || !item.optString("dishesname").equals(dishname)) continue;
                double count = Utils.getDoubleValue(item.optString("count"));
                double retreat = Utils.getDoubleValue(item.optString("retreat"));
                int flags = item.optInt("flags");
                total += count;
                retreat_total += retreat;
                times++;
                details = details + "  第 " + times + "次点单 " + item.optString("mdate") + ", 数量:"
                        + CheckSumFactory.doubleToString(count) + unit + "\n";
                // flag bit 1 marks a gift
                if ((flags & 1) == 1) {
                    // A gift line counts only what was not returned.
                    gives_total += count - retreat;
                }
            }
        }
        Util.Information(getActivity(), dishname + " 的统计信息",
                "本订单中商品 [" + dishname + "] 的统计信息如下:\n\n总点单 " + times + "次:\n" + details
                        + "\n数量总计: " + CheckSumFactory.doubleToString(total) + unit
                        + "\n  退回数量: " + CheckSumFactory.doubleToString(retreat_total) + unit
                        + "\n  有效数量: " + CheckSumFactory.doubleToString(total - retreat_total) + unit
                        + "\n  赠送数量: " + CheckSumFactory.doubleToString(gives_total) + unit
                        + "\n  转存数量: " + CheckSumFactory.doubleToString(todeposit_count) + unit
                        + "\n  计费数量: " + CheckSumFactory.doubleToString(total - (retreat_total + gives_total)) + unit,
                "好", null, null, null, false);
    }

    /**
     * Shows a set meal's contents. packcontent is a JSON array whose items carry n (name), c
     * (count), u (unit) and p (unit price), and each row shows p × c; c 2 at p 5 shows 10. A parse
     * error stops the list but still shows whatever was built. An empty packcontent means the line
     * is not a set meal.
     */
    public void showPackage(JSONObject jobj) {
        String dishname = jobj.optString("dishesname");
        String packcontent = jobj.optString("packcontent");
        String content = "";
        if (!TextUtils.isEmpty(packcontent)) {
            try {
                JSONArray comArray = new JSONArray(packcontent);
                for (int i = 0; i < comArray.length(); i++) {
                    JSONObject item = comArray.optJSONObject(i);
                    double price = Utils.getDoubleValue(item.optString("p"));
                    double tc = Utils.getDoubleValue(item.optString("c"));
                    content = content + item.optString("n") + ": " + item.optString("c") + " " + item.optString("u")
                            + " = " + CheckSumFactory.doubleToString(price * tc) + "元\n";
                }
            } catch (Exception e) {

            }
            Util.Information(getActivity(), dishname + " 的套餐内容", dishname + " 的套餐内容如下:\n\n" + content, "好", null, null, null, false);
        } else {
            Util.Critical(getActivity(), "注意", "此项不是套餐", "好", null, null, null, false);
        }
    }

    /**
     * Double-press exit: the first press, or one more than 2000 ms after the last, shows a toast
     * and returns false; a press within 2000 ms returns true.
     */
    public boolean exit() {
        if (CheckSumFactory.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = CheckSumFactory.currentTimeMillis();
            return false;
        }
        return true;
    }

    /**
     * Opens the action menu for one order line. The order is read once when the line is tapped, so
     * the paid checks in the menu use that snapshot. Remark, return, charge and gift require an
     * unpaid order. Print, options, deposit use and deposit store require checkAuth. Statistics
     * and set-meal contents are always allowed.
     */
    private void onDishItemClick(int position) {
        final JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj == null) return;
        final OrderDishItem.OrderItem orderItem = (OrderDishItem.OrderItem) orderlistAdapter.getItem(position);
        if (orderItem == null) return;
        final JSONObject jobj = orderItem.object;
        if (jobj == null) return;
        String dishname = jobj.optString("dishesname");
        FMDialog optionsDialog = new FMDialog(getActivity());
        optionsDialog.setIcon(R.drawable.ic_launcher);
        optionsDialog.setTitle("选择对 [" + dishname + "] 的操作");
        optionsDialog
                .setItems(new String[]{"整体备注", LocalCacher.getConstString("退菜"), "出单", "备注/选项", "销存", "转存", "转销售", "转赠送", "统计", "显示套餐内容"},
                        3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case 0:
                                        if (orderObj.optInt("paied") != 0) {
                                            Util.Critical(getActivity(), "提示", "此订单已买单, 无法进行操作.", "好", null, null, null, true);
                                            return;
                                        }

                                        if (jobj != null)
                                            onEditDescription(jobj, true, true);
                                        break;
                                    case 1:
                                        if (orderObj.optInt("paied") != 0) {
                                            Util.Critical(getActivity(), "提示", "此订单已买单, 无法进行操作.", "好", null, null, null, true);
                                            return;
                                        }

                                        if (jobj != null)
                                            onBackDishes(jobj);
                                        break;
                                    case 2: {
                                        if (checkAuth()) {
                                            // Single-line print clears every selection and selects
                                            // only this row, so the selected-only pass in
                                            // onPrintItems prints just this line.
                                            orderlistAdapter.selectAll(false);
                                            orderlistAdapter.setSelect(orderItem);
                                            orderlistAdapter.notifyDataSetChanged();
                                            Util.Question(getActivity(), "注意", "确定出单到预设的终端?", "确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    onPrintItems();
                                                }
                                            }, "取消", null, false);
                                        }
                                    }
                                    break;
                                    case 3: {
                                        if (checkAuth()) {
                                            if (jobj != null)
                                                onEditDescription(jobj, false, false);
                                        }
                                    }
                                    break;
                                    case 6: {
                                        if (orderObj.optInt("paied") != 0) {
                                            Util.Critical(getActivity(), "提示", "此订单已买单, 无法进行操作.", "好", null, null, null, true);
                                            return;
                                        }
                                        if (jobj != null)
                                            onToSale(jobj);
                                    }
                                    break;
                                    case 7: {
                                        if (orderObj.optInt("paied") != 0) {
                                            Util.Critical(getActivity(), "提示", "此订单已买单, 无法进行操作.", "好", null, null, null, true);
                                            return;
                                        }
                                        if (jobj != null)
                                            onToGive(jobj);
                                    }
                                    break;
                                    case 4: {
                                        if (checkAuth()) {
                                            // The tapped row is added to the selection without
                                            // clearing it, so the deposit flows act on every
                                            // selected row, which must all be the same dish.
                                            orderlistAdapter.setSelect(orderItem);
                                            orderlistAdapter.notifyDataSetChanged();
                                            consumeFromDeposit();
                                        }
                                    }
                                    break;
                                    case 5: {
                                        if (checkAuth()) {
                                            orderlistAdapter.setSelect(orderItem);
                                            orderlistAdapter.notifyDataSetChanged();
                                            backToDeposit();
                                        }
                                    }
                                    break;
                                    case 8: {
                                        if (jobj != null)
                                            countInfo(jobj);
                                    }
                                    break;
                                    case 9: {
                                        if (jobj != null)
                                            showPackage(jobj);

                                    }
                                    break;
                                }
                                // The dialog is dismissed after any choice.
                                if (which == 0) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });

        optionsDialog.show();

    }

    /**
     * Asks for the order to be synchronised and then opens the payment screen for it.
     */
    private void onPay() {
        LocalCacher.localSynchronizer.requestSynchronizeOrder(current_orderid);
        PrinterActivity.showWithArgs(getActivity(), PrinterActivity.class, "orderid", current_orderid);

    }

    /**
     * The done button ends the active desk mode; setCurrentOption(OPTION_NONE) applies a pending
     * merge through optionDone.
     */
    public void onOptionDone() {
        setCurrentOption(OPTION_NONE);
    }

    /**
     * Adds a catalogue dish after asking for a quantity (default 1). The quantity must be positive
     * and valid, and the line price is quantity × unit price as a float. Required dish options are
     * asked next, and a non-empty selection becomes the line's remark. A refused order returns
     * true so that the quantity dialog closes.
     */
    private void onDishClick(int position) {
        final JSONObject dishobj = ((JSONObject) _adapter.getItem(position));

        if (dishobj == null) return;
        else {
            String name = dishobj.optString("name");
            _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "输入[" + name + "]的数量", "1", "确定", new _Utils.OnDigitalClick() {
                @Override
                public boolean onClickOk(DialogInterface dialog, TextView edit, String content) {
                    if (!verifyCanModify()) return true;
                    final float count = Utils.getFloatValue(content);
                    if (count <= 0 || !_Utils.isValidNumber(count)) {
                        edit.setText("输入数量不正确");
                        return false;
                    }
                    final int dishesid = dishobj.optInt("nid");
                    final String name = dishobj.optString("name");
                    final String category = dishobj.optString("category");
                    final String business = dishobj.optString("business");
                    final String unit = dishobj.optString("unit");
                    String packcontent = dishobj.optString("packcontent");
                    // For example 1.5 × 12 stores a line price of 18 next to the unit price of 12.
                    final float price = count * Utils.getFloatValue(dishobj.optString("price"));

                    if (!_Utils.isValidNumber(price)) {
                        edit.setText("输入不正确");
                        return false;
                    }

                    Util.checkDishMustOptions(getActivity(), dishobj, new OptionsDialog.onDoneListener() {
                        @Override
                        public void onDone(String selected) {
                            long menu_id = LocalCacher.addMenu(current_orderid, dishesid, name, CheckSumFactory.getDateTime(), category, business, unit, count, (float) Utils.getDoubleValue(dishobj.optString("price")), price, packcontent, true);
                            if (menu_id > 0) {
                                if (!TextUtils.isEmpty(selected)) {
                                    LocalCacher.update_dish_description(menu_id, selected);
                                }
                                editTextText.setText("");
                                if (Setting.isPrintOnOrder()) {
                                    runOnThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            _Utils.sendPrintMenu_must_in_thread(getMainActivity(), menu_id, 1);
                                        }
                                    });
                                }
                                reloadOrder();
                            }
                        }
                    });

                    return true;
                }
            });
        }
    }

    /**
     * Creates an order for a desk and loads it. The serial flags from LocalCacher decide the desk
     * number: bit 2 always takes the next desk serial from settings, bit 1 does so only when no
     * desk was given (desk ≤ 0), and otherwise an empty desk gives 0. For example desk 5 with
     * flags 1 stays 5, while with flags 2 it takes the serial.
     */
    void createDesk(int desk, final int consumer) {

        int desk1 = desk;
        int serial = LocalCacher.getSerialFlag();
        if (desk <= 0) {
            if ((serial & 2) == 2) {
                desk1 = Setting.getDeskSerial();
            } else if ((serial & 1) == 1) {
                desk1 = Setting.getDeskSerial();
            } else {
                desk1 = 0;
            }
        } else {
            if ((serial & 2) == 2) {
                desk1 = Setting.getDeskSerial();
            }
        }


        // The new order id goes straight into loadForOrder, and the screen then switches to the
        // order panel.
        loadForOrder(LocalCacher.createOrder(getMainActivity(), 0, desk1, LocalCacher.getDeskName(desk1), consumer, 0, true,
                0, true));
        loadDeskView();
        CloseLeftBar();
    }


    /**
     * Opens a new order on a free desk. In consumer mode 2, and in mode 1 for desk 0 or below,
     * only a confirmation is asked and the head count is 1. Otherwise a positive head count must
     * be entered; 0 or less keeps the input open with an error.
     */
    void openDesk(final DeskAdapter.TagData tag) {
        int consumer_mode = Setting.getConsumerMode();
        if (tag.desk <= 0 && consumer_mode == 1) {
            Util.Question(getActivity(), "提示", LocalCacher.getConstString("确定要开新台吗?"), "好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createDesk(tag.desk, 1);
                }
            }, "取消", null, true);
        } else if (consumer_mode == 2) {
            Util.Question(getActivity(), "提示", LocalCacher.getConstString("确定要开新台吗?"), "好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createDesk(tag.desk, 1);
                }
            }, "取消", null, true);

        } else {

            _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER, "请输入人数", String.valueOf("1"), "确定", new _Utils.OnDigitalClick() {
                @Override
                public boolean onClickOk(DialogInterface dialog, TextView edit, String content) {
                    int ccnt = Utils.getIntValue(content);
                    if (ccnt <= 0) {
                        edit.setText("输入人数不正确");
                        return false;
                    }
                    createDesk(tag.desk, ccnt);
                    return true;
                }
            });
        }
    }

    /**
     * Builds kitchen-print rows grouped by the order field named in groupOrder. Lines are kept
     * when their selected state equals seletedOnly, so false yields the unselected lines. A group
     * is created for each kept line even when it has nothing left to print. Only lines with count
     * − (complete + mycomplete + retreat) above zero produce rows.
     */
    public Map<String, List<TableItem>> getItemsBy(boolean seletedOnly, String groupOrder) {
        Map<String, List<TableItem>> items = new HashMap<>();
        JSONArray orderlist = LocalCacher.getOrderMenuList(current_orderid);
        if (orderlist == null || orderlist.length() == 0) return items;
        for (int i = 0; i < orderlist.length(); i++) {
            JSONObject ordinfo = orderlist.optJSONObject(i);
            if (ordinfo == null) continue;
            long checkcode = Utils.getLongValue(ordinfo.optString("checkcode"));
            if (isChecked(checkcode) != seletedOnly) {
                continue;
            }

            String group = ordinfo.optString(groupOrder);

            List<TableItem> printmenus = items.get(group);
            if (printmenus == null) {
                printmenus = new ArrayList<>();
                items.put(group, printmenus);
            }
            String dishname = ordinfo.optString("dishesname");
            String unit = ordinfo.optString("unit");
            double count = ordinfo.optDouble("count");
            double complete = ordinfo.optDouble("complete", 0);
            double mycomplete = ordinfo.optDouble("mycomplete", 0);
            double retreat = ordinfo.optDouble("retreat", 0);
            boolean gives = false;
            int flags = ordinfo.optInt("flags");
            if ((flags & 1) == 1) {
                gives = true;
            }
            String name = dishname;
            double pcount = count - (complete + mycomplete + retreat);
            if (pcount > 0) {
                String descr = LocalCacher.get_dish_description(checkcode);
                if (descr == null) descr = "";
                if (descr.length() != 0) {
                    // A remark is appended in parentheses, so a line with remark "no ice" prints
                    // as "name(no ice)".
                    name += "(" + descr + ")";
                }
                String pc_str = CheckSumFactory.doubleToString(pcount) + " " + unit;
                double single = ordinfo.optDouble("single");
                // The price column uses single × (count − retreat), not the remaining quantity,
                // and is empty when price printing is off.
                String pp_str = !Setting.isPrintOrderPrice() ? "" : CheckSumFactory.doubleToString(single * (count - retreat)) + " 元";
                if (gives && Setting.isPrintGive()) {
                    name += "[赠送]";
                }
                String values[] = new String[]{name, pc_str, pp_str};
                TableItem tableItem = new TableItem();
                tableItem.tagid = checkcode;
                tableItem.print_count = LocalCacher.get_print_count(tableItem.tagid);
                tableItem.setText(values);
                // Each row has three columns weighted 5:3:2, all with align 0.
                tableItem.setWidth(new int[]{5, 3, 2});
                tableItem.setAlign(new int[]{0, 0, 0});
                tableItem.setCategory(ordinfo.optString("category"));
                printmenus.add(tableItem);
                String packagecontent = ordinfo.optString("packcontent");
                // Set-meal contents are bracketed by a header row and a closing row. Each
                // component's quantity is scaled by the remaining quantity: with 2 left, c 1.5 and
                // p 4 the row shows 3 and, when package prices are on, [12]. A parse error stops
                // adding components but still closes the bracket.
                if (Setting.isSOPrintPackage()
                        && !TextUtils.isEmpty(packagecontent)) {
                    TableItem pg = new TableItem();
                    pg.setText(new String[]{"┣━套餐内容━", "", ""});
                    pg.setWidth(new int[]{5, 3, 2});
                    pg.setAlign(new int[]{0, 0, 0});
                    printmenus.add(pg);
                    boolean packageprice = Setting.isSOPrintPackagePrice();

                    try {
                        JSONArray comArray = new JSONArray(packagecontent);
                        for (int x = 0; x < comArray.length(); x++) {
                            JSONObject jobj = comArray.optJSONObject(x);
                            if (jobj == null) continue;
                            TableItem dish = new TableItem();
                            double price = Utils.getDoubleValue(jobj.optString("p"));
                            double tc = Utils.getDoubleValue(jobj.optString("c"));
                            if (packageprice) {
                                dish.setText(new String[]{"┃" + jobj.optString("n"), CheckSumFactory.doubleToString(pcount * tc) + " " + jobj.optString("u"), "[" + CheckSumFactory.doubleToString((price * pcount * tc)) + "]"});
                            } else {
                                dish.setText(new String[]{"┃" + jobj.optString("n"), CheckSumFactory.doubleToString(tc * pcount) + " " + jobj.optString("u"), ""});
                            }
                            dish.setWidth(new int[]{5, 3, 2});
                            dish.setAlign(new int[]{0, 0, 0});
                            printmenus.add(dish);
                        }
                    } catch (Exception e) {

                    }
                    TableItem pg1 = new TableItem();
                    pg1.setText(new String[]{"┗━━━━", "", ""});
                    pg1.setWidth(new int[]{5, 3, 2});
                    pg1.setAlign(new int[]{0, 0, 0});
                    printmenus.add(pg1);
                }
            }
        }

        return items;

    }

    /**
     * A line counts as checked when the order-list adapter has its checkcode selected.
     */
    private boolean isChecked(long checkcode) {
        return orderlistAdapter.isSelected(checkcode);
    }

    /**
     * When desk-change printing is on, sends the order's unselected lines, grouped by business or
     * category according to a preference, to the kitchen with the old and new desk names. The
     * print runs on a new thread.
     */
    void printChangeDeskNo(final JSONObject orderObj, final String oldname, final String name) {
        if (Setting.isPrintChangeDesk()) {
            Map<String, List<TableItem>> categoryMap = getItemsBy(false, Preference.getBool("order_by_business") ? "business" : "category");
            final Map<String, List<TableItem>> finalCategoryMap = categoryMap;

            new Thread() {
                @Override
                public void run() {
                    long current_orderid = Utils.getLongValue(orderObj.optString("checkcode"));

                    KitchenServer.printChangeDesk(current_orderid, oldname, name, finalCategoryMap, 4, getMainActivity().getPrintCallbackPatch());

                }
            }.start();
        }
    }

    /**
     * Moves the current order to another desk. On success any merge index is moved from the old
     * desk to the new one and a change notice is printed. The old desk is read from the order
     * fetched before the update, so the notice shows the right old name.
     */
    void changeDesk(int desk_new) {
        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj == null) return;
        if (!LocalCacher.dishesOrder_updateDesk(current_orderid, desk_new)) {
            Util.Critical(getActivity(), "注意", "修改桌号不成功", "好", null, null, null, false);
        } else {
            int old_desk = orderObj.optInt("deskno");
            LocalCacher.updateCollagedIndex(old_desk, desk_new);

            printChangeDeskNo(orderObj, LocalCacher.getDeskName(orderObj.optInt("deskno")), LocalCacher.getDeskName(desk_new));
        }
    }

    /**
     * Opens the hall screen straight onto one order; onFragmentCreate reads the "orderid"
     * argument.
     */
    public static void showOrderDetail(FragmentActivity act, long orderid) {
        showWithArgs(act, HallsitActivity.class, "orderid", orderid);
    }


    /**
     * Handles a desk tap according to current_option. In normal mode a tap on an open order first
     * offers to print or discard pending return slips, then loads that order; a free desk (id 0)
     * starts openDesk. Change-desk and move-dish modes act only on enabled tags and then return to
     * normal mode. Merge mode toggles any desk except the order's own.
     */
    void onDeskClick(DeskAdapter.TagData tag) {
        if (current_option == OPTION_NONE) {
            if (tag.id != 0 && LocalCacher.hasBackBuffer()) {
                Util.Question(getActivity(), "提示", "是否为已退的商品打印退货指令单?", "好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocalCacher.printBackRetreat(getMainActivity());
                    }
                }, "丢弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocalCacher.clearBackBuffer();
                    }
                }, false);
            }
            loadForOrder(tag.id);
            if (tag.id == 0) {
                openDesk(tag);
            } else {
                CloseLeftBar();
            }
        } else if (current_option == OPTION_CHANGEDESK) {
            if (!tag.isDisable()) {
                changeDesk(tag.desk);
                setCurrentOption(OPTION_NONE);
                loadDeskView();
            }
        } else if (current_option == OPTION_MOVEDISHESTODESK) {
            if (!tag.isDisable()) {
                moveDishTo(tag.id);
                setCurrentOption(OPTION_NONE);
                loadDeskView();
            }
        } else if (current_option == OPTION_SELECTMEGER) {
            JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
            if (orderObj == null) return;
            if (tag.desk != orderObj.optInt("deskno")) {
                tag.setSelected(!tag.isSelected());
                _dskadapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Modes that change what a desk tap does; current_option holds one of them.
     */
    private static int OPTION_NONE = 0;
    private static int OPTION_CHANGEDESK = 1;
    private static int OPTION_SELECTMEGER = 2;

    private static int OPTION_MOVEDISHESTODESK = 3;

    /**
     * Active desk mode; set through setCurrentOption so that the tag states and the done button
     * follow.
     */
    private int current_option = OPTION_NONE;

    /**
     * Cleared in loadForOrder whenever a different order is loaded.
     */
    ArrayList<JSONObject> _backretreat_list = new ArrayList<>();

    /**
     * Order lines whose rows are selected in the order list.
     */
    public List<JSONObject> getSelectedDishes() {
        return orderlistAdapter.getSelectedItem();
    }

    /**
     * Classifies an order, checking in this order: not found −2, paid 2, closed 1, another
     * worker's −1, else 0. A paid order of another worker is therefore 2, not −1.
     */
    public int getOrderState(long orderid) {
        JSONObject orderObj = LocalCacher.getOrder(orderid + "");
        if (orderObj == null)
            return -2;
        if (orderObj.optInt("paied") != 0) {
            return 2;
        } else if (orderObj.optInt("closed") != 0) {
            return 1;
        } else if (orderObj.optInt("wcid") != CheckSumFactory.getWorkerId()) {
            return -1;
        }
        return 0;
    }

    /**
     * Moves every selected line into the order whose id is given. The target must exist, belong to
     * this worker and be unpaid; a closed but unpaid target (state 1) is accepted.
     */
    void moveDishTo(long target_checkcode) {
        int status = getOrderState(target_checkcode);
        if (status == -2) {
            Util.Critical(getActivity(), "注意", "找不到订单!", "好", null, null, null, false);
            return;
        }
        if (status == -1) {
            Util.Critical(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        if (status == 2) {
            Util.Critical(getActivity(), "注意", "此单已结,无法操作!", "好", null, null, null, false);
            return;
        }

        List<JSONObject> orderlist = getSelectedDishes();
        for (JSONObject jobj : orderlist) {
            LocalCacher.setOrderId(Utils.getLongValue(jobj.optString("checkcode")), target_checkcode);
        }
        reloadOrder();

    }

    /**
     * Applies merge mode. Every selected desk tag is collected in grid order, and at least two are
     * needed; otherwise nothing happens. The first desk becomes the group's index, so for selected
     * desks 3, 5 and 8 desk 3 leads. Its old index is removed first, and the current order is
     * moved to it if the group is created.
     */
    void megerDeskDone() {
        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj == null) return;
        List<Integer> desksidlist = new ArrayList<>();
        int count = _dskadapter.getCount();
        for (int i = 0; i < count; i++) {
            DeskAdapter.TagData tag = (DeskAdapter.TagData) _dskadapter.getItem(i);
            if (tag.isSelected()) {
                desksidlist.add(tag.desk);
            }
        }
        if (desksidlist.size() <= 1) {
            return;
        } else {
            Integer[] array = desksidlist.toArray(new Integer[0]);
            LocalCacher.removeCollagedIndex(desksidlist.get(0));
            if (LocalCacher.createCollagedIndex(array, array[0])) {
                LocalCacher.dishesOrder_updateDesk(current_orderid, array[0]);
            }
        }

    }

    /**
     * Leaves any mode; a pending merge is applied first. The order and desks are reloaded
     * afterwards.
     */
    private void optionDone() {
        if (OPTION_SELECTMEGER == current_option) {
            megerDeskDone();
        }
        current_option = OPTION_NONE;
        reloadOrder();
        loadDeskView();
    }

    /**
     * Redraws the current order from storage.
     */
    private void reloadOrder() {
        loadForOrder(current_orderid);
    }

    /**
     * Replaces the grid with plain free tags for the given desk numbers; a null array leaves the
     * grid empty.
     */
    private void loadDeskSets(int[] array) {
        _dskadapter.clear();
        if (array == null) return;

        for (int i = 0; i < array.length; i++) {
            String deskname_str = LocalCacher.getDeskName(array[i]);
            _dskadapter.addTag(new DeskAdapter.TagData(deskname_str, "", view_label_color, 0, true, "", array[i], 0), false);
        }
    }


    /**
     * Sets each desk tag's enabled and selected state for the active mode and shows the done
     * button only while a mode is active. Normal mode clears every flag. Change-desk on a merged
     * desk lists only the group's original desks. Otherwise it disables the order's own desk, busy
     * desks, merged desks, and other takeaway desks when the order is takeaway. Merge mode
     * preselects the current order and the group's desks and disables takeaway desks, other groups
     * and other busy desks. Move mode enables only busy desks and other groups.
     */
    void updateDeskStatus() {
        btnDone.setVisibility(current_option != OPTION_NONE ? View.VISIBLE : View.GONE);
        if (current_option == OPTION_NONE) {
            int count = _dskadapter.getCount();
            for (int i = 0; i < count; i++) {
                DeskAdapter.TagData tag = (DeskAdapter.TagData) _dskadapter.getItem(i);
                tag.setDisable(false);
                tag.setSelected(false);
            }
        } else if (current_option == OPTION_CHANGEDESK) {

            JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
            if (orderObj != null) {
                int old_desk = orderObj.optInt("deskno");

                if (LocalCacher.isCollagedIndex(old_desk)) {
                    int array[] = LocalCacher.getOriginalArray(old_desk);
                    loadDeskSets(array);
                } else {
                    int count = _dskadapter.getCount();
                    boolean taw_order = LocalCacher.isTAWOrder(old_desk);
                    for (int i = 0; i < count; i++) {
                        DeskAdapter.TagData tag = (DeskAdapter.TagData) _dskadapter.getItem(i);

                        if (taw_order && LocalCacher.isTAWOrder(tag.desk)) {
                            tag.setDisable(true);
                        } else if (tag.desk == old_desk) {
                            tag.setDisable(true);
                        } else if (!tag.isIdle()) {
                            tag.setDisable(true);
                        } else if (LocalCacher.isInCollaged(tag.desk)) {
                            tag.setDisable(true);
                        }
                    }
                }
            }
        } else if (current_option == OPTION_SELECTMEGER) {
            JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
            if (orderObj != null) {
                int old_desk = orderObj.optInt("deskno");
                // The old merge group is dissolved as soon as merge mode starts, and megerDeskDone
                // rebuilds it from the final selection.
                LocalCacher.removeCollagedIndex(old_desk);
                int count = _dskadapter.getCount();
                for (int i = 0; i < count; i++) {
                    DeskAdapter.TagData tag = (DeskAdapter.TagData) _dskadapter.getItem(i);
                    if (tag.id == current_orderid) {
                        tag.setSelected(true);
                    }

                    if (LocalCacher.isTAWOrder(tag.desk)) {
                        tag.setDisable(true);
                    } else {
                        int index = LocalCacher.getCollagedIndex(tag.desk);
                        if (old_desk == index) {
                            tag.setSelected(true);
                        } else if (index != -1) {
                            tag.setDisable(true);
                        } else if (!tag.isIdle() && tag.id != current_orderid) {
                            tag.setDisable(true);
                        }
                    }
                }
            }
        } else if (current_option == OPTION_MOVEDISHESTODESK) {
            int count = _dskadapter.getCount();

            JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
            if (orderObj != null) {
                int old_desk = orderObj.optInt("deskno");

                for (int i = 0; i < count; i++) {
                    DeskAdapter.TagData tag = (DeskAdapter.TagData) _dskadapter.getItem(i);
                    // In move mode a tag is disabled when it is the order's own tag, when its
                    // group index equals the order's desk, or when it is idle. Only desks with
                    // another open order or belonging to another group stay selectable as targets.
                    if (tag.id == current_orderid) {
                        tag.setDisable(true);
                    }
                    int index = LocalCacher.getCollagedIndex(tag.desk);
                    if (old_desk == index) {
                        tag.setDisable(true);
                    } else if (index != -1) {
                        tag.setDisable(false);
                    } else if (!tag.isIdle() && tag.id != current_orderid) {
                        tag.setDisable(false);
                    } else {
                        tag.setDisable(true);
                    }
                }
            }
        }
        _dskadapter.notifyDataSetChanged();
    }

    /**
     * Selecting the mode that is already active toggles it off. OPTION_NONE first runs optionDone,
     * which finishes a merge and reloads. The mode is then stored and the desk tags are refreshed.
     */
    private void setCurrentOption(int current_option1) {
        if (current_option1 == OPTION_NONE) {
            optionDone();
        } else {
            if (current_option == current_option1) {
                setCurrentOption(OPTION_NONE);
                return;
            } else {
                current_option = current_option1;
            }
        }
        current_option = current_option1;
        updateDeskStatus();
    }

    /**
     * Switches to the order panel after a desk or order has been opened.
     */
    private void CloseLeftBar() {
        deskfrm.setVisibility(View.GONE);
        orderfrm.setVisibility(View.VISIBLE);
    }


    /**
     * Changes the head count of an order owned by this worker. The count must be positive; a
     * failed update shows a message but still closes the input. On success the passed order object
     * is also updated before the reload.
     */
    private void updateCustomer(final JSONObject orderObj) {
        if (orderObj == null) return;
        final long orderid = Utils.getLongValue(orderObj.optString("checkcode"));
        if (LocalCacher.getOrderCreator(orderid) != CheckSumFactory.getWorkerId()) {
            Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }

        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER, "输入人数", orderObj.optString("consumer"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dialog, TextView edit, String content) {
                int ccnt = Utils.getIntValue(content);
                if (ccnt <= 0) {
                    Util.Critical(getActivity(), "注意", "不正确的人数", "好", null, null, null, false);
                    return false;
                }
                if (!LocalCacher.dishesOrder_updateConsumer(orderid, ccnt)) {
                    Util.Critical(getActivity(), "注意", "修改人数不成功", "好", null, null, null, false);
                } else {

                    try {
                        final JSONObject jojj = orderObj;
                        jojj.remove("consumer");
                        jojj.put("consumer", ccnt);
                    } catch (Exception e) {
                        _Utils.PrintStackTrace(e);
                    }
                    reloadOrder();
                    loadDeskView();
                }

                return true;
            }
        });

    }


    /**
     * Enters move-dish mode when the order can be changed and at least one line is selected. It
     * returns true only in that case, so the caller switches to the desk panel only then.
     */
    public boolean moveToDesk() {
        if (!verifyCanModify()) return false;
        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj != null) {
            if (getSelectedDishes().size() == 0) {
                Util.Critical(getActivity(), "注意", "没有勾选商品.", "好", null, null, null, false);
                return false;
            } else {
                setCurrentOption(OPTION_MOVEDISHESTODESK);
                return true;
            }
        } else {
            Util.Critical(getActivity(), "注意", "订单无效.", "好", null, null, null, false);
        }
        return false;
    }

    /**
     * Takes value out of a deposit on a worker thread by sending its negative, 0 − value, as the
     * new amount for the given field key (callers pass "value"). Only after the server accepts
     * does the order record the quantity as served from deposit.
     */
    public void consumeDepositProperites(String accout, int index, String name, final double value, final int dishesid) {
        final ProgressView pv = ProgressView.showWait(getActivity(), -1);
        pv.setTitleText("提交中...");
        runOnThread(new Runnable() {
            @Override
            public void run() {
                final boolean result = Synchronizer.updateDeposit(index, new String[]{name}, new String[]{CheckSumFactory.doubleToString(0 - value)}, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.showResult(true, result);
                        pv.setTitleText(result ? "成功" : "失败");
                        pv.dismiss();
                        if (!result) {
                            Util.Critical(getActivity(), "注意", "取出失败,请检查数量是否足够或是否在有效期内!", "好", null, null, null, false);
                        } else {
                            LocalCacher.backDishesForDeposit(current_orderid, dishesid, value);
                            reloadOrder();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for the quantity to take from the chosen deposit, starting from defaultvalue. It
     * accepts 0 < count ≤ maxnum; for example with maxnum 3, 3 passes and 3.5 is refused. The
     * dialog is dismissed only on valid input.
     */
    void confirmDepositNumber(final String name, final int index, double defaultvalue, final double maxnum, final int dishesid) {
        final DigitEdit diginput = new DigitEdit(getActivity());

        final FMDialog dialog = new FMDialog(getActivity());
        dialog.setTitle("确认执行出库的 [" + name + "] 数量")
                .setView(diginput)
                .setNeutralButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        double count = Utils.getDoubleValue(diginput.getText().toString());

                        if (count <= 0 || count > maxnum || !_Utils.isValidNumber(count)) {
                            Util.Critical(getActivity(), "注意", "数量不正确, 请重新编辑!", "好", null, null, null, true);
                        } else {
                            di.dismiss();
                            consumeDepositProperites(name, index, "value", count, dishesid);
                        }
                    }
                });
        diginput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        diginput.setText(CheckSumFactory.doubleToString(defaultvalue));
        dialog.show();
    }

    /**
     * Lists the deposits of this dish (did equals the dish id) that have not expired. things is
     * kept index-aligned with the labels, so the picker's clicked position selects the matching
     * deposit record. Records that throw are skipped.
     */
    void selectDeposits(final String name, final int dishesid, double defaultvalue, JSONArray depositlist, final double maxnum) {
        List<String> diss = new LinkedList<>();
        final Vector<JSONObject> things = new Vector<>();
        for (int i = 0; i < depositlist.length(); i++) {
            try {
                JSONObject jobj = depositlist.optJSONObject(i);
                if (jobj == null) continue;
                if (jobj.optInt("did") == dishesid) {
                    String account = jobj.optString("account");
                    String amount = jobj.optString("amount");
                    String expired = jobj.optString("expired");
                    long te = CheckSumFactory.StrToMillion(expired);
                    long tc = CheckSumFactory.currentTimeMillis();
                    // A deposit is offered only while now is before its expiry time.
                    if (tc < te) {
                        diss.add(account + " - " + name + ":" + amount);
                        things.add(jobj);
                    }
                }
            } catch (Exception e) {

            }
        }
        if (diss.size() == 0) {
            Util.Critical(getActivity(), "注意", "找不到可用寄存!", "好", null, null, null, false);
        } else {
            final FMDialog dialog = new FMDialog(getActivity());
            final SearchableEditText sp = new SearchableEditText(getActivity());
            sp.setMultipleSelect(false);
            dialog.setTitle("选择要扣除 [" + name + "] (共" + CheckSumFactory.doubleToString(defaultvalue) + ") 的寄存.");
            dialog.setView(sp);
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                }
            });
            dialog.setPositiveButton("选定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    int select = sp.getClickedItem();
                    if (select >= 0) {
                        JSONObject jobj = things.get(select);
                        int index = jobj.optInt("id");
                        di.dismiss();
                        confirmDepositNumber(name, index, defaultvalue, maxnum, dishesid);
                    } else {
                        Util.Critical(getActivity(), "注意", "选择无效", "好", null, null, null, false);
                    }

                }
            });

            ArrayAdapter<String> aler_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, diss.toArray(new String[0]));
            sp.setAdapter(aler_adapter);
            sp.setTitle("选择寄存");
            sp.setPositiveButton("好");
            sp.setText("");
            dialog.show();

        }

    }

    /**
     * Fetches the deposit list on a new thread and continues on the UI thread: null means a
     * network failure, an empty list means none are available, and anything else opens the picker.
     */
    void loadDeposits(final String name, final int dishesid, final double defaultvalue, final double maxnum) {
        final ProgressView pv = ProgressView.showWait(getActivity(), -1);
        pv.setTitleText("获取中...");

        new Thread() {
            @Override
            public void run() {

                final JSONArray _list;
                _list = Synchronizer.list_deposit();
                pv.showResult(true, _list != null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.dismiss();
                        if (_list != null) {
                            if (_list.length() > 0) {
                                selectDeposits(name, dishesid, defaultvalue, _list, maxnum);
                            } else {
                                Util.Critical(getActivity(), "注意", "找不到可用寄存!", "好", null, null, null, false);
                            }
                        } else {
                            Util.Critical(getActivity(), "注意", "网络故障, 请重试!", "好", null, null, null, false);
                        }
                    }
                });

                super.run();
            }
        }.start();
    }

    /**
     * Puts value into a deposit on a worker thread, sending it as a positive amount. On success
     * the order records the quantity as moved to deposit, and the progress view closes after 500
     * ms.
     */
    public void consumeBackDepositProperites(String name, int index, String key, final double value, final int dishesid) {
        final ProgressView pv = ProgressView.showWait(getActivity(), -1);
        pv.setTitleText("提交中...");
        runOnThread(new Runnable() {
            @Override
            public void run() {
                final boolean result = Synchronizer.updateDeposit(index, new String[]{key}, new String[]{CheckSumFactory.doubleToString(value)}, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.showResult(true, result);
                        pv.setTitleText(result ? "成功" : "失败");
                        pv.dismissAfter(500);
                        if (!result) {
                            Util.Critical(getActivity(), "注意", "存入失败,请检查数量是否足够或是否在有效期内!", "好", null, null, null, false);
                        } else {
                            LocalCacher.dishesToDepositForBS(current_orderid, dishesid, value);
                            reloadOrder();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same quantity check as confirmDepositNumber, 0 < count ≤ maxnum, but for storing into a
     * deposit.
     */
    void confirmBackDepositNumber(final String name, final int index, double defaultvalue, final double maxnum, final int dishesid) {
        final DigitEdit diginput = new DigitEdit(getActivity());

        final FMDialog dialog = new FMDialog(getActivity());
        dialog.setTitle("确认执行入库的 [" + name + "] 数量")
                .setView(diginput)
                .setNeutralButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        double count = Utils.getDoubleValue(diginput.getText().toString());

                        if (count <= 0 || count > maxnum || !_Utils.isValidNumber(count)) {
                            Util.Critical(getActivity(), "注意", "数量不正确, 请重新编辑!", "好", null, null, null, true);
                        } else {
                            di.dismiss();
                            consumeBackDepositProperites(name, index, "value", count, dishesid);
                        }
                    }
                });
        diginput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        diginput.setText(CheckSumFactory.doubleToString(defaultvalue));
        dialog.show();
    }


    /**
     * Serves selected lines from a customer's deposit. All selected lines must be one dish. Their
     * remaining quantities are summed as the default; when that differs from the dish's total in
     * the order, the user may take the total instead. The order total is always the upper limit.
     * For example, selecting 2 of an order's 5 units offers "all 5?"; "no" keeps 2 with a limit of
     * 5.
     */
    private void consumeFromDeposit() {
        if (!verifyCanModify()) return;
        List<JSONObject> selectdishes = getSelectedDishes();
        int selectdish = 0;
        String name = null;
        double number = 0;
        for (JSONObject orderinfo : selectdishes) {
            double orderitem_count = Utils.getDoubleValue(orderinfo.optString("count"));
            String orderitem_name = orderinfo.optString("dishesname");

            double orderitem_complete = Utils.getDoubleValue(orderinfo.optString("complete"));
            int orderitem_dders = orderinfo.optInt("dishes");
            double orderitem_mycomplete = Utils.getDoubleValue(orderinfo.optString("mycomplete"));
            double orderitem_retreat = Utils.getDoubleValue(orderinfo.optString("retreat"));
            double valid_count = (orderitem_count - orderitem_complete - orderitem_retreat - orderitem_mycomplete);
            if (selectdish == 0) {
                selectdish = orderitem_dders;
                name = orderitem_name;
                number += valid_count;
            } else {
                if (selectdish == orderitem_dders) {
                    number += valid_count;
                } else {
                    Util.Critical(getActivity(), "注意", "只能选择同一种商品.", "好", null, null, null, false);
                    return;
                }
            }
        }
        // selectdish stays 0 when nothing is selected or when the lines are custom items (dish id
        // 0); both cases send the user to handle deposits by hand.
        if (selectdish != 0) {
            final double packcount = LocalCacher.countDishesFromOrder(current_orderid, selectdish, false);
            final String name_final = name;
            final int dishes_final = selectdish;
            final double defaultvalue = number;
            if (number != 0) {
                if (packcount != number) {
                    Util.Question(getActivity(), "注意", "是否选择此订单中所有的 " + name + " ?(共" + CheckSumFactory.doubleToString(packcount) + ")", "好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadDeposits(name_final, dishes_final, packcount, packcount);
                        }
                    }, "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadDeposits(name_final, dishes_final, defaultvalue, packcount);
                        }
                    }, true);
                } else {
                    loadDeposits(name, selectdish, number, packcount);
                }
            } else {
                Util.Critical(getActivity(), "注意", "此种商品没有可用于销存的数量.", "好", null, null, null, false);
            }
        } else {
            Util.Critical(getActivity(), "注意", "找不到对应商品, 请手动处理寄存.", "好", null, null, null, false);
        }
    }


    void selectBackDeposits(final String name, final int dishesid, double defaultvalue, JSONArray depositlist, final double maxnum) {
        List<String> diss = new LinkedList<>();
        final Vector<JSONObject> things = new Vector<>();
        for (int i = 0; i < depositlist.length(); i++) {
            try {
                JSONObject jobj = depositlist.optJSONObject(i);
                if (jobj == null) continue;
                if (jobj.optInt("did") == dishesid) {
                    String account = jobj.optString("account");
                    String amount = jobj.optString("amount");
                    String expired = jobj.optString("expired");
                    long te = CheckSumFactory.StrToMillion(expired);
                    long tc = CheckSumFactory.currentTimeMillis();
                    if (tc < te) {
                        diss.add(account + " - " + name + ":" + amount);
                        things.add(jobj);
                    }
                }
            } catch (Exception e) {

            }
        }
        if (diss.size() == 0) {
            Util.Critical(getActivity(), "注意", "找不到可用寄存!", "好", null, null, null, false);
        } else {
            final FMDialog dialog = new FMDialog(getActivity());
            final SearchableEditText sp = new SearchableEditText(getActivity());
            sp.setMultipleSelect(false);
            dialog.setTitle("选择要接收 [" + name + "] (共" + CheckSumFactory.doubleToString(defaultvalue) + ") 的寄存");
            dialog.setView(sp);
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                }
            });
            dialog.setPositiveButton("选定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    int select = sp.getClickedItem();
                    if (select >= 0) {
                        JSONObject jobj = things.get(select);
                        int index = jobj.optInt("id");
                        di.dismiss();
                        confirmBackDepositNumber(name, index, defaultvalue, maxnum, dishesid);
                    } else {
                        Util.Critical(getActivity(), "注意", "选择无效", "好", null, null, null, false);
                    }

                }
            });

            ArrayAdapter<String> aler_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, diss.toArray(new String[0]));
            sp.setAdapter(aler_adapter);
            sp.setTitle("选择寄存");
            sp.setPositiveButton("好");
            sp.setText("");
            dialog.show();

        }

    }

    void loadBackDeposits(final String name, final int dishesid, final double defaultvalue, final double maxnum) {
        final ProgressView pv = ProgressView.showWait(getActivity(), -1);
        pv.setTitleText("获取中...");

        new Thread() {
            @Override
            public void run() {

                final JSONArray _list;
                _list = Synchronizer.list_deposit();
                pv.showResult(true, _list != null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.dismiss();
                        if (_list != null) {
                            if (_list.length() > 0) {
                                selectBackDeposits(name, dishesid, defaultvalue, _list, maxnum);
                            } else {
                                Util.Critical(getActivity(), "注意", "找不到可用寄存!", "好", null, null, null, false);
                            }
                        } else {
                            Util.Critical(getActivity(), "注意", "网络故障, 请重试!", "好", null, null, null, false);
                        }
                    }
                });

                super.run();
            }
        }.start();
    }

    /**
     * Moves selected lines into a deposit. Each line's storable amount is its remaining quantity
     * minus what is already in deposit, and any line at 0 or below stops the whole action. Lines
     * must be one dish, their sum is the default and the order count of that dish (flag true) is
     * the limit.
     */
    private void backToDeposit() {
        if (!verifyCanModify()) return;
        List<JSONObject> selectdishes = getSelectedDishes();
        int selectdish = 0;
        String name = null;
        double number = 0;
        for (JSONObject orderinfo : selectdishes) {
            double orderitem_todeposit = LocalCacher.get_todeposit_count(Utils.getLongValue(orderinfo.optString("checkcode")));
            double orderitem_count = Utils.getDoubleValue(orderinfo.optString("count"));
            String orderitem_name = orderinfo.optString("dishesname");

            double orderitem_complete = Utils.getDoubleValue(orderinfo.optString("complete"));
            int orderitem_dders = orderinfo.optInt("dishes");
            double orderitem_mycomplete = Utils.getDoubleValue(orderinfo.optString("mycomplete"));
            double orderitem_retreat = Utils.getDoubleValue(orderinfo.optString("retreat"));
            double valid_count = (orderitem_count - orderitem_complete - orderitem_retreat - orderitem_mycomplete)
                    - orderitem_todeposit;

            if (valid_count <= 0) {
                Util.Critical(getActivity(), "注意", "该项商品已无可转存数量.", "好", null, null, null, false);
                return;
            }
            if (selectdish == 0) {
                selectdish = orderitem_dders;
                name = orderitem_name;
                number += valid_count;
            } else {
                if (selectdish == orderitem_dders) {
                    number += valid_count;
                } else {
                    Util.Critical(getActivity(), "注意", "只能选择同一种商品.", "好", null, null, null, false);
                    return;
                }
            }
        }
        if (selectdish != 0) {
            final double packcount = LocalCacher.countDishesFromOrder(current_orderid, selectdish, true);
            final String name_final = name;
            final int dishes_final = selectdish;
            final double defaultvalue = number;

            if (number != 0) {
                loadBackDeposits(name_final, dishes_final, defaultvalue, packcount);
            } else {
                Util.Critical(getActivity(), "注意", "此种商品没有实际消费数量.", "好", null, null, null, false);
            }
        } else {
            Util.Critical(getActivity(), "注意", "找不到对应商品, 请手动处理寄存.", "好", null, null, null, false);
        }
    }


    /**
     * Enters change-desk mode when the order can be changed; the caller shows the desk panel only
     * on true.
     */
    boolean onChangeDesk() {
        if (!verifyCanModify()) return false;
        setCurrentOption(OPTION_CHANGEDESK);
        return true;
    }

    /**
     * Edits the order-level remark; the label is shown when the remark is non-empty and hidden
     * when it is cleared.
     */
    private void setDescription() {
        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj != null) {
            DynamicUi.showEditDialog(getActivity(), "填写备注", orderObj.optString("descr"), new DynamicUi.OnClickObjectListener() {
                @Override
                public void onClick(String value) {
                    LocalCacher.setDescr(current_orderid, value);
                    TextView tx = findViewById(R.id.txtdescr);
                    if (value != null && value.length() > 0) {
                        tx.setVisibility(View.VISIBLE);
                        tx.setText("备注:" + value);
                    } else {
                        tx.setVisibility(View.GONE);
                    }
                    reloadOrder();
                    loadDeskView();
                }

                @Override
                public void onClick(float value) {

                }
            }, 1, 64);
        }
    }

    /**
     * Returns the whole remaining quantity of one line. If part of the line is in deposit, a
     * warning and a return dialog come first, and accepting it sets the deposit count to 0 before
     * the return. That path finishes in dialog callbacks, after the caller has already reloaded. A
     * line with nothing left is skipped, and exceptions are logged.
     */
    private void backDishes(JSONObject jobj) {
        try {
            double count = Utils.getDoubleValue(jobj.optString("count"));
            double complete = Utils.getDoubleValue(jobj.optString("complete"));
            double mycomplete = Utils.getDoubleValue(jobj.optString("mycomplete"));
            double retreat = Utils.getDoubleValue(jobj.optString("retreat"));
            final long checkcode = Utils.getLongValue(jobj.optString("checkcode"));
            double todeposit_count = LocalCacher.get_todeposit_count(checkcode);
            final double finalSingleprice = Utils.getDoubleValue(jobj.optString("single"));

            final double lastcount = count - complete - retreat - mycomplete;
            if (lastcount != 0) {
                if (todeposit_count != 0) {
                    Util.Warning(getActivity(),
                            "注意",
                            "该商品已有 " + CheckSumFactory.doubleToString(todeposit_count) + jobj.optString("unit") + " 已经存入寄存中, 请注意修改寄存."
                            , "好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    DynamicUi.showSpinnerBackDialog(getActivity(),
                                            lastcount,
                                            checkcode,
                                            count, finalSingleprice, retreat, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    LocalCacher.update_todeposit_count(checkcode, 0);
                                                    if (LocalCacher.backDishes(checkcode, count, finalSingleprice, retreat + lastcount)) {

                                                        LocalCacher.addToBackRetreat(getActivity(), checkcode, lastcount);
                                                    }
                                                }
                                            });
                                }
                            }, "取消", null, true);
                } else {
                    if (LocalCacher.backDishes(checkcode, count, finalSingleprice, retreat + lastcount)) {
                        LocalCacher.addToBackRetreat(getActivity(), checkcode, lastcount);
                    }
                }
            }
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }
    }

    /**
     * Returns every selected line after one confirmation, then offers to print the return slips.
     * With nothing selected, a waiting return buffer is offered for printing instead of an error.
     */
    private void backSelectedDishes() {
        if (!verifyCanModify()) return;
        final List<JSONObject> dishes = orderlistAdapter.getSelectedDishes();
        if (dishes.size() > 0) {
            Util.Question(getActivity(), "注意", "所选商品将全部退货?", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (JSONObject jobj : dishes) {
                        backDishes(jobj);
                    }
                    reloadOrder();
                    loadDeskView();
                    if (LocalCacher.hasBackBuffer()) {
                        Util.Question(getActivity(), "提示", "是否发送退货指令单?", "好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LocalCacher.printBackRetreat(getMainActivity());
                            }
                        }, "暂不打印", null, false);
                    }
                }
            }, "取消", null, true);
        } else {
            if (LocalCacher.hasBackBuffer()) {
                Util.Question(getActivity(), "提示", "是否发送退货指令单?", "好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocalCacher.printBackRetreat(getMainActivity());
                    }
                }, "暂不打印", null, false);

            } else {
                Util.Critical(getActivity(), "注意", "没有勾选商品.", "好", null, null, null, false);
            }
        }

    }

    /**
     * Sets the order's prepaid amount; negative values are ignored. Only the float callback is
     * used.
     */
    public void onAdvcharge() {
        if (!verifyCanModify()) return;
        DynamicUi.showAdvanceChargeDialog(getActivity(), new DynamicUi.OnClickObjectListener() {
            @Override
            public void onClick(String value) {
            }

            @Override
            public void onClick(float value) {
                if (value >= 0) {
                    LocalCacher.setAdvanceValue(current_orderid, value);
                    reloadOrder();
                    loadDeskView();
                }
            }
        }, "填写预付金额(元)", InputType.TYPE_CLASS_NUMBER, 0);
    }

    /**
     * Sends lines to the kitchen for an order owned by this worker, grouped by business or
     * category according to a preference. Selected lines go first; when none are selected, the
     * unselected pass prints the whole order.
     */
    public void onPrintItems() {
        final JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj != null) {
            if (LocalCacher.getOrderCreator(current_orderid) != CheckSumFactory.getWorkerId()) {
                Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            } else {
                boolean order_by_business = Preference.getBool("order_by_business");
                String category = order_by_business ? "business" : "category";
                Map<String, List<TableItem>> categoryMap = orderlistAdapter.getItemsBy(true,
                        category
                );
                if (categoryMap.size() == 0) {
                    categoryMap = orderlistAdapter.getItemsBy(false, order_by_business ? "business" : "category");
                }
                KitchenServer.printTask(
                        LocalCacher.getDeskName(orderObj),
                        Utils.getLongValue(orderObj.optString("checkcode", "0")),
                        categoryMap, 1,
                        getMainActivity().getPrintCallbackPatch(), Setting.getOrderTitles());
                reloadOrder();
                loadDeskView();
            }
        }
    }

    /**
     * Dispatches the bottom-bar buttons. Most require checkAuth, which rejects missing orders and
     * orders of another worker. Buttons that enter a desk mode switch to the desk panel only when
     * the mode was entered. Buttons 14 and 15 only show information.
     */
    public void onBBPClick(View view) {
        switch (view.getId()) {
            case R.id.bbp_0://返回
                showBoard(1);
                loadDeskView();
                break;
            case R.id.bbp_1://修改人数
                if (!checkAuth()) return;
                updateCustomer(LocalCacher.getOrder(current_orderid + ""));
                break;
            case R.id.bbp_2:
                if (!checkAuth()) return;
                if (onChangeDesk()) {
                    showBoard(1);
                }
                break;
            case R.id.bbp_3:
                if (!checkAuth()) return;
                setDescription();
                break;
            case R.id.bbp_4:
                if (!checkAuth()) return;

                backSelectedDishes();
                break;
            case R.id.bbp_5: {
                if (!checkAuth()) return;

                Util.Question(getActivity(), "注意", "确定出单到预设的终端?", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPrintItems();
                    }
                }, "取消", null, false);
            }
            break;
            case R.id.bbp_6:
                if (!checkAuth()) return;
                showSendOrder();
                break;
            case R.id.bbp_7:
                if (!checkAuth()) return;
                closeOrder();
                break;
            case R.id.bbp_8:  //拼桌
                if (checkAuth()) {
                    onMegerDesk();
                    showBoard(1);
                }
                break;
            case R.id.bbp_9:  //解除拼桌
                if (!checkAuth()) return;
                onDismissMeger();
                break;
            case R.id.bbp_10:
                if (checkAuth()) {
                    if (moveToDesk()) {
                        showBoard(1);
                    }
                }
                break;
            case R.id.bbp_11: //从寄存销存
                if (!checkAuth()) return;
                consumeFromDeposit();
                break;
            case R.id.bbp_12://转存寄存
                if (!checkAuth()) return;
                backToDeposit();
                break;
            case R.id.bbp_13://预付
                if (!checkAuth()) return;
                onAdvcharge();
                break;
            case R.id.bbp_14:
                showOrderInfo();
                break;
            case R.id.bbp_15://打开电子单据
                showWebOrder();
                break;

        }
    }

    /**
     * Closes an unclosed order owned by this worker after confirmation; a successful close also
     * dissolves the merge group of its desk.
     */
    private void closeOrder() {
        final JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj == null) return;
        final long orderid = Utils.getLongValue(orderObj.optString("checkcode"));
        if (LocalCacher.getOrderCreator(orderid) != CheckSumFactory.getWorkerId()) {
            Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return;
        }
        if (orderObj.optInt("closed") != 0) {
            Util.Critical(getActivity(), "注意", "此订单已结!", "好", null, null, null, false);
            return;
        }
        Util.Question(getActivity(), "注意", "确定要结单吗? ", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (LocalCacher.closeOrder(orderid)) {
                    LocalCacher.removeCollagedIndex(orderObj.optInt("deskno"));
                }
                reloadOrder();
                loadDeskView();
            }
        }, "取消", null, true);
    }

    /**
     * Sends a typed instruction as a kitchen print for the current order; empty text or a missing
     * order sends nothing.
     */
    public void sendCustomCommand() {
        final FMDialog dialog = new FMDialog(getActivity());
        final EditText sp = new EditText(getActivity());
        sp.setText("");
        dialog.setTitle("输入指令内容");
        dialog.setView(sp);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        dialog.setPositiveButton("发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                String cmd = sp.getText().toString();
                if (!TextUtils.isEmpty(cmd)) {
                    JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
                    if (orderObj != null) {
                        printCommand(orderObj, LocalCacher.getDeskName(orderObj.optInt("deskno")), cmd, getMainActivity().getPrintCallbackPatch());
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Lists the non-empty shortcut instructions, then "manual input" and "close". With three
     * shortcuts, 0–2 send one, 3 opens free entry and 4 only closes.
     */
    public void sendCommand() {
        final FMDialog sd = new FMDialog(getActivity());
        sd.setIcon(R.drawable.ic_launcher);
        final ArrayList<String> cmds = new ArrayList();
        sd.setTitle("选择要发送的指令");
        for (String cmd : Setting.getShortCmds()) {
            if (!TextUtils.isEmpty(cmd)) {
                cmds.add(cmd);
            }
        }
        cmds.add("手动输入");
        cmds.add("关闭");

        sd.setItems((String[]) cmds.toArray(new String[0]), 3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == cmds.size() - 2) {
                    sendCustomCommand();
                } else if (which < cmds.size() - 1) {
                    String cmd = cmds.get(which);
                    if (!TextUtils.isEmpty(cmd)) {
                        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
                        if (orderObj != null) {
                            printCommand(orderObj, LocalCacher.getDeskName(orderObj.optInt("deskno")), cmd, getMainActivity().getPrintCallbackPatch());
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        sd.show();

    }

    /**
     * Prints an instruction for the order with its unselected lines, on a new thread. The oldname
     * parameter carries the desk name.
     */
    void printCommand(final JSONObject orderObj, final String oldname, final String cmd, final KitchenServer.PrintCallback _callback_patch) {
        boolean order_by_business = Preference.getBool("order_by_business");
        String category = order_by_business ? "business" : "category";
        final Map<String, List<TableItem>> categoryMap = orderlistAdapter.getItemsBy(false,
                category
        );

        new Thread() {
            @Override
            public void run() {
                long current_orderid = Utils.getLongValue(orderObj.optString("checkcode"));
                KitchenServer.printChangeDesk(current_orderid, oldname, cmd, categoryMap, 8, _callback_patch);

            }
        }.start();

    }

    /**
     * Same menu and index layout as sendCommand; the bbp_6 button opens it.
     */
    private void showSendOrder() {
        final FMDialog sd = new FMDialog(getActivity());
        sd.setIcon(R.drawable.ic_launcher);
        final ArrayList<String> cmds = new ArrayList();
        sd.setTitle("选择要发送的指令");
        for (String cmd : Setting.getShortCmds()) {
            if (!TextUtils.isEmpty(cmd)) {
                cmds.add(cmd);
            }
        }
        cmds.add("手动输入");
        cmds.add("关闭");
        sd.setItems((String[]) cmds.toArray(new String[0]), 3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == cmds.size() - 2) {
                    sendCustomCommand();
                } else if (which < cmds.size() - 1) {
                    String cmd = cmds.get(which);
                    if (!TextUtils.isEmpty(cmd)) {
                        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
                        if (orderObj != null) {
                            printCommand(orderObj, LocalCacher.getDeskName(orderObj.optInt("deskno")), cmd, getMainActivity().getPrintCallbackPatch());
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        sd.show();

    }


    /**
     * After confirmation, dissolves the merge group of the current order's desk and redraws the
     * desk grid.
     */
    private void onDismissMeger() {
        final JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj != null) {
            Util.Question(getActivity(), "注意", "此拼桌将被解散?", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LocalCacher.removeCollagedIndex(orderObj.optInt("deskno"));
                    loadDeskView();
                }
            }, "取消", null, true);
        }
    }

    /**
     * Enters merge mode when the order can be changed; updateDeskStatus then preselects the desks
     * that can join.
     */
    boolean onMegerDesk() {
        if (!verifyCanModify()) return false;
        setCurrentOption(OPTION_SELECTMEGER);
        return true;
    }

    /**
     * Opens the web bill for the current order. The store type chooses between the two page
     * variants, and nothing opens without an order.
     */
    private void showWebOrder() {
        if (current_orderid != 0) {
            if (LocalCacher.getStoreType() == 0) {
                WebActivity.openUrl(getActivity(), "https://bill.example/bill/index.html?id=" + current_orderid, null);
            } else {
                WebActivity.openUrl(getActivity(), "https://bill.example/bill/bindex.html?id=" + current_orderid, null);
            }

        }
    }


    /**
     * Shows the order's desk, id, worker, closed and paid flags, merge members and remark.
     */
    private void showOrderInfo() {
        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj == null) return;
        Util.Information(getActivity(), "订单信息",
                "台号:" + orderObj.optString("deskno") +
                        "\n\t\t 订单号:" + orderObj.optString("checkcode") +
                        "\n\t\t 经办人:" + orderObj.optString("worker") +
                        "\n\t\t 状态:" + (orderObj.optInt("closed") != 0 ? "订单关闭" : "订单未关闭") +
                        "\n\t\t 买单:" + (orderObj.optInt("paied") != 0 ? "是" : "否") +
                        "\n\t\t 拼桌:" + LocalCacher.getOriginalList(orderObj.optInt("deskno")) +
                        "\n\t\t 备注:" + orderObj.optString("descr", ""), "好", null, null, null, true);

    }


    /**
     * Looser than verifyCanModify: only a missing order or one owned by another worker is
     * rejected, so closed and paid orders pass.
     */
    private boolean checkAuth() {
        int state = getOrderState(current_orderid);
        if (state == -2) {
            Util.Critical(getActivity(), "注意", "找不到订单!", "好", null, null, null, false);
            return false;
        } else if (state == -1) {
            Util.Denied(getActivity(), "注意", "你无法操作此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
            return false;
        }
        return true;
    }

    /**
     * Id of the order on screen; 0 means none, and most actions then fail the state checks.
     */
    long current_orderid = 0;

    /**
     * Shows an order. Switching orders clears the return list. An id of 0, or an unknown order,
     * stops before any view changes. The title uses the takeaway label for desks below 1, the
     * merge leader's name with a prefix for merged desks, and adds the head count for store type
     * 0. The method ends by showing the order panel.
     */
    private void loadForOrder(long orderid) {
        if (current_orderid != orderid) {
            _backretreat_list.clear();
        }
        current_orderid = orderid;
        if (current_orderid == 0)
            return;
        String deskname_str = "";
        JSONObject orderObj = LocalCacher.getOrder(current_orderid + "");
        if (orderObj == null) return;


        int desk = orderObj.optInt("deskno");
        deskname_str = LocalCacher.getDeskName(orderObj);


        if (desk < 1) {
            deskname_str = LocalCacher.getTAWRename();
        } else if (deskname_str == null || deskname_str.length() == 0) {
            deskname_str = LocalCacher.getDeskName(desk);
        }

        if (LocalCacher.isInCollaged(desk)) {
            deskname_str = "拼:" + LocalCacher.getDeskName(LocalCacher.getCollagedIndex(desk));
        }

        TextView title = findViewById(R.id.rtitle);

        TextView odate = findViewById(R.id.rdate);
        TextView txtdescr = findViewById(R.id.txtdescr);
        String descr = orderObj.optString("descr");
        if (TextUtils.isEmpty(descr)) {
            txtdescr.setVisibility(View.GONE);
        } else {
            txtdescr.setVisibility(View.VISIBLE);
            txtdescr.setText("备注:" + descr);
        }
        if (LocalCacher.getStoreType() == 0) {
            title.setText(deskname_str + " - " + orderObj.optString("consumer") + "人");
        } else {
            title.setText(deskname_str);
        }
        odate.setText("时间:" + orderObj.optString("customtime"));


        String descriptoin = orderObj.optString("descr");
        int paied = orderObj.optInt("paied");
        boolean isbill = (descriptoin != null && descriptoin.length() != 0);
        String consumer = orderObj.optString("consumer");
        double advance = Utils.getDoubleValue(orderObj.optString("advance"));
        double orderprice = _Utils.calcOrderPrice(current_orderid);
        String advances = advance != 0 ? " (已预付:" + CheckSumFactory.doubleToString(advance) + "元)" : "";

        String collagestr = LocalCacher.getDeskName(desk);
        if (desk == 0) {
            collagestr = LocalCacher.getTAWRename();
        }
        // A paid order's button opens the order for viewing instead of payment.
        String payforset = paied != 0 ? "查看订单(F8)" : "结账(F8)";
        btnpay1.setText(payforset);
        JSONArray orderitems = LocalCacher.getOrderMenuList(current_orderid);
        if (orderitems != null) {
            // With the hide setting on, lines whose count minus retreat is 0 or less are left out;
            // for example count 2 with retreat 2 is hidden.
            if (Setting.isAllRetreatHide()) {
                JSONArray new_array = new JSONArray();
                for (int i = 0; i < orderitems.length(); i++) {
                    JSONObject jobj = orderitems.optJSONObject(i);
                    if (jobj == null) continue;
                    double items_count = Utils.getDoubleValue(jobj.optString("count"));
                    double items_retreat = Utils.getDoubleValue(jobj.optString("retreat"));
                    if (items_count - items_retreat <= 0) {
                        continue;
                    }
                    new_array.put(jobj);
                }
                orderitems = new_array;
            }
            List<OrderDishItem.OrderItem> arrayList = new ArrayList();
            for (int i = 0; i < orderitems.length(); i++) {
                JSONObject jobj = orderitems.optJSONObject(i);
                OrderDishItem.OrderItem item = new OrderDishItem.OrderItem(jobj);
                arrayList.add(item);
            }
            orderlistAdapter.setItems(arrayList.toArray(new OrderDishItem.OrderItem[0]));
        }

        TextView tv_label_total = findViewById(R.id.label_total);
        // The total comes from calcOrderPrice, and any prepayment is appended after it.
        tv_label_total.setText("￥" + CheckSumFactory.doubleToString(orderprice) + advances);
        categoryAdapter.reload();
        // The customer display (setView gives null without a second screen) lists what is still to serve.
        if (SubPresentation.setView(R.layout.presenntation) != null)
            new Ordertailes(current_orderid);

        showBoard(3);

    }

    /**
     * 1 shows the desk panel; any other value shows the order panel.
     */
    private void showBoard(int id) {
        if (id == 1) {
            deskfrm.setVisibility(View.VISIBLE);
            orderfrm.setVisibility(View.GONE);
        } else {
            deskfrm.setVisibility(View.GONE);
            orderfrm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the code map and submits catalogue dishes that have no server id yet. With nothing
     * to submit, the "<all>" category is selected. With bshow, submission runs on a new thread,
     * and when every dish succeeds the method runs again with bshow false to rebuild. Without
     * bshow, pending dishes only produce a warning, so the rerun can never submit again and cannot
     * loop.
     */
    void synchonDishInfo(boolean bshow) {
        input_dish_list.clear();
        JSONArray list = LocalCacher.getDishesList();
        if (list == null) return;
        final List<JSONObject> submits = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject jobj = list.optJSONObject(i);
                int nid = jobj.optInt("nid");
                int jcode = jobj.optInt("hid");
                // dishes not yet synchronized have no server id
                if (nid <= 0) {
                    submits.add(jobj);
                }
                // Only positive hid codes go into the map that QuickInput searches.
                if (jcode > 0) {
                    input_dish_list.put(jcode, jobj);
                }

            } catch (Exception e) {

            }
        }

        categoryAdapter.reload();
        if (submits.size() == 0) {
            categoryAdapter.setSelected("<全部>");
            return;
        }
        if (bshow) {
            final ProgressView sv = ProgressView.showWait(getActivity(), -1);
            sv.setTitleText("正在同步商品..");
            new Thread() {
                @Override
                public void run() {
                    boolean isallsend = true;
                    for (int i = 0; i < submits.size(); i++) {
                        // Every pending dish is tried even after a failure; one failure marks the
                        // whole sync as failed and stops the rebuild.
                        JSONObject jobj = submits.get(i);
                        boolean result = Synchronizer.submitDishes(jobj);
                        if (!result) {
                            isallsend = false;
                        }
                    }

                    final boolean __isallsend = isallsend;
                    sv.showResult(true, __isallsend);
                    sv.setTitleText(__isallsend ? "同步成功" : "同步失败");
                    sv.dismissAfter(500);
                    if (__isallsend) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchonDishInfo(false);
                            }
                        });
                    }
                    super.run();
                }
            }.start();
        } else {
            Util.Warning(getActivity(), "注意", "由于网络问题,部分商品信息未能同步成功,可能导致不可用,如需再次同步请重新打开此页面并保持网络畅通", "好", null, null, null, false);
        }
    }

    /**
     * Back from the order panel returns to the desks; from the desk panel it uses the double-press
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (deskfrm.getVisibility() == View.GONE) {
            showBoard(1);
            loadDeskView();
        } else if (exit()) {
            getActivity().finish();
        }
    }


    /**
     * Hides the area buttons from index deskcatmap.size() + 1 up to dr[6]. It is called right
     * after deskcatmap is cleared, so it hides dc2 to dc7, and reloadDeskSetting then shows one
     * button per area.
     */
    public void reinitButtons() {
        int[] dr = new int[]{
                R.id.dc1,
                R.id.dc2,
                R.id.dc3,
                R.id.dc4,
                R.id.dc5,
                R.id.dc6,
                R.id.dc7};

        for (int i = deskcatmap.size(); i < 6; ++i) {
            int index = i + 1;
            RadioButton dc2 = (RadioButton) findViewById(dr[index]);
            if (dc2 != null) {
                dc2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Configured desks keyed by their "i" number.
     */
    HashMap<Integer, JSONObject> deskidmap = new HashMap<>();
    /**
     * Desk area name ("c") mapped to the desks in that area.
     */
    Map<String, ArrayList<JSONObject>> deskcatmap = new HashMap<>();
    DeskAdapter _dskadapter;
    /**
     * Desks with a reservation later than now; their free tags are shown in the reservation
     * colour.
     */
    Set<Integer> reseverMap = new HashSet<>();
    /**
     * Selected area; null means all desks.
     */
    String desk_category = null;
    int view_label_color = 0xff007acc;

    /**
     * Reloads the configured desk map: the desks, one area button per new area from dc3 to dc7,
     * and future reservations. It returns true when a desk map exists, which sends loadDeskView
     * down the area-based path. A null reservation list returns early with the maps already built.
     */
    public boolean reloadDeskSetting() {
        deskidmap.clear();
        deskcatmap.clear();
        reseverMap.clear();
        reinitButtons();
        boolean isMall = false;
        int dr[] = new int[]{
                R.id.dc1,
                R.id.dc2,
                R.id.dc3,
                R.id.dc4,
                R.id.dc5,
                R.id.dc6,
                R.id.dc7};
        JSONArray totalDiss = LocalCacher.getCurrentMallDeskMap();
        ArrayList<JSONObject> arrayList = null;
        if (totalDiss != null && totalDiss.length() > 0) {
            // category buttons start at dc3
            int index = 2;
            for (int i = 0; i < totalDiss.length(); i++) {
                JSONObject jobj = totalDiss.optJSONObject(i);
                deskidmap.put(Utils.getIntValue(jobj.optString("i")), jobj);
                String spdt = jobj.optString("c");
                arrayList = deskcatmap.get(spdt);
                if (arrayList == null) {
                    arrayList = new ArrayList();
                    deskcatmap.put(spdt, arrayList);
                    // Areas beyond the fifth still get their map entry but no button.
                    RadioButton button = index < dr.length ? (RadioButton) findViewById(dr[index]) : null;
                    if (button != null) {
                        button.setText(spdt);
                        button.setVisibility(View.VISIBLE);
                        ++index;
                    }
                }
                arrayList.add(jobj);
            }
            isMall = true;
        }

        // desks with a reservation still ahead
        JSONArray resArray = LocalCacher.listResever(0);
        if (resArray == null) return isMall;
        // Reservation times are compared in whole seconds since the epoch.
        int currentTime = (int) (CheckSumFactory.currentTimeMillis() / 1000);
        for (int i = 0; i < resArray.length(); i++) {
            JSONObject jobj = resArray.optJSONObject(i);
            if (jobj != null) {
                int deskno = jobj.optInt("deskno");
                int zt = jobj.optInt("customtime");
                if (zt > currentTime) {
                    reseverMap.add(deskno);
                }

            }
        }

        return isMall;
    }


    // desk status display
    void addToView(JSONObject jobj) {

        // Adds a tag for one order. A closed order shows as not yet opened. An open order shows
        // the head count (store type 0), its start time, price and desk, and is pre-selected when
        // it is the order on screen. The desk name is resolved as in loadForOrder.
        int closed = jobj.optInt("closed");
        int desk = jobj.optInt("deskno");

        String deskname_str = LocalCacher.getDeskName(jobj);

        if (desk < 1) {
            deskname_str = LocalCacher.getTAWRename();
        } else if (deskname_str == null || deskname_str.length() == 0) {
            deskname_str = LocalCacher.getDeskName(desk);
        }

        if (LocalCacher.isInCollaged(desk)) {
            deskname_str = "拼:" + LocalCacher.getDeskName(LocalCacher.getCollagedIndex(desk));
        }
        if (closed != 0) {
            _dskadapter.addTag(new DeskAdapter.TagData(deskname_str, LocalCacher.getConstString("未开台"), view_label_color, 0, true, "---", desk, 0), false);
        } else {
            String cs = jobj.optString("customtime");
            double orderprice = _Utils.calcOrderPrice(Utils.getLongValue(jobj.optString("checkcode")));
            long currentMs = CheckSumFactory.StrToMillion(cs);
            String consumer = LocalCacher.getStoreType() == 0 ? jobj.optInt("consumer") + "人" : "";
            DeskAdapter.TagData obj = new DeskAdapter.TagData(deskname_str, consumer, view_label_color, currentMs, false, "￥" + CheckSumFactory.doubleToString(orderprice), desk, Utils.getLongValue(jobj.optString("checkcode")));
            _dskadapter.addTag(obj, Utils.getLongValue(jobj.optString("checkcode")) == current_orderid);
            // With the running-time setting on, the tag's time display starts from now.
            if (Setting.isOrderReckontime()) {
                obj.updateTime(CheckSumFactory.currentTimeMillis());
            }
        }
    }

    /**
     * Adds one configured desk. A desk with no open orders becomes a free tag (in the reservation
     * colour when reserved), unless it belongs to a merge group or is desk 0 or below. A desk with
     * orders gets one tag per order. Its inner map is then emptied, so the later leftover pass
     * finds nothing there.
     */
    void addDesk(int desk_index, Map<Integer, Map<Long, JSONObject>> _desk_order_map) {
        int view_label_color = this.view_label_color;
        String state_name = LocalCacher.getConstString("未开台");


        Map<Long, JSONObject> orders = _desk_order_map.get(desk_index);
        if (orders == null || orders.size() == 0) {
            if (LocalCacher.isInCollaged(desk_index)) return;


            if (desk_index > 0) {

                if (reseverMap.contains(desk_index)) {
                    state_name = "有预定";
                    view_label_color = 0xffb04b87;
                }
                String dishname = LocalCacher.getDeskName(desk_index);

                _dskadapter.addTag(new DeskAdapter.TagData(dishname, state_name, view_label_color, 0, true, "---", desk_index > 0 ? desk_index : 0, 0), false);
            }

        } else {
            addMapToView(orders);
            orders.clear();
        }
    }

    void addMapToView(Map<Long, JSONObject> records) {
        if (records != null) {
            if (records.size() > 0) {
                for (Map.Entry<Long, JSONObject> entryFond : records.entrySet()) {
                    addToView(entryFond.getValue());
                }
            }
        }
    }

    /**
     * Area-based desk grid. It adds the takeaway tag when allowed, then groups open orders by
     * desk, treating every takeaway order as desk 0. With no area filter, takeaway orders are
     * added directly, then every configured desk above 0, then orders on desks outside the map.
     * With a filter, only that area's desks are drawn, and takeaway orders appear only when the
     * area lists desk 0.
     */
    private void loadDeskViewBySetting() {


        int view_label_color = this.view_label_color;
        String state_name = LocalCacher.getConstString("未开台");
        _dskadapter.clear();

        boolean bcat = false;
        // the takeaway tag is shown when no category is chosen or the category holds desk 0
        if (desk_category != null) {
            ArrayList<JSONObject> deskarray = deskcatmap.get(desk_category);
            if (deskarray != null) {
                for (int i = 0; i < deskarray.size(); i++) {
                    JSONObject jobj1 = deskarray.get(i);
                    if (jobj1 == null) continue;
                    if (jobj1.optInt("i") == 0) {
                        bcat = true;
                        break;
                    }
                }
            }
        } else {
            bcat = true;
        }

        if (bcat) {
            if (reseverMap.contains(0)) {
                state_name = "有预定";
                view_label_color = 0xffb04b87;
            }
            _dskadapter.addTag(new DeskAdapter.TagData(LocalCacher.getTAWRename(), state_name, view_label_color, 0, true, "---", 0, 0), false);
        }

        JSONArray list_order = LocalCacher.getUncloseOrder();

        Map<Integer, Map<Long, JSONObject>> desk_order_map = new HashMap<>();

        if (list_order != null) {
            for (int i = 0; i < list_order.length(); i++) {
                JSONObject jobj = list_order.optJSONObject(i);
                if (jobj == null) continue;
                int deskno = jobj.optInt("deskno");

                if (LocalCacher.isTAWOrder(deskno))
                    deskno = 0;
                if (deskno == 0 && desk_category == null) {
                    addToView(jobj);
                } else {
                    Map<Long, JSONObject> desklist = desk_order_map.get(deskno);

                    if (desklist == null) {
                        desklist = new HashMap<>();
                        desk_order_map.put(deskno, desklist);
                    }
                    desklist.put(Utils.getLongValue(jobj.optString("checkcode")), jobj);
                }
            }
        }


        if (desk_category == null) {
            for (Map.Entry<Integer, JSONObject> desks_list : deskidmap.entrySet()) {
                int desk_index_temp = desks_list.getKey();
                if (desk_index_temp <= 0) continue;
                addDesk(desk_index_temp, desk_order_map);
                // Removing each configured desk here leaves only unmapped desks for the following
                // loop.
                desk_order_map.remove(desk_index_temp);
            }
            // orders on desks outside the configured map
            for (Map.Entry<Integer, Map<Long, JSONObject>> desks_list : desk_order_map.entrySet()) {
                addMapToView(desks_list.getValue());
            }
        } else {
            ArrayList<JSONObject> desks = deskcatmap.get(desk_category);
            if (desks != null) {
                for (int i = 0; i < desks.size(); i++) {
                    JSONObject jobj = desks.get(i);
                    if (jobj == null) continue;
                    int desk_index = jobj.optInt("i");
                    addDesk(desk_index, desk_order_map);
                }
            }
        }

        updateDeskStatus();
    }

    /**
     * Writes the summary line. The business day starts at the settlement time (default 05:00:00; a
     * setting such as "02:30" becomes "02:30:00"). If now is past today's start, the window runs
     * from it for 24 hours; otherwise it runs from yesterday's start to today's. For example, at
     * 03:00 the window is yesterday 05:00 to today 05:00. It counts the day's orders, takeaway
     * orders, received money and unclosed orders with their open total. Administrators see every
     * unclosed order, others only their own.
     */
    void updateCurrentAreaTips() {

        String dinner_str = Setting.getDefaultSettlementTime();

        long currentTime = CheckSumFactory.currentTimeMillis();
        String currentTimeStr = new SimpleDateFormat("yyyy-MM-dd ").format(new Date(currentTime));

        long left_edge = 0;
        long right_edge = 0;
        if (TextUtils.isEmpty(dinner_str)) {
            dinner_str = "05:00:00";
        } else {
            dinner_str += ":00";
        }
        left_edge = CheckSumFactory.StrToMillion(currentTimeStr + dinner_str);

        if (currentTime > left_edge) {
            right_edge = left_edge + 24 * 60 * 60 * 1000;
        } else {
            right_edge = left_edge;
            left_edge = left_edge - 24 * 60 * 60 * 1000;
        }

        String left_edge_str = CheckSumFactory.getDateTime(left_edge);
        String right_edge_str = CheckSumFactory.getDateTime(right_edge);


        JSONArray totalRecords = LocalCacher.getOrdersList(left_edge_str, right_edge_str, null);

        int desk_count = LocalCacher.getDeskCount();
        int desks_using[] = new int[desk_count];

        int tawtotal = 0;
        int taw_unclosed = 0;
        JSONArray uu = CheckSumFactory.isAdministrator() ? LocalCacher.getUncloseOrder() : LocalCacher.getUncloseOrderMime();
        double orders_wait_futmoney = 0;
        double current_balance = 0;
        if (totalRecords != null) {
            for (int i = 0; i < totalRecords.length(); i++) {
                JSONObject jobj = totalRecords.optJSONObject(i);
                if (jobj == null) continue;
                int desk = jobj.optInt("deskno");
                int payed = jobj.optInt("paied");
                // Orders whose desk is outside 1 to desk_count count as takeaway.
                if (desk > 0 && desk <= desk_count) {

                } else {
                    tawtotal++;
                }
                if (payed != 0) {
                    double balance = Utils.getDoubleValue(jobj.optString("balance"));
                    current_balance += balance;
                }
            }
        }

        if (uu != null) {
            for (int i = 0; i < uu.length(); i++) {
                JSONObject jobj = uu.optJSONObject(i);
                if (jobj == null) continue;
                long orderid = Utils.getLongValue(jobj.optString("checkcode"));
                int desk = jobj.optInt("deskno");
                int used_index = desk - 1;
                if (used_index < 0 || used_index >= desk_count) {
                    taw_unclosed++;
                    tawtotal++;
                } else {
                    desks_using[used_index] = 1;
                }

                double orderprice = _Utils.calcOrderPrice(orderid);
                orders_wait_futmoney += orderprice;
            }
        }

        String tips_format = "";

        if (LocalCacher.getStoreType() == 0) {
            // In the all-areas view the idle count leaves out the takeaway tag, hence the − 1.
            tips_format = desk_category == null ? "<b>总台数</b>:" + LocalCacher.getDeskCount() + " <b>空闲</b>:" + (_dskadapter.idleCount() - 1) : "<b>" + desk_category + " - 台数</b>:" + view.getCount() + " <b>空闲</b>:" + _dskadapter.idleCount();
        } else {
            tips_format = desk_category == null ? "<b>客户总数</b>:" + LocalCacher.getDeskCount() : "<b>客户总数</b>:" + view.getCount();
        }


        try {
            // Any exception, such as a null list, is swallowed and leaves the previous text in
            // place.
            String txformat="<a style=\"color:#0078D7;\">"+tips_format +String.format(" | <b>今日</b>:%d单 <b>"+LocalCacher.getTAWRename()+"</b>:%d单 [共收款:%s元] | <b>未结</b>:%d单 <b>"+LocalCacher.getTAWRename()+"</b>:%d单 [待收款:%s元]", totalRecords.length(), tawtotal - taw_unclosed, CheckSumFactory.doubleToString(current_balance), uu.length(), taw_unclosed, CheckSumFactory.doubleToString(orders_wait_futmoney))+"</a>";
            simpletips.setText(Html.fromHtml(txformat));
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the desk grid. With a configured desk map it delegates to loadDeskViewBySetting.
     * Otherwise it draws a takeaway tag, then numbered desks 1 to getDeskMax() − 1 with their
     * orders or a free tag, then orders on higher desk numbers. With a maximum of 10, desks 1–9
     * appear and an order on desk 12 is added last. The summary line is refreshed in both paths.
     */
    private void loadDeskView() {
        LocalCacher.getCurrentMall();
        boolean isMall = reloadDeskSetting();
        if (!isMall) {
            _dskadapter.clear();

            int view_label_color = this.view_label_color;
            String state_name = LocalCacher.getConstString("未开台");

            if (reseverMap.contains(0)) {
                state_name = "有预定";
                view_label_color = 0xffb04b87;
            }
            _dskadapter.addTag(new DeskAdapter.TagData(LocalCacher.getTAWRename(), state_name, view_label_color, 0, true, "---", 0, 0), false);


            JSONArray list_order = LocalCacher.getUncloseOrder();

            Map<Integer, Map<Long, JSONObject>> desk_order_map = new HashMap<>();

            if (list_order != null) {
                for (int i = 0; i < list_order.length(); i++) {
                    JSONObject jobj = list_order.optJSONObject(i);
                    if (jobj == null) continue;
                    int deskno = jobj.optInt("deskno");
                    // Desk-0 orders get their own tags right after the takeaway tag.
                    if (deskno == 0) {
                        addToView(jobj);
                    } else {
                        Map<Long, JSONObject> desklist = desk_order_map.get(deskno);

                        if (desklist == null) {
                            desklist = new HashMap<>();
                            desk_order_map.put(deskno, desklist);
                        }
                        desklist.put(Utils.getLongValue(jobj.optString("checkcode")), jobj);
                    }
                }
            }
            int desk_count = Setting.getDeskMax();

            for (int i = 1; i < desk_count; i++) {
                Map<Long, JSONObject> orders = desk_order_map.get(i);
                if (orders == null || orders.size() == 0) {
                    if (LocalCacher.isInCollaged(i)) continue;

                    String state_name_temp = LocalCacher.getConstString("未开台");
                    int view_label_color_temp = this.view_label_color;
                    if (reseverMap.contains(i)) {
                        state_name_temp = "有预定";
                        view_label_color_temp = 0xffb04b87;
                    }
                    // Plain desks are named by their number followed by the character 号.
                    String dishname = i + "号";

                    DeskAdapter.TagData obj;
                    _dskadapter.addTag(obj = new DeskAdapter.TagData(dishname, state_name_temp, view_label_color_temp, 0, true, "---", i > 0 ? i : 0, 0), false);
                } else {
                    addMapToView(orders);
                    orders.clear();
                }
            }

            // Desks in the loop range were emptied as they were drawn, so this adds only orders on
            // numbers outside 1 to desk_count − 1.
            for (Map.Entry<Integer, Map<Long, JSONObject>> desks_list : desk_order_map.entrySet()) {
                addMapToView(desks_list.getValue());
            }

        } else {
            loadDeskViewBySetting();
            updateCurrentAreaTips();
            return;
        }

        updateDeskStatus();
        updateCurrentAreaTips();

    }

}
