// Stand-in for the login server that LoginRequest.sendLogin POSTs to (tvm/login.php): it checks the
// Login and Pass headers against its users and hands out fresh S3 keys and the user's bucket.
package com.belteto.standin;

import com.belteto.belteto.PasswordEncoder;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LoginServer extends LocalServer {

	public static final String PATH = "/tvm/login.php";

	private static class User {
		final String password;
		final int userId;
		final int maxS;
		final Map<String, Integer> devices = new HashMap<String, Integer>();
		/** The account settings sent with each login: EL (error report level), X1 (ads), X2 (rate dialog). */
		final Map<String, String> flags = new HashMap<String, String>();

		User(String password, int userId, int maxS) {
			this.password = password;
			this.userId = userId;
			this.maxS = maxS;
			flags.put("EL", "3");
			flags.put("X1", "0");
			flags.put("X2", "0");
		}
	}

	private final S3Server s3;
	private final Map<String, User> users = new HashMap<String, User>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1;
	private int nextDeviceId = 1;

	public LoginServer(S3Server s3) {
		this.s3 = s3;
	}

	public synchronized void addUser(String login, String password, int maxS) {
		users.put(login, new User(password, nextUserId++, maxS));
	}

	/** Changes one of the user's account settings (EL, X1 or X2), as the server's account page would. */
	public synchronized void setFlag(String login, String name, String value) {
		users.get(login).flags.put(name, value);
	}

	/** The user's bucket name, or null for an unknown login. */
	public synchronized String bucketOf(String login) {
		User u = users.get(login);
		return u == null ? null : "belteto-" + u.userId;
	}

	/** Host and path without scheme, the form of the app's login-host setting. */
	public String getLoginUrl() {
		return "127.0.0.1:" + getPort() + PATH;
	}

	@Override
	void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals(PATH)) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		if (!ex.getRequestMethod().equals("POST")) {
			send(ex, 405, "text/plain", "Method not allowed");
			return;
		}
		readAll(ex.getRequestBody());
		String login = ex.getRequestHeaders().getFirst("Login");
		String pass = ex.getRequestHeaders().getFirst("Pass");
		String device = ex.getRequestHeaders().getFirst("Sn") + "\n" + ex.getRequestHeaders().getFirst("Hw");
		String host = ex.getRequestHeaders().getFirst("Host");
		Map<String, String> r = new LinkedHashMap<String, String>();
		synchronized (this) {
			User u = login == null ? null : users.get(login);
			if (u == null) {
				r.put("Result", "1003");
				r.put("Error", "Unknown login");
			} else if (pass == null || u.password.isEmpty() || !PasswordEncoder.encode(u.password).equals(pass)) {
				r.put("Result", "1004");
				r.put("Error", "Wrong password");
			} else {
				Integer deviceId = u.devices.get(device);
				if (deviceId == null) {
					deviceId = nextDeviceId++;
					u.devices.put(device, deviceId);
				}
				String bucket = bucketOf(login);
				if (!s3.hasBucket(bucket)) {
					s3.createBucket(bucket);
					s3.put(bucket, PasswordEncoder.getFileName(), "<ID V=\"1\"/>".getBytes(StandardCharsets.UTF_8));
				}
				String keyId = "ASIA" + randomText(8).toUpperCase(Locale.US);
				String secret = randomText(20);
				String token = randomText(32);
				s3.issueKey(keyId, secret, token);
				SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
				iso.setTimeZone(TimeZone.getTimeZone("UTC"));
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				r.put("Result", "1000");
				r.put("UserID", Integer.toString(u.userId));
				r.put("MaxS", Integer.toString(u.maxS));
				r.put("MaxD", "3");
				r.put("UniqueDeviceID", Integer.toString(deviceId));
				r.put("AccessKeyId", keyId);
				r.put("SecretAccessKey", secret);
				r.put("SessionToken", token);
				r.put("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600000L)));
				r.put("ApiVersion", "2");
				r.put("ReqVer", "1");
				r.put("Bucket", bucket);
				r.put("Plan", "1");
				r.put("PlanExpired", day.format(new Date(System.currentTimeMillis() + 365L * 86400000L)));
				r.put("LogURL", "");
				r.put("LoginURL", (host == null ? "127.0.0.1:" + getPort() : host) + PATH);
				r.put("LoginURL2", "");
				r.put("LoginURL3", "");
				r.put("EL", u.flags.get("EL"));
				r.put("X1", u.flags.get("X1"));
				r.put("X2", u.flags.get("X2"));
				r.put("Error", "");
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>");
		for (Map.Entry<String, String> e : r.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		send(ex, 200, "text/xml; charset=utf-8", xml.append("</response>").toString());
	}

	private String randomText(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder hex = new StringBuilder();
		for (byte x : b) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
