/*
 * A horizontal bar over translucent black with play/pause, a seek bar, an elapsed/total time
 * label, and page and close buttons. It only displays state: SuperVideoPlayer uses the
 * package-private fields to attach the listeners and calls the setters as playback changes.
 */
package com.zalnelin.baicaogarden.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnelin.baicaogarden.utils.TimeUtil;

/**
 * The control bar of SuperVideoPlayer: play/pause, the position to seek, elapsed/total time,
 * full screen (expand) or small (shrink), and close.
 */
public class MediaController extends LinearLayout {
    final Button playBtn;
    final SeekBar seekBar;
    final TextView timeText;
    final Button pageBtn;
    final Button closeBtn;

    public MediaController(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        playBtn = addButton("播放");
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        addView(timeText);
        pageBtn = addButton("全屏");
        closeBtn = addButton("关闭");
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button);
        return button;
    }

    void setPlayState(boolean playing) {
        // The labels read 暂停 (pause) while playing and 播放 (play) otherwise.
        playBtn.setText(playing ? "暂停" : "播放");
    }

    void setPageType(PageType pageType) {
        // The button offers the other mode: in EXPAND it reads 缩小 (shrink), otherwise 全屏 (full
        // screen).
        pageBtn.setText(pageType == PageType.EXPAND ? "缩小" : "全屏");
    }

    /**
     * Both in milliseconds.
     */
    void setProgress(int position, int duration) {
        // The seek bar runs in milliseconds, so a dragged position is a time to seek to; a
        // position of 65000 in 3600000 shows "00:01:05/01:00:00".
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(TimeUtil.seconds2HH_mm_ss(position / 1000) + "/" + TimeUtil.seconds2HH_mm_ss(duration / 1000));
    }

    public enum PageType {
        EXPAND, SHRINK
    }
}
