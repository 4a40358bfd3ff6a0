/*
 * Binds FileData rows to file_item views for the file picker: a name label and a select button
 * whose image follows the row's selected flag.
 */
package cn.lorvaria.minecraftassist.fileexport;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.ViewHolder;
import cn.lorvaria.minecraftassist.data.FileData;

import java.util.List;

/**
 * MyFileManager 的文件列表：行 "b1" 返回根目录，"b2" 返回上一级，其余行可点右侧按钮选中
 */
public class FileAdapter extends BaseAdapter {
	private Context context;
	private List<FileData> list;

	public FileAdapter(Activity context, List<FileData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FileData data = list.get(position);
		// Rows are recycled, so every branch below sets the label, visibility and background again
		// instead of trusting the old view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.file_item, null);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_file_name);
		final Button btnSelect = ViewHolder.get(convertView, R.id.btn_file_select);
		if ("b1".equals(data.getName())) {
			tvName.setText("返回根目录");
			btnSelect.setVisibility(View.GONE);
		} else if ("b2".equals(data.getName())) {
			tvName.setText("返回上一级");
			btnSelect.setVisibility(View.GONE);
		} else {
			tvName.setText(data.getName());
			btnSelect.setVisibility(View.VISIBLE);
		}
		// Set for every row, b1 and b2 included, so a recycled button never shows another row's
		// check state.
		btnSelect.setBackgroundResource(data.isSelected() ? R.drawable.check_cur : R.drawable.check);
		// A new listener is attached at each bind and captures this position's FileData, replacing
		// the one from the view's previous row.
		btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips only this row's flag and button image; the adapter is not notified, so
				// other rows are not redrawn.
				data.setSelected(!data.isSelected());
				btnSelect.setBackgroundResource(data.isSelected() ? R.drawable.check_cur : R.drawable.check);
			}
		});
		return convertView;
	}

}
