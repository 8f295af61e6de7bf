// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * In-memory state of the API server replacement: the seed data (seed.json) plus everything the app changes
 * (sessions, users, orders, reviews, follows, coupons, points, messages, cards, uploads).
 */
public class Store {

	public static class Area { public String id, name; }
	public static class Vip { public double price, value, offSale, minMoney; }
	public static class Tag { public String text; public int tagType, coupon_type; public double coupon_money, saleoff, minMoney; }
	public static class Shop {
		public String id, name, type, area, address, mobile; public double distance, lng, lat;
		public int start_num, busy_num; public boolean recommend; public Vip vip; public List<Tag> tags = new ArrayList<>();
	}
	public static class Tech { public String id, shop, name, cat, lv, price, age, info, desc; public List<String> busy = new ArrayList<>(); }
	public static class Groupon { public String id, shop, name, info, coupon_info, time_length; public double price, orig_price; public int tagType; }
	public static class Goods { public String id, name, orig_price, info; public int jf_price; }
	public static class Event { public String id, title, info, date; }
	public static class Coupon { public String id, code, name, info, date; public int coupon_type; public double coupon_money, saleoff, minMoney; }
	public static class User {
		public String id, mobile = "", pwd = "", name, birthday = "", head, source = "";
		public int sex, jifen, bindingAccount;
		public Map<String, String> other = new HashMap<>(); // login type -> third-party user id
		public List<String> coupons = new ArrayList<>(); // seed only: coupon ids the user holds
		public Set<String> follows = new LinkedHashSet<>(); // "shop:1", "tech:2", "user:3"
	}
	public static class UserCoupon { public int id; public String user, coupon; public boolean used; }
	public static class Opinion {
		public String id, user, shop, tech, order, content, date, reply; public int star, serve, skill, praise;
		public List<String> imgs = new ArrayList<>(); public Set<String> praisedBy = new LinkedHashSet<>();
	}
	public static class Order {
		public String no, user, kind, shop, tech, groupon, slot, date; public double price, pay;
		public int status, payType, book_no, star; public boolean reviewed;
	}
	public static class Message { public String id, user, title, content, date; }
	public static class Point { public String user, name, content, date; public int jifen; }
	public static class Card { public String id, user, shop, date; public double account; }
	public static class Session { public String token, device, user; }
	public static class Upload { public int id; public String name, type; public byte[] bytes; }

	public List<Area> areas, shop_types;
	public List<String> slots;
	public List<Shop> shops;
	public List<Tech> techs;
	public List<Groupon> groupons;
	public List<Goods> goods;
	public List<Event> events;
	public List<Coupon> coupons;
	public List<User> users;
	public List<Opinion> opinions;
	public List<Order> orders;
	public List<Message> messages;
	public List<Point> points;
	public List<Card> cards;
	public List<List<String>> hot_words;

	public transient List<UserCoupon> userCoupons = new ArrayList<>();
	public transient Map<String, Session> sessions = new HashMap<>();
	public transient Map<String, String[]> sms = new HashMap<>(); // mobile -> {code, type, verified}
	public transient Map<Integer, Upload> uploads = new HashMap<>();
	public transient Set<String> signins = new LinkedHashSet<>(); // "user:date"
	public transient List<String> feedback = new ArrayList<>();
	public transient List<Map<String, String>> exchanges = new ArrayList<>();
	private transient int seq = 1000;

	static Store load() {
		try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			Store s = new Gson().fromJson(in, Store.class);
			for (User u : s.users) {
				for (String c : u.coupons) s.giveCoupon(u, c);
				u.coupons.clear();
			}
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("seed.json not readable", e);
		}
	}

	synchronized String nextId() { return String.valueOf(++seq); }

	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }
	static String today() { return LocalDate.now().toString(); }

	static <T> T find(List<T> list, Predicate<T> p) {
		for (T t : list) if (p.test(t)) return t;
		return null;
	}

	static <T> List<T> all(List<T> list, Predicate<T> p) {
		List<T> r = new ArrayList<>();
		for (T t : list) if (p.test(t)) r.add(t);
		return r;
	}

	Shop shop(String id) { return find(shops, s -> s.id.equals(id)); }
	Tech tech(String id) { return find(techs, t -> t.id.equals(id)); }
	Groupon groupon(String id) { return find(groupons, g -> g.id.equals(id)); }
	Goods goods(String id) { return find(goods, g -> g.id.equals(id)); }
	Event event(String id) { return find(events, e -> e.id.equals(id)); }
	User user(String id) { return id == null ? null : find(users, u -> u.id.equals(id)); }
	User userByMobile(String mobile) { return mobile == null || mobile.isEmpty() ? null : find(users, u -> mobile.equals(u.mobile)); }
	Opinion opinion(String id) { return find(opinions, o -> o.id.equals(id)); }
	Coupon coupon(String id) { return find(coupons, c -> c.id.equals(id)); }
	Card card(User u, String shop) { return u == null ? null : find(cards, c -> c.user.equals(u.id) && c.shop.equals(shop)); }

	Order order(User u, String no) {
		return u == null ? null : find(orders, o -> o.no.equals(no) && o.user.equals(u.id));
	}

	List<Tech> shopTechs(String shop) { return all(techs, t -> t.shop.equals(shop)); }
	List<Groupon> shopGroupons(String shop) { return all(groupons, g -> g.shop.equals(shop)); }
	List<Opinion> shopOpinions(String shop) { return newest(all(opinions, o -> o.shop.equals(shop))); }
	List<Opinion> techOpinions(String tech) { return newest(all(opinions, o -> tech.equals(o.tech))); }
	List<Opinion> userOpinions(String user) { return newest(all(opinions, o -> o.user.equals(user))); }
	List<Card> userCards(User u) { return all(cards, c -> c.user.equals(u.id)); }
	List<Message> userMessages(User u) { return newest(all(messages, m -> m.user.equals(u.id))); }
	List<Point> userPoints(User u) { return newest(all(points, p -> p.user.equals(u.id))); }
	List<Order> userOrders(User u, String kind) { return newest(all(orders, o -> o.user.equals(u.id) && o.kind.equals(kind))); }

	/** Later entries first (the lists are kept in insertion order). */
	static <T> List<T> newest(List<T> l) {
		List<T> r = new ArrayList<>(l);
		java.util.Collections.reverse(r);
		return r;
	}

	List<User> followersOf(String key) { return all(users, u -> u.follows.contains(key)); }

	List<String> followed(User u, String kind) {
		List<String> r = new ArrayList<>();
		for (String f : u.follows) if (f.startsWith(kind + ":")) r.add(f.substring(kind.length() + 1));
		return r;
	}

	double rating(List<Opinion> ops, double dflt) {
		if (ops.isEmpty()) return dflt;
		double sum = 0;
		for (Opinion o : ops) sum += o.star;
		return sum / ops.size();
	}

	// ---------- coupons ----------

	UserCoupon giveCoupon(User u, String couponId) {
		UserCoupon uc = new UserCoupon();
		uc.id = Integer.parseInt(nextId());
		uc.user = u.id;
		uc.coupon = couponId;
		userCoupons.add(uc);
		return uc;
	}

	boolean expired(Coupon c) { return c.date != null && c.date.compareTo(today()) < 0; }

	boolean usable(UserCoupon uc) { return !uc.used && !expired(coupon(uc.coupon)); }

	List<UserCoupon> coupons(User u, boolean usable) {
		return all(userCoupons, uc -> uc.user.equals(u.id) && usable(uc) == usable);
	}

	UserCoupon userCoupon(User u, String id) {
		return u == null ? null : find(userCoupons, uc -> uc.user.equals(u.id) && String.valueOf(uc.id).equals(id));
	}

	// ---------- points and messages ----------

	void addPoints(User u, int jifen, String name, String content) {
		u.jifen += jifen;
		Point p = new Point();
		p.user = u.id;
		p.name = name;
		p.content = content;
		p.jifen = jifen;
		p.date = now();
		points.add(p);
	}

	void addMessage(User u, String title, String content) {
		Message m = new Message();
		m.id = nextId();
		m.user = u.id;
		m.title = title;
		m.content = content;
		m.date = now();
		messages.add(m);
	}

	boolean signedToday(User u) { return signins.contains(u.id + ":" + today()); }

	// ---------- time slots ----------

	/** Slot id: techId_yyyy-MM-dd_HH:mm. Busy when the technician is off then, an order holds it, or it has passed. */
	boolean slotFree(Tech t, String date, String time) {
		if (t.busy.contains(time)) return false;
		String slot = date + " " + time;
		if (slot.compareTo(now()) <= 0) return false;
		return find(orders, o -> t.id.equals(o.tech) && slot.equals(o.slot)) == null;
	}
}
