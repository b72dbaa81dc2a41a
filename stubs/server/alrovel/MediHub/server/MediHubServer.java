/*
 * The replacement of MediHub's backend: a small working server for the tests and the start example,
 * not the real backend. It serves the API paths BaseURL names ("/index.php/api/<name>") on a free
 * loopback port with the JDK's com.sun.net.httpserver, reads form-encoded params (POST body or
 * query), keeps its data in memory (seeded from stubs/data/medihub.json, or the file the system
 * property medihub.seed names) and computes every answer from that data and the request.
 */
package alrovel.MediHub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class MediHubServer {
    private static final String API = "/index.php/api/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static String baseUrl;
    private static JSONObject db;

    private MediHubServer() {
    }

    private interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    /** A refusal the app shows: answered as {"responce":false,"error":message}. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        ApiError(String message) {
            super(message);
        }
    }

    static {
        ROUTES.put("login", MediHubServer::login);
        ROUTES.put("register_otp", p -> otp(p, true));
        ROUTES.put("forgot_otp", p -> otp(p, false));
        ROUTES.put("signup", MediHubServer::signup);
        ROUTES.put("forgot_password", MediHubServer::forgotPassword);
        ROUTES.put("get_links", p -> new JSONArray().put(copy(db.getJSONObject("links"))));
        ROUTES.put("aboutus", p -> ok(new JSONArray().put(copy(db.getJSONObject("pages").getJSONObject("about")))));
        ROUTES.put("terms", p -> ok(new JSONArray().put(copy(db.getJSONObject("pages").getJSONObject("terms")))));
        ROUTES.put("get_sliders", MediHubServer::sliders);
        ROUTES.put("get_categories", MediHubServer::categories);
        ROUTES.put("get_brands", p -> ok(pick(rows("brands"), "id", "title", "image")));
        ROUTES.put("filter_brands", MediHubServer::filterBrands);
        ROUTES.put("get_products", MediHubServer::products);
        ROUTES.put("get_departments", p -> ok(pick(rows("departments"), "id", "name", "description", "speciality", "image")));
        ROUTES.put("get_doctors", MediHubServer::doctors);
        ROUTES.put("doctor_details", p -> ok(doctorJson(doctor(p))));
        ROUTES.put("doctor_locations", MediHubServer::doctorLocations);
        ROUTES.put("book_appointment", MediHubServer::bookAppointment);
        ROUTES.put("my_appointments", MediHubServer::appointments);
        ROUTES.put("cancel_appointment", MediHubServer::cancelAppointment);
        ROUTES.put("get_address", p -> ok(addressesOf(user(p).getString("user_id"))));
        ROUTES.put("add_address", MediHubServer::addAddress);
        ROUTES.put("send_order", MediHubServer::sendOrder);
        ROUTES.put("my_orders", MediHubServer::orders);
        ROUTES.put("get_wallet_amount", MediHubServer::wallet);
        ROUTES.put("add_prescription", MediHubServer::addPrescription);
    }

    // ---- public API ---------------------------------------------------------------------------

    /** Starts the server once (later calls return the same URL), sets medihub.base_url, returns it. */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            db = loadSeed();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.createContext("/", MediHubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "medihub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon-ness from the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = new Thread(s::start, "medihub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            System.setProperty("medihub.base_url", baseUrl);
            return baseUrl;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("MediHubServer could not start: " + e, e);
        }
    }

    /** The live store: the seed plus everything the app wrote (users, otps, addresses, orders, ...). */
    public static synchronized JSONObject data() {
        if (db == null) {
            db = loadSeed();
        }
        return db;
    }

    /** Forgets everything the app wrote: reloads the seed. */
    public static synchronized void reset() {
        db = loadSeed();
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private static JSONObject loadSeed() {
        Path path = Paths.get(System.getProperty("medihub.seed", "stubs/data/medihub.json"));
        try {
            return new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("MediHubServer: cannot read seed " + path.toAbsolutePath()
                    + " (run from the project root or set -Dmedihub.seed): " + e, e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith(API) ? path.substring(API.length()) : "";
            Handler handler = ROUTES.get(name);
            if (handler == null) {
                code = 404;
                answer = new JSONObject().put("responce", false).put("error", "No API at " + path);
            } else {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                if (body.startsWith("{")) {
                    JSONObject json = new JSONObject(body);
                    for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        params.put(k, json.get(k).toString());
                    }
                } else {
                    params.putAll(parseForm(body));
                }
                synchronized (MediHubServer.class) {
                    if (db == null) {
                        db = loadSeed();
                    }
                    try {
                        answer = handler.handle(params);
                    } catch (ApiError e) {
                        answer = new JSONObject().put("responce", false).put("error", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            code = 500;
            answer = "{\"responce\":false,\"error\":" + JSONObject.quote("Server error: " + e) + "}";
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("responce", true).put("data", data);
    }

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("responce", true).put("message", text);
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static String need(Map<String, String> p, String key) throws ApiError {
        String v = param(p, key);
        if (v.isEmpty()) {
            throw new ApiError("Missing parameter '" + key + "'");
        }
        return v;
    }

    private static String mobile(String v, String what) throws ApiError {
        if (!v.matches("[0-9]{10}")) {
            throw new ApiError(what + " must be a 10-digit mobile number, got '" + v + "'");
        }
        return v;
    }

    private static List<JSONObject> rows(String table) throws JSONException {
        JSONArray a = db.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : rows(table)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String nextId(String table, String key, long floor) throws JSONException {
        long max = floor - 1;
        for (JSONObject row : rows(table)) {
            max = Math.max(max, Long.parseLong(row.getString(key)));
        }
        return String.valueOf(max + 1);
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static JSONArray pick(List<JSONObject> list, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : list) {
            JSONObject o = new JSONObject();
            for (String k : keys) {
                o.put(k, row.optString(k));
            }
            out.put(o);
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }

    private static double number(String v, String what) throws ApiError {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(what + " must be a number, got '" + v + "'");
        }
    }

    // ---- users and OTPs -----------------------------------------------------------------------

    private static JSONObject userByMobile(String mobile) throws JSONException {
        return find("users", "user_phone", mobile);
    }

    private static JSONObject user(Map<String, String> p) throws Exception {
        String id = need(p, "user_id");
        JSONObject u = find("users", "user_id", id);
        if (u == null) {
            throw new ApiError("No user with id " + id + "; log in again");
        }
        return u;
    }

    private static JSONObject loginData(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"user_id", "user_email", "user_fullname", "user_phone", "user_image", "wallet", "rewards", "on_whatsapp"}) {
            o.put(k, u.optString(k));
        }
        return o;
    }

    private static Object login(Map<String, String> p) throws Exception {
        String mobile = need(p, "mobile");
        String password = need(p, "password");
        JSONObject u = userByMobile(mobile);
        if (u == null) {
            throw new ApiError("The mobile number " + mobile + " is not registered. Please sign up first");
        }
        if (!u.getString("password").equals(password)) {
            throw new ApiError("Wrong password for " + mobile);
        }
        return ok(loginData(u));
    }

    private static Object otp(Map<String, String> p, boolean register) throws Exception {
        String mobile = mobile(need(p, "mobile"), "mobile");
        boolean known = userByMobile(mobile) != null;
        if (register && known) {
            throw new ApiError("The mobile number " + mobile + " is already registered. Please log in");
        }
        if (!register && !known) {
            throw new ApiError("The mobile number " + mobile + " is not registered. Please sign up first");
        }
        // The code is made and kept here and goes only to the number (by SMS); the answer holds
        // no code, and signup or the new password is taken only with it.
        String otp = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        db.getJSONObject("otps").put(mobile, new JSONObject().put("otp", otp)
                .put("purpose", register ? "register" : "forgot").put("created_at", now()));
        return ok(new JSONObject().put("status", "success").put("mobile", mobile));
    }

    /** Takes the code sent to mobile for purpose once; a wrong or missing one is refused. */
    private static void useOtp(Map<String, String> p, String mobile, String purpose) throws Exception {
        JSONObject sent = db.getJSONObject("otps").optJSONObject(mobile);
        if (sent == null || !sent.getString("purpose").equals(purpose) || !sent.getString("otp").equals(param(p, "otp"))) {
            throw new ApiError("Invalid OTP");
        }
        db.getJSONObject("otps").remove(mobile);
    }

    private static Object signup(Map<String, String> p) throws Exception {
        String name = need(p, "user_name");
        String mobile = mobile(need(p, "user_mobile"), "user_mobile");
        String password = need(p, "password");
        String email = param(p, "user_email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError("'" + email + "' is not a valid email address");
        }
        if (userByMobile(mobile) != null) {
            throw new ApiError("The mobile number " + mobile + " is already registered. Please log in");
        }
        useOtp(p, mobile, "register");
        JSONObject u = new JSONObject().put("user_id", nextId("users", "user_id", 1)).put("user_fullname", name)
                .put("user_email", email).put("user_phone", mobile).put("password", password).put("user_image", "")
                .put("wallet", "0").put("rewards", "0").put("on_whatsapp", "0").put("created_at", now());
        db.getJSONArray("users").put(u);
        return ok(loginData(u));
    }

    private static Object forgotPassword(Map<String, String> p) throws Exception {
        String mobile = need(p, "mobile");
        String password = need(p, "password");
        JSONObject u = userByMobile(mobile);
        if (u == null) {
            throw new ApiError("The mobile number " + mobile + " is not registered");
        }
        useOtp(p, mobile, "forgot");
        u.put("password", password);
        return message("Password changed for " + mobile + ". Log in with the new password");
    }

    private static Object wallet(Map<String, String> p) throws Exception {
        JSONObject u = find("users", "user_id", param(p, "user_id"));
        if (u == null) {
            return new JSONObject().put("status", "failed").put("data", "0")
                    .put("error", "No user with id '" + param(p, "user_id") + "'");
        }
        return new JSONObject().put("status", "success").put("data", u.optString("wallet", "0"));
    }

    // ---- shop ---------------------------------------------------------------------------------

    private static Object sliders(Map<String, String> p) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject s : rows("sliders")) {
            JSONObject cat = find("categories", "id", s.getString("sub_cat"));
            if (cat == null) {
                continue;
            }
            // parent "0": the slide names a top category (the app opens its subcategories);
            // otherwise a subcategory (the app opens its products).
            String parent = cat.getString("parent");
            out.put(new JSONObject().put("slider_title", s.getString("slider_title")).put("sub_cat", cat.getString("id"))
                    .put("parent", parent).put("leval", parent.equals("0") ? "0" : "1")
                    .put("slider_image", s.getString("slider_image")));
        }
        return out;
    }

    private static Object categories(Map<String, String> p) throws Exception {
        String parent = param(p, "parent").isEmpty() ? "0" : param(p, "parent");
        if (!parent.equals("0") && find("categories", "id", parent) == null) {
            throw new ApiError("No category with id " + parent);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : rows("categories")) {
            if (c.getString("parent").equals(parent)) {
                list.add(c);
            }
        }
        return ok(pick(list, "id", "title", "image", "parent"));
    }

    private static JSONObject category(String id) throws Exception {
        JSONObject c = find("categories", "id", id);
        if (c == null) {
            throw new ApiError("No category with id " + id);
        }
        return c;
    }

    private static Object filterBrands(Map<String, String> p) throws Exception {
        String catId = category(need(p, "cat_id")).getString("id");
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject pr : rows("products")) {
            if (pr.getString("category_id").equals(catId) && pr.optString("status").equals("1")) {
                ids.add(pr.getString("brand_id"));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : rows("brands")) {
            if (ids.contains(b.getString("id"))) {
                list.add(b);
            }
        }
        return ok(pick(list, "id", "title", "image"));
    }

    private static Object products(Map<String, String> p) throws Exception {
        String catId = param(p, "cat_id"), brandId = param(p, "brand_id"), search = param(p, "search");
        if (catId.isEmpty() && brandId.isEmpty() && search.isEmpty()) {
            throw new ApiError("Send cat_id, brand_id or search");
        }
        if (!catId.isEmpty()) {
            category(catId);
        }
        if (!brandId.isEmpty() && find("brands", "id", brandId) == null) {
            throw new ApiError("No brand with id " + brandId);
        }
        Set<String> brands = new LinkedHashSet<>();
        for (String b : param(p, "brands").split(",")) {
            if (!b.trim().isEmpty()) {
                brands.add(b.trim());
            }
        }
        boolean india = param(p, "is_india").equals("1");
        String needle = search.toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (JSONObject pr : rows("products")) {
            if (!pr.optString("status").equals("1")
                    || (!catId.isEmpty() && !pr.getString("category_id").equals(catId))
                    || (!brandId.isEmpty() && !pr.getString("brand_id").equals(brandId))
                    || (!needle.isEmpty() && !pr.getString("product_name").toLowerCase(Locale.ROOT).contains(needle))
                    || (!brands.isEmpty() && !brands.contains(pr.getString("brand_id")))
                    || (india && !pr.optString("made_in_india").equals("1"))) {
                continue;
            }
            out.put(productJson(pr));
        }
        return ok(out);
    }

    private static JSONArray variantsOf(String productId) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject v : rows("product_variants")) {
            if (v.getString("product_id").equals(productId)) {
                a.put(new JSONObject().put("id", v.getString("id")).put("product_id", productId)
                        .put("attribute_name", v.getString("attribute_name"))
                        .put("attribute_value", v.getString("attribute_value"))
                        .put("attribute_mrp", v.getString("attribute_mrp")));
            }
        }
        return a;
    }

    private static JSONObject productJson(JSONObject pr) throws Exception {
        String id = pr.getString("product_id");
        JSONArray variants = variantsOf(id);
        // A product with variants shows its first variant's price.
        String mrp = variants.length() > 0 ? variants.getJSONObject(0).getString("attribute_mrp") : pr.getString("mrp");
        String price = variants.length() > 0 ? variants.getJSONObject(0).getString("attribute_value") : pr.getString("price");
        JSONObject brand = find("brands", "id", pr.getString("brand_id"));
        JSONObject o = new JSONObject();
        for (String k : new String[]{"product_id", "product_name", "product_name_hindi", "product_description", "product_description_arb", "category_id"}) {
            o.put(k, pr.optString(k));
        }
        o.put("product_attribute", variants.toString())
                .put("status", pr.optString("status"))
                .put("in_stock", Long.parseLong(pr.getString("stock")) > 0 ? "1" : "0")
                .put("stock", pr.getString("stock"))
                .put("unit_value", pr.optString("unit_value")).put("unit", pr.optString("unit"))
                .put("mrp", mrp).put("price", price)
                .put("product_image", pr.getJSONArray("images").toString())
                .put("increament", pr.optString("increament", "1")).put("rewards", pr.optString("rewards", "0"))
                .put("title", category(pr.getString("category_id")).getString("title"))
                .put("manufacturer", pr.optString("manufacturer")).put("formula", pr.optString("formula"))
                .put("brand_id", pr.getString("brand_id")).put("brand", brand == null ? "" : brand.getString("title"))
                .put("is_india", pr.optString("made_in_india", "0"));
        return o;
    }

    // ---- addresses and orders -----------------------------------------------------------------

    private static String deliveryCharge(String pincode) throws JSONException {
        JSONObject s = db.getJSONObject("settings");
        JSONObject byPrefix = s.getJSONObject("delivery_charge_by_pincode_prefix");
        String best = "";
        for (java.util.Iterator<String> it = byPrefix.keys(); it.hasNext(); ) {
            String prefix = it.next();
            if (pincode.startsWith(prefix) && prefix.length() > best.length()) {
                best = prefix;
            }
        }
        return best.isEmpty() ? s.getString("delivery_charge_default") : byPrefix.getString(best);
    }

    private static JSONObject addressJson(JSONObject a) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"location_id", "user_id", "receiver_name", "receiver_mobile", "house_no", "socity_name", "pincode"}) {
            o.put(k, a.optString(k));
        }
        return o.put("delivery_charge", deliveryCharge(a.optString("pincode")));
    }

    private static JSONArray addressesOf(String userId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : rows("addresses")) {
            if (a.getString("user_id").equals(userId)) {
                out.put(addressJson(a));
            }
        }
        return out;
    }

    private static Object addAddress(Map<String, String> p) throws Exception {
        String userId = user(p).getString("user_id");
        String pincode = need(p, "pincode");
        if (!pincode.matches("[0-9]{6}")) {
            throw new ApiError("pincode must have 6 digits, got '" + pincode + "'");
        }
        JSONObject a = new JSONObject().put("location_id", nextId("addresses", "location_id", 1)).put("user_id", userId)
                .put("receiver_name", need(p, "receiver_name"))
                .put("receiver_mobile", mobile(need(p, "receiver_mobile"), "receiver_mobile"))
                .put("house_no", need(p, "house_no")).put("socity_name", need(p, "socity_name")).put("pincode", pincode);
        db.getJSONArray("addresses").put(a);
        return ok(addressesOf(userId)).put("location_id", a.getString("location_id"));
    }

    private static Object sendOrder(Map<String, String> p) throws Exception {
        String userId = user(p).getString("user_id");
        String locationId = need(p, "location");
        JSONObject address = find("addresses", "location_id", locationId);
        if (address == null || !address.getString("user_id").equals(userId)) {
            throw new ApiError("Delivery address " + locationId + " is not one of user " + userId + "'s addresses");
        }
        String paymentMethod = need(p, "payment_method");
        JSONArray items;
        try {
            items = new JSONArray(need(p, "data"));
        } catch (JSONException e) {
            throw new ApiError("'data' must be a JSON array of cart items");
        }
        if (items.length() == 0) {
            throw new ApiError("The cart is empty");
        }
        // Check every line before changing any stock.
        Map<JSONObject, Long> take = new HashMap<>();
        double itemsTotal = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String pid = item.optString("product_id");
            JSONObject pr = find("products", "product_id", pid);
            if (pr == null) {
                throw new ApiError("No product with id '" + pid + "'");
            }
            long qty = Math.round(number(item.optString("qty"), "qty of " + pr.getString("product_name")));
            if (qty < 1) {
                throw new ApiError("qty of " + pr.getString("product_name") + " must be at least 1");
            }
            long wanted = take.getOrDefault(pr, 0L) + qty;
            long stock = Long.parseLong(pr.getString("stock"));
            if (wanted > stock) {
                throw new ApiError(stock == 0 ? pr.getString("product_name") + " is out of stock"
                        : "Only " + stock + " of " + pr.getString("product_name") + " left");
            }
            take.put(pr, wanted);
            itemsTotal += number(item.optString("price", "0"), "price of " + pr.getString("product_name"));
        }
        for (Map.Entry<JSONObject, Long> e : take.entrySet()) {
            e.getKey().put("stock", String.valueOf(Long.parseLong(e.getKey().getString("stock")) - e.getValue()));
        }
        String charge = param(p, "delivery_charges").isEmpty() ? "0" : param(p, "delivery_charges");
        String total = param(p, "total_ammount").isEmpty() ? money(itemsTotal + number(charge, "delivery_charges"))
                : param(p, "total_ammount");
        String saleId = nextId("orders", "sale_id", Long.parseLong(db.getJSONObject("settings").optString("first_sale_id", "1")));
        String place = address.getString("house_no") + ", " + address.getString("socity_name") + " - " + address.getString("pincode");
        db.getJSONArray("orders").put(new JSONObject().put("sale_id", saleId).put("user_id", userId)
                .put("on_date", param(p, "date").isEmpty() ? now().substring(0, 10) : param(p, "date"))
                .put("delivery_time", param(p, "time")).put("location_id", locationId).put("address", place)
                .put("total_amount", total).put("items_total", money(itemsTotal)).put("delivery_charge", charge)
                .put("payment_method", paymentMethod).put("status", "0").put("items", items).put("added_at", now()));
        return ok("Your order No #" + saleId + " has been placed successfully: " + items.length() + " item(s), total Rs "
                + total + " (" + paymentMethod + "). It will be delivered to " + place + ".");
    }

    private static Object orders(Map<String, String> p) throws Exception {
        String userId = user(p).getString("user_id");
        JSONArray out = new JSONArray();
        List<JSONObject> all = rows("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject o = all.get(i);
            if (o.getString("user_id").equals(userId)) {
                JSONObject r = new JSONObject();
                for (String k : new String[]{"sale_id", "on_date", "delivery_time", "total_amount", "delivery_charge", "payment_method", "status", "address"}) {
                    r.put(k, o.optString(k));
                }
                out.put(r.put("items", new JSONArray(o.getJSONArray("items").toString())));
            }
        }
        return ok(out);
    }

    // ---- prescriptions ------------------------------------------------------------------------

    private static Object addPrescription(Map<String, String> p) throws Exception {
        JSONObject in;
        try {
            in = new JSONObject(need(p, "input"));
        } catch (JSONException e) {
            throw new ApiError("'input' must be JSON text with user_id, name, mobile, location_id and files");
        }
        Map<String, String> userParams = new HashMap<>();
        userParams.put("user_id", in.optString("user_id"));
        String userId = user(userParams).getString("user_id");
        JSONArray files = in.optJSONArray("files");
        if (files == null || files.length() == 0) {
            throw new ApiError("No prescription images received");
        }
        JSONArray kept = new JSONArray();
        long total = 0;
        for (int i = 0; i < files.length(); i++) {
            String b64 = files.getJSONObject(i).optString("file");
            if (b64.startsWith("data:") && b64.contains(",")) {
                b64 = b64.substring(b64.indexOf(',') + 1);
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                throw new ApiError("Image " + (i + 1) + " is not valid base64");
            }
            if (bytes.length == 0) {
                throw new ApiError("Image " + (i + 1) + " is empty");
            }
            total += bytes.length;
            String type = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "image/jpeg"
                    : bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png"
                    : "application/octet-stream";
            kept.put(new JSONObject().put("size", bytes.length).put("type", type).put("bytes", bytes));
        }
        String id = nextId("prescriptions", "id", 1);
        db.getJSONArray("prescriptions").put(new JSONObject().put("id", id).put("user_id", userId)
                .put("name", in.optString("name")).put("mobile", in.optString("mobile"))
                .put("location_id", in.optString("location_id")).put("files", kept).put("added_at", now()));
        String who = in.optString("mobile").isEmpty() ? "you" : "you on " + in.optString("mobile");
        return new JSONObject().put("responce", true).put("id", id).put("msg", "Prescription #" + id + ": " + kept.length()
                + " image(s) received (" + total + " bytes). Our pharmacist will call " + who + " to confirm your order.");
    }

    // ---- doctors and appointments -------------------------------------------------------------

    private static JSONObject doctor(Map<String, String> p) throws Exception {
        String id = need(p, "doctor_id");
        JSONObject d = find("doctors", "id", id);
        if (d == null) {
            throw new ApiError("No doctor with id " + id);
        }
        return d;
    }

    private static String departmentName(JSONObject d) throws JSONException {
        JSONObject dep = find("departments", "id", d.getString("department_id"));
        return dep == null ? "" : dep.getString("name");
    }

    private static JSONObject doctorJson(JSONObject d) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "name", "gender", "experience", "license_no", "qualification", "qualification_year", "location", "department_id"}) {
            o.put(k, d.optString(k));
        }
        return o.put("department", departmentName(d))
                .put("document", new JSONObject().put("profile", d.optString("profile")).toString());
    }

    private static Object doctors(Map<String, String> p) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject d : rows("doctors")) {
            out.put(doctorJson(d));
        }
        return ok(out);
    }

    private static Object doctorLocations(Map<String, String> p) throws Exception {
        String id = doctor(p).getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject a : rows("doctor_addresses")) {
            if (a.getString("doctor_id").equals(id)) {
                out.put(copy(a));
            }
        }
        // The app expects responce true with the text "No Data found" when there are none.
        return ok(out.length() == 0 ? "No Data found" : out);
    }

    private static Object bookAppointment(Map<String, String> p) throws Exception {
        String userId = user(p).getString("user_id");
        JSONObject d = doctor(p);
        String locationId = need(p, "location_id");
        JSONObject loc = find("doctor_addresses", "id", locationId);
        if (loc == null || !loc.getString("doctor_id").equals(d.getString("id"))) {
            throw new ApiError(d.getString("name") + " has no address with id " + locationId);
        }
        String shift = need(p, "shift").toLowerCase(Locale.ROOT);
        if (!shift.equals("morning") && !shift.equals("evening")) {
            throw new ApiError("shift must be morning or evening, got '" + shift + "'");
        }
        if (!loc.optString(shift + "_shift").equals("1")) {
            throw new ApiError(d.getString("name") + " does not sit at " + loc.getString("address") + " in the " + shift + " shift");
        }
        String date = need(p, "date");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            f.parse(date);
        } catch (java.text.ParseException e) {
            throw new ApiError("date must be yyyy-MM-dd, got '" + date + "'");
        }
        String pMobile = mobile(need(p, "p_mobile"), "p_mobile");
        String id = nextId("appointments", "id", 1);
        String at = now();
        db.getJSONArray("appointments").put(new JSONObject().put("id", id).put("user_id", userId)
                .put("doctor_id", d.getString("id")).put("location_id", locationId).put("p_name", need(p, "p_name"))
                .put("p_mobile", pMobile).put("p_age", param(p, "p_age")).put("p_gender", param(p, "p_gender"))
                .put("p_address", param(p, "p_address")).put("booking_for", param(p, "booking_for"))
                .put("shift", shift).put("date", date).put("status", "0").put("note", "")
                .put("added_at", at).put("updated_at", at));
        return message("Appointment #" + id + " with " + d.getString("name") + " on " + date + " (" + shift + ", "
                + loc.getString("from_time") + " - " + loc.getString("to_time") + ") is booked and waits for approval")
                .put("appointment_id", id);
    }

    private static Object appointments(Map<String, String> p) throws Exception {
        String userId = user(p).getString("user_id");
        JSONArray out = new JSONArray();
        List<JSONObject> all = rows("appointments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject a = all.get(i);
            if (!a.getString("user_id").equals(userId)) {
                continue;
            }
            JSONObject d = find("doctors", "id", a.getString("doctor_id"));
            JSONObject loc = find("doctor_addresses", "id", a.getString("location_id"));
            JSONObject o = copy(a);
            o.put("name", d == null ? "" : d.getString("name"))
                    .put("department", d == null ? "" : departmentName(d))
                    .put("license_no", d == null ? "" : d.optString("license_no"))
                    .put("qualification", d == null ? "" : d.optString("qualification"))
                    .put("qualification_year", d == null ? "" : d.optString("qualification_year"))
                    .put("experience", d == null ? "" : d.optString("experience"))
                    .put("address", loc == null ? "" : loc.getString("address"))
                    .put("from_time", loc == null ? "" : loc.getString("from_time"))
                    .put("to_time", loc == null ? "" : loc.getString("to_time"))
                    .put("concern", "Patient: " + a.optString("p_name") + " (" + a.optString("p_age") + ", "
                            + a.optString("p_gender") + "), " + a.optString("p_mobile"))
                    .put("type", a.optString("booking_for"));
            out.put(o);
        }
        return ok(out);
    }

    private static Object cancelAppointment(Map<String, String> p) throws Exception {
        String id = need(p, "appointment_id");
        String note = need(p, "note");
        JSONObject a = find("appointments", "id", id);
        if (a == null) {
            throw new ApiError("No appointment with id " + id);
        }
        if (!a.getString("status").equals("0")) {
            String[] names = {"pending", "approved", "marked as a no-show", "already cancelled", "completed", "deleted"};
            String s = a.getString("status");
            throw new ApiError("Only pending appointments can be cancelled; #" + id + " is "
                    + (s.matches("[0-5]") ? names[Integer.parseInt(s)] : "in status " + s));
        }
        a.put("status", "3").put("note", note).put("updated_at", now());
        return message("Appointment #" + id + " is cancelled");
    }
}
