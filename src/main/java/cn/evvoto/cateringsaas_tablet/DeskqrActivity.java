/*
 * Generates table card images for one branch. It loads desk names and keys from the cached mall's
 * deskmap, or builds numbered names when there is none, and lets the user check desks in a
 * multi-select spinner and pick one of five templates. Each checked desk is then rendered by
 * CardDesignView into a PNG. onFragmentCreate requires a positive "bid" argument, wires the
 * template spinner, format field and generate button, then calls loadDesks. desk_list and
 * index_list are parallel vectors rebuilt by loadDesks and read by position in onGenerateQr on a
 * worker thread.
 */
package cn.evvoto.cateringsaas_tablet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.uicomponent.BitmapUtils;
import cn.evvoto.uicomponent.CardDesignView;
import cn.evvoto.uicomponent.ProgressView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeskqrActivity extends BaseFragment {
    CardDesignView canvas;

    String url = "https://menu.example/bill/?bid=%d&did=%d";
    int bid = 0;
    int resid = R.raw.template;

    String curStore = "";
    SearchableSpinner alldesks = null;
    /**
     * Both vectors are always appended together in loadDesks, so one spinner position indexes the
     * same desk in each.
     */
    Vector<Integer> index_list = new Vector<>(); // 每个桌台的键
    Vector<String> desk_list = new Vector<>(); // 每个桌台的名称

    String wizardString = null;
    int wizard_step = 0;
    boolean bWizard = false;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deskqr);

        // Defaults to -1 so a missing branch id fails the check below and closes the screen.
        bid = getIntArg("bid", -1);
        if (bid <= 0) {
            Util.Critical(this, "注意", "门店不存在", "好", null, null, null, false);
            finish();
            return;
        }

        canvas = (CardDesignView) findViewById(R.id.imageView14);
        canvas.setBranchId(bid);

        // The five labels match the five raw style resources by position in the selection
        // listener.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, new String[]{"模板1", "模板2", "模板3", "模板4", "模板5"});
        // 绑定 Adapter到控件
        Spinner s1 = (Spinner) findViewById(R.id.tlpspin);
        s1.setAdapter(adapter1);

        alldesks = (SearchableSpinner) findViewById(R.id.alldesks);

        ((EditText) findViewById(R.id.edtfmt)).addTextChangedListener(new PrinterActivity.CTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the name format rebuilds the desk list and replaces the spinner's
                // adapter.
                loadDesks();
            }
        });

        s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                InputStream inputStreamOfTemplateImage = null;
                try {
                    CardDesignView c = DeskqrActivity.this.canvas;
                    // Position 0 to 4 selects style1 to style5; a load failure is ignored and the
                    // previous template stays, and the stream is closed in finally either way.
                    int[] ids = new int[]{R.raw.style1, R.raw.style2, R.raw.style3, R.raw.style4, R.raw.style5};
                    inputStreamOfTemplateImage = FMApplication.getApplication().getResources().openRawResource(ids[position]);
                    c.loadTemplate(inputStreamOfTemplateImage);
                    DeskqrActivity.this.canvas.invalidate();
                } catch (Exception e) {
                } finally {
                    if (inputStreamOfTemplateImage != null) {
                        try {
                            inputStreamOfTemplateImage.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        curStore = LocalCacher.getCurrentMallName();
        canvas.setContentCallback(new CardDesignView.ContentCallback() {
            @Override
            public String getContent(String key) {
                // Preview content: "desk" gives the first desk name, or "1" when the list is
                // empty; "store" gives the current mall name; any other key is echoed back.
                if(key.equalsIgnoreCase("desk")) {
                    return desk_list.size()>0?desk_list.get(0):"1";
                } else if(key.equalsIgnoreCase("store")) {
                    return curStore;
                } else
                    return key;
            }
        });
        findViewById(R.id.btngen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGenerateQr(v);
            }
        });

        loadDesks();
    }

    /**
     * Linear scan of the cached mall array by "id"; returns null when the cache is null or no
     * entry matches.
     */
    JSONObject getMall(int bid) {
        JSONArray jsa = LocalCacher.malls;
        if (jsa != null) {
            for (int i = 0; i < jsa.length(); i++) {
                try {
                    JSONObject mall = jsa.optJSONObject(i);
                    int id = mall.optInt("id");
                    String cname = mall.optString("cname");

                    if (id == bid) return mall;
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    public void loadDesks() {
        JSONObject mall = getMall(bid);
        if (mall == null) return;

        String deskmap = mall.optString("deskmap");
        boolean checked = false;
        index_list.clear();
        desk_list.clear();
        EditText edt = (EditText) findViewById(R.id.edtfmt);
        LinearLayout frmfmt = (LinearLayout) findViewById(R.id.frmfmt);
        // When the mall has a stored deskmap its names are used, so the format field is disabled
        // and hidden.
        if (deskmap != null && deskmap.length() > 0) {
            edt.setEnabled(false);
            frmfmt.setVisibility(View.GONE);
            try {
                JSONArray o = new JSONArray(deskmap);
                if (o.length() > 0) {
                    for (int i = 0; i < o.length(); i++) {
                        JSONObject tmp = o.optJSONObject(i);
                        desk_list.add(tmp.optString("n"));
                        index_list.add(tmp.optInt("i"));
                    }
                    // Set only when the array parsed and had entries; a parse error or "[]" falls
                    // through to the generated list.
                    checked = true;
                }
            } catch (Exception e) {

            }
        }

        // Fallback list: a fixed first entry with key 0, then keys 1 up to getDeskMax()-1. For
        // example, with a max of 5 and format "A$1" the names are that entry, A1, A2, A3 and A4,
        // with keys 0 to 4.
        if (!checked) {
            desk_list.add("外卖");
            index_list.add(0);

            frmfmt.setVisibility(View.VISIBLE);
            edt.setEnabled(true);
            String fmt = edt.getText().toString();
            if (TextUtils.isEmpty(fmt)) {
                for (int i = 1; i < Setting.getDeskMax(); i++) {
                    desk_list.add("" + i);
                    index_list.add(i);
                }
            } else {
                for (int i = 1; i < Setting.getDeskMax(); i++) {
                    desk_list.add(fmt.replace("$1", "" + i));
                    index_list.add(i);
                }
            }
        }

        ArrayAdapter<String> dp = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, desk_list.toArray(new String[]{}));
        alldesks.setAdapter(dp);
        alldesks.setTitle("选择要生成的桌台");
        alldesks.setMultipleSelect(true);
        alldesks.setPositiveButton("好");
    }

    public void onGenerateQr(View view) {
        // getCheckedItems yields spinner positions, which are mapped to desk keys and names below.
        final Integer[] ids = alldesks.getCheckedItems();
        if (ids == null || ids.length == 0) {
            Util.Critical(this, "提示", "请勾选要生成的桌台", "好", null, null, null, false);
            return;
        }

        final ProgressView pv = ProgressView.showWait(this, -1L);
        pv.setTitleText("正在生成...");
        pv.EnableProgress(true, 0f);

        runOnThread(new Runnable() {
            @Override
            public void run() {
                int cnt = 0;
                for (int idx : ids) {
                    // Out-of-range positions are skipped but still count in ids.length, so
                    // progress uses the checked total; with 4 checked and 3 valid, the last value
                    // is 75.0%.
                    if (idx < 0 || idx >= index_list.size()) continue;

                    int idx_desk = index_list.get(idx);
                    String name = desk_list.get(idx);

                    cnt++;
                    // cnt/ids.length, capped at 1.0 before being shown as a percentage and set as
                    // the progress fraction.
                    double r = Math.min(1.0, (cnt * 1.0) / ids.length);
                    pv.setTitleText("正在生成" + String.format("%.1f%%", r * 100));
                    pv.setProgress((float) r);
                    // The link carries the branch id and the desk key encoded by
                    // CheckSumFactory.encodeSUID; the canvas draws it with the desk name and store
                    // name.
                    String surl = "https://menu.example/bill/index.html?sid=" + CheckSumFactory.encodeSUID(bid, idx_desk);
                    Bitmap bmp = canvas.generateImage(surl, name, curStore);
                    // The file is named from the desk key, not the spinner position; each bitmap
                    // is recycled after saving so the loop releases memory per desk.
                    BitmapUtils.saveFile(DeskqrActivity.this.getActivity(), bmp, new File("" + idx_desk + "号桌.png"));
                    bmp.recycle();
                }

                // After the loop the dialog and the success message are posted to the UI thread;
                // success is reported without checking individual saves.
                DeskqrActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.showResult(true, true);
                        pv.setTitleText("生成成功");
                        pv.dismissAfter(500);

                        Util.Success(DeskqrActivity.this, "提示", "已保存至相册, 请打开相册检查!", "好", null, null, null, true);
                    }
                });
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            String arg_type = peekArg("type");
            if(arg_type!=null) {
                wizardString = arg_type;
                switch (arg_type) {
                    // Only this value starts the wizard, beginning at the desk spinner.
                    case "configure_desks_ticks":
                        bWizard = true;
                        showToolTips(this.findViewById(R.id.alldesks), 1, true, "选择要生成桌牌的桌台\n\uD83D\uDC46轻触继续");
                        break;
                }
            }
        }
    }

    @Override
    public void onHoverViewDismissed(View hoverview, int index, boolean bTouchedInsideHoleArea) {
        // Touches inside the hole advance to the template spinner (step 1) and then the generate
        // button (step 2); later steps show nothing.
        if(bTouchedInsideHoleArea && bWizard) {
            wizard_step++;
            switch (wizard_step) {
                case 1:
                    showToolTips(this.findViewById(R.id.tlpspin), 1, true, "选择一个模板样式\n\uD83D\uDC46轻触继续");
                    break;
                case 2:
                    showToolTips(this.findViewById(R.id.btngen), 1, true, "点击生成图像文件到相册\n将生成的图像文件打印\n并贴于桌台之上");
                    break;
            }
        }

        super.onHoverViewDismissed(hoverview, index, bTouchedInsideHoleArea);
    }
}
