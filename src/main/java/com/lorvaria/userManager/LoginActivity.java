/*
 * Shows one of three panels (login, register or password recovery) on a single screen, and sends
 * each form as a GET through the app's shared Volley queue. Each form checks its fields locally,
 * disables its button, builds the URL from URL-encoded values through NetAddress, and parses the
 * JSON reply with the matching NetAddress parser into an Object array whose first element is a
 * status. The button comes back on in the success listener, or in request's error listener when
 * the network fails.
 */
package com.lorvaria.userManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvaria.loginlibrary.R;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 登录、注册、找回密码。登录成功后把 uid、用户名存进 "minecraftassist"，
 * 打开自动登录，并发本地广播 cn.lorvaria.LOGIN 让个人页刷新。
 */
public class LoginActivity extends Activity {

    private View layoutLogin, layoutRegist, layoutFindpwd;
    private TextView tvTitle;
    private EditText etLoginName, etLoginPwd;
    private EditText etRegistName, etRegistEmail, etRegistPwd, etRegistPwd2;
    private EditText etFindpwdEmail;
    private CheckBox cbAgree;
    private Button btnLogin, btnRegist, btnFindpwd;

    /**
     * Binds the views and wires the navigation: the panel links only call showPanel, and the three
     * action buttons call the form methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        tvTitle = (TextView) findViewById(R.id.tv_login_title);
        layoutLogin = findViewById(R.id.layout_login);
        layoutRegist = findViewById(R.id.layout_regist);
        layoutFindpwd = findViewById(R.id.layout_findpwd);
        etLoginName = (EditText) findViewById(R.id.et_login_username);
        etLoginPwd = (EditText) findViewById(R.id.et_login_password);
        etRegistName = (EditText) findViewById(R.id.et_regist_username);
        etRegistEmail = (EditText) findViewById(R.id.et_regist_email);
        etRegistPwd = (EditText) findViewById(R.id.et_regist_password);
        etRegistPwd2 = (EditText) findViewById(R.id.et_regist_password2);
        etFindpwdEmail = (EditText) findViewById(R.id.et_findpwd_email);
        cbAgree = (CheckBox) findViewById(R.id.cb_regist_agree);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegist = (Button) findViewById(R.id.btn_regist);
        btnFindpwd = (Button) findViewById(R.id.btn_findpwd);

        findViewById(R.id.btn_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_to_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(layoutRegist, "用户注册");
            }
        });
        findViewById(R.id.tv_to_findpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(layoutFindpwd, "找回密码");
            }
        });
        // One listener is shared by both back-to-login links.
        View.OnClickListener toLogin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(layoutLogin, "用户登录");
            }
        };
        findViewById(R.id.tv_regist_to_login).setOnClickListener(toLogin);
        findViewById(R.id.tv_findpwd_to_login).setOnClickListener(toLogin);
        // 注册协议
        findViewById(R.id.tv_regist_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserRegistAgreePage.class));
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
        btnFindpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPwd();
            }
        });
    }

    /**
     * Exactly one panel stays visible when given one of the three; any other view would hide all
     * three.
     */
    private void showPanel(View panel, String title) {
        layoutLogin.setVisibility(panel == layoutLogin ? View.VISIBLE : View.GONE);
        layoutRegist.setVisibility(panel == layoutRegist ? View.VISIBLE : View.GONE);
        layoutFindpwd.setVisibility(panel == layoutFindpwd ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
    }

    /**
     * Encodes one value as UTF-8 form data, for example "a b&c" becomes "a+b%26c", so spaces and
     * ampersands can't break the query string; on an exception the raw text is sent.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void login() {
        // Only the name is trimmed; the password is sent exactly as typed.
        final String name = etLoginName.getText().toString().trim();
        String pwd = etLoginPwd.getText().toString();
        if (name.length() == 0 || pwd.length() == 0) {
            ToastUtils.show(this, "请输入用户名和密码");
            return;
        }
        // Disabled so a second tap can't send a parallel request until a reply or an error
        // arrives.
        btnLogin.setEnabled(false);
        String url = NetAddress.getUserLogin(new String[][]{{"username", encode(name)}, {"password", encode(pwd)}});
        request(url, btnLogin, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                btnLogin.setEnabled(true);
                Object[] result = NetAddress.getUserLoginData(response);
                // The parser's array holds status, uid and message at indices 0 to 2, as these
                // casts require.
                int status = (Integer) result[0];
                String uid = (String) result[1];
                String msg = (String) result[2];
                // Success needs a status of exactly 1 and a non-empty uid, and the uid must be
                // numeric text for parseInt.
                if (status == 1 && uid.length() > 0) {
                    SharedPreferences.Editor editor = getSharedPreferences("minecraftassist", MODE_PRIVATE).edit();
                    editor.putInt("uid", Integer.parseInt(uid));
                    editor.putString("name", name);
                    editor.putString("userName", name);
                    editor.putBoolean("isAutoLogin", true);
                    // commit writes synchronously, so receivers of the broadcast below already
                    // read the new uid and name.
                    editor.commit();
                    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
                    ToastUtils.show(LoginActivity.this, msg);
                    finish();
                } else {
                    ToastUtils.show(LoginActivity.this, msg);
                }
            }
        });
    }

    private void regist() {
        final String name = etRegistName.getText().toString().trim();
        String email = etRegistEmail.getText().toString().trim();
        // Final because the success listener copies the name and password into the login form.
        final String pwd = etRegistPwd.getText().toString();
        if (name.length() == 0 || email.length() == 0 || pwd.length() == 0) {
            ToastUtils.show(this, "请填写用户名、邮箱和密码");
            return;
        }
        // Compared untrimmed, so a trailing space in only one field fails the match.
        if (!pwd.equals(etRegistPwd2.getText().toString())) {
            ToastUtils.show(this, "两次输入的密码不一致");
            return;
        }
        // Checks run in order: filled fields, matching passwords, then agreement; only the first
        // failure is shown.
        if (!cbAgree.isChecked()) {
            ToastUtils.show(this, "请先同意用户注册协议");
            return;
        }
        btnRegist.setEnabled(false);
        String url = NetAddress.getUserRegist(new String[][]{{"username", encode(name)}, {"password", encode(pwd)}, {"email", encode(email)}});
        request(url, btnRegist, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                btnRegist.setEnabled(true);
                Object[] result = NetAddress.getUserRegistData(response);
                // Any positive status counts as success here, unlike login's check for exactly 1.
                int status = (Integer) result[0];
                ToastUtils.show(LoginActivity.this, (String) result[1]);
                if (status > 0) {
                    // 注册成功，回到登录并填好账号
                    etLoginName.setText(name);
                    etLoginPwd.setText(pwd);
                    showPanel(layoutLogin, "用户登录");
                }
            }
        });
    }

    private void findPwd() {
        String email = etFindpwdEmail.getText().toString().trim();
        if (email.length() == 0) {
            ToastUtils.show(this, "请输入邮箱");
            return;
        }
        btnFindpwd.setEnabled(false);
        request(NetAddress.getUserPwd(encode(email)), btnFindpwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                btnFindpwd.setEnabled(true);
                Object[] result = NetAddress.getUserPwdData(response);
                ToastUtils.show(LoginActivity.this, (String) result[1]);
                // Success returns to the login panel; the message is shown as a toast either way.
                if ((Integer) result[0] > 0) {
                    showPanel(layoutLogin, "用户登录");
                }
            }
        });
    }

    private void request(String url, final Button button, Response.Listener<JSONObject> listener) {
        // Method 0 is Volley's GET, and the null body means the URL carries all the data.
        JsonObjectRequest request = new JsonObjectRequest(0, url, null, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Re-enables the button of whichever form sent the request.
                        button.setEnabled(true);
                        ToastUtils.show(LoginActivity.this, "请检查网络是否连接正常");
                    }
                }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                // 不重试：注册等请求重发会重复提交
                return new DefaultRetryPolicy(5000, 0, 1.0f);
            }
        };
        // Uncached, so each tap reaches the network rather than reusing an earlier reply.
        request.setShouldCache(false);
        // MainApplication.queue is a static shared queue and must exist before any form is sent.
        MainApplication.queue.add(request);
    }
}
