/*
 * Lists the entries returned by OnlineCollectDao, reloading them on every resume. GetDataTask
 * reads the list on the AsyncTask worker thread and stores it in collectList. It then hands a
 * HandlerMission to messageHandler, which builds a fresh adapter and shows tv_result only when the
 * list is empty. Destroying the fragment also finishes its host activity through AppManager.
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
import cn.lorvaria.minecraftassist.adapter.CollectOnlineRecAdapter;
import cn.lorvaria.minecraftassist.dao.OnlineCollectDao;
import cn.lorvaria.minecraftassist.data.OnlineData;
import cn.lorvaria.minecraftassist.util.AppManager;
import cn.lorvaria.minecraftassist.util.MessageHandler;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnlineCollectListFragment extends Fragment {
	private View view;
	private ListView listView;
	private ImageView btn_back;
	private TextView tvTitle,tv_result;
	private Handler messageHandler;
	private CollectOnlineRecAdapter newsRaidersAdapter;
	private List<OnlineData> collectList;
	private ProgressBar proLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.collect_list, null);
		// The layout's title bar is hidden in this fragment.
		view.findViewById(R.id.title).setVisibility(View.GONE);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		collectList = new ArrayList<OnlineData>();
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
		AppManager.getAppManager().finishActivity(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloading here picks up entries added or removed while the fragment was paused.
		new GetDataTask().execute();
		
		MobclickAgent.onPageStart("OnlineCollectListFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OnlineCollectListFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<OnlineData>> {

		@Override
		protected List<OnlineData> doInBackground(Void... params) {
			
			// The DAO read runs off the UI thread, and collectList is replaced rather than merged.
			collectList = OnlineCollectDao.getInstance(getActivity()).getCollectList();
			
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					proLoading.setVisibility(View.GONE);
					// A new adapter is built on each load instead of updating the previous one, so
					// the list matches the latest read.
					newsRaidersAdapter = new CollectOnlineRecAdapter(getActivity(),
							collectList, listView, 0);
					listView.setAdapter(newsRaidersAdapter);
					// tv_result is the empty-state label: shown for zero entries, hidden
					// otherwise.
					if (collectList.size()>0) {
						tv_result.setVisibility(View.GONE);
					}else{
						tv_result.setVisibility(View.VISIBLE);
					}
				}
			};
			messageHandler.sendMessage(msg);
			return collectList;
		}

	}

}
