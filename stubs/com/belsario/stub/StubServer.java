/*
 * Answers form posts on the loopback address with XML built from stubs/stub-data.properties. start
 * opens the server once, and later calls change nothing. handle decodes the body into a map and
 * lets answer choose a reply by method. Any runtime exception becomes a code 500 reply, while the
 * HTTP status is always 200. The tokens map links each mhLogin access token to its account, and
 * getTgc honours a token only for that account. Successful submitAffairs calls are appended to
 * submissions. element escapes &, < and " in attribute values.
 */
package com.belsario.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Stand-in for the two servers that the app talks to and that can't be had here: the mobile web
 * services (server_url + /zftal-mobile/webservice/...) and the version service (version_server_url +
 * /zfmobile_versionMB/...). One handler on the loopback address serves both. Each request is a form
 * post whose "method" field names the call; each reply is an XML element "reply" whose attributes,
 * and child rows, are computed from the request and stubs/stub-data.properties. Code "200" is success.
 * Run by hand: java stubs/com/belsario/stub/StubServer.java [port]
 */
public class StubServer {
	public static final int PORT = 18089;
	/// stubs/stub-data.properties, which tests may change
	public static final Properties data = new Properties();
	/// the submissions kept
	public static final List<String> submissions = new ArrayList<>();
	/// access tokens that MH login issued, to the account
	private static final Map<String, String> tokens = new ConcurrentHashMap<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stub server on port " + server.getAddress().getPort());
	}

	public static synchronized void start(int port) throws IOException {
		if (server == null) {
			data.load(new InputStreamReader(new FileInputStream("stubs/stub-data.properties"), StandardCharsets.UTF_8));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", StubServer::handle);
			server.start();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String reply;
		try {
			reply = answer(form);
		} catch (RuntimeException e) {
			reply = reply("500", e.toString(), "");
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String answer(Map<String, String> form) {
		String method = form.getOrDefault("method", "");
		String account = form.getOrDefault("account", "");
		String[] user = user(account);
		switch (method) {
		case "getLoadingInfo":
			String loginType = data.getProperty("loginType." + form.get("appType"));
			return loginType == null ? reply("404", "未知的应用类型 " + form.get("appType"), "")
					: reply("200", "", "", "appType", form.get("appType"), "loginType", loginType);
		case "compareVersion":
			String version = form.get("appVersion");
			int type = compare(version, data.getProperty("version.lowest")) < 0 ? 1
					: compare(version, data.getProperty("version.current")) < 0 ? 2 : 0;
			return reply("200", "", "", "updateType", String.valueOf(type), "announcement",
					data.getProperty("version.announcement"), "updateData", data.getProperty("version.url"), "notice",
					data.getProperty("version.notice", ""));
		case "oaLogin":
		case "jwLogin":
			if (user == null || !user[1].equals(form.get("password"))) {
				return reply("401", "用户名或密码错误", "");
			}
			return reply("200", "登录成功", "", "department", user[4], "userType", user[5], "major", user[6], "email",
					user[7], "phone", user[8], "college", user[9], "grade", user[10]);
		case "mhLogin":
			for (String key : data.stringPropertyNames()) {
				String[] found = key.startsWith("user.") ? user(key.substring(5)) : null;
				if (found != null && found[0].equals(form.get("userId")) && found[1].equals(form.get("password"))) {
					String token = UUID.randomUUID().toString();
					tokens.put(token, key.substring(5));
					return reply("200", "", "", "accessToken", token);
				}
			}
			return reply("401", "用户名或密码错误", "");
		case "getTgc":
			return user != null && user[1].equals(form.get("password")) && account.equals(tokens.get(form.get("accessToken")))
					? reply("200", "", "", "tgc", "TGT-" + UUID.randomUUID()) : reply("401", "令牌无效", "");
		case "getFlowTemplate":
			String flows = data.getProperty("task." + form.get("taskCode") + ".flows");
			if (flows == null) {
				return reply("404", "没有该任务", "");
			}
			StringBuilder rows = new StringBuilder();
			for (String flow : flows.split(";")) {
				String[] f = flow.split("\\|");
				rows.append(element("lx", "", "lxName", f[0], "userIds", f[1], "userNames", f[2], "selectMode", f[3],
						"nodeType", f[4]));
			}
			for (String opinion : data.getProperty("opinions").split(";")) {
				rows.append(element("opinion", "", "text", opinion));
			}
			return reply("200", "", rows.toString());
		case "submitAffairs":
			String lxName = form.get("lxName"), userIds = form.getOrDefault("userIds", "");
			if (!data.getProperty("task." + form.get("taskCode") + ".flows", "").matches("(.*;)?\\Q" + lxName + "|\\E.*")) {
				return reply("400", "流向不属于该任务", "");
			} else if (userIds.isEmpty()) {
				return reply("400", "请选择操作人", "");
			}
			submissions.add(form.get("taskCode") + "|" + lxName + "|" + userIds + "|" + form.get("opinion"));
			return reply("200", "已提交至" + lxName + "（" + userIds + "）：" + form.get("opinion"), "");
		case "checkSign":
			return user != null && user[2].equals(form.get("password")) ? reply("201", "签名密码正确", "")
					: reply("401", "签名密码错误", "");
		case "getReceivers":
			StringBuilder receivers = new StringBuilder();
			for (String key : data.stringPropertyNames()) {
				String[] found = key.startsWith("user.") ? user(key.substring(5)) : null;
				receivers.append(found == null ? "" : element("user", "", "userId", found[0], "userName", found[3]));
			}
			return reply("200", "", receivers.toString());
		default:
			return reply("404", "未知的方法 " + method, "");
		}
	}

	/// userId|password|signPassword|userName|department|userType|major|email|phone|college|grade
	private static String[] user(String account) {
		String value = data.getProperty("user." + account);
		return value == null ? null : value.split("\\|", -1);
	}

	/// compares dotted versions part by part
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String reply(String code, String message, String rows, String... pairs) {
		return element("reply", rows, Stream.concat(Stream.of("code", code, "message", message), Stream.of(pairs))
				.toArray(String[]::new));
	}

	private static String element(String tag, String body, String... pairs) {
		StringBuilder s = new StringBuilder("<").append(tag);
		for (int i = 0; i < pairs.length; i += 2) {
			s.append(' ').append(pairs[i]).append("=\"").append(pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;")
					.replace("\"", "&quot;")).append('"');
		}
		return s.append('>').append(body).append("</").append(tag).append('>').toString();
	}
}
