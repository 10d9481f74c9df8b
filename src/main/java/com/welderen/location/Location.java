/*
 * Looks up address details for one point through Baidu map web services, either by IP address or
 * by latitude and longitude, and stores the parsed answer in public fields. A constructor or
 * updateLoction sets the query input and empties the POI list; updateLocationInfo then makes a
 * blocking HTTP request and sends the reply to the JSON parser on the IP path or the XML parser on
 * the coordinate path. Both parsers write straight into the shared fields, so only the fields a
 * parse reaches are overwritten and the rest keep values from an earlier lookup.
 */
package com.welderen.location;

import com.welderen.client.Client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//the coord is Baidu lat,lng
public class Location {
    /**
     * Coordinates of one point of interest; both stay 0 when the reply has no point element.
     */
    public static class locpoint {
        public float flongitude = 0;
        public float flatitude = 0;
    }

    /**
     * One point of interest read from a poi element; missing child tags give empty strings and a
     * distance of 0.
     */
    public static class Pois {
        public String addr;
        public int distance;
        public String name;
        public String poiType;
        public String tel;
        public String zip;
        public locpoint point;
    }

    //如果构造时，ip有值，则根据ip获取位置信息；
    //如果构造时，ip没值，则使用flongitude 和 flatitude获取位置信息
    public long updatedDateMilliSecond;

    /**
     * Neither coordinate setter clears this, so once an IP is set every later updateLocationInfo
     * call queries by IP.
     */
    public String ipaddress = null;
    /**
     * Input coordinates for the coordinate path; the pair (0, 0) is treated as unset.
     */
    public double flongitude = 0;
    public double flatitude = 0;
    /**
     * Sent as pois=1 or pois=0 on the coordinate path; the IP path ignores it.
     */
    private boolean bGetPois = false;
    private boolean bSuccess = false;

    public GEOConvert.OriginalCoord originalCoord = null;
    /**
     * Coordinates taken from the reply, at float precision; an unparseable value leaves 0.
     */
    public float formatedLongitude = 0;
    public float formatedLatitude = 0;
    public String business = null;
    public String formatedAddress = null;
    public String streetNumber = null;
    public String street = null;
    public String district = null;
    public String city = null;
    public String province = null;
    public String cityCode = null;
    /**
     * Fifth '|'-separated part of the IP reply's address string; only the IP path sets it.
     */
    public String nettype = null;
    /**
     * Filled only by the XML path and emptied only by constructors and updateLoction, so two
     * lookups without an update in between append both sets of POIs.
     */
    public List<Pois> PoisList = new LinkedList<Pois>();
    public Object _Tag = null;

    /**
     * lay is stored as flatitude; bpois only matters on the coordinate path.
     */
    public Location(double lng, double lay, boolean bpois) {
        PoisList.clear();
        this.flongitude = lng;
        this.flatitude = lay;
        this.bGetPois = bpois;
    }

    public Location(String ip) {
        PoisList.clear();
        this.flongitude = 0;
        this.flatitude = 0;
        this.ipaddress = ip;
        this.bGetPois = false;
    }

    /**
     * Result fields other than PoisList keep their earlier values until the next parse overwrites
     * them.
     */
    public void updateLoction(String ip) {
        PoisList.clear();
        this.flongitude = 0;
        this.flatitude = 0;
        this.ipaddress = ip;
        this.bGetPois = false;

    }

    /**
     * Leaves ipaddress as it is, so after an IP has been set these coordinates are never queried.
     */
    public void updateLoction(double lng, double lay, boolean bpois) {
        PoisList.clear();
        this.flongitude = lng;
        this.flatitude = lay;
        this.bGetPois = bpois;
    }

    /**
     * Returns false without any request when no IP is set and both coordinates are exactly 0, so
     * the point at latitude 0, longitude 0 can't be looked up.
     */
    public boolean updateLocationInfo() {
        if (ipaddress != null) {
            return updateLocationInfo_ip();
        } else {
            if ((flongitude == 0) && (flatitude == 0)) {
                return false;
            }
            return updateLocationInfo_ll();
        }
    }

    /**
     * A non-200 status or any exception, printed and swallowed, gives false; otherwise the result
     * is whatever parseJsonResult returns.
     */
    public boolean updateLocationInfo_ip() {
        String url = "https://api.map.baidu.com/location/ip?" +
                "ak=YOUR_BAIDU_AK&ip="
                + ipaddress +
                "&coor=bd09ll";
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpClient client = Client.new_DefaultHttpClient();
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String jsonResult = EntityUtils.toString(entity);
                return parseJsonResult(jsonResult);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Latitude comes before longitude in the location parameter, each written with
     * Double.toString, so a value of 0.00001 is sent as 1.0E-5. The body is parsed as XML by
     * parseResult, and all three catch branches just print the trace and fall through to false.
     */
    public boolean updateLocationInfo_ll() {
        String url = "https://api.map.baidu.com/geocoder/v2/?" +
                "ak=YOUR_BAIDU_AK&location="
                + flatitude + "," + flongitude
                + "&pois=" + (bGetPois ? 1 : 0);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpClient client = Client.new_DefaultHttpClient();
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String xmlResult = EntityUtils.toString(entity);
                return parseResult(xmlResult);
            } else {
                return false;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unparseable text, including the empty string getValue returns for a missing tag, gives 0
     * after printing the trace.
     */
    private int getIntValue(String value) {
        int val = 0;
        try {
            val = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Same fallback as getIntValue: empty or malformed text yields 0.
     */
    private float getFloatValue(String value) {
        float val = 0;
        try {
            val = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children, and the first match
     * in document order wins; a missing tag gives an empty string.
     */
    private String getValue(Element parent, String node) {
        NodeList nodelist = parent.getElementsByTagName(node);
        if (nodelist.getLength() > 0) {
            return ((Element) nodelist.item(0)).getTextContent();
        } else {
            return "";
        }
    }

    /**
     * Uses only the first location element under parent; returning false makes parseObject stop
     * before any address field is read.
     */
    private boolean parseLocation(Element parent) {
        NodeList nodelist = parent.getElementsByTagName("location");
        for (int i = 0; i < nodelist.getLength(); i++) {
            Element locationElement = (Element) nodelist.item(i);
            if (locationElement == null) continue;
            formatedLatitude = getFloatValue(getValue(locationElement, "lat"));
            formatedLongitude = getFloatValue(getValue(locationElement, "lng"));
            return true;
        }

        return false;
    }

    /**
     * Like parseLocation, only the first addressComponent counts, and its absence stops
     * parseObject.
     */
    private boolean parseaddressComponent(Element parent) {
        NodeList nodelist = parent.getElementsByTagName("addressComponent");
        for (int i = 0; i < nodelist.getLength(); i++) {
            Element locationElement = (Element) nodelist.item(i);
            if (locationElement == null) continue;
            streetNumber = getValue(locationElement, "streetNumber");
            street = getValue(locationElement, "street");
            district = getValue(locationElement, "district");
            city = getValue(locationElement, "city");
            province = getValue(locationElement, "province");
            return true;
        }
        return false;
    }

    /**
     * This and the next two parsers never fail: an absent tag just sets the field to an empty
     * string.
     */
    private boolean parseAddress(Element parent) {
        formatedAddress = getValue(parent, "formatted_address");
        return true;
    }

    private boolean parseBusiness(Element parent) {
        business = getValue(parent, "business");
        return true;
    }

    private boolean parsecityCode(Element parent) {
        cityCode = getValue(parent, "cityCode");
        return true;
    }

    /**
     * Returns true whether or not any pois element exists, so a reply without POIs still counts as
     * a success.
     */
    private boolean parsePoislist(Element parent) {
        NodeList nodelist = parent.getElementsByTagName("pois");
        if (nodelist != null) {
            for (int i = 0; i < nodelist.getLength(); i++) {
                Element element = (Element) nodelist.item(i);
                if (element == null) continue;
                parsePois(element);
            }
            return true;
        }
        return true;
    }

    /**
     * Builds one Pois per poi descendant and appends them in document order.
     */
    private boolean parsePois(Element parent) {
        NodeList nodelist = parent.getElementsByTagName("poi");
        if (nodelist != null) {
            for (int i = 0; i < nodelist.getLength(); i++) {
                Element element = (Element) nodelist.item(i);
                if (element == null) continue;
                Pois pois = new Pois();
                pois.addr = getValue(element, "addr");
                pois.distance = getIntValue(getValue(element, "distance"));
                pois.name = getValue(element, "name");
                pois.poiType = getValue(element, "poiType");
                pois.tel = getValue(element, "tel");
                pois.zip = getValue(element, "zip");
                pois.point = parsePoiLocation(element);
                PoisList.add(pois);
            }
            return true;
        }
        return true;
    }

    /**
     * Reads y as latitude and x as longitude from the first point element; with none, the returned
     * locpoint stays at 0, 0.
     */
    private locpoint parsePoiLocation(Element parent) {
        locpoint poi = new locpoint();
        NodeList nodelist = parent.getElementsByTagName("point");
        for (int i = 0; i < nodelist.getLength(); i++) {
            Element locationElement = (Element) nodelist.item(i);
            if (locationElement == null) continue;
            poi.flatitude = getFloatValue(getValue(locationElement, "y"));
            poi.flongitude = getFloatValue(getValue(locationElement, "x"));
            return poi;
        }
        return poi;
    }

    /**
     * Runs the parsers in order and stops at the first false; only the location and
     * addressComponent steps can fail, so a result missing either leaves address, business, city
     * code and POIs as they were.
     */
    private boolean parseObject(Element parent) {
        if (!parseLocation(parent)) return false;
        if (!parseaddressComponent(parent)) return false;
        if (!parseAddress(parent)) return false;
        if (!parseBusiness(parent)) return false;
        if (!parsecityCode(parent)) return false;
        if (!parsePoislist(parent)) return false;
        return true;
    }

    /**
     * A nonzero status, a missing key or any parse error gives false; fields assigned before the
     * error keep their new values.
     */
    private boolean parseJsonResult(String json) {

        try {
            JSONObject jObject = new JSONObject(json);
            int nStatus = Integer.parseInt(jObject.getString("status"));
            if (nStatus == 0) {

                String address = jObject.getString("address");
                // Example: an address of "A|B|C|D|E" sets nettype to "E"; with four or fewer parts
                // nettype keeps its earlier value.
                String[] addStrings = address.split("\\|");
                if (addStrings.length > 4) {
                    nettype = addStrings[4];
                }

                JSONObject jSubObject = jObject.getJSONObject("content");
                JSONObject jSubSubObject = jSubObject.getJSONObject("address_detail");

                province = jSubSubObject.getString("province");
                city = jSubSubObject.getString("city");
                district = jSubSubObject.getString("district");
                street = jSubSubObject.getString("street");
                // city_code is read as an int and turned into text, so 131 becomes "131".
                cityCode = jSubSubObject.getInt("city_code") + "";
                streetNumber = jSubSubObject.getString("street_number");
                formatedAddress = jSubObject.getString("address");
                JSONObject pointObject = jSubObject.getJSONObject("point");
                formatedLatitude = getFloatValue(pointObject.getString("y"));
                formatedLongitude = getFloatValue(pointObject.getString("x"));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * bSuccess is true only once the reply parses with a zero status, and drops to false if any
     * result fails parseObject. The remaining results are still parsed.
     */
    private boolean parseResult(String xmlresult) {
        // Reset first so that every early exit below reports failure.
        bSuccess = false;
        InputStream in = new ByteArrayInputStream(xmlresult.getBytes());
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        // refuse DTDs where the parser supports it, so no external entities are resolved
        try {
            fac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        fac.setExpandEntityReferences(false);
        // A configuration or parse failure leaves bld or doc null, and the method falls through to
        // return false.
        DocumentBuilder bld = null;
        try {
            bld = fac.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        Document doc = null;
        if (bld != null) {
            try {
                doc = bld.parse(in);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (doc != null) {
            Element rootElement = doc.getDocumentElement();
            // status is the first status element anywhere under the root; a missing or non-numeric
            // status reads as 0 and therefore counts as success.
            String status = getValue(rootElement, "status");
            int istatus = getIntValue(status);
            if (istatus == 0) {
                bSuccess = true;
                // Each result element, nested ones included, goes to parseObject; a later result
                // overwrites the fields set by an earlier one, while POIs from all of them
                // accumulate.
                NodeList nodelist = rootElement.getElementsByTagName("result");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element resultElement = (Element) nodelist.item(i);
                    if (!parseObject(resultElement)) {
                        bSuccess = false;
                    }
                }
            }
        }

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bSuccess;
    }

}
