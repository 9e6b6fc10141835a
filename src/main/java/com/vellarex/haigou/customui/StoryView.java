/*
 * Plays an animated GIF from a raw resource at twice its size. Each constructor decodes the stream
 * once into a Movie. Each draw picks the frame for the time elapsed since the first draw, wrapped
 * by the clip length, and calls invalidate to request the next frame. onMeasure sets the view
 * exactly to twice the clip's dimensions, matching the canvas scale used in draw.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.vellarex.haigou.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 注册第一次弹出的视图
 *
 */
public class StoryView extends View {
    private Movie mMovie;
    private long mMovieStart; // 电影开始时间

    public StoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoryView(Context context) {
        super(context);
        init();
    }

    void init() {
        // 将要播放的GIF图片文件流
        InputStream in = getResources().openRawResource(R.drawable.story_dialog);
        // 解码GIF图片
        mMovie = Movie.decodeStream(in);
        // 关闭流
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.scale(2, 2); // 放大一点
        long now = SystemClock.uptimeMillis();
        // Zero means nothing has been drawn yet, so playback time starts at the first draw, not at
        // construction.
        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }
        if (mMovie != null) {
            int dur = mMovie.duration();
            // A zero duration would make the modulo below divide by zero, so a one-second loop is
            // used instead; 2500 ms after the start with a 1000 ms clip, frame time 500 is shown.
            if (dur == 0) {
                dur = 1000;
            }
            int relTime = (int)((now - mMovieStart) % dur);
            mMovie.setTime(relTime);
            try {
            mMovie.draw(canvas, 0, 0);
            }catch (Exception e) {
            }
            canvas.restore();
            invalidate();// 实现重新绘制，在UI线程
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = mMovie.width() * 2; // 放大两倍
        int desiredHeight = mMovie.height() * 2;
        int widthSize = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        int heightSize = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthSize, heightSize);
    }
}
