/*
 * Edits a list of desks, or of customer records when the "storetype" argument is nonzero, held as
 * a JSON array string passed in as the "deskmap" argument, and hands the edited array back to the
 * caller. onFragmentCreate binds the views and buttons and sets which controls show for the store
 * type, then loadDeskMap parses the string into a DeskmapAdapter. The button handlers then edit
 * that adapter through its current selection. Save returns the adapter's getResult under "deskmap"
 * with result code 2, and cancel finishes without a result. A tooltip wizard, started when the
 * "type" argument is "configure_desks", highlights one control per touch.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.evvoto.appdata.DeskmapAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskNameActivity extends BaseFragment {
    ListView deskslist;
    EditText deskname, deskcate;
    Button btnAdd, btndel, btnup, btndown, btnsave, btncancel;
    /**
     * Raw JSON text read once from the arguments; after loadDeskMap the adapter holds the live
     * list and this string is not updated.
     */
    String deskmap = "";
    DeskmapAdapter _adapter = null;
    LinearLayout frmstore;

    /**
     * 0 selects desk mode; any other value switches tapping, hiding and deleting to the
     * customer-record behaviour below.
     */
    int storeType = 0;

    String wizardString = null;
    /**
     * Counts tooltip dismissals that landed inside the highlighted area; only advanced while
     * bWizard is set.
     */
    int wizard_step = 0;
    boolean bWizard = false;

    protected void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);

        setContentView(R.layout.activity_desk_name);
        deskslist = (ListView) this.findViewById(R.id.deskslist);
        deskname = (EditText) this.findViewById(R.id.deskname);
        deskcate = (EditText) this.findViewById(R.id.deskcate);
        btnAdd = (Button) this.findViewById(R.id.btnadd);
        btndel = (Button) this.findViewById(R.id.btndel);
        btnup = (Button) this.findViewById(R.id.btnup);
        btndown = (Button) this.findViewById(R.id.btndown);
        btnsave = (Button) this.findViewById(R.id.btnsave);
        btncancel = (Button) this.findViewById(R.id.btncancel);
        frmstore = (LinearLayout) this.findViewById(R.id.frmstore);

        // A missing "deskmap" yields "", which is not valid JSON, so loadDeskMap falls back to an
        // empty list.
        deskmap = getStringArg("deskmap", "");
        storeType = getIntArg("storetype", 0);

        findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(v);
            }
        });
        findViewById(R.id.btnup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUp(v);
            }
        });
        findViewById(R.id.btndown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDown(v);
            }
        });
        findViewById(R.id.btndel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDel(v);
            }
        });
        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave(v);
            }
        });
        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });


        // In customer mode the name/category form and the reorder buttons are hidden; the form
        // fields are only read by onAdd's desk branch.
        if(storeType!=0) {
            frmstore.setVisibility(View.GONE);
            btnup.setVisibility(View.GONE);
            btndown.setVisibility(View.GONE);
        } else {
            frmstore.setVisibility(View.VISIBLE);
            btnup.setVisibility(View.VISIBLE);
            btndown.setVisibility(View.VISIBLE);
        }

        loadDeskMap();
    }

    /**
     * Builds the adapter from deskmap; a parse failure (for example the empty default) is logged
     * and replaced by an empty array, so the adapter never receives null.
     */
    void loadDeskMap() {
        JSONArray jsa;
        try {
            jsa = new JSONArray(deskmap);
        } catch (JSONException e) {
            jsa = new JSONArray();
            _Utils.PrintStackTrace(e);
        }

        _adapter = new DeskmapAdapter(this.getActivity(), storeType, jsa);
        deskslist.setAdapter(_adapter);
        deskslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is selected first in both modes, so the up, down and delete buttons act
                // on the last tapped row.
                _adapter.selectItem(position);
                // Only customer mode opens an edit dialog; in desk mode a tap just selects.
                if (storeType != 0) {
                    JSONObject jso = (JSONObject) _adapter.getItem(position);
                    if (jso != null) {
                        FMDialog dialog = new FMDialog(DeskNameActivity.this.getActivity());
                        LayoutInflater li = LayoutInflater.from(DeskNameActivity.this.getActivity());
                        View tv = li.inflate(R.layout.newconsumer, null);
                        dialog.setTitle("客户信息");
                        dialog.setView(tv);
                        final EditText edtName = (EditText) tv.findViewById(R.id.edtName);
                        final EditText edtCate = (EditText) tv.findViewById(R.id.edtCate);
                        final EditText edtCon = (EditText) tv.findViewById(R.id.edtCon);
                        final EditText edtPh = (EditText) tv.findViewById(R.id.edtPh);
                        final EditText rdtAdr = (EditText) tv.findViewById(R.id.rdtAdr);

                        // Keeps the record's id (0 if "i" is absent) so the edited object replaces
                        // the row without losing its server identity.
                        final int existId = jso.optInt("i");
                        edtName.setText(jso.optString("n", ""));
                        edtCate.setText(jso.optString("c", ""));
                        edtCon.setText(jso.optString("o", ""));
                        edtPh.setText(jso.optString("p", ""));
                        rdtAdr.setText(jso.optString("a", ""));

                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String deskname = edtName.getText().toString();
                                String contact = edtCon.getText().toString();
                                String phone = edtPh.getText().toString();
                                String addr = rdtAdr.getText().toString();
                                String cate = edtCate.getText().toString();
                                // Customer name, contact and phone are required; address and
                                // category may be empty.
                                if (TextUtils.isEmpty(deskname) || TextUtils.isEmpty(contact) || TextUtils.isEmpty(phone)) {
                                    Util.Critical(DeskNameActivity.this.getActivity(), "注意", "填写不完整, 请填写客户名、联系人和电话!", "好", null, null, null, true);
                                } else {
                                    JSONObject jso = new JSONObject();
                                    try {
                                        // The id is stored as a string, e.g. 12 becomes "12";
                                        // onDel's optInt still reads it back as a number because
                                        // org.json converts numeric strings.
                                        jso.put("i", "" + existId);
                                        jso.put("n", deskname);
                                        jso.put("o", contact);
                                        jso.put("p", phone);
                                        jso.put("a", addr);
                                        jso.put("c", cate);
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }

                                    // Replaces the row at the tapped position in place rather than
                                    // appending.
                                    _adapter.setItem(position, jso);
                                    dialog.dismiss();
                                }

                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }

    public void onAdd(View v) {
        // The branch is chosen from the cached store type in LocalCacher, not from the storeType
        // argument.
        if (LocalCacher.getStoreType() == 0) {
            String name = deskname.getText().toString();
            String cate = deskcate.getText().toString();
            // Both name and category must be non-empty before a desk is added.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cate)) {
                Util.Critical(this.getActivity(), "注意", "请填写名称与分类", "好", null, null, null, false);
                return;
            }

            // Desk names must be unique in the adapter; a duplicate is rejected with a message
            // instead of being added.
            if (!_adapter.has(name)) {
                _adapter.addItem(name, cate);
            } else {
                Util.Critical(this.getActivity(), "注意", "该名称已存在", "好", null, null, null, false);
            }
        } else {
            FMDialog dialog = new FMDialog(DeskNameActivity.this.getActivity());
            LayoutInflater li = LayoutInflater.from(DeskNameActivity.this.getActivity());
            View tv = li.inflate(R.layout.newconsumer, null);
            dialog.setTitle("客户信息");
            dialog.setView(tv);
            final EditText edtName = (EditText) tv.findViewById(R.id.edtName);
            final EditText edtCate = (EditText) tv.findViewById(R.id.edtCate);
            final EditText edtCon = (EditText) tv.findViewById(R.id.edtCon);
            final EditText edtPh = (EditText) tv.findViewById(R.id.edtPh);
            final EditText rdtAdr = (EditText) tv.findViewById(R.id.rdtAdr);

            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String deskname = edtName.getText().toString();
                    String contact = edtCon.getText().toString();
                    String phone = edtPh.getText().toString();
                    String addr = rdtAdr.getText().toString();
                    String cate = edtCate.getText().toString();
                    if (TextUtils.isEmpty(deskname) || TextUtils.isEmpty(contact) || TextUtils.isEmpty(phone)) {
                        Util.Critical(DeskNameActivity.this.getActivity(), "注意", "填写不完整, 请填写客户名、联系人和电话!", "好", null, null, null, true);
                    } else {
                        JSONObject jso = new JSONObject();
                        try {
                            // A new customer gets id "0", which onDel treats as not yet on the
                            // server, so deleting it only removes the local row.
                            jso.put("i", "0");
                            jso.put("n", deskname);
                            jso.put("o", contact);
                            jso.put("p", phone);
                            jso.put("a", addr);
                            jso.put("c", cate);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        // Appended through the adapter's JSONObject overload, unlike desks, which
                        // are added from name and category.
                        _adapter.addItem(jso);
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    public void onUp(View v) {
        // onUp passes false and onDown passes true; the adapter moves the selected row.
        _adapter.move(false);
    }

    public void onDown(View v) {
        _adapter.move(true);
    }

    public void onDel(View v) {
        // The adapter removes the selected row locally; the returned object is null-checked before
        // use.
        JSONObject jso = _adapter.removeItem();

        if (storeType != 0 && jso != null) {
            final int id = jso.optInt("i");
            // Only positive ids are deleted on the server; for example, a row with "i" = "0" stops
            // here.
            if (id > 0) {
                final ProgressView pv = ProgressView.showWait(getActivity(), -1L);
                // The server call runs off the UI thread; on success the mall list is downloaded
                // again and the current mall refreshed, so the cache reflects the removal.
                runOnThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean ret = Synchronizer.removeCustomer(id);
                        pv.showResult(true, ret);
                        pv.dismissAfter(500);

                        if (ret) {
                            Synchronizer.downloadMalls();
                            LocalCacher.updateCurrentMall();
                        }
                    }
                });
            }
        }
    }

    public void onSave(View v) {
        Intent backIntent = new Intent();
        // The caller reads the edited array from the "deskmap" extra of the result with code 2.
        backIntent.putExtra("deskmap", _adapter.getResult());
        setResult(2, backIntent);
        finish();
    }

    public void onCancel(View v) {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Each focus gain re-reads the "type" argument; only "configure_desks" turns the
            // wizard on.
            String arg_type = peekArg("type");
            if (arg_type != null) {
                wizardString = arg_type;
                switch (arg_type) {
                    case "configure_desks":
                        bWizard = true;
                        showToolTips(findViewById(R.id.deskname), 1, true, "输入桌台或者包间名称\n 例:1号桌 或 祥瑞阁\n\uD83D\uDC46轻触继续");
                        break;
                }
            }
        }
    }

    @Override
    public void onHoverViewDismissed(View hoverview, int index, boolean bTouchedInsideHoleArea) {
        // Only a touch inside the highlighted hole advances the wizard. Steps 1 to 4 point at the
        // category field, the add button, the up button and the save button. Later steps show
        // nothing more.
        if (bTouchedInsideHoleArea && bWizard) {
            wizard_step++;
            switch (wizard_step) {
                case 1:
                    showToolTips(findViewById(R.id.deskcate), 1, true, "输入桌台分类\n 例: 大厅 或 包间\n\uD83D\uDC46轻触继续");
                    break;
                case 2:
                    showToolTips(findViewById(R.id.btnadd), 1, true, "点击此按钮添加桌台\n\uD83D\uDC46轻触继续");
                    break;
                case 3:
                    showToolTips(findViewById(R.id.btnup), 1, true, "点击上移或者下移排序\n注意若桌牌已生成\n请勿随意调整顺序.\n\n\uD83D\uDC46轻触继续");
                    break;
                case 4:
                    showToolTips(findViewById(R.id.btnsave), 0, true, "点击保存即可");
                    break;
            }
        }

        // The base handler runs in every case, wizard or not.
        super.onHoverViewDismissed(hoverview, index, bTouchedInsideHoleArea);
    }
}
