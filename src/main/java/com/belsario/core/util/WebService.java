/*
 * Each post starts its own thread. The thread form-encodes the fields, sends them, turns the XML
 * reply into a list of attribute maps, and hands the outcome to the main thread. On success, row 0
 * comes from the root element, so callers read code and message there and list items from row 1
 * on.
 */
package com.belsario.core.util;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 网络请求：在后台线程以表单提交字段，解析 XML 应答，在主线程回调。
 * 应答根元素的属性为第一行，各子元素的属性（tag 为元素名）为其后各行；code 为 "200" 时成功。
 */
public final class WebService {
	public interface Success {
		void onReply(List<Map<String, String>> rows) throws Exception;
	}

	public interface Failure {
		/// code 为 null 时请求本身失败
		void onError(String code, String message);
	}

	/// fields 依次为字段名与值
	public static void post(String url, Success success, Failure failure, String... fields) {
		new Thread(() -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String error = null;
			try {
				StringBuilder body = new StringBuilder();
				// Fields come as name and value pairs: ("method", "checkSign", "account", "a b")
				// becomes method=checkSign&account=a+b. Only values are encoded, and a null value
				// is sent as empty.
				for (int i = 0; i < fields.length; i += 2) {
					body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
							.append(URLEncoder.encode(StringUtil.toSafeString(fields[i + 1]), "UTF-8"));
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				// Requesting output makes HttpURLConnection send a POST.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(connection.getInputStream()).getDocumentElement();
				rows.add(attributes(root));
				// Text and other non-element children are skipped, and only attributes are kept.
				for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node instanceof Element) {
						rows.add(attributes((Element) node));
					}
				}
			} catch (Exception e) {
				error = e.toString();
			}
			// An effectively final copy, which the lambda below requires.
			String failed = error;
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					if (failed != null) {
						failure.onError(null, failed);
					} else if ("200".equals(rows.get(0).get("code"))) {
						success.onReply(rows);
					} else {
						failure.onError(rows.get(0).get("code"), rows.get(0).get("message"));
					}
				} catch (Exception e) {
					// An exception thrown by either callback is reported as a request failure with
					// a null code.
					failure.onError(null, e.toString());
				}
			});
		}).start();
	}

	private static Map<String, String> attributes(Element element) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("tag", element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		return row;
	}
}
