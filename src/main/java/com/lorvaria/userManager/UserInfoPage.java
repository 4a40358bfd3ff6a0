/*
 * Shows the signed-in user's profile, or sends the user to LoginActivity when the
 * "minecraftassist" preferences hold no uid. With a uid, onCreate fills in the name and uid saved
 * at sign-in and starts loading the face image. A new thread then asks
 * DataGeterImpl.getUserInfoDetail for the full record. Both callbacks wrap their view changes in a
 * HandlerMission sent to a MessageHandler built on the main looper, and both hide the progress
 * view, so the spinner ends whether the request succeeds, yields no user or fails.
 */
package com.lorvaria.userManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.data.UserInfo;
import cn.lorvaria.minecraftassist.util.ImageGetForHttp;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.webinterface.DataGeterImpl;
import cn.lorvaria.minecraftassist.webinterface.GetDataBackcall;

import com.lorvaria.loginlibrary.R;

/**
 * 已登录用户的资料（DataGeterImpl.getUserInfoDetail）；没有登录时转到登录界面
 */
public class UserInfoPage extends Activity {
    private ImageView ivFace;
    private TextView tvName, tvUid, tvEmail, tvGender, tvBirthday, tvAddress;
    /**
     * Hidden by the mission that either callback sends.
     */
    private View progress;
    private MessageHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("minecraftassist", MODE_PRIVATE);
        // -1 is both the default for a missing key and the signed-out marker, so an absent uid and
        // a stored -1 are handled the same way.
        final int uid = preferences.getInt("uid", -1);
        if (uid == -1) {
            startActivity(new Intent(this, LoginActivity.class));
            // finish() and return leave before setContentView, so none of the views below are
            // looked up for a signed-out user.
            finish();
            return;
        }
        setContentView(R.layout.user_info);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        ivFace = (ImageView) findViewById(R.id.iv_userinfo_face);
        tvName = (TextView) findViewById(R.id.tv_userinfo_name);
        tvUid = (TextView) findViewById(R.id.tv_userinfo_uid);
        tvEmail = (TextView) findViewById(R.id.tv_userinfo_email);
        tvGender = (TextView) findViewById(R.id.tv_userinfo_gender);
        tvBirthday = (TextView) findViewById(R.id.tv_userinfo_birthday);
        tvAddress = (TextView) findViewById(R.id.tv_userinfo_address);
        progress = findViewById(R.id.progress_userinfo);
        findViewById(R.id.btn_userinfo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cached name and uid make the header readable at once; a successful detail reply
        // overwrites both.
        tvName.setText(preferences.getString("userName", ""));
        tvUid.setText(String.valueOf(uid));
        ImageGetForHttp.showUserFace(ivFace, NetAddress.getUserInfoFace(uid));
        // The request is made from this new thread, and neither callback touches a view directly:
        // each sends its changes as a message instead.
        new Thread() {
            public void run() {
                new DataGeterImpl().getUserInfoDetail(uid, new GetDataBackcall() {
                    @Override
                    public void backcall(Object data) {
                        // Only result[0] is read; it is cast to UserInfo and may be null.
                        Object[] result = (Object[]) data;
                        final UserInfo user = (UserInfo) result[0];
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            public void exec() {
                                progress.setVisibility(View.GONE);
                                // With no user, the cached name and uid stay on screen and the
                                // other fields keep their layout text.
                                if (user == null) {
                                    return;
                                }
                                tvName.setText(user.getUsername());
                                tvUid.setText(String.valueOf(user.getUid()));
                                tvEmail.setText(user.getEmail());
                                tvGender.setText(user.getGender());
                                tvBirthday.setText(user.getBirthday());
                                tvAddress.setText(user.getAddress());
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorBackcall(Object data) {
                        // The error data is cast to String and used as the toast text.
                        ToastUtils.show(UserInfoPage.this, (String) data);
                        Message msg = Message.obtain();
                        msg.obj = new MessageHandler.HandlerMission() {
                            public void exec() {
                                progress.setVisibility(View.GONE);
                            }
                        };
                        messageHandler.sendMessage(msg);
                    }
                }, UserInfoPage.this);
            }
        }.start();
    }
}
