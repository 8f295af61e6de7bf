// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import static com.weldara.o2o.server.ApiServer.m;
import static com.weldara.o2o.server.ApiServer.money;
import static com.weldara.o2o.server.ApiServer.q;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The JSON shapes of the app's domain classes (field names and JSON types as the app's Gson classes declare them). */
final class Views {

	private Views() {}

	static String inviteCode(Store.User u) { return "O2O" + (1000 + Integer.parseInt(u.id)); }

	static Map<String, Object> head(ApiServer s, Store.User u) {
		return u.head != null ? m("src", u.head) : s.img("user" + u.id);
	}

	/** UserDomain as profile and login replies carry it. */
	static Map<String, Object> user(ApiServer s, Store.User u) {
		Store db = s.db;
		List<Object> actions = new ArrayList<>();
		actions.add(s.act("app.u.myPayOrder", "" + db.userOrders(u, "bill").size(), null, ""));
		actions.add(s.act("html5.u.myInviteCode", "我的邀请码", null, ""));
		actions.add(s.act("app.u.editUser", "编辑资料", "POST", ""));
		actions.add(s.act("app.u.myMsg", "" + db.userMessages(u).size(), null, ""));
		actions.add(s.act("app.u.myPurse", "我的钱包", null, ""));
		actions.add(s.act("app.u.todayRecommend", "" + Store.all(db.shops, x -> x.recommend).size(), null, ""));
		actions.add(s.act("app.u.myOpinion", "" + db.userOpinions(u.id).size(), null, ""));
		actions.add(s.act("app.u.myJifen", "" + u.jifen, null, ""));
		actions.add(s.act("app.u.myVip", "" + db.userCards(u).size(), null, ""));
		actions.add(s.act("app.u.myCoupon", "" + db.coupons(u, true).size(), null, ""));
		actions.add(s.act("app.u.myShop", "" + db.followed(u, "shop").size(), null, ""));
		actions.add(s.act("app.u.myTech", "" + db.followed(u, "tech").size(), null, ""));
		actions.add(s.act("app.u.myFriend", "" + db.followed(u, "user").size(), null, ""));
		return m("id", u.id, "name", u.name, "mobile", u.mobile, "sex", u.sex, "birthday", u.birthday, "head_img", head(s, u),
				"jifen", u.jifen, "bindingAccount", u.bindingAccount, "user_type", 1, "source", u.source,
				"loginType", u.source.isEmpty() ? 0 : 1, "myOrder_num", db.userOrders(u, "book").size(),
				"myOrder_actions", orderActions(s), "actions", actions,
				"share", s.share("邀请您加入O2O", "我的邀请码 " + inviteCode(u) + ",注册即送10元券", s.getBaseUrl() + "/page/html5.u.myInviteCode", "invite"));
	}

	/** The order list menu: the first entry is the default list, each entry a filter of app.u.myOrder. */
	static List<Object> orderActions(ApiServer s) {
		List<Object> l = new ArrayList<>();
		l.add(s.act("app.u.myOrder", "全部预约", null, "filter=all"));
		l.add(s.act("app.u.myOrder", "待支付", null, "filter=unpaid"));
		l.add(s.act("app.u.myOrder", "待评价", null, "filter=unreviewed"));
		l.add(s.act("app.u.myOrder", "已评价", null, "filter=reviewed"));
		return l;
	}

	/** TagDomain: display tag and, for offers, the coupon fields the order screens use. */
	static Map<String, Object> tag(ApiServer s, Store.Shop shop, int i) {
		Store.Tag t = shop.tags.get(i);
		String id = "S" + shop.id + "T" + i;
		return m("id", id, "coupon_id", id, "text", t.text, "name", t.text, "info", t.text, "tagType", t.tagType,
				"coupon_type", t.coupon_type, "coupon_money", t.coupon_money, "saleoff", t.saleoff, "minMoney", t.minMoney, "status", 1,
				"action", t.tagType == 4 ? s.act("app.shop.vipGrouponDetail", t.text, null, q("shopId", shop.id)) : null);
	}

	static List<Object> tags(ApiServer s, Store.Shop shop, boolean offersOnly) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < shop.tags.size(); i++) if (!offersOnly || shop.tags.get(i).coupon_type != 0) l.add(tag(s, shop, i));
		return l;
	}

	static Map<String, Object> shop(ApiServer s, Store.Shop x) {
		String min = Store.all(s.db.shopGroupons(x.id), g -> g.price > 0).stream().map(g -> g.price).min(Double::compare).map(ApiServer::money).orElse("0");
		return m("id", x.id, "name", x.name, "min_price", min, "tech_num", "" + s.db.shopTechs(x.id).size(), "img", s.img("shop" + x.id),
				"distance", x.distance < 1 ? Math.round(x.distance * 1000) + "m" : x.distance + "km", "start_num", x.start_num,
				"busy_num", x.busy_num, "tagType", x.tags.isEmpty() ? 0 : x.tags.get(0).tagType, "tag_list", tags(s, x, false),
				"action", s.act("app.shop.homepage", x.name, null, q("shopId", x.id)));
	}

	static List<Object> shops(ApiServer s, List<Store.Shop> l) {
		List<Object> r = new ArrayList<>();
		for (Store.Shop x : l) r.add(shop(s, x));
		return r;
	}

	static String goodRate(List<Store.Opinion> ops) {
		if (ops.isEmpty()) return "100%";
		return Math.round(100.0 * Store.all(ops, o -> o.star >= 4).size() / ops.size()) + "%";
	}

	/** TechDomain. */
	static Map<String, Object> tech(ApiServer s, Store.Tech t) {
		Store.Shop shop = s.db.shop(t.shop);
		String title = "mj".equals(t.cat) ? "美甲达人" : "mf".equals(t.cat) ? "美发达人" : "美容达人";
		return m("id", t.id, "name", t.name, "lv", t.lv, "price", t.price, "shop_name", shop.name, "title", title,
				"opinion_info", goodRate(s.db.techOpinions(t.id)), "follow_num", s.db.followersOf("tech:" + t.id).size(),
				"opinion_num", s.db.techOpinions(t.id).size(), "head_img", s.img("tech" + t.id),
				"action", s.act("app.shop.techDetail", t.name, null, q("techId", t.id)),
				"sureOrder_action", s.act("app.order.sureOrder", "预约", null, q("shopId", t.shop, "techId", t.id)));
	}

	static List<Object> techs(ApiServer s, List<Store.Tech> l) {
		List<Object> r = new ArrayList<>();
		for (Store.Tech t : l) r.add(tech(s, t));
		return r;
	}

	/** TechAndFriendDomain for a technician. */
	static Map<String, Object> techItem(ApiServer s, Store.Tech t) {
		return m("id", t.id, "name", t.name, "lv", t.lv, "shop_name", s.db.shop(t.shop).name, "head_img", s.img("tech" + t.id),
				"follow_num", s.db.followersOf("tech:" + t.id).size(), "opinion_num", s.db.techOpinions(t.id).size(),
				"action", s.act("app.shop.techDetail", t.name, null, q("techId", t.id)));
	}

	/** TechAndFriendDomain for a user (friends, fans). */
	static Map<String, Object> friend(ApiServer s, Store.User u, Store.User viewer) {
		return m("id", u.id, "name", u.name, "lv", "LV" + (1 + u.jifen / 100), "shop_name", "", "head_img", head(s, u),
				"follow_num", s.db.followersOf("user:" + u.id).size(), "opinion_num", s.db.userOpinions(u.id).size(),
				"follow_status", viewer != null && viewer.follows.contains("user:" + u.id) ? 1 : 0,
				"action", s.act("app.u.myFriendDetail", u.name, null, q("userId", u.id)));
	}

	/** GrouponDomain. */
	static Map<String, Object> groupon(ApiServer s, Store.Groupon g) {
		return m("id", g.id, "name", g.name, "price", money(g.price), "orig_price", money(g.orig_price), "info", g.info,
				"coupon_info", g.coupon_info, "time_length", g.time_length, "tagType", g.tagType, "img", s.img("groupon" + g.id),
				"action", s.act("app.shop.grouponDetail", g.name, null, q("grouponId", g.id)));
	}

	/** OpinionDomain as a shop's or technician's review list shows it (the reviewer's name, link to the reviewer). */
	static Map<String, Object> opinion(ApiServer s, Store.Opinion o, Store.User viewer, boolean asShop) {
		Store.User u = s.db.user(o.user);
		Store.Shop shop = s.db.shop(o.shop);
		List<Object> imgs = new ArrayList<>();
		for (String url : o.imgs) imgs.add(url.startsWith("http") ? m("src", url) : s.img(url)); // seed photos are image names
		return m("id", o.id, "name", asShop ? shop.name : u.name, "content", o.content, "date", o.date, "start_num", o.star * 2,
				"praise_num", o.praise + o.praisedBy.size(), "praise_status", viewer != null && o.praisedBy.contains(viewer.id) ? 1 : 0,
				"head_img", asShop ? s.img("shop" + shop.id) : head(s, u), "img_list", imgs,
				"reply", o.reply == null ? null : m("content", o.reply, "name", shop.name),
				"action", asShop ? s.act("app.shop.homepage", shop.name, null, q("shopId", shop.id))
						: s.act("app.u.myFriendDetail", u.name, null, q("userId", u.id)),
				"praise_action", s.act("app.u.praise", "赞", "POST", q("opinionId", o.id)));
	}

	static List<Object> opinions(ApiServer s, List<Store.Opinion> l, Store.User viewer, boolean asShop) {
		List<Object> r = new ArrayList<>();
		for (Store.Opinion o : l) r.add(opinion(s, o, viewer, asShop));
		return r;
	}

	static Map<String, Object> address(Store.Shop x) {
		return m("address", x.address, "mobile", x.mobile, "lng", x.lng, "lat", x.lat);
	}

	/** CouponDomain (wallet and coupon lists). */
	static Map<String, Object> coupon(Store db, Store.UserCoupon uc) {
		Store.Coupon c = db.coupon(uc.coupon);
		return m("coupons_id", uc.id, "status", db.usable(uc) ? 1 : 0, "tagType", c.coupon_type == 1 ? 1 : 4, "coupon_type", c.coupon_type,
				"info", uc.used ? "已使用" : db.expired(c) ? "已过期" : c.info, "tag", c.coupon_type == 1 ? "满减" : "折扣", "name", c.name,
				"date", c.date, "coupon_money", c.coupon_money, "minMoney", c.minMoney, "saleoff", c.saleoff);
	}

	/** The user's usable coupons as the order screens take them (TagDomain). */
	static List<Object> couponTags(Store db, Store.User u) {
		List<Object> l = new ArrayList<>();
		for (Store.UserCoupon uc : db.coupons(u, true)) {
			Store.Coupon c = db.coupon(uc.coupon);
			l.add(m("id", "" + uc.id, "coupon_id", "" + uc.id, "name", c.name, "text", c.name, "info", c.info, "date", c.date,
					"tagType", c.coupon_type == 1 ? 1 : 4, "coupon_type", c.coupon_type, "coupon_money", c.coupon_money,
					"saleoff", c.saleoff, "minMoney", c.minMoney, "status", 1));
		}
		return l;
	}

	static String week(LocalDate d) {
		return "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}

	/** OrderDomain for the order lists and details. */
	static Map<String, Object> order(ApiServer s, Store.Order o) {
		Store db = s.db;
		Store.Shop shop = db.shop(o.shop);
		Store.Tech t = o.tech == null ? null : db.tech(o.tech);
		Store.Groupon g = o.groupon == null ? null : db.groupon(o.groupon);
		Store.User u = db.user(o.user);
		String status = o.status == 0 ? "待支付" : o.reviewed ? "已评价" : "待评价";
		Map<String, Object> review = o.status == 1 && !o.reviewed ? s.act("app.order.goOpinion", "去评价", "POST", q("order_no", o.no)) : null;
		String detail = "book".equals(o.kind) ? "app.order.myOrderDetail" : "app.order.myPayOrderdetail";
		String name = g != null ? g.name : "vip".equals(o.kind) ? shop.name + " VIP卡 x" + o.book_no : shop.name + " 买单";
		return m("order_no", o.no, "name", name, "shop_name", shop.name, "total_price", money(o.price), "orig_price", money(o.price),
				"coupon_price", money(o.price - o.pay), "pay_price", money(o.pay), "date", o.slot != null ? o.slot : o.date,
				"order_date", o.date, "order_status_info", status, "text_status", status, "mobile", u.mobile, "payType", o.payType,
				"opinion_status", o.reviewed ? 1 : 0, "opinion_start", o.star * 2,
				"image", g != null ? s.img("groupon" + g.id) : s.img("shop" + shop.id),
				"tech", t == null ? null : m("id", t.id, "name", t.name, "head_img", s.img("tech" + t.id)),
				"action", s.act(detail, name, null, q("orderNo", o.no)),
				"shop_action", s.act("app.shop.homepage", shop.name, null, q("shopId", shop.id)),
				"btn_action", o.status == 0 && "book".equals(o.kind) ? s.act("app.order.getPayString", "去支付", "POST", q("orderNo", o.no, "payType", 1)) : review,
				"goOpinion_action", review);
	}

	static List<Object> orders(ApiServer s, List<Store.Order> l) {
		List<Object> r = new ArrayList<>();
		for (Store.Order o : l) r.add(order(s, o));
		return r;
	}

	/** EventDomain (home: head_img; find: img + date; the action opens the event page). */
	static Map<String, Object> event(ApiServer s, Store.Event e) {
		return m("id", e.id, "title", e.title, "info", e.info, "date", e.date, "head_img", s.img("event" + e.id), "img", s.img("eventbig" + e.id),
				"action", s.link("redirect.url", s.getBaseUrl() + "/page/event", e.title, null, q("id", e.id)));
	}

	/** GoodsDomain of the points mall; its action is the goods-detail JSON rel. */
	static Map<String, Object> goods(ApiServer s, Store.Goods g) {
		return m("id", g.id, "name", g.name, "jf_price", g.jf_price, "orig_price", g.orig_price, "img", s.img("goods" + g.id),
				"action", s.act("app.main.find.jfshop.goodsDetail", g.name, null, q("goodsId", g.id)));
	}
}
