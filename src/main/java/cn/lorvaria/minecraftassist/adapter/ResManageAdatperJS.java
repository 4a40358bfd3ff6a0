/*
 * Shows a list of JS resource entries, each row with a download button wired to a shared
 * DownloadManager, where downloads are keyed by the entry's title. getView binds each row through
 * a DownloadItemViewHolder whose fields are filled by xUtils injection. It then attaches a
 * DownloadRequestCallBack to any running download and points that callback's user tag at the
 * current holder. Button clicks read the download's state and either pause it, resume from the
 * partial file, re-queue it or mark it finished. Progress events repaint the row through the
 * callback. Files are saved under the static downPath, which every constructor call resets, so all
 * instances share one target directory.
 */
package cn.lorvaria.minecraftassist.adapter;

import android.content.Context;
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
 * JS资源列表adapter，带下载按钮
 */

public class ResManageAdatperJS extends BaseAdapter {

	/**
	 * May be null: getCount then returns 0 and getItem returns null, so getView is never asked for
	 * a row.
	 */
	private List<NewsRaiders> list;
	private Context				context;
	private int					type;
	private int					pagetype;						// 为0时隐藏排名
	public static Map<String, HttpHandler<File>>	map			= new HashMap<String, HttpHandler<File>>();
	private DbUtils											db;
	/**
	 * Ends with a path separator, so savePath can append the title directly; the constructor
	 * overwrites it on every instance creation.
	 */
	public static String									downPath	= Environment.getExternalStorageDirectory() + "/mineCraftdownload/JS/";
	private Handler										messageHandler;

	private DownloadManager downloadManager;

	/**
	 * type is passed on to every addNewDownload call; pagetype only controls whether the rank
	 * column is shown.
	 */
	public ResManageAdatperJS(Context context, List<NewsRaiders> list,int type,int pagetype) {
		this.list = list;
		this.context = context;
		this.type = type;
		this.pagetype=pagetype;
		if(context!=null){
			// Created only when a context is given; the upgrade listener is empty, so a version
			// change runs no migration.
			db = DbUtils.create(context, "lorvaria", 1,
					new DbUtils.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
						}
					});
		}
		
		// Uses external storage when it is mounted, otherwise falls back to a path under the app's
		// data directory.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			downPath = Environment.getExternalStorageDirectory() + "/mineCraftdownload/JS/";
		} else {
			downPath = "/data/data/cn.lorvaria.minecraftassist/mineCraftdownload/JS/";
		}

		messageHandler = new MessageHandler(Looper.getMainLooper());

		// The same manager owns every download record, and getView looks records up by news title.
		downloadManager = DownloadService.getDownloadManager(this.context);
	}

	/**
	 * Builds downPath + title + ".js" and keeps it only if its canonical form stays inside
	 * downPath; for example, a title "abc" gives ".../JS/abc.js". A title "../x" resolves outside,
	 * so it falls through to ".../JS/.._x.js".
	 */
	private String savePath(String title) {
		String path = downPath + title + ".js";
		try {
			String base = new File(downPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended because getCanonicalPath drops the trailing one, and
			// without it a sibling folder such as ".../JS2" would also pass the prefix test.
			if (target.startsWith(base + File.separator)) {
				return path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached when canonicalisation throws; String.valueOf turns a null title into
		// "null".
		return downPath + String.valueOf(title).replace('/', '_').replace('\\', '_') + ".js";
	}



	@Override
	public int getCount() {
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders news = list.get(position);
		// A null result means the title has never been queued, and the row then shows a plain "下载"
		// button.
		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(news.getTitle());
		DownloadItemViewHolder itemViewHolder;

		// A new row is inflated and injected once; a recycled row reuses its holder and only
		// rebinds the data, since update calls refresh.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.map_list_item_view, null);
			itemViewHolder = new DownloadItemViewHolder(downloadInfo, news, position);
			ViewUtils.inject(itemViewHolder, convertView);
			convertView.setTag(itemViewHolder);
			itemViewHolder.refresh();
		} else {
			itemViewHolder = (DownloadItemViewHolder) convertView.getTag();
			itemViewHolder.update(downloadInfo, news, position);
		}
		// A live handler needs its ManagerCallBack to forward events to this adapter's callback
		// type; a foreign base callback is replaced and the list is redrawn so every row repaints.
		if (downloadInfo != null) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
					} else {
						// 之前已经创建过了
						if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
							managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
							notifyDataSetChanged();
						}
					}
				}
				// A weak reference lets the callback repaint whichever holder currently shows this
				// download without holding that holder alive.
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(itemViewHolder));
			} else {
				itemViewHolder.refresh();
			}
		} else {
			itemViewHolder.refresh();
		}
		return convertView;
	}

	public class DownloadItemViewHolder {

		@ViewInject(R.id.download_btn_xiazai)
		Button				stopBtn;
		@ViewInject(R.id.app_list_item_ico_img)
		ImageView	icon;
		@ViewInject(R.id.app_list_item_name_text1)
		TextView	txttitle;
		@ViewInject(R.id.progress_bar)
		NumberProgressBar progressBar;
		@ViewInject(R.id.tv_vision)
		TextView		tvVision;
		@ViewInject(R.id.tv_sizes)
		TextView		tvSizes;
		@ViewInject(R.id.tv_typename)
		TextView		tvTypename;
		@ViewInject(R.id.tv_top)
		TextView		tvTop;
		@ViewInject(R.id.tv_time)
		TextView		txtTime;
		@ViewInject(R.id.writer)
		TextView		writer;
		private DownloadInfo downloadInfo;
		private NewsRaiders news;
		private int			position;

		public DownloadItemViewHolder(DownloadInfo downloadInfo, NewsRaiders news, int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
		}

		// 下载按钮点击
		@OnClick(R.id.download_btn_xiazai)
		public void stop(View view) {
			if (downloadInfo != null) {
				HttpHandler.State downSate = downloadInfo.getState();
				// The cases deliberately fall through: WAITING or STARTED with no handler continue
				// into LOADING, which restarts the task; with a handler they only show the
				// progress bar and stop.
				switch (downSate) {
				// 等待中
					case WAITING:
						progressBar.setVisibility(View.VISIBLE);
						// 没有任务时按下方逻辑重新开始下载
						if (downloadInfo.getHandler() != null) {
							break;
						}
					// 已经启动
					case STARTED:
						progressBar.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
						// 没有任务时按下方逻辑重新开始下载
						if (downloadInfo.getHandler() != null) {
							break;
						}
					// 下载中
					case LOADING:
						// Without a handler nothing is running: a partial file at the save path is
						// resumed, otherwise the old record is dropped and the download is queued
						// from scratch.
						if (downloadInfo.getHandler() == null) {
							if (new File(savePath(news.getTitle()))
									.exists()) {// 容错：文件是否已下载
												// 存在就执行继续
								try {
									downloadManager.resumeDownload(
											downloadInfo,
											new DownloadRequestCallBack());
								} catch (DbException e) {
									e.printStackTrace();
								}
							} else {
								try {
									downloadManager.removeDownload(downloadInfo);
									// Arguments are the URL, the title used as the manager key,
									// the save path, resume-if-file-exists, no rename on
									// completion, the callback, the entry itself and the adapter
									// type.
									downloadManager.addNewDownload(
											news.getDownios(), // 下载路径
											news.getTitle(),// name
											savePath(news.getTitle()), // 保存路径
											true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
											false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
											new DownloadRequestCallBack(), news, type);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						} else {// 正在下载则暂停
							// A handler means the transfer is active, so the click pauses it.
							try {
								downloadManager.stopDownload(downloadInfo);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						notifyDataSetChanged();
						break;
					// 已取消
					case CANCELLED:
						// A cancelled task continues from its partial file when one exists;
						// otherwise it is re-added as a new download.
						if (new File(savePath(news.getTitle()))
								.exists()) {// 容错：文件是否已下载
											// 存在就执行继续
							try {
								downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							// 不存在再次添加下载任务
							try {
								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(
										news.getDownios(), // 下载路径
										news.getTitle(),// name
										savePath(news.getTitle()),// 保存路径
										true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
										false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
										new DownloadRequestCallBack(), news, type);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						progressBar.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
						break;
					// 下载成功
					case SUCCESS:
						// 容错处理
						if (!new File(savePath(news.getTitle())).exists()) {
							try {
								downloadManager.removeDownload(downloadInfo);
							} catch (DbException e) {
								e.printStackTrace();
							}
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
							notifyDataSetChanged();
							File saveFile = new File(savePath(news.getTitle()));  
							if (!saveFile.exists()) {  
							    try {  
							        saveFile.createNewFile();//新生成空文件  
							    } catch (IOException e) {  
							        e.printStackTrace();  
							    }  
							}
							
							try {
								downloadManager.addNewDownload(
										news.getDownios(), // 下载路径
										news.getTitle(),// name
										savePath(news.getTitle()),// 保存路径
										true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
										false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
										new DownloadRequestCallBack(), news, type);
								progressBar.setVisibility(View.VISIBLE);
							} catch (DbException e) {
								e.printStackTrace();
							}
							
							
						}else{
							// The file is present, so the row is shown as done and the SUCCESS
							// state is written back through db.
							stopBtn.setText("完成");
							progressBar.setVisibility(View.GONE);
							ToastUtils
							.show(ResManageAdatperJS.this.context,
									"导入功能正在开发中,具体请参考教程导入");
							if (downloadInfo != null) {
								try {
									downloadInfo.setState(HttpHandler.State.SUCCESS);
									db.saveOrUpdate(downloadInfo);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
						
						break;
					// 下载失败
					case FAILURE:
						// 重新启动下载
						try {
							// A failed download resumes when part of the file exists and is
							// otherwise re-queued; refresh then repaints this row right away.
							if (new File(savePath(news.getTitle())).exists()) {
								downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
							} else {
								// 不存在再次添加下载任务
								downloadManager.removeDownload(downloadInfo);
								downloadManager.addNewDownload(
										news.getDownios(), // 下载路径
										news.getTitle(),// name
										savePath(news.getTitle()),// 保存路径
										true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
										false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
										new DownloadRequestCallBack(), news, type);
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
				try {
					// No record exists yet, so this is the first download: an empty file is
					// created at the save path before the task is added.
					File saveFile = new File(savePath(news.getTitle()));  
					if (!saveFile.exists()) {  
					    try {  
					        saveFile.createNewFile();//新生成空文件  
					    } catch (IOException e) {  
					        e.printStackTrace();  
					    }  
					}
					downloadManager.addNewDownload(
							news.getDownios(), // 下载路径
							news.getTitle(),// name
							savePath(news.getTitle()),// 保存路径
							true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
							false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
							new DownloadRequestCallBack(), news, type);
					progressBar.setVisibility(View.VISIBLE);
				} catch (DbException e) {
					e.printStackTrace();
				}
				 notifyDataSetChanged();
			}

		}

		/**
		 * Called for recycled rows so the holder drops the previous entry's data before it
		 * repaints.
		 */
		public void update(DownloadInfo downloadInfo, NewsRaiders news,
				int position) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.position = position;
			refresh();
		}

		/**
		 * Repaints every view from news and downloadInfo; it is called both from getView and from
		 * download callbacks.
		 */
		public void refresh() {
			if(news.getLitpic()!=null){
				MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
			}

			txttitle.setText(news.getShortTitle());
			// Displayed count is click×10, scaled by float division; for example, a click of 1500
			// gives 15000 and "下载1.5万次", and 200 gives 2000 and "下载2.0千次".
			float t=news.getClick()*10;
			if(t>10000){
				writer.setText("下载"+t/10000+"万次");
			}else if(t>1000){
				writer.setText("下载"+t/1000+"千次");
			}else{
				writer.setText("下载"+news.getClick()*10+"次");
			}

			
			tvVision.setText(news.getVersion());
			tvTypename.setText(news.getTypename());
			txtTime.setText(news.getDesc());
			tvSizes.setText(news.getSize());
			if(pagetype==0){
				tvTop.setVisibility(View.GONE);
			}else{
				tvTop.setVisibility(View.VISIBLE);
			}
			// The first three positions get their own colours and every later rank uses grey; the
			// label is the 1-based position.
			if(position==0){
				tvTop.setTextColor(Color.parseColor("#FF4141"));
			}else if(position==1){
				tvTop.setTextColor(Color.parseColor("#DF8F07"));
			}else if(position==2){
				tvTop.setTextColor(Color.parseColor("#5EBC2F"));
			}else{
				tvTop.setTextColor(Color.parseColor("#606060"));
			}
			tvTop.setText(""+(position+1));
			
			
			if (downloadInfo != null) {
				// The length check avoids dividing by zero; for example, progress 512 of 2048
				// bytes gives 25 percent.
				if (downloadInfo.getFileLength() > 0) {
					progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
							.getFileLength()));
					LogUtils.i("下载中"+(int) (downloadInfo.getProgress() * 100 / downloadInfo
							.getFileLength()));
				} else {
					progressBar.setProgress(0);
				}

				// Default label, overridden below for each state.
				stopBtn.setVisibility(View.VISIBLE);
					stopBtn.setText("下载");

				HttpHandler.State state = downloadInfo.getState();

				// A missing handler means no transfer is active for this record, so WAITING and
				// STARTED read as "下载" and LOADING as "继续".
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
							stopBtn.setText("暂停" );
							progressBar.setVisibility(View.VISIBLE);
						}

						break;
					case CANCELLED:
						// A cancelled task offers "继续" only when the partial file is still on
						// disk.
						if (new File(savePath(news.getTitle())).exists()) {
							stopBtn.setText("继续");
							progressBar.setVisibility(View.VISIBLE);
						} else {
							stopBtn.setText("下载");
							progressBar.setVisibility(View.GONE);
						}
						break;
					case SUCCESS:
						if (new File(savePath(news.getTitle()))
								.exists()) {
							stopBtn.setText("完成");
							progressBar.setVisibility(View.GONE);
						} else {
							// A stale SUCCESS record whose file was deleted is removed here, so
							// the row goes back to a fresh download.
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
		}
	}

	/**
	 * Forwards every download event to the row recorded in userTag so the button and progress bar
	 * track the transfer.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private DownloadInfo	downloadInfo;
		private NewsRaiders news;

		private DownloadRequestCallBack() {

		}

		@SuppressWarnings("unchecked")
		private void refreshListItem() {
			// userTag is set only once getView attaches this callback; before that, events are
			// ignored.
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
			// Tells the user the target directory once the file has arrived.
			ToastUtils.show(
					ResManageAdatperJS.this.context,
					"文件下载到："
							+ downPath + "目录下,点击完成导入");

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(ResManageAdatperJS.this.context, msg);
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}

	/**
	 * Puts aid and token into the query string as given; for example, aid 12 and token "t" end in
	 * "aid=12&token=t".
	 */
	public static String getDowmloadUrl(int aid, String token) {

		String Dowmloadurl = "http://marketapi.example/index.php?m=android&a=download&aid="
				+ aid + "&token=" + token;

		return Dowmloadurl;
	}
}
