/*
 * Stand-in for the app's backend server (not part of the project): the account routes: verification codes
 * (a stand-in SMS, see Codes), log in with a password or a code, register, forgotten and changed passwords,
 * and binding a phone. Users are in Data.array("users"); "password" holds the md5 the app sends.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class AccountRoutes implements RouteGroup {
	/** A refusal the screens show as it is (msg), not as a network error ("-1"). */
	private static final String REFUSED = "0";

	@Override
	public void register(Routes routes) {
		routes.xmd("ValidateCodeKeeper/getValidateCode", AccountRoutes::getValidateCode);
		routes.xmd("Appuser/loginByPassWord", AccountRoutes::loginByPassWord);
		routes.xmd("Appuser/loginByValidateCode", AccountRoutes::loginByValidateCode);
		routes.xmd("Appuser/registered", AccountRoutes::registered);
		routes.xmd("Appuser/forgetPassword", AccountRoutes::forgetPassword);
		routes.xmd("Appuser/updateAppuserPassword", AccountRoutes::updateAppuserPassword);
		routes.xmd("Appuser/boundPhone", AccountRoutes::boundPhone);
	}

	private static JsonObject byMobile(String mobile) {
		return mobile.isEmpty() ? null : Data.find(Data.array("users"), "userMobile", mobile);
	}

	/** Type "1" (log in, forgotten password) needs a registered phone; type "2" (register, bind) a free one. */
	private static Reply getValidateCode(Request request) {
		String mobile = request.param("user_mobile", "").trim();
		String type = request.param("type", "");
		if (!mobile.matches("1\\d{10}")) {
			return Reply.rcode(REFUSED, "手机号格式不正确", null);
		}
		if ("1".equals(type) && byMobile(mobile) == null) {
			return Reply.rcode(REFUSED, "该手机号尚未注册", null);
		}
		if ("2".equals(type) && byMobile(mobile) != null) {
			return Reply.rcode(REFUSED, "该手机号已被注册", null);
		}
		if (!"1".equals(type) && !"2".equals(type)) {
			return Reply.rcode(REFUSED, "验证码类型不正确", null);
		}
		Codes.issue(mobile, type);
		return Reply.rcode("1", "验证码已发送", null);
	}

	/** By user name or phone, and the md5 of the password. */
	private static Reply loginByPassWord(Request request) {
		String name = request.param("user_name", "").trim();
		JsonObject user = Data.find(Data.array("users"), "userName", name);
		if (user == null) {
			user = byMobile(name);
		}
		if (user == null) {
			return Reply.rcode(REFUSED, "用户不存在", null);
		}
		if (!Data.str(user, "password").equals(request.param("user_password", ""))) {
			return Reply.rcode(REFUSED, "密码错误", null);
		}
		return Reply.rcode("1", "登录成功", Data.userBean(user));
	}

	private static Reply loginByValidateCode(Request request) {
		String mobile = request.param("user_mobile", "").trim();
		JsonObject user = byMobile(mobile);
		if (user == null) {
			return Reply.rcode(REFUSED, "该手机号尚未注册", null);
		}
		if (!Codes.check(mobile, "1", request.param("validateCode"))) {
			return Reply.rcode(REFUSED, "验证码错误", null);
		}
		return Reply.rcode("1", "登录成功", Data.userBean(user));
	}

	/** A new user named after the phone, the phone bound. */
	private static Reply registered(Request request) {
		String mobile = request.param("user_mobile", "").trim();
		String password = request.param("user_password", "");
		if (byMobile(mobile) != null) {
			return Reply.rcode(REFUSED, "该手机号已被注册", null);
		}
		if (password.isEmpty()) {
			return Reply.rcode(REFUSED, "密码不能为空", null);
		}
		if (!Codes.check(mobile, "2", request.param("validateCode"))) {
			return Reply.rcode(REFUSED, "验证码错误", null);
		}
		JsonArray users = Data.array("users");
		JsonObject user = new JsonObject();
		user.addProperty("userId", Data.nextId(users, "userId"));
		user.addProperty("userMobile", mobile);
		user.addProperty("password", password);
		user.addProperty("userName", mobile);
		user.addProperty("userNickname", "");
		user.addProperty("userSex", "");
		user.addProperty("userBirthday", "");
		user.addProperty("userAddress", "");
		user.addProperty("userHeadUrl", "");
		user.addProperty("userPoint", 0.0);
		user.addProperty("userBalance", "0");
		user.addProperty("usernameMobileBindStatus", "1");
		user.addProperty("userSource", request.param("user_source", ""));
		users.add(user);
		return Reply.rcode("1", "注册成功", Data.userBean(user));
	}

	private static Reply forgetPassword(Request request) {
		String mobile = request.param("validateCodeUserMobile", "").trim();
		String password = request.param("newUserPassword", "");
		JsonObject user = byMobile(mobile);
		if (user == null) {
			return Reply.rcode(REFUSED, "该手机号尚未注册", null);
		}
		if (password.isEmpty()) {
			return Reply.rcode(REFUSED, "新密码不能为空", null);
		}
		if (!Codes.check(mobile, "1", request.param("validateCode"))) {
			return Reply.rcode(REFUSED, "验证码错误", null);
		}
		user.addProperty("password", password);
		return Reply.rcode("1", "修改密码成功", Data.userBean(user));
	}

	private static Reply updateAppuserPassword(Request request) {
		JsonObject user = Data.user(request.param("userId"));
		String password = request.param("newUserPassword", "");
		if (user == null) {
			return Reply.rcode(REFUSED, "用户不存在", null);
		}
		if (!Data.str(user, "password").equals(request.param("oldUserPassword", ""))) {
			return Reply.rcode(REFUSED, "原密码错误", null);
		}
		if (password.isEmpty()) {
			return Reply.rcode(REFUSED, "新密码不能为空", null);
		}
		user.addProperty("password", password);
		return Reply.rcode("1", "修改密码成功", Data.userBean(user));
	}

	/** The code issued (type "2") to the phone binds it to the user, unless another user has it. */
	private static Reply boundPhone(Request request) {
		JsonObject user = Data.user(request.param("userId"));
		String mobile = request.param("validateCodeUserMobile", "").trim();
		if (user == null) {
			return Reply.rcode(REFUSED, "用户不存在", null);
		}
		JsonObject holder = byMobile(mobile);
		if (holder != null && holder != user) {
			return Reply.rcode(REFUSED, "该手机号已被注册", null);
		}
		if (!Codes.check(mobile, "2", request.param("validateCode"))) {
			return Reply.rcode(REFUSED, "验证码错误", null);
		}
		user.addProperty("userMobile", mobile);
		user.addProperty("usernameMobileBindStatus", "1");
		return Reply.rcode("1", "绑定手机成功", Data.userBean(user));
	}
}
