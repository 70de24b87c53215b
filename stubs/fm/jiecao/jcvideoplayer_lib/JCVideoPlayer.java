// Stand-in for JiecaoVideoPlayer's JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, the app's 4.x-based fork):
// a FrameLayout player view on the one shared android.media.MediaPlayer (JCMediaManager). It shows a thumb
// with a start button until playing, plays the URL given to setUp on a TextureView, shows the bottom bar
// while playing or paused and keeps its time labels and seek bar up to date, and calls the app's listeners on
// start, pause, seek and completion.
package fm.jiecao.jcvideoplayer_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	public static final int CURRENT_STATE_NORMAL = 0;
	public static final int CURRENT_STATE_PREPARING = 1;
	public static final int CURRENT_STATE_PLAYING = 2;
	public static final int CURRENT_STATE_PAUSE = 5;
	public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
	public static final int CURRENT_STATE_ERROR = 7;

	/** Set once the user has allowed playing on a mobile network. */
	public static boolean WIFI_TIP_DIALOG_SHOWED = false;
	/** Set once the user has cancelled the "not on Wi-Fi" dialog; the app then stops auto-playing. */
	public static boolean WIFI_TIP_DIALOG_CANCLE = false;

	/** The player view that owns the shared player. */
	private static WeakReference<JCVideoPlayer> sCurrent;

	public interface onClickStartListener {
		void onClickStart();
	}

	public interface CompleteListener {
		void onComplete();
	}

	public interface PlayStateListener {
		void onPlay();

		void onPause();

		void onComplete();

		void onSeekto(long time);
	}

	public int currentState = CURRENT_STATE_NORMAL;
	public String url = "";
	public Object[] objects;

	public FrameLayout textureViewContainer;
	public ImageView thumbImageView;
	public ImageView startButton;
	public LinearLayout bottomContainer;
	public TextView currentTimeTextView;
	public TextView totalTimeTextView;
	public SeekBar progressBar;

	private onClickStartListener mClickStartListener;
	private CompleteListener mCompleteListener;
	private PlayStateListener mPlayStateListener;
	private TextureView mTextureView;
	private Surface mSurface;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mTouchingProgressBar;

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
				updateProgress();
				mHandler.postDelayed(this, 300);
			}
		}
	};

	public JCVideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** Builds the views: surface holder, thumb, start button and the bottom bar with times and seek bar. */
	protected void init(Context context) {
		// The views are built in code here, while JiecaoVideoPlayer's JCVideoPlayer inflates them
		// from the layout resource that getLayoutId names.
		setBackgroundColor(Color.BLACK);
		textureViewContainer = new FrameLayout(context);
		addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		thumbImageView.setOnClickListener(this);
		addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		bottomContainer = new LinearLayout(context);
		bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
		bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
		bottomContainer.setBackgroundColor(0x66000000);
		currentTimeTextView = timeLabel(context);
		totalTimeTextView = timeLabel(context);
		progressBar = new SeekBar(context);
		progressBar.setMax(100);
		progressBar.setOnSeekBarChangeListener(this);
		bottomContainer.addView(currentTimeTextView);
		bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		bottomContainer.addView(totalTimeTextView);
		addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bottomContainer.setVisibility(View.INVISIBLE);

		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		startButton.setOnClickListener(this);
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private static TextView timeLabel(Context context) {
		TextView label = new TextView(context);
		label.setText("00:00");
		label.setTextColor(Color.WHITE);
		label.setTextSize(12);
		label.setPadding(12, 4, 12, 4);
		return label;
	}

	/** Binds a URL (or file path); objects[0], if any, is the title. Returns false when it is already playing here. */
	public boolean setUp(String url, Object... objects) {
		if (isCurrentPlayer() && url != null && url.equals(this.url)
				&& (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
						|| currentState == CURRENT_STATE_PREPARING)) {
			return false;
		}
		if (isCurrentPlayer()) {
			releaseAllVideos();
		}
		this.url = url == null ? "" : url;
		this.objects = objects;
		setUiState(CURRENT_STATE_NORMAL);
		return true;
	}

	public void setOnClickStartListener(onClickStartListener listener) {
		mClickStartListener = listener;
	}

	public void setOnCompleteListener(CompleteListener listener) {
		mCompleteListener = listener;
	}

	public void setOnPlayStateListener(PlayStateListener listener) {
		mPlayStateListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v != startButton && v != thumbImageView) {
			return;
		}
		switch (currentState) {
		case CURRENT_STATE_NORMAL:
		case CURRENT_STATE_ERROR:
		case CURRENT_STATE_AUTO_COMPLETE:
			if (url.length() == 0) {
				return;
			}
			if (!url.startsWith("file") && !url.startsWith("/") && !JCUtils.isWifiConnected(getContext())
					&& !WIFI_TIP_DIALOG_SHOWED) {
				showWifiDialog();
				return;
			}
			if (mClickStartListener != null) {
				mClickStartListener.onClickStart();
			}
			startPlay();
			break;
		case CURRENT_STATE_PLAYING:
			if (v == startButton) {
				JCMediaPlayer mp = JCMediaManager.instance().mediaPlayer;
				if (mp != null) {
					mp.pause();
				}
				setUiState(CURRENT_STATE_PAUSE);
				if (mPlayStateListener != null) {
					mPlayStateListener.onPause();
				}
			}
			break;
		case CURRENT_STATE_PAUSE:
			JCMediaPlayer mp = JCMediaManager.instance().mediaPlayer;
			if (mp != null) {
				mp.start();
			}
			setUiState(CURRENT_STATE_PLAYING);
			if (mPlayStateListener != null) {
				mPlayStateListener.onPlay();
			}
			break;
		default:
			break;
		}
	}

	/** Asks before playing on a mobile network; cancelling sets WIFI_TIP_DIALOG_CANCLE. */
	private void showWifiDialog() {
		try {
			new AlertDialog.Builder(getContext())
					.setMessage("您当前正在使用移动网络，继续播放将消耗流量")
					.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							WIFI_TIP_DIALOG_SHOWED = true;
							WIFI_TIP_DIALOG_CANCLE = false;
							if (mClickStartListener != null) {
								mClickStartListener.onClickStart();
							}
							startPlay();
						}
					})
					.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							WIFI_TIP_DIALOG_CANCLE = true;
						}
					})
					.show();
		} catch (RuntimeException e) {
			// not inside an Activity window: play without asking
			WIFI_TIP_DIALOG_SHOWED = true;
			startPlay();
		}
	}

	/** Takes the shared player, loads the URL and shows it on a new TextureView. */
	protected void startPlay() {
		releaseAllVideos();
		sCurrent = new WeakReference<JCVideoPlayer>(this);
		setUiState(CURRENT_STATE_PREPARING);
		onPlaybackStarted();
		JCMediaManager.instance().prepare(this, url);
		if (JCMediaManager.instance().listener == this && showsVideo()) {
			addTextureView();
		}
	}

	/** False for players that only play sound (no video surface). */
	protected boolean showsVideo() {
		return true;
	}

	private void addTextureView() {
		textureViewContainer.removeAllViews();
		mTextureView = new TextureView(getContext());
		mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
				mSurface = new Surface(texture);
				JCMediaPlayer mp = JCMediaManager.instance().mediaPlayer;
				if (mp != null && isCurrentPlayer()) {
					mp.setSurface(mSurface);
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
				JCMediaPlayer mp = JCMediaManager.instance().mediaPlayer;
				if (mp != null && isCurrentPlayer()) {
					mp.setSurface(null);
				}
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture texture) {
			}
		});
		textureViewContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** Called by JCMediaManager when the media is ready: starts it. */
	void onPrepared() {
		JCMediaPlayer mp = JCMediaManager.instance().mediaPlayer;
		if (mp == null) {
			return;
		}
		mp.start();
		totalTimeTextView.setText(JCUtils.stringForTime((int) mp.getDuration()));
		setUiState(CURRENT_STATE_PLAYING);
		if (mPlayStateListener != null) {
			mPlayStateListener.onPlay();
		}
	}

	/** Called by JCMediaManager at the end of the media. */
	void onAutoCompletion() {
		updateProgress();
		setUiState(CURRENT_STATE_AUTO_COMPLETE);
		progressBar.setProgress(100);
		onPlaybackStopped();
		if (mPlayStateListener != null) {
			mPlayStateListener.onComplete();
		}
		if (mCompleteListener != null) {
			mCompleteListener.onComplete();
		}
	}

	/** Called by JCMediaManager when the media can't be played. */
	void onError(int what, int extra) {
		if (isCurrentPlayer()) {
			sCurrent = null;
		}
		JCMediaManager.instance().releaseMediaPlayer();
		textureViewContainer.removeAllViews();
		setUiState(CURRENT_STATE_ERROR);
		onPlaybackStopped();
	}

	/** Playback begins: JCVideoPlayerStandard reports it to its listeners. */
	protected void onPlaybackStarted() {
	}

	/** Playback ends (completion, error, release): JCVideoPlayerStandard reports it to its listeners. */
	protected void onPlaybackStopped() {
	}

	/**
	 * Shows the views for a state: thumb and play button unless playing, pause button while playing, the bottom bar
	 * only while playing or paused.
	 */
	protected void setUiState(int state) {
		currentState = state;
		mHandler.removeCallbacks(mProgressTask);
		boolean inUse = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
		bottomContainer.setVisibility(inUse ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case CURRENT_STATE_NORMAL:
			thumbImageView.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			startButton.setImageResource(android.R.drawable.ic_media_play);
			currentTimeTextView.setText("00:00");
			progressBar.setProgress(0);
			break;
		case CURRENT_STATE_PREPARING:
			startButton.setVisibility(View.INVISIBLE);
			break;
		case CURRENT_STATE_PLAYING:
			thumbImageView.setVisibility(showsVideo() ? View.GONE : View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			startButton.setImageResource(android.R.drawable.ic_media_pause);
			mHandler.post(mProgressTask);
			break;
		case CURRENT_STATE_PAUSE:
			startButton.setVisibility(View.VISIBLE);
			startButton.setImageResource(android.R.drawable.ic_media_play);
			break;
		case CURRENT_STATE_AUTO_COMPLETE:
		case CURRENT_STATE_ERROR:
			thumbImageView.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);
			startButton.setImageResource(android.R.drawable.ic_media_play);
			break;
		default:
			break;
		}
	}

	private void updateProgress() {
		JCMediaPlayer mp = JCMediaManager.instance().mediaPlayer;
		if (mp == null || !isCurrentPlayer()) {
			return;
		}
		long position = mp.getCurrentPosition();
		long duration = mp.getDuration();
		currentTimeTextView.setText(JCUtils.stringForTime((int) position));
		if (duration > 0) {
			totalTimeTextView.setText(JCUtils.stringForTime((int) duration));
			if (!mTouchingProgressBar) {
				progressBar.setProgress((int) (position * 100 / duration));
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mTouchingProgressBar = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mTouchingProgressBar = false;
		JCMediaPlayer mp = JCMediaManager.instance().mediaPlayer;
		if (mp == null || !isCurrentPlayer()
				|| (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE)) {
			return;
		}
		long time = seekBar.getProgress() * mp.getDuration() / 100;
		mp.seekTo(time);
		if (mPlayStateListener != null) {
			mPlayStateListener.onSeekto(time);
		}
	}

	private boolean isCurrentPlayer() {
		return sCurrent != null && sCurrent.get() == this;
	}

	/** Stops and releases the shared player and puts the view that used it back to its thumb. */
	public static void releaseAllVideos() {
		JCVideoPlayer current = sCurrent == null ? null : sCurrent.get();
		sCurrent = null;
		JCMediaManager.instance().releaseMediaPlayer();
		if (current != null) {
			boolean wasActive = current.currentState == CURRENT_STATE_PREPARING
					|| current.currentState == CURRENT_STATE_PLAYING || current.currentState == CURRENT_STATE_PAUSE;
			current.textureViewContainer.removeAllViews();
			current.setUiState(CURRENT_STATE_NORMAL);
			if (wasActive) {
				current.onPlaybackStopped();
			}
		}
	}
}
