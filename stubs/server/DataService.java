// Stand-in for the backend …/AppService/DataService.aspx?job=… (every host name routes here by path) and for the
// picture files its data names. JDK only. Run: java stubs/server/DataService.java PORT ; in-process: DataService.start(0).
// Answers every job from in-memory state seeded at start and changed by the jobs; also stands in for the SMS gateway.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataService {

	// ---------------------------------------------------------------- formats and constants

	static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
	/** the key GameActivity encrypts endGame's seconds with */
	static final String GAME_KEY = "YOUR_KEY";
	static final int GAME_SECONDS = 120;
	static final int NEW_USER_COINS = 100;
	static final int CHECKIN_COINS = 5;
	static final int CHECKIN_EXPERIENCE = 10;
	static final int LOTTERY_ODDS = 4;

	// ---------------------------------------------------------------- state

	static class UserRec {
		int id;
		String name, password, nickname, email = "", mobile = "", address = "", head;
		boolean sex = true;
		int coins, experience, mobileActive;
		String created, lastLogin;
		String session;
		Order pending;
		final List<Map<String, Object>> moneyLog = new ArrayList<>(); // newest first
		final TreeSet<LocalDate> checkins = new TreeSet<>();
		final List<String> push = new ArrayList<>();
	}

	static class ProductRec {
		String id, name, logo, remark, activeTime, endTime;
		int cost, buyCount, kind; // kind: 1 postal, 2 phone top-up, 3 QQ
	}

	static class Order {
		UserRec user;
		ProductRec product;
		int cost;
		String time, express;
	}

	static class Score {
		UserRec user;
		int score;
		String time;
	}

	private final Map<String, UserRec> users = new LinkedHashMap<>(); // by login name
	private final Map<String, UserRec> sessions = new HashMap<>(); // logincode -> user
	private final List<ProductRec> products = new ArrayList<>();
	private final Map<String, List<Map<String, Object>>> news = new HashMap<>(); // newstype -> newest first
	private final List<Map<String, Object>> activities = new ArrayList<>();
	private final List<Map<String, Object>> ads = new ArrayList<>();
	private final List<Map<String, Object>> lottery = new ArrayList<>();
	private final Map<String, Integer> cards = new LinkedHashMap<>(); // code -> coins
	private final Map<String, String> usedCards = new HashMap<>(); // code -> user name
	private final List<Order> exchanges = new ArrayList<>(); // finished orders, newest first
	private final List<Score> scores = new ArrayList<>(); // newest first
	private final Map<String, String> smsCodes = new HashMap<>(); // phone -> code
	private final Map<String, byte[]> uploads = new LinkedHashMap<>(); // path -> bytes
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1001;

	private HttpServer server;

	// ---------------------------------------------------------------- start / stop

	public static DataService start(int port) throws IOException {
		DataService service = new DataService();
		service.seed();
		service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "DataService");
			t.setDaemon(true);
			return t;
		});
		service.server.setExecutor(executor);
		service.server.createContext("/", service::handle);
		service.server.start();
		return service;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** the last code the stand-in SMS gateway sent to this phone (what the person would read on it), or null */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		DataService service = start(port);
		System.out.println("DataService on 127.0.0.1:" + service.port() + " (use it as the HTTP proxy)");
		System.out.println("login test / 123456; card codes " + service.cards.keySet());
	}

	// ---------------------------------------------------------------- seed

	private void seed() {
		LocalDateTime now = LocalDateTime.now();
		LocalDate today = now.toLocalDate();

		UserRec test = addUser("test", "123456", "测试用户", 500, now.minusDays(30));
		test.email = "test@example.com";
		test.mobile = "13800000000";
		test.mobileActive = 1;
		test.address = "广东|广州市|天河区";
		test.experience = 150;
		test.head = "upload/head/1001.png";
		UserRec ming = addUser("xiaoming", "111111", "小明", 320, now.minusDays(20));
		ming.head = "upload/head/1002.png";
		ming.experience = 260;
		UserRec li = addUser("lili", "222222", "丽丽", 80, now.minusDays(12));
		li.head = "upload/head/1003.png";
		li.sex = false;
		UserRec gang = addUser("wanggang", "333333", "王刚", 1200, now.minusDays(5));
		gang.head = "upload/head/1004.png";

		// test checked in yesterday and the day before: today is the third day
		for (int d = 2; d >= 1; d--) {
			checkin(test, today.minusDays(d), now.minusDays(d));
		}
		checkin(ming, today.minusDays(1), now.minusDays(1));
		checkin(li, today.minusDays(3), now.minusDays(3));

		addProduct("充值卡10元", 2, 80, "全国通用手机话费充值，兑换后24小时内到账", now.minusDays(1));
		addProduct("Q币10个", 3, 60, "充入您填写的QQ号", now.minusDays(2));
		addProduct("保温杯", 1, 300, "不锈钢真空保温杯 500ml，包邮", now.minusDays(3));
		addProduct("蓝牙耳机", 1, 800, "无线蓝牙耳机，续航8小时，包邮", now.minusDays(4));
		addProduct("充值卡50元", 2, 450, "全国通用手机话费充值", now.minusDays(5));
		addProduct("QQ会员一个月", 3, 150, "开通到您填写的QQ号", now.minusDays(6));
		addProduct("折叠雨伞", 1, 50, "晴雨两用折叠伞，包邮", now.minusDays(7));
		addProduct("移动电源", 1, 600, "10000mAh 移动电源，包邮", now.minusDays(8));

		String[] topics1 = { "积分商城上新", "签到送多宝币", "拼图游戏排行榜更新", "兑奖卡使用说明", "新会员福利", "夏季促销开启" };
		for (int i = 1; i <= 12; i++) {
			addNews("1", i, topics1[(i - 1) % topics1.length] + "（第" + i + "期）", now.minusDays(i));
		}
		String[] topics2 = { "媒体聚焦会员积分经济", "晚报：指尖上的积分商城", "科技频道专访", "行业观察：移动会员服务" };
		for (int i = 1; i <= 8; i++) {
			addNews("2", 100 + i, topics2[(i - 1) % topics2.length] + "（" + i + "）", now.minusDays(2 * i));
		}

		String[][] acts = { { "五一抽奖大放送", "参与抽奖，赢取蓝牙耳机" }, { "签到七天领好礼", "连续签到七天额外奖励多宝币" },
				{ "拼图挑战赛", "本周拼图用时最短的前十名获得奖励" }, { "邀请好友注册", "每邀请一位好友得50多宝币" },
				{ "春节红包雨", "已结束，感谢参与" }, { "元宵猜灯谜", "已结束，感谢参与" }, { "周年庆兑换半价", "已结束，感谢参与" } };
		for (int i = 0; i < acts.length; i++) {
			boolean current = i < 4;
			LocalDate begin = current ? today.minusDays(3 + i) : today.minusDays(40 + 10 * i);
			LocalDate end = current ? today.plusDays(7 + i) : today.minusDays(30 + 10 * i);
			addActivity(i + 1, acts[i][0], acts[i][1], begin, end, 100 + 37 * i);
		}

		for (int i = 1; i <= 3; i++) {
			Map<String, Object> ad = new LinkedHashMap<>();
			ad.put("MainAdPhotoMobile", "ad_" + i + ".png");
			ad.put("MainAdName", "广告" + i);
			ad.put("MainAdUrl", "http://www.shop.example/ad/" + i + ".aspx");
			ads.add(ad);
		}

		addWinner(ming, products.get(6), now.minusDays(6));
		addWinner(li, products.get(1), now.minusDays(4));
		addWinner(ming, products.get(0), now.minusDays(2));
		addWinner(gang, products.get(3), now.minusDays(1));

		cards.put("JDB100001", 100);
		cards.put("JDB200002", 200);

		// a game's score is the seconds left (120 - the seconds used, which GameActivity sends): faster scores more
		addScore(ming, 95, now.minusDays(1));
		addScore(ming, 70, now.minusDays(2));
		addScore(li, 82, now.minusDays(2));
		addScore(gang, 50, now.minusDays(3));
		addScore(gang, 43, now.minusDays(4));
		addScore(test, 60, now.minusDays(5));
		scores.sort((a, b) -> b.time.compareTo(a.time));

		addExchange(gang, products.get(2), "昵称：王刚，手机号码：13900000004，地址：北京市海淀区", now.minusHours(5));
		addExchange(ming, products.get(0), "手机号码：13900000002", now.minusDays(1));
		addExchange(gang, products.get(0), "手机号码：13900000004", now.minusDays(2));
		addExchange(test, products.get(6), "昵称：测试用户，手机号码：13800000000，地址：广东广州市天河区", now.minusDays(3));
		exchanges.sort((a, b) -> b.time.compareTo(a.time));
		for (UserRec u : users.values()) {
			u.moneyLog.sort((a, b) -> ((String) b.get("LogDate")).compareTo((String) a.get("LogDate")));
		}

		test.push.add("您兑换的" + products.get(6).name + "已发货");
		test.push.add("签到七天领好礼活动开始啦");
		ming.push.add("拼图挑战赛开始啦");
	}

	private UserRec addUser(String name, String password, String nickname, int coins, LocalDateTime created) {
		UserRec u = new UserRec();
		u.id = nextUserId++;
		u.name = name;
		u.password = password;
		u.nickname = nickname;
		u.coins = coins;
		u.created = created.format(MINUTE);
		users.put(name, u);
		log(u, "注册", "+" + coins, "注册赠送多宝币", created, 0);
		return u;
	}

	private void addProduct(String name, int kind, int cost, String remark, LocalDateTime active) {
		ProductRec p = new ProductRec();
		p.id = String.valueOf(products.size() + 1);
		p.name = name;
		p.kind = kind;
		p.cost = cost;
		p.remark = remark;
		p.logo = "/upload/goods/" + p.id + ".png";
		p.activeTime = active.format(DAY);
		p.endTime = active.plusDays(90).format(DAY);
		p.buyCount = 3 * products.size() + 2;
		products.add(p);
	}

	private void addNews(String type, int id, String title, LocalDateTime published) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("NewsId", String.valueOf(id));
		n.put("Title", title);
		n.put("Description", title + "，详情请点击查看。");
		n.put("Content", title + "。\n多宝币可在积分商城兑换礼品，每日签到、拼图游戏都能获得多宝币。");
		n.put("SmallPicture", "upload/news/" + id + "s.png");
		n.put("BigPicture", "upload/news/" + id + "b.png");
		n.put("PublishDate", published.format(DAY));
		n.put("ReadCount", String.valueOf(20 + 13 * id % 500));
		n.put("GoodCount", 3 + 7 * id % 60);
		news.computeIfAbsent(type, k -> new ArrayList<>()).add(n);
	}

	private void addActivity(int id, String title, String description, LocalDate begin, LocalDate end, int joins) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("Activity", title);
		a.put("Description", description);
		a.put("JoinCount", String.valueOf(joins));
		a.put("SmallPicture", "upload/act/" + id + ".png");
		a.put("OriginDomainName", "http://www.shop.example/act/" + id + ".aspx");
		a.put("ActivityBeginTime", begin.format(DAY));
		a.put("ActivityEndTime", end.format(DAY));
		activities.add(a);
	}

	private void addWinner(UserRec u, ProductRec p, LocalDateTime time) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("GoodsLogoPath", p.logo);
		c.put("GoodsItemName", p.name);
		c.put("Nickname", u.nickname);
		c.put("GetDateTime", time.format(MINUTE));
		lottery.add(0, c); // newest first
	}

	private void addScore(UserRec u, int score, LocalDateTime time) {
		Score s = new Score();
		s.user = u;
		s.score = score;
		s.time = time.format(MINUTE);
		scores.add(s);
	}

	private void addExchange(UserRec u, ProductRec p, String express, LocalDateTime time) {
		Order o = new Order();
		o.user = u;
		o.product = p;
		o.cost = p.cost;
		o.express = express;
		o.time = time.format(MINUTE);
		exchanges.add(o);
		u.coins -= p.cost;
		log(u, "兑换", "-" + p.cost, "兑换" + p.name, time, 0);
	}

	private void checkin(UserRec u, LocalDate day, LocalDateTime time) {
		u.checkins.add(day);
		u.coins += CHECKIN_COINS;
		u.experience += CHECKIN_EXPERIENCE;
		log(u, "签到", "+" + CHECKIN_COINS, "每日签到", time, CHECKIN_EXPERIENCE);
	}

	/** adds a 多宝币/experience record, newest first */
	private void log(UserRec u, String type, String money, String activity, LocalDateTime time, int experience) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("LogType", type);
		r.put("LogMoney", money);
		r.put("LogActivity", activity);
		r.put("LogDate", time.format(MINUTE));
		r.put("LogExperience", String.valueOf(experience));
		u.moneyLog.add(0, r);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path != null && path.toLowerCase().endsWith("/appservice/dataservice.aspx")) {
				Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				parseForm(ex.getRequestURI().getRawQuery(), params);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					parseForm(new String(body, StandardCharsets.UTF_8), params);
				}
				Map<String, Object> answer;
				synchronized (this) {
					answer = job(params, body, type);
				}
				send(ex, 200, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] picture;
				String type = "image/png";
				synchronized (this) {
					String p = normalize(path);
					picture = null;
					for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
						if (p.endsWith(e.getKey())) {
							picture = e.getValue();
							type = "image/jpeg";
						}
					}
					if (picture == null) {
						for (String known : picturePaths()) {
							if (p.endsWith(known)) {
								picture = png(colour(known), 120, 120);
							}
						}
					}
				}
				if (picture == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, type, picture);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	private static void parseForm(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** strips leading slashes and collapses repeated ones, so host + "/" + "/upload/x.png" finds upload/x.png */
	private static String normalize(String path) {
		String p = decode(path == null ? "" : path).replaceAll("/+", "/");
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		return p;
	}

	// ---------------------------------------------------------------- jobs

	private Map<String, Object> job(Map<String, String> p, byte[] body, String contentType) {
		String job = p.getOrDefault("job", "");
		switch (job) {
		case "getdate":
			return ok("", LocalDateTime.now().format(SERVER_TIME));
		case "Login":
			return login(p);
		case "RegUser":
			return register(p);
		case "GetMallProductList": {
			List<Object> list = new ArrayList<>();
			for (ProductRec pr : products) {
				list.add(product(pr));
			}
			return ok("", page(list, p));
		}
		case "GetMallProductById": {
			ProductRec pr = findProduct(p.get("goodsitemid"));
			return pr == null ? fail("商品不存在") : ok("", product(pr));
		}
		case "GetBuyLogList": {
			List<Object> list = new ArrayList<>();
			int count = number(p.get("count"), 10);
			for (Order o : exchanges) {
				if (list.size() >= count) {
					break;
				}
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("GoodsItemName", o.product.name);
				r.put("BuyTime", o.time);
				r.put("Nickname", o.user.nickname);
				r.put("GoodsLogoPath", o.product.logo);
				list.add(r);
			}
			return ok("", list);
		}
		case "NewsList":
			return ok("", page(news.getOrDefault(p.getOrDefault("newstype", "1"), List.of()), p));
		case "GetActionActivity":
		case "GetExpireActivity": {
			boolean current = job.equals("GetActionActivity");
			String today = LocalDate.now().format(DAY);
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> a : activities) {
				if ((((String) a.get("ActivityEndTime")).compareTo(today) >= 0) == current) {
					list.add(a);
				}
			}
			return ok("", page(list, p));
		}
		case "GetTopAD":
			return ok("", ads);
		case "GetLotteryList":
			return ok("", lottery);
		case "GetJoinInfo": {
			int checkedIn = 0;
			for (UserRec u : users.values()) {
				if (!u.checkins.isEmpty()) {
					checkedIn++;
				}
			}
			Set<UserRec> players = new LinkedHashSet<>();
			for (Score s : scores) {
				players.add(s.user);
			}
			return ok("", List.of(checkedIn, lottery.size(), players.size(), exchanges.size()));
		}
		case "getTopGameScore": {
			int best = 0;
			for (int total : totals().values()) {
				best = Math.max(best, total);
			}
			return ok("", String.valueOf(best));
		}
		case "getGameScoreList": {
			Map<UserRec, Integer> totals = totals();
			List<UserRec> ranked = new ArrayList<>(totals.keySet());
			ranked.sort((a, b) -> totals.get(b) - totals.get(a));
			List<Object> list = new ArrayList<>();
			for (UserRec u : ranked) {
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("GameScore", String.valueOf(totals.get(u)));
				r.put("Nickname", u.nickname);
				r.put("updateTime", lastPlayed(u));
				r.put("HeadPortrait", u.head);
				list.add(r);
			}
			return ok("", page(list, p));
		}
		case "GetPushMessage": {
			UserRec u = sessions.get(p.get("logincode"));
			if (u == null) {
				return answer(-1, "请先登录", List.of());
			}
			List<String> messages = new ArrayList<>(u.push);
			u.push.clear();
			return ok("", messages);
		}
		}
		if (!USER_JOBS.contains(job)) {
			return fail("未知的操作：" + job);
		}
		UserRec u = sessions.get(p.get("logincode"));
		if (u == null) {
			return fail("请先登录");
		}
		return userJob(job, u, p, body, contentType);
	}

	static final Set<String> USER_JOBS = Set.of("GetUserInfo", "GetUserLevel", "EditUserInfo", "PostUserLogo",
			"ModifyPassword", "GetUserMessage", "GetMoneyLog", "GetUserBuyLog", "GetCheckinLog", "Checkin", "BuyProduct",
			"GetRecipInfo", "BuyProductFinish", "GetMoney", "sendSMS", "ActivateUser", "endGame", "getUserGameScore",
			"GetUserGameScoreLog", "Lottery");

	private Map<String, Object> userJob(String job, UserRec u, Map<String, String> p, byte[] body, String contentType) {
		LocalDateTime now = LocalDateTime.now();
		switch (job) {
		case "GetUserInfo":
			return ok("", userBean(u));
		case "GetUserLevel": {
			Map<String, Object> level = new LinkedHashMap<>();
			level.put("LevelName", levelName(u));
			level.put("LevelFinish", String.valueOf(u.experience % 100));
			return ok("", level);
		}
		case "EditUserInfo": {
			String nickname = p.getOrDefault("nickname", "").trim();
			if (nickname.isEmpty()) {
				return fail("昵称不能为空");
			}
			u.nickname = nickname;
			u.mobile = p.getOrDefault("mobile", u.mobile);
			u.email = p.getOrDefault("email", u.email);
			if (p.containsKey("sex")) {
				u.sex = Boolean.parseBoolean(p.get("sex"));
			}
			u.address = p.getOrDefault("address", u.address);
			return ok("资料修改成功", null);
		}
		case "PostUserLogo": {
			String[] file = new String[1];
			byte[] picture = upload(body, contentType, file);
			if (picture == null || picture.length == 0) {
				return fail("没有收到图片");
			}
			String name = file[0] == null ? "" : file[0];
			String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
			String path = "upload/head/" + u.id + "_" + (uploads.size() + 1) + ext;
			uploads.put(path, picture);
			u.head = path;
			return ok("上传成功", null);
		}
		case "ModifyPassword": {
			if (!u.password.equals(p.getOrDefault("oldpassword", ""))) {
				return fail("原密码错误");
			}
			String newPassword = p.getOrDefault("newpassword", "");
			if (newPassword.isEmpty()) {
				return fail("新密码不能为空");
			}
			u.password = newPassword;
			sessions.remove(u.session);
			u.session = null;
			return ok("密码修改成功，请重新登录", null);
		}
		case "GetUserMessage": {
			List<Object> list = new ArrayList<>();
			for (Order o : exchanges) {
				if (o.user == u) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("GoodsItemName", "您兑换的" + o.product.name + "已受理");
					m.put("GoodsItemCount", 1);
					m.put("BuyTime", o.time);
					m.put("ConsumeCent", String.valueOf(o.cost));
					list.add(m);
				}
			}
			return ok("", page(list, p));
		}
		case "GetMoneyLog":
			return ok("", page(u.moneyLog, p));
		case "GetUserBuyLog": {
			List<Object> list = new ArrayList<>();
			for (Order o : exchanges) {
				if (o.user == u) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("GoodsItemName", o.product.name);
					m.put("GoodsLogoPath", o.product.logo);
					m.put("GoodsItemCount", "1");
					m.put("BuyTime", o.time);
					m.put("ConsumeCent", String.valueOf(o.cost));
					m.put("LogType", "兑换");
					list.add(m);
				}
			}
			return ok("", page(list, p));
		}
		case "GetCheckinLog": {
			// the current run of consecutive days ending today or yesterday, within its 7-day cycle
			LocalDate today = LocalDate.now();
			LocalDate day = u.checkins.contains(today) ? today : today.minusDays(1);
			List<LocalDate> run = new ArrayList<>();
			while (u.checkins.contains(day)) {
				run.add(0, day);
				day = day.minusDays(1);
			}
			int inCycle = run.size() % 7;
			if (inCycle == 0 && !run.isEmpty() && run.get(run.size() - 1).equals(today)) {
				inCycle = 7;
			}
			List<Object> list = new ArrayList<>();
			for (LocalDate d : run.subList(run.size() - inCycle, run.size())) {
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("AwardName", "多宝币");
				r.put("AwardCount", String.valueOf(CHECKIN_COINS));
				r.put("userid", String.valueOf(u.id));
				r.put("CheckInDate", d.format(DAY));
				list.add(r);
			}
			return ok("", list);
		}
		case "Checkin":
			if (u.checkins.contains(now.toLocalDate())) {
				return fail("今天已签到");
			}
			checkin(u, now.toLocalDate(), now);
			return ok("签到成功，获得" + CHECKIN_COINS + "多宝币", null);
		case "BuyProduct": {
			ProductRec pr = findProduct(p.get("productid"));
			if (pr == null) {
				return fail("商品不存在");
			}
			if (u.coins < pr.cost) {
				return fail("多宝币不足，还差" + (pr.cost - u.coins) + "多宝币");
			}
			Order o = new Order();
			o.user = u;
			o.product = pr;
			o.cost = pr.cost;
			u.pending = o;
			return ok("兑换" + pr.name + "需" + pr.cost + "多宝币，提交后扣除", null);
		}
		case "GetRecipInfo": {
			if (u.pending == null) {
				return fail("没有待提交的兑换");
			}
			int kind = u.pending.product.kind;
			String message = kind == 1 ? "请填写收货地址" : kind == 2 ? "请填写充值的手机号码" : "请填写充值的QQ号";
			return ok(message, List.of(String.valueOf(kind)));
		}
		case "BuyProductFinish": {
			Order o = u.pending;
			if (o == null) {
				return fail("没有待提交的兑换");
			}
			String express = p.getOrDefault("express_message", "").trim();
			if (express.isEmpty()) {
				return fail("请填写收货信息");
			}
			if (u.coins < o.cost) {
				return fail("多宝币不足，还差" + (o.cost - u.coins) + "多宝币");
			}
			u.coins -= o.cost;
			log(u, "兑换", "-" + o.cost, "兑换" + o.product.name, now, 0);
			o.express = express;
			o.time = now.format(MINUTE);
			exchanges.add(0, o);
			o.product.buyCount++;
			u.pending = null;
			u.push.add("您兑换的" + o.product.name + "已提交，我们会尽快处理");
			return ok("兑换成功：" + o.product.name + "，" + express, null);
		}
		case "GetMoney": {
			String card = p.getOrDefault("acode", "").trim();
			Integer value = cards.get(card);
			if (value == null) {
				return fail("兑奖卡无效");
			}
			if (usedCards.containsKey(card)) {
				return fail("该兑奖卡已使用");
			}
			usedCards.put(card, u.name);
			u.coins += value;
			log(u, "兑奖卡", "+" + value, "兑奖卡" + card, now, 0);
			return ok("兑换成功，获得" + value + "多宝币", null);
		}
		case "sendSMS": {
			String mobile = p.getOrDefault("Mobile", "").trim();
			if (mobile.isEmpty()) {
				return fail("请输入手机号码");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile, code);
			System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code);
			return ok("验证码已发送", null);
		}
		case "ActivateUser": {
			String mobile = p.getOrDefault("Mobile", "").trim();
			String code = smsCodes.get(mobile);
			if (code == null || !code.equals(p.getOrDefault("acode", "").trim())) {
				return fail("验证码错误");
			}
			smsCodes.remove(mobile);
			u.mobile = mobile;
			u.mobileActive = 1;
			return ok("手机绑定成功", null);
		}
		case "endGame": {
			int seconds;
			try {
				seconds = Integer.parseInt(decryptDES(p.get("seconds"), GAME_KEY).trim());
			} catch (Exception e) {
				return fail("成绩无效");
			}
			if (seconds < 0 || seconds > GAME_SECONDS) {
				return fail("成绩无效");
			}
			int score = GAME_SECONDS - seconds;
			Score s = new Score();
			s.user = u;
			s.score = score;
			s.time = now.format(MINUTE);
			scores.add(0, s);
			return ok("用时" + seconds + "秒，得分" + score, String.valueOf(score));
		}
		case "Lottery": {
			// one draw in LOTTERY_ODDS wins one of the mall's products
			if (random.nextInt(LOTTERY_ODDS) != 0) {
				return ok("很遗憾，没有中奖，再摇一次吧", "0");
			}
			ProductRec prize = products.get(random.nextInt(products.size()));
			addWinner(u, prize, now);
			return ok("恭喜您抽中了" + prize.name + "！", "1");
		}
		case "getUserGameScore":
			return ok("", String.valueOf(totals().getOrDefault(u, 0)));
		case "GetUserGameScoreLog": {
			List<Object> list = new ArrayList<>();
			for (Score s : scores) {
				if (s.user == u) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("GameScore", String.valueOf(s.score));
					m.put("AddTime", s.time);
					list.add(m);
				}
			}
			return ok("", page(list, p));
		}
		}
		return fail("未知的操作：" + job);
	}

	private Map<String, Object> login(Map<String, String> p) {
		UserRec u = users.get(p.getOrDefault("userid", "").trim());
		if (u == null || !u.password.equals(p.getOrDefault("password", ""))) {
			return fail("用户名或密码错误");
		}
		sessions.remove(u.session);
		byte[] token = new byte[16];
		random.nextBytes(token);
		StringBuilder sb = new StringBuilder();
		for (byte b : token) {
			sb.append(String.format("%02x", b));
		}
		u.session = sb.toString();
		sessions.put(u.session, u);
		u.lastLogin = LocalDateTime.now().format(MINUTE);
		return ok("登录成功", u.session);
	}

	private Map<String, Object> register(Map<String, String> p) {
		String name = p.getOrDefault("name", "").trim();
		String password = p.getOrDefault("password", "");
		if (name.isEmpty() || password.isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		if (users.containsKey(name)) {
			return fail("用户名已存在");
		}
		UserRec u = addUser(name, password, name, NEW_USER_COINS, LocalDateTime.now());
		u.push.add("欢迎加入，注册赠送" + NEW_USER_COINS + "多宝币");
		return ok("注册成功", String.valueOf(u.id));
	}

	// ---------------------------------------------------------------- beans and helpers

	private Map<String, Object> userBean(UserRec u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("UserId", String.valueOf(u.id));
		m.put("Name", u.name);
		m.put("LoginName", u.email);
		m.put("Nickname", u.nickname);
		m.put("Mobile", u.mobile);
		m.put("MobileActiveFlag", u.mobileActive);
		m.put("Sex", u.sex);
		m.put("ContactAddress", u.address);
		m.put("HeadPortrait", u.head);
		m.put("ActityCent", u.coins);
		m.put("Experience", u.experience);
		m.put("LevelName", levelName(u));
		m.put("LevelFinish", String.valueOf(u.experience % 100));
		m.put("Createtime", u.created);
		m.put("LastLogin", u.lastLogin);
		m.put("IsForbid", false);
		return m;
	}

	private static String levelName(UserRec u) {
		return "LV" + (u.experience / 100 + 1);
	}

	private static Map<String, Object> product(ProductRec pr) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("GoodsItemID", pr.id);
		m.put("GoodsItemName", pr.name);
		m.put("GoodsLogoPath", pr.logo);
		m.put("GoodsRemark", pr.remark);
		m.put("GoodsItemBuyCount", String.valueOf(pr.buyCount));
		m.put("Goods_Limit_cost", String.valueOf(pr.cost));
		m.put("GoodsItemActiveTime", pr.activeTime);
		m.put("ExtensionStringAttr1", pr.endTime);
		return m;
	}

	private ProductRec findProduct(String id) {
		for (ProductRec pr : products) {
			if (pr.id.equals(id)) {
				return pr;
			}
		}
		return null;
	}

	/** each player's total score, in first-played order */
	private Map<UserRec, Integer> totals() {
		Map<UserRec, Integer> totals = new LinkedHashMap<>();
		for (Score s : scores) {
			totals.merge(s.user, s.score, Integer::sum);
		}
		return totals;
	}

	private String lastPlayed(UserRec u) {
		for (Score s : scores) {
			if (s.user == u) {
				return s.time;
			}
		}
		return null;
	}

	/** every picture path the data names (normalized) */
	private Set<String> picturePaths() {
		Set<String> paths = new LinkedHashSet<>();
		for (ProductRec pr : products) {
			paths.add(pr.logo);
		}
		for (List<Map<String, Object>> list : news.values()) {
			for (Map<String, Object> n : list) {
				paths.add((String) n.get("SmallPicture"));
				paths.add((String) n.get("BigPicture"));
			}
		}
		for (Map<String, Object> a : activities) {
			paths.add((String) a.get("SmallPicture"));
		}
		for (Map<String, Object> a : ads) {
			paths.add((String) a.get("MainAdPhotoMobile"));
		}
		for (UserRec u : users.values()) {
			if (u.head != null) {
				paths.add(u.head);
			}
		}
		Set<String> normalized = new LinkedHashSet<>();
		for (String path : paths) {
			normalized.add(normalize(path));
		}
		return normalized;
	}

	private static List<Object> page(List<?> list, Map<String, String> p) {
		int size = Math.max(1, number(p.get("pagesize"), 10));
		int index = Math.max(1, number(p.get("pageindex"), 1));
		int from = Math.min(list.size(), (index - 1) * size);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static Map<String, Object> ok(String message, Object data) {
		return answer(1, message, data);
	}

	private static Map<String, Object> fail(String message) {
		return answer(-1, message, null);
	}

	/** the envelope; Data null where a job has none (sendSMS / ActivateUser are read as two different wrappers) */
	private static Map<String, Object> answer(int code, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Code", code);
		m.put("Message", message);
		m.put("Data", data);
		return m;
	}

	/** DES/ECB/PKCS5Padding with the key's bytes, Base64 text (a '+' sent unencoded arrives as ' ') */
	static String decryptDES(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
		byte[] bytes = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	/** the uploaded file of a multipart/form-data body (the part with a filename, else the first), or the raw body */
	private static byte[] upload(byte[] body, String contentType, String[] fileName) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return body;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] first = null;
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2; // skip CRLF (or "--" at the end)
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (headersEnd > 0 && headersEnd < next) {
				String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2); // CRLF before delimiter
				int f = headers.indexOf("filename=\"");
				if (f >= 0) {
					fileName[0] = headers.substring(f + 10, headers.indexOf('"', f + 10));
					return content;
				}
				if (first == null) {
					first = content;
				}
			}
			start = next;
		}
		return first;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- JSON writer

	static String toJson(Object value) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, value);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				writeJson(sb, o);
			}
			sb.append(']');
		} else {
			String s = v.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c == '\n') {
					sb.append("\\n");
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	// ---------------------------------------------------------------- pictures

	private static int colour(String path) {
		int[] palette = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE };
		return palette[Math.floorMod(path.hashCode(), palette.length)];
	}

	/** a solid w x h RGB PNG */
	static byte[] png(int rgb, int w, int h) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + 3 * w]; // filter byte 0, then RGB
				for (int x = 0; x < w; x++) {
					row[1 + 3 * x] = (byte) (rgb >> 16);
					row[2 + 3 * x] = (byte) (rgb >> 8);
					row[3 + 3 * x] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, h);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 }); // 8-bit RGB
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
