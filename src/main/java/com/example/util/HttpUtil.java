/*
 * Uploads one file as a multipart/form-data POST and returns the response body decoded as UTF-8,
 * or null on a non-200 status or any IOException.
 */
package com.example.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * HTTP工具
 */
public class HttpUtil {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 以multipart/form-data方式POST上传一个文件（表单项名为file）
	 * 
	 * @return 服务器返回的内容，失败时返回null
	 */
	public static String uploadFile(File file, String uri) {
		// A random UUID is very unlikely to appear inside the file bytes, where it would end the
		// part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			// Part header: --boundary, a Content-Disposition naming the field file with the file's
			// name, a Content-Type line and an empty line, each ended by CR LF.
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			dos.write(head.toString().getBytes("UTF-8"));

			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[4096];
				int len;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// CR LF ends the file data, then --boundary-- closes the multipart body; the stream is
			// closed before the response code is read, so the request body is complete.
			dos.write(LINE_END.getBytes());
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			dos.flush();
			dos.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnect runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
