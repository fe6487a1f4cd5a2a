/*
 * Runs the listen-and-pick sentence drill. onCreate marks the step, starts onSelect's request and
 * binds the play button and three answer boxes. The response fills mVocaList, and setDishplay
 * shows the Korean and the three choices, works out which box holds the sentence and plays its
 * sound through beginPlay. A box tap records its number in CheckStr and calls fnCheck, which
 * either advances to the next sentence after 500 ms or only marks the sentence as missed. Past the
 * last sentence, showEndDialog computes the first-try percentage, posts it through onStudySave and
 * shows the end dialog.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.EndDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.SaveData;
import com.welsavio.suda.models.Sentence;
import com.welsavio.suda.models.SentenceResponse;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sentence drill, step 9: the Korean shows and the sentence sound plays, and the learner picks the
 * English sentence among three.
 */
public class Sentence4Activity extends BaseActivity {

    private static final String TAG = Sentence4Activity.class.getSimpleName();
    /**
     * Sentences of the lesson, null until onSelect's response arrives and indexed by iCurrentSeq.
     */
    private List<Sentence> mVocaList;

    public final static String EXTRA_NAME = "TITLE";

    PrefManager prefMan;

    TextView title;
    private ImageButton mList, mPlay;
    private TextView txtKorean, txt1, txt2, txt3, txtInfo;
    /**
     * Highlight state of boxes 1 to 3. After any tap at most one is true, because each listener
     * clears the other two.
     */
    private boolean b1 = false, b2 = false, b3 = false;
    /**
     * Box number, 1 to 3, holding the right sentence; setDishplay sets it, and it stays 0 when no
     * choice equals the sentence.
     */
    private int CorrectStr = 0;
    /**
     * Box number of the last pick, 1 to 3.
     */
    private int CheckStr = 0;
    private boolean isFirst = true;
    private int iCurrentSeq = 0;
    private int iCorrect = 0;
    /**
     * Sound source of the shown sentence, passed to setDataSource when a sentence shows and again
     * from the play button.
     */
    private String mSound = null;

    /**
     * Only one player is held at a time, because beginPlay releases the old one first.
     */
    MediaPlayer mPlayer;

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

        setContentView(R.layout.activity_sentence4);

        final String TitleName = getIntent().getStringExtra(EXTRA_NAME);

        prefMan = new PrefManager(Sentence4Activity.this);
        mainp = prefMan.getMainP();
        // Step 9 is set before onSelect, whose request sends it, and onStudySave files the score
        // under it.
        prefMan.setCurrentStep(9);

        title = (TextView) findViewById(R.id.title);
        title.setText(TitleName);

        // onSelect flips to child 1 while loading and back to child 0 once the first sentence is
        // set.
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        mViewSwitcher.setInAnimation(slide_in_left);
        mViewSwitcher.setOutAnimation(slide_out_right);

        // The callback arrives on the main thread after onCreate, so the views below are bound
        // by the time setDishplay runs.
        onSelect(prefMan.getProgramNo(), prefMan.getLessonNo());

        mList = (ImageButton) findViewById(R.id.btnList);
        mList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPlay = (ImageButton) findViewById(R.id.btnPlay);
        mPlay.setOnClickListener(onPlayCliked);

        txtKorean = (TextView) findViewById(R.id.txtKorean);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        txtInfo = (TextView) findViewById(R.id.txtInfo);

        final ViewGroup btnBox1 = findViewById(R.id.box1);
        final ViewGroup btnBox2 = findViewById(R.id.box2);
        final ViewGroup btnBox3 = findViewById(R.id.box3);

        // Tapping a box toggles its highlight and, when it picks the box, checks it; the other two
        // boxes are cleared.
        btnBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wrong pick stays highlighted, so tapping it again only unpicks it. CheckStr
                // keeps its old number, but fnCheck is not called.
                if (b1) {
                    btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b1 = false;
                } else {
                    btnBox1.setBackgroundColor(Color.parseColor("#FF8000"));
                    b1 = true;
                    CheckStr = 1;
                }
                // fnCheck runs before the other boxes are cleared. On a right pick, setDishplay
                // later resets all three colours anyway.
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
        // Only a right pick with no wrong pick before it scores.
        if (CorrectStr == CheckStr) {
            if (isFirst) {
                iCorrect++;
                isFirst = false;
            }
            playAudio(R.raw.correct);
            // The index advances now and is read 500 ms later, so the correct sound plays before
            // the next sentence replaces the choices.
            iCurrentSeq++;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    setDishplay(iCurrentSeq);
                }
            }, 500);

        } else {
            // A wrong pick leaves the sentence on screen. The learner can pick again, but this
            // sentence can no longer add to iCurrentSeq's score count, iCorrect.
            isFirst = false;
            playAudio(R.raw.wrongit);
        }
    }

    private void onSelect(int ProgramNo, int PageNo) {
        // Child 1 shows while the request runs.
        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Asks for the lesson's sentences sorted by "OrderNo", for the step set earlier in
        // onCreate.
        Call<SentenceResponse> call = apiService.getSentenceList(mainp, ProgramNo, PageNo, "OrderNo", prefMan.getCurrentStep());

        call.enqueue(new Callback<SentenceResponse>() {
            @Override
            public void onResponse(Call<SentenceResponse> call, Response<SentenceResponse> response) {
                int statusCode = response.code();
                // A response without a body, as Retrofit gives for an HTTP error, ends the drill
                // after a toast that shows the status code.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));

                // setDishplay(0) starts from the first sentence while iCurrentSeq is still 0.
                mVocaList = response.body().getResults();
                setDishplay(0);

                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }

            @Override
            public void onFailure(Call<SentenceResponse> call, Throwable t) {
                // A network failure shows a toast and closes the screen.
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Shows sentence number arg, or ends the drill when arg is past the end, so an empty list ends
     * it at once.
     */
    private void setDishplay(int arg) {
        if (mVocaList.size() > arg) {
            String Sentence = mVocaList.get(arg).getSentence();
            // S1 to S3 are the three choices in box order, and all fields come from the same item
            // arg.
            String S1 = mVocaList.get(arg).getS1();
            String S2 = mVocaList.get(arg).getS2();
            String S3 = mVocaList.get(arg).getS3();
            mSound = mVocaList.get(arg).getSoundNo();

            txtKorean.setText(mVocaList.get(arg).getKorean());
            txt1.setText(S1);
            txt2.setText(S2);
            txt3.setText(S3);

            // The right box is the one holding the sentence itself.
            CorrectStr = 0;
            // The comparison is exact, so case and punctuation count. The checks run in order and
            // later ones win, so if S1 and S3 both equal the sentence, CorrectStr is 3.
            if (Sentence.equals(S1)) CorrectStr = 1;
            if (Sentence.equals(S2)) CorrectStr = 2;
            if (Sentence.equals(S3)) CorrectStr = 3;

            // The boxes are looked up again because onCreate keeps them only as locals.
            final ViewGroup btnBox1 = findViewById(R.id.box1);
            final ViewGroup btnBox2 = findViewById(R.id.box2);
            final ViewGroup btnBox3 = findViewById(R.id.box3);
            btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Clearing the picks makes the first tap on the new sentence highlight its box instead
            // of unpicking it.
            b1 = b2 = b3 = false;
            isFirst = true;
            // iCurrentSeq + 1 is added before the string join, so index 0 of 4 reads "1 of 4".
            txtInfo.setText(iCurrentSeq + 1 + " of " + mVocaList.size());
            // The sound plays on each new sentence without a tap.
            beginPlay(mSound);
        } else {
            playAudio(R.raw.finishsong);
            showEndDialog();
        }
    }

    private void showEndDialog() {
        // Share of sentences right on the first try, rounded up: 2 of 3 gives 67.
        double iTotal = mVocaList.size();
        int score = (int) Math.ceil((iCorrect / iTotal) * 100);

        // The save goes out before the dialog shows, and its result is only logged.
        onStudySave(score);

        Bundle args = new Bundle();
        args.putInt("score", score);

        EndDialogFragment dialogFragment = new EndDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "end-dialog");
    }

    private void onStudySave(int score) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Book, program, lesson, user and step numbers are read from PrefManager at send time.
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

    private void beginPlay(String Sound) {
        // Only one sentence sound plays at a time.
        killMediaPlayer();
        mPlayer = new MediaPlayer();
        try {
            // setDataSource takes the string as a path or URL. prepare() is the synchronous form,
            // so start() runs only once the source is ready.
            mPlayer.setDataSource(Sound);
            mPlayer.setLooping(false);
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

    private void killMediaPlayer() {
        if (mPlayer != null) {
            try {
                // Release ends playback and frees the player. mPlayer still refers to it until
                // beginPlay assigns a new one.
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here stops the sound once the screen closes.
        killMediaPlayer();
    }

    /**
     * Replays the sound of the sentence shown.
     */
    private View.OnClickListener onPlayCliked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Plays from the start with a fresh player, because beginPlay releases the current one
            // first.
            beginPlay(mSound);
        }
    };
}
