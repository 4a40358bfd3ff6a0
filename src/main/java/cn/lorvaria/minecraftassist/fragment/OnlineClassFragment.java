/*
 * Shows four category rows and opens OnlineClassListPage for the tapped one, passing a short type
 * code as the "type" extra. It also reports page start and end to MobclickAgent and StatService as
 * the fragment resumes and pauses.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.minecraftassist.OnlineClassListPage;
import cn.lorvaria.minecraftassist.R;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class OnlineClassFragment extends Fragment implements View.OnClickListener {
	private View contentView;
	/**
	 * Four category rows, each routed to onClick once initView has run.
	 */
	private RelativeLayout rl_zh,rl_pvp,rl_sgame,rl_survival;
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one in onPause so the two analytics calls pair up.
		MobclickAgent.onPageStart("OnlineClassFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OnlineClassFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_online_class, null);
		initView();
		return contentView;
	}

	/**
	 * 初始化view
	 * 
	 */
	private void initView() {
		rl_zh = (RelativeLayout) contentView.findViewById(R.id.rl_zh);
		rl_pvp = (RelativeLayout) contentView.findViewById(R.id.rl_pvp);
		rl_sgame = (RelativeLayout) contentView.findViewById(R.id.rl_sgame);
		rl_survival = (RelativeLayout) contentView.findViewById(R.id.rl_survival);
		rl_zh.setOnClickListener(this);
		rl_pvp.setOnClickListener(this);
		rl_sgame.setOnClickListener(this);
		rl_survival.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Stays empty if the clicked view is none of the four rows, and the empty string is still
		// sent.
		String type = "";
		
		// Rows are told apart by object identity; e.g. tapping rl_sgame sends "xyx".
		if (v == rl_zh) {
			type = "zh";
		}else if (v == rl_pvp) {
			type = "pvp";
		}else if (v == rl_sgame) {
			type = "xyx";
		}else if (v == rl_survival) {
			type = "sc";
		}
		
		Intent intent = new Intent(getActivity(), OnlineClassListPage.class);
		intent.putExtra("type", type);
		getActivity().startActivity(intent);
		
	}

}
