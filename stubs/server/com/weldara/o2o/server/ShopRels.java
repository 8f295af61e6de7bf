// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import static com.weldara.o2o.server.ApiServer.fail;
import static com.weldara.o2o.server.ApiServer.m;
import static com.weldara.o2o.server.ApiServer.money;
import static com.weldara.o2o.server.ApiServer.ok;
import static com.weldara.o2o.server.ApiServer.q;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Shops, technicians, services (groupons), reviews and the shop VIP card product. */
class ShopRels {
	private final ApiServer s;
	private final Store db;

	ShopRels(ApiServer s) { this.s = s; this.db = s.db; }

	void register() {
		s.on("app.shop.list", this::list);
		s.on("app.shop.search", this::search);
		s.on("app.shop.homepage", this::homepage);
		s.on("app.shop.grouponList", this::grouponList);
		s.on("app.shop.grouponDetail", this::grouponDetail);
		s.on("app.shop.techSelect", this::techSelect);
		s.on("app.shop.techDetail", this::techDetail);
		s.on("app.shop.opinionList", this::opinionList);
		s.on("app.shop.vipGrouponDetail", this::vipDetail);
	}

	private static Map<String, Object> f(String param, String id, String txt, String txt2, List<Object> sub) {
		return m("id", id, "param", param, "txt", txt, "txt2", txt2, "status", 0, "sub", sub);
	}

	/** The list filter tabs: distance (nearby / business area), shop type, sort and offers. */
	private Map<String, Object> filter() {
		List<Object> near = new ArrayList<>();
		near.add(f("distinctId", "0", "全城", "全城", null));
		for (String km : new String[] {"1", "3", "5", "10"}) near.add(f("distinctId", km, km + "km以内", km + "km", null));
		List<Object> areas = new ArrayList<>();
		areas.add(f("areaId", "0", "全部商圈", "全部商圈", null));
		for (Store.Area a : db.areas) areas.add(f("areaId", a.id, a.name, a.name, null));
		List<Object> types = new ArrayList<>();
		types.add(f("typeId", "0", "全部分类", "全部分类", null));
		for (Store.Area t : db.shop_types) types.add(f("typeId", t.id, t.name, t.name, null));
		return m("distance", List.of(f("distinctId", "0", "附近", "附近", near), f("areaId", "0", "商圈", "商圈", areas)),
				"shop_type", types,
				"sort", List.of(f("sortId", "1", "离我最近", "离我最近", null), f("sortId", "2", "评价最高", "评价最高", null), f("sortId", "3", "价格最低", "价格最低", null)),
				"filter", List.of(f("filterId", "0", "全部", "全部", null), f("filterId", "1", "有优惠", "有优惠", null), f("filterId", "2", "可办VIP", "可办VIP", null)));
	}

	private double minPrice(Store.Shop x) {
		return db.shopGroupons(x.id).stream().filter(g -> g.price > 0).mapToDouble(g -> g.price).min().orElse(0);
	}

	/** Shops filtered by typeId, distinctId (km), areaId and filterId, sorted by sortId, one page at a time. */
	ApiServer.Reply list(ApiServer.Req r) {
		String type = r.get("typeId"), area = r.get("areaId");
		int km = r.getInt("distinctId", 0), filter = r.getInt("filterId", 0), sort = r.getInt("sortId", 1);
		List<Store.Shop> l = Store.all(db.shops, x -> (type.isEmpty() || type.equals("0") || type.equals(x.type))
				&& (area.isEmpty() || area.equals("0") || area.equals(x.area)) && (km <= 0 || x.distance <= km)
				&& (filter != 1 || x.tags.stream().anyMatch(t -> t.coupon_type != 0)) && (filter != 2 || x.vip != null));
		l.sort(sort == 2 ? Comparator.comparingInt((Store.Shop x) -> -x.start_num) : sort == 3 ? Comparator.comparingDouble(this::minPrice)
				: Comparator.comparingDouble((Store.Shop x) -> x.distance));
		Map<String, Object> data = m("filter", filter());
		data.put("shop_list", Views.shops(s, s.page(r, l, data, true, "typeId", "areaId", "distinctId", "filterId", "sortId")));
		return ok(data);
	}

	/** Shops whose name, address, services or technicians contain the keyword. */
	ApiServer.Reply search(ApiServer.Req r) {
		String k = r.get("keyword");
		List<Store.Shop> l = Store.all(db.shops, x -> x.name.contains(k) || x.address.contains(k)
				|| db.shopGroupons(x.id).stream().anyMatch(g -> g.name.contains(k))
				|| db.shopTechs(x.id).stream().anyMatch(t -> t.name.contains(k) || t.info.contains(k)));
		Map<String, Object> data = m();
		data.put("shop_list", Views.shops(s, s.page(r, l, data, true, "keyword")));
		return ok(l.isEmpty() ? "没有找到相关门店" : "", data);
	}

	ApiServer.Reply homepage(ApiServer.Req r) {
		Store.Shop x = db.shop(r.get("shopId"));
		if (x == null) return fail("门店不存在");
		String sp = q("shopId", x.id);
		List<Store.Groupon> gs = db.shopGroupons(x.id);
		List<Store.Opinion> ops = db.shopOpinions(x.id);
		List<Object> imgs = new ArrayList<>();
		for (int i = 1; i <= 3; i++) imgs.add(s.img("shop" + x.id + "_" + i));
		List<Object> groupons = new ArrayList<>();
		for (Store.Groupon g : gs.subList(0, Math.min(3, gs.size()))) groupons.add(Views.groupon(s, g));
		Map<String, Object> shop = Views.shop(s, x);
		return ok(m("shopId", x.id, "name", x.name, "img", s.img("shop" + x.id), "img_list", imgs, "min_price", shop.get("min_price"),
				"tech_num", shop.get("tech_num"), "groupon", gs.size(), "busy_num", x.busy_num, "start_num", x.start_num,
				"busy_info", m("text", x.busy_num > 4 ? "繁忙" : "空闲"), "opinion_num", ops.size(),
				"collect_status", r.user != null && r.user.follows.contains("shop:" + x.id) ? 1 : 0, "address", Views.address(x),
				"share", s.share(x.name, x.address, s.getBaseUrl() + "/rest/api/app.shop.homepage?" + sp, "shop" + x.id),
				"tag_list", Views.tags(s, x, false), "tech_list", Views.techs(s, db.shopTechs(x.id)), "groupon_list", groupons,
				"opinion_list", Views.opinions(s, ops.subList(0, Math.min(3, ops.size())), r.user, false),
				"actions", List.of(s.act("app.shop.grouponList", "服务项目", null, sp), s.act("app.order.payOrder", "买单", null, sp),
						s.act("app.shop.opinionList", "全部评论", null, sp), s.act("app.u.follow", "收藏", "POST", sp),
						s.act("app.order.sureOrder", "预约", null, sp), s.act("app.shop.techSelect", "技师列表", null, sp))));
	}

	ApiServer.Reply grouponList(ApiServer.Req r) {
		if (db.shop(r.get("shopId")) == null) return fail("门店不存在");
		Map<String, Object> data = m();
		List<Object> l = new ArrayList<>();
		for (Store.Groupon g : s.page(r, db.shopGroupons(r.get("shopId")), data, true, "shopId")) l.add(Views.groupon(s, g));
		data.put("groupon_list", l);
		return ok(data);
	}

	ApiServer.Reply grouponDetail(ApiServer.Req r) {
		Store.Groupon g = db.groupon(r.get("grouponId"));
		if (g == null) return fail("服务项目不存在");
		Store.Shop x = db.shop(g.shop);
		List<Store.Opinion> ops = db.shopOpinions(x.id);
		double vip = x.vip == null ? g.price : ApiServer.round2(g.price * x.vip.offSale);
		return ok(m("name", g.name, "info", g.info, "img", s.img("groupon" + g.id), "orig_price", g.orig_price, "vip_price", vip,
				"buy_rule", "<p>请提前1天预约</p><p>服务时长: " + g.time_length + "</p>",
				"groupon_detail_info", "<p>" + g.info + "</p><p>门市价 " + money(g.orig_price) + " 元,团购价 " + money(g.price) + " 元</p>",
				"opinion_num", ops.size(), "opinion_lv", String.format("%.1f", db.rating(ops, 5)),
				"collect_status", r.user != null && r.user.follows.contains("shop:" + x.id) ? 1 : 0,
				"share", s.share(g.name, x.name + " " + g.info, s.getBaseUrl() + "/rest/api/app.shop.grouponDetail?grouponId=" + g.id, "groupon" + g.id),
				"tag_list", Views.tags(s, x, false),
				"actions", List.of(s.act("app.order.sureOrder", "立即预约", null, q("shopId", x.id, "grouponId", g.id)))));
	}

	ApiServer.Reply techSelect(ApiServer.Req r) {
		if (db.shop(r.get("shopId")) == null) return fail("门店不存在");
		return ok(m("tech_list", Views.techs(s, db.shopTechs(r.get("shopId")))));
	}

	ApiServer.Reply techDetail(ApiServer.Req r) {
		Store.Tech t = db.tech(r.get("techId"));
		if (t == null) return fail("技师不存在");
		Store.Shop x = db.shop(t.shop);
		List<Store.Opinion> ops = db.techOpinions(t.id);
		double skill = ops.isEmpty() ? 5 : ops.stream().mapToInt(o -> o.skill).average().orElse(5);
		double serve = ops.isEmpty() ? 5 : ops.stream().mapToInt(o -> o.serve).average().orElse(5);
		int score = (int) Math.round(db.rating(ops, 5) * 2);
		String tp = q("techId", t.id);
		return ok(m("id", t.id, "name", t.name, "shopName", x.name, "head_img", s.img("tech" + t.id), "lv", t.lv, "age", t.age, "info", t.info,
				"desc", t.desc, "address", Views.address(x), "opinion_info", Views.goodRate(ops), "opinion_num", ops.size(),
				"avg_socre", score, "skill_star", String.format("%.1f", skill), "serve_star", String.format("%.1f", serve), "start_num", score,
				"collect_status", r.user != null && r.user.follows.contains("tech:" + t.id) ? 1 : 0,
				"collect_action", s.act("app.u.follow", "收藏", "POST", tp),
				"share", s.share(t.name, x.name + " " + t.lv, s.getBaseUrl() + "/rest/api/app.shop.techDetail?" + tp, "tech" + t.id),
				"action", s.act("app.shop.homepage", x.name, null, q("shopId", x.id)),
				"sureOrder_actions", s.act("app.order.sureOrder", "预约", null, q("shopId", x.id, "techId", t.id)),
				"opinion_list", Views.opinions(s, ops.subList(0, Math.min(3, ops.size())), r.user, false),
				"opinion_action", s.act("app.shop.opinionList", "全部评价", null, tp)));
	}

	/** Reviews of a shop (shopId) or of a technician (techId), newest first. */
	ApiServer.Reply opinionList(ApiServer.Req r) {
		List<Store.Opinion> l;
		if (r.has("techId") && db.tech(r.get("techId")) != null) l = db.techOpinions(r.get("techId"));
		else if (db.shop(r.get("shopId")) != null) l = db.shopOpinions(r.get("shopId"));
		else return fail("门店不存在");
		Map<String, Object> data = m();
		data.put("opinion_list", Views.opinions(s, s.page(r, l, data, true, "shopId", "techId"), r.user, false));
		return ok(data);
	}

	/** The shop's VIP card: pay `account` yuan, get `value` yuan of balance and the member discount. */
	ApiServer.Reply vipDetail(ApiServer.Req r) {
		Store.Shop x = db.shop(r.get("shopId"));
		if (x == null || x.vip == null) return fail("该门店暂无VIP卡");
		Store.Card card = db.card(r.user, x.id);
		List<Object> tags = new ArrayList<>();
		tags.add(m("text", "储值" + money(x.vip.value) + "元", "tagType", 5));
		tags.add(m("text", "会员" + money(x.vip.offSale * 10) + "折", "tagType", 4));
		return ok(m("grouponId", x.id, "head_img", s.img("vip" + x.id), "name", x.name + " VIP卡", "orig_price", money(x.vip.value),
				"account", x.vip.price, "date", card == null ? "" : card.date,
				"vip_rele", "购卡即得" + money(x.vip.value) + "元余额,消费满" + money(x.vip.minMoney) + "元享" + money(x.vip.offSale * 10) + "折"
						+ (card == null ? "" : ",当前余额" + money(card.account) + "元"),
				"buy_rule", "<p>余额仅限本店使用</p><p>有效期至2030-12-31</p>", "opinion_num", 0, "tag_list", tags,
				"actions", List.of(s.act("app.order.vipSureOrder", "立即购买", null, q("shopId", x.id)), s.act("html5.shop.vipRule", "VIP规则", null, ""))));
	}
}
