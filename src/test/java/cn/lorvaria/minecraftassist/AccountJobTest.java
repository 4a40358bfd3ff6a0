/*
 * Robolectric tests that walk the account features through the real screens against the StubServer
 * back end: registering and signing in, the account tab's name label and entries, the sign-in
 * form's refusals, password recovery and signing out. The helpers keep each step short: toast()
 * drains the main looper before reading the newest toast, accountTab() opens StartPage on its
 * account page, and fillRegistration() switches the login screen to its registration form, fills
 * it and submits. Steps inside a test build on each other, such as the uid that sign-in leaves in
 * the "minecraftassist" preferences.
 */
package cn.lorvaria.minecraftassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.backend.StubServer;
import com.lorvaria.loginlibrary.R.id;
import com.lorvaria.userManager.LoginActivity;
import com.lorvaria.userManager.UserInfoPage;
import com.lorvaria.userManager.UserRegistAgreePage;

/** Job 11: register, sign in, the account tab and its entries, sign out. */
public class AccountJobTest extends JobTest {

    /**
     * A toast raised from posted work appears only after the main looper runs its queue; without
     * idle() the text of an older toast could be returned.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int viewId, String text) {
        ((EditText) a.findViewById(viewId)).setText(text);
    }

    /**
     * Page index 3 of the home pager is the account tab these tests use.
     */
    private static StartPage accountTab() throws Exception {
        StartPage home = open(StartPage.class);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        settle();
        return home;
    }

    private static void fillRegistration(Activity login, String name, String pwd2, boolean agree) {
        login.findViewById(id.tv_to_regist).performClick();
        type(login, id.et_regist_username, name);
        type(login, id.et_regist_email, name + "@example.com");
        type(login, id.et_regist_password, "pw1");
        type(login, id.et_regist_password2, pwd2);
        ((CheckBox) login.findViewById(id.cb_regist_agree)).setChecked(agree);
        login.findViewById(id.btn_regist).performClick();
    }

    @Test
    public void newUserRegistersSignsInSeesNameAndInfoThenSignsOut() throws Exception {
        StartPage home = accountTab();
        TextView name = home.findViewById(R.id.user_name);
        // "我要登陆 ", with its trailing space, is the label shown while nobody is signed in; tapping
        // it opens the login screen.
        assertEquals("我要登陆 ", name.getText().toString());
        name.performClick();
        Activity login = next(home);
        fillRegistration(login, "herobrine", "pw1", true);
        settle();
        // Nothing is typed before this tap, so sign-in relies on what registration left in the
        // form.
        login.findViewById(id.btn_login).performClick();
        settle();
        // A successful sign-in finishes the login screen; the settle() after it lets the home
        // label catch up with the saved name.
        assertTrue(login.isFinishing());
        settle();
        assertEquals("herobrine", name.getText().toString());

        home.findViewById(R.id.yhsz).performClick();
        Activity info = next(home);
        assertTrue(info instanceof UserInfoPage);
        // The email on the info page is the one fillRegistration derived from the name.
        assertTrue(texts(info.getWindow().getDecorView()).contains("herobrine@example.com"));

        // Tapping the name while signed in signs out: the label resets and uid is stored as -1.
        // Reading it with default 0 makes a missing key fail this check instead of passing it.
        name.performClick();
        assertEquals("我要登陆 ", name.getText().toString());
        assertEquals(-1, home.getSharedPreferences("minecraftassist", 0).getInt("uid", 0));
    }

    @Test
    public void signInFormRefusesBadInputAndFindsPasswordByKnownEmail() throws Exception {
        Activity login = open(LoginActivity.class);
        login.findViewById(id.tv_to_regist).performClick();
        login.findViewById(id.tv_regist_agreement).performClick();
        assertTrue(next(login) instanceof UserRegistAgreePage);
        fillRegistration(login, "newbie", "pw2", true);
        // The mismatch and agreement refusals are read without a settle(), but the duplicate name
        // only after one, since "steve" already exists in the stub's data.
        assertEquals("两次输入的密码不一致", toast());
        fillRegistration(login, "newbie", "pw1", false);
        assertEquals("请先同意用户注册协议", toast());
        fillRegistration(login, "steve", "pw1", true);
        settle();
        assertEquals("用户名已存在", toast());

        login.findViewById(id.tv_regist_to_login).performClick();
        type(login, id.et_login_username, "steve");
        type(login, id.et_login_password, "wrong");
        login.findViewById(id.btn_login).performClick();
        settle();
        // A wrong password leaves the login screen open.
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());

        login.findViewById(id.tv_to_findpwd).performClick();
        type(login, id.et_findpwd_email, "nobody@example.com");
        login.findViewById(id.btn_findpwd).performClick();
        settle();
        assertEquals("该邮箱没有注册", toast());
        type(login, id.et_findpwd_email, "steve@example.com");
        login.findViewById(id.btn_findpwd).performClick();
        settle();
        // After a known email, the form returns to layout_login.
        assertTrue(toast().startsWith("密码成功发送您邮箱"));
        assertTrue(login.findViewById(id.layout_login).isShown());
    }

    @Test
    public void updateAboutAndShareEntriesWork() throws Exception {
        StartPage home = accountTab();
        home.findViewById(R.id.jcgx).performClick();
        settle();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // The jcgx entry checks for an update; the positive button starts an activity whose data
        // is the new APK's URL.
        assertEquals("发现新版本 1.1", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent apk = shadowOf(home).getNextStartedActivity();
        assertEquals("http://files.example/app/minecraftassist-1.1.apk", apk.getDataString());

        // gywm opens a page showing version 1.0, and fxhy's share list reports success for its
        // first item; that toast text starts with a space.
        home.findViewById(R.id.gywm).performClick();
        assertTrue(texts(next(home).getWindow().getDecorView()).contains("版本：1.0"));

        home.findViewById(R.id.fxhy).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        settle();
        assertEquals(" 分享成功啦", toast());

        // With the stub server stopped, the same update check ends in the network-failure toast.
        StubServer.stop();
        home.findViewById(R.id.jcgx).performClick();
        settle();
        assertEquals("检查更新失败，请检查网络", toast());
    }
}
