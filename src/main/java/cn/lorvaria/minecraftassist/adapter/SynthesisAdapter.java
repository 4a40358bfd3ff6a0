/*
 * Adds no behaviour; the constructor hands the context and list to TongYongListAdapter.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;

import cn.lorvaria.minecraftassist.data.NewsRaiders;

import java.util.List;

/**
 * 合成表格子: the same picture-and-title cells as TongYongListAdapter.
 */
public class SynthesisAdapter extends TongYongListAdapter {

	public SynthesisAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
