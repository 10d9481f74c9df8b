/*
 * Runs a tablet screen for managing the store's dish catalogue: adding dishes, filtering the list,
 * and editing each dish's fields through pop-up dialogs. Dish data comes from LocalCacher, and
 * almost every edit writes through it and then calls loadDishProperties to reload the list. Server
 * calls (library bindings, image search, uploads, dish order) run on background threads and hand
 * back to the UI thread with runOnUiThread. Several fields carry state between a dialog and a
 * later callback: the dish awaiting a barcode scan, the dish awaiting an image, and the
 * image-search paging position. An optional wizard walks the user through the entry fields with
 * tooltips, advanced by tooltip dismissals and by the first list reload after adding a dish.
 */
package cn.evvoto.cateringsaas_tablet;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.evvoto.appdata.DishesAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.OptionsDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.uicomponent.caSlideableListView;
import cn.evvoto.uicomponent.onRemoveListener;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.checker.CMd5Checker;
import com.welderen.client.Client;
import com.welderen.cloud.StoragedInfo;
import com.welderen.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DishesActivity extends BaseFragment {
    /**
     * Dish chosen by changeBarcode and waiting for a scan result. onActivityResult with request
     * code 8 reads it and writes the scanned code to this dish. It stays null until the first
     * barcode edit, and a scan result is ignored while it is null.
     */
    JSONObject __scan_object = null;

    /**
     * Swipe-deletable list of dishes. Its rows come from _adapter, which holds either the full
     * list or the filtered subset built by filting.
     */
    caSlideableListView disheslist;
    DishesAdapter _adapter;
    /**
     * Full, unfiltered dish list from the last loadDishProperties, with library binding data
     * merged in by getBind. The filter and the category, business, unit and options suggestion
     * lists all read from it. It stays null until the first successful load.
     */
    JSONArray lists;
    /**
     * Status codes passed to LocalCacher.updateDishesStatus. Their values 0 to 4 match the first
     * five entries of the menu in modifyDishesMore, so menu index n sends status n.
     */
    private static final int D_ONLINE = 0;
    private static final int D_OFFLINE = 1;
    private static final int D_SELLOUT = 2;
    private static final int D_REPLEN = 3;
    private static final int D_TIGHT = 4;
    /**
     * Library bindings from the server. Each entry links a dish "id" to a library "lid" with an
     * "lrate". getBind matches entries against dishes by "nid".
     */
    JSONArray bindlist;
    /**
     * Libraries available for binding, each with an "id" and a "name". changeLibraryId uses it for
     * the name list and for turning a chosen name back into an id.
     */
    JSONArray library_list;
    /**
     * Wizard state. bWizard is set once from the "type" argument. wizardStep counts confirmed
     * tooltip dismissals, and loadDishProperties also moves it ahead (see onHoverViewDismissed for
     * the sequence).
     */
    boolean bWizard = false;
    int wizardStep = 0;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dishes);
        disheslist = findViewById(R.id.disheslist);
        disheslist.setDeleteable(true);
        _adapter = new DishesAdapter(getActivity());
        disheslist.setAdapter(_adapter);
        disheslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject obj = (JSONObject) _adapter.getItem(position);

                    updateDishes(obj);
                } catch (Exception e) {
                    _Utils.PrintStackTrace(e);
                }

            }
        });
        disheslist.setOnSlidingListener(new onRemoveListener() {
            @Override
            public void onSlidingClick(caSlideableListView lp, int position, int action) {
                try {
                    final JSONObject obj = (JSONObject) _adapter.getItem(position);
                    if (obj != null) {
                        // The delete goes through only after the user confirms. It removes the
                        // dish by its "checksum" and then reloads, so the row disappears once the
                        // cached list is read again.
                        Util.Question(DishesActivity.this, "注意", "确定要删除 " + obj.optString("name") + " ?", "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LocalCacher.removeDishes(obj.optString("checksum"));
                                dialog.dismiss();
                                loadDishProperties();
                            }
                        }, null, null, true);
                    }
                } catch (Exception e) {
                    _Utils.PrintStackTrace(e);
                }

            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("FmSaas.evvoto.cn.goods.updated");

        // Registered here and unregistered in onDetach, so the list refreshes while the fragment
        // is attached.
        registerReceiver(receiver, filter);

        loadLibraryBind();

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddDishes(v);
            }
        });
        findViewById(R.id.button12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview(v);
            }
        });
        EditText cate = findViewById(R.id.dishcategory);
        EditText name = findViewById(R.id.dishesname);
        EditText busi = findViewById(R.id.business);

        cate.addTextChangedListener(searchTextWatcher);
        name.addTextChangedListener(searchTextWatcher);
        busi.addTextChangedListener(searchTextWatcher);

    }

    /**
     * Fetches the library list and the library bindings on a background thread, then rebuilds the
     * dish list on the UI thread. The rebuild has to come after the fetch because getBind, called
     * from loadDishProperties, reads both arrays. The progress view shows success only when the
     * library list is non-null; the binding result does not affect it. Other actions call this
     * method (rather than loadDishProperties) after any change to bindings or order, so the server
     * data is fetched again first.
     */
    void loadLibraryBind() {
        final ProgressView progressView = ProgressView.showWait(this, -1);
        progressView.setTitleText("获取中...");
        new Thread() {
            @Override
            public void run() {
                library_list = Synchronizer.listLibrary(false);
                bindlist = Synchronizer.query_librarybind();
                progressView.showResult(true, library_list != null);
                progressView.dismissAfter(1000);
                // loadDishProperties touches views, so it must run on the UI thread and not in
                // this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDishProperties();
                    }
                });
                super.run();
            }
        }.start();
    }


    @Override
    public void onDetach() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        receiver = null;
        super.onDetach();

    }

    /**
     * Reacts only to the goods-updated action registered in onFragmentCreate and reloads the list
     * on the UI thread. onReceive itself does not touch views.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FmSaas.evvoto.cn.goods.updated")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDishProperties();
                    }
                });

            }
        }
    };

    /**
     * Adds a dish from the entry fields. The name is trimmed; category, unit and business are
     * taken as typed. The price must be a valid number of at least zero, so an empty field is
     * accepted only if Utils.getFloatValue turns it into 0 or more. A false result from
     * submitNewDishes is reported to the user as a name clash. On success the list reloads and a
     * button sound plays. In wizard mode that reload also fires the list tooltip.
     */
    public void onAddDishes(View v) {
        EditText dishesname = findViewById(R.id.dishesname);
        EditText dishesprice = findViewById(R.id.dishesprice);
        SearchableEditText dishcategory = findViewById(R.id.dishcategory);
        SearchableEditText dishunit = findViewById(R.id.dishunit);
        SearchableEditText business = findViewById(R.id.business);
        String name = dishesname.getText().toString().trim();
        double price = Utils.getFloatValue(dishesprice.getText().toString());
        String category = dishcategory.getText().toString();
        String unit = dishunit.getText().toString();
        String businessval = business.getText().toString();

        if (price < 0 || !_Utils.isValidNumber(price)) {
            Util.Critical(this, "注意", "不正确的单价!", "重新编辑", null, null, null, false);
            return;
        }
        if (name.length() == 0) {
            Util.Critical(this, "注意", "不正确的商品名!", "重新编辑", null, null, null, false);
            return;
        }
        // The dish is created under the current branch id, with an empty final argument.
        boolean result = LocalCacher.submitNewDishes(CheckSumFactory.getBranchId(), name, category, businessval, price, unit, "");
        if (!result) {
            Util.Critical(this, "注意", "同名商品已存在!", "重新编辑", null, null, null, false);
        } else {
            loadDishProperties();
            SoundMgr.play_button();
        }
    }

    /**
     * Shows the main action menu for one dish. Each item index maps to one handler: 0 category, 1
     * price, 2 points, 3 unit, 4 scan barcode, 5 clear barcode, 6 business, 7 quick-entry id, 8
     * bind library, 9 unbind, 10 options, 11 copy options, 12 image, 13 the second menu in
     * modifyDishesMore, and 14 close. If items are reordered, these branches must be changed to
     * match.
     */
    void updateDishes(final JSONObject obj) {
        FMDialog dlg = new FMDialog(getActivity());
        dlg.setIcon(R.drawable.ic_launcher);
        dlg.setTitle("你想对 " + obj.optString("name") + " 做什么?");
        dlg.setItems(new String[]{"更改分类", "修改定价", "修改积分价", "修改计量单位", "扫描条形码", "清除条形码", "修改商家", "修改快捷输入ID", "绑定库存", "解除库存绑定", "设置选项", "复制选项", "上传图片", "更多..", "取消"}, 3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    changeCategory(obj);
                } else if (which == 1) {
                    changePrice(obj);
                } else if (which == 2) {
                    changePoints(obj);
                } else if (which == 3) {
                    changeUnit(obj);
                } else if (which == 4) {
                    changeBarcode(obj);
                } else if (which == 5) {
                    // Clearing the barcode needs no further input, so it writes an empty barcode
                    // straight away and reloads.
                    LocalCacher.updateDishesBarcode(obj.optString("checksum"), "");
                    loadDishProperties();
                } else if (which == 6) {
                    changeBusiness(obj);
                } else if (which == 7) {
                    changeHelpId(obj);
                } else if (which == 8) {
                    changeLibraryId(obj);
                } else if (which == 9) {
                    unbindLibraryId(obj);
                } else if (which == 10) {
                    changeOptions(obj);
                } else if (which == 11) {
                    copyOptionTo(obj);
                } else if (which == 12) {
                    selectImages(obj);
                } else if (which == 13) {
                    modifyDishesMore(obj);
                } else if (which == 14) {
                    dialog.dismiss();
                }
            }
        });
        dlg.show();
    }

    /**
     * Copies this dish's "options" string to several other dishes. The choices come from a fresh
     * LocalCacher.getDishesList, and the items are built from that same array in the same order,
     * so a checked index i refers to arrays[i]. The source dish is skipped by checksum comparison
     * even if it is checked. If nothing is checked, nothing is written or reloaded. Any exception
     * during the copy is swallowed, and the dialog closes either way.
     */
    private void copyOptionTo(final JSONObject obj) {
        FMDialog dlg = new FMDialog(getActivity());
        final JSONArray arrays = LocalCacher.getDishesList();
        // With no dishes there is nothing to pick, so the dialog is never shown.
        if (arrays == null || arrays.length() == 0) {
            Util.Critical(getActivity(), "注意", "无可用商品!", "好", null, null, null, true);
            return;
        }
        final SearchableEditText spinner = new SearchableEditText(getActivity());
        dlg.setTitle("选择要复制到的商品");
        dlg.setView(spinner);
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        spinner.setText("");
        dlg.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Integer[] sels = spinner.getCheckedItems();
                    String this_cksum = obj.optString("checksum");
                    if (sels != null && sels.length > 0) {
                        for (Integer idx : sels) {
                            JSONObject oi = arrays.optJSONObject(idx);
                            String cksum = oi.optString("checksum");

                            if (!cksum.equals(this_cksum)) {
                                LocalCacher.updateDishesOptions(cksum, obj.optString("options"));
                            }
                        }
                        loadDishProperties();
                    }
                } catch (Exception e) {

                }

                dialog.dismiss();
            }
        });
        List<String> items = new ArrayList<>();
        for (int i = 0; i < arrays.length(); i++) {
            items.add(arrays.optJSONObject(i).optString("name"));
        }
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, items.toArray(new String[0])));
        spinner.setTitle("选择商品(可多选)");
        spinner.setPositiveButton("好");
        spinner.setMultipleSelect(true);
        dlg.show();
    }


    /**
     * Dish waiting for a new image. selectImages sets it. Both the search dialog's confirm button
     * and the request-code-6 upload result read it and write the new URL to it, so only the most
     * recently chosen dish gets the image.
     */
    JSONObject upload_img_obj;

    /**
     * Lets the user choose between an online image search, which starts again at offset 0, and a
     * local image through ImageEditorActivity, whose result is handled in onActivityResult. The
     * final argument makes this prompt cancelable.
     */
    private void selectImages(JSONObject obj) {
        upload_img_obj = obj;
        Util.Question(getActivity(), "提示", "是否在线搜索相关配图?", "查找近似配图", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                image_offset = 0;
                searchOnServer(obj);
            }
        }, "本地上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageEditorActivity.editForImage(getActivity(), "dishesimg", obj.optString("name"), 192, 192, true, false);
            }
        }, true);
    }

    /**
     * Paging and selection state for the image search. image_offset is the server offset of the
     * current page, moved in steps of 20. reached_list holds the page's unique URLs, and
     * reached_locals holds the cached file path at the same index. selected_imgid is the index of
     * the tapped grid item, and it is not reset between searches.
     */
    int image_offset = 0;
    String[] reached_list = null;
    String[] reached_locals = null;
    int selected_imgid = 0;

    /**
     * Turns a server result into deduplicated URLs and local file paths, downloading any image not
     * already cached. Each file is named by the MD5 of its URL plus ".jpg" in the app's files
     * directory, so a URL seen before is read from disk. Both arrays start empty and stay empty on
     * a null or empty result. Because a HashSet removes duplicates, the order does not follow the
     * server order, and a page of 20 results with 2 repeated URLs yields 18 entries. Runs on the
     * search worker thread and blocks for each download.
     */
    public void downloadReachedImages(JSONArray lists) {
        reached_list = new String[0];
        reached_locals = new String[0];
        if (lists != null && lists.length() != 0) {
            Set<String> url_list = new HashSet<>();
            for (int i = 0; i < lists.length(); i++) {
                JSONObject obj = lists.optJSONObject(i);
                if (obj != null && obj.has("url")) {
                    String url = obj.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        url_list.add(url);
                    }
                }
            }
            reached_list = url_list.toArray(new String[0]);
            reached_locals = new String[reached_list.length];
            for (int i = 0; i < reached_list.length; i++) {
                String md5 = CMd5Checker.getStringMD5(reached_list[i]);
                File file = new File(getActivity().getFilesDir(), md5 + ".jpg");
                if (!file.exists()) {
                    String margin = reached_list[i];
                    // Each download gets a 10000 ms timeout. A null or empty response writes no
                    // file, but the path is still recorded below, so decoding that path later
                    // yields no bitmap.
                    byte[] data = Client.ExecuteGB(margin, null, 10000);

                    if (data != null && data.length > 0) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            fos.write(data, 0, data.length);
                            fos.close();
                        } catch (Exception e) {
                            _Utils.PrintStackTrace(e);
                            // A failed write deletes the file so that a partly written file is not
                            // taken as cached on the next search.
                            file.delete();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
                reached_locals[i] = file.getAbsolutePath();
            }
        }
    }

    /**
     * Opens the image search dialog for one dish and loads the first page. Prev and next move
     * image_offset by 20 and search again. Next is allowed only when the last page had exactly 20
     * unique URLs. For example, offset 0 with 20 results goes to 20, while a page of 14 stops
     * there. Prev clamps at 0. Tapping a grid item only records its index; the confirm button
     * applies it.
     */
    void searchOnServer(final JSONObject obj) {
        final String name = obj.optString("name");
        final FMDialog dlg = new FMDialog(getActivity());
        View v = getLayoutInflater().inflate(R.layout.searchimg, null);
        GridView imagevv = v.findViewById(R.id.imglist);
        Button previmg = v.findViewById(R.id.btnpre);
        Button nextimg = v.findViewById(R.id.btnnxt);
        Button btnok = v.findViewById(R.id.btnok);
        Button btncancel = v.findViewById(R.id.btncancel);
        dlg.setView(v);
        final ImageAdapter imageAdapter = new ImageAdapter(getActivity());
        imagevv.setAdapter(imageAdapter);
        imagevv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem obj = (ImageItem) imagevv.getAdapter().getItem(position);
                selected_imgid = obj.id;
            }
        });
        previmg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image_offset > 0 && reached_list.length > 0) {
                    image_offset -= 20;
                    if (image_offset < 0) {
                        image_offset = 0;
                    }
                    searchOnline(name, imageAdapter);
                } else {
                    Util.Information(getActivity(), "注意", "没有更多推荐!", "好", null, null, null, false);
                }
            }
        });
        nextimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reached_list != null && reached_list.length == 20) {
                    image_offset += 20;
                    searchOnline(name, imageAdapter);
                } else {
                    Util.Information(getActivity(), "注意", "没有更多推荐!", "好", null, null, null, false);
                }
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every array the index is used with is bounds-checked, because selected_imgid can
                // be left over from an earlier, longer page.
                if (reached_list != null && selected_imgid >= 0 && selected_imgid < reached_list.length && selected_imgid < imageAdapter._list.size()) {
                    String url = reached_list[selected_imgid];
                    ImageItem imgitem = imageAdapter._list.get(selected_imgid);
                    if (!TextUtils.isEmpty(url)) {
                        String oldurl = upload_img_obj.optString("url");
                        // The dish is written only when the URL differs from the current one, so
                        // choosing the same image again does no database write.
                        if (oldurl == null || (!oldurl.equals(url))) {
                            LocalCacher.updateDishesUrl(upload_img_obj.optString("checksum"), url);
                            String localpath = null;
                            try {
                                localpath = reached_locals[selected_imgid];
                                // All "url" and "ignoreimg" keys are cleared from the in-memory
                                // dish before the new URL is set, so the list row shows the new
                                // image without a full reload. The adapter row is then updated by
                                // "nid" with the already decoded bitmap and the cached file path.
                                while (upload_img_obj.has("url")) {
                                    upload_img_obj.remove("url");
                                }
                                upload_img_obj.put("url", url);
                                while (upload_img_obj.has("ignoreimg")) {
                                    upload_img_obj.remove("ignoreimg");
                                }
                            } catch (Exception e) {
                            }
                            _adapter.updateDish(upload_img_obj.optInt("nid"), imgitem.img, localpath);
                        }
                    }
                }
                dlg.dismiss();
            }
        });
        dlg.setTitle("查找[" + name + "]的近似图片").show();
        searchOnline(name, imageAdapter);
    }

    /**
     * Fetches one page of 20 image results for the name at the current image_offset, downloads
     * them, and fills the grid on the UI thread. An empty page clears the grid and tells the user
     * nothing was found. Otherwise each cached file is decoded in index order, and the ImageItem
     * id equals its index, which the confirm button uses to look up reached_list and
     * reached_locals.
     */
    void searchOnline(final String name, final ImageAdapter imageAdapter) {
        final ProgressView progressView = ProgressView.showWait(getActivity(), -1);

        progressView.setTitleText("正在查找近似图片...");
        new Thread() {
            @Override
            public void run() {
                JSONArray lists = Synchronizer.getReachedImages(name, image_offset, 20);
                downloadReachedImages(lists);
                progressView.dismissAfter(500);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (reached_list == null || reached_list.length == 0) {
                            imageAdapter.setImages(new ArrayList<>());
                            Util.Information(getActivity(), "注意", "无可用图片!", "好", null, null, null, false);
                            return;
                        }
                        java.util.ArrayList<ImageItem> all = new ArrayList<>();
                        for (int idx = 0; idx < reached_locals.length; idx++) {
                            Bitmap bmp = BitmapFactory.decodeFile(reached_locals[idx]);
                            ImageItem ii = new ImageItem(bmp, idx);
                            all.add(ii);
                        }
                        imageAdapter.setImages(all);
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * One grid cell's bitmap together with its index into the current page arrays.
     */
    static class ImageItem {
        public Bitmap img;
        public int id;

        public ImageItem(Bitmap bmp, int id) {
            img = bmp;
            this.id = id;
        }
    }

    /**
     * Grid adapter for search results. _list is replaced as a whole by setImages, and the confirm
     * button in searchOnServer reads it directly for the chosen bitmap.
     */
    static class ImageAdapter extends BaseAdapter {
        ArrayList<ImageItem> _list = new ArrayList<>();
        Activity mActivity;

        public ImageAdapter(Activity activity) {
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return _list.size();
        }

        @Override
        public Object getItem(int position) {
            return _list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.image_item, null);
            }
            TextView imageView = convertView.findViewById(R.id.imageView);
            ImageItem obj = _list.get(position);
            imageView.setBackground(new BitmapDrawable(obj.img));

            return convertView;
        }

        public void setImages(ArrayList<ImageItem> lists) {
            _list = lists;
            notifyDataSetChanged();
        }
    }

    /**
     * Edits the points price. The input is parsed as an integer and must be 0 or more. On
     * rejection the message is written into the input's view and false is returned to
     * showDigiInput; on acceptance the value is stored by checksum, the list reloads, and true is
     * returned. changeZOrder, changeHotindex, changeCost, changePrice and changeStep use the same
     * accept or reject pattern.
     */
    private void changePoints(final JSONObject obj) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER, "为 " + obj.optString("name") + " 填写积分价", obj.optString("points"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dlg, TextView view, String input) {
                int points = Utils.getIntValue(input.toString());
                if (points < 0) {
                    view.setText("输入不正确");
                    return false;
                } else {
                    LocalCacher.updateDishesPoints(obj.optString("checksum"), points);
                    loadDishProperties();
                }

                return true;
            }
        });
    }

    /**
     * Edits the sort priority ("zorder"), an integer that must be 0 or more.
     */
    void changeZOrder(final JSONObject obj) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER, "为 " + obj.optString("name") + " 填写顺序优先级.", obj.optString("zorder"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dlg, TextView view, String input) {
                int points = Utils.getIntValue(input.toString());
                if (points < 0) {
                    view.setText("优先级错误, 必须大于等于零");
                    return false;
                } else {
                    LocalCacher.updateDishesZOrder(obj.optString("checksum"), points);
                    loadDishProperties();
                }

                return true;
            }
        });
    }

    /**
     * Edits the recommendation index ("hotindex"), an integer that must be 0 or more.
     */
    void changeHotindex(final JSONObject obj) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER, "为 " + obj.optString("name") + " 填写推荐指数.", obj.optString("hotindex"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dlg, TextView view, String input) {
                int points = Utils.getIntValue(input.toString());
                if (points < 0) {
                    view.setText("必须大于等于零");
                    return false;
                } else {
                    LocalCacher.updateDishesHotindex(obj.optString("checksum"), points);
                    loadDishProperties();
                }

                return true;
            }
        });
    }

    /**
     * Second-level action menu. Indices 0 to 4 set the dish status directly with the D_ constants
     * of the same value and reload. Indices 5 to 11 open editors for recommendation index, sort
     * priority, cost, member mall, package content, starting quantity and description. Index 12
     * closes the menu.
     */
    void modifyDishesMore(final JSONObject obj) {
        FMDialog dlg = new FMDialog(getActivity());
        dlg.setIcon(R.drawable.ic_launcher);
        dlg.setTitle("你想对 " + obj.optString("name") + " 做什么?");
        dlg.setItems(new String[]{"上架", "下架", "已售罄", "补货中", "即将售完", "推荐指数", "排序优先级", "成本", "会员商城", "编辑套餐内容","起点数量","商品描述", "取消"}, 3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    LocalCacher.updateDishesStatus(obj.optString("checksum"), D_ONLINE);
                    loadDishProperties();
                } else if (which == 1) {
                    LocalCacher.updateDishesStatus(obj.optString("checksum"), D_OFFLINE);
                    loadDishProperties();
                } else if (which == 2) {
                    LocalCacher.updateDishesStatus(obj.optString("checksum"), D_SELLOUT);
                    loadDishProperties();
                } else if (which == 3) {
                    LocalCacher.updateDishesStatus(obj.optString("checksum"), D_REPLEN);
                    loadDishProperties();
                } else if (which == 4) {
                    LocalCacher.updateDishesStatus(obj.optString("checksum"), D_TIGHT);
                    loadDishProperties();
                } else if (which == 5) {
                    changeHotindex(obj);
                } else if (which == 6) {
                    changeZOrder(obj);
                } else if (which == 7) {
                    changeCost(obj);
                } else if (which == 8) {
                    editOnMall(obj);
                } else if (which == 9) {
                    editDishPackageContent(obj);
                } else if (which == 10) {
                    changeStep(obj);
                } else if (which == 11) {
                    onEditDescription(obj);
                } else if (which == 12) {
                    dialog.dismiss();
                }
            }
        });
        dlg.show();
    }

    /**
     * Opens the package editor for this dish, passing its checksum under the "dishes" argument.
     */
    public void editDishPackageContent(JSONObject obj) {
        String dis = obj.optString("checksum");
        EditDishPackageActivity.showWithArgs(getActivity(), EditDishPackageActivity.class, "dishes", dis);
    }

    /**
     * Builds one mall option object from the dialog controls. The flags "p", "t" and "r" are
     * stored as 1 or 0. "i" holds the price in hundredths, so "12.5" becomes 1250. "e" holds the
     * expiry in milliseconds. The last-two-digits fields map as "d" from dayslimit and "x" from
     * maxstart. "m" keeps the previous value unless none exists (then "nid_pfx_0") or counter_up
     * is checked. In that case the number after the last underscore is incremented, so "17_p_3"
     * becomes "17_p_4". Errors are swallowed, and the object is returned as far as it was filled.
     */
    JSONObject buildOption(JSONObject opt, JSONObject obj, String pfx, CheckBox online, CheckBox simple, CheckBox recycle, EditText weblimit, EditText curpurchase, EditText price, EditText alimit, DateTimeEdit expire, EditText maxstart, EditText dayslimit, CheckBox counter_up) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("p", online.isChecked() ? 1 : 0);
            jo.put("t", simple.isChecked() ? 1 : 0);
            jo.put("r", recycle.isChecked() ? 1 : 0);
            jo.put("l", Utils.getIntValue(weblimit.getText().toString()));
            jo.put("c", Utils.getIntValue(curpurchase.getText().toString()));
            jo.put("i", Math.round(Utils.getFloatValue(price.getText().toString()) * 100));
            jo.put("v", Utils.getIntValue(alimit.getText().toString()));
            jo.put("d", Utils.getIntValue(dayslimit.getText().toString()));
            jo.put("e", expire.getDateTimeMillis());
            jo.put("x", Utils.getIntValue(maxstart.getText().toString()));
            String mfg = null;
            if (opt != null) {
                mfg = opt.optString("m");
            }
            if (TextUtils.isEmpty(mfg)) {
                mfg = obj.optInt("nid") + "_" + pfx + "_0";
            } else {
                if (counter_up.isChecked()) {
                    int idx = mfg.lastIndexOf("_");
                    if (idx != (-1)) {
                        int c = Utils.getIntValue(mfg.substring(idx + 1));
                        mfg = obj.optInt("nid") + "_" + pfx + "_" + (c + 1);
                    } else {
                        mfg = obj.optInt("nid") + "_" + pfx + "_0";
                    }
                }
            }
            jo.put("m", mfg);
        } catch (Exception e) {

        }
        return jo;
    }

    /**
     * Fills one group of controls from a stored option object, turning "i" back from hundredths
     * into a price. The "d" value goes to the maxstart control and "x" to dayslimit. Because
     * editOnMall passes these two controls in the opposite order to buildOption, a value saved
     * from a field comes back into that same field. Enable states are refreshed at the end.
     */
    void loadOption(JSONObject opt, CheckBox online, CheckBox simple, CheckBox recycle, EditText weblimit, EditText curpurchase, EditText price, EditText alimit, DateTimeEdit expire, EditText maxstart, EditText dayslimit) {
        online.setChecked(opt.optInt("p") != 0);
        simple.setChecked(opt.optInt("t") != 0);
        recycle.setChecked(opt.optInt("r") != 0);
        weblimit.setText(opt.optString("l"));
        maxstart.setText(opt.optString("d"));
        curpurchase.setText(opt.optString("c"));
        price.setText(CheckSumFactory.doubleToString(Utils.getDoubleValue(opt.optString("i")) / 100));
        alimit.setText(opt.optString("v"));
        dayslimit.setText(opt.optString("x"));
        expire.setDateTimeMillis(Utils.getLongValue(opt.optString("e")));
        updateOption(online, simple, recycle, weblimit, curpurchase, price, alimit, expire, maxstart, dayslimit);
    }

    /**
     * Enables the controls of one option group. When online is unchecked, every control is
     * disabled. When it is checked, all controls except purchase count and price are enabled, and
     * those two follow the simple checkbox. For example, online on and simple off leaves price
     * disabled.
     */
    void updateOption(CheckBox online, CheckBox simple, CheckBox recycle, EditText weblimit, EditText curpurchase, EditText price, EditText alimit, DateTimeEdit expire, EditText maxstart, EditText dayslimit) {
        boolean _ol = online.isChecked();
        simple.setEnabled(_ol);
        weblimit.setEnabled(_ol);
        expire.setEnabled(_ol);
        maxstart.setEnabled(_ol);
        alimit.setEnabled(_ol);
        dayslimit.setEnabled(_ol);
        recycle.setEnabled(_ol);
        if (!_ol) {
            curpurchase.setEnabled(_ol);
            price.setEnabled(_ol);
        } else {
            _ol = simple.isChecked();
            curpurchase.setEnabled(_ol);
            price.setEnabled(_ol);
        }
    }

    /**
     * Edits the two member-mall option groups "p" and "b" for a dish. The radio buttons only
     * switch which frame is visible. The stored JSON is loaded into both groups, and a load error
     * leaves the defaults. Enable states are recomputed on load and on every online or simple
     * toggle. On confirm, both groups are rebuilt with buildOption against the previously stored
     * objects, so the "m" counters carry over. The combined JSON is then saved with a bitmask: 1
     * if "p" is online and 2 if "b" is online, giving 3 when both are.
     */
    private void editOnMall(final JSONObject obj) {
        FMDialog dlg = new FMDialog(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mallsetup, null);

        dlg.setTitle("会员商城设置 - " + obj.optString("name"));
        dlg.setView(v);
        final LinearLayout pframe = v.findViewById(R.id.pframe);
        final LinearLayout bframe = v.findViewById(R.id.bframe);
        RadioButton rb = v.findViewById(R.id.radioButtonp);
        RadioButton rb2 = v.findViewById(R.id.radioButtonb);
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pframe.setVisibility(View.VISIBLE);
                    bframe.setVisibility(View.GONE);
                }
            }
        });
        rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bframe.setVisibility(View.VISIBLE);
                    pframe.setVisibility(View.GONE);

                }
            }
        });
        final CheckBox payonline = v.findViewById(R.id.payonline);
        final CheckBox ckpayopt = v.findViewById(R.id.ckpayopt);
        final CheckBox payrecyc = v.findViewById(R.id.payrecyc);
        final CheckBox preset = v.findViewById(R.id.preset);
        final CheckBox breset = v.findViewById(R.id.breset);
        final CheckBox bonline = v.findViewById(R.id.bonline);
        final CheckBox ckbopt = v.findViewById(R.id.ckbopt);
        final CheckBox brecyc = v.findViewById(R.id.brecyc);


        final EditText paylimit = v.findViewById(R.id.paylimit);
        final EditText paystart = v.findViewById(R.id.paystart);
        final EditText payprice = v.findViewById(R.id.payprice);

        final EditText aclimit = v.findViewById(R.id.aclimit);
        final EditText blimit = v.findViewById(R.id.blimit);
        final EditText bstart = v.findViewById(R.id.bstart);
        final EditText plday = v.findViewById(R.id.plday);
        final EditText blday = v.findViewById(R.id.blday);
        final EditText bprice = v.findViewById(R.id.bprice);
        final EditText baclimit = v.findViewById(R.id.baclimit);
        final EditText pexp = v.findViewById(R.id.pexp);
        final EditText bexp = v.findViewById(R.id.bexp);

        final DateTimeEdit payexpired = v.findViewById(R.id.payexpired);
        final DateTimeEdit bexpired = v.findViewById(R.id.bexpired);

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateOption(payonline, ckpayopt, payrecyc, paylimit, paystart, payprice,
                        aclimit, payexpired, plday, pexp);
                updateOption(bonline, ckbopt, brecyc, blimit, bstart, bprice,
                        baclimit, bexpired, blday, bexp);
            }
        };
        payonline.setOnCheckedChangeListener(listener);
        bonline.setOnCheckedChangeListener(listener);
        ckpayopt.setOnCheckedChangeListener(listener);
        ckbopt.setOnCheckedChangeListener(listener);

        String dt = LocalCacher.getDishesMallOption(obj.optString("checksum"));
        JSONObject popt = null, bopt = null;
        if (!TextUtils.isEmpty(dt)) {
            try {
                JSONObject opt = new JSONObject(dt);
                popt = opt.optJSONObject("p");
                bopt = opt.optJSONObject("b");
                loadOption(popt, payonline, ckpayopt, payrecyc, paylimit, paystart, payprice,
                        aclimit, payexpired, plday, pexp);
                loadOption(bopt, bonline, ckbopt, brecyc, blimit, bstart, bprice,
                        baclimit, bexpired, blday, bexp);
            } catch (Exception e) {
            }
        }
        updateOption(payonline, ckpayopt, payrecyc, paylimit, paystart, payprice,
                aclimit, payexpired, plday, pexp);
        updateOption(bonline, ckbopt, brecyc, blimit, bstart, bprice,
                baclimit, bexpired, blday, bexp);

        dlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final JSONObject finalPopt = popt;
        final JSONObject finalBopt = bopt;
        dlg.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject popt = buildOption(finalPopt, obj, "p", payonline, ckpayopt, payrecyc, paylimit, paystart, payprice, aclimit, payexpired, pexp, plday, preset);
                    JSONObject bopt = buildOption(finalBopt, obj, "b", bonline, ckbopt, brecyc, blimit, bstart, bprice, baclimit, bexpired, bexp, blday, breset);

                    JSONObject jo = new JSONObject();
                    jo.put("p", popt);
                    jo.put("b", bopt);
                    int optv = 0;
                    optv = (payonline.isChecked() ? 1 : 0) | (bonline.isChecked() ? 2 : 0);
                    if (!LocalCacher.updateDishesMallOption(obj.optString("checksum"), optv, jo.toString())) {
                        Util.Critical(DishesActivity.this, "注意", "设置失败!", "好", null, null, null, false);
                    }
                } catch (Exception e) {
                    _Utils.PrintStackTrace(e);
                }
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Edits the estimated cost as a decimal of 0 or more.
     */
    private void changeCost(final JSONObject obj) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "为 " + obj.optString("name") + " 填写预估成本", obj.optString("cost"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dlg, TextView view, String input) {
                float cost = Utils.getFloatValue(input.toString());
                if (cost < 0) {
                    view.setText("填写不正确!");
                    return false;
                } else {
                    LocalCacher.updateDishesCost(obj.optString("checksum"), cost);
                    loadDishProperties();
                }

                return true;
            }
        });
    }

    /**
     * Removes the dish's library binding on the server by sending library id 0 and rate 0. It then
     * reloads bindings and the list through loadLibraryBind so the row loses its library data.
     */
    public void unbindLibraryId(final JSONObject obj) {
        final ProgressView progressView = ProgressView.showWait(this, -1);
        progressView.setTitleText("提交中...");
        new Thread() {
            @Override
            public void run() {
                boolean result = Synchronizer.updateDishesBind(obj.optInt("nid"), 0, 0);
                progressView.showResult(true, result);
                progressView.dismissAfter(1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadLibraryBind();
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * Binds the dish to a library at a given issue rate. The library is chosen by name from
     * library_list. The rate must be greater than 0 and a valid number. The chosen name is turned
     * back into an id by scanning the whole list, so with duplicate names the last match wins, and
     * a name with no match gives id 0, which is rejected. The server update runs on a background
     * thread with the rate cast to float, and then loadLibraryBind refreshes. The dialog is
     * prefilled from the "library" and "library_rate" that getBind attached.
     */
    void changeLibraryId(final JSONObject obj) {
        JSONArray malls = LocalCacher.malls;
        FMDialog dlg = new FMDialog(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.input_two_dlg, null);
        dlg.setTitle("为 " + obj.optString("name") + " 绑定库存");
        dlg.setView(v);

        final SearchableEditText spinner = v.findViewById(R.id.sel1);
        final EditText edt2 = v.findViewById(R.id.edt2);
        TextView title1 = v.findViewById(R.id.tit1);
        TextView title2 = v.findViewById(R.id.tit2);

        title1.setText("选择库存:");
        title2.setText("出库比例:  1 比 ");
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dlg.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                final String lib = edt2.getText().toString();
                final String libname = spinner.getText().toString();
                double lrate = Utils.getDoubleValue(lib);
                if (lrate <= 0 || !_Utils.isValidNumber(lrate)) {
                    Util.Critical(DishesActivity.this, "提示", "所填数字必须大于0", "重填", null, null, null, false);
                    return;
                }
                int libid = 0;
                for (int i = 0; library_list != null && i < library_list.length(); i++) {
                    try {
                        JSONObject jo = library_list.optJSONObject(i);
                        if (jo.optString("name").equals(libname)) {
                            libid = jo.optInt("id");
                        }
                    } catch (Exception e) {
                        _Utils.PrintStackTrace(e);
                    }
                }
                if (libid <= 0) {
                    Util.Critical(DishesActivity.this, "提示", "所选库存无效", "重填", null, null, null, false);
                    return;
                }
                final ProgressView progressView = ProgressView.showWait(DishesActivity.this, -1);
                progressView.setTitleText("提交中...");
                final int finalid = libid;
                new Thread() {
                    @Override
                    public void run() {
                        boolean result = Synchronizer.updateDishesBind(obj.optInt("nid"), finalid, (float) lrate);
                        progressView.showResult(true, result);
                        progressView.dismissAfter(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadLibraryBind();
                            }
                        });
                        super.run();
                    }
                }.start();
            }
        });
        List<String> items = new ArrayList<>();
        for (int i = 0; library_list != null && i < library_list.length(); i++) {
            try {
                items.add(library_list.optJSONObject(i).optString("name"));
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, items.toArray(new String[0])));
        spinner.setTitle("选择库存");
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");
        JSONObject lib = obj.optJSONObject("library");
        double rate = Utils.getDoubleValue(obj.optString("library_rate"));
        if (lib != null) {
            spinner.setText(lib.optString("name"));
        }
        edt2.setText(rate + "");
        dlg.show();
    }

    /**
     * Edits the quick-entry id, which must be greater than 0. When updateDishesHelperID returns
     * false, the input is rejected with a message that the id already exists, and nothing reloads.
     */
    void changeHelpId(final JSONObject obj) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER, "为 " + obj.optString("name") + " 填写快捷输入ID", obj.optString("hid"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dlg, TextView view, String input) {
                int points = Utils.getIntValue(input.toString());
                if (points <= 0) {
                    view.setText("所填数字必须大于0");
                    return false;
                } else {
                    boolean bR = LocalCacher.updateDishesHelperID(obj.optString("checksum"), points);
                    if (bR) {
                        loadDishProperties();
                    } else {
                        view.setText("此ID已存在");
                        return false;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Edits the unit price as a decimal of 0 or more.
     */
    void changePrice(final JSONObject obj) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "为 " + obj.optString("name") + " 填写单价", obj.optString("price"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dlg, TextView view, String input) {
                float price = Utils.getFloatValue(input.toString());
                if (price < 0) {
                    view.setText("输入不不正确");
                    return false;
                } else {
                    LocalCacher.updateDishesPrice(obj.optString("checksum"), price);
                    loadDishProperties();
                }

                return true;
            }
        });
    }

    /**
     * Edits the starting quantity ("step"). It must be greater than 0 and a valid number, so 0 and
     * non-finite input are both rejected.
     */
    void changeStep(final JSONObject obj) {
        _Utils.showDigiInput(getActivity(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "为 " + obj.optString("name") + " 填写起点数量", obj.optString("step"), "好", new _Utils.OnDigitalClick() {
            @Override
            public boolean onClickOk(DialogInterface dlg, TextView view, String input) {
                float val = Utils.getFloatValue(input.toString());
                if (val <= 0 || !_Utils.isValidNumber(val)) {
                    view.setText("数量错误");
                    return false;
                } else {
                    LocalCacher.updateDishesStep(obj.optString("checksum"), val);
                    loadDishProperties();
                }

                return true;
            }
        });
    }

    /**
     * Changes the dish's business. Suggestions are the distinct "business" values in the current
     * full list, and the field starts with the dish's current value. Any typed text, including
     * empty, is saved as is.
     */
    void changeBusiness(final JSONObject obj) {
        JSONArray malls = LocalCacher.malls;
        FMDialog dlg = new FMDialog(getActivity());
        final SearchableEditText spinner = new SearchableEditText(this);
        dlg.setTitle("为 " + obj.optString("name") + " 变更商家");
        dlg.setView(spinner);
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cate = spinner.getText().toString();
                LocalCacher.updateDishesBusiness(obj.optString("checksum"), cate);
                loadDishProperties();
            }
        });
        Set<String> cates = new HashSet<>();
        for (int i = 0; i < lists.length(); i++) {
            try {
                cates.add(lists.optJSONObject(i).optString("business"));
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cates.toArray(new String[0])));
        spinner.setTitle("编辑或选择商家");
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");
        spinner.setText(obj.optString("business"));
        dlg.show();
    }

    /**
     * Changes the dish's category. It works like changeBusiness, but uses the "category" values
     * from the current list.
     */
    void changeCategory(final JSONObject obj) {
        JSONArray malls = LocalCacher.malls;
        FMDialog dlg = new FMDialog(getActivity());
        final SearchableEditText spinner = new SearchableEditText(this);
        dlg.setTitle("为 " + obj.optString("name") + " 变更分类");
        dlg.setView(spinner);
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cate = spinner.getText().toString();
                LocalCacher.updateDishesCategory(obj.optString("checksum"), cate);
                loadDishProperties();
            }
        });
        Set<String> cates = new HashSet<>();
        for (int i = 0; i < lists.length(); i++) {
            try {
                cates.add(lists.optJSONObject(i).optString("category"));
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cates.toArray(new String[0])));
        spinner.setTitle("编辑或选择分类");
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");
        spinner.setText(obj.optString("category"));
        dlg.show();
    }


    /**
     * Asks whether to use the structured options editor or the plain text one. Both save to the
     * same "options" field.
     */
    void changeOptions(final JSONObject obj) {
        Util.Question(getActivity(), "提示", "是否进行高级选项设置?", "高级选项", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAdvanceOptions(obj);
            }
        }, "简单选项", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSimpleOptions(obj);
            }
        }, true);
    }

    /**
     * Opens OptionsDialog on the current options string and saves whatever string it returns, then
     * reloads.
     */
    public void onAdvanceOptions(final JSONObject obj) {
        OptionsDialog dlg = new OptionsDialog(getActivity(), "为 " + obj.optString("name") + " 设置高级选项", obj.optString("options"), new OptionsDialog.onDoneListener() {
            @Override
            public void onDone(String options) {
                LocalCacher.updateDishesOptions(obj.optString("checksum"), options);
                loadDishProperties();
            }
        }, true);

        dlg.show();
    }

    /**
     * Edits options as plain text separated by semicolons. Suggestions are the distinct "options"
     * strings of all dishes. The field is left blank when the current options parse as a JSON
     * array, so the structured form is not shown as raw text to edit; otherwise the current text
     * is shown.
     */
    public void onSimpleOptions(final JSONObject obj) {
        JSONArray malls = LocalCacher.malls;
        FMDialog dlg = new FMDialog(getActivity());
        final SearchableEditText spinner = new SearchableEditText(this);
        dlg.setTitle("为 " + obj.optString("name") + " 设置选项(用分号;分割)");
        dlg.setView(spinner);
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cate = spinner.getText().toString();
                // The full-width semicolon, the ASCII comma and the full-width comma all become
                // ";", so "a，b,c" is saved as "a;b;c".
                cate = cate.replace("；", ";").replace(",", ";").replace("，", ";");
                LocalCacher.updateDishesOptions(obj.optString("checksum"), cate);
                loadDishProperties();
            }
        });
        Set<String> cates = new HashSet<>();
        for (int i = 0; i < lists.length(); i++) {
            try {
                cates.add(lists.optJSONObject(i).optString("options"));
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cates.toArray(new String[0])));
        spinner.setTitle("设置选项");
        spinner.setIMEOption(EditorInfo.IME_ACTION_DONE);
        spinner.setIconified(false);
        spinner.setPositiveButton("好");

        JSONArray arr = null;
        try {
            arr = new JSONArray(obj.optString("options"));
        } catch (Exception e) {

        }
        spinner.setText(arr == null ? obj.optString("options") : "");
        dlg.show();
    }

    /**
     * Edits the description. The same separator replacement as in onSimpleOptions runs before the
     * length check, so commas are stored as semicolons. Text longer than 512 characters is refused
     * with a message and is not saved.
     */
    public void onEditDescription(final JSONObject obj) {
        FMDialog dlg = new FMDialog(getActivity());
        final EditText edit = new EditText(getActivity());
        dlg.setTitle("为 " + obj.optString("name") + " 编辑描述(最大512个字):");
        dlg.setView(edit);
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String desc = edit.getText().toString();

                desc = desc.replace("；", ";").replace(",", ";").replace("，", ";");
                if (desc.length() > 512) {
                    Util.Critical(getActivity(), "注意", "字数超过限制!", "重填", null, null, null, true);
                    return;
                }
                LocalCacher.updateDishesDescription(obj.optString("checksum"), desc);
                loadDishProperties();
            }
        });
        edit.setText(obj.optString("description"));
        dlg.show();
    }

    private void scanQrCode() {
        // Request code 8 ties the scan result to the barcode branch of onActivityResult.
        requestScanQrcode(8);
    }

    /**
     * Starts the barcode scan when the camera permission is already granted. Otherwise it requests
     * the permission with request code 1, and this method does not start a scan on that path.
     */
    public void onScan() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        } else {

            scanQrCode();
        }
    }

    /**
     * Handles results by request code. 32 comes from the order-adjust web page; a "SaveSuccess"
     * callback downloads the new dish order. 8 is a barcode scan; it is refused when any dish
     * already has that code, and is otherwise stored on __scan_object. 6 carries a picked image
     * URI, which is uploaded on a worker thread. When a positive object id comes back, the URL (or
     * a fallback built from that id when the storage URL is null) is stored on upload_img_obj, and
     * the row is updated on the UI thread with the local file path. Other codes go straight to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 32) {
            if (data != null) {
                String action = data.getStringExtra("jscall_name");
                if (!TextUtils.isEmpty(action) && action.equals("SaveSuccess")) {
                    updateDishOrder();
                }
            }
        } else if (requestCode == 8) {
            if (data != null) {
                String result = data.getStringExtra("zxing_result");
                if (result != null && __scan_object != null) {
                    JSONArray arr = LocalCacher.getDishByBarcode(result);
                    if (arr != null && arr.length() > 0) {
                        Util.Critical(DishesActivity.this, "注意", "此条形码商品已存在!", "重新扫描", null, null, null, false);
                        return;
                    }
                    LocalCacher.updateDishesBarcode(__scan_object.optString("checksum"), result);
                    loadDishProperties();
                }

            }
        } else if (requestCode == 6) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The URI's path is used directly as a file path for both the upload and the
                    // adapter's local image.
                    final String szImageFile = uri.getPath();
                    final ProgressView pv = ProgressView.showWait(this, -1);
                    pv.setTitleText("正在上传...");
                    new Thread() {
                        @Override
                        public void run() {
                            StoragedInfo ssi = _Utils.uploadfile(pv, CheckSumFactory.getStorage(), szImageFile, upload_img_obj.optString("name"), "fm_product_thumbnail");
                            if (ssi != null) {
                                final int uid = ssi.objectid;
                                if (uid > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String _url = ssi.getURLInOSS();
                                            if (_url == null) {
                                                _url = "https://storage.vendor.example/dcstorage/get?load=" + uid;
                                            }
                                            String imgurl = _url;
                                            LocalCacher.updateDishesUrl(upload_img_obj.optString("checksum"), imgurl);
                                            try {
                                                while (upload_img_obj.has("url")) {
                                                    upload_img_obj.remove("url");
                                                }
                                                upload_img_obj.put("url", imgurl);
                                                while (upload_img_obj.has("ignoreimg")) {
                                                    upload_img_obj.remove("ignoreimg");
                                                }
                                            } catch (JSONException e) {
                                                _Utils.PrintStackTrace(e);
                                            }

                                            _adapter.updateDish(upload_img_obj.optInt("nid"), null, szImageFile);

                                        }
                                    });

                                }
                            }
                            super.run();
                        }
                    }.start();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Downloads the dish order from the server on a worker thread. It then calls loadLibraryBind
     * rather than loadDishProperties, so bindings are fetched again before the list is rebuilt in
     * the new order.
     */
    private void updateDishOrder() {
        final ProgressView pv = ProgressView.showWait(this, -1);
        pv.setTitleText("更新中...");
        new Thread() {
            @Override
            public void run() {
                Synchronizer.downloadDishOrder();
                pv.dismissAfter(1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadLibraryBind();
                    }
                });
                super.run();
            }
        }.start();
    }

    void changeBarcode(JSONObject obj) {
        // The dish is stored first because the scan result arrives later in onActivityResult and
        // needs to know which dish to update.
        __scan_object = obj;
        onScan();
    }

    /**
     * Changes the measurement unit. Suggestions are the distinct "unit" values of the current list
     * (without the default units added in loadDishProperties), and the field starts empty. The
     * chosen or typed text is saved as is.
     */
    void changeUnit(final JSONObject obj) {
        JSONArray malls = LocalCacher.malls;
        FMDialog dlg = new FMDialog(getActivity());
        final SearchableEditText spinner = new SearchableEditText(this);
        dlg.setTitle("为 " + obj.optString("name") + " 修改计量单位");
        dlg.setView(spinner);
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setPositiveButton("选定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cate = spinner.getText().toString();
                LocalCacher.updateDishesUnit(obj.optString("checksum"), cate);
                loadDishProperties();
            }
        });
        Set<String> cates = new HashSet<>();
        for (int i = 0; i < lists.length(); i++) {
            try {
                cates.add(lists.optJSONObject(i).optString("unit"));
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cates.toArray(new String[0])));
        spinner.setTitle("修改计量单位");
        spinner.setPositiveButton("确定");
        dlg.show();
    }

    /**
     * Linear lookup of a library by numeric "id" in library_list. Returns null when the list is
     * null or has no match.
     */
    public JSONObject getLibraryObj(int id) {
        for (int i = 0; library_list != null && i < library_list.length(); i++) {
            JSONObject obj = library_list.optJSONObject(i);
            if (obj != null) {
                if (obj.optInt("id") == id) {
                    return obj;
                }
            }
        }
        return null;
    }

    /**
     * Attaches the dish's library binding to the dish object in place. It finds the first binding
     * whose "id" equals the dish's "nid" and stops there. If that binding's library id is not in
     * library_list, nothing is attached. A dish with no binding keeps any "library" key it already
     * had, but loadDishProperties reloads fresh objects each time.
     */
    public void getBind(JSONObject dishes) {
        for (int i = 0; bindlist != null && i < bindlist.length(); i++) {
            JSONObject obj = bindlist.optJSONObject(i);
            if (obj != null && obj.optInt("id") == dishes.optInt("nid")) {
                int lid = obj.optInt("lid");
                double lrate = Utils.getDoubleValue(obj.optString("lrate"));
                JSONObject lib = getLibraryObj(lid);
                if (lib != null) {
                    try {
                        dishes.put("library", lib);
                        dishes.put("library_rate", lrate);
                    } catch (Exception e) {
                        _Utils.PrintStackTrace(e);
                    }
                }
                break;
            }
        }
    }

    /**
     * Offers two ways to adjust dish order. "Yes" shows a QR code of the adjust page for the
     * current token and branch, to scan with a phone, and then finishes this screen. "No" opens
     * the same page in WebActivity with request code 32, and its save callback triggers
     * updateDishOrder.
     */
    public void openPreview(View v) {
        Util.Question(getActivity(), "提示", "是否在手机上预览并调整?", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bitmap bitmap = _Utils.generateBitmap("https://f.vendor.example/bill/adjust.html?token=" + CheckSumFactory.getTokenId() + "&bid=" + CheckSumFactory.getBranchId() + "&did=1", 9, 600, 600);
                FMDialog dialog1 = new FMDialog(getActivity());
                ImageView view = new ImageView(getActivity());
                view.setImageBitmap(bitmap);
                dialog1.setTitle("扫码预览调整顺序");
                dialog1.setView(view);
                dialog1.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog1.show();
                DishesActivity.this.finish();
            }
        }, "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebActivity.openUrlForResult(getActivity(), "https://f.vendor.example/bill/adjust.html?token=" + CheckSumFactory.getTokenId() + "&bid=" + CheckSumFactory.getBranchId() + "&did=1", 32, null);
            }
        }, false);
    }

    /**
     * Shared by the name, category and business fields. Every edit of any of them re-runs filting.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            filting();
        }
    };

    /**
     * Rebuilds the adapter's rows from the full list using the three entry fields. Each non-empty
     * field sets a bit: 1 name, 2 category, 4 business. A dish must match every set bit as a
     * case-insensitive substring, and the name test also accepts a match on "namefirst". For
     * example, typing "JB" in the name field with empty category and business keeps dishes whose
     * name or namefirst contains "JB". With all fields empty, the full list is shown.
     */
    void filting() {
        EditText cate = findViewById(R.id.dishcategory);
        EditText name = findViewById(R.id.dishesname);
        EditText busi = findViewById(R.id.business);

        String cateval = null, nameval = null, businessval = null;
        try {
            cateval = cate.getText().toString().toUpperCase();
            nameval = name.getText().toString().toUpperCase();
            businessval = busi.getText().toString().toUpperCase();
        } catch (Exception e) {

        }
        int type = 0;
        if (!TextUtils.isEmpty(nameval)) {
            type |= 1;
        }
        if (!TextUtils.isEmpty(cateval)) {
            type |= 2;
        }
        if (!TextUtils.isEmpty(businessval)) {
            type |= 4;
        }
        if (type != 0) {
            JSONArray arrs = new JSONArray();
            // Dishes that throw while being tested are dropped from the result.
            for (int i = 0; i < lists.length(); i++) {
                try {
                    JSONObject obj = lists.optJSONObject(i);
                    if ((type & 1) == 1) {

                        String n1 = obj.optString("name");
                        String f1 = obj.optString("namefirst");
                        if (!(n1.toUpperCase().contains(nameval) || f1.toUpperCase().contains(nameval))) {
                            continue;
                        }
                    }
                    if ((type & 2) == 2) {
                        if (!(obj.optString("category").toUpperCase().contains(cateval))) {
                            continue;
                        }
                    }
                    if ((type & 4) == 4) {
                        if (!(obj.optString("business").toUpperCase().contains(businessval))) {
                            continue;
                        }
                    }
                    arrs.put(obj);
                } catch (Exception e) {

                }
            }
            _adapter.setObjects(arrs);
        } else {
            _adapter.setObjects(lists);
        }
        _adapter.notifyDataSetChanged();
    }

    /**
     * Reloads all dishes from LocalCacher, attaches library bindings, and refreshes the suggestion
     * lists of the category, unit and business entry fields. It then re-applies the current
     * filter. If the cache returns null, it returns early and the shown rows and suggestions stay
     * as they were.
     */
    void loadDishProperties() {
        lists = LocalCacher.getDishesList();
        if (lists == null) {
            return;
        }
        Set<String> business_list = new HashSet<>();
        Set<String> categories_list = new HashSet<>();
        Set<String> units_list = new HashSet<>();
        for (int i = 0; i < lists.length(); i++) {
            try {
                JSONObject object = lists.optJSONObject(i);
                getBind(object);
                categories_list.add(object.optString("category"));
                business_list.add(object.optString("business"));
                units_list.add(object.optString("unit"));
            } catch (Exception e) {
                _Utils.PrintStackTrace(e);
            }
        }
        // Six standard units are always offered even if no dish uses them yet. The Set would
        // ignore duplicates anyway.
        String[] defaultUnits = {"份", "斤", "瓶", "串", "个", "只"};
        for (int i = 0; i < 6; i++) {
            if (!units_list.contains(defaultUnits[i])) {
                units_list.add(defaultUnits[i]);
            }
        }

        SearchableEditText cates = findViewById(R.id.dishcategory);
        cates.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, categories_list.toArray(new String[0])));
        cates.setTitle("编辑或选择分类");
        cates.setPositiveButton("确定");

        SearchableEditText units = findViewById(R.id.dishunit);
        units.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, units_list.toArray(new String[0])));
        units.setTitle("编辑或选择计量单位");
        units.setPositiveButton("确定");

        SearchableEditText business = findViewById(R.id.business);
        business.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, business_list.toArray(new String[0])));
        business.setTitle("编辑或选择商家");
        business.setPositiveButton("确定");

        filting();

        // In the wizard, the first reload after the add-button tip (step 5, or 6 once that tip is
        // dismissed) jumps to step 10 and explains the list. Dismissing that tip moves to step 11
        // in onHoverViewDismissed.
        if (bWizard && (wizardStep == 5 || wizardStep == 6)) {
            wizardStep = 10;
            showToolTips(findViewById(R.id.disheslist), 1, true, "点击列表中的条目可为商品上传图片,\n图片将显示在扫码点餐页面,\n向左或者向右滑动,可删除商品,\n更多选项请自行查看.");

        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (focus) {
            String commands = peekArg("type");
            if (commands != null && commands.equals("wizard") && !bWizard) {
                bWizard = true;
                wizardStep = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToolTips(findViewById(R.id.dishesname), 1, true, "填写菜品或者商品名称,例如:青椒土豆丝.\n 轻触显示下一条.");
                    }
                });


            }
        }
    }

    @Override
    public void onHoverViewDismissed(View v, int id, boolean confirmed) {
        if (confirmed && bWizard) {
            wizardStep++;
            switch (wizardStep) {
                case 1: {
                    showToolTips(findViewById(R.id.dishunit), 1, true, "填写计量单位,例如:份\n 轻触显示下一条.");
                }
                break;
                case 2: {
                    showToolTips(findViewById(R.id.dishcategory), 1, true, "填写分类,例如:热菜\n 轻触显示下一条.");
                }
                break;
                case 3: {
                    showToolTips(findViewById(R.id.dishesprice), 1, true, "填写价格,例如:22\n 轻触显示下一条.");
                }
                break;
                case 4: {
                    showToolTips(findViewById(R.id.business), 1, true, "若门店存在多个商家,\n此处填写商品的商家名称,\n否则可以不填写.\n 轻触显示下一条.");
                }
                break;
                case 5: {
                    showToolTips(findViewById(R.id.button1), 1, true, "填写无误后点击即可添加商品.");
                }
                break;
                case 11: {
                    showToolTips(findViewById(R.id.button12), 0, true, "点击这里可预览扫码点餐商品列表及调整商品排序.");
                }
                break;
            }
        }
    }


}
