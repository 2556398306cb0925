/*
 * Runs a one-screen sorting game. A TestView shows a random item, OnDragTouchListener reports
 * which of four screen regions it was dropped in, and the result callback compares that index with
 * the item's type. A match adds a point, pops the bin and refreshes the item, while a mismatch
 * takes a point away and shakes the bin; both cases then put the item back at the top. The score
 * persists in the "cfg" preferences, and music pauses and resumes with the activity.
 */
package com.elvadex.garbage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Its type is an index from 0 to 3, or -1 before any item loads, and is compared with the bin
     * index the drag listener reports.
     */
    private TestView garbage;
    ImageView bin0;
    ImageView bin1;
    ImageView bin2;
    ImageView bin3;
    ImageView music1;
    ImageView music2;
    TextView score_view;

    boolean musicOn = true;
    boolean soundOn = true;

    int left, right, top, bottom;
    /**
     * Full display size in pixels, including system bars; placement of the item is computed
     * against it.
     */
    Point screenSize;

    ScaleAnimation scaleAnimation;
    RotateAnimation rotateAnimation;

    SharedPreferences preferences;

    /**
     * Has no lower bound, so a run of wrong drops makes it negative, and the negative value is
     * stored too.
     */
    long score;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Must run before anything that touches SoundPlayer, including the drop callback and
        // startMusic in onResume.
        SoundPlayer.init(this);
        garbage = findViewById(R.id.garbage);
        bin0 = findViewById(R.id.bin0);
        bin1 = findViewById(R.id.bin1);
        bin2 = findViewById(R.id.bin2);
        bin3 = findViewById(R.id.bin3);
        music1 = findViewById(R.id.music1);
        music2 = findViewById(R.id.music2);
        score_view = findViewById(R.id.score);

        // The casts hold only while the scale resource's root is a scale animation and the shake
        // resource's root is a rotate animation; otherwise they throw ClassCastException here.
        scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.scale);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.shake);

        screenSize = Utils.getRealScreenSize(this);
        preferences = getSharedPreferences("cfg", Context.MODE_PRIVATE);

        bin0.setOnClickListener(this);
        bin1.setOnClickListener(this);
        bin2.setOnClickListener(this);
        bin3.setOnClickListener(this);

        music1.setOnClickListener(this);
        music2.setOnClickListener(this);

        initScore();

        // The listener belongs to the shared animation, so the score text turns red whenever it
        // plays, whether on the score view or on a bin.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                score_view.setTextColor(Color.RED);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                score_view.setTextColor(Color.BLACK);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        OnDragTouchListener listener = new OnDragTouchListener(this);
        listener.setListener(new OnDragTouchListener.onResult() {
            @Override
            public void result(int binType) {
                if (garbage.getType() == binType) {
                    // refresh changes the text, so measuring again with unspecified specs (0, 0)
                    // updates the measured size that the recentering at the end reads.
                    garbage.refresh();
                    garbage.measure(0, 0);
                    addScore();
                    switch (binType) {
                        case 0:
                            bin0.startAnimation(scaleAnimation);
                            break;
                        case 1:
                            bin1.startAnimation(scaleAnimation);
                            break;
                        case 2:
                            bin2.startAnimation(scaleAnimation);
                            break;
                        case 3:
                            bin3.startAnimation(scaleAnimation);
                            break;
                    }
                    SoundPlayer.bite();
                } else {
                    subScore();
                    switch (binType) {
                        case 0:
                            bin0.startAnimation(rotateAnimation);
                            break;
                        case 1:
                            bin1.startAnimation(rotateAnimation);
                            break;
                        case 2:
                            bin2.startAnimation(rotateAnimation);
                            break;
                        case 3:
                            bin3.startAnimation(rotateAnimation);
                            break;
                    }
                    SoundPlayer.spit();
                }
                // Runs on both branches. After a reported drop the listener skips its own return
                // animation, so this is what moves the item back.
                resetGarbagePlace(garbage.getMeasuredWidth(), garbage.getMeasuredHeight());

            }
        });


        garbage.setOnTouchListener(listener);
    }


    @Override
    public void onClick(View v) {
        // musicOn and soundOn are true while the option is on. They start true, matching
        // SoundPlayer's defaults.
        switch (v.getId()) {
            case R.id.music1:
                SoundPlayer.setMusicSt(!SoundPlayer.isMusicSt());
                // toggleOpt gets the value before the flip, so switching off tints the icon gray
                // and switching back on tints it red. SoundPlayer's own flag stays in step only
                // because both start true and change together here.
                toggleOpt(music1, musicOn);
                musicOn = !musicOn;
                Utils.toast(this, "背景音乐：" + (musicOn ? "开" : "关"));
                break;
            case R.id.music2:
                SoundPlayer.setSoundSt(!SoundPlayer.isSoundSt());
                toggleOpt(music2, soundOn);
                soundOn = !soundOn;
                Utils.toast(this, "音效：" + (soundOn ? "开" : "关"));
                break;
            case R.id.bin0:
                Utils.toast(this, "有害垃圾\n（Hazardous Waste）");
                break;
            case R.id.bin1:
                Utils.toast(this, "干垃圾\n（Residual Waste）");
                break;
            case R.id.bin2:
                Utils.toast(this, "可回收物\n（Recyclable Waste）");
                break;
            case R.id.bin3:
                Utils.toast(this, "湿垃圾\n（Household Food Waste）");
                break;

        }
    }

    /**
     * Centres the view horizontally and within the top third of the screen. For a 1080x2340 screen
     * and a 300x300 view, left = (1080 - 300) / 2 = 390 and top = (780 - 300) / 2 = 240. layout()
     * moves the view at once, and the matching margins keep it there through the next layout pass.
     */
    public void resetGarbagePlace(int width, int height) {
        left = (screenSize.x - width) / 2;
        top = ((screenSize.y / 3 - height)) / 2;
        right = left + width;
        bottom = top + height;
        garbage.layout(left, top, right, bottom);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) garbage.getLayoutParams();
        layoutParams.setMargins(left, top, 0, 0);
        garbage.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundPlayer.startMusic();
        // Measuring first gives a usable size even before the first layout pass, when getWidth
        // would still be 0.
        garbage.measure(0, 0);
        resetGarbagePlace(garbage.getMeasuredWidth(), garbage.getMeasuredHeight());
    }

    public void toggleOpt(ImageView iv, boolean st) {
        if (st) {
            iv.setColorFilter(Color.parseColor("#707070"));
        } else {
            iv.setColorFilter(Color.parseColor("#CD5C5C"));
        }
    }

    public void initScore() {
        // Starts from 0 when nothing has been saved.
        score = preferences.getLong("score",0);
        score_view.setText(score+"");
    }

    public void addScore(){
        score++;
        // commit writes synchronously before the text updates, so each point is saved as it is
        // scored.
        preferences.edit().putLong("score",score).commit();
        score_view.setText(score+"");
        score_view.startAnimation(scaleAnimation);
    }
    public void subScore(){
        score--;
        preferences.edit().putLong("score",score).commit();
        score_view.setText(score+"");
        score_view.startAnimation(rotateAnimation);
    }
}
