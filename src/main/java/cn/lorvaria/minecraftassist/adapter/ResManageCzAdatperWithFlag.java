/*
 * Shows a list of downloadable resource entries and runs each entry's download through a shared
 * DownloadManager. getView looks up each entry's DownloadInfo by title, binds a
 * DownloadItemViewHolder to the row, and gives the download's callback a weak reference to that
 * holder, so download events redraw the right row. A tap on the row's download button goes to
 * stop, which starts, pauses, resumes, restarts or opens the download, depending on its state and
 * on whether its zip exists under downPath. Rows whose flag is nonzero are drawn as section
 * headers instead of download rows. downPath is static, so all instances and getZipPath share it,
 * and the last constructor to run sets it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.minecraftassist.MainApplication;
import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.ResManagerDownListCz;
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

public class ResManageCzAdatperWithFlag extends BaseAdapter {
	private List<NewsRaiders> list;
	private Context context;
	private DbUtils db;
	/**
	 * Passed unchanged to every addNewDownload call made from the holder.
	 */
	private int type;
	public static Map<String, HttpHandler<File>> map = new HashMap<String, HttpHandler<File>>();
	/**
	 * Static and shared with getZipPath; the constructor overwrites it on each new adapter.
	 */
	public static  String downPath = Environment.getExternalStorageDirectory()+"/mineCraftdownload/cz/";
	private Handler messageHandler;
	private DownloadManager downloadManager;
	/**
	 * Zero hides the rank badge in each row; any other value shows it.
	 */
	private int pagetype;
	@SuppressWarnings("deprecation")
	public ResManageCzAdatperWithFlag(Context context, List<NewsRaiders> list,
			int type, int pagetype) {
		super();
		this.list = list;
		this.context = context;
		this.type = type;
		this.pagetype = pagetype;
		// The database is opened only with a context; its upgrade listener does nothing. Its only
		// use here is saving the SUCCESS state in stop.
		if (context != null) {
			db = DbUtils.create(context, "lorvaria", 1,
					new DbUtils.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbUtils dbUtils, int oldVersion,
								int newVersion) {
						}
					});
		}
		// Downloads go to external storage when it is mounted, otherwise to a fixed path in the
		// app's data directory.
		String sta = Environment.getExternalStorageState();
		if (sta.equals(Environment.MEDIA_MOUNTED)) {
			downPath = Environment.getExternalStorageDirectory()
					+ "/mineCraftdownload/cz/";
		} else {
			downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/cz/";
		}
		messageHandler = new MessageHandler(Looper.getMainLooper());
		downloadManager = DownloadService.getDownloadManager(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getView reads the list without a null check, which holds
		// only because a count of zero means no rows are requested.
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		NewsRaiders newsHistory = list.get(position);
		// The title is the key that links a list entry to its download record, so two entries with
		// the same title share one download.
		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(newsHistory
				.getTitle());
		DownloadItemViewHolder holder;
		if (view == null) {// 没有用过
			view = View.inflate(context, R.layout.map_list_item_view_new, null);
			holder = new DownloadItemViewHolder(downloadInfo, newsHistory,
					position);
			// Fills the holder's @ViewInject fields from the row and binds its @OnClick method to
			// the button.
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			holder.refresh();
		} else {
			holder = (DownloadItemViewHolder) view.getTag();
			// A recycled row is rebound to the new entry and download before the callback below is
			// attached to it.
			holder.update(downloadInfo, newsHistory, position);
		}
		if (downloadInfo != null) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> calleBack = handler.getRequestCallBack();
				if (calleBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) calleBack;
					// The manager's callback must forward to a DownloadRequestCallBack; without
					// one, progress events would never reach a row.
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack.setBaseCallBack(new DownloadRequestCallBack(
								downloadInfo, newsHistory));
					}
					// Replacing another kind of callback triggers a full list refresh. A callback
					// that is already a DownloadRequestCallBack is left in place.
					if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
						managerCallBack.setBaseCallBack(new DownloadRequestCallBack(
								downloadInfo, newsHistory));
						notifyDataSetChanged();
					}
				}
				// Every getView points the callback at the holder now showing this entry. The
				// reference is weak, so the callback does not keep the holder reachable.
				calleBack.setUserTag(new WeakReference<DownloadItemViewHolder>(
						holder));
			} else {
				holder.refresh();
			}
		} else {
			holder.refresh();
		}
		return view;
	}

	private static String getZipPath(NewsRaiders news) {
		// getName keeps only the last path segment of the title; a title of "Stone/Pack" gives
		// downPath + "Pack.zip".
		return downPath + new File(news.getTitle()).getName() + ".zip";
	}

	public static String getDowmloadUrl(int aid, String adminKey) {
		// aid and adminKey are appended to the query as given, with no encoding.
		return "http://marketapi.example/index.php?m=android&a=download&aid="
				+ aid + "&token=" + adminKey;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list changes.
		return position;
	}

	/**
	 * Holds one row's views and the entry currently bound to it. update and refresh redraw the
	 * row; stop handles the button tap.
	 */
	public class DownloadItemViewHolder {

		@ViewInject(R.id.app_list_item_ico_img)
		ImageView icon;
		@ViewInject(R.id.app_list_item_name_text1)
		TextView txttitle;
		@ViewInject(R.id.tv_sizes)
		TextView tvSizes;
		@ViewInject(R.id.writer)
		TextView writertxt;
		@ViewInject(R.id.tv_time)
		TextView txtTime;
		@ViewInject(R.id.progress_bar)
		NumberProgressBar progressBar;
		@ViewInject(R.id.tv_vision)
		TextView tvVision;
		@ViewInject(R.id.tv_typename)
		TextView tvTypename;
		@ViewInject(R.id.content)
		LinearLayout content;
		@ViewInject(R.id.flag_layout)
		RelativeLayout flag_lauout;
		@ViewInject(R.id.flag_name)
		TextView flag_name;
		@ViewInject(R.id.img_flag)
		ImageView img_flag;
		@ViewInject(R.id.btn_more)
		TextView btn_more;
		@ViewInject(R.id.tv_top)
		TextView tvTop;
		@ViewInject(R.id.download_btn_xiazai)
		Button stopBtn;
		private DownloadInfo downloadInfo;
		private int position;
		private NewsRaiders news;

		public DownloadItemViewHolder(DownloadInfo downloadInfo,
				NewsRaiders news, int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
		}

		@OnClick(R.id.download_btn_xiazai)
		public void stop(View v) {
			// Reads the record again instead of using the holder's copy, which may be stale or
			// null.
			downloadInfo = downloadManager.getDownloadInfo(news.getTitle());
			if (downloadInfo != null) {
				switch (downloadInfo.getState()) {
				// A waiting or started record with no handler has no live request, so it is
				// removed and added again.
				case WAITING:// 等待中
					if (downloadInfo.getHandler() == null) {
						restartDownload();
					}
					// 0 is View.VISIBLE; elsewhere 8 is View.GONE.
					progressBar.setVisibility(0);
					break;
				case STARTED:
					if (downloadInfo.getHandler() == null) {
						restartDownload();
					}
					progressBar.setVisibility(0);
					ResManageCzAdatperWithFlag.this.notifyDataSetChanged();
					break;
				case LOADING:// 下载中
					// While loading, no handler means the download is paused. A partial file is
					// resumed; if the file is missing, the download starts again from scratch.
					if (downloadInfo.getHandler() == null) {
						File file = new File(getZipPath(news));
						if (file.exists()) {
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
										news.getDownios(),
										news.getTitle(),
										getZipPath(news),
										true, false,
										new DownloadRequestCallBack(
												downloadInfo, news), news,
										type);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							// A live handler means the download is running, so the tap pauses it.
							downloadManager.stopDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					ResManageCzAdatperWithFlag.this.notifyDataSetChanged();

					break;
				case CANCELLED:// 取消
				{
					// Cancelled and failed downloads use the same rule: resume into an existing
					// zip, otherwise remove the record and add the download again.
					File file = new File(getZipPath(news));
					if (file.exists()) {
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
									news.getTitle(), getZipPath(news),
									true, false,
									new DownloadRequestCallBack(downloadInfo,
											news), news, type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					progressBar.setVisibility(0);
					ResManageCzAdatperWithFlag.this.notifyDataSetChanged();
				}

					break;
				case FAILURE: {
					try {
						File file = new File(getZipPath(news));
						if (file.exists()) {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack(downloadInfo,
											news));
						} else {
							downloadManager.removeDownload(downloadInfo);
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), getZipPath(news),
									true, false,
									new DownloadRequestCallBack(downloadInfo,
											news), news, type);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
					break;
				case SUCCESS:
					// A finished download whose zip still exists opens the game: its background
					// process is killed and its launch intent started. A dialog is shown instead
					// if the package is not installed.
					File file = new File(getZipPath(news));
					if (file.exists()) {
						stopBtn.setText("打开");
						progressBar.setVisibility(View.GONE);
						ActivityManager am = (ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE);
						am.killBackgroundProcesses("com.mojang.minecraftpe");
						Intent intent = context
								.getPackageManager()
								.getLaunchIntentForPackage(
										"com.mojang.minecraftpe");
						if (intent != null) {
							context.startActivity(intent);
						} else {
							UpdateManager.getUpdateManager().showNoticegameDialog(context);
						}
						try {
							if (downloadInfo != null) {
								// The SUCCESS state is saved to the database again, so the record
								// stays finished.
								downloadInfo.setState(HttpHandler.State.SUCCESS);
								db.saveOrUpdate(downloadInfo);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						try {
							// If the finished zip was deleted, the stale record is dropped and the
							// download is queued again under the same title and path.
							downloadManager.removeDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);
						ResManageCzAdatperWithFlag.this.notifyDataSetChanged();
						File file2 = new File(getZipPath(news));
						if (!file2.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						try {
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), getZipPath(news),
									true, false,
									new DownloadRequestCallBack(downloadInfo,
											news), news, type);
							progressBar.setVisibility(0);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			} else {// 未下载过
				try {
					// For an entry with no record, an empty file is created at the target path
					// before the first download is added.
					File file = new File(getZipPath(news));
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					downloadManager.addNewDownload(
							news.getDownios(),
							news.getTitle(),
							getZipPath(news),
							true,
							false,
							new DownloadRequestCallBack(downloadInfo, news),news,type);
					progressBar.setVisibility(0);
				} catch (DbException e) {
					e.printStackTrace();
				}
				ResManageCzAdatperWithFlag.this.notifyDataSetChanged();
			}
		}

		/**
		 * Uses the holder's own downloadInfo, which stop has just refreshed from the manager.
		 */
		private void restartDownload() {
			try {
				downloadManager.removeDownload(downloadInfo);
				downloadManager.addNewDownload(news.getDownios(),
						news.getTitle(), getZipPath(news), true, false,
						new DownloadRequestCallBack(downloadInfo, news), news,
						type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ResManageCzAdatperWithFlag.this.notifyDataSetChanged();
		}

		public void update(DownloadInfo downloadInfo, NewsRaiders news,
				int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
			refresh();
		}

		/**
		 * Flag 0 draws a download row; any other flag draws a section header with a title, a color
		 * strip and an optional more button.
		 */
		public void refresh() {
			if (news.getFlag() == 0) {
				flag_lauout.setVisibility(8);
				content.setVisibility(0);
				if (news.getLitpic() != null) {
					MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
				}
				txttitle.setText(news.getShorttitle());
				// The shown count is ten times getClick. For example, click 1500 gives 15000,
				// shown as 1.5 in units of ten thousand; click 150 gives 1500, shown as 1.5 in
				// thousands; anything up to 1000 is shown as a whole number.
				float clicks = news.getClick() * 10;
				if (clicks > 10000) {
					writertxt.setText("下载" + clicks / 10000 + "万次");
				} else if (clicks > 1000) {
					writertxt.setText("下载" + clicks / 1000 + "千次");
				} else {
					writertxt.setText("下载" + news.getClick() * 10 + "次");

				}

				tvVision.setText(news.getVersion());
				tvTypename.setText(news.getTypename());
				txtTime.setText(news.getDescription());
				tvSizes.setText(news.getSize());
				if (pagetype == 0) {
					tvTop.setVisibility(View.GONE);
				} else {
					tvTop.setVisibility(View.VISIBLE);
				}
				// The first three positions get their own badge colors and every other position
				// gets grey. The badge shows position plus one.
				if (position == 0) {
					tvTop.setTextColor(Color.parseColor("#FF4141"));
				} else if (position == 1) {
					tvTop.setTextColor(Color.parseColor("#DF8F07"));
				} else if (position == 2) {
					tvTop.setTextColor(Color.parseColor("#5EBC2F"));
				} else {
					tvTop.setTextColor(Color.parseColor("#606060"));
				}
				tvTop.setText("" + (position + 1));
				if (downloadInfo != null) {
					// The check on file length avoids dividing by zero before the size is known.
					// For example, 512 of 2048 bytes gives a progress of 25.
					if (downloadInfo.getFileLength() > 0) {
						progressBar
								.setProgress((int) (downloadInfo.getProgress()
										* 100 / downloadInfo.getFileLength()));
						LogUtils.i("下载中"
								+ (int) (downloadInfo.getProgress() * 100 / downloadInfo
										.getFileLength()));
					} else {
						progressBar.setProgress(0);
					}
					stopBtn.setVisibility(View.VISIBLE);
					stopBtn.setText("下载");
					// The button label follows the state. Waiting or started without a handler
					// shows the download label; loading without a handler shows the continue label
					// and hides the bar.
					HttpHandler.State state = downloadInfo.getState();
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
					case CANCELLED: {
						// A cancelled download can continue only if its zip still exists;
						// otherwise the row falls back to a fresh download.
						File file = new File(getZipPath(news));
						if (file.exists()) {
							stopBtn.setText("继续");
							progressBar.setVisibility(View.VISIBLE);
						} else {
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
						}
					}

						break;
					case FAILURE:
						stopBtn.setText("继续");
						progressBar.setVisibility(View.GONE);
						break;
					case SUCCESS:
						File file = new File(getZipPath(news));
						if (file.exists()) {
							stopBtn.setText("打开");
							progressBar.setVisibility(View.GONE);
						} else {
							try {
								// Removing the stale record and refreshing the list makes the next
								// getView find no record, so the row draws as never downloaded.
								downloadManager.removeDownload(downloadInfo);
							} catch (DbException e) {
								e.printStackTrace();
							}
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
							ResManageCzAdatperWithFlag.this
									.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				} else {
					stopBtn.setText("下载");
					progressBar.setVisibility(View.GONE);
				}
			} else {// 标签样式
				flag_lauout.setVisibility(0);
				content.setVisibility(8);
				flag_name.setText(news.getTitle());
				if (news.getTypeflag() != 0) {
					btn_more.setVisibility(0);
					btn_more
							.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The more button opens the download list screen with a fixed
									// type id, key, title and intent type.
									Intent intent = new Intent(context,
											ResManagerDownListCz.class);
									intent.putExtra("typeid", 30696);
									intent.putExtra("typekey", 3);
									intent.putExtra("title", "最新材质");
									intent.putExtra("intenttype", 0);
									context.startActivity(intent);
								}
							});
				} else {
					btn_more.setVisibility(8);
				}
				// getColor on the entry is treated as a color resource id.
				img_flag.setBackgroundColor(context.getResources().getColor(
						news.getColor()));
			}

		}

	}

	/**
	 * Receives one download's events and redraws whatever row holds it through the weak holder
	 * reference set in getView. Success and failure also show a toast.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;
		private NewsRaiders news;

		public DownloadRequestCallBack(DownloadInfo downloadInfo,
				NewsRaiders news) {
			super();
			this.downloadInfo = downloadInfo;
			this.news = news;
		}

		// 刷新列表中当前条目对于的ViewHolder
		private void refreshListItem() {
			// userTag stays null until getView attaches a holder. A holder that has been collected
			// is skipped silently.
			if (userTag == null)
				return;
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
			// The toast names the shared directory, not the file's own path.
			ToastUtils.show(context, "文件下载到：" + downPath + "目录下");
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


}
