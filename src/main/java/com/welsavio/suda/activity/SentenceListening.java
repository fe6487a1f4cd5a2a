/*
 * Plays a lesson of sentence cards as a timed listening drill. onCreate asks the server for the
 * lesson's sentences through Retrofit and shows the first card. The play button starts
 * CountThread, which posts a message to SendMassgeHandler once a second. Each tick advances a
 * per-card step counter, iAudioplay, which plays the English clip, then optionally a Korean clip
 * or a TextToSpeech reading, then repeats the English clip before moving to the next card. Radio
 * groups write the options into fields that the ticks read, and save them through PrefManager.
 * When the cards run out, the lesson either starts over or the next lesson is fetched, depending
 * on the repeat option.
 */
package com.welsavio.suda.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.OptionDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Sentence;
import com.welsavio.suda.models.SentenceResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SentenceListening extends BaseActivity {

    private static final String TAG = SentenceListening.class.getSimpleName();
    /**
     * Base paths for pictures; setDishplay appends each card's PicNo to the tablet path or the
     * phone path.
     */
    private static final String PIC_NO = serverUrl + "/ABCPicture_2016/";
    private static final String PIC_NO_T = serverUrl + "/ABCPicture_2013/";
    /**
     * Code of a normal tick. CountThread switches to SEND_THREAD_STOP_MESSAGE once isThread is
     * false.
     */
    private static final int SEND_THREAD_INFOMATION = 0;
    private static final int SEND_THREAD_STOP_MESSAGE = 1;
    private static final String API_KEY = "11111";

    public static final String EXTRA_NAME = "TITLE";

    // Get Data
    private List<Sentence> mVocaList;

    // UI
    private ImageView imgSingle;
    private TextView txtEnglish;
    private TextView txtTime;
    private TextView txtInfo;
    private ImageButton btnPlay, btnNext, btnPrev;

    private ImageButton mHome, mList, mOption, mClose;

    TextView title;
    private CheckBox mCheck;

    Animation slide_in_left, slide_out_right;
    ViewFlipper mViewSwitcher;

    /**
     * iAudioplay is the current card's step: 0 plays English, 1 and 2 handle Korean, and anything
     * above 2 repeats English or advances. -1 holds the ticks while the next lesson loads.
     */
    private int iCorrect = 0, iAudioplay = 0;
    /**
     * Number of times the English clip plays per card (1 to 4), taken from the second radio group.
     */
    private int mPlaySeq = 1;
    private String mSound = null, mSoundK = null;
    /**
     * iCurrentSeq is the index of the shown card. iCount counts ticks for the time label. iDelay
     * is reset per card but not read here.
     */
    private int iCurrentSeq = 0, iDelay = 2, iCount = 0;
    /**
     * 1 loops the same lesson when its cards run out; 2 fetches the next lesson.
     */
    private int mRepeat = 1;
    private int mLesson = 1;
    /**
     * English plays still owed on the current card; each repeat decrements it until it reaches 1.
     */
    private int iSeq = 1;
    int pos;

    Intent mIntent;
    Context context;

    PrefManager prefMan;

    /**
     * True while the drill runs. CountThread reads it to decide between info ticks and a stop
     * tick.
     */
    private boolean isThread = false;
    private String mKorean = null, Sentence = null, SentenceS = null;

    private String mKor = null;
    private String mKorPlay = "Y";
    /**
     * Set once the Korean part has been started for this card, so it plays only once per card.
     */
    private boolean mKorPlayEnd = false;

    MediaPlayer mPlayer;

    HashMap<String, String> mTTSMap = new HashMap<>();

    private SendMassgeHandler mMainHandler = null;
    private CountThread mCountThread = null;
    private TextToSpeech mTTS = null;
    /**
     * While true, ticks do nothing but update the timer; clip completion or TTS onDone clears it.
     */
    boolean isPlaying = false;
    boolean isRestart = false;

    /**
     * Shows the tick count as minutes with a fixed ":00"; 7 gives "07:00" and 12 gives "12:00".
     */
    private void setTxtTime(int time) {
        String mTime;
        if (time > 9) {
            mTime = time + ":00";
        } else {
            mTime = "0" + time + ":00";
        }
        txtTime.setText(mTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_listening);

        Intent intent = getIntent(); //생성된 인텐트를 불러옴
        String TitleName = intent.getStringExtra(EXTRA_NAME); //별명 변수에 값을 가져와서 저장

        prefMan = new PrefManager(this);
        mainp = prefMan.getMainP();
        // The step is stored before onSelect because the request sends prefMan.getCurrentStep().
        prefMan.setCurrentStep(10);

        title = (TextView) findViewById(R.id.title);
        title.setText(TitleName);

        mList = (ImageButton) findViewById(R.id.btnList);
        mList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Child 0 holds the card. Child 1 is shown while a request runs, and child 2 holds the
        // options panel.
        mViewSwitcher = (ViewFlipper) findViewById(R.id.view_switcher);

        slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        mViewSwitcher.setInAnimation(slide_in_left);
        mViewSwitcher.setOutAnimation(slide_out_right);

        // The reply arrives on the main thread only after onCreate returns, so the views found
        // below are assigned by the time setDishplay uses them.
        onSelect(prefMan.getProgramNo(), prefMan.getLessonNo()); // Program, Lesson

        imgSingle = (ImageView) findViewById(R.id.imgSingle);

        txtEnglish = (TextView) findViewById(R.id.txtEnglish);

        if (!bTablet()) {
            mOption = (ImageButton) findViewById(R.id.btnOption);
            mOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two steps from child 0 reach the options panel at child 2, passing the
                    // loading child; Close walks back the same two steps.
                    if (mViewSwitcher.getDisplayedChild() == 0) {
                        mViewSwitcher.showNext();
                        mViewSwitcher.showNext();
                    }
                }
            });

            mClose = (ImageButton) findViewById(R.id.btnClose);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewSwitcher.getDisplayedChild() > 0) {
                        mViewSwitcher.showPrevious();
                        mViewSwitcher.showPrevious();
                    }
                }
            });
        }

        txtInfo = (TextView) findViewById(R.id.txtInfo);
        txtTime = (TextView) findViewById(R.id.txtTime);

        mCheck = (CheckBox) findViewById(R.id.chkFirst);

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(onPlayCliked);

        // Radio Control
        RadioGroup radio1 = (RadioGroup) findViewById(R.id.radiogroup1);
        RadioButton r11 = (RadioButton) findViewById(R.id.r11);
        RadioButton r12 = (RadioButton) findViewById(R.id.r12);
        // A saved value of 1 or 2 checks a button; any other value leaves the default mKorPlay "Y"
        // and nothing checked.
        if (prefMan.getLis1() == 1) {
            r11.setChecked(true);
            mKorPlay = "Y";
        }
        if (prefMan.getLis1() == 2) {
            r12.setChecked(true);
            mKorPlay = "N";
        }

        radio1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //이벤트 처리
            @Override
            public void onCheckedChanged(RadioGroup radio1, int checkedId) {
                // An id outside the switch leaves 0, which is saved as is.
                int lis1 = 0;
                switch (checkedId) {
                    case R.id.r11:
                        mKorPlay = "Y";
                        lis1 = 1;
                        break;
                    case R.id.r12:
                        mKorPlay = "N";
                        lis1 = 2;
                        break;
                }
                prefMan.setLis1(lis1);
            }
        });

        RadioGroup radio2 = (RadioGroup) findViewById(R.id.radiogroup2);
        RadioButton r21 = (RadioButton) findViewById(R.id.r21);
        RadioButton r22 = (RadioButton) findViewById(R.id.r22);
        RadioButton r23 = (RadioButton) findViewById(R.id.r23);
        RadioButton r24 = (RadioButton) findViewById(R.id.r24);
        // Saved values 1 to 4 map directly onto the number of English plays; other values keep
        // mPlaySeq at 1.
        if (prefMan.getLis2() == 1) {
            r21.setChecked(true);
            mPlaySeq = 1;
        }
        if (prefMan.getLis2() == 2) {
            r22.setChecked(true);
            mPlaySeq = 2;
        }
        if (prefMan.getLis2() == 3) {
            r23.setChecked(true);
            mPlaySeq = 3;
        }
        if (prefMan.getLis2() == 4) {
            r24.setChecked(true);
            mPlaySeq = 4;
        }

        radio2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //이벤트 처리
            @Override
            public void onCheckedChanged(RadioGroup radio2, int checkedId) {
                int lis2 = 0;
                switch (checkedId) {
                    case R.id.r21:
                        mPlaySeq = 1;
                        lis2 = 1;
                        break;
                    case R.id.r22:
                        mPlaySeq = 2;
                        lis2 = 2;
                        break;
                    case R.id.r23:
                        mPlaySeq = 3;
                        lis2 = 3;
                        break;
                    case R.id.r24:
                        mPlaySeq = 4;
                        lis2 = 4;
                        break;
                }
                prefMan.setLis2(lis2);
            }
        });

        RadioGroup radio3 = (RadioGroup) findViewById(R.id.radiogroup3);
        RadioButton r31 = (RadioButton) findViewById(R.id.r31);
        RadioButton r32 = (RadioButton) findViewById(R.id.r32);
        // The same pattern applies to the repeat mode: 1 loops the lesson, 2 moves to the next
        // lesson.
        if (prefMan.getLis3() == 1) {
            r31.setChecked(true);
            mRepeat = 1;
        }
        if (prefMan.getLis3() == 2) {
            r32.setChecked(true);
            mRepeat = 2;
        }

        radio3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //이벤트 처리
            @Override
            public void onCheckedChanged(RadioGroup radio3, int checkedId) {
                int lis3 = 0;
                switch (checkedId) {
                    case R.id.r31:
                        mRepeat = 1;
                        lis3 = 1;
                        break;
                    case R.id.r32:
                        mRepeat = 2;
                        lis3 = 2;
                        break;
                }
                prefMan.setLis3(lis3);
            }
        });

        // Created on the main thread, so the no-argument Handler delivers ticks on the main
        // looper, where the views and playback fields are touched.
        mMainHandler = new SendMassgeHandler();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Engine start-up is asynchronous; the language and progress listener are set in
        // onTTSInitListener once it reports success.
        mTTS = new TextToSpeech(this, onTTSInitListener);
        // The progress listener only gets onDone and onError for utterances that carry an
        // utterance id, so every speak call passes this map.
        mTTSMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "unique_id");
        mTTS.setSpeechRate(1.0f);
    }

    private void onSelect(int ProgramNo, int PageNo) {

        // Shows the loading child while the request runs; onResponse flips back to child 0.
        if (mViewSwitcher.getDisplayedChild() == 0) {
            mViewSwitcher.showNext();
        }

        // Remembered so that running past the last card in repeat mode 2 can request mLesson + 1.
        mLesson = PageNo;

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<SentenceResponse> call = apiService.getSentenceList(
                mainp, ProgramNo, PageNo, "OrderNo", prefMan.getCurrentStep());

        call.enqueue(new Callback<SentenceResponse>() {
            @Override
            public void onResponse(Call<SentenceResponse> call, Response<SentenceResponse> response) {
                // The user left the screen before the answer came: nothing is shown.
                if (isFinishing()) return;
                int statusCode = response.code();
                // A reply with no body (for example a non-2xx status) shows the code and closes
                // the screen.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));

                // Replaces the card list the ticks read, then shows card 0.
                mVocaList = response.body().getResults();

                if (mViewSwitcher.getDisplayedChild() == 1) {
                    mViewSwitcher.showPrevious();
                }

                setDishplay(0);
            }

            @Override
            public void onFailure(Call<SentenceResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Fetches the lesson after the current one with the "NEXT" order. The title comes from the
     * reply's message instead of the intent extra.
     */
    private void onSelectNext(int ProgramNo, int PageNo) {

        if (mViewSwitcher.getDisplayedChild() == 0) {
            mViewSwitcher.showNext();
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<SentenceResponse> call = apiService.getSentenceList(
                API_KEY, ProgramNo, PageNo, "NEXT", prefMan.getCurrentStep());

        call.enqueue(new Callback<SentenceResponse>() {
            @Override
            public void onResponse(Call<SentenceResponse> call, Response<SentenceResponse> response) {
                // The user left the screen before the answer came: nothing is shown.
                if (isFinishing()) return;

                if (response.code() == 200) {

                    // The server's message becomes the new lesson title.
                    String vTitle = response.body().getMessage();
                    Log.d(TAG, vTitle);
                    title.setText(vTitle);

                    playAudio(R.raw.change);

                    mVocaList = response.body().getResults();

                    if (mViewSwitcher.getDisplayedChild() == 1) {
                        mViewSwitcher.showPrevious();
                    }

                    setDishplay(0);
                } else {
                    // No next lesson (404: the book has ended). This lesson's list stays and plays
                    // again from its first card; an empty one has none, so the screen closes.
                    mLesson--;
                    if (mViewSwitcher.getDisplayedChild() == 1) {
                        mViewSwitcher.showPrevious();
                    }
                    // mVocaList still holds the lesson that just ended, since the failed reply did
                    // not replace it.
                    if (mVocaList.size() > 0) {
                        setDishplay(0);
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<SentenceResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Toggles the drill. Stopping halts audio and the ticker; starting resets the timer and the
     * English repeat count and spawns a fresh CountThread.
     */
    private View.OnClickListener onPlayCliked = new View.OnClickListener() {
        public void onClick(View v) {

            if (isThread) {  // Thread를 종료 한다.
                isThread = false;

                stopPlay();
                mCountThread.stopThread();
                btnPlay.setImageResource(R.drawable.keep_listening_play_but);
            } else {
                // With the checkbox ticked, the drill restarts from card 0; otherwise it continues
                // from the current card.
                if (mCheck.isChecked()) {  // First card 에서 부터 진행 한다면.
                    iCurrentSeq = 0;
                    setDishplay(iCurrentSeq);
                }

                iCount = 0;
                isThread = true;
                iSeq = mPlaySeq;
                // A new thread is made on every start, because a Thread instance cannot be started
                // twice.
                mCountThread = new CountThread();
                mCountThread.start();

                btnPlay.setImageResource(R.drawable.keep_listening_stop_but);
            }
        }
    };

    /**
     * Loads card arg into the text, picture and audio fields and resets the per-card step state.
     * An index past the end either wraps to card 0 or fetches the next lesson.
     */
    private void setDishplay(int arg) {

        if (mVocaList.size() > arg) {
            String Korean = mVocaList.get(arg).getKorean();

            // Sentence uses S1, while the display and the playback calls use SentenceS, built from
            // the speaking sentence. Both are followed by the Korean text.
            Sentence = mVocaList.get(arg).getS1() + "\n\n" + Korean;
            SentenceS = mVocaList.get(arg).getSpeaking_Sentence() + "\n\n" + Korean;

            mKorean = mVocaList.get(arg).getKorean();
            mSound = mVocaList.get(arg).getSoundNo();
            mSoundK = mVocaList.get(arg).getSound_K();

            // The relative picture name gets the tablet or phone base path, then Glide loads it
            // asynchronously into imgSingle.
            String PicNo = mVocaList.get(arg).getPicNo();
            if (bTablet()) {
                PicNo = PIC_NO_T + PicNo;
            } else {
                PicNo = PIC_NO + PicNo;
            }
            Glide.with(this).load(PicNo).into(imgSingle);

            txtEnglish.setText(SentenceS);
            txtEnglish.setMovementMethod(new ScrollingMovementMethod());

            // The counter uses iCurrentSeq rather than arg, so callers set iCurrentSeq first;
            // index 2 of 10 cards shows "3 of 10".
            txtInfo.setText((iCurrentSeq + 1) + " of " + mVocaList.size());

            // Resetting these fields restarts the step machine at English with the full repeat
            // count, such as 3 plays when mPlaySeq is 3.
            iSeq = mPlaySeq;
            mKorPlayEnd = false;
            iDelay = 2;
            iAudioplay = 0;

        } else {
            // Past the end with repeat mode 1, the lesson wraps to its first card.
            if (mRepeat == 1) {
                iCurrentSeq = 0;
                // An empty lesson has no first card to go back to, so the screen closes.
                if (mVocaList.size() > 0) {
                    setDishplay(0);
                } else {
                    finish();
                }
            } else {
                iCurrentSeq = 0;
                // No step is -1, so the ticks wait until the reply's setDishplay(0) starts the
                // next lesson's first card.
                iAudioplay = -1;
                // The lesson number moves ahead before the request. If no next lesson exists,
                // onSelectNext steps it back.
                mLesson++;
                onSelectNext(prefMan.getProgramNo(), mLesson);
            }
        }
    }

    private void showOptionDialog() {
        Bundle args = new Bundle();
        args.putInt("speaking", 0);
        OptionDialogFragment dialogFragment = new OptionDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "option-dialog");
    }

    private void fnNextPage() {
        iCurrentSeq++;
        setDishplay(iCurrentSeq);
    }

    /**
     * Speaks mKorean. The Sentence argument is only put on screen.
     */
    private void beginTTS(String Sentence) {
        txtEnglish.setText(Sentence);
        // speak() answers ERROR when the engine failed to start; no onDone follows, so the next
        // tick moves on.
        isPlaying = mTTS.speak(mKorean, TextToSpeech.QUEUE_FLUSH, mTTSMap) == TextToSpeech.SUCCESS;
    }

    /**
     * Plays a clip from the Sound path or URL and shows Sentence. isPlaying stays true until the
     * completion listener calls stopPlay.
     */
    private void beginPlay(String Sound, String Sentence) {
        txtEnglish.setText(Sentence);
        // Releases any earlier player first, so only one clip plays at a time.
        killMediaPlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(Sound);
            mPlayer.setLooping(false);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    stopPlay();
                }
            });
            mPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            // prepare() blocks until the source is ready. On any exception the clip counts as
            // played, so the card moves on.
            mPlayer.prepare();
            mPlayer.start();
            isPlaying = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            stopPlay();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopPlay();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    /**
     * Marks the clip finished and advances the card step by one; the next tick acts on the new
     * step.
     */
    private void stopPlay() {
        isPlaying = false;
        isRestart = false;
        iAudioplay++;
        killMediaPlayer();
    }

    /**
     * Releases the player. mPlayer still refers to the released instance, and beginPlay replaces
     * it.
     */
    private void killMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
                isRestart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops playback, the ticker and the speech engine, so no tick or clip runs against a closed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        killMediaPlayer();
        if (mCountThread != null) {
            mCountThread.stopThread();
            mCountThread = null;
        }
        if (mTTS != null) {
            mTTS.shutdown();
        }

        if (onTTSInitListener != null) {
            onTTSInitListener = null;
        }
    }

    /**
     * Runs on the main looper and turns each one-second tick into the next playback action for the
     * current card.
     */
    class SendMassgeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.v("handleMessage", "null");
            switch (msg.what) {
                case SEND_THREAD_INFOMATION:

                    // Per-card state machine. iAudioplay 0 plays the English clip. stopPlay (on
                    // completion) or TTS onDone adds 1 and clears isPlaying, so the next tick
                    // moves on. If beginPlay throws, stopPlay adds 1 as well.
                    if (!isPlaying) {

                        // The ifs below are not exclusive. One tick can pass through several
                        // steps, for example 1 to 2 and then start Korean at once.
                        if (iAudioplay == 0) {  // 영어
                            beginPlay(mSound, SentenceS);
                        }

                        // Step 1 only exists to move on to the Korean step in the same tick.
                        if (iAudioplay == 1) {
                            iAudioplay++;
                        }

                        if ((iAudioplay == 2)) {
                            // With Korean off, or once it has played, the step goes straight to 3
                            // so the repeat check below runs in this tick.
                            if (mKorPlay.equals("Y") && (!mKorPlayEnd)) {

                                // "NONE" in Sound_K means the card has no Korean clip, so the
                                // engine reads mKorean instead.
                                if (mSoundK.equals("NONE")) {
                                    beginTTS(SentenceS);

                                } else {
                                    beginPlay(mSoundK, SentenceS);
                                }

                                mKorPlayEnd = true;
                            } else {
                                iAudioplay++;
                            }
                        }

                        // With mPlaySeq 3, English plays at step 0, then here with iSeq 3 and
                        // again with iSeq 2; at iSeq 1 the card advances, for 3 plays in all.
                        if (iAudioplay > 2) {
                            if ((iSeq) > 1) {
                                beginPlay(mSound, SentenceS);
                                iSeq--;
                            } else {
                                iCurrentSeq++;
                                setDishplay(iCurrentSeq);
                            }
                        }
                    }

                    Log.d("===============>", String.valueOf(iAudioplay));

                    // Every tick advances the time label, even while a clip plays.
                    setTxtTime(iCount++);
                    break;

                // Sent once isThread is false. It resets the timer and card step, then stopPlay
                // releases the player.
                case SEND_THREAD_STOP_MESSAGE:
                    // The stop click may have cleared mCountThread already.
                    if (mCountThread != null) mCountThread.stopThread();
                    iAudioplay = 0;
                    iCount = 0;
                    stopPlay();
                    break;
            }
        }
    }

    /**
     * Ticker thread: while isPlay is true it posts one message to mMainHandler per second and does
     * no other work.
     */
    class CountThread extends Thread implements Runnable {

        private boolean isPlay = false;

        public CountThread() {
            isPlay = true;
        }

        public void isThreadState(boolean isPlay) {
            this.isPlay = isPlay;
        }

        /**
         * Flips isPlay (true to false on a running thread) and clears the activity's reference;
         * the loop then exits after its current sleep.
         */
        public void stopThread() {
            isPlay = !isPlay;
            if (mCountThread != null) {
                mCountThread = null;
            }
        }

        @Override
        public void run() {
            super.run();
            int tmp = 0;
            // tmp numbers the ticks in arg2. The handler does not read arg2 or obj.
            while (isPlay) {
                tmp++;
                Message msg = mMainHandler.obtainMessage();
                msg.what = SEND_THREAD_INFOMATION;
                // After a stop click, the tick that goes out before the loop exits becomes a stop
                // message.
                if (!isThread) {
                    msg.what = SEND_THREAD_STOP_MESSAGE;
                }
                msg.arg2 = tmp;
                String hi = new String("Count Thared 가 동작하고 있습니다.");
                msg.obj = hi;
                mMainHandler.sendMessage(msg);

                try {
                    // Sets the tick period to one second. An interrupt only cuts one sleep short;
                    // the loop keeps going while isPlay is true.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes engine set-up once the engine is bound. If start-up fails, nothing is set, and
     * speak returns ERROR in beginTTS.
     */
    private TextToSpeech.OnInitListener onTTSInitListener = new TextToSpeech.OnInitListener() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public void onInit(int status) {
            boolean isInit = (status == TextToSpeech.SUCCESS) ? true : false;
            if (isInit) {
                Log.d("TTS", "init 성공");
                // The language can be set only once the engine is bound.
                mTTS.setLanguage(Locale.KOREA);
                mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {

                    }

                    @Override
                    public void onDone(String utteranceId) {
                        Log.d("TTS", "complete");
                        // Clears isPlaying and advances the step, just as stopPlay does for a
                        // clip, so the next tick carries on with the card.
                        isPlaying = false;
                        iAudioplay++;
                    }

                    @Override
                    public void onError(String utteranceId) {
                        // A failed utterance ends as a finished one does.
                        isPlaying = false;
                        iAudioplay++;
                    }
                });
            } else {
                Log.d("TTS", "init 실패");
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };
}
