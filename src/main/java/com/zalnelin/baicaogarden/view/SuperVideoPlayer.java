/*
 * A FrameLayout holding a full-size VideoView with the MediaController bar along its bottom. The
 * constructor wires the bar's buttons and seek bar to the VideoView. loadAndPlay starts playback
 * and a once-a-second progress update; close and the end of the video stop that update. A tap on
 * the player or the play button shows the bar and, unless auto-hide is off, hides it three seconds
 * later. Page, close and completion go to the VideoPlayCallbackImpl, which must be set before any
 * of them can happen.
 */
package com.zalnelin.baicaogarden.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

/**
 * Plays a video through VideoView, with a MediaController bar over its bottom. Close, full screen
 * and the end of the video are handed to the VideoPlayCallbackImpl.
 */
public class SuperVideoPlayer extends FrameLayout {
    private static final long HIDE_DELAY = 3000;

    private final VideoView videoView;
    private final MediaController controller;
    private VideoPlayCallbackImpl videoPlayCallback;
    private boolean autoHideController = true;

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // Negative positions or durations are raised to 0 before they reach the seek bar and
            // time label.
            controller.setProgress(Math.max(videoView.getCurrentPosition(), 0), Math.max(videoView.getDuration(), 0));
            postDelayed(this, 1000);
        }
    };

    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(GONE);
        }
    };

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controller.playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                // The label follows the state read back after the call, not the branch taken.
                controller.setPlayState(videoView.isPlaying());
                showController();
            }
        });
        controller.pageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayCallback.onSwitchPageType();
            }
        });
        controller.closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayCallback.onCloseVideo();
            }
        });
        controller.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags seek. The progress set every second by updateProgress must not seek,
                // or playback would keep jumping back to its own position.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the progress loop at the end so it doesn't keep posting.
                removeCallbacks(updateProgress);
                videoPlayCallback.onPlayFinish();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showController();
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        this.videoPlayCallback = videoPlayCallback;
    }

    /**
     * Plays uri from seekTime milliseconds on.
     */
    public void loadAndPlay(Uri uri, int seekTime) {
        videoView.setVideoURI(uri);
        // seekTime is in milliseconds; 0 or less plays from the start.
        if (seekTime > 0) {
            videoView.seekTo(seekTime);
        }
        videoView.start();
        controller.setPlayState(true);
        // Removing first keeps a second loadAndPlay from running two progress loops.
        removeCallbacks(updateProgress);
        post(updateProgress);
        showController();
    }

    public void close() {
        removeCallbacks(updateProgress);
        videoView.stopPlayback();
        controller.setPlayState(false);
    }

    public void setAutoHideController(boolean autoHideController) {
        // Showing the bar again applies the new setting at once: with auto-hide off, the pending
        // hide is cancelled and the bar stays.
        this.autoHideController = autoHideController;
        showController();
    }

    public void setPageType(MediaController.PageType pageType) {
        controller.setPageType(pageType);
    }

    private void showController() {
        controller.setVisibility(VISIBLE);
        // Each call restarts the hide countdown, so the bar stays up while it is being used.
        removeCallbacks(hideController);
        if (autoHideController) {
            postDelayed(hideController, HIDE_DELAY);
        }
    }

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }
}
