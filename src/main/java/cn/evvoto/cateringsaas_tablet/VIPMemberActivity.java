/*
 * Edits the member-level rules of one store as a JSON array held in memory and sends the whole
 * array to the server on save. submit fetches the rules and the discount rules on a worker thread
 * and applies them on the UI thread. showRules rebuilds the spinners, showRule fills the form from
 * one rule, and collect writes the form back into the rule at current. Switching levels, creating
 * a level and saving each call collect first, so edits on screen are kept. Gifts are edited in a
 * separate array, which collect stores into the rule.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import cn.evvoto.appdata.GiftAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.cateringsaas_tablet.databinding.ActivityVipmemberBinding;
import cn.evvoto.cateringsaas_tablet.databinding.GifteditorBinding;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.FMDialog;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIPMemberActivity
 * 会员制度: 门店(参数 id)的会员等级规则. 每条规则: id, name, discount(结算规则id), addrate(积分比例),
 * create(开卡条件金额), up/uplevel(升级条件金额与目标等级), expired(有效期), limitcharge, needbuy,
 * regds/regurl(注册说明), gifts(赠送). 规则由 Synchronizer.submitVipRule 读取和提交.
 */
public class VIPMemberActivity extends BaseFragment {
    /**
     * A gift's stored time is an index into this array, and giftRow turns it back into its label.
     */
    static final String[] GIFT_TIMES = new String[]{"开卡赠送", "充值赠送", "生日赠送"};
    ActivityVipmemberBinding binding;
    GiftAdapter giftAdapter;
    int mallId;
    /**
     * Its order sets the positions in spinner3 and uptarget; collect and the create dialog edit it
     * in place.
     */
    JSONArray rules = new JSONArray();
    /**
     * Discount rules; in each discount spinner, position p stands for entry p-1, because position
     * 0 is the "none" choice.
     */
    JSONArray discounts = new JSONArray();
    JSONArray dishes = new JSONArray();
    JSONArray gifts = new JSONArray();
    /**
     * Index of the rule the form shows, or -1 when the form holds none; collect writes only when
     * this is set.
     */
    int current = -1;
    /**
     * The gift row that the delete button removes.
     */
    int giftSel = 0;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vipmember);
        binding = ActivityVipmemberBinding.bind(getView());
        // -1 when no store is passed; that value is used as it is for the cache and server calls.
        mallId = getIntArg("id", -1);
        dishes = LocalCacher.getDishesListForBranch(mallId);
        // An empty list keeps names() and the gift editor working when the store has no cached
        // dishes.
        if (dishes == null)
            dishes = new JSONArray();

        giftAdapter = new GiftAdapter(getActivity());
        binding.giftlist.setAdapter(giftAdapter);
        binding.giftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                giftSel = position;
                giftAdapter.setSelection(position);
            }
        });
        binding.gifttime.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, GIFT_TIMES));
        binding.spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // showRules sets current when it shows a level, so the callback for that same
                // position does nothing. A real switch first saves the form into the level being
                // left.
                if (position != current) {
                    collect();
                    showRule(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.newviprule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeToolTips();
                showCreateDialog();
            }
        });
        binding.button20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGiftEditor();
            }
        });
        binding.button21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the empty gift list, where giftSel is still 0.
                if (giftSel >= 0 && giftSel < gifts.length()) {
                    gifts.remove(giftSel);
                    giftAdapter.remove();
                }
            }
        });
        binding.btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeToolTips();
                // The shown rule's edits are written into rules before the whole array is
                // serialized and sent.
                collect();
                submit(rules.toString());
            }
        });
        // Null content only fetches, which fills the form when the screen opens.
        submit(null);
    }

    /**
     * A null content only loads the rules; otherwise content (all rules of the store) replaces
     * them and the reply reloads them. The discount rules of the store are loaded too, for the
     * member discount choice.
     */
    void submit(final String content) {
        runOnThread(new Runnable() {
            @Override
            public void run() {
                // Both network calls run off the UI thread; the discount list is fetched on every
                // submit, so a save refreshes it too.
                final JSONArray reply = Synchronizer.submitVipRule(mallId, content);
                final JSONArray dis = Synchronizer.submitDiscount(mallId, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed discount fetch keeps the previous list.
                        if (dis != null)
                            discounts = dis;
                        // On failure, rules and the form stay as they were, so unsaved edits
                        // survive a failed save.
                        if (reply == null) {
                            Util.Critical(VIPMemberActivity.this, "注意", content == null ? "获取会员制度失败!" : "保存失败!", "好", null, null, null, false);
                            return;
                        }
                        rules = reply;
                        // The level shown before stays selected, so saving while on the second
                        // level (current 1) calls showRules(1). At start current is -1 and the
                        // first level is shown.
                        showRules(current < 0 ? 0 : current);
                        if (content != null)
                            Util.Success(VIPMemberActivity.this, "注意", "保存成功!", "好", null, null, null, false);
                    }
                });
            }
        });
    }

    /**
     * Puts the "none" label first, so spinner position p maps to list entry p-1; two discounts
     * give three items.
     */
    String[] names(JSONArray list, String first) {
        String[] items = new String[list.length() + 1];
        items[0] = first;
        for (int i = 0; i < list.length(); i++)
            items[i + 1] = list.optJSONObject(i).optString("name");
        return items;
    }

    /**
     * Rebuilds all three spinners and hides the form when select is past the end, as it is with no
     * rules at all.
     */
    void showRules(int select) {
        String[] items = new String[rules.length()];
        for (int i = 0; i < rules.length(); i++)
            items[i] = rules.optJSONObject(i).optString("name");
        binding.spinner3.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items));
        binding.alldiscount.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names(discounts, "无优惠")));
        binding.uptarget.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items));
        // Reset so that nothing is collected into an old index while the spinners change.
        current = -1;
        if (select < rules.length()) {
            binding.spinner3.setSelection(select);
            showRule(select);
        } else {
            binding.frmcontent.setVisibility(View.GONE);
        }
    }

    void showRule(int index) {
        current = index;
        JSONObject rule = rules.optJSONObject(index);
        binding.frmcontent.setVisibility(View.VISIBLE);
        int dpos = 0;
        // Stays at 0 ("no discount") when the rule's discount id matches no entry; a match at
        // entry 2 gives position 3.
        for (int i = 0; i < discounts.length(); i++) {
            if (discounts.optJSONObject(i).optInt("id") == rule.optInt("discount"))
                dpos = i + 1;
        }
        binding.alldiscount.setSelection(dpos);
        binding.addrate.setText(CheckSumFactory.doubleToString(rule.optDouble("addrate", 0)));
        // A zero amount means the condition is off, so the checkbox follows the value.
        binding.createchk.setChecked(rule.optDouble("create", 0) > 0);
        binding.createcod.setText(CheckSumFactory.doubleToString(rule.optDouble("create", 0)));
        binding.upchk.setChecked(rule.optDouble("up", 0) > 0);
        binding.upcod.setText(CheckSumFactory.doubleToString(rule.optDouble("up", 0)));
        int upos = 0;
        // uptarget has no "none" entry, so its positions are rule indexes, and an unmatched
        // uplevel selects the first rule.
        for (int i = 0; i < rules.length(); i++) {
            if (rules.optJSONObject(i).optInt("id") == rule.optInt("uplevel"))
                upos = i;
        }
        binding.uptarget.setSelection(upos);
        String expired = rule.optString("expired");
        binding.chkexpired.setChecked(!TextUtils.isEmpty(expired));
        // With no expiry, the date field still starts at today's date; the unchecked box keeps
        // that date from being saved.
        binding.validdate.setDefault(TextUtils.isEmpty(expired) ? CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis()) : expired);
        binding.limitCharge.setChecked(rule.optInt("limitcharge") != 0);
        binding.needbuy.setChecked(rule.optInt("needbuy") != 0);
        binding.regds.setChecked(rule.optInt("regds") != 0);
        binding.regurl.setText(rule.optString("regurl"));

        // collect puts this array back into the rule, so gifts added or removed here go out with
        // the next save.
        gifts = rule.optJSONArray("gifts");
        if (gifts == null)
            gifts = new JSONArray();
        giftAdapter.clear();
        for (int i = 0; i < gifts.length(); i++)
            giftAdapter.addItem(giftRow(gifts.optJSONObject(i)));
        // The selection goes back to the first gift.
        giftSel = 0;
        giftAdapter.setSelection(0);
    }

    /**
     * Writes the fields on screen back into the shown rule.
     */
    void collect() {
        JSONObject rule = rules.optJSONObject(current);
        // Nothing is written when no rule is shown.
        if (current < 0 || rule == null)
            return;
        try {
            int dpos = binding.alldiscount.getSelectedItemPosition();
            // Position 0 stores 0 (no discount); position p stores the id of discount p-1.
            rule.put("discount", dpos > 0 ? discounts.optJSONObject(dpos - 1).optInt("id") : 0);
            rule.put("addrate", Utils.getDoubleValue(binding.addrate.getText().toString()));
            // An unchecked condition is stored as 0, which showRule reads back as unchecked.
            rule.put("create", binding.createchk.isChecked() ? Utils.getDoubleValue(binding.createcod.getText().toString()) : 0);
            rule.put("up", binding.upchk.isChecked() ? Utils.getDoubleValue(binding.upcod.getText().toString()) : 0);
            JSONObject target = rules.optJSONObject(binding.uptarget.getSelectedItemPosition());
            // uplevel is kept only while the upgrade condition is on, and is 0 otherwise.
            rule.put("uplevel", binding.upchk.isChecked() && target != null ? target.optInt("id") : 0);
            // An empty string means no expiry, which is how showRule reads it.
            rule.put("expired", binding.chkexpired.isChecked() ? binding.validdate.getText().toString() : "");
            rule.put("limitcharge", binding.limitCharge.isChecked() ? 1 : 0);
            rule.put("needbuy", binding.needbuy.isChecked() ? 1 : 0);
            rule.put("regds", binding.regds.isChecked() ? 1 : 0);
            rule.put("regurl", binding.regurl.getText().toString());
            rule.put("gifts", gifts);
        } catch (Exception e) {
        }
    }

    void showCreateDialog() {
        FMDialog alertDialog = new FMDialog(getActivity());
        final EditText nameedt = new EditText(getActivity());
        nameedt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        alertDialog.setTitle("填写会员等级名称");
        alertDialog.setView(nameedt);
        alertDialog.setNeutralButton("取消", null);
        alertDialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = nameedt.getText().toString();
                // An empty name becomes a numbered default, so with three levels the new one is
                // named 会员等级4.
                if (TextUtils.isEmpty(name))
                    name = "会员等级" + (rules.length() + 1);
                // The shown rule is saved first, because showRules below moves the form to the new
                // level.
                collect();
                // Members hold the id of their level, so a new level takes the next free id.
                int id = 0;
                // The highest id plus one: ids 1, 2 and 5 give 6, and with no rules the first id
                // is 1.
                for (int i = 0; i < rules.length(); i++)
                    id = Math.max(id, rules.optJSONObject(i).optInt("id"));
                JSONObject rule = new JSONObject();
                try {
                    rule.put("id", id + 1);
                    rule.put("name", name);
                } catch (Exception e) {
                }
                // The new level exists only in memory until saved, and it is selected at the end
                // of the list.
                rules.put(rule);
                showRules(rules.length() - 1);
            }
        });
        alertDialog.show();
    }

    /**
     * A gift is given when a member card is opened or charged with giftprice, or on the birthday.
     */
    void showGiftEditor() {
        // The gift name comes from the main form and must be filled in before the editor opens.
        final String name = binding.giftname.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Util.Critical(this, "注意", "未填写名称!", "重新编辑", null, null, null, false);
            return;
        }
        final GifteditorBinding editor = GifteditorBinding.inflate(getLayoutInflater());
        editor.textView18.setText(name);
        // Both choice lists start with "无", so position p is entry p-1 and position 0 chooses
        // nothing.
        editor.giftcards.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names(discounts, "无")));
        editor.giftgoods.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names(dishes, "无")));
        FMDialog dlg = new FMDialog(getActivity());
        dlg.setTitle("赠送内容");
        dlg.setView(editor.getRoot());
        dlg.setNeutralButton("取消", null);
        dlg.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject gift = new JSONObject();
                try {
                    gift.put("name", name);
                    // Price and time are read from the main form, not from the dialog, at the
                    // moment OK is pressed.
                    gift.put("price", Utils.getDoubleValue(binding.giftprice.getText().toString()));
                    gift.put("time", binding.gifttime.getSelectedItemPosition());
                    // Each kind of gift is stored only when its box is checked, so giftRow can
                    // tell the kinds apart by which keys are present.
                    if (editor.gamount.isChecked())
                        gift.put("amount", Utils.getDoubleValue(editor.giftamount.getText().toString()));
                    if (editor.gpoints.isChecked())
                        gift.put("points", Utils.getDoubleValue(editor.giftpoints.getText().toString()));
                    int card = editor.giftcards.getSelectedItemPosition();
                    // A checked card box with "无" selected adds no card.
                    if (editor.gcard.isChecked() && card > 0)
                        gift.put("card", discounts.optJSONObject(card - 1).optInt("id"));
                    int goods = editor.giftgoods.getSelectedItemPosition();
                    if (editor.ggoods.isChecked() && goods > 0) {
                        gift.put("goods", dishes.optJSONObject(goods - 1).optInt("nid"));
                        gift.put("goodsname", dishes.optJSONObject(goods - 1).optString("name"));
                        gift.put("goodnum", Utils.getIntValue(editor.giftgoodnum.getText().toString()));
                        gift.put("goodexp", Utils.getIntValue(editor.giftgoodexp.getText().toString()));
                    }
                } catch (Exception e) {
                }
                // The gift is appended to the shown rule's array and list; it reaches the server
                // only through collect and a save.
                gifts.put(gift);
                giftAdapter.addItem(giftRow(gift));
            }
        });
        dlg.show();
    }

    /**
     * A gift row reads: name, price, when, and what is given.
     */
    String[] giftRow(JSONObject gift) {
        // The description is built from the keys present: amount 50 and points 100 give "金额50
        // 积分100 ".
        StringBuilder sb = new StringBuilder();
        if (gift.has("amount"))
            sb.append("金额").append(CheckSumFactory.doubleToString(gift.optDouble("amount"))).append(' ');
        if (gift.has("points"))
            sb.append("积分").append(CheckSumFactory.doubleToString(gift.optDouble("points"))).append(' ');
        if (gift.has("card"))
            sb.append("优惠券 ");
        if (gift.has("goods"))
            sb.append(gift.optString("goodsname")).append('x').append(gift.optInt("goodnum"));
        int time = gift.optInt("time");
        // A time outside the label range falls back to the first label instead of failing.
        return new String[]{gift.optString("name"), CheckSumFactory.doubleToString(gift.optDouble("price", 0)),
                GIFT_TIMES[time >= 0 && time < GIFT_TIMES.length ? time : 0], sb.toString()};
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            String type = peekArg("type");
            // When the screen is opened from a setup step whose type starts with conf_vip, the tip
            // points at the new-level button each time the window regains focus.
            if (type != null && type.startsWith("conf_vip")) {
                showToolTips(binding.newviprule, 0, true, "点击新建会员等级, 填写后点击保存");
            }
        }
    }
}
