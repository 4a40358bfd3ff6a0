/*
 * Shows one row per WorldListItem, titled with the world name read from the folder's level.dat,
 * with a button that opens GameToolsMain. The row is returned at once with its title unset. A
 * background thread then parses level.dat and posts the name back to the UI thread, so the name
 * appears shortly after the row. The context must be an Activity because it both starts
 * GameToolsMain and provides runOnUiThread.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.WorldListItem;
import cn.lorvaria.minecraftassist.gametools.GameToolsMain;
import cn.lorvaria.minecraftassist.util.MessageHandler;

import java.io.File;
import java.util.List;

import net.zhuoweizhang.pocketinveditor.Level;
import net.zhuoweizhang.pocketinveditor.io.LevelDataConverter;

public class MyResMapAdapter extends ArrayAdapter<WorldListItem> {
    private List<WorldListItem> list;

    private Activity context;
    private final MessageHandler messageHandler;
    private LocalBroadcastManager localBroadcastManager;
     public MyResMapAdapter(Activity context, List<WorldListItem> list) {
        super(context, 0, list);

        this.list = list;
        this.context = context;
        messageHandler = new MessageHandler(Looper.getMainLooper());
         localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final WorldListItem data = getItem(position);

        final File folder=data.folder;
        convertView = View.inflate(context,
                R.layout.myres_map_list_item,
                null);
        final  TextView tvfileName = (TextView) ViewHolder.get(convertView, R.id.tv_file_title);
        final Button btnBackup=ViewHolder.get(convertView,R.id.btn_backup);

        // Every row's button starts GameToolsMain with an intent that carries no extras.
        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, GameToolsMain.class);
                context.startActivity(intent);
            }
        });


        // Read the world's level.dat off the UI thread and show its name
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The file is resolved as the world folder plus level.dat. A missing or
                    // unparsable file throws and lands in the catch below, so no UI update is
                    // posted.
                    final Level level =LevelDataConverter.read(new File(data.folder,"level.dat"));

                    // Views may only be touched on the main thread, so the parsed name is handed
                    // back through runOnUiThread. tvfileName and level are final so the inner
                    // runnables can capture them.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tvfileName.setText(level.getLevelName());
                        }
                    });

                } catch (Exception e) {
                    // unreadable world: leave the title empty
                }
            }

        }).start();


        return convertView;

    }

}
