/*
 * Stand-in for the shop's API server (stubs/server): the want-to-buy forum (topics, replies,
 * votes), the community header and topic banners, the feed/product links of the community, and
 * the statistics and push callbacks (recorded, answered with code 200).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.Api.fail;
import static stubserver.Api.notFound;
import static stubserver.Api.ok;
import static stubserver.Api.page;
import static stubserver.Shop.obj;
import static stubserver.Shop.str;

final class ForumApi {

	private ForumApi() {
	}

	static void register(Api.Router r) {
		r.on("GET", "topics", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				final String sort = c.param("sort").isEmpty() ? "created" : c.param("sort");
				final boolean ascending = c.param("direction").equalsIgnoreCase("asc");
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject t : c.shop.topics) {
					if (c.param("status").isEmpty() || str(t, "status").equalsIgnoreCase(c.param("status"))) {
						list.add(t);
					}
				}
				Collections.sort(list, new Comparator<JsonObject>() {
					public int compare(JsonObject x, JsonObject y) {
						boolean sx = x.get("sticky").getAsBoolean();
						boolean sy = y.get("sticky").getAsBoolean();
						if (sx != sy) {
							return sx ? -1 : 1;
						}
						String key = sort.equals("votes") || sort.equals("modified") ? sort : "created";
						int order = Long.compare(x.get(key).getAsLong(), y.get(key).getAsLong());
						return ascending ? order : -order;
					}
				});
				long cursor = c.longParam("cursor", 0);
				JsonArray rows = topicPage(c.shop, list, cursor);
				return ok(obj("topics", rows, "cursor", Math.max(0, cursor) + rows.size()));
			}
		});
		r.on("GET", "users/*/topics", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject t : c.shop.topics) {
					if (str(t, "authorId").equals(a[0])) {
						list.add(t);
					}
				}
				Collections.reverse(list);
				return ok(topicPage(c.shop, list, c.longParam("cursor", 0)));
			}
		});
		r.user("POST", "topics", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String title = c.param("title").trim();
				if (title.length() < 2) {
					return fail(400, "input_too_short");
				}
				long now = System.currentTimeMillis();
				JsonObject t = new JsonObject();
				t.addProperty("id", c.shop.newId());
				t.addProperty("title", title);
				t.addProperty("authorId", c.user.id);
				t.addProperty("content", c.param("content").trim());
				t.addProperty("link", c.param("link").trim());
				JsonArray photos = new JsonArray();
				for (Call.Upload upload : c.files) {
					String name = "topic_" + str(t, "id") + "_" + (photos.size() + 1) + ".jpg";
					c.shop.uploads.put(name, upload.bytes);
					photos.add(c.shop.base + "/uploads/" + name);
				}
				t.add("photos", photos);
				t.addProperty("votes", 0);
				t.addProperty("rates", 0);
				t.addProperty("reports", 0);
				t.addProperty("status", "APPROVED");
				t.addProperty("reason", "");
				t.addProperty("created", now);
				t.addProperty("modified", now);
				t.addProperty("sticky", false);
				t.addProperty("productId", "");
				t.add("replies", new JsonArray());
				c.shop.topics.add(t);
				return ok(topicView(c.shop, t, 1));
			}
		});
		r.on("GET", "topics/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject t = Shop.byId(c.shop.topics, a[0]);
				return t == null ? notFound() : ok(topicView(c.shop, t, 0));
			}
		});
		r.on("GET", "topics/*/replies", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject t = Shop.byId(c.shop.topics, a[0]);
				if (t == null) {
					return notFound();
				}
				return ok(obj("replies", Api.commentPage(c.shop, Shop.objects(t.getAsJsonArray("replies")), c.longParam("cursor", 0))));
			}
		});
		r.user("POST", "topics/*/replies", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject t = Shop.byId(c.shop.topics, a[0]);
				if (t == null) {
					return notFound();
				}
				String content = c.param("content").trim();
				if (content.length() < 2) {
					return fail(400, "input_too_short");
				}
				JsonObject reply = c.shop.reply(c.user.nickname, c.user.avatar, content, System.currentTimeMillis());
				t.getAsJsonArray("replies").add(reply);
				t.addProperty("modified", System.currentTimeMillis());
				return ok(c.shop.commentView(reply, 1));
			}
		});
		r.user("GET", "user/topics/voted/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return c.user.votedTopics.contains(a[0]) ? ok(true) : fail(404, "not_voted");
			}
		});
		r.user("PUT", "user/topics/voted/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject t = Shop.byId(c.shop.topics, a[0]);
				if (t == null) {
					return notFound();
				}
				if (!c.user.votedTopics.add(a[0])) {
					return fail(400, "已经投过票了");
				}
				t.addProperty("votes", t.get("votes").getAsInt() + 1);
				return ok(t.get("votes").getAsInt());
			}
		});
		r.user("DELETE", "user/topics/voted/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject t = Shop.byId(c.shop.topics, a[0]);
				if (t == null) {
					return notFound();
				}
				if (!c.user.votedTopics.remove(a[0])) {
					return fail(404, "not_voted");
				}
				t.addProperty("votes", t.get("votes").getAsInt() - 1);
				return ok(t.get("votes").getAsInt());
			}
		});

		// ---- community
		r.on("GET", "community/index_photo", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray rows = new JsonArray();
				for (JsonElement e : c.shop.community.getAsJsonArray("indexPhoto")) {
					JsonArray content = new JsonArray();
					for (JsonElement i : e.getAsJsonObject().getAsJsonArray("content")) {
						content.add(obj("imgURL", c.shop.img(str(i.getAsJsonObject(), "imgURL")), "targetURL", str(i.getAsJsonObject(), "targetURL")));
					}
					rows.add(obj("position", str(e.getAsJsonObject(), "position"), "content", content));
				}
				return ok(rows);
			}
		});
		r.on("GET", "community/topic", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				for (JsonElement e : c.shop.community.getAsJsonArray("topicBanners")) {
					JsonObject b = e.getAsJsonObject();
					if (str(b, "topicId").equals(c.param("topicId"))) {
						return ok(obj("targetURL", str(b, "targetURL"), "imgURL", c.shop.img(str(b, "imgURL")), "imgTargetURL", str(b, "imgTargetURL")));
					}
				}
				return ok(obj("targetURL", "", "imgURL", "", "imgTargetURL", ""));
			}
		});
		r.on("POST", "umeng/bind_feed", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String productId = c.param("productId");
				String feed = c.param("feed");
				if (!c.shop.products.containsKey(productId) || feed.isEmpty()) {
					return notFound();
				}
				if (!c.shop.feedsOfProduct.containsKey(productId)) {
					c.shop.feedsOfProduct.put(productId, new ArrayList<String>());
				}
				if (!c.shop.productsOfFeed.containsKey(feed)) {
					c.shop.productsOfFeed.put(feed, new ArrayList<String>());
				}
				if (!c.shop.feedsOfProduct.get(productId).contains(feed)) {
					c.shop.feedsOfProduct.get(productId).add(0, feed);
					c.shop.productsOfFeed.get(feed).add(productId);
				}
				return ok("ok");
			}
		});
		r.on("GET", "umeng/feeds", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray rows = new JsonArray();
				List<String> feeds = c.shop.feedsOfProduct.get(c.param("productId"));
				if (feeds != null) {
					for (String feed : feeds) {
						rows.add(obj("feed", feed));
					}
				}
				return ok(rows);
			}
		});
		r.on("GET", "umeng/list_product_info", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray rows = new JsonArray();
				List<String> ids = c.shop.productsOfFeed.get(c.param("feed"));
				if (ids != null) {
					for (String id : ids) {
						JsonObject p = c.shop.products.get(id);
						rows.add(obj("productName", str(p, "name"), "photo", c.shop.photo(p, 1), "special", c.shop.isSpecial(p),
								"salePrice", str(c.shop.firstOffer(p), "salePrice"), "productId", id));
					}
				}
				return ok(rows);
			}
		});

		// ---- statistics and push callbacks
		Api.Route record = new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject event = obj("path", c.path, "time", System.currentTimeMillis(), "userId", c.user == null ? "" : c.user.id);
				JsonObject fields = new JsonObject();
				for (java.util.Map.Entry<String, String> p : c.params.entrySet()) {
					fields.addProperty(p.getKey(), p.getValue());
				}
				for (java.util.Map.Entry<String, JsonElement> p : c.object().entrySet()) {
					fields.add(p.getKey(), p.getValue());
				}
				event.add("fields", fields);
				c.shop.events.add(event);
				if (c.path.startsWith("stats/getui") && c.user != null) {
					c.user.getuiCid = c.param("cid");
				}
				return ok("ok");
			}
		};
		r.on("*", "stats/touch", record);
		r.on("*", "stats/v1", record);
		r.on("POST", "stats/getui", record);
		r.on("POST", "pushcallbacks", record);
	}

	/** TOPIC rows of one page of topics. */
	private static JsonArray topicPage(Shop shop, List<JsonObject> all, long cursor) {
		JsonArray rows = new JsonArray();
		long rank = Math.max(0, cursor);
		for (JsonObject t : page(all, cursor, CatalogApi.PAGE)) {
			rows.add(topicView(shop, t, ++rank));
		}
		return rows;
	}

	/** TOPIC shape. */
	private static JsonObject topicView(Shop shop, JsonObject t, long cursor) {
		String authorId = str(t, "authorId");
		JsonObject author;
		Shop.User u = shop.users.get(authorId);
		if (u != null) {
			author = obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "email", u.email, "phone", u.phone);
		} else {
			author = shop.forumAuthors.containsKey(authorId) ? shop.forumAuthors.get(authorId).deepCopy()
					: obj("id", authorId, "nickname", "", "avatar", "", "email", "", "phone", "");
		}
		JsonObject p = shop.products.get(str(t, "productId"));
		JsonObject product;
		if (p != null) {
			JsonObject o = shop.firstOffer(p);
			product = obj("id", str(p, "id"), "likeCount", shop.likeCounts.get(str(p, "id")), "time", Shop.time(shop.created(p)),
					"price", str(o, "price"), "salePrice", str(o, "salePrice"), "internationalFreight", str(p, "internationalFreight"),
					"overseasFreight", str(p, "overseasFreight"), "homeFreight", str(p, "homeFreight"), "supplierLogo", shop.supplierLogo(p),
					"country", shop.country(p), "currency", str(p, "currency"), "weight", String.valueOf(o.get("weight").getAsLong()),
					"tax", str(p, "tax"), "tariff", str(p, "tariff"));
		} else {
			product = obj("id", "", "likeCount", 0, "time", "", "price", "", "salePrice", "", "internationalFreight", "",
					"overseasFreight", "", "homeFreight", "", "supplierLogo", "", "country", "", "currency", "", "weight", "",
					"tax", "", "tariff", "");
		}
		return obj("id", str(t, "id"), "title", str(t, "title"), "author", author, "content", str(t, "content"), "link", str(t, "link"),
				"product", product, "photos", t.getAsJsonArray("photos").deepCopy(), "votes", t.get("votes").getAsInt(),
				"rates", t.get("rates").getAsInt(), "reports", t.get("reports").getAsInt(), "status", str(t, "status"),
				"reason", str(t, "reason"), "created", Shop.time(t.get("created").getAsLong()),
				"modified", Shop.time(t.get("modified").getAsLong()), "sticky", t.get("sticky").getAsBoolean(), "cursor", cursor);
	}
}
