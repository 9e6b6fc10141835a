/*
 * Stand-in for the shop's API server (stubs/server): the account calls - verification codes,
 * registration, login (password or a bound third-party account) and logout with the sessionid
 * cookie, profile, nickname and avatar, addresses, likes, special reminders, wallet (points,
 * balance, coupons and promotion codes) and the message centre.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static stubserver.Api.fail;
import static stubserver.Api.notFound;
import static stubserver.Api.ok;
import static stubserver.Api.page;
import static stubserver.Api.parseInt;
import static stubserver.Api.parseLong;
import static stubserver.Shop.obj;
import static stubserver.Shop.str;

final class AccountApi {

	private static final Random RANDOM = new Random();
	private static final String[] ADDRESS_FIELDS = { "consignee", "province", "city", "district", "address", "phone", "zipcode",
			"identification" };

	private AccountApi() {
	}

	static void register(Api.Router r) {
		// ---- registration and login
		r.on("POST", "v1/getcode", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String phone = c.param("phonenumber").trim();
				if (!phone.matches("1\\d{10}")) {
					return fail(400, "手机号格式不正确");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				c.shop.codes.put(phone, code);
				return ok("验证码已发送");
			}
		});
		r.on("POST", "v1/confirmcode", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return codeMatches(c) ? ok("验证成功") : fail(400, "need_captcha");
			}
		});
		r.on("POST", "v1/users", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return registerUser(c);
			}
		});
		r.on("POST", "v1/authorize", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.User u = c.shop.userByLogin(c.param("login").trim());
				if (u == null || !u.password.equals(c.param("password"))) {
					return fail(400, "invalid_user_or_password");
				}
				c.newSession = c.shop.openSession(u);
				return ok(userView(u));
			}
		});
		r.on("POST", "v1/verify", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.User u = c.shop.userByBinding(c.param("provider"), c.param("uid"));
				if (u == null) {
					return fail(401, "uid_provider_not_linked");
				}
				c.newSession = c.shop.openSession(u);
				return ok(userView(u));
			}
		});
		r.on("POST", "logout", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (c.sessionId != null) {
					c.shop.sessions.remove(c.sessionId);
				}
				c.newSession = "";
				return ok("已退出登录");
			}
		});

		// ---- profile
		r.user("GET", "user", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject view = userView(c.user);
				JsonArray addresses = new JsonArray();
				for (JsonObject address : c.user.addresses) {
					addresses.add(address.deepCopy());
				}
				view.add("addresses", addresses);
				return ok(view);
			}
		});
		r.user("GET", "user_props/scores", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(balances(c.user));
			}
		});
		r.user("POST", "v2/user/nickName/modify", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String name = c.param("nickName").trim();
				if (name.isEmpty() || name.length() > 18) {
					return fail(400, "昵称长度为1-18个字");
				}
				c.user.nickname = name;
				return ok(name);
			}
		});
		r.user("POST", "user/avatar", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (c.files.isEmpty() || c.files.get(0).bytes.length == 0) {
					return fail(400, "missing_args");
				}
				String name = "avatar_" + c.user.id + "_" + c.shop.newId() + ".jpg";
				c.shop.uploads.put(name, c.files.get(0).bytes);
				c.user.avatar = c.shop.base + "/uploads/" + name;
				return ok(c.user.avatar);
			}
		});
		r.user("GET", "user/get_h5_session_id", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String host = c.shop.base.replaceFirst("^https?://", "").replaceFirst(":\\d+$", "");
				return ok(obj("sessionId", c.sessionId, "cookieName", "sessionid",
						"expire", System.currentTimeMillis() + 7L * 24 * 3600000L, "domain", host, "path", "/"));
			}
		});

		// ---- addresses
		r.user("POST", "user/addresses", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject address = new JsonObject();
				address.addProperty("id", c.shop.newId());
				String missing = fill(c, address);
				if (missing != null) {
					return fail(400, "missing_args");
				}
				c.user.addresses.add(address);
				return ok(obj("id", str(address, "id")));
			}
		});
		r.user("PUT", "user/addresses/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject address = Shop.byId(c.user.addresses, a[0]);
				if (address == null) {
					return notFound();
				}
				JsonObject changed = address.deepCopy();
				if (fill(c, changed) != null) {
					return fail(400, "missing_args");
				}
				for (String key : ADDRESS_FIELDS) {
					address.addProperty(key, str(changed, key));
				}
				return ok(obj("id", str(address, "id")));
			}
		});
		r.user("DELETE", "user/addresses/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject address = Shop.byId(c.user.addresses, a[0]);
				if (address == null) {
					return notFound();
				}
				c.user.addresses.remove(address);
				return ok("删除成功");
			}
		});
		r.user("POST", "user/addresses/*/default", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject address = Shop.byId(c.user.addresses, a[0]);
				if (address == null) {
					return notFound();
				}
				c.user.addresses.remove(address);
				c.user.addresses.add(0, address);
				return ok("设置成功");
			}
		});

		// ---- likes
		r.user("GET", "user/likes/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return c.user.likes.contains(a[0]) ? ok(true) : fail(404, "not_liked");
			}
		});
		r.user("PUT", "user/likes/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (!c.shop.products.containsKey(a[0])) {
					return fail(404, "product_not_found_or_disabled");
				}
				if (!c.user.likes.contains(a[0])) {
					c.user.likes.addFirst(a[0]);
					c.shop.likeCounts.put(a[0], c.shop.likeCounts.get(a[0]) + 1);
				}
				return ok(c.shop.likeCounts.get(a[0]));
			}
		});
		r.user("DELETE", "user/likes/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (c.user.likes.remove(a[0])) {
					c.shop.likeCounts.put(a[0], c.shop.likeCounts.get(a[0]) - 1);
					return ok(c.shop.likeCounts.get(a[0]));
				}
				return fail(404, "not_liked");
			}
		});
		r.user("GET", "user/likes", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				List<JsonObject> liked = new ArrayList<JsonObject>();
				for (String id : c.user.likes) {
					liked.add(c.shop.products.get(id));
				}
				return ok(Api.productPage(c.shop, liked, c.longParam("cursor", 0), CatalogApi.PAGE, c.user));
			}
		});

		// ---- special reminders
		r.user("GET", "remind/getreminds", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(Shop.arr(c.user.reminds));
			}
		});
		r.user("POST", "remind/on", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject s = c.shop.specials.get(c.param("id"));
				if (s == null || c.shop.specialEnd(s) <= System.currentTimeMillis()) {
					return notFound();
				}
				c.user.reminds.add(c.param("id"));
				return ok("开抢前我们会提醒您");
			}
		});
		r.user("POST", "remind/off", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (!c.user.reminds.remove(c.param("id"))) {
					return notFound();
				}
				return ok("已取消提醒");
			}
		});

		// ---- wallet
		r.user("GET", "user_props/packet", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray coupons = heldCoupons(c.user, Long.MAX_VALUE, Long.MAX_VALUE);
				JsonArray activities = new JsonArray();
				for (JsonElement e : c.shop.sales.getAsJsonArray("activities")) {
					JsonObject s = e.getAsJsonObject();
					activities.add(obj("id", parseInt(str(s, "id"), 0), "title", str(s, "name"), "rules", str(s, "rules"),
							"beginTime", day(c.shop.hours(s, "beginOffsetHours")), "endTime", day(c.shop.hours(s, "endOffsetHours"))));
				}
				return ok(obj("coupons", coupons, "activities", activities, "info", info(c)));
			}
		});
		r.user("GET", "user_props/exchange", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				int rate = c.shop.sales.getAsJsonObject("scoreExchange").get("rate").getAsInt();
				long score = c.longParam("score", 0);
				if (score <= 0 || score % rate != 0) {
					return fail(400, "兑换积分须为" + rate + "的整数倍");
				}
				if (score > c.user.score) {
					return fail(400, "积分不足");
				}
				c.user.score -= (int) score;
				c.user.balance = c.user.balance.add(new BigDecimal(score).divide(new BigDecimal(rate), 2, RoundingMode.HALF_UP));
				return ok(obj("info", info(c)));
			}
		});
		r.user("GET", "user_props/coupons", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(obj("items", heldCoupons(c.user, parseLong(c.param("userCouponCursor"), Long.MAX_VALUE),
						parseLong(c.param("redPacketCursor"), Long.MAX_VALUE))));
			}
		});
		r.user("POST", "v2/user/coupon/exchange", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String code = c.param("promotionCode").trim().toUpperCase();
				JsonObject promotion = null;
				for (JsonElement e : c.shop.sales.getAsJsonArray("promotionCodes")) {
					if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
						promotion = e.getAsJsonObject();
					}
				}
				if (promotion == null) {
					return fail(400, "coupon_invalid");
				}
				if (!c.user.usedPromotionCodes.add(code)) {
					return fail(400, "coupon_used");
				}
				c.shop.giveCoupon(c.user, str(promotion, "template"), System.currentTimeMillis());
				JsonObject view = couponView(c.user.coupons.get(c.user.coupons.size() - 1));
				view.addProperty("msg", str(promotion, "msg"));
				return ok(view);
			}
		});

		// ---- message centre
		r.on("GET", "msg_center/list", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray rows = new JsonArray();
				JsonArray notices = c.shop.community.getAsJsonArray("notices");
				JsonArray arrivals = c.shop.community.getAsJsonArray("arrivals");
				for (JsonElement e : c.shop.community.getAsJsonArray("msgCenter")) {
					JsonObject m = e.getAsJsonObject();
					int type = m.get("type").getAsInt();
					String tip = str(m, "tip");
					long last = 0;
					JsonObject content = new JsonObject();
					if (type == 2 && notices.size() > 0) {
						JsonObject n = notices.get(0).getAsJsonObject();
						tip = str(n.getAsJsonObject("content"), "tip");
						last = c.shop.ago(n, "ageHours");
					} else if (type == 3) {
						if (c.user != null && !c.user.orderMessages.isEmpty()) {
							JsonObject msg = c.user.orderMessages.get(c.user.orderMessages.size() - 1);
							tip = str(msg, "tip");
							last = msg.get("time").getAsLong();
						} else {
							tip = c.user == null ? "登录后查看订单消息" : "暂无订单消息";
						}
					} else if (type == 4 && arrivals.size() > 0) {
						JsonObject n = arrivals.get(0).getAsJsonObject();
						tip = str(n, "title");
						last = c.shop.ago(n, "ageHours");
						content.addProperty("id", parseLong(str(n, "id"), 0));
					}
					if (type != 4) {
						content.addProperty("lastUpdate", last);
					}
					rows.add(obj("type", type, "icon", c.shop.img(str(m, "icon")), "name", str(m, "name"), "tip", tip,
							"timeDesc", last == 0 ? "" : timeDesc(last), "content", content));
				}
				return ok(rows);
			}
		});
		r.on("GET", "msg_center/list_new_arrival_more", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				int pageNumber = Math.max(1, parseInt(c.param("currentPage"), 1));
				List<JsonObject> all = Shop.objects(c.shop.community.getAsJsonArray("arrivals"));
				JsonObject icon = c.shop.community.getAsJsonArray("msgCenter").get(3).getAsJsonObject();
				JsonArray rows = new JsonArray();
				for (JsonObject n : page(all, (pageNumber - 1L) * CatalogApi.PAGE, CatalogApi.PAGE)) {
					long time = c.shop.ago(n, "ageHours");
					rows.add(obj("type", 4, "icon", c.shop.img(str(icon, "icon")), "name", str(n, "title"), "tip", str(n, "title"),
							"timeDesc", timeDesc(time), "content", obj("id", parseLong(str(n, "id"), 0))));
				}
				return obj("code", 200, "nextPage", pageNumber + 1, "data", rows);
			}
		});
		r.user("GET", "msg_center/tip", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (c.user.orderMessages.isEmpty()) {
					return ok(obj("orderTip", "暂无订单消息", "orderTimeDesc", "", "orderLastUpdated", 0L));
				}
				JsonObject m = c.user.orderMessages.get(c.user.orderMessages.size() - 1);
				long time = m.get("time").getAsLong();
				return ok(obj("orderTip", str(m, "tip"), "orderTimeDesc", timeDesc(time), "orderLastUpdated", time));
			}
		});
		r.on("GET", "msg_center/official_notices", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				int pageNumber = Math.max(1, parseInt(c.param("currentPage"), 1));
				List<JsonObject> all = Shop.objects(c.shop.community.getAsJsonArray("notices"));
				JsonArray rows = new JsonArray();
				for (JsonObject n : page(all, (pageNumber - 1L) * CatalogApi.PAGE, CatalogApi.PAGE)) {
					JsonObject content = n.getAsJsonObject("content").deepCopy();
					for (String key : new String[] { "icon", "photo" }) {
						if (content.has(key)) {
							content.addProperty(key, c.shop.img(str(content, key)));
						}
					}
					rows.add(obj("id", str(n, "id"), "created", Shop.time(c.shop.ago(n, "ageHours")), "type", n.get("type").getAsInt(),
							"targetUrl", str(n, "targetUrl"), "content", content));
				}
				return obj("code", 200, "nextPage", pageNumber + 1, "data", rows);
			}
		});
		r.user("GET", "msg_center/user_orders", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				long cursor = c.longParam("cursor", Long.MAX_VALUE);
				JsonArray rows = new JsonArray();
				for (int i = c.user.orderMessages.size() - 1; i >= 0 && rows.size() < CatalogApi.PAGE; i--) {
					JsonObject m = c.user.orderMessages.get(i);
					if (m.get("id").getAsLong() >= cursor) {
						continue;
					}
					Shop.Order o = c.shop.orders.get(str(m, "orderId"));
					long time = m.get("time").getAsLong();
					rows.add(obj("orderId", o.id, "icon", c.shop.img(str(c.shop.businessType(o.type), "typeLogo")),
							"timeDesc", timeDesc(time), "tip", str(m, "tip"), "detail", str(m, "detail"), "detailTime", Shop.time(time),
							"targetUrl", "type=ORDER_DETAIL&target=" + o.id + "&dataType=" + (o.state == 1 ? 1 : 0),
							"id", m.get("id").getAsLong()));
				}
				return ok(rows);
			}
		});
		r.on("GET", "msg_center/new_arrival_detail/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject n = Shop.byId(c.shop.community.getAsJsonArray("arrivals"), a[0]);
				if (n == null) {
					return notFound();
				}
				JsonArray products = new JsonArray();
				for (JsonObject p : CatalogApi.productsOf(c.shop, n.getAsJsonArray("productIds"))) {
					products.add(obj("id", str(p, "id"), "salePrice", str(c.shop.firstOffer(p), "salePrice"), "photo", c.shop.photo(p, 1),
							"name", str(p, "name"), "special", c.shop.isSpecial(p)));
				}
				return ok(obj("icon", c.shop.img(str(n, "icon")), "lastUpdated", Shop.time(c.shop.ago(n, "ageHours")), "title", str(n, "title"),
						"products", products));
			}
		});
	}

	private static JsonObject registerUser(Call c) {
		Shop shop = c.shop;
		String phone = c.param("phonenumber").trim();
		if (!codeMatches(c)) {
			return fail(400, "need_captcha");
		}
		String password = c.param("password");
		if (password.length() < 6) {
			return fail(400, "密码至少6位");
		}
		String uid = c.param("uid");
		String provider = c.param("provider");
		Shop.User u = shop.userByLogin(phone);
		if (u != null) {
			if (uid.isEmpty() || !u.password.equals(password)) {
				return fail(400, "该手机号已注册");
			}
		} else {
			u = new Shop.User();
			u.id = String.valueOf(10000 + shop.users.size() + 1);
			while (shop.users.containsKey(u.id)) {
				u.id = String.valueOf(Integer.parseInt(u.id) + 1);
			}
			u.phone = phone;
			u.email = "";
			u.password = password;
			u.nickname = c.param("nickname").trim().isEmpty() ? "海购用户" + phone.substring(phone.length() - 4) : c.param("nickname").trim();
			u.avatar = c.param("avatar").trim().isEmpty() ? shop.img("avatar_default") : c.param("avatar").trim();
			shop.users.put(u.id, u);
			shop.giveCoupon(u, "r10", System.currentTimeMillis());
		}
		if (!uid.isEmpty() && !provider.isEmpty()) {
			Shop.User bound = shop.userByBinding(provider, uid);
			if (bound != null && bound != u) {
				return fail(400, "uid_provider_linked");
			}
			u.bindings.add(provider + ":" + uid);
		}
		shop.codes.remove(phone);
		c.newSession = shop.openSession(u);
		return ok(userView(u));
	}

	/** The request's identifyingcode is the last code sent to its phonenumber. */
	private static boolean codeMatches(Call c) {
		String code = c.shop.codes.get(c.param("phonenumber").trim());
		return code != null && code.equals(c.param("identifyingcode").trim());
	}

	static JsonObject userView(Shop.User u) {
		return obj("id", u.id, "nickname", u.nickname, "phone", u.phone, "avatar", u.avatar, "email", u.email);
	}

	private static JsonObject balances(Shop.User u) {
		return obj("balance", Shop.text(u.balance), "refundBalance", Shop.text(u.refundBalance), "score", u.score,
				"transferBalance", Shop.text(u.transferBalance));
	}

	private static JsonObject info(Call c) {
		JsonObject exchange = c.shop.sales.getAsJsonObject("scoreExchange");
		JsonObject info = balances(c.user);
		info.addProperty("exchangeRate", exchange.get("rate").getAsInt());
		info.addProperty("exchangeTip", str(exchange, "tip"));
		return info;
	}

	/** COUPON shape (dates as text; created is the paging cursor). */
	static JsonObject couponView(Shop.Coupon coupon) {
		JsonObject t = coupon.template;
		boolean longTerm = coupon.end == Long.MAX_VALUE;
		return obj("id", coupon.id, "type", coupon.type(), "title", str(t, "title"), "subTitle", str(t, "subTitle"),
				"rules", str(t, "rules"), "beginTime", day(coupon.begin), "endTime", longTerm ? "" : day(coupon.end),
				"longTerm", longTerm ? "长期有效" : "", "created", coupon.created);
	}

	/**
	 * COUPON rows of the usable coupons and red packets created before their cursors, the newest
	 * first, a page of each.
	 */
	private static JsonArray heldCoupons(Shop.User u, long couponCursor, long redPacketCursor) {
		long now = System.currentTimeMillis();
		long[] cursors = { couponCursor, redPacketCursor };
		List<Shop.Coupon> held = new ArrayList<Shop.Coupon>();
		for (Shop.Coupon coupon : u.coupons) {
			if (coupon.usable(now) && coupon.created < cursors[coupon.type()]) {
				held.add(coupon);
			}
		}
		Collections.sort(held, new Comparator<Shop.Coupon>() {
			public int compare(Shop.Coupon a, Shop.Coupon b) {
				return Long.compare(b.created, a.created);
			}
		});
		JsonArray rows = new JsonArray();
		int[] perType = new int[2];
		for (Shop.Coupon coupon : held) {
			if (perType[coupon.type()]++ < CatalogApi.PAGE) {
				rows.add(couponView(coupon));
			}
		}
		return rows;
	}

	/** Copies the address fields of the request; returns the first required one left empty, or null. */
	private static String fill(Call c, JsonObject address) {
		for (String key : ADDRESS_FIELDS) {
			if (c.params.containsKey(key) || c.object().has(key)) {
				address.addProperty(key, c.param(key).trim());
			} else if (!address.has(key)) {
				address.addProperty(key, "");
			}
		}
		for (String key : new String[] { "consignee", "province", "city", "address", "phone" }) {
			if (str(address, key).isEmpty()) {
				return key;
			}
		}
		return null;
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(ms));
	}

	static String timeDesc(long ms) {
		long minutes = Math.max(0, System.currentTimeMillis() - ms) / 60000L;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}
}
