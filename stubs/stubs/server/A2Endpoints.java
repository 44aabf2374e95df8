/*
 * Stand-in backend, part A2 (the start, the home tab, widgets and skins, the update check): the
 * endpoints that LaunchActivity, MainActivity, the home tab, the widgets and UpdateManager call.
 * The answers are computed from the request and the in-memory state below (cities, home modules,
 * hot activities, the second floor, the latest app version, each user's widgets, skins and AI photo
 * tries) and part A3's store list. It also serves the files it names: a plain one-colour picture for
 * each image address and the package of the latest version.
 */
package stubs.server;

import stubs.server.A3Endpoints.Store;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class A2Endpoints {

    /** A city with the point its stores are measured from. */
    public static final class City {
        public final String code;
        public final String name;
        public final double lat;
        public final double lng;

        public City(String code, String name, double lat, double lng) {
            this.code = code;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** One home entry (banner, menu icon or hot activity) of a template, for a city or for all (null). */
    public static final class Module {
        public final int templateId;
        public final String cityCode;
        public final String title;
        public final String url;
        public final String type;

        public Module(int templateId, String cityCode, String title, String url, String type) {
            this.templateId = templateId;
            this.cityCode = cityCode;
            this.title = title;
            this.url = url;
            this.type = type;
        }
    }

    /** One skin of the calendar widget. */
    public static final class Skin {
        public final String skinId;
        public final String name;
        public final String endTime;

        public Skin(String skinId, String name, String endTime) {
            this.skinId = skinId;
            this.name = name;
            this.endTime = endTime;
        }
    }

    /** Part A2's server state. */
    public static final class State {
        public final Map<String, City> cities = new ConcurrentHashMap<>();
        public volatile String defaultCity = "310100";
        public final List<Module> modules = new CopyOnWriteArrayList<>();
        /** Splash items: name, url (the image is served from the server's own address). */
        public final List<Map<String, Object>> splashes = new CopyOnWriteArrayList<>();
        /** The latest app version; at first the one the app is (the manifest's), so no update is offered. */
        public volatile String latestVersion = "5.6.11.1";
        /** Versions below this must upgrade. */
        public volatile String minimumVersion = "5.0.0";
        public final List<String> upgradeReasons = new CopyOnWriteArrayList<>();
        public final List<Skin> skins = new CopyOnWriteArrayList<>();
        /** The skin each user's calendar widget wears. */
        public final Map<String, String> currentSkin = new ConcurrentHashMap<>();
        public final Map<String, Integer> unreadMessages = new ConcurrentHashMap<>();
        public final Map<String, Integer> aiPhotoTries = new ConcurrentHashMap<>();
        public final Map<String, Integer> aiPhotoLikes = new ConcurrentHashMap<>();
        public final Map<String, Boolean> aiPhotoAgreed = new ConcurrentHashMap<>();
        /** The home's second floor: its title, the page it leads to (a path on this server) and how long it shows. */
        public volatile String secondFloorTitle = "Kids' party";
        public volatile String secondFloorPage = "h5/activity/party";
        public volatile int secondFloorSeconds = 3;

        public State() {
            cities.put("310100", new City("310100", "Shanghai", 31.2304, 121.4737));
            cities.put("110100", new City("110100", "Beijing", 39.9042, 116.4074));
            // the home's two big cards: the first is delivery, the second pickup (as the home tab tracks them);
            // a link's route arguments stand in its "parameters" (the router and the home read them there)
            modules.add(new Module(3, null, "Delivery", "mcdapp://page?androidPageName=ComponentProduct&androidPageAction=menu_list&parameters={\"beType\":\"2\",\"orderType\":\"2\"}", "mds"));
            modules.add(new Module(3, null, "Order now", "mcdapp://page?androidPageName=ComponentProduct&androidPageAction=menu_list&parameters={\"orderType\":\"1\"}", "pickup"));
            modules.add(new Module(2, null, "Coffee", "mcdapp://page?androidPageName=ComponentProduct&androidPageAction=menu_list&parameters={\"beType\":\"3\"}", "mccafe"));
            modules.add(new Module(2, null, "Coupons", "mcdapp://page?androidPageName=ComponentUser&androidPageAction=coupon_list", null));
            modules.add(new Module(2, null, "Points mall", "mcdapp://page?androidPageName=ComponentHome&androidPageAction=home&parameters={\"selectedIndex\":2}", null));
            modules.add(new Module(2, "310100", "City specials", "https://127.0.0.1/h5/city/310100", null));
            modules.add(new Module(10, null, "Weekend breakfast", "https://127.0.0.1/h5/activity/breakfast", null));
            modules.add(new Module(10, null, "Family day", "https://127.0.0.1/h5/activity/family", null));
            upgradeReasons.add("Faster ordering");
            skins.add(new Skin("skin_spring", "Spring", "2099-03-31 23:59:59"));
            skins.add(new Skin("skin_summer", "Summer", "2099-08-31 23:59:59"));
            skins.add(new Skin("skin_old", "Last year", "2024-03-31 23:59:59"));
        }
    }

    private A2Endpoints() {
    }

    static void register(StubServer server) {
        // PortalApi.getAppConfig: the H5 hosts the web pages may open (this server's own address)
        server.get("/bff/common/normal/config", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            List<String> safe = new ArrayList<>();
            safe.add(host(call.baseUrl()));
            data.put("safeUrl", safe);
            data.put("normalFlag", true);
            data.put("appImageVersion", call.server().state(State.class).latestVersion);
            return data;
        });
        // PortalApi.getHomeTabBar: a badge on "my" tab with the user's unread messages
        server.get("/bff/portal/home/tabBar", call -> {
            State state = call.server().state(State.class);
            int unread = state.unreadMessages.getOrDefault(optionalUser(call), 0);
            List<Map<String, Object>> bars = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                Map<String, Object> bar = new LinkedHashMap<>();
                bar.put("number", i == 3 ? unread : 0);
                bar.put("onlyOne", false);
                bars.add(bar);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tabBars", bars);
            return data;
        });
        // PortalApi.getNewcomerGuide: the guide of the asked city
        server.get("/bff/myrewards/home/newcomer/guide", call -> {
            City city = city(call, call.query.get("cityCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("btnContext", "Welcome to " + city.name);
            data.put("guideBgImage", call.baseUrl() + "img/guide/" + city.code + ".png");
            data.put("headImage", "");
            data.put("welcomeImage", "");
            return data;
        });
        // PortalApi.checkUpgrade: compares the version the app sends ("v") with the latest one
        server.get("/bff/portal/version/upgrade", call -> {
            State state = call.server().state(State.class);
            String current = call.header("v");
            Map<String, Object> data = new LinkedHashMap<>();
            boolean older = compareVersions(current, state.latestVersion) < 0;
            data.put("version", state.latestVersion);
            data.put("needFlag", older ? 1 : 0);
            data.put("forceFlag", compareVersions(current, state.minimumVersion) < 0 ? 1 : 0);
            data.put("title", older ? "Version " + state.latestVersion + " is out" : "");
            data.put("reasons", new ArrayList<>(state.upgradeReasons));
            data.put("url", older ? call.baseUrl() + "download/app-" + state.latestVersion + ".apk" : "");
            return data;
        });
        // HomeApiService.getSplash: today's splash items, their images sized for the asked screen
        server.get("/bff/portal/splash", call -> {
            State state = call.server().state(State.class);
            String size = call.query.get("width") + "x" + call.query.get("height");
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> splash : state.splashes) {
                Map<String, Object> item = new LinkedHashMap<>(splash);
                item.put("image", call.baseUrl() + "img/splash/" + splash.get("name") + "_" + size + ".png");
                Map<String, Object> range = new LinkedHashMap<>();
                range.put("beginDate", today);
                range.put("endDate", today);
                List<Map<String, String>> times = new ArrayList<>();
                Map<String, String> window = new LinkedHashMap<>();
                window.put("beginTime", "00:00");
                window.put("endTime", "23:59");
                times.add(window);
                range.put("timeList", times);
                List<Object> ranges = new ArrayList<>();
                ranges.add(range);
                item.put("showTimeList", ranges);
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });
        // HomeApiService.getHomeData: the asked city's banners (template 3), menu (2) and the
        // hot-activity module (10), with a greeting for the hour
        server.get("/bff/portal/home/index", call -> {
            State state = call.server().state(State.class);
            City city = city(call, call.query.get("cityCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("greeting", greeting(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
            data.put("nonLoginDesc", "Log in for your rewards in " + city.name);
            List<Object> categories = new ArrayList<>();
            for (int template : new int[]{3, 2, 10}) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Module module : state.modules) {
                    if (module.templateId == template && (module.cityCode == null || module.cityCode.equals(city.code))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("title", module.title);
                        item.put("url", module.url);
                        item.put("type", module.type);
                        item.put("index", items.size());
                        item.put("image", call.baseUrl() + "img/module/" + template + "_" + items.size() + ".png");
                        items.add(item);
                    }
                }
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("templateId", template);
                category.put("title", template == 10 ? "Hot activities" : "");
                category.put("count", items.size());
                category.put("list", items);
                categories.add(category);
            }
            data.put("categoryList", categories);
            Map<String, Object> secondFloor = new LinkedHashMap<>();
            secondFloor.put("title", state.secondFloorTitle);
            secondFloor.put("url", call.baseUrl() + state.secondFloorPage);
            secondFloor.put("image", call.baseUrl() + "img/secondfloor/" + city.code + ".png");
            secondFloor.put("duration", state.secondFloorSeconds * 1000);
            secondFloor.put("bgColor", "#FFBC0D");
            data.put("secondFloorInfo", secondFloor);
            List<Map<String, String>> ads = new ArrayList<>();
            Map<String, String> ad = new LinkedHashMap<>();
            ad.put("title", "Stores in " + city.name);
            ad.put("url", "mcdapp://page?androidPageName=ComponentProduct&androidPageAction=menu_list");
            ads.add(ad);
            data.put("topAds", ads);
            return data;
        });
        // HomeApiService.getHotActivity: one plain-card group per hot activity (template 10)
        server.get("/bff/portal/home/activities", call -> {
            State state = call.server().state(State.class);
            City city = city(call, call.query.get("cityCode"));
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Module module : state.modules) {
                if (module.templateId == 10 && (module.cityCode == null || module.cityCode.equals(city.code))) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("title", module.title);
                    entry.put("url", module.url);
                    entry.put("image", call.baseUrl() + "img/activity/" + groups.size() + ".png");
                    List<Object> list = new ArrayList<>();
                    list.add(entry);
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("title", module.title);
                    group.put("showStyle", 0);
                    // the card's style by its pictures: 1 one, 2 two side by side, 4 three
                    group.put("groupStyle", list.size() >= 3 ? 4 : list.size());
                    group.put("list", list);
                    groups.add(group);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("groups", groups);
            return data;
        });
        // HomeApiService.getCityInfo / getCityByLocation: the city nearest to the point
        server.get("/bff/store/cities/location", call -> {
            double lat = Double.parseDouble(call.query.get("latitude"));
            double lng = Double.parseDouble(call.query.get("longitude"));
            City nearest = null;
            for (City city : call.server().state(State.class).cities.values()) {
                if (nearest == null || distance(lat, lng, city.lat, city.lng) < distance(lat, lng, nearest.lat, nearest.lng)) {
                    nearest = city;
                }
            }
            Map<String, Object> city = new LinkedHashMap<>();
            city.put("code", nearest.code);
            city.put("name", nearest.name);
            city.put("hasStores", hasStores(call, nearest.code) ? 1 : 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("city", city);
            return data;
        });
        // HomeApiService.getNearestStore: the nearest pickup and delivery stores
        server.get("/bff/store/stores/nearest", call -> {
            double lat = Double.parseDouble(call.query.get("latitude"));
            double lng = Double.parseDouble(call.query.get("longitude"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pickupStore", storeJson(nearestStore(call, lat, lng, false), lat, lng));
            data.put("mdsStore", storeJson(nearestStore(call, lat, lng, true), lat, lng));
            return data;
        });
        // HomeApiService.getUserInfo: the logged-in user's points
        server.get("/bff/portal/home/user", call -> {
            String user = call.requireUser();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("availablePoints", String.valueOf(call.server().state(State.class).aiPhotoLikes.getOrDefault(user, 0) * 10));
            data.put("regionCode", city(call, call.query.get("cityCode")).code);
            return data;
        });
        // HomeApiService.getShareConfig: the channels the share sheet offers
        server.get("/bff/common/normal/share/config", call -> {
            List<Map<String, Object>> channels = new ArrayList<>();
            for (String name : new String[]{"link", "image", "copy"}) {
                Map<String, Object> channel = new LinkedHashMap<>();
                channel.put("channel", name);
                channels.add(channel);
            }
            return channels;
        });
        // HomeApiService.getOrderStatus: the user's orders in progress (none kept by this part)
        server.get("/bff/order/orders/status", call -> {
            call.requireUser();
            return new ArrayList<>();
        });
        // HomeApiService.getUnreadCount
        server.get("/bff/member/message/unread", call -> {
            String user = call.requireUser();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", call.server().state(State.class).unreadMessages.getOrDefault(user, 0));
            return data;
        });
        // PortalApi.getRichPop: no marketing popup while the store has none
        server.get("/bff/portal/richpop", call -> new LinkedHashMap<>());
        // PortalApi.getUserWidget: a guest's widgets show their default picture
        server.get("/bff/common/widget/UserWidget", call -> {
            State state = call.server().state(State.class);
            String user = optionalUser(call);
            String only = call.query.get("widgetId");
            List<Map<String, Object>> widgets = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                String id = "widget_" + i;
                if (only != null && !only.equals(id)) {
                    continue;
                }
                Map<String, Object> widget = new LinkedHashMap<>();
                widget.put("widgetId", id);
                widget.put("hasPermission", user != null);
                widget.put("jumpURL", "mcdapp://page?androidPageName=ComponentHome&androidPageAction=home");
                if (i == 4 && user != null) {
                    Map<String, Object> skin = new LinkedHashMap<>();
                    skin.put("skinId", state.currentSkin.getOrDefault(user, state.skins.get(0).skinId));
                    skin.put("skinName", skin.get("skinId"));
                    skin.put("weekdayColor", "#333333");
                    skin.put("weekendColor", "#DA291C");
                    skin.put("otherDatesColor", "#BBBBBB");
                    widget.put("skin", skin);
                }
                widgets.add(widget);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("widgetList", widgets);
            return data;
        });
        // InvalidSkinService.loadSkinList: the skins still valid, the one in use first marked
        server.get("/bff/common/widget/skins", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            Map<String, Object> widget = new LinkedHashMap<>();
            widget.put("widgetId", "widget_4");
            widget.put("hasPermission", true);
            widget.put("currSkinId", state.currentSkin.getOrDefault(user, state.skins.get(0).skinId));
            widget.put("skinList", skinList(call, state, true));
            List<Object> widgets = new ArrayList<>();
            widgets.add(widget);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topTips", "Pick a skin for the calendar widget");
            data.put("guideUrl", call.baseUrl() + "h5/widget/guide");
            data.put("widgetList", widgets);
            return data;
        });
        // InvalidSkinService.switchSkin: only a valid skin can be worn
        server.post("/bff/common/widget/skin/switch", call -> {
            String user = call.requireUser();
            State state = call.server().state(State.class);
            String skinId = call.json().has("skinId") && !call.json().get("skinId").isJsonNull() ? call.json().get("skinId").getAsString() : null;
            Skin skin = null;
            for (Skin candidate : state.skins) {
                if (candidate.skinId.equals(skinId) && !expired(candidate)) {
                    skin = candidate;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isSwitched", skin != null);
            data.put("tips", skin != null ? "Now wearing " + skin.name : "This skin can no longer be worn");
            if (skin != null) {
                state.currentSkin.put(user, skin.skinId);
            }
            return data;
        });
        // InvalidSkinService.loadInvalidWidgets: the skins whose time is over
        server.get("/bff/common/widget/skins/invalid", call -> {
            call.requireUser();
            Map<String, Object> widget = new LinkedHashMap<>();
            widget.put("widgetId", "widget_4");
            widget.put("skinList", skinList(call, call.server().state(State.class), false));
            List<Object> widgets = new ArrayList<>();
            widgets.add(widget);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bottomTips", "Expired skins are kept here");
            data.put("invalidWidgetList", widgets);
            return data;
        });
        // The pictures that the answers above name: one colour each, from the picture's name
        for (String kind : new String[]{"module", "activity", "secondfloor"}) {
            server.raw("GET", "/img/" + kind + "/{name}", call -> placeholderPng(call.pathParams.get("name")));
        }
        // UpdateService's download: the package of the latest version (a zip naming its version)
        server.raw("GET", "/download/{name}", call -> {
            String version = call.server().state(State.class).latestVersion;
            if (!call.pathParams.get("name").equals("app-" + version + ".apk")) {
                throw new IllegalArgumentException("no package " + call.pathParams.get("name"));
            }
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return apk.toByteArray();
        });
        // The AI photo second floor: tries, consent and likes per user
        server.get("/bff/portal/secondfloor/aiphoto", call -> aiPhoto(call, optionalUser(call)));
        server.get("/bff/portal/secondfloor/aiphoto/barrage", call -> new ArrayList<>());
        server.post("/bff/portal/secondfloor/aiphoto/agreement", call -> {
            call.server().state(State.class).aiPhotoAgreed.put(call.requireUser(), true);
            return new LinkedHashMap<>();
        });
        server.post("/bff/portal/secondfloor/aiphoto/like", call -> {
            String user = call.requireUser();
            int count = call.json().has("likeCount") ? call.json().get("likeCount").getAsInt() : 0;
            int total = call.server().state(State.class).aiPhotoLikes.merge(user, count, Integer::sum);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userLikeCount", total);
            data.put("userLikeLimit", 100);
            return data;
        });
    }

    /** A 64x64 PNG of one colour, the colour taken from the name (so pictures tell apart). */
    private static byte[] placeholderPng(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, Object> aiPhoto(StubServer.Call call, String user) {
        State state = call.server().state(State.class);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("remainFrequency", user == null ? 0 : state.aiPhotoTries.getOrDefault(user, 1));
        data.put("agreeUseAvatar", user != null && state.aiPhotoAgreed.getOrDefault(user, false) ? 1 : 0);
        data.put("userLikeCount", user == null ? 0 : state.aiPhotoLikes.getOrDefault(user, 0));
        int total = 0;
        for (int likes : state.aiPhotoLikes.values()) {
            total += likes;
        }
        data.put("totalLikeCount", total);
        data.put("totalLikeBgImgEnable", false);
        data.put("agreement", "Your photo is used for this activity only.");
        return data;
    }

    private static List<Map<String, Object>> skinList(StubServer.Call call, State state, boolean valid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Skin skin : state.skins) {
            if (expired(skin) == valid) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("skinId", skin.skinId);
            item.put("skinName", skin.name);
            item.put("showName", skin.name);
            item.put("endTime", skin.endTime);
            item.put("index", valid ? list.size() : String.valueOf(list.size()));
            item.put("skinGiftImg", call.baseUrl() + "img/skin/" + skin.skinId + ".png");
            list.add(item);
        }
        return list;
    }

    private static boolean expired(Skin skin) {
        return skin.endTime.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())) < 0;
    }

    /** The user of the request's session, or null for a guest. */
    static String optionalUser(StubServer.Call call) {
        try {
            return call.requireUser();
        } catch (StubServer.BffError e) {
            return null;
        }
    }

    /** The asked city; an app that has no location yet ("-1") gets the default city. */
    private static City city(StubServer.Call call, String code) {
        State state = call.server().state(State.class);
        City city = code == null ? null : state.cities.get(code);
        return city != null ? city : state.cities.get(state.defaultCity);
    }

    private static boolean hasStores(StubServer.Call call, String cityCode) {
        for (Store store : call.server().state(A3Endpoints.State.class).stores.values()) {
            if (store.cityCode.equals(cityCode)) {
                return true;
            }
        }
        return false;
    }

    private static Store nearestStore(StubServer.Call call, double lat, double lng, boolean delivery) {
        Store nearest = null;
        for (Store store : call.server().state(A3Endpoints.State.class).stores.values()) {
            if (store.delivery == delivery && (nearest == null
                    || distance(lat, lng, store.latitude, store.longitude) < distance(lat, lng, nearest.latitude, nearest.longitude))) {
                nearest = store;
            }
        }
        return nearest;
    }

    private static Map<String, Object> storeJson(Store store, double lat, double lng) {
        if (store == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        int meters = (int) Math.round(distance(lat, lng, store.latitude, store.longitude));
        data.put("code", store.code);
        data.put("name", store.name);
        data.put("cityCode", store.cityCode);
        data.put("distance", meters);
        data.put("distanceText", meters >= 1000 ? String.format(Locale.ROOT, "%.1fkm", meters / 1000.0) : meters + "m");
        return data;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String greeting(int hour) {
        if (hour < 11) {
            return "Good morning";
        } else if (hour < 14) {
            return "Good noon";
        } else if (hour < 18) {
            return "Good afternoon";
        }
        return "Good evening";
    }

    /** Compares dotted versions number by number; a missing version counts as the oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) {
            return -1;
        }
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i].replaceAll("\\D", "0")) : 0;
            int r = i < right.length ? Integer.parseInt(right[i].replaceAll("\\D", "0")) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static String host(String baseUrl) {
        return baseUrl.replaceFirst("^https?://", "").replaceFirst("[:/].*$", "");
    }
}
