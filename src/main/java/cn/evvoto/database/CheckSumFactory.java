package cn.evvoto.database;

import android.text.TextUtils;

import cn.evvoto.cateringsaas_tablet.FMColor;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.cateringsaas_tablet.R;

import com.welderen.checker.CMd5Checker;
import com.welderen.cloud.Storage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Formatting, ids and checksums, and the session of the signed-in worker. The session is set by
 * setCIDBIDWID at login and kept in Preference (setting.cfg), so it survives a restart until
 * logoff clears it or the account's expiry (the login's exp) passes.
 */
public class CheckSumFactory {
    /**
     * Bits of the login's "manage" value: the paid modules the account has bought.
     */
    static final int MANAGE_SALE_ANALYSIS = 1;
    static final int MANAGE_BILLING = 2;
    static final int MANAGE_CUSTOMER = 4;
    static final int MANAGE_LIBRARY = 8;

    /**
     * Worker level 5 is an administrator (WorkerRegActivity's predesc).
     */
    static final int LEVEL_ADMINISTRATOR = 5;

    static final String KEY_USER = "session_user";
    static final String KEY_CID = "session_cid";
    static final String KEY_BID = "session_bid";
    static final String KEY_WID = "session_wid";
    static final String KEY_LEVEL = "session_level";
    static final String KEY_MANAGE = "session_manage";
    static final String KEY_PERMISSION = "session_permission";
    static final String KEY_PUSHER = "session_pusher";
    static final String KEY_WORKER_NAME = "session_wname";
    static final String KEY_TOKEN = "session_token";
    static final String KEY_XTOKEN = "session_xtoken";
    static final String KEY_URI = "session_uri";
    static final String KEY_ISV = "session_isv";
    static final String KEY_EXP = "session_exp";

    public static int[] colors = new int[]{FMColor.Red, FMColor.Blue, FMColor.Green,
            0xFFFFC266, 0xFFB39DDB, 0xFF80CBC4, 0xFFF48FB1, 0xFFC5E1A5};

    private static long lastCheckSum = 0;

    /**
     * Stores the login answer (LoginActivity). The paid modules come from manage only.
     */
    public static void setCIDBIDWID(String user, int cid, int bid, int wid, int rid, int exp, int manage,
                                    String token, String xtoken, String uri, JSONObject ret) {
        Preference.setSetting(KEY_USER, user);
        Preference.setSetting(KEY_CID, cid);
        Preference.setSetting(KEY_BID, bid);
        Preference.setSetting(KEY_WID, wid);
        Preference.setSetting(KEY_LEVEL, rid);
        Preference.setSetting(KEY_MANAGE, manage);
        Preference.setSetting(KEY_EXP, exp);
        Preference.setSetting(KEY_PERMISSION, 0);
        Preference.setSetting(KEY_WORKER_NAME, user);
        Preference.setSetting(KEY_PUSHER, LocalCacher.getBranchPusher(bid) == wid ? wid : 0);
        Preference.setSetting(KEY_XTOKEN, xtoken == null ? "" : xtoken);
        Preference.setSetting(KEY_URI, uri == null ? "" : uri);
        JSONObject isv = ret == null ? null : ret.optJSONObject("isv");
        Preference.setSetting(KEY_ISV, isv == null ? "" : isv.toString());
        updateWorkerInfo();
        // Written last: the session counts as signed in only once it is complete.
        Preference.setSetting(KEY_TOKEN, token);
    }

    public static void logoff() {
        Preference.setSetting(KEY_TOKEN, "");
        Preference.setSetting(KEY_WID, 0);
        Preference.setSetting(KEY_CID, 0);
        Preference.setSetting(KEY_BID, 0);
        Preference.setSetting(KEY_LEVEL, 0);
        Preference.setSetting(KEY_MANAGE, 0);
        Preference.setSetting(KEY_EXP, 0);
        Preference.setSetting(KEY_PERMISSION, 0);
        Preference.setSetting(KEY_PUSHER, 0);
        Preference.setSetting(KEY_USER, "");
        Preference.setSetting(KEY_WORKER_NAME, "");
        Preference.setSetting(KEY_XTOKEN, "");
        Preference.setSetting(KEY_URI, "");
        Preference.setSetting(KEY_ISV, "");
    }

    /**
     * Takes name, level and permission of the signed-in worker from the downloaded worker list.
     */
    public static void updateWorkerInfo() {
        JSONObject worker = LocalCacher.getWorkerObject(getWorkerId());
        if (worker == null)
            return;
        String name = worker.optString("cname");
        if (TextUtils.isEmpty(name))
            name = worker.optString("username");
        Preference.setSetting(KEY_WORKER_NAME, name);
        Preference.setSetting(KEY_LEVEL, worker.optInt("level", getWlevel()));
        Preference.setSetting(KEY_PERMISSION, worker.optInt("permission"));
    }

    /** Signed in only until the account's expiry (exp, in seconds) passes. */
    public static boolean isUserLogin() {
        return !TextUtils.isEmpty(getTokenId()) && getWorkerId() != 0 && currentTimeMillis() < Preference.getLong(KEY_EXP) * 1000;
    }

    public static boolean isLogined() {
        return isUserLogin();
    }

    public static int getCompanyId() {
        return Preference.getInt(KEY_CID);
    }

    public static int getBranchId() {
        return Preference.getInt(KEY_BID);
    }

    public static int getWorkerId() {
        return Preference.getInt(KEY_WID);
    }

    public static String getWorkerName() {
        return Preference.getString(KEY_WORKER_NAME);
    }

    public static String getTokenId() {
        return Preference.getString(KEY_TOKEN);
    }

    public static String getAuth() {
        return Preference.getString(KEY_XTOKEN);
    }

    public static int getWlevel() {
        return Preference.getInt(KEY_LEVEL);
    }

    public static int getPusherId() {
        return Preference.getInt(KEY_PUSHER);
    }

    public static void setPusherId(int id) {
        Preference.setSetting(KEY_PUSHER, id);
    }

    /**
     * The reseller of the account as the login answer named it ("isv"), null when none.
     */
    public static JSONObject getISVInfo() {
        String isv = Preference.getString(KEY_ISV);
        if (TextUtils.isEmpty(isv))
            return null;
        try {
            return new JSONObject(isv);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The company owner: the account whose id is the company id.
     */
    public static boolean isSuperAdmin() {
        return getWorkerId() != 0 && getWorkerId() == getCompanyId();
    }

    public static boolean isAdministrator() {
        return isSuperAdmin() || getWlevel() == LEVEL_ADMINISTRATOR;
    }

    /**
     * Permission codes 0..7 (Permission) are bits 1<<code of the worker's permission; the owner
     * holds them all.
     */
    public static boolean HasPermission(int permission) {
        return isSuperAdmin() || (Preference.getInt(KEY_PERMISSION) & (1 << permission)) != 0;
    }

    private static boolean hasModule(int bit) {
        return (Preference.getInt(KEY_MANAGE) & bit) != 0;
    }

    public static boolean isSaleAnalysis() {
        return hasModule(MANAGE_SALE_ANALYSIS);
    }

    public static boolean isBillingManagement() {
        return hasModule(MANAGE_BILLING);
    }

    public static boolean isCustomerManagement() {
        return hasModule(MANAGE_CUSTOMER);
    }

    public static boolean isLibraryManagement() {
        return hasModule(MANAGE_LIBRARY);
    }

    /**
     * The picture store of the account, on the address the login gave (uri) when it gave one.
     */
    public static Storage getStorage() {
        String uri = Preference.getString(KEY_URI);
        Storage storage = TextUtils.isEmpty(uri) ? new Storage() : new Storage(uri);
        storage.create(getTokenId(), "cateringsaas_tablet");
        return storage;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * A new id for orders, order lines, purchases and ledger rows: milliseconds * 1000, ascending
     * in steps of 8 so that callers may use id + i for a few siblings.
     */
    public static synchronized long getCheckSum() {
        long id = currentTimeMillis() * 1000;
        if (id <= lastCheckSum)
            id = lastCheckSum + 8;
        lastCheckSum = id;
        return id;
    }

    public static String getCheckSum(String name, int cid, int bid) {
        return CMd5Checker.getStringMD5(name + ":" + cid + ":" + bid);
    }

    public static String getCheckSum1(String name, int ietype) {
        return CMd5Checker.getStringMD5(name + ":" + ietype);
    }

    /**
     * The ordering page's sid for a desk of a branch: both numbers in one base-36 value.
     */
    public static String encodeSUID(int bid, int desk) {
        return Long.toString(((long) bid << 32) | (desk & 0xFFFFFFFFL), 36);
    }

    /**
     * At most two decimals, rounded half up, trailing zeros dropped, '.' as separator: 25.0 gives
     * "25", 12.345 gives "12.35".
     */
    public static String doubleToString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return String.valueOf(value);
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String floatToString(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value))
            return String.valueOf(value);
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getDateTime() {
        return getDateTime(currentTimeMillis());
    }

    public static String getDateTime(long ms) {
        return getDateTime(ms, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateTime(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    public static String getDateTimeZH(long ms) {
        return getDateTime(ms, "yyyy年MM月dd日 HH:mm:ss");
    }

    public static String getDateTimeZHM(long ms) {
        return getDateTime(ms, "yyyy年MM月dd日 HH:mm");
    }

    public static String getDateTimeZHDate(long ms) {
        return getDateTime(ms, "yyyy年MM月dd日");
    }

    public static String getDateTimeZHTime(long ms) {
        return getDateTime(ms, "HH:mm:ss");
    }

    public static String getDayBegin(long ms) {
        return getDateTime(ms, "yyyy-MM-dd") + " 00:00:00";
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (also without seconds or time) in local time; 0 for empty or
     * other text.
     */
    public static long StrToMillion(String date) {
        if (TextUtils.isEmpty(date))
            return 0;
        String[] patterns = new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern).parse(date.trim()).getTime();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Pay methods booked as income: 1 cash, 2 Alipay, 3 WeChat.
     */
    public static boolean isAvaliableType(int type) {
        return type >= 1 && type <= 3;
    }

    public static String getCapitalType(int type) {
        switch (type) {
            case 0:
                return "扫码";
            case 1:
                return "现金";
            case 2:
                return "支付宝";
            case 3:
                return "微信";
            case 4:
                return "会员支付";
            case 15:
                return "组合支付";
        }
        return "其它";
    }

    /**
     * The icons OrderAdapter shows for the same pay methods.
     */
    public static int getCapitalTypeIconResId(int type) {
        switch (type) {
            case 2:
                return R.drawable.zfbc;
            case 3:
                return R.drawable.wxc;
            case 4:
                return R.drawable.wal;
            case 15:
                return R.drawable.p15;
        }
        return R.drawable.cashc;
    }

    /**
     * A split payment's pod {"method":amount,...} as text, e.g. "现金10,微信20".
     */
    public static String getCapitalDescription(String pod) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject obj = new JSONObject(pod);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(getCapitalType(Integer.parseInt(key))).append(doubleToString(obj.optDouble(key, 0)));
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    public static int getColor(long id) {
        return colors[(int) ((id * 0x9E3779B97F4A7C15L) >>> 61)];
    }

    public static int getColorShort(char c) {
        return colors[c % colors.length];
    }

    /**
     * The desk label of the order list: the number, or the name when the store has a desk map
     * (and for takeaway).
     */
    public static String getDeskFirst(int deskno) {
        if (deskno < 1 || LocalCacher.hasDeskMap())
            return LocalCacher.getDeskName(deskno);
        return "" + deskno;
    }

    /*
     * First GB2312 code of each pinyin initial; level-1 hanzi are sorted by pinyin.
     */
    private static final int[] PINYIN_START = new int[]{0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String PINYIN_INITIALS = "abcdefghjklmnopqrstwxyz";

    /**
     * Initials for sorting and search: pinyin initials of hanzi, letters and digits lower-cased,
     * other signs dropped ("青椒土豆丝" gives "qjtds"). Never null.
     */
    public static String getNameFirst(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null)
            return "";
        Charset gb = Charset.forName("GB2312");
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch < 0x80) {
                if (Character.isLetterOrDigit(ch))
                    sb.append(Character.toLowerCase(ch));
                continue;
            }
            byte[] b = String.valueOf(ch).getBytes(gb);
            if (b.length == 2) {
                int code = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
                if (code >= PINYIN_START[0] && code < PINYIN_START[PINYIN_START.length - 1]) {
                    int k = 0;
                    while (code >= PINYIN_START[k + 1])
                        k++;
                    sb.append(PINYIN_INITIALS.charAt(k));
                    continue;
                }
            }
            if (Character.isLetterOrDigit(ch))
                sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * The searchable lists also match on the initials, e.g. "td" finds "土豆".
     */
    public static boolean filterName(String value, String prefix) {
        return getNameFirst(value).contains(prefix);
    }
}
