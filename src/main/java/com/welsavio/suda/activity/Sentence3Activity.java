/*
 * Runs the word-ordering drill for one lesson. onCreate marks the step, starts onSelect's request
 * and binds six word buttons. When the response arrives, it fills mVocaList, and setDishplay lays
 * out the current sentence's words. Each tap in onWordCliked appends a word to mBuilt until iUsed
 * reaches iShown. fnCheck then compares mBuilt with the stripped sentence: a match moves to the
 * next sentence after 500 ms, and a mismatch frees the words for another try. Past the last
 * sentence, showEndDialog turns iCorrect into a percentage, which onStudySave posts and the end
 * dialog shows.
 */
package com.welsavio.suda.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sentence drill, step 8: the sentence's words show in mixed order, and the learner taps them in
 * the order that makes the sentence.
 */
public class Sentence3Activity extends BaseActivity {

    private static final String TAG = Sentence3Activity.class.getSimpleName();
    /**
     * Sentences of the lesson in the order the server returned them. It stays null until
     * onSelect's response arrives and is indexed by iCurrentSeq.
     */
    private List<Sentence> mVocaList;

    /**
     * Intent extra key whose string becomes the screen title.
     */
    public final static String EXTRA_NAME = "TITLE";

    PrefManager prefMan;

    TextView title;
    private ImageButton mList;
    private TextView txtEnglish, txtInfo;
    /**
     * Slot i shows word Ai of the current sentence, so button order follows the getA1..getA6 order
     * in setDishplay.
     */
    private Button[] mWords = new Button[6];
    /**
     * mSentence is the expected sentence of the shown item. mBuilt is what the learner has tapped
     * so far, with words joined by single spaces.
     */
    private String mSentence = null, mBuilt = "";
    /**
     * iShown counts the visible word buttons and iUsed counts taps since the last reset; when the
     * two are equal, fnCheck runs.
     */
    private int iShown = 0, iUsed = 0;
    /**
     * Stays true until the first wrong check on the current sentence, and setDishplay sets it
     * again for each new sentence.
     */
    private boolean isFirst = true;
    /**
     * Index into mVocaList of the shown sentence; it also drives the "n of total" label.
     */
    private int iCurrentSeq = 0;
    /**
     * Sentences built right on the first check, which is the numerator of the end score.
     */
    private int iCorrect = 0;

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

        setContentView(R.layout.activity_sentence3);

        final String TitleName = getIntent().getStringExtra(EXTRA_NAME);

        prefMan = new PrefManager(Sentence3Activity.this);
        mainp = prefMan.getMainP();
        // Step 8 is set before onSelect, whose request sends it, and onStudySave files the score
        // under it.
        prefMan.setCurrentStep(8);

        title = (TextView) findViewById(R.id.title);
        title.setText(TitleName);

        // onSelect flips to child 1 while loading and back to child 0 once the sentences are set.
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

        txtEnglish = (TextView) findViewById(R.id.txtEnglish);
        txtInfo = (TextView) findViewById(R.id.txtInfo);

        mWords[0] = (Button) findViewById(R.id.word1);
        mWords[1] = (Button) findViewById(R.id.word2);
        mWords[2] = (Button) findViewById(R.id.word3);
        mWords[3] = (Button) findViewById(R.id.word4);
        mWords[4] = (Button) findViewById(R.id.word5);
        mWords[5] = (Button) findViewById(R.id.word6);
        // All six buttons share one listener, which takes the tapped word from the view's own
        // text.
        for (Button word : mWords) {
            word.setOnClickListener(onWordCliked);
        }
    }

    /**
     * A tapped word goes to the end of the sentence being built and cannot be tapped again. Once
     * every shown word is used, the sentence is checked.
     */
    private View.OnClickListener onWordCliked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button word = (Button) v;
            // Disabling makes each word usable once per attempt, so tapping the same button twice
            // cannot push iUsed past iShown.
            word.setEnabled(false);
            // Taps on "dog" then "runs" give "dog", then "dog runs". The first word is taken alone
            // so the result has no leading space.
            mBuilt = iUsed == 0 ? word.getText().toString() : mBuilt + " " + word.getText();
            txtEnglish.setText(mBuilt);
            iUsed++;
            // Checking waits until every shown word is placed, so a partial sentence is never
            // judged.
            if (iUsed == iShown) fnCheck();
        }
    };

    private void fnCheck() {
        // Punctuation is stripped as SentenceSpeaking.fnCheck strips it, and case is ignored:
        // "The dog runs fast." is right when built as "The dog runs fast".
        String Sentence = mSentence.replace(".", "");
        Sentence = Sentence.replace(",", "");
        Sentence = Sentence.replace("?", "");
        Sentence = Sentence.replace("!", "");
        // Turns each double space left by the removals into one, so the text lines up with
        // mBuilt's single-space joins.
        Sentence = Sentence.replace("  ", " ");
        // Only a right order with no wrong order before it scores.
        if (mBuilt.equalsIgnoreCase(Sentence)) {
            if (isFirst) {
                iCorrect++;
                isFirst = false;
            }
            playAudio(R.raw.correct);
            // The index advances now but is read when the delayed runnable fires 500 ms later, so
            // the correct sound plays before the next sentence replaces the words.
            iCurrentSeq++;
            // The no-argument Handler binds to the current thread's looper, which is the main one
            // here because fnCheck runs from a click.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    setDishplay(iCurrentSeq);
                }
            }, 500);

        } else {
            isFirst = false;
            playAudio(R.raw.wrongit);
            // A wrong order starts the sentence again with every word free.
            mBuilt = "";
            iUsed = 0;
            txtEnglish.setText("");
            for (Button word : mWords) {
                word.setEnabled(true);
            }
        }
    }

    private void onSelect(int ProgramNo, int PageNo) {
        // Child 1 shows while the request runs.
        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Asks for the lesson's sentences sorted by "OrderNo" for the stored program and lesson.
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

                // Returns to the drill view only after the first sentence is laid out.
                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }

            @Override
            public void onFailure(Call<SentenceResponse> call, Throwable t) {
                // A network failure shows a toast and closes the screen, so no sentence is shown.
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Shows sentence number arg, or ends the drill when arg is past the end. An empty list
     * therefore ends the drill at once.
     */
    private void setDishplay(int arg) {
        if (mVocaList.size() > arg) {
            Sentence s = mVocaList.get(arg);
            mSentence = s.getSentence();
            // Index i of this array feeds mWords[i]. With A5 and A6 empty, iShown ends at 4 and
            // the check fires after the fourth tap.
            String[] words = {s.getA1(), s.getA2(), s.getA3(), s.getA4(), s.getA5(), s.getA6()};

            // Only the non-empty words show.
            iShown = 0;
            for (int i = 0; i < mWords.length; i++) {
                if (words[i] == null || words[i].equals("")) {
                    mWords[i].setVisibility(View.GONE);
                } else {
                    mWords[i].setText(words[i]);
                    mWords[i].setVisibility(View.VISIBLE);
                    iShown++;
                }
                // Each button is re-enabled, even a hidden one, so buttons disabled on the
                // previous sentence start fresh.
                mWords[i].setEnabled(true);
            }
            // The build, tap count and first-try flag all start over for the new sentence.
            mBuilt = "";
            iUsed = 0;
            txtEnglish.setText("");
            isFirst = true;
            // iCurrentSeq + 1 is added before the string join, so index 0 of 5 reads "1 of 5".
            txtInfo.setText(iCurrentSeq + 1 + " of " + mVocaList.size());
        } else {
            playAudio(R.raw.finishsong);
            showEndDialog();
        }
    }

    private void showEndDialog() {
        // Share of sentences right on the first try, rounded up: 2 of 3 gives 67.
        double iTotal = mVocaList.size();
        int score = (int) Math.ceil((iCorrect / iTotal) * 100);

        // The save is sent before the dialog shows, and the dialog's score does not depend on the
        // save's result.
        onStudySave(score);

        Bundle args = new Bundle();
        args.putInt("score", score);

        EndDialogFragment dialogFragment = new EndDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "end-dialog");
    }

    private void onStudySave(int score) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Book, program, lesson, user and step numbers are all read from PrefManager at send time.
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
}
