/*
 * Stand-in for the shop's API server (stubs/server): the routing table of the API and the answer
 * envelope every call gets ({"code":..., "data":...}).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Api {

	private Api() {
	}

	/** One API call: the captured path segments are in args. */
	interface Route {
		JsonObject answer(Call call, String[] args) throws Exception;
	}

	/** Paths are matched segment by segment; "*" takes one segment, "name*" one starting so. */
	static final class Router {
		private final List<Object[]> entries = new ArrayList<Object[]>();

		/** A call anyone may make. */
		void on(String method, String pattern, Route route) {
			entries.add(new Object[] { method, pattern.split("/"), Boolean.FALSE, route });
		}

		/** A call that needs a logged-in user; without one it answers 401. */
		void user(String method, String pattern, Route route) {
			entries.add(new Object[] { method, pattern.split("/"), Boolean.TRUE, route });
		}

		/** The answer, or null when no route takes the call. */
		JsonObject dispatch(Call call) throws Exception {
			String path = call.path;
			while (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String[] segments = path.split("/");
			for (Object[] e : entries) {
				String method = (String) e[0];
				if (!method.equals("*") && !method.equals(call.method)) {
					continue;
				}
				String[] args = match((String[]) e[1], segments);
				if (args == null) {
					continue;
				}
				if ((Boolean) e[2] && call.user == null) {
					return needLogin();
				}
				return ((Route) e[3]).answer(call, args);
			}
			return null;
		}

		private static String[] match(String[] pattern, String[] segments) {
			if (pattern.length != segments.length) {
				return null;
			}
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < pattern.length; i++) {
				String p = pattern[i];
				String s = Call.decode(segments[i]);
				if (p.equals("*")) {
					args.add(s);
				} else if (p.endsWith("*")) {
					String prefix = p.substring(0, p.length() - 1);
					if (!s.startsWith(prefix)) {
						return null;
					}
					args.add(s.substring(prefix.length()));
				} else if (!p.equals(s)) {
					return null;
				}
			}
			return args.toArray(new String[args.size()]);
		}
	}

	static JsonObject ok(Object data) {
		return Shop.obj("code", 200, "data", data);
	}

	static JsonObject fail(int code, String message) {
		return Shop.obj("code", code, "data", message);
	}

	static JsonObject needLogin() {
		return fail(401, "need_permission");
	}

	static JsonObject notFound() {
		return fail(404, "target_not_found");
	}

	/** A page of items after a cursor: the cursor counts the items already seen. */
	static <T> List<T> page(List<T> all, long cursor, int size) {
		int from = (int) Math.max(0, Math.min(cursor, all.size()));
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** LISTPRODUCT rows of one page, each with its cursor (its rank in the whole list). */
	static JsonArray productPage(Shop shop, List<JsonObject> all, long cursor, int size, Shop.User viewer) {
		JsonArray rows = new JsonArray();
		long rank = Math.max(0, cursor);
		for (JsonObject p : page(all, cursor, size)) {
			rows.add(shop.listProduct(p, ++rank, viewer));
		}
		return rows;
	}

	/** COMMENT rows of one page of comments or replies (kept oldest first), the newest first. */
	static JsonArray commentPage(Shop shop, List<JsonObject> oldestFirst, long cursor) {
		List<JsonObject> newest = new ArrayList<JsonObject>(oldestFirst);
		Collections.reverse(newest);
		JsonArray rows = new JsonArray();
		long rank = Math.max(0, cursor);
		for (JsonObject c : page(newest, cursor, CatalogApi.PAGE)) {
			rows.add(shop.commentView(c, ++rank));
		}
		return rows;
	}

	static int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static long parseLong(String s, long fallback) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
