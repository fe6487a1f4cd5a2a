/*
 * Base activity that the screens shown here extend. It applies one typeface to every TextView in
 * the layout passed to setContentView, plays short bundled sounds, decides whether the device is a
 * tablet from its screen size, and takes over the volume and back keys. The typeface sits in a
 * static field, set on the first setContentView call and reused by every later instance. The
 * volume keys always act on the music stream, which is also the stream playAudio uses. Back
 * finishes the activity when the key is released, not when it is pressed.
 */
package com.welsavio.suda.activity;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Common Activity
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shared by all instances. It is null until the first setContentView call, which sets it to
     * the system sans-serif face.
     */
    private static Typeface mTypeface = null;
    public static String serverUrl = "http://203.0.113.10";

    /**
     * Subclasses overwrite mainp from preferences in onCreate and send it with each of their API
     * requests.
     */
    public String mainprogram = "Academy";
    public String mainp = "Academy";


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (mTypeface == null) {
            mTypeface = Typeface.SANS_SERIF;
        }

        // Runs after super.setContentView so the inflated views already hang under the decor view.
        // Views added later are not restyled.
        setGlobalFont(getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first: each TextView child gets the shared typeface, and every child is
     * recursed into, so groups nested at any depth are covered. A view that is not a group, or
     * null, ends the recursion; the root itself is never restyled.
     */
    private void setGlobalFont(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int vgCnt = vg.getChildCount();
                for (int i = 0; i < vgCnt; i++) {
                    View v = vg.getChildAt(i);
                    if (v instanceof TextView) {
                        ((TextView) v).setTypeface(mTypeface);
                    }
                    setGlobalFont(v);
                }
            }
        }
    }

    /**
     * 음원재생
     */
    public void playAudio(int resourceID) {
        if(getApplicationContext() != null) {
            // Each call creates its own player held only by this local variable. The completion
            // listener releases it, so overlapping calls play side by side.
            final MediaPlayer player = MediaPlayer.create(getApplicationContext(), resourceID);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC); //if you have music please set stream to Music
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.release();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // create has already prepared the player, so the prepared listener never fires: start here.
            player.start();
        }
    }

    /**
     * Tablet when the shorter side, in whole inches, exceeds 2. The integer division truncates
     * before the comparison: 1080 px at 420 dpi gives 2 (phone), 1200 px at 480 dpi also gives 2,
     * and 1600 px at 320 dpi gives 5 (tablet).
     */
    public boolean bTablet() {

        // Taking the smaller dimension gives the same answer in portrait and landscape.
        int portrait_width_pixel = Math.min(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels
        );

        int dots_per_virtual_inch = getResources().getDisplayMetrics().densityDpi;

        boolean isTablet;

        if (portrait_width_pixel / dots_per_virtual_inch <= 2.0f) {
            isTablet = false;
        } else {
            isTablet = true;
        }
        return isTablet;
    }

    /**
     * Consumes volume up, volume down and back. Any other key returns false without calling the
     * superclass, so the default key handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean dispatch = true;
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            // Back is consumed on press and acted on in onKeyUp.
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                dispatch = false;
                break;
        }
        return dispatch;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean dispatch = true;
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // ADJUST_SAME with FLAG_SHOW_UI leaves the level unchanged and only brings up the
                // volume panel on release.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_BACK:
                // Finishes directly, so back never reaches the superclass handling.
                finish();
                break;
            default:
                dispatch = false;
                break;
        }
        return dispatch;
    }
}
