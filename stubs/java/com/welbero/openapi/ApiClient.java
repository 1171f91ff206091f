/*
 * Stand-in for the maker's API client library (not served by any registry). post sends one
 * form-encoded POST with the method name, every argument and api_sign, the MD5 of the signed
 * arguments in name order followed by the secret, and returns the response body.
 */
package com.welbero.openapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class ApiClient {
	private final String url;

	public ApiClient(String url) {
		this.url = url;
	}

	public String post(String method, ArgumentInfo[] unsignArguments, ArgumentInfo[] signArguments,
			String secret) throws IOException {
		StringBuilder body = new StringBuilder("method=").append(encode(method));
		for (ArgumentInfo[] arguments : new ArgumentInfo[][] { unsignArguments, signArguments }) {
			if (arguments != null) {
				for (ArgumentInfo argument : arguments) {
					body.append('&').append(encode(argument.name)).append('=').append(encode(argument.value));
				}
			}
		}
		body.append("&api_sign=").append(sign(signArguments, secret));

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	/** MD5 (lower-case hex) of name + value of each argument in name order, then the secret. */
	public static String sign(ArgumentInfo[] arguments, String secret) {
		ArgumentInfo[] sorted = arguments == null ? new ArgumentInfo[0] : arguments.clone();
		Arrays.sort(sorted, Comparator.comparing((ArgumentInfo a) -> a.name));
		StringBuilder text = new StringBuilder();
		for (ArgumentInfo argument : sorted) {
			text.append(argument.name).append(argument.value);
		}
		text.append(secret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
