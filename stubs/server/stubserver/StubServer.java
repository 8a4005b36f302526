// Stand-in for the app's server: a small working replacement of its ".../Service.svc/<Method>" web service
// (the contract is the project's shared API.md), for the tests and the start command. It keeps tables in memory,
// seeded from <stub.data>/seed.json (dates there are day offsets from today, like "+0d" or "-2d 09:15"),
// answers every method from them and changes them on the saving calls. Other paths serve files of the data dir.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] STATUS = {"", "Pending", "Assigned", "Hold", "Closed", "PreSolved"};
    private static final Random RANDOM = new Random();
    private static HttpsServer server;
    private static Map<String, JSONArray> db = new HashMap<>();

    public static synchronized void start() {
        if (server != null) return;
        try {
            load();
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            s.start();
            server = s;
        } catch (Exception e) {
            throw new RuntimeException("stub server did not start", e);
        }
    }

    public static synchronized void reset() {
        try {
            load();
        } catch (Exception e) {
            throw new RuntimeException("stub server seed did not load", e);
        }
    }

    public static synchronized JSONArray table(String name) {
        return t(name);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on https://127.0.0.1:443, data " + dir());
        Thread.currentThread().join();
    }

    // ---- seed ----
    private static String dir() {
        return System.getProperty("stub.data", "stubs/server/data");
    }

    private static void load() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dir(), "seed.json").toPath()), StandardCharsets.UTF_8));
        Map<String, JSONArray> m = new HashMap<>();
        JSONArray names = seed.names();
        for (int i = 0; i < names.length(); i++) m.put(names.getString(i), (JSONArray) resolve(seed.get(names.getString(i))));
        db = m;
    }

    /** Turns "+Nd" / "-Nd" (optionally followed by " HH:mm") into a dd/MM/yyyy date relative to today. */
    private static Object resolve(Object v) throws JSONException {
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) a.put(i, resolve(a.get(i)));
        } else if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            JSONArray names = o.names();
            for (int i = 0; names != null && i < names.length(); i++) o.put(names.getString(i), resolve(o.get(names.getString(i))));
        } else if (v instanceof String && ((String) v).matches("[+-]\\d+d( .*)?")) {
            String s = (String) v;
            return LocalDate.now().plusDays(Integer.parseInt(s.substring(0, s.indexOf('d')))).format(DMY) + s.substring(s.indexOf('d') + 1);
        }
        return v;
    }

    // ---- HTTP ----
    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out = new byte[0];
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int i = path.indexOf("/Service.svc/");
            if (i < 0) {
                File f = file(path);
                if (f == null) code = 404;
                else {
                    out = Files.readAllBytes(f.toPath());
                    type = f.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
                }
            } else {
                String[] seg = path.substring(i + "/Service.svc/".length()).split("/");
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Object r;
                synchronized (StubServer.class) {
                    r = call(seg, ct.startsWith("multipart/") ? multipart(body, ct) : json(body));
                }
                if (r != null) out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The file of the data dir named by the longest tail of the path that exists there. */
    private static File file(String path) {
        String[] p = path.split("/");
        for (int k = 1; k < p.length; k++) {
            String rel = String.join("/", Arrays.copyOfRange(p, k, p.length));
            File f = new File(dir(), rel);
            if (!rel.contains("..") && f.isFile()) return f;
        }
        return null;
    }

    private static JSONObject json(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Plain fields become strings; a file field "x" becomes {Name, Size}. */
    private static JSONObject multipart(byte[] body, String ct) throws JSONException {
        JSONObject m = new JSONObject();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!b.find()) return m;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (f.find()) m.put(n.group(1), o("Name", f.group(1), "Size", data.length()));
            else m.put(n.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- helpers ----
    private static JSONArray t(String name) {
        return db.computeIfAbsent(name, k -> new JSONArray());
    }

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, row.opt(k));
        return o;
    }

    private static boolean eq(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static JSONObject find(String table, String key, Object value) {
        JSONArray a = t(table);
        for (int i = 0; i < a.length(); i++) if (eq(a.optJSONObject(i).opt(key), value)) return a.optJSONObject(i);
        return null;
    }

    private static int nextId(String table, String key) {
        int max = 0;
        for (int i = 0; i < t(table).length(); i++) max = Math.max(max, t(table).optJSONObject(i).optInt(key));
        return max + 1;
    }

    private static String seg(String[] seg, int i) {
        return i < seg.length ? seg[i] : "";
    }

    private static String today() {
        return LocalDate.now().format(DMY);
    }

    private static LocalDate date(String dmy) {
        return LocalDate.parse(dmy.length() > 10 ? dmy.substring(0, 10) : dmy, DMY);
    }

    private static boolean inRange(String dmy, JSONObject in) {
        LocalDate d = date(dmy);
        return !d.isBefore(LocalDate.parse(in.optString("fromDt"))) && !d.isAfter(LocalDate.parse(in.optString("toDt")));
    }

    private static String otp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }

    /** A status given by key ("5") or by name ("PreSolved"); 0 when unknown. */
    private static int status(String s) {
        for (int k = 1; k < STATUS.length; k++) if (s.equals("" + k) || s.equalsIgnoreCase(STATUS[k])) return k;
        return 0;
    }

    private static JSONObject customerOut(JSONObject c) throws JSONException {
        return c == null ? null : pick(c, "Id", "Code", "Name", "Mobile", "Address", "Area", "City", "State", "AreaId", "CityId", "StateId", "Type");
    }

    private static JSONObject jobOut(JSONObject j) throws JSONException {
        JSONObject tech = find("employees", "Id", j.opt("AssignedToID")), rec = find("employees", "Id", j.opt("ReceivedByID"));
        JSONObject r = o("CompNo", j.opt("CompNo"), "SrNo", j.opt("SrNo"), "Type", j.optInt("Type") == 2 ? "Service" : "Complaint",
                "CompDate", j.opt("CompDate"), "CompDesc", j.opt("CompDesc"), "Description", j.opt("Description"), "Model", j.opt("Model"),
                "ScheduleDate", j.opt("ScheduleDate"), "Status", STATUS[j.optInt("Status")],
                "AssignedTo", tech == null ? "" : tech.opt("Name"), "AssignedToID", j.optInt("AssignedToID"),
                "ReceivedBy", rec == null ? "" : rec.opt("Name"), "ReceivedByID", j.optInt("ReceivedByID"), "ComplaintBy", j.opt("ComplaintBy"),
                "TechPhoto", tech == null ? "" : tech.opt("Photo"), "TechMobile", tech == null ? "" : tech.opt("Mobile"), "OTP", j.opt("OTP"),
                "Job", j.opt("Job"), "Customer", customerOut(find("customers", "Id", j.opt("CustomerId"))));
        JSONArray fb = t("feedback");
        for (int i = 0; i < fb.length(); i++) {
            JSONObject f = fb.getJSONObject(i);
            if (eq(f.opt("CompNo"), j.opt("CompNo")) && eq(f.opt("CType"), j.opt("Type"))) r.put("FeedBack", pick(f, "Id", "Feedback", "CType", "CompNo", "Rating"));
        }
        return r;
    }

    /** The row's values (nested objects' too), lower-case, for keyword search. */
    private static String values(JSONObject o) {
        StringBuilder b = new StringBuilder();
        JSONArray names = o.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            Object v = o.opt(names.optString(i));
            b.append(v instanceof JSONObject ? values((JSONObject) v) : String.valueOf(v).toLowerCase()).append('\n');
        }
        return b.toString();
    }

    private static JSONArray parseArray(String s) {
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static int sumTotals(JSONArray a) {
        int sum = 0;
        for (int i = 0; i < a.length(); i++) sum += a.optJSONObject(i) == null ? 0 : a.optJSONObject(i).optInt("Total");
        return sum;
    }

    // ---- the methods of API.md; null means an empty answer (unknown method or bad input) ----
    private static Object call(String[] seg, JSONObject in) throws Exception {
        JSONArray out = new JSONArray();
        switch (seg[0]) {
            case "validatemobile": {
                String mobile = in.optString("mobile"), type = in.optString("type");
                JSONObject who = null;
                JSONArray a = t(type.equals("2") ? "customers" : "employees");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject r = a.getJSONObject(i);
                    if (!mobile.isEmpty() && eq(r.opt("Mobile"), mobile) && (type.equals("2") || eq(r.opt("Type"), type))) who = r;
                }
                if (who == null) return o("Success", 0, "Msg", "This mobile number is not registered.");
                return o("Success", 1, "Msg", "Success", "Id", who.opt("Id"), "Name", who.opt("Name"), "Mobile", who.opt("Mobile"));
            }
            case "GetDashBoradNotifications": {
                int[] n = new int[5];
                JSONArray jobs = t("jobs");
                for (int i = 0; i < jobs.length(); i++) {
                    int type = jobs.getJSONObject(i).optInt("Type"), st = jobs.getJSONObject(i).optInt("Status");
                    if (type == 1 && st == 1) n[0]++;
                    if (type == 1 && (st == 2 || st == 3)) n[1]++;
                    if (type == 1 && st >= 4) n[2]++;
                    if (type == 2 && st == 1) n[3]++;
                    if (type == 2 && st >= 4) n[4]++;
                }
                int ir = 0, amc = 0, warranty = 0, quote = 0, feedback = 0;
                for (int i = 0; i < t("requisitions").length(); i++) if (t("requisitions").getJSONObject(i).optString("Status").equals("Pending")) ir++;
                for (int i = 0; i < t("contracts").length(); i++) {
                    JSONObject c = t("contracts").getJSONObject(i);
                    if (c.optString("RenewDate").equals(today())) { if (c.optInt("Type") == 2) amc++; else warranty++; }
                }
                for (int i = 0; i < t("quotes").length(); i++) if (t("quotes").getJSONObject(i).optString("Date").equals(today())) quote++;
                for (int i = 0; i < t("feedback").length(); i++) if (t("feedback").getJSONObject(i).optString("Date").equals(today())) feedback++;
                return o("PendingCMP", n[0], "AssignedCMP", n[1], "ClosedCMP", n[2], "PendingSRV", n[3], "ClosedSRV", n[4],
                        "PendingIR", ir, "TodayAMC", amc, "TodayWarranty", warranty, "TodayQuote", quote, "TodayFeedback", feedback);
            }
            case "GetOwnerDetail":
                return t("owner").optJSONObject(0);
            case "GetComplaintList":
            case "GetServiceHistory": {
                boolean history = seg[0].equals("GetServiceHistory");
                String type = seg(seg, 1), status = seg(seg, 2), userType = seg(seg, 3), userId = seg(seg, 4);
                for (int i = 0; i < t("jobs").length(); i++) {
                    JSONObject j = t("jobs").getJSONObject(i);
                    int st = j.optInt("Status");
                    if (history ? !eq(j.opt("CustomerId"), type)
                            : (type.matches("[12]") && !eq(j.opt("Type"), type))
                            || (status.equals("1") && (st != 1 || j.optInt("AssignedToID") != 0))
                            || (status.equals("2") && st != 2 && st != 3)
                            || (status.matches("[345]") && !eq(st, status))
                            || (userType.equals("2") && !eq(j.opt("CustomerId"), userId))
                            || (userType.equals("3") && !eq(j.opt("AssignedToID"), userId))) continue;
                    out.put(jobOut(j));
                }
                return out;
            }
            case "SaveFeedback": {
                JSONObject job = find("jobs", "CompNo", in.optString("cmpno"));
                if (job == null) return null;
                JSONObject f = in.optInt("id") > 0 ? find("feedback", "Id", in.optInt("id")) : null;
                if (f == null) t("feedback").put(f = o("Id", nextId("feedback", "Id")));
                f.put("Feedback", in.optString("feedback")).put("CType", in.optString("cmptype", "" + job.optInt("Type")))
                        .put("CompNo", job.opt("CompNo")).put("Rating", in.optInt("rating")).put("Date", today());
                return o("Success", 1);
            }
            case "GetComplaintMasters": {
                JSONArray status = new JSONArray(), techs = new JSONArray(), emps = new JSONArray();
                for (int k = 1; k < STATUS.length; k++) status.put(o("Key", k, "Value", STATUS[k]));
                for (int i = 0; i < t("employees").length(); i++) {
                    JSONObject e = t("employees").getJSONObject(i);
                    emps.put(pick(e, "Id", "Name"));
                    if (e.optInt("Type") == 3) techs.put(pick(e, "Id", "Name"));
                }
                return o("Status", status, "Technicians", techs, "Employees", emps);
            }
            case "UpdateOTP": {
                JSONObject j = find("jobs", "CompNo", seg(seg, 1));
                if (j == null) return null;
                String otp;
                do otp = otp(); while (otp.equals(j.optString("OTP")));
                j.put("OTP", otp);
                return o("Response", "SUCCESS", "CompNo", j.opt("CompNo"), "OTP", otp);
            }
            case "UpdateStatus": {
                JSONObject j = find("jobs", "CompNo", in.optString("compno"));
                int st = status(in.optString("status"));
                if (j == null || st == 0 || in.optString("otp").isEmpty() || !in.optString("otp").equals(j.optString("OTP"))) return null;
                JSONArray charge = parseArray(in.optString("charge", "[]")), items = parseArray(in.optString("items", "[]"));
                j.put("Status", st).put("Charges", charge).put("Items", items);
                if (in.has("remark")) j.put("Description", in.optString("remark"));
                JSONObject old = j.optJSONObject("Job");
                j.put("Job", o("SolveDate", today(), "Remark", in.optString("desc", old == null ? "" : old.optString("Remark")),
                        "Amount", sumTotals(charge) + sumTotals(items)));
                return o("Response", "SUCCESS", "CompNo", j.opt("CompNo"));
            }
            case "UpdateComplaint": {
                JSONObject j = find("jobs", "CompNo", in.optString("compno"));
                JSONObject tech = find("employees", "Id", in.optString("assignto"));
                int st = in.has("status") ? status(in.optString("status")) : 0;
                if (j == null || (in.has("status") && st == 0)) return null;
                if (tech != null) j.put("AssignedToID", tech.opt("Id"));
                if (st == 0 && tech != null && j.optInt("Status") == 1) st = 2;
                if (st > 0) j.put("Status", st);
                if (in.has("remark")) {
                    JSONObject old = j.optJSONObject("Job");
                    j.put("Job", old == null ? o("SolveDate", "", "Remark", in.optString("remark"), "Amount", 0) : old.put("Remark", in.optString("remark")));
                }
                return o("Response", "SUCCESS", "CompNo", j.opt("CompNo"));
            }
            case "SaveImage": {
                JSONObject j = find("jobs", "CompNo", in.optString("compno"));
                JSONObject f = in.optJSONObject("file1");
                if (j == null || f == null) return null;
                if (!j.has("Images")) j.put("Images", new JSONArray());
                j.getJSONArray("Images").put(f.put("Type", in.optString("type")));
                return o("Response", "SUCCESS");
            }
            case "SeachCustomersLike": {
                String k = in.optString("searchby").trim().toLowerCase();
                if (k.isEmpty()) return null;
                for (int i = 0; i < t("customers").length(); i++) {
                    JSONObject c = customerOut(t("customers").getJSONObject(i));
                    if (values(c).contains(k)) out.put(c);
                }
                return out;
            }
            case "GetAllCustomerforEmployee": {
                JSONObject e = find("employees", "Id", seg(seg, 1));
                for (int i = 0; i < t("customers").length(); i++) {
                    JSONObject c = t("customers").getJSONObject(i);
                    boolean mine = false;
                    for (int k = 0; k < t("jobs").length(); k++) {
                        JSONObject j = t("jobs").getJSONObject(k);
                        mine |= eq(j.opt("CustomerId"), c.opt("Id")) && e != null && eq(j.opt("AssignedToID"), e.opt("Id"));
                    }
                    if (mine || e == null || e.optInt("Type") != 3) out.put(customerOut(c));
                }
                return out;
            }
            case "SaveCustomer": {
                JSONObject st = find("states", "Id", in.optString("state")), ci = find("cities", "Id", in.optString("city")), ar = find("areas", "Id", in.optString("area"));
                if (in.optString("name").isEmpty() || in.optString("contact").isEmpty() || st == null || ci == null || ar == null) return null;
                int id = nextId("customers", "Id");
                JSONObject c = o("Id", id, "Code", String.format("C%04d", id), "Name", in.optString("name"), "Mobile", in.optString("contact"),
                        "Address", in.optString("address"), "Area", ar.opt("Name"), "City", ci.opt("Name"), "State", st.opt("Name"),
                        "AreaId", ar.opt("Id"), "CityId", ci.opt("Id"), "StateId", st.opt("Id"), "Pincode", in.optString("pincode"), "Type", "Individual");
                t("customers").put(c);
                return customerOut(c).put("MessageData", o("Message", "Success"));
            }
            case "GetAllState":
            case "GetAllCityByState":
            case "GetAllAreaByStateAndCity": {
                String table = seg[0].equals("GetAllState") ? "states" : seg[0].equals("GetAllCityByState") ? "cities" : "areas";
                for (int i = 0; i < t(table).length(); i++) {
                    JSONObject r = t(table).getJSONObject(i);
                    if (table.equals("states")) out.put(pick(r, "Id", "Name"));
                    else if (table.equals("cities") && eq(r.opt("StateId"), seg(seg, 1))) out.put(pick(r, "Id", "Name"));
                    else if (table.equals("areas") && eq(r.opt("StateId"), seg(seg, 1)) && eq(r.opt("CityId"), seg(seg, 2))) out.put(pick(r, "Id", "Name", "Pincode"));
                }
                return out;
            }
            case "GetAllEmployeesTracking": {
                for (int i = 0; i < t("employees").length(); i++) {
                    JSONObject e = t("employees").getJSONObject(i), last = null;
                    for (int k = 0; k < t("gps").length(); k++) if (eq(t("gps").getJSONObject(k).opt("EmpId"), e.opt("Id"))) last = t("gps").getJSONObject(k);
                    if (e.optInt("Type") == 3 && last != null)
                        out.put(o("Id", e.opt("Id"), "Name", e.opt("Name"), "Mobile", e.opt("Mobile"), "Latitude", last.opt("Latitude"), "Longitude", last.opt("Longitude")));
                }
                return out;
            }
            case "GetEmployeeAllGPSPoints":
                for (int i = 0; i < t("gps").length(); i++)
                    if (eq(t("gps").getJSONObject(i).opt("EmpId"), seg(seg, 1))) out.put(pick(t("gps").getJSONObject(i), "GPSAddress", "GPSTime"));
                return out;
            case "GetAllOffers":
                for (int i = 0; i < t("offers").length(); i++) out.put(pick(t("offers").getJSONObject(i), "Id", "Name", "ImagePath"));
                return out;
            case "SaveCustomerRequest": {
                if (in.optString("Cperson").isEmpty() || in.optString("contact").isEmpty())
                    return o("SaveCustomerRequestResult", o("ReqId", 0, "ReqNo", 0, "Success", 0), "Msg", "Please enter contact person and contact number");
                int id = nextId("quotes", "Id"), no = nextId("quotes", "ReqNo");
                t("quotes").put(o("Id", id, "ReqNo", no, "Cperson", in.optString("Cperson"), "Contact", in.optString("contact"), "Company", in.optString("company"),
                        "LookingFor", in.optString("lookingfor"), "Email", in.optString("email"), "Description", in.optString("description"), "Date", today()));
                return o("SaveCustomerRequestResult", o("ReqId", id, "ReqNo", no, "Success", 1), "Msg", "Success");
            }
            case "GetAllServiceCharge":
                for (int i = 0; i < t("charges").length(); i++) out.put(pick(t("charges").getJSONObject(i), "Id", "Name", "SP", "Unit"));
                return out;
            case "GetAllSpareparts":
                for (int i = 0; i < t("spareparts").length(); i++) out.put(pick(t("spareparts").getJSONObject(i), "Id", "Name"));
                return out;
            case "SaveItemRequisition": {
                JSONObject e = find("employees", "Id", in.optString("empid"));
                JSONArray items = parseArray(in.optString("items"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject it = items.optJSONObject(i);
                    if (it != null && it.optInt("Qty") > 0 && find("spareparts", "Id", it.optInt("Id")) != null) out.put(o("Id", it.optInt("Id"), "Qty", it.optInt("Qty")));
                }
                if (e == null || out.length() == 0) return null;
                JSONObject r = in.optInt("id") > 0 ? find("requisitions", "Id", in.optInt("id")) : null;
                if (r == null) t("requisitions").put(r = o("Id", nextId("requisitions", "Id"), "EmpId", e.opt("Id"), "Date", today(), "Status", "Pending"));
                r.put("Items", out);
                return o("SaveItemRequisitionResult", o("ReqId", r.opt("Id"), "Success", 1));
            }
            case "GetEmployeeRequestedItems":
            case "GetEmployeeIssuedItems": {
                boolean req = seg[0].equals("GetEmployeeRequestedItems");
                JSONArray a = t(req ? "requisitions" : "issued");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject r = a.getJSONObject(i);
                    if (!eq(r.opt("EmpId"), in.optString("EmpId")) || !inRange(r.optString("Date"), in)) continue;
                    JSONArray items = req ? r.getJSONArray("Items") : new JSONArray().put(o("Id", r.opt("ItemId"), "Qty", r.opt("Qty")));
                    for (int k = 0; k < items.length(); k++) {
                        JSONObject part = find("spareparts", "Id", items.getJSONObject(k).opt("Id"));
                        out.put(o("Item", part == null ? null : pick(part, "Id", "Name"), req ? "ReqQty" : "IssueQty", items.getJSONObject(k).opt("Qty")));
                    }
                }
                return o(req ? "GetEmployeeRequestedItemsResult" : "GetEmployeeIssuedItemsResult", out);
            }
            case "GetContractWarranty":
                for (int i = 0; i < t("contracts").length(); i++) {
                    JSONObject c = t("contracts").getJSONObject(i);
                    if (eq(c.opt("Type"), in.optString("type")) && inRange(c.optString("RenewDate"), in))
                        out.put(o("ModelName", c.opt("ModelName"), "RenewDate", c.opt("RenewDate"), "Customer", customerOut(find("customers", "Id", c.opt("CustomerId")))));
                }
                return o("GetContractWarrantyResult", out);
            case "GetAllTechnicians":
                for (int i = 0; i < t("employees").length(); i++) {
                    JSONObject e = t("employees").getJSONObject(i);
                    if (e.optInt("Type") == 3) out.put(o("Id", e.opt("Id"), "FullName", e.opt("Name"), "RegMobile", e.opt("Mobile"), "Photo", e.opt("Photo")));
                }
                return out;
            case "SearchEnquiry": {
                String k = in.optString("searchby").trim().toLowerCase();
                if (k.isEmpty()) return null;
                for (int i = 0; i < t("enquiries").length(); i++) {
                    JSONObject q = t("enquiries").getJSONObject(i), c = find("customers", "Id", q.opt("CustomerId"));
                    JSONObject r = pick(q, "EnquiryNo", "EnquiryDate", "Enquiryfor", "Remark", "VisitDate", "NextFDate", "FinalDate", "AllotedTo", "Status", "InsertBy");
                    r.put("Customer", c == null ? null : pick(c, "Id", "Code", "Name", "Mobile", "Address", "Area", "City", "Type", "State"));
                    if (values(r).contains(k)) out.put(r);
                }
                return out;
            }
            case "GetProductCategory":
                for (int i = 0; i < t("categories").length(); i++) out.put(pick(t("categories").getJSONObject(i), "Id", "Name"));
                return out;
            case "GetProductCatalogsByCategory":
                for (int i = 0; i < t("products").length(); i++)
                    if (eq(t("products").getJSONObject(i).opt("CategoryId"), seg(seg, 1))) out.put(pick(t("products").getJSONObject(i), "Id", "Name", "Detail", "MRP", "SP", "ImagePath"));
                return out;
            case "GetAlerts":
                for (int i = 0; i < t("alerts").length(); i++)
                    if (eq(t("alerts").getJSONObject(i).opt("UserId"), seg(seg, 1))) out.put(pick(t("alerts").getJSONObject(i), "Id", "Message", "Date"));
                return out;
            case "GetEmployeeSpareParts": {
                Map<Object, Integer> qty = new LinkedHashMap<>();
                for (int i = 0; i < t("issued").length(); i++) {
                    JSONObject r = t("issued").getJSONObject(i);
                    if (eq(r.opt("EmpId"), seg(seg, 1))) qty.merge(r.optInt("ItemId"), r.optInt("Qty"), Integer::sum);
                }
                for (Map.Entry<Object, Integer> q : qty.entrySet()) {
                    JSONObject p = find("spareparts", "Id", q.getKey());
                    if (p != null) out.put(o("Id", p.opt("Id"), "Name", p.opt("Name"), "SP", p.opt("SP"), "Qty", q.getValue()));
                }
                return out;
            }
            case "BookComplaint": {
                JSONObject c = find("customers", "Id", in.optString("customerid"));
                String type = in.optString("type"), d = in.optString("compdate");
                if (c == null || !type.matches("[12]") || in.optString("desc").trim().isEmpty()) return null;
                JSONObject tech = find("employees", "Id", in.optString("assignto"));
                int no = nextId("jobs", "CompNo");
                String when = d.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(d).format(DMY) : d.isEmpty() ? today() : d;
                t("jobs").put(o("CompNo", no, "SrNo", no, "Type", Integer.parseInt(type), "CustomerId", c.opt("Id"), "CompDate", when,
                        "CompDesc", in.optString("desc"), "Description", "", "Model", in.optString("model"), "ScheduleDate", when,
                        "Status", tech == null ? 1 : 2, "AssignedToID", tech == null ? 0 : tech.opt("Id"), "ReceivedByID", 0,
                        "ComplaintBy", c.opt("Name"), "OTP", otp()));
                return o("Response", "SUCCESS", "CompNo", no);
            }
            default:
                return null;
        }
    }
}
