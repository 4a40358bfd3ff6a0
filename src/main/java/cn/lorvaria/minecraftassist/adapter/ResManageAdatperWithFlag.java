/*
 * Shows a list of downloadable resources in which each row is either a coloured section header
 * (flag non-zero) or an item with an icon, stats, a progress bar and one action button. getView
 * binds a DownloadItemViewHolder to the row, looks up the DownloadManager task whose name is the
 * item's title, and attaches a DownloadRequestCallBack that holds the holder weakly, so download
 * events redraw that row. The button handler moves the task between resume, pause and restart
 * according to its HttpHandler state. When a download finishes, the archive at downPath + title +
 * ".zip" is extracted on a worker thread. downPath is static, so every instance and every callback
 * builds the same file path from it.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import cn.lorvaria.minecraftassist.ResManagerDownList;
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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Rows and download tasks are matched only by NewsRaiders title, so two items with the same title
 * share one task and one archive file.
 */
public class  ResManageAdatperWithFlag extends BaseAdapter {
	private List<NewsRaiders> list = null;
	private Context context;
	private DbUtils db;
	private int type;
	private int pagetype;
	private DownloadManager downloadManager;
	public static Map<String, HttpHandler<File>> map = new HashMap<String, HttpHandler<File>>();
	/**
	 * Initial value only; each constructor call reassigns it, and the last adapter built decides
	 * the path for all instances.
	 */
	public static String downPath = Environment.getExternalStorageDirectory()+"/mineCraftdownload/gamed/";
	private  Handler messageHandler;

	public ResManageAdatperWithFlag(Context context, List<NewsRaiders> list, int type,int pagetype) {
		this.list = list;
		this.context = context;
		this.type = type;
		this.pagetype=pagetype;
		if (this.context != null) {
			// The database is opened only when a context is given; it is used to persist a task's
			// SUCCESS state. The upgrade listener is empty, so a version change runs no migration
			// here.
			db = DbUtils.create(context, "lorvaria", 1, new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

				}
			});
		}
		// Uses external storage when it is mounted, otherwise a fixed path under the app's data
		// directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			downPath = Environment.getExternalStorageDirectory()+"/mineCraftdownload/gamed/";
		else {
			downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/gamed/";
		}
		// Bound to the main looper so that messages posted from the extraction thread run their
		// toast on the UI thread.
		messageHandler =	new MessageHandler(Looper.getMainLooper());
		this.downloadManager = DownloadService.getDownloadManager(this.context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return list != null ? list.get(location) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// downloadInfo is null when the manager has no task under this title; the holder and
		// refresh treat that as "not downloaded".
		NewsRaiders info = list.get(position);
		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(info
				.getTitle());
		DownloadItemViewHolder holder;
		// On first inflation, ViewUtils fills the @ViewInject fields and the holder is stored as
		// the view tag; recycled views reuse that holder, and update swaps in the new row's data
		// and redraws.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.map_list_item_view_new,
					null);
			holder = new DownloadItemViewHolder(downloadInfo, info, position);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			holder.refresh();
		} else {
			holder = (DownloadItemViewHolder) convertView.getTag();
			holder.update(downloadInfo, info, position);
		}

		// Rebinds the live handler's callback to this adapter. A null base callback is replaced
		// without a second pass, but a callback of another type is replaced and followed by
		// notifyDataSetChanged so every row redraws.
		if (downloadInfo != null) {     // 对应一个下载任务
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack mcallback = (DownloadManager.ManagerCallBack) callBack;
					if (mcallback.getBaseCallBack() == null) {
						mcallback.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, info));
					}
					if (!(mcallback.getBaseCallBack() instanceof DownloadRequestCallBack)) {
						mcallback.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, info));
						notifyDataSetChanged();
					}
				}
				// Set on every bind so events reach the holder now showing this row; the weak
				// reference lets a discarded row view be collected.
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(holder));
			} else {
				// With no running handler, the row is drawn from the stored task state alone.
				holder.refresh();
			}
		} else {
			holder.refresh();
		}
		return convertView;

	}

	/**
	 * The view fields are injected from the item layout; downloadInfo, news and position are
	 * replaced whenever the view is recycled.
	 */
	public class DownloadItemViewHolder {
		@ViewInject(R.id.app_list_item_ico_img)
		ImageView icon;
		@ViewInject(R.id.app_list_item_name_text1)
		TextView txttitle;
		@ViewInject(R.id.writer)
		TextView writertxt;
		@ViewInject(R.id.progress_bar)
		NumberProgressBar progressBar;
		@ViewInject(R.id.download_btn_xiazai)
		Button stopBtn;
		private DownloadInfo downloadInfo;

		private NewsRaiders news;
		@ViewInject(R.id.tv_vision)
		TextView tvVision;
		@ViewInject(R.id.tv_sizes)
		TextView tvSizes;
		@ViewInject(R.id.tv_typename)
		TextView tvTypename;
		@ViewInject(R.id.tv_time)
		TextView tvTime;
		@ViewInject(R.id.tv_top)
		TextView tvTop;
		@ViewInject(R.id.content)
		LinearLayout content;

		@ViewInject(R.id.img_flag)
		ImageView img_flag;
		@ViewInject(R.id.flag_name)
		TextView flag_name;
		@ViewInject(R.id.btn_more)
		TextView btn_more;
		@ViewInject(R.id.flag_layout)
		RelativeLayout flag_lauout;

		private int position;

		public DownloadItemViewHolder(DownloadInfo downloadInfo,
				NewsRaiders news, int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
		}

		@OnClick(R.id.download_btn_xiazai)
		public void stop(View view) {

			// Re-reads the task by title because the holder's copy may predate a start or removal
			// made elsewhere.
			downloadInfo = downloadManager.getDownloadInfo(news.getTitle());
			if (downloadInfo != null) {        //一条下载任务
				HttpHandler.State state = downloadInfo.getState();
				switch (state) {
				// A waiting task with no handler is not in the manager's active set, so it is
				// resumed; only then does the list redraw.
				case WAITING:
					if (downloadInfo.getHandler() == null) {
						try {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack(downloadInfo, news));
						} catch (DbException e) {
							e.printStackTrace();
						}
						notifyDataSetChanged();
					}
					progressBar.setVisibility(View.VISIBLE);
					break;
				// Same resume rule as WAITING, but the list always redraws afterwards.
				case STARTED:
					if (downloadInfo.getHandler() == null) {
						try {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack(downloadInfo, news));
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					progressBar.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
					break;
				// No handler means the task is not running: a partial archive on disk is resumed,
				// otherwise the record is dropped and a fresh download is queued. With a handler,
				// the button pauses it.
				case LOADING:
					if (downloadInfo.getHandler() == null) {  //表示并没有在下载列表中，重新下载
						File file = new File(downPath+news.getTitle() + ".zip");
						if (file.exists()) {
							//表示存在文件，但是不在下载列表中
							try {
								downloadManager.resumeDownload(downloadInfo,
										new DownloadRequestCallBack(downloadInfo, news));
							} catch (DbException e) {
								e.printStackTrace();
							}

						} else {
							//表示不存在文件或者其他状况，删除下载列表，重新添加到下载列表中开始下载
							try {
								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(news.getDownios(),
										news.getTitle(), downPath + news.getTitle() + ".zip",
										true, false,new DownloadRequestCallBack(downloadInfo, news), news, type);
							
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {      //表示在下载列表中，暂停下载
						try {
							downloadManager.stopDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					notifyDataSetChanged();
					break;
				// A cancelled task resumes if its partial file exists; otherwise it restarts from
				// scratch under the same title and path.
				case CANCELLED:              //此状态该任务是处于下载列表中的
					File file = new File(downPath+news.getTitle() + ".zip");
					if (file.exists()) {
						try {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack(downloadInfo, news));
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						try {
							downloadManager.removeDownload(downloadInfo);
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), downPath + news.getTitle() + ".zip",
									true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					progressBar.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
					break;

				// Same resume-or-restart rule as CANCELLED, with both steps under one catch and
				// without a list redraw.
				case FAILURE:
					try {
						File file1 = new File(downPath + news.getTitle() + ".zip");
						if (file1.exists()) {
							downloadManager.resumeDownload(downloadInfo,
									new DownloadRequestCallBack(downloadInfo, news));
						} else {
							downloadManager.removeDownload(downloadInfo);
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), downPath + news.getTitle() + ".zip",
									true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}

					break;
				case SUCCESS:           //打开
					// SUCCESS with no archive on disk means the file was deleted, so the task is
					// removed and downloaded again; with the file present, the button opens the
					// game instead.
					File file2 = new File(downPath+news.getTitle() + ".zip");
					if(!file2.exists()){
						try {
							downloadManager.removeDownload(downloadInfo);
						}  catch (DbException e) {
							e.printStackTrace();
							
						}
						stopBtn.setText("下载");
						progressBar.setVisibility(View.GONE);
						notifyDataSetChanged();
						
						// An empty placeholder archive is created before the new download is
						// queued to that path.
						File file4 =  new File(downPath + news.getTitle() + ".zip");
                        if (!file4.exists()) {
                            try {
                                file4.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
						try {
							downloadManager.addNewDownload(news.getDownios(),
									news.getTitle(), downPath + news.getTitle() + ".zip",
									true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
							progressBar.setVisibility(View.VISIBLE);
						} catch (DbException e) {
							e.printStackTrace();
						}
						
					}else{
						stopBtn.setText("打开");
						progressBar.setVisibility(View.GONE);
						ActivityManager activityManager = (ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE);
						// Kills the game's background process before launching it; if no launch
						// intent exists, a dialog is shown instead.
						activityManager.killBackgroundProcesses("com.mojang.minecraftpe");
						Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
						if(intent!=null){
							context.startActivity(intent);
						}else{
							UpdateManager.getUpdateManager().showNoticegameDialog(context);
						}
						try {
							if (downloadInfo != null) {
								// Re-persists SUCCESS so later binds keep showing the open label.
								downloadInfo.setState(HttpHandler.State.SUCCESS);
								db.saveOrUpdate(downloadInfo);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			} else {
				try {
					// With no task at all, a placeholder file is created and a new download is
					// queued. The callback receives a null downloadInfo, which onFailure later
					// resolves by title.
					File file = new File(downPath+news.getTitle() + ".zip");
                    if (!file.exists()) {
                        //表示不存在，创建新文件
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
					downloadManager.addNewDownload(news.getDownios(), news.getTitle(),
							downPath + news.getTitle() + ".zip", true, false, new DownloadRequestCallBack(downloadInfo, news), news, type);
					progressBar.setVisibility(View.VISIBLE);
				} catch (DbException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}

		}

		public void update(DownloadInfo downloadInfo, NewsRaiders news, int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
			refresh();
		}

		/**
		 * Flag 0 draws a normal item; any other flag hides the item content and draws a section
		 * header.
		 */
		public void refresh() {
			if (news.getFlag() == 0) {
				flag_lauout.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				if (news.getLitpic() != null) {
					MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
				}
				txttitle.setText(news.getShorttitle());
				// Downloads are shown as ten times the click count. Example: 1500 clicks gives
				// 15000, which is over 10000, so the text becomes "下载1.5万次"; 150 clicks gives
				// 1500, shown as "下载1.5千次".
				float xizai = news.getClick() * 10;
				if (xizai > 10000) {
					writertxt.setText("下载" + (xizai / 10000) + "万次");
				} else if (xizai > 1000) {
					writertxt.setText("下载" + (xizai / 1000) + "千次");
				} else {
					writertxt.setText("下载" + (news.getClick() * 10) + "次");
				}
				tvVision.setText(news.getVersion());
				tvTypename.setText(news.getTypename());
				tvTime.setText(news.getDescription());
				tvSizes.setText(news.getSize());
				// The rank is position + 1 and is hidden when pagetype is 0; ranks 1 to 3 each get
				// their own colour and the rest share a fourth.
				tvTop.setText("" + (position + 1));
				if (pagetype == 0) {
					tvTop.setVisibility(View.GONE);
				} else {
					tvTop.setVisibility(View.VISIBLE);
				}
				if (position == 0) {
					tvTop.setTextColor(Color.parseColor("#FF4141"));
				} else if (position == 1) {
					tvTop.setTextColor(Color.parseColor("#DF8F07"));
				} else if (position == 2) {
					tvTop.setTextColor(Color.parseColor("#5EBC2F"));
				} else {
					tvTop.setTextColor(Color.parseColor("#606060"));
				}
				if (downloadInfo != null) {     //正在下载中或暂停
					// The percentage is progress*100/fileLength, guarded so an unknown length of 0
					// shows 0. Example: 512 of 2048 bytes gives 25.
					if (downloadInfo.getFileLength() > 0) {
						progressBar
								.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
						LogUtils.i("下载中" + (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
					} else {
						progressBar.setProgress(0);
					}
					// Default label; the switch below sets the real label. A null handler means
					// nothing is transferring, so the row shows the start or continue label
					// without a bar.
					stopBtn.setVisibility(View.VISIBLE);
					stopBtn.setText("下载");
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
					case CANCELLED:
						File file = new File(downPath+news.getTitle() + ".zip");
						if (file.exists()) {
							stopBtn.setText("继续");
							progressBar.setVisibility(View.VISIBLE);
						} else {
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
						}

						break;
					case FAILURE:
						stopBtn.setText("继续");
						progressBar.setVisibility(View.GONE);
						break;
					// If the finished archive is gone, the task is removed and the list redraws,
					// so the row rebinds with no task and shows the download label.
					case SUCCESS:          //表示下载完成，文件应在downPath目录当中
						File file2 = new File(downPath+news.getTitle() + ".zip");
						if (!file2.exists()) {
							try {
								downloadManager.removeDownload(downloadInfo);
							}  catch (DbException e) {
								e.printStackTrace();
							}
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
							notifyDataSetChanged();
						} else {
							stopBtn.setText("打开");
							progressBar.setVisibility(View.GONE);
						}
						break;
					}
				} else {
					stopBtn.setText("下载");
					progressBar.setVisibility(View.GONE);
					
				}

			} else {
				flag_lauout.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				flag_name.setText(news.getTitle());
				if (news.getTypeflag() != 0) {
					btn_more.setVisibility(View.VISIBLE);
					// The more button opens ResManagerDownList with a fixed type id and title,
					// passing this adapter's pagetype as typeKey.
					btn_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,ResManagerDownList.class);  
							intent.putExtra("typeid", 30700);
							intent.putExtra("title", "最新地图");
							intent.putExtra("typeKey", pagetype);
							context.startActivity(intent);
						}
					});
				} else {
					btn_more.setVisibility(View.GONE);
				}
				// news.getColor() is used as a colour resource id, not as a colour value.
				img_flag.setBackgroundColor(context.getResources().getColor(news.getColor()));
			}

		}
	}

	/**
	 * Each download event redraws the row through refreshListItem. downloadInfo and news come from
	 * the click that queued or resumed the task.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private DownloadInfo downloadInfo;
		private NewsRaiders news;

		public DownloadRequestCallBack(DownloadInfo downloadInfo, NewsRaiders news) {
			this.downloadInfo = downloadInfo;
			this.news = news;
		}

		private void refreshListItem() {
			// userTag is null until getView attaches a holder reference; a holder that has been
			// collected is skipped as well.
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
			ToastUtils.show(context,"文件下载到："+downPath+"目录下");
			ToastUtils.show(context,"开始解压");
			// Extraction runs off the main thread. The completion toast goes through
			// messageHandler, which is bound to the main looper. On ZipException the stack
			// trace is printed and ToastUtils shows a failure toast instead.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						 // The archive path must equal the target path given to addNewDownload,
						 // since both are built from downPath and the title.
						 ZipFile zip = new ZipFile(downPath+news.getTitle() + ".zip");
						 // Entries are extracted under the worlds folder on external storage,
						 // whichever downPath was chosen.
						 extractInto(zip, Environment.getExternalStorageDirectory()+"/games/com.mojang/minecraftWorlds");
						 
						 Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
								ToastUtils.show(context, "解压完成");
								}
							};
						messageHandler.sendMessage(message);
					} catch (ZipException e) {
						e.printStackTrace();
						ToastUtils.show(context, "解压失败");
					}
				}
			}).start();

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failure carrying this exact message, which says the task may already be finished,
			// is recorded as SUCCESS. The task is looked up by title when none was passed in, and
			// the state is saved so the row shows the open label. Any other message is shown as a
			// toast.
			if ("此任务可能已经下载完成了".equals(msg)) {
				try {
					if (downloadInfo == null) {
						downloadInfo = downloadManager.getDownloadInfo(news.getTitle());
					}
					if (downloadInfo != null) {
						downloadInfo.setState(HttpHandler.State.SUCCESS);
						db.saveOrUpdate(downloadInfo);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(context,msg);
			}
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}
	
	
	/**
	 * Checks every entry before extracting anything: the entry's canonical path plus a separator
	 * must start with the canonical destination plus a separator. Example: destination /sdcard/w
	 * with entry "../a" resolves to /sdcard/a/ and throws, so nothing is written. The trailing
	 * separator also keeps a sibling such as /sdcard/w2 from matching.
	 */
	private static void extractInto(ZipFile zip, String destDir) throws ZipException {
		try {
			String basePath = new File(destDir).getCanonicalPath() + File.separator;
			for (Object item : zip.getFileHeaders()) {
				String name = ((FileHeader) item).getFileName();
				String targetPath = new File(destDir, name).getCanonicalPath() + File.separator;
				if (!targetPath.startsWith(basePath)) {
					throw new ZipException("Invalid zip entry: " + name);
				}
			}
		} catch (IOException e) {
			// Canonicalisation errors are rethrown as ZipException, so callers handle one
			// exception type.
			throw new ZipException(e.getMessage());
		}
		zip.extractAll(destDir);
	}

	/**
	 * The id and token are appended unencoded as the aid and token query parameters of a fixed
	 * endpoint.
	 */
	public static String getDowmloadUrl(int id,String token){
		String urlStr="http://marketapi.example/index.php?m=android&a=download"+"&aid="+id+"&token="+token;
		return urlStr;

	}

}
