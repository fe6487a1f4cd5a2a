/*
 * Runs a speaking drill over a lesson's word list fetched from the server. onSelect loads the
 * list, then setDishplay shows one word and starts its sound; the sound's completion listener
 * calls Recording, whose delayed task on mHandler calls RecordEnd, which advances iCurrentSeq and
 * calls setDishplay again. iCurrentSeq, iCorrect and mFileName are shared along this chain, and
 * setDishplay must set mFileName before Recording reads it. Past the last word a finishing sound
 * plays, onStudySave sends the score and the end dialog opens. onDestroy cancels the pending stop
 * task and releases the player and the recorder.
 */
package com.welsavio.suda.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.EndDialogFragment;
import com.welsavio.suda.dialogs.OptionDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.SaveData;
import com.welsavio.suda.models.Voca;
import com.welsavio.suda.models.VocasResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Speaking drill: each word and its Korean show and its sound plays, then the learner is recorded
 * for the option's word length. Voca5Activity plays these recordings back. The score is the share
 * of words whose recording finished.
 */
public class Voca4Activity extends BaseActivity {

    private static final String TAG = Voca4Activity.class.getSimpleName();
    /**
     * Key of the intent extra whose string becomes the screen title.
     */
    public static final String EXTRA_NAME = "TITLE";

    private List<Voca> mVocaList;
    PrefManager prefMan;

    TextView title;
    private ImageButton mList, mOption;
    private TextView txtEnglish, txtKorean, txtInfo;
    /**
     * Index of the word on screen; RecordEnd raises it by one and passes it to setDishplay, so it
     * always equals setDishplay's argument.
     */
    private int iCurrentSeq = 0;
    /**
     * Counts the words whose recorder was started and then stopped without an exception; it is the
     * numerator of the score.
     */
    private int iCorrect = 0;
    private String mSound = null;
    /**
     * Per-word output name set in setDishplay and read in Recording, so each word writes its own
     * file.
     */
    private String mFileName = null;

    /**
     * Lives only from Recording until RecordEnd or onDestroy releases it and sets it back to null.
     */
    MediaRecorder recorder;
    /**
     * True only after prepare and start both succeeded, so RecordEnd calls stop only on a recorder
     * that is running.
     */
    boolean isRecord = false;
    MediaPlayer mPlayer;
    boolean isPlaying = false;
    boolean isRestart = false;
    /**
     * Created on the main thread, so the delayed RecordEnd runs there too and can touch views.
     */
    Handler mHandler = new Handler();

    Animation slide_in_left, slide_out_right;
    ViewSwitcher mViewSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen is never touched during a word, so without this flag it could sleep in the
        // middle of the drill.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_voca4);

        final String TitleName = getIntent().getStringExtra(EXTRA_NAME);

        prefMan = new PrefManager(Voca4Activity.this);
        // mainp comes from BaseActivity and is sent with both requests in this class.
        mainp = prefMan.getMainP();
        // Step 4 is what onStudySave sends and what the end dialog moves on from.
        prefMan.setCurrentStep(4);

        // The recordings go where Voca5Activity looks for them.
        File file = new File(Voca5Activity.RECORDED_FILE);
        file.mkdirs();

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);

        // Child 0 holds the drill; child 1 is shown while the list loads. The slide animations
        // play on each switch.
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        mViewSwitcher.setInAnimation(slide_in_left);
        mViewSwitcher.setOutAnimation(slide_out_right);

        // The answer comes back on the main thread after onCreate, when the views below are set.
        onSelect(prefMan.getProgramNo(), prefMan.getLessonNo());

        mList = (ImageButton)findViewById(R.id.btnList);
        mList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mOption = (ImageButton) findViewById(R.id.btnOption);
        mOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionDialog();
            }
        });

        txtEnglish = (TextView)findViewById(R.id.txtEnglish);
        txtKorean = (TextView)findViewById(R.id.txtKorean);
        txtInfo = (TextView)findViewById(R.id.txtInfo);
    }

    private void showOptionDialog() {
        // Words only: the sentence options stay hidden.
        Bundle args = new Bundle();
        args.putInt("speaking", 0);
        OptionDialogFragment dialogFragment = new OptionDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "option-dialog");
    }

    private void onSelect(int ProgramNo, int PageNo) {

        // Child 1 shows while the request runs; on a failure the drill closes.
        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<VocasResponse> call = apiService.getVocasList(mainp, ProgramNo, PageNo, "OrderNo");

        call.enqueue(new Callback<VocasResponse>() {
            @Override
            public void onResponse(Call<VocasResponse> call, Response<VocasResponse> response) {
                int statusCode = response.code();
                // Retrofit returns a null body for a non-2xx status as well as for an empty
                // answer, so both cases show the code and close the screen.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));

                mVocaList = response.body().getResults();
                // Starts the word chain at index 0, which matches iCurrentSeq's initial value.
                setDishplay(0);

                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }

            @Override
            public void onFailure(Call<VocasResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    private void setDishplay(int arg) {
        // Past the last word the drill ends.
        if (mVocaList.size() > arg) {
            txtEnglish.setText(mVocaList.get(arg).getWord());
            txtKorean.setText(mVocaList.get(arg).getKorean());
            mSound = mVocaList.get(arg).getSound();
            int OrderNo = mVocaList.get(arg).getOrderNo();
            // For example, the first of 10 words shows "1 of 10".
            txtInfo.setText((iCurrentSeq + 1) + " of " + mVocaList.size());

            // The same name Voca5Activity.setDishplay plays, e.g. "12-Academy-3-4-V-7.mp3".
            mFileName = prefMan.getUserNo() + "-" + mainp + "-" + prefMan.getProgramNo() + "-" + prefMan.getLessonNo() + "-V-" + OrderNo + ".mp3";
            // Recording starts when the word's sound has played.
            beginPlay(mSound);
        } else {
            // playAudio is inherited from BaseActivity and plays the bundled finishing sound.
            playAudio(R.raw.finishsong);
            showEndDialog();
        }
    }

    private void Recording() { // 녹음 시작
        // A new recorder is built for each word and configured in the order MediaRecorder
        // requires: source, format, encoder, output file, then prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(Voca5Activity.RECORDED_FILE + mFileName);
        // If prepare or start throws, isRecord stays false; the timer below is still posted, so
        // the drill moves on and the word is not counted.
        try {
            recorder.prepare();
            recorder.start();
            isRecord = true;
        } catch (Exception ex) {
            Log.e(TAG, "Exception : ", ex);
        }

        // getLen1() is the word length in seconds set in the option dialog.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                RecordEnd();
            }
        }, prefMan.getLen1() * 1000);
    }

    private void RecordEnd() { // 녹음 끝
        // A word counts only when its recording started and stopped cleanly.
        if (recorder != null) {
            try {
                if (isRecord) {
                    recorder.stop();
                    iCorrect++;
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception : ", ex);
            }
            // The recorder is released even when stop threw, so the microphone is free before the
            // next word's recorder is built.
            recorder.release();
            recorder = null;
            isRecord = false;
        }
        // The drill advances whether or not the recording counted.
        iCurrentSeq++;
        setDishplay(iCurrentSeq);
    }

    private void showEndDialog() {
        //Get Total Questions
        double iTotal = mVocaList.size();
        //Percentage of words recorded
        int score = (int) Math.ceil((iCorrect / iTotal) * 100);

        // The request runs in the background, and its answer has no effect on the dialog.
        onStudySave(score);

        Bundle args = new Bundle();
        args.putInt("score", score);

        EndDialogFragment dialogFragment = new EndDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "end-dialog");
    }

    private void onStudySave(int score) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The answer is only logged.
        Call<SaveData> call = apiService.setStudySave(mainp, prefMan.getBookNo(), prefMan.getProgramNo(), prefMan.getLessonNo(), prefMan.getUserNo(), prefMan.getCurrentStep(), score);

        call.enqueue(new Callback<SaveData>() {
            @Override
            public void onResponse(Call<SaveData> call, Response<SaveData> response) {
                int statusCode = response.code();
                // The body is read only on status 200.
                if (statusCode == 200) {
                    String msg = response.body().getMessage();
                    Log.d(TAG, "##############Number of user received: " + msg);
                } else {
                    Log.d(TAG, "##############Number of user ERROR: " + statusCode);
                }
            }

            @Override
            public void onFailure(Call<SaveData> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * An empty listener that is set on each player.
     */
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    /**
     * prepare is synchronous, so the main thread waits while the sound loads. When any of the
     * caught exceptions occurs, no completion event follows, so no recording starts and the drill
     * stays on this word.
     */
    public void beginPlay(String Sound) {
        // One word sound at a time.
        killMediaPlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(Sound);
            mPlayer.setLooping(false);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mPlayer) {
                    stopPlay();
                    Recording();
                }
            });
            mPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears the two flags; the player itself stays until killMediaPlayer releases it.
     */
    public void stopPlay() {
        isPlaying = false;
        isRestart = false;
    }

    /**
     * mPlayer still points at the released player afterwards; beginPlay replaces it right after
     * this call.
     */
    private void killMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
                isPlaying = false;
                isRestart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving mid-word: no next word, and the microphone is let go.
        mHandler.removeCallbacksAndMessages(null);
        killMediaPlayer();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

}
