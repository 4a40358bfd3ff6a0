/*
 * Shows the world list for export with a check button on each row, and keeps each row's selected
 * state in its WorldListItem. Selection can be toggled by tapping the button or by tapping the
 * row. Both paths flip the same flag and swap the button background between check and check_cur.
 * getView sets the ListView's item click listener again each time it runs, so row taps are handled
 * only after at least one row has been drawn.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.WorldListItem;
import cn.lorvaria.minecraftassist.util.FileUtils;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.view.DropDownListView;

import java.io.File;
import java.util.List;

public class ExportAdapter extends ArrayAdapter<WorldListItem> {
    private File worldFolder;
    private Context context;
    private DropDownListView listView;
    private final MessageHandler messageHandler;

    public ExportAdapter(Activity context, List<WorldListItem> list, DropDownListView listView) {
        // Resource id 0 is passed because getView inflates export_item itself instead of using
        // ArrayAdapter's default view.
        super(context, 0, list);
        this.context = context;
        this.listView = listView;
        messageHandler = new MessageHandler(Looper.getMainLooper());
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final WorldListItem data = getItem(position);
        // Overwritten on every getView call, so it holds the folder of whichever row was drawn
        // last.
        worldFolder = data.folder;
        final View view = View.inflate(context, R.layout.export_item, null);
        TextView tv_title = (TextView) ViewHolder.get(view, R.id.tv_file_title);
        TextView tv_size = (TextView) ViewHolder.get(view, R.id.tv_size);
        TextView tv_type = (TextView) ViewHolder.get(view, R.id.tv_type);
        tv_title.setText(data.toString());
        tv_size.setText(FileUtils.formatFileSize(data.getFileSize()));
        // Game type 0 shows the survival label; any other value shows the creative label.
        if(data.getGameType()==0){
            tv_type.setText("生存模式");
        }else {
            tv_type.setText("创造模式");
        }
        final Button btnBackup = (Button) ViewHolder.get(view, R.id.btn_select);
        // The background is set from the stored flag, so a redrawn row still shows the earlier
        // selection.
        btnBackup.setBackgroundResource(data.isSelect() ? R.drawable.check_cur : R.drawable.check);
        
        btnBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.isSelect()) {
					data.setSelect(false);
					btnBackup.setBackgroundResource(R.drawable.check);
				} else {
					data.setSelect(true);
					btnBackup.setBackgroundResource(R.drawable.check_cur);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view1,
					int position, long id) {
                // Uses the clicked position and clicked view, not the ones from the getView call
                // that set the listener.
                final WorldListItem data = getItem(position);
                final Button btnRow = (Button) ViewHolder.get(view1, R.id.btn_select);
				if (data.isSelect()) {
					data.setSelect(false);
					btnRow.setBackgroundResource(R.drawable.check);
				} else {
					data.setSelect(true);
					btnRow.setBackgroundResource(R.drawable.check_cur);
				}
			}
		});
		
		return view;
	}

}
