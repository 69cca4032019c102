// Stand-in for the manga server: the request.php functions ("f") and the state they keep in memory.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubs.server.Catalog.Chapter;
import stubs.server.Catalog.Manga;

/**
 * Answers each request object with a reply object holding an integer "ret" (0 = success). Codes used:
 * 1 bad request, unknown item or unknown "f"; 101 unknown userkey; 102 name taken; 103 not the
 * comment's author; 105 no such user; 116 bad user name; 119 user name taken; 120 wrong password.
 * "ret" 2 is never sent: the app takes it as a key change.
 */
final class Api {
    static final class Account {
        int uid, gender, mask, plt;
        String username = "", password = "", token, userkey, name = "", head = "", area = "", birthday = "",
                intro = "", tpKey;
        boolean loggedIn;
        long firstTime, lastTime;
    }

    static final class Comment {
        int disid, mid, parent, userid, rDisid, rUserid, addressee;
        String text;
        long time;
        boolean unread;
    }

    static final class Fav {
        int mid, cid, pic;
        long time;
    }

    private final Catalog cat;
    private final Map<String, byte[]> packs;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<Integer, LinkedHashMap<Integer, Fav>> favourites = new HashMap<>();
    private final Map<String, String> giftCodes = new HashMap<>();
    private final Map<Integer, Integer> giftsLeft = new HashMap<>();
    private final List<Map<String, Object>> tickets = new ArrayList<>();
    private int nextUid = 10001, nextDisid = 1, nextOrder = 1, nextPay = 1;
    private final Map<Integer, byte[]> heads = new HashMap<>();
    private final Random random = new Random();

    Api(Catalog cat, Map<String, byte[]> packs) {
        this.cat = cat;
        this.packs = packs;
        for (Map<String, Object> g : cat.gifts) giftsLeft.put(Json.getInt(g, "id", 0), Json.getInt(g, "num", 0));
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("ret", 0);
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> fail(int ret, String msg) {
        return Json.obj("ret", ret, "msg", msg);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    synchronized Map<String, Object> call(Map<String, Object> q, String host) {
        String f = Json.getString(q, "f", "");
        String base = "http://" + host;
        switch (f) {
            case "func_cs_test": {
                Manga m = cat.manga.values().iterator().next();
                Chapter c = m.chapters.get(0);
                return ok("test_index_mid", m.mid, "test_index_cid", c.cid,
                        "test_img", base + "/pics/" + m.mid + "/" + c.cid + "/" + Media.pageName(1));
            }
            case "func_hd_recom": return home(base);
            case "func_hd_top":
            case "func_gettoplist":
                return list(sorted(new ArrayList<>(cat.manga.values()), 0), q, base, null);
            case "func_getgroupitems": return groupItems(q, base);
            case "func_getmangagroups": return groups(base);
            case "func_search": return search(q, base);
            case "func_searchtips": return searchTips(q);
            case "func_random": return random(base, false);
            case "func_random2": return random(base, true);
            case "func_getdetail": return detail(q, host);
            case "func_getdetail_outside": return outsideDetail(q, base);
            case "func_outsidechaps":
                return fail(1, "no outside-site manga here");
            case "func_mangarate": return rate(q);
            case "func_contributioninfo": return contribution(q, base);
            case "func_recom3": return recom3(q, base);
            case "func_recomhome3": return recomHome(q, base);
            case "func_getglobalvar": return ok("recompanels", List.of("2"));
            case "func_getsimpleinfo": return simpleInfo(q, base);
            case "func_getdownurl3": return downUrl(q, host);
            case "func_userdiscussm": return discuss(q);
            case "func_usertipoff": return ok();
            case "func_userregister": return register(q);
            case "func_bukauserlogin": return bukaLogin(q);
            case "func_userlogin": return userLogin(q);
            case "func_usergetinfo": return getInfo(byUid(Json.getInt(q, "userid", 0)), false);
            case "func_usergetinfo_ex": return getInfo(byKey(q), true);
            case "func_usersetinfo": return setInfo(q);
            case "func_usersetpassword": return setPassword(q);
            case "func_userfavorlist2": return favourites(q, base);
            case "func_userfavorlistr": return favouritesOf(q, base);
            case "func_notify2": return notify(q);
            case "func_getappitems": return apps(base, Json.getInt(q, "clsid", 0), "Apps");
            case "func_hotgames": return apps(base, 0, "Hot games");
            case "func_getrecomapps": return apps(base, 0, "Recommended");
            case "func_getappinfo": return appInfo(q, base);
            case "func_getgiftinfo": return giftInfo(q);
            case "func_getgift": return getGift(q);
            case "func_getexhibitions": return exhibitions(q, base);
            case "func_getgoodsdetail": return goodsDetail(q, base);
            case "func_shop_placeorder": return placeOrder(q, base);
            case "func_pay_recharge": return byKey(q) == null ? fail(101, "please log in") : ok("payid", "P" + nextPay++);
            case "func_getuserticket": return userTickets(q);
            default: return fail(1, "unknown function " + f);
        }
    }

    // ---- catalogue ----

    private static String chapterTitle(Chapter c) {
        if (!c.title.isEmpty()) return c.title;
        return (c.type == 1 ? "Volume " : "Chapter ") + c.idx;
    }

    private Manga manga(Map<String, Object> q, String key) {
        return cat.manga.get(Json.getInt(q, key, 0));
    }

    private static String logo(Manga m, String base) {
        return base + "/logo/" + m.mid + ".png";
    }

    /** A list entry: the app joins logodir and logo into the cover URL. */
    private static Map<String, Object> item(Manga m, String base) {
        return Json.obj("mid", m.mid, "name", m.name, "author", m.author, "logo", m.mid + ".png",
                "logodir", base + "/logo/", "lastup", chapterTitle(m.last()), "finish", m.finish, "rate", m.rate);
    }

    /** Sort 0: most popular first; 1: latest update first. */
    private static List<Manga> sorted(List<Manga> l, int sort) {
        Comparator<Manga> c = sort == 1 ? Comparator.comparing((Manga m) -> m.lastUpTime).reversed()
                : Comparator.comparingInt((Manga m) -> m.popular).reversed();
        l.sort(c);
        return l;
    }

    private static <T> List<T> page(List<T> l, int start, int count) {
        start = Math.max(0, Math.min(start, l.size()));
        return l.subList(start, Math.min(l.size(), start + Math.max(0, count)));
    }

    private Map<String, Object> list(List<Manga> all, Map<String, Object> q, String base, Object sortOptions) {
        int start = Json.getInt(q, "start", 0), count = Json.getInt(q, "count", 36);
        List<Object> items = new ArrayList<>();
        for (Manga m : page(all, start, count)) items.add(item(m, base));
        Map<String, Object> r = ok("recom", 0, "hasnext", start + count < all.size() ? 1 : 0, "items", items);
        if (sortOptions != null) r.put("sort", sortOptions);
        return r;
    }

    private List<Manga> inCategory(String key) {
        List<Manga> l = new ArrayList<>();
        for (Manga m : cat.manga.values()) if (key.equals(m.category) || "all".equals(key)) l.add(m);
        return l;
    }

    private Map<String, Object> home(String base) {
        List<Object> banners = new ArrayList<>();
        for (Manga m : page(sorted(new ArrayList<>(cat.manga.values()), 0), 0, 2)) {
            banners.add(Json.obj("ctrltype", 2, "ctrlparam", String.valueOf(m.mid),
                    "pic", base + "/banner/" + m.mid + ".png", "width", 240, "height", 80));
        }
        // and one for the first app (link type 5: the app's page)
        int app = Json.getInt(cat.apps.get(0), "appid", 0);
        banners.add(Json.obj("ctrltype", 5, "ctrlparam", String.valueOf(app),
                "pic", base + "/banner/app" + app + ".png", "width", 240, "height", 80));
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> c : cat.categories) {
            String key = Json.getString(c, "key", "");
            List<Object> mangas = new ArrayList<>();
            // a few per section; "More" opens the whole category
            for (Manga m : page(sorted(inCategory(key), 0), 0, 8)) mangas.add(item(m, base));
            groups.add(Json.obj("groupname", Json.getString(c, "name", key),
                    "expand", Json.obj("text", "More", "ctrltype", 3, "ctrlparam", "1," + key), "mangas", mangas));
        }
        return ok("msg", "", "banners", banners, "groups", groups);
    }

    /** fn 1: the category named by fp; fn 2 (or fp "all"): every manga. */
    private Map<String, Object> groupItems(Map<String, Object> q, String base) {
        int fn = Json.getInt(q, "fn", 0);
        String fp = Json.getString(q, "fp", "");
        if (fn == 2) fp = "all";
        List<Manga> l = inCategory(fp);
        if (l.isEmpty()) return fail(1, "no such group");
        boolean sortable = Json.getInt(q, "supportsort", 0) == 1;
        int sort = sortable && Json.getInt(q, "sort", 0) == 1 ? 1 : 0;
        Object options = null;
        if (sortable) {
            options = List.of(Json.obj("val", 0, "name", "Popular", "sel", sort == 0 ? 1 : 0),
                    Json.obj("val", 1, "name", "Latest", "sel", sort == 1 ? 1 : 0));
        }
        return list(sorted(l, sort), q, base, options);
    }

    private Map<String, Object> groups(String base) {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> c : cat.categories) {
            int gid = Json.getInt(c, "gid", 0);
            groups.add(Json.obj("gid", gid, "func", 1, "gname", Json.getString(c, "name", ""),
                    "param", Json.getString(c, "key", ""), "logo", base + "/logo/group" + gid + ".png",
                    "locked", 0, "lockedname", "", "supportsort", 1));
        }
        List<Object> header = new ArrayList<>();
        header.add(Json.obj("gid", 100, "func", 2, "gname", "All", "param", "all",
                "logo", base + "/logo/group100.png", "supportsort", 1));
        // the phone search tab's function entries: shake, a recommendation panel (param: its page id), hot games, comic shows
        String[] functions = {"Shake", "Recommended", "Hot games", "Comic shows"};
        for (int i = 0; i < functions.length; i++) {
            header.add(Json.obj("gid", 101 + i, "func", 101 + i, "gname", functions[i], "param", i == 1 ? "1" : "",
                    "logo", base + "/logo/group" + (101 + i) + ".png", "supportsort", 0));
        }
        return ok("groups", groups, "headergroups", header, "headergroupitemwidth", 330, "headergroupitemheight", 182);
    }

    /** Name or author containing the text; with "recom" 1 and no match, the most popular come back. */
    private Map<String, Object> search(Map<String, Object> q, String base) {
        String text = Json.getString(q, "text", "").trim().toLowerCase(Locale.ROOT);
        boolean first = Json.getInt(q, "start", 0) == 0 && !text.isEmpty();
        List<Manga> found = new ArrayList<>();
        for (Manga m : cat.manga.values()) {
            if (m.name.toLowerCase(Locale.ROOT).contains(text) || m.author.toLowerCase(Locale.ROOT).contains(text)) found.add(m);
        }
        // on the first page, manga that other sites hold (the app opens them as web details) and
        // comic shows by name, each of their tickets an entry; the app lists both before the manga
        List<Object> outside = new ArrayList<>(), shows = new ArrayList<>();
        for (Map<String, Object> o : cat.outside) {
            if (first && Json.getString(o, "name", "").toLowerCase(Locale.ROOT).contains(text)) {
                outside.add(Json.obj("osmgid", Json.getInt(o, "osmgid", 0), "name", Json.getString(o, "name", ""),
                        "author", Json.getString(o, "author", ""), "siteinfo", Json.getString(o, "siteinfo", ""),
                        "logo", "outside" + Json.getInt(o, "osmgid", 0) + ".png", "logodir", base + "/logo/", "finish", 0, "rate", 0));
            }
        }
        for (Map<String, Object> e : cat.exhibitions) {
            if (!first || !Json.getString(e, "name", "").toLowerCase(Locale.ROOT).contains(text)) continue;
            for (Object g : Json.getList(e, "goods")) {
                Map<String, Object> goods = (Map<String, Object>) g;
                shows.add(Json.obj("id", Json.getInt(e, "id", 0), "clsid", Json.getInt(goods, "clsid", 0), "goodsid", Json.getInt(goods, "id", 0),
                        "status", Json.getInt(goods, "status", 0), "name", Json.getString(e, "name", ""),
                        "logo", base + "/logo/show" + Json.getInt(e, "id", 0) + ".png", "starttime", Json.getString(e, "starttime", "")));
            }
        }
        Map<String, Object> r;
        if (found.isEmpty() && outside.isEmpty() && shows.isEmpty() && Json.getInt(q, "recom", 0) == 1) {
            r = list(page(sorted(new ArrayList<>(cat.manga.values()), 0), 0, 3), Json.obj(), base, null);
            r.put("recom", 1);
            r.put("hasnext", 0);
        } else {
            r = list(sorted(found, 0), q, base, null);
        }
        r.put("outside", outside);
        r.put("exhibition", shows);
        return r;
    }

    /** An outside manga's detail: its site's information and chapters, each a page on that site. */
    private Map<String, Object> outsideDetail(Map<String, Object> q, String base) {
        int id = Json.getInt(q, "osmid", 0);
        Map<String, Object> o = findById(cat.outside, "osmgid", id);
        if (o == null) return fail(1, "no such outside manga");
        List<Object> chapters = new ArrayList<>();
        for (Object c : Json.getList(o, "chapters")) {
            Map<String, Object> ch = (Map<String, Object>) c;
            chapters.add(Json.obj("oscid", Json.getInt(ch, "oscid", 0), "ctype", Json.getInt(ch, "ctype", 0),
                    "cname", Json.getString(ch, "cname", ""), "curl", base + "/outside/" + id + "/" + Json.getInt(ch, "oscid", 0) + ".html"));
        }
        Map<String, Object> last = (Map<String, Object>) chapters.get(chapters.size() - 1);
        return ok("baseinfo", Json.obj("name", Json.getString(o, "name", ""), "author", Json.getString(o, "author", ""),
                "siteinfo", Json.getString(o, "siteinfo", ""), "lastup", Json.getString(last, "cname", ""),
                "lastupcid", Json.getInt(last, "oscid", 0), "intro", Json.getString(o, "intro", ""),
                "logo", base + "/logo/outside" + id + ".png", "lastuptime", "", "lastuptimeex", "", "tip", ""), "chapinfo", chapters);
    }

    /** One entry [key, suggestion...]: up to ten names that contain the key, most popular first. */
    private Map<String, Object> searchTips(Map<String, Object> q) {
        String key = Json.getString(q, "key", "");
        List<Object> entry = new ArrayList<>();
        entry.add(key);
        for (Manga m : sorted(new ArrayList<>(cat.manga.values()), 0)) {
            if (!key.isEmpty() && entry.size() <= 10 && m.name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) entry.add(m.name);
        }
        return ok("tag", key, "hasnext", 0, "items", entry.size() > 1 ? List.of(entry) : List.of());
    }

    private Map<String, Object> random(String base, boolean shake) {
        List<Manga> l = new ArrayList<>(cat.manga.values());
        Collections.shuffle(l, random);
        List<Object> items = new ArrayList<>();
        for (Manga m : l) {
            Chapter last = m.last();
            items.add(shake
                    ? Json.obj("mgid", m.mid, "lastupcid", last.cid, "name", m.name, "logo", logo(m, base), "author", m.author,
                            "finish", m.finish, "score", m.rate, "weight", 1, "readmode", 0)
                    : Json.obj("mgid", m.mid, "cid", last.cid, "name", m.name, "cname", chapterTitle(last),
                            "logos", logo(m, base), "author", m.author, "rate", m.rate));
        }
        return ok("items", items);
    }

    private byte[] pack(Manga m, Chapter c, String host) {
        return packs.computeIfAbsent(host + "|" + m.mid + "|" + c.cid, k -> Media.pack(m, c, host));
    }

    /** Chapters newest first; the app starts reading at the oldest chapter or volume it finds from the end. */
    private Map<String, Object> detail(Map<String, Object> q, String host) {
        Manga m = manga(q, "mid");
        if (m == null) return fail(1, "no such manga");
        String base = "http://" + host;
        List<Object> links = new ArrayList<>(), res = new ArrayList<>();
        for (int i = m.chapters.size() - 1; i >= 0; i--) {
            Chapter c = m.chapters.get(i);
            int size = (pack(m, c, host).length + 1023) / 1024; // the app reads sizes in KB
            links.add(Json.obj("cid", c.cid, "idx", c.idx, "type", c.type, "title", c.title, "size", size, "ressupport", 1));
            for (int t = 2; t <= 3; t++) res.add(Json.obj("cid", c.cid, "restype", t, "csize", size));
        }
        Chapter last = m.last();
        int discussions = 0;
        for (Comment c : comments) if (c.mid == m.mid && c.parent == 0) discussions++;
        Map<String, Object> r = ok("name", m.name, "author", m.author, "logo", m.mid + ".png", "logodir", base + "/logo/", "rate", m.rate,
                "lastup", chapterTitle(last), "intro", m.intro, "readmode2", 0, "lastupcid", last.cid,
                "upno", m.chapters.size(), "lastuptime", m.lastUpTime, "lastuptimeex", m.lastUpTime,
                "popular", m.popular, "populars", m.popular + " readers", "finish", m.finish, "links", links, "res", res,
                "discount", discussions, "delivercount", m.contributors.size());
        // the reader's loading screen links to another work by the same author
        for (Manga o : cat.manga.values())
            if (o != m && o.author.equals(m.author)) {
                r.putAll(Json.obj("recomctrltype", 2, "recomctrlparam", String.valueOf(o.mid),
                        "recomwords", "While it loads, try ", "recomenter", o.name));
                break;
            }
        return r;
    }

    private Map<String, Object> rate(Map<String, Object> q) {
        Manga m = manga(q, "mid");
        if (m == null) return fail(1, "no such manga");
        List<Object> rates = new ArrayList<>();
        for (int i = 0; i < 5; i++) rates.add(Json.obj("rate", i + 1, "c", m.rates[i]));
        return ok("rates", rates);
    }

    /** The manga's contributors; "contributioninfo" is the web page of them (MangaServer). */
    private Map<String, Object> contribution(Map<String, Object> q, String base) {
        Manga m = manga(q, "mid");
        if (m == null) return fail(1, "no such manga");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> u : m.contributors) {
            int uid = Json.getInt(u, "userid", 0);
            Chapter c = m.chapter(Json.getInt(u, "cid", 0));
            items.add(Json.obj("cid", String.valueOf(Json.getInt(u, "cid", 0)), "cname", c == null ? "" : chapterTitle(c),
                    "userid", uid, "username", Json.getString(u, "username", ""), "v", "", "gender", "0",
                    "head", base + "/logo/user" + uid + ".png", "pubtime", Json.getString(u, "pubtime", ""),
                    "text", Json.getString(u, "text", "")));
        }
        return ok("msg", "", "copyrighttext", "Copyright", "copyrightinfo", "(c) " + m.author,
                "contributiontext", "Contributors", "contributioninfo", base + "/contribute.php", "items", items);
    }

    /** The contributors web page: the manga's name and who contributed what. */
    synchronized String contributionPage(int mid) {
        Manga m = cat.manga.get(mid);
        if (m == null) return null;
        StringBuilder b = new StringBuilder("<html><body><h1>Contributors: ").append(m.name).append("</h1><ul>");
        for (Map<String, Object> u : m.contributors) {
            b.append("<li>").append(Json.getString(u, "username", "")).append(": ").append(Json.getString(u, "text", "")).append("</li>");
        }
        return b.append("</ul></body></html>").toString();
    }

    /** Related manga: same category first, then the rest, without the manga itself; and the apps. */
    private Map<String, Object> recom3(Map<String, Object> q, String base) {
        Manga self = manga(q, "mid");
        List<Manga> l = sorted(new ArrayList<>(cat.manga.values()), 0);
        if (self != null) {
            l.remove(self);
            l.sort(Comparator.comparingInt((Manga m) -> m.category.equals(self.category) ? 0 : 1));
        }
        List<Object> mangas = new ArrayList<>();
        for (Manga m : l) {
            mangas.add(Json.obj("mgid", m.mid, "name", m.name, "logo", logo(m, base), "author", m.author,
                    "finish", m.finish, "rate", m.rate, "lastup", chapterTitle(m.last())));
        }
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> app : cat.apps) apps.add(appItem(app, base));
        return ok("mangas", mangas, "apps", apps, "banner", new ArrayList<>());
    }

    private Map<String, Object> recomHome(Map<String, Object> q, String base) {
        int start = Json.getInt(q, "start", 0), count = Json.getInt(q, "count", 50), top = Json.getInt(q, "topcount", 0);
        // panel 2 is the hot list; the others are named as recommendations
        boolean hot = Json.getInt(q, "pid", 0) == 2;
        List<Manga> l = sorted(new ArrayList<>(cat.manga.values()), 0);
        List<Object> head = new ArrayList<>(), items = new ArrayList<>();
        List<Manga> heads = page(l, 0, top), rest = l.subList(heads.size(), l.size());
        for (Manga m : heads) head.add(recomItem(m, base));
        for (Manga m : page(rest, start, count)) items.add(recomItem(m, base));
        Map<String, Object> r = ok("panelname", hot ? "Hot" : "Recommended", "items", items, "hasnext", start + count < rest.size() ? 1 : 0);
        if (start == 0) r.put("head", head);
        return r;
    }

    private static Map<String, Object> recomItem(Manga m, String base) {
        return Json.obj("itemid", m.mid, "itemtype", 1, "ctrltype", 2, "width", 90, "height", 120,
                "ctrlparam", String.valueOf(m.mid), "title", m.name, "text", m.author, "logourl", logo(m, base), "supportsort", 0);
    }

    /** Update entries (MangaListResult); with a favourite, its chapter and page and the time it was set. */
    private Map<String, Object> updateItem(Manga m, Fav fav, String base) {
        Chapter last = m.last();
        Map<String, Object> r = Json.obj("mid", m.mid, "name", m.name, "author", m.author, "logo", m.mid + ".png",
                "logodir", base + "/logo/", "lastup", chapterTitle(last), "lastuptime", m.lastUpTime,
                "upno", m.chapters.size(), "lastchap", last.cid, "lastupcid", last.cid, "rate", m.rate,
                "finish", m.finish, "readmode2", 0);
        if (fav != null) {
            Chapter c = m.chapter(fav.cid);
            r.put("cid", fav.cid);
            r.put("pic", fav.pic);
            r.put("pname", c == null ? "" : chapterTitle(c));
            r.put("opertime", time(fav.time));
        }
        return r;
    }

    private Map<String, Object> simpleInfo(Map<String, Object> q, String base) {
        List<Object> items = new ArrayList<>();
        for (Object id : Json.getList(q, "ids")) {
            Manga m = cat.manga.get(((Number) id).intValue());
            if (m != null) items.add(updateItem(m, null, base));
        }
        return ok("items", items);
    }

    /**
     * Two ways to get a chapter: urltype 0, one .cpk pack checked by its CRC32 and size; urltype 1,
     * page by page through the chapter index. handle 0: the URL needs no script.
     */
    private Map<String, Object> downUrl(Map<String, Object> q, String host) {
        Manga m = manga(q, "mid");
        Chapter c = m == null ? null : m.chapter(Json.getInt(q, "cid", 0));
        if (c == null) return fail(1, "no such chapter");
        byte[] p = pack(m, c, host);
        return ok("down", List.of(
                // the pack's address goes through the URL filter script h1 (data/ext/h1.lua)
                Json.obj("urltype", 0, "handle", 1, "url", "http://" + host + "/raw/" + m.mid + "/" + c.cid + ".cpk",
                        "fcrc", Media.crc(p), "fsize", p.length),
                Json.obj("urltype", 1, "handle", 0, "url", "http://" + host + "/pics/" + m.mid + "/" + c.cid + "/",
                        "fcrc", 0, "fsize", 0)));
    }

    // ---- accounts ----

    private Account byUid(int uid) {
        for (Account a : accounts) if (a.uid == uid) return a;
        return null;
    }

    private Account byKey(Map<String, Object> q) {
        String key = Json.getString(q, "userkey", "");
        for (Account a : accounts) if (a.userkey.equals(key)) return a;
        return null;
    }

    private Account byName(String username) {
        for (Account a : accounts) if (!a.username.isEmpty() && a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    private boolean nameTaken(String name, Account except) {
        for (Account a : accounts) if (a != except && !name.isEmpty() && a.name.equalsIgnoreCase(name)) return true;
        return false;
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = nextUid++;
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.userkey = UUID.randomUUID().toString().replace("-", "");
        a.firstTime = a.lastTime = System.currentTimeMillis();
        accounts.add(a);
        return a;
    }

    private Map<String, Object> register(Map<String, Object> q) {
        String username = Json.getString(q, "username", "").trim().toLowerCase(Locale.ROOT);
        String password = Json.getString(q, "password", "");
        if (!username.matches("[a-z0-9_.@\\-]{2,64}")) return fail(116, "");
        if (byName(username) != null) return fail(119, "");
        if (password.isEmpty()) return fail(1, "empty password");
        Account a = newAccount();
        a.username = username;
        a.password = password;
        a.plt = 1;
        String nick = username.split("@")[0];
        a.name = nameTaken(nick, a) ? "" : nick;
        return ok("uid", a.uid, "username", a.username, "token", a.token, "msg", "");
    }

    private Map<String, Object> bukaLogin(Map<String, Object> q) {
        Account a = byName(Json.getString(q, "username", "").trim());
        if (a == null) return fail(105, "");
        if (!a.password.equals(Json.getString(q, "password", ""))) return fail(120, "");
        a.lastTime = System.currentTimeMillis();
        return ok("uid", a.uid, "username", a.username, "token", a.token, "msg", "");
    }

    /**
     * plt 1: "token" is the token of an account login or registration. Any other plt: "token" is the
     * outside platform's user id; an unknown one gets a new account (name taken from "name" unless in use).
     * "nameconflict" 1: the account has no name yet (it was taken), so the app asks for one.
     */
    private Map<String, Object> userLogin(Map<String, Object> q) {
        int plt = Json.getInt(q, "plt", 0);
        String token = Json.getString(q, "token", "");
        Account a = null;
        boolean conflict = false;
        for (Account x : accounts) {
            if (plt == 1 ? token.equals(x.token) : (plt + ":" + token).equals(x.tpKey)) a = x;
        }
        if (a == null) {
            if (plt == 1 || token.isEmpty()) return fail(105, "");
            a = newAccount();
            a.plt = plt;
            a.tpKey = plt + ":" + token;
            String name = Json.getString(q, "name", "");
            conflict = nameTaken(name, a);
            a.name = conflict ? "" : name;
            a.head = Json.getString(q, "head", "");
            a.gender = Json.getInt(q, "gender", 0);
            a.area = Json.getString(q, "city", "");
            a.birthday = Json.getString(q, "birthday", "");
        }
        boolean newUser = !a.loggedIn;
        a.loggedIn = true;
        a.lastTime = System.currentTimeMillis();
        return ok("userinfo", Json.obj("userid", a.uid, "userkey", a.userkey, "name", a.name, "head", a.head,
                "gender", a.gender, "newuser", newUser ? 1 : 0, "nameconflict", conflict || a.name.isEmpty() ? 1 : 0, "area", a.area,
                "birthday", a.birthday, "intro", a.intro, "mask", a.mask));
    }

    private Map<String, Object> getInfo(Account a, boolean ex) {
        if (a == null) return ex ? fail(101, "please log in") : fail(105, "no such user");
        int discussions = 0;
        for (Comment c : comments) if (c.userid == a.uid) discussions++;
        LinkedHashMap<Integer, Fav> favs = favourites.get(a.uid);
        Map<String, Object> info = Json.obj("userid", a.uid, "name", a.name, "head", a.head, "gender", a.gender,
                "area", a.area, "birthday", a.birthday, "intro", a.intro, "mask", a.mask,
                "favorcount", favs == null ? 0 : favs.size(), "discount", discussions, "v", "", "funds", 0);
        if (ex) {
            info.put("firsttime", time(a.firstTime));
            info.put("lasttime", time(a.lastTime));
        }
        return ok("info", info);
    }

    private Map<String, Object> setInfo(Map<String, Object> q) {
        Account a = byKey(q);
        if (a == null) return fail(101, "please log in");
        if (q.containsKey("name")) {
            String name = Json.getString(q, "name", "").trim();
            if (nameTaken(name, a)) return Json.obj("ret", 102);
            a.name = name;
        }
        if (q.containsKey("area")) a.area = Json.getString(q, "area", "");
        if (q.containsKey("birthday")) a.birthday = Json.getString(q, "birthday", "");
        if (q.containsKey("intro")) a.intro = Json.getString(q, "intro", "");
        if (q.containsKey("head")) a.head = Json.getString(q, "head", "");
        if (q.containsKey("gender")) a.gender = Json.getInt(q, "gender", a.gender);
        if (q.containsKey("mask")) a.mask = Json.getInt(q, "mask", a.mask);
        return ok("msg", "Your profile has been updated"); // the app toasts "msg", or a failure text without one
    }

    /** "openid" may be the user name, the login token or the userkey of an account login. */
    private Map<String, Object> setPassword(Map<String, Object> q) {
        String id = Json.getString(q, "openid", "");
        Account a = byName(id);
        for (Account x : accounts) if (a == null && (id.equals(x.token) || id.equals(x.userkey))) a = x;
        if (a == null || a.plt != 1) return fail(105, "");
        if (!a.password.equals(Json.getString(q, "opw", ""))) return fail(120, "");
        String npw = Json.getString(q, "npw", "");
        if (npw.isEmpty()) return fail(1, "empty password");
        a.password = npw;
        return ok();
    }

    /** Keeps an uploaded head picture; its URL becomes the account's head and is returned (null: bad userkey). */
    synchronized String uploadHead(String userkey, byte[] picture, String host) {
        Account a = byKey(Json.obj("userkey", userkey));
        if (a == null || picture.length == 0) return null;
        heads.put(a.uid, picture);
        a.head = "http://" + host + "/head/" + a.uid + ".jpg?v=" + System.currentTimeMillis();
        return a.head;
    }

    synchronized byte[] head(int uid) {
        return heads.get(uid);
    }

    // ---- favourites ----

    /** Applies "editlist" (oper 1 add or move, 2 delete; delay = seconds ago); "showlist" 1 returns the list. */
    private Map<String, Object> favourites(Map<String, Object> q, String base) {
        Account a = byKey(q);
        if (a == null) return fail(101, "please log in");
        LinkedHashMap<Integer, Fav> favs = favourites.computeIfAbsent(a.uid, k -> new LinkedHashMap<>());
        for (Object o : Json.getList(q, "editlist")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> e = (Map<String, Object>) o;
            int mid = Json.getInt(e, "mid", 0);
            if (Json.getInt(e, "oper", 0) == 2) {
                favs.remove(mid);
            } else if (Json.getInt(e, "oper", 0) == 1 && cat.manga.containsKey(mid)) {
                Fav f = new Fav();
                f.mid = mid;
                f.cid = Json.getInt(e, "cid", 0);
                f.pic = Json.getInt(e, "pic", 0);
                f.time = System.currentTimeMillis() - 1000L * Json.getInt(e, "delay", 0);
                favs.remove(mid);
                favs.put(mid, f);
            }
        }
        Map<String, Object> r = ok("canbedelete", 1);
        if (Json.getInt(q, "showlist", 0) == 1) {
            List<Object> items = new ArrayList<>();
            for (Fav f : favs.values()) items.add(updateItem(cat.manga.get(f.mid), f, base));
            r.put("items", items);
        }
        return r;
    }

    private Map<String, Object> favouritesOf(Map<String, Object> q, String base) {
        if (byUid(Json.getInt(q, "uid", 0)) == null) return fail(105, "no such user");
        List<Manga> l = new ArrayList<>();
        LinkedHashMap<Integer, Fav> favs = favourites.get(Json.getInt(q, "uid", 0));
        if (favs != null) for (Fav f : favs.values()) l.add(cat.manga.get(f.mid));
        return list(l, q, base, null);
    }

    // ---- comments ----

    private Comment comment(int disid) {
        for (Comment c : comments) if (c.disid == disid) return c;
        return null;
    }

    private int replyCount(Comment top) {
        int n = 0;
        for (Comment c : comments) if (c.parent == top.disid) n++;
        return n;
    }

    /** A discussion's replies its author has not read yet. */
    private int unreadReplies(Comment top) {
        int n = 0;
        for (Comment c : comments) if (c.parent == top.disid && c.unread && c.addressee == top.userid) n++;
        return n;
    }

    private Map<String, Object> commentJson(Comment c) {
        Account a = byUid(c.userid);
        Manga m = cat.manga.get(c.mid);
        return Json.obj("disid", c.disid, "parent", c.parent, "mid", c.mid, "mname", m == null ? "" : m.name,
                "userid", c.userid, "name", a == null ? "" : a.name, "head", a == null ? "" : a.head,
                "gender", a == null ? 0 : a.gender, "text", c.text, "rc", c.parent == 0 ? replyCount(c) : 0,
                "timeintext", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(c.time)),
                "t", time(c.time), "s", 0, "unread", c.parent == 0 ? unreadReplies(c) : c.unread ? 1 : 0, "v", "", "top", 0, "ver", 2,
                "r_disid", c.rDisid, "r_userid", c.rUserid, "ustatus", 0);
    }

    private Map<String, Object> commentPage(List<Comment> l, int start, int count) {
        List<Object> ctt = new ArrayList<>();
        for (Comment c : page(l, start, count)) ctt.add(commentJson(c));
        return ok("msg", "", "postrestrict", 0, "locked", 0, "ctt", ctt, "hasnext", start + count < l.size() ? 1 : 0);
    }

    private Map<String, Object> discuss(Map<String, Object> q) {
        switch (Json.getString(q, "handle", "")) {
            case "query": return queryComments(q);
            case "record": return recordComment(q);
            case "delete": return deleteComment(q);
            default: return fail(1, "unknown handle");
        }
    }

    /**
     * parent+disid: that one comment; uid+reply: replies addressed to the user (then marked read) and
     * the comments they quote; uid: the user's comments; parent: the discussion, then its replies,
     * oldest first; mid: the manga's discussions, newest first.
     */
    private Map<String, Object> queryComments(Map<String, Object> q) {
        int start = Json.getInt(q, "start", 0), count = Json.getInt(q, "count", 50);
        List<Comment> l = new ArrayList<>();
        if (q.containsKey("parent") && q.containsKey("disid")) {
            Comment c = comment(Json.getInt(q, "disid", 0));
            int parent = Json.getInt(q, "parent", 0);
            if (c != null && (c.parent == parent || c.disid == parent)) l.add(c);
            return commentPage(l, 0, 1);
        }
        if (q.containsKey("uid") && Json.getInt(q, "reply", 0) == 1) {
            int uid = Json.getInt(q, "uid", 0), from = Json.getInt(q, "from", 0);
            for (Comment c : comments) if (c.addressee == uid && c.userid != uid) l.add(0, c);
            // "discuss": the comments these replies quote (the thread itself for a reply with no
            // r_disid), keyed by the reply's thread and r_disid
            List<Object> quoted = new ArrayList<>();
            for (Comment c : page(l, from, count)) {
                Comment quote = comment(c.rDisid > 0 ? c.rDisid : c.parent);
                if (quote == null) continue;
                Manga m = cat.manga.get(quote.mid);
                quoted.add(Json.obj("parent", c.parent, "disid", c.rDisid, "text", quote.text,
                        "mname", m == null ? "" : m.name, "t", time(quote.time)));
            }
            Map<String, Object> r = commentPage(l, from, count);
            r.put("discuss", quoted);
            for (Comment c : page(l, from, count)) c.unread = false;
            return r;
        }
        if (q.containsKey("uid")) {
            int uid = Json.getInt(q, "uid", 0);
            for (Comment c : comments) if (c.userid == uid) l.add(0, c);
        } else if (q.containsKey("parent")) {
            int parent = Json.getInt(q, "parent", 0);
            for (Comment c : comments) if (c.parent == parent || c.disid == parent) l.add(c);
        } else {
            int mid = Json.getInt(q, "mid", 0);
            for (Comment c : comments) if (c.mid == mid && c.parent == 0) l.add(0, c);
        }
        return commentPage(l, start, count);
    }

    private Map<String, Object> recordComment(Map<String, Object> q) {
        Account a = byKey(q);
        if (a == null) return fail(101, "please log in");
        String text = Json.getString(q, "text", "").trim();
        if (text.isEmpty()) return fail(1, "empty text");
        Comment c = new Comment();
        int parent = Json.getInt(q, "parent", 0);
        if (parent > 0) {
            Comment p = comment(parent);
            if (p == null || p.parent != 0) return fail(1, "no such discussion");
            c.parent = parent;
            c.mid = p.mid;
            c.addressee = p.userid;
            c.rDisid = Json.getInt(q, "r_disid", 0);
            c.rUserid = Json.getInt(q, "r_userid", 0);
            if (c.rUserid > 0) c.addressee = c.rUserid;
        } else {
            c.mid = Json.getInt(q, "mid", 0);
            // an app's discussion is kept under 1000000 + its appid
            if (!cat.manga.containsKey(c.mid) && findById(cat.apps, "appid", c.mid - 1000000) == null) {
                return fail(1, "no such manga");
            }
        }
        c.disid = nextDisid++;
        c.userid = a.uid;
        c.text = text;
        c.time = System.currentTimeMillis();
        c.unread = c.addressee != 0 && c.addressee != a.uid;
        comments.add(c);
        return ok("msg", "", "retry", 0, "disid", c.disid);
    }

    /** "cid": one's own comment (a discussion goes with its replies); "pid" + "disid": one's own reply "disid" in discussion "pid". */
    private Map<String, Object> deleteComment(Map<String, Object> q) {
        Account a = byKey(q);
        if (a == null) return fail(101, "please log in");
        boolean reply = q.containsKey("pid");
        Comment c = comment(Json.getInt(q, reply ? "disid" : "cid", 0));
        if (c == null || reply && c.parent != Json.getInt(q, "pid", 0)) {
            return fail(1, "no such comment");
        }
        if (c.userid != a.uid) return fail(103, "not your comment");
        comments.remove(c);
        if (c.parent == 0) comments.removeIf(r -> r.parent == c.disid);
        return ok("msg", "");
    }

    private Map<String, Object> notify(Map<String, Object> q) {
        int uid = Json.getInt(q, "uid", 0), unread = 0;
        long last = 0;
        for (Comment c : comments) {
            if (uid != 0 && c.addressee == uid && c.unread) {
                unread++;
                last = Math.max(last, c.time / 1000);
            }
        }
        return ok("replyunread", unread, "replylasttime", (int) last, "subreplyunread", 0, "subreplylasttime", 0,
                "interval", 30, "retip", 3, "appupinfo", new ArrayList<>(), "cplist", new ArrayList<>());
    }

    // ---- apps, gifts, shows and tickets ----

    private Map<String, Object> appItem(Map<String, Object> app, String base) {
        int id = Json.getInt(app, "appid", 0);
        return Json.obj("appid", id, "name", Json.getString(app, "name", ""), "logo", base + "/logo/app" + id + ".png",
                "downurl", base + "/apps/" + id + ".apk", "bootparam", Json.getString(app, "bootparam", ""),
                "size", (Media.appFile(id).length + 1023) / 1024); // in KB, as the app reads it
    }

    private Map<String, Object> apps(String base, int clsid, String title) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> app : cat.apps) {
            if (clsid == 0 || Json.getInt(app, "clsid", 0) == clsid) items.add(appItem(app, base));
        }
        return ok("title", title, "items", items);
    }

    private Map<String, Object> findById(List<Map<String, Object>> l, String key, int id) {
        for (Map<String, Object> m : l) if (Json.getInt(m, key, 0) == id) return m;
        return null;
    }

    private Map<String, Object> appInfo(Map<String, Object> q, String base) {
        Map<String, Object> app = findById(cat.apps, "appid", Json.getInt(q, "appid", 0));
        if (app == null) return fail(1, "no such app");
        Map<String, Object> info = appItem(app, base);
        int id = Json.getInt(app, "appid", 0);
        info.put("title", Json.getString(app, "name", ""));
        info.put("dev", Json.getString(app, "dev", ""));
        info.put("intro", Json.getString(app, "intro", ""));
        info.put("crc", Media.crc(Media.appFile(id)));
        info.put("ding", 0);
        info.put("cai", 0);
        info.put("vername", Json.getString(app, "vername", ""));
        info.put("vercode", Json.getInt(app, "vercode", 0));
        info.put("pics", List.of(Json.obj("thumb", base + "/logo/app" + id + "-shot.png", "pic", base + "/logo/app" + id + "-shot.png")));
        return ok("info", info);
    }

    private Map<String, Object> giftInfo(Map<String, Object> q) {
        Map<String, Object> g = findById(cat.gifts, "id", Json.getInt(q, "giftid", 0));
        if (g == null) return fail(1, "no such gift");
        Map<String, Object> app = findById(cat.apps, "appid", Json.getInt(g, "appid", 0));
        return ok("msg", "", "giftinfo", Json.obj("id", Json.getInt(g, "id", 0), "num", giftsLeft.get(Json.getInt(g, "id", 0)),
                "title", Json.getString(g, "title", ""), "info", Json.getString(g, "info", ""),
                "starttime", Json.getString(g, "starttime", ""), "endtime", Json.getString(g, "endtime", ""), "status", 1,
                "appid", Json.getInt(g, "appid", 0), "appname", app == null ? "" : Json.getString(app, "name", ""),
                "bootparam", app == null ? "" : Json.getString(app, "bootparam", ""),
                "servertime", time(System.currentTimeMillis())));
    }

    /** One code per user and gift; the same user asking again gets the same code. */
    private Map<String, Object> getGift(Map<String, Object> q) {
        Account a = byKey(q);
        if (a == null) return fail(101, "please log in");
        int id = Json.getInt(q, "giftid", 0);
        if (!giftsLeft.containsKey(id)) return fail(1, "no such gift");
        String code = giftCodes.get(id + ":" + a.uid);
        if (code == null) {
            if (giftsLeft.get(id) <= 0) return fail(1, "no codes left");
            giftsLeft.put(id, giftsLeft.get(id) - 1);
            code = "G" + id + "-" + a.uid;
            giftCodes.put(id + ":" + a.uid, code);
        }
        return ok("msg", "", "giftid", id, "giftcode", code, "userid", a.uid);
    }

    private Map<String, Object> showOf(Map<String, Object> goods) {
        for (Map<String, Object> e : cat.exhibitions) {
            for (Object g : Json.getList(e, "goods")) if (g == goods) return e;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> goods(int id) {
        for (Map<String, Object> e : cat.exhibitions) {
            for (Object g : Json.getList(e, "goods")) if (Json.getInt((Map<String, Object>) g, "id", 0) == id) return (Map<String, Object>) g;
        }
        return null;
    }

    private Map<String, Object> withShow(Map<String, Object> r, Map<String, Object> g, String base) {
        Map<String, Object> e = showOf(g);
        int id = Json.getInt(e, "id", 0);
        r.put("goodsinfo", Json.obj("id", Json.getInt(g, "id", 0), "name", Json.getString(g, "name", ""),
                "pic", base + "/logo/goods" + Json.getInt(g, "id", 0) + ".png", "price", Json.getInt(g, "price", 0),
                "status", Json.getInt(g, "status", 0), "extratype", 0, "extraurl", "", "extratitle", ""));
        r.put("exhibitioninfo", Json.obj("id", id, "name", Json.getString(e, "name", ""),
                "logo", base + "/logo/show" + id + ".png", "pic", base + "/logo/show" + id + "-pic.png",
                "address", Json.getString(e, "address", ""), "subway", Json.getString(e, "subway", ""),
                "busroutes", Json.getString(e, "busroutes", ""), "starttime", Json.getString(e, "starttime", ""),
                "endtime", Json.getString(e, "endtime", ""), "mid", Json.getInt(e, "mid", 0),
                "commentclosed", 0, "commenttips", ""));
        return r;
    }

    /** The goods on sale as a list, and the first of them in full (the app's parser asks for both objects). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> exhibitions(Map<String, Object> q, String base) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> e : cat.exhibitions) for (Object g : Json.getList(e, "goods")) all.add((Map<String, Object>) g);
        if (all.isEmpty()) return fail(1, "no shows");
        int start = Json.getInt(q, "start", 0), count = Json.getInt(q, "count", 20);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> g : page(all, start, count)) {
            Map<String, Object> e = showOf(g);
            items.add(Json.obj("clsid", Json.getInt(g, "clsid", 0), "goodsid", Json.getInt(g, "id", 0),
                    "goodsstatus", Json.getInt(g, "status", 0), "name", Json.getString(e, "name", ""),
                    "logo", base + "/logo/show" + Json.getInt(e, "id", 0) + ".png",
                    "starttime", Json.getString(e, "starttime", ""), "endtime", Json.getString(e, "endtime", "")));
        }
        return withShow(ok("items", items, "hasnext", start + count < all.size() ? 1 : 0), all.get(0), base);
    }

    private Map<String, Object> goodsDetail(Map<String, Object> q, String base) {
        Map<String, Object> g = goods(Json.getInt(q, "goodsid", 0));
        return g == null ? fail(1, "no such goods") : withShow(ok(), g, base);
    }

    /** Records the order and its tickets for the user; they stay unpaid (paystatus 0). */
    private Map<String, Object> placeOrder(Map<String, Object> q, String base) {
        Account a = byKey(q);
        if (a == null) return fail(101, "please log in");
        Map<String, Object> g = goods(Json.getInt(q, "goodsid", 0));
        if (g == null) return fail(1, "no such goods");
        int order = nextOrder++, number = Math.max(1, Json.getInt(q, "number", 1));
        Map<String, Object> e = showOf(g);
        for (int i = 0; i < number; i++) {
            int id = tickets.size() + 1;
            tickets.add(Json.obj("ticketid", id, "ticketcode", "T" + order + "-" + (i + 1), "userid", a.uid, "orderid", order,
                    "dealtime", time(System.currentTimeMillis()), "usedtime", "", "paystatus", 0, "ticketstatus", 0,
                    "ticketstarttime", Json.getString(e, "starttime", ""), "ticketendtime", Json.getString(e, "endtime", ""),
                    "extrainfo", "", "exhibitionid", Json.getInt(e, "id", 0), "name", Json.getString(e, "name", ""),
                    "starttime", Json.getString(e, "starttime", ""), "endtime", Json.getString(e, "endtime", ""),
                    "address", Json.getString(e, "address", ""), "subway", Json.getString(e, "subway", ""),
                    "busroutes", Json.getString(e, "busroutes", ""), "mid", Json.getInt(e, "mid", 0),
                    "logo", base + "/logo/show" + Json.getInt(e, "id", 0) + ".png"));
        }
        return ok("orderid", order);
    }

    private Map<String, Object> userTickets(Map<String, Object> q) {
        Account a = byKey(q);
        if (a == null) return fail(101, "please log in");
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> t : tickets) if (Json.getInt(t, "userid", 0) == a.uid) mine.add(t);
        return ok("tickets", mine);
    }
}
