/*
 * Stand-in for the shop's API server (stubs/server): the shop's data. The seed files under
 * stubs/server/data are read at start and on reset; what requests change (users and sessions,
 * carts, checkouts, orders, returns, likes, comments, coupons, topics...) is kept here in memory.
 * Prices are worked out from the catalogue: product prices are in the product's currency, the
 * RMB amounts come from the exchange rates, freights, tax and tariff.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Shop {

	/** A customer account with what belongs to it. */
	static final class User {
		String id;
		String phone;
		String email;
		String password;
		String nickname;
		String avatar;
		int score;
		BigDecimal balance = BigDecimal.ZERO;
		BigDecimal refundBalance = BigDecimal.ZERO;
		BigDecimal transferBalance = BigDecimal.ZERO;
		String getuiCid = "";
		/** Addresses, the default one first; each carries its "id". */
		final List<JsonObject> addresses = new ArrayList<JsonObject>();
		/** offerItemId to quantity, in the order the lines were added. */
		final LinkedHashMap<String, Integer> cart = new LinkedHashMap<String, Integer>();
		final Map<String, String> cartChannels = new HashMap<String, String>();
		/** Liked product ids, the newest first. */
		final LinkedList<String> likes = new LinkedList<String>();
		final Set<String> reminds = new LinkedHashSet<String>();
		final Set<String> votedTopics = new HashSet<String>();
		final Set<String> ratedProducts = new HashSet<String>();
		final Set<String> bindings = new HashSet<String>();
		final Set<String> usedPromotionCodes = new HashSet<String>();
		final Set<String> restockTips = new LinkedHashSet<String>();
		final Set<String> sharedSpreads = new HashSet<String>();
		final List<Coupon> coupons = new ArrayList<Coupon>();
		/** Order status messages, the newest last; each {id, orderId, tip, detail, time}. */
		final List<JsonObject> orderMessages = new ArrayList<JsonObject>();
	}

	/** A coupon (type 0) or red packet (type 1) a user holds. */
	static final class Coupon {
		int id;
		JsonObject template;
		long created;
		long begin;
		long end;
		String usedBy = "";

		int type() {
			return template.get("type").getAsInt();
		}

		BigDecimal threshold() {
			return new BigDecimal(template.get("threshold").getAsString());
		}

		BigDecimal value() {
			return new BigDecimal(template.get("value").getAsString());
		}

		boolean usable(long now) {
			return usedBy.isEmpty() && begin <= now && now < end;
		}
	}

	/** One priced cart or order line: amounts in RMB. */
	static final class Quote {
		JsonObject product;
		JsonObject offer;
		int quantity;
		BigDecimal rate;
		BigDecimal goods;
		BigDecimal original;
		BigDecimal internationalFreight;
		BigDecimal overseasFreight;
		BigDecimal homeFreight;
		BigDecimal tax;
		BigDecimal tariff;

		BigDecimal shipping() {
			return internationalFreight.add(overseasFreight).add(homeFreight);
		}

		BigDecimal total() {
			return goods.add(shipping()).add(tax).add(tariff);
		}

		String offerId() {
			return offer.get("id").getAsString();
		}

		String productId() {
			return product.get("id").getAsString();
		}
	}

	/** A checkout: the lines being bought and the coupons chosen per group (business type). */
	static final class Checkout {
		String id;
		String userId;
		final LinkedHashMap<String, Integer> lines = new LinkedHashMap<String, Integer>();
		final Map<Integer, List<Integer>> coupons = new HashMap<Integer, List<Integer>>();
		final Map<Integer, List<Integer>> redPackets = new HashMap<Integer, List<Integer>>();
	}

	/** An order line with its own id, for returns. */
	static final class OrderLine {
		String orderItemId;
		Quote quote;
		int refunded;
	}

	/** An order: one per business type of a checkout. State 0 unpaid, 1 paid, 4 cancelled. */
	static final class Order {
		String id;
		String number;
		String userId;
		String tradeId;
		int type;
		int state;
		long time;
		long paidTime;
		JsonObject address;
		final List<OrderLine> lines = new ArrayList<OrderLine>();
		BigDecimal goods = BigDecimal.ZERO;
		BigDecimal freight = BigDecimal.ZERO;
		BigDecimal tariff = BigDecimal.ZERO;
		BigDecimal promotionsPrice = BigDecimal.ZERO;
		BigDecimal couponsPrice = BigDecimal.ZERO;
		BigDecimal redPacketsPrice = BigDecimal.ZERO;
		final JsonArray promotions = new JsonArray();
		final JsonArray coupons = new JsonArray();
		final JsonArray redPackets = new JsonArray();
		/** Logistics events {time:long, description}. */
		final List<JsonObject> tracks = new ArrayList<JsonObject>();

		BigDecimal discount() {
			return promotionsPrice.add(couponsPrice).add(redPacketsPrice);
		}

		BigDecimal total() {
			return goods.add(freight).add(tariff);
		}

		BigDecimal payPrice() {
			BigDecimal pay = total().subtract(discount());
			return pay.signum() < 0 ? BigDecimal.ZERO : pay;
		}
	}

	/** A return request of one order line. */
	static final class Refund {
		String refundId;
		String packetId;
		String userId;
		OrderLine line;
		int quantity;
		String reason;
		/** As the app reads them: 1 applied, 2050 approved (send the goods back), 3 sent back, 9999 refused. */
		int state;
		String expressCompany = "";
		String expressNumber = "";
		/** Events {time:long, content, stateCode:int}. */
		final List<JsonObject> tracks = new ArrayList<JsonObject>();
	}

	final String base;
	final long started = System.currentTimeMillis();
	final JsonObject catalog;
	final JsonObject home;
	final JsonObject sales;
	final JsonObject community;
	final JsonObject regions;

	final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> offers = new HashMap<String, JsonObject>();
	final Map<String, String> offerProduct = new HashMap<String, String>();
	final Map<String, JsonObject> currencies = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> suppliers = new HashMap<String, JsonObject>();
	final Map<String, JsonObject> brands = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> specials = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> couponTemplates = new HashMap<String, JsonObject>();

	final Map<String, Integer> stock = new HashMap<String, Integer>();
	final Map<String, Integer> likeCounts = new HashMap<String, Integer>();
	final Map<String, Integer> supported = new HashMap<String, Integer>();
	final Map<String, Integer> opposed = new HashMap<String, Integer>();
	/** Comments per product id, the oldest first; each {id, nickname, avatar, content, created:long}. */
	final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
	final Set<String> reportedComments = new LinkedHashSet<String>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Checkout> checkouts = new HashMap<String, Checkout>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, Refund> refunds = new LinkedHashMap<String, Refund>();
	/** Want-to-buy topics, in posting order; each as the TOPIC shape plus "authorId", "replies". */
	final List<JsonObject> topics = new ArrayList<JsonObject>();
	final Map<String, JsonObject> forumAuthors = new HashMap<String, JsonObject>();
	final Map<String, List<String>> feedsOfProduct = new HashMap<String, List<String>>();
	final Map<String, List<String>> productsOfFeed = new HashMap<String, List<String>>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final List<JsonObject> events = new ArrayList<JsonObject>();
	final List<JsonObject> leaveMessages = new ArrayList<JsonObject>();
	private long nextId = 1;

	Shop(String base, File dataDir) throws IOException {
		this.base = base;
		catalog = read(new File(dataDir, "catalog.json"));
		home = read(new File(dataDir, "home.json"));
		sales = read(new File(dataDir, "sales.json"));
		community = read(new File(dataDir, "community.json"));
		regions = read(new File(dataDir, "regions.json"));
		JsonObject usersSeed = read(new File(dataDir, "users.json"));

		for (JsonElement e : catalog.getAsJsonArray("currencies")) {
			currencies.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
		}
		for (JsonElement e : catalog.getAsJsonArray("suppliers")) {
			suppliers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		for (JsonElement e : catalog.getAsJsonArray("brands")) {
			brands.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		for (JsonElement e : catalog.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			String id = str(p, "id");
			products.put(id, p);
			likeCounts.put(id, p.get("likes").getAsInt());
			supported.put(id, 0);
			opposed.put(id, 0);
			comments.put(id, new ArrayList<JsonObject>());
			for (JsonElement o : p.getAsJsonArray("offers")) {
				String offerId = str(o.getAsJsonObject(), "id");
				offers.put(offerId, o.getAsJsonObject());
				offerProduct.put(offerId, id);
				stock.put(offerId, o.getAsJsonObject().get("amount").getAsInt());
			}
		}
		for (JsonElement e : catalog.getAsJsonArray("productComments")) {
			JsonObject c = e.getAsJsonObject();
			addComment(str(c, "productId"), str(c, "nickname"), img("avatar_" + Math.abs(str(c, "nickname").hashCode() % 100)),
					str(c, "content"), ago(c, "ageHours"));
		}
		for (JsonElement e : sales.getAsJsonArray("specials")) {
			specials.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		for (JsonElement e : sales.getAsJsonArray("couponTemplates")) {
			couponTemplates.put(str(e.getAsJsonObject(), "key"), e.getAsJsonObject());
		}
		for (JsonElement e : usersSeed.getAsJsonArray("users")) {
			JsonObject s = e.getAsJsonObject();
			User u = new User();
			u.id = str(s, "id");
			u.phone = str(s, "phone");
			u.email = str(s, "email");
			u.password = str(s, "password");
			u.nickname = str(s, "nickname");
			u.avatar = img(str(s, "avatar"));
			u.score = s.get("score").getAsInt();
			u.balance = new BigDecimal(str(s, "balance"));
			u.refundBalance = new BigDecimal(str(s, "refundBalance"));
			u.transferBalance = new BigDecimal(str(s, "transferBalance"));
			for (JsonElement b : s.getAsJsonArray("bindings")) {
				u.bindings.add(str(b.getAsJsonObject(), "provider") + ":" + str(b.getAsJsonObject(), "uid"));
			}
			for (JsonElement a : s.getAsJsonArray("addresses")) {
				JsonObject address = a.getAsJsonObject().deepCopy();
				address.addProperty("id", newId());
				u.addresses.add(address);
			}
			long created = started - 3600000L * 24 * 10;
			for (JsonElement c : s.getAsJsonArray("coupons")) {
				giveCoupon(u, str(c), created);
				created += 60000L;
			}
			users.put(u.id, u);
		}
		for (JsonElement e : community.getAsJsonArray("forumAuthors")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.addProperty("avatar", img(str(a, "avatar")));
			forumAuthors.put(str(a, "id"), a);
		}
		for (JsonElement e : community.getAsJsonArray("topics")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject t = new JsonObject();
			t.addProperty("id", str(s, "id"));
			t.addProperty("title", str(s, "title"));
			t.addProperty("authorId", str(s, "authorId"));
			t.addProperty("content", str(s, "content"));
			t.addProperty("link", str(s, "link"));
			JsonArray photos = new JsonArray();
			for (int i = 1; i <= s.get("photos").getAsInt(); i++) {
				photos.add(img("topic_" + str(s, "id") + "_" + i));
			}
			t.add("photos", photos);
			t.addProperty("votes", s.get("votes").getAsInt());
			t.addProperty("rates", s.get("rates").getAsInt());
			t.addProperty("reports", 0);
			t.addProperty("status", str(s, "status"));
			t.addProperty("reason", "");
			t.addProperty("created", ago(s, "ageHours"));
			t.addProperty("modified", ago(s, "modifiedAgeHours"));
			t.addProperty("sticky", s.get("sticky").getAsBoolean());
			t.addProperty("productId", str(s, "productId"));
			JsonArray replies = new JsonArray();
			for (JsonElement r : s.getAsJsonArray("replies")) {
				JsonObject author = forumAuthors.get(str(r.getAsJsonObject(), "authorId"));
				replies.add(reply(str(author, "nickname"), str(author, "avatar"), str(r.getAsJsonObject(), "content"),
						ago(r.getAsJsonObject(), "ageHours")));
			}
			t.add("replies", replies);
			topics.add(t);
		}
	}

	private static JsonObject read(File file) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(file), Call.UTF8);
		try {
			return JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	// ---- users

	User userByLogin(String login) {
		for (User u : users.values()) {
			if (login.equalsIgnoreCase(u.phone) || login.equalsIgnoreCase(u.email)) {
				return u;
			}
		}
		return null;
	}

	User userByBinding(String provider, String uid) {
		for (User u : users.values()) {
			if (u.bindings.contains(provider + ":" + uid)) {
				return u;
			}
		}
		return null;
	}

	String openSession(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.id);
		return token;
	}

	void giveCoupon(User u, String templateKey, long created) {
		JsonObject t = couponTemplates.get(templateKey);
		Coupon c = new Coupon();
		c.id = Integer.parseInt(newId());
		c.template = t;
		c.created = created;
		c.begin = created;
		int days = t.get("validDays").getAsInt();
		c.end = days > 0 ? created + days * 24L * 3600000L : Long.MAX_VALUE;
		u.coupons.add(c);
	}

	// ---- comments and replies

	void addComment(String productId, String nickname, String avatar, String content, long created) {
		JsonObject c = reply(nickname, avatar, content, created);
		comments.get(productId).add(c);
	}

	JsonObject reply(String nickname, String avatar, String content, long created) {
		JsonObject c = new JsonObject();
		c.addProperty("id", newId());
		c.addProperty("nickname", nickname);
		c.addProperty("avatar", avatar);
		c.addProperty("content", content);
		c.addProperty("created", created);
		return c;
	}

	/** COMMENT shape. */
	JsonObject commentView(JsonObject c, long cursor) {
		return obj("id", str(c, "id"), "author", obj("nickname", str(c, "nickname"), "avatar", str(c, "avatar")),
				"created", time(c.get("created").getAsLong()), "content", str(c, "content"), "cursor", cursor);
	}

	// ---- prices

	BigDecimal rate(String currency) {
		JsonObject c = currencies.get(currency);
		return c == null ? BigDecimal.ONE : new BigDecimal(str(c, "rate"));
	}

	String symbol(String currency) {
		JsonObject c = currencies.get(currency);
		return c == null ? "" : str(c, "symbol");
	}

	JsonObject productOfOffer(String offerId) {
		String productId = offerProduct.get(offerId);
		return productId == null ? null : products.get(productId);
	}

	Quote quote(String offerId, int quantity) {
		Quote q = new Quote();
		q.offer = offers.get(offerId);
		q.product = productOfOffer(offerId);
		q.quantity = quantity;
		q.rate = rate(str(q.product, "currency"));
		BigDecimal n = new BigDecimal(quantity);
		q.goods = money(new BigDecimal(str(q.offer, "salePrice")).multiply(q.rate).multiply(n));
		q.original = money(new BigDecimal(str(q.offer, "price")).multiply(q.rate).multiply(n));
		long grams = q.offer.get("weight").getAsLong() * quantity;
		long kilos = (grams + 999) / 1000;
		q.internationalFreight = money(new BigDecimal(str(q.product, "internationalFreight")).multiply(new BigDecimal(kilos)));
		q.overseasFreight = money(new BigDecimal(str(q.product, "overseasFreight")));
		q.homeFreight = money(new BigDecimal(str(q.product, "homeFreight")));
		q.tax = money(q.goods.multiply(new BigDecimal(str(q.product, "tax"))));
		q.tariff = money(q.goods.multiply(new BigDecimal(str(q.product, "tariff"))));
		return q;
	}

	/** CARTITEM shape. */
	JsonObject cartItem(Quote q, String buzChannel) {
		JsonObject p = q.product;
		JsonObject o = q.offer;
		return obj("buzChannel", buzChannel == null ? "" : buzChannel, "special", isSpecial(p),
				"productId", str(p, "id"), "productName", str(p, "name"), "salePrice", str(o, "salePrice"), "price", str(o, "price"),
				"photo", photo(p, 1), "internationalFreight", str(p, "internationalFreight"),
				"overseasFreight", str(p, "overseasFreight"), "homeFreight", str(p, "homeFreight"),
				"supplierId", str(p, "supplierId"), "supplierLogo", supplierLogo(p), "country", country(p),
				"currency", str(p, "currency"), "rate", q.rate.toPlainString(), "weight", String.valueOf(o.get("weight").getAsLong()),
				"tax", str(p, "tax"), "tariff", str(p, "tariff"), "offerItemId", str(o, "id"),
				"option1", str(p, "option1"), "option2", str(p, "option2"),
				"option1Value", str(o, "option1"), "option2Value", str(o, "option2"),
				"quantity", q.quantity, "limits", p.get("limits").getAsInt(), "amount", String.valueOf(stock.get(str(o, "id"))),
				"totalTax", text(q.tax), "totalTariff", text(q.tariff), "totalOverseasFreight", text(q.overseasFreight),
				"totalSalePrice", text(q.goods), "totalInternationalFreight", text(q.internationalFreight),
				"totalPrice", text(q.total()), "totalhomeFreight", text(q.homeFreight),
				"totalOriginalPrice", text(q.original), "totalShipping", text(q.shipping()));
	}

	// ---- product views

	boolean isSpecial(JsonObject p) {
		return p.has("special") && p.get("special").getAsBoolean();
	}

	String photo(JsonObject p, int n) {
		return img("p" + str(p, "id") + "_" + n);
	}

	String supplierLogo(JsonObject p) {
		return img("supplier_" + str(p, "supplierId"));
	}

	String country(JsonObject p) {
		JsonObject s = suppliers.get(str(p, "supplierId"));
		return s == null ? "" : str(s, "country");
	}

	int totalStock(JsonObject p) {
		int sum = 0;
		for (JsonElement o : p.getAsJsonArray("offers")) {
			sum += stock.get(str(o.getAsJsonObject(), "id"));
		}
		return sum;
	}

	int seedStock(JsonObject p) {
		int sum = 0;
		for (JsonElement o : p.getAsJsonArray("offers")) {
			sum += o.getAsJsonObject().get("amount").getAsInt();
		}
		return sum;
	}

	JsonObject firstOffer(JsonObject p) {
		return p.getAsJsonArray("offers").get(0).getAsJsonObject();
	}

	long created(JsonObject p) {
		return started - p.get("ageDays").getAsLong() * 24L * 3600000L;
	}

	int sales(JsonObject p) {
		return p.get("sales").getAsInt() + seedStock(p) - totalStock(p);
	}

	/** The flash-sale entry of a product, or null. */
	JsonObject flashOf(String productId) {
		for (JsonElement e : sales.getAsJsonArray("flashSales")) {
			if (productId.equals(str(e.getAsJsonObject(), "productId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	long flashStart(JsonObject flash) {
		return started + flash.get("startOffsetMinutes").getAsLong() * 60000L;
	}

	long flashEnd(JsonObject flash) {
		return started + flash.get("endOffsetMinutes").getAsLong() * 60000L;
	}

	/** LISTPRODUCT shape (with the extra keys some lists read). */
	JsonObject listProduct(JsonObject p, long cursor, User viewer) {
		JsonObject o = firstOffer(p);
		Quote q = quote(str(o, "id"), 1);
		JsonObject flash = flashOf(str(p, "id"));
		boolean coming = flash != null && flashStart(flash) > System.currentTimeMillis();
		String discount = discount(o);
		JsonObject special = specialInfo();
		return obj("id", str(p, "id"), "photo", photo(p, 1), "name", str(p, "name"), "productName", str(p, "name"),
				"price", str(o, "price"), "salePrice", str(o, "salePrice"), "promotionPrice", text(q.goods),
				"supplierLogo", supplierLogo(p), "internationalFreight", str(p, "internationalFreight"),
				"overseasFreight", str(p, "overseasFreight"), "homeFreight", str(p, "homeFreight"),
				"likes", likeCounts.get(str(p, "id")), "time", time(created(p)), "currency", str(p, "currency"),
				"country", country(p), "totalAmount", totalStock(p), "special", isSpecial(p), "coming", coming,
				"labelType", isSpecial(p) ? str(special, "labelType") : "", "labelContent", isSpecial(p) ? str(special, "labelContent") : "",
				"cursor", cursor, "sticky", false, "priceDiscount", discount, "discountPersent", discount,
				"deliveryDays", p.get("businessType").getAsInt() == 1 ? "3" : "10-15",
				"weight", String.valueOf(o.get("weight").getAsLong()), "tax", str(p, "tax"), "tariff", str(p, "tariff"),
				"liked", viewer != null && viewer.likes.contains(str(p, "id")));
	}

	/** The offer's sale price in tenths of its price ("7.5"; "10" without a price). */
	static String discount(JsonObject offer) {
		BigDecimal price = new BigDecimal(str(offer, "price"));
		BigDecimal sale = new BigDecimal(str(offer, "salePrice"));
		return price.signum() == 0 ? "10" : text(sale.multiply(BigDecimal.TEN).divide(price, 1, RoundingMode.HALF_UP));
	}

	JsonObject specialInfo() {
		return catalog.getAsJsonObject("specialInfo");
	}

	/** BAOPIN shape: a flash item, or a product with no flash sale (stamps 0). */
	JsonObject baopin(JsonObject p, long cursor) {
		JsonObject o = firstOffer(p);
		JsonObject flash = flashOf(str(p, "id"));
		long now = System.currentTimeMillis();
		long start = flash == null ? 0 : flashStart(flash);
		long end = flash == null ? 0 : flashEnd(flash);
		JsonArray superScript = flash == null ? new JsonArray() : flash.getAsJsonArray("superScript");
		JsonObject supplier = suppliers.get(str(p, "supplierId"));
		return obj("id", str(p, "id"), "title", str(p, "name"), "coming", flash != null && start > now, "special", isSpecial(p),
				"startStamp", start, "endStamp", end, "salePrice", str(o, "salePrice"), "price", str(o, "price"),
				"productImage", photo(p, 1), "country", country(p), "brandCountryName", country(p),
				"currency", str(p, "currency"), "currencySymbol", symbol(str(p, "currency")), "countryFlag", img("flag_" + str(p, "supplierId")),
				"cursor", cursor, "homeFreight", str(p, "homeFreight"), "internationalFreight", str(p, "internationalFreight"),
				"overseasFreight", str(p, "overseasFreight"), "likes", (long) likeCounts.get(str(p, "id")),
				"sticky", flash != null && flash.get("sticky").getAsBoolean(), "supplierLogo", supplierLogo(p),
				"supplier", supplier == null ? "" : str(supplier, "name"), "fromAddress", supplier == null ? "" : str(supplier, "shipper"),
				"tariff", str(p, "tariff"), "tax", str(p, "tax"), "time", time(created(p)),
				"totalAmount", (long) seedStock(p), "realTotalAmount", (long) totalStock(p),
				"weight", String.valueOf(o.get("weight").getAsLong()), "offerItemId", str(o, "id"),
				"checkoutRule", flash == null ? 0 : flash.get("checkoutRule").getAsInt(),
				"discount", flash == null ? "" : str(flash, "discount"), "promption", flash == null ? "" : str(flash, "promption"),
				"superScript", superScript);
	}

	// ---- specials

	long specialBegin(JsonObject s) {
		return hours(s, "beginOffsetHours");
	}

	long specialEnd(JsonObject s) {
		return hours(s, "endOffsetHours");
	}

	/** SPECIAL shape plus the HSPECIAL keys (brandId, restTime, remind). */
	JsonObject specialView(JsonObject s, long cursor, User viewer) {
		long now = System.currentTimeMillis();
		long end = specialEnd(s);
		long left = Math.max(0, end - now);
		String rest = left >= 24 * 3600000L ? "剩余" + left / (24 * 3600000L) + "天" : "剩余" + left / 3600000L + "小时";
		boolean reminded = viewer != null && viewer.reminds.contains(str(s, "id"));
		return obj("id", str(s, "id"), "name", str(s, "name"), "photo", img("special_" + str(s, "id")), "type", str(s, "type"),
				"promotion", str(s, "promotion"), "logo", str(s, "brandId").isEmpty() ? img("logo_haigou") : img("brand_" + str(s, "brandId")),
				"description", str(s, "description"), "beginTime", time(specialBegin(s)), "endTime", time(end),
				"cursor", cursor, "brandId", str(s, "brandId"), "restTime", rest, "remind", reminded ? "已提醒" : "开抢提醒");
	}

	/** Specials not yet ended, those on now first (ending soonest first), then the coming ones. */
	List<JsonObject> liveSpecials() {
		long now = System.currentTimeMillis();
		List<JsonObject> on = new ArrayList<JsonObject>();
		List<JsonObject> coming = new ArrayList<JsonObject>();
		for (JsonObject s : specials.values()) {
			if (specialEnd(s) <= now) {
				continue;
			}
			(specialBegin(s) <= now ? on : coming).add(s);
		}
		sortBy(on, "end");
		sortBy(coming, "begin");
		on.addAll(coming);
		return on;
	}

	void sortBy(List<JsonObject> list, final String which) {
		java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				long x = which.equals("end") ? specialEnd(a) : specialBegin(a);
				long y = which.equals("end") ? specialEnd(b) : specialBegin(b);
				return x < y ? -1 : x > y ? 1 : 0;
			}
		});
	}

	// ---- orders

	String orderNumber(Order o) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(o.time)) + o.id;
	}

	JsonObject businessType(int type) {
		for (JsonElement e : sales.getAsJsonArray("businessTypes")) {
			if (e.getAsJsonObject().get("type").getAsInt() == type) {
				return e.getAsJsonObject();
			}
		}
		return sales.getAsJsonArray("businessTypes").get(0).getAsJsonObject();
	}

	void orderMessage(User u, Order o, String tip, String detail) {
		JsonObject m = new JsonObject();
		m.addProperty("id", Long.parseLong(newId()));
		m.addProperty("orderId", o.id);
		m.addProperty("tip", tip);
		m.addProperty("detail", detail);
		m.addProperty("time", System.currentTimeMillis());
		u.orderMessages.add(m);
	}

	/** Payment done at the billing service: the order becomes paid and goes to the warehouse. */
	void paid(Order o) {
		if (o.state != 0) {
			return;
		}
		o.state = 1;
		o.paidTime = System.currentTimeMillis();
		o.tracks.add(obj("time", o.paidTime, "description", "订单已支付，等待" + str(businessType(o.type), "shipper") + "处理"));
		User u = users.get(o.userId);
		u.score += o.payPrice().intValue();
		orderMessage(u, o, "订单已支付", "您的订单" + o.number + "已支付成功，我们将尽快为您发货。");
	}

	// ---- helpers

	/** The start time plus the seed's offset in hours under key. */
	long hours(JsonObject seed, String key) {
		return started + seed.get(key).getAsLong() * 3600000L;
	}

	/** The start time less the seed's age in hours under key. */
	long ago(JsonObject seed, String key) {
		return started - seed.get(key).getAsLong() * 3600000L;
	}

	String img(String name) {
		if (name == null || name.isEmpty()) {
			return "";
		}
		if (name.startsWith("http://") || name.startsWith("https://")) {
			return name;
		}
		return base + "/img/" + name + ".png";
	}

	/** A seed link: "h5/..." paths become URLs of this server. */
	String link(String s) {
		return s.startsWith("h5/") ? base + "/" + s : s;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	/** A money amount as text without trailing zeros: "85.5", "120". */
	static String text(BigDecimal v) {
		BigDecimal t = money(v).stripTrailingZeros();
		return t.scale() < 0 ? t.setScale(0).toPlainString() : t.toPlainString();
	}

	static String str(JsonObject o, String key) {
		return o == null ? "" : str(o.get(key));
	}

	static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The item with this "id", or null. */
	static JsonObject byId(Iterable<? extends JsonElement> items, String id) {
		for (JsonElement e : items) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The objects of a JSON array as a list. */
	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** A JSON object from key, value pairs. */
	static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			o.add((String) pairs[i], el(pairs[i + 1]));
		}
		return o;
	}

	static JsonArray arr(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(el(item));
		}
		return a;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof String) {
			return new JsonPrimitive((String) v);
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Collection) {
			return arr((Collection<?>) v);
		}
		return new JsonPrimitive(v.toString());
	}
}
