package zalverio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * Orders (OrderApiService), payment (PayApiService) and delivery addresses (AddressApiService).
 * An order's amounts are summed from the stored course and book prices. Payment is a stand-in
 * that answers unpaid: the pay calls hand out no usable payment and no call marks an order paid,
 * so only orders seeded as paid count as bought.
 */
final class OrderEndpoints {

    /** This stand-in's WeChat merchant. */
    private static final String WX_PARTNER_ID = "1900000109";
    private static final String WX_MERCHANT_KEY = "stand-in-merchant-key";

    private OrderEndpoints() {
    }

    static void register(Router r) {
        r.post("order", "orders/checkout", req -> priced(req, req.json(), false));
        r.post("order", "orders", req -> {
            JsonObject order = priced(req, req.json(), true);
            req.store.insert("orders", "order_id", order);
            order.addProperty("order_sn", String.format(Locale.US, "SN%08d", order.get("order_id").getAsInt()));
            return info(req, order);
        });
        r.get("order", "orders", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : ContentEndpoints.newestFirst(req.store.where("orders", "user_id", req.uid()))) {
                JsonObject item = info(req, expired(o));
                item.addProperty("goods_count", Json.ints(o, "goods_ids").size());
                rows.add(item);
            }
            return Paging.page(rows, req.intQuery("page"), req.intQuery("per_page"));
        });
        r.get("order", "orders/{orderId}", req -> info(req, expired(own(req, req.param("orderId")))));
        r.put("order", "orders/{order_id}", req -> {
            JsonObject o = expired(own(req, req.param("order_id")));
            // Address and remarks change until the order ships: 1 unpaid, 2 paid and not shipped.
            if (Json.intOr(o, "order_status", 0) != 1 && Json.intOr(o, "order_status", 0) != 2) {
                throw new ApiError(400, "OrderShipped", "a shipped or closed order can't be changed");
            }
            JsonObject body = req.json();
            JsonObject address = o.has("address") && o.get("address").isJsonObject() ? o.getAsJsonObject("address") : new JsonObject();
            req.store.update(address, body, "consignee", "mobile", "mobile_country_code", "province", "city", "district");
            if (body.has("address")) {
                address.add("address_detail", body.get("address"));
            }
            o.add("address", address);
            req.store.update(o, body, "postscript");
            return info(req, o);
        });
        r.put("order", "orders/{order_id}/status/closed", req -> {
            JsonObject o = own(req, req.param("order_id"));
            if (Json.intOr(o, "pay_status", 0) == 1) {
                throw new ApiError(400, "OrderPaid", "a paid order can't be closed");
            }
            o.addProperty("order_status", 5);
            return null;
        });
        r.delete("order", "orders/{order_id}", req -> {
            JsonObject o = own(req, req.param("order_id"));
            if (Json.intOr(expired(o), "order_status", 0) == 1) {
                throw new ApiError(400, "OrderNotClosed", "an unpaid order is cancelled before it is deleted");
            }
            req.store.remove("orders", "order_id", req.param("order_id"));
            return null;
        });
        r.get("order", "orders/{orderId}/shippings", req -> {
            JsonObject o = own(req, req.param("orderId"));
            // One invoice and one trace a stored parcel.
            JsonArray invoices = new JsonArray();
            JsonArray shippings = new JsonArray();
            String name = "";
            String status = "";
            for (com.google.gson.JsonElement e : o.has("shipments") ? o.getAsJsonArray("shipments") : new JsonArray()) {
                JsonObject parcel = e.getAsJsonObject();
                invoices.add(Json.obj("invoice_no", parcel.get("invoice_no"), "status", parcel.get("status")));
                shippings.add(Json.obj("error", 0, "message", "", "state", parcel.get("status"), "result", parcel.get("trace")));
                name = name.isEmpty() ? Json.str(parcel, "shipping_name") : name;
                status = status.isEmpty() ? Json.str(parcel, "status") : status;
            }
            List<Integer> goods = Json.ints(o, "goods_ids");
            JsonObject first = goods.isEmpty() ? null : req.store.find("books", "goods_id", goods.get(0));
            return Json.obj("goods_count", goods.size(), "goods_thumb", first == null ? "" : first.get("book_img_thumb"),
                    "shipping_name", name, "shipping_count", invoices.size(), "shipping_status", status,
                    "invoices", invoices, "shippings", shippings);
        });

        // Payment stand-in: unpaid answers only.
        r.get("order", "orders/{order_id}/alipay", req -> payInfo(req, "alipay"));
        r.get("order", "orders/{order_id}/wxpay", req -> payInfo(req, "wxpay"));
        r.post("order", "orders/notify/alipay", req -> null);
        r.post("order", "orders/notify/wxpay", req -> null);

        // Addresses.
        r.get("user", "user/addresses", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : req.store.where("addresses", "user_id", req.uid())) {
                out.add(address(req, a));
            }
            return out;
        });
        r.post("user", "user/addresses", req -> {
            JsonObject a = Json.obj("user_id", req.uid());
            fillAddress(req, a, req.json());
            return address(req, req.store.insert("addresses", "address_id", a));
        });
        r.put("user", "user/addresses/{id}", req -> {
            JsonObject a = ownAddress(req);
            fillAddress(req, a, req.json());
            return address(req, a);
        });
        r.delete("user", "user/addresses/{id}", req -> {
            ownAddress(req);
            req.store.remove("addresses", "address_id", req.param("id"));
            return null;
        });
    }

    private static JsonObject own(Request req, String id) {
        JsonObject o = req.store.get("orders", "order_id", id);
        if (!Json.same(o.get("user_id"), req.uid())) {
            throw ApiError.notFound("orders " + id);
        }
        return o;
    }

    private static Object payInfo(Request req, String way) {
        JsonObject o = own(req, req.param("order_id"));
        if (Json.intOr(expired(o), "order_status", 0) == 5) {
            throw new ApiError(400, "OrderClosed", "order closed");
        }
        if ("wxpay".equals(way)) {
            return Json.obj("pay_info", wxPrepay(o).toString());
        }
        // No payment provider is reachable: the answer carries no payable order.
        return Json.obj("pay_info", "");
    }

    /**
     * A WeChat prepay order made for this order, its fields signed as WeChat signs an app's pay
     * request (MD5 of the sorted fields and the merchant key); nobody pays it, so the order stays unpaid.
     */
    private static JsonObject wxPrepay(JsonObject order) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The prepay id is made up here from the current second and the order id, whereas WeChat
        // Pay issues prepay ids from its own unified-order call, so the signed fields below
        // describe an order that WeChat Pay has no record of.
        String prepayId = "wx" + timestamp + Json.str(order, "order_id");
        String nonce = Oss.md5((prepayId + Json.str(order, "user_id")).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        String fields = "appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
        String sign = Oss.md5((fields + "&key=" + WX_MERCHANT_KEY).getBytes(StandardCharsets.UTF_8));
        return Json.obj("partnerid", WX_PARTNER_ID, "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp,
                "package", "Sign=WXPay", "sign", sign);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The order, cancelled (5) once it has stayed unpaid (1) for a day, as the app counts it down.
     */
    private static JsonObject expired(JsonObject o) {
        long created = Long.parseLong(Json.str(o, "created_at"));
        if (Json.intOr(o, "order_status", 0) == 1 && System.currentTimeMillis() / 1000 - created >= 86400) {
            o.addProperty("order_status", 5);
        }
        return o;
    }

    /**
     * The order a checkout or a new order makes of the asked courses and books.
     */
    private static JsonObject priced(Request req, JsonObject body, boolean validateAddress) {
        int uid = req.uid();
        List<Integer> courseIds = Json.ints(body, "course_ids");
        List<Integer> goodsIds = Json.ints(body, "goods_ids");
        if (courseIds.isEmpty() && goodsIds.isEmpty()) {
            throw ApiError.invalid("nothing to order");
        }
        double courseAmount = 0;
        double goodsAmount = 0;
        for (int id : courseIds) {
            courseAmount += Double.parseDouble(Json.str(req.store.get("courses", "course_id", id), "price"));
        }
        for (int id : goodsIds) {
            String price = Json.str(req.store.get("books", "goods_id", id), "price");
            goodsAmount += price == null ? 0 : Double.parseDouble(price);
        }
        JsonObject address = null;
        Integer addressId = Json.integer(body, "address_id");
        if (addressId != null && addressId != 0) {
            JsonObject a = req.store.get("addresses", "address_id", addressId);
            if (!Json.same(a.get("user_id"), uid)) {
                throw ApiError.notFound("addresses " + addressId);
            }
            address = a;
        } else if (!goodsIds.isEmpty() && validateAddress) {
            throw ApiError.invalid("books need a delivery address");
        }
        double shipping = goodsIds.isEmpty() ? 0 : 10;
        JsonObject o = Json.obj("user_id", uid, "course_ids", courseIds, "goods_ids", goodsIds,
                "course_amount", money(courseAmount), "goods_amount", money(goodsAmount), "shipping_fee", money(shipping),
                "order_amount", money(courseAmount + goodsAmount + shipping), "order_status", 1, "pay_status", 0,
                "pay_method", 0, "created_at", String.valueOf(System.currentTimeMillis() / 1000));
        if (address != null) {
            o.add("address", address(req, address));
        }
        return validateAddress ? o : info(req, o);
    }

    /**
     * An order as the OrderInfo / OrderBean beans have it.
     */
    private static JsonObject info(Request req, JsonObject o) {
        JsonObject out = Json.copy(o);
        JsonArray courses = new JsonArray();
        for (int id : Json.ints(o, "course_ids")) {
            JsonObject c = req.store.find("courses", "course_id", id);
            if (c != null) {
                String price = money(Double.parseDouble(Json.str(c, "price")));
                courses.add(Json.obj("course_id", String.valueOf(id), "course_type", c.get("type"), "cover", c.get("cover"),
                        "title", c.get("title"), "price", price, "price_formated", "¥" + price, "is_promotion", "0",
                        "promotion_price", price, "promotion_price_formated", "¥" + price));
            }
        }
        JsonArray goods = new JsonArray();
        for (int id : Json.ints(o, "goods_ids")) {
            JsonObject b = req.store.find("books", "goods_id", id);
            if (b != null) {
                String price = Json.str(b, "price") == null ? "0.00" : money(Double.parseDouble(Json.str(b, "price")));
                goods.add(Json.obj("goods_id", String.valueOf(id), "goods_name", b.get("goods_name"), "goods_number", "1",
                        "goods_price", price, "goods_price_formated", "¥" + price, "goods_thumb", b.get("book_img_thumb")));
            }
        }
        out.add("courses", courses);
        out.add("goods", goods);
        out.add("attachments", new JsonArray());
        out.remove("course_ids");
        out.remove("goods_ids");
        out.remove("user_id");
        for (String amount : new String[]{"course_amount", "goods_amount", "shipping_fee", "order_amount"}) {
            out.addProperty(amount + "_formated", "¥" + Json.str(o, amount));
        }
        out.add("total_amount", o.get("order_amount"));
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        out.remove("shipments");
        out.addProperty("total_amount_formated", "¥" + Json.str(o, "order_amount"));
        if (out.has("address") && out.get("address").isJsonObject()) {
            // The region names of the stored region ids.
            JsonObject a = address(req, out.getAsJsonObject("address"));
            out.add("address", a);
            for (String f : new String[]{"province", "city", "district", "mobile_country_code"}) {
                if (a.has(f) && !a.get(f).isJsonNull()) {
                    a.addProperty(f, Json.str(a, f));
                }
            }
        }
        return out;
    }

    private static JsonObject ownAddress(Request req) {
        JsonObject a = req.store.get("addresses", "address_id", req.param("id"));
        if (!Json.same(a.get("user_id"), req.uid())) {
            throw ApiError.notFound("addresses " + req.param("id"));
        }
        return a;
    }

    private static void fillAddress(Request req, JsonObject a, JsonObject body) {
        req.store.update(a, body, "consignee", "mobile_country_code", "mobile", "tel", "province", "city", "district",
                "address_detail", "zipcode");
        if (Json.str(a, "consignee") == null || Json.str(a, "mobile") == null || Json.str(a, "address_detail") == null) {
            throw ApiError.invalid("consignee, mobile and address_detail are required");
        }
        if ("1".equals(Json.str(body, "is_default_address"))) {
            for (JsonObject other : req.store.where("addresses", "user_id", req.uid())) {
                other.addProperty("is_default_address", 0);
            }
            a.addProperty("is_default_address", 1);
        } else if (!a.has("is_default_address")) {
            a.addProperty("is_default_address", 0);
        }
    }

    /**
     * An address with its province, city and district names, under the region codes of the app's
     * area list (assets/area2.json).
     */
    static JsonObject address(Request req, JsonObject row) {
        JsonObject a = Json.copy(row);
        a.remove("user_id");
        for (String level : new String[]{"province", "city", "district"}) {
            JsonObject region = req.store.find("regions", "region_id", row.get(level));
            a.add(level + "_name", region == null ? null : region.get("name"));
        }
        return a;
    }
}
