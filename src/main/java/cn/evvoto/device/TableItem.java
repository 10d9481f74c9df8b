/*
 * Models one row of a printed table as parallel arrays: the text of each column, its relative
 * width and its alignment, plus a category. Rows are turned into JSON objects and back, and a list
 * of rows becomes one JSON array string. print_count and tagid are public fields that the JSON
 * form does not carry.
 */
package cn.evvoto.device;

import cn.evvoto.utils._Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableItem {
    /**
     * text, width and align are read by index together, so they should hold the same number of
     * columns.
     */
    private   String[] text;
    private int[] width;
    private int[] align;
    public int print_count=0;
    public long tagid=0;//用户定义数据
    private String category="";

    public TableItem()
    {
        // The default row is three columns of equal width, all with alignment 0.
        text=new String[]{"test","test","test"};
        width=new int[]{1,1,1};
        align=new int[]{0,0,0};
    }
    public TableItem(String[] text)
    {
        this.text=text;
        // Width and alignment stay three columns whatever the length of the given text array.
        width=new int[]{1,1,1};
        align=new int[]{0,0,0};
    }

    public static TableItem fromJson(JSONObject obj) {
        // Starts from the default row so that category keeps its default value of an empty string.
        TableItem item = new TableItem();
        // The text, width and align arrays must all be present; each one replaces the default
        // array outright, so a two-element text array gives a two-column row.
        JSONArray txs=obj.optJSONArray("text");
        item.text=new String[txs.length()];
        for(int i=0;i<txs.length();i++)
        {
            item.text[i] = txs.optString(i);
        }

        txs=obj.optJSONArray("width");
        item.width=new int[txs.length()];
        for(int i=0;i<txs.length();i++)
        {
            item.width[i] = txs.optInt(i);
        }

        txs=obj.optJSONArray("align");
        item.align=new int[txs.length()];
        for(int i=0;i<txs.length();i++)
        {
            item.align[i] = txs.optInt(i);
        }
        // optString returns an empty string when the key is missing.
        item.category=obj.optString("category");
        return item;
    }
    public String[] getText() {
        return text;
    }

    public void setText(String[] text) {
        this.text = text;
    }

    public int[] getWidth() {
        return width;
    }

    public void setWidth(int[] width) {
        this.width = width;
    }

    public int[] getAlign() {
        return align;
    }

    public void setAlign(int[] align) {
        this.align = align;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        // Null is stored as an empty string so category is never null.
        this.category = category == null ? "" : category;
    }

    /**
     * Writes text, width, align and category; a round trip through fromJson rebuilds the same
     * columns and category.
     */
    public JSONObject getJson()
    {
        JSONObject object=new JSONObject();
        try {
            JSONArray array=new JSONArray();
            for(int i=0;i<text.length;i++)
                array.put(text[i]);
            object.put("text",array);
            array=new JSONArray();
            for(int i=0;i<width.length;i++)
                array.put(width[i]);
            object.put("width",array);
            array=new JSONArray();
            for(int i=0;i<align.length;i++)
                array.put(align[i]);
            object.put("align", array);
            object.put("category", category);
        }
        catch (Exception ex)
        {
            // An error is logged and the partly filled object is still returned.
            _Utils.PrintStackTrace(ex);
        }
        return object;
    }
    /**
     * Items are written in list order as one JSON array, such as two rows giving an array of two
     * objects.
     */
    public static String toJsonString(List<TableItem> items)
    {
        JSONArray objects=new JSONArray();
        for(TableItem it:items)
            objects.put(it.getJson());
        return objects.toString();
    }
}
