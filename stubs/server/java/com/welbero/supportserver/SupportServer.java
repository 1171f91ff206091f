/*
 * Stand-in for the maker's support server (https://support.example/api/NAME.aspx), which can't be
 * had here. It serves POST /api/NAME.aspx for the five names the app calls, answering in the
 * envelope {"Flag","Code","Desc","Data"} with Code "2000" on success, after checking each
 * request's method name and api_sign (see ApiClient.sign) with its own copy of the secret. Its
 * data come from sscdata.json beside it; GET /api/files/FILE serves FILE from the folder it is
 * given, so that getversion's Path can be downloaded.
 *
 * Run: SupportServer PORT [NEWEST_VERSION [APK_FOLDER]]
 */
package com.welbero.supportserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welbero.openapi.ApiClient;
import com.welbero.openapi.ArgumentInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SupportServer {
	public static final String SECRET = "YOUR_API_SECRET";
	public static final String APK_NAME = "SSCApp.apk";

	/** The signed arguments each name requires. */
	private static final Map<String, String[]> ARGUMENTS = Map.of(
			"getversion", new String[] { "api_timestamp", "api_version" },
			"getareas", new String[] { "api_timestamp" },
			"getproducttypes", new String[] { "api_timestamp" },
			"getstations", new String[] { "api_timestamp", "api_province", "api_city", "api_producttype1",
					"api_producttype2", "api_producttype3" },
			"repairprogress", new String[] { "api_timestamp", "api_no", "api_tel", "api_name" });

	/** The method name each name answers to. */
	private static final Map<String, String> METHODS = Map.of("getversion", "Support_App_GetVersion", "getareas",
			"Support_App_GetAreas", "getproducttypes", "Support_App_GetProductTypes", "getstations",
			"Support_App_GetStations", "repairprogress", "Support_App_GetApply");

	private final HttpServer http;
	private final JsonObject data;
	private final int newestVersion;
	private final File apkFolder;

	public SupportServer(int port, int newestVersion, File apkFolder) throws IOException {
		this.newestVersion = newestVersion;
		this.apkFolder = apkFolder;
		try (InputStreamReader in = new InputStreamReader(SupportServer.class.getResourceAsStream("/sscdata.json"),
				StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/", this::handle);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/api/".length());
		if ("GET".equals(exchange.getRequestMethod()) && name.startsWith("files/")) {
			File file = apkFolder == null ? null : new File(apkFolder, new File(name).getName());
			if (file == null || !file.isFile()) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
			}
			return;
		}
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] answer = answer(name.replaceFirst("\\.aspx$", ""), form).toString().getBytes(StandardCharsets.UTF_8);
		send(exchange, 200, "application/json; charset=utf-8", answer);
	}

	private JsonObject answer(String name, Map<String, String> form) {
		String[] names = ARGUMENTS.get(name);
		if (names == null) {
			return envelope("4004", "未知的接口：" + name, null);
		}
		if (!METHODS.get(name).equals(form.get("method"))) {
			return envelope("4002", "方法名错误：" + form.get("method"), null);
		}
		ArgumentInfo[] signed = new ArgumentInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			if (!form.containsKey(names[i])) {
				return envelope("4001", "缺少参数：" + names[i], null);
			}
			signed[i] = new ArgumentInfo(names[i], form.get(names[i]));
		}
		if (!ApiClient.sign(signed, SECRET).equals(form.get("api_sign"))) {
			return envelope("4003", "签名错误", null);
		}
		switch (name) {
		case "getversion":
			JsonObject version = new JsonObject();
			version.addProperty("Version", newestVersion);
			version.addProperty("Path", baseUrl() + "files/" + APK_NAME);
			return envelope("2000", "成功", version);
		case "getareas":
			return envelope("2000", "成功", data.get("Areas"));
		case "getproducttypes":
			return envelope("2000", "成功", data.get("ProductTypes"));
		case "getstations":
			return envelope("2000", "成功", stations(form));
		default:
			return repair(form);
		}
	}

	/** The stations in the province and city that serve producttype3, or every product when it is empty. */
	private JsonArray stations(Map<String, String> form) {
		String product = form.get("api_producttype3");
		JsonArray found = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("Stations")) {
			JsonObject station = element.getAsJsonObject();
			if (station.get("Province").getAsString().equals(form.get("api_province"))
					&& station.get("City").getAsString().equals(form.get("api_city"))
					&& (product.isEmpty() || station.getAsJsonArray("Products").contains(new JsonPrimitive(product)))) {
				found.add(station);
			}
		}
		return found;
	}

	/** The record with api_no, or else with both api_tel and api_name, as "名称#_#内容|_|名称#_#内容". */
	private JsonObject repair(Map<String, String> form) {
		String no = form.get("api_no");
		for (JsonElement element : data.getAsJsonArray("Repairs")) {
			JsonObject record = element.getAsJsonObject();
			boolean match = no.isEmpty()
					? record.get("Tel").getAsString().equals(form.get("api_tel"))
							&& record.get("Name").getAsString().equals(form.get("api_name"))
					: record.get("No").getAsString().equals(no);
			if (match) {
				StringBuilder text = new StringBuilder();
				for (JsonElement item : record.getAsJsonArray("Items")) {
					JsonArray pair = item.getAsJsonArray();
					text.append(text.length() == 0 ? "" : "|_|").append(pair.get(0).getAsString()).append("#_#")
							.append(pair.get(1).getAsString());
				}
				return envelope("2000", "成功", new JsonPrimitive(text.toString()));
			}
		}
		return envelope("4005", "没有找到维修记录", null);
	}

	private static JsonObject envelope(String code, String desc, JsonElement payload) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("Flag", "2000".equals(code) ? "true" : "false");
		envelope.addProperty("Code", code);
		envelope.addProperty("Desc", desc);
		envelope.add("Data", payload);
		return envelope;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int newest = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		File folder = args.length > 2 ? new File(args[2]) : null;
		System.out.println("support server at " + new SupportServer(port, newest, folder).baseUrl());
	}
}
