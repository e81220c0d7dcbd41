/*
 * Stand-in for the agency's SOAP web service (GetCarnet.asmx), which can't be had here. A small
 * HTTP server on loopback answers the four calls the app makes, by their SOAPAction, from the
 * data files under stubs/agency/data, and serves the files that the trip books point at.
 *
 *   data/accounts.txt   e-mail, SHA-1 hex of the password
 *   data/books.txt      e-mail, book id, key, title, availability date dd/MM/yyyy, timestamp, cover
 *   data/book-ID.json   the trip book of that id, as GetTripBookResult carries it
 *   data/files/         covers, images, map files and vouchers, served under /files/
 *
 * In the trip books, ${base} stands for this server's address and ${day:N} for the date N days
 * from today (dd/MM/yyyy), so that a book's days always fall around the current date.
 */
package agency;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class AgencyServer {

	public static final int DEFAULT_PORT = 18080;

	private static HttpServer server;
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	private final File data;
	private final String base;

	private AgencyServer(File data, int port) {
		this.data = data;
		this.base = "http://127.0.0.1:" + port;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Agency stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/GetCarnet.asmx");
	}

	/** Starts the server once; a port already taken is taken to be this server running already. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		final AgencyServer agency = new AgencyServer(new File("stubs/agency/data"), port);
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", exchange -> {
			try {
				agency.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				agency.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** The last push token that GetToken recorded for this e-mail, or null. */
	public static String tokenFor(String email) {
		return tokens.get(email.toLowerCase());
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
			File file = new File(data, "files/" + new File(path).getName());
			if (file.isFile()) {
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
			return;
		}
		if (!exchange.getRequestMethod().equals("POST") || !path.endsWith("/GetCarnet.asmx")) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
		action = action.substring(action.lastIndexOf('/') + 1);
		Document request;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			request = factory.newDocumentBuilder().parse(in);
		}
		String result;
		if (action.equals("getAuthent")) {
			result = authenticate(param(request, "email"), param(request, "password"));
		} else if (action.equals("GetForgotPwd")) {
			result = password(param(request, "email")) != null ? "0" : "1";
		} else if (action.equals("GetTripBook")) {
			result = tripBook(param(request, "bkId"), param(request, "bkKey"));
		} else if (action.equals("GetToken")) {
			tokens.put(param(request, "email").toLowerCase(), param(request, "token"));
			result = "success";
		} else {
			send(exchange, 500, "text/plain", ("Unknown SOAPAction " + action).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
				+ "<" + action + "Response xmlns=\"http://tempuri.org/\"><" + action + "Result>" + escape(result)
				+ "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>";
		send(exchange, 200, "application/soap+xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String param(Document request, String name) {
		return request.getElementsByTagNameNS("*", name).getLength() == 0 ? ""
				: request.getElementsByTagNameNS("*", name).item(0).getTextContent().trim();
	}

	/** The SHA-1 hex of the account's password, or null for an unknown e-mail. */
	private String password(String email) throws IOException {
		for (String[] account : rows("accounts.txt")) {
			if (account[0].equalsIgnoreCase(email)) {
				return account[1];
			}
		}
		return null;
	}

	private String authenticate(String email, String sha1) throws IOException {
		if (!sha1.equalsIgnoreCase(String.valueOf(password(email)))) {
			return "{\"status\":\"1\",\"bkList\":[]}";
		}
		StringBuilder list = new StringBuilder();
		for (String[] book : rows("books.txt")) {
			if (book[0].equalsIgnoreCase(email)) {
				list.append(list.length() == 0 ? "" : ",")
						.append("{\"id\":\"").append(book[1]).append("\",\"bkKey\":\"").append(book[2])
						.append("\",\"bkTitle\":\"").append(book[3]).append("\",\"bkdatedispo\":\"").append(book[4])
						.append("\",\"timestp\":\"").append(book[5]).append("\",\"bkImg\":\"").append(base).append("/files/")
						.append(book[6]).append("\",\"bkSize\":\"0\"}");
			}
		}
		return "{\"status\":\"0\",\"bkList\":[" + list + "]}";
	}

	private String tripBook(String id, String key) throws IOException {
		for (String[] book : rows("books.txt")) {
			File file = new File(data, "book-" + book[1] + ".json");
			if (book[1].equals(id) && book[2].equals(key) && file.isFile()) {
				String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
				Matcher day = Pattern.compile("\\$\\{day:(-?\\d+)\\}").matcher(json);
				StringBuffer out = new StringBuffer();
				while (day.find()) {
					day.appendReplacement(out, LocalDate.now().plusDays(Long.parseLong(day.group(1)))
							.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
				}
				day.appendTail(out);
				return out.toString();
			}
		}
		return "{\"status\":\"1\"}";
	}

	/** The tab-separated rows of a data file, without blank lines and # comments. */
	private List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
