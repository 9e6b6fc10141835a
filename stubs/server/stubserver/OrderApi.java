/*
 * Stand-in for the shop's API server (stubs/server): the buying calls - cart (add, edit, delete,
 * list, sync), checkout with promotions, coupons and red packets, order creation, the order list
 * and details, cancelling, logistics tracks, payment (a billing service: it answers unpaid unless
 * a test marked the order paid, see StubServer.markPaid), returns and the pay-success spread page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Api.fail;
import static stubserver.Api.notFound;
import static stubserver.Api.ok;
import static stubserver.Api.page;
import static stubserver.Api.parseInt;
import static stubserver.Shop.obj;
import static stubserver.Shop.str;
import static stubserver.Shop.text;

final class OrderApi {

	private static final long RETURN_DAYS = 7;

	private OrderApi() {
	}

	/** One checkout group (business type) with its prices and the discounts that apply. */
	static final class Group {
		int type;
		final List<Shop.Quote> quotes = new ArrayList<Shop.Quote>();
		BigDecimal goods = BigDecimal.ZERO;
		BigDecimal shipping = BigDecimal.ZERO;
		BigDecimal taxes = BigDecimal.ZERO;
		JsonObject promotion;
		BigDecimal promotionValue = BigDecimal.ZERO;
		final List<Shop.Coupon> coupons = new ArrayList<Shop.Coupon>();
		final List<Shop.Coupon> redPackets = new ArrayList<Shop.Coupon>();
		BigDecimal couponValue = BigDecimal.ZERO;
		BigDecimal redPacketValue = BigDecimal.ZERO;

		BigDecimal discount() {
			return promotionValue.add(couponValue).add(redPacketValue);
		}
	}

	static void register(Api.Router r) {
		// ---- cart
		r.user("GET", "v1/cart/productInCart", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(c.user.cart.size());
			}
		});
		r.user("POST", "v1/cart/add", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String offerId = c.param("offerItemId").trim();
				int quantity = parseInt(c.param("quantity"), 0);
				if (!c.shop.offers.containsKey(offerId)) {
					return fail(404, "offer_not_found");
				}
				if (quantity < 1) {
					return fail(400, "args_wrong_format");
				}
				Integer had = c.user.cart.get(offerId);
				JsonObject error = checkQuantity(c.shop, offerId, (had == null ? 0 : had) + quantity);
				if (error != null) {
					return error;
				}
				c.user.cart.put(offerId, (had == null ? 0 : had) + quantity);
				if (!c.param("buzChannel").isEmpty()) {
					c.user.cartChannels.put(offerId, c.param("buzChannel"));
				}
				return ok(c.user.cart.size());
			}
		});
		r.user("POST", "v1/cart/edit", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String offerId = c.param("offerItemId").trim();
				int quantity = parseInt(c.param("quantity"), 0);
				if (!c.shop.offers.containsKey(offerId)) {
					return fail(404, "offer_not_found");
				}
				if (quantity < 1) {
					return fail(400, "args_wrong_format");
				}
				JsonObject error = checkQuantity(c.shop, offerId, quantity);
				if (error != null) {
					return error;
				}
				if (c.user.cart.containsKey(offerId)) { // an offer not in the cart: the quote alone
					c.user.cart.put(offerId, quantity);
				}
				return ok(c.shop.cartItem(c.shop.quote(offerId, quantity), c.user.cartChannels.get(offerId)));
			}
		});
		r.user("POST", "v1/cart/delete", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return removeLine(c, c.param("offerItemId").trim());
			}
		});
		r.user("DELETE", "cart/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return removeLine(c, a[0]);
			}
		});
		r.on("POST", "v1/cart/list", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray rows = new JsonArray();
				if (c.json != null && c.json.isJsonArray()) {
					for (Map.Entry<String, Integer> line : lines(c.json.getAsJsonArray()).entrySet()) {
						if (c.shop.offers.containsKey(line.getKey()) && line.getValue() > 0) {
							rows.add(c.shop.cartItem(c.shop.quote(line.getKey(), line.getValue()), null));
						}
					}
					return ok(rows);
				}
				if (c.user == null) {
					return Api.needLogin();
				}
				for (Map.Entry<String, Integer> line : c.user.cart.entrySet()) {
					rows.add(c.shop.cartItem(c.shop.quote(line.getKey(), line.getValue()), c.user.cartChannels.get(line.getKey())));
				}
				return ok(rows);
			}
		});
		r.user("POST", "v1/cart/sync", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (c.json != null && c.json.isJsonArray()) {
					for (Map.Entry<String, Integer> line : lines(c.json.getAsJsonArray()).entrySet()) {
						String offerId = line.getKey();
						if (!c.shop.offers.containsKey(offerId) || line.getValue() < 1) {
							continue;
						}
						Integer had = c.user.cart.get(offerId);
						int wanted = (had == null ? 0 : had) + line.getValue();
						int most = Math.min(c.shop.productOfOffer(offerId).get("limits").getAsInt(), c.shop.stock.get(offerId));
						if (Math.min(wanted, most) > 0) {
							c.user.cart.put(offerId, Math.min(wanted, most));
						}
					}
				}
				return ok(c.user.cart.size());
			}
		});
		r.user("POST", "synchronize", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Map<String, JsonArray> bySupplier = new LinkedHashMap<String, JsonArray>();
				for (Map.Entry<String, Integer> line : c.user.cart.entrySet()) {
					Shop.Quote q = c.shop.quote(line.getKey(), line.getValue());
					JsonObject item = c.shop.cartItem(q, null);
					item.addProperty("id", line.getKey());
					item.addProperty("name", str(q.product, "name"));
					item.addProperty("offerId", line.getKey());
					String supplier = str(q.product, "supplierId");
					if (!bySupplier.containsKey(supplier)) {
						bySupplier.put(supplier, new JsonArray());
					}
					bySupplier.get(supplier).add(item);
				}
				JsonArray groups = new JsonArray();
				for (Map.Entry<String, JsonArray> g : bySupplier.entrySet()) {
					groups.add(obj("supplierId", g.getKey(), "supplierLogo", c.shop.img("supplier_" + g.getKey()), "items", g.getValue()));
				}
				return ok(groups);
			}
		});
		r.user("PUT", "cart", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonElement items;
				try {
					items = JsonParser.parseString(c.param("items"));
				} catch (RuntimeException e) {
					return fail(400, "args_wrong_format");
				}
				if (!items.isJsonArray()) {
					return fail(400, "args_wrong_format");
				}
				Map<String, Integer> wanted = lines(items.getAsJsonArray());
				for (Map.Entry<String, Integer> line : wanted.entrySet()) {
					if (!c.shop.offers.containsKey(line.getKey())) {
						return fail(404, "offer_not_found");
					}
					JsonObject error = checkQuantity(c.shop, line.getKey(), line.getValue());
					if (error != null) {
						return error;
					}
				}
				c.user.cart.clear();
				c.user.cart.putAll(wanted);
				return ok(c.user.cart.size());
			}
		});

		// ---- checkout and orders
		r.user("POST", "v2/trade/checkout", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (c.json == null || !c.json.isJsonArray()) {
					return fail(400, "args_wrong_format");
				}
				Map<String, Integer> lines = lines(c.json.getAsJsonArray());
				if (lines.isEmpty()) {
					return fail(400, "missing_args");
				}
				for (Map.Entry<String, Integer> line : lines.entrySet()) {
					if (!c.shop.offers.containsKey(line.getKey())) {
						return fail(404, "offer_not_found");
					}
					if (line.getValue() < 1) {
						return fail(400, "args_wrong_format");
					}
					JsonObject error = checkQuantity(c.shop, line.getKey(), line.getValue());
					if (error != null) {
						return error;
					}
				}
				Shop.Checkout co = new Shop.Checkout();
				co.id = "CK" + c.shop.newId();
				co.userId = c.user.id;
				co.lines.putAll(lines);
				c.shop.checkouts.put(co.id, co);
				return checkoutView(c.shop, co, c.user);
			}
		});
		r.user("POST", "v2/trade/promotions/apply", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Checkout co = c.shop.checkouts.get(c.param("checkoutId"));
				if (co == null || !co.userId.equals(c.user.id)) {
					return notFound();
				}
				Map<Integer, List<Integer>> coupons = new java.util.HashMap<Integer, List<Integer>>();
				Map<Integer, List<Integer>> redPackets = new java.util.HashMap<Integer, List<Integer>>();
				JsonObject body = c.object();
				if (body.has("items") && body.get("items").isJsonArray()) {
					for (JsonElement e : body.getAsJsonArray("items")) {
						JsonObject item = e.getAsJsonObject();
						int type = parseInt(str(item, "type"), 0);
						coupons.put(type, ids(item, "couponIds"));
						redPackets.put(type, ids(item, "redPacketIds"));
					}
				}
				String problem = validateSelection(c.shop, co, c.user, coupons, redPackets);
				if (problem != null) {
					return fail(400, problem);
				}
				co.coupons.clear();
				co.coupons.putAll(coupons);
				co.redPackets.clear();
				co.redPackets.putAll(redPackets);
				return checkoutView(c.shop, co, c.user);
			}
		});
		r.user("POST", "v2/trade/create", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return createOrders(c);
			}
		});
		r.user("GET", "v2/order/list", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				List<Shop.Order> mine = ordersOf(c.shop, c.user);
				long cursor = c.longParam("cursor", 0);
				JsonArray rows = new JsonArray();
				long rank = Math.max(0, cursor);
				for (Shop.Order o : page(mine, cursor, CatalogApi.PAGE)) {
					JsonArray products = new JsonArray();
					for (Shop.OrderLine line : o.lines) {
						products.add(obj("photo", c.shop.photo(line.quote.product, 1), "name", str(line.quote.product, "name")));
					}
					JsonObject type = c.shop.businessType(o.type);
					rows.add(obj("id", o.id, "number", o.number, "totalPrice", text(o.payPrice()), "dataType", o.state == 1 ? 1 : 0,
							"products", products, "state", o.state, "cursor", ++rank, "typeLogo", c.shop.img(str(type, "typeLogo")),
							"typeName", str(type, "typeName"), "shipper", str(type, "shipper")));
				}
				return ok(rows);
			}
		});
		Api.Route detail = new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Order o = myOrder(c, a[0]);
				if (o == null) {
					return notFound();
				}
				return ok(orderView(c.shop, o, c.path.startsWith("v2/order/paid")));
			}
		};
		r.user("GET", "v2/order/paid/*", detail);
		r.user("GET", "v2/order/unpaid/*", detail);
		r.user("POST", "v2/order/cancel/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Order o = myOrder(c, a[0]);
				if (o == null) {
					return notFound();
				}
				if (o.state != 0) {
					return fail(400, "order_was_canceled_or_closed");
				}
				o.state = 4;
				for (Shop.OrderLine line : o.lines) {
					String offerId = line.quote.offerId();
					c.shop.stock.put(offerId, c.shop.stock.get(offerId) + line.quote.quantity);
				}
				for (Shop.Coupon coupon : c.user.coupons) {
					if (coupon.usedBy.equals(o.id)) {
						coupon.usedBy = "";
					}
				}
				c.shop.orderMessage(c.user, o, "订单已取消", "您的订单" + o.number + "已取消。");
				return ok("成功取消订单");
			}
		});
		r.user("POST", "v2/order/pay/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Order o = myOrder(c, a[0]);
				if (o == null) {
					return notFound();
				}
				if (o.state == 4) {
					return fail(400, "order_was_canceled_or_closed");
				}
				int payType = parseInt(c.param("payType"), -1);
				boolean known = false;
				for (JsonElement m : c.shop.sales.getAsJsonArray("paymentMethods")) {
					known |= m.getAsInt() == payType;
				}
				if (!known) {
					return fail(400, "payment_error");
				}
				return ok(obj("paid", o.state == 1, "number", o.number));
			}
		});
		r.user("GET", "orders/*/tracks", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Order o = myOrder(c, a[0]);
				if (o == null) {
					return notFound();
				}
				JsonArray tracks = new JsonArray();
				for (int i = o.tracks.size() - 1; i >= 0; i--) {
					JsonObject t = o.tracks.get(i);
					tracks.add(obj("time", Shop.time(t.get("time").getAsLong()), "description", str(t, "description")));
				}
				return ok(obj("price", text(o.payPrice()), "number", o.number, "tracks", tracks));
			}
		});

		// ---- returns
		r.on("GET", "refund/client/refund_base_data", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject refund = c.shop.community.getAsJsonObject("refund");
				return ok(obj("prompts", str(refund, "prompts"), "packets", refund.getAsJsonArray("packets").deepCopy(),
						"reasons", refund.getAsJsonArray("reasons").deepCopy()));
			}
		});
		r.user("POST", "refund/client/request", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				int packetStatus = parseInt(c.param("packetStatus"), -1);
				JsonObject packet = null;
				for (JsonElement e : c.shop.community.getAsJsonObject("refund").getAsJsonArray("packets")) {
					if (e.getAsJsonObject().get("status").getAsInt() == packetStatus) {
						packet = e.getAsJsonObject();
					}
				}
				if (packet == null) {
					return fail(400, "args_wrong_format");
				}
				if (packet.get("imageFlag").getAsBoolean() && c.files.isEmpty()) {
					return fail(400, "请上传商品照片");
				}
				return requestRefund(c, c.param("orderItemId"), parseInt(c.param("quantity"), 0), c.param("reason"));
			}
		});
		r.user("GET", "refund/client/refund_orders", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				List<Shop.Refund> mine = new ArrayList<Shop.Refund>();
				for (Shop.Refund f : c.shop.refunds.values()) {
					if (f.userId.equals(c.user.id)) {
						mine.add(f);
					}
				}
				Collections.reverse(mine);
				long cursor = c.longParam("cursor", 0);
				JsonArray rows = new JsonArray();
				long rank = Math.max(0, cursor);
				for (Shop.Refund f : page(mine, cursor, CatalogApi.PAGE)) {
					rank++;
					JsonArray items = new JsonArray();
					items.add(refundItem(c.shop, f));
					rows.add(obj("items", items, "refundCode", f.state, "refundRemark", f.reason, "shortRefundTip", refundTip(f, true),
							"refundTip", refundTip(f, false), "packetId", Long.parseLong(f.packetId)));
				}
				return ok(obj("cursor", rank, "rows", rows));
			}
		});
		r.user("GET", "refund/client/tracks/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Refund f = c.shop.refunds.get(a[0]);
				if (f == null || !f.userId.equals(c.user.id)) {
					return notFound();
				}
				JsonArray tracks = new JsonArray();
				for (JsonObject t : f.tracks) { // oldest first: the screen marks the last as the current step
					tracks.add(t.deepCopy());
				}
				return ok(obj("needUploadExpress", f.state == 2050 ? 1 : 0, "packetId", Long.parseLong(f.packetId),
						"denyReason", f.state == 9999 ? "已超过" + RETURN_DAYS + "天退货期限" : "", "tracks", tracks));
			}
		});
		r.user("GET", "refund/client/refund_order/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Refund f = refundByPacket(c, a[0]);
				if (f == null) {
					return notFound();
				}
				JsonObject back = c.shop.community.getAsJsonObject("refund").getAsJsonObject("backAddress");
				Shop.Quote q = f.line.quote;
				JsonObject item = obj("currency", "RMB", "id", f.line.orderItemId,
						"totalWeight", String.valueOf(q.offer.get("weight").getAsLong() * f.quantity),
						"option1", str(q.product, "option1"), "option2", str(q.product, "option2"),
						"option1Value", str(q.offer, "option1"), "option2Value", str(q.offer, "option2"), "name", str(q.product, "name"),
						"quantity", f.quantity, "offerItemId", q.offerId(), "actualPrice", text(unitPaid(f.line).multiply(new BigDecimal(f.quantity))),
						"photo", c.shop.photo(q.product, 1), "productId", q.productId(), "special", c.shop.isSpecial(q.product),
						"supplierLogo", c.shop.supplierLogo(q.product), "refundId ", f.refundId, "orderItemId", f.line.orderItemId);
				JsonArray data = new JsonArray();
				data.add(item);
				return ok(obj("backAddress", obj("consignee", str(back, "consignee"), "address", str(back, "address"), "phone", str(back, "phone")),
						"needUploadExpress", f.state == 2050 ? "1" : "0", "refundData", data));
			}
		});
		r.user("POST", "refund/client/send", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Refund f = refundByPacket(c, c.param("packetId"));
				if (f == null) {
					return notFound();
				}
				return sendBack(f, c.param("expressCompany"), c.param("expressNumber"));
			}
		});
		r.user("GET", "goodsreturn/backaddress", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (line(c, c.param("orderItemId")) == null) {
					return notFound();
				}
				JsonObject refund = c.shop.community.getAsJsonObject("refund");
				return ok(obj("refundTypes", refund.getAsJsonArray("refundTypes").deepCopy(), "address", refund.getAsJsonObject("backAddress").deepCopy()));
			}
		});
		r.user("GET", "goodsreturn/basicinfo", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray status = new JsonArray();
				for (JsonElement e : c.shop.community.getAsJsonObject("refund").getAsJsonArray("packets")) {
					status.add(obj("name", str(e.getAsJsonObject(), "status"), "description", str(e.getAsJsonObject(), "name")));
				}
				return ok(obj("packageStatus", status));
			}
		});
		r.user("POST", "goodsreturn/requestrefund", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Object[] found = line(c, c.param("orderItemId"));
				if (found == null) {
					return notFound();
				}
				Shop.OrderLine line = (Shop.OrderLine) found[1];
				return requestRefund(c, c.param("orderItemId"), line.quote.quantity - line.refunded, c.param("reason"));
			}
		});
		r.user("POST", "goodsreturn/initiaterefund", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				Shop.Refund found = null;
				for (Shop.Refund f : c.shop.refunds.values()) {
					if (f.userId.equals(c.user.id) && f.line.orderItemId.equals(c.param("orderItemId"))) {
						found = f;
					}
				}
				if (found == null) {
					return notFound();
				}
				return sendBack(found, c.param("express"), c.param("trackingNo"));
			}
		});

		// ---- pay success page
		r.on("GET", "spreadinfos", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject seed = c.shop.community.getAsJsonObject("spreadinfos");
				JsonArray actions = new JsonArray();
				for (JsonElement e : seed.getAsJsonArray("actions")) {
					JsonObject s = e.getAsJsonObject();
					JsonObject share = s.getAsJsonObject("shareTarget");
					actions.add(obj("actionType", s.get("actionType").getAsLong(), "redPacketBaseImage", c.shop.img(str(s, "redPacketBaseImage")),
							"redPacketTip", str(s, "redPacketTip"), "itemID", str(s, "itemID"), "normalImgURL", c.shop.img(str(s, "normalImgURL")),
							"successImgURL", c.shop.img(str(s, "successImgURL")),
							"shareTarget", obj("icon", c.shop.img(str(share, "icon")), "content", str(share, "content"), "link", c.shop.link(str(share, "link"))),
							"transformTarget", s.getAsJsonObject("transformTarget").deepCopy()));
				}
				return ok(obj("msg", str(seed, "msg"), "actions", actions));
			}
		});
		r.user("POST", "spreadinfos/sharecallback", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject action = null;
				for (JsonElement e : c.shop.community.getAsJsonObject("spreadinfos").getAsJsonArray("actions")) {
					if (str(e.getAsJsonObject(), "itemID").equals(c.param("itemID"))) {
						action = e.getAsJsonObject();
					}
				}
				Shop.Order order = null;
				for (Shop.Order o : c.shop.orders.values()) {
					if (o.number.equals(c.param("orderNumber")) && o.userId.equals(c.user.id) && o.state == 1) {
						order = o;
					}
				}
				if (action == null || order == null) {
					return notFound();
				}
				if (!c.user.sharedSpreads.add(c.param("itemID") + ":" + order.number)) {
					return fail(400, "已领取过");
				}
				if (!str(action, "reward").isEmpty()) {
					c.shop.giveCoupon(c.user, str(action, "reward"), System.currentTimeMillis());
					return ok("分享成功，红包已放入钱包");
				}
				return ok("分享成功");
			}
		});
	}

	// ---- cart helpers

	/** product_limited over the product's limit, out_of_stock over the stock; else null. */
	private static JsonObject checkQuantity(Shop shop, String offerId, int quantity) {
		if (quantity > shop.productOfOffer(offerId).get("limits").getAsInt()) {
			return fail(400, "product_limited");
		}
		if (quantity > shop.stock.get(offerId)) {
			return fail(400, "out_of_stock");
		}
		return null;
	}

	private static JsonObject removeLine(Call c, String offerId) {
		if (c.user.cart.remove(offerId) == null) {
			return fail(404, "offer_not_found");
		}
		c.user.cartChannels.remove(offerId);
		return ok(c.user.cart.size());
	}

	/** [{offerItemId, quantity}] (numbers or numeric text) to offerItemId -> summed quantity. */
	private static Map<String, Integer> lines(JsonArray array) {
		Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
		for (JsonElement e : array) {
			if (!e.isJsonObject()) {
				continue;
			}
			String offerId = str(e.getAsJsonObject(), "offerItemId").trim();
			int quantity = parseInt(str(e.getAsJsonObject(), "quantity"), 0);
			Integer had = lines.get(offerId);
			lines.put(offerId, (had == null ? 0 : had) + quantity);
		}
		return lines;
	}

	private static List<Integer> ids(JsonObject item, String key) {
		List<Integer> ids = new ArrayList<Integer>();
		if (item.has(key) && item.get(key).isJsonArray()) {
			for (JsonElement e : item.getAsJsonArray(key)) {
				ids.add(parseInt(str(e), -1));
			}
		}
		return ids;
	}

	// ---- checkout

	/** The checkout priced per business type with the chosen coupons; selections assumed valid. */
	static List<Group> bill(Shop shop, Shop.Checkout co, Shop.User u) {
		Map<Integer, Group> groups = new TreeMap<Integer, Group>();
		for (Map.Entry<String, Integer> line : co.lines.entrySet()) {
			Shop.Quote q = shop.quote(line.getKey(), line.getValue());
			int type = q.product.get("businessType").getAsInt();
			Group g = groups.get(type);
			if (g == null) {
				g = new Group();
				g.type = type;
				groups.put(type, g);
			}
			g.quotes.add(q);
			g.goods = g.goods.add(q.goods);
			g.shipping = g.shipping.add(q.shipping());
			g.taxes = g.taxes.add(q.tax).add(q.tariff);
		}
		for (Group g : groups.values()) {
			for (JsonElement e : shop.sales.getAsJsonArray("promotions")) {
				JsonObject p = e.getAsJsonObject();
				BigDecimal value = new BigDecimal(str(p, "value"));
				if (g.goods.compareTo(new BigDecimal(str(p, "threshold"))) >= 0 && value.compareTo(g.promotionValue) > 0) {
					g.promotion = p;
					g.promotionValue = value;
				}
			}
			BigDecimal left = g.goods.subtract(g.promotionValue);
			for (Shop.Coupon coupon : chosen(u, co.coupons.get(g.type))) {
				BigDecimal value = coupon.value().min(left);
				g.coupons.add(coupon);
				g.couponValue = g.couponValue.add(value);
				left = left.subtract(value);
			}
			for (Shop.Coupon coupon : chosen(u, co.redPackets.get(g.type))) {
				BigDecimal value = coupon.value().min(left);
				g.redPackets.add(coupon);
				g.redPacketValue = g.redPacketValue.add(value);
				left = left.subtract(value);
			}
		}
		return new ArrayList<Group>(groups.values());
	}

	private static List<Shop.Coupon> chosen(Shop.User u, List<Integer> ids) {
		List<Shop.Coupon> list = new ArrayList<Shop.Coupon>();
		if (ids != null) {
			for (Shop.Coupon coupon : u.coupons) {
				if (ids.contains(coupon.id)) {
					list.add(coupon);
				}
			}
		}
		return list;
	}

	/** The reason a coupon selection can't be used, or null. */
	private static String validateSelection(Shop shop, Shop.Checkout co, Shop.User u, Map<Integer, List<Integer>> coupons,
			Map<Integer, List<Integer>> redPackets) {
		Shop.Checkout plain = new Shop.Checkout();
		plain.lines.putAll(co.lines);
		List<Integer> seen = new ArrayList<Integer>();
		long now = System.currentTimeMillis();
		for (Group g : bill(shop, plain, u)) {
			JsonObject type = shop.businessType(g.type);
			for (int kind = 0; kind < 2; kind++) {
				List<Integer> ids = (kind == 0 ? coupons : redPackets).get(g.type);
				if (ids == null) {
					continue;
				}
				int limit = parseInt(str(type, kind == 0 ? "couponLimit" : "redPacketLimit"), 0);
				if (ids.size() > limit) {
					return "最多可选" + limit + "张";
				}
				for (Integer id : ids) {
					Shop.Coupon coupon = null;
					for (Shop.Coupon held : u.coupons) {
						if (held.id == id) {
							coupon = held;
						}
					}
					if (coupon == null || coupon.type() != kind) {
						return "coupon_invalid";
					}
					if (!coupon.usedBy.isEmpty() || seen.contains(id)) {
						return "coupon_used";
					}
					if (!coupon.usable(now) || g.goods.subtract(g.promotionValue).compareTo(coupon.threshold()) < 0) {
						return "coupon_unavailable";
					}
					seen.add(id);
				}
			}
		}
		for (Integer type : coupons.keySet()) {
			if (!hasGroup(shop, plain, u, type) && !coupons.get(type).isEmpty()) {
				return "promotion_unknow";
			}
		}
		return null;
	}

	private static boolean hasGroup(Shop shop, Shop.Checkout co, Shop.User u, int type) {
		for (Group g : bill(shop, co, u)) {
			if (g.type == type) {
				return true;
			}
		}
		return false;
	}

	/** CHECKOUT body. */
	static JsonObject checkoutView(Shop shop, Shop.Checkout co, Shop.User u) {
		BigDecimal goods = BigDecimal.ZERO;
		BigDecimal freight = BigDecimal.ZERO;
		BigDecimal taxes = BigDecimal.ZERO;
		BigDecimal discounts = BigDecimal.ZERO;
		JsonArray items = new JsonArray();
		long now = System.currentTimeMillis();
		for (Group g : bill(shop, co, u)) {
			goods = goods.add(g.goods);
			freight = freight.add(g.shipping);
			taxes = taxes.add(g.taxes);
			discounts = discounts.add(g.discount());
			JsonObject type = shop.businessType(g.type);
			JsonArray products = new JsonArray();
			for (Shop.Quote q : g.quotes) {
				products.add(obj("currencySymbol", "RMB", "id", q.offerId(),
						"totalWeight", String.valueOf(q.offer.get("weight").getAsLong() * q.quantity),
						"option1", str(q.product, "option1"), "option2", str(q.product, "option2"),
						"option1Value", str(q.offer, "option1"), "option2Value", str(q.offer, "option2"), "name", str(q.product, "name"),
						"quantity", String.valueOf(q.quantity), "offerItemId", q.offerId(), "totalPrice", text(q.goods),
						"photo", shop.photo(q.product, 1), "productId", q.productId(), "special", shop.isSpecial(q.product),
						"supplierLogo", shop.supplierLogo(q.product)));
			}
			BigDecimal base = g.goods.subtract(g.promotionValue);
			JsonArray coupons = new JsonArray();
			JsonArray redPackets = new JsonArray();
			for (Shop.Coupon coupon : u.coupons) {
				if (!coupon.usedBy.isEmpty() || !coupon.usable(now)) {
					continue;
				}
				boolean checked = (coupon.type() == 0 ? g.coupons : g.redPackets).contains(coupon);
				boolean elsewhere = !checked && chosenElsewhere(co, g.type, coupon);
				JsonObject view = obj("id", coupon.id, "name", str(coupon.template, "title"), "max", text(coupon.value()),
						"actual", checked ? text(coupon.value().min(base)) : "0", "title", str(coupon.template, "title"),
						"subTitle", str(coupon.template, "subTitle"), "rules", str(coupon.template, "rules"), "type", coupon.type(),
						"beginTime", String.valueOf(coupon.begin), "endTime", coupon.end == Long.MAX_VALUE ? "" : String.valueOf(coupon.end),
						"longTerm", str(coupon.template, "longTerm"), "checked", checked,
						"available", !elsewhere && base.compareTo(coupon.threshold()) >= 0);
				(coupon.type() == 0 ? coupons : redPackets).add(view);
			}
			JsonArray promotions = new JsonArray();
			if (g.promotion != null) {
				promotions.add(obj("name", str(g.promotion, "name"), "id", str(g.promotion, "id"), "value", str(g.promotion, "value"),
						"amount", text(g.promotionValue)));
			}
			items.add(obj("type", g.type, "typeName", str(type, "typeName"), "msg", str(type, "msg"), "shipper", str(type, "shipper"),
					"redPacketLimit", str(type, "redPacketLimit"), "couponLimit", str(type, "couponLimit"), "totalDiscount", text(g.discount()),
					"data", products, "redPackets", redPackets, "coupons", coupons, "promotions", promotions));
		}
		// the confirm page shows totalPrice as the order total and totalSalePrice as the amount to pay
		BigDecimal total = goods.add(freight).add(taxes);
		return ok(obj("totalFreight", text(freight), "totalPrice", text(total), "checkoutId", co.id, "totalPromotions", text(discounts),
				"totalTariff", text(taxes), "totalSalePrice", text(total.subtract(discounts)), "items", items));
	}

	private static boolean chosenElsewhere(Shop.Checkout co, int type, Shop.Coupon coupon) {
		Map<Integer, List<Integer>> chosen = coupon.type() == 0 ? co.coupons : co.redPackets;
		for (Map.Entry<Integer, List<Integer>> e : chosen.entrySet()) {
			if (e.getKey() != type && e.getValue().contains(coupon.id)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject createOrders(Call c) {
		Shop shop = c.shop;
		Shop.Checkout co = shop.checkouts.get(c.param("checkoutId"));
		if (co == null || !co.userId.equals(c.user.id)) {
			return notFound();
		}
		JsonObject address = null;
		for (JsonObject candidate : c.user.addresses) {
			if (str(candidate, "id").equals(c.param("addressId").trim())) {
				address = candidate;
			}
		}
		if (address == null) {
			return fail(400, "请选择收货地址");
		}
		if (str(address, "identification").isEmpty()) {
			return fail(400, "请填写收货人身份证号码");
		}
		for (Map.Entry<String, Integer> line : co.lines.entrySet()) {
			JsonObject error = checkQuantity(shop, line.getKey(), line.getValue());
			if (error != null) {
				return error;
			}
		}
		if (validateSelection(shop, co, c.user, co.coupons, co.redPackets) != null) {
			return fail(400, "coupon_unavailable");
		}
		JsonArray ids = new JsonArray();
		long now = System.currentTimeMillis();
		for (Group g : bill(shop, co, c.user)) {
			Shop.Order o = new Shop.Order();
			o.id = shop.newId();
			o.userId = c.user.id;
			o.time = now;
			o.number = shop.orderNumber(o);
			o.tradeId = "T" + o.number;
			o.type = g.type;
			o.address = address.deepCopy();
			o.goods = g.goods;
			o.freight = g.shipping;
			o.tariff = g.taxes;
			o.promotionsPrice = g.promotionValue;
			o.couponsPrice = g.couponValue;
			o.redPacketsPrice = g.redPacketValue;
			if (g.promotion != null) {
				o.promotions.add(obj("name", str(g.promotion, "name"), "discount", text(g.promotionValue)));
			}
			for (Shop.Coupon coupon : g.coupons) {
				coupon.usedBy = o.id;
				o.coupons.add(obj("name", str(coupon.template, "title"), "discount", text(coupon.value())));
			}
			for (Shop.Coupon coupon : g.redPackets) {
				coupon.usedBy = o.id;
				o.redPackets.add(obj("name", str(coupon.template, "title"), "discount", text(coupon.value())));
			}
			for (Shop.Quote q : g.quotes) {
				Shop.OrderLine line = new Shop.OrderLine();
				line.orderItemId = shop.newId();
				line.quote = q;
				o.lines.add(line);
				shop.stock.put(q.offerId(), shop.stock.get(q.offerId()) - q.quantity);
				Integer inCart = c.user.cart.get(q.offerId());
				if (inCart != null) {
					if (inCart <= q.quantity) {
						c.user.cart.remove(q.offerId());
						c.user.cartChannels.remove(q.offerId());
					} else {
						c.user.cart.put(q.offerId(), inCart - q.quantity);
					}
				}
			}
			o.tracks.add(obj("time", now, "description", "订单已提交，等待支付"));
			shop.orders.put(o.id, o);
			shop.orderMessage(c.user, o, "订单已提交", "您的订单" + o.number + "已提交，请尽快支付。");
			ids.add(o.id);
		}
		shop.checkouts.remove(co.id);
		return ok(ids);
	}

	/** The user's order with this id, or null. */
	private static Shop.Order myOrder(Call c, String id) {
		Shop.Order o = c.shop.orders.get(id);
		return o == null || !o.userId.equals(c.user.id) ? null : o;
	}

	private static List<Shop.Order> ordersOf(Shop shop, Shop.User u) {
		List<Shop.Order> mine = new ArrayList<Shop.Order>();
		for (Shop.Order o : shop.orders.values()) {
			if (o.userId.equals(u.id)) {
				mine.add(o);
			}
		}
		Collections.reverse(mine);
		return mine;
	}

	/** ORDER shape; paid orders carry their package, unpaid ones the product list. */
	private static JsonObject orderView(Shop shop, Shop.Order o, boolean packages) {
		JsonObject type = shop.businessType(o.type);
		JsonObject view = obj("id", o.id, "typeLogo", shop.img(str(type, "typeLogo")), "typename", str(type, "typeName"),
				"shipper", str(type, "shipper"), "province", str(o.address, "province"), "city", str(o.address, "city"),
				"district", str(o.address, "district"), "address", str(o.address, "address"), "consignee", str(o.address, "consignee"),
				"phone", str(o.address, "phone"), "number", o.number, "state", o.state, "time", o.time,
				"isPromotionsDetail", o.discount().signum() > 0, "freight", text(o.freight), "totalPrice", text(o.total()),
				"totalDiscount", text(o.discount()), "payPrice", text(o.payPrice()), "tariff", text(o.tariff),
				"redPacketsPrice", text(o.redPacketsPrice), "couponsPrice", text(o.couponsPrice), "promotionsPrice", text(o.promotionsPrice),
				"redPackets", o.redPackets.deepCopy(), "coupons", o.coupons.deepCopy(), "promotions", o.promotions.deepCopy(),
				"paymentMethods", shop.sales.getAsJsonArray("paymentMethods").deepCopy(), "tradeid", o.tradeId);
		JsonArray products = new JsonArray();
		for (Shop.OrderLine line : o.lines) {
			JsonObject item = orderItem(shop, line);
			if (packages) {
				Shop.Refund open = openRefund(shop, line);
				item.addProperty("refundCode", open == null ? 0 : open.state);
				item.addProperty("canRefund", o.state == 1 && open == null && line.refunded < line.quote.quantity
						&& System.currentTimeMillis() - o.paidTime < RETURN_DAYS * 24 * 3600000L);
				item.addProperty("refundDescription", open == null ? "" : refundTip(open, true));
				item.addProperty("orderItemId", line.orderItemId);
				item.addProperty("productStatus", o.state == 1 ? "已支付" : "");
			}
			products.add(item);
		}
		if (!packages) {
			view.add("products", products);
			return view;
		}
		JsonArray express = new JsonArray();
		for (int i = o.tracks.size() - 1; i >= 0; i--) {
			express.add(o.tracks.get(i).deepCopy());
		}
		JsonArray packs = new JsonArray();
		packs.add(obj("id", o.id, "packageNumber", "P" + o.number, "products", products, "expressInfos", express));
		view.add("packages", packs);
		view.add("otherProducts", obj("products", new JsonArray(), "expressInfos", new JsonArray()));
		return view;
	}

	/** ORDERITEM shape. */
	private static JsonObject orderItem(Shop shop, Shop.OrderLine line) {
		Shop.Quote q = line.quote;
		return obj("id", q.productId(), "name", str(q.product, "name"), "price", str(q.offer, "salePrice"), "photo", shop.photo(q.product, 1),
				"currency", str(q.product, "currency"), "option1", str(q.product, "option1"), "option2", str(q.product, "option2"),
				"option1Value", str(q.offer, "option1"), "option2Value", str(q.offer, "option2"), "quantity", q.quantity,
				"totalWeight", String.valueOf(q.offer.get("weight").getAsLong() * q.quantity), "isActive", true,
				"special", shop.isSpecial(q.product), "supplierLogoUrl", shop.supplierLogo(q.product));
	}

	// ---- returns

	/** [order, line] of one of the user's order lines, or null. */
	private static Object[] line(Call c, String orderItemId) {
		for (Shop.Order o : c.shop.orders.values()) {
			if (!o.userId.equals(c.user.id)) {
				continue;
			}
			for (Shop.OrderLine line : o.lines) {
				if (line.orderItemId.equals(orderItemId.trim())) {
					return new Object[] { o, line };
				}
			}
		}
		return null;
	}

	private static Shop.Refund openRefund(Shop shop, Shop.OrderLine line) {
		for (Shop.Refund f : shop.refunds.values()) {
			if (f.line == line && f.state != 9999) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject requestRefund(Call c, String orderItemId, int quantity, String reason) {
		Object[] found = line(c, orderItemId);
		if (found == null) {
			return notFound();
		}
		Shop.Order o = (Shop.Order) found[0];
		Shop.OrderLine line = (Shop.OrderLine) found[1];
		if (o.state != 1) {
			return fail(400, "订单未支付，不能退货");
		}
		if (openRefund(c.shop, line) != null) {
			return fail(400, "该商品已申请退货");
		}
		if (quantity < 1 || quantity > line.quote.quantity - line.refunded) {
			return fail(400, "args_wrong_format");
		}
		if (reason.trim().isEmpty()) {
			return fail(400, "missing_args");
		}
		long now = System.currentTimeMillis();
		Shop.Refund f = new Shop.Refund();
		f.refundId = c.shop.newId();
		f.packetId = c.shop.newId();
		f.userId = c.user.id;
		f.line = line;
		f.quantity = quantity;
		f.reason = reason.trim();
		f.tracks.add(obj("time", now, "content", "退货申请已提交", "stateCode", 1));
		if (now - o.paidTime <= RETURN_DAYS * 24 * 3600000L) {
			f.state = 2050;
			f.tracks.add(obj("time", now, "content", "审核通过，请将商品寄回并填写快递单号", "stateCode", 2050));
		} else {
			f.state = 9999;
			f.tracks.add(obj("time", now, "content", "审核未通过：已超过" + RETURN_DAYS + "天退货期限", "stateCode", 9999));
		}
		c.shop.refunds.put(f.refundId, f);
		return ok(obj("refundId", f.refundId, "packetId", f.packetId));
	}

	private static Shop.Refund refundByPacket(Call c, String packetId) {
		for (Shop.Refund f : c.shop.refunds.values()) {
			if (f.userId.equals(c.user.id) && f.packetId.equals(packetId.trim())) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject sendBack(Shop.Refund f, String company, String number) {
		if (f.state != 2050) {
			return fail(400, "当前状态不能寄回");
		}
		if (company.trim().isEmpty() || number.trim().isEmpty()) {
			return fail(400, "missing_args");
		}
		f.expressCompany = company.trim();
		f.expressNumber = number.trim();
		f.state = 3;
		f.line.refunded += f.quantity;
		f.tracks.add(obj("time", System.currentTimeMillis(), "content", "商品已寄回（" + f.expressCompany + " " + f.expressNumber + "），等待仓库验收",
				"stateCode", 3));
		return ok("提交成功");
	}

	private static BigDecimal unitPaid(Shop.OrderLine line) {
		return line.quote.goods.divide(new BigDecimal(line.quote.quantity), 2, java.math.RoundingMode.HALF_UP);
	}

	private static JsonObject refundItem(Shop shop, Shop.Refund f) {
		Shop.Quote q = f.line.quote;
		return obj("productId", Long.parseLong(q.productId()), "refundId", Long.parseLong(f.refundId),
				"businessType", q.product.get("businessType").getAsInt(), "orderItemId", Long.parseLong(f.line.orderItemId),
				"name", str(q.product, "name"), "actualPrice", text(unitPaid(f.line).multiply(new BigDecimal(f.quantity))),
				"photo", shop.photo(q.product, 1), "currency", "RMB", "option1", str(q.product, "option1"),
				"option2", str(q.product, "option2"), "option1Value", str(q.offer, "option1"), "option2Value", str(q.offer, "option2"),
				"quantity", f.quantity, "totalWeight", String.valueOf(q.offer.get("weight").getAsLong() * f.quantity),
				"special", shop.isSpecial(q.product), "isActive", true);
	}

	private static String refundTip(Shop.Refund f, boolean brief) {
		switch (f.state) {
		case 2050:
			return brief ? "待寄回" : "审核通过，请将商品寄回并填写快递单号";
		case 3:
			return brief ? "已寄回" : "商品已寄回，仓库验收后退款";
		case 9999:
			return brief ? "审核未通过" : "已超过" + RETURN_DAYS + "天退货期限";
		default:
			return brief ? "审核中" : "退货申请已提交，等待审核";
		}
	}
}
