// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: the form fields and file parts
// of a POST body. Without a file the body is url-encoded UTF-8, with one it is multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	/**
	 * Fixed for every body, unlike the xUtils multipart entity, which generates a random boundary.
	 */
	private static final String BOUNDARY = "----xutils-stub-boundary";

	private final List<String[]> fields = new ArrayList<String[]>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		fields.add(new String[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		files.add(new Object[] { name, file, mimeType });
	}

	/** Content-Type header of the body writeBody writes. */
	public String getContentType() {
		return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + BOUNDARY;
	}

	public void writeBody(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (files.isEmpty()) {
			for (String[] f : fields) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
			}
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (String[] f : fields) {
			sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
					.append("\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(f[1]).append("\r\n");
		}
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		for (Object[] p : files) {
			File file = (File) p[1];
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: " + p[2] + "\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(file.toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
