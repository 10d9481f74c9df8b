/*
 * Integer result codes shared across the app, held as constants: zero for success, small negatives
 * for general and system failures, six-digit values for business-level failures, and hexadecimal
 * values from 0x800000 for F2F payment outcomes. Callers compare returned codes against these
 * names.
 */
package cn.evvoto.appdata;

public class DCBError {

    public static final int ERROR_SUCCESS = 0;

    /**
     * General codes count down from -1 to -16 without gaps, each distinct from every other
     * constant here.
     */
    public static final int ERROR_USER_NOTEXISTS = -1;
    // 数据库没有初始化
    public static final int ERROR_DB_NOTEXISTS = -2;

    public static final int ERROR_FIELD_NOTEXISTS = -3;

    public static final int ERROR_INTERFACE_NOTEXISTS = -4;

    public static final int ERROR_PARAMETER_INVALID = -5;

    public static final int ERROR_DCBSYSTEM = -6;

    public static final int ERROR_ACCESS_DENIED = -7;

    public static final int ERROR_NOTUPDATE = -8;

    public static final int ERROR_OBJECT_NOTFOUND = -9;

    public static final int ERROR_AUTHOR_EXPIRED = -10;

    public static final int ERROR_PRECOMPILE = -11;

    public static final int ERROR_TOO_FREQUENTLY = -12;

    public static final int ERROR_NEED_VERIFICATION = -13;

    public static final int ERROR_SCRIPT_EXIT = -14;

    public static final int ERROR_SCRIPT_ERROR = -15;

    // 会员已经过期
    public static final int ERROR_VIP_EXPIRED = -16;

    /**
     * Declaration order does not follow value order: 100001 and 100012 are declared further down,
     * so search the whole class before picking a new number.
     */
    public static final int ERROR_ORDER_NOTFOUND = 100003;

    public static final int ERROR_ORDERITEMS_NOTFOUND = 100004;

    public static final int ERROR_STORE_NOTFOUND = 100005;

    public static final int ERROR_CHECK_BALANCESTATE = 100006;

    public static final int ERROR_NEED_PASSWORD = 100007;

    public static final int ERROR_STORE_NOTMATCH = 100008;

    public static final int ERROR_LOCKED = 100009;

    public static final int ERROR_VIP_MANUAL_DISABLED = 100010;

    public static final int ERROR_ALREADY_PAID = 100011;

    public static final int ERROR_PREORDER_WRITE = 100013;

    public static final int ERROR_ACCOUNT = 100001;

    public static final int ERROR_ORDER_TIMEOUT = 100020;

    public static final int ERROR_WORKER_PREMIS = 100021;

    // 门店还未签约
    public static final int ERROR_STORE_NOTSIGN = 100022;

    public static final int ERROR_PUSHNOTIFY = 200000;

    /**
     * Component codes sit at -50 and -51, apart from the -1 to -16 block.
     */
    public static final int COMPONENT_CANOT_LOAD = -50;
    public static final int COMPONENT_MISS = -51;
    // F2F 扫码支付错误
    public static final int ERROR_F2F_USERPAYING = 0x800001;
    /**
     * F2F codes group by their middle hex digits, 0x8000xx, 0x8001xx and 0x8002xx, and 0x800000
     * itself is declared lower down as a create-success value.
     */
    public static final int ERROR_F2F_PAYERROR = 0x800002;
    public static final int ERROR_F2F_CREATE_FAILED = 0x800102;
    public static final int ERROR_VIP_LOG = 100012;
    public static final int ERROR_F2F_CREATE_SUCCESS = 0x800000;
    public static final int ERROR_F2F_NEED_AUTHCODE = 0x800100;
    public static final int ERROR_F2F_NOT_SUPPORT = 0x800101;
    public static final int ERROR_F2F_NOTSIGN = 0x800200;
}
