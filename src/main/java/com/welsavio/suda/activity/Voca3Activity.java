/*
 * Runs a three-choice vocabulary drill as step 3 of a lesson: it fetches the lesson's word list,
 * shows one item at a time with its audio, and checks the box the learner taps against the item's
 * answer number. A correct pick plays a sound, advances iCurrentSeq and, half a second later,
 * redraws the next item through setDishplay. Only a correct pick on an item's first try counts
 * toward iCorrect. Once the index passes the end of the list, the first-try percentage is posted
 * to the server and shown in an end dialog.
 */
package com.welsavio.suda.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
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
import com.welsavio.suda.models.Voca;
import com.welsavio.suda.models.VocasResponse;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Voca3Activity extends BaseActivity {

    private static final String TAG = Voca3Activity.class.getSimpleName();
    private static final String API_KEY = "11111";
    private List<Voca> mVocaList;

    public final static String EXTRA_NAME = "TITLE";

    PrefManager prefMan;
    int pos;

    TextView title;
    private ImageButton mHome, mList;
    private ImageButton mPlay, btnPrev, btnNext;
    private TextView txtKorean, txtEnglish, txt1, txt2, txt3, txtInfo;
    /**
     * Highlight state of the three answer boxes; at most one is true after any click.
     */
    private boolean b1 = false, b2 = false, b3 = false;
    /**
     * Answer number (1 to 3) of the current item; CheckStr holds the number of the box last
     * selected.
     */
    private int CorrectStr = 0;
    private int CheckStr = 0;
    /**
     * Cleared by any check of the current item, so a correct pick after a wrong one is not
     * counted.
     */
    private boolean isFirst = true;
    /**
     * Zero-based index of the item on screen; it also drives the "n of total" progress text.
     */
    private int iCurrentSeq = 0;
    /**
     * Number of items answered correctly on the first try, used as the numerator of the final
     * score.
     */
    private int iCorrect = 0;
    private String mSound = null;

    MediaPlayer mPlayer;
    /**
     * Used to delay the move to the next item after a correct answer; its queued tasks are removed
     * in onDestroy.
     */
    Handler mHandler = new Handler();
    Context context;
    boolean isPlaying = false;
    boolean isRestart = false;

    Animation slide_in_left, slide_out_right;
    ViewSwitcher mViewSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_voca3);

        final String TitleName = getIntent().getStringExtra(EXTRA_NAME);

        prefMan = new PrefManager(Voca3Activity.this);
        mainp = prefMan.getMainP();
        // The stored step is read back by onStudySave when the score is posted, so it must be set
        // before the drill ends.
        prefMan.setCurrentStep(3);

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        mViewSwitcher.setInAnimation(slide_in_left);
        mViewSwitcher.setOutAnimation(slide_out_right);

        // The request runs asynchronously, and its callbacks use txt1 to txt3 and txtInfo, which
        // are bound a few lines below on this same UI thread.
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

        txt1 = (TextView)findViewById(R.id.txt1);
        txt2 = (TextView)findViewById(R.id.txt2);
        txt3 = (TextView)findViewById(R.id.txt3);
        txtInfo = (TextView)findViewById(R.id.txtInfo);

        AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);

        final ViewGroup btnBox1 = findViewById(R.id.box1);
        final ViewGroup btnBox2 = findViewById(R.id.box2);
        final ViewGroup btnBox3 = findViewById(R.id.box3);


        // Tapping an unselected box highlights it and checks it at once; tapping it again only
        // clears the highlight without a check. In both cases the other two boxes are cleared, so
        // at most one stays highlighted.
        btnBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (b3) fnCheck();
                btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b1 = false;
                btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b2 = false;
            }
        });

    }

    private void fnCheck() {
        // Example: the item's answer number is 2 and the learner first taps box 3, then box 2. The
        // first tap clears isFirst and plays the wrong sound. The second tap is correct and
        // advances, but iCorrect stays unchanged.
        if (CorrectStr == CheckStr) {
            if (isFirst) {
                iCorrect++;
                isFirst = false;
            }
            playAudio(R.raw.correct);
            iCurrentSeq++;
            // The 500 ms delay lets the correct sound start before the choices are replaced;
            // setDishplay reads iCurrentSeq when the task runs.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    setDishplay(iCurrentSeq);
                }
            }, 500);

        } else {
            isFirst = false;
            playAudio(R.raw.wrongit);
        }
    }

    private void onSelect(int ProgramNo, int PageNo) {

        // Child 1 of the switcher is shown while the request is in flight and swapped back once a
        // response arrives. On a failure the drill closes.
        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The last argument is passed to the service as is, alongside the stored key and the
        // program and lesson numbers.
        Call<VocasResponse> call = apiService.getVocasList(mainp, ProgramNo, PageNo,"OrderNo2");

        call.enqueue(new Callback<VocasResponse>() {
            @Override
            public void onResponse(Call<VocasResponse> call, Response<VocasResponse> response) {
                int statusCode = response.code();
                // A response with no parsed body, such as a non-2xx status, shows the status code
                // and closes the drill.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));

                mVocaList = response.body().getResults();
                // An empty result list makes setDishplay go straight to the end branch, so the end
                // dialog opens at once.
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
        // Any index at or past the list size ends the drill instead of throwing, which is how the
        // last correct answer and a Next past the end both reach the end dialog.
        if (mVocaList.size() > arg) {
            String w = mVocaList.get(arg).getWord();
            String K = mVocaList.get(arg).getKorean();
            mSound = mVocaList.get(arg).getSound();
            txt1.setText(mVocaList.get(arg).getKWord1());
            txt2.setText(mVocaList.get(arg).getKWord2());
            txt3.setText(mVocaList.get(arg).getKWord3());
            // Setting a new answer and clearing every highlight and isFirst gives each item a
            // fresh first try.
            CorrectStr = mVocaList.get(arg).getAnswerNo();
            final ViewGroup btnBox1 = findViewById(R.id.box1);
            final ViewGroup btnBox2 = findViewById(R.id.box2);
            final ViewGroup btnBox3 = findViewById(R.id.box3);
            btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            b1 = b2 = b3 = false;
            isFirst = true;
            // The text uses iCurrentSeq rather than arg; every shown caller passes iCurrentSeq, so
            // with 10 items the first screen reads "1 of 10".
            txtInfo.setText(iCurrentSeq+1 + " of " + mVocaList.size());
            beginPlay(mSound);
        } else {
            playAudio(R.raw.finishsong);
            showEndDialog();
        }

    }

    private void showEndDialog() {
        //Get Total Questions
        double iTotal = mVocaList.size();
        //Percentage of questions answered correctly on the first try
        int score = (int) Math.ceil((iCorrect / iTotal) * 100);

        // The save is sent and forgotten: the dialog opens at once and does not depend on the
        // server's reply.
        onStudySave(score);

        Bundle args = new Bundle();
        args.putInt("score", score);

        EndDialogFragment dialogFragment = new EndDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "end-dialog");
    }

    private void onStudySave(int score) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The step value read here is the 3 stored in onCreate.
        Call<SaveData> call = apiService.setStudySave(mainp, prefMan.getBookNo(), prefMan.getProgramNo(), prefMan.getLessonNo(), prefMan.getUserNo(), prefMan.getCurrentStep(),score);

        call.enqueue(new Callback<SaveData>() {
            @Override
            public void onResponse(Call<SaveData> call, Response<SaveData> response) {
                int statusCode = response.code();
                // Only a 200 status reads the body message; other statuses and network failures
                // are just logged.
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
     * Attached to every player, but it reacts to no buffering updates.
     */
    private OnBufferingUpdateListener onBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    /**
     * Each call releases the previous player and builds a new one, so replaying always starts the
     * clip from the beginning. prepare() is synchronous, so start() runs only after the source is
     * ready. Any setup failure is printed and the item simply has no audio.
     */
    public void beginPlay(String Sound) {
        killMediaPlayer();
        mPlayer = new MediaPlayer();
        try {

            mPlayer.setDataSource(Sound);
            mPlayer.setLooping(false);
            // On completion only the play flags are reset; the player stays allocated until the
            // next beginPlay or onDestroy.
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

    public void stopPlay() {
        isPlaying = false;
        isRestart = false;
    }

    /**
     * Releases the current player's resources and resets the play flags; release failures are
     * printed and ignored.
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
        // A pending next item would run on a closed screen.
        mHandler.removeCallbacksAndMessages(null);
        // Releases any player still holding the last clip once the screen is gone.
        killMediaPlayer();
    }


    private View.OnClickListener onPrevCliked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stops at the first item, so the index never goes negative.
            if (iCurrentSeq > 0) {
                --iCurrentSeq;
                setDishplay(iCurrentSeq);
            }
        }
    };

    private View.OnClickListener onNextCliked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // There is no upper bound here: stepping past the last item reaches setDishplay's end
            // branch, which posts the score and opens the end dialog.
            ++iCurrentSeq;
            setDishplay(iCurrentSeq);
        }
    };

    private View.OnClickListener onPlayCliked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Replays the audio of the item on screen, using the sound path saved by the last
            // setDishplay.
            isPlaying = true;
            beginPlay(mSound);
        }
    };


}
