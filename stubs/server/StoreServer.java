// Stand-in for the store's servers, which can't be had here: api.appmarket.example,
// api.appstore.example, api.store.example, api.market.example, api.catalog.example, api.example,
// cp.appstats.example and, over https, cp.market.example and api.appmarket.example (stubs/hosts
// points them at this machine). Every answer is computed from the catalogue in catalog.json and
// the request; the files it serves (APKs built with Debian's aapt, PNG placeholders, zip data
// packs) are made at start.
// Run by stubs/server/run: java StoreServer CATALOG OUTPUT_DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer {

	static final int PAGE_SIZE = 4;
	static final String FILES = "http://files.appstore.example/files/";
	static final Charset GBK = Charset.forName("GBK");

	static List<Map<String, Object>> apps, categories, topics, banners, keywords;
	static final List<Map<String, Object>> comments = new ArrayList<>();
	static Map<String, Object> self;
	static File dir, files;
	/** device text of a registration code -> tag; of a recommendation code -> user id */
	static final Map<String, String> tags = new ConcurrentHashMap<>(), users = new ConcurrentHashMap<>();
	/** "down:ID", "hits:ID", "show:ID" -> count; "last:ID" -> rank of the last download */
	static final Map<String, Long> counts = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		Map<String, Object> catalog = (Map<String, Object>) new Json(
				new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8)).value();
		dir = new File(args[1]);
		files = new File(dir, "files");
		files.mkdirs();
		apps = list(catalog, "apps");
		categories = list(catalog, "categories");
		topics = list(catalog, "topics");
		banners = list(catalog, "banners");
		self = (Map<String, Object>) catalog.get("self");
		keywords = new ArrayList<>();
		for (Object k : (List<Object>) catalog.get("keywords")) {
			keywords.add(map("name", ((List<Object>) k).get(0), "trend", ((List<Object>) k).get(1)));
		}
		comments.addAll(list(catalog, "comments"));
		List<Map<String, Object>> all = new ArrayList<>(apps);
		all.add(self);
		for (Map<String, Object> app : all) {
			makeFiles(app);
		}
		for (Map<String, Object> c : categories) {
			png("category_" + c.get("id") + ".png", (String) c.get("color"), 48, 48);
		}
		for (Map<String, Object> t : topics) {
			png("topic_" + t.get("id") + ".png", (String) t.get("color"), 96, 48);
		}
		for (int i = 0; i < banners.size(); i++) {
			png("banner_" + (i + 1) + ".png", (String) banners.get(i).get("color"), 480, 160);
		}

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", StoreServer::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] password = "changeit".toCharArray();
		try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", StoreServer::handle);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		System.out.println("store server ready: " + apps.size() + " apps");
	}

	// ---- files made at start ----

	static void makeFiles(Map<String, Object> app) throws Exception {
		String id = String.valueOf(app.get("id")), pkg = (String) app.get("packname");
		File work = Files.createTempDirectory(dir.toPath(), "apk").toFile();
		File manifest = new File(work, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"" + app.get("versioncode") + "\" android:versionName=\""
				+ app.get("version") + "\"><application android:label=\"" + app.get("name")
				+ "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
		File apk = new File(files, pkg + ".apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		if (aapt.waitFor() != 0) {
			throw new IOException("aapt failed for " + pkg);
		}
		manifest.delete();
		work.delete();
		app.put("size", apk.length());
		app.put("md5", md5(apk));
		app.put("file", FILES + apk.getName());
		app.put("icon", FILES + "icon_" + id + ".png");
		png("icon_" + id + ".png", (String) app.get("color"), 48, 48);
		int shots = app.containsKey("screenshots") ? ((Number) app.get("screenshots")).intValue() : 0;
		for (int i = 1; i <= shots; i++) {
			png("shot_" + id + "_" + i + ".png", (String) app.get("color"), 160, 240);
			png("shot_" + id + "_" + i + "_s.png", (String) app.get("color"), 80, 120);
		}
		Map<String, Object> pack = (Map<String, Object>) app.get("pack");
		if (pack != null) {
			File zip = new File(files, pkg + ".data.zip");
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				for (Map.Entry<String, Object> e : ((Map<String, Object>) pack.get("files")).entrySet()) {
					out.putNextEntry(new ZipEntry(e.getKey()));
					out.write(((String) e.getValue()).getBytes(StandardCharsets.UTF_8));
					out.closeEntry();
				}
			}
			pack.put("url", FILES + zip.getName());
			pack.put("size", zip.length());
		}
	}

	static void png(String name, String color, int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(Integer.parseInt(color, 16)).getRGB();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(image, "png", new File(files, name));
	}

	static String md5(File file) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	// ---- requests ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				sendFile(ex, new File(files, path.substring(7)));
				return;
			}
			boolean gbk = path.equals("/searchreal.php") || path.equals("/searchlist.php");
			Map<String, String> q = form(ex.getRequestURI().getRawQuery(), gbk ? GBK : StandardCharsets.UTF_8);
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8));
			}
			String answer = answer(path, q);
			send(ex, answer == null ? 404 : 200, answer == null ? "not found" : answer);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e));
		}
	}

	static String answer(String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "/regi.php":
			if (q.containsKey("r")) {
				return tags.containsValue(q.get("r")) ? "1" : "-1";
			}
			String device = decode(q.get("code"));
			return device == null ? "0" : tags.computeIfAbsent(device, k -> "u" + (1000 + tags.size()));
		case "/start.php":
			return paged(q, items(select(a -> Boolean.TRUE.equals(a.get("start")), null), true));
		case "/update.php":
			return updates(q.get("t"));
		case "/update_one.php":
			if (!self.get("packname").equals(q.get("pa"))) {
				return "-1";
			}
			if (integer(q.get("vc"), 0) >= ((Number) self.get("versioncode")).intValue()) {
				return "0";
			}
			return Json.write(pick(self, "id", "type", "name", "size", "icon", "file", "lastupdate", "version",
					"versioncode"));
		case "/down.php":
			return download(q);
		case "/home.php":
			return home(q);
		case "/category.php":
			return paged(q, categoryList(integer(q.get("type"), 1), integer(q.get("net"), 0)));
		case "/spec.php":
			return paged(q, specs());
		case "/catelist.php":
			return catalogue(q);
		case "/paihang.php":
			int type = integer(q.get("type"), 1), net = integer(q.get("net"), 0);
			return paged(q, items(select(a -> type(a) == type && net(a) == net, byDownloads()), false));
		case "/speclist.php":
			return topic(q);
		case "/fx_tuijian.php":
			return onePage(items(select(a -> true, Comparator.comparing((Map<String, Object> a) -> number(a, "star"))
					.reversed().thenComparing(byDownloads())), false));
		case "/fx_active.php":
			return onePage(items(select(a -> true, Comparator.comparing((Map<String, Object> a) -> counts
					.getOrDefault("last:" + a.get("id"), 0L)).reversed().thenComparing(byDownloads())), false));
		case "/fx_xihuan.php":
			return guess(q.get("pa"));
		case "/search.php":
			Map<String, Object> trends = new LinkedHashMap<>();
			for (Map<String, Object> k : keywords) {
				trends.put((String) k.get("name"), k.get("trend"));
			}
			return Json.write(trends);
		case "/searchreal.php":
			return suggestions(q.get("key"));
		case "/searchlist.php":
			String key = q.get("key");
			if (key == null || key.trim().isEmpty()) {
				return "0";
			}
			return paged(q, items(select(a -> matches(a, key.trim()), null), false));
		case "/info.php":
			return info(q);
		case "/comment.php":
			return comment(q);
		case "/suggest.php":
			return suggest(q);
		case "/register.php":
			String text = decode(q.get("code"));
			return text == null ? "-1" : users.computeIfAbsent(text, k -> String.valueOf(1001 + users.size()));
		case "/market.php":
			return users.containsValue(String.valueOf(q.get("userid"))) ? notices() : "-1";
		case "/market_show.php":
		case "/market_hits.php":
			if (q.get("userid") == null || q.get("userid").isEmpty()) {
				return "-1";
			}
			if (q.get("aid") == null || q.get("aid").isEmpty()) {
				return "-3";
			}
			counts.merge((path.equals("/market_show.php") ? "show:" : "hits:") + q.get("aid"), 1L, Long::sum);
			return "1";
		default:
			return null;
		}
	}

	static String updates(String installed) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String pair : String.valueOf(installed).split("\\|")) {
			int dash = pair.lastIndexOf('-');
			if (dash < 1) {
				continue;
			}
			String pkg = pair.substring(0, dash);
			int versionCode = integer(pair.substring(dash + 1), Integer.MAX_VALUE);
			for (Map<String, Object> a : apps) {
				if (a.get("packname").equals(pkg) && number(a, "versioncode") > versionCode) {
					list.add(pick(a, "id", "type", "name", "packname", "versioncode", "version", "star", "md5",
							"size", "lastupdate", "icon", "file", "update"));
				}
			}
		}
		return Json.write(map("page", 1, "count", 1, "list", list));
	}

	static String download(Map<String, String> q) {
		if (q.get("code") == null || q.get("code").isEmpty()) {
			return "-3";
		}
		String text = decode(q.get("code"));
		String[] fields = text == null ? new String[0] : text.split("\\|");
		int type = fields.length > 0 ? integer(fields[0], -1) : -1;
		if (type != 1 && type != 2) {
			return "-1";
		}
		int id = fields.length > 1 ? integer(fields[1], -1) : -1;
		if (id < 0) {
			return "-2";
		}
		Map<String, Object> app = app(id);
		if (app == null || type(app) != type) {
			return "0";
		}
		counts.merge("down:" + id, 1L, Long::sum);
		counts.put("last:" + id, counts.merge("downloads", 1L, Long::sum));
		return (String) app.get("file");
	}

	static String home(Map<String, String> q) {
		int page = integer(q.get("page"), 1);
		List<Map<String, Object>> list = items(select(a -> true, null), false);
		int count = pages(list.size());
		if (page != 1) {
			return page(list, page, count, null);
		}
		Map<String, Object> body = map("page", 1, "count", count);
		Map<String, Object> down = app(integer(q.get("aid"), -1));
		if (down != null && type(down) == integer(q.get("type"), -1)) {
			body.put("downapp", item(down, false));
		}
		List<Map<String, Object>> tuijian = new ArrayList<>();
		for (int i = 0; i < banners.size(); i++) {
			Map<String, Object> b = banners.get(i);
			Map<String, Object> app = app(integer(String.valueOf(b.get("app")), -1));
			tuijian.add(map("image", FILES + "banner_" + (i + 1) + ".png", "type", b.get("type"), "value",
					app != null ? "type=" + app.get("type") + "&aid=" + app.get("id") : b.get("value")));
		}
		body.put("tuijian", tuijian);
		body.put("spec", specs());
		body.put("list", list.subList(0, Math.min(PAGE_SIZE, list.size())));
		return Json.write(body);
	}

	static List<Map<String, Object>> categoryList(int type, int net) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> c : categories) {
			if (number(c, "type") == type && number(c, "net") == net) {
				long latest = 0;
				int count = 0;
				for (Map<String, Object> a : apps) {
					if (number(a, "category") == number(c, "id")) {
						count++;
						latest = Math.max(latest, time((String) a.get("lastupdate")));
					}
				}
				list.add(map("id", c.get("id"), "name", c.get("name"), "icon", FILES + "category_" + c.get("id")
						+ ".png", "count", count, "lastupdate", latest));
			}
		}
		return list;
	}

	static String catalogue(Map<String, String> q) {
		int tid = integer(q.get("tid"), -1), type = integer(q.get("type"), -1), net = integer(q.get("net"), -1);
		String wh = String.valueOf(q.get("wh"));
		Predicate<Map<String, Object>> in = a -> number(a, "category") == tid && (type < 0 || type(a) == type)
				&& (net < 0 || net(a) == net) && (!wh.equals("4") || "中文".equals(a.get("lan")));
		Comparator<Map<String, Object>> order = wh.equals("3")
				? Comparator.comparing((Map<String, Object> a) -> (String) a.get("lastupdate")).reversed()
				: wh.equals("2") ? byDownloads() : null;
		return paged(q, items(select(in, order), false));
	}

	static String topic(Map<String, String> q) {
		Map<String, Object> topic = null;
		for (Map<String, Object> t : topics) {
			if (String.valueOf(t.get("id")).equals(q.get("sid"))) {
				topic = t;
			}
		}
		if (topic == null) {
			return "0";
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Object id : (List<Object>) topic.get("apps")) {
			list.add(item(app(((Number) id).intValue()), false));
		}
		int page = integer(q.get("page"), 1);
		return page(list, page, pages(list.size()), page == 1 ? (String) topic.get("intro") : null);
	}

	static String guess(String packages) {
		Set<String> installed = new HashSet<>();
		for (String p : String.valueOf(packages).split("\\|")) {
			installed.add(p.trim());
		}
		Set<Object> liked = new HashSet<>();
		for (Map<String, Object> a : apps) {
			if (installed.contains(a.get("packname"))) {
				liked.add(a.get("category"));
			}
		}
		List<Map<String, Object>> list = select(a -> !installed.contains(a.get("packname"))
				&& liked.contains(a.get("category")), byDownloads());
		if (list.isEmpty()) {
			list = select(a -> !installed.contains(a.get("packname")), byDownloads());
		}
		return onePage(items(list, false));
	}

	static String suggestions(String key) {
		List<String> names = new ArrayList<>();
		if (key != null && !key.trim().isEmpty()) {
			for (Map<String, Object> k : keywords) {
				if (((String) k.get("name")).contains(key.trim())) {
					names.add((String) k.get("name"));
				}
			}
			for (Map<String, Object> a : apps) {
				if (((String) a.get("name")).toLowerCase().contains(key.trim().toLowerCase())
						&& !names.contains(a.get("name"))) {
					names.add((String) a.get("name"));
				}
			}
		}
		return Json.write(names);
	}

	static String info(Map<String, String> q) {
		Map<String, Object> app = app(integer(q.get("aid"), -1));
		if (app == null || (q.containsKey("type") && type(app) != integer(q.get("type"), -1))) {
			return "0";
		}
		Map<String, Object> info = pick(app, "id", "type", "name", "packname", "version", "versioncode", "size",
				"md5", "icon", "file", "lastupdate", "star", "update", "permission");
		info.put("down", number(app, "downloads") + counts.getOrDefault("down:" + app.get("id"), 0L));
		info.put("language", app.get("lan"));
		info.put("intro", app.get("desc"));
		List<Map<String, Object>> list = new ArrayList<>();
		synchronized (comments) {
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (number(comments.get(i), "app") == number(app, "id")) {
					list.add(pick(comments.get(i), "nick", "content", "version", "time", "star"));
				}
			}
		}
		info.put("comment", list);
		List<Map<String, Object>> thumbs = new ArrayList<>();
		for (int i = 1; i <= number(app, "screenshots"); i++) {
			String shot = FILES + "shot_" + app.get("id") + "_" + i;
			thumbs.add(map("b", shot + ".png", "s", shot + "_s.png"));
		}
		info.put("thumb", thumbs);
		List<Object> attach = new ArrayList<>();
		if (app.get("pack") != null && type(app) == 2) {
			attach.add(pick((Map<String, Object>) app.get("pack"), "name", "url", "size"));
		}
		info.put("attach", attach);
		info.put("news", new ArrayList<>());
		return Json.write(info);
	}

	static String comment(Map<String, String> q) {
		Map<String, Object> app = app(integer(q.get("aid"), -1));
		String content = q.get("content");
		String text = decode(q.get("code"));
		if (app == null || content == null || content.trim().isEmpty() || text == null) {
			return "-1";
		}
		String[] fields = text.split("\\|", -1);
		synchronized (comments) {
			comments.add(map("app", app.get("id"), "nick", q.getOrDefault("nick", ""), "content", content,
					"version", fields.length > 1 ? fields[1] : "", "time",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "star", integer(fields[0], 0)));
		}
		return "发布评论成功";
	}

	static String suggest(Map<String, String> q) throws IOException {
		String content = q.get("content");
		String text = decode(q.get("code"));
		if (content == null || content.trim().isEmpty() || text == null) {
			return "-1";
		}
		synchronized (StoreServer.class) {
			try (FileWriter out = new FileWriter(new File(dir, "suggestions.txt"), StandardCharsets.UTF_8, true)) {
				out.write(q.getOrDefault("nick", "") + "\t" + content.replace('\n', ' ') + "\t" + text.trim() + "\n");
			}
		}
		return "反馈成功";
	}

	static String notices() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<notices>\n");
		for (Map<String, Object> a : apps) {
			xml.append("<notice><id>").append(a.get("id")).append("</id><type>apk</type><content>")
					.append("<name>").append(a.get("name")).append("</name>")
					.append("<apptype>").append(type(a) == 1 ? "soft" : "game").append("</apptype>")
					.append("<appid>").append(a.get("id")).append("</appid>")
					.append("<image>").append(a.get("icon")).append("</image>")
					.append("<intro>").append(a.get("desc")).append("</intro>")
					.append("<url>").append(a.get("file")).append("</url>")
					.append("<packagename>").append(a.get("packname")).append("</packagename>")
					.append("<md5>").append(a.get("md5")).append("</md5>")
					.append("<ourself>0</ourself><notice_cancel>0</notice_cancel>")
					.append("<versioncode>").append(a.get("versioncode")).append("</versioncode>")
					.append("<sdkcode>8</sdkcode></content></notice>\n");
		}
		return xml.append("</notices>\n").toString();
	}

	// ---- lists ----

	static List<Map<String, Object>> select(Predicate<Map<String, Object>> filter,
			Comparator<Map<String, Object>> order) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : apps) {
			if (filter.test(a)) {
				list.add(a);
			}
		}
		if (order != null) {
			list.sort(order);
		}
		return list;
	}

	static Comparator<Map<String, Object>> byDownloads() {
		return Comparator.comparing((Map<String, Object> a) -> number(a, "downloads")).reversed();
	}

	static List<Map<String, Object>> items(List<Map<String, Object>> list, boolean star) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> a : list) {
			items.add(item(a, star));
		}
		return items;
	}

	static Map<String, Object> item(Map<String, Object> a, boolean star) {
		Map<String, Object> item = pick(a, "id", "type", "name", "packname", "versioncode", "version", "size", "md5",
				"icon", "file");
		item.put("attach", a.get("pack") != null ? 1 : 0);
		item.put("hit", String.valueOf(number(a, "downloads") + counts.getOrDefault("down:" + a.get("id"), 0L)));
		item.put("lan", a.get("lan"));
		item.put("desc", a.get("desc"));
		if (star) {
			item.put("star", a.get("star"));
		}
		return item;
	}

	static boolean matches(Map<String, Object> a, String key) {
		String k = key.toLowerCase();
		return ((String) a.get("name")).toLowerCase().contains(k) || ((String) a.get("desc")).contains(key)
				|| ((String) a.get("packname")).contains(k);
	}

	/** The topics as the Spec items of spec.php and the home page. */
	static List<Map<String, Object>> specs() {
		List<Map<String, Object>> specs = new ArrayList<>();
		for (Map<String, Object> t : topics) {
			specs.add(map("id", t.get("id"), "name", t.get("name"), "icon", FILES + "topic_" + t.get("id") + ".png",
					"count", ((List<Object>) t.get("apps")).size(), "hits", t.get("hits"), "lastupdate", t.get("lastupdate")));
		}
		return specs;
	}

	static int pages(int size) {
		return (size + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** A page of the list, or "0" past its end; the page number is the request's (1 if none). */
	static String paged(Map<String, String> q, List<Map<String, Object>> list) {
		return page(list, integer(q.get("page"), 1), pages(list.size()), null);
	}

	static String page(List<Map<String, Object>> list, int page, int count, String intro) {
		if (page < 1 || page > count) {
			return "0";
		}
		Map<String, Object> body = new LinkedHashMap<>();
		if (intro != null) {
			body.put("intro", intro);
		}
		body.put("page", page);
		body.put("count", count);
		body.put("list", list.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, list.size())));
		return Json.write(body);
	}

	static String onePage(List<Map<String, Object>> list) {
		return list.isEmpty() ? "0" : Json.write(map("page", 1, "count", 1, "list", list));
	}

	// ---- helpers ----

	static Map<String, Object> app(int id) {
		for (Map<String, Object> a : apps) {
			if (number(a, "id") == id) {
				return a;
			}
		}
		return null;
	}

	static int type(Map<String, Object> a) {
		return (int) number(a, "type");
	}

	static int net(Map<String, Object> a) {
		return (int) number(a, "net");
	}

	static long number(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	static int integer(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		return (List<Map<String, Object>>) m.get(key);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The given keys of an entry; a key the entry lacks is left out, as the store leaves it out. */
	static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			if (from.containsKey(k)) {
				m.put(k, from.get(k));
			}
		}
		return m;
	}

	/** The text of a `code` parameter: 2 characters, Base64, 3 characters; null if it isn't one. */
	static String decode(String code) {
		if (code == null || code.length() < 6) {
			return null;
		}
		try {
			String text = new String(Base64.getMimeDecoder().decode(code.substring(2, code.length() - 3)),
					StandardCharsets.UTF_8);
			return text.isEmpty() ? null : text;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static Map<String, String> form(String raw, Charset charset) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				m.put(URLDecoder.decode(k, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return m;
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("<?xml") ? "text/xml; charset=utf-8"
				: "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** 200 with the whole file, or 206 from a "Range: bytes=N-" start; 416 when N is its length. */
	static void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile() || !file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
			send(ex, 404, "not found");
			return;
		}
		long length = file.length(), start = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String from = range.substring(6, range.indexOf('-'));
			start = from.isEmpty() ? 0 : Long.parseLong(from);
			if (start >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png"
				: "application/octet-stream");
		ex.sendResponseHeaders(range != null ? 206 : 200, length - start);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(start);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
	}

	/** Just enough JSON for the catalogue and the answers. */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				while (next() != '}') {
					String k = (String) value();
					next();
					i++;
					m.put(k, value());
					if (next() == ',') {
						i++;
					}
				}
				i++;
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				while (next() != ']') {
					l.add(value());
					if (next() == ',') {
						i++;
					}
				}
				i++;
				return l;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char ch = s.charAt(i);
					if (ch == '\\') {
						ch = s.charAt(++i);
						ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'u'
								? (char) Integer.parseInt(s.substring(i + 1, (i += 4) + 1), 16) : ch;
					}
					sb.append(ch);
				}
				i++;
				return sb.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE
					: word.equals("null") ? null : word.contains(".") ? (Object) Double.valueOf(word) : Long.valueOf(word);
		}

		private char next() {
			space();
			return s.charAt(i);
		}

		private void space() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		static String write(Object o) {
			if (o == null) {
				return "null";
			}
			if (o instanceof Map) {
				StringBuilder sb = new StringBuilder("{");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					sb.append(sb.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
				}
				return sb.append('}').toString();
			}
			if (o instanceof List) {
				StringBuilder sb = new StringBuilder("[");
				for (Object v : (List<?>) o) {
					sb.append(sb.length() > 1 ? "," : "").append(write(v));
				}
				return sb.append(']').toString();
			}
			if (o instanceof String) {
				return '"' + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
			}
			return String.valueOf(o);
		}
	}
}
