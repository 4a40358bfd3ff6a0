/*
 * Shows five texture category rows. Tapping a row opens the ResManagerDownListCz activity with
 * that row's type id and title, plus the fixed extras typekey 3 and intenttype 0. Page start and
 * end are reported to two analytics SDKs in onResume and onPause.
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
import cn.lorvaria.minecraftassist.ResManagerDownListCz;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * <blockquote><pre>
 * 包含内容：  材质资源空中管理的碎片
 * </pre></blockquote>
 */
public class ResCaizhiClassFragment extends Fragment implements View.OnClickListener {
    /**
     * onClick tells the rows apart by comparing the clicked view with these fields by identity.
     */
    private RelativeLayout rl_zhenshi, rl_katong, rl_weimei, rl_weapon, rl_other;
    private View contentView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResCaizhiClassFragment"); //统计页面
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResCaizhiClassFragment");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_rescaizhi_class, null);
        initView();
        return contentView;
    }

    private void initView() {
        rl_zhenshi = (RelativeLayout) contentView.findViewById(R.id.rl_zhenshi);
        rl_katong = (RelativeLayout) contentView.findViewById(R.id.rl_katong);
        rl_weimei = (RelativeLayout) contentView.findViewById(R.id.rl_weimei);
        // The rl_weapon field is bound to the layout id rl_wuqi, so a search by id has to use that
        // name.
        rl_weapon = (RelativeLayout) contentView.findViewById(R.id.rl_wuqi);
        rl_other = (RelativeLayout) contentView.findViewById(R.id.rl_other);
        rl_zhenshi.setOnClickListener(this);
        rl_katong.setOnClickListener(this);
        rl_weimei.setOnClickListener(this);
        rl_weapon.setOnClickListener(this);
        rl_other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The five branches map rows to fixed type ids and titles. A view that matches none of
        // them starts nothing.
        if(v == rl_zhenshi){
            startIntent(31446,"真实光影");
        }else if(v == rl_katong){
            startIntent(31448,"卡通材质");
        }else if(v == rl_weimei){
            startIntent(31450,"唯美柔和");
        }else if(v == rl_weapon){
            startIntent(36362,"武器界面");
        }else if(v == rl_other){
            startIntent(31452,"其他");
        }
    }

    /**
     * This runs only from row clicks, while getActivity() is non-null and can serve as the
     * intent's context.
     */
    private void startIntent(int id,String title){
        Intent intent = new Intent(getActivity(), ResManagerDownListCz.class);
        intent.putExtra("typeid", id);
        // This key is all lower-case "typekey" with value 3. Extra keys are case-sensitive, so the
        // receiving activity must read this exact spelling.
        intent.putExtra("typekey", 3);
        intent.putExtra("title",title);
        intent.putExtra("intenttype",0);
        startActivity(intent);
    }
}
