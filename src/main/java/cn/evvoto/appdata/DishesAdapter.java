/*
 * Shows a JSON array of dishes as list rows with name, category, price, cost, barcode and status,
 * plus a square showing either an image or the first letter of namefirst. An image is looked up
 * first in the per-adapter memory cache bmplist, then in a file in the app's files directory named
 * from the dish nid. If neither has it, an ImageLoader task goes onto a static queue. A single
 * static background thread drains that queue: it downloads, writes the file and sets the image on
 * the UI thread. The cache file is stored as the tag of the letter view, so a late download is
 * applied only if the view still shows that dish. updateDish replaces a dish's cached bitmap and
 * file, then redraws.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishesAdapter extends BaseAdapter {

    /**
     * Rows come straight from this array; when it is null, the adapter reports no rows.
     */
    JSONArray objects;
    Activity activity;
    /**
     * Memory cache of decoded images keyed by dish nid. getView never stores entries for nid 0,
     * and only non-null bitmaps are put.
     */
    Map<Integer, Bitmap> bmplist = new HashMap<Integer, Bitmap>();

    public JSONArray getObjects() {
        return objects;
    }

    /**
     * Because the queue is static, creating an adapter drops downloads still pending from any
     * earlier adapter. The worker is created only while load_thread is null, so later adapters
     * reuse the first thread. It loops forever: it waits on imgMap while the queue is empty and
     * takes the oldest task under the lock. It then runs load outside the lock so addTask is not
     * blocked during a download.
     */
    public DishesAdapter(Activity activity) {
        this.activity = activity;
        synchronized (imgMap) {
            imgMap.clear();
        }
        if (load_thread == null) {
            load_thread = new Thread() {
                public void run() {
                    while (true) {
                        ImageLoader download = null;
                        synchronized (imgMap) {
                            // The size is checked again after every wake-up, so a wake-up with an
                            // empty queue just waits again.
                            while (imgMap.size() == 0) {
                                try {
                                    imgMap.wait();
                                } catch (Exception ex) {
                                    _Utils.PrintStackTrace(ex);
                                }
                            }
                            download = imgMap.remove(0);
                        }
                        if (download != null)
                            download.load();
                    }
                }
            };
            load_thread.start();
        }
    }

    public void setObjects(JSONArray objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        if (objects != null)
            return objects.length();
        else
            return 0;
    }

    @Override
    public Object getItem(int arg0) {
        if (objects != null)
            try {
                return objects.optJSONObject(arg0);
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
                return null;
            }
        else
            return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * One download job: the URL to fetch, the cache file to write, and the view to update if it
     * still shows the same dish.
     */
    static class ImageLoader {
        TextView view;
        String imageUrl;
        Activity activity;
        File fp = null;

        public ImageLoader(Activity activity, String imageUrl, TextView view,
                File fp) {
            this.imageUrl = imageUrl;
            this.view = view;
            this.activity = activity;
            this.fp = fp;
        }

        /**
         * Encodes the bitmap as JPEG at quality 90 into fp, overwriting any existing file. IO
         * errors are only logged.
         */
        public static void saveFile(BitmapDrawable imageU, File fp) {
            try {
                OutputStream outputStream = new FileOutputStream(fp);
                imageU.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90,
                        outputStream);
                outputStream.close();
            } catch (IOException e) {
                _Utils.PrintStackTrace(e);
            }
        }

        /**
         * Runs on the loader thread. The stream is closed in finally even if decoding throws, and
         * the file is written before the view is touched, so a later getView finds the image in
         * the file cache. Failures are swallowed; the dish object was already marked ignoreimg, so
         * getView does not queue it again.
         */
        void load() {
            try {
                URL url = new URL(imageUrl);
                InputStream is = url.openStream();
                final Drawable drawable;
                try {
                    drawable = Drawable.createFromStream(is, "src");
                } finally {
                    is.close();
                }
                saveFile((BitmapDrawable) drawable, fp);
                if (drawable != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Rows are recycled, so by the time the download ends this view may
                            // show another dish whose tag is a different file. Comparing tags
                            // stops the image from landing on the wrong row.
                            if (fp.equals(view.getTag()))
                                view.setBackground(drawable);
                        }
                    });

                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * FIFO queue of pending downloads shared by all adapters. Every access synchronizes on the
     * list itself, which is also the monitor the worker waits on.
     */
    static List<ImageLoader> imgMap = new LinkedList<ImageLoader>();

    static Thread load_thread = null;

    /**
     * Appends a task and wakes the worker; notify is enough because only the single loader thread
     * waits on this monitor.
     */
    public static void addTask(ImageLoader il) {
        synchronized (imgMap) {
            imgMap.add(il);
            imgMap.notify();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            v = inflater.inflate(R.layout.dishitems, null);
        }
        // Positions past the array, and entries that are not objects, leave the recycled view's
        // previous content untouched.
        if (objects != null && position < objects.length()) {
            try {
                JSONObject dishes_object = objects.optJSONObject(position);
                if (dishes_object != null) {
                    v.setEnabled(true);
                    v.setBackgroundColor(0);
                    TextView business = (TextView) (v
                            .findViewById(R.id.business));
                    TextView namefirst = (TextView) (v
                            .findViewById(R.id.namefirst));
                    TextView name = (TextView) (v.findViewById(R.id.name));
                    TextView category = (TextView) (v
                            .findViewById(R.id.category));
                    TextView price = (TextView) (v.findViewById(R.id.price));
                    TextView barcode = (TextView) (v.findViewById(R.id.barcode));
                    TextView custom_enable = (TextView) (v
                            .findViewById(R.id.custom_enable));
                    TextView step = (TextView) (v.findViewById(R.id.step));
                    TextView cost = (TextView) (v.findViewById(R.id.lbcost));

                    int hid = dishes_object.optInt("hid");

                    String dishesname = dishes_object.optString("name");
                    String dishesname_category = dishes_object
                            .optString("category");
                    String dishesname_namefirst = dishes_object
                            .optString("namefirst");
                    String packcontent = dishes_object.optString("packcontent");

                    String dishesname_business = dishes_object
                            .optString("business");
                    String dishesname_unit = dishes_object.optString("unit");
                    double dishesname_price = (Utils
                            .getDoubleValue(dishes_object.optString("price")));
                    String dishesname_barcode = dishes_object
                            .optString("barcode");

                    double dishesname_cost = (Utils.getDoubleValue(dishes_object.optString("cost")));

                    boolean ignore = dishes_object.optBoolean("ignoreimg",
                            false);
                    // The cache file name depends only on nid, so dishes sharing an nid share one
                    // file; this includes 0 when nid is missing.
                    File fp = new File(activity.getFilesDir(),
                            Util.getTmpDishFilename(dishes_object.optInt("nid")));
                    namefirst.setTag(fp);
                    // Letter square: the first character of namefirst, upper-cased, on a color
                    // derived from that character by CheckSumFactory.getColorShort. An empty
                    // namefirst clears both the text and the background.
                    if (dishesname_namefirst.length() > 0) {
                        namefirst.setText(dishesname_namefirst.substring(0, 1)
                                .toUpperCase());
                        namefirst.setBackgroundColor(CheckSumFactory
                                .getColorShort(dishesname_namefirst.charAt(0)));
                    } else {
                        namefirst.setText("");
                        namefirst.setBackground(null);
                    }
                    boolean reload = false;
                    int nid = dishes_object.optInt("nid");
                    Bitmap b = null;
                    int offline = dishes_object.optInt("offline");
                    int order = dishes_object.optInt("zorder");
                    int rank = dishes_object.optInt("hotindex");
                    String[] _status_ = { "上架中", "已下架", "已售罄", "补货中", "将售完" };
                    // offline selects one of the five status labels; values outside 0..4 are shown
                    // as status 0. Any nonzero status gets the red background.
                    if (offline < 0 || offline > 4)
                        offline = 0;
                    // The label shows zorder as the sort number and hotindex as the recommendation
                    // number.
                    custom_enable.setText("排序:" + order + ",推荐:" + rank);

                    step.setText(_status_[offline]
                            + ",起点:"
                            + CheckSumFactory
                                    .doubleToString(Utils.getDoubleValue(dishes_object.optString("step"))));
                    if (offline != 0)
                        step.setBackgroundResource(R.drawable.b_red_back_mask);
                    else
                        step.setBackgroundResource(R.drawable.black_blue_back_mask);
                    // Without a url nothing is loaded, so the square keeps its letter even if a
                    // cache file exists. With a url, no bmplist entry, no file and no ignoreimg
                    // flag, reload becomes true.
                    String imgurl = dishes_object.optString("url", "");
                    // Lookup order is the memory cache, then the cache file. A file that fails to
                    // decode is deleted, and the image is fetched again unless the object is marked.
                    if (!TextUtils.isEmpty(imgurl)) {
                        if (bmplist.containsKey(nid) || fp.exists()) {
                            b = bmplist.get(nid);
                            if (b == null) {
                                b = BitmapFactory.decodeFile(fp
                                        .getAbsolutePath());
                                if (b == null)
                                    try {
                                        fp.delete();
                                    } catch (Exception ex) {
                                    }
                            }
                            // 缓存图片无效时重新下载
                            reload = !ignore && b == null;
                        } else {
                            reload = !ignore;
                        }
                    }
                    if (reload) {
                        try {
                            // Marking the object stops later binds from queuing downloads,
                            // so getView, which runs on every scroll, queues at most one download
                            // per object.
                            dishes_object.put("ignoreimg", true);
                        } catch (Exception ex) {
                            _Utils.PrintStackTrace(ex);
                        }
                        // The letter stays visible until the loader finishes and replaces the
                        // square's background with the downloaded image.
                        addTask(new ImageLoader(activity, dishes_object
                                .optString("url"), namefirst, fp));
                    } else if (b != null) {
                        // A cached bitmap replaces the letter color set above. It is kept in
                        // bmplist so that, while this adapter lives, the file for that nid is
                        // decoded only once.
                        namefirst.setBackground(new BitmapDrawable(b));
                        if (nid != 0)
                            bmplist.put(nid, b);
                    }
                    String business_name = "";
                    if (dishesname_business != null
                            && dishesname_business.length() > 0) {
                        business_name = dishesname_business;

                        business.setVisibility(View.VISIBLE);
                        business.setText(business_name);
                    } else {
                        business.setVisibility(View.GONE);
                    }
                    JSONObject lib = dishes_object.optJSONObject("library");
                    if (lib != null) {
                        // When a library object is present, the name gets " 1 ∞ ", the
                        // library_rate converted by Utils.getDoubleValue, and the library's name
                        // appended.
                        dishesname += " 1 ∞ "
                                + Utils.getDoubleValue(dishes_object
                                        .optString("library_rate")) + " "
                                + lib.optString("name");

                    }
                    // A positive hid prefixes the name, e.g. hid 12 and name "Fish" shows
                    // "12:Fish".
                    if (hid > 0)
                        name.setText(hid + ":" + dishesname);
                    else
                        name.setText(dishesname);
                    // Dishes with packcontent get a purple name. Others copy category's text
                    // colors so a recycled row does not keep the purple.
                    if (!TextUtils.isEmpty(packcontent))
                        name.setTextColor(0xff803dbe);
                    else
                        name.setTextColor(category.getTextColors());
                    if (TextUtils.isEmpty(dishesname_category))
                        category.setVisibility(View.GONE);
                    else {
                        category.setVisibility(View.VISIBLE);
                        category.setText(dishesname_category);
                    }
                    // Price has two decimals in the default locale, with 份 as the unit when none
                    // is given. For example, price 12.5 and unit 斤 gives "12.50 元/斤".
                    if (TextUtils.isEmpty(dishesname_unit))
                        price.setText(String.format(Locale.getDefault(),
                                "%.2f 元/份", dishesname_price));
                    else
                        price.setText(String
                                .format(Locale.getDefault(), "%.2f 元/%s",
                                        dishesname_price, dishesname_unit));

                    cost.setText(String.format(Locale.getDefault(), "成本 %.2f 元",
                            dishesname_cost));
                    if (dishesname_barcode == null
                            || dishesname_barcode.length() == 0) {
                        barcode.setVisibility(View.GONE);
                    } else {
                        barcode.setText(dishesname_barcode);
                        barcode.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
        return v;
    }

    /**
     * Sets a new image for a dish. b replaces or clears the memory entry, the old cache file is
     * deleted, and file_path, if given, is copied into its place. notifyDataSetChanged then makes
     * getView read the image from memory or the file. Passing null and an empty path removes both,
     * so the row shows its letter, or queues a download if the object is not marked ignoreimg.
     */
    public void updateDish(int nid, Bitmap b, String file_path) {
        if (b != null)
            bmplist.put(nid, b);
        else
            bmplist.remove(nid);
        File fp;
        try {
            fp = new File(activity.getFilesDir(),
                    Util.getTmpDishFilename(nid));
            if (fp.exists())
                fp.delete();
            if (!TextUtils.isEmpty(file_path))
                _Utils.copyFile(file_path, fp.getAbsolutePath());
        } catch (Exception ex) {
        }
        notifyDataSetChanged();
    }

    /**
     * Every row reports itself enabled, including rows whose dish entry is missing.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
