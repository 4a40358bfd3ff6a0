/*
 * Renders each DownloadInfo as a row with an icon, a title and a select button. The selection is
 * kept in the static MyResBuilderExportPage.maps, keyed by the item's aid. Because the selection
 * lives in that shared map and not in the row, a rebuilt row reads its state back from it, and the
 * export page sees every toggle made here.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.MyResBuilderExportPage;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.util.MessageHandler;

import java.util.List;

public class MyResBuilderMotifyAdapter extends ArrayAdapter<DownloadInfo> {
    private List<DownloadInfo> list;

    private Context context;
    private final MessageHandler messageHandler;
    public MyResBuilderMotifyAdapter(Activity context, List<DownloadInfo> list) {
        super(context, 0, list);

        this.list = list;
        this.context = context;
        messageHandler = new MessageHandler(Looper.getMainLooper());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DownloadInfo data = getItem(position);

        // A fresh row is inflated on every call and convertView is never reused, so nothing from
        // an earlier row carries into this one.
        convertView = View.inflate(context, R.layout.myres_motify_list_item,
                null);

        final ImageView iv_icon = (ImageView)ViewHolder.get(convertView, R.id.iv_icon);
        final TextView tv_title = (TextView)ViewHolder.get(convertView, R.id.tv_file_title);



        // Items without a litpic skip the image lookup and keep the layout's default icon.
        if(data.getLitpic()!=null) {

            MainApplication.IMAGE_CACHE.get(data.getLitpic(), iv_icon);
        }
        tv_title.setText(data.getTitle());

        final Button btnBackup=ViewHolder.get(convertView,R.id.btn_select);
        // The starting look mirrors the map: an aid already present shows check_cur, any other aid
        // shows check.
        btnBackup.setBackgroundResource(MyResBuilderExportPage.maps.containsKey(data.getAid())
                ? R.drawable.check_cur : R.drawable.check);



        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle step: a selected aid is removed, and an unselected one is stored together
                // with its DownloadInfo. The background is switched in the same branch, so the row
                // matches the map without a list refresh.
                if(MyResBuilderExportPage.maps.containsKey(data.getAid())){
                    MyResBuilderExportPage.maps.remove(data.getAid());
                    btnBackup.setBackgroundResource(R.drawable.check);
                }else {
                    MyResBuilderExportPage.maps.put(data.getAid(),data);
                    btnBackup.setBackgroundResource(R.drawable.check_cur);
                }

            }
        });
        return convertView;

    }
}
