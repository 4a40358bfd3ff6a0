/*
 * Shows a menu of five JS resource categories, and tapping one opens ResManagerDownListJs for that
 * category. onCreateView inflates the layout, then initView finds the five rows and registers this
 * fragment as the click listener of each. onClick tells the rows apart by comparing the clicked
 * view to the stored fields. onResume and onPause report page start and end to the two analytics
 * services.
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
import cn.lorvaria.minecraftassist.ResManagerDownListJs;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 *  z_s资源中心界面js的分类页面
 *
 */
public class ResJSClassFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Root of the inflated layout; initView looks up every row from it, so it must be set before
	 * initView runs.
	 */
	private View contentView;

	public ResJSClassFragment() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResJSClassFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResJSClassFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_resjs_class, null);
		initView();
		return contentView;
	}

	/**
	 * Filled by initView; onClick matches the clicked view against these exact instances.
	 */
	private RelativeLayout rl_changyong,rl_yijian,rl_quwei,rl_zhongji,rl_egao;

	private void initView() {
		rl_changyong = (RelativeLayout) contentView.findViewById(R.id.rl_changyong);
		rl_yijian = (RelativeLayout) contentView.findViewById(R.id.rl_yijian);
		rl_quwei = (RelativeLayout) contentView.findViewById(R.id.rl_quwei);
		rl_zhongji = (RelativeLayout) contentView.findViewById(R.id.rl_zhongji);
		rl_egao = (RelativeLayout) contentView.findViewById(R.id.rl_egao);

		rl_changyong.setOnClickListener(this);
		rl_yijian.setOnClickListener(this);
		rl_quwei.setOnClickListener(this);
		rl_zhongji.setOnClickListener(this);
		rl_egao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Identity comparison works because these fields hold the very views that got this
		// listener; a view that matches none of them does nothing.
		if(v == rl_changyong) {
			startIntent(30726, "常用功能");
		} else if(v == rl_yijian) {
			startIntent(30728, "一键生成");
		} else if(v == rl_quwei) {
			startIntent(30730, "趣味体验");
		} else if(v == rl_zhongji) {
			startIntent(30732, "终极武器");
		} else if(v == rl_egao) {
			startIntent(30736, "玩家恶搞");
		}
	}

	/**
	 * Every category opens the same list activity, and only the typeid and title extras differ
	 * between them.
	 */
	private void startIntent(int typeid, String title) {
		Intent intent = new Intent(getActivity(), ResManagerDownListJs.class);
		intent.putExtra("typeid", typeid);
		intent.putExtra("title", title);
		// Fixed at 0 for every launch from this screen.
		intent.putExtra("intenttype", 0);
		startActivity(intent);
	}

}
