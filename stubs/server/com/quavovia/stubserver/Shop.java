/*
 * Stand-in for the shop's API server (test code, not part of the app): its in-memory state, loaded
 * from seed.json, and one handler per endpoint of com.quavovia.common.api.ApiService. Every handler
 * computes its answer from the state; ShopServer does the HTTP side.
 */
package com.quavovia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

final class Shop {

    /** A request: verb, path without leading "/", query + form fields, multipart files. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The field's value, "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** Thrown by a handler: answered as {code, message} without data. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonElement handle(Req r);
    }

    static final int PAGE_SIZE = 10;
    static final int NEED_LOGIN = 2;
    /** Order status codes (index) and the texts the order lists show. */
    static final String[] ORDER_TEXT = {"待支付", "已支付", "已使用", "已评价", "退款中", "已退款"};
    static final Map<String, String> APPLY_TEXT = Map.of("1", "审核中", "2", "审核成功", "3", "审核未通过");

    final String base;
    final String seedText;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> rawRoutes = new HashSet<>();
    private final Random random = new Random();

    // state, rebuilt by reset()
    JsonObject seed;
    JsonArray users, orders, coupons, collects, applies, shops, goods, zones, types, cities, diaries, experiences;
    final List<JsonObject> charges = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> opinions = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private int serial;

    Shop(String base, String seedText) {
        this.base = base;
        this.seedText = seedText;
        reset();
        // common
        route("POST common/version", r -> copy(seed.get("version")));
        route("GET common/welcomeGet", r -> copy(seed.get("welcome")));
        route("GET my/about", r -> new JsonPrimitive(seed.get("about").getAsString()));
        route("GET common/getcode", this::getCode);
        route("POST opinion/pushOpinion", this::pushOpinion);
        route("POST image/Upload", this::upload);
        // login and user
        route("GET passport/login", this::loginByPhone);
        route("POST passport/login", this::loginPost);
        route("POST common/setPhone", this::setPhone);
        route("GET common/SetBaby", this::setBaby);
        route("GET common/getUserInfo", r -> userView(user(r)));
        route("POST common/SetUserINFO", this::setUserInfo);
        // home and search
        route("POST index/index", this::home);
        route("POST goods/getHotGoods", this::hotGoods);
        route("POST goods/getGoods", this::searchGoods);
        route("POST store/getStoreType", this::storeTypes);
        route("POST goods/getHotSearch", this::hotSearch);
        route("GET city/GetServeZone", this::serveZones);
        route("POST city/CityIsServe", this::cityIsServe);
        route("GET goods/GetOrderMethod", r -> copy(seed.get("sort_methods")));
        route("GET city/GetServeCity", this::serveCities);
        route("GET geocoder", this::geocoder);
        rawRoutes.add("GET geocoder");
        // diary and experience
        route("GET diary/GetLastActivity", this::diaries);
        route("GET diary/GetNewlestActivity", this::diaryBanners);
        route("POST diary/CommitComment", this::diaryComment);
        route("GET experience/GetExpGoods", this::expGoods);
        route("GET experience/GetMyApply", this::myApplies);
        route("GET experience/CommitExpApply", this::expDetail);
        route("POST experience/CommitExpApply", this::expApply);
        // orders, coupons, payment
        route("POST order/getOrderPrice", this::orderPrice);
        route("POST coupons/GetCouponsZone", this::couponsZone);
        route("POST order/corder", this::createOrder);
        route("POST order/PailePayOrder", this::payFromBalance);
        route("POST order/AlipayPayOrder", this::payOrder);
        route("POST order/AlipayChargePailebao", this::charge);
        route("POST order/GetPayResult", this::payResult);
        route("POST order/getOrderDet", this::orderDetail);
        route("GET order/getOrderDet", this::orderDetail);
        route("GET order/getOrder", this::orderList);
        route("GET common/getOrderCount", this::orderCount);
        route("POST order/OrderAllRefund", this::refund);
        route("POST order/setOrderCommon", this::orderComment);
        route("GET coupons/GetCoupons", this::couponList);
        // collections
        route("GET collect/SetCollect", this::setCollect);
        route("GET collect/isCollect", this::isCollect);
        route("GET collect/GetCollect", this::collectList);
    }

    private void route(String key, Handler h) {
        routes.put(key, h);
    }

    /** Reloads the seed and forgets everything done since. */
    synchronized void reset() {
        seed = new JsonParser().parse(seedText.replace("${base}", base)).getAsJsonObject();
        users = seed.getAsJsonArray("users");
        orders = seed.getAsJsonArray("orders");
        coupons = seed.getAsJsonArray("coupons");
        collects = seed.getAsJsonArray("collects");
        applies = seed.getAsJsonArray("applies");
        shops = seed.getAsJsonArray("shops");
        zones = seed.getAsJsonArray("zones");
        types = seed.getAsJsonArray("store_types");
        cities = seed.getAsJsonArray("cities");
        diaries = seed.getAsJsonArray("diaries");
        experiences = seed.getAsJsonArray("experiences");
        goods = new JsonArray();
        for (JsonObject shop : list(shops, x -> true)) {
            for (JsonObject g : list(shop.getAsJsonArray("goods"), x -> true)) {
                g.addProperty("sid", s(shop, "id"));
                goods.add(g);
            }
        }
        for (JsonObject o : list(orders, x -> true)) {
            if (s(o, "ctime").isEmpty()) o.addProperty("ctime", now());
            if (s(o, "stime").isEmpty()) o.addProperty("stime", payDeadline());
            if (s(o, "utime").isEmpty()) o.addProperty("utime", s(o, "ctime"));
        }
        charges.clear();
        comments.clear();
        opinions.clear();
        smsCodes.clear();
        uploads.clear();
        lastRequests.clear();
    }

    /**
     * The whole answer for a request: {code, message, data} (or the raw object of a raw route), or
     * null when no endpoint has this verb and path.
     */
    synchronized JsonElement answer(Req r) {
        String key = r.method + " " + r.path;
        Handler h = routes.get(key);
        if (h == null) return null;
        lastRequests.put(r.path, new LinkedHashMap<>(r.params));
        JsonObject env = new JsonObject();
        try {
            JsonElement data = h.handle(r);
            if (rawRoutes.contains(key)) return data;
            env.addProperty("code", 0);
            env.addProperty("message", "成功");
            env.add("data", data);
        } catch (Fail f) {
            env.addProperty("code", f.code);
            env.addProperty("message", f.getMessage());
        }
        return env;
    }

    // ------------------------------------------------------------------ login and user

    private JsonElement getCode(Req r) {
        String phone = need(r, "phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[ShopServer] SMS code for " + phone + ": " + code);
        return new JsonPrimitive("验证码已发送");
    }

    private void checkCode(Req r, String phone) {
        String captcha = need(r, "captcha", "请输入验证码");
        if (!captcha.equals(smsCodes.get(phone))) throw new Fail(1, "验证码错误");
    }

    private JsonElement loginByPhone(Req r) {
        String phone = need(r, "phone", "请输入手机号");
        checkCode(r, phone);
        return userView(userByPhone(phone));
    }

    /** With a phone: login (or WeChat binding) by SMS code; without: WeChat login by auth code. */
    private JsonElement loginPost(Req r) {
        String phone = r.p("phone").trim();
        if (phone.isEmpty()) {
            String code = need(r, "code", "缺少微信授权码");
            JsonObject u = find(users, "openid", "openid-" + code);
            if (u != null) return userView(u);
            JsonObject wx = new JsonObject();
            wx.addProperty("typeCode", "10006");
            wx.addProperty("openid", "openid-" + code);
            wx.addProperty("unionid", "unionid-" + code);
            wx.addProperty("nickname", "微信用户");
            wx.addProperty("headimgurl", base + "img/wx-" + code + ".png");
            return wx;
        }
        checkCode(r, phone);
        JsonObject u = userByPhone(phone);
        for (String k : new String[]{"openid", "unionid", "headimgurl", "nickname"}) {
            if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
        }
        if (s(u, "avatar").isEmpty()) u.addProperty("avatar", s(u, "headimgurl"));
        return userView(u);
    }

    private JsonObject userByPhone(String phone) {
        JsonObject u = find(users, "phone", phone);
        if (u != null) return u;
        u = new JsonObject();
        u.addProperty("id", nextId(users));
        u.addProperty("phone", phone);
        u.addProperty("token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        u.addProperty("name", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("nickname", s(u, "name"));
        u.addProperty("type", 0);
        u.addProperty("vip", "未开通");
        u.addProperty("balance", "0.00");
        for (String k : new String[]{"avatar", "headimgurl", "baby_name", "baby_sex", "baby_birthday", "openid",
                "unionid", "email", "credential_type", "credential_no"}) {
            u.addProperty(k, "");
        }
        u.addProperty("ctime", now());
        u.addProperty("utime", now());
        users.add(u);
        return u;
    }

    /** The user of the request's token. */
    private JsonObject user(Req r) {
        String token = r.p("token");
        if (token.isEmpty()) throw new Fail(NEED_LOGIN, "请先登录");
        JsonObject u = find(users, "token", token);
        if (u == null) throw new Fail(NEED_LOGIN, "登录已失效，请重新登录");
        return u;
    }

    /** LoginBean / ChangePersonInfoBean: the stored user plus the baby's age and typeCode. */
    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.addProperty("age", String.valueOf(age(s(u, "baby_birthday"))));
        v.addProperty("typeCode", "10000");
        return v;
    }

    private static int age(String birthday) {
        String[] ymd = birthday.split("-");
        try {
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - Integer.parseInt(ymd[0].trim());
            int month = Integer.parseInt(ymd[1].trim()), day = Integer.parseInt(ymd[2].trim());
            int nowMonth = now.get(Calendar.MONTH) + 1;
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) years--;
            return Math.max(years, 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonElement setPhone(Req r) {
        JsonObject u = user(r);
        String phone = need(r, "phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
        checkCode(r, phone);
        JsonObject other = find(users, "phone", phone);
        if (other != null && other != u) throw new Fail(1, "该手机号已被其他账号绑定");
        u.addProperty("phone", phone);
        u.addProperty("utime", now());
        return userView(u);
    }

    private JsonElement setBaby(Req r) {
        JsonObject u = user(r);
        String name = need(r, "babyName", "请输入宝宝姓名");
        String sex = need(r, "babySex", "请选择宝宝性别");
        String birthday = need(r, "babyBirthday", "请选择宝宝生日");
        u.addProperty("baby_name", name);
        u.addProperty("baby_sex", sex);
        u.addProperty("baby_birthday", birthday);
        u.addProperty("type", 1);
        u.addProperty("utime", now());
        return userView(u);
    }

    private JsonElement setUserInfo(Req r) {
        JsonObject u = user(r);
        String name = need(r, "username", "用户名不能为空");
        String babyName = need(r, "babyName", "宝宝姓名不能为空");
        u.addProperty("name", name);
        u.addProperty("nickname", name);
        u.addProperty("baby_name", babyName);
        if (!r.p("avatar").isEmpty()) u.addProperty("avatar", r.p("avatar"));
        if (!r.p("babySex").isEmpty()) u.addProperty("baby_sex", r.p("babySex"));
        if (!r.p("babyBirthday").isEmpty()) u.addProperty("baby_birthday", r.p("babyBirthday"));
        u.addProperty("utime", now());
        return userView(u);
    }

    /** Multipart "image": stored, served back under img/upload/. */
    private JsonElement upload(Req r) {
        String field = r.files.containsKey("image") ? "image" : r.files.keySet().stream().findFirst().orElse(null);
        if (field == null || r.files.get(field).length == 0) throw new Fail(1, "请选择图片");
        byte[] data = r.files.get(field);
        String name = r.fileNames.getOrDefault(field, "");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String id = String.valueOf(++serial);
        String path = "img/upload/" + id + "." + ext;
        uploads.put(path, data);
        int[] size = ShopServer.imageSize(data);
        JsonObject pic = new JsonObject();
        pic.addProperty("id", id);
        pic.addProperty("uri", base + path);
        pic.addProperty("width", String.valueOf(size[0]));
        pic.addProperty("height", String.valueOf(size[1]));
        JsonArray list = new JsonArray();
        list.add(pic);
        return list;
    }

    private JsonElement pushOpinion(Req r) {
        JsonObject u = user(r);
        JsonObject o = new JsonObject();
        o.addProperty("uid", s(u, "id"));
        o.addProperty("content", need(r, "content", "请输入反馈内容"));
        o.addProperty("ctime", now());
        opinions.add(o);
        return new JsonPrimitive("提交成功");
    }

    // ------------------------------------------------------------------ home and search

    private JsonElement home(Req r) {
        JsonObject h = seed.getAsJsonObject("home").deepCopy();
        JsonArray baokuan = new JsonArray();
        for (JsonObject g : visibleGoods(r.p("city"))) {
            if (!"1".equals(s(g, "recommend"))) continue;
            JsonObject b = goodsView(g);
            b.addProperty("img", s(g, "goods_img"));
            b.addProperty("addr", s(shopOf(g), "store_sadd"));
            b.addProperty("action", "");
            baokuan.add(b);
        }
        h.add("baokuan", baokuan);
        return h;
    }

    private JsonElement hotGoods(Req r) {
        double[] here = latLng(r.p("lat"), r.p("lnt"));
        List<JsonObject> list = visibleGoods(r.p("city"));
        list.sort(Comparator.comparing((JsonObject g) -> -num(s(g, "goods_sold"))));
        return page(list, r, g -> {
            JsonObject shop = shopOf(g);
            JsonObject v = pick(g, "sid", "goods_name", "goods_price", "sale_price", "goods_img", "ctime");
            v.addProperty("gid", s(g, "id"));
            v.addProperty("store_sadd", s(shop, "store_sadd"));
            v.addProperty("distance", distanceText(here, shop));
            return v;
        }, "num");
    }

    /** goods/getGoods: shops (with their goods) filtered by city, key, store type and zone, sorted, paged. */
    private JsonElement searchGoods(Req r) {
        String city = r.p("city"), key = r.p("key").trim().toLowerCase(), type = r.p("type");
        double[] here = latLng(r.p("lat"), r.p("lnt"));
        JsonObject zone = here == null ? null : list(zones, z -> {
            double[] at = latLng(s(z, "latitude"), s(z, "longitude"));
            return at != null && Math.abs(at[0] - here[0]) < 1e-6 && Math.abs(at[1] - here[1]) < 1e-6;
        }).stream().findFirst().orElse(null);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shop : list(shops, x -> true)) {
            List<JsonObject> items = list(shop.getAsJsonArray("goods"), g -> "1".equals(s(g, "show_status")));
            JsonObject shopType = find(types, "id", s(shop, "type"));
            String parentType = shopType == null ? "" : s(shopType, "fid");
            JsonObject shopZone = find(zones, "id", s(shop, "zone"));
            if (items.isEmpty() || (!city.isEmpty() && !city.equals(s(shop, "city")))) continue;
            if (!type.isEmpty() && !type.equals(s(shop, "type")) && !type.equals(parentType)) continue;
            if (zone != null && !s(zone, "id").equals(s(shop, "zone"))
                    && !(shopZone != null && s(zone, "id").equals(s(shopZone, "fid")))) continue;
            if (!key.isEmpty()) {
                StringBuilder text = new StringBuilder(s(shop, "store_name") + " " + s(shop, "store_sadd"));
                for (JsonObject t = shopType; t != null; t = find(types, "id", s(t, "fid"))) text.append(' ').append(s(t, "type_name"));
                for (JsonObject g : items) text.append(' ').append(s(g, "goods_name"));
                if (!text.toString().toLowerCase().contains(key)) continue;
            }
            found.add(shop);
        }
        Comparator<JsonObject> order;
        switch (r.p("order")) {
            case "2":
                order = Comparator.comparing(shop -> distance(here, shop) == null ? Double.MAX_VALUE : distance(here, shop));
                break;
            case "3":
                order = Comparator.comparing(shop -> -sum(shop, "goods_sold"));
                break;
            case "4":
                order = Comparator.comparing(shop -> minPrice(shop));
                break;
            case "5":
                order = Comparator.comparing(shop -> -num(s(shop, "store_grade")));
                break;
            default:
                order = Comparator.comparing(shop -> num(s(shop, "weight")));
        }
        found.sort(order);
        return page(found, r, shop -> {
            JsonObject b = pick(shop, "id", "store_name", "store_grade", "store_img", "store_sadd", "longitude", "latitude");
            JsonObject t = find(types, "id", s(shop, "type"));
            b.addProperty("type_name", t == null ? "" : s(t, "type_name"));
            b.addProperty("distance", distanceText(here, shop));
            JsonArray items = new JsonArray();
            for (JsonObject g : list(shop.getAsJsonArray("goods"), g -> "1".equals(s(g, "show_status")))) items.add(goodsView(g));
            JsonObject v = new JsonObject();
            v.add("base", b);
            v.add("data", items);
            return v;
        }, "num");
    }

    private double sum(JsonObject shop, String field) {
        double total = 0;
        for (JsonObject g : list(shop.getAsJsonArray("goods"), x -> true)) total += num(s(g, field));
        return total;
    }

    private double minPrice(JsonObject shop) {
        double min = Double.MAX_VALUE;
        for (JsonObject g : list(shop.getAsJsonArray("goods"), x -> "1".equals(s(x, "show_status")))) {
            min = Math.min(min, num(s(g, "sale_price")));
        }
        return min;
    }

    /** ClassFicationBean list: one per top-level store type, fdata = it, data = its children. */
    private JsonElement storeTypes(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject top : list(types, t -> "0".equals(s(t, "fid")))) {
            JsonObject c = new JsonObject();
            c.add("fdata", toArray(List.of(typeView(top))));
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject t : list(types, t -> s(top, "id").equals(s(t, "fid")))) children.add(typeView(t));
            c.add("data", toArray(children));
            out.add(c);
        }
        return out;
    }

    private static JsonObject typeView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.addProperty("isshow", "1");
        v.addProperty("sanid", "0");
        return v;
    }

    private JsonElement hotSearch(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("hot_search")) {
            JsonObject o = new JsonObject();
            o.add("name", e);
            out.add(o);
        }
        return out;
    }

    /** NearByBean list: one per district of the city, fdata = it, child_zone = its zones. */
    private JsonElement serveZones(Req r) {
        String city = need(r, "city", "缺少城市");
        JsonArray out = new JsonArray();
        for (JsonObject d : list(zones, z -> city.equals(s(z, "city")) && "0".equals(s(z, "fid")))) {
            JsonObject n = new JsonObject();
            n.add("fdata", toArray(List.of(d.deepCopy())));
            n.add("child_zone", toArray(list(zones, z -> s(d, "id").equals(s(z, "fid")))));
            out.add(n);
        }
        return out;
    }

    private JsonElement cityIsServe(Req r) {
        String name = need(r, "cityName", "缺少城市名");
        JsonObject c = list(cities, x -> s(x, "city_name").equals(name) || s(x, "city_name").equals(name + "市"))
                .stream().findFirst().orElse(null);
        if (c == null || !c.get("served").getAsBoolean()) throw new Fail(1, name + "暂未开通服务");
        JsonObject j = new JsonObject();
        j.addProperty("flag", s(c, "id").equals(r.p("city")) ? 0 : 1);
        j.addProperty("cityId", Integer.parseInt(s(c, "id")));
        return j;
    }

    private JsonElement serveCities(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(cities, x -> x.get("served").getAsBoolean())) out.add(pick(c, "id", "city_name"));
        return toArray(out);
    }

    /** The map service's reverse geocoder (BaiDuMapBean, no envelope): the nearest known city. */
    private JsonElement geocoder(Req r) {
        String[] at = r.p("location").split(",");
        double[] here = at.length == 2 ? latLng(at[0], at[1]) : null;
        JsonObject answer = new JsonObject();
        if (here == null) {
            answer.addProperty("status", "INVALID_PARAMETERS");
            answer.addProperty("msg", "location must be latitude,longitude");
            return answer;
        }
        JsonObject nearest = null;
        for (JsonObject c : list(cities, x -> true)) {
            if (nearest == null || distance(here, c) < distance(here, nearest)) nearest = c;
        }
        JsonObject component = new JsonObject();
        component.addProperty("country", "中国");
        component.addProperty("city", s(nearest, "city_name"));
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", s(nearest, "city_name"));
        result.add("addressComponent", component);
        answer.addProperty("status", "OK");
        answer.add("result", result);
        return answer;
    }

    // ------------------------------------------------------------------ diary and experience

    private JsonElement diaries(Req r) {
        List<JsonObject> list = list(diaries, d -> "1".equals(s(d, "isshow")));
        list.sort(Comparator.comparing((JsonObject d) -> s(d, "ctime")).reversed());
        return page(list, r, d -> pick(d, "id", "period", "topic_logo", "topic_sum_comment", "topic_title"), "num");
    }

    /** ViewpagerBean: the three newest recommended diaries as left, mid and right. */
    private JsonElement diaryBanners(Req r) {
        List<JsonObject> list = list(diaries, d -> "1".equals(s(d, "is_rec")) && "1".equals(s(d, "isshow")));
        list.sort(Comparator.comparing((JsonObject d) -> s(d, "ctime")).reversed());
        JsonObject v = new JsonObject();
        String[] slots = {"left", "mid", "right"};
        for (int i = 0; i < slots.length && i < list.size(); i++) v.add(slots[i], list.get(i).deepCopy());
        return v;
    }

    private JsonElement diaryComment(Req r) {
        JsonObject u = user(r);
        JsonObject d = find(diaries, "id", need(r, "did", "缺少日记"));
        if (d == null) throw new Fail(1, "日记不存在");
        JsonObject c = new JsonObject();
        c.addProperty("did", s(d, "id"));
        c.addProperty("uid", s(u, "id"));
        c.addProperty("content", need(r, "content", "请输入评论内容"));
        c.addProperty("ctime", now());
        comments.add(c);
        d.addProperty("topic_sum_comment", String.valueOf((int) num(s(d, "topic_sum_comment")) + 1));
        return new JsonPrimitive("评论成功");
    }

    /** ExperienceTabBean of an experience: its goods and shop, its own fields, the apply count. */
    private JsonObject expView(JsonObject e) {
        JsonObject g = find(goods, "id", s(e, "gid"));
        JsonObject v = g == null ? new JsonObject() : pick(g, "goods_name", "goods_price", "goods_img");
        if (g != null) v.addProperty("store_address", s(shopOf(g), "store_sadd"));
        for (Map.Entry<String, JsonElement> f : e.entrySet()) v.add(f.getKey(), f.getValue().deepCopy());
        v.addProperty("haveApply", String.valueOf(list(applies, a -> s(e, "id").equals(s(a, "eid"))).size()));
        return v;
    }

    private JsonElement expGoods(Req r) {
        String city = r.p("city"), now = now();
        List<JsonObject> list = list(experiences, e -> (city.isEmpty() || city.equals(s(e, "city")))
                && s(e, "end_time").compareTo(now) > 0);
        if (list.isEmpty()) throw new Fail(1, "暂无体验商品");
        return page(list, r, this::expView, "enum");
    }

    private JsonElement myApplies(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = list(applies, a -> s(u, "id").equals(s(a, "uid")));
        list.sort(Comparator.comparing((JsonObject a) -> s(a, "applytime")).reversed());
        return page(list, r, a -> {
            JsonObject e = find(experiences, "id", s(a, "eid"));
            JsonObject v = e == null ? new JsonObject() : expView(e);
            v.addProperty("id", s(a, "id"));
            v.addProperty("eid", s(a, "eid"));
            v.addProperty("applytime", s(a, "applytime"));
            v.addProperty("status_val", s(a, "status"));
            v.addProperty("status_text", APPLY_TEXT.getOrDefault(s(a, "status"), ""));
            return v;
        }, "enum", "num");
    }

    private JsonObject experience(Req r) {
        JsonObject e = find(experiences, "id", need(r, "eid", "缺少体验商品"));
        if (e == null) throw new Fail(1, "体验商品不存在");
        return e;
    }

    private JsonElement expDetail(Req r) {
        return expView(experience(r));
    }

    private JsonElement expApply(Req r) {
        JsonObject u = user(r);
        JsonObject e = experience(r);
        String name = need(r, "apply_name", "姓名不能为空");
        String phone = need(r, "apply_phone", "电话不能为空");
        if (s(e, "end_time").compareTo(now()) <= 0) throw new Fail(1, "报名已结束");
        List<JsonObject> sameExp = list(applies, a -> s(e, "id").equals(s(a, "eid")));
        for (JsonObject a : sameExp) if (s(u, "id").equals(s(a, "uid"))) throw new Fail(1, "您已申请过该体验");
        if (sameExp.size() >= num(s(e, "sum_num"))) throw new Fail(1, "名额已满");
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(applies));
        a.addProperty("eid", s(e, "id"));
        a.addProperty("uid", s(u, "id"));
        a.addProperty("apply_name", name);
        a.addProperty("apply_phone", phone);
        a.addProperty("status", "1");
        a.addProperty("applytime", now());
        applies.add(a);
        return new JsonPrimitive("申请成功");
    }

    // ------------------------------------------------------------------ orders and coupons

    private JsonObject goodsFor(Req r, String key) {
        JsonObject g = find(goods, "id", need(r, key, "缺少商品"));
        if (g == null || !"1".equals(s(g, "show_status"))) throw new Fail(1, "商品不存在或已下架");
        return g;
    }

    private static int quantity(Req r, String key) {
        try {
            int n = Integer.parseInt(r.p(key).trim());
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Fail(1, "购买数量不正确");
    }

    private JsonElement orderPrice(Req r) {
        JsonObject g = goodsFor(r, "goods_id");
        JsonObject v = new JsonObject();
        v.addProperty("price", money(money(s(g, "sale_price")).multiply(BigDecimal.valueOf(quantity(r, "goods_sum")))));
        return v;
    }

    private boolean expired(JsonObject coupon) {
        return s(coupon, "end_time").compareTo(today()) < 0;
    }

    /** CouponsBean: the user's unused coupons, usable when in date and the amount reaches full_price. */
    private JsonElement couponsZone(Req r) {
        JsonObject u = user(r);
        BigDecimal amount = money(s(goodsFor(r, "gid"), "sale_price")).multiply(BigDecimal.valueOf(quantity(r, "gsum")));
        List<JsonObject> usable = new ArrayList<>(), nousable = new ArrayList<>();
        for (JsonObject c : list(coupons, c -> s(u, "id").equals(s(c, "uid")) && "0".equals(s(c, "status")))) {
            boolean ok = !expired(c) && amount.compareTo(money(s(c, "full_price"))) >= 0;
            (ok ? usable : nousable).add(c.deepCopy());
        }
        JsonObject v = new JsonObject();
        v.add("usable", toArray(usable));
        v.add("nousable", toArray(nousable));
        return v;
    }

    private JsonElement createOrder(Req r) {
        JsonObject u = user(r);
        JsonObject g = goodsFor(r, "goodsId");
        int n = quantity(r, "sum");
        BigDecimal amount = money(s(g, "sale_price")).multiply(BigDecimal.valueOf(n));
        JsonObject ticket = null;
        if (!r.p("ticketId").isEmpty()) {
            ticket = find(coupons, "id", r.p("ticketId"));
            if (ticket == null || !s(u, "id").equals(s(ticket, "uid")) || !"0".equals(s(ticket, "status"))
                    || expired(ticket) || amount.compareTo(money(s(ticket, "full_price"))) < 0) {
                throw new Fail(1, "优惠券不可用");
            }
            amount = amount.subtract(money(s(ticket, "price"))).max(BigDecimal.ZERO);
            ticket.addProperty("status", "1");
            ticket.addProperty("utime", now());
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId(orders));
        o.addProperty("order_sn", "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", ++serial % 10000));
        o.addProperty("uid", s(u, "id"));
        o.addProperty("gid", s(g, "id"));
        o.addProperty("sum", String.valueOf(n));
        o.addProperty("price", money(amount));
        o.addProperty("status", "0");
        o.addProperty("ticket_id", ticket == null ? "" : s(ticket, "id"));
        o.addProperty("ctime", now());
        o.addProperty("stime", payDeadline());
        o.addProperty("utime", now());
        orders.add(o);
        JsonObject v = pick(o, "order_sn", "price");
        v.addProperty("goods_name", s(g, "goods_name"));
        v.addProperty("goods_img", s(g, "goods_img"));
        return v;
    }

    private JsonObject orderOf(JsonObject u, String sn) {
        JsonObject o = find(orders, "order_sn", sn);
        if (o == null || !s(u, "id").equals(s(o, "uid"))) throw new Fail(1, "订单不存在");
        return o;
    }

    private JsonObject unpaidOrder(Req r) {
        JsonObject o = orderOf(user(r), need(r, "order_sn", "缺少订单号"));
        if (!"0".equals(s(o, "status"))) throw new Fail(1, "订单已支付或已关闭");
        if (s(o, "stime").compareTo(now()) <= 0) throw new Fail(1, "支付已超时，请重新下单");
        return o;
    }

    /** Marks an order paid: sold count, and the reward coupon of the seed for its user. */
    void pay(JsonObject o) {
        o.addProperty("status", "1");
        o.addProperty("utime", now());
        JsonObject g = find(goods, "id", s(o, "gid"));
        if (g != null) g.addProperty("goods_sold", String.valueOf((int) (num(s(g, "goods_sold")) + num(s(o, "sum")))));
        JsonObject reward = seed.getAsJsonObject("pay_reward_coupon");
        if (reward == null) return;
        JsonObject c = pick(reward, "title", "full_price", "price", "type");
        c.addProperty("id", nextId(coupons));
        c.addProperty("cid", "reward");
        c.addProperty("uid", s(o, "uid"));
        c.addProperty("status", "0");
        c.addProperty("source", "下单返券");
        c.addProperty("start_time", today());
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, reward.get("days").getAsInt());
        c.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        c.addProperty("ctime", now());
        c.addProperty("utime", now());
        coupons.add(c);
        o.addProperty("reward_coupon", s(c, "id"));
    }

    /** Pays a recharge: balance up, membership on. */
    void pay(JsonObject charge, JsonObject u) {
        charge.addProperty("paid", true);
        u.addProperty("balance", money(money(s(u, "balance")).add(money(s(charge, "num")))));
        u.addProperty("vip", "已开通");
    }

    private JsonElement payFromBalance(Req r) {
        JsonObject o = unpaidOrder(r);
        JsonObject u = user(r);
        BigDecimal balance = money(s(u, "balance")), price = money(s(o, "price"));
        JsonObject v = pick(o, "order_sn");
        if (balance.compareTo(price) < 0) {
            v.addProperty("subcode", "11111");
            v.addProperty("submsg", "余额不足");
        } else {
            u.addProperty("balance", money(balance.subtract(price)));
            pay(o);
            v.addProperty("subcode", "0");
            v.addProperty("submsg", "支付成功");
        }
        v.addProperty("balance", s(u, "balance"));
        return v;
    }

    /** pay_type 2: AliPayOrderBean / PayStringBean {alipayStr}; pay_type 1: WeChatPayBean. */
    private JsonObject payAnswer(String payType, String sn, String amount, String subject) {
        JsonObject v = new JsonObject();
        if ("2".equals(payType)) {
            // A real Alipay app-pay order string nests out_trade_no, total_amount and subject in a
            // biz_content JSON and carries charset, timestamp, version and an RSA sign_type. This
            // one is flat, and its sign is only the hash code of sn + amount.
            v.addProperty("alipayStr", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + sn
                    + "&total_amount=" + amount + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8) + "&sign=" + Integer.toHexString((sn + amount).hashCode()));
        } else {
            String nonce = Long.toHexString(random.nextLong());
            v.addProperty("appid", "wx-stand-in");
            v.addProperty("partnerid", "1900000000");
            v.addProperty("prepayid", "wx" + sn);
            v.addProperty("noncestr", nonce);
            v.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            v.addProperty("package", "Sign=WXPay");
            // WeChat Pay signs these app fields with MD5 or HMAC-SHA256 under the merchant key,
            // giving 32 or 64 uppercase hex characters. Here the sign is only the uppercase hex of
            // (sn + nonce).hashCode(), at most 8 characters.
            v.addProperty("sign", Integer.toHexString((sn + nonce).hashCode()).toUpperCase());
        }
        return v;
    }

    private static String payType(Req r) {
        String t = r.p("pay_type");
        if (!t.equals("1") && !t.equals("2")) throw new Fail(1, "请选择支付方式");
        return t;
    }

    private JsonElement payOrder(Req r) {
        JsonObject o = unpaidOrder(r);
        JsonObject g = find(goods, "id", s(o, "gid"));
        return payAnswer(payType(r), s(o, "order_sn"), s(o, "price"), g == null ? "" : s(g, "goods_name"));
    }

    private JsonElement charge(Req r) {
        JsonObject u = user(r);
        String type = payType(r);
        BigDecimal amount = money(need(r, "num", "请输入充值金额"));
        if (amount.signum() <= 0) throw new Fail(1, "充值金额不正确");
        JsonObject c = new JsonObject();
        c.addProperty("sn", "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial % 10000));
        c.addProperty("uid", s(u, "id"));
        c.addProperty("num", money(amount));
        c.addProperty("paid", false);
        charges.add(c);
        return payAnswer(type, s(c, "sn"), s(c, "num"), "余额充值");
    }

    private JsonElement payResult(Req r) {
        JsonObject u = user(r);
        String sn = need(r, "order_sn", "缺少订单号");
        for (JsonObject c : charges) {
            if (sn.equals(s(c, "sn")) && s(u, "id").equals(s(c, "uid"))) {
                if (!c.get("paid").getAsBoolean()) throw new Fail(1, "未支付");
                return new JsonPrimitive("支付成功");
            }
        }
        if ("0".equals(s(orderOf(u, sn), "status"))) throw new Fail(1, "未支付");
        return new JsonPrimitive("支付成功");
    }

    /**
     * order/getOrderDet for OrderInfoBean (type 1), OrderDetailBean (type 2), OrderStatusBean
     * (type 3; status "1" = paid, not used) and, with type 4, an experience apply (status "2" = approved).
     */
    private JsonElement orderDetail(Req r) {
        JsonObject u = user(r);
        String sn = need(r, "orderSn", "缺少订单号");
        JsonObject v = new JsonObject();
        if ("4".equals(r.p("type"))) {
            JsonObject a = find(applies, "id", sn);
            if (a == null || !s(u, "id").equals(s(a, "uid"))) throw new Fail(1, "申请不存在");
            JsonObject e = find(experiences, "id", s(a, "eid"));
            v.addProperty("orderSn", sn);
            v.addProperty("status", s(a, "status"));
            if (e != null) v.addProperty("goods_name", s(expView(e), "goods_name"));
            return v;
        }
        JsonObject o = orderOf(u, sn);
        JsonObject g = find(goods, "id", s(o, "gid"));
        v.addProperty("orderSn", sn);
        v.addProperty("goods_name", g == null ? "" : s(g, "goods_name"));
        v.addProperty("price", s(o, "price"));
        v.addProperty("status", s(o, "status"));
        v.addProperty("qccode", base + "qr?order_sn=" + sn);
        JsonObject reward = s(o, "reward_coupon").isEmpty() ? null : find(coupons, "id", s(o, "reward_coupon"));
        if (reward != null) v.add("coupons", pick(reward, "title", "full_price", "price", "type"));
        return v;
    }

    /** The list codes of order/getOrder and the order statuses each one shows. */
    private static final Map<String, List<String>> ORDER_LISTS = Map.of(
            "0", List.of("0"), "1", List.of("1"), "5", List.of("2", "3"), "6", List.of("4", "5"));

    private JsonElement orderList(Req r) {
        JsonObject u = user(r);
        List<String> statuses = ORDER_LISTS.get(r.p("status"));
        List<JsonObject> list = list(orders, o -> s(u, "id").equals(s(o, "uid"))
                && (statuses == null || statuses.contains(s(o, "status"))));
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "ctime")).thenComparing(o -> num(s(o, "id"))).reversed());
        return page(list, r, o -> {
            JsonObject g = find(goods, "id", s(o, "gid"));
            JsonObject v = g == null ? new JsonObject() : pick(g, "sid", "goods_name", "goods_img", "goods_price",
                    "sale_price", "goods_store", "weight", "goods_grade", "show_status", "is_experience");
            for (String k : new String[]{"id", "order_sn", "price", "uid", "gid", "sum", "ctime", "stime", "ticket_id", "utime"}) {
                v.addProperty(k, s(o, k));
            }
            v.addProperty("status", ORDER_TEXT[Integer.parseInt(s(o, "status"))]);
            v.addProperty("store_name", g == null ? "" : s(shopOf(g), "store_name"));
            return v;
        }, "num", "size");
    }

    private JsonElement orderCount(Req r) {
        JsonObject u = user(r);
        int[] count = new int[ORDER_TEXT.length];
        for (JsonObject o : list(orders, o -> s(u, "id").equals(s(o, "uid")))) count[Integer.parseInt(s(o, "status"))]++;
        JsonObject v = new JsonObject();
        v.addProperty("zone", count[0]);
        v.addProperty("one", count[1]);
        v.addProperty("five", count[2]);
        v.addProperty("six", count[4]);
        return v;
    }

    private JsonElement refund(Req r) {
        JsonObject o = orderOf(user(r), need(r, "order_sn", "缺少订单号"));
        String reason = need(r, "refund_reason", "请选择退款原因");
        if (!"1".equals(s(o, "status"))) throw new Fail(1, "该订单不能退款");
        o.addProperty("status", "4");
        o.addProperty("refund_reason", reason);
        o.addProperty("utime", now());
        JsonObject v = new JsonObject();
        v.addProperty("subcode", "0");
        v.addProperty("submsg", "退款申请已提交");
        return v;
    }

    private JsonElement orderComment(Req r) {
        JsonObject o = orderOf(user(r), need(r, "orderSn", "缺少订单号"));
        String content = need(r, "content", "请输入评价内容");
        String score = need(r, "num", "请选择评分");
        if (!"2".equals(s(o, "status"))) throw new Fail(1, "该订单不能评价");
        o.addProperty("status", "3");
        o.addProperty("comment", content);
        o.addProperty("score", score);
        o.addProperty("images", r.p("images"));
        o.addProperty("niming", r.p("niming"));
        o.addProperty("utime", now());
        return new JsonPrimitive("评价成功");
    }

    /** coupons/GetCoupons: status 0 = unused and in date, 1 = used, 2 = unused and expired. */
    private JsonElement couponList(Req r) {
        JsonObject u = user(r);
        String status = r.p("status");
        List<JsonObject> list = list(coupons, c -> {
            if (!s(u, "id").equals(s(c, "uid"))) return false;
            if ("1".equals(status)) return "1".equals(s(c, "status"));
            return "0".equals(s(c, "status")) && expired(c) == "2".equals(status);
        });
        return page(list, r, JsonObject::deepCopy, "num");
    }

    // ------------------------------------------------------------------ collections

    private JsonElement setCollect(Req r) {
        JsonObject u = user(r);
        String gid = need(r, "cid", "缺少商品");
        if (find(goods, "id", gid) == null) throw new Fail(1, "商品不存在");
        if (list(collects, c -> s(u, "id").equals(s(c, "uid")) && gid.equals(s(c, "gid"))).isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("uid", s(u, "id"));
            c.addProperty("gid", gid);
            c.addProperty("ctime", now());
            collects.add(c);
        }
        return new JsonPrimitive("收藏成功");
    }

    private JsonElement isCollect(Req r) {
        JsonObject u = user(r);
        String gid = need(r, "cid", "缺少商品");
        JsonObject v = new JsonObject();
        v.addProperty("iscollect", list(collects, c -> s(u, "id").equals(s(c, "uid")) && gid.equals(s(c, "gid"))).isEmpty() ? "0" : "1");
        return v;
    }

    private JsonElement collectList(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = list(collects, c -> s(u, "id").equals(s(c, "uid")));
        list.sort(Comparator.comparing((JsonObject c) -> s(c, "ctime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject g = find(goods, "id", s(c, "gid"));
            if (g == null) continue;
            JsonObject v = goodsView(g);
            v.addProperty("ctime", s(c, "ctime"));
            v.addProperty("show_status_value", "1".equals(s(g, "show_status")) ? "正常" : "已失效");
            out.add(v);
        }
        return toArray(out);
    }

    // ------------------------------------------------------------------ helpers

    private List<JsonObject> visibleGoods(String city) {
        return list(goods, g -> "1".equals(s(g, "show_status")) && (city.isEmpty() || city.equals(s(shopOf(g), "city"))));
    }

    private JsonObject shopOf(JsonObject goodsItem) {
        return find(shops, "id", s(goodsItem, "sid"));
    }

    private static JsonObject goodsView(JsonObject g) {
        return pick(g, "id", "sid", "goods_name", "goods_price", "sale_price", "goods_img", "goods_grade", "goods_sold",
                "goods_store", "show_status", "is_experience", "weight", "goods_desc", "ctime", "utime");
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static List<JsonObject> list(JsonArray array, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        if (array == null) return out;
        for (JsonElement e : array) {
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) v.add(k, src.get(k).deepCopy());
        }
        return v;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }

    private static JsonElement copy(JsonElement e) {
        return e.deepCopy();
    }

    private static String need(Req r, String key, String message) {
        String v = r.p(key).trim();
        if (v.isEmpty()) throw new Fail(1, message);
        return v;
    }

    /** One page of the list: "page" from 1, size from the first given size field, else 10. */
    private static JsonArray page(List<JsonObject> list, Req r, Function<JsonObject, JsonObject> view, String... sizeKeys) {
        int size = PAGE_SIZE;
        for (String k : sizeKeys) {
            if (!r.p(k).isEmpty()) {
                size = Math.max(1, (int) num(r.p(k)));
                break;
            }
        }
        int page = Math.max(1, (int) num(r.p("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) out.add(view.apply(list.get(i)));
        return out;
    }

    private static String nextId(JsonArray array) {
        int max = 0;
        for (JsonObject o : list(array, x -> true)) max = Math.max(max, (int) num(s(o, "id")));
        return String.valueOf(max + 1);
    }

    static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Fail(1, "金额不正确");
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** OrderBean.stime of a new order: the end of its 15-minute payment window. */
    static String payDeadline() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 15 * 60 * 1000L));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static double[] latLng(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Kilometres from here to a place with latitude/longitude fields, null when here is unknown. */
    private static Double distance(double[] here, JsonObject place) {
        double[] there = latLng(s(place, "latitude"), s(place, "longitude"));
        if (here == null || there == null) return null;
        double dLat = Math.toRadians(there[0] - here[0]), dLng = Math.toRadians(there[1] - here[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(here[0])) * Math.cos(Math.toRadians(there[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String distanceText(double[] here, JsonObject place) {
        Double km = distance(here, place);
        if (km == null) return "";
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
    }
}
