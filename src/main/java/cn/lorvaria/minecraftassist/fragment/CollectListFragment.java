/*
 * Shows the user's saved collect list, reloading it from CollectDao every time the fragment
 * resumes. onCreateView inflates the layout, hides its title bar, creates a main-looper handler
 * and an empty list, and binds the views. Each onResume starts a new GetDataTask. That task
 * queries the DAO on a background thread, then posts a HandlerMission through messageHandler so
 * the adapter and the empty-state label are set on the UI thread. onResume and onPause also report
 * page start and end to two analytics services, and onDestroy finishes the host activity through
 * AppManager.
 */
package cn.lorvaria.minecraftassist.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.adapter.CollectAdapter;
import cn.lorvaria.minecraftassist.dao.CollectDao;
import cn.lorvaria.minecraftassist.data.CollectData;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectListFragment extends Fragment {
    // 收藏列表
    private List<CollectData> collectList;
    private ImageView btn_back;
    private ListView listView;
    private CollectAdapter newsRaidersAdapter;
    private TextView tvTitle;
    private Handler messageHandler;
    private View view;
    private ProgressBar proLoading;
    private TextView tv_result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.collect_list, null);
        view.findViewById(R.id.title).setVisibility(View.GONE);
        // Bound to the main looper so that missions posted from doInBackground run on the UI
        // thread, where views may be touched.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        collectList = new ArrayList<CollectData>();
        intView();
        return view;
    }

    /**
     * Must run after view has been inflated, because every lookup goes through it.
     */
    private void intView() {
        listView = (ListView) view.findViewById(R.id.listview);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        tvTitle.setText("收藏列表");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying this fragment also closes the activity that hosts it.
        AppManager.getAppManager().finishActivity(getActivity());
    }

    /**
     * The DAO query runs off the main thread, and the views are updated through messageHandler
     * rather than in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<CollectData>> {
        @Override
        protected List<CollectData> doInBackground(Void... params) {
            // Replaces the collectList field with the DAO's result, which the mission below reads
            // when it runs.
            collectList = CollectDao.getInstance(getActivity())
                    .getCollectList();
            Message msg = Message.obtain();
            // Each load builds a new adapter, and tv_result is the empty-state label: with 0 items
            // it becomes visible, with 3 items it is hidden.
            msg.obj = new MessageHandler.HandlerMission() {
                
                @Override
                public void exec() {
                    proLoading.setVisibility(View.GONE);
                    newsRaidersAdapter = new CollectAdapter(getActivity(),
                            collectList, listView,0);
                    listView.setAdapter(newsRaidersAdapter);
                    if (collectList.size() > 0) {
                        tv_result.setVisibility(View.GONE);
                    } else {
                        tv_result.setVisibility(View.VISIBLE);
                    }
                }
            };
            messageHandler.sendMessage(msg);
            return collectList;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask instance can execute only once, so each resume creates a new task and the
        // list refreshes whenever the user returns.
        new GetDataTask().execute();
        MobclickAgent.onPageStart("CollectListFragment");
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page period that onPageStart opened in onResume.
        MobclickAgent.onPageEnd("CollectListFragment");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

}
