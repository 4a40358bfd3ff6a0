/*
 * Collects a server listing in two steps and posts it to a contribution endpoint. The first screen
 * takes a name and description, and the next button checks them. If both pass, it swaps the first
 * layout for a scrolling form and itself for the commit button. Commit reads the remaining fields
 * into instance fields and checks the required ones. commitData then builds a form POST whose
 * getParams reads those same fields, so values from both steps must be set before the request is
 * queued. The commit button stays disabled while a submission is in flight. It is re-enabled when
 * validation, the server or the network reports a failure.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineContributionFragment extends Fragment {
    /**
     * Root of the inflated layout, kept so findView can look up every widget from it.
     */
    private View view;
    /**
     * Built on the main looper in onCreateView; the network error path posts its UI work through
     * it as a HandlerMission.
     */
    private Handler messageHandler;
    private RequestQueue mQueue;
    private LinearLayout lin_first;
    private ScrollView sc_menu;
    private EditText edt_server_title;
    private EditText edt_server_dec;
    private EditText edt_server_type;
    private EditText edt_server_version;
    private EditText edt_server_ip;
    private EditText edt_server_port;
    private EditText edt_server_support;
    private EditText edt_server_qq;
    private EditText edt_qq;
    private Button btn_next;
    private Button btn_commit;
    /**
     * Values captured by the click handlers and read later by getParams when Volley builds the
     * request body.
     */
    private String title;
    private String dec;
    private String type;
    private String version;
    private String ip;
    private String port;
    private String support;
    private String qq;
    /**
     * Created on each commit and dismissed by either the response callback or the error mission.
     */
    private ProgressDialog progressDialog;
    private String serverQQ;

    /**
     * Page start and resume are reported to both analytics services, and onPause ends the same
     * page name, so each visit is paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OnlineContributionFragment"); // 统计页面
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnlineContributionFragment"); // 保证 onPageEnd 在onPause
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view= inflater.inflate(R.layout.fragment_online_contribution, null);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        // The request queue is the application-wide one held by MainApplication.
        mQueue = MainApplication.queue;

        findView();
        setOnClick();
        return view;
    }

    private void findView(){
        lin_first= (LinearLayout) view.findViewById(R.id.lin_first);
        sc_menu= (ScrollView) view.findViewById(R.id.sc_menu);
        edt_server_title= (EditText) view.findViewById(R.id.edt_server_title);
        edt_server_dec= (EditText) view.findViewById(R.id.edt_server_dec);
        edt_server_type= (EditText) view.findViewById(R.id.edt_server_type);
        edt_server_version= (EditText) view.findViewById(R.id.edt_server_version);
        edt_server_ip= (EditText) view.findViewById(R.id.edt_server_ip);
        edt_server_port= (EditText) view.findViewById(R.id.edt_server_port);
        edt_server_support= (EditText) view.findViewById(R.id.edt_server_support);
        edt_server_qq= (EditText) view.findViewById(R.id.edt_server_qq);
        edt_qq= (EditText) view.findViewById(R.id.edt_qq);
        btn_next= (Button) view.findViewById(R.id.btn_next);
        btn_commit= (Button) view.findViewById(R.id.btn_commit);
    }

    /**
     * Wires the focus listeners that hide hints while typing, and the two-step next/commit flow.
     */
    private void setOnClick(){
        // On focus the current hint is moved into the view's tag and cleared; on blur it is
        // restored from the tag. Example: hint "name" becomes tag "name" with hint "" while
        // focused, then hint "name" again on blur.
        edt_server_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edt_server_title.setHint(edt_server_title.getTag().toString());
                } else {
                    String hint = edt_server_title.getHint().toString();
                    edt_server_title.setTag(hint);
                    edt_server_title.setHint("");
                }
            }
        });
        // Same hint stash-and-restore as the title field.
        edt_server_dec.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edt_server_dec.setHint(edt_server_dec.getTag().toString());
                } else {
                    String hint = edt_server_dec.getHint().toString();
                    edt_server_dec.setTag(hint);
                    edt_server_dec.setHint("");
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so input of only spaces counts as empty.
                title=edt_server_title.getText().toString().trim();
                dec=edt_server_dec.getText().toString().trim();
                if (title.equals("")) {
                    ToastUtils.show(getActivity(), "请输入服务器名称！");
                    return;
                }
                // Length is counted in chars after trimming: 20 passes, 21 is rejected.
                if (title.length()>20) {
                    ToastUtils.show(getActivity(),"名称不能超过20字数限制！");
                    btn_commit.setEnabled(true);
                    return;
                }
                if (dec.equals("")) {
                    ToastUtils.show(getActivity(), "请对服务器进行描述！");
                    return;
                }
                // A description of exactly 100 characters passes; 101 is rejected.
                if (dec.length()>100) {
                    ToastUtils.show(getActivity(),"简介不能超过100字数限制！");
                    btn_commit.setEnabled(true);
                    return;
                }
                // The view switches to the second step only after both checks pass; nothing is
                // sent yet.
                lin_first.setVisibility(View.GONE);
                sc_menu.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                btn_commit.setVisibility(View.VISIBLE);
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so repeated taps cannot queue a second submission; each early
                // return below re-enables it.
                btn_commit.setEnabled(false);
                type=edt_server_type.getText().toString().trim();
                version=edt_server_version.getText().toString().trim();
                ip=edt_server_ip.getText().toString().trim();
                port=edt_server_port.getText().toString().trim();
                support=edt_server_support.getText().toString().trim();
                // serverQQ and qq are read but not checked, so they may be sent as empty strings.
                serverQQ=edt_server_qq.getText().toString().trim();
                qq=edt_qq.getText().toString().trim();
                // Required fields are checked in this order, and only the first missing one is
                // reported.
                if (ip.equals("")) {
                    ToastUtils.show(getActivity(), "请填写服务器ID或域名！");
                    btn_commit.setEnabled(true);
                    return;
                }
                if (port.equals("")) {
                    ToastUtils.show(getActivity(), "请填写服务器端口！");
                    btn_commit.setEnabled(true);
                    return;
                }
                if (version.equals("")) {
                    ToastUtils.show(getActivity(), "请填写服务器版本！");
                    btn_commit.setEnabled(true);
                    return;
                }
                if (type.equals("")) {
                    ToastUtils.show(getActivity(), "请填写服务器类型！");
                    btn_commit.setEnabled(true);
                    return;
                }
                if (support.equals("")) {
                    ToastUtils.show(getActivity(), "请填写服务器支持人数！");
                    btn_commit.setEnabled(true);
                    return;
                }
                // Toggles the soft keyboard before the progress dialog appears.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Non-indeterminate and cancelable; it is dismissed by the response or error
                // callback.
                progressDialog=ProgressDialog.show(getActivity(), "提示", "正在提交，请稍等...", false, true);
                commitData();
            }
        });
    }

    /**
     * Queues a POST (Volley method 1). The body comes from getParams, which Volley calls when it
     * sends the request, so the body uses the field values at that moment.
     */
    private void commitData() {

        StringRequest stringRequest = new StringRequest(
                1,
                "http://api.assist.example/index.php?m=contribute&a=service",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this listener on the main thread, so the dialog and
                        // button are touched directly.
                        progressDialog.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            int status = jo.getInt("status");
                            String msg = jo.getString("msg");
                            // Status 1 means accepted: the button stays disabled and shows the
                            // success text, which blocks a duplicate submission. Any other status
                            // shows the server's msg and allows a retry.
                            if (status == 1) {
                                ToastUtils.show(getActivity(),"提交成功！");
                                btn_commit.setText("提交成功");
                            } else {
                                ToastUtils.show(getActivity(),msg+",提交失败！");
                                btn_commit.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            ToastUtils.show(getActivity(), "提交失败！");
                            btn_commit.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The network failure is routed through messageHandler as a HandlerMission rather
                // than touching the views here.
                Message msg = Message.obtain();
                msg.obj = new MessageHandler.HandlerMission() {
                    @Override
                    public void exec() {
                        ToastUtils.show(getActivity(), "请检查网络是否连接正常");
                        progressDialog.dismiss();
                        btn_commit.setEnabled(true);
                    }
                };
                messageHandler.sendMessage(msg);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Keys are the server's form names. name and description come from the first step;
                // the rest come from commit.
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", title);
                map.put("ip", ip);
                map.put("port", port);
                map.put("version", version);
                map.put("type", type);
                map.put("support", support);
                map.put("qq", qq);
                map.put("serviceQQ", serverQQ);
                map.put("description", dec);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
