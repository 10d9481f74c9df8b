/*
 * Wraps a remote account, payment, order, asset, product and shopping-cart service in one stateful
 * object that sends form-encoded HTTP requests and reads flat JSON replies. Most instance methods
 * follow the same path. checkUrl resolves and caches the product base URL, a caParameterSet of
 * request fields is built (usually with the session token), and Execute sends it and turns the
 * JSON into a string map. checkSysResultCode then stores the error code in lastError and picks up
 * the token, the check-code session id and the server time. These fields are mutable state shared
 * by all calls, so login or setToken must come before calls that need a token, and getLastError
 * describes the latest request. Static helpers build HttpClient instances with TLS support and
 * convert values to and from the '$'-prefixed encoding used for strings that are not plain.
 */
package com.welderen.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.welderen.checker.CMd5Checker;
import com.welderen.server.ServerHost;
import com.welderen.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static members work without an instance and can be used for raw requests; instance methods add
 * the session state kept in the fields below.
 */
public class Client {

	/**
	 * Passing -1 to the Execute helpers does not remove time limits. It skips the caller's timeout
	 * and lets new_DefaultHttpClient apply its own 5,000 ms connect and 20,000 ms socket limits.
	 */
	public static final int				TIMEOUT_MILLI_INFINITE 				= -1;
	/**
	 * Starting value of default_timeout. Every instance request method and the host lookup in
	 * checkUrl pass that value on, and it applies both to connecting and to waiting for data.
	 */
	public static final int				TIMEOUT_MILLI_DEFAULT 				= 15000;
	
	public static final long			REQUEST_LENGTH_FULL				= -1;
	public static final long			REQUEST_POSITION_BEGIN			= 0;
	
	/**
	 * Consecutive operation codes 0 through 5. They are not bit masks, so unlike the MODIFY_FLAGS
	 * values they cannot be combined with OR.
	 */
	public static final int				SUBTYPE_DOWNLOAD						= 0x00;
	public static final int				SUBTYPE_QUERYINFO						= 0x01;
	public static final int				SUBTYPE_LISTCHILD							= 0x02;
	public static final int				SUBTYPE_MODIFY							= 0x03;
	public static final int				SUBTYPE_DELETE								= 0x04;
	public static final int				SUBTYPE_DUPLICATE						= 0x05;
	
	
	/**
	 * Single-bit masks that combine with OR. For example NAME | COMMENT gives 0x01 | 0x10 = 0x11,
	 * and (flags & MODIFY_FLAGS_COMMENT) != 0 tests one field.
	 */
	public static final int				MODIFY_FLAGS_NAME						= 0x01;
	public static final int				MODIFY_FLAGS_ATTRIBUTES			= 0x02;
	public static final int				MODIFY_FLAGS_ACCESSCODE			= 0x04;
	public static final int				MODIFY_FLAGS_FOLDERPATH			= 0x08;
	public static final int				MODIFY_FLAGS_COMMENT				= 0x10;
	
	/**
	 * Type bits sit at 0x100 and 0x200, clear of the ACCESS_ bits at 0x10 to 0x40, so a type and
	 * an access value can share one int, e.g. FILE_DIRECTORY | ACCESS_PUBLIC = 0x110.
	 */
	public static final int				FILE_NORMAL								= 0x00000000;
	public static final int				FILE_DIRECTORY							= 0x00000100;
	public static final int				FILE_TEMPORARY							= 0x00000200;
	
	public static final int				ACCESS_DEFAULT							= 0x00000000;
	public static final int				ACCESS_PUBLIC							= 0x00000010;
	public static final int				ACCESS_MEMBER							= 0x00000020;
	public static final int				ACCESS_PRIVATE							= 0x00000040;
	public static final int				ACCESS_CODE								= 0x00000040;
	
	/**
	 * Field names in the JSON reply. checkSysResultCode reads KEY_ERROR and KEY_TOKEN, login_p
	 * reads the identifier and last-login keys, and the query methods read the identifier keys.
	 */
	public static final String				KEY_ERROR					= "error";
	public static final String				KEY_IDENTIFIER			= "id";
	public static final String				KEY_ROOTIDENTIFIER		= "userid";
	public static final String				KEY_LASTLOGIN_IP			= "lastlogin_ip";
	/**
	 * The server sends this value in seconds; login_p multiplies it by 1000 before storing it.
	 */
	public static final String				KEY_LASTLOGIN_DATE			= "lastlogin_timestamp";
	public static final String				KEY_TOKEN					= "token";
	/**
	 * -1 is also what request methods return when checkUrl fails. checkSysResultCode returns it
	 * for a null reply or for a reply with no error field.
	 */
	public static final int				ERROR_FATAL 										= -1;
	public static final int				ERROR_DATA_INCORRECT							= -2;
	/**
	 * Zero is the only code that the result checks in this class treat as success.
	 */
	public static final int				ERROR_E_SUCCESS									= 0;
	public static final int				ERROR_USER_ALREADYLOGIN							= 1;
	public static final int				ERROR_USER_NOTEXISTS							= 2;
	/**
	 * When a reply carries this code, checkError calls logout, which clears the token and user
	 * ids.
	 */
	public static final int				ERROR_TOKEN_EXPIRED								= 3;
	public static final int				ERROR_USER_ALREADYEXISTS						= 4;
	public static final int				ERROR_E_ACCESS_DENIED							= 5;
	public static final int				ERROR_PARAM_INCORRECT							= 6;
	/**
	 * recharge returns this code without sending a request when the check code is null, and
	 * submitOrders stores it in lastError for the same case.
	 */
	public static final int				ERROR_NEED_CHECKCODE							= 7;
	public static final int				ERROR_INCORRECT_CHECKCODE						= 8;
	public static final int				ERROR_DATA_EXISTS								= 9;
	public static final int				ERROR_DATA_DONTMATCH							= 10;
	public static final int				ERROR_PASSWORD_INCORRECT						= 11;
	public static final int				ERROR_DATA_NOT_EXISTS							= 12;
	public static final int				ERROR_OPTION_TRY_AGAIN							= 13;
	public static final int				ERROR_OPTION_FREQUENT							= 14;
	public static final int				ERROR_DATA_NOT_EXISTS_OR_SAME					= 15;
	public static final int				ERROR_OPTION_STORAGEDATA_ERROR					= 16;
	public static final int				ERROR_OBJECT_NOTFOUND							= 17;
	public static final int				ERROR_DIRLEVEL_INCORRECT						= 18;
	public static final int				ERROR_REMOTE_SERVICE_NOTRUN						= 19;
	public static final int				ERROR_NETWORK_ERROR								= 20;
	public static final int				ERROR_ACCOUNT_DISABLED							= 21;
	
	/**
	 * Error groups do not overlap: orders use 100-106, shopping carts 200-206, payment 1000-1003,
	 * recharge 10000-10003, products 100000-100002, assets 200001-200006 and verification
	 * 1000000-1000005.
	 */
	public static final int					ERROR_PAY_NOT_SUFFICIENT_FUNDS		= 1001;
	public static final int					ERROR_PAY_FUNDS_LOACKED				= 1002;
	public static final int					ERROR_PAY_FATAL_CONTACT_ADMINISTRATOR	= 1003;
	public static final int					ERROR_PAY_ERROR								= 1000;
	
	public static final int					ERROR_RECHARGE_SN_INCORRECT			= 10000;
	public static final int					ERROR_RECHARGE_FUNDS_LOACKED		= 10002;
	public static final int					ERROR_RECHARGE_FATAL_CONTACT_ADMINISTRATOR	= 10003;
	public static final int					ERROR_RECHARGE_ERROR				= 10001;
	
	public static final int					ERROR_ASSETS_NOT_ENOUGH				= 200001;
	public static final int					ERROR_ASSETS_CONSUME_LOCKED			= 200002;
	public static final int					ERROR_ASSETS_CONSUME_INVALID_CODE	= 200003;
	public static final int					ERROR_ASSETS_CONSUME_INVALID_NUMBER	= 200004;
	public static final int					ERROR_ASSETS_CONSUME_INCORRECT_STATUS = 200005;
	public static final int					ERROR_ASSETS_INVALID_CODE			= 200006;
	
	public static final int					ERROR_ORDERS_INCORRECT				= 100;
	public static final int					ERROR_ORDERS_REQUESTID_EXISTS		= 101;
	public static final int					ERROR_ORDERS_NOT_EXISTS				= 102;
	public static final int					ERROR_ORDERS_ALREADY_PAY			= 103;
	public static final int					ERROR_ORDERS_NOT_PAY				= 104;
	public static final int					ERROR_ORDERS_STATUS_INCORRECT		= 105;
	public static final int					ERROR_ORDERS_INVALID_CODE			= 106;
	
	public static final int					ERROR_PRODUCT_NOT_ENOUGH			= 100001;
	public static final int					ERROR_PRODUCT_INVALID_CODE			= 100002;
	public static final int					ERROR_PRODUCT_ERROR					= 100000;
	
	public static final int					ERROR_SHOPPINGCART_INCORRECT		= 200;
	public static final int					ERROR_SHOPPINGCART_REQUESTID_EXISTS	= 201;
	public static final int					ERROR_SHOPPINGCART_NOT_EXISTS		= 202;
	public static final int					ERROR_SHOPPINGCART_ALREADY_PAY		= 203;
	public static final int					ERROR_SHOPPINGCART_NOT_PAY			= 204;
	public static final int					ERROR_SHOPPINGCART_STATUS_INCORRECT	= 205;
	public static final int					ERROR_SHOPPINGCART_INVALID_CODE		= 206;
	
	
	public static final int					ERROR_ACCESS_CODE					= 1000004;
	/**
	 * As Java ints these hex values are negative. The native range runs from 0xCF000000 to
	 * 0xD0000000 - 1 = 0xCFFFFFFF, and a signed check BEGIN <= code <= END still holds because
	 * both ends are negative and BEGIN is the smaller.
	 */
	public static final int					ERROR_CANNOT_CREATEFILE				= 0xCF000001;
	public static final int					ERROR_NATIVE_BEGIN					= 0xCF000000;
	public static final int					ERROR_NATIVE_END						= 0xD0000000-0x00000001;

	public static final int					ERROR_VERIFY_EXTENSION					= 1000000;
	public static final int					ERROR_VERIFY_FILESIZE					= 1000001;
	public static final int					ERROR_VERIFY_PROPERTY					= 1000002;
	
	public static final int					ERROR_FILE_NOTEXISTS					= 1000003;
	public static final int					ERROR_MAP_NOTEXISTS					= 1000005;

	/**
	 * Zero matches the expired value that login_p treats as "no lifetime", in which case it sends
	 * no expired field.
	 */
	public static final int					DEFAULT_TOKEN_EXPIRED				= 0;

	/**
	 * Field names for getAccountInfo. getSecurityQuestion sends ACCOUNTINFO_QUESTION to
	 * getinfo.php and reads the result back under the same key.
	 */
	public static final String     	 	ACCOUNTINFO_QUESTION				= "question";
	public static final String     	 	ACCOUNTINFO_LASTLOGIN_TIME		= "lastlogon";
	public static final String     	 	ACCOUNTINFO_ASSETS_BALANCE			= "balance";
	public static final String     	 	ACCOUNTINFO_ASSETS_LOCK				= "paylock";
	public static final String     	 	ACCOUNTINFO_CONSUMPTION_TOTAL	= "consumption";
	public static final String     	 	ACCOUNTINFO_RECHARGE_TOTAL			= "recharge";
	public static final String			ACCOUNTINFO_USER_FLAGS			= "userflags";
	public static final String			ACCOUNTINFO_USER_PROPERTY			= "property";
	
	/**
	 * Same strings as the ACCOUNTINFO_ set, plus the username field that login, registry and the
	 * password-change calls send.
	 */
	public static final String			ACCOUNT_NAME					= "username";
	public static final String			ACCOUNT_QUESTION				= "question";
	public static final String			ACCOUNT_LASTLOGIN			= "lastlogon";
	public static final String			ACCOUNT_BALANCE				= "balance";
	public static final String			ACCOUNT_PAYLOCK				= "paylock";
	public static final String			ACCOUNT_CONSUMPTION		= "consumption";
	public static final String			ACCOUNT_RECHARGE			= "recharge";
	public static final String			ACCOUNT_FLAGS					= "userflags";
	public static final String			ACCOUNT_PROPERTY				= "property";
	
	/**
	 * Values that queryShoppingCart reads into ShoppingCart.status: cancel is the only negative
	 * one, and the rest run from 0 to 3.
	 */
	public static final int					SHOPPINGCART_STATUS_CANCEL			= -1;
	public static final int					SHOPPINGCART_STATUS_READY			= 0;
	public static final int					SHOPPINGCART_STATUS_SUBMIT			= 1;
	public static final int					SHOPPINGCART_STATUS_PAID				= 2;
	public static final int					SHOPPINGCART_STATUS_COMPLETE		= 3;
	
	public static final int					PUBLIC_AREA				= 1;
	public static final int					PRIVATE_AREA			= 0;
	public static final int					DEFAULT_AREA			= -1;

	public static final int					PUBLIC_ACCOUNT					= 0;
	public static final int					ANY_ACCOUNT							= -1;
	public static final int					ANONYMOUS_ACCOUNT			= -2;
	public static final int					CURRENT_ACCOUNT			= -1;

	public static final int					AREA_FILTER			= 1;
	public static final int					LIMIT_NONE			= -1;

	/**
	 * Indexes 0 to 5 line up with CLOUD_STORAGE_KEYS, so
	 * CLOUD_STORAGE_KEYS[CLOUDSTORAGE_ORDERBY_SIZE] is the size key. DEFAULT (-1) has no slot and
	 * cannot be used as an index.
	 */
	public static final int					CLOUDSTORAGE_ORDERBY_DEFAULT			= 			-1;
	public static final int					CLOUDSTORAGE_ORDERBY_NAME					= 			0;
	public static final int					CLOUDSTORAGE_ORDERBY_SIZE					= 			1;
	public static final int					CLOUDSTORAGE_ORDERBY_OWNNER					= 2;
	public static final int					CLOUDSTORAGE_ORDERBY_CREATETIME				= 3;
	public static final int					CLOUDSTORAGE_ORDERBY_EXPIRED				= 4;
	public static final int					CLOUDSTORAGE_ORDERBY_COMMENT				= 5;
	public static final int					CLOUDSTORAGE_ROOT_PATH									= 0;
	/**
	 * The private key constants are declared below this array. The qualified forward reference
	 * still yields their strings because they are compile-time constants, which Java resolves at
	 * compile time.
	 */
	public final static String CLOUD_STORAGE_KEYS[] = {Client.CLOUD_STORAGE_KEY_NAME, Client.CLOUD_STORAGE_KEY_SIZE, Client.CLOUD_STORAGE_KEY_OWNNER, Client.CLOUD_STORAGE_KEY_CREATETIME, Client.CLOUD_STORAGE_KEY_EXPIRED, Client.CLOUD_STORAGE_KEY_COMMENT};
	public static final int					CLOUDSTORAGE_EXPIRED_INFINITE 				= 0;
	/**
	 * 1024*1024 evaluates to 1,048,576.
	 */
	public static final int					STORAGE_SIZE_LIMIT						= 1024*1024;

	private static final String CLOUD_STORAGE_KEY_OWNNER = "storage_ownner";
	private static final String CLOUD_STORAGE_KEY_NAME = "storage_name";
	private static final String CLOUD_STORAGE_KEY_SIZE = "storage_size";
	private static final String CLOUD_STORAGE_KEY_CREATETIME = "storage_date";
	private static final String CLOUD_STORAGE_KEY_EXPIRED = "storage_expired";
	private static final String CLOUD_STORAGE_KEY_COMMENT = "storage_comment";


	/**
	 * Check-code session id, copied from a reply's sid field by checkSysResultCode and sent back
	 * by getCheckCode. Image requests go through ExecuteB, which never updates it.
	 */
	private int				m_checksid 							= 0;
	/**
	 * Cleared by checkUrl at the start of each request method, then set either by
	 * checkSysResultCode or directly by early-exit branches.
	 */
	private int				lastError 							= 0;
	/**
	 * Together with m_userId, filled by login_p and checkLogin and reset to zero by logout.
	 */
	private int			    m_rootId = 0;
	private int				m_userId 							= 0;
	/**
	 * Milliseconds, after login_p scales the server's seconds by 1000.
	 */
	private long				m_lastlogin_date 							= 0;
	/**
	 * Together with the next field, this holds server epoch seconds and the local epoch seconds at
	 * which they arrived; getServerTimeSecond combines the two to estimate the server clock.
	 */
	private int				m_lastServerTimeStamp 							= 0;
	private int				m_lastLocalTimeStamp 							= 0;
	private String m_szLastlogin_ip 								= null;
	private String m_szProduct 								= null;
	/**
	 * A non-null token is what isLogined checks, and most calls send it. It is replaced whenever a
	 * reply carries a token field and cleared by logout.
	 */
	private String m_szToken 								= null;
	/**
	 * m_serverProduct is m_serverHost plus the product name and a slash. Account and commerce
	 * endpoints are appended to it, while check-code images use m_serverHost directly.
	 */
	private String m_serverProduct 								= null;
    private String m_serverHost = null;
	/**
	 * Stays null when the Context-free constructor is used, until setContext runs; until then the
	 * deviceid request field holds null.
	 */
	private String m_szDeviceId = null;
	/**
	 * Millisecond time of the last successful host lookup; checkUrl looks up again once two hours
	 * have passed.
	 */
	private long m_lastUpdateTime = 0;
	private int default_timeout = TIMEOUT_MILLI_DEFAULT;

	/**
	 * Computes the device id here, so requests that send deviceid carry it from the first call.
	 */
	public Client(Context context, String szProduct) {
		super();
		this.m_szProduct = szProduct;
		this.m_szDeviceId = Client.getDeviceId(context);
	}
	
	/**
	 * Leaves the device id unset; setContext can fill it later.
	 */
	public Client(String szProduct) {
		super();
		this.m_szProduct = szProduct;
	}
	
	private void resetLastError() {
		this.lastError = ERROR_E_SUCCESS;
	}
	/**
	 * Affects requests made after this call and the next host lookup in checkUrl. A value of -1
	 * makes the Execute helpers use new_DefaultHttpClient's 5 s / 20 s defaults.
	 */
	public void setDefaultTimeout(int milli_seconds){
		default_timeout = milli_seconds;
	}
	public int getDefaultTimeout(){
		return default_timeout;
	}
	public int getLastError() {
		return lastError;
	}
	
	/**
	 * Adds the local seconds elapsed since the last reply to the server timestamp from that reply.
	 * Example: server said 1000 when the local clock read 900, and the local clock now reads 960,
	 * so the result is 1000 + 60 = 1060. Before any reply both stored values are 0, and the result
	 * is simply local epoch seconds.
	 */
	public int getServerTimeSecond(){
		return (int) ((m_lastServerTimeStamp)+(System.currentTimeMillis()/1000-m_lastLocalTimeStamp));
	}

	private void setLastError(int lastError) {
		this.lastError = lastError;
	}

	/**
	 * Recomputes only the device id and leaves the session state untouched.
	 */
	public void setContext(Context context) {
		this.m_szDeviceId = Client.getDeviceId(context);
	}
	
	public String getProductName() {
		return m_szProduct;
	}
	
	/**
	 * Every request method calls this first. It clears lastError and makes sure m_serverHost and
	 * m_serverProduct are set before URLs are built from them.
	 */
	public boolean checkUrl() {
		this.resetLastError();
		// 2*3600000 ms = 7,200,000 ms; a cached URL older than that triggers a new lookup, and so
		// does the first call, when nothing is cached yet.
		if (m_serverProduct == null ||(System.currentTimeMillis()-m_lastUpdateTime)>2*3600000/*2 hour expired*/) {
			// Only the first host returned is used; any further entries are ignored.
			ServerHost.HostInfo[] hosts = ServerHost.queryServer("db_server", 0, default_timeout);
			int length = (hosts != null) ? hosts.length : 0;
			if (length != 0) {
                // The base is always plain http on the host's port, so the https scheme registered
                // in new_DefaultHttpClient does not come into play for these URLs.
                m_serverHost = "http://" + hosts[0].hostAddr + ":" + hosts[0].hostPort + "/qyam/api/";
				m_serverProduct = this.m_serverHost + m_szProduct + "/";
				m_lastUpdateTime = System.currentTimeMillis();
			} else {
				// A failed lookup sets ERROR_FATAL but still returns true when an older URL is
				// cached. A caller can therefore continue with a stale URL while lastError is
				// nonzero.
				this.setLastError(ERROR_FATAL);
				return (m_serverProduct != null);
			}
		}
		return true;
	}
	
	/**
	 * Prefixes the encoded text with '$' so that DecodeString and AnalyzeResult can tell encoded
	 * values from plain ones. checkValidString applies this to values containing characters other
	 * than letters, digits, '_', '@' and '.'.
	 */
	public static String EncodeString(String src) {
		return "$"+Utils.HttpRequestEncode(src);
	}
	/**
	 * Only '$'-prefixed text is decoded, with the marker dropped; any other text comes back
	 * unchanged. The string needs at least one character for charAt(0), which AnalyzeResult
	 * ensures by calling this only for values longer than one character.
	 */
	public static String DecodeString(String src) {
		if (src.charAt(0)=='$') {
			return Utils.HttpRequestDecode(src.substring(1, src.length()));
		}
		return src;
	}

    /**
     * Passes the platform ANDROID_ID string through CMd5Checker.getStringMD5, so the same device
     * and Context yield the same id on every call.
     */
    public static String getDeviceId(Context context){
        String str_ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return CMd5Checker.getStringMD5(str_ANDROID_ID);
    }
    /**
     * Turns a flat JSON object into a caParameterSet of strings, decoding '$'-prefixed values on
     * the way. Unparseable text returns null, which the request methods pass on to
     * checkSysResultCode as a failure.
     */
    public static caParameterSet AnalyzeResult(String szResult){
        JSONObject obj= null;
        try {
            obj = new JSONObject(szResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(obj ==null){
            return null;
        }else{
            caParameterSet rtn_map = new caParameterSet();
            Iterator<String> iter = obj.keys();
            while(iter.hasNext()){
                String key = iter.next();
                // optString renders numbers, booleans and nested objects as text, so every reply
                // value arrives as a string and callers convert it with Utils.
                String value = obj.optString(key);
                // One-character values skip decoding, so a lone "$" stays as it is.
                if(value!= null&&value.length()>1){
                    rtn_map.put(key, DecodeString(value));
                }else{
                    rtn_map.put(key, value);
                }
            }
            return rtn_map;
        }
    }
    /**
     * POSTs the parameters form-encoded and returns the raw body bytes. It returns null for any
     * status other than 200 and for any exception caught below; the check-code image calls decode
     * the bytes as a bitmap.
     */
    public static byte[] ExecuteB(String szUrl, caParameterSet parameters, int timeout){
        HttpPost post = new HttpPost(szUrl);
        List<NameValuePair> nvps = new ArrayList <NameValuePair>();
        if(parameters!=null) {
            for(Entry<String, String > entrySet:parameters.entrySet()){
                nvps.add(new BasicNameValuePair(entrySet.getKey(), entrySet.getValue()));
            }
        }

        HttpClient client = null;
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse rsp;
            // A real timeout is applied to both the connect and the read phase; for -1 the
            // parameterless factory supplies its own limits instead.
            if(timeout!=TIMEOUT_MILLI_INFINITE) {
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                HttpConnectionParams.setSoTimeout(httpParams, timeout);
                client = new_DefaultHttpClient(httpParams);
            }else{
                client = new_DefaultHttpClient();
            }
            rsp = client.execute(post);
            // Only 200 counts as success. Other statuses fall through to the null return, with the
            // body left unread.
            if(rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                return EntityUtils.toByteArray(rsp.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return null;
    }
	/**
	 * Same request flow as ExecuteB, but the UTF-8 body is parsed by AnalyzeResult into a
	 * caParameterSet, which checkSysResultCode then inspects. Null means a transport failure, a
	 * status other than 200, an empty body or JSON that did not parse.
	 */
	public static caParameterSet Execute(String szUrl, caParameterSet parameters,int timeout) {
		HttpPost post = new HttpPost(szUrl);
		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
		if(parameters!=null) {
			for(Entry<String, String > entrySet:parameters.entrySet()){
				nvps.add(new BasicNameValuePair(entrySet.getKey(), entrySet.getValue()));
			}
		}

		HttpClient client = null;
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse rsp;
            if(timeout!=TIMEOUT_MILLI_INFINITE) {
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                HttpConnectionParams.setSoTimeout(httpParams, timeout);
                client = new_DefaultHttpClient(httpParams);
            }else{
                client = new_DefaultHttpClient();
            }
            rsp = client.execute(post);
			if(rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String szResult = EntityUtils.toString(rsp.getEntity(), "UTF-8");
				// An empty 200 body yields null, the same as a failed request.
				if(szResult.length()>0){
					return Client.AnalyzeResult(szResult);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * A HashMap, so duplicate keys overwrite earlier values, and the order of the fields in a
	 * request follows hash order rather than insertion order.
	 */
	public static class caParameterSet extends HashMap<String, String>{
		private static final long	serialVersionUID	= 7892677537979640818L;
	}
	//MySSLSocketFactory																																				
	private static final int SET_CONNECTION_TIMEOUT = 5000;   //连接等待时间															   
	/**
	 * Read timeout in milliseconds, used only when the caller supplies no HttpParams.
	 */
	private static final int SET_SOCKET_TIMEOUT = 20000; 
	/**
	 * Delegates with null so that the defaults of 5,000 ms for connecting and 20,000 ms for
	 * reading are applied.
	 */
	public static HttpClient new_DefaultHttpClient(){
		return new_DefaultHttpClient(null);
	}
	/**
	 * Builds a client with HTTP/1.1, UTF-8 content, a plain scheme on port 80 and a TLS scheme on
	 * port 443 served by MySSLSocketFactory, on a thread-safe connection manager. Caller params
	 * keep their own timeouts; null params get the defaults.
	 */
	public static HttpClient new_DefaultHttpClient(HttpParams httpParams){
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null stream and password creates an empty keystore for the superclass
			// constructor.
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// Recorded before the params object is created, so the default timeouts go only to
			// params built here and never override a caller's values.
			boolean bDefaultTimeout = (httpParams == null);
			if(httpParams ==null){
				httpParams = new BasicHttpParams();
			}																								 
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);		   
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
																							
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));		
			registry.register(new Scheme("https", sf, 443));										 
																								
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
																							
			// The timeouts are written after the connection manager is built, but into the same
			// params object that DefaultHttpClient receives below, so they still take effect.
			if(bDefaultTimeout){
				HttpConnectionParams.setConnectionTimeout(httpParams, SET_CONNECTION_TIMEOUT);
				//请求超时
				HttpConnectionParams.setSoTimeout(httpParams, SET_SOCKET_TIMEOUT);
			}

			return new DefaultHttpClient(ccm, httpParams);
		} catch (Exception e1) {
			if(httpParams!=null){
				return new DefaultHttpClient(httpParams);
			}
			return new DefaultHttpClient();
		}																					
	}

	/**
	 * Keeps the superclass for scheme registration and hostname verification, but creates every
	 * TLS socket from its own SSLContext. That context is initialized with the platform's default
	 * key and trust managers, not with the empty keystore given to super.
	 */
	static class MySSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {   
		/**
		 * Each instance gets its own context. getInstance can throw NoSuchAlgorithmException,
		 * which the constructor therefore declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");   
																																										 
		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,   
				KeyStoreException, UnrecoverableKeyException {   
			super(truststore);
			// default trust managers of the platform
			sslContext.init(null, null, null);   
		}																																   
		
		/**
		 * Layers TLS over an already connected socket, for example one opened through a tunnel,
		 * using the instance's context.
		 */
		@Override  
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {   
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);   
		}   
	   
		/**
		 * Returns an unconnected TLS socket that the connection manager connects itself.
		 */
		@Override  
		public Socket createSocket() throws IOException {   
			return sslContext.getSocketFactory().createSocket();   
		}   
	}  

	/**
	 * GET counterpart of ExecuteB: parameters go into the query string instead of a form body, and
	 * the raw body bytes are returned on 200.
	 */
	public static byte[] ExecuteGB(String szUrl, caParameterSet parameters,int timeout){
		HttpGet get = null;
        if (parameters != null) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            for (Entry<String, String> entrySet : parameters.entrySet()) {
                nvps.add(new BasicNameValuePair(entrySet.getKey(), entrySet.getValue()));
            }
            String szEnt = "";
            // URLEncodedUtils joins pairs as key=value with '&' and percent-encodes them in UTF-8,
            // e.g. {a:"1", b:"x y"} gives a=1&b=x+y in hash order. An empty but non-null map
            // leaves a bare '?' at the end of the URL.
            szEnt += URLEncodedUtils.format(nvps, HTTP.UTF_8);
            get = new HttpGet(szUrl + "?" + szEnt);
        }else{
            get = new HttpGet(szUrl);
        }

		HttpClient client = null;
		try {
            HttpResponse rsp;
            if(timeout!=TIMEOUT_MILLI_INFINITE) {
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                HttpConnectionParams.setSoTimeout(httpParams, timeout);
                client = new_DefaultHttpClient(httpParams);
            }else{
                client = new_DefaultHttpClient();
            }
            rsp = client.execute(get);
            if(rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                return EntityUtils.toByteArray(rsp.getEntity());
            }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	/**
	 * GET counterpart of Execute: it builds the same query string as ExecuteGB and parses a
	 * non-empty 200 body through AnalyzeResult.
	 */
	public static caParameterSet ExecuteG(String szUrl, caParameterSet parameters,int timeout){
		HttpGet get = null;
        if (parameters != null) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            for (Entry<String, String> entrySet : parameters.entrySet()) {
                nvps.add(new BasicNameValuePair(entrySet.getKey(), entrySet.getValue()));
            }
            String szEnt = "";
            szEnt += URLEncodedUtils.format(nvps, HTTP.UTF_8);
            get = new HttpGet(szUrl + "?" + szEnt);
        }else{
            get = new HttpGet(szUrl);
        }

		HttpClient client = null;
		try {
            HttpResponse rsp;
            if(timeout!=TIMEOUT_MILLI_INFINITE) {
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                HttpConnectionParams.setSoTimeout(httpParams, timeout);
                client = new_DefaultHttpClient(httpParams);
            }else{
                client = new_DefaultHttpClient();
            }
            rsp = client.execute(get);
            if(rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String szResult = EntityUtils.toString(rsp.getEntity(), "UTF-8");
                if (szResult.length() > 0) {
                    return Client.AnalyzeResult(szResult);
                }
            }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	public String getToken(){
		return m_szToken;
	}
	public int getLastServerTimestamp(){
		return m_lastServerTimeStamp;
	}
	public int getLastLocaTimestamp(){
		return m_lastLocalTimeStamp;
	}
	/**
	 * Installs a token from elsewhere, e.g. a saved session. With bCheck the token is verified at
	 * once through checkLogin, which also loads the user and root ids; without it, true is
	 * returned unconditionally.
	 */
	public boolean setToken(String szToken,boolean bCheck) {
		this.m_szToken = szToken;
		if(bCheck){
			return checkLogin();
		}
		return true;
	}
	/**
	 * Asks the server for id and userid with the current token. Success requires lastError to be
	 * zero and both keys present, and then both ids are stored. An expired token reaches logout
	 * through checkSysResultCode, and false is returned.
	 */
	public boolean checkLogin(){
		List<String> listKeys = new LinkedList<String>();
		listKeys.add(Client.KEY_IDENTIFIER);
		listKeys.add(Client.KEY_ROOTIDENTIFIER);
		caParameterSet tmpResults = get(listKeys, -1, null);
		// getLastError is checked in addition to the null test because get can return an empty
		// map. It also returns null for any nonzero code, and in that case lastError holds the
		// reason.
		if(tmpResults!=null&&getLastError()==ERROR_E_SUCCESS&&tmpResults.containsKey(Client.KEY_IDENTIFIER)&&tmpResults.containsKey(Client.KEY_ROOTIDENTIFIER)){
			String szUserid = tmpResults.get(Client.KEY_IDENTIFIER);
			String szRootid = tmpResults.get(Client.KEY_ROOTIDENTIFIER);
			if(szUserid!=null&&szRootid!=null){
				m_userId = Utils.getIntValue(szUserid);
				m_rootId = Utils.getIntValue(szRootid);
				return true;
			}
		}
		return false;
	}
	/**
	 * Requests a check-code image from the host-level verification endpoint without a session id.
	 * Null means the URL could not be resolved, the request failed or the bytes did not decode as
	 * a bitmap.
	 */
	public Bitmap requestCheckCode(){
        if (!checkUrl())
            return null;
        Bitmap checkCode = null;
        // The path is joined to m_serverHost, not m_serverProduct, so check codes are not tied to
        // one product.
        String szUrl = this.m_serverHost + "verification";
        caParameterSet parameters = new caParameterSet();
        parameters.put("c", "");
        byte[] bBuff = ExecuteB(szUrl, parameters, default_timeout);
        if (bBuff != null) {
            checkCode = BitmapFactory.decodeByteArray(bBuff, 0, bBuff.length);
        }
        return checkCode;
	}

    /**
     * @param force -> 是否刷新
     */
    public Bitmap getCheckCode(boolean force) {
        // Sends the sid captured from the most recent reply so the server can relate the image to
        // that session. The flag "f" is added only when force is true, with an empty value.
        if (!checkUrl())
            return null;
        Bitmap checkCode = null;
        String szUrl = this.m_serverHost + "verification";
        caParameterSet parameters = new caParameterSet();
        parameters.put("sid", String.format("%d", m_checksid));
        if (force)
            parameters.put("f", "");
        byte[] bBuff = ExecuteB(szUrl, parameters, default_timeout);
        if (bBuff != null) {
            checkCode = BitmapFactory.decodeByteArray(bBuff, 0, bBuff.length);
        }
        return checkCode;
    }

    /**
     * Sends credentials exactly as given; the public login wrappers hash the password first. The
     * returned code comes from checkSysResultCode, which also stores the new token.
     */
    public int login_p(String userName, String password,int expired, String checkCode,
                       boolean bForce) {
        if (!checkUrl())
            return -1;
        // A null password, or one with characters outside letters, digits, '_', '@' and '.', is
        // rejected before any request. A hex digest always passes.
        if (!isNullValidString(password)) {
            return ERROR_PARAM_INCORRECT;
        }
        String szUrl = this.m_serverProduct + "login";
        caParameterSet parameters = new caParameterSet();
        parameters.put("username", userName);
        parameters.put("password", password);
        if (checkCode != null)
            parameters.put("checkcode", checkCode);
        // Zero means no lifetime field is sent; anything else must be at least 60 or the call
        // fails locally, e.g. 30 is rejected and 3600 is sent as "3600".
        if (expired != 0) {
            if (expired < 60)// 不少于一分钟时间
                return ERROR_PARAM_INCORRECT;
            parameters.put("expired", String.format("%d", expired));
        }
        parameters.put("deviceid", this.m_szDeviceId);
        if (bForce)
            parameters.put("force", "1");
        caParameterSet tmpResults = Execute(szUrl, parameters,
                default_timeout);
        // The ids and last-login details are copied before the error code is examined, so a reply
        // carrying both an error and these fields still updates them.
        if (tmpResults != null) {
            if (tmpResults.containsKey(KEY_IDENTIFIER)) {
                String szUserId = tmpResults.get(KEY_IDENTIFIER);
                if (szUserId != null) {
                    this.m_userId = Utils.getIntValue(szUserId);
                }
            }
            if (tmpResults.containsKey(KEY_ROOTIDENTIFIER)) {
                String szRootid = tmpResults.get(KEY_ROOTIDENTIFIER);
                if (szRootid != null) {
                    this.m_rootId = Utils.getIntValue(szRootid);
                }
            }
            if (tmpResults.containsKey(KEY_LASTLOGIN_DATE)) {
                String szLL = tmpResults.get(KEY_LASTLOGIN_DATE);
                if (szLL != null) {
                    // Seconds become milliseconds, e.g. 1700 becomes 1,700,000.
                    this.m_lastlogin_date = Utils.getLongValue(szLL) * 1000;
                }
            }
            if (tmpResults.containsKey(KEY_LASTLOGIN_IP)) {
                this.m_szLastlogin_ip = tmpResults.get(KEY_LASTLOGIN_IP);
            }
        }
        return this.checkSysResultCode(tmpResults);
    }
	/**
	 * Reports only whether a token is held; checkLogin is what confirms it with the server.
	 */
	public boolean isLogined(){
		return m_szToken!=null;
	}
	/**
	 * Hashes the raw password with CMd5Checker and logs in without a lifetime. The check-code and
	 * force flags are passed through unchanged.
	 */
	public int login(String userName, String password, String checkCode,boolean bForce) {
		if (!checkUrl())
			return -1;
		return login_p(userName,
				CMd5Checker.getStringMD5(password), 0,checkCode,bForce);
		
	}
	/**
	 * Like login, but with a session lifetime in seconds; values from 1 to 59 are rejected by
	 * login_p.
	 */
	public int loginForTime(String userName, String password,int expired, String checkCode,boolean bForce) {
		if (!checkUrl())
			return -1;
		return login_p(userName,
				CMd5Checker.getStringMD5(password), expired,checkCode,bForce);
		
	}
	/**
	 * Forwards an already-prepared password without hashing, so it has to pass login_p's character
	 * check as it is.
	 */
	public int loginForTime_p(String userName, String password,int expired, String checkCode,boolean bForce) {
		if (!checkUrl())
			return -1;
		return login_p(userName, password,expired,checkCode,bForce);
	}

	public String getLastLoginIp() {
		return this.m_szLastlogin_ip;
	}
	public long getLastLoginDate() {
		return this.m_lastlogin_date;
	}
	public int getIdentifier() {
		return this.m_userId;
	}
	public int getRootIdentifier() {
		return this.m_rootId;
	}
	/**
	 * Looks up the id for a given userid by sending "id" empty and "userid" filled in. It returns
	 * 0 both on failure and when the reply lacks the field; getLastError tells the two apart.
	 */
	public int queryIdentifier(int referenceId) {
		if (!checkUrl())
			return 0;
		int result = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "get";
		caParameterSet parameters = new caParameterSet();
		parameters.put("id", "");
		parameters.put("userid", ""+referenceId);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		int nId = 0;
		if (tmpResults != null) {
			result = checkSysResultCode(tmpResults);
			if (tmpResults.containsKey(KEY_IDENTIFIER)) {
				nId = Utils.getIntValue(tmpResults.get(KEY_IDENTIFIER));
			}
		}
		if (result == ERROR_E_SUCCESS) {
			return nId;
		}
		return 0;
	}
	/**
	 * Mirror of queryIdentifier: sends the id and asks for the userid, returning 0 when the
	 * request fails.
	 */
	public int queryRootIdentifier(int referenceId) {
		if (!checkUrl())
			return 0;
		int result = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "get";
		caParameterSet parameters = new caParameterSet();
		parameters.put("id", ""+referenceId);
		parameters.put("userid", "");
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		int nId = 0;
		if (tmpResults != null) {
			result = checkSysResultCode(tmpResults);
			if (tmpResults.containsKey(KEY_ROOTIDENTIFIER)) {
				nId = Utils.getIntValue(tmpResults.get(KEY_ROOTIDENTIFIER));
			}
		}
		if (result == ERROR_E_SUCCESS) {
			return nId;
		}
		return 0;
	}
	
	/**
	 * Central reply handler. A null map or a reply without an error field yields ERROR_FATAL;
	 * otherwise the error value is parsed as a long, narrowed to int, stored and returned. Token,
	 * sid and timestamp are taken from the reply whatever the error code.
	 */
	public int checkSysResultCode(Map<String, String> map) {
		int result = ERROR_FATAL;
		if (map == null) {
			this.setLastError(result);
		} else {
			if (map.containsKey(KEY_ERROR)) {
			  result = (int)Utils.getLongValue(map.get(KEY_ERROR));
			}
			// Runs before the token is read, so if the same reply both reports ERROR_TOKEN_EXPIRED
			// and carries a token, the logout happens first and the new token is then stored.
			this.checkError(result);
			if (map.containsKey(KEY_TOKEN)) {
				m_szToken = map.get(KEY_TOKEN);
			}
			if (map.containsKey("sid")) {
			  m_checksid = Utils.getIntValue(map.get("sid"));
			}
			if (map.containsKey("timestamp")) {
			  // The local epoch second is captured together with the server value so that
			  // getServerTimeSecond can add the time elapsed since.
			  m_lastServerTimeStamp = Utils.getIntValue(map.get("timestamp"));
			  m_lastLocalTimeStamp = (int) (System.currentTimeMillis()/1000);
			}
		}
		return result;
	}
	/**
	 * Caps a server-reported item count at the number of entries in the reply. Negative counts
	 * become 0, and e.g. count 50 against a 12-entry map gives 12. The map size also includes the
	 * error and other fields, so the cap is an upper bound and not an exact item count.
	 */
	private static int boundResultCount(int nCount, Map<String, String> results) {
		if (nCount < 0) {
			return 0;
		}
		return Math.min(nCount, results.size());
	}
	/**
	 * Clears the local session only; no request is sent. The check-code sid and the server-time
	 * pair are kept.
	 */
	public void logout(){
		m_szToken = null;
		m_userId = 0;
		m_rootId = 0;
		m_lastlogin_date = 0;
		m_szLastlogin_ip = null;
	}
	/**
	 * The single place where an error code both becomes lastError and, for an expired token, ends
	 * the session.
	 */
	private void checkError(int errorCode) {
		this.setLastError(errorCode);
		if (errorCode == ERROR_TOKEN_EXPIRED) {
			logout();
		}
	}

	/**
	 * Hashes the password like login before sending it. The check code is optional, and the
	 * username is sent without a character check.
	 */
	public int registry(String userName, String password, String checkCode) {
		if (!checkUrl())
			return -1;
		String szUrl = this.m_serverProduct + "reg";

		caParameterSet parameters = new caParameterSet();
		String szPassword = CMd5Checker
				.getStringMD5(password);
		parameters.put("username", userName);
		parameters.put("password", szPassword);
		if (checkCode != null) {
			parameters.put("checkcode", checkCode);
		}
		parameters.put("deviceid", this.m_szDeviceId);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}
	
	/**
	 * Character.isDigit also accepts non-ASCII Unicode digits. An empty string contains no
	 * non-digit and so returns true.
	 */
	public static boolean isNumeric(String str){
		for (int i = str.length();--i>=0;){   
			if (!Character.isDigit(str.charAt(i))){
				
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Null is rejected here; isValidString would otherwise fail on value.length().
	 */
	private boolean isNullValidString(String value) {
		if (value != null) {
			return this.isValidString(value);
		}
		return false;
	}
	/**
	 * Accepts only ASCII letters, digits, '_', '@' and '.', and accepts the empty string. Any
	 * other character, including space, '-' or ',', fails.
	 */
	private boolean isValidString(String value) {
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch >= 'a' && ch <= 'z') {
				continue;
			}
			if (ch >= 'A' && ch <= 'Z') {
				continue;
			}
			if (ch >= '0' && ch <= '9') {
				continue;
			}
			if (ch == '_') {
				continue;
			}
			if (ch == '@') {
				continue;
			}
			if (ch == '.') {
				continue;
			}
			return false;
		}
		return true;
	}
		
	/**
	 * Prepares a value for sending. The prefixes "number@" and "float@" (any case) become
	 * formatted numbers; numeric or plain values pass through; anything else is '$'-encoded. The
	 * value must not be null.
	 */
	private String checkValidString(String value) {
		if(value.length()>7 &&value.substring(0, 7).equalsIgnoreCase("number@") ){
			// Example: "number@42" becomes "42". The text after the prefix is parsed by
			// Utils.getLongValue and printed with %d.
			return String.format("%d", Utils.getLongValue(value.substring(7, value.length())));
		}
		if(value.length()>6 &&value.substring(0, 6).equalsIgnoreCase("float@") ){
			return String.format("%f", Utils.getFloatValue(value.substring(6, value.length())));
		}
		if(isNumeric(value)){
			return value;
		}
		// Example: "hello world" contains a space, so it is sent as "$" followed by the
		// HttpRequestEncode form.
		if (!this.isValidString(value))
			return EncodeString(value);
		return value;
	}

	/**
	 * Changes the password by proving the old one: the new hash goes in "value" and the old hash
	 * in "password". A username selects the account; without one, the current token does.
	 */
	public int ChangePassword(String username, String oldPassword,
			String newPassword, String checkCode) {
		// online check
		if (!checkUrl())
			return -1;
		// At least one of token or username is needed to name the account; with neither, the
		// method returns before any request.
		if (this.m_szToken == null
				&&username == null) {
			return ERROR_E_ACCESS_DENIED;
		}

		// The check code must be non-null and use only the plain character set, otherwise
		// ERROR_PARAM_INCORRECT is returned.
		if (!this.isNullValidString(checkCode)) {
			return ERROR_PARAM_INCORRECT;
		}

		String szUrl = this.m_serverProduct
				+ "updatepwd";

		caParameterSet parameters = new caParameterSet();
		// When a username is given the token is not sent, even if one is held.
		if (username != null) {
			if (!this.isValidString(username)) {
				return ERROR_PARAM_INCORRECT;
			}
			parameters.put("username", username);
		} else {
			parameters.put("token", this.m_szToken);
		}
		String szNewPassword = CMd5Checker
				.getStringMD5(newPassword);
		String szOldPasswd = CMd5Checker
				.getStringMD5(oldPassword);
		parameters.put("value", szNewPassword);
		parameters.put("password", szOldPasswd);
		parameters.put("checkcode", checkCode);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}

	/**
	 * Starts an email-based password change on the updatepwd endpoint by sending the email address
	 * instead of any password. The address goes out without checkValidString.
	 */
	public int ChangePasswordByEMail(String userName, String newemail, String checkCode) {
		// online check
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null
				&&userName == null) {
			return ERROR_E_ACCESS_DENIED;
		}

		if (!this.isNullValidString(checkCode)) {
			return ERROR_PARAM_INCORRECT;
		}

		String szUrl = this.m_serverProduct
				+ "updatepwd";

		caParameterSet parameters = new caParameterSet();
		if (userName != null) {
			if (!this.isValidString(userName)) {
				return ERROR_PARAM_INCORRECT;
			}
			parameters.put("username", userName);
		} else {
			parameters.put("token", this.m_szToken);
		}
		parameters.put("email", newemail);
		parameters.put("checkcode", checkCode);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}
	
	/**
	 * Completes an email-based change: the checksum received by email, a four-character check code
	 * and the hashed new password are sent.
	 */
	public int ContinueChangePasswordByEMail(String userName, String newPassword, String szCheckSum, String checkCode) {
		// online check
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null
				&&userName == null) {
			return ERROR_E_ACCESS_DENIED;
		}

		if (!this.isNullValidString(checkCode)
				|| !this.isNullValidString(szCheckSum)) {
			return ERROR_PARAM_INCORRECT;
		}
		// This length check runs only after the character checks, so a four-character code with a
		// '-' still fails earlier with ERROR_PARAM_INCORRECT.
		if (checkCode.length() != 4) {
			return ERROR_INCORRECT_CHECKCODE;
		}
		String szNewPassword = CMd5Checker
				.getStringMD5(newPassword);

		String szUrl = this.m_serverProduct
				+ "updatepwd";

		caParameterSet parameters = new caParameterSet();
		if (userName != null) {
			if (!this.isValidString(userName)) {
				return ERROR_PARAM_INCORRECT;
			}
			parameters.put("username", userName);
		} else {
			parameters.put("token", this.m_szToken);
		}
		parameters.put("checksum", szCheckSum);
		parameters.put("checkcode", checkCode);
		parameters.put("value", szNewPassword);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}

	/**
	 * Password change through the security question: the securityQuestion argument is sent under
	 * the "answer" key, with the hashed new password and a four-character check code.
	 */
	public int ChangePasswordByQuestion(String userName, String password,
			String securityQuestion, String checkCode) {
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null
				&&userName == null) {
			return ERROR_E_ACCESS_DENIED;
		}
		if (!this.isNullValidString(checkCode)) {
			return ERROR_PARAM_INCORRECT;
		}
		if (checkCode.length() != 4) {
			return ERROR_INCORRECT_CHECKCODE;
		}
		// The answer goes through checkValidString, so free text with spaces is '$'-encoded, while
		// number@ and float@ prefixes are converted. Null would fail here.
		String szSecurityQuestion = this.checkValidString(securityQuestion);
		String szNewPasswd = CMd5Checker
				.getStringMD5(password);
		String szUrl = this.m_serverProduct
				+ "updatepwd";

		caParameterSet parameters = new caParameterSet();
		if (userName != null) {
			if (!this.isValidString(userName)) {
				return ERROR_PARAM_INCORRECT;
			}
			parameters.put("username", userName);
		} else {
			parameters.put("token", this.m_szToken);
		}
		parameters.put("answer", szSecurityQuestion);
		parameters.put("checkcode", checkCode);
		parameters.put("value", szNewPasswd);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}

	/**
	 * Writes one key for the logged-in user. Without a token it returns ERROR_E_ACCESS_DENIED
	 * without a request.
	 */
	public int set(String szKey, String szValue) {
		// parm/online
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null) {
			return ERROR_E_ACCESS_DENIED;
		}
		String szUrl = this.m_serverProduct + "set";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		// The key is sent as it is; only the value is normalized by checkValidString.
		parameters.put(szKey, this.checkValidString(szValue));
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}

	/**
	 * Writes nVal in base n with digits from ptbTBL, most significant first, by recursing on the
	 * quotient. Example in base 62: 125 / 62 = 2 remainder 1, which gives "2" + "1" = "21". Zero
	 * gives "0", and negative input would index the table out of range.
	 */
	String Dec2AryN(int nVal, int n, byte[] ptbTBL) {
		int hv;
		int lv;
		String szResult;
		hv = nVal / n;
		lv = nVal % n;
		// Builds a one-character string from the table byte at index lv; the table holds only
		// ASCII.
		szResult = new String(ptbTBL,lv,1);
		if (hv != 0) {
			szResult = Dec2AryN(hv, n, ptbTBL)+szResult;
		}
		return szResult;
	}
	/**
	 * Digit order for base 62: '0'-'9' are 0-9, 'a'-'z' are 10-35 and 'A'-'Z' are 36-61, so 'Z' is
	 * 61.
	 */
	byte[] ary62Table = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	/**
	 * Linear search of the table; a character that is not in it returns -1.
	 */
	int getAryNVal(byte szCh, byte[] ptbTBL) {
		int i;
		for (i = 0; i < ptbTBL.length; i++) {
			if (ptbTBL[i] == szCh) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Horner evaluation, the inverse of Dec2AryN: "21" gives 0*62+2 = 2, then 2*62+1 = 125.
	 * Unknown characters contribute -1 at their position, and long inputs wrap around past the int
	 * range.
	 */
	int AryN2Dec(String szAryN, int n, byte[] ptbTBL) {
		byte[] szCh = szAryN.getBytes();
		int len = szCh.length;
		int nIdx;
		int nSum = 0;
		for (nIdx = 0; nIdx < len; nIdx++) {
			nSum = nSum * n + getAryNVal(szCh[nIdx], ptbTBL);
		}
		return nSum;
	}

	/**
	 * Stores nCount ints from pnIntArray starting at nIdx as base-62 digits, each followed by a
	 * comma, e.g. {125, 0} gives "21,0,". Negative values abort with ERROR_PARAM_INCORRECT, and
	 * nCount 0 stores an empty string.
	 */
	public int setIntArray(String szKey, int[] pnIntArray, int nIdx, int nCount) {
		int nSum = 0;
		String szVal = new String();
		while (nSum < nCount) {
			int nValue = pnIntArray[nIdx + nSum];
			if (nValue < 0)
				return ERROR_PARAM_INCORRECT;
			szVal = szVal + Dec2AryN(nValue, 62, ary62Table);
			szVal = szVal + ",";
			nSum++;
		}
		// The comma is not in the plain character set, so checkValidString sends the list
		// '$'-encoded. AnalyzeResult decodes '$'-prefixed values when they are read back.
		return this.set(szKey, szVal);
	}

	/**
	 * Reads a list written by setIntArray. It returns null when the get fails or the text does not
	 * end in a comma, and an empty array for an empty value. Example: "21,0," becomes {125, 0}.
	 */
	public int[] getIntArray(String szKey,int referenceId) {
		String ptr = get(szKey,referenceId,null);
		if(ptr==null){
		  return (int[])null;
		}
		int len = ptr.length();
		if (len == 0) {
			return new int[0];
		}
		// Also rejects any non-empty text without a trailing comma, e.g. "21,0".
		if (ptr.lastIndexOf(',') != ptr.length() - 1) {
			return (int[]) null;
		} else {
			// split drops trailing empty strings, so the final comma does not produce an extra
			// zero-length element.
			String[] szArray = ptr.split(",");
			int nCount = szArray.length;
			int[] pnIntArray = new int[nCount];
			int nIdx;
			for (nIdx = 0; nIdx < nCount; nIdx++) {
				int nValue = AryN2Dec(szArray[nIdx], 62, ary62Table);
				pnIntArray[nIdx] = nValue;
			}
			return pnIntArray;
		}
	}
	
	/**
	 * Updates the recovery email for a named account. The token is added when logged in, and
	 * email_ver carries the old checksum. Username and check code must use the plain character
	 * set.
	 */
	public int updateSecurityEmail(String userName, String email, String szOldCheckSum, String checkCode) {
		if(!checkUrl())
			return -1;
		if (!this.isNullValidString(userName)) {
			return ERROR_PARAM_INCORRECT;
		}
		// An unusable check code is reported here as ERROR_INCORRECT_CHECKCODE, not as
		// ERROR_PARAM_INCORRECT as in the password calls.
		if (!this.isNullValidString(checkCode)) {
			return ERROR_INCORRECT_CHECKCODE;
		}

		String szUrl = this.m_serverProduct + "updateemail";
		caParameterSet parameters = new caParameterSet();
		parameters.put("username", userName);
		if(isLogined())
			parameters.put("token", this.getToken());
		// '@' and '.' are plain characters, so a simple address is sent unchanged; one containing
		// '-' or '+' is '$'-encoded.
		parameters.put("email", this.checkValidString(email));
		parameters.put("email_ver" , this.checkValidString(szOldCheckSum));
		parameters.put("checkcode", checkCode);
		caParameterSet tmpResults = Execute(szUrl,
				parameters, default_timeout);
		return checkSysResultCode(tmpResults);
	}

	/**
	 * Replaces the security question and answer, sending checksums of the old pair under
	 * question_ver and answer_ver. The validation and token rules are the same as in
	 * updateSecurityEmail.
	 */
	public int updateSecurityAnswer(String userName, String szSecurityQuestion,
			String securityAnswer, String szOldCheckSum, String szOldAnswerSum,
			String checkCode) {
		if(!checkUrl())
			return -1;
		if (!this.isNullValidString(userName)) {
			return ERROR_PARAM_INCORRECT;
		}
		if (!this.isNullValidString(checkCode)) {
			return ERROR_INCORRECT_CHECKCODE;
		}

		String szUrl = this.m_serverProduct + "updateanswer";
		caParameterSet parameters = new caParameterSet();
		parameters.put("username", userName);
		if(isLogined())
			parameters.put("token", this.getToken());
		// All four free-text values go through checkValidString, so none of them may be null.
		parameters.put("question", this.checkValidString(szSecurityQuestion));
		parameters.put("answer", this.checkValidString(securityAnswer));
		parameters.put("question_ver", this.checkValidString(szOldCheckSum));
		parameters.put("answer_ver", this.checkValidString(szOldAnswerSum));
		parameters.put("checkcode", checkCode);
		caParameterSet tmpResults = Execute(szUrl,
				parameters, default_timeout);
		return checkSysResultCode(tmpResults);
	}

	/**
	 * Fetches the security question for a username without needing a token. It returns null on
	 * failure, on an invalid username (with lastError ERROR_PARAM_INCORRECT), or when the reply
	 * lacks the field.
	 */
	public String getSecurityQuestion(String userName) {
		if (!checkUrl())
			return null;
		if (!this.isNullValidString(userName)) {
			this.setLastError(ERROR_PARAM_INCORRECT);
			return null;
		}
		String szString = null;
		int nResult = ERROR_FATAL;
		// This endpoint name carries a .php suffix, unlike the get and set endpoints.
		String szUrl = this.m_serverProduct + "getinfo.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("username", userName);
		parameters.put(ACCOUNTINFO_QUESTION, "");
		caParameterSet tmpResults = Execute(szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
			if (tmpResults.containsKey(ACCOUNTINFO_QUESTION)) {
				szString = tmpResults.get(ACCOUNTINFO_QUESTION);
			}
		}
		if (nResult == Client.ERROR_E_SUCCESS) {
			return szString;
		}
		return null;
	}

	/**
	 * Batch form of set: every value in the map is normalized with checkValidString, and all keys
	 * go in one request together with the token.
	 */
	public int set(caParameterSet szKeyValuePair) {
		// parm/online
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null) {
			return ERROR_E_ACCESS_DENIED;
		}
		String szUrl = this.m_serverProduct + "set";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		for (Entry<String, String> entrySet : szKeyValuePair.entrySet()) {
			parameters.put(entrySet.getKey(), this.checkValidString(entrySet.getValue()));
		}
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}
	
	/**
	 * Looks up the id for an account name; the name is normalized so that names with other
	 * characters reach the server '$'-encoded. It returns 0 on failure.
	 */
	public int getIdentifier(String szAccount) {
		if (!checkUrl())
			return 0;
		int result = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "get";
		caParameterSet parameters = new caParameterSet();
		parameters.put("username", this.checkValidString(szAccount));
		parameters.put("id", "");
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		String szId = null;
		if (tmpResults != null) {
			result = checkSysResultCode(tmpResults);
			if (tmpResults.containsKey("id")) {
				szId = tmpResults.get("id");
			}
		}
		if (result == ERROR_E_SUCCESS) {
			return Utils.getIntValue(szId);
		}
		return 0;
	}
	/**
	 * Reads one key for the current user, or for another user when referenceId is positive. Extra
	 * parameters are normalized like set values. Null covers failure, a missing token and a reply
	 * without the key.
	 */
	public String get(String szKey,int referenceId,caParameterSet parm) {
		if (!checkUrl())
			return null;
		// No request is made without a token; lastError becomes ERROR_TOKEN_EXPIRED so callers see
		// the same code a server-side expiry would give.
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
			return null;
		}
		String szResult = null;
		int result = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "get";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		// An empty value asks the server to return this key.
		parameters.put(szKey, "");
		// 0 and negative ids leave "id" out, so the query applies to the token's own account.
		if(referenceId >0){
			parameters.put("id", String.format("%d",referenceId));
		}
		if(parm!=null){
			Iterator<Entry<String, String>> iterator = parm.entrySet().iterator();  
            while (iterator.hasNext()) {  
                Entry<String, String> next = iterator.next();  
                parameters.put(next.getKey(), checkValidString(next.getValue()));
            }
		}
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			result = checkSysResultCode(tmpResults);
			if (tmpResults.containsKey(szKey)) {
				szResult = tmpResults.get(szKey);
			}
		}
		if (result == ERROR_E_SUCCESS) {
			return szResult;
		}
		return null;
	}
	

	/**
	 * Multi-key form posting to get.php. The whole reply map is returned after removing the error
	 * and token fields; sid, timestamp and any other fields stay in it. Null means failure or a
	 * missing token.
	 */
	public caParameterSet get(List<String> listQuerys,int referenceId,caParameterSet parm) {
		if (!checkUrl())
			return null;
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
			return null;
		}
		caParameterSet results = null;
		int result = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "get.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		for(String szKey:listQuerys){
			parameters.put(szKey, "");
		}
		if(referenceId >0){
			parameters.put("id", String.format("%d",referenceId));
		}
		if(parm!=null){
			Iterator<Entry<String, String>> iterator = parm.entrySet().iterator();  
            while (iterator.hasNext()) {  
                Entry<String, String> next = iterator.next();  
                parameters.put(next.getKey(), checkValidString(next.getValue()));
            }
		}
		results = Execute(
				szUrl, parameters, default_timeout);
		if (results != null) {
			result = checkSysResultCode(results);
			// Removal happens after checkSysResultCode has read both fields, so the token is
			// already stored.
			results.remove(KEY_ERROR);
			results.remove(KEY_TOKEN);
		}
		if (result == ERROR_E_SUCCESS) {
			return results;
		}
		return null;
	}
	

	/**
	 * Redeems a serial number for the current user or a named beneficiary. A null check code
	 * returns ERROR_NEED_CHECKCODE; a check code or serial with characters outside the plain set
	 * returns ERROR_PARAM_INCORRECT.
	 */
	public int recharge(String beneficiary,String szSn,String checkCode) {
		if (!checkUrl())
			return -1;
		if(checkCode ==null){
			return ERROR_NEED_CHECKCODE;
		}
		if (!this.isNullValidString(checkCode) || !this.isNullValidString(szSn)) {
			return ERROR_PARAM_INCORRECT;
		}
		String szUrl = this.m_serverProduct + "recharge.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("serialnumber", szSn);
		parameters.put("checkcode", checkCode);
		// The beneficiary is sent only when given and without any character check.
		if(beneficiary!=null){
			parameters.put("beneficiaryuser", beneficiary);
		}
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		return checkSysResultCode(tmpResults);
	}

	/**
	 * Creates an order and returns an Orders object mixing server fields (order id, request id)
	 * with the caller's value, description and uri. Failures return null with the reason in
	 * lastError.
	 */
	public Orders submitOrders(String szRequestId,int value,String description,String uri,String checkCode) {
		if (!checkUrl())
			return null;
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
			return null;
		}
		if(checkCode ==null){
			this.setLastError(ERROR_NEED_CHECKCODE);
			return null;
		}
		// The request id must be exactly 16 characters from the plain set, e.g. 16 hex digits.
		if (!this.isNullValidString(szRequestId) || szRequestId.length()!=16 ) {
			this.setLastError(ERROR_PARAM_INCORRECT);
			return null;
		}
		if (!this.isNullValidString(checkCode)) {
			this.setLastError(ERROR_PARAM_INCORRECT);
			return null;
		}

		Orders orders = null;
		int nReserve = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "orders.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("submit", "true");
		parameters.put("value", String.format("%d",value));
		// These two use HttpRequestEncode without the '$' marker; queryOrders decodes them with
		// HttpRequestDecode on the way back.
		parameters.put("description", Utils.HttpRequestEncode(description));
		parameters.put("uri", Utils.HttpRequestEncode(uri));
		parameters.put("checkcode", checkCode);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
		  nReserve = checkSysResultCode(tmpResults);
		  if(nReserve==ERROR_E_SUCCESS){
			  orders = new Orders();
			  orders.orders = tmpResults.get("orders");
			  orders.value = value;
			  orders.requredid = tmpResults.get("requestid");
			  orders.description = description;
			  orders.uri = uri;
			  // This branch runs only on success, so status is always ERROR_E_SUCCESS (0) here.
			  orders.status = nReserve;
		  }
		}
		if (nReserve == ERROR_E_SUCCESS) {
			return orders;
		}
		return null;
	}

	/**
	 * Consumes the given number of an asset for the current user; the result is the server's error
	 * code or ERROR_TOKEN_EXPIRED when no token is held.
	 */
	public int consume(String xsq,int values) {
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
			return ERROR_TOKEN_EXPIRED;
		}
		String szUrl = this.m_serverProduct + "assets.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("consume", "1");
		parameters.put("assets", xsq);
		parameters.put("number", String.format("%d",values));
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		return checkSysResultCode(tmpResults);
	}
	/**
	 * Asks assets.php whether the asset string is valid for the current user; the reply code is
	 * the answer.
	 */
	public int checkAssets(int nType_or_AssetsId,String xsq,int values) {
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
			return ERROR_TOKEN_EXPIRED;
		}
		String szUrl = this.m_serverProduct + "assets.php";
		caParameterSet parameters = new caParameterSet();
		// Only positive ids are sent; 0 and negative values both leave "id" out.
		if(nType_or_AssetsId!=-1 && nType_or_AssetsId > 0){
			parameters.put("id", String.format("%d",nType_or_AssetsId));
		}
		parameters.put("token", this.m_szToken);
		parameters.put("check", "1");
		parameters.put("assets", xsq);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		return checkSysResultCode(tmpResults);
	}
	/**
	 * Pages through the user's assets, rebuilding each entry from keys indexed from 0 (assets_0,
	 * reserve_0, expired_0, ...), up to the bounded count.
	 */
	public Assets[] listAssetses(int page,int row) {
		if (!checkUrl())
		  return null;
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
		  return null;
		}
		Assets assets[] = null;
		int nResult = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "assets.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("query", "1");
		parameters.put("position", String.format("%d",page));
		parameters.put("count", String.format("%d",row));
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
			if (nResult == ERROR_E_SUCCESS) {
				int nCount =0;
		        if (tmpResults.containsKey("count")) {
				  nCount = Utils.getIntValue(tmpResults.get("count"));
		        }
		        nCount = boundResultCount(nCount, tmpResults);
		        // With zero entries the array stays null, so a successful empty page also returns
		        // null; lastError is 0 in that case and separates it from a failure.
		        if(nCount!=0){
		          assets = new Assets[nCount];
				  for (int idx = 0; idx < nCount; idx++) {
					  assets[idx] = new Assets();
					  assets[idx].assetsId = tmpResults.get("assets_" + idx);
					  assets[idx].count = Utils.getIntValue(tmpResults.get("reserve_"+ idx));
					  assets[idx].expired = Utils.getIntValue(tmpResults.get("expired_"  + idx));
				  }
		        }
			}
		}
		if (nResult == ERROR_E_SUCCESS) {
			return assets;
		}
		return null;
	}

	/**
	 * Lists products without needing a token, rebuilding entries from indexed keys such as
	 * product_0 and price_0. Unlike listAssetses, a zero count yields an empty array.
	 */
	public Product[] listProducts(String szProductId,int page,int rows) {
		if (!checkUrl())
		  return null;
		Product products[] = null;
		int nResult = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "product.php";
		caParameterSet parameters = new caParameterSet();
		// A product id selects a single product, and paging is then not sent; with a null id, page
		// and rows are sent.
		if(szProductId!=null){			
			parameters.put("productid", szProductId);
		}else{
			parameters.put("position", String.format("%d", page));
			parameters.put("count", String.format("%d", rows));
		}
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
			if (nResult == ERROR_E_SUCCESS) {
		        int nCount =0;
		        if (tmpResults.containsKey("count")) {
				  nCount = Utils.getIntValue(tmpResults.get("count"));
		        }
		        nCount = boundResultCount(nCount, tmpResults);
				products = new Product[nCount];
				for (int idx = 0; idx < nCount; idx++) {
					products[idx] = new Product();
					products[idx].productId  = tmpResults.get("product_"+ idx);
					products[idx].price = Utils.getIntValue(tmpResults.get("price_" + idx));
					products[idx].scales = Utils.getIntValue(tmpResults.get("scales_" + idx));
					products[idx].reserve = Utils.getIntValue(tmpResults.get("reserve_" + idx));
					products[idx].expired = Utils.getIntValue(tmpResults
							.get("expired_" + idx));
					products[idx].period = Utils.getIntValue(tmpResults
							.get("period_" + idx));
					products[idx].description = (tmpResults
							.get("description_" + idx));
				}
			}
		}
		if (nResult == ERROR_E_SUCCESS) {
			return products;
		}
		return null;
	}

	/**
	 * Reads one account field from account.php. A missing token is reported as
	 * ERROR_E_ACCESS_DENIED, while get reports ERROR_TOKEN_EXPIRED for the same case.
	 */
	public String getAccountInfo(String szKey) {
		if (!checkUrl())
		  return null;
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
		  return null;
		}
		String szString = null;
		int nResult = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "account.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put(szKey, "");
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
			if (tmpResults.containsKey(szKey)) {
				szString = tmpResults.get(szKey);
			}
		}
		if (nResult == ERROR_E_SUCCESS) {
			return szString;
		}
		return null;
	}
	/**
	 * Multi-key form of getAccountInfo; like the list form of get, it returns the reply map
	 * without the error and token fields.
	 */
	public Map<String,String> getAccountInfo(List<String> listKeys) {
		if (!checkUrl())
		  return null;
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
		  return null;
		}
		int nResult = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "account.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		for(String szKey:listKeys){
		  parameters.put(szKey, "");
		}
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
			tmpResults.remove(KEY_ERROR);
			tmpResults.remove(KEY_TOKEN);
		}
		if (nResult == ERROR_E_SUCCESS) {
			return tmpResults;
		}
		return null;
	}

	/**
	 * Pays an existing order, sending both the order id and its request id to transaction.php.
	 */
	public int payOrder(String orderID,String requestId) {
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
			return ERROR_E_ACCESS_DENIED;
		}
		String szUrl = this.m_serverProduct + "transaction.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("pay", "");
		parameters.put("orders", orderID);
		parameters.put("requestid", requestId);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}
	
	/**
	 * Cancels an order on orders.php, identified by the same pair of ids that payOrder uses.
	 */
	public int cancelOrder(String orderID,String requestId) {
		if (!checkUrl())
			return -1;
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
			return ERROR_E_ACCESS_DENIED;
		}
		String szUrl = this.m_serverProduct + "orders.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("cancel", "");
		parameters.put("orders", orderID);
		parameters.put("requestid", requestId);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);

		return checkSysResultCode(tmpResults);
	}
	
	/**
	 * Lists the user's orders, rebuilding them from indexed reply keys. Text fields are decoded
	 * with HttpRequestDecode, and paid is derived from status.
	 */
	public Orders[] queryOrders(String szOrderId,String szRequestId) {
		if (!checkUrl()){
		  return null;
		}
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
		  return null;
		}
		Orders orders[] = null;
		int nReserve = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "orders.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("query", "true");
		// The filter is sent only when both ids are given; with only one, all orders are listed.
		if(szRequestId!=null && szOrderId!=null){
		  parameters.put("requestid", szRequestId);
		  parameters.put("orders", szOrderId);
		}
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nReserve = checkSysResultCode(tmpResults);
			if (nReserve == ERROR_E_SUCCESS) {
				int nCount =0;
		        if (tmpResults.containsKey("count")) {
				  nCount = Utils.getIntValue(tmpResults.get("count"));
		        }
		        nCount = boundResultCount(nCount, tmpResults);
		        orders = new Orders[nCount];
				for (int idx = 0; idx < nCount; idx++) {
					orders[idx] = new Orders();
					orders[idx].createdtime = Utils.getIntValue(tmpResults.get("createdtime_" + idx));
					orders[idx].orders = tmpResults.get("orders_"+idx);
					orders[idx].value = Utils.getIntValue(tmpResults.get("value_" + idx));
					orders[idx].purchaser = Utils.getIntValue(tmpResults.get("purchaser_" + idx));
					orders[idx].payer = Utils.getIntValue(tmpResults.get("payer_" + idx));
					orders[idx].paidtime = Utils.getIntValue(tmpResults.get("paidtime_" + idx));
					orders[idx].requredid = tmpResults.get("requestid_" + idx);
					orders[idx].description = Utils.HttpRequestDecode(tmpResults.get("description_" + idx));
					orders[idx].uri = Utils.HttpRequestDecode(tmpResults.get("uri_" + idx));
					orders[idx].status = Utils.getIntValue(tmpResults.get("status_"+idx));
					// Only status 1 counts as paid; every other value, including 2, leaves paid
					// false.
					orders[idx].paid = orders[idx].status==1;
				}
			}
		}
		if (nReserve == ERROR_E_SUCCESS) {
			return orders;
		}
		return null;
	}
	/**
	 * Serializes the product map as id:count pairs joined by commas, e.g. {A=2, B=1} becomes
	 * "A:2,B:1" in hash order. An empty map gives "".
	 */
	private String getShoppingCartDescription(ShoppingCart shoppingcart){
	    String szResults = new String("");
		Set<Entry<String,Integer>> entrySet = shoppingcart.productList.entrySet();
		Iterator<Entry<String,Integer>> iterator = entrySet.iterator();  
	    while (iterator.hasNext()) {  
	    	// The comma is added before reading the next entry, so none is placed before the first
	    	// pair and none after the last.
	    	if (szResults.length()!=0) {
	    		szResults += ",";
			}
	        Entry<String, Integer> next = iterator.next();  
	        String key = next.getKey();
	        Integer valInt = next.getValue();
	        szResults += key+":"+valInt.intValue();
	    }	  
	    return szResults;
	}
	/**
	 * Inverse of getShoppingCartDescription. Pieces without exactly one colon are stored whole
	 * with count 1, so "" yields {"" = 1} and "A" yields {A = 1}. A repeated id keeps only its
	 * last count.
	 */
	private Map<String, Integer> parseShoppingCartDescription(String description){
		Map<String, Integer> map = new HashMap<String, Integer>();
		String[] productArray = description.split(",");
		for (int i = 0; i < productArray.length; i++) {
			String[] keyval_array = productArray[i].split(":");
			if(keyval_array.length==2){
				map.put(keyval_array[0], Utils.getIntValue(keyval_array[1]));
			}else{
				map.put(productArray[i], 1);
			}
		}
		return map;
	}
	/**
	 * Lists shopping carts, optionally narrowed to one request id, and rebuilds productList for
	 * each cart from its decoded description.
	 */
	public ShoppingCart[] queryShoppingCart(String requestId,String checkCode){
		if (!checkUrl()){
			return null;
		}
		if (this.m_szToken == null){
			this.setLastError(ERROR_TOKEN_EXPIRED);
			return null;
		}
		ShoppingCart[] shoppingCarts = null;
		int nReserve = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "shoppingcart.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("query", "true");
		if(requestId!=null){
		  parameters.put("requestid", requestId);
		}
		if(checkCode!=null){
		  parameters.put("checkcode", checkCode);
		}
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nReserve = checkSysResultCode(tmpResults);
			if (nReserve == ERROR_E_SUCCESS) {
				int nCount =0;
		        if (tmpResults.containsKey("count")) {
				  nCount = Utils.getIntValue(tmpResults.get("count"));
		        }
		        nCount = boundResultCount(nCount, tmpResults);
		        shoppingCarts = new ShoppingCart[nCount];
				for (int idx = 0; idx < nCount; idx++) {
					shoppingCarts[idx] = new ShoppingCart();
					shoppingCarts[idx].ordersId = tmpResults.get("orders_"+idx);
					// An empty order id becomes null, so a null ordersId is the single sign that a
					// cart has no order yet.
					if(shoppingCarts[idx].ordersId!=null && shoppingCarts[idx].ordersId.length()==0){
						shoppingCarts[idx].ordersId = null;
					}
					shoppingCarts[idx].value = Utils.getIntValue(tmpResults.get("value_" + idx));
					shoppingCarts[idx].createtime = Utils.getIntValue(tmpResults.get("createdtime_" + idx));
					shoppingCarts[idx].shoppingcartId = tmpResults.get("requestid_" + idx);
					shoppingCarts[idx].status = Utils.getIntValue(tmpResults.get("status_"+idx));
					shoppingCarts[idx].description = Utils.HttpRequestDecode(tmpResults.get("description_"+idx));
					shoppingCarts[idx].productList = parseShoppingCartDescription(shoppingCarts[idx].description);
				}
			}
		}
		if (nReserve == ERROR_E_SUCCESS) {
			return shoppingCarts;
		}
		return null;
	}
	/**
	 * Turns a submitted cart into an order. The returned Orders holds the server's ids, value and
	 * purchaser, and the cart's ordersId is set as well. Null means a bad argument, no token or a
	 * failed request.
	 */
	public Orders settlementShoppingCart(ShoppingCart shoppingcart){
		if (!checkUrl()){
		  return null;
		}
		if(shoppingcart==null){
			this.setLastError(ERROR_PARAM_INCORRECT);
			return null;
		}
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
		  return null;
		}
		Orders orders = null;
		String szUrl = this.m_serverProduct + "shoppingcart.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("settlement", "true");
		parameters.put("requestid", shoppingcart.shoppingcartId);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			int result = checkSysResultCode(tmpResults);
			if (result == ERROR_E_SUCCESS) {
				orders = new Orders();
				orders.createdtime = Utils.getIntValue(tmpResults.get("createdtime"));
				// The chained assignment writes the same order id into both the cart and the new
				// Orders object.
				shoppingcart.ordersId = orders.orders = tmpResults.get("orders");
				orders.value = Utils.getIntValue(tmpResults.get("value"));
				orders.purchaser = Utils.getIntValue(tmpResults.get("purchaser"));
				orders.requredid = tmpResults.get("requestid");
			}
		}
		return orders;
	}
	/**
	 * Sends the cart's products to the server. On success the cart's id, creation time and value
	 * are filled from the reply, so the cart must be submitted before settlement, cancellation or
	 * deletion, which all send that id.
	 */
	public int submitShoppingCart(ShoppingCart shoppingcart){
		if (!checkUrl()){
		  return ERROR_FATAL;
		}
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
		  return ERROR_E_ACCESS_DENIED;
		}
		int nResult = ERROR_FATAL;
		String szUrl = this.m_serverProduct + "shoppingcart.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("submit", "true");
		// The key is spelled productDesription, as the request sends it. The description is
		// HttpRequestEncode'd without the '$' marker.
		parameters.put("productDesription", Utils.HttpRequestEncode(getShoppingCartDescription(shoppingcart)));
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
			if (nResult == ERROR_E_SUCCESS) {
				shoppingcart.createtime = Utils.getIntValue(tmpResults.get("createtime"));
				// The cart id comes back under shoppingsn, while queryShoppingCart reads it from
				// requestid_ entries.
				shoppingcart.shoppingcartId = tmpResults.get("shoppingsn");
				shoppingcart.value = Utils.getIntValue(tmpResults.get("value"));
			}
		}
		return nResult;
	}
	/**
	 * Cancels a cart by its server id and returns -1 when no reply arrives.
	 */
	public int cancelShoppingCart(ShoppingCart shoppingcart){
		if (!checkUrl()){
		  return -1;
		}
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
		  return ERROR_E_ACCESS_DENIED;
		}
		String szUrl = this.m_serverProduct + "shoppingcart.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("cancel", "true");
		parameters.put("requestid", shoppingcart.shoppingcartId);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		int nResult = -1;
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
		}
		return nResult;
	}
	/**
	 * Deletes a cart by its server id; the result and failure handling are the same as in
	 * cancelShoppingCart.
	 */
	public int deleteShoppingCart(ShoppingCart shoppingcart){
		if (!checkUrl()){
		  return -1;
		}
		if (this.m_szToken == null){
			this.setLastError(ERROR_E_ACCESS_DENIED);
		  return ERROR_E_ACCESS_DENIED;
		}
		String szUrl = this.m_serverProduct + "shoppingcart.php";
		caParameterSet parameters = new caParameterSet();
		parameters.put("token", this.m_szToken);
		parameters.put("delete", "true");
		parameters.put("requestid", shoppingcart.shoppingcartId);
		caParameterSet tmpResults = Execute(
				szUrl, parameters, default_timeout);
		int nResult = -1;
		if (tmpResults != null) {
			nResult = checkSysResultCode(tmpResults);
		}
		return nResult;
	}
	/**
	 * Plain holder filled by listProducts. When built by ShoppingCart.getProduct, only productId
	 * and reserve are set.
	 */
	public static class Product{
		public String productId = null;
		public int price = 0;			// 面值
		public int scales = 0;		// 面值放大倍率
		public int reserve = 0;
		public int expired = 0;
		public int period = 0;
		public String description;
		/**
		 * Integer percentage of price, truncated: price 500 at scales 80 gives 400, and 199 at 50
		 * gives 99.
		 */
		public int getPrice(){
		  return (price*scales)/100;
		}
	}
	/**
	 * Plain holder filled by submitOrders, queryOrders and settlementShoppingCart, each setting a
	 * different subset of the fields.
	 */
	public static class Orders{
		public String orders;
		public String uri;
		public String description;
		public String requredid;
		public int purchaser = 0;		// 消费方
		public int payer= 0;        // 支付方
		public int value = 0;		      // 金额
		public int createdtime = 0;
		public int paidtime = 0;
		public boolean paid = false;
		public int status = 0;
	}
	/**
	 * Local cart built with addProduct and then sent by submitShoppingCart. After a successful
	 * submit, shoppingcartId identifies it to the server.
	 */
	public static class ShoppingCart{
	    /**
	     * Keyed by product id with a quantity per id; package-private and always initialized, so
	     * the null checks below never see null for an instance built here.
	     */
	    Map<String,Integer> productList = new HashMap<String, Integer>();
		public String shoppingcartId;
		public String description;
		public int value = 0;		      // 金额
		public int createtime = 0;
		public int status = 0;
		public String ordersId;
		
		/**
		 * Adds count units of a product, adding to any quantity already present: adding 2 then 3
		 * of one id gives 5. Zero or negative counts are refused and leave the map unchanged.
		 */
		public boolean addProduct(Product product,int count){
			if (count<=0) {
				return false;
			}
			int counter = count;
			if(productList.containsKey(product.productId)){
				counter+=productList.get(product.productId);
			}
			productList.put(product.productId, counter);
			return true;
		}
		public int getProductCount(){
		  if(productList!=null){
		    return productList.size();
		  }
		  return 0;
		}
		/**
		 * Returns the index-th entry in the map's iteration order as a Product whose reserve holds
		 * the quantity. That order follows hashing, not insertion, and can change after
		 * addProduct; negative or too-large indexes return null.
		 */
		public Product getProduct(int index){
		  if(productList!=null){
			Iterator<Entry<String, Integer>> iterator = productList.entrySet().iterator();  
		    while (iterator.hasNext()) {  
		        Entry<String, Integer> next = iterator.next();
		        // The index counts down once per visited entry, so the entry reached when it hits
		        // zero is the one returned.
		        if(index==0){
		          Product product = new Product();
		          product.productId = next.getKey();
		          product.reserve = next.getValue();
		          return product;
		        }
		        index--;		    	
		    }	 
		  }
		  return null;
		}
	}
	/**
	 * Plain holder filled by listAssetses from the assets_, reserve_ and expired_ reply fields.
	 */
	public static class Assets{
		public String assetsId = null;
		public int count = 0;
		public int expired = 0;
	}
}
