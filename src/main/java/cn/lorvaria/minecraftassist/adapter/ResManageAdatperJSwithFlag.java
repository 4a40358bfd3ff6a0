/*
 * Backs a list of downloadable script entries, where each row is either a section header or an
 * item with icon, stats, rank badge and one download button driven by a shared DownloadManager.
 * getView keeps one DownloadItemViewHolder per row view and looks up the DownloadInfo keyed by the
 * item title. It attaches a DownloadRequestCallBack to any running handler so that progress events
 * redraw that holder through a weak reference. Clicking the button starts, pauses, resumes or
 * restarts a download, depending on the HttpHandler state and on whether the target file exists,
 * and then calls notifyDataSetChanged. Target files live under the static downPath, which the
 * constructor sets and jsFilePath reads.
 */
package cn.lorvaria.minecraftassist.adapter;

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
import cn.lorvaria.minecraftassist.ResManagerDownListJs;
import cn.lorvaria.minecraftassist.data.NewsRaiders;
import cn.lorvaria.minecraftassist.download.DownloadInfo;
import cn.lorvaria.minecraftassist.download.DownloadManager;
import cn.lorvaria.minecraftassist.download.DownloadService;
import cn.lorvaria.minecraftassist.util.MessageHandler;
import cn.lorvaria.minecraftassist.util.ToastUtils;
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

public class ResManageAdatperJSwithFlag extends BaseAdapter {

	List<NewsRaiders> list;

	Context context;

	private DownloadManager downloadManager;
	private DbUtils db;

	public static Map<String, HttpHandler<File>> map = new HashMap<String, HttpHandler<File>>();
	private Handler messageHandler;
	/**
	 * type is passed through to every addNewDownload call; pagetype decides whether the rank badge
	 * is shown (0 hides it).
	 */
	int type;
	int pagetype;

	/**
	 * With a null context, db stays null; db is used only when the SUCCESS click branch saves the
	 * download state.
	 */
	public ResManageAdatperJSwithFlag(Context context, List<NewsRaiders> list,
			int type, int pagetype) {
		this.list = list;
		this.context = context;
		this.type = type;
		this.pagetype = pagetype;
		if (context != null) {
			db = DbUtils.create(context, "lorvaria", 1,
					new DbUtils.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbUtils db, int oldVersion,
								int newVersion) {
						}
					});
		}
		// Overwrites the static downPath shared by all instances, so the most recently built
		// adapter decides where every jsFilePath points.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downPath = Environment.getExternalStorageDirectory()
					+ "/mineCraftdownload/JS/";
		} else {
			downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/JS/";
		}
		messageHandler = new MessageHandler(Looper.getMainLooper());
		downloadManager = DownloadService.getDownloadManager(context);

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

	/**
	 * Download state is looked up by item title, so two items with the same title share one
	 * DownloadInfo and one target file.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders item = list.get(position);
		DownloadItemViewHolder _vh = null;

		DownloadInfo goods2 = downloadManager.getDownloadInfo(item.getTitle());
		// A new row view is inflated, injected and tagged with a fresh holder; a recycled view
		// reuses its tagged holder, and update rebinds it to this position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.map_list_item_view_new,
					null);
			_vh = new DownloadItemViewHolder(goods2, item, position);
			ViewUtils.inject(_vh, convertView);
			convertView.setTag(_vh);
			_vh.refresh();
		} else {
			_vh = (DownloadItemViewHolder) convertView.getTag();
			_vh.update(goods2, item, position);

		}
		// Only a live handler whose callback is a ManagerCallBack gets this adapter's
		// DownloadRequestCallBack as its base callback, so its events reach the row.
		if (goods2 != null) {
			HttpHandler<File> handler = goods2.getHandler();
			if (handler != null) {
				RequestCallBack callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
					}
					// A base callback of another type is replaced, and the list is redrawn so rows
					// pick up the new wiring.
					if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
						this.notifyDataSetChanged();
					}
				}
				// The user tag is set on every bind, so callbacks always reach whichever holder
				// currently shows this download; the weak reference lets a discarded holder be
				// collected.
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(
						_vh));
			} else {
				_vh.refresh();
			}
		} else {
			_vh.refresh();
		}

		return convertView;
	}

	private class DownloadRequestCallBack extends RequestCallBack<File> {
		private NewsRaiders news;
		private DownloadInfo downloadInfo;

		/**
		 * Does nothing until getView has set a user tag, or once the holder has been collected.
		 */
		private void refreshListItem() {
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
			ToastUtils.show(
					context,
					"文件下载到：" + downPath
							+ "目录下,点击完成导入");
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
	 * Views are bound by ViewUtils.inject; news, downloadInfo and position are replaced on each
	 * update, so click handling always acts on the row's current item.
	 */
	public class DownloadItemViewHolder {

		private NewsRaiders news;
		private DownloadInfo downloadInfo;
		private int position;

		@ViewInject(R.id.app_list_item_ico_img)
		ImageView icon;

		@ViewInject(R.id.app_list_item_name_text1)
		TextView txttitle;
		@ViewInject(R.id.writer)
		TextView writer;

		@ViewInject(R.id.progress_bar)
		NumberProgressBar progressBar;

		@ViewInject(R.id.download_btn_xiazai)
		Button stopBtn;
		@ViewInject(R.id.content)
		LinearLayout content;
		@ViewInject(R.id.flag_layout)
		RelativeLayout flag_lauout;

		@ViewInject(R.id.flag_name)
		TextView flag_name;

		@ViewInject(R.id.btn_more)
		TextView btn_more;

		@ViewInject(R.id.img_flag)
		ImageView img_flag;

		@ViewInject(R.id.tv_top)
		TextView tvTop;

		@ViewInject(R.id.tv_typename)
		TextView tvTypename;

		@ViewInject(R.id.tv_vision)
		TextView tvVision;

		@ViewInject(R.id.tv_time)
		TextView txtTime;
		@ViewInject(R.id.tv_sizes)
		TextView tvSizes;

		public DownloadItemViewHolder(DownloadInfo downloadInfo,
				NewsRaiders news, int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
		}

		/**
		 * The cases fall through on purpose. WAITING with a handler only shows progress; without
		 * one it falls into STARTED, which with a handler redraws and stops. Without a handler it
		 * falls into LOADING, which restarts the download when no handler exists and pauses it
		 * through stopDownload when one does.
		 */
		@OnClick(R.id.download_btn_xiazai)
		public void stop(View view) {

			if (downloadInfo != null) {
				HttpHandler.State state = downloadInfo.getState();
				switch (state) {
				case WAITING:
					progressBar.setVisibility(View.VISIBLE);
					// 没有任务时按下方逻辑重新开始下载
					if (downloadInfo.getHandler() != null) {
						break;
					}
				case STARTED:
					// 正在下载，只显示进度
					progressBar.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
					// 没有任务时按下方逻辑重新开始下载
					if (downloadInfo.getHandler() != null) {
						break;
					}
				case LOADING:
					// 暂停的继续下载，正在下载的则暂停
					if (downloadInfo.getHandler() == null) {// 下载但没有开始时的状态
						// A partial file on disk means resume; otherwise the stale record is
						// removed and a new download to the same path is added.
						File file = new File(jsFilePath(news.getTitle()));
						if (file.exists()) {
							try {
								downloadManager.resumeDownload(downloadInfo,
										new DownloadRequestCallBack());
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							try {
								downloadManager.removeDownload(downloadInfo);
								downloadManager
										.addNewDownload(
												news.getDownios(),
												news.getTitle(),
												jsFilePath(news.getTitle()), true, false,
												new DownloadRequestCallBack(),
												news, type);
							} catch (Exception e) {
								e.printStackTrace();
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
				// A paused download is handled like a handler-less LOADING one: resume if the file
				// exists, else re-add from scratch.
				case CANCELLED:
					// 点击下载的是暂停的，继续下载
					File file = new File(jsFilePath(news.getTitle()));
					if (file.exists()) {
						try {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack());
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						try {
							downloadManager.removeDownload(downloadInfo);
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), jsFilePath(news.getTitle()),
									true, false,
									new DownloadRequestCallBack(), news, type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					progressBar.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
					break;
				// For a finished download, whether the file still exists decides between
				// re-downloading and marking it complete.
				case SUCCESS:
					File filezip = new File(jsFilePath(news.getTitle()));
					if (!filezip.exists()) {
						// 文件已被删除，重新下载
						try {
							downloadManager.removeDownload(downloadInfo);
						} catch (DbException e1) {
							e1.printStackTrace();
						}
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);
						notifyDataSetChanged();

						// An empty placeholder file is created before the download is re-added; an
						// IOException here is only printed, and the add still runs.
						File f = new File(jsFilePath(news.getTitle()));
						if (!f.exists()) {
							try {
								f.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						try {
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), jsFilePath(news.getTitle()),
									true, false,
									new DownloadRequestCallBack(), news, type);

							progressBar.setVisibility(View.VISIBLE);
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						stopBtn.setText("完成");
						progressBar.setVisibility(View.GONE);
						ToastUtils.show(context, "导入功能正在开发中,具体请参考教程导入");

						// Persists the SUCCESS state through the adapter's own DbUtils, not
						// through the DownloadManager.
						try {
							if (downloadInfo != null) {
								downloadInfo.setState(HttpHandler.State.SUCCESS);
								db.saveOrUpdate(downloadInfo);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					break;
				// Any DbException from resume, remove or add is printed, and the row is still
				// redrawn.
				case FAILURE:
					try {
						File file2 = new File(jsFilePath(news.getTitle()));

						if (file2.exists()) {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack());
						} else {
							downloadManager.removeDownload(downloadInfo);
							downloadManager
									.addNewDownload(
											news.getDownios(),
											news.getTitle(),
											jsFilePath(news.getTitle()),
											true, false,
											new DownloadRequestCallBack(),
											news, type);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					refresh();
					notifyDataSetChanged();
					break;
				default:
					break;
				}

			} else {
				// No DownloadInfo exists yet for this title, so this is a first download: create
				// the target file if needed, then add the download.
				try {
					File file = new File(jsFilePath(news.getTitle()));
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					downloadManager.addNewDownload(news.getDownios(),
							news.getTitle(), jsFilePath(news.getTitle()),
							true, false, new DownloadRequestCallBack(), news,
							type);
					progressBar.setVisibility(View.VISIBLE);
				} catch (DbException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();

			}
		}

		/**
		 * Called when getView reuses a row view for possibly another item or position.
		 */
		public void update(DownloadInfo downloadInfo, NewsRaiders news,
				int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
			refresh();
		}

		/**
		 * A flag of 0 draws a normal item row; any other flag draws a section header instead.
		 */
		public void refresh() {

			if (news.getFlag() == 0) {
				flag_lauout.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);

				if (news.getLitpic() != null) {
					MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
				}
				// Shown counts are clicks times 10. For example, 1500 clicks gives 15000, which
				// shows as 1.5 in the ten-thousand unit. 150 clicks gives 1500, which shows as 1.5
				// in the thousand unit. 50 clicks shows 500 as a plain int.
				int write = 10;

				txttitle.setText(news.getShorttitle());
				float tewwee = (float) (news.getClick()) * write;
				if (tewwee > 10000) {
					writer.setText("下载" + tewwee / 10000 + "万次");
				} else if (tewwee > 1000) {
					writer.setText("下载" + tewwee / 1000 + "千次");
				} else {
					writer.setText("下载" + news.getClick() * write + "次");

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
				// The first three positions get distinct badge colours and the rest share a grey;
				// the badge text is position plus one, so position 0 shows "1".
				if (position == 0) {
					tvTop.setTextColor(Color.parseColor("#FF4141"));
				} else if (position == 1) {
					tvTop.setTextColor(Color.parseColor("#DF8F07"));
				} else if (position == 2) {
					tvTop.setTextColor(Color.parseColor("#5EBC2F"));
				} else {
					tvTop.setTextColor(Color.parseColor("#606060"));
				}
				tvTop.setText(position + 1 + "");
				if (downloadInfo != null) {

					// Progress is a percentage of file length; for example 512 of 2048 bytes gives
					// 25. A zero or unknown length shows 0, which avoids dividing by zero.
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
					
					
					// The label defaults to download, and the state switch below overrides it.
					stopBtn.setVisibility(View.VISIBLE);
					stopBtn.setText("下载");
					HttpHandler.State state = downloadInfo.getState();
					// A null handler means no task is running, so WAITING and STARTED fall back to
					// the download label. LOADING without a handler offers resume, and with a
					// handler offers pause.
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
					// Whether resume is offered depends only on the target file still existing.
					case CANCELLED:
						// 已暂停：文件还在则可继续下载
						if (new File(jsFilePath(news.getTitle()))
								.exists()) {
							stopBtn.setText("继续");
							progressBar.setVisibility(View.VISIBLE);
						} else {
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
						}

						break;
					// If a finished file was deleted, its record is dropped and the list is
					// redrawn, so the next getView finds no DownloadInfo and shows a fresh
					// download button.
					case SUCCESS:
						File filez = new File(jsFilePath(news.getTitle()));
						if (!filez.exists()) {
							try {
								downloadManager.removeDownload(downloadInfo);
							} catch (DbException e1) {
								e1.printStackTrace();
							}
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
							notifyDataSetChanged();
						} else {
							stopBtn.setText("完成");
							progressBar.setVisibility(View.GONE);
						}
						break;
					case FAILURE:
						stopBtn.setText("继续");
						progressBar.setVisibility(View.GONE);
						break;
					default:
						break;
					}

				} else {
					stopBtn.setText("下载");
					progressBar.setVisibility(View.GONE);
				}
			} else {
				// Header rows hide the item content and show the title as a section name.
				flag_lauout.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				flag_name.setText(news.getTitle());
				// A "more" link is shown only when typeflag is nonzero; its listener opens
				// ResManagerDownListJs with fixed extras, whatever this header's item is.
				if (news.getTypeflag() != 0) {
					btn_more.setVisibility(View.VISIBLE);
					btn_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ResManagerDownListJs.class);
							intent.putExtra("typeid", 30704);
							intent.putExtra("typekey", 4);
							intent.putExtra("title", "最新插件");
							intent.putExtra("intenttype", 0);
							context.startActivity(intent);

						}
					});

				} else {
					btn_more.setVisibility(View.GONE);
				}
				// news.getColor() is used as a colour resource id, not as a colour value.
				img_flag.setBackgroundColor(context.getResources().getColor(
						news.getColor()));
			}
		}

	}

	/**
	 * getName keeps only the last path segment of the title, so "a/b" maps to "b.js", and a null
	 * title becomes "null.js". The result depends on the current static downPath.
	 */
	private static String jsFilePath(String title) {
		return downPath + new File(String.valueOf(title)).getName() + ".js";
	}

	// 文件地址
	public static String getDowmloadUrl(int id, String token) {
		// The id and token are concatenated into the query string without encoding.
		return "http://marketapi.appmarket.example/index.php?m=android&a=download&aid="
				+ id + "&token=" + token;
	}

	/**
	 * Default used until a constructor overwrites it with the storage-dependent path.
	 */
	public static String downPath = Environment.getExternalStorageDirectory()
			+ "/mineCraftdownload/JS/";

}
