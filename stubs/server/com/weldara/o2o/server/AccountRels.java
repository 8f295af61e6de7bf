// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import static com.weldara.o2o.server.ApiServer.des;
import static com.weldara.o2o.server.ApiServer.fail;
import static com.weldara.o2o.server.ApiServer.m;
import static com.weldara.o2o.server.ApiServer.needLogin;
import static com.weldara.o2o.server.ApiServer.ok;

import java.security.SecureRandom;

/**
 * Account rels: login (password, SMS code, third party), SMS codes, registration, passwords, mobile change,
 * logout, profile edits (app.u.editUser) and the legacy service/sign_up.
 */
class AccountRels {
	static final int CODE_REGIST = 1, CODE_FIND_PWD = 2, CODE_NEW_MOBILE = 3, CODE_OLD_MOBILE = 5, CODE_LOGIN = 8;
	private static final SecureRandom RANDOM = new SecureRandom();
	private final ApiServer s;
	private final Store db;

	AccountRels(ApiServer s) { this.s = s; this.db = s.db; }

	void register() {
		s.on("sys.u.login", this::login);
		s.on("sys.u.otherLogin", this::otherLogin);
		s.on("sys.u.getCode", this::getCode);
		s.on("sys.u.verifyCode", this::verifyCode);
		s.on("sys.u.setPwd", this::setPwd);
		s.on("sys.u.setNewPwd", this::setNewPwd);
		s.on("sys.u.logout", this::logout);
		s.on("service/sign_up", this::signUp);
		s.on("app.u.editUser", this::editUser);
	}

	ApiServer.Reply login(ApiServer.Req r) {
		String mobile = des(r, "mobile"), pwd = des(r, "pwd");
		Store.User u = db.userByMobile(mobile);
		if (mobile.isEmpty() || pwd.isEmpty()) return fail("请输入账号和密码");
		if (u == null || !pwd.equals(u.pwd)) return fail("账号或密码错误");
		return ok("登录成功", s.bind(r, u));
	}

	/** Third-party login: the platform user id finds (or creates) the account; its mobile stays empty until bound. */
	ApiServer.Reply otherLogin(ApiServer.Req r) {
		String type = r.get("logintype"), id = r.get("otherUserId");
		int bit = "qq".equals(type) ? 1 : "weixin".equals(type) ? 8 : "sina".equals(type) ? 64 : 0;
		if (bit == 0 || id.isEmpty()) return fail("第三方登录信息不完整");
		Store.User u = Store.find(db.users, x -> id.equals(x.other.get(type)));
		if (u == null) {
			u = new Store.User();
			u.id = db.nextId();
			u.name = r.has("name") ? r.get("name") : type + "用户";
			u.source = type;
			u.other.put(type, id);
			u.bindingAccount = bit;
			db.users.add(u);
		}
		return ok("登录成功", s.bind(r, u));
	}

	static boolean validMobile(String m) { return m.matches("1\\d{10}"); }

	/** Sends a random 6-digit code "by SMS" (printed in the server log, kept per mobile). */
	ApiServer.Reply getCode(ApiServer.Req r) {
		String mobile = des(r, "mobile");
		int type = r.getInt("type", 0);
		if (!validMobile(mobile)) return fail("请输入正确的手机号");
		Store.User owner = db.userByMobile(mobile);
		if ((type == CODE_REGIST || type == CODE_NEW_MOBILE) && owner != null) return fail("该手机号已注册");
		if ((type == CODE_FIND_PWD || type == CODE_LOGIN) && owner == null) return fail("该手机号未注册");
		if (type == CODE_OLD_MOBILE && (r.user == null || !mobile.equals(r.user.mobile))) return fail("请输入当前绑定的手机号");
		if (type == CODE_NEW_MOBILE && r.user == null) return needLogin();
		if (type == CODE_NEW_MOBILE && !oldMobileVerified(r.user)) return fail("请先验证原手机号");
		if (type != CODE_REGIST && type != CODE_FIND_PWD && type != CODE_NEW_MOBILE && type != CODE_OLD_MOBILE && type != CODE_LOGIN)
			return fail("验证码类型错误");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		db.sms.put(mobile, new String[] {code, "" + type, ""});
		System.out.println("[ApiServer] SMS to " + mobile + ": code " + code + " (type " + type + ")");
		return ok("验证码已发送", null);
	}

	/** A user with a mobile must verify it (type 5) before binding a new one. */
	private boolean oldMobileVerified(Store.User u) {
		String[] c = db.sms.get(u.mobile);
		return u.mobile.isEmpty() || c != null && c[1].equals("" + CODE_OLD_MOBILE) && !c[2].isEmpty();
	}

	private boolean codeOk(String mobile, String code, int type) {
		String[] c = db.sms.get(mobile);
		return c != null && c[0].equals(code) && c[1].equals("" + type);
	}

	ApiServer.Reply verifyCode(ApiServer.Req r) {
		String mobile = des(r, "mobile");
		int type = r.getInt("type", 0);
		if (!codeOk(mobile, r.get("code"), type)) return fail("验证码错误");
		switch (type) {
			case CODE_REGIST: {
				String pwd = des(r, "pwd");
				if (pwd.isEmpty()) { // the legacy ActivateUserActivity checks the code alone, then signs up
					db.sms.get(mobile)[2] = "verified";
					return ok("验证成功", null);
				}
				if (pwd.length() < 6) return fail("密码至少6位");
				if (db.userByMobile(mobile) != null) return fail("该手机号已注册");
				db.sms.remove(mobile);
				Store.User u = newUser(mobile, pwd, null);
				return ok("注册成功", s.bind(r, u));
			}
			case CODE_LOGIN: {
				Store.User u = db.userByMobile(mobile);
				if (u == null) return fail("该手机号未注册");
				db.sms.remove(mobile);
				return ok("登录成功", s.bind(r, u));
			}
			case CODE_NEW_MOBILE: {
				if (r.user == null) return needLogin();
				if (db.userByMobile(mobile) != null) return fail("该手机号已注册");
				if (!oldMobileVerified(r.user)) return fail("请先验证原手机号");
				db.sms.remove(mobile);
				db.sms.remove(r.user.mobile);
				r.user.mobile = mobile;
				return ok("手机号已更换", m("token", r.session.token, "user", Views.user(s, r.user)));
			}
			default: // 2 find password, 5 old mobile: the code stays valid for the next step
				db.sms.get(mobile)[2] = "verified";
				return ok("验证成功", null);
		}
	}

	Store.User newUser(String mobile, String pwd, String name) {
		Store.User u = new Store.User();
		u.id = db.nextId();
		u.mobile = mobile;
		u.pwd = pwd == null ? "" : pwd;
		u.name = name != null && !name.isEmpty() ? name : "用户" + mobile.substring(mobile.length() - 4);
		db.users.add(u);
		db.addPoints(u, 100, "注册奖励", "新用户注册");
		db.giveCoupon(u, "1");
		db.addMessage(u, "欢迎加入", "注册成功,送您100积分和新人10元券");
		return u;
	}

	/** Forgotten password: mobile + SMS code (type 2) set a new password and log in. */
	ApiServer.Reply setPwd(ApiServer.Req r) {
		String mobile = des(r, "mobile"), pwd = des(r, "pwd");
		Store.User u = db.userByMobile(mobile);
		if (u == null) return fail("该手机号未注册");
		if (!codeOk(mobile, r.get("code"), CODE_FIND_PWD)) return fail("验证码错误");
		if (pwd.length() < 6) return fail("密码至少6位");
		db.sms.remove(mobile);
		u.pwd = pwd;
		return ok("密码已重置", s.bind(r, u));
	}

	/** Change password (oldPwd, pwd DES3); with an empty oldPwd a user without password sets one. */
	ApiServer.Reply setNewPwd(ApiServer.Req r) {
		if (r.user == null) return needLogin();
		String old = r.get("oldPwd");
		String pwd = des(r, "pwd");
		if (old.isEmpty() ? !r.user.pwd.isEmpty() : !des(r, "oldPwd").equals(r.user.pwd)) return fail("原密码错误");
		if (pwd.length() < 6) return fail("密码至少6位");
		r.user.pwd = pwd;
		return ok("密码修改成功", null);
	}

	ApiServer.Reply logout(ApiServer.Req r) {
		if (r.session == null || r.session.user == null) return fail("尚未登录");
		r.session.user = null;
		return ok("已退出登录", null);
	}

	/** Legacy registration: mobile + code checks the code; with pwd registers; with username completes the profile. */
	ApiServer.Reply signUp(ApiServer.Req r) {
		String mobile = des(r, "mobile");
		if (!validMobile(mobile)) return fail("请输入正确的手机号");
		Store.User u = db.userByMobile(mobile);
		if (r.has("code")) {
			if (!codeOk(mobile, r.get("code"), CODE_REGIST)) return fail("验证码错误");
			if (!r.has("pwd") && !r.has("username")) return ok("验证成功", null);
			db.sms.remove(mobile);
		} else if (u == null ? !registCodeVerified(mobile) : u != r.user) { // a new number needs its verified code, an account its own token
			return fail("请先验证手机号");
		}
		if (u == null) {
			db.sms.remove(mobile);
			u = newUser(mobile, des(r, "pwd"), r.get("username"));
		}
		else {
			if (r.has("pwd")) u.pwd = des(r, "pwd");
			if (r.has("username")) u.name = r.get("username");
		}
		return ok("注册成功", s.bind(r, u));
	}

	private boolean registCodeVerified(String mobile) {
		String[] c = db.sms.get(mobile);
		return c != null && c[1].equals("" + CODE_REGIST) && !c[2].isEmpty();
	}

	/** Profile edits: name/nickname, birthday, sex, head_id (an uploaded file), bindingAccount ±bit with otherUserId. */
	ApiServer.Reply editUser(ApiServer.Req r) {
		Store.User u = r.user;
		if (u == null) return needLogin();
		if (r.has("bindingAccount")) {
			int bit = r.getInt("bindingAccount", 0);
			String type = Math.abs(bit) == 1 ? "qq" : Math.abs(bit) == 8 ? "weixin" : Math.abs(bit) == 64 ? "sina" : null;
			if (type == null) return fail("不支持的账号类型");
			if (bit > 0) {
				if (!r.has("otherUserId")) return fail("缺少第三方账号");
				Store.User other = Store.find(db.users, x -> r.get("otherUserId").equals(x.other.get(type)));
				if (other != null && other != u) return fail("该账号已绑定其他用户");
				u.other.put(type, r.get("otherUserId"));
				u.bindingAccount |= bit;
				return ok("绑定成功", null);
			}
			u.other.remove(type);
			u.bindingAccount &= ~(-bit);
			return ok("已解除绑定", null);
		}
		String name = r.has("nickname") ? r.get("nickname") : r.get("name");
		boolean rename = r.p.containsKey("name") || r.p.containsKey("nickname");
		Store.Upload head = r.has("head_id") ? db.uploads.get(ApiServer.parseInt(r.get("head_id"))) : null;
		if (rename && name.isEmpty()) return fail("昵称不能为空");
		if (r.has("birthday") && !r.get("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return fail("生日格式错误");
		if (r.has("sex") && (r.getInt("sex", 0) < 1 || r.getInt("sex", 0) > 3)) return fail("性别错误");
		if (r.has("head_id") && head == null) return fail("头像文件不存在");
		if (rename) u.name = name;
		if (r.has("birthday")) u.birthday = r.get("birthday");
		if (r.has("sex")) u.sex = r.getInt("sex", 0);
		if (head != null) u.head = s.getBaseUrl() + "/files/" + head.id;
		return ok("保存成功", null);
	}
}
