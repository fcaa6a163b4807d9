/*
 * Exercises the account screens against the stub server: the personal centre, password and SMS
 * login, three-step registration, forgotten and changed passwords, and phone binding. Verification
 * codes can only be read from the server's console output, so setUp tees System.out into log,
 * code() scans that log for a phone's latest code, and tearDown restores System.out. Failures are
 * produced with answering, which returns an HttpServer that replies with a fixed status and body
 * in place of the stub. Each such test stops it in finally and starts StubServer again whenever
 * later steps need it. Results are checked through toasts, ApplicationConfig.USERID, recorded
 * Intents and the user records in Data.
 */
package com.ixbetia.huangshi3exp.me;

import static com.ixbetia.huangshi3exp.TestSupport.answering;
import static com.ixbetia.huangshi3exp.TestSupport.login;
import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.type;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.Md5Util;
import com.obvinix.xhjyM.act_new.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.StubServer;

/** The account jobs against the stub server: personal centre, log in (password, SMS), register, passwords, bind. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * A phone the stub data already holds as a user; the login checks show that user's id is 1001.
	 */
	private static final String USER = "13800000001";

	/** The server's log (verification codes are "sent" there). */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * The real System.out, kept so the tee can still print to it and tearDown can put it back.
	 */
	private PrintStream out;

	@Rule
	public final TestRule stubServer = TestSupport.server();

	@Before
	public void setUp() {
		out = System.out;
		// Every byte goes to the real stream and to log, with autoflush on. Writes lock log
		// because the server may print from another thread while code() reads it.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true));
	}

	@After
	public void tearDown() {
		System.setOut(out);
	}

	@Test
	public void personalCentreAsksForLoginThenShowsTheUserAndLogsOut() {
		// Logged out, the fragment shows bt_login and sends each entry to LoginActivity, with from
		// naming the entry.
		ActivityController<FragmentActivity> host = hostPersonalFragment();
		Activity activity = host.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_login).getVisibility());
		activity.findViewById(R.id.ll_collection).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertStarted(activity, LoginActivity.class, "personCollection");
		activity.findViewById(R.id.bt_login).performClick();
		assertStarted(activity, LoginActivity.class, "login");

		login(activity);
		// stop().start() runs onStop and onStart, so the fragment redraws for the user who just
		// logged in.
		host.stop().start();
		assertEquals(View.GONE, activity.findViewById(R.id.bt_login).getVisibility());
		assertEquals("huangshi01", text(activity, R.id.tv_username));
		assertEquals("积分  : 20.0", text(activity, R.id.bt_score));
		activity.findViewById(R.id.ll_collection).performClick();
		started(activity, PersonCollectionActivity.class);

		// Logging out empties USERID and shows bt_login again.
		activity.findViewById(R.id.bt_login_out).performClick();
		assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", ApplicationConfig.USERID);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_login).getVisibility());
		// After destroy, no receiver is left for the RegisterActivity action, so nothing the
		// fragment registered outlives it.
		host.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("RegisterActivity")).isEmpty());

		// PersonalActivity is checked separately: its feedback entry also asks for login, and
		// btn_back finishes it.
		PersonalActivity screen = start(PersonalActivity.class, new Intent());
		screen.findViewById(R.id.ll_feedback).performClick();
		assertStarted(screen, LoginActivity.class, "feedback");
		screen.findViewById(R.id.btn_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void passwordLoginStoresTheUserGoesOnAndRemembersThePassword() throws IOException {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("from", "personDetail"));
		type(login, R.id.et_username, "huangshi01");
		type(login, R.id.et_password, "123456");
		((CheckBox) login.findViewById(R.id.cb_remember_password)).setChecked(true);
		// While a 503 server stands in for the stub, login toasts R.string.no_net. The finally
		// block restarts StubServer so the retry reaches the normal data even if the wait fails.
		HttpServer down = answering(503, "Service Unavailable");
		try {
			login.findViewById(R.id.bt_login_normal).performClick();
			waitFor(() -> login.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			down.stop(0);
			StubServer.start();
		}
		login.findViewById(R.id.bt_login_normal).performClick();
		// Success sets USERID to 1001. Because from was personDetail, the screen then opens
		// PersonDetailActivity and finishes.
		waitFor(() -> "1001".equals(ApplicationConfig.USERID));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		started(login, PersonDetailActivity.class);
		assertTrue(login.isFinishing());

		// A fresh LoginActivity fills in the name and password saved by the ticked box.
		LoginActivity again = start(LoginActivity.class, new Intent());
		assertEquals("huangshi01", text(again, R.id.et_username));
		assertEquals("123456", text(again, R.id.et_password));

		// unticked, the password is no longer kept, and what the profile update sends still is
		((CheckBox) again.findViewById(R.id.cb_remember_password)).setChecked(false);
		// the loading box of a second log in belongs to that screen, not to the first, finished one
		again.findViewById(R.id.bt_login_normal).performClick();
		// The dialog's context is a wrapper, so its base context is what gets compared with the
		// second screen.
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		waitFor(again::isFinishing);
		// No stored value in personal_info may equal the password text once the box is unticked.
		assertFalse(again.getSharedPreferences("personal_info", Context.MODE_PRIVATE).getAll().containsValue("123456"));
		start(PersonDetailActivity.class, new Intent()).findViewById(R.id.bt_send).performClick();
		waitFor(() -> "修改个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void smsLoginCountsDownAndTakesOnlyTheRightCode() {
		LoginFastActivity fast = start(LoginFastActivity.class, new Intent().putExtra("from", "personComment"));
		type(fast, R.id.et_username, USER);
		Button codeButton = (Button) fast.findViewById(R.id.bt_get_verification_code);
		codeButton.performClick();
		// After the code is requested, the button reads 已获取( and stays disabled while it counts
		// down.
		waitFor(() -> codeButton.getText().toString().startsWith("已获取("));
		assertFalse(codeButton.isEnabled());
		String code = code(USER);

		// Picks a code that always differs from the real one: 654321 if the real code happens to
		// be 123456, else 123456.
		type(fast, R.id.et_password, code.equals("123456") ? "654321" : "123456");
		fast.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code toasts 验证码错误 and leaves USERID empty.
		assertEquals("", ApplicationConfig.USERID);

		type(fast, R.id.et_password, code);
		fast.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> "1001".equals(ApplicationConfig.USERID));
		// from was personComment, so the right code leads to PersonCommentActivity and finishes
		// the screen.
		started(fast, PersonCommentActivity.class);
		assertTrue(fast.isFinishing());
	}

	@Test
	public void registerInThreeStepsLogsInAndOffersToCompleteTheProfile() {
		// Hosting the personal fragment first registers its receiver for the RegisterActivity
		// action before registration ends; the offer dialog checked at the end depends on that.
		hostPersonalFragment();
		RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("from", "login"));
		type(register, R.id.et1_telephone, "13900000002");
		register.findViewById(R.id.bt1_getvalidate).performClick();
		// A code request for a free phone moves the screen to step 2 and colours tv2 with the
		// value asserted below.
		waitFor(() -> register.findViewById(R.id.ll_2).getVisibility() == View.VISIBLE);
		assertEquals(0xFF5FA2EC, ((TextView) register.findViewById(R.id.tv2)).getCurrentTextColor());
		type(register, R.id.et2_validate, code("13900000002"));
		register.findViewById(R.id.bt2_next).performClick();
		// On step 3, btn_back returns to step 2 instead of closing the screen; bt2_next then goes
		// forward to step 3 again.
		register.findViewById(R.id.btn_back).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_2).getVisibility());
		register.findViewById(R.id.bt2_next).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_3).getVisibility());
		type(register, R.id.et3_password, "abc123");
		register.findViewById(R.id.bt3_register).performClick();
		waitFor(() -> register.isFinishing());

		// The new user record stores the MD5 of the password, and USERID takes that record's id,
		// so registering also logs the user in.
		JsonObject user = Data.find(Data.array("users"), "userMobile", "13900000002");
		assertEquals(user.get("userId").getAsString(), ApplicationConfig.USERID);
		assertEquals(Md5Util.md5("abc123"), user.get("password").getAsString());
		assertFalse(register.getSharedPreferences("personal_info", Context.MODE_PRIVATE).getAll().containsValue("abc123"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// the receiver gets the context it was registered on (the activity) on a device; Robolectric hands it a
		// ContextImpl, so the "去完善" button's start is not followed here
		assertEquals("去完善", ((TextView) offer.findViewById(R.id.bt_sure)).getText().toString());
	}

	@Test
	public void forgottenPasswordSetsANewOneAndTheOldNoLongerLogsIn() {
		// In this class STATE 1 means forgotten password, 2 phone binding and 3 password change.
		ChangePasswordActivity forgot = start(ChangePasswordActivity.class, new Intent().putExtra("STATE", 1));
		assertEquals("忘记密码", text(forgot, R.id.tv_title));
		type(forgot, R.id.et_username, USER);
		forgot.findViewById(R.id.bt_get_verification_code).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(forgot, R.id.et_password, code(USER));
		forgot.findViewById(R.id.bt_sure).performClick();
		// A correct code reveals ll_change_password, where the new password is typed twice.
		assertEquals(View.VISIBLE, forgot.findViewById(R.id.ll_change_password).getVisibility());
		type(forgot, R.id.et_password1, "654321");
		type(forgot, R.id.et_password2, "654321");
		forgot.findViewById(R.id.bt_sure_change_password).performClick();
		waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forgot.isFinishing());

		// After the reset, the old password 123456 is refused with 密码错误 and the new one logs in as
		// 1001.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("from", "login"));
		type(login, R.id.et_username, USER);
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.bt_login_normal).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ApplicationConfig.USERID);
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.bt_login_normal).performClick();
		waitFor(() -> "1001".equals(ApplicationConfig.USERID));
	}

	@Test
	public void changePasswordNeedsTheRightOldOne() throws IOException {
		login(RuntimeEnvironment.getApplication());
		ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent().putExtra("STATE", 3));
		assertEquals(View.VISIBLE, change.findViewById(R.id.et_password_former).getVisibility());
		type(change, R.id.et_password_former, "111111");
		type(change, R.id.et_password1, "abcdef");
		type(change, R.id.et_password2, "abcdef");
		change.findViewById(R.id.bt_sure_change_password).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong former password leaves the stored hash unchanged, still the MD5 of 123456.
		assertEquals(Md5Util.md5("123456"), Data.find(Data.array("users"), "userId", "1001").get("password").getAsString());

		type(change, R.id.et_password_former, "123456");
		// A 200 reply with an HTML body instead of the expected data makes the change report
		// 修改密码失败.
		HttpServer page = answering(200, "<html><body>系统维护中</body></html>");
		try {
			change.findViewById(R.id.bt_sure_change_password).performClick();
			waitFor(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			page.stop(0);
			StubServer.start();
		}
		change.findViewById(R.id.bt_sure_change_password).performClick();
		waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Md5Util.md5("abcdef"), Data.find(Data.array("users"), "userId", "1001").get("password").getAsString());
		assertFalse(change.getSharedPreferences("personal_info", Context.MODE_PRIVATE).getAll().containsValue("abcdef"));
		start(PersonDetailActivity.class, new Intent()).findViewById(R.id.bt_send).performClick();
		waitFor(() -> "修改个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindPhoneFromTheVerifyDialogShowsThePhoneBound() throws IOException {
		// Marks user 1001 as not having bound a phone, so hosting the personal centre right after
		// login shows the verify dialog.
		Data.find(Data.array("users"), "userId", "1001").addProperty("usernameMobileBindStatus", "0");
		login(RuntimeEnvironment.getApplication());
		Activity centre = hostPersonalFragment().get();
		Dialog verify = ShadowDialog.getLatestDialog();
		assertTrue(verify.isShowing());
		verify.findViewById(R.id.bt_bound).performClick();
		Intent bindIntent = started(centre, ChangePasswordActivity.class);
		assertEquals(2, bindIntent.getIntExtra("STATE", 0));

		ChangePasswordActivity bind = start(ChangePasswordActivity.class, bindIntent);
		type(bind, R.id.et_username, "13700000003");
		bind.findViewById(R.id.bt_get_verification_code).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.et_password, code("13700000003"));
		bind.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> "绑定手机成功".equals(ShadowToast.getTextOfLatestToast()));
		// The started PersonDetailActivity shows the new phone, and tv_validate_phone now reads
		// 更换绑定.
		PersonDetailActivity detail = start(PersonDetailActivity.class, started(bind, PersonDetailActivity.class));
		assertEquals("13700000003", text(detail, R.id.et_telephone));
		assertEquals("更换绑定", text(detail, R.id.tv_validate_phone));
		assertEquals("13700000003", Data.find(Data.array("users"), "userId", "1001").get("userMobile").getAsString());

		ChangePasswordActivity rebind = start(ChangePasswordActivity.class, bindIntent);
		type(rebind, R.id.et_username, "13700000004");
		type(rebind, R.id.et_password, "123456");
		HttpServer page = answering(200, "<html><body>系统维护中</body></html>");
		try {
			rebind.findViewById(R.id.bt_sure).performClick();
			waitFor(() -> "绑定手机失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void loginRefusesEmptyFieldsAndNamesOutsideThreeToTwelveCharacters() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Each case is a name, a password and the toast expected for that pair.
		String[][] cases = {{"", "123456", "请输入用户名"}, {"huangshi01", "", "请输入密码"},
				{"ab", "123456", "用户名为3-12位"}};
		for (String[] c : cases) {
			type(login, R.id.et_username, c[0]);
			type(login, R.id.et_password, c[1]);
			login.findViewById(R.id.bt_login_normal).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs reaches the server: its log never mentions loginByPassWord.
		assertFalse(log.toString().contains("loginByPassWord"));
	}

	@Test
	public void registerRefusesATakenPhone() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.et1_telephone, USER);
		register.findViewById(R.id.bt1_getvalidate).performClick();
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_1).getVisibility());
		// The refusal keeps step 1 showing and adds no user, so the users array keeps its single
		// entry.
		assertEquals(1, Data.array("users").size());
	}

	/**
	 * A bare FragmentActivity hosts PersonalFragment in android.R.id.content. Running the pending
	 * transactions and idling the main looper makes the fragment's view and any posted work ready
	 * before the caller looks at it.
	 */
	private ActivityController<FragmentActivity> hostPersonalFragment() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private static void assertStarted(Activity from, Class<?> type, String extra) {
		// Checks that the next recorded start targets the given type with that from extra.
		assertEquals(extra, started(from, type).getStringExtra("from"));
	}

	/** The last code the server's log shows for the phone. */
	private String code(String phone) {
		// The log is copied under its lock, then every line of the form verification code for the
		// phone, type N and six digits is matched. Only the last match is kept, so a phone sent
		// several codes yields the newest one. The test fails if none was printed.
		String text;
		synchronized (log) {
			text = new String(log.toByteArray(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("verification code for " + phone + " \\(type \\d\\): (\\d{6})").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertTrue("no code for " + phone, code != null);
		return code;
	}
}
