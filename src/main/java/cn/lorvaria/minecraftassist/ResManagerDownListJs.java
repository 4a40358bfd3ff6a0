package cn.lorvaria.minecraftassist;

import android.widget.BaseAdapter;

import cn.lorvaria.minecraftassist.adapter.ResManageAdatperJS;

/**
 * JS插件下载列表: ResManagerDownListCz with the JS adapter and detail page; type key 4 by default.
 */
public class ResManagerDownListJs extends ResManagerDownListCz {

	@Override
	protected int defaultTypeKey() {
		return 4;
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ResManageAdatperJS(this, newsList, typeKey, 0);
	}

	@Override
	protected Class<?> detailPage() {
		return ResManagerDetailJsPage.class;
	}
}
