/*
 * Drives the password screens end to end through the activity runner, then checks both the toasts
 * and the server store. Each test takes a seeded user with user(id) and walks the UI to a password
 * form. It reads the verification code back out of the store's verify_codes table with smsCode,
 * and checks the stored password afterwards with password(id). The change path goes home, me tab,
 * profile; the reset path starts at the login screen; the first-sign-in path is forced by clearing
 * is_change_password in the store. Every successful flow ends on the login screen, where signing
 * in with the new password must reach home.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ChangeAndResetPwdActivity;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.PersonalActivity;
import com.taltatix.xifang.activity.ResetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Change the password from one's profile, find it again from the login screen, and replace the
 * initial password after the first sign-in. The SMS code is read where the stand-in keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomePasswordTest extends AccountHomeBase {

    /** The newest code the server sent to the mobile (what the agent reads in the SMS). */
    private String smsCode(String mobile) {
        // where returns every verify_codes row for this mobile and the last one is taken as the
        // newest, so this relies on the store keeping insertion order. If no code was ever sent
        // the list is empty, codes.size() - 1 is -1 and get throws, failing the test.
        List<JsonObject> codes = server.store().where("verify_codes", r -> mobile.equals(r.get("mobile").getAsString()));
        return codes.get(codes.size() - 1).get("code").getAsString();
    }

    private String password(long userId) {
        // Reads the user record again by id, so the check sees the password as it stands after the
        // flow has run.
        return user(userId).get("password").getAsString();
    }

    /** Home -> me -> profile -> change password. */
    private Activity toChangePassword(JsonObject user) {
        // The change form's uid field comes prefilled with the signed-in user's mobile; the last
        // assertion checks that before the screen is handed back.
        signIn(user);
        run.click(R.id.rb_project_tab_my);
        run.click(R.id.info);
        assertTrue(run.follow() instanceof PersonalActivity);
        run.click(R.id.ll_changepwd);
        Activity change = run.follow();
        assertTrue(change instanceof ChangeAndResetPwdActivity);
        assertEquals(user.get("mobile").getAsString(),
                ((EditText) change.findViewById(R.id.uid)).getText().toString());
        return change;
    }

    @Test
    public void changePasswordThenSignInWithIt() {
        JsonObject user = user(1);
        String mobile = user.get("mobile").getAsString();
        String old = user.get("password").getAsString();
        toChangePassword(user);
        // Asking for a code must come first: smsCode reads verify_codes, which holds nothing for
        // this mobile until this click.
        run.click(R.id.yanzheng);
        assertEquals("验证码已发送,请注意查收", toast());
        type(R.id.yanzhengma, smsCode(mobile));
        type(R.id.oldpwd, old);
        type(R.id.newpwd1, "abc12345");
        type(R.id.newpwd2, "abc12345");
        run.click(R.id.commit);

        assertEquals("修改密码成功!请重新登录", toast());
        assertEquals("abc12345", password(1));
        // An empty tokens table means the change ended every session, including the one this test
        // signed in with.
        assertTrue(server.store().all("tokens").isEmpty()); // signed out everywhere
        assertTrue(run.follow() instanceof LoginActivity);
        login(mobile, "abc12345");
        assertTrue(run.follow() instanceof HomeActivity);
    }

    @Test
    public void aWrongCodeOrOldPasswordIsRefused() {
        JsonObject user = user(2);
        String mobile = user.get("mobile").getAsString();
        String old = user.get("password").getAsString();
        toChangePassword(user);
        run.click(R.id.yanzheng);
        String code = smsCode(mobile);
        // Types a code that can never equal the real one: if the sent code happens to be 000000,
        // then 111111 is typed instead.
        type(R.id.yanzhengma, code.equals("000000") ? "111111" : "000000");
        type(R.id.oldpwd, old);
        type(R.id.newpwd1, "xyz98765");
        type(R.id.newpwd2, "xyz98765");
        run.click(R.id.commit);
        assertEquals("验证码错误", toast());

        // The same form is filled again with the right code, so only the old password can cause
        // the next refusal.
        type(R.id.yanzhengma, code);
        type(R.id.oldpwd, "not" + old);
        type(R.id.newpwd1, "xyz98765");
        type(R.id.newpwd2, "xyz98765");
        run.click(R.id.commit);
        assertEquals("原密码错误", toast());

        // Code and old password are now both right, leaving only the two new passwords, which
        // differ in their last character.
        type(R.id.oldpwd, old);
        type(R.id.newpwd1, "xyz98765");
        type(R.id.newpwd2, "xyz98766");
        run.click(R.id.commit);
        assertEquals("两次输入的密码不一致,请重新输入", toast());
        // None of the three refused submits may have touched the stored password.
        assertEquals(old, password(2));
    }

    @Test
    public void forgottenPasswordIsSetAgainFromTheLoginScreen() {
        JsonObject user = user(3);
        String mobile = user.get("mobile").getAsString();
        toLogin();
        run.click(R.id.tv_login_forget);
        Activity reset = run.follow();
        assertTrue(reset instanceof ChangeAndResetPwdActivity);
        assertFalse(reset.findViewById(R.id.oldpwd).isShown()); // no old password to give
        // On the reset screen no one is signed in, so the mobile is typed by hand.
        type(R.id.uid, mobile);
        run.click(R.id.yanzheng);
        assertEquals("验证码已发送,请注意查收", toast());
        type(R.id.yanzhengma, smsCode(mobile));
        type(R.id.newpwd1, "found4242");
        type(R.id.newpwd2, "found4242");
        run.click(R.id.commit);

        assertEquals("重置密码成功!请重新登录", toast());
        assertEquals("found4242", password(3));
        assertTrue(run.follow() instanceof LoginActivity);
        login(mobile, "found4242");
        assertTrue(run.follow() instanceof HomeActivity);
    }

    @Test
    public void anUnknownMobileGetsNoCode() {
        toLogin();
        run.click(R.id.tv_login_forget);
        run.follow();
        type(R.id.uid, "13912345678");
        run.click(R.id.yanzheng);
        assertEquals("该手机号未注册", toast());
        // The unknown mobile is refused before any verify_codes row is written.
        assertTrue(server.store().all("verify_codes").isEmpty());
    }

    @Test
    public void theInitialPasswordIsReplacedAfterTheFirstSignIn() {
        JsonObject changes = new JsonObject();
        changes.addProperty("is_change_password", "0"); // a new account with the password it was given
        // Sets the flag on user 2's record before signing in; this is what sends the login to
        // ResetPwdActivity instead of home.
        server.store().update("users", 2, changes);
        JsonObject user = user(2);
        String first = user.get("password").getAsString();
        toLogin();
        login(user.get("mobile").getAsString(), first);
        assertTrue(run.follow() instanceof ResetPwdActivity);
        // Each of the four identity and code views must be hidden, because the login has already
        // identified the user.
        for (int id : new int[]{R.id.uid, R.id.yanzhengma, R.id.yanzheng, R.id.oldpwd}) assertFalse(run.activity().findViewById(id).isShown()); // only the new password

        // Reusing the current password is refused first, so the later success shows that a
        // different password is required.
        type(R.id.newpwd1, first);
        type(R.id.newpwd2, first);
        run.click(R.id.commit);
        assertEquals("重置密码不能和原密码重复!", toast());
        type(R.id.newpwd1, "mine2026");
        type(R.id.newpwd2, "mine2026");
        run.click(R.id.commit);

        assertEquals("mine2026", password(2));
        // The flag becomes 1 once a new password is set, so the next login goes straight to home.
        assertEquals("1", user(2).get("is_change_password").getAsString());
        assertTrue(run.follow() instanceof LoginActivity);
        login(user.get("mobile").getAsString(), "mine2026");
        assertTrue(run.follow() instanceof HomeActivity);
    }
}
