/*
 * Shows the skin list, which uses the parent's paging unchanged but supplies the skin adapter and
 * opens the skin detail page.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.widget.BaseAdapter;

import cn.lorvaria.minecraftassist.ResManagerDetailPngPage;
import cn.lorvaria.minecraftassist.adapter.ResManagerAdapterPng;

/**
 * 皮肤下载列表: ResManagerDownListJsFragment with the skin adapter and detail page.
 */
public class ResManagerDownListPngFragment extends ResManagerDownListJsFragment {

	/**
	 * The parent calls this on each drop-down load.
	 */
	@Override
	protected BaseAdapter newAdapter() {
		return new ResManagerAdapterPng(getActivity(), newsList, typeKey, pagetype);
	}

	@Override
	protected Class<?> detailPage() {
		return ResManagerDetailPngPage.class;
	}
}
