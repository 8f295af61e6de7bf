// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import static com.weldara.o2o.server.ApiServer.fail;
import static com.weldara.o2o.server.ApiServer.m;
import static com.weldara.o2o.server.ApiServer.needLogin;
import static com.weldara.o2o.server.ApiServer.ok;
import static com.weldara.o2o.server.ApiServer.q;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The three tabs (home, find, profile), daily sign-in, and the find tab's points mall and events. */
class HomeRels {
	static final int SIGNIN_POINTS = 5;
	private final ApiServer s;
	private final Store db;

	HomeRels(ApiServer s) { this.s = s; this.db = s.db; }

	void register() {
		s.on("app.main.home", this::home);
		s.on("app.main.find", this::find);
		s.on("app.main.profile", this::profile);
		s.on("app.home.signin", this::signin);
		s.on("app.main.find.jfshop", this::jfshop);
		s.on("app.main.find.jfshop.goodsDetail", this::goodsDetail);
		s.on("app.main.find.jfshop.exchange", this::exchange);
		s.on("app.main.find.event", this::events);
	}

	private Object topTech(String cat) {
		Store.Tech best = db.techs.stream().filter(t -> cat.equals(t.cat))
				.max(Comparator.comparingInt((Store.Tech t) -> db.techOpinions(t.id).size()).thenComparingInt(t -> db.followersOf("tech:" + t.id).size()))
				.orElse(db.techs.get(0));
		return Views.tech(s, best);
	}

	/** Modules, top technicians, events and a page of nearby shops; signin_action is null once signed in today. */
	ApiServer.Reply home(ApiServer.Req r) {
		List<Object> modules = new ArrayList<>();
		for (Store.Area t : db.shop_types) modules.add(s.act("app.shop.list", t.name, null, q("typeId", t.id)));
		modules.add(s.act("app.main.find.jfshop", "积分商城", null, ""));
		List<Object> events = new ArrayList<>();
		for (Store.Event e : db.events.subList(0, Math.min(3, db.events.size()))) events.add(Views.event(s, e));
		Map<String, Object> data = m("modules", modules, "tech_mj", topTech("mj"), "tech_mf", topTech("mf"), "tech_mt", topTech("mt"),
				"event_list", events);
		List<Store.Shop> shops = new ArrayList<>(db.shops);
		shops.sort(Comparator.comparingDouble(x -> x.distance));
		data.put("shop_list", Views.shops(s, s.page(r, shops, data)));
		if (r.user == null || !db.signedToday(r.user)) data.put("signin_action", s.act("app.home.signin", "签到", "POST", ""));
		return ok(data);
	}

	ApiServer.Reply find(ApiServer.Req r) {
		List<Object> banner = new ArrayList<>();
		for (Store.Event e : db.events.subList(0, Math.min(3, db.events.size()))) {
			Map<String, Object> img = s.img("banner" + e.id);
			img.put("action", Views.event(s, e).get("action"));
			banner.add(img);
		}
		List<Object> goods = new ArrayList<>();
		for (Store.Goods g : db.goods.subList(0, Math.min(4, db.goods.size()))) goods.add(Views.goods(s, g));
		List<Object> events = new ArrayList<>();
		for (Store.Event e : db.events.subList(0, Math.min(3, db.events.size()))) events.add(Views.event(s, e));
		return ok(m("banner", banner, "modules", List.of(s.act("app.main.find.jfshop", "积分商城", null, ""), s.act("app.main.find.event", "精彩活动", null, "")),
				"goods_list", goods, "event_list", events));
	}

	/** Not logged in: sys_status 1 with api_status 0 (the app then shows the logged-out profile). */
	ApiServer.Reply profile(ApiServer.Req r) {
		if (r.user == null) return fail("未登录");
		return ok(m("token", r.session.token, "user", Views.user(s, r.user)));
	}

	ApiServer.Reply signin(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		if (db.signedToday(r.user)) return fail("今天已经签到过了");
		db.signins.add(r.user.id + ":" + Store.today());
		db.addPoints(r.user, SIGNIN_POINTS, "每日签到", "签到奖励");
		return ok("签到成功,积分+" + SIGNIN_POINTS, null);
	}

	ApiServer.Reply jfshop(ApiServer.Req r) {
		Map<String, Object> data = m("jifen", r.user == null ? 0 : r.user.jifen, "jifenRule_action", s.act("html5.u.jifenRule", "积分规则", null, ""));
		List<Object> goods = new ArrayList<>();
		for (Store.Goods g : s.page(r, db.goods, data, true)) goods.add(Views.goods(s, g));
		data.put("goods_list", goods);
		return ok(data);
	}

	ApiServer.Reply goodsDetail(ApiServer.Req r) {
		Store.Goods g = db.goods(r.get("goodsId"));
		if (g == null) return fail("商品不存在");
		String page = s.getBaseUrl() + "/page/goods?goodsId=" + g.id;
		return ok(m("id", g.id, "name", g.name, "jf_price", g.jf_price, "jifen", r.user == null ? 0 : r.user.jifen, "href", page,
				"share", s.share(g.name, g.jf_price + "积分兑换" + g.name, page, "goods" + g.id),
				"exchange_action", s.act("app.main.find.jfshop.exchange", "立即兑换", "POST", q("goodsId", g.id))));
	}

	/** Exchanges goods for points: name, address and mobile of the receiver are required. */
	ApiServer.Reply exchange(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Goods g = db.goods(r.get("goodsId"));
		if (g == null) return fail("商品不存在");
		if (!r.has("name") || !r.has("address") || !r.has("mobile")) return fail("请填写完整的收货信息");
		if (!AccountRels.validMobile(r.get("mobile"))) return fail("请输入正确的手机号");
		if (r.user.jifen < g.jf_price) return fail("积分不足");
		db.addPoints(r.user, -g.jf_price, "积分兑换", "兑换" + g.name);
		db.exchanges.add(Map.of("user", r.user.id, "goods", g.id, "name", r.get("name"), "address", r.get("address"), "mobile", r.get("mobile")));
		db.addMessage(r.user, "兑换成功", g.name + "将寄往" + r.get("address"));
		return ok("兑换成功", null);
	}

	ApiServer.Reply events(ApiServer.Req r) {
		Map<String, Object> data = m();
		List<Object> list = new ArrayList<>();
		for (Store.Event e : s.page(r, Store.newest(db.events), data, true)) list.add(Views.event(s, e));
		data.put("event_list", list);
		return ok(data);
	}
}
