/*
 * Handles /print.x requests that carry a JSON job in the content parameter, passes new jobs to
 * KitchenServer.ProcessData and replies with JSON echoing the serial and result 0. Test jobs are
 * answered without being processed. A job whose serial equals the last one processed is
 * acknowledged but not processed again, so a retried request runs only once. POST goes through the
 * same path as GET.
 */
package cn.evvoto.server;

import org.json.JSONObject;

public class PrintServlet extends KitchenWebServer.HttpServlet {

    PrintServlet() {
        super("/print\\.x", KitchenWebServer.HttpServlet.FLAG_HTTPSERVLET);
    }

    /**
     * Serial of the last processed job. It starts at 0, and optInt gives 0 when serial is missing,
     * so a job without a serial is skipped until some other serial has been seen. Only one serial
     * is remembered, so 5, 6, 5 processes all three.
     */
    int lastSerial = 0;

    @Override
    void doGet(KitchenWebServer.HttpServletRequest req, KitchenWebServer.HttpServletResponse resp) {
        String json = req.getParam("content");
        // Without content the response body stays empty, and serve() still sends it as 200.
        if (json == null)
            return ;
        try {
            JSONObject jo = new JSONObject(json);
            int serial = jo.optInt("serial");
            if(jo.optBoolean("test", false)) {
                JSONObject resp_jo = new JSONObject();
                resp_jo.put("serial", serial);
                resp_jo.put("test", true);
                resp_jo.put("result", 0);
                resp.output(resp_jo.toString());
                return ;
            }
            if(lastSerial != serial) {
                KitchenServer.ProcessData(jo);
                // Updated only after ProcessData returns, so if processing throws, a retry with
                // the same serial is processed again.
                lastSerial = serial;
            }
            JSONObject resp_jo = new JSONObject();
            resp_jo.put("serial", serial);
            resp_jo.put("result", 0);
            resp.output(resp_jo.toString());
        } catch (Exception e) {
            // A JSON or processing error is only logged, and the client gets an empty body.
            e.printStackTrace();
        }
    }

    @Override
    void doPost(KitchenWebServer.HttpServletRequest req, KitchenWebServer.HttpServletResponse resp) {
        doGet(req, resp);
    }
}
