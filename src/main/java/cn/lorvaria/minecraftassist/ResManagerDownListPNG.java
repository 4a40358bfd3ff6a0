package cn.lorvaria.minecraftassist;

import android.widget.BaseAdapter;

import cn.lorvaria.minecraftassist.adapter.ResManagerAdapterPng;

/**
 * 皮肤下载列表: ResManagerDownListCz with the skin adapter and detail page; type key 5 by default.
 */
public class ResManagerDownListPNG extends ResManagerDownListCz {

	@Override
	protected int defaultTypeKey() {
		return 5;
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new ResManagerAdapterPng(this, newsList, typeKey, 0);
	}

	@Override
	protected Class<?> detailPage() {
		return ResManagerDetailPngPage.class;
	}
}
