/*
 * Static helpers for talking to the back-end HTTP API: fixed base addresses, error codes, and
 * wrappers over the Client class that return parsed JSON or parameter sets. Each wrapper except
 * postData first passes its URL through formatUri, which encodes query values that contain spaces.
 * The two parameter-set wrappers also check an error field and open the conflict screen on token
 * or access errors before returning the result. Failures are logged and reported as null, and
 * postData sends raw bytes with HttpURLConnection.
 */
package cn.evvoto.server;

import cn.evvoto.cateringsaas_tablet.ConflictActivity;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.welderen.client.Client;
import com.welderen.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Server {

    public static final String API_ADDRESS = "https://api.sample-vendor.example";                   //服务器地址
    public static final String WORKSPACE_ADDRESS = "https://ws.sample-vendor.example";                   //服务器地址
    public static final String STORAGE_ROOT = "https://storage.sample-vendor.example/dcstorage/";
    public static final String API_BRIDGE = "/dcbinterface";    //服务器的 api地址
    public static final String EVVOTO_WX_SIGN = "evvoto-wx://?";
    public static final String FM_ADDRESS = "https://f.sample-vendor.example";                   //服务器地址
    public static final String COMPANY_ADDRESS = "https://www.sample-vendor.example";                   //服务器地址

    /**
     * Codes read from the error field of responses; only ERROR_TOKEN_INVALID and
     * ERROR_ACCESS_DENIED are acted on here.
     */
    public static final int ERROR_TOKEN_INVALID = -101;
    public static final int ERROR_ACCESS_DENIED = -102;
    public static final int ERROR_CANOTFOUND_BRANCH = -103;
    public static final int ERROR_CANOTFOUND_DISHES = -104;
    public static final int ERROR_CANOTFOUND_WORKER = -105;

    /**
     * For each space it encodes the whole value around it, from the preceding = up to the next &
     * or the end, and then resumes after that value. In a=1&b=x y&c=2 the value x y is passed to
     * LocalCacher.encodeArg. A space with no = before it stops the scan and leaves the rest
     * untouched.
     */
    static String formatUri(String uri)
    {
        //对含有空格的参数值进行编码
        int chkpoint = uri.indexOf(' ');
        while (chkpoint != -1)
        {
            int start = uri.lastIndexOf('=', chkpoint);
            if (start == -1)
                break;
            int end = uri.indexOf('&', chkpoint);
            if (end == -1)
                end = uri.length();
            start++;
            // The length of the text after the value is kept because encoding changes the value's
            // length. The next search starts where that tail now begins, so any spaces inside the
            // encoded value are not visited again.
            int tail = uri.length() - end;
            uri = uri.substring(0, start) + LocalCacher.encodeArg(uri.substring(start, end)) + uri.substring(end);
            chkpoint = uri.indexOf(' ', uri.length() - tail);
        }
        return uri;
    }

    /**
     * Returns null on any network or JSON failure, so callers must check; the reply bytes are
     * decoded with the default charset.
     */
    public static JSONObject postHttp(String url, Client.caParameterSet cps, int timeOut)
    {
        JSONObject jo = null;
        try {
            byte[] buff = Client.ExecuteB(formatUri(url), cps, timeOut);
            jo = new JSONObject(new String(buff));
        } catch(Exception e) {
            _Utils.PrintStackTrace(e);
        }
        return jo;
    }
    public static Client.caParameterSet Communicating(String url, Client.caParameterSet cps, int timeOut)
    {
        Client.caParameterSet ps = null;
        try {
            ps = Client.ExecuteG(formatUri(url), cps, timeOut);
        } catch(Exception e) {
            _Utils.PrintStackTrace(e);
        }
        // The parameter set is returned even when it carries an error, so callers also see the
        // code. Token invalid opens the conflict screen with no code, access denied passes the
        // code, and any other error is left to the caller.
        if (ps != null)
        {
            String errString = ps.get("error");
            if (errString != null)
            {
                int error = Utils.getIntValue(errString);
                if (error == ERROR_TOKEN_INVALID)
                {
                    ConflictActivity.showConflict();
                }
                else if (error == ERROR_ACCESS_DENIED)
                {
                    ConflictActivity.showConflict(error);
                }
            }
        }
        return ps;
    }
    public static Client.caParameterSet PostCommunicating(String url, Client.caParameterSet cps, int timeOut)
    {
        Client.caParameterSet ps = null;
        try {
            ps = Client.Execute(formatUri(url), cps, timeOut);
        } catch(Exception e) {
            _Utils.PrintStackTrace(e);
        }
        if (ps != null)
        {
            String errString = ps.get("error");
            if (errString != null)
            {
                int error = Utils.getIntValue(errString);
                if (error == ERROR_TOKEN_INVALID)
                {
                    ConflictActivity.showConflict();
                }
                else if (error == ERROR_ACCESS_DENIED)
                {
                    ConflictActivity.showConflict(error);
                }
            }
        }
        return ps;
    }
    /**
     * Like postHttp but sent through Client.ExecuteGB; it also returns null on failure.
     */
    public static JSONObject getHttp(String url, Client.caParameterSet cps, int timeOut)
    {
        JSONObject jo = null;
        try {
            byte[] buff = Client.ExecuteGB(formatUri(url), cps, timeOut);
            jo = new JSONObject(new String(buff));
        } catch(Exception e) {
            _Utils.PrintStackTrace(e);
        }
        return jo;
    }
    /**
     * Sends data as an octet-stream POST and returns the whole body only for HTTP 200; any other
     * status or any exception gives null. timeOut is the connect timeout in milliseconds.
     */
    public static byte[] postData(String url, byte[] data, int timeOut){

        byte[] resp = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeOut);
            connection.setRequestMethod("POST");

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type","application/octet-stream");
            OutputStream os = connection.getOutputStream();
            os.write(data);
            os.flush();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                byte[] buff = new byte[1024*32];
                int len = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the body in 32 KB chunks until the stream reports its end.
                while((len = is.read(buff)) > 0) {
                    baos.write(buff, 0, len);
                }
                resp = baos.toByteArray();
            }
        } catch (Exception e) {

        } finally {
            // Closes the input stream and releases the connection on success and on failure alike.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return resp;
    }
}
