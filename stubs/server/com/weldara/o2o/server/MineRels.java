// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import static com.weldara.o2o.server.ApiServer.fail;
import static com.weldara.o2o.server.ApiServer.m;
import static com.weldara.o2o.server.ApiServer.money;
import static com.weldara.o2o.server.ApiServer.needLogin;
import static com.weldara.o2o.server.ApiServer.ok;
import static com.weldara.o2o.server.ApiServer.q;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The "mine" area: reviews, friends and fans, collected shops and technicians, recommendations, coupons and code
 * exchange, wallet, points, VIP cards, messages (list and delete), a friend's page, follow/collect and praise toggles.
 */
class MineRels {
	private final ApiServer s;
	private final Store db;

	MineRels(ApiServer s) { this.s = s; this.db = s.db; }

	void register() {
		s.on("app.u.myOpinion", this::myOpinion);
		s.on("app.u.myFriend", r -> people(r, true));
		s.on("app.u.followMeList", r -> people(r, false));
		s.on("app.u.myTech", this::myTech);
		s.on("app.u.myShop", r -> shops(r, false));
		s.on("app.u.todayRecommend", r -> shops(r, true));
		s.on("app.u.myCoupon", this::myCoupon);
		s.on("app.u.exchangeCoupon", this::exchangeCoupon);
		s.on("app.u.myPurse", this::myPurse);
		s.on("app.u.myJifen", this::myJifen);
		s.on("app.u.myVip", this::myVip);
		s.on("app.u.myMsg", this::myMsg);
		s.on("app.u.myFriendDetail", this::friendDetail);
		s.on("app.u.follow", this::follow);
		s.on("app.u.praise", this::praise);
	}

	/** The user named by userId, else the caller. */
	private Store.User who(ApiServer.Req r) { return r.has("userId") ? db.user(r.get("userId")) : r.user; }

	/** Reviews written by the user (or userId): each shows the shop and opens it. */
	ApiServer.Reply myOpinion(ApiServer.Req r) {
		Store.User u = who(r);
		if (u == null) return r.has("userId") ? fail("用户不存在") : needLogin();
		Map<String, Object> data = m();
		data.put("opinion_list", Views.opinions(s, s.page(r, db.userOpinions(u.id), data, "userId"), r.user, true));
		return ok(data);
	}

	/** Users that the user (or userId) follows, or that follow them. */
	ApiServer.Reply people(ApiServer.Req r, boolean following) {
		Store.User u = who(r);
		if (u == null) return r.has("userId") ? fail("用户不存在") : needLogin();
		List<Store.User> l = following ? new ArrayList<>() : db.followersOf("user:" + u.id);
		if (following) for (String id : db.followed(u, "user")) if (db.user(id) != null) l.add(db.user(id));
		Map<String, Object> data = m();
		List<Object> list = new ArrayList<>();
		for (Store.User f : s.page(r, l, data, "userId")) list.add(Views.friend(s, f, r.user));
		data.put("friend_list", list);
		return ok(data);
	}

	ApiServer.Reply myTech(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Map<String, Object> data = m();
		List<Object> list = new ArrayList<>();
		for (String id : s.page(r, db.followed(r.user, "tech"), data)) if (db.tech(id) != null) list.add(Views.techItem(s, db.tech(id)));
		data.put("tech_list", list);
		return ok(data);
	}

	ApiServer.Reply shops(ApiServer.Req r, boolean recommended) {
		if (r.user == null) return needLogin();
		List<Store.Shop> l = new ArrayList<>();
		if (recommended) l = Store.all(db.shops, x -> x.recommend);
		else for (String id : db.followed(r.user, "shop")) if (db.shop(id) != null) l.add(db.shop(id));
		Map<String, Object> data = m();
		data.put("shop_list", Views.shops(s, s.page(r, l, data)));
		return ok(data);
	}

	private List<Object> couponList(Store.User u, boolean usable) {
		List<Object> l = new ArrayList<>();
		for (Store.UserCoupon uc : db.coupons(u, usable)) l.add(Views.coupon(db, uc));
		return l;
	}

	ApiServer.Reply myCoupon(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		return ok(m("coupon_list", couponList(r.user, true), "coupon_expired_list", couponList(r.user, false)));
	}

	/** Redeems an exchange code (case-insensitive) once per user; expired codes are refused. */
	ApiServer.Reply exchangeCoupon(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		String code = r.get("code");
		Store.Coupon c = Store.find(db.coupons, x -> x.code.equalsIgnoreCase(code));
		if (code.isEmpty() || c == null) return fail("兑换码无效");
		if (db.expired(c)) return fail("兑换码已过期");
		if (Store.find(db.userCoupons, uc -> uc.user.equals(r.user.id) && uc.coupon.equals(c.id)) != null) return fail("您已领取过该优惠券");
		db.giveCoupon(r.user, c.id);
		return ok("兑换成功,获得" + c.name, null);
	}

	ApiServer.Reply myPurse(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.User u = r.user;
		return ok(m("coupon_list", couponList(u, true), "actions", List.of(s.act("app.u.myVip", "" + db.userCards(u).size(), null, ""),
				s.act("app.u.myJifen", "" + u.jifen, null, ""), s.act("app.u.myCoupon", "" + db.coupons(u, true).size(), null, ""),
				s.act("app.u.exchangeCoupon", "兑换优惠券", "POST", ""))));
	}

	ApiServer.Reply myJifen(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Map<String, Object> data = m("jifen", r.user.jifen, "signin_status", db.signedToday(r.user) ? 1 : 0,
				"actions", List.of(s.act("html5.u.jifenRule", "积分规则", null, ""), s.act("app.home.signin", "签到", "POST", "")));
		List<Object> list = new ArrayList<>();
		for (Store.Point p : s.page(r, db.userPoints(r.user), data))
			list.add(m("name", p.name, "content", p.content, "jifen", p.jifen, "date", p.date));
		data.put("jifen_list", list);
		return ok(data);
	}

	ApiServer.Reply myVip(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Map<String, Object> data = m();
		List<Object> list = new ArrayList<>();
		for (Store.Card c : s.page(r, db.userCards(r.user), data)) {
			Store.Shop x = db.shop(c.shop);
			list.add(m("id", c.id, "name", x.name, "account", money(c.account), "date", c.date, "head_img", s.img("vip" + x.id),
					"action", s.act("app.shop.vipGrouponDetail", x.name + " VIP卡", null, q("shopId", x.id))));
		}
		data.put("vip_list", list);
		return ok(data);
	}

	/** The message list; with "ids" (the legacy delete POST) those messages are deleted. */
	ApiServer.Reply myMsg(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		if (r.p.containsKey("ids")) {
			List<String> ids = Arrays.asList(r.get("ids").split(","));
			int before = db.messages.size();
			db.messages.removeIf(msg -> msg.user.equals(r.user.id) && ids.contains(msg.id));
			return before == db.messages.size() ? fail("没有可删除的消息") : ok("删除成功", null);
		}
		List<Object> list = new ArrayList<>();
		for (Store.Message msg : db.userMessages(r.user))
			list.add(m("id", msg.id, "title", msg.title, "content", msg.content, "date", msg.date, "type", 1));
		return ok(m("msg_list", list));
	}

	/** A user's page: name, head, follow status and the tabs (reviews, following, fans) with counts, then follow. */
	ApiServer.Reply friendDetail(ApiServer.Req r) {
		Store.User u = db.user(r.get("userId"));
		if (u == null) return fail("用户不存在");
		String up = q("userId", u.id);
		return ok(m("name", u.name, "head_img", Views.head(s, u), "follow_status", r.user != null && r.user.follows.contains("user:" + u.id) ? 1 : 0,
				"actions", List.of(s.act("app.u.myOpinion", "" + db.userOpinions(u.id).size(), null, up),
						s.act("app.u.myFriend", "" + db.followed(u, "user").size(), null, up),
						s.act("app.u.followMeList", "" + db.followersOf("user:" + u.id).size(), null, up),
						s.act("app.u.follow", "关注", "POST", up))));
	}

	/** Toggles following a user (userId) or collecting a technician (techId) or shop (shopId): api_status 1 = now on, 0 = now off. */
	ApiServer.Reply follow(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		String key;
		if (r.has("userId")) {
			if (db.user(r.get("userId")) == null) return fail("用户不存在");
			if (r.get("userId").equals(r.user.id)) return fail("不能关注自己");
			key = "user:" + r.get("userId");
		} else if (r.has("techId")) {
			if (db.tech(r.get("techId")) == null) return fail("技师不存在");
			key = "tech:" + r.get("techId");
		} else {
			if (db.shop(r.get("shopId")) == null) return fail("门店不存在");
			key = "shop:" + r.get("shopId");
		}
		if (r.user.follows.remove(key)) return new ApiServer.Reply(0, key.startsWith("user") ? "已取消关注" : "已取消收藏", null);
		r.user.follows.add(key);
		return ok(key.startsWith("user") ? "关注成功" : "收藏成功", null);
	}

	/** Toggles the caller's praise of a review: 1 = praised, 0 = not. */
	ApiServer.Reply praise(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Opinion o = db.opinion(r.get("opinionId"));
		if (o == null) return fail("评论不存在");
		if (o.praisedBy.remove(r.user.id)) return new ApiServer.Reply(0, "", null);
		o.praisedBy.add(r.user.id);
		return ok("", null);
	}
}
