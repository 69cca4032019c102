// Stand-in for the manga server: its catalogue, read from data/catalog.json at start.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {
    static final class Chapter {
        int cid, idx, type, pages;
        String title;
    }

    static final class Manga {
        int mid, rate, finish, popular;
        String name, author, category, intro, lastUpTime;
        int[] rates;
        List<Chapter> chapters = new ArrayList<>();
        List<Map<String, Object>> contributors = new ArrayList<>();

        Chapter chapter(int cid) {
            for (Chapter c : chapters) if (c.cid == cid) return c;
            return null;
        }

        Chapter last() {
            return chapters.get(chapters.size() - 1);
        }
    }

    final List<Map<String, Object>> categories = new ArrayList<>();
    final Map<Integer, Manga> manga = new LinkedHashMap<>();
    final List<Map<String, Object>> apps = new ArrayList<>();
    final List<Map<String, Object>> gifts = new ArrayList<>();
    final List<Map<String, Object>> exhibitions = new ArrayList<>();
    final List<Map<String, Object>> outside = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static Catalog load(File file) throws IOException {
        Map<String, Object> root = Json.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Catalog c = new Catalog();
        for (Object o : Json.getList(root, "categories")) c.categories.add((Map<String, Object>) o);
        for (Object o : Json.getList(root, "apps")) c.apps.add((Map<String, Object>) o);
        for (Object o : Json.getList(root, "gifts")) c.gifts.add((Map<String, Object>) o);
        for (Object o : Json.getList(root, "exhibitions")) c.exhibitions.add((Map<String, Object>) o);
        for (Object o : Json.getList(root, "outside")) c.outside.add((Map<String, Object>) o);
        for (Object o : Json.getList(root, "manga")) {
            Map<String, Object> j = (Map<String, Object>) o;
            if (j.containsKey("series")) {
                c.addSeries(j);
                continue;
            }
            Manga m = new Manga();
            m.mid = Json.getInt(j, "mid", 0);
            m.name = Json.getString(j, "name", "");
            m.author = Json.getString(j, "author", "");
            m.category = Json.getString(j, "category", "");
            m.intro = Json.getString(j, "intro", "");
            m.rate = Json.getInt(j, "rate", 0);
            m.finish = Json.getInt(j, "finish", 0);
            m.popular = Json.getInt(j, "popular", 0);
            m.lastUpTime = Json.getString(j, "lastuptime", "");
            List<Object> r = Json.getList(j, "rates");
            m.rates = new int[5];
            for (int i = 0; i < 5 && i < r.size(); i++) m.rates[i] = ((Number) r.get(i)).intValue();
            for (Object co : Json.getList(j, "chapters")) {
                Map<String, Object> cj = (Map<String, Object>) co;
                Chapter ch = new Chapter();
                ch.cid = Json.getInt(cj, "cid", 0);
                ch.idx = Json.getInt(cj, "idx", 0);
                ch.type = Json.getInt(cj, "type", 0);
                ch.title = Json.getString(cj, "title", "");
                ch.pages = Json.getInt(cj, "pages", 1);
                m.chapters.add(ch);
            }
            for (Object u : Json.getList(j, "contributors")) m.contributors.add((Map<String, Object>) u);
            c.manga.put(m.mid, m);
        }
        return c;
    }

    /**
     * A compact entry {"series": name, "count": n, "mid": first id, ...}: n manga "name 1".."name n"
     * in one category, ids from mid on, each less popular than the one before, each with one chapter
     * (cid 1) of "pages" pages. Enough of them make every list of them longer than a page.
     */
    private void addSeries(Map<String, Object> j) {
        int first = Json.getInt(j, "mid", 0), popular = Json.getInt(j, "popular", 0);
        for (int n = 1; n <= Json.getInt(j, "count", 0); n++) {
            Manga m = new Manga();
            m.mid = first + n - 1;
            m.name = Json.getString(j, "series", "") + " " + n;
            m.author = Json.getString(j, "author", "");
            m.category = Json.getString(j, "category", "");
            m.intro = Json.getString(j, "intro", "");
            m.rate = Json.getInt(j, "rate", 0);
            m.popular = popular - n;
            m.lastUpTime = Json.getString(j, "lastuptime", "");
            m.rates = new int[] {1, 1, 1, 1, 1};
            Chapter ch = new Chapter();
            ch.cid = 1;
            ch.idx = 1;
            ch.title = "";
            ch.pages = Json.getInt(j, "pages", 1);
            m.chapters.add(ch);
            manga.put(m.mid, m);
        }
    }

    String categoryName(String key) {
        for (Map<String, Object> cat : categories) {
            if (key.equals(cat.get("key"))) return Json.getString(cat, "name", key);
        }
        return key;
    }
}
