/*
 * Lists the collected items stored by ResCollectDao and reloads them each time the fragment
 * resumes. A GetDataTask reads the list on a worker thread. It then posts a
 * MessageHandler.HandlerMission to a main-looper handler, which hides the progress bar, sets a
 * fresh ResCollectAdapter and shows the no-result text when the list is empty. When the fragment
 * is destroyed, it passes the host activity to AppManager.finishActivity.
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
import cn.lorvaria.minecraftassist.adapter.ResCollectAdapter;
import cn.lorvaria.minecraftassist.dao.ResCollectDao;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <blockquote><pre>
 * 包含内容：   空图管理收藏列表的碎片
 * </pre></blockquote>
 */
public class ResCollectListFragment extends Fragment {
    private ImageView btn_back;
    private TextView tvTitle, tv_result;
    private ListView listView;

    private ProgressBar proLoading;

    private ResCollectAdapter newsRaidersAdapter;
    private List<NewsRaiders> collectList;
    private Handler messageHandler;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.collect_list,null);
        // The layout's own title bar is hidden while this fragment shows the list.
        view.findViewById(R.id.title).setVisibility(View.GONE);
        // The task's UI work is sent through this handler. Because it is built on the main looper,
        // its messages are handled on the UI thread rather than the task's worker thread.
        messageHandler = new MessageHandler(
                Looper.getMainLooper());
        // The list starts empty so the field is not null before the first load replaces it.
        collectList = new ArrayList<>();
        intView();
        return view;
    }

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
        // The host activity is finished every time this fragment is destroyed, which ties the
        // activity's lifetime to this fragment.
        AppManager.getAppManager()
                .finishActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs on every resume, so items collected elsewhere appear when the user
        // returns. Each run builds a new adapter.
        new GetDataTask().execute();
        MobclickAgent.onPageStart("ResCollectListFragment"); //统计页面
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResCollectListFragment");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    /**
     * The result reaches the screen through the handler message posted inside doInBackground.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
        @Override
        protected List<NewsRaiders> doInBackground(Void... params) {
            // This runs on the worker thread and replaces the shared field. The mission posted
            // below reads that same field later on the UI thread.
            collectList = ResCollectDao.getInstance(getActivity())
                    .getCollectList();
            Message message = Message.obtain();
            message.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    proLoading.setVisibility(View.GONE);
                    // Each load creates a new adapter over the current list. The adapter also gets
                    // the ListView and the value 0.
                    newsRaidersAdapter = new ResCollectAdapter(
                            getActivity(),
                            collectList, listView, 0);
                    listView.setAdapter(newsRaidersAdapter);
                    // The no-result text shows only for an empty list. For example, with 0 stored
                    // items tv_result is visible; with 3 it is hidden.
                    if (collectList.size() > 0) {
                        tv_result.setVisibility(View.GONE);
                    } else {
                        tv_result.setVisibility(View.VISIBLE);
                    }
                }
            };
            messageHandler.sendMessage(message);
            return collectList;
        }
    }
}
