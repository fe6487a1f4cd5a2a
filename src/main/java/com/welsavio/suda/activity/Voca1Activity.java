/*
 * Runs the picture-and-sound word drill. onCreate starts onSelect's request and binds the play
 * button and three answer boxes. The response fills mVocaList. setDishplay then loads the word's
 * picture with Glide from a tablet or phone folder, fills in the three words, takes the right box
 * number from the item and plays the word's sound. A box tap records its number in CheckStr and
 * calls fnCheck, which advances after 500 ms on a right pick or only marks the word missed on a
 * wrong one. Past the last word, showEndDialog computes the percentage, posts it through
 * onStudySave and shows the end dialog.
 */
package com.welsavio.suda.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.EndDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.SaveData;
import com.welsavio.suda.models.Voca;
import com.welsavio.suda.models.VocasResponse;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picture drill: the word's picture shows and its sound plays, and the learner picks the English
 * word among three. The score is the share of words answered right on the first try.
 */
public class Voca1Activity extends BaseActivity {

    private static final String TAG = Voca1Activity.class.getSimpleName();
    /**
     * The inherited serverUrl plus a folder name, to which each item's picture number is appended.
     * A PicNo of "12.jpg" becomes serverUrl + "/ABCPicture_2016/12.jpg".
     */
    private static final String PIC_NO = serverUrl + "/ABCPicture_2016/";
    private static final String PIC_NO_T = serverUrl + "/ABCPicture_2013/";
    public static final String EXTRA_NAME = "TITLE";

    /**
     * Words of the lesson, null until onSelect's response arrives and indexed by iCurrentSeq.
     */
    private List<Voca> mVocaList;
    PrefManager prefMan;

    TextView title;
    private ImageButton mList, mPlay;
    private ImageView imgSingle;
    private TextView txt1, txt2, txt3, txtInfo;
    private boolean b1 = false, b2 = false, b3 = false;
    /**
     * Right box, 1 to 3, taken straight from the item's answer number. CheckStr holds the number
     * of the box last picked.
     */
    private int CorrectStr = 0;
    private int CheckStr = 0;
    /**
     * Stays true until a wrong pick on the current word, and setDishplay sets it again for each
     * new word.
     */
    private boolean isFirst = true;
    private int iCurrentSeq = 0;
    private int iCorrect = 0;
    /**
     * Sound source of the shown word, passed to setDataSource when a word shows and again from the
     * play button.
     */
    private String mSound = null;

    MediaPlayer mPlayer;
    /**
     * The play button sets isPlaying. Completion of a sound, or release of the player, clears both
     * flags.
     */
    boolean isPlaying = false;
    boolean isRestart = false;

    Animation slide_in_left, slide_out_right;
    ViewSwitcher mViewSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_voca1);

        final String TitleName = getIntent().getStringExtra(EXTRA_NAME);

        prefMan = new PrefManager(Voca1Activity.this);
        mainp = prefMan.getMainP();
        // Step 1 is what onStudySave sends and what the end dialog moves on from.
        prefMan.setCurrentStep(1);

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);

        // onSelect flips to child 1 while loading and back to child 0 once the first word is set.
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

        mPlay = (ImageButton) findViewById(R.id.btnPlay);
        mPlay.setOnClickListener(onPlayCliked);

        imgSingle = (ImageView)findViewById(R.id.imgSingle);
        txt1 = (TextView)findViewById(R.id.txt1);
        txt2 = (TextView)findViewById(R.id.txt2);
        txt3 = (TextView)findViewById(R.id.txt3);
        txtInfo = (TextView)findViewById(R.id.txtInfo);

        final ViewGroup btnBox1 = findViewById(R.id.box1);
        final ViewGroup btnBox2 = findViewById(R.id.box2);
        final ViewGroup btnBox3 = findViewById(R.id.box3);

        // A tap highlights the box, records its number in CheckStr and checks it; the other two
        // boxes are cleared.
        btnBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a highlighted box unpicks it and skips the check, leaving CheckStr at
                // its last number.
                if (b1) {
                    btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b1 = false;
                } else {
                    btnBox1.setBackgroundColor(Color.parseColor("#FF8000"));
                    b1 = true;
                    CheckStr = 1;
                }
                if (b1) fnCheck();
                btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b2 = false;
                btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b3 = false;
            }
        });

        btnBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b2) {
                    btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b2 = false;
                } else {
                    btnBox2.setBackgroundColor(Color.parseColor("#FF8000"));
                    b2 = true;
                    CheckStr = 2;
                }
                // Same rule as box 1: only a tap that picks the box is checked.
                if (b2) fnCheck();
                btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b3 = false;
                btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b1 = false;
            }
        });

        btnBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b3) {
                    btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b3 = false;
                } else {
                    btnBox3.setBackgroundColor(Color.parseColor("#FF8000"));
                    b3 = true;
                    CheckStr = 3;
                }
                // Same rule as box 1: only a tap that picks the box is checked.
                if (b3) fnCheck();
                btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b1 = false;
                btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b2 = false;
            }
        });
    }

    private void fnCheck() {
        // Only a right pick with no wrong pick before it on this word scores.
        if (CorrectStr == CheckStr) {
            if (isFirst) {
                iCorrect++;
                isFirst = false;
            }
            playAudio(R.raw.correct);
            // The next word shows 500 ms later, while the correct sound plays.
            iCurrentSeq++;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    setDishplay(iCurrentSeq);
                }
            }, 500);

        } else {
            // A wrong pick keeps the word on screen. Later picks can still move on, but they
            // cannot score it.
            isFirst = false;
            playAudio(R.raw.wrongit);
        }
    }

    private void onSelect(int ProgramNo, int PageNo) {

        // Child 1 shows while the request runs; on a failure the drill closes.
        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Sorted by "OrderNo". Unlike the sentence requests, this one carries no step number.
        Call<VocasResponse> call = apiService.getVocasList(mainp, ProgramNo, PageNo, "OrderNo");

        call.enqueue(new Callback<VocasResponse>() {
            @Override
            public void onResponse(Call<VocasResponse> call, Response<VocasResponse> response) {
                // The user left the screen before the answer came: nothing is shown.
                if (isFinishing()) return;
                int statusCode = response.code();
                // A null body, as Retrofit gives on an HTTP error, shows the status code in a
                // toast and closes the screen.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));

                // setDishplay(0) shows the first word while iCurrentSeq is still 0.
                mVocaList = response.body().getResults();
                setDishplay(0);

                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }

            @Override
            public void onFailure(Call<VocasResponse> call, Throwable t) {
                // A network failure shows a toast and closes the screen, so no word is shown.
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    private void setDishplay(int arg) {
        // Past the last word the drill ends.
        if (mVocaList.size() > arg) {
            // The sound and the picture number are read from the item each time a word shows.
            mSound = mVocaList.get(arg).getSound();
            String PicNo = mVocaList.get(arg).getPicNo();
            // Tablets take the 2013 pictures, phones the 2016 ones, as in SentenceListening.
            if (bTablet()) {
                PicNo = PIC_NO_T + PicNo;
            } else {
                PicNo = PIC_NO + PicNo;
            }
            // Glide loads the picture asynchronously into imgSingle, replacing the previous word's
            // picture once it arrives.
            Glide.with(this).load(PicNo).into(imgSingle);

            txt1.setText(mVocaList.get(arg).getWord1());
            txt2.setText(mVocaList.get(arg).getWord2());
            txt3.setText(mVocaList.get(arg).getWord3());
            // 1..3, as CheckStr from box1..box3.
            CorrectStr = mVocaList.get(arg).getAnswerNo();
            // The boxes are looked up again because onCreate keeps them only as locals.
            final ViewGroup btnBox1 = findViewById(R.id.box1);
            final ViewGroup btnBox2 = findViewById(R.id.box2);
            final ViewGroup btnBox3 = findViewById(R.id.box3);
            btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Clearing the picks makes the first tap on the new word highlight its box instead of
            // unpicking it.
            b1 = b2 = b3 = false;
            isFirst = true;
            // Index 0 of 10 reads "1 of 10".
            txtInfo.setText((iCurrentSeq + 1) + " of " + mVocaList.size());
            // The word's sound plays on each new word without a tap.
            beginPlay(mSound);
        } else {
            playAudio(R.raw.finishsong);
            showEndDialog();
        }

    }

    private void showEndDialog() {
        //Get Total Questions
        double iTotal = mVocaList.size();
        //Percentage of words answered right on the first try
        int score = (int) Math.ceil((iCorrect / iTotal) * 100);

        // The save goes out before the dialog shows, so the dialog does not wait for it.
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
                // Only a 200 status reads the body; any other code is only logged.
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

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    /**
     * Releases any current player, then builds, prepares and starts a new one. prepare() is
     * synchronous, so start() runs only once the source is ready.
     */
    public void beginPlay(String Sound) {
        // One word sound at a time.
        killMediaPlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(Sound);
            mPlayer.setLooping(false);
            // On completion only the flags reset. The player itself stays until the next beginPlay
            // or onDestroy releases it.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mPlayer) {
                    stopPlay();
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
     * Clears the play flags only; it neither stops nor releases the player.
     */
    public void stopPlay() {
        isPlaying = false;
        isRestart = false;
    }

    private void killMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
                // The flags are cleared only after release returns without throwing.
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
        // Releasing here stops the word's sound once the screen closes.
        killMediaPlayer();
    }

    /**
     * Plays the shown word's sound again.
     */
    private View.OnClickListener onPlayCliked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isPlaying = true;
            // Restarts the shown word's sound from the beginning with a fresh player.
            beginPlay(mSound);
        }
    };

}
