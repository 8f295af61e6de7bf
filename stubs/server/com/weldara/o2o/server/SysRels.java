// Stands in for the app's backend (HttpServicePath.MAIN): part of the API server replacement started by ApiServer.
package com.weldara.o2o.server;

import static com.weldara.o2o.server.ApiServer.fail;
import static com.weldara.o2o.server.ApiServer.m;
import static com.weldara.o2o.server.ApiServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Startup and system rels: api.main, sys.getToken, sys.version, sys.uploadFile, app.u.feedback, hot_word_searched. */
class SysRels {
	private final ApiServer s;
	private final Store db;

	SysRels(ApiServer s) { this.s = s; this.db = s.db; }

	void register() {
		s.on("api.main", this::main);
		s.on("sys.getToken", this::getToken);
		s.on("sys.version", this::version);
		s.on("sys.uploadFile", this::upload);
		s.on("app.u.feedback", this::feedback);
		s.on("hot_word_searched", r -> ok(m("line1", line(0), "line2", line(1))));
	}

	/** A row of hot search words, or null (left out of the reply) when there is none. */
	private List<String> line(int i) { return i < db.hot_words.size() ? db.hot_words.get(i) : null; }

	/** The action list the app stores and looks up by rel. */
	ApiServer.Reply main(ApiServer.Req r) {
		List<Object> a = new ArrayList<>();
		a.add(s.act("sys.getToken", "", "POST", ""));
		a.add(s.act("sys.version", "检查更新", null, ""));
		a.add(s.act("app.main.home", "首页", null, ""));
		a.add(s.act("app.main.find", "发现", null, ""));
		a.add(s.act("app.main.profile", "我的", null, ""));
		a.add(s.act("app.shop.search", "搜索", null, ""));
		a.add(s.act("sys.u.login", "登录", "POST", ""));
		a.add(s.act("sys.u.otherLogin", "第三方登录", "POST", ""));
		a.add(s.act("sys.u.getCode", "获取验证码", "POST", ""));
		a.add(s.act("sys.u.verifyCode", "验证", "POST", ""));
		a.add(s.act("sys.u.setPwd", "找回密码", "POST", ""));
		a.add(s.act("sys.u.setNewPwd", "修改密码", "POST", ""));
		a.add(s.act("sys.u.logout", "退出登录", "POST", ""));
		a.add(s.act("sys.uploadFile", "上传", "POST", ""));
		a.add(s.act("sys.u.setMobile", "绑定手机", "POST", ""));
		a.add(s.act("app.u.feedback", "意见反馈", "POST", ""));
		a.add(s.act("html5.u.about", "关于我们", null, ""));
		a.add(s.act("html5.u.agreement", "用户协议", null, ""));
		a.add(s.act("app.u.myMsg", "消息中心", null, ""));
		a.add(s.act("service/sign_up", "注册", "POST", ""));
		a.add(s.act("user_agreement", "用户协议", null, ""));
		a.add(s.act("hot_word_searched", "热门搜索", null, ""));
		return ok(m("actions", a));
	}

	/** DEVICE_INFO is DES3 of the DeviceInfoDomain JSON; a token is issued for the device. */
	ApiServer.Reply getToken(ApiServer.Req r) {
		String device;
		try {
			device = ApiServer.des3Decode(r.get("DEVICE_INFO"));
			JsonObject o = JsonParser.parseString(device).getAsJsonObject();
			if (!o.has("uuid") && !o.has("app_name")) return fail("设备信息不完整");
		} catch (Exception e) {
			return fail("设备信息无效");
		}
		Store.Session session = s.newSession(null, device);
		System.out.println("[ApiServer] token " + session.token + " for device " + device);
		return ok(m("token", session.token));
	}

	/** The update offer: a version above the caller's versionCode (X-Device-Info "version") unless set otherwise. */
	ApiServer.Reply version(ApiServer.Req r) {
		int ver = s.updateVersion();
		if (ver < 0) {
			int current = 1;
			try {
				current = JsonParser.parseString(r.device).getAsJsonObject().get("version").getAsInt();
			} catch (Exception ignored) {
				// no device header: offer version 2
			}
			ver = current + 1;
		}
		if (ver == 0) return ok(m());
		return ok(m("android_update_info", m("href", s.getBaseUrl() + "/apk/o2o-" + ver + ".apk", "verName", "2." + ver + ".0", "ver", ver,
				"content", "1. 新增积分商城\\n2. 修复已知问题", "forceUpdate", s.forceUpdate() ? 1 : 0)));
	}

	/** Multipart parts userfile0..N are stored; file_list follows the parts' order. */
	ApiServer.Reply upload(ApiServer.Req r) {
		if (r.user == null) return ApiServer.needLogin();
		if (r.files.isEmpty()) return fail("没有收到文件");
		r.files.sort((a, b) -> Integer.compare(index(a.name), index(b.name)));
		List<Object> list = new ArrayList<>();
		for (ApiServer.Part p : r.files) {
			Store.Upload u = new Store.Upload();
			u.id = Integer.parseInt(db.nextId());
			u.name = p.fileName;
			u.type = p.type.startsWith("application/octet") && p.fileName.toLowerCase().endsWith(".png") ? "image/png"
					: p.type.startsWith("application/octet") ? "image/jpeg" : p.type;
			u.bytes = p.bytes;
			db.uploads.put(u.id, u);
			list.add(m("file_id", u.id, "url", s.getBaseUrl() + "/files/" + u.id));
		}
		return ok("上传成功", m("file_list", list));
	}

	private static int index(String name) {
		int i = ApiServer.parseInt(name == null ? "" : name.replaceAll("\\D", ""));
		return i < 0 ? Integer.MAX_VALUE : i;
	}

	ApiServer.Reply feedback(ApiServer.Req r) {
		if (!r.has("content")) return fail("请输入反馈内容");
		db.feedback.add((r.user == null ? "匿名" : r.user.mobile) + ": " + r.get("content"));
		return ok("感谢您的反馈", null);
	}
}
