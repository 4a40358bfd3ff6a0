/*
 * Shows the user panel: a face and name for the account whose id sits under "uid" in the
 * "minecraftassist" preferences, plus rows that open other screens, share the app, open feedback
 * or check for updates. A "uid" of -1 means logged out, and every branch here reads or writes that
 * key. onCreateView registers a local login receiver, then binds views and listeners, then calls
 * initClick. initClick loads the face and starts a background thread that fetches the user's
 * details and sends the name update to a handler on the main looper. Tapping the face or name logs
 * out when logged in, and opens LoginActivity otherwise.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.minecraftassist.AboutActivity;
import cn.lorvaria.minecraftassist.CollectPage;
import cn.lorvaria.minecraftassist.MyResourcePage;
import cn.lorvaria.minecraftassist.NewsDetailActivity;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.UserInfo;
import cn.lorvaria.minecraftassist.util.ImageGetForHttp;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.NetAddress;
import cn.lorvaria.minecraftassist.util.UpdateManager;
import cn.lorvaria.minecraftassist.view.BadgeView;
import cn.lorvaria.minecraftassist.webinterface.DataGeterImpl;
import cn.lorvaria.minecraftassist.webinterface.GetDataBackcall;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.lorvaria.userManager.LoginActivity;
import com.lorvaria.userManager.UserInfoPage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class UserFragment extends Fragment {
    private View view;// 需要返回的View对象
    private ImageView user_icon;
    private TextView user_name;
    private RelativeLayout yhsz,wytg,wdzy,wdsc,fxhy,yjfk,jcgx,gywm;
    /**
     * Action string the login receiver filters on; a local broadcast with this action triggers a
     * reload of face and name.
     */
    private String loginAction = "cn.lorvaria.LOGIN";
    private UserInfo user;
    private MessageHandler messageHandler;
    private BadgeView badge4;
    /**
     * Static; the receiver this instance registered is kept in loginReceiver.
     */
    public static resultLoginReceive mLoginreceive;
    /**
     * Receiver registered by this instance, kept so the same object can be unregistered on view
     * re-creation and in onDestroy.
     */
    private resultLoginReceive loginReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user, container, false);
        messageHandler = new MessageHandler(Looper
                .getMainLooper());
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter loginintentFilter = new IntentFilter();
        loginintentFilter.addAction(loginAction);
        // A local "cn.lorvaria.LOGIN" broadcast makes the face and name reload from the stored uid.
        if (loginReceiver != null) {
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }
        mLoginreceive=new resultLoginReceive();
        loginReceiver = mLoginreceive;
        localBroadcastManager.registerReceiver(mLoginreceive, loginintentFilter);

        // preferences and editor must be set before intView, because intclick reads and writes
        // "uid" through them while binding listeners.
        preferences = getActivity().getSharedPreferences("minecraftassist", Context.MODE_PRIVATE);
        editor = preferences.edit();
        intView();
        // Runs after intView so user_icon and user_name are already bound when it sets the face or
        // the prompt text.
        initClick(getActivity());
        return view;
    }

    private void intView() {
        user_icon = (ImageView) view.findViewById(R.id.user_icon);
        user_name = (TextView) view.findViewById(R.id.user_name);
        wytg = (RelativeLayout) view.findViewById(R.id.wytg);
        wdzy = (RelativeLayout) view.findViewById(R.id.wdzy);
        wdsc = (RelativeLayout) view.findViewById(R.id.wdsc);
        fxhy = (RelativeLayout) view.findViewById(R.id.fxhy);
        yjfk = (RelativeLayout) view.findViewById(R.id.yjfk);
        jcgx = (RelativeLayout) view.findViewById(R.id.jcgx);
        gywm = (RelativeLayout) view.findViewById(R.id.gywm);
        yhsz =  (RelativeLayout) view.findViewById(R.id.yhsz);
        intclick();
    }

    private void intclick() {
        // Without "isAutoLogin" set to true, each view creation forces "uid" back to -1, so a
        // stored login is dropped. For example, uid 42 with isAutoLogin false becomes -1, and
        // initClick then shows the login prompt instead of loading the face.
        if (!preferences .getBoolean("isAutoLogin", false)) {
            editor.putInt("uid", -1);
            editor.commit();
            user_icon.setImageDrawable(getResources().getDrawable(R.drawable.default_person));
        }
        // 用户图像
        user_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                userEvent();
            }
        });
        // 用户昵称，请求到数据后显示昵称
        user_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                userEvent();
            }
        });
        // 用户设置，已登录时进入用户信息界面，否则进入登录界面
        yhsz.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any stored uid other than -1 counts as logged in and opens the profile page; -1
                // or a missing key opens the login screen.
                if(preferences.getInt("uid", -1) != -1){
                    Intent user_setting_Intent = new Intent(getActivity(),UserInfoPage.class);
                    startActivity(user_setting_Intent);
                }else{
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 玩家投稿，进入玩家投稿页面
        wytg.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the news detail screen on a fixed article, passing its id, picture URL and
                // title as string extras.
                Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("aid", "1274607");
                b.putString("litpic","http://img1.lewan.example/2015/06/27/91-15062G215000.jpg");
                b.putString("title", "玩家投稿");
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // 我的资源，进入我的资源界面
        wdzy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MyResourcePage.class);
                startActivity(intent);
            }
        });
        // 我的收藏，进入收藏界面
        wdsc.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(getActivity(),CollectPage.class);
                startActivity(intent);
            }
        });
        // 分享好友
        fxhy.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showShare();
            }
        });
        //意见反馈，进入意见反馈界面
        yjfk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // badge4 stays null until showFeedBackNotifi has shown an unread count; opening
                // feedback hides that badge.
                if (badge4 != null && badge4.isShown()) {
                    badge4.hide();
                }
                // Opens the feedback SDK's own activity; no result comes back to this fragment.
                FeedbackAPI.openFeedbackActivity();
            }
        });
        //检测更新，检测发布版本是否需要更新
        jcgx.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The update URL comes from a string resource, and getActivity() is read again at
                // click time for both the context and the resource.
                UpdateManager.getUpdateManager().checkAppUpdate(getActivity(), true,  getActivity().getString(R.string.updateurl));
            }
        });
        //关于我们，进入关于我们界面
        gywm.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(getActivity(),AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示新意见反馈通知
     */
    private void showFeedBackNotifi(final Context context) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int i) {
                if(i > 0){
                    badge4 = new BadgeView(context, yjfk);
                    badge4.setText(i + "");
                    badge4.setBadgePosition(1);
                    badge4.setBadgeBackgroundColor(Color.RED);
                    badge4.show();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void showShare() {
        // The first ShareAction only opens a board with four platforms. Choosing one builds the
        // web card and starts a second ShareAction for that platform alone, whose outcome goes to
        // umShareListener.
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                UMImage thumb = new UMImage(getActivity(), R.drawable.icon);
                UMWeb web = new UMWeb("http://minecraft.lewan.example/zhushou/");
                web.setTitle("我的世界助手");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription("我在乐玩网（lewan.example）发现了我的世界助手，觉得很好，推荐一下！");//描述
                new ShareAction(getActivity()).setCallback(umShareListener).setPlatform(share_media).withMedia(web).share();
            }
        }).open();
    }

    /**
     * Inner, non-static receiver, so it reaches this fragment's fields; each login broadcast
     * re-runs initClick with the current activity.
     */
    class resultLoginReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            initClick(getActivity());
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * 在调用开始后，开始分享前执行
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * 在分享完成后，根据分享平台来显示不同界面的Toast
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The toast is chosen by the platform's enum name: "WEIXIN_FAVORITE" shows the
            // saved-to-favorites text, and every other platform shows the shared text.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getActivity(), " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * 分享的时候出现了错误时的提示
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * 分享取消时执行
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the share SDK as well, since platform share screens
        // report their outcome through this callback.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    private void userEvent() {
        // Tapping face or name while logged in logs out: uid goes to -1, the stored name is
        // emptied and the default face and prompt text are shown. With uid already -1 it opens the
        // login screen, whose success is expected to arrive later as the login broadcast.
        if(preferences.getInt("uid", -1)!=-1){
            editor.putInt("uid", -1);
            editor.putString("name", "");
            editor.commit();
            user_icon.setImageDrawable(getResources().getDrawable(
                    R.drawable.default_person));
            user_name.setText("我要登陆 ");
        }else{
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Any exception from unregistering is swallowed, so destroy goes ahead even if
            // registration never happened or was already undone.
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }catch(Exception e){}
    }
    /**
     * Public so the login receiver can call it. When logged in, the face is requested from the URL
     * built from the uid, and the name is left to initData. When logged out, only the prompt text
     * is set and the face is not touched.
     */
    public void initClick(final Context context){
        if(preferences.getInt("uid", -1)!=-1){
            ImageGetForHttp.showUserFace(user_icon, NetAddress.getUserInfoFace(preferences.getInt("uid", -1)));
            // The detail request runs on a new thread, and its result must come back through
            // messageHandler before it touches views.
            new Thread() {
                public void run() {
                    initData(context);
                }
            }.start();
        }else{
            user_name.setText("我要登陆 ");
        }
    }

    private void initData(final Context context) {
        DataGeterImpl dgi = new DataGeterImpl();
        // The callback expects data as an Object[]: [0] the UserInfo, [1] an Integer flag, [2] a
        // String message. Flag -1 or -2 also shows the message as a long toast; the name is set in
        // every case.
        dgi.getUserInfoDetail(preferences.getInt("uid", -1), new GetDataBackcall() {
            @Override
            public void backcall(Object data) {
                Object[] result = (Object[]) data;
                // user is written here on the callback's thread and read later in exec, so the
                // view update uses the value from this response.
                user = (UserInfo) result[0];
                final int flag = (Integer) result[1];
                final String msg = (String) result[2];
                Message msgm = Message.obtain();
                // The view work is wrapped as a HandlerMission in msg.obj and sent to the handler
                // created on the main looper, so the TextView is changed on the UI thread.
                msgm.obj = new MessageHandler.HandlerMission() {
                    public void exec() {
                        if (flag == -1 || flag == -2)
                            Toast.makeText(context, msg,
                                    Toast.LENGTH_LONG).show();
                        user_name.setText(user.getUsername());
                    }
                };
                messageHandler.sendMessage(msgm);
            }
            @Override
            public void errorBackcall(Object data) {
            }
        }, context);
    }


}
