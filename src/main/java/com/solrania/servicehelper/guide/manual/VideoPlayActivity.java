/*
 * Plays a video from a URL in a VideoView with standard media controls. The URL comes from the
 * launching intent's "video_url" extra, or from saved state when the activity is recreated. init
 * sets the view and its path, then attachListeners shows an indeterminate loading dialog. The
 * prepared callback closes that dialog and starts playback. The error callback also closes it,
 * shows a toast naming the cause and finishes the activity. The URL is the only state saved across
 * recreation, and it is stored under the same key it is read from.
 */
package com.solrania.servicehelper.guide.manual;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.solrania.servicehelper.R;
import com.solrania.servicehelper.base.activity.ProgressBaseActivity;
import com.solrania.servicehelper.common.LOG;

public class VideoPlayActivity extends ProgressBaseActivity {
	private static final String TAG = VideoPlayActivity.class.getSimpleName();
	private VideoView mVideoView;
	private MediaPlayer mPlayer;
	private String mUrl;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.v(TAG, "[onCreate]");
		// A non-null bundle means the activity is being recreated, so the URL saved in
		// onSaveInstanceState is used instead of the intent.
		if(savedInstanceState != null) {
			mUrl = savedInstanceState.getString("video_url");
		} else {
			fetchParams();
		}
		setActionbar();
		// init passes mUrl to setVideoPath, so the URL must be resolved before this call.
		init();
	}

	/**
	 * Only logs the orientation; any value other than landscape, including undefined, is logged as
	 * Portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String orientation;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = "Landscape";
		} else {
			orientation = "Portrait";
		}
		LOG.v(TAG, "[onConfigurationChanged]"+orientation);
	}

	private void fetchParams() {
		// If the extra is absent, mUrl stays null and that null is what init hands to the video
		// view.
		if(getIntent() != null) {
			mUrl = getIntent().getStringExtra("video_url");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back, so a recreated activity loads the same URL.
		outState.putString("video_url", mUrl);
	}

	private void setActionbar(){}

	private void init() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_video_play);
		mVideoView = (VideoView)findViewById(R.id.video_view);
		MediaController controller = new MediaController(this);
		controller.setAnchorView(mVideoView);
		Uri.parse(mUrl);
		mVideoView.setMediaController(controller);
		// Preparation runs asynchronously; the prepared or error listener set afterwards reports
		// how it ends.
		mVideoView.setVideoPath(mUrl);
		mVideoView.requestFocus();
		attachListeners();
	}

	private void attachListeners() {
		setErrorListener();
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				LOG.v(TAG, "[onCompletion]"+mp.isPlaying());
			}
		});
		// The dialog is cancelable, so the user can close it while loading; otherwise onPrepared
		// or onError closes it.
		showDialog(getString(R.string.msg_video_loading), true);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LOG.v(TAG, "[onPrepared]"+mp.isPlaying());
				dismissDialog();
				// Playback starts as soon as the source is prepared, and mPlayer is assigned only
				// here, so it stays null until then.
				mVideoView.start();
				mPlayer = mp;
				mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						LOG.v(TAG, "[onBufferingUpdate]" + percent);
					}
				});
				mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						LOG.v(TAG, "[onInfo]what =" + what + ", extra = " + extra);
						return false;
					}
				});
			}
		});
	}

	private void setErrorListener() {
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dismissDialog();
				String errorStr = "";
				// what is checked first, and extra is inspected only when what is neither unknown
				// nor server-died; for example, what = MEDIA_ERROR_UNKNOWN with extra =
				// MEDIA_ERROR_IO is logged as "Unknown error", not IO.
				if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					LOG.e(TAG, "[onError]Unknown error");
					errorStr = "[Unknown error]";
				} else if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
					LOG.e(TAG, "[onError]Server died.");
					errorStr = "[Server died]";
				} else {
					switch(extra) {
						case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
							LOG.e(TAG, "[onError]Time out");
							errorStr = "[Time out]";
							break;
						}
						case MediaPlayer.MEDIA_ERROR_IO: {
							LOG.e(TAG, "[onError]Media IO error");
							errorStr = "[IO error]";
							break;
						}
						case MediaPlayer.MEDIA_ERROR_MALFORMED:{
							LOG.e(TAG, "[onError]Invalid Uri");
							errorStr = "[Invalid Url]";
							break;
						}
						case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:{
							LOG.e(TAG, "[onError]Media Unsupported");
							errorStr = "[Media Unsupported]";
							break;
						}
						// errorStr stays empty here, so the toast shows only the generic message.
						default:{
							LOG.e(TAG, "[onError]Error Unknown(what = "+what+", extra = "+extra+")");
							break;
						}
					}
				}
				// The toast uses the application context, so it stays visible after finish()
				// closes the activity.
				Toast.makeText(appContext, getString(R.string.msg_video_error)+errorStr, Toast.LENGTH_SHORT).show();
				finish();
				// Returning true tells VideoView the error is handled, so it shows no error dialog
				// of its own.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		mVideoView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// VideoView.resume reopens the source, which leads through preparation to onPrepared
		// again.
		mVideoView.resume();
		super.onResume();
	}

	/**
	 * One dialog is created on the first call and reused; later calls only replace its message and
	 * cancelability, clear any cancel listener, and show it if hidden.
	 */
	public void showDialog(final CharSequence msg, boolean cancelable) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setIndeterminate(true);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.setTitle(null);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.setOnCancelListener(null);
		if(mDialog.isShowing() == false)
			mDialog.show();
	}


	/**
	 * Does nothing when no dialog was ever created or it is already hidden.
	 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
}
