// Stand-in for Amazon S3 as S3Transfer uses it through aws-android-sdk-s3: path-style GET (with
// If-None-Match) and PUT (aws-chunked) of objects, accepting only keys issued through issueKey
// (403 for another key, 400 for another session token).
package com.belteto.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class S3Server extends LocalServer {

	private static class StoredObject {
		final byte[] data;
		final long modified = System.currentTimeMillis();

		StoredObject(byte[] data) {
			this.data = data;
		}
	}

	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Map<String, StoredObject>> buckets = new HashMap<String, Map<String, StoredObject>>();
	private int count;

	public String getEndpoint() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Accepts requests signed with this key and carrying this session token. */
	public synchronized void issueKey(String accessKeyId, String secretKey, String sessionToken) {
		// The secret key is dropped and no request signature is ever checked, so only the key id
		// and session token decide access; real S3 verifies each signature with the secret.
		tokens.put(accessKeyId, sessionToken);
	}

	public synchronized void createBucket(String name) {
		if (!buckets.containsKey(name)) {
			buckets.put(name, new HashMap<String, StoredObject>());
		}
	}

	public synchronized boolean hasBucket(String name) {
		return buckets.containsKey(name);
	}

	public synchronized void put(String bucket, String key, byte[] data) {
		createBucket(bucket);
		buckets.get(bucket).put(key, new StoredObject(data.clone()));
	}

	/** The stored bytes, or null when the bucket or key does not exist. */
	public synchronized byte[] get(String bucket, String key) {
		StoredObject o = find(bucket, key);
		return o == null ? null : o.data.clone();
	}

	/** The number of GETs answered 200 with content. */
	public synchronized int getCount() {
		return count;
	}

	private StoredObject find(String bucket, String key) {
		Map<String, StoredObject> b = buckets.get(bucket);
		return b == null ? null : b.get(key);
	}

	@Override
	void handle(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String token = ex.getRequestHeaders().getFirst("x-amz-security-token");
		String keyId = null;
		int at = auth == null ? -1 : auth.indexOf("Credential=");
		if (at >= 0) {
			int end = auth.indexOf('/', at);
			keyId = end < 0 ? null : auth.substring(at + 11, end);
		}
		synchronized (this) {
			if (keyId == null || !tokens.containsKey(keyId)) {
				error(ex, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
				return;
			}
			if (token == null || !token.equals(tokens.get(keyId))) {
				error(ex, 400, "InvalidToken", "The provided token is malformed or otherwise invalid.");
				return;
			}
		}
		// Path-style: /bucket/key, the key possibly holding further slashes.
		String path = ex.getRequestURI().getPath();
		int slash = path.indexOf('/', 1);
		if (slash < 0 || slash == path.length() - 1) {
			error(ex, 400, "InvalidRequest", "Only /bucket/key is supported.");
			return;
		}
		String bucket = path.substring(1, slash);
		String key = path.substring(slash + 1);
		// Only If-None-Match is honoured; a Range header is ignored and the whole object comes
		// back, whereas real S3 answers a Range with a 206 partial response.
		if (ex.getRequestMethod().equals("GET")) {
			StoredObject o;
			synchronized (this) {
				o = find(bucket, key);
			}
			if (o == null) {
				error(ex, 404, "NoSuchKey", "The specified key does not exist.");
				return;
			}
			String etag = md5Hex(o.data);
			String noneMatch = ex.getRequestHeaders().getFirst("If-None-Match");
			if (noneMatch != null) {
				for (String tag : noneMatch.split(",")) {
					if (tag.trim().replace("\"", "").equals(etag) || tag.trim().equals("*")) {
						ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
						ex.sendResponseHeaders(304, -1);
						return;
					}
				}
			}
			SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
			ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
			ex.getResponseHeaders().set("Last-Modified", rfc1123.format(new Date(o.modified)));
			synchronized (this) {
				count++;
			}
			send(ex, 200, "application/octet-stream", o.data);
		} else if (ex.getRequestMethod().equals("PUT")) {
			byte[] body = readAll(ex.getRequestBody());
			String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
			String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
			if ((encoding != null && encoding.contains("aws-chunked")) || (sha != null && sha.startsWith("STREAMING-"))) {
				body = decodeChunked(body);
				if (body == null) {
					error(ex, 400, "IncompleteBody", "The aws-chunked body could not be decoded.");
					return;
				}
			}
			synchronized (this) {
				if (!buckets.containsKey(bucket)) {
					error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
					return;
				}
				buckets.get(bucket).put(key, new StoredObject(body));
			}
			ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
			send(ex, 200, "application/xml", new byte[0]);
		} else {
			error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
		}
	}

	// <hex size>[;chunk-signature=...]\r\n<data>\r\n ... until a chunk of size 0.
	private static byte[] decodeChunked(byte[] in) {
		// Chunk signatures are skipped here, while real S3 checks each one against the signature
		// of the chunk before it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int pos = 0;
		while (true) {
			int lineEnd = indexOfCrlf(in, pos);
			if (lineEnd < 0) {
				return null;
			}
			String header = new String(in, pos, lineEnd - pos, StandardCharsets.US_ASCII);
			int semi = header.indexOf(';');
			int size;
			try {
				size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
			} catch (NumberFormatException e) {
				return null;
			}
			pos = lineEnd + 2;
			if (size == 0) {
				return out.toByteArray();
			}
			if (pos + size > in.length) {
				return null;
			}
			out.write(in, pos, size);
			pos += size + 2;
		}
	}

	private static int indexOfCrlf(byte[] in, int from) {
		for (int i = from; i + 1 < in.length; i++) {
			if (in[i] == '\r' && in[i + 1] == '\n') {
				return i;
			}
		}
		return -1;
	}

	private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
				+ "</Message><RequestId>0</RequestId></Error>";
		send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
	}

	static String md5Hex(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
