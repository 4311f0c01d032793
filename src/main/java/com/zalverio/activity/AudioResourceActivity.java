/*
 * Plays a course's list of audio resources through a bound media service, with a seek bar, a
 * scrolling lyric panel, a blurred cover background and loop, previous and next controls. The list
 * and ids come from intent extras in initData; the service connection then arrives in
 * onServiceConnected, which registers this activity as play listener and starts the current
 * playable item, adopts a track already playing, or offers a purchase dialog. Click handlers and
 * service callbacks post numbered messages to handleMessage, which does most view updates.
 * currentIndex, looping and reportedFlags are shared by the clicks, the callbacks and
 * play-duration reporting. An item is playable only when its is_visible value is 1.
 */
package com.zalverio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.DrawableCallback;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.download.AbstractDownloadCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadState;
import com.zalverio.reponse.Resource;
import com.zalverio.service.HBMediaService;
import com.zalverio.util.BitmapUtil;
import com.zalverio.util.DelayedRunner;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.CircleImageView;
import com.zalverio.view.dialog.AudioBottomEnterDialog;
import com.zalverio.view.lyric.LyricView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 音频资源场景页面
 */

@ContentView(R.layout.act_audio_resource)
public class AudioResourceActivity extends BaseActivity implements
		ServiceConnection, HBMediaService.OnPlayListener {
	private static final String TAG = "AudioResourceActivity";
	@ViewInject(R.id.sb_act_audio_resource)
	private SeekBar seekBar; // 播放进度条
	@ViewInject(R.id.lyv_act_audio_resource)
	private LyricView lyricView; // 歌词面板
	@ViewInject(R.id.iv_act_audio_resource_play)
	private ImageView playButton; // 播放暂停按钮
	@ViewInject(R.id.iv_act_audio_resource_loop)
	private ImageView loopButton; // 循环按钮
	@ViewInject(R.id.iv_act_audio_resource_next)
	private ImageView nextButton; // 下一首
	@ViewInject(R.id.tv_act_audio_resource_title)
	private TextView titleView; // 标题
	@ViewInject(R.id.tv_act_audio_resource_progress)
	private TextView progressView; // 当前播放时间
	@ViewInject(R.id.tv_act_audio_resource_duration)
	private TextView durationView; // 总时长
	private int userId; // 用户id
	private String token; // 认证
	private int babyId; // 宝贝id
	private int courseId; // 课程id
	private int sectionId; // 课节id
	/**
	 * Set in onStarted to the track length in seconds; reportPlayDuration compares against it to
	 * decide whether a report covers the full length.
	 */
	private int playedSeconds; // 音频总时长(秒)
	private String url; // 商品链接
	private String bookName; // 书本名称
	private ImageOptions imageOptions; // 图片选项
	private List<Resource> resources = new ArrayList<>(); // 课程中的资源列表
	private File lyricFile; // 歌词文件
	/**
	 * One flag per resource, set only after a full-length report succeeds, so a finished item is
	 * not reported again.
	 */
	private boolean[] reportedFlags; // 上报播放标志
	private DownloadManager downloadManager; // 下载管理器
	private Dialog purchaseDialog; // 购买商品对话框
	private ProgressDialog loadingDialog; // 数据请求框
	private AudioBottomEnterDialog enterDialog; // 音频列表对话框
	private HBMediaService.MediaBinder mediaBinder; // 播放管理器
	@ViewInject(R.id.fl_act_audio_resource_root)
	private FrameLayout rootLayout; // 全局框架布局
	@ViewInject(R.id.fl_act_audio_resource_lyric)
	private FrameLayout lyricLayout; // 歌词布局
	@ViewInject(R.id.ll_act_audio_resource_main)
	private LinearLayout mainLayout;
	@ViewInject(R.id.civ_act_audio_resource_icon)
	private CircleImageView iconView; // 封面图标
	/**
	 * Holds -100 when no item is playable, the same sentinel getNextIndex, getPrevIndex and
	 * findResourceIndex return.
	 */
	private int currentIndex; // 当前播放的音频索引
	/**
	 * Forced to true when exactly one item is playable, since list looping would have nothing else
	 * to move to.
	 */
	private boolean looping = false; // 循环模式,默认列表循环
	/**
	 * The numbered messages sent through this runner are handled by the switch in handleMessage.
	 */
	private final DelayedRunner handler = new DelayedRunner(this); // 消息队列

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first: initView shows the cover and loading dialog only when the
		// resource list is already filled.
		initData();
		initView();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the custom slide-down transition below is applied to this
		// finish.
		finish();
		overridePendingTransition(R.anim.anim_fade_in,
				R.anim.anim_pop_to_bottom);
	}

	@Override
	protected void onDestroy() {
		if (mediaBinder != null) {
			// Released before unbinding so the player is stopped while the connection still
			// exists.
			mediaBinder.release();
		}
		unbindService(this);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//bind service
		Intent it = new Intent(this, HBMediaService.class);
		// Binding is asynchronous; playback starts only once onServiceConnected delivers the
		// binder.
		bindService(it, this, BIND_AUTO_CREATE);
		//播放器的数据
		downloadManager = DownloadManager.getInstance();
		userId = getApp().getIntData("sp_user_id");
		token = getApp().getStringData("sp_token");
		babyId = getApp().getIntData("sp_baby_id");
		// The -100 defaults fail the positive-id check in reportPlayDuration, so missing extras
		// turn off duration reporting.
		courseId = getIntent().getIntExtra("it_course_id", -100);
		sectionId = getIntent().getIntExtra("it_section_id", -100);
		url = getIntent().getStringExtra("it_url");
		bookName = getIntent().getStringExtra("it_book_name");
		List<Resource> temp = (List<Resource>) getIntent().getSerializableExtra(
				"it_audios");
		if (temp != null) {
			resources.clear();
			resources.addAll(temp);
			// When the extra is absent, reportedFlags stays null, and every reader checks for null
			// before indexing it.
			reportedFlags = new boolean[resources.size()];
			downloadLyric();
		}
		//imageView options
		imageOptions = new ImageOptions.Builder().setFadeIn(true)
				.setLoadingDrawableId(R.drawable.ic_write_diary_video)
				.setFailureDrawableId(R.drawable.ic_write_diary_video).build();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek; progress set by the update messages also fires this
				// listener with fromUser false. The bar's max is the duration in milliseconds, so
				// the progress value is a millisecond position.
				if (fromUser && mediaBinder != null) {
					mediaBinder.seekTo(seekBar.getProgress()); // 跳转到seekBar所处的位置
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Runs once, at creation. The loading dialog shown here is dismissed by message 6 once
		// playback is confirmed.
		if (loadingDialog == null && !resources.isEmpty()
				&& currentIndex >= 0 && currentIndex < resources.size()) {
			x.image().loadDrawable(
					resources.get(currentIndex).getResource_cover(),
					imageOptions, new DrawableCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable result) {
							iconView.setImageDrawable(result);
							// The drawable is cast to BitmapDrawable so its bitmap can be blurred
							// into the page background with radius 4.
							Bitmap bitmap = ((BitmapDrawable) result)
									.getBitmap();
							// 背景模糊处理
							setBlurBackground(bitmap, 4.0f);
						}
					});
			loadingDialog = ProgressDialog.show(this, null,
					getString(R.string.is_loading));
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("AudioResourceActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("AudioResourceActivity");
	}

	/**
	 * 下载歌词文件
	 */
	private void downloadLyric() {
		// Only the current item's lyric address is fetched. With no address, lyricFile is left
		// unchanged.
		if (!resources.isEmpty() && currentIndex >= 0
				&& currentIndex < resources.size()
				&& !TextUtils.isEmpty(resources.get(currentIndex).getAudio_lyric())) {
			new AsyncTask<String, Long, File>() {
				@Override
				protected File doInBackground(String... params) {
					return downloadFile(params);
				}

				@Override
				protected void onPostExecute(File result) {
					onFileReady(result);
				}

				/**
				 * 下载文件到本地
				 * 
				 * @param urls
				 *            url
				 */
				protected File downloadFile(String... urls) {
					File file = null;
					try {
						String path = urls[0];
						// The name keeps its leading slash: for a path ending in "/x/song.lrc" it
						// is "/song.lrc", which is appended directly to the lyric directory. A
						// path with no slash gives index 0, so the whole string is appended.
						String filename = path.substring(path.lastIndexOf("/") != -1 ? path
								.lastIndexOf("/") : 0);
						//check lyric dir
						File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/lyric");
						if (!file2.exists()) {
							file2.mkdirs();
						}
						String filePath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/ayb/lyric" + filename;
						file = new File(filePath);
						// A file already on disk is reused without a network request.
						if (!file.exists()) {
							URL url = new URL(path);
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setRequestMethod("GET");
							conn.setReadTimeout(5 * 60 * 1000);
							// Any status below 300 counts as success. Otherwise nothing is written
							// but the File is still returned, and refreshLyric then finds that it
							// does not exist.
							if (conn.getResponseCode() < 300) {
								InputStream input = conn.getInputStream();
								byte[] buffer = new byte[1024];
								OutputStream out = new FileOutputStream(file);
								int num = 0;
								// 读取到的数据长度
								while ((num = input.read(buffer)) != -1) {
									// 输出
									out.write(buffer, 0, num);
								}
								out.close();
								input.close();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// On an I/O failure a null result reaches onFileReady, and refreshLyric
						// then reads an empty path.
						file = null;
					}
					return file;
				}

				/**
				 * 文件准备好以后处理
				 * 
				 * @param result
				 *            文件
				 */
				protected void onFileReady(File result) {
					// Runs on the main thread via onPostExecute, so the lyric view can be touched
					// here.
					lyricFile = result;
					refreshLyric();
				}
			}.execute(resources.get(currentIndex).getAudio_lyric());
		}
	}

	/**
	 * 背景模糊处理
	 * 
	 * @param bitmap
	 *            图片
	 * @param radius
	 *            模糊半径
	 */
	private void setBlurBackground(Bitmap bitmap, float radius) {
		// The cover is shrunk to one eighth per side before blurring, e.g. an 800x600 bitmap
		// becomes 100x75. The blur works on fewer pixels, and the result is stretched back as the
		// background.
		Bitmap overlay = Bitmap.createBitmap((int) (bitmap.getWidth() / 8f),
				(int) (bitmap.getHeight() / 8f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The translate is divided by 8 to match the scale that follows, keeping the root layout's
		// offset in the shrunk coordinates.
		canvas.translate(-rootLayout.getLeft() / 8f, -rootLayout.getTop() / 8f);
		canvas.scale(1 / 8f, 1 / 8f);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale before the blur.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		//start to draw image
		canvas.drawBitmap(bitmap, 0, 0, paint);
		//模糊处理
		Bitmap rsBitmap = BitmapUtil.blur(overlay, (int) radius, true);
		//set background
		rootLayout.setBackground(new BitmapDrawable(getResources(), rsBitmap));
	}

	/**
	 * 列表点击
	 * 
	 * @param view
	 *            视图
	 */
	@Event(R.id.ib_act_audio_resource_list)
	private void onListClick(View view) {
		// 显示音频列表对话框
		if (enterDialog == null) {
			// Created once; later clicks reuse the same dialog and listener.
			enterDialog = new AudioBottomEnterDialog(this);
			enterDialog
					.setItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position indexes resources directly, so the dialog must list
							// items in the same order.
							Resource resource = resources.get(position);
							// 可以正常播放
							if (resource.getIs_visible() == 1) {
								if (mediaBinder != null) {
									// Message 8 shows the loading dialog and message 7 resets the
									// progress views before the new track starts.
									handler.send(8);
									handler.send(7);
									mediaBinder.play(resource.getResource_id(),
											resource.getAudio_url());
									mediaBinder.setLooping(looping);
									// The outgoing track's partial time is reported before
									// currentIndex changes, because reportPlayDuration reads the
									// resource at currentIndex.
									if (reportedFlags != null
											&& currentIndex < reportedFlags.length
											&& !reportedFlags[currentIndex]) {
										reportPlayDuration(mediaBinder.getCurrentPosition() / 1000);
									}
									currentIndex = position;
									downloadLyric();
								}
							} else {
								//需要购买
								if (purchaseDialog == null) {
									purchaseDialog = createDialog(
											AudioResourceActivity.this,
											getString(
													R.string.please_purchase_service,
													bookName),
											getString(R.string.cancel),
											getString(R.string.go_to_shop_and_buy),
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													Intent it = new Intent(
															AudioResourceActivity.this,
															WebViewActivity.class);
													it.putExtra("it_url", url);
													startActivity(it);
													if (purchaseDialog != null) {
														purchaseDialog
																.dismiss();
														purchaseDialog = null;
													}
												}
											},
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													if (purchaseDialog != null) {
														purchaseDialog
																.dismiss();
														purchaseDialog = null;
													}
												}
											});
								}
								purchaseDialog.show();
							}
							// The list closes whether the item played or the purchase dialog
							// appeared.
							enterDialog.dismiss();
						}
					});
		}
		enterDialog.showDialog(R.layout.dialog_bottom_audio_resource, resources,
				currentIndex);
	}

	/**
	 * 返回点击
	 * 
	 * @param view
	 *            视图
	 */
	@Event(R.id.rl_act_audio_resource_back)
	private void onBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.anim_fade_in,
				R.anim.anim_pop_to_bottom);
	}

	/**
	 * 播放暂停点击
	 * 
	 * @param view
	 *            视图
	 */
	@Event(R.id.iv_act_audio_resource_play)
	private void onPlayPauseClick(View view) {
		// Guards against an index outside the list before the current resource is read.
		if (mediaBinder != null && currentIndex >= 0 && resources.size() > currentIndex) {
			// Only play is issued here; the button image changes later, when the service reports
			// onStarted or onPaused.
			mediaBinder.play(resources.get(currentIndex).getResource_id(),
					resources.get(currentIndex).getAudio_url());
			mediaBinder.setLooping(looping);
		}
	}

	/**
	 * 离线点击
	 * 
	 */
	@Event(R.id.ib_act_audio_resource_offline)
	private void onOfflineClick(View view) {
		// 当前有网络开始下载
		if (NetworkUtils.isNetworkAvailable()) {
			startOfflineDownload();
		} else {
			Toast.makeText(this, R.string.check_http_failure,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 歌词点击事件
	 * 
	 * @param view
	 *            点击的视图
	 */
	@Event(R.id.ib_act_audio_resource_lyric)
	private void onLyricClick(View view) {
		lyricLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
	}

	/**
	 * 歌词关闭点击
	 * 
	 * @param view
	 *            点击视图
	 */
	@Event(R.id.ib_act_audio_resource_lyric_close)
	private void onLyricCloseClick(View view) {
		lyricLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 循环模式点击
	 * 
	 * @param view
	 *            点击的视图
	 */
	@Event(R.id.iv_act_audio_resource_loop)
	private void onLoopClick(View view) {
		// With a single playable item, looping stays forced on and the binder keeps the setting
		// given at play time. Message 1 then redraws the loop icon either way.
		if (getVisibleCount() == 1
				&& resources.get(currentIndex).getIs_visible() == 1) {
			looping = true;
		} else {
			looping = !looping;
			if (mediaBinder != null) {
				mediaBinder.setLooping(looping);
			}
		}
		handler.send(1);
	}

	/**
	 * 上一首点击
	 * 
	 * @param view
	 *            点击的视图
	 */
	@Event(R.id.iv_act_audio_resource_prev)
	private void onPrevClick(View view) {
		// Needs the binder and at least one playable item; this precondition also keeps
		// getPrevIndex from scanning a list with nothing to find.
		if (mediaBinder != null && getVisibleCount() > 0) {
			handler.send(8); //显示加载对话框
			handler.send(7); //重置进度视图
			handler.send(10); //重置歌词
			// -100 means no other item was found, so play is skipped but the title and lyric steps
			// still run for the current index.
			if (getPrevIndex() != -100) {
				currentIndex = getPrevIndex();
				if (enterDialog != null && enterDialog.isShowing()) {
					enterDialog.updateIndex(currentIndex);
				}
				mediaBinder.play(resources.get(currentIndex).getResource_id(),
						resources.get(currentIndex).getAudio_url());
			}
			handler.send(5); //更新标题
			downloadLyric();
		} else {
			// Message 0 resets the progress bar and stops the cover rotation.
			handler.send(0); //显示播放按钮
		}
	}

	/**
	 * 下一首点击
	 * 
	 * @param view
	 *            点击的视图
	 */
	@Event(R.id.iv_act_audio_resource_next)
	private void onNextClick(View view) {
		// Mirrors onPrevClick using getNextIndex. onCompleted also reaches this through
		// performClick, so automatic advance takes the same path as a tap.
		if (mediaBinder != null && getVisibleCount() > 0) {
			handler.send(8);
			handler.send(7);
			handler.send(10);
			if (getNextIndex() != -100) {
				currentIndex = getNextIndex();
				if (enterDialog != null && enterDialog.isShowing()) {
					enterDialog.updateIndex(currentIndex);
				}
				mediaBinder.play(resources.get(currentIndex).getResource_id(),
						resources.get(currentIndex).getAudio_url());
			}
			handler.send(5);
			downloadLyric();
		} else {
			handler.send(0);

		}
	}

	@Override
	public void onStarted(int resourceId) {
		// 开始播放
		if (resourceId == resources.get(currentIndex).getResource_id()) {
			handler.send(6); // 取消加载对话框
			handler.send(2); // 设置播放界面
			if (mediaBinder != null) {
				// Duration arrives in milliseconds, e.g. 185000 gives 185 seconds.
				playedSeconds = mediaBinder.getDuration() / 1000;
			}
		}
	}

	@Override
	public void onPreparing(int resourceId) {
		// 准备资源,重置歌词
		if (resourceId == resources.get(currentIndex).getResource_id()) {
			handler.send(10);
		}
	}

	@Override
	public void onPaused(int resourceId) {
		// 暂停播放,设置播放暂停按钮
		if (resourceId == resources.get(currentIndex).getResource_id()) {
			handler.send(3); // 暂停
			// 上报播放时长
			if (mediaBinder != null && reportedFlags != null
					&& currentIndex < reportedFlags.length
					&& !reportedFlags[currentIndex]) {
				// A pause reports the partial position; it equals playedSeconds only at the very
				// end, so the flag normally stays false and the full report on completion is still
				// sent.
				reportPlayDuration(mediaBinder.getCurrentPosition() / 1000);
			}
		}
	}

	@Override
	public void onResumed(int resourceId) {

	}

	@Override
	public void onCompleted(int resourceId) {
		// 播放完成
		if (resourceId == resources.get(currentIndex).getResource_id()) {
			if (reportedFlags != null && currentIndex < reportedFlags.length
					&& !reportedFlags[currentIndex]) {
				// Passing playedSeconds makes reportPlayDuration treat this as a full-length
				// report and set the flag on success.
				reportPlayDuration(playedSeconds);
			}
			playedSeconds = 0;
			// 非单曲循环,切换到下一首
			if (!looping) {
				// When looping is on, the binder repeats the track itself, so no advance is made.
				nextButton.performClick();
			}
		}
	}

	@Override
	public void onProgressUpdate(int resourceId, int duration, int position) {
		// 播放进度改变
		if (resourceId == resources.get(currentIndex).getResource_id()) {
			// Message 4 carries duration and position in milliseconds for the bar and time labels;
			// message 9 carries the position for lyric selection.
			Message msg = handler.obtain(4, duration, position);
			handler.send(msg);
			Message msg2 = handler.obtain(9, position, 0);
			handler.send(msg2);
		}
	}

	@Override
	public void onStopped(int resourceId) {

	}

	@Override
	public void onError(int resourceId) {

	}

	@Override
	public void onReleased(int resourceId) {

	}

	@Override
	public void onServiceConnected(ComponentName componentName,
			IBinder iBinder) {
		// Which branch runs depends on whether the player already holds the current item and
		// whether it is playing. Only when it is idle is the current item started, or the next
		// playable one, or the purchase dialog shown.
		mediaBinder = (HBMediaService.MediaBinder) iBinder;
		// media binder is not null
		if (mediaBinder != null && !resources.isEmpty()) {
			// 回调接口
			mediaBinder.setOnPlayListener(this);
			// 当前资源不是播放器中的资源
			if (!mediaBinder.isCurrent(resources.get(currentIndex).getResource_id(),
					resources.get(currentIndex).getAudio_url())) {
				// 播放器未在播放
				if (mediaBinder.getState() != HBMediaService.PlayState.STARTED) {
					if (!resources.isEmpty() && currentIndex >= 0
							&& currentIndex < resources.size()) {
						// 当前资源可以播放
						if (resources.get(currentIndex).getIs_visible() == 1) {
							if (getVisibleCount() == 1
									&& resources.get(currentIndex)
											.getIs_visible() == 1) {
								// Same single-playable rule as onLoopClick, but the icon is set
								// directly rather than through message 1.
								looping = true;
								loopButton
										.setImageResource(R.drawable.ic_audio_resource_loop_single);
							}
							mediaBinder.play(resources.get(currentIndex)
									.getResource_id(), resources.get(
									currentIndex).getAudio_url());
							mediaBinder.setLooping(looping);
							downloadLyric();
						} else {
							// 当前资源不可以播放
							if (getVisibleCount() < 1) {
								// Nothing can play, so the index becomes the -100 sentinel and the
								// loading dialog is closed before offering the purchase.
								currentIndex = -100;
								handler.send(6);
								if (purchaseDialog == null) {
									purchaseDialog = createDialog(
											AudioResourceActivity.this,
											getString(
													R.string.please_purchase_service,
													bookName),
											getString(R.string.cancel),
											getString(R.string.go_to_shop_and_buy),
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													Intent it = new Intent(
															AudioResourceActivity.this,
															WebViewActivity.class);
													it.putExtra("it_url", url);
													startActivity(it);
													if (purchaseDialog != null) {
														purchaseDialog
																.dismiss();
														purchaseDialog = null;
													}
												}
											},
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													if (purchaseDialog != null) {
														purchaseDialog
																.dismiss();
														purchaseDialog = null;
													}
												}
											});
								}
								purchaseDialog.show();
							} else if (getNextIndex() != -100) {
								// The current item is locked but others are playable, so playback
								// moves to the next playable one.
								currentIndex = getNextIndex();
								if (getVisibleCount() == 1
										&& resources.get(currentIndex)
												.getIs_visible() == 1) {
									looping = true;
									loopButton
											.setImageResource(R.drawable.ic_audio_resource_loop_single);
								}
								mediaBinder
										.play(resources.get(currentIndex)
												.getResource_id(), resources
												.get(currentIndex)
												.getAudio_url());
								mediaBinder.setLooping(looping);
								downloadLyric();
							}
						}
					}
				} else {
					// 已经在播放,查找正在播放的资源
					int index = findResourceIndex(mediaBinder.getResourceId(),
							mediaBinder.getAudioUrl());
					// A track from this list is already playing: the page adopts its index and
					// refreshes without restarting it. A track from elsewhere is replaced by the
					// current item.
					if (index >= 0) {
						currentIndex = index;
						downloadLyric();
						handler.send(2);// 设置播放界面
						handler.send(5);// 更新标题
						handler.send(6);// 取消加载对话框
					} else if (!resources.isEmpty()) {
						mediaBinder.play(resources.get(currentIndex)
								.getResource_id(), resources.get(currentIndex)
								.getAudio_url());
						mediaBinder.setLooping(looping);
						downloadLyric();
					}
				}
			} else {
				// 更新界面
				handler.send(2);// 设置播放界面
				handler.send(5);// 更新标题
				handler.send(6);// 取消加载对话框
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {

	}

	/**
	 * 获取下一个播放的位置
	 * 
	 * @return 返回位置
	 */
	private int getNextIndex() {
		// Scans forward from currentIndex and wraps at the end. With visibility [1,0,0,1] and
		// currentIndex 0, index goes 1, 2, then 3, which is returned; from currentIndex 3 it wraps
		// to 0 and returns 0. Callers first ensure at least one playable item exists.
		int index;
		//只有当前资源可以播放
		if (getVisibleCount() == 1
				&& resources.get(currentIndex).getIs_visible() == 1) {
			index = currentIndex;
		} else {
			index = currentIndex;
			while (index < resources.size()) { //找到下一个可用的资源
				// 从当前位置开始
				if (index == currentIndex) {
					// Stepping off the start position happens in this branch so the index ==
					// currentIndex check is not met again on the first pass.
					if (currentIndex + 1 >= resources.size()) { //到末尾,从0开始
						index = 0;
						continue;
					}
					index = currentIndex + 1;
					continue;
				}
				//当前资源可用,返回
				if (resources.get(index).getIs_visible() == 1) {
					return index;
				}
				//到末尾,从0开始
				if (index == resources.size() - 1) {
					index = 0;
				} else {
					index++;
				}
			}
			index = -100;
		}
		return index;
	}

	/**
	 * 获取上一个播放的位置
	 * 
	 * @return 返回位置
	 */
	private int getPrevIndex() {
		//只有当前资源可以播放
		if (currentIndex >= 0 && getVisibleCount() == 1
				&& resources.get(currentIndex).getIs_visible() == 1) {
			// With one playable item that is already current, previous means replaying it.
			return currentIndex;
		}
		int index = currentIndex;
		while (index >= 0) {
			// 从当前位置开始
			if (index == currentIndex) {
				//到开头,从末尾开始
				if (currentIndex - 1 < 0) {
					// Wraps from the first item to the last, e.g. visibility [1,0,0,1] with
					// currentIndex 0 returns 3.
					index = resources.size() - 1;
					continue;
				}
				index = currentIndex - 1;
				continue;
			}
			//获取到资源,返回
			if (resources.get(index).getIs_visible() == 1) {
				return index;
			}
			//到0位置,从末尾开始
			if (index == 0) {
				index = resources.size() - 1;
			} else {
				index--; //继续循环
			}
		}
		index = -100;
		return index;
	}

	/**
	 * 获取可见的音乐
	 * 
	 * @return 数量
	 */
	private int getVisibleCount() {
		// Counts items with is_visible equal to 1; the single-item looping rule and the navigation
		// guards depend on this number.
		int count = 0;
		for (int i = 0; i < resources.size(); i++) {
			if (resources.get(i).getIs_visible() == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 刷新歌词
	 */
	private void refreshLyric() {
		String filePath = "";
		if (lyricFile != null && lyricFile.exists()) {
			filePath = lyricFile.getAbsolutePath();
			// The offset puts the first line at the vertical centre: half the view height minus
			// half the text height.
			lyricView.setOffsetY(lyricView.getHeight() / 2 - lyricView.getTextSize() / 2);
			lyricView.invalidate();
		}
		// Called even without a file, in which case an empty path is passed.
		LyricView.read(filePath);
	}

	/**
	 * 找到资源列表中的位置
	 * 
	 * @param resource
	 *            资源id
	 * @param url
	 *            音频地址
	 * @return 返回资源所在位置
	 */
	private int findResourceIndex(int resource, String url) {
		for (int i = 0; i < resources.size(); i++) {
			Resource resource1 = resources.get(i);
			// Both the id and the audio address must match; otherwise the result is -100.
			if (resource1.getResource_id() == resource
					&& resource1.getAudio_url().equals(url)) {
				return i;
			}
		}
		return -100;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message is reported handled by returning true.
		switch (msg.what) {
		case 0: // 设置播放按钮
			// 重置进度条
			seekBar.setProgress(0);
			// 停止动画
			iconView.clearAnimation();
			// 设置播放按钮
			playButton.setImageResource(R.drawable.ic_audio_resource_pause);
			break;
		case 1: // 设置循环视图
			// 选择状态
			if (looping) {
				loopButton
						.setImageResource(R.drawable.ic_audio_resource_loop_single);
			} else {
				loopButton
						.setImageResource(R.drawable.ic_audio_resource_loop_all);
			}
			break;
		case 2: // 设置播放界面
			// 设置暂停按钮
			playButton.setImageResource(R.drawable.ic_audio_resource_play);
			// 更新标题
			titleView.setText(resources.get(currentIndex).getResource_name());
			// 显示动画
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.rotate);
			animation.setInterpolator(new LinearInterpolator());
			iconView.startAnimation(animation);
			break;
		case 3: // 暂停音频播放按钮
			playButton.setImageResource(R.drawable.ic_audio_resource_pause);
			// 暂停动画
			iconView.clearAnimation();
			break;
		case 4: // 更新时间
			int duration = msg.arg1;
			int progress = msg.arg2;
			// Integer division is 0 only for positions under 200 ms, so the lyrics are re-centred
			// at the start of a track.
			if (progress / 200 <= 0) {
				lyricView.setOffsetY(lyricView.getHeight() / 2
						- lyricView.getTextSize() / 2);
				lyricView.invalidate();
			}
			seekBar.setMax(duration);
			seekBar.setProgress(progress);
			// Milliseconds become minutes and seconds: 185000 gives 185000/60000 = 3 and
			// (185000%60000)/1000 = 5, shown as "03:05".
			String durationText = String.format(Locale.getDefault(), "%02d:%02d", duration / 60000, (duration % 60000) / 1000);
			String progressText = String.format(Locale.getDefault(), "%02d:%02d", progress / 60000, (progress % 60000) / 1000);
			progressView.setText(progressText);
			durationView.setText(durationText);
			break;
		case 5: // 更新标题
			titleView.setText(resources.get(currentIndex).getResource_name());
			break;
		case 6: // 停止数据加载
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;
		case 7: // 重置进度视图
			seekBar.setProgress(0);
			progressView.setText(R.string.default_time);
			break;
		case 8: // 显示数据加载
			// Each message 8 creates a new dialog and replaces the field, so message 6 dismisses
			// the most recent one.
			loadingDialog = ProgressDialog.show(this, null,
					getString(R.string.is_loading));
			// 停止动画
			iconView.clearAnimation();
			break;
		case 9: { // 滚动歌词
			int position = msg.arg1;
			// Each progress update scrolls the lyrics up by the view's speed, and the line for the
			// position is selected.
			lyricView.setOffsetY(lyricView.getOffsetY() - lyricView.getLrcSpeed());
			lyricView.SelectIndex(position);
			lyricView.invalidate();
			break;
		}
		case 10: { // 重置歌词
			// Resets with the current lyricFile, which may still belong to the previous track
			// until downloadLyric calls refreshLyric.
			lyricView.reset(lyricFile);
			break;
		}
		}
		return true;
	}

	/**
	 * 离线下载回调
	 */
	private class OfflineDownloadListener extends AbstractDownloadCallback {
		OfflineDownloadListener(View v, DownloadInfo downloadInfo) {
			// No view is passed, which is why refresh below has nothing to update.
			super(v, null, downloadInfo);
		}

		@Override
		protected void refresh() {
		}

		@Override
		public void onSuccess(File result) {
			super.onSuccess(result);
			// Toasts use the application context from x.app().
			Toast.makeText(x.app(), R.string.offline_finished,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(Throwable t, boolean isOnCallback) {
			super.onError(t, isOnCallback);
			Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onWaiting() {

		}
	}

	/**
	 * 离线下载开始
	 */
	private void startOfflineDownload() {
		// The listener gets no view and no download info. Downloads are keyed by the current
		// item's audio address.
		OfflineDownloadListener listener = new OfflineDownloadListener(null,
				null);
		if (resources != null && !resources.isEmpty()) {
			//未在下载列表中,开始下载
			if (!downloadManager.contains(resources.get(currentIndex).getAudio_url())) {
				Toast.makeText(this, R.string.offline_start, Toast.LENGTH_SHORT)
						.show();
				getApp().startDownload(resources.get(currentIndex), null, true, false,
						null, listener);
			} else {
				DownloadInfo downloadInfo = downloadManager.getDownloadInfo(resources
						.get(currentIndex).getAudio_url());
				if (downloadInfo != null) {
					// Only finished, waiting and started states give a message; any other state
					// shows nothing.
					if (downloadInfo.getState() == DownloadState.FINISHED) {
						Toast.makeText(AudioResourceActivity.this,
								R.string.offline_finished, Toast.LENGTH_SHORT)
								.show();
					} else if (downloadInfo.getState() == DownloadState.WAITING) {
						Toast.makeText(AudioResourceActivity.this,
								R.string.offline_waiting, Toast.LENGTH_SHORT)
								.show();
					} else if (downloadInfo.getState() == DownloadState.STARTED) {
						Toast.makeText(AudioResourceActivity.this,
								R.string.offline_started, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// The manager lists the address but returns no info, which is shown as a
					// failure.
					Toast.makeText(AudioResourceActivity.this,
							R.string.offline_fail, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(AudioResourceActivity.this, R.string.offline_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上报时间
	 * 
	 * @param duration
	 *            时长
	 */
	private void reportPlayDuration(final int duration) {
		// The index is captured so the response flags the item that was reported, even if
		// currentIndex has moved by then.
		final int index = currentIndex;
		// Full length only when the seconds equal playedSeconds: 185 from onCompleted sets the
		// flag, 42 from a pause does not.
		final boolean fullLength = duration == playedSeconds;
		// 满足条件才上报
		if (babyId > 0 && courseId > 0 && sectionId > 0
				&& NetworkUtils.isNetworkAvailable()) {
			// Sent only with positive baby, course and section ids and a network. No failure
			// callback is given, so a failed upload leaves the flag false and a later call may
			// report again.
			ApiClient.uploadAudioDuration(
					userId,
					token,
					babyId,
					courseId,
					sectionId,
					resources.get(currentIndex).getResource_id(),
					duration,
					new ResponseCallback<String>() {
						@Override
						public void onSuccess(String result) {
							//上报的是完整时长,标记为已上报
							if (fullLength) {
								reportedFlags[index] = true;
							}
						}
					}, null);
		}
	}
}
