/*
 * Shows one button per game version and passes the tapped version's label and download address to
 * the shared GameDownloadManager, which shows a notice dialog for it. onCreate reads the launching
 * Intent's "isServer" flag before initView runs, and that flag decides whether the five oldest
 * version buttons are hidden. The back button closes the screen. onResume and onPause report page
 * start and end to two analytics libraries.
 */
package cn.lorvaria.minecraftassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.lorvaria.minecraftassist.util.GameDownloadManager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * MC各版本下载
 *
 */
public class MCVersionActivity extends Activity implements View.OnClickListener{
    private ImageView btn_back;
    private Button btn_16;
    private Button btn_100;
    private Button btn_110;
    private Button btn_15;
    private Button bnt_14;
    private Button btn_131;
    private Button btn_13;
    private Button btn_12;
    /**
     * True only when the launching Intent carried "isServer" as true; if the extra is absent it
     * defaults to false and every button shows.
     */
    private boolean iserver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcvertion);
        Intent intent=getIntent();
        // Must be set before initView runs, because initView reads it to choose which buttons stay
        // visible.
        iserver=intent.getBooleanExtra("isServer",false);
        initView();
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_16 = (Button) findViewById(R.id.btn_16);
        btn_100 = (Button) findViewById(R.id.btn_100);
        btn_110=(Button)findViewById(R.id.btn_110);
        btn_15= (Button) findViewById(R.id.btn_15);
        bnt_14= (Button) findViewById(R.id.btn_14);
        btn_131= (Button) findViewById(R.id.btn_131);
        btn_13= (Button) findViewById(R.id.btn_13);
        btn_12= (Button) findViewById(R.id.btn_12);
        // In server mode only the 1.0, 1.1 and 0.16 buttons remain. GONE also takes the hidden
        // buttons out of the layout, so the rest close up. Listeners are still attached below, but
        // a GONE view receives no taps.
        if(iserver){
            btn_15.setVisibility(View.GONE);
            bnt_14.setVisibility(View.GONE);
            btn_131.setVisibility(View.GONE);
            btn_13.setVisibility(View.GONE);
            btn_12.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(this);
        btn_110.setOnClickListener(this);
        btn_100.setOnClickListener(this);
        btn_16.setOnClickListener(this);
        btn_15.setOnClickListener(this);
        bnt_14.setOnClickListener(this);
        btn_131.setOnClickListener(this);
        btn_13.setOnClickListener(this);
        btn_12.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The activity is the single listener for all nine views, so it dispatches on view ID. An
        // ID not listed here matches no case and does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_100:

                // Each case passes the version label shown to the user together with its APK
                // address. Whether and how the download starts is left to the manager's dialog,
                // not this activity.
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"1.0","http://pc1.files.example/among/game/celue/10413/wodeshijie103_an.apk");
                break;
            case R.id.btn_110:
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"1.1","http://pc1.files.example/among/game/celue/10413/wodeshijie11055.apk");
                break;
            case R.id.btn_16:
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"0.16","http://pc1.files.example/among/game/celue/10413/wodeshijie016_an.apk");
                break;
            case R.id.btn_15:
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"0.15","http://pc1.files.example/among/game/celue/10413/wodeshijie015_an.apk");
                break;
            case R.id.btn_14:
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"0.14.3","http://pc1.files.example/among/game/celue/10413/wodeshijie014_an.apk");
                break;
            case R.id.btn_131:
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"0.13.1","http://pc1.files.example/among/game/celue/10413/wodeshijie_an.apk");
                break;
            case R.id.btn_13:
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"0.13","http://pc1.files.example/among/game/celue/10413/wodeshijie013zhengshiban_an.apk");
                break;
            case R.id.btn_12:
                GameDownloadManager.getUpdateManager().showNoticegameDialog(this,"0.12.3","http://pc1.files.example/among/game/celue/10413/minecraft_an.apk");
                break;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // This page start pairs with the page end in onPause under the same page name, so the time
        // spent on this screen is counted between them.
        MobclickAgent.onPageStart("MCVersionActivity");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }
    @Override
    public  void onPause(){
        super.onPause();
        // Mirrors onResume: the page end is reported before the session pause, the reverse of the
        // resume order.
        MobclickAgent.onPageEnd("MCVersionActivity");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
