// Replacement for the company's web API (see README): a small HTTP server that answers the app's
// GET calls from webapi-data.json beside it, keeping what the calls add in memory.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers calls under /api/ on localhost from JSON read once from DATA_FILE at construction,
 * dispatching in answer on the path after /api/ and on the decoded query parameters. handle is
 * synchronized, so requests take turns over the shared data, attendances, surveys and nextID
 * counter, which numbers check-ins, new accounts and surveys from 1000. An unknown path or
 * attendance throws IllegalArgumentException and is sent as 404, and any other exception as 500,
 * each with a JSON message. Login gives Inactive on a wrong password, checks expiry before the
 * device, and on success stores the IMEI and adds the FTP settings.
 */
public class WebApiServer {
    public static final String DATA_FILE = "stubs/webapi/webapi-data.json";
    static final String INACTIVE = "Inactive", EXPIRED = "Expired", ALREADY_REGISTERED = "AlreadyRegistered", ACTIVE = "Active";

    public final JSONObject data;
    public final JSONArray attendances = new JSONArray();
    public final JSONArray surveys = new JSONArray();
    private final HttpServer server;
    private int nextID = 1000;

    public WebApiServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new WebApiServer(port);
        System.out.println("Web API replacement listening on http://localhost:" + port + "/api/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        System.out.println("GET " + path + " " + q);
        int status = 200;
        String body;
        try {
            body = answer(path, q).toString();
        } catch (Exception e) {
            status = e instanceof IllegalArgumentException ? 404 : 500;
            body = "{\"message\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> q) throws Exception {
        switch (path) {
            case "User/UserLogin": {
                JSONObject user = find(data.getJSONArray("users"), "userName", q.get("Username"));
                String status = user == null || !user.getString("password").equals(q.get("Password"))
                        ? INACTIVE : status(user, q.get("IMEI"));
                JSONObject answer = new JSONObject().put("loginStatus", status);
                if (status.equals(ACTIVE)) {
                    user.put("imei", q.get("IMEI"));
                    ftp(answer.put("uid", user.getString("id")).put("userName", user.getString("userName")));
                }
                return answer;
            }
            case "User/UserLoginStatus": {
                JSONObject user = find(data.getJSONArray("users"), "id", q.get("UserID"));
                String status = user == null ? INACTIVE : status(user, q.get("IMEI"));
                JSONObject answer = new JSONObject().put("loginStatus", status);
                return status.equals(ACTIVE) ? ftp(answer) : answer;
            }
            case "User/Checkin": {
                JSONObject attendance = new JSONObject().put("attendanceID", String.valueOf(nextID++))
                        .put("userID", q.get("UserID")).put("checkin", q.get("Checkin"))
                        .put("checkinLatitude", q.get("Checkin_Latitude")).put("checkinLongitude", q.get("Checkin_Longitude"))
                        .put("checkinMockSettingsON", q.get("Checkin_MockSettingsON"))
                        .put("checkinBatteryLevel", q.get("Checkin_BatteryLevel"));
                attendances.put(attendance);
                return new JSONObject().put("attendanceID", attendance.getString("attendanceID"));
            }
            case "User/Checkout": {
                JSONObject attendance = find(attendances, "attendanceID", q.get("AttendanceID"));
                if (attendance == null) {
                    throw new IllegalArgumentException("Unknown attendance " + q.get("AttendanceID"));
                }
                return attendance.put("checkout", q.get("Checkout"))
                        .put("checkoutLatitude", q.get("Checkout_Latitude")).put("checkoutLongitude", q.get("Checkout_Longitude"))
                        .put("checkoutMockSettingsON", q.get("Checkout_MockSettingsON"))
                        .put("checkoutBatteryLevel", q.get("Checkout_BatteryLevel"));
            }
            case "Account/GetAccountList_AutoComplete":
                return matching(data.getJSONArray("accounts"), "accountName", q.get("AccountName"));
            case "Account/NewAccount": {
                JSONObject account = new JSONObject().put("accountID", String.valueOf(nextID++))
                        .put("accountName", q.get("AccountName")).put("phone", q.get("MobileNo"))
                        .put("contact_list", new JSONArray()).put("address", q.get("Address"))
                        .put("pinCode", q.get("PinCode")).put("city", q.get("City")).put("state", q.get("State"))
                        .put("emailID", q.get("EmailID")).put("gstNo", q.get("GSTNo"))
                        .put("gstRegistrationType", q.get("GSTRegistrationType"))
                        .put("latitude", q.get("Latitude")).put("longitude", q.get("Longitude")).put("userID", q.get("UserID"));
                data.getJSONArray("accounts").put(account);
                return new JSONObject().put("accountID", account.getString("accountID")).put("accountName", account.getString("accountName"));
            }
            case "Product/GetProductList_AutoComplete":
                return matching(data.getJSONArray("products"), "productName", q.get("ProductName"));
            case "Product/GetLowSideSpareList":
                return data.getJSONArray("spares");
            case "BOQ/AddQCBOQ": {
                JSONObject survey = new JSONObject(q).put("boqID", String.valueOf(nextID++));
                survey.remove("UID");
                surveys.put(survey);
                return new JSONObject().put("boqID", survey.getString("boqID"));
            }
            default:
                throw new IllegalArgumentException("No such call: " + path);
        }
    }

    /** The expiry check comes before the device check, so an expired user never gets in. */
    private static String status(JSONObject user, String imei) throws Exception {
        switch (user.getString("status")) {
            case "expired":
                return EXPIRED;
            case "active":
                String registered = user.getString("imei");
                return registered.isEmpty() || registered.equals(imei) ? ACTIVE : ALREADY_REGISTERED;
            default:
                return INACTIVE;
        }
    }

    private JSONObject ftp(JSONObject answer) throws Exception {
        JSONObject ftp = data.getJSONObject("ftp");
        return answer.put("ftP_HOST", ftp.getString("host")).put("ftP_PORT", ftp.getString("port"))
                .put("ftP_USER", ftp.getString("user")).put("ftP_PASS", ftp.getString("pass"));
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray matching(JSONArray list, String key, String text) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (text != null && list.getJSONObject(i).getString(key).toLowerCase().contains(text.toLowerCase())) {
                found.put(list.getJSONObject(i));
            }
        }
        return found;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
