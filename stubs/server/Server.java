/*
 * 替身：应用的后台服务器（各 *.php 接口）以及短信网关。
 * 在 127.0.0.1 上用 JDK 的 com.sun.net.httpserver 提供服务，按 URL 的最后一段路由，
 * 接受代理形式的请求（应用用 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=端口 连过来）。
 * 商户、车辆品牌、省市区、最新版本等来自数据文件（默认 stubs/server/data.json）；
 * 账户、验证码、订单、收藏、评价、消费和积分记录都保存在内存里。不校验 vcode。
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Server implements HttpHandler {

	/** 用户账户；密码和支付密码保存应用发来的（已编码的）字符串 */
	public static class Account {
		public long uid;
		public String phone, password, payPassword = "", name = "", sex = "0", avatar = "";
		public BigDecimal balance = BigDecimal.ZERO;
		public int score;
		public final List<Car> cars = new ArrayList<>();
		public final List<Address> addresses = new ArrayList<>();
		public final List<Long> favorites = new ArrayList<>();
	}

	public static class Car {
		public long id;
		public String brand, type, number;
	}

	public static class Address {
		public long id;
		public String province, city, district, address, username, phone;
		public boolean isDefault;
	}

	public static class Comment {
		public long uid;
		public String mobile, order = "", type = "", text, addtime;
		public int overall, service, speed, price;
	}

	public static class Shop {
		public final JSONObject data;
		public final List<Comment> comments = new ArrayList<>();

		Shop(JSONObject data) {
			this.data = data;
		}

		public long id() {
			return data.optLong("id");
		}

		/** 评分：全部评价综合分的平均值 */
		public double score() {
			if (comments.isEmpty()) return 0;
			double sum = 0;
			for (Comment c : comments) sum += c.overall;
			return Math.round(sum * 10 / comments.size()) / 10.0;
		}
	}

	/** status：0 待付款，2 到店付款，4 已取消，5 待评价（已支付），6 已完成（已评价） */
	public static class Order {
		public long id, uid, shopId, serviceId, carId;
		public String number, type, time, mobile, shopName, serviceName, status = "0", paytype = "", addtime, finishtime = "";
		public BigDecimal price, vipprice;
		public int score, vipscore;
	}

	/** 消费记录或积分记录 */
	public static class Record {
		public long uid, at;
		public String way, paytype, order;
		public BigDecimal pay;
		public int score;
	}

	public static class Prepay {
		public String prepayid, type, order, body;
		public int totalfee;
	}

	public static class CallRecord {
		public long uid;
		public String shopid, mobile, type;
	}

	public final List<Account> accounts = new ArrayList<>();
	public final List<Shop> shops = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Record> payRecords = new ArrayList<>();
	public final List<Record> scoreRecords = new ArrayList<>();
	public final List<Prepay> prepays = new ArrayList<>();
	public final List<CallRecord> callRecords = new ArrayList<>();

	private final Map<String, String> smsCodes = new HashMap<>(); // 还没用掉的验证码
	private final Map<String, String> sentCodes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<Long, String[]> areas = new LinkedHashMap<>(); // 区 id → 省、市、区名、城市代码
	private final Random random = new Random();
	private final JSONObject data;
	private HttpServer http;
	private long nextId = 1001;

	private Server(JSONObject data) {
		this.data = data;
		for (Object o : list(data.optJSONArray("shops"))) {
			Shop shop = new Shop((JSONObject) o);
			for (Object c : list(shop.data.optJSONArray("comments"))) {
				JSONObject j = (JSONObject) c;
				Comment comment = new Comment();
				comment.mobile = j.optString("mobile");
				comment.overall = j.optInt("overall");
				comment.service = j.optInt("service");
				comment.speed = j.optInt("speed");
				comment.price = j.optInt("price");
				comment.text = j.optString("comment");
				comment.addtime = j.optString("addtime");
				shop.comments.add(comment);
			}
			shops.add(shop);
		}
		for (Object p : list(data.optJSONArray("provinces")))
			for (Object c : list(((JSONObject) p).optJSONArray("cities")))
				for (Object d : list(((JSONObject) c).optJSONArray("districts")))
					areas.put(((JSONObject) d).optLong("id"), new String[] { ((JSONObject) p).optString("name"),
							((JSONObject) c).optString("name"), ((JSONObject) d).optString("name"), ((JSONObject) c).optString("code") });
	}

	// ---------------------------------------------------------------- 启动、停止、测试用的读取

	public static Server start(int port) throws Exception {
		return start(port, null);
	}

	/** dataFile 为 null 时读 stubs/server/data.json，没有这个文件时读类路径上的 server/data.json */
	public static Server start(int port, String dataFile) throws Exception {
		String text;
		File file = new File(dataFile != null ? dataFile : "stubs/server/data.json");
		if (dataFile != null || file.exists()) {
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} else {
			try (InputStream in = Server.class.getResourceAsStream("data.json")) {
				if (in == null) throw new IllegalStateException("找不到数据文件 stubs/server/data.json");
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		Server server = new Server(new JSONObject(text));
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		JSONObject version = server.data.getJSONObject("version");
		server.files.put("/download/" + version.optString("file"), server.apk(version.optString("name")));
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** 最近一次发到这个手机号的短信验证码（没发过时为 null） */
	public synchronized String smsCode(String phone) {
		return sentCodes.get(phone);
	}

	public synchronized Account account(String phone) {
		return find(accounts, a -> a.phone.equals(phone));
	}

	public synchronized Shop shop(long id) {
		return find(shops, s -> s.id() == id);
	}

	public static void main(String[] args) throws Exception {
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
		System.out.println("后台替身已启动：http://127.0.0.1:" + server.getPort());
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] file = files.get(path);
			if (file != null) {
				reply(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", file);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, Object> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
			else form(new String(body, StandardCharsets.ISO_8859_1), p);
			JSONObject json = name.endsWith(".php") ? call(name, p) : null;
			if (json != null) {
				reply(ex, 200, "application/json; charset=utf-8", ascii(json.toString()).getBytes(StandardCharsets.US_ASCII));
			} else if (data.getJSONObject("pages").has(name)) {
				String title = data.getJSONObject("pages").getString(name);
				reply(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain; charset=utf-8", "接口不存在".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain; charset=utf-8", ("服务器错误：" + e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private JSONObject call(String name, Map<String, Object> p) throws Exception {
		switch (name) {
		case "mobilecheck.php": return mobileCheck(p);
		case "user_reg.php": return register(p);
		case "user_login.php": return login(p);
		case "pw_renew.php": return resetPassword(p);
		case "user_pw_renew.php": return changePassword(p);
		case "user_pay_renew.php": return changePayPassword(p);
		case "user_mobile_renew.php": return changeMobile(p);
		case "user_info.php": return userInfo(p);
		case "user_editinfo.php": return editInfo(p);
		case "user_avatar.php": return avatar(p);
		case "updateapp.php": return updateApp(p);
		case "shop_list.php": return shopList(p);
		case "shop_info.php": return shopInfo(p);
		case "store_add.php": return storeAdd(p);
		case "store_delete.php": return storeDelete(p);
		case "store_list.php": return storeList(p);
		case "callrecords.php": return callRecord(p);
		case "comment.php": return comment(p);
		case "comment_list.php": return commentList(p);
		case "car_brandlist.php": return brandList();
		case "user_carlist.php": return carList(p);
		case "user_addcar.php": return addCar(p);
		case "other_getprovince.php": return provinces();
		case "user_addrlist.php": return addressList(p);
		case "user_addaddr.php": return addAddress(p);
		case "user_order_washcar.php": return createOrder(p);
		case "user_ordersearch.php": return orderSearch(p);
		case "user_orderinfo.php": return orderInfo(p);
		case "user_order_editstatus.php": return orderEditStatus(p);
		case "user_order_pay.php": return orderPay(p);
		case "wxpay.php": return wxpay(p);
		case "user_paylist.php": return payList(p);
		case "user_scorelist.php": return scoreList(p);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- 账户

	private JSONObject mobileCheck(Map<String, Object> p) throws Exception {
		String mobile = s(p, "mobile");
		if (mobile.isEmpty()) return fail("手机号不能为空");
		if ("1".equals(s(p, "type")) && account(mobile) != null) return fail("该手机号已注册");
		if (!"1".equals(s(p, "type")) && account(mobile) == null) return fail("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		sentCodes.put(mobile, code);
		// No text message is sent: the code only goes to the console, into sentCodes for smsCode
		// and into the reply, where a real SMS gateway would deliver it to the phone.
		System.out.println("[短信] " + mobile + " 验证码：" + code);
		return ok("验证码已发送").put("rs", new JSONObject().put("code", code));
	}

	/** 验证码对就用掉它 */
	private boolean useCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) return false;
		smsCodes.remove(mobile);
		return true;
	}

	private JSONObject register(Map<String, Object> p) throws Exception {
		String mobile = s(p, "mobile"), pass = s(p, "pass");
		if (mobile.isEmpty() || pass.isEmpty()) return fail("手机号和密码不能为空");
		if (account(mobile) != null) return fail("该手机号已注册");
		if (!useCode(mobile, s(p, "code"))) return fail("验证码错误");
		Account a = new Account();
		a.uid = nextId++;
		a.phone = mobile;
		a.password = pass;
		accounts.add(a);
		return ok("注册成功").put("uid", String.valueOf(a.uid));
	}

	private JSONObject login(Map<String, Object> p) throws Exception {
		Account a = account(s(p, "account"));
		if (a == null) return fail("账号不存在");
		if (!a.password.equals(s(p, ""))) return fail("密码错误");
		return ok("登录成功").put("uid", String.valueOf(a.uid)).put("account", a.phone).put("balance", money(a.balance))
				.put("isset", a.payPassword.isEmpty() ? 0 : 1);
	}

	private JSONObject resetPassword(Map<String, Object> p) throws Exception {
		Account a = account(s(p, "mobile"));
		if (a == null) return fail("该手机号未注册");
		String error = newPassword(p, a.phone);
		if (error != null) return fail(error);
		a.password = s(p, "newpass");
		return ok("密码重置成功");
	}

	/** newpass、repass 和验证码的检查；通过时用掉验证码 */
	private String newPassword(Map<String, Object> p, String mobile) {
		if (s(p, "newpass").isEmpty()) return "新密码不能为空";
		if (!s(p, "newpass").equals(s(p, "repass"))) return "两次输入密码不一致";
		if (!useCode(mobile, s(p, "code"))) return "验证码错误";
		return null;
	}

	private JSONObject changePassword(Map<String, Object> p) throws Exception {
		Account a = account(s(p, "mobile"));
		if (a == null) return fail("账号不存在");
		if (!a.password.equals(s(p, "pass"))) return fail("原密码错误");
		String error = newPassword(p, a.phone);
		if (error != null) return fail(error);
		a.password = s(p, "newpass");
		return ok("密码修改成功");
	}

	/** 没有支付密码时用登录密码验证，有时用原支付密码 */
	private JSONObject changePayPassword(Map<String, Object> p) throws Exception {
		Account a = account(s(p, "mobile"));
		if (a == null) return fail("账号不存在");
		if (a.payPassword.isEmpty() ? !a.password.equals(s(p, "pass")) : !a.payPassword.equals(s(p, "pass")))
			return fail(a.payPassword.isEmpty() ? "登录密码错误" : "原支付密码错误");
		String error = newPassword(p, a.phone);
		if (error != null) return fail(error);
		a.payPassword = s(p, "newpass");
		return ok("支付密码设置成功");
	}

	private JSONObject changeMobile(Map<String, Object> p) throws Exception {
		Account a = account(s(p, "mobile"));
		String mobile = s(p, "newmobile");
		if (a == null) return fail("账号不存在");
		if (mobile.isEmpty()) return fail("新手机号不能为空");
		if (account(mobile) != null) return fail("该手机号已被绑定");
		if (!useCode(a.phone, s(p, "code"))) return fail("验证码错误");
		a.phone = mobile;
		return ok("手机绑定成功");
	}

	/** 用户 id 在 ""、id 或 uid 下（各接口不同） */
	private Account user(Map<String, ?> p) {
		String id = s(p, "");
		if (id.isEmpty()) id = s(p, "id");
		if (id.isEmpty()) id = s(p, "uid");
		if (id.isEmpty()) id = s(p, "userid");
		long uid = num(id, -1);
		return find(accounts, a -> a.uid == uid);
	}

	private JSONObject userInfo(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		return ok("").put("userinfo", new JSONObject().put("account", a.phone).put("name", a.name).put("avatar", a.avatar)
				.put("sex", a.sex).put("mobile", a.phone).put("balance", money(a.balance)).put("score", String.valueOf(a.score))
				.put("isset", a.payPassword.isEmpty() ? 0 : 1));
	}

	private JSONObject editInfo(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		a.name = s(p, "name");
		a.sex = s(p, "sex");
		return ok("用户信息修改成功");
	}

	private JSONObject avatar(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		if (!(p.get("pic") instanceof byte[])) return fail("没有收到图片");
		String path = "/uploads/avatar_" + a.uid + "_" + (nextId++) + ".png";
		files.put(path, (byte[]) p.get("pic"));
		a.avatar = url(path);
		return ok("头像上传成功").put("rs", a.avatar);
	}

	private JSONObject updateApp(Map<String, Object> p) throws Exception {
		JSONObject v = data.getJSONObject("version");
		if (num(v.optString("version"), 0) <= num(s(p, "version"), 0)) return ok("").put("rs", "当前已是最新版本");
		return ok("").put("rs", new JSONObject().put("url", url("/download/" + v.optString("file"))).put("info", v.optString("info"))
				.put("version", v.optString("version")).put("isforce", v.optString("isforce")).put("name", v.optString("name")));
	}

	// ---------------------------------------------------------------- 商户

	private JSONObject shopList(Map<String, Object> p) throws Exception {
		String type = s(p, "type"), sort = s(p, "sort"), where = s(p, "where"), city = s(p, "citycode");
		long district = num(s(p, "district"), 0), service = num(s(p, "service"), 0);
		double x = coordinate(s(p, "baidux")), y = coordinate(s(p, "baiduy"));
		boolean located = !Double.isNaN(x) && !Double.isNaN(y);
		boolean knownCity = areas.values().stream().anyMatch(a -> a[3].equals(city));
		List<Shop> found = new ArrayList<>();
		for (Shop shop : shops) {
			JSONObject d = shop.data;
			String[] area = areas.get(d.optLong("district"));
			if (!d.optString("type").equals(type)) continue;
			if ("1".equals(s(p, "trailer")) && !"1".equals(d.optString("istrailer"))) continue;
			if (knownCity && (area == null || !area[3].equals(city))) continue;
			if (district > 0 && d.optLong("district") != district) continue;
			if (service > 0 && list(d.optJSONArray("services")).stream().noneMatch(o -> ((JSONObject) o).optLong("cat") == service)) continue;
			if (!where.isEmpty() && !(d.optString("name") + d.optString("address") + d.optString("mainserver")).contains(where)) continue;
			found.add(shop);
		}
		Comparator<Shop> order = Comparator.comparing(Shop::id);
		if ("2".equals(sort)) order = Comparator.comparing(this::lowestPrice);
		else if ("3".equals(sort)) order = Comparator.comparing((Shop s) -> -orderCount(s.id()));
		else if ("4".equals(sort)) order = Comparator.comparing((Shop s) -> -s.score());
		else if (located) order = Comparator.comparing((Shop s) -> distance(s, x, y));
		found.sort(order);
		JSONArray rs = new JSONArray();
		for (Shop shop : page(found, p)) {
			JSONObject d = shop.data;
			rs.put(new JSONObject().put("id", shop.id()).put("name", d.optString("name")).put("address", d.optString("address"))
					.put("pic", url(d.optString("pic"))).put("distance", String.valueOf(located ? Math.round(distance(shop, x, y)) : 0))
					.put("shopcomment", shop.score()).put("totalnum", String.valueOf(orderCount(shop.id())))
					.put("price", money(lowestPrice(shop))).put("mobile", d.optString("contact")).put("mainserver", d.optString("mainserver"))
					.put("trailertime", d.optString("trailertime")).put("istrailer", d.optString("istrailer")));
		}
		JSONArray services = new JSONArray().put(new JSONObject().put("id", 0).put("name", "全部服务"));
		for (Object o : list(data.optJSONArray("services"))) services.put(o);
		JSONArray sorts = new JSONArray();
		String[] sortNames = { "离我最近", "价格最低", "人气最高", "评价最高" };
		for (int i = 0; i < sortNames.length; i++) sorts.put(new JSONObject().put("id", i + 1).put("name", sortNames[i]));
		JSONArray districts = new JSONArray().put(new JSONObject().put("id", 0).put("name", "全部区域"));
		for (Map.Entry<Long, String[]> e : areas.entrySet())
			if (!knownCity || e.getValue()[3].equals(city)) districts.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue()[2]));
		return ok("").put("totalnum", found.size()).put("rs", rs).put("serverlist", services).put("sortlist", sorts).put("arealist", districts);
	}

	private static double coordinate(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private double distance(Shop shop, double x, double y) {
		double lat1 = Math.toRadians(y), lat2 = Math.toRadians(shop.data.optDouble("baiduy"));
		double dLat = lat2 - lat1, dLng = Math.toRadians(shop.data.optDouble("baidux") - x);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private BigDecimal lowestPrice(Shop shop) {
		BigDecimal low = null;
		for (Object o : list(shop.data.optJSONArray("services"))) {
			BigDecimal price = new BigDecimal(((JSONObject) o).optString("vipprice"));
			if (low == null || price.compareTo(low) < 0) low = price;
		}
		return low == null ? BigDecimal.ZERO : low;
	}

	private int orderCount(long shopId) {
		return (int) orders.stream().filter(o -> o.shopId == shopId && !"4".equals(o.status)).count();
	}

	private JSONObject shopInfo(Map<String, Object> p) throws Exception {
		Shop shop = shop(num(s(p, "id"), -1));
		if (shop == null) return fail("商户不存在");
		Account a = user(Map.of("uid", s(p, "uid")));
		JSONObject d = shop.data, info = new JSONObject();
		for (String key : new String[] { "baidux", "baiduy", "name", "address", "starttime", "endtime", "wifi", "rest", "pos", "tea", "contact", "remark" })
			info.put(key, d.optString(key));
		info.put("repairscore", shop.score()).put("repairnum", String.valueOf(shop.comments.size()))
				.put("isstore", a != null && a.favorites.contains(shop.id()) ? "1" : "0");
		JSONArray services = new JSONArray();
		for (Object o : list(d.optJSONArray("services"))) {
			JSONObject sv = (JSONObject) o;
			BigDecimal price = new BigDecimal(sv.optString("price")), vip = new BigDecimal(sv.optString("vipprice"));
			long count = orders.stream().filter(x -> x.serviceId == sv.optLong("id") && !"4".equals(x.status)).count();
			services.put(new JSONObject().put("id", sv.optString("id")).put("name", sv.optString("name")).put("pirce", money(price))
					.put("vippirce", money(vip)).put("originpirce", money(new BigDecimal(sv.optString("originprice"))))
					.put("discount", vip.multiply(BigDecimal.TEN).divide(price, 1, RoundingMode.HALF_UP).toPlainString())
					.put("buynum", String.valueOf(count)));
		}
		return ok("").put("shopinfo", info.put("service", services));
	}

	private JSONObject storeAdd(Map<String, Object> p) throws Exception {
		Account a = user(Map.of("uid", s(p, "uid")));
		Shop shop = shop(num(s(p, "id"), -1));
		if (a == null) return fail("用户不存在");
		if (shop == null) return fail("商户不存在");
		if (a.favorites.contains(shop.id())) return fail("已收藏过该商户");
		a.favorites.add(shop.id());
		return ok("收藏成功");
	}

	private JSONObject storeDelete(Map<String, Object> p) throws Exception {
		Account a = user(Map.of("uid", s(p, "uid")));
		if (a == null) return fail("用户不存在");
		if (!a.favorites.remove((Long) num(s(p, "id"), -1))) return fail("没有收藏该商户");
		return ok("取消收藏成功");
	}

	/** type 1 是专线活动列表，其他是该类型的收藏商户 */
	private JSONObject storeList(Map<String, Object> p) throws Exception {
		String type = s(p, "type");
		if ("1".equals(type)) {
			List<Object> lines = list(data.optJSONArray("lines"));
			JSONArray clubs = new JSONArray();
			for (Object o : page(lines, p)) {
				JSONObject l = (JSONObject) o;
				clubs.put(new JSONObject().put("picpath", url(l.optString("picpath"))).put("title", l.optString("title"))
						.put("joinnum", l.optString("joinnum")).put("jointime", l.optString("jointime")).put("joinurl", url(l.optString("joinurl"))));
			}
			return ok("").put("totalnum", lines.size()).put("clubinfo", clubs);
		}
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		List<Shop> found = new ArrayList<>();
		for (Long id : a.favorites) {
			Shop shop = shop(id);
			if (shop != null && shop.data.optString("type").equals(type)) found.add(shop);
		}
		JSONArray rs = new JSONArray();
		for (Shop shop : page(found, p))
			rs.put(new JSONObject().put("id", shop.id()).put("name", shop.data.optString("name")).put("pic", url(shop.data.optString("pic")))
					.put("num", String.valueOf(orderCount(shop.id()))).put("address", shop.data.optString("address")).put("shoptype", type));
		return ok("").put("totalnum", found.size()).put("shopinfo", rs);
	}

	private JSONObject callRecord(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		CallRecord r = new CallRecord();
		r.uid = a.uid;
		r.shopid = s(p, "shopid");
		r.mobile = s(p, "mobile");
		r.type = s(p, "type");
		callRecords.add(r);
		return ok("");
	}

	/** 商户评价；带 orderid 时是订单评价，订单随之算作已评价 */
	private JSONObject comment(Map<String, Object> p) throws Exception {
		Account a = user(p);
		Shop shop = shop(num(s(p, "shopid"), -1));
		if (a == null) return fail("用户不存在");
		Order order = null;
		if (!s(p, "orderid").isEmpty()) {
			order = order(s(p, "orderid"), a.uid);
			if (order == null) return fail("订单不存在");
			if ("6".equals(order.status)) return fail("该订单已评价");
			if (!"5".equals(order.status) && !"2".equals(order.status)) return fail("该订单不能评价");
			shop = shop(order.shopId);
		}
		if (shop == null) return fail("商户不存在");
		Comment c = new Comment();
		c.overall = (int) num(s(p, "overall"), 0);
		c.service = (int) num(s(p, "service"), 0);
		c.speed = (int) num(s(p, "speed"), 0);
		c.price = (int) num(s(p, "price"), 0);
		c.text = s(p, "comment");
		if (c.overall < 1 || c.overall > 5) return fail("请您给出综合评价");
		if (c.service < 1 || c.speed < 1 || c.price < 1) return fail("请对服务态度、速度和价格打分");
		if (c.text.trim().isEmpty()) return fail("请填写你的评价内容");
		c.uid = a.uid;
		c.mobile = a.phone;
		c.type = s(p, "type");
		c.addtime = now();
		if (order != null) {
			c.order = order.number;
			order.status = "6";
			order.finishtime = c.addtime;
		}
		shop.comments.add(c);
		return ok("评价成功");
	}

	/** order 为 1 到 5 时只列出该星级的评价 */
	private JSONObject commentList(Map<String, Object> p) throws Exception {
		Shop shop = shop(num(s(p, "id"), -1));
		if (shop == null) return fail("商户不存在");
		long star = num(s(p, "order"), 0);
		List<Comment> found = new ArrayList<>();
		for (int i = shop.comments.size() - 1; i >= 0; i--)
			if (star < 1 || star > 5 || shop.comments.get(i).overall == star) found.add(shop.comments.get(i));
		JSONArray list = new JSONArray();
		for (Comment c : page(found, p)) {
			String m = c.mobile.length() >= 11 ? c.mobile.substring(0, 3) + "****" + c.mobile.substring(7) : c.mobile;
			list.put(new JSONObject().put("mobile", m).put("overall", String.valueOf(c.overall)).put("addtime", c.addtime).put("comment", c.text));
		}
		return ok("").put("totalnum", found.size()).put("commentlist", list);
	}

	// ---------------------------------------------------------------- 车辆、地址

	private JSONObject brandList() throws Exception {
		JSONArray brands = new JSONArray();
		for (Object o : list(data.optJSONArray("brands"))) {
			JSONObject b = (JSONObject) o;
			brands.put(new JSONObject().put("id", b.optLong("id")).put("name", b.optString("name")).put("typelist", b.optJSONArray("types")));
		}
		return ok("").put("carbrandlist", brands);
	}

	private JSONObject carList(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		JSONArray cars = new JSONArray();
		for (Car c : a.cars) cars.put(new JSONObject().put("id", c.id).put("brand", c.brand).put("type", c.type).put("number", c.number));
		return ok("").put("carlist", cars);
	}

	private JSONObject addCar(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		JSONObject brand = null, type = null;
		for (Object o : list(data.optJSONArray("brands")))
			if (((JSONObject) o).optString("id").equals(s(p, "brand"))) brand = (JSONObject) o;
		if (brand == null) return fail("请选择品牌");
		for (Object o : list(brand.optJSONArray("types")))
			if (((JSONObject) o).optString("id").equals(s(p, "type"))) type = (JSONObject) o;
		if (type == null) return fail("请选择型号");
		String number = s(p, "number").trim().toUpperCase();
		if (number.isEmpty()) return fail("车牌号不能为空");
		if (a.cars.stream().anyMatch(c -> c.number.equals(number))) return fail("该车牌号已添加");
		Car car = new Car();
		car.id = nextId++;
		car.brand = brand.optString("name");
		car.type = type.optString("name");
		car.number = number;
		a.cars.add(car);
		return ok("车辆信息添加成功");
	}

	private JSONObject provinces() throws Exception {
		JSONArray provinces = new JSONArray();
		for (Object po : list(data.optJSONArray("provinces"))) {
			JSONArray cities = new JSONArray();
			for (Object co : list(((JSONObject) po).optJSONArray("cities"))) {
				JSONArray districts = new JSONArray();
				for (Object d : list(((JSONObject) co).optJSONArray("districts")))
					districts.put(new JSONObject().put("aid", ((JSONObject) d).optLong("id")).put("aname", ((JSONObject) d).optString("name")));
				cities.put(new JSONObject().put("cid", ((JSONObject) co).optLong("id")).put("cname", ((JSONObject) co).optString("name")).put("area", districts));
			}
			provinces.put(new JSONObject().put("id", ((JSONObject) po).optLong("id")).put("name", ((JSONObject) po).optString("name")).put("list", cities));
		}
		return ok("").put("province", provinces);
	}

	private JSONObject addressList(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		JSONArray list = new JSONArray();
		for (Address d : a.addresses)
			list.put(new JSONObject().put("id", d.id).put("province", d.province).put("city", d.city).put("district", d.district)
					.put("address", d.address).put("type", d.isDefault ? "1" : "0"));
		return ok("").put("addrinfo", list);
	}

	private JSONObject addAddress(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		String[] area = areas.get(num(s(p, "district"), -1));
		// 上门服务地址页把区写成市名加区名（如“北京市朝阳区”），不是区 id
		if (area == null) area = find(new ArrayList<>(areas.values()), x -> s(p, "district").equals(x[1] + x[2]));
		if (area == null) return fail("请选择省、市、区");
		if (s(p, "address").trim().isEmpty()) return fail("请填写详细地址");
		Address d = new Address();
		d.id = nextId++;
		d.province = area[0];
		d.city = area[1];
		d.district = area[2];
		d.address = s(p, "address").trim();
		d.username = s(p, "username");
		d.phone = s(p, "phone");
		d.isDefault = a.addresses.isEmpty();
		a.addresses.add(d);
		return ok("地址添加成功");
	}

	// ---------------------------------------------------------------- 订单、支付

	/** 订单按订单号或数据库 id 查找（应用两种都会发），只找这个用户的 */
	private Order order(String key, long uid) {
		return find(orders, o -> o.uid == uid && (o.number.equals(key) || String.valueOf(o.id).equals(key)));
	}

	private JSONObject createOrder(Map<String, Object> p) throws Exception {
		Account a = user(p);
		Shop shop = shop(num(s(p, "shop"), -1));
		if (a == null) return fail("用户不存在");
		if (shop == null) return fail("商户不存在");
		JSONObject service = null;
		for (Object o : list(shop.data.optJSONArray("services")))
			if (((JSONObject) o).optString("id").equals(s(p, "service"))) service = (JSONObject) o;
		if (service == null) return fail("请选择服务项目");
		Car car = find(a.cars, c -> String.valueOf(c.id).equals(s(p, "carid")));
		if (car == null) return fail("请选择车牌号");
		if (s(p, "time").isEmpty()) return fail("请选择服务时间");
		Order o = new Order();
		o.id = nextId++;
		o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
		o.uid = a.uid;
		o.shopId = shop.id();
		o.shopName = shop.data.optString("name");
		o.serviceId = service.optLong("id");
		o.serviceName = service.optString("name");
		o.carId = car.id;
		o.type = s(p, "type");
		o.time = s(p, "time");
		o.mobile = s(p, "mobile");
		o.price = new BigDecimal(service.optString("price"));
		o.vipprice = new BigDecimal(service.optString("vipprice"));
		o.score = service.optInt("score");
		o.vipscore = service.optInt("vipscore");
		o.addtime = now();
		orders.add(o);
		return ok("下单成功").put("info", new JSONObject().put("orderid", o.number).put("balance", money(a.balance))
				.put("score", String.valueOf(o.score)).put("vipscore", String.valueOf(o.vipscore))
				.put("service", new JSONObject().put("name", o.serviceName).put("price", o.price).put("vipprice", o.vipprice)));
	}

	private static final String[] STATUS = { "待付款", "", "到店付款", "", "已取消", "待评价", "已完成" };

	private JSONObject orderJson(Order o) throws Exception {
		Car car = null;
		for (Account a : accounts) if (a.uid == o.uid) car = find(a.cars, c -> c.id == o.carId);
		Shop shop = shop(o.shopId);
		return new JSONObject().put("id", String.valueOf(o.id)).put("order", o.number).put("shop", o.shopName).put("shopid", String.valueOf(o.shopId))
				.put("address", shop == null ? "" : shop.data.optString("address")).put("goodsname", o.serviceName)
				.put("number", car == null ? "" : car.number).put("mobile", o.mobile).put("status", STATUS[Integer.parseInt(o.status)])
				.put("statusid", o.status).put("paytype", o.paytype).put("time", o.time).put("addtime", o.addtime).put("finishtime", o.finishtime)
				.put("price", money(o.price)).put("vipprice", money(o.vipprice)).put("score", o.score).put("vipscore", o.vipscore);
	}

	/** status 0 是未完成（待付款和到店付款），其他按状态号 */
	private JSONObject orderSearch(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		String status = s(p, "status");
		List<Order> found = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.uid == a.uid && (o.status.equals(status) || "0".equals(status) && "2".equals(o.status))) found.add(o);
		}
		JSONArray list = new JSONArray();
		for (Order o : page(found, p)) list.put(orderJson(o));
		return ok("").put("totalnum", found.size()).put("ordersearch", list);
	}

	private JSONObject orderInfo(Map<String, Object> p) throws Exception {
		Account a = user(Map.of("uid", s(p, "uid")));
		Order o = a == null ? null : order(s(p, "id"), a.uid);
		if (o == null) return fail("订单不存在");
		return ok("").put("orderinfo", orderJson(o));
	}

	private JSONObject orderEditStatus(Map<String, Object> p) throws Exception {
		Order o = order(s(p, "order"), num(s(p, "actorid"), -1));
		if (o == null) return fail("订单不存在");
		if (!"4".equals(s(p, "status"))) return fail("不支持的订单操作");
		if (!"0".equals(o.status) && !"2".equals(o.status)) return fail("该订单不能取消");
		o.status = "4";
		return ok("订单取消成功");
	}

	/** paytype 1 用余额付（核对支付密码），4 是到店付现金 */
	private JSONObject orderPay(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		Order o = order(s(p, "orderid"), a.uid);
		if (o == null) return fail("订单不存在");
		if ("4".equals(o.status)) return fail("订单已取消");
		if (!"0".equals(o.status) && !"2".equals(o.status)) return fail("该订单已支付");
		if ("4".equals(s(p, "paytype"))) {
			o.status = "2";
			o.paytype = "到店付款";
			return ok("请到店付款");
		}
		if (!"1".equals(s(p, "paytype"))) return fail("不支持的支付方式");
		if (a.payPassword.isEmpty()) return fail("请先设置支付密码");
		if (!a.payPassword.equals(s(p, "paypass"))) return fail("支付密码错误");
		if (a.balance.compareTo(o.vipprice) < 0) return fail("余额不足");
		a.balance = a.balance.subtract(o.vipprice);
		a.score += o.vipscore;
		o.status = "5";
		o.paytype = "会员卡支付";
		Record pay = new Record();
		pay.uid = a.uid;
		pay.at = System.currentTimeMillis();
		pay.way = o.serviceName;
		pay.paytype = o.paytype;
		pay.order = o.number;
		pay.pay = o.vipprice;
		payRecords.add(pay);
		Record points = new Record();
		points.uid = a.uid;
		points.at = pay.at;
		points.way = o.serviceName;
		points.paytype = o.paytype;
		points.order = o.number;
		points.pay = o.vipprice;
		points.score = o.vipscore;
		scoreRecords.add(points);
		return ok("支付成功").put("balance", money(a.balance));
	}

	/** type 1 订单支付（order 为订单号），2 充值（order 为用户 id）；只记下预支付单 */
	private JSONObject wxpay(Map<String, Object> p) throws Exception {
		String type = s(p, "type"), order = s(p, "order");
		if ("1".equals(type)) {
			Order o = find(orders, x -> x.number.equals(order) || String.valueOf(x.id).equals(order));
			if (o == null) return fail("订单不存在");
			if ("4".equals(o.status)) return fail("订单已取消");
			if (!"0".equals(o.status) && !"2".equals(o.status)) return fail("ok");
		} else if (user(Map.of("uid", order)) == null) {
			return fail("用户不存在");
		}
		int fee = (int) num(s(p, "totalfee"), 0);
		if (fee <= 0) return fail("支付金额不正确");
		Prepay pre = new Prepay();
		pre.prepayid = "wx" + System.currentTimeMillis() + (nextId++);
		pre.type = type;
		pre.order = order;
		pre.body = s(p, "body");
		pre.totalfee = fee;
		prepays.add(pre);
		JSONObject res = new JSONObject().put("appid", "").put("partnerid", "").put("prepayid", pre.prepayid).put("package", "Sign=WXPay")
				.put("noncestr", Long.toHexString(random.nextLong())).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		String signed = "appid=&noncestr=" + res.getString("noncestr") + "&package=Sign=WXPay&partnerid=&prepayid=" + pre.prepayid
				+ "&timestamp=" + res.getString("timestamp");
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
		return ok("").put("res", res.put("sign", sign.toString()));
	}

	/** 时间范围：空为全部，1 一个月，2 三个月，3 半年，4 一年 */
	private List<Record> records(List<Record> all, long uid, String range) {
		int[] months = { 0, 1, 3, 6, 12 };
		int m = (int) num(range, 0);
		long since = m >= 1 && m <= 4 ? System.currentTimeMillis() - months[m] * 30L * 24 * 3600 * 1000 : Long.MIN_VALUE;
		List<Record> found = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--)
			if (all.get(i).uid == uid && all.get(i).at >= since) found.add(all.get(i));
		return found;
	}

	private JSONObject payList(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		List<Record> found = records(payRecords, a.uid, s(p, "month"));
		JSONArray rs = new JSONArray();
		for (Record r : page(found, p))
			rs.put(new JSONObject().put("time", time(r.at)).put("way", r.way).put("paytype", r.paytype).put("order", r.order).put("pay", money(r.pay)));
		return ok("").put("totalnum", found.size()).put("rs", rs);
	}

	private JSONObject scoreList(Map<String, Object> p) throws Exception {
		Account a = user(p);
		if (a == null) return fail("用户不存在");
		List<Record> found = records(scoreRecords, a.uid, s(p, "time"));
		JSONArray info = new JSONArray();
		for (Record r : page(found, p))
			info.put(new JSONObject().put("addtime", time(r.at)).put("paytype", r.paytype).put("order", r.order).put("pay", money(r.pay))
					.put("score", String.valueOf(r.score)));
		return ok("").put("totalnum", found.size()).put("info", info);
	}

	// ---------------------------------------------------------------- 工具

	private static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("status", "ok").put("msg", msg);
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("status", "error").put("msg", msg);
	}

	private static String s(Map<String, ?> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : "";
	}

	private static long num(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return time(System.currentTimeMillis());
	}

	private static String time(long at) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
	}

	/** 以 / 开头的路径指向本服务器 */
	private String url(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + getPort() + path : path;
	}

	private static <T> T find(List<T> list, Predicate<T> test) {
		for (T t : list) if (test.test(t)) return t;
		return null;
	}

	private static List<Object> list(JSONArray array) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) list.add(array.opt(i));
		return list;
	}

	/** page 从 1 开始，每页 pagenum 条（默认 12） */
	private static <T> List<T> page(List<T> all, Map<String, Object> p) {
		int size = (int) num(s(p, "pagenum"), 12), page = (int) num(s(p, "page"), 1);
		if (size < 1) size = 12;
		if (page < 1) page = 1;
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** JSON 里的非 ASCII 字符写成 \\uXXXX（上传头像的代码按单字节读回复） */
	private static String ascii(String json) {
		StringBuilder b = new StringBuilder();
		for (char c : json.toCharArray()) {
			if (c < 127) b.append(c);
			else b.append(String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	private static void form(String body, Map<String, Object> p) throws Exception {
		if (body == null || body.isEmpty()) return;
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** multipart/form-data：文字字段按 GBK（MultipartUploader 这样写），带 filename 的字段存字节 */
	private static void multipart(byte[] body, String boundary, Map<String, Object> p) {
		String all = new String(body, StandardCharsets.ISO_8859_1), mark = "--" + boundary;
		int at = all.indexOf(mark);
		while (at >= 0) {
			int start = at + mark.length();
			if (all.startsWith("--", start)) break;
			int next = all.indexOf("\r\n" + mark, start);
			if (next < 0) break;
			String part = all.substring(start + 2, next);
			int split = part.indexOf("\r\n\r\n");
			if (split >= 0) {
				String head = part.substring(0, split);
				byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
				int n = head.indexOf("name=\"");
				String name = n < 0 ? "" : head.substring(n + 6, head.indexOf('"', n + 6));
				p.put(name, head.contains("filename=") ? content : new String(content, Charset.forName("GBK")));
			}
			at = next + 2;
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 更新包：一个只含版本说明的小压缩包 */
	private byte[] apk(String version) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The package holds only this one entry, with no AndroidManifest.xml, code or
			// signature, so Android's package installer would refuse the download that is served
			// under the APK content type, where a real update file would install; it only gives
			// the app a file of the announced name to fetch.
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}
}
