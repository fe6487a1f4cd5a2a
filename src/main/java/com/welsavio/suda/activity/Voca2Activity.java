/*
 * Runs a three-choice vocabulary quiz. It fetches the word list for the stored program and lesson
 * from a server, then shows one item at a time and checks the tapped box against the item's answer
 * number. While the request is pending, the ViewSwitcher shows its second child, and it flips back
 * once the list arrives. A correct tap plays a sound and moves on after half a second through
 * setDishplay. Past the last item, setDishplay plays a closing sound, turns first-try answers into
 * a percentage score, sends that score to the server and shows an end dialog.
 */
package com.welsavio.suda.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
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
import com.welsavio.suda.models.Voca;
import com.welsavio.suda.models.VocasResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Voca2Activity extends BaseActivity {
    int pos;
    Context context;
    public static final String EXTRA_NAME = "TITLE";

    Animation slide_in_left, slide_out_right;
    ViewSwitcher mViewSwitcher;

    PrefManager prefMan;

    private ImageButton mHome, mList;
    TextView title;

    MediaPlayer mPlayer;
    Handler mHandler = new Handler();

    private TextView txtEnglish, txtKorean, txt1, txt2, txt3, txtInfo;
    /**
     * Track which box is highlighted; setDishplay clears all three for each new item.
     */
    private boolean b1 = false, b2 = false, b3 = false;
    /**
     * CorrectStr holds the current item's answer number and CheckStr the number (1 to 3) of the
     * last box picked; fnCheck compares the two.
     */
    private int CorrectStr = 0, CheckStr = 0;
    /**
     * Stays true until the first tap on the current item, so an item adds to iCorrect at most once
     * and only when its first pick is right.
     */
    private boolean isFirst = true;
    /**
     * iCurrentSeq indexes mVocaList; iCorrect counts first-try correct items and feeds the final
     * score.
     */
    private int iCurrentSeq = 0, iCorrect = 0;
    private ImageButton btnNext, btnPrev;
    boolean isPlaying = false;
    boolean isRestart = false;

    private static final String API_KEY = "11111";
    /**
     * Stays null until the list request succeeds; onResponse fills it before it calls setDishplay.
     */
    private List<Voca> mVocaList;

    private static final String TAG = Voca2Activity.class.getSimpleName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_voca2);

        final String TitleName = getIntent().getStringExtra(EXTRA_NAME);

        prefMan = new PrefManager(this);
        // mainp must be read here because onSelect and onStudySave both send it with their
        // requests.
        mainp = prefMan.getMainP();

        // onStudySave reads this step number back through getCurrentStep when it saves the score.
        prefMan.setCurrentStep(2);

        title = findViewById(R.id.title);
        title.setText(TitleName);

        mViewSwitcher = findViewById(R.id.view_switcher);
        slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        mViewSwitcher.setInAnimation(slide_in_left);
        mViewSwitcher.setOutAnimation(slide_out_right);

        // The request is asynchronous, and Retrofit on Android delivers callbacks on the main
        // thread, so setDishplay runs only after onCreate has found the text views below.
        onSelect(prefMan.getProgramNo(), prefMan.getLessonNo());

        mList = findViewById(R.id.btnList);
        mList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        txtKorean = findViewById(R.id.txtKorean);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txtInfo = findViewById(R.id.txtInfo);

        final AudioManager mAudioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);

        ViewGroup btnBox1 = findViewById(R.id.box1);
        ViewGroup btnBox2 = findViewById(R.id.box2);
        ViewGroup btnBox3 = findViewById(R.id.box3);

        // Tapping a box toggles its highlight and, when it picks the box, checks the answer. The
        // other two boxes are then cleared, so at most one box stays highlighted.
        btnBox1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(b1 == false){
                    btnBox1.setBackgroundColor(Color.parseColor("#FF8000"));
                    b1 = true;

                    // CheckStr changes only when a box is picked; a deselect leaves it as is, but
                    // fnCheck then does not run because b1 is false.
                    CheckStr = 1;
                } else {
                    btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b1 = false;
                }
                if(b1) fnCheck();
                btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b2 = false;
                btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b3 = false;

            }
        });
        btnBox2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(b2 == false){
                    btnBox2.setBackgroundColor(Color.parseColor("#FF8000"));
                    b2 = true;
                    CheckStr = 2;
                } else {
                    btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b2 = false;
                }
                if(b2) fnCheck();
                btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b3 = false;
                btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b1 = false;

            }
        });
        btnBox3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(b3 == false){
                    btnBox3.setBackgroundColor(Color.parseColor("#FF8000"));
                    b3 = true;
                    CheckStr = 3;
                } else {
                    btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    b3 = false;
                }
                if(b3) fnCheck();
                btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b1 = false;
                btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                b2 = false;

            }
        });
    }

    /**
     * For example, if the answer number is 2 and box 1 is tapped first, the wrong sound plays and
     * isFirst becomes false. A later tap on box 2 then advances the quiz but leaves iCorrect
     * unchanged. A first tap on box 2 would add one.
     */
    private void fnCheck() {
        if (CorrectStr == CheckStr) {
            if(isFirst) {
                iCorrect = iCorrect + 1;
                isFirst = false;
            }

            playAudio(R.raw.correct);

            // The index moves at once, but the next item appears 500 ms later, so the correct
            // sound starts while the answered item is still on screen.
            iCurrentSeq = iCurrentSeq + 1;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDishplay(iCurrentSeq);
                }
            }, 500);

        } else {
            isFirst = false;
            playAudio(R.raw.wrongit);
        }

    }

    /**
     * Steps back one item and stops at index 0; setDishplay resets the highlights and isFirst for
     * the item it shows.
     */
    private View.OnClickListener onPrevCliked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iCurrentSeq > 0) {
                iCurrentSeq = iCurrentSeq - 1;
                setDishplay(iCurrentSeq);
            }
        }
    };

    /**
     * Advances with no upper bound; once the index reaches the list size, setDishplay ends the
     * quiz instead of showing an item.
     */
    private View.OnClickListener onNextCliked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            iCurrentSeq = iCurrentSeq + 1;
            setDishplay(iCurrentSeq);

        }
    };

    /**
     * Frees the player's resources; any exception from release is printed rather than thrown.
     */
    private void killMediaPlayer() {
        if(mPlayer!=null){
            try{
                mPlayer.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PageNo receives the lesson number from onCreate. The switcher moves to its second child only
     * if the first is showing, so repeated calls do not flip past it.
     */
    private void onSelect(int ProgramNo, int PageNo) {
        if(mViewSwitcher.getDisplayedChild()==0) {
            mViewSwitcher.showNext();
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<VocasResponse> call = apiService.getVocasList(mainp, ProgramNo, PageNo, "OrderNo");
        //서버에서 정보 가져오기
        call.enqueue(new Callback<VocasResponse>() {
            @Override
            public void onResponse(Call<VocasResponse> call, Response<VocasResponse> response) {
                int statusCode = response.code();
                // Retrofit gives no body for a non-success status, so the status code is shown and
                // the screen closes instead of reading an empty list.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));

                mVocaList = response.body().getResults();

                // Shows item 0, which matches iCurrentSeq's starting value.
                setDishplay(0);

                // Returns to the quiz view only after the first item's text and answer are set.
                if(mViewSwitcher.getDisplayedChild()==1) {
                    mViewSwitcher.showPrevious();
                }
            }

            @Override
            public void onFailure(Call<VocasResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                // A network or parsing failure also closes the screen after the toast.
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    /**
     * arg is an index into mVocaList. With 10 items, args 0 to 9 fill the views, and arg 10 plays
     * the closing sound and opens the end dialog.
     */
    private void setDishplay(int arg) {

        if(mVocaList.size() > arg) {

            mVocaList.get(arg).getWord();
            String Korean = mVocaList.get(arg).getKorean();

            txtKorean.setText(Korean);
            txt1.setText(mVocaList.get(arg).getWord1());
            txt2.setText(mVocaList.get(arg).getWord2());
            txt3.setText(mVocaList.get(arg).getWord3());

            // This number is compared against the 1 to 3 that the box taps store in CheckStr.
            CorrectStr = mVocaList.get(arg).getAnswerNo();

            // The boxes were locals in onCreate, so they are looked up again here to reset their
            // colours.
            ViewGroup btnBox1 = findViewById(R.id.box1);
            ViewGroup btnBox2 = findViewById(R.id.box2);
            ViewGroup btnBox3 = findViewById(R.id.box3);
            btnBox1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnBox3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            b1 = b2 = b3 = false;

            isFirst = true;

            // Uses iCurrentSeq, not arg; every caller passes iCurrentSeq or 0 while it is 0. With
            // iCurrentSeq 2 and 10 items, it shows "3 of 10".
            txtInfo.setText((iCurrentSeq+1) +" of " + mVocaList.size());

        } else {
            playAudio(R.raw.finishsong);
            showEndDialog();
        }

    }

    /**
     * Sends the score with the book, program, lesson, user and step numbers from preferences. The
     * outcome is only logged and nothing waits for it.
     */
    private void onStudySave(int score) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<SaveData> call = apiService.setStudySave(mainp, prefMan.getBookNo(), prefMan.getProgramNo(),
                prefMan.getLessonNo(), prefMan.getUserNo(), prefMan.getCurrentStep(), score);

        call.enqueue(new Callback<SaveData>() {
            @Override
            public void onResponse(Call<SaveData> call, Response<SaveData> response) {
                int statusCode = response.code();
                // Only a 200 response has its message read; any other status logs just the code.
                if(statusCode == 200) {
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
     * Called when setDishplay runs past the last item.
     */
    private void showEndDialog() {

        // A double total keeps the division from truncating. For example, 7 of 9 gives 77.77…,
        // which ceil turns into 78. An empty list gives 0/0.0, which is NaN, and that casts to 0.
        double iTotal = mVocaList.size();
        int score = (int) Math.ceil(((double)iCorrect / iTotal) * 100);

        // The save request is queued before the dialog appears and does not block it.
        onStudySave(score);

        Bundle args = new Bundle();

        // EndDialogFragment receives the score through its arguments bundle under the key "score".
        args.putInt("score", score);

        final EndDialogFragment dialogFragment = new EndDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "end-dialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending next item would run on a closed screen.
        mHandler.removeCallbacksAndMessages(null);
    }


}
