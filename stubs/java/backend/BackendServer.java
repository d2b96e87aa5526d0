/*
 * An HTTP server bound to loopback that answers each request under /api/ in one synchronized
 * handler. The path after /api/ picks the command, and query and form-body parameters are merged,
 * with the body winning on a shared key. Answers are read from the seeded JSON tables, filtered
 * mostly by group_id or user_id. Sales, answered quizzes and clicked ads live only in memory, the
 * last two as "user_id:item_id" strings so that reports can count them per user. Unknown commands
 * and unknown market apps get 404, and other commands get 200.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server on loopback that
 * answers the commands the app sends to ".../api/" (and the market look-up at "/api/market?app="),
 * computing each answer from its own data. Accounts, outlets, drugs, quizzes, ads and market apps
 * are seeded from stubs/data.json; passwords, sales, answered quizzes and clicked ads are kept in
 * memory. Run alone with: java backend.BackendServer [port] [data file].
 */
public class BackendServer {
	private final JsonObject data;
	private final HttpServer server;
	private final List<JsonObject> sales = new ArrayList<>();
	private final Set<String> answeredQuizzes = new HashSet<>();
	private final Set<String> clickedAds = new HashSet<>();
	private int lastSellId = 0;

	public BackendServer(int port, Path dataFile) throws IOException {
		data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", this::handle);
	}

	/** Starts on a free loopback port with stubs/data.json. */
	public static BackendServer start() throws IOException {
		BackendServer backend = new BackendServer(0, Paths.get("stubs", "data.json"));
		backend.server.start();
		return backend;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path file = Paths.get(args.length > 1 ? args[1] : "stubs/data.json");
		BackendServer backend = new BackendServer(port, file);
		backend.server.start();
		System.out.println("Backend on " + backend.apiUrl());
	}

	/** The base that ConnectData's "clickvui.api" setting takes. */
	public String apiUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	/** The base that AndroidQueryConnection's "clickvui.market" setting takes. */
	public String marketUrl() {
		return apiUrl() + "market?app=";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String command = exchange.getRequestURI().getPath().substring("/api/".length());
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		int code = 200;
		String answer;
		switch (command) {
		case "login": answer = login(params); break;
		case "change_password": answer = changePassword(params); break;
		case "drug": answer = byGroup("drugs", params).toString(); break;
		case "sell": answer = sell(params); break;
		case "delete_click_sell": answer = deleteSell(params); break;
		case "quiz": answer = notDoneBy("quizzes", "quiz_id", answeredQuizzes, params).toString(); break;
		case "click_quiz": answer = record(answeredQuizzes, params, "quiz_id"); break;
		case "show_ads": answer = notDoneBy("ads", "id", clickedAds, params).toString(); break;
		case "click_ads": answer = record(clickedAds, params, "ads_id"); break;
		case "report_sell": answer = reportSell(params); break;
		case "report_click": answer = object("click", String.valueOf(countOf(clickedAds, params))); break;
		case "report_quiz":
			JsonObject sell = new JsonObject();
			sell.addProperty("total_answer", String.valueOf(countOf(answeredQuizzes, params)));
			JsonObject quizReport = new JsonObject();
			quizReport.add("sell", sell);
			answer = quizReport.toString();
			break;
		case "list_rank": answer = listRank(params); break;
		case "outlet_info": answer = outletInfo(params); break;
		case "market":
			JsonObject app = find("apps", "app", params.get("app"));
			answer = app == null ? "unknown app" : app.toString();
			code = app == null ? 404 : 200;
			break;
		default:
			answer = "unknown command";
			code = 404;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String login(Map<String, String> params) {
		JsonObject account = find("accounts", "username", params.get("username"));
		if (account == null || !account.get("password").getAsString().equals(params.get("password"))) {
			return object("message", "wrong username or password");
		}
		JsonObject answer = new JsonObject();
		for (String key : new String[] { "user_id", "group_id", "outlet_id" }) {
			answer.add(key, account.get(key));
		}
		return answer.toString();
	}

	private String changePassword(Map<String, String> params) {
		JsonObject account = find("accounts", "user_id", params.get("user_id"));
		if (account == null) {
			return status(1);
		}
		account.addProperty("password", params.get("password"));
		return status(0);
	}

	private String sell(Map<String, String> params) {
		if (find("drugs", "id", params.get("drug_id")) == null) {
			return status(1);
		}
		JsonObject sale = new JsonObject();
		sale.addProperty("id", String.valueOf(++lastSellId));
		sale.addProperty("user_id", params.get("user_id"));
		sale.addProperty("drug_id", params.get("drug_id"));
		sale.addProperty("quantity", Integer.parseInt(params.getOrDefault("quantity", "1")));
		sales.add(sale);
		JsonObject answer = new JsonObject();
		answer.add("id", sale.get("id"));
		answer.addProperty("status", 0);
		return answer.toString();
	}

	private String deleteSell(Map<String, String> params) {
		boolean removed = sales.removeIf(s -> s.get("id").getAsString().equals(params.get("sell_id")));
		return status(removed ? 0 : 1);
	}

	private String record(Set<String> done, Map<String, String> params, String idKey) {
		done.add(params.get("user_id") + ":" + params.get(idKey));
		return status(0);
	}

	private JsonArray notDoneBy(String table, String idKey, Set<String> done, Map<String, String> params) {
		JsonArray open = new JsonArray();
		for (JsonElement item : byGroup(table, params)) {
			String id = item.getAsJsonObject().get(idKey).getAsString();
			if (!done.contains(params.get("user_id") + ":" + id)) {
				open.add(item);
			}
		}
		return open;
	}

	private int countOf(Set<String> done, Map<String, String> params) {
		String prefix = params.get("user_id") + ":";
		int count = 0;
		for (String entry : done) {
			if (entry.startsWith(prefix)) {
				count++;
			}
		}
		return count;
	}

	/** This user's sales, when the user belongs to the outlet asked for, totalled per drug. */
	private String reportSell(Map<String, String> params) {
		Map<String, Integer> totals = new LinkedHashMap<>();
		JsonObject account = find("accounts", "user_id", params.get("user_id"));
		if (account != null && account.get("outlet_id").getAsString().equals(params.get("outlet_id"))) {
			for (JsonObject sale : sales) {
				if (sale.get("user_id").getAsString().equals(params.get("user_id"))) {
					totals.merge(sale.get("drug_id").getAsString(), sale.get("quantity").getAsInt(), Integer::sum);
				}
			}
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, Integer> total : totals.entrySet()) {
			JsonObject drug = find("drugs", "id", total.getKey());
			JsonObject row = new JsonObject();
			row.add("drug_name", drug.get("name"));
			row.add("drug_image_url", drug.get("image_url"));
			row.addProperty("total_sell", String.valueOf(total.getValue()));
			rows.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("sell", rows);
		return answer.toString();
	}

	/** Over the users of the group, the highest number of sales and the tenth highest. */
	private String listRank(Map<String, String> params) {
		List<Integer> counts = new ArrayList<>();
		for (JsonElement account : byGroup("accounts", params)) {
			String userId = account.getAsJsonObject().get("user_id").getAsString();
			int count = 0;
			for (JsonObject sale : sales) {
				if (sale.get("user_id").getAsString().equals(userId)) {
					count += sale.get("quantity").getAsInt();
				}
			}
			counts.add(count);
		}
		counts.sort(Collections.reverseOrder());
		JsonObject answer = new JsonObject();
		answer.addProperty("rank_1", String.valueOf(counts.isEmpty() ? 0 : counts.get(0)));
		answer.addProperty("rank_10", String.valueOf(counts.size() < 10 ? 0 : counts.get(9)));
		return answer.toString();
	}

	private String outletInfo(Map<String, String> params) {
		JsonObject account = find("accounts", "user_id", params.get("user_id"));
		JsonObject outlet = account == null ? null : find("outlets", "id", account.get("outlet_id").getAsString());
		return outlet == null ? "null" : outlet.toString();
	}

	private JsonArray byGroup(String table, Map<String, String> params) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : data.getAsJsonArray(table)) {
			if (row.getAsJsonObject().get("group_id").getAsString().equals(params.get("group_id"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonElement row : data.getAsJsonArray(table)) {
			if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	private static String status(int status) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		return answer.toString();
	}

	private static String object(String key, String value) {
		JsonObject answer = new JsonObject();
		answer.addProperty(key, value);
		return answer.toString();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}
