// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import static com.weldara.o2o.server.ApiServer.fail;
import static com.weldara.o2o.server.ApiServer.m;
import static com.weldara.o2o.server.ApiServer.money;
import static com.weldara.o2o.server.ApiServer.needLogin;
import static com.weldara.o2o.server.ApiServer.ok;
import static com.weldara.o2o.server.ApiServer.q;
import static com.weldara.o2o.server.ApiServer.round2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bookings (sure order, time slots, submit), bill payment at a shop, VIP card purchase, pay strings and payment,
 * the order lists and details, and order reviews.
 */
class OrderRels {
	static final int REVIEW_POINTS = 10, PAY_VIP = 512;
	private final ApiServer s;
	private final Store db;

	OrderRels(ApiServer s) { this.s = s; this.db = s.db; }

	void register() {
		s.on("app.order.sureOrder", this::sureOrder);
		s.on("app.order.sureOrderSubmit", this::sureOrderSubmit);
		s.on("app.order.payOrder", this::payOrder);
		s.on("app.order.payOrderSubmit", this::payOrderSubmit);
		s.on("app.order.vipSureOrder", this::vipSureOrder);
		s.on("app.order.vipSureOrderSubmit", this::vipSureOrderSubmit);
		s.on("app.order.getPayString", this::getPayString);
		s.on("app.u.myOrder", r -> orderList(r, "book"));
		s.on("app.u.myPayOrder", r -> orderList(r, "bill"));
		s.on("app.order.myOrderDetail", this::detail);
		s.on("app.order.myPayOrderdetail", this::detail);
		s.on("app.order.goOpinion", this::goOpinion);
	}

	/** The shop named by shopId, or the one of techId / grouponId. */
	private Store.Shop shopOf(ApiServer.Req r) {
		if (r.has("shopId")) return db.shop(r.get("shopId"));
		if (db.tech(r.get("techId")) != null) return db.shop(db.tech(r.get("techId")).shop);
		if (db.groupon(r.get("grouponId")) != null) return db.shop(db.groupon(r.get("grouponId")).shop);
		return null;
	}

	private Map<String, Object> vipInfo(Store.User u, Store.Shop x, double base) {
		if (x.vip == null) return null;
		return m("vip_price", round2(base * x.vip.offSale), "orig_price", money(base), "status", db.card(u, x.id) == null ? 0 : 1,
				"offSale", x.vip.offSale, "minMoney", x.vip.minMoney, "tagType", 4);
	}

	/** Three days of the technician's slots; status 0 busy, 1 free. */
	private List<Object> reserveTimes(Store.Tech t) {
		List<Object> days = new ArrayList<>();
		for (int d = 0; d < 3; d++) {
			LocalDate day = LocalDate.now().plusDays(d);
			List<Object> times = new ArrayList<>();
			for (String time : db.slots)
				times.add(m("id", t.id + "_" + day + "_" + time, "date", day.toString(), "time", time, "status", db.slotFree(t, day.toString(), time) ? 1 : 0));
			days.add(m("date", day.toString(), "week", Views.week(day), "time_list", times));
		}
		return days;
	}

	/** The booking form: echoes the chosen service and technician; time slots once both are chosen. */
	ApiServer.Reply sureOrder(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Shop x = shopOf(r);
		if (x == null) return fail("门店不存在");
		Store.Tech t = db.tech(r.get("techId"));
		Store.Groupon g = db.groupon(r.get("grouponId"));
		if (t != null && !t.shop.equals(x.id)) t = null;
		if (g != null && !g.shop.equals(x.id)) g = null;
		double base = g == null ? 0 : g.price;
		String sp = q("shopId", x.id);
		return ok(m("order_price", base, "vipInfo", vipInfo(r.user, x, base),
				"tech", t == null ? null : m("id", t.id, "name", t.name, "head_img", s.img("tech" + t.id)),
				"groupon", g == null ? null : m("id", g.id, "name", g.name, "price", money(g.price)),
				"coupon_list", Views.couponTags(db, r.user), "mobile", r.user.mobile,
				"actions", List.of(s.act("app.shop.grouponList", "选择服务", null, sp), s.act("app.shop.techSelect", "选择技师", null, sp)),
				"reserveTime_list", t != null && g != null ? reserveTimes(t) : null,
				"action", s.act("app.order.sureOrderSubmit", "提交订单", "POST", sp), "tag_list", Views.tags(s, x, true)));
	}

	/** Price after the member discount, the chosen coupon (couponId) and the shop offers (coupon_ids); [pay, usedCouponId]. */
	private Object[] price(Store.User u, Store.Shop x, double base, ApiServer.Req r, boolean member) {
		double pay = base;
		if (member && x.vip != null && db.card(u, x.id) != null && base >= x.vip.minMoney) pay = pay * x.vip.offSale;
		Store.UserCoupon uc = db.userCoupon(u, r.get("couponId"));
		if (uc != null && db.usable(uc)) {
			Store.Coupon c = db.coupon(uc.coupon);
			if (pay >= c.minMoney) pay = c.coupon_type == 1 ? pay - c.coupon_money : pay * c.saleoff;
			else uc = null;
		} else {
			uc = null;
		}
		for (String id : r.get("coupon_ids").split(",")) {
			for (int i = 0; i < x.tags.size(); i++) {
				Store.Tag t = x.tags.get(i);
				if (id.equals("S" + x.id + "T" + i) && t.coupon_type != 0 && pay >= t.minMoney)
					pay = t.coupon_type == 1 ? pay - t.coupon_money : pay * t.saleoff;
			}
		}
		return new Object[] {Math.max(0, round2(pay)), uc};
	}

	private Store.Order newOrder(Store.User u, String kind, Store.Shop x, double base, Object[] price) {
		Store.Order o = new Store.Order();
		o.no = ("book".equals(kind) ? "B" : "bill".equals(kind) ? "P" : "V") + Store.today().replace("-", "") + db.nextId();
		o.user = u.id;
		o.kind = kind;
		o.shop = x.id;
		o.price = base;
		o.pay = (Double) price[0];
		o.date = Store.now();
		if (price[1] != null) ((Store.UserCoupon) price[1]).used = true;
		db.orders.add(o);
		return o;
	}

	/** What SubmitOrder replies carry: order number, prices, the pay-string action, the order list actions, VIP balance. */
	private Map<String, Object> submitData(Store.User u, Store.Order o) {
		Store.Card card = db.card(u, o.shop);
		List<Object> actions = new ArrayList<>(Views.orderActions(s));
		if (!"book".equals(o.kind)) actions.add(0, s.act("bill".equals(o.kind) ? "app.u.myPayOrder" : "app.u.myVip", "查看订单", null, ""));
		return m("temp_orderNo", o.no, "order_price", money(o.pay), "coupon_price", money(o.price - o.pay),
				"action", s.act("app.order.getPayString", "去支付", "POST", q("orderNo", o.no)), "actions", actions,
				"vipInfo", card == null || "vip".equals(o.kind) ? null : m("vip_price", money(card.account), "left_price", round2(o.pay - card.account)));
	}

	/** Books a service with a technician at a free slot; api_status 2 when nothing is left to pay. */
	ApiServer.Reply sureOrderSubmit(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Groupon g = db.groupon(r.get("grouponId"));
		Store.Tech t = db.tech(r.get("techId"));
		if (g == null) return fail("请选择服务项目");
		if (t == null || !t.shop.equals(g.shop)) return fail("请选择技师");
		String[] slot = r.get("reserveTimeId").split("_");
		if (slot.length != 3 || !slot[0].equals(t.id)) return fail("请选择预约时间");
		if (!db.slotFree(t, slot[1], slot[2])) return fail("该时段已被预约,请重新选择");
		Store.Shop x = db.shop(g.shop);
		Store.Order o = newOrder(r.user, "book", x, g.price, price(r.user, x, g.price, r, true));
		o.tech = t.id;
		o.groupon = g.id;
		o.slot = slot[1] + " " + slot[2];
		if (o.pay > 0) return ok("订单已提交", submitData(r.user, o));
		o.status = 1;
		db.addMessage(r.user, "预约成功", "您已预约" + x.name + "的" + g.name + "," + o.slot);
		return new ApiServer.Reply(2, "预约成功", submitData(r.user, o));
	}

	ApiServer.Reply payOrder(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Shop x = shopOf(r);
		if (x == null) return fail("门店不存在");
		String sp = q("shopId", x.id);
		return ok(m("vipInfo", vipInfo(r.user, x, 0), "tag_list", Views.tags(s, x, true), "coupon_list", Views.couponTags(db, r.user),
				"action", s.act("app.order.payOrderSubmit", "确认买单", "POST", sp), "actions", List.of(s.act("app.shop.techSelect", "选择技师", null, sp))));
	}

	/** Pays a bill at the shop: the typed price less member discount and coupons. */
	ApiServer.Reply payOrderSubmit(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Shop x = shopOf(r);
		if (x == null) return fail("门店不存在");
		double base = r.getDouble("price", 0);
		if (base <= 0 || base > 100000) return fail("请输入正确的金额");
		Store.Tech t = db.tech(r.get("techId"));
		Store.Order o = newOrder(r.user, "bill", x, round2(base), price(r.user, x, base, r, true));
		if (t != null && t.shop.equals(x.id)) o.tech = t.id;
		if (o.pay == 0) paid(o.no);
		return ok("订单已提交", submitData(r.user, o));
	}

	ApiServer.Reply vipSureOrder(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Shop x = shopOf(r);
		if (x == null || x.vip == null) return fail("该门店暂无VIP卡");
		return ok(m("id", x.id, "book_no", 1, "orig_price", x.vip.price, "name", x.name + " VIP卡", "mobile", r.user.mobile,
				"action", s.act("app.order.vipSureOrderSubmit", "提交订单", "POST", q("shopId", x.id)),
				"coupon_list", Views.couponTags(db, r.user), "tag_list", Views.tags(s, x, true)));
	}

	/** Buys book_no VIP cards of the shop; the balance is credited when the order is paid. */
	ApiServer.Reply vipSureOrderSubmit(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Shop x = shopOf(r);
		if (x == null || x.vip == null) return fail("该门店暂无VIP卡");
		int n = r.getInt("book_no", 1);
		if (n < 1 || n > 99) return fail("购买数量错误");
		Store.Order o = newOrder(r.user, "vip", x, x.vip.price * n, price(r.user, x, x.vip.price * n, r, false));
		o.book_no = n;
		return ok("订单已提交", submitData(r.user, o));
	}

	/**
	 * The pay string (a Ping++-style charge) for an unpaid order. payType 512 pays from the shop's VIP card at once;
	 * 512 + another type charges what the card does not cover. Other charges stay unpaid until confirmPayment.
	 */
	ApiServer.Reply getPayString(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Order o = db.order(r.user, r.get("orderNo"));
		if (o == null) return fail("订单不存在");
		if (o.status != 0) return fail("订单已支付");
		int type = r.getInt("payType", 1);
		if (!List.of(1, 8, PAY_VIP, PAY_VIP + 1, PAY_VIP + 8).contains(type)) return fail("支付方式错误");
		Store.Card card = db.card(r.user, o.shop);
		double charge = o.pay;
		if (type >= PAY_VIP) {
			if (card == null || "vip".equals(o.kind)) return fail("不能使用会员卡支付");
			if (type == PAY_VIP && card.account < o.pay) return fail("会员卡余额不足");
			charge = round2(Math.max(0, o.pay - card.account));
		}
		o.payType = type;
		Object sure = "book".equals(o.kind) ? null : s.act("bill".equals(o.kind) ? "app.u.myPayOrder" : "app.u.myVip", "查看订单", null, "");
		Map<String, Object> data = m("sure_action", sure, "sure_actions", Views.orderActions(s));
		if (charge <= 0) {
			paid(o.no);
			data.put("pay_string", "");
			return ok("支付成功", data);
		}
		String channel = (type & 8) != 0 ? "wx" : "alipay";
		// Ping++ creates a charge on its own servers and returns it with a credential that the
		// client SDK needs to open the payment. Here the charge is only built locally: its id is
		// "ch_" plus the order number, and it carries no credential, so no real payment is
		// started.
		data.put("pay_string", s.gson.toJson(m("id", "ch_" + o.no, "object", "charge", "order_no", o.no, "amount", Math.round(charge * 100),
				"channel", channel, "currency", "cny", "subject", Views.order(s, o).get("name"))));
		return ok(data);
	}

	/** Marks an unpaid order paid: VIP card part deducted, VIP cards credited, points and a message added. */
	boolean paid(String orderNo) {
		Store.Order o = Store.find(db.orders, x -> x.no.equals(orderNo));
		if (o == null || o.status != 0) return false;
		Store.User u = db.user(o.user);
		Store.Shop x = db.shop(o.shop);
		Store.Card card = db.card(u, o.shop);
		if (o.payType >= PAY_VIP && card != null) card.account = round2(card.account - Math.min(card.account, o.pay));
		if ("vip".equals(o.kind)) {
			if (card == null) {
				card = new Store.Card();
				card.id = db.nextId();
				card.user = u.id;
				card.shop = x.id;
				card.date = "2030-12-31";
				db.cards.add(card);
			}
			card.account = round2(card.account + x.vip.value * o.book_no);
		}
		o.status = 1;
		if ((int) o.pay > 0) db.addPoints(u, (int) o.pay, "消费积分", "订单" + o.no);
		db.addMessage(u, "支付成功", "订单" + o.no + "已支付" + money(o.pay) + "元");
		return true;
	}

	/** Booking orders (filter all / unpaid / unreviewed / reviewed) or bill orders, newest first. */
	ApiServer.Reply orderList(ApiServer.Req r, String kind) {
		if (r.user == null) return needLogin();
		String f = r.get("filter");
		List<Store.Order> l = Store.all(db.userOrders(r.user, kind), o -> f.equals("unpaid") ? o.status == 0
				: f.equals("unreviewed") ? o.status == 1 && !o.reviewed : !f.equals("reviewed") || o.reviewed);
		Map<String, Object> data = m();
		data.put("order_list", Views.orders(s, s.page(r, l, data, "filter")));
		return ok(data);
	}

	ApiServer.Reply detail(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Order o = db.order(r.user, r.has("orderNo") ? r.get("orderNo") : r.get("order_no"));
		if (o == null) return fail("订单不存在");
		return ok(Views.order(s, o));
	}

	private static int star(ApiServer.Req r, String k) { return Math.max(1, Math.min(5, r.getInt(k, 5))); }

	/** Reviews a paid order once: stars, content and up to 4 uploaded photos (imgs = file ids); +10 points. */
	ApiServer.Reply goOpinion(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		Store.Order o = db.order(r.user, r.has("order_no") ? r.get("order_no") : r.get("orderNo"));
		if (o == null) return fail("订单不存在");
		if (o.status != 1) return fail("订单未支付,不能评价");
		if (o.reviewed) return fail("该订单已评价");
		if (!r.has("content")) return fail("请输入评价内容");
		Store.Opinion op = new Store.Opinion();
		if (r.has("imgs")) {
			String[] ids = r.get("imgs").split(",");
			if (ids.length > 4) return fail("最多上传4张图片");
			for (String id : ids) {
				Store.Upload up = db.uploads.get(ApiServer.parseInt(id));
				if (up == null) return fail("图片不存在");
				op.imgs.add(s.getBaseUrl() + "/files/" + up.id);
			}
		}
		op.id = db.nextId();
		op.user = r.user.id;
		op.shop = o.shop;
		op.tech = o.tech;
		op.order = o.no;
		op.content = r.get("content");
		op.star = star(r, "shop_star");
		op.serve = star(r, "tech_serve_star");
		op.skill = star(r, "tech_skill_star");
		op.date = Store.now();
		db.opinions.add(op);
		o.reviewed = true;
		o.star = op.star;
		db.addPoints(r.user, REVIEW_POINTS, "评价奖励", "评价订单" + o.no);
		return ok("评价成功,积分+" + REVIEW_POINTS, List.of());
	}
}
