/*
 * Shows the stock list of a store, limited by the int argument branch (0 when absent), and opens
 * the purchase screens. The list is fetched from the cloud on a worker thread and applied on the
 * UI thread. A status line shows loading, failure or the number of items.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.appdata.LibraryAdapter;
import cn.evvoto.server.Synchronizer;

import org.json.JSONArray;

/**
 * LibraryActivity
 * 库存管理: 门店(参数 branch)的库存列表, 并进入采购单.
 */
public class LibraryActivity extends BaseFragment {
    LibraryAdapter adapter;
    TextView result;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_library);
        adapter = new LibraryAdapter(getActivity());
        adapter.setBranchLimited(getIntArg("branch", 0));
        ((ListView) findViewById(R.id.librarylist)).setAdapter(adapter);
        result = (TextView) findViewById(R.id.searchrst);

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload runs the same fetch as opening the screen.
                loadLibrary();
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase list and purchase screens open as screens of their own over this
                // one.
                show(getActivity(), PurchaseListActivity.class);
            }
        });
        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(getActivity(), PurchaseActivity.class);
            }
        });
        loadLibrary();
    }

    /**
     * The stock list comes from the cloud, so it is fetched off the UI thread.
     */
    void loadLibrary() {
        result.setText("正在加载...");
        runOnThread(new Runnable() {
            @Override
            public void run() {
                final JSONArray list = Synchronizer.listLibrary(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list means the fetch failed; the rows shown before stay in the
                        // list.
                        if (list == null) {
                            result.setText("获取库存失败!");
                            return;
                        }
                        adapter.setObjects(list);
                        adapter.notifyDataSetChanged();
                        // The count comes from the fetched array, e.g. 12 entries give "12 个库存".
                        result.setText(list.length() + " 个库存");
                    }
                });
            }
        });
    }
}
