/*
 * Shows four category rows. Tapping a row opens the ResManagerDownList activity for that category,
 * passing its type id and display title plus the fixed extras typeKey 2 and intenttype 0. Page
 * start and end are reported to two analytics SDKs in onResume and onPause.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDownList;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * <blockquote><pre>
 * 包含内容：  建筑类资源空中管理的碎片
 * </pre></blockquote>
 */
public class ResBuilderClassFragment extends Fragment implements View.OnClickListener {
    /**
     * onClick compares the clicked view against these four row fields by identity.
     */
    private RelativeLayout rl_diaoxiang, rl_oushi, rl_zhongshi, rl_other;
    private View contentView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResBuilderClassFragment"); //统计页面
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResBuilderClassFragment");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_resbuilder_class, null);
        // initView runs after inflation, since it looks up the rows inside contentView.
        initView();
        return contentView;
    }

    private void initView() {
        rl_diaoxiang = (RelativeLayout) contentView.findViewById(R.id.rl_diaoxiang);
        rl_oushi = (RelativeLayout) contentView.findViewById(R.id.rl_oushi);
        rl_zhongshi = (RelativeLayout) contentView.findViewById(R.id.rl_zhongshi);
        rl_other = (RelativeLayout) contentView.findViewById(R.id.rl_other);
        rl_diaoxiang.setOnClickListener(this);
        rl_oushi.setOnClickListener(this);
        rl_zhongshi.setOnClickListener(this);
        rl_other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to a fixed type id and title. A view that is not one of the four rows
        // matches no branch and opens nothing.
        if(v == rl_diaoxiang){
            startIntent(31456,"雕像模型");
        }else if(v == rl_oushi){
            startIntent(31458,"欧式风格");
        }else if(v == rl_zhongshi){
            startIntent(31460,"中式风格");
        }else if(v == rl_other){
            startIntent(31454,"其他");
        }
    }

    /**
     * getActivity() is used as the intent's context, so this runs only while the fragment is
     * attached; it is called only from row clicks.
     */
    private void startIntent(int id,String title){
        Intent intent = new Intent(getActivity(), ResManagerDownList.class);
        intent.putExtra("typeid", id);
        intent.putExtra("title",title);
        // Intent extra keys are case-sensitive, so the receiving activity must read "typeKey" with
        // a capital K.
        intent.putExtra("typeKey",2);
        intent.putExtra("intenttype",0);
        startActivity(intent);
    }
}
