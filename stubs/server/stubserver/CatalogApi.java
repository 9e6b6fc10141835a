/*
 * Stand-in for the shop's API server (stubs/server): the catalogue calls - home page and its
 * templates, configuration (splash, rates, address file, upgrade tips, 'my' menus), products and
 * their comments, search, categories, brands, suppliers, collections, activities, discovery,
 * specials and flash sales, and the tax-free store. Lists are filtered, sorted and paged from the
 * seed catalogue and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Api.fail;
import static stubserver.Api.notFound;
import static stubserver.Api.ok;
import static stubserver.Api.page;
import static stubserver.Api.parseInt;
import static stubserver.Api.parseLong;
import static stubserver.Api.productPage;
import static stubserver.Shop.obj;
import static stubserver.Shop.str;

final class CatalogApi {

	static final int PAGE = 10;

	private CatalogApi() {
	}

	static void register(Api.Router r) {
		// ---- home and configuration
		r.on("POST", "v1/002/homepage/0", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return homepage(c);
			}
		});
		r.on("GET", "index_data", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject templates = c.shop.home.getAsJsonObject("templates");
				if (c.param("tabId").isEmpty() || c.param("tabId").equals("0")) {
					// the main tab's answer: the tab strip and the main template together (the app
					// caches both as home_file_0, read by HomeFragment and tab 0's HomeHeader)
					JsonArray tabs = new JsonArray();
					for (JsonElement e : c.shop.home.getAsJsonArray("tabs")) {
						tabs.add(e.getAsJsonObject().deepCopy());
					}
					JsonObject main = template(c, templates.getAsJsonArray("0"));
					main.add("tab", tabs);
					return ok(main);
				}
				if (!templates.has(c.param("tabId"))) {
					return notFound();
				}
				return ok(template(c, templates.getAsJsonArray(c.param("tabId"))));
			}
		});
		r.on("GET", "custom_template/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject templates = c.shop.home.getAsJsonObject("customTemplates");
				return templates.has(a[0]) ? ok(template(c, templates.getAsJsonArray(a[0]))) : notFound();
			}
		});
		r.on("GET", "splashes", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray rows = new JsonArray();
				for (JsonElement e : c.shop.home.getAsJsonArray("splashes")) {
					JsonObject s = e.getAsJsonObject();
					rows.add(obj("id", str(s, "id"), "name", str(s, "name"), "photo", c.shop.img(str(s, "photo")),
							"target", str(s, "target"), "type", str(s, "type"),
							"beginTime", Shop.time(c.shop.hours(s, "beginOffsetHours")), "endTime", Shop.time(c.shop.hours(s, "endOffsetHours"))));
				}
				return ok(rows);
			}
		});
		r.on("GET", "index_photo", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray content = new JsonArray();
				for (JsonElement e : c.shop.home.getAsJsonArray("indexPhoto")) {
					content.add(obj("imgURL", c.shop.img(str(e.getAsJsonObject(), "imgURL")),
							"targetURL", str(e.getAsJsonObject(), "targetURL")));
				}
				return ok(obj("content", content));
			}
		});
		r.on("GET", "address_verion", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return obj("ver", c.shop.regions.get("version").getAsInt(), "file_url", c.shop.base + "/files/address.json");
			}
		});
		r.on("GET", "server_data/current_time", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(System.currentTimeMillis());
			}
		});
		r.on("GET", "upgradetips/android/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject latest = c.shop.home.getAsJsonObject("latestVersion");
				if (compareVersions(a[0], str(latest, "ver")) >= 0) {
					return fail(304, "已是最新版本");
				}
				return ok(obj("ver", str(latest, "ver"), "title", str(latest, "title"), "content", str(latest, "content"),
						"downloadUrl", c.shop.base + "/files/" + str(latest, "file"), "force", latest.get("force").getAsBoolean()));
			}
		});
		r.on("GET", "product/is_special/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject p = c.shop.products.get(a[0]);
				return p == null ? fail(404, "product_not_found_or_disabled") : ok(c.shop.isSpecial(p) ? 1 : 0);
			}
		});
		r.on("GET", "rates", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray list = new JsonArray();
				for (JsonObject cur : c.shop.currencies.values()) {
					list.add(obj("name", str(cur, "name"), "code", str(cur, "code"), "rate", str(cur, "rate")));
				}
				return ok(obj("updated", str(c.shop.catalog, "ratesUpdated"), "currencies", list));
			}
		});
		r.on("GET", "apps/android.json", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray apps = new JsonArray();
				for (JsonElement e : c.shop.home.getAsJsonArray("apps")) {
					JsonObject s = e.getAsJsonObject();
					apps.add(obj("name", str(s, "name"), "icon", c.shop.img(str(s, "icon")), "descripiton", str(s, "descripiton"),
							"link", c.shop.link(str(s, "link"))));
				}
				return obj("code", 200, "apps", apps);
			}
		});
		r.on("GET", "my_profile", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray groups = new JsonArray();
				for (JsonElement e : c.shop.home.getAsJsonArray("myProfile")) {
					JsonArray content = new JsonArray();
					for (JsonElement i : e.getAsJsonObject().getAsJsonArray("content")) {
						JsonObject item = i.getAsJsonObject();
						content.add(obj("icon", c.shop.img(str(item, "icon")), "name", str(item, "name"), "targetUrl", str(item, "targetUrl")));
					}
					groups.add(obj("type", e.getAsJsonObject().get("type").getAsInt(), "content", content));
				}
				return ok(groups);
			}
		});

		// ---- products
		r.on("GET", "products/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject p = c.shop.products.get(a[0]);
				return p == null ? fail(404, "product_not_found_or_disabled") : ok(product(c, p));
			}
		});
		r.on("GET", "products/*/comments", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				List<JsonObject> list = c.shop.comments.get(a[0]);
				if (list == null) {
					return fail(404, "product_not_found_or_disabled");
				}
				return ok(Api.commentPage(c.shop, list, c.longParam("cursor", 0)));
			}
		});
		r.user("POST", "products/*/comments", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (!c.shop.products.containsKey(a[0])) {
					return fail(404, "product_not_found_or_disabled");
				}
				String content = c.param("content").trim();
				if (content.length() < 2) {
					return fail(400, "input_too_short");
				}
				c.shop.addComment(a[0], c.user.nickname, c.user.avatar, content, System.currentTimeMillis());
				List<JsonObject> list = c.shop.comments.get(a[0]);
				return ok(c.shop.commentView(list.get(list.size() - 1), 1));
			}
		});
		r.on("POST", "comments/report/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (!commentExists(c.shop, a[0])) {
					return notFound();
				}
				c.shop.reportedComments.add(a[0]);
				return ok("举报成功");
			}
		});
		Api.Route rate = new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				if (!c.shop.products.containsKey(a[0])) {
					return fail(404, "product_not_found_or_disabled");
				}
				if (!c.user.ratedProducts.add(a[0])) {
					return fail(400, "只可以顶或踩一次哦！");
				}
				boolean up = c.path.endsWith("supported") || c.path.endsWith("supported/");
				java.util.Map<String, Integer> counts = up ? c.shop.supported : c.shop.opposed;
				counts.put(a[0], counts.get(a[0]) + 1);
				return ok(counts.get(a[0]));
			}
		};
		r.user("PUT", "products/*/supported", rate);
		r.user("PUT", "products/*/opposed", rate);
		r.user("POST", "increase_stock_tip", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				String offerId = c.param("offerItemId");
				if (!c.shop.offers.containsKey(offerId)) {
					return fail(404, "offer_not_found");
				}
				c.user.restockTips.add(offerId);
				return ok("我们会尽快增加库存");
			}
		});

		// ---- search, categories and lists
		r.on("GET", "search/hot_keys", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray rows = new JsonArray();
				for (JsonElement e : c.shop.home.getAsJsonArray("hotKeys")) {
					rows.add(e.getAsJsonObject().deepCopy());
				}
				return ok(rows);
			}
		});
		r.on("GET", "search", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject p : c.shop.products.values()) {
					if (matches(c.shop, p, c.param("q")) && (!c.param("amountFilter").equals("true") || c.shop.totalStock(p) > 0)) {
						found.add(p);
					}
				}
				sortProducts(c.shop, found, parseInt(c.param("priceSort"), -1), parseInt(c.param("salesSort"), -1));
				return ok(productPage(c.shop, found, c.longParam("cursor", 0), PAGE, c.user));
			}
		});
		r.on("GET", "search/spread_on_search_result", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject s = c.shop.home.getAsJsonObject("searchSpread");
				JsonArray items = new JsonArray();
				for (JsonElement e : s.getAsJsonArray("items")) {
					JsonObject i = e.getAsJsonObject();
					items.add(obj("tip", str(i, "tip"), "photo", c.shop.img(str(i, "photo")), "targetUrl", str(i, "targetUrl")));
				}
				return ok(obj("type", s.get("type").getAsInt(), "items", items));
			}
		});
		r.on("POST", "v1/001/oversea", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject oversea = c.shop.home.getAsJsonObject("oversea");
				JsonArray categories = new JsonArray();
				for (JsonElement e : c.shop.catalog.getAsJsonArray("categories")) {
					JsonObject cat = e.getAsJsonObject();
					categories.add(obj("id", cat.get("id").getAsInt(), "photo", c.shop.img("category_" + str(cat, "id")),
							"photoV5", c.shop.img("category_v5_" + str(cat, "id")), "name", str(cat, "name"),
							"position", cat.get("position").getAsInt(), "urlH5", str(cat, "urlH5")));
				}
				JsonArray suppliers = new JsonArray();
				for (JsonObject s : c.shop.suppliers.values()) {
					suppliers.add(obj("id", str(s, "id"), "name", str(s, "name"), "logo", c.shop.img("supplier_" + str(s, "id")),
							"country", str(s, "country")));
				}
				JsonObject query = query(c, "promotions");
				return ok(obj("categories", categories,
						"photos", Shop.arr(Collections.singletonList(obj("type", "banner", "data", photoList(c.shop, oversea.getAsJsonArray("banners"), 0)))),
						"promotions", promotions(c, 0, parseInt(str(query, "limit"), 20)), "suppliers", suppliers));
			}
		});
		r.on("POST", "v1/001/homepage/last_curser*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject query = query(c, "promotions");
				long cursor = parseLong(str(query, "cursor"), parseLong(a[0], 0));
				return ok(obj("promotions", promotions(c, cursor, parseInt(str(query, "limit"), 20))));
			}
		});
		r.on("POST", "v1/001/categories/*/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject category = category(c.shop, parseInt(a[0], -1));
				if (category == null) {
					return notFound();
				}
				int id = category.get("id").getAsInt();
				List<JsonObject> list = productsWith(c.shop, "categoryId", String.valueOf(id));
				long cursor = parseLong(str(query(c, "products"), "cursor"), parseLong(a[1], 0));
				JsonArray subs = new JsonArray();
				for (JsonElement e : category.getAsJsonArray("subs")) {
					JsonObject s = e.getAsJsonObject();
					subs.add(obj("categoryId", String.valueOf(id), "imgUrl", c.shop.img("sub_" + str(s, "l2") + "_" + str(s, "l3")),
							"keyword", str(s, "keyword"), "title", str(s, "title"),
							"categoryLevel2Id", s.get("l2").getAsInt(), "categoryLevel3Id", s.get("l3").getAsInt()));
				}
				Set<String> brandIds = new LinkedHashSet<String>();
				for (JsonObject p : list) {
					brandIds.add(str(p, "brandId"));
				}
				JsonArray brands = new JsonArray();
				for (String b : brandIds) {
					String name = str(c.shop.brands.get(b), "name");
					brands.add(obj("brandId", b, "brandName", name, "imgUrl", c.shop.img("brand_" + b), "title", name));
				}
				JsonArray banners = new JsonArray();
				long now = System.currentTimeMillis();
				for (JsonObject s : c.shop.specials.values()) {
					if (c.shop.specialBegin(s) <= now && now < c.shop.specialEnd(s) && specialInCategory(c.shop, s, id)) {
						banners.add(obj("title", str(s, "name"), "imgUrl", c.shop.img("special_" + str(s, "id")),
								"target", str(s, "id"), "type", str(s, "type")));
					}
				}
				return ok(obj("categoryBanners", banners, "categorySubs", subs, "categoryBrands", brands,
						"products", productPage(c.shop, list, cursor, PAGE, c.user)));
			}
		});
		r.on("POST", "v1/001/subcategories/*/*/*/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject query = query(c, "products");
				int categoryId = parseInt(a[0], -1);
				int l2 = parseInt(a[1], 0);
				int l3 = parseInt(a[2], 0);
				String keyword = str(query, "keyword");
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject p : productsWith(c.shop, "categoryId", String.valueOf(categoryId))) {
					if (l2 != 0 || l3 != 0) {
						if ((l2 != 0 && p.get("l2").getAsInt() != l2) || (l3 != 0 && p.get("l3").getAsInt() != l3)) {
							continue;
						}
					} else if (!matches(c.shop, p, keyword)) {
						continue;
					}
					list.add(p);
				}
				long cursor = parseLong(str(query, "cursor"), parseLong(a[3], 0));
				return ok(obj("products", productPage(c.shop, list, cursor, PAGE, c.user)));
			}
		});
		r.on("POST", "v1", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject query = query(c, "products");
				String brandId = str(query, "brandId");
				if (!c.shop.brands.containsKey(brandId)) {
					return notFound();
				}
				int categoryId = parseInt(str(query, "categoryId"), 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject p : productsWith(c.shop, "brandId", brandId)) {
					if (categoryId <= 0 || p.get("categoryId").getAsInt() == categoryId) {
						list.add(p);
					}
				}
				return ok(obj("products", productPage(c.shop, list, parseLong(str(query, "cursor"), 0), PAGE, c.user)));
			}
		});
		r.on("POST", "v1/001/supplierProducts/*/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject query = query(c, "supplierProducts");
				String supplierId = str(query, "supplierId").isEmpty() ? a[0] : str(query, "supplierId");
				if (!c.shop.suppliers.containsKey(supplierId)) {
					return notFound();
				}
				long cursor = parseLong(str(query, "cursor"), parseLong(a[1], 0));
				List<JsonObject> list = productsWith(c.shop, "supplierId", supplierId);
				return ok(obj("supplierProducts", productPage(c.shop, list, cursor, parseInt(str(query, "limit"), 20), c.user)));
			}
		});
		r.on("GET", "categories/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject category = category(c.shop, parseInt(a[0], -1));
				if (category == null) {
					return notFound();
				}
				List<JsonObject> list = productsWith(c.shop, "categoryId", String.valueOf(category.get("id").getAsInt()));
				return ok(obj("products", productPage(c.shop, list, c.longParam("cursor", 0), PAGE, c.user)));
			}
		});
		r.on("GET", "find", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return discovery(c);
			}
		});
		r.on("GET", "collections", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				long cursor = c.longParam("cursor", 0);
				JsonArray rows = new JsonArray();
				long rank = cursor;
				for (JsonObject s : page(Shop.objects(c.shop.sales.getAsJsonArray("collections")), cursor, PAGE)) {
					rows.add(obj("id", str(s, "id"), "name", str(s, "name"), "description", str(s, "description"),
							"photo", c.shop.img("collection_" + str(s, "id")), "cursor", ++rank));
				}
				return ok(rows);
			}
		});
		r.on("GET", "collection/query", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject s = Shop.byId(c.shop.sales.getAsJsonArray("collections"), c.param("collectionId"));
				if (s == null) {
					return notFound();
				}
				List<JsonObject> list = productsOf(c.shop, s.getAsJsonArray("productIds"));
				return ok(obj("name", str(s, "name"), "description", str(s, "description"), "photo", c.shop.img("collection_" + str(s, "id")),
						"products", productPage(c.shop, list, c.longParam("cursor", 0), PAGE, c.user)));
			}
		});
		r.on("GET", "v1/001/activities/*/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject s = Shop.byId(c.shop.sales.getAsJsonArray("activities"), a[0]);
				if (s == null) {
					return notFound();
				}
				List<JsonObject> list = productsOf(c.shop, s.getAsJsonArray("productIds"));
				final Set<String> sticky = new LinkedHashSet<String>();
				for (JsonElement e : s.getAsJsonArray("stickyIds")) {
					sticky.add(str(e));
				}
				List<JsonObject> ordered = new ArrayList<JsonObject>();
				for (JsonObject p : list) {
					if (sticky.contains(str(p, "id"))) {
						ordered.add(p);
					}
				}
				for (JsonObject p : list) {
					if (!sticky.contains(str(p, "id"))) {
						ordered.add(p);
					}
				}
				long cursor = c.params.containsKey("cursor") ? c.longParam("cursor", 0) : parseLong(a[1], 0);
				JsonArray rows = productPage(c.shop, ordered, cursor, PAGE, c.user);
				for (JsonElement e : rows) {
					e.getAsJsonObject().addProperty("sticky", sticky.contains(str(e.getAsJsonObject(), "id")));
				}
				return ok(obj("id", str(s, "id"), "name", str(s, "name"), "description", str(s, "description"),
						"photo", c.shop.img("activity_" + str(s, "id")),
						"beginTime", Shop.time(c.shop.hours(s, "beginOffsetHours")), "endTime", Shop.time(c.shop.hours(s, "endOffsetHours")),
						"products", rows));
			}
		});

		// ---- specials, flash sales and the tax-free store
		r.on("GET", "specials", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonArray guides = new JsonArray();
				for (JsonElement e : c.shop.sales.getAsJsonArray("guides")) {
					JsonObject g = e.getAsJsonObject();
					JsonObject s = c.shop.specials.get(str(g, "specialId"));
					JsonObject view = c.shop.specialView(s, 0, c.user);
					view.addProperty("summary", str(g, "summary"));
					view.addProperty("note", str(g, "note"));
					guides.add(view);
				}
				return ok(obj("guides", guides, "specials", specialPage(c, c.shop.liveSpecials(), 0)));
			}
		});
		r.on("GET", "specials/upcoming", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(specialPage(c, c.shop.liveSpecials(), c.longParam("cursor", 0)));
			}
		});
		r.on("GET", "specials/endings", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				List<JsonObject> ended = new ArrayList<JsonObject>();
				long now = System.currentTimeMillis();
				for (JsonObject s : c.shop.specials.values()) {
					if (c.shop.specialEnd(s) <= now) {
						ended.add(s);
					}
				}
				c.shop.sortBy(ended, "end");
				Collections.reverse(ended);
				int pageNumber = (int) Math.max(1, c.longParam("cursor", 1));
				JsonArray rows = new JsonArray();
				for (JsonObject s : page(ended, (pageNumber - 1) * (long) PAGE, PAGE)) {
					rows.add(c.shop.specialView(s, pageNumber + 1, c.user));
				}
				return ok(rows);
			}
		});
		r.on("GET", "special/now/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(specialPage(c, onNow(c.shop, true), parseLong(a[0], 0)));
			}
		});
		r.on("GET", "specials/coming/willstart", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				return ok(specialPage(c, onNow(c.shop, false), c.longParam("cursor", 0)));
			}
		});
		r.on("GET", "v1/001/specials/*/*", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject s = c.shop.specials.get(a[0]);
				if (s == null) {
					return notFound();
				}
				long cursor = c.params.containsKey("cursor") ? c.longParam("cursor", 0) : parseLong(a[1], 0);
				JsonObject view = c.shop.specialView(s, 0, c.user);
				List<JsonObject> children = new ArrayList<JsonObject>();
				if (s.has("children")) {
					for (JsonElement e : s.getAsJsonArray("children")) {
						children.add(c.shop.specials.get(str(e)));
					}
				}
				view.add("specials", specialPage(c, children, cursor));
				JsonArray blocks = new JsonArray();
				if (s.has("blocks")) {
					long rank = 0;
					for (JsonElement e : s.getAsJsonArray("blocks")) {
						JsonArray rows = new JsonArray();
						for (JsonObject p : productsOf(c.shop, e.getAsJsonObject().getAsJsonArray("productIds"))) {
							if (++rank > cursor) {
								rows.add(c.shop.listProduct(p, rank, c.user));
							}
						}
						if (rows.size() > 0) {
							blocks.add(obj("name", str(e.getAsJsonObject(), "name"), "products", rows));
						}
					}
				}
				view.add("blocks", blocks);
				return ok(view);
			}
		});
		r.on("GET", "bonded_area/index", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				JsonObject area = c.shop.home.getAsJsonObject("bondedArea");
				JsonArray photos = new JsonArray();
				photos.add(obj("type", "banner", "data", photoList(c.shop, area.getAsJsonArray("banners"), 0)));
				photos.add(obj("type", "sales", "data", photoList(c.shop, area.getAsJsonArray("sales"), 0)));
				JsonArray now = new JsonArray();
				JsonArray coming = new JsonArray();
				long time = System.currentTimeMillis();
				long rank = 0;
				for (JsonObject flash : flashSales(c.shop)) {
					JsonObject p = c.shop.products.get(str(flash, "productId"));
					(c.shop.flashStart(flash) <= time ? now : coming).add(c.shop.baopin(p, ++rank));
				}
				JsonArray groups = new JsonArray();
				groups.add(obj("title", "正在疯抢", "subTitle", "限时限量", "data", now));
				groups.add(obj("title", "即将开始", "subTitle", "提前关注", "data", coming));
				return ok(obj("description", str(area, "description"), "photos", photos,
						"newDetonationProducts", obj("title", "限时爆品", "subTitle", "抢完即止", "data", groups),
						"detonationProducts", obj("title", str(area, "title"), "subTitle", str(area, "subTitle"), "data", bondedPage(c, 1)),
						"theme", area.getAsJsonObject("theme").deepCopy()));
			}
		});
		r.on("GET", "bonded_area/detonation_more", new Api.Route() {
			public JsonObject answer(Call c, String[] a) {
				int pageNumber = Math.max(1, parseInt(c.param("page"), 1));
				return obj("code", 200, "nextPage", pageNumber + 1, "data", bondedPage(c, pageNumber));
			}
		});
	}

	// ---- home

	private static JsonObject homepage(Call c) {
		Shop shop = c.shop;
		JsonObject query = c.object().has("data") && c.object().get("data").isJsonObject()
				? c.object().getAsJsonObject("data") : new JsonObject();
		JsonObject photoTypes = shop.home.getAsJsonObject("photos");
		JsonArray photos = new JsonArray();
		List<JsonObject> requested = new ArrayList<JsonObject>();
		if (query.has("photos") && query.get("photos").isJsonArray()) {
			for (JsonElement e : query.getAsJsonArray("photos")) {
				requested.add(e.getAsJsonObject());
			}
		} else {
			for (String type : photoTypes.keySet()) {
				requested.add(obj("type", type));
			}
		}
		for (JsonObject want : requested) {
			String type = str(want, "type");
			int limit = parseInt(str(want, "limit"), 0);
			JsonArray data = new JsonArray();
			if (type.equals("tabbarItem")) {
				for (JsonElement e : shop.home.getAsJsonArray("tabbar")) {
					JsonObject t = e.getAsJsonObject();
					if (limit <= 0 || data.size() < limit) {
						data.add(obj("url", shop.link(str(t, "url")), "name", str(t, "name"), "type", str(t, "type"),
								"imgUrl", shop.img(str(t, "imgUrl"))));
					}
				}
			} else if (photoTypes.has(type) && photoTypes.get(type).isJsonArray()) {
				data = photoList(shop, photoTypes.getAsJsonArray(type), limit);
			}
			photos.add(obj("type", type, "data", data));
		}
		JsonArray currencies = new JsonArray();
		for (JsonObject cur : shop.currencies.values()) {
			currencies.add(cur.deepCopy());
		}
		JsonArray countries = new JsonArray();
		for (JsonElement e : shop.catalog.getAsJsonArray("countries")) {
			countries.add(e.getAsJsonObject().deepCopy());
		}
		return ok(obj("photos", photos,
				"rates", obj("updated", str(shop.catalog, "ratesUpdated"), "currencies", currencies, "countries", countries),
				"specialActivity", obj("data", specialPage(c, onNow(shop, true), 0, limit(query, "specialActivity"))),
				"specialActivityWillStart", obj("data", specialPage(c, onNow(shop, false), 0, limit(query, "specialActivityWillStart"))),
				"detonationProducts", obj("data", flashRows(shop)),
				"theme", shop.home.getAsJsonObject("theme").deepCopy(), "categories", categoryNames(shop)));
	}

	private static int limit(JsonObject query, String key) {
		if (query.has(key) && query.get(key).isJsonObject()) {
			return parseInt(str(query.getAsJsonObject(key), "limit"), PAGE);
		}
		return PAGE;
	}

	/** TEMPLATE shape: data.content sections, product references expanded. */
	private static JsonObject template(Call c, JsonArray sections) {
		Shop shop = c.shop;
		JsonArray content = new JsonArray();
		for (JsonElement e : sections) {
			JsonObject s = e.getAsJsonObject();
			int type = s.get("type").getAsInt();
			JsonArray items = new JsonArray();
			if (type == 2) {
				for (JsonElement b : s.getAsJsonArray("banners")) {
					items.add(obj("imageUrl", shop.img(str(b.getAsJsonObject(), "imageUrl")), "targetUrl", str(b.getAsJsonObject(), "targetUrl")));
				}
			} else if (type == 3) {
				for (JsonElement n : s.getAsJsonArray("navigation")) {
					JsonObject nav = n.getAsJsonObject();
					items.add(obj("icon", shop.img(str(nav, "icon")), "name", str(nav, "name"), "targetUrl", str(nav, "targetUrl")));
				}
			} else if (type == 4) {
				items = flashRows(shop);
			} else if (type == 5) {
				for (JsonElement b : s.getAsJsonArray("blocks")) {
					items.add(block(shop, b.getAsJsonObject()));
				}
			}
			content.add(obj("type", type, "title", str(s, "title"), "subTitle", str(s, "subTitle"), "content", items));
		}
		return obj("content", content);
	}

	private static JsonObject block(Shop shop, JsonObject b) {
		JsonObject out = obj("width", b.get("width").getAsInt(), "height", b.get("height").getAsInt(), "templateId", str(b, "templateId"));
		if (b.has("images")) {
			JsonArray images = new JsonArray();
			for (JsonElement e : b.getAsJsonArray("images")) {
				JsonObject i = e.getAsJsonObject().deepCopy();
				i.addProperty("imageUrl", shop.img(str(i, "imageUrl")));
				images.add(i);
			}
			out.add("images", images);
		}
		if (b.has("lines")) {
			out.add("lines", b.getAsJsonArray("lines").deepCopy());
		}
		long now = System.currentTimeMillis();
		if (b.has("productIds")) {
			JsonArray products = new JsonArray();
			for (JsonObject p : productsOf(shop, b.getAsJsonArray("productIds"))) {
				JsonObject o = shop.firstOffer(p);
				JsonObject flash = shop.flashOf(str(p, "id"));
				products.add(obj("productId", str(p, "id"), "name", str(p, "name"), "photo", shop.photo(p, 1),
						"price", str(o, "price"), "salePrice", str(o, "salePrice"),
						"realTotalAmount", String.valueOf(shop.totalStock(p)), "totalAmount", String.valueOf(shop.seedStock(p)),
						"isComing", flash != null && shop.flashStart(flash) > now, "isSpecial", shop.isSpecial(p),
						"discountPersent", discount(o)));
			}
			out.add("products", products);
		}
		if (b.has("singleProductId")) {
			JsonObject p = shop.products.get(str(b, "singleProductId"));
			JsonObject o = shop.firstOffer(p);
			JsonObject flash = shop.flashOf(str(p, "id"));
			long start = flash == null ? 0 : shop.flashStart(flash);
			long end = flash == null ? 0 : shop.flashEnd(flash);
			out.add("singleTemplate", obj("productId", str(p, "id"), "name", str(p, "name"), "photo", shop.photo(p, 1),
					"price", str(o, "price"), "salePrice", str(o, "salePrice"), "discountPersent", discount(o),
					"promotionInfo", flash == null ? "" : str(flash, "promption"), "coming", start > now,
					"bussinessType", p.get("businessType").getAsInt(), "icon", shop.img("business_" + str(p, "businessType")),
					"promotionActive", flash != null && start <= now && now < end, "special", shop.isSpecial(p),
					"promotionStartTime", start, "promotionEndTime", end,
					"totalAmount", shop.seedStock(p), "realTotalAmount", shop.totalStock(p)));
		}
		return out;
	}

	private static String discount(JsonObject offer) {
		return Shop.discount(offer) + "折";
	}

	/** Banner-like photo lists: {title, imgUrl, target, type}. */
	private static JsonArray photoList(Shop shop, JsonArray seed, int limit) {
		JsonArray data = new JsonArray();
		for (JsonElement e : seed) {
			if (limit > 0 && data.size() >= limit) {
				break;
			}
			JsonObject p = e.getAsJsonObject();
			data.add(obj("title", str(p, "title"), "imgUrl", shop.img(str(p, "imgUrl")), "target", str(p, "target"), "type", str(p, "type")));
		}
		return data;
	}

	/** Flash sales not yet over: those on now first (ending soonest first), then the coming ones. */
	private static List<JsonObject> flashSales(final Shop shop) {
		final long now = System.currentTimeMillis();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : shop.sales.getAsJsonArray("flashSales")) {
			if (shop.flashEnd(e.getAsJsonObject()) > now) {
				list.add(e.getAsJsonObject());
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				boolean onA = shop.flashStart(a) <= now;
				boolean onB = shop.flashStart(b) <= now;
				if (onA != onB) {
					return onA ? -1 : 1;
				}
				long x = onA ? shop.flashEnd(a) : shop.flashStart(a);
				long y = onA ? shop.flashEnd(b) : shop.flashStart(b);
				return x < y ? -1 : x > y ? 1 : 0;
			}
		});
		return list;
	}

	/** BAOPIN rows of the flash sales not yet over. */
	private static JsonArray flashRows(Shop shop) {
		JsonArray rows = new JsonArray();
		long rank = 0;
		for (JsonObject f : flashSales(shop)) {
			rows.add(shop.baopin(shop.products.get(str(f, "productId")), ++rank));
		}
		return rows;
	}

	private static JsonArray bondedPage(Call c, int pageNumber) {
		int size = c.shop.home.getAsJsonObject("bondedArea").get("pageSize").getAsInt();
		JsonArray rows = new JsonArray();
		long rank = (pageNumber - 1L) * size;
		for (JsonObject p : page(productsWith(c.shop, "businessType", "1"), rank, size)) {
			rows.add(c.shop.baopin(p, ++rank));
		}
		return rows;
	}

	// ---- specials

	private static List<JsonObject> onNow(Shop shop, boolean on) {
		long now = System.currentTimeMillis();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject s : shop.liveSpecials()) {
			if ((shop.specialBegin(s) <= now) == on) {
				list.add(s);
			}
		}
		return list;
	}

	private static JsonArray specialPage(Call c, List<JsonObject> all, long cursor) {
		return specialPage(c, all, cursor, PAGE);
	}

	private static JsonArray specialPage(Call c, List<JsonObject> all, long cursor, int size) {
		JsonArray rows = new JsonArray();
		long rank = Math.max(0, cursor);
		for (JsonObject s : page(all, cursor, size)) {
			rows.add(c.shop.specialView(s, ++rank, c.user));
		}
		return rows;
	}

	private static boolean specialInCategory(Shop shop, JsonObject s, int categoryId) {
		if (!s.has("blocks")) {
			return false;
		}
		for (JsonElement b : s.getAsJsonArray("blocks")) {
			for (JsonObject p : productsOf(shop, b.getAsJsonObject().getAsJsonArray("productIds"))) {
				if (p.get("categoryId").getAsInt() == categoryId) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- products

	/** PRODUCT shape with what the product, special-product and QR screens read. */
	private static JsonObject product(Call c, JsonObject p) {
		Shop shop = c.shop;
		String id = str(p, "id");
		JsonObject first = shop.firstOffer(p);
		Set<String> values1 = new LinkedHashSet<String>();
		Set<String> values2 = new LinkedHashSet<String>();
		JsonArray offers = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("offers")) {
			JsonObject o = e.getAsJsonObject();
			if (!str(o, "option1").isEmpty()) {
				values1.add(str(o, "option1"));
			}
			if (!str(o, "option2").isEmpty()) {
				values2.add(str(o, "option2"));
			}
			offers.add(obj("id", str(o, "id"), "price", str(o, "price"), "salePrice", str(o, "salePrice"),
					"amount", shop.stock.get(str(o, "id")), "option1", str(o, "option1"), "option2", str(o, "option2"),
					"currency", str(p, "currency"), "weight", String.valueOf(o.get("weight").getAsLong()),
					"totalPrice", Shop.text(shop.quote(str(o, "id"), 1).total())));
		}
		JsonArray photos = new JsonArray();
		for (int i = 1; i <= 3; i++) {
			photos.add(shop.photo(p, i));
		}
		List<JsonObject> all = shop.comments.get(id);
		JsonArray selected = new JsonArray();
		for (int i = all.size() - 1; i >= 0 && selected.size() < 3; i--) {
			JsonObject cm = all.get(i);
			selected.add(obj("author", obj("avatar", str(cm, "avatar"), "nickname", str(cm, "nickname")), "content", str(cm, "content"),
					"created", Shop.time(cm.get("created").getAsLong())));
		}
		JsonObject flash = shop.flashOf(id);
		JsonObject info = shop.specialInfo();
		JsonArray promises = new JsonArray();
		for (JsonElement e : info.getAsJsonArray("promises")) {
			JsonObject pr = e.getAsJsonObject();
			promises.add(obj("title", str(pr, "title"), "imgUrl", shop.img(str(pr, "imgUrl")), "url", shop.link(str(pr, "url"))));
		}
		int businessType = p.get("businessType").getAsInt();
		return obj("special", shop.isSpecial(p), "id", id, "name", str(p, "name"), "tags", str(p, "tags"),
				"rating", p.get("rating").getAsInt(), "price", str(first, "price"), "salePrice", str(first, "salePrice"),
				"referencePrice", str(p, "referencePrice"), "url", shop.base + "/h5/products/" + id, "sku", "SKU" + id,
				"tax", str(p, "tax"), "tariff", str(p, "tariff"), "internationalFreight", str(p, "internationalFreight"),
				"overseasFreight", str(p, "overseasFreight"), "homeFreight", str(p, "homeFreight"),
				"option1", str(p, "option1"), "option2", str(p, "option2"), "country", shop.country(p),
				"currency", str(p, "currency"), "supplierId", str(p, "supplierId"), "supplierLogo", shop.supplierLogo(p),
				"weight", String.valueOf(first.get("weight").getAsLong()), "likes", String.valueOf(shop.likeCounts.get(id)),
				"limits", p.get("limits").getAsInt(), "comments", all.size(),
				"option1Values", Shop.arr(values1), "option2Values", Shop.arr(values2), "offers", offers,
				"opposed", shop.opposed.get(id), "supported", shop.supported.get(id), "photos", photos,
				"description", str(p, "description"), "selectedComments", selected,
				"checkoutRule", flash == null ? 0 : flash.get("checkoutRule").getAsInt(),
				"businessLogo", shop.img("business_" + businessType), "businessType", businessType,
				"startStamp", flash == null ? 0L : shop.flashStart(flash), "endStamp", flash == null ? 0L : shop.flashEnd(flash),
				"isActive", true, "tips", info.getAsJsonArray("tips").deepCopy(), "promises", promises,
				"consignor", str(info, "consignor"), "labelType", str(info, "labelType"), "labelContent", str(info, "labelContent"),
				"attributes", str(info, "attributes"), "liked", c.user != null && c.user.likes.contains(id));
	}

	private static boolean commentExists(Shop shop, String id) {
		for (List<JsonObject> list : shop.comments.values()) {
			for (JsonObject cm : list) {
				if (str(cm, "id").equals(id)) {
					return true;
				}
			}
		}
		for (JsonObject t : shop.topics) {
			for (JsonElement r : t.getAsJsonArray("replies")) {
				if (str(r.getAsJsonObject(), "id").equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Every whitespace-separated word of q is in the name, tags, brand, category, supplier or country. */
	static boolean matches(Shop shop, JsonObject p, String q) {
		JsonObject category = category(shop, p.get("categoryId").getAsInt());
		JsonObject supplier = shop.suppliers.get(str(p, "supplierId"));
		String text = (str(p, "name") + " " + str(p, "tags") + " " + str(shop.brands.get(str(p, "brandId")), "name") + " "
				+ str(category, "name") + " " + str(supplier, "name") + " " + shop.country(p)).toLowerCase();
		for (String word : q.trim().toLowerCase().split("\\s+")) {
			if (!word.isEmpty() && !text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * priceSort/salesSort: -1 none, 0 high to low, 1 low to high (the search screen's values).
	 * With neither, the best sellers come first.
	 */
	static void sortProducts(final Shop shop, List<JsonObject> list, final int priceSort, final int salesSort) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				if (priceSort == 0 || priceSort == 1) {
					int byPrice = unitPrice(shop, a).compareTo(unitPrice(shop, b));
					if (byPrice != 0) {
						return priceSort == 1 ? byPrice : -byPrice;
					}
				}
				int bySales = Integer.compare(shop.sales(a), shop.sales(b));
				if (salesSort == 1) {
					return bySales;
				}
				return bySales != 0 ? -bySales : str(a, "id").compareTo(str(b, "id"));
			}
		});
	}

	private static BigDecimal unitPrice(Shop shop, JsonObject p) {
		return shop.quote(str(shop.firstOffer(p), "id"), 1).goods;
	}

	/** The top categories as the older main screen reads them from the cached home answer: id and name. */
	private static JsonArray categoryNames(Shop shop) {
		JsonArray names = new JsonArray();
		for (JsonElement e : shop.catalog.getAsJsonArray("categories")) {
			names.add(obj("id", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
		}
		return names;
	}

	static JsonObject category(Shop shop, int id) {
		for (JsonElement e : shop.catalog.getAsJsonArray("categories")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static List<JsonObject> productsOf(Shop shop, JsonArray ids) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : ids) {
			JsonObject p = shop.products.get(str(e));
			if (p != null) {
				list.add(p);
			}
		}
		return list;
	}

	/** The products whose seed field key is value, the best sellers first. */
	private static List<JsonObject> productsWith(Shop shop, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : shop.products.values()) {
			if (str(p, key).equals(value)) {
				list.add(p);
			}
		}
		sortProducts(shop, list, -1, -1);
		return list;
	}

	/** The inner query object of a {"data":{key:{...}}} body; empty when absent. */
	private static JsonObject query(Call c, String key) {
		JsonObject body = c.object();
		if (body.has("data") && body.get("data").isJsonObject()) {
			JsonObject data = body.getAsJsonObject("data");
			if (data.has(key) && data.get(key).isJsonObject()) {
				return data.getAsJsonObject(key);
			}
		}
		return new JsonObject();
	}

	private static JsonArray promotions(Call c, long cursor, int size) {
		JsonObject oversea = c.shop.home.getAsJsonObject("oversea");
		Set<String> sticky = new LinkedHashSet<String>();
		for (JsonElement e : oversea.getAsJsonArray("stickyIds")) {
			sticky.add(str(e));
		}
		JsonArray rows = productPage(c.shop, productsOf(c.shop, oversea.getAsJsonArray("promotionIds")), cursor, size, c.user);
		for (JsonElement e : rows) {
			e.getAsJsonObject().addProperty("sticky", sticky.contains(str(e.getAsJsonObject(), "id")));
		}
		return rows;
	}

	/** The discovery wall: newest products, with keyword and subject rows between them. */
	private static JsonObject discovery(Call c) {
		Shop shop = c.shop;
		JsonObject seed = shop.home.getAsJsonObject("discovery");
		final int bussType = parseInt(c.param("bussType"), 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : shop.products.values()) {
			if (bussType == 0 || p.get("businessType").getAsInt() == bussType) {
				list.add(p);
			}
		}
		final Shop s = shop;
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(s.created(b), s.created(a));
			}
		});
		int every = seed.get("every").getAsInt();
		JsonArray keywords = seed.getAsJsonArray("keywords");
		JsonArray subjects = seed.getAsJsonArray("subjects");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int k = 0;
		int j = 0;
		for (int i = 0; i < list.size(); i++) {
			JsonObject row = shop.listProduct(list.get(i), 0, c.user);
			rows.add(obj("type", 3, "content", row));
			if ((i + 1) % every == 0) {
				boolean keywordTurn = ((i + 1) / every) % 2 == 1;
				if (keywordTurn && k < keywords.size()) {
					rows.add(obj("type", 1, "content", keywords.get(k++).getAsJsonArray().deepCopy()));
				} else if (j < subjects.size()) {
					JsonObject subject = subjects.get(j++).getAsJsonObject().deepCopy();
					subject.addProperty("imgURL", shop.img(str(subject, "imgURL")));
					rows.add(obj("type", 2, "content", subject));
				}
			}
		}
		long cursor = c.longParam("cursor", 0);
		JsonArray data = new JsonArray();
		long rank = Math.max(0, cursor);
		for (JsonObject row : page(rows, cursor, PAGE)) {
			row.addProperty("cursor", ++rank);
			if (row.get("type").getAsInt() == 3) {
				row.getAsJsonObject("content").addProperty("cursor", rank);
			}
			data.add(row);
		}
		return obj("code", 200, "findCacheKey", "find-" + bussType + "-" + rows.size(), "data", data);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? parseInt(x[i], 0) : 0;
			int v = i < y.length ? parseInt(y[i], 0) : 0;
			if (u != v) {
				return u < v ? -1 : 1;
			}
		}
		return 0;
	}
}
