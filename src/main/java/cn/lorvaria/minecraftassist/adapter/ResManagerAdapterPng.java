/*
 * Shows downloadable skin entries as list rows whose button drives a PNG download through the
 * shared DownloadManager. Each row keeps a DownloadItemViewHolder, which xUtils ViewUtils fills
 * with views and whose stop method handles clicks. getView looks up the DownloadInfo for an entry
 * by its title and binds it to the holder. When a download is running, getView links the handler's
 * callback to a DownloadRequestCallBack and hands it a weak reference to the holder, so download
 * events redraw that row through refresh. The file on disk at skinFilePath, together with the
 * saved download state, decides whether a click resumes, restarts, pauses or opens.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.ToastUtils;
import cn.lorvaria.minecraftassist.util.UpdateManager;
import cn.lorvaria.minecraftassist.view.NumberProgressBar;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载列表适配器
 * 
 */
public class ResManagerAdapterPng extends BaseAdapter {

	public static Map<String, HttpHandler<File>> map = new HashMap<String, HttpHandler<File>>();
	private int type;
	private int pagetype;
	/**
	 * The field is static and each constructor sets it again from the storage state, so the last
	 * adapter built sets the folder that skinFilePath uses for all instances.
	 */
	public static String downPath = Environment
			.getExternalStorageDirectory()
			+ "/mineCraftdownload/skin/";
	private Context context;
	private DbUtils db;

	private DownloadManager downloadManager;
	private Handler messageHandler;

	private List<NewsRaiders> list;

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public Object getItem(int arg0) {
		if (list != null) {
			return list.get(arg0);
		}
		return null;
	}

	public ResManagerAdapterPng(Context context, List<NewsRaiders> list,
			int type, int pagetype) {
		this.list = list;
		this.context = context;
		this.type = type;
		this.pagetype = pagetype;
		if (context != null) {
			// Opens the xUtils database "lorvaria" at version 1 with an empty upgrade listener; it
			// is only created when a context is given, and the SUCCESS click path uses it to save
			// state.
			db = DbUtils.create(context, "lorvaria", 1,
					new DbUtils.DbUpgradeListener() {

						@Override
						public void onUpgrade(DbUtils dbUtils, int oldVersion,
								int newVersion) {
							
						}
					});
		}
		
		// With no mounted external storage, files go to a fixed folder under the app's private
		// data directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			downPath = Environment.getExternalStorageDirectory()
					+ "/mineCraftdownload/skin/";

		} else {

			downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/skin/";

		}
		messageHandler = new MessageHandler(
				Looper.getMainLooper());
		// Every instance gets the download manager from DownloadService, so all adapters share the
		// same download records.
		downloadManager = DownloadService.getDownloadManager(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final NewsRaiders news = list.get(position);
		// Download records are keyed by the entry's title, so two entries with the same title
		// share one record and one progress display.
		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(news
				.getTitle());
		DownloadItemViewHolder itemViewHolder = null;
		// A new row creates a holder, injects the views into it and keeps it as the tag; a
		// recycled row gets its tag holder back and is rebound to the new entry and position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.map_list_item_view,
					null);
			itemViewHolder = new DownloadItemViewHolder(downloadInfo, news,
					position);
			ViewUtils.inject(itemViewHolder, convertView);
			convertView.setTag(itemViewHolder);
			itemViewHolder.refresh();
		} else {
			itemViewHolder = (DownloadItemViewHolder) convertView.getTag();
			itemViewHolder.update(downloadInfo, news, position);
		}

		if (downloadInfo != null) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				// Only manager callbacks can wrap a base callback; a missing one, or one of
				// another type, is replaced so that progress events for this download reach a
				// DownloadRequestCallBack.
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack(
										downloadInfo, news));
					}
					if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack(
										downloadInfo, news));
					}
				}
				// The weak reference lets the callback redraw whichever holder was last bound here
				// without keeping the row alive once the list drops it.
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(
						itemViewHolder));
			} else {
				itemViewHolder.refresh();
			}
		} else {
			itemViewHolder.refresh();
		}
		return convertView;
	}

	public class DownloadItemViewHolder {
		@ViewInject(R.id.app_list_item_ico_img)
		ImageView icon;
		@ViewInject(R.id.app_list_item_name_text1)
		TextView txttitle;

		@ViewInject(R.id.tv_time)
		TextView txtTime;

		@ViewInject(R.id.download_btn_xiazai)
		Button stopBtn;

		@ViewInject(R.id.progress_bar)
		NumberProgressBar progressBar;
		@ViewInject(R.id.tv_typename)
		TextView tvTypename;
		@ViewInject(R.id.writer)
		TextView writertxt;
		@ViewInject(R.id.tv_sizes)
		TextView tvSizes;
		@ViewInject(R.id.tv_vision)
		TextView tvVision;
		@ViewInject(R.id.tv_top)
		TextView tvTop;
		private DownloadInfo downloadInfo;
		private NewsRaiders news;
		private int position;

		public DownloadItemViewHolder(DownloadInfo downloadInfo,
				NewsRaiders news, int position) {

			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
		}

		/**
		 * Reads the record again by title instead of trusting the stored one, since the state may
		 * have changed since the row was last drawn.
		 */
		@OnClick(R.id.download_btn_xiazai)
		public void stop(View view) {
			downloadInfo = downloadManager.getDownloadInfo(news.getTitle());

			if (downloadInfo != null) {
				HttpHandler.State state = downloadInfo.getState();
				switch (state) {
				// When no handler is attached, WAITING falls through to STARTED and then to
				// LOADING, which restarts the task; with a handler, both just show the bar and
				// stop there.
				case WAITING:
					progressBar.setVisibility(View.VISIBLE);
					// 没有任务时按下方逻辑重新开始下载
					if (downloadInfo.getHandler() != null) {
						break;
					}

				case STARTED:
					progressBar.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
					// 没有任务时按下方逻辑重新开始下载
					if (downloadInfo.getHandler() != null) {
						break;
					}
				case LOADING:

					// A LOADING record with no handler is a paused task: a partial file on disk is
					// resumed, otherwise the record is dropped and the download starts over. With
					// a live handler the click pauses it.
					if (downloadInfo.getHandler() == null) {
						if (new File(skinFilePath(news)).exists()) {

							try {
								downloadManager.resumeDownload(downloadInfo,
										new DownloadRequestCallBack(
												downloadInfo, news));
							} catch (DbException e) {
								e.printStackTrace();
							}

						} else {
							try {
								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(
										news.getDownios(), news.getTitle(),
										skinFilePath(news),
										true, false,
										new DownloadRequestCallBack(
												downloadInfo, news), news, type);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}

					} else {
						try {
							downloadManager.stopDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}

					}
					notifyDataSetChanged();
					break;

				// A cancelled download resumes only if its partial file is still there; if not,
				// the record is removed and a new download of the same URL and path is added.
				case CANCELLED:
					if (new File(skinFilePath(news)).exists()) {
						try {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack(downloadInfo,
											news));
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						try {
							downloadManager.removeDownload(downloadInfo);
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), skinFilePath(news),
									true, false,
									new DownloadRequestCallBack(downloadInfo,
											news), news, type);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}
					progressBar.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
					break;
				case FAILURE:
					try {
						if (new File(skinFilePath(news))
								.exists()) {
							downloadManager.resumeDownload(downloadInfo,
									// 继续下载
									new DownloadRequestCallBack(downloadInfo,
											news));
						} else {
							downloadManager.removeDownload(downloadInfo);
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), skinFilePath(news),
									true, false,
									new DownloadRequestCallBack(downloadInfo,
											news), news, type);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					break;
				// A finished download whose file exists opens the game, first killing its
				// background processes, or shows a notice dialog when no launch intent exists; the
				// SUCCESS state is then stored again.
				case SUCCESS:
					if (new File(skinFilePath(news)).exists()) {
						stopBtn.setText("打开");
						progressBar.setVisibility(View.GONE);
						ActivityManager mActivityManager = (ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE);
						String packageName = "com.mojang.minecraftpe";

						mActivityManager.killBackgroundProcesses(packageName);
						Intent intent = context.getPackageManager()
								.getLaunchIntentForPackage(
										"com.mojang.minecraftpe");
						if (intent != null) {
							context.startActivity(intent);
						} else {
							UpdateManager.getUpdateManager().showNoticegameDialog(
									context);
						}
						try {
							if (downloadInfo != null) {
								downloadInfo.setState(HttpHandler.State.SUCCESS);
								db.saveOrUpdate(downloadInfo);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						// When the file of a finished download has gone, the record is deleted, an
						// empty file is made at the target path and the download starts again from
						// scratch.
						try {
							downloadManager.removeDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);
						notifyDataSetChanged();
						File file = new File(skinFilePath(news));
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						try {
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), skinFilePath(news),
									true, false,
									new DownloadRequestCallBack(downloadInfo,
											news), news, type);
							progressBar.setVisibility(View.VISIBLE);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			} else {
				// An entry with no record yet first gets an empty file at its target path and is
				// then added as a new download; the callback is built with a null DownloadInfo
				// here.
				try {
					File file = new File(skinFilePath(news));
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					downloadManager.addNewDownload(news.getDownios(),
							news.getTitle(), skinFilePath(news),
							true, false,
							new DownloadRequestCallBack(downloadInfo, news),
							news, type);
					progressBar.setVisibility(View.VISIBLE);
				} catch (DbException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Called for recycled rows: swaps in the new record, entry and position, then redraws
		 * everything.
		 */
		public void update(DownloadInfo downloadInfo, NewsRaiders news,
				int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
			this.refresh();
		}

		public void refresh() {

			if (news.getLitpic() != null) {
				MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
			}
			txttitle.setText(news.getShortTitle());
			// The shown count is ten times the click value; for example, 150 clicks gives 1500,
			// which is over 1000, so it is shown as 1.5 in the thousands unit, while 50 clicks
			// gives 500 shown whole.
			float ff = news.getClick() * 10;
			if (ff > 10000) {
				ff = ff / 10000;
				writertxt.setText("下载" + ff + "万次");
			} else if (ff > 1000) {
				ff = ff / 1000;
				writertxt.setText("下载" + ff + "千次");
			} else {
				writertxt.setText("下载" + news.getClick() * 10 + "次");

			}
			tvVision.setText(news.getVersion());
			tvTypename.setText(news.getTypename());
			txtTime.setText(news.getDesc());
			tvSizes.setText(news.getSize());
			tvTop.setText((position + 1) + "");
			// The rank number is hidden when pagetype is 0; on other pages it shows position plus
			// one.
			if (pagetype == 0) {
				tvTop.setVisibility(View.GONE);
			} else {
				tvTop.setVisibility(View.VISIBLE);
			}
			// The first three ranks each get their own colour and every later rank uses one shared
			// colour.
			if (position == 0) {
				tvTop.setTextColor(Color.parseColor("#FF4141"));
			} else if (position == 1) {
				tvTop.setTextColor(Color.parseColor("#DF8F07"));
			} else if (position == 2) {
				tvTop.setTextColor(Color.parseColor("#5EBC2F"));
			} else {
				tvTop.setTextColor(Color.parseColor("#606060"));
			}
			if (downloadInfo != null) {
				// Progress is worked out in percent from bytes, for example 512 of 2048 gives 25;
				// a zero or unknown length shows 0 so the division never runs.
				if (downloadInfo.getFileLength() > 0) {
					progressBar.setProgress((int) (downloadInfo.getProgress()
							* 100 / downloadInfo.getFileLength()));
					LogUtils.i("下载中"
							+ (int) (downloadInfo.getProgress() * 100 / downloadInfo
									.getFileLength()));
				} else {
					progressBar.setProgress(0);
				}
				stopBtn.setVisibility(View.VISIBLE);
				stopBtn.setText("下载");
				HttpHandler.State state = downloadInfo.getState();
				// Button text follows the stored state, and the presence of a handler decides
				// whether a task is live: WAITING or STARTED without one reads as not started, and
				// LOADING without one reads as paused.
				switch (state) {
				case WAITING:
					if (downloadInfo.getHandler() == null) {
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);

					} else {
						stopBtn.setText("准备");
						progressBar.setVisibility(View.VISIBLE);
					}
					break;
				case STARTED:
					if (downloadInfo.getHandler() == null) {
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);

					} else {
						stopBtn.setText("准备");
						progressBar.setVisibility(View.VISIBLE);
					}
					break;
				case LOADING:
					if (downloadInfo.getHandler() == null) {
						stopBtn.setText("继续");
						progressBar.setVisibility(View.GONE);

					} else {
						stopBtn.setText("暂停");
						progressBar.setVisibility(View.VISIBLE);
					}
					break;
				case FAILURE:
					stopBtn.setText("继续");
					progressBar.setVisibility(View.GONE);
					break;
				case SUCCESS:
					// A SUCCESS record whose file has been deleted is removed here while drawing,
					// so the row goes back to a fresh download button.
					if (new File(skinFilePath(news)).exists()) {
						stopBtn.setText("完成");
						progressBar.setVisibility(View.GONE);
					} else {
						try {
							downloadManager.removeDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
					break;
				case CANCELLED:

					if (new File(skinFilePath(news)).exists()) {
						stopBtn.setText("继续");
						progressBar.setVisibility(View.VISIBLE);

					} else {
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			} else {
				stopBtn.setText("下载");
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes every download event back to the row through refreshListItem; only a failure also
	 * shows the library's message as a toast.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private DownloadInfo downloadInfo;
		private NewsRaiders news;

		public DownloadRequestCallBack(DownloadInfo downloadInfo,
				NewsRaiders news) {
			this.downloadInfo = downloadInfo;
			this.news = news;

		}

		private void refreshListItem() {
			// userTag is null until getView has given this callback a holder; until then, events
			// do not redraw anything.
			if (userTag == null) {
				return;
			}
			WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
			DownloadItemViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh();

			}

		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			LogUtils.i("下载中..............");
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();

		}

		@Override
		public void onFailure(HttpException error, String msg) {

			ToastUtils.show(context, msg);
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}

	/**
	 * Slashes and backslashes in the title become underscores so the name stays one file inside
	 * downPath; for example, title "a/b" gives downPath plus "a_b.png", and a null title gives
	 * "null.png".
	 */
	private static String skinFilePath(NewsRaiders news) {
		String name = String.valueOf(news.getTitle()).replace('/', '_')
				.replace('\\', '_');
		return downPath + name + ".png";
	}

	/**
	 * Builds the download address by adding aid and token as query values, without escaping them.
	 */
	public static String getDowmloadUrl(int aid, String token) {

		return "http://marketapi.example/index.php?m=android&a=download&aid="
				+ aid + "&token=" + token;
	}

}
