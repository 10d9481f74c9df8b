/*
 * Converts a GPS longitude/latitude pair to another coordinate system by calling the Baidu
 * coord/convert web service and reading its JSON reply. The two public converters send the same
 * request except for the to value, and both hand the body to parseConvertResult, which builds an
 * OriginalCoord holding the returned x and y as text. A non-200 status, a thrown exception or a
 * nonzero error field each end in null, with any stack trace printed rather than thrown.
 */
package com.welderen.location;

import com.welderen.client.Client;
import com.welderen.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GEOConvert {

    /**
     * Keeps the converted values as strings; each getter reparses them through
     * Utils.getDoubleValue on every call.
     */
    public static class OriginalCoord {
        public String lng = null; //经度
        public String lat = null; //纬度

        public OriginalCoord(String lng, String lat) {
            this.lng = lng;
            this.lat = lat;
        }

        /**
         * Longitude is passed first; the false flag means a later coordinate lookup on that
         * Location will not request POIs.
         */
        public Location getLocation() {
            return new Location(Utils.getDoubleValue(this.lng), Utils.getDoubleValue(this.lat), false);
        }

        public double getlng() {
            return Utils.getDoubleValue(this.lng);
        }

        public double getlat() {
            return Utils.getDoubleValue(this.lat);
        }
    }

    //Convert Gps.x,y into BaiduCoord ,
    //Return null ,incase you should check the parameter,lng or lat
    public static OriginalCoord Gps2BaiduCoord(double gpsLng, double gpsLat) {
        // The doubles are appended with Double.toString, so a longitude of 116.4 goes out as
        // x=116.4.
        HttpGet httpGet = new HttpGet("https://api.map.baidu.com/ag/coord/convert?" +
                "from=0&to=4&x=" + gpsLng + "&y=" + gpsLat);

        try {
            HttpClient client = Client.new_DefaultHttpClient();
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String jsonResult = EntityUtils.toString(entity);
                return parseConvertResult(jsonResult);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //Convert Gps.x,y into GoogleCoord ,
    //Return null ,incase you should check the parameter,lng or lat
    public static OriginalCoord Gps2GoogleCoord(double gpsLng, double gpsLat) {
        // Same request and handling as Gps2BaiduCoord; only the to value in the query differs.
        HttpGet httpGet = new HttpGet("https://api.map.baidu.com/ag/coord/convert?" +
                "from=0&to=2&x=" + gpsLng + "&y=" + gpsLat);

        try {
            HttpClient client = Client.new_DefaultHttpClient();
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String jsonResult = EntityUtils.toString(entity);
                return parseConvertResult(jsonResult);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static OriginalCoord parseConvertResult(String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            // error is read with getString and then parsed, so a missing key or non-numeric text
            // throws and ends in null.
            int nStatus = Integer.parseInt(jObject.getString("error"));
            if (nStatus == 0) {
                // Both values pass through Utils.base64Decode; the decoded x becomes the longitude
                // and y the latitude.
                String strLat = Utils.base64Decode(jObject.getString("y"));
                String strlng = Utils.base64Decode(jObject.getString("x"));
                return new OriginalCoord(strlng, strLat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
