/*
 * Runs one vocabulary drill step. It loads a lesson's word list from the server, shows three
 * Korean choices per item, and plays that item's recorded mp3 from external storage. The index
 * iCurrentSeq, the expected answer CorrectStr and the first-try flag isFirst are shared by the box
 * taps, fnCheck and setDishplay. Control flows from onCreate to onSelect, whose response calls
 * setDishplay(0). A box tap calls fnCheck, which moves to the next item after a right answer. Once
 * the index passes the end, the score is saved through onStudySave and the end dialog is shown.
 */
package com.welsavio.suda.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Voca5Activity extends BaseActivity  {
    private static final String TAG = Voca5Activity.class.getSimpleName();
    /**
     * Built once when the class loads; it ends in a slash so mFileName can be appended directly to
     * form the recording's full path.
     */
    static final String RECORDED_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/whitney/";
    public static final String EXTRA_NAME = "TITLE";
    private static final String API_KEY = "11111";

    private TextView txtKorean,txtEnglish,txtInfo;
    private ImageButton mHome;
    private TextView txt1,txt2,txt3;
    /**
     * True while the matching box is highlighted; setDishplay clears all three for each new item.
     */
    private boolean b1 = false,b2 = false,b3= false;

    /**
     * Answer number of the current item from getAnswerNo, compared against CheckStr, which holds
     * the box last picked (1, 2 or 3).
     */
    private int CorrectStr = 0;
    private int CheckStr = 0;

    /**
     * Stays true until the first pick on the current item, so only a right answer on the first try
     * adds to iCorrect.
     */
    private boolean isFirst = true;

    private List<Voca> mVocaList;
    ViewSwitcher mViewSwitcher;
    /**
     * Index of the item on screen; fnCheck advances it and setDishplay uses it for the "n of
     * total" label.
     */
    private int iCurrentSeq = 0;
    private int iCorrect = 0;
    Animation slide_in_left, slide_out_right;

    private ImageButton mPlay;
    private ImageButton mList;

    private String mSound = null;
    private String mEng = null;

    private String mFileName = null;

    private ImageButton btnPrev,btnNext;

    boolean isPlaying = false;
    boolean isRestart = false;

    TextView title;

    MediaPlayer mPlayer;
    Handler mHandler = new Handler();

    PrefManager prefMan;

    Context context;

    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Tablets are locked to landscape and phones to portrait.
        if (bTablet() == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_voca5);

        final String TitleName = getIntent().getStringExtra(EXTRA_NAME);

        prefMan = new PrefManager(Voca5Activity.this);
        // Read before onSelect because both the list request and the recording file names use
        // mainp.
        mainp =  prefMan.getMainP();

        // Stored before any save, because onStudySave sends getCurrentStep as the step being
        // scored.
        prefMan.setCurrentStep(5);

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);

        mViewSwitcher = (ViewSwitcher)findViewById(R.id.view_switcher);
        slide_in_left = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);
        mViewSwitcher.setInAnimation(slide_in_left);
        mViewSwitcher.setOutAnimation(slide_out_right);

        // The request is asynchronous, and Retrofit delivers its callback on the main thread after
        // onCreate returns, so txt1 to txt3 and txtInfo are already looked up when setDishplay
        // runs.
        onSelect(prefMan.getProgramNo(),prefMan.getLessonNo());

        mList = (ImageButton)findViewById(R.id.btnList);
        mList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        mPlay = (ImageButton)findViewById(R.id.btnPlay);
        mPlay.setOnClickListener(onPlayCliked);

        txt1 = (TextView)findViewById(R.id.txt1);
        txt2 = (TextView)findViewById(R.id.txt2);
        txt3 = (TextView)findViewById(R.id.txt3);

        txtInfo = (TextView)findViewById(R.id.txtInfo);

        final AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        final ViewGroup btnBox1 = (ViewGroup) findViewById(R.id.box1);
        final ViewGroup btnBox2 = (ViewGroup)findViewById(R.id.box2);
        final ViewGroup btnBox3 = (ViewGroup)findViewById(R.id.box3);

        // Tapping a box toggles its highlight and, when it picks the box, checks the answer at once,
        // then clears the other two boxes. Only the tapped box can stay highlighted.
        btnBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(b1){
                    btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b1 = false;
                }else{
                    btnBox1.setBackgroundColor(Color.parseColor("#FF8000"));
                    b1 = true;
                    // Box numbers 1 to 3 are the values that getAnswerNo is compared against in
                    // fnCheck.
                    CheckStr = 1;
                }
                if(b1) fnCheck();
                btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b2 = false;
                btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b3 = false;

            }
        });

        btnBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(b2){
                    btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b2 = false;
                }else{
                    btnBox2.setBackgroundColor(Color.parseColor("#FF8000"));
                    b2 = true;
                    CheckStr = 2;
                }
                if(b2) fnCheck();
                btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b3 = false;
                btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b1 = false;
            }
        });

        btnBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(b3){
                    btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b3 = false;
                }else{
                    btnBox3.setBackgroundColor(Color.parseColor("#FF8000"));
                    b3 = true;
                    CheckStr = 3;
                }
                if(b3) fnCheck();
                btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b1 = false;
                btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b2 = false;
            }
        });
    }

    private View.OnClickListener onPlayCliked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Replays the current item's recording; mFileName is set by setDishplay for each item.
            final File files = new File(RECORDED_FILE + mFileName);
            if(!files.exists()){
                Toast.makeText(getApplicationContext(),"녹음파일 없습니다. 먼저 녹음을 하세요.", Toast.LENGTH_LONG).show();
            }else {
                beginPlay();
            }
        }
    };

    private View.OnClickListener onPrevCliked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Keeps the index from going below zero.
            if(iCurrentSeq > 0){
                iCurrentSeq--;
                setDishplay(iCurrentSeq);
            }
        }
    };

    private View.OnClickListener onNextCliked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            iCurrentSeq++;
            setDishplay(iCurrentSeq);
        }
    };

    /**
     * On a match, the point is counted only if this was the first pick. Example: a wrong pick then
     * the right one sets isFirst false on the miss, so iCorrect is unchanged but the drill still
     * advances. The index moves at once, while the next item is drawn 500 ms later so the chosen
     * box stays visible briefly. A miss leaves the item on screen for another try.
     */
    private void fnCheck(){
        if(CorrectStr == CheckStr){
            if(isFirst){
                iCorrect++;
                isFirst = false;
            }
            playAudio(R.raw.correct);

            iCurrentSeq++;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDishplay(iCurrentSeq);
                }
            }, 500);

        } else{
            isFirst = false;
            playAudio(R.raw.wrongit);
        }
    }

    private void onSelect(final int ProgramNo,final int PageNo) {
        // Shows child 1 of the switcher while the request runs; onResponse switches back to child
        // 0 once the list is shown.
        if(mViewSwitcher.getDisplayedChild() == 0) mViewSwitcher.showNext();
        final ApiService apiService  = ApiClient.getClient().create(ApiService.class);
        final Call<VocasResponse> call = apiService.getVocasList(mainp,ProgramNo, PageNo, "OrderNo2");
        call.enqueue(new Callback<VocasResponse>() {
            @Override
            public void onResponse(final Call<VocasResponse> call, final Response<VocasResponse> response) {
                final int statusCode = response.code();
                // Retrofit returns a null body for non-2xx statuses, so any error code shows a
                // toast and closes the screen.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));
                // The list is replaced only when a response with a body arrives; an error status
                // or onFailure closes the drill.
                mVocaList = response.body().getResults();
                // Starts at item 0, matching iCurrentSeq, which is still 0 on the first load.
                setDishplay(0);
                if(mViewSwitcher.getDisplayedChild() == 1) mViewSwitcher.showPrevious();
            }

            @Override
            public void onFailure(final Call<VocasResponse> call, final Throwable t) {
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Sends the score with the book, program, lesson, user and step from PrefManager; the result
     * is only logged, so a failed save does not stop the end dialog.
     */
    private void onStudySave(final int score) {
        final ApiService apiService  = ApiClient.getClient().create(ApiService.class);
        final Call<SaveData> call = apiService.setStudySave(mainp, prefMan.getBookNo(), prefMan.getProgramNo(), prefMan.getLessonNo(), prefMan.getUserNo(), prefMan.getCurrentStep(), score);
        call.enqueue(new Callback<SaveData>() {
            @Override
            public void onResponse(final Call<SaveData> call, final Response<SaveData> response) {
                final int statusCode = response.code();
                if(statusCode == 200) {
                    final String msg = response.body().getMessage();
                    Log.d(TAG, "##############Number of user received: " + msg);
                }else{
                    Log.d(TAG, "##############Number of user ERROR: " + statusCode);
                }
            }

            @Override
            public void onFailure(final Call<SaveData> call, final Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    private void setDishplay(final int arg){
        // An index past the last item ends the drill; fnCheck reaches this after the last right
        // answer.
        if(mVocaList.size() > arg) {
            final String Word = mVocaList.get(arg).getWord();
            mVocaList.get(arg).getKorean();
            mSound = mVocaList.get(arg).getSound();

            mEng = Word;
            final int OrderNo = mVocaList.get(arg).getOrderNo();
            txt1.setText(mVocaList.get(arg).getKWord1());
            txt2.setText(mVocaList.get(arg).getKWord2());
            txt3.setText(mVocaList.get(arg).getKWord3());

            // Each new item resets the boxes and isFirst, so the new item starts unpicked and can
            // still earn a first-try point.
            CorrectStr = mVocaList.get(arg).getAnswerNo();

            final ViewGroup btnBox1 = (ViewGroup)findViewById(R.id.box1);
            final ViewGroup btnBox2 = (ViewGroup)findViewById(R.id.box2);
            final ViewGroup btnBox3 = (ViewGroup)findViewById(R.id.box3);
            //button reset
            btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            b1 = b2 = b3 = false;
            isFirst = true;
            // Shows iCurrentSeq rather than arg; every caller passes iCurrentSeq, or 0 when it is
            // still 0.
            txtInfo.setText((iCurrentSeq + 1) + " of " + mVocaList.size());

            // Example: user 12, mainp 3, program 4, lesson 5 and order 7 give "12-3-4-5-V-7.mp3"
            // inside RECORDED_FILE.
            mFileName =  prefMan.getUserNo() + "-" + mainp + "-" +  prefMan.getProgramNo() + "-" +  prefMan.getLessonNo() + "-V-" + OrderNo + ".mp3";
            // Each item starts by playing its recording; if the file is absent, beginPlay shows a
            // toast instead.
            beginPlay();
        }else{
            playAudio(R.raw.finishsong);
            showEndDialog();
        }
    }

    private void showEndDialog(){
        // Held as a double so the division below is not integer division. Example: 7 right of 9
        // gives 77.7..., and ceil makes it 78. An empty list gives 0/0.0, which is NaN, and the
        // int cast turns it into 0.
        final double iTotal = mVocaList.size();
        final int score = (int)Math.ceil((iCorrect/iTotal)*100);

        onStudySave(score);

        final Bundle args = new Bundle();
        args.putInt("score",score);

        final EndDialogFragment dialogFragment = new EndDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(),"end-dialog");
    }

    /**
     * Releases any earlier player first so two recordings never overlap. prepare runs
     * synchronously, since the source is a local file. A bad path or state is only logged, and
     * nothing plays.
     */
    private void beginPlay() {
        killMediaPlayer();
        final File files = new File(RECORDED_FILE + mFileName);
        if(!files.exists()){
            Toast.makeText(getApplicationContext(),"녹음파일이 없습니다. 먼저 녹음을 하세요.", Toast.LENGTH_LONG).show();
        }else {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(RECORDED_FILE + mFileName);
                mPlayer.setLooping(false);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        // Clears only the flags; the player itself is released by the next
                        // beginPlay or by onDestroy.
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
    }

    public void stopPlay() {
        isPlaying = false;
        isRestart = false;
    }

    /**
     * Errors from release are logged and ignored so that closing or switching items continues.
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

    /**
     * Empty handler; buffering progress of a local file is not shown.
     */
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending next item would run on a closed screen.
        mHandler.removeCallbacksAndMessages(null);
        // Releases the player so playback does not outlive the screen.
        killMediaPlayer();
    }

}
