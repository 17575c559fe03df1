// Stands in for the app's school server (every http://<host>/<context>/... URL the app calls) and for
// WeChat Pay's unified-order call. A small HTTP server, state in memory, seeded from
// stubs/portal/seed.json (read relative to the working directory). start() points the JVM's
// http/https proxy settings at it; HTTPS arrives through a CONNECT tunnel with a self-signed certificate.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class PortalServer
{
	private static final Charset L1 = StandardCharsets.ISO_8859_1, U8 = StandardCharsets.UTF_8;
	private static final byte[] MP4 = "\0\0\0\u0018ftypisom\0\0\2\0isommp41".getBytes(L1);
	private static final String[] HONOURS = { "", "思想之星", "文化之星", "美术之星", "体育之星", "奖杯" };
	/** Newest first: createTime, then id. */
	private static final Comparator<JsonObject> NEW = Comparator.comparing((JsonObject o) -> s(o, "createTime"))
			.thenComparing(o -> new BigInteger("0" + s(o, "id"))).reversed();
	private static PortalServer instance;

	private final HttpServer http;
	private final ServerSocket tunnel;
	private final SSLContext tls;
	private JsonObject db;
	private Set<String> reads, signs, seen;
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Set<String> omitted = new HashSet<>();
	private int next;

	/** Starts the portal once (free ports) and sets http(s).proxyHost/Port and javax.net.ssl.trustStore*. */
	public static synchronized PortalServer start() throws Exception
	{
		if (instance == null)
			instance = new PortalServer();
		return instance;
	}

	private PortalServer() throws Exception
	{
		reset();
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r)));
		http.start();
		// self-signed certificate for the WeChat Pay host, used as key store and trust store
		Path ks = Files.createTempDirectory("portal").resolve("tls.p12");
		String pass = "portal";
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "portal", "-keyalg", "RSA",
				"-dname", "CN=api.mch.weixin.qq.com", "-ext", "SAN=dns:api.mch.weixin.qq.com", "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", pass, "-keypass", pass)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks.toFile()))
		{
			store.load(in, pass.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass.toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		tunnel = new ServerSocket(0, 50, lo);
		daemon(() -> {
			try
			{
				while (true)
				{
					Socket s = tunnel.accept();
					daemon(() -> connect(s)).start();
				}
			}
			catch (IOException e)
			{
			}
		}).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", ks.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	private static Thread daemon(Runnable r)
	{
		Thread t = new Thread(r, "portal");
		t.setDaemon(true);
		return t;
	}

	/** Answers "CONNECT host:443" and relays the decrypted bytes to the plain server. */
	private void connect(Socket s)
	{
		try
		{
			InputStream in = s.getInputStream();
			StringBuilder head = new StringBuilder();
			int b;
			while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0)
				head.append((char) b);
			if (!head.toString().startsWith("CONNECT "))
			{
				s.close();
				return;
			}
			s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(L1));
			s.getOutputStream().flush();
			SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
			ssl.setUseClientMode(false);
			Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
			pipe(back.getInputStream(), ssl.getOutputStream(), ssl, back);
			pipe(ssl.getInputStream(), back.getOutputStream(), ssl, back);
		}
		catch (IOException e)
		{
		}
	}

	private static void pipe(InputStream in, OutputStream out, Socket a, Socket b)
	{
		daemon(() -> {
			try
			{
				in.transferTo(out);
			}
			catch (IOException e)
			{
			}
			try
			{
				a.close();
				b.close();
			}
			catch (IOException e)
			{
			}
		}).start();
	}

	// ---- test side ----

	/** Re-seeds the whole state (and the seed files) from stubs/portal/seed.json. */
	public synchronized void reset() throws IOException
	{
		db = JsonParser.parseString(Files.readString(Path.of("stubs/portal/seed.json"))).getAsJsonObject();
		reads = set("noticeReads");
		signs = set("meetingSigns");
		seen = set("seen");
		codes.clear();
		files.clear();
		omitted.clear();
		next = 100000;
		for (JsonObject e : t("exams"))
			if (s(e, "date").startsWith("+"))
				e.addProperty("date", LocalDate.now().plusDays(Integer.parseInt(s(e, "date").substring(1))).toString());
		seedFiles(db);
	}

	/** Leaves these keys out of the class-circle posts and comments served, as a server that omits them does, until reset(). */
	public synchronized void omitInCircle(String... keys)
	{
		omitted.addAll(List.of(keys));
	}

	/** Audit state of a child: 0 pending, 1 rejected, 2 approved, 3 suspended. */
	public synchronized void setAuditStatus(String childId, String status)
	{
		get("children", childId).addProperty("auditStatus", status);
	}

	/** The parent has no default child: its login then answers defaultStatus "0". */
	public synchronized void dropDefaultChild(String parentId)
	{
		get("parents", parentId).remove("defaultChildId");
	}

	/** Adds an unread notice for a class (gradeId) and returns its id. */
	public synchronized String addNotice(String gradeId, String title, String detail)
	{
		JsonObject n = o("id", id(), "schoolId", s(get("grades", gradeId), "schoolId"), "gradeId", gradeId, "name", "班级通知",
				"title", title, "detail", detail, "createTime", now());
		add("notices", n);
		return s(n, "id");
	}

	/** Sets a package's price, e.g. "19.99". */
	public synchronized void setPrice(String packageId, String price)
	{
		get("packages", packageId).addProperty("price", price);
	}

	/** total_fee (in fen) of the WeChat unified order made for an order, or "". */
	public synchronized String totalFee(String orderNum)
	{
		return s(order(orderNum), "totalFee");
	}

	/** Adds n copies of each row of a table, each with a new id: lists longer than one page. */
	public synchronized void copyRows(String table, int n)
	{
		for (JsonObject o : t(table))
			for (int i = 0; i < n; i++)
			{
				JsonObject c = o.deepCopy();
				c.addProperty("id", id());
				add(table, c);
			}
	}

	public synchronized boolean isNoticeRead(String childId, String noticeId)
	{
		return reads.contains(childId + ":" + noticeId);
	}

	public synchronized boolean isOrderPaid(String orderNum)
	{
		return s(order(orderNum), "status").equals("1");
	}

	/** orderNum of the parent's newest order, or "". */
	public synchronized String lastOrderNum(String parentId)
	{
		return s(where("orders", "parentId", parentId).stream().sorted(NEW).findFirst().orElse(null), "orderNum");
	}

	/** The last SMS code issued to a phone (any type), or null. */
	public synchronized String lastSmsCode(String phone)
	{
		return codes.get(phone);
	}

	// ---- HTTP ----

	private static class Reply
	{
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body)
		{
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private static class Fail extends RuntimeException
	{
		final String status;

		Fail(String status, String msg)
		{
			super(msg);
			this.status = status;
		}
	}

	/** Request parameters; a missing one reads as "". */
	private static class Params extends HashMap<String, String>
	{
		@Override
		public String get(Object k)
		{
			return getOrDefault(k, "");
		}
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String route = ex.getRequestURI().getPath().replaceFirst("^/[^/]*", "");
		byte[] body = ex.getRequestBody().readAllBytes();
		Params p = new Params();
		form(ex.getRequestURI().getRawQuery(), p);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] file = null;
		if (type.startsWith("multipart/"))
			file = multipart(new String(body, L1), type.replaceFirst(".*boundary=\"?([^\";]*).*", "$1"), p);
		else if (!route.equals("/unifiedorder"))
			form(new String(body, U8), p);
		Reply r;
		synchronized (this)
		{
			r = reply(route, p, new String(body, U8), file);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	private static void form(String s, Map<String, String> p)
	{
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&"))
		{
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), U8), URLDecoder.decode(kv.substring(i + 1), U8));
		}
	}

	/** Text parts go to p; the file part "file" is returned, its file name put in p as "file". */
	private static byte[] multipart(String body, String boundary, Map<String, String> p)
	{
		byte[] file = null;
		for (String part : body.split(Pattern.quote("--" + boundary)))
		{
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
			if (h < 0 || !name.find() || name.start() > h)
				continue;
			String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
			Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (fn.find())
			{
				p.put(name.group(1), fn.group(1));
				if (name.group(1).equals("file"))
					file = value.getBytes(L1);
			}
			else
				p.put(name.group(1), new String(value.getBytes(L1), U8));
		}
		return file;
	}

	private static Reply text(int code, String type, String s)
	{
		return new Reply(code, type + ";charset=UTF-8", s.getBytes(U8));
	}

	private Reply reply(String route, Params p, String raw, byte[] file) throws IOException
	{
		switch (route)
		{
		case "/apporder/zhiFuBaoPayCallback.aspf":
			return text(200, "text/plain", alipay(p));
		case "/unifiedorder":
			return text(200, "text/xml", unifiedOrder(raw));
		case "/webview.jsp":
			return webview(p.get("type"), p.get("id"));
		}
		if (route.endsWith(".aspf"))
		{
			JsonObject env = new JsonObject();
			try
			{
				JsonObject data = api(route, p, file);
				if (data == null)
					return text(404, "text/plain", "404");
				env.addProperty("status", "10001");
				env.addProperty("msg", "成功");
				env.add("data", data);
			}
			catch (Fail f)
			{
				env.addProperty("status", f.status);
				env.addProperty("msg", f.getMessage());
				env.add("data", new JsonObject());
			}
			return text(200, "application/json", env.toString());
		}
		byte[] b = route.startsWith("/upload/") ? files.get(route) : null;
		if (b == null)
			return text(404, "text/plain", "404");
		String ext = route.substring(route.lastIndexOf('.') + 1);
		return new Reply(200, ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
				: ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream", b);
	}

	private Reply webview(String type, String id)
	{
		String[] w = switch (type)
		{
		case "6" -> new String[] { "packages", "title", "html" };
		case "7" -> new String[] { "honours", "content", "content" };
		case "index" -> new String[] { "adverts", "title", "html" };
		case "schoolintr" -> new String[] { "schools", "name", "introHtml" };
		case "schoolhonor" -> new String[] { "schools", "name", "honorHtml" };
		case "latestnews" -> new String[] { "dynamics", "title", "html" };
		case "encyclopedia" -> new String[] { "encyclopedias", "title", "html" };
		case "activity" -> new String[] { "activities", "title", "html" };
		default -> null;
		};
		JsonObject o = w == null ? null : get(w[0], id);
		if (o == null)
			return text(404, "text/html", "<html><body>404</body></html>");
		String title = type.equals("7") ? HONOURS[Integer.parseInt(s(o, "honorType"))] : s(o, w[1]);
		return text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + s(o, "createTime") + "</p>" + s(o, w[2]) + "</body></html>");
	}

	// ---- payment ----

	private JsonObject order(String orderNum)
	{
		return where("orders", "orderNum", orderNum).stream().findFirst().orElse(null);
	}

	private void pay(JsonObject order)
	{
		if (!s(order, "status").equals("1"))
		{
			order.addProperty("status", "1");
			order.addProperty("payTime", now());
		}
	}

	/** Alipay asynchronous notify (form fields). */
	private String alipay(Params p)
	{
		JsonObject order = order(p.get("out_trade_no"));
		if (order == null)
			return "fail";
		if (p.get("trade_status").equals("TRADE_SUCCESS") || p.get("trade_status").equals("TRADE_FINISHED"))
			pay(order);
		return "success";
	}

	/** WeChat Pay v2 unified order: a prepay id for an unpaid order; nothing becomes paid. */
	private String unifiedOrder(String x)
	{
		// WeChat Pay's unified order checks the request's sign and its required parameters, then
		// creates a prepay order from them. This stub checks neither the sign nor any other field
		// and reads only out_trade_no and total_fee. It looks that number up in the app's own
		// orders table and answers ORDERNOTEXIST when the order is unknown or already paid.
		JsonObject order = order(xml(x, "out_trade_no"));
		String nonce = UUID.randomUUID().toString().replace("-", "");
		if (order == null || s(order, "status").equals("1"))
			return "<xml><return_code>SUCCESS</return_code><result_code>FAIL</result_code><err_code>ORDERNOTEXIST</err_code>"
					+ "<err_code_des>订单不存在或已支付</err_code_des><nonce_str>" + nonce + "</nonce_str></xml>";
		order.addProperty("totalFee", xml(x, "total_fee"));
		// A successful reply from WeChat Pay also carries appid, mch_id, trade_type and a sign
		// over the fields. This reply holds only the return and result codes, prepay_id and
		// nonce_str.
		return "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><prepay_id>wx" + nonce
				+ "</prepay_id><nonce_str>" + nonce.substring(0, 16) + "</nonce_str></xml>";
	}

	private static String xml(String x, String tag)
	{
		Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + tag + ">", Pattern.DOTALL).matcher(x);
		return m.find() ? m.group(1) : "";
	}

	// ---- JSON endpoints ----

	private JsonObject api(String route, Params p, byte[] file)
	{
		switch (route)
		{
		// -- account --
		case "/appUser/insertCodeAndGetCode.aspf":
		{
			String phone = p.get("phone"), type = p.get("type");
			if (type.equals("1") && user(phone) != null)
				throw fail("该手机号已注册");
			if (type.equals("2") && user(phone) == null)
				throw fail("该手机号未注册");
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(phone + "," + type, code);
			codes.put(phone, code);
			return o("code", code);
		}
		case "/appUser/register.aspf":
		{
			if (user(p.get("phone")) != null)
				throw fail("该手机号已注册");
			if (!p.get("validCode").equals(codes.get(p.get("phone") + ",1")))
				throw fail("验证码错误");
			newParent(p, p.get("phone"), p.get("password"), new JsonArray());
			return new JsonObject();
		}
		case "/appUser/thirdPartyRegister.aspf":
		{
			String key = md5(p.get("platform") + p.get("userMark"));
			if (third(key) != null)
				throw fail("该账号已绑定");
			if (p.get("parentPhone").isEmpty())
				throw fail("请填写手机号");
			if (user(p.get("parentPhone")) != null)
				throw fail("该手机号已注册");
			JsonArray keys = new JsonArray();
			keys.add(key);
			newParent(p, p.get("parentPhone"), "", keys);
			return new JsonObject();
		}
		case "/appUser/signIn.aspf":
		{
			JsonObject par = user(p.get("phone"));
			if (par == null || s(par, "password").isEmpty() || !s(par, "password").equalsIgnoreCase(p.get("password")))
				throw fail("用户名或密码错误");
			return login(par);
		}
		case "/appUser/thirdPartySignIn.aspf":
		{
			JsonObject par = third(p.get("userMark"));
			if (par == null)
				throw new Fail("10008", "该账号未注册，请完善资料");
			return login(par);
		}
		case "/appUser/resetPassword.aspf":
		{
			JsonObject par = user(p.get("phone"));
			if (par == null)
				throw fail("该手机号未注册");
			if (p.get("type").equals("1"))
			{
				if (!p.get("validCode").equals(codes.get(p.get("phone") + ",2")))
					throw fail("验证码错误");
			}
			else if (s(par, "password").isEmpty() || !s(par, "password").equalsIgnoreCase(p.get("password")))
				throw fail("原密码错误");
			par.addProperty("password", p.get("newPassword"));
			return new JsonObject();
		}
		case "/appUser/editParentData.aspf":
		{
			JsonObject par = parent(p);
			par.addProperty("name", p.get("name"));
			par.addProperty("phone", p.get("phone"));
			return new JsonObject();
		}
		case "/appUser/searchNewsRedDot.aspf":
		{
			JsonObject c = need("children", p.get("childId"), "孩子不存在");
			String cid = s(c, "id");
			int course = leaveDot(c) + meetingDot(c);
			return o("status", s(c, "auditStatus"), "noticeStatus", String.valueOf(unread(c)), "courseStatus", String.valueOf(course),
					"homeWorkStatus", String.valueOf(unseen(cid, "hw", where("homeworks", "gradeId", s(c, "gradeId")))),
					"honorWallStatus", String.valueOf(unseen(cid, "ho", where("honours", "childId", cid))),
					"achievementStatus", String.valueOf(unseen(cid, "ac", where("results", "childId", cid))),
					"schoolImg", s(get("schools", s(c, "schoolId")), "logo"));
		}
		// -- home, school, address --
		case "/appadvert/searchAdvertList.aspf":
			return data("advertList", list(t("adverts"), "id", "path", "title"));
		case "/appadvert/searchDocuments.aspf":
			return o("documents", s(need("documents", p.get("type"), "暂无内容"), "documents"));
		case "/appaddress/searchProvinceCity.aspf":
			return data("provinceCitys", db.getAsJsonArray("provinces").deepCopy());
		case "/appschool/serachSchool.aspf":
		{
			String code = p.get("cityCode");
			for (JsonObject pr : t("provinces"))
				for (JsonElement ci : pr.getAsJsonArray("cityList"))
					if (code.isEmpty() && (s((JsonObject) ci, "cityId").equals(p.get("cityId")) || s((JsonObject) ci, "city").equals(p.get("cityName"))))
						code = s((JsonObject) ci, "cityCode");
			String cityCode = code;
			return data("schools", list(t("schools").stream().filter(sc -> s(sc, "cityCode").equals(cityCode)
					&& s(sc, "name").contains(p.get("schoolName"))).toList(), "id", "name", "district", "logo"));
		}
		case "/appgrade/searchGrade.aspf":
			return data("grades", list(where("grades", "schoolId", p.get("schoolId")), "id", "name"));
		case "/appschooldynamic/searchDynamic.aspf":
			return data("dynamic", page(newest(where("dynamics", "schoolId", p.get("schoolId")), "id", "title", "createTime", "logo"), p));
		case "/appactivity/searchAcitivy.aspf":
			return data("activitys", page(newest(where("activities", "schoolId", s(defaultChild(p), "schoolId")), "id", "title", "createTime", "name",
					"logoPath", "linkUrl"), p));
		case "/appschoolfacilities/searchFacilities.aspf":
			return data("facilities", page(newest(where("facilities", "schoolId", p.get("schoolId")).stream()
					.filter(f -> s(f, "type").equals(p.get("type"))).toList(), "id", "type", "title", "logoPath", "resourcePath"), p));
		case "/appencyclopedia/serchEncyclopedia.aspf":
			return data("encyclopedias", page(newest(t("encyclopedias"), "id", "title", "createTime"), p));
		case "/appteacher/serchTeacher.aspf":
			return data("teachers", list(teachers(s(defaultChild(p), "gradeId")), "id", "name", "logoPath", "subject", "phone"));
		// -- learning --
		case "/appcourse/searchCourse.aspf":
		{
			JsonObject c = defaultChild(p);
			JsonArray courses = new JsonArray();
			for (JsonObject tt : where("timetables", "gradeId", s(c, "gradeId")))
				for (JsonElement day : tt.getAsJsonArray("days"))
				{
					JsonObject d = (JsonObject) day, slots = new JsonObject();
					slots.add("1", d.get("morning").deepCopy());
					slots.add("2", d.get("afternoon").deepCopy());
					JsonObject row = o("week", s(d, "week"));
					row.add("data", slots);
					courses.add(row);
				}
			JsonObject r = o("systemTime", new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA).format(new Date()),
					"leaveEvaluateStatus", String.valueOf(leaveDot(c)), "parentsMeetingStatus", String.valueOf(meetingDot(c)));
			r.add("courses", courses);
			return r;
		}
		case "/appleaveevaluate/searchLeaveEvaluate.aspf":
		{
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject le : where("leaves", "childId", s(defaultChild(p), "id")))
			{
				JsonObject r = pick(le, "id", "type", "status", "detail", "createTime");
				r.addProperty("teacherName", s(get("teachers", s(le, "teacherId")), "name"));
				l.add(r);
			}
			l.sort(NEW);
			return data("leaveEvaluates", page(l, p));
		}
		case "/appleaveevaluate/saveLeave.aspf":
		{
			JsonObject c = defaultChild(p);
			need("teachers", p.get("teacherId"), "请选择老师");
			add("leaves", o("id", id(), "childId", s(c, "id"), "teacherId", p.get("teacherId"), "type", "1", "status", "0",
					"detail", p.get("content"), "createTime", now()));
			return new JsonObject();
		}
		case "/appleaveevaluate/lookLeaveEvaluate.aspf":
			need("leaves", p.get("id"), "记录不存在").addProperty("status", "1");
			return new JsonObject();
		case "/parentsmeeting/searchParentsMeeting.aspf":
		{
			JsonObject m = meeting(defaultChild(p)), r = new JsonObject();
			if (m != null)
			{
				r = pick(m, "id", "title", "details");
				r.addProperty("status", signs.contains(p.get("parentId") + ":" + s(m, "id")) ? "1" : "0");
			}
			return data("parentsMetting", r);
		}
		case "/parentsmeeting/parentsMeetingSign.aspf":
		{
			need("meetings", p.get("parentsMeetingId"), "家长会不存在");
			if (!signs.add(s(parent(p), "id") + ":" + p.get("parentsMeetingId")))
				throw fail("您已签到");
			return new JsonObject();
		}
		case "/apphomework/searchHomeWork.aspf":
		{
			JsonObject c = defaultChild(p);
			List<JsonObject> hw = where("homeworks", "gradeId", s(c, "gradeId")).stream()
					.filter(h -> p.get("subject").isEmpty() || s(h, "subject").equals(p.get("subject"))).sorted(NEW).toList();
			if (p.get("page").equals("1"))
				see(s(c, "id"), "hw", hw);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject h : hw)
			{
				JsonObject r = pick(h, "id", "title", "subject", "detail", "createTime");
				r.addProperty("name", s(get("teachers", s(h, "teacherId")), "name"));
				l.add(r);
			}
			return data("homeworks", page(l, p));
		}
		case "/appnotice/searchNotice.aspf":
		{
			JsonObject c = defaultChild(p);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : notices(c))
			{
				JsonObject r = pick(n, "id", "name", "title", "detail", "createTime");
				r.addProperty("readStatus", reads.contains(s(c, "id") + ":" + s(n, "id")) ? "1" : "0");
				l.add(r);
			}
			JsonObject r = data("notices", page(l, p));
			r.addProperty("redDocStatus", String.valueOf(unseen(s(c, "id"), "mc", mine("parent", s(c, "id")))));
			return r;
		}
		case "/appnotice/markNoticeRead.aspf":
			need("notices", p.get("noticeId"), "通知不存在");
			reads.add(p.get("childId") + ":" + p.get("noticeId"));
			return new JsonObject();
		case "/appchildhonorwall/searchChildHonorWall.aspf":
		{
			JsonObject c = defaultChild(p);
			List<JsonObject> hs = newest(where("honours", "childId", s(c, "id")), "id", "honorType", "content", "createTime");
			see(s(c, "id"), "ho", hs);
			for (JsonObject h : hs)
			{
				h.addProperty("childName", s(c, "name"));
				h.addProperty("gradeName", s(get("grades", s(c, "gradeId")), "name"));
			}
			return data("childHonorWalls", page(hs, p));
		}
		case "/childachievement/searchChildAchievement.aspf":
		{
			JsonObject c = defaultChild(p);
			List<JsonObject> rs = where("results", "childId", s(c, "id")), l = new ArrayList<>();
			see(s(c, "id"), "ac", rs);
			for (JsonObject re : rs)
			{
				JsonObject ex = get("exams", s(re, "examId"));
				JsonObject r = o("id", s(ex, "id"), "title", s(ex, "title"), "createTime", s(ex, "date"), "classRanking",
						s(re, "classRanking"), "gradeRanking", s(re, "gradeRanking"));
				r.add("achievement", re.get("scores").deepCopy());
				l.add(r);
			}
			l.sort(NEW);
			return data("achievements", page(l, p));
		}
		// -- class circle --
		case "/appgradecircle/searchGradeCircle.aspf":
		{
			String uid = p.get("userId"), g = s(get("children", p.get("currentUserId")), "gradeId");
			Predicate<JsonObject> f = uid.isEmpty() ? po -> inGrade(po, g)
					: po -> s(po, "userId").equals(uid) && s(po, "userType").equals(p.get("userType"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject po : t("posts").stream().filter(f).sorted(NEW).toList())
				l.add(post(po, p.get("currentUserId"), p.get("currentUserType")));
			return data("gradeCircles", page(l, p));
		}
		case "/appgradecircle/searchGradeCircleDetails.aspf":
			return data("gradeCircle", post(need("posts", p.get("id"), "该动态已删除"), p.get("userId"), p.get("userType")));
		case "/appgradecircle/publishMessage.aspf":
			if (p.get("content").isEmpty())
				throw fail("请输入内容");
			add("posts", o("id", id(), "userType", p.get("userType"), "userId", p.get("userId"), "content", p.get("content"),
					"path", p.get("path"), "createTime", now()));
			return new JsonObject();
		case "/appgradecircle/saveCricleComment.aspf":
			need("posts", p.get("gradeCircleId"), "该动态已删除");
			add("comments", o("id", id(), "postId", p.get("gradeCircleId"), "replyUserType", p.get("replyUserType"), "replyUserId",
					p.get("replyUserId"), "beReplyUserType", p.get("beReplyUserType"), "beReplyUserId", p.get("beReplyUserId"),
					"content", p.get("content"), "createTime", now()));
			return new JsonObject();
		case "/appgradecircle/saveCriclePraise.aspf":
		{
			need("posts", p.get("gradeCircleId"), "该动态已删除");
			for (JsonObject pr : where("praises", "postId", p.get("gradeCircleId")))
				if (s(pr, "userType").equals(p.get("userType")) && s(pr, "userId").equals(p.get("userId")))
					throw fail("您已赞过");
			String id = id();
			add("praises", o("id", id, "postId", p.get("gradeCircleId"), "userType", p.get("userType"), "userId", p.get("userId"),
					"createTime", now()));
			return o("id", id);
		}
		case "/appgradecircle/cancelPraise.aspf":
			if (!remove("praises", pr -> s(pr, "id").equals(p.get("praiseId")) && s(pr, "postId").equals(p.get("circleId"))))
				throw fail("取消失败");
			return new JsonObject();
		case "/appgradecircle/deleteCircle.aspf":
			need("posts", p.get("id"), "该动态已删除");
			remove("posts", po -> s(po, "id").equals(p.get("id")));
			remove("comments", c -> s(c, "postId").equals(p.get("id")));
			remove("praises", c -> s(c, "postId").equals(p.get("id")));
			return new JsonObject();
		case "/appgradecircle/searchMyGradeCircle.aspf":
		{
			List<JsonObject> l = mine(p.get("userType"), p.get("userId"));
			if (p.get("page").equals("1"))
				see(p.get("userId"), "mc", l);
			return data("gradeCircles", page(l, p));
		}
		// -- children, personal centre, orders, upload --
		case "/appchild/parentPersonalCenter.aspf":
		{
			JsonObject par = parent(p), c = defaultChild(p), sc = get("schools", s(c, "schoolId")), pk = get("packages", s(sc, "packageId"));
			JsonObject ex = where("exams", "gradeId", s(c, "gradeId")).stream().filter(e -> s(e, "date").compareTo(LocalDate.now().toString()) >= 0)
					.min(Comparator.comparing(e -> s(e, "date"))).orElse(null);
			JsonObject r = o("isBuy", expired(s(par, "id"), c).equals("0") ? "1" : "0");
			r.add("child", o("chidId", s(c, "id"), "childName", s(c, "name"), "gradeName", s(get("grades", s(c, "gradeId")), "name"),
					"childLogo", s(c, "logo")));
			r.add("parent", o("parentName", s(par, "name"), "parentLogo", s(par, "parentLogo")));
			r.add("examCountdown", o("examTitle", s(ex, "title"), "id", s(ex, "id"), "countdown",
					ex == null ? "" : String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(ex, "date"))))));
			r.add("schoolPackage", pk == null ? new JsonObject() : pick(pk, "id", "title", "price", "duration"));
			return r;
		}
		case "/appchild/serchChild.aspf":
		{
			JsonObject par = parent(p);
			JsonArray a = new JsonArray();
			for (JsonObject c : where("children", "parentId", s(par, "id")))
			{
				JsonObject r = pick(c, "id", "name", "logo", "schoolId", "gradeId", "auditStatus");
				r.addProperty("schoolName", s(get("schools", s(c, "schoolId")), "name"));
				r.addProperty("gradeName", s(get("grades", s(c, "gradeId")), "name"));
				r.addProperty("isDefault", s(c, "id").equals(s(par, "defaultChildId")) ? "1" : "0");
				a.add(r);
			}
			return data("childs", a);
		}
		case "/appchild/switchDefaultChild.aspf":
		{
			JsonObject par = parent(p), c = own(par, p.get("childId")), sc = get("schools", s(c, "schoolId"));
			par.addProperty("defaultChildId", s(c, "id"));
			return o("auditStatus", s(c, "auditStatus"), "isExpired", expired(s(par, "id"), c), "districtName", s(sc, "district"),
					"logoPath", s(sc, "logo"));
		}
		case "/appchild/addChild.aspf":
			newChild(s(parent(p), "id"), p.get("name"), p.get("logo"), p.get("schoolId"), p.get("gradeId"));
			return new JsonObject();
		case "/appchild/editChild.aspf":
		{
			JsonObject c = need("children", p.get("id"), "孩子不存在");
			checkGrade(p.get("schoolId"), p.get("gradeId"));
			if (!s(c, "gradeId").equals(p.get("gradeId")))
				c.addProperty("auditStatus", "0");
			for (String k : new String[] { "name", "logo", "schoolId", "gradeId" })
				c.addProperty(k, p.get(k));
			JsonObject sc = get("schools", s(c, "schoolId"));
			return o("schoolName", s(sc, "name"), "districtName", s(sc, "district"), "logoPath", s(sc, "logo"), "isExpired",
					expired(s(c, "parentId"), c));
		}
		case "/appchild/deleteChild.aspf":
		{
			JsonObject par = parent(p), c = own(par, p.get("childId"));
			if (s(c, "id").equals(s(par, "defaultChildId")))
				throw fail("默认孩子不能删除");
			remove("children", x -> x == c);
			return new JsonObject();
		}
		case "/appfeedback/saveFeedback.aspf":
			add("feedbacks", o("id", id(), "parentId", s(parent(p), "id"), "content", p.get("content"), "createTime", now()));
			return new JsonObject();
		case "/apporder/createOrder.aspf":
		{
			JsonObject par = parent(p), c = defaultChild(p), pk = get("packages", s(get("schools", s(c, "schoolId")), "packageId"));
			if (pk == null)
				throw fail("该学校暂无套餐");
			if (expired(s(par, "id"), c).equals("0"))
				throw fail("您已购买该套餐");
			String card = p.get("isBuyTimeCard").equals("1") ? "1" : "0", id = id();
			BigDecimal amount = new BigDecimal(s(pk, "price")).add(card.equals("1") ? new BigDecimal(50) : BigDecimal.ZERO);
			String free = amount.signum() == 0 ? "1" : "0", num = new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
			add("orders", o("id", id, "orderNum", num, "parentId", s(par, "id"), "packageId", s(pk, "id"), "isBuyTimeCard", card,
					"amount", amount.toPlainString(), "status", free, "createTime", now(), "payTime", free.equals("1") ? now() : ""));
			return o("orderNum", num, "isFree", free);
		}
		case "/apporder/searchPayHistory.aspf":
		{
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject or : where("orders", "parentId", s(parent(p), "id")))
			{
				JsonObject r = pick(or, "id", "orderNum", "isBuyTimeCard", "status", "createTime", "payTime");
				r.addProperty("title", s(get("packages", s(or, "packageId")), "title"));
				r.addProperty("money", s(or, "amount"));
				l.add(r);
			}
			l.sort(NEW);
			return data("payHistorys", page(l, p));
		}
		case "/upload/fileUploadByByte.aspf":
		{
			if (file == null)
				throw fail("上传失败");
			String name = p.get("file"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
			String path = "/upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + UUID.randomUUID().toString().replace("-", "")
					+ "." + ext;
			files.put(path, file);
			return o("path", path);
		}
		}
		return null;
	}

	// ---- accounts and children ----

	private JsonObject user(String userName)
	{
		return where("parents", "userName", userName).stream().findFirst().orElse(null);
	}

	private JsonObject third(String key)
	{
		for (JsonObject par : t("parents"))
			for (JsonElement k : par.getAsJsonArray("thirdKeys"))
				if (k.getAsString().equalsIgnoreCase(key) && !key.isEmpty())
					return par;
		return null;
	}

	private JsonObject parent(Params p)
	{
		return need("parents", p.get("parentId"), "用户不存在");
	}

	/** The default child of the parent named by parentId. */
	private JsonObject defaultChild(Params p)
	{
		return need("children", s(parent(p), "defaultChildId"), "请先添加孩子");
	}

	private JsonObject own(JsonObject par, String childId)
	{
		JsonObject c = need("children", childId, "孩子不存在");
		if (!s(c, "parentId").equals(s(par, "id")))
			throw fail("孩子不存在");
		return c;
	}

	/** Registration: a parent with its first (default) child, pending approval. */
	private void newParent(Params p, String userName, String password, JsonArray keys)
	{
		JsonObject par = o("id", id(), "userName", userName, "password", password, "name", p.get("parentName"), "phone", p.get("parentPhone"),
				"sex", p.get("sex"), "noticeStatus", "1", "parentLogo", "");
		par.add("thirdKeys", keys);
		JsonObject c = newChild(s(par, "id"), p.get("childName"), p.get("childLogo"), p.get("schoolId"), p.get("gradeId"));
		par.addProperty("defaultChildId", s(c, "id"));
		add("parents", par);
	}

	private JsonObject newChild(String parentId, String name, String logo, String schoolId, String gradeId)
	{
		checkGrade(schoolId, gradeId);
		JsonObject c = o("id", id(), "parentId", parentId, "name", name, "logo", logo, "schoolId", schoolId, "gradeId", gradeId,
				"auditStatus", "0");
		add("children", c);
		return c;
	}

	private void checkGrade(String schoolId, String gradeId)
	{
		if (!s(get("grades", gradeId), "schoolId").equals(schoolId) || schoolId.isEmpty())
			throw fail("请选择学校和班级");
	}

	private JsonObject login(JsonObject par)
	{
		JsonObject c = get("children", s(par, "defaultChildId")), r = new JsonObject();
		r.add("info", pick(par, "id", "name", "phone", "userName", "sex", "noticeStatus"));
		r.add("child", o("defaultStatus", c == null ? "0" : "1", "auditStatus", s(c, "auditStatus"), "isExpired", expired(s(par, "id"), c), "childId",
				s(c, "id"), "childName", s(c, "name"), "logo", s(c, "logo")));
		r.add("school", pick(get("schools", s(c, "schoolId")), "district", "id", "logo", "name"));
		return r;
	}

	/** "0" iff the parent has a paid order for the package of the child's school. */
	private String expired(String parentId, JsonObject c)
	{
		String pk = s(get("schools", s(c, "schoolId")), "packageId");
		for (JsonObject or : where("orders", "parentId", parentId))
			if (!pk.isEmpty() && s(or, "packageId").equals(pk) && s(or, "status").equals("1"))
				return "0";
		return "1";
	}

	// ---- red dots ----

	private List<JsonObject> notices(JsonObject c)
	{
		return t("notices").stream().filter(n -> s(n, "schoolId").equals(s(c, "schoolId"))
				&& (s(n, "gradeId").isEmpty() || s(n, "gradeId").equals(s(c, "gradeId")))).sorted(NEW).toList();
	}

	private int unread(JsonObject c)
	{
		return (int) notices(c).stream().filter(n -> !reads.contains(s(c, "id") + ":" + s(n, "id"))).count();
	}

	private int leaveDot(JsonObject c)
	{
		return (int) where("leaves", "childId", s(c, "id")).stream().filter(l -> s(l, "type").equals("2") && s(l, "status").equals("0")).count();
	}

	private JsonObject meeting(JsonObject c)
	{
		List<JsonObject> l = where("meetings", "gradeId", s(c, "gradeId"));
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	private int meetingDot(JsonObject c)
	{
		JsonObject m = meeting(c);
		return m != null && !signs.contains(s(c, "parentId") + ":" + s(m, "id")) ? 1 : 0;
	}

	private int unseen(String owner, String kind, List<JsonObject> l)
	{
		return (int) l.stream().filter(o -> !seen.contains(owner + kind + s(o, "id"))).count();
	}

	private void see(String owner, String kind, List<JsonObject> l)
	{
		for (JsonObject o : l)
			seen.add(owner + kind + s(o, "id"));
	}

	// ---- class circle ----

	private List<JsonObject> teachers(String gradeId)
	{
		return t("teachers").stream().filter(te -> te.getAsJsonArray("gradeIds").contains(new JsonPrimitive(gradeId))).toList();
	}

	private boolean inGrade(JsonObject po, String gradeId)
	{
		if (s(po, "userType").equals("teacher"))
			return teachers(gradeId).contains(get("teachers", s(po, "userId")));
		return s(get("children", s(po, "userId")), "gradeId").equals(gradeId) && !gradeId.isEmpty();
	}

	/** Name and logo of a circle user: a teacher, or a parent shown as its child. */
	private String[] who(String type, String id)
	{
		JsonObject a = type.equals("teacher") ? get("teachers", id) : get("children", id);
		return new String[] { s(a, "name"), s(a, type.equals("teacher") ? "logoPath" : "logo") };
	}

	private JsonObject post(JsonObject po, String viewerId, String viewerType)
	{
		JsonObject r = pick(po, "id", "userId", "userType", "content", "createTime", "path");
		String[] a = who(s(po, "userType"), s(po, "userId"));
		r.addProperty("userName", a[0]);
		r.addProperty("userLogoPath", a[1]);
		r.addProperty("status", "1");
		List<JsonObject> praises = where("praises", "postId", s(po, "id"));
		String gcp = "";
		for (JsonObject pr : praises)
			if (s(pr, "userId").equals(viewerId) && s(pr, "userType").equals(viewerType))
				gcp = s(pr, "id");
		r.addProperty("praiseAmount", String.valueOf(praises.size()));
		r.addProperty("gcpId", gcp);
		JsonArray cs = new JsonArray();
		for (JsonObject c : where("comments", "postId", s(po, "id")).stream().sorted(NEW.reversed()).toList())
		{
			String[] re = who(s(c, "replyUserType"), s(c, "replyUserId")), be = who(s(c, "beReplyUserType"), s(c, "beReplyUserId"));
			cs.add(o("id", s(c, "id"), "gccId", s(c, "id"), "gradeCircleId", s(po, "id"), "replyUserId", s(c, "replyUserId"),
					"replyUserType", s(c, "replyUserType"), "replyUserName", re[0], "replyUserLogo", re[1], "beReplyUserId",
					s(c, "beReplyUserId"), "beReplyUserType", s(c, "beReplyUserType"), "beReplyUserName", be[0], "beReplyUserLogo", be[1],
					"gccContent", s(c, "content"), "content", s(c, "content"), "createTime", s(c, "createTime")));
		}
		r.addProperty("commentAmount", String.valueOf(cs.size()));
		r.add("commentResults", cs);
		for (String k : omitted)
		{
			r.remove(k);
			cs.forEach(c -> c.getAsJsonObject().remove(k));
		}
		return r;
	}

	/** Others' comments (type "1") and likes (type "2") on the posts of (type, id), newest first. */
	private List<JsonObject> mine(String type, String id)
	{
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject po : t("posts"))
		{
			if (!s(po, "userType").equals(type) || !s(po, "userId").equals(id))
				continue;
			for (JsonObject c : where("comments", "postId", s(po, "id")))
				if (!(s(c, "replyUserType").equals(type) && s(c, "replyUserId").equals(id)))
					l.add(item("1", c, s(c, "replyUserType"), s(c, "replyUserId"), s(c, "content"), po));
			for (JsonObject pr : where("praises", "postId", s(po, "id")))
				if (!(s(pr, "userType").equals(type) && s(pr, "userId").equals(id)))
					l.add(item("2", pr, s(pr, "userType"), s(pr, "userId"), "", po));
		}
		l.sort(NEW);
		return l;
	}

	private JsonObject item(String kind, JsonObject src, String actorType, String actorId, String content, JsonObject po)
	{
		String[] a = who(actorType, actorId);
		return o("id", s(src, "id"), "type", kind, "content", content, "userName", a[0], "userLogo", a[1], "newsContent", s(po, "content"),
				"path", s(po, "path"), "createTime", s(src, "createTime"), "circleId", s(po, "id"), "userId", s(po, "userId"));
	}

	// ---- state helpers ----

	private List<JsonObject> t(String table)
	{
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(table))
			l.add(e.getAsJsonObject());
		return l;
	}

	private List<JsonObject> where(String table, String key, String value)
	{
		return t(table).stream().filter(o -> s(o, key).equals(value)).toList();
	}

	private JsonObject get(String table, String id)
	{
		return where(table, "id", id).stream().findFirst().orElse(null);
	}

	private JsonObject need(String table, String id, String msg)
	{
		JsonObject o = get(table, id);
		if (o == null)
			throw fail(msg);
		return o;
	}

	private void add(String table, JsonObject o)
	{
		db.getAsJsonArray(table).add(o);
	}

	private boolean remove(String table, Predicate<JsonObject> f)
	{
		return db.getAsJsonArray(table).asList().removeIf(e -> f.test(e.getAsJsonObject()));
	}

	private Set<String> set(String key)
	{
		Set<String> r = new HashSet<>();
		for (JsonElement e : db.getAsJsonArray(key))
			r.add(e.getAsString());
		return r;
	}

	private String id()
	{
		return String.valueOf(next++);
	}

	private void seedFiles(JsonElement e)
	{
		if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				seedFiles(x.getValue());
		else if (e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				seedFiles(x);
		else if (e.isJsonPrimitive())
			for (String f : e.getAsString().split(","))
				if (f.startsWith("/upload/seed/"))
					files.put(f, f.endsWith(".mp4") ? MP4 : png(f));
	}

	/** A solid 8x8 PNG whose colour follows the name. */
	private static byte[] png(String name)
	{
		BufferedImage im = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++)
			im.setRGB(i % 8, i / 8, name.hashCode() & 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(im, "png", out);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---- JSON helpers ----

	private static String s(JsonObject o, String k)
	{
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static JsonObject o(String... kv)
	{
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			r.addProperty(kv[i], kv[i + 1]);
		return r;
	}

	private static JsonObject pick(JsonObject src, String... keys)
	{
		JsonObject r = new JsonObject();
		for (String k : keys)
			r.addProperty(k, s(src, k));
		return r;
	}

	private static JsonObject data(String key, JsonElement v)
	{
		JsonObject r = new JsonObject();
		r.add(key, v);
		return r;
	}

	private static JsonArray list(List<JsonObject> l, String... keys)
	{
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(pick(o, keys));
		return a;
	}

	private static List<JsonObject> newest(List<JsonObject> l, String... keys)
	{
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l.stream().sorted(NEW).toList())
			r.add(pick(o, keys));
		return r;
	}

	/** Page "page" (from 1) of 10. */
	private static JsonArray page(List<JsonObject> l, Params p)
	{
		int from = Math.max(0, (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * 10);
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(from + 10, l.size()); i++)
			a.add(l.get(i));
		return a;
	}

	private static Fail fail(String msg)
	{
		return new Fail("10002", msg);
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s)
	{
		try
		{
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(U8))));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
