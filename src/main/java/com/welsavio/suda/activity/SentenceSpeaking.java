/*
 * Runs a timed speaking drill over a list of sentences fetched from the server. Once a second a
 * background thread posts a tick to a main-thread handler, and the handler acts on the numeric
 * step held in iAudioplay. Each cycle plays the Korean prompt, plays a cue and then listens to or
 * records the learner for a countdown sized from the English sound's length. It then checks the
 * heard words against the sentence, or plays the original and the recording back, and listens for
 * a spoken next/repeat command. Playback callbacks, fnCheck and fnDirection move the step on,
 * loading a sentence resets it to 0, and step 14 makes the thread send a stop message.
 */
package com.welsavio.suda.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.EndDialogFragment;
import com.welsavio.suda.dialogs.OptionDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Sentence;
import com.welsavio.suda.models.SentenceResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class SentenceSpeaking extends BaseActivity {

    public static final String EXTRA_NAME = "TITLE";

    private static final String TAG = SentenceSpeaking.class.getSimpleName();

    private static final String PIC_NO = BaseActivity.serverUrl + "/ABCPicture_2016/";
    private static final String PIC_NO_T = BaseActivity.serverUrl + "/ABCPicture_2013/";
    private static final String API_KEY = "11111";

    private TextView txtEnglish;
    private TextView txtKorean;
    private ImageView imgSingle;
    private TextView txtSpeech;
    private TextView txtInfo;
    private TextView txtTime;
    private ImageButton mList;
    private ImageButton mHome;
    private ImageButton mOption;
    TextView title;
    private ImageButton btnPrev;
    private ImageButton btnNext;
    private ImageButton btnPlay;
    private String mSound = null;
    private String mKorean = null;
    private String SpeakingS = null;

    private String SentenceS = null;

    /**
     * Index into mVocaList of the sentence on screen; only fnDirection raises it, on a next
     * command or after a full match.
     */
    private int iCurrentSeq = 0;
    /**
     * Number of sentences whose words were all heard; fnCheck adds one per full match and
     * showEndDialog turns it into the score.
     */
    private int iCorrect = 0;
    /**
     * Seconds left in the current listening countdown; step 3 counts it down from iRunning and
     * step 11 from 4.
     */
    private int iCount = 3;
    /**
     * Step of the per-sentence cycle read on every tick: 0 prompt, 1 cue, 2 start listening, 3
     * countdown, 4 to 9 pauses and the next/repeat cue, 10 start command listening, 11 its
     * countdown, 12 idle, 13 auto-advance, 14 stop the thread.
     */
    private int iAudioplay = 0;
    /**
     * Listening time in seconds for the current sentence, set by fnDuration; the play button and
     * the stop message reset iCount to it.
     */
    private int iRunning = 0;
    /**
     * Length in milliseconds of the English sound mSound, read by fnDuration; it keeps its old
     * value if that sound fails to prepare.
     */
    private int iDuration = 0;
    boolean isRecord = false;
    /**
     * Last command heard while iType is 2; fnDirection advances only on exactly next, Next or
     * text, so any other word, or silence, repeats the sentence.
     */
    private String mDirection = "repeat";
    /**
     * 1 while the learner says the sentence, 2 while saying the command; onPartialResults,
     * Recording and RecordEnd all branch on it.
     */
    private int iType = 1;
    /**
     * Sentence text scored by fnCheck, which strips its punctuation in place; the screen shows
     * SpeakingS instead.
     */
    private String Sentence = null;
    private String mSoundK = null;
    Intent i;
    ProgressBar pBar;
    PrefManager prefMan;

    MediaRecorder recorder;
    /**
     * Directory of the recording file speaking.mp3, which Recording writes and RecordPlay reads
     * back.
     */
    final static String RECORDED_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/whitney/";
    MediaPlayer mPlayer;

    ViewFlipper mViewSwitcher;

    private List<Sentence> mVocaList;

    Animation slide_in_left, slide_out_right;

    Context context;
    SpeechRecognizer mRecognizer;

    /**
     * Created in onCreate on the main thread, so the ticks CountThread posts are handled there and
     * may touch views.
     */
    private SendMassgeHandler mMainHandler = null;
    private static final int SEND_THREAD_INFOMATION = 0;
    private static final int SEND_THREAD_STOP_MESSAGE = 1;
    private CountThread mCountThread = null;
    /**
     * True while the play button is in its running state; onPlayCliked toggles it.
     */
    private boolean isThread = false;

    /**
     * Carries the utterance ID to speak(); the progress listener's onDone and onError are called
     * only for utterances that have an ID.
     */
    HashMap<String,String> mTTSMap = new HashMap();
    private TextToSpeech mTTS = null;
    private TextToSpeech.OnInitListener onTTSInitListener = new TextToSpeech.OnInitListener() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public void onInit(int status) {
            boolean isSuccess = status == TextToSpeech.SUCCESS;

            if(isSuccess) {
                Log.d("TTS","init 성공");
                // The language can be set only once the engine is bound.
                mTTS.setLanguage(Locale.KOREA);
                mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                    }

                    @Override
                    public void onDone(String s) {
                        Log.d("TTS", "complete");
                        // Clearing isPlaying and stepping from 0 to 1 lets the next tick play the
                        // cue.
                        isPlaying = false;
                        iAudioplay += 1;
                    }

                    @Override
                    public void onError(String s) {
                        // A failed utterance ends as a finished one does.
                        isPlaying = false;
                        iAudioplay += 1;
                    }
                });
            }
            else
                Log.d("TTS","init 실패");

        }
    };

    private RecognitionListener RListener = new RecognitionListener()
    {
        public void onReadyForSpeech(Bundle params){}
        public void onBeginningOfSpeech(){}
        public void onRmsChanged(float rmsdB) {
            // The decibel value is cut to an int for the level bar; for example, 6.8 shows as 6.
            pBar.setProgress((int) rmsdB);
            Log.d(TAG , "^^^^^^^^^^^^^^" + String.valueOf(rmsdB));
        }
        public void onBufferReceived(byte[] buffer){}
        public void onEndOfSpeech(){}
        public void onError(int error){
            // The countdown keeps running whatever the error, so these errors only inform the user
            // and the step still moves on when it reaches zero.
            if(error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT){
                // no match / speech timeout: ignored
            }
            else if(error == SpeechRecognizer.ERROR_AUDIO){
                Toast.makeText(SentenceSpeaking.this,"에러발생 : 다른 녹음기능이 켜져있는지 확인하세요.", Toast.LENGTH_SHORT).show();
            }

            else if(error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || error == SpeechRecognizer.ERROR_NETWORK){
                Toast.makeText(SentenceSpeaking.this,"에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
            }
            else Toast.makeText(SentenceSpeaking.this,"에러발생 에러코드 : " + error, Toast.LENGTH_SHORT).show();
        }

        // Final results are ignored; only partial results update txtSpeech and mDirection.
        public void onResults(Bundle results) {}

        public void onPartialResults(Bundle partialResults){
            String key = "";
            key = SpeechRecognizer.RESULTS_RECOGNITION;
            // Only the first hypothesis is used, taken from index 0 of the list.
            ArrayList<String> mResult = partialResults.getStringArrayList(key);
            String [] rs = new String[mResult.size()];
            mResult.toArray(rs);
            // In sentence mode the hypothesis goes to txtSpeech, where fnCheck later reads it; in
            // command mode it becomes mDirection and is also shown.
            if (iType == 1) {
                txtSpeech.setText("" + rs[0]);
            } else {
                mDirection = rs[0];
                txtSpeech.setText("" + mDirection);
            }
        }

        public void onEvent(int eventType, Bundle params){}
    };

    /**
     * QUEUE_FLUSH drops any speech still queued. isPlaying blocks step 0 from speaking again until
     * onDone. speak() answers ERROR when the engine failed to start; no onDone follows, so the
     * step moves on at once.
     */
    private void beginTTS() {
        if (mTTS.speak(mKorean, TextToSpeech.QUEUE_FLUSH, mTTSMap) == TextToSpeech.SUCCESS) {
            isPlaying = true;
        } else {
            iAudioplay += 1;
        }

    }

    /**
     * Set while a prompt clip or TTS utterance is playing, so step 0 does not start it again on
     * each tick.
     */
    boolean isPlaying = false;
    boolean isRestart = false;
    private View.OnClickListener onPlayCliked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pressing play, to start or to stop, rewinds to step 0 with a full countdown, so a
            // restart replays the current sentence's prompt.
            iAudioplay = 0;
            iCount = iRunning;
            if(isThread){
                // Stopping releases the player and TTS and ends the thread loop; the sentence
                // index stays as it is.
                isThread = false;
                // The clip playing stops too, so its end does not move the reset step on.
                killMediaPlayer();
                mTTS.stop();
                stopPlay();
                mCountThread.stopThread();
                btnPlay.setImageResource(R.drawable.keep_listening_play_but);
            }
            else{
                // Each start makes a new thread, because a stopped CountThread has left its loop.
                isThread = true;
                mCountThread = new CountThread();
                mCountThread.start();
                btnPlay.setImageResource(R.drawable.keep_listening_stop_but);
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

    };

    /**
     * Moves on one sentence or reloads the same one; either way setDishplay calls fnDuration,
     * which puts the step back to 0 and restarts the cycle.
     */
    private void fnDirection(){
        if(mDirection.equals("next") || mDirection.equals("Next") || mDirection.equals("text")){
            iCurrentSeq += 1;
            setDishplay(iCurrentSeq);
        }
        else{
            setDishplay(iCurrentSeq);
        }
    }

    private void setTxtTime(int time){
        // Example: 5 gives "05:00" and 12 gives "12:00".
        String mTime = (time > 9 ? "" : "0")+time+":00";
        txtTime.setText(mTime);
    }

    /**
     * Scores the words heard against Sentence: punctuation is stripped, both texts are lowercased
     * and split on single spaces, and every expected word found among the heard words is removed.
     */
    private void fnCheck(){
        String SentenceR = txtSpeech.getText().toString();
        // On empty text no step is added, so with the count at 0 the next tick at step 3 calls
        // RecordEnd again.
        if(SentenceR.equals("")){
            txtSpeech.setText("Not recognized. Try again.");
        }
        else{
            try {
                Sentence = Sentence.replace(".", "");
                Sentence = Sentence.replace(",", "");
                Sentence = Sentence.replace("?", "");
                Sentence = Sentence.replace("!", "");
                // Only one pass is made, so a run of three spaces still leaves a double space and
                // thus an empty word after the split.
                Sentence = Sentence.replace("  "," ");
                Log.e("음성인식=======>", SentenceR.toLowerCase());
                String[] arr1 = Sentence.toLowerCase().split(" ");
                String[] arr2 = SentenceR.toLowerCase().split(" ");

                List<String> list1 = new ArrayList<String>(Arrays.asList(arr1));
                List<String> list2 = new ArrayList<String>(Arrays.asList(arr2));
                ArrayList<String> tmp1 = new ArrayList<String>();
                ArrayList<String> tmp2 = new ArrayList<String>();

                // An expected word is added to tmp1 once for each heard word equal to it, ignoring
                // case. Each entry then removes one occurrence from list1, so a word heard twice
                // can clear two copies.
                for (int i = 0; i < arr1.length; i++) {
                    for (int j = 0; j < arr2.length; j++) {
                        if(arr1[i].equalsIgnoreCase(arr2[j]))
                            tmp1.add(arr1[i]);
                        else
                            tmp2.add(arr1[i]);
                    }
                }
                // words still left in list1 were not recognized
                for (String strs : tmp1) {
                    list1.remove(strs);
                }

                int total = arr1.length;
                int size2 = list1.size();
                if (size2 == 0 || (list1.toString().equals("")) || (list1.toString().equals(" "))) {
                    MediaPlayer audio = MediaPlayer.create(getApplicationContext(), R.raw.excellent);
                    audio.start();
                    // Set to 12 and then raised to 13 below, so the next tick goes straight to the
                    // next sentence without the next/repeat prompt.
                    iAudioplay = 12;
                    iCorrect += 1;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs after a caught exception as well, so a failed comparison still leaves step 3.
            iAudioplay += 1;
        }
    }

    /**
     * With option len3 at 1, both stages use the speech recognizer with intent i. Otherwise only
     * the command stage does, and the sentence is recorded to a file instead.
     */
    private void Recording(){ // 녹음 시작
        if (prefMan.getLen3() == 1) {
            if (mRecognizer != null) {
                mRecognizer.destroy();
                mRecognizer.setRecognitionListener(RListener);
                mRecognizer.startListening(i);
            } else {
                mRecognizer.setRecognitionListener(RListener);
                mRecognizer.startListening(i);
            }
        } else {
            if(iType == 2) {
                if (mRecognizer != null) {
                    mRecognizer.destroy();
                    mRecognizer.setRecognitionListener(RListener);
                    mRecognizer.startListening(i);
                } else {
                    mRecognizer.setRecognitionListener(RListener);
                    mRecognizer.startListening(i);
                }
                return;
            }
            // A recorder left from an earlier round is stopped and released before a new one opens
            // the same file.
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // The file is written as 3GP with AMR narrowband audio, even though its name ends in
            // mp3.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(RECORDED_FILE + "speaking.mp3");
            try{
                recorder.prepare();
                recorder.start();
                isRecord = true;

            } catch (Exception ex) {
                Log.e("SampleAudioRecorder", "Exception : ", ex);
                // An unstarted recorder cannot be stopped: it is released here.
                recorder.release();
                recorder = null;
            }
        }
    }
    /**
     * Plays back the learner's recording and shows the English text next to it; when playback
     * ends, the step moves from 3 to 4.
     */
    private void RecordPlay(){ // 녹음 플레이
        killMediaPlayer();
        File files = new File(RECORDED_FILE + "speaking.mp3");
        // With no file, the step is not raised and the cycle waits at step 3.
        if(!files.exists()){
            Toast.makeText(getApplicationContext(), "먼저 녹음을 하세요.", Toast.LENGTH_LONG).show();
        }
        else {
            txtEnglish.setVisibility(View.VISIBLE);
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(RECORDED_FILE + "speaking.mp3");
                mPlayer.setLooping(false);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        stopPlay();
                        iAudioplay+=1;
                    }
                });
                mPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
                mPlayer.prepare();
                mPlayer.start();
                isPlaying = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Called when the countdown reaches zero at step 3 or 11. In recognizer mode it stops
     * listening and scores the sentence or acts on the command. In recording mode it stops the
     * recorder and starts playback.
     */
    private void RecordEnd(){ // 녹음 끝
        if (prefMan.getLen3() == 1) {
            if (mRecognizer != null) {
                mRecognizer.destroy();
            }
            if (iType == 1) {
                fnCheck();
            } else {
                fnDirection();
            }
        } else {
            if(iType == 1) {
                // Setting recorder to null makes later ticks at step 3 with count 0 do nothing,
                // until the recording's playback finishes and moves the step on.
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    // Plays the original English sound first; beginPlayRe then chains into
                    // RecordPlay.
                    beginPlayRe(mSound);
                }
            } else {
                fnDirection();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // bTablet also decides, in setDishplay, whether a picture is loaded.
        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_speaking);

        Intent nameIntent = getIntent();
        String TitleName = nameIntent.getStringExtra(EXTRA_NAME);
        prefMan = new PrefManager(this);
        mainp = prefMan.getMainP();
        // Set before onSelect because the request sends the current step to the server.
        prefMan.setCurrentStep(11);

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);
        mList = (ImageButton) findViewById(R.id.btnList);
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

        mViewSwitcher = (ViewFlipper) findViewById(R.id.view_switcher);
        slide_in_left = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
        mViewSwitcher.setInAnimation(slide_in_left);
        mViewSwitcher.setOutAnimation(slide_out_right);
        // The reply is handled on the main thread only after onCreate returns, so the views looked
        // up below are ready when setDishplay runs.
        onSelect(prefMan.getProgramNo(), prefMan.getLessonNo());

        txtEnglish = (TextView)findViewById(R.id.txtEnglish);
        txtKorean = (TextView)findViewById(R.id.txtKorean);
        imgSingle = (ImageView)findViewById(R.id.imgSingle);
        txtSpeech = (TextView)findViewById(R.id.txtSpeech);
        txtInfo = (TextView)findViewById(R.id.txtInfo);
        txtTime = (TextView)findViewById(R.id.txtTime);

        pBar = (ProgressBar)findViewById(R.id.pBar);
        btnPlay = (ImageButton)findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(onPlayCliked);

        mMainHandler = new SendMassgeHandler();

        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Recognition is in US English with partial results, which RListener uses as its only
        // source of text.
        i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        i.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(SentenceSpeaking.this);

        // Speaking is possible only after onInit reports success; beginTTS runs only on ticks
        // after the play button is pressed.
        mTTS = new TextToSpeech(this, onTTSInitListener);
        mTTSMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "unique_id");
        mTTS.setSpeechRate(1.0f);


    }

    /**
     * Fetches the sentences for the program and lesson. It flips the ViewFlipper to its second
     * child while waiting and back to the first when data arrives, then shows the first sentence.
     */
    private void onSelect(final int ProgramNo, final int PageNo){
        if (mViewSwitcher.getDisplayedChild() == 0) {
            mViewSwitcher.showNext();
        }
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<SentenceResponse> call = apiService.getSentenceList(mainp, ProgramNo, PageNo, "OrderNo", prefMan.getCurrentStep());
        call.enqueue(new retrofit2.Callback<SentenceResponse>() {
            @Override
            public void onResponse(Call<SentenceResponse> call, Response<SentenceResponse> response) {
                // The user left the screen before the answer came: nothing is shown.
                if (isFinishing()) return;
                int statusCode  = response.code();
                // A reply without a body, such as an HTTP error, closes the screen after showing
                // the status code.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.d(TAG, String.valueOf(statusCode));
                mVocaList = response.body().getResults();
                if (mViewSwitcher.getDisplayedChild() == 1) {
                    mViewSwitcher.showPrevious();
                }
                // Starts at index 0, which matches iCurrentSeq's initial value, so the counter
                // label and the list index agree.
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
     * Loads item arg into the fields the cycle uses, or ends the lesson when arg is past the end
     * of the list. On phones, any ViewFlipper child past the first is flipped back by two.
     */
    private void setDishplay(int arg){
        if (!bTablet()) {
            if(mViewSwitcher.getDisplayedChild()>0){
                mViewSwitcher.showPrevious();
                mViewSwitcher.showPrevious();
            }
        }
        // An empty list goes straight to the end dialog with a score of 0.
        if(mVocaList.size() > arg){
            Sentence = mVocaList.get(arg).getSentence();
            SpeakingS = mVocaList.get(arg).getSpeaking_Sentence();
            // SpeakingS and SentenceS both hold the speaking sentence; Sentence holds the scored
            // form.
            SentenceS = mVocaList.get(arg).getSpeaking_Sentence();
            String Word = mVocaList.get(arg).getKorean();
            mSound = mVocaList.get(arg).getSoundNo();
            mSoundK = mVocaList.get(arg).getSound_K();
            String PicNo = mVocaList.get(arg).getPicNo();

            mKorean = mVocaList.get(arg).getKorean(); // korean ko
            // Measures the English sound to size the countdown and resets the step to 0, which
            // starts the new cycle on the next tick.
            fnDuration(mSound);

            if(bTablet()) {
                PicNo = PIC_NO_T + PicNo;
                Glide.with(this).load(PicNo).into(imgSingle);
            }

            txtEnglish.setText(SpeakingS);
            txtEnglish.setMovementMethod(new ScrollingMovementMethod());
            // Uses iCurrentSeq rather than arg; for example, index 2 of 10 shows 3 of 10.
            txtInfo.setText((iCurrentSeq+1) + " of " + mVocaList.size());
            txtSpeech.setText("");
            isRecord=false;
        }
        else{
            MediaPlayer audio = MediaPlayer.create(getApplicationContext(), R.raw.finishsong);
            audio.start();
            showEndDialog();
            // 14 turns the next tick into the stop message, so the dialog opens only once.
            iAudioplay = 14;
        }

    }
    /**
     * Prepares the English sound only to read its length, then sets the listening time and resets
     * the cycle.
     */
    private void fnDuration(String Sound) {
        killMediaPlayer();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(Sound);
            mPlayer.prepare();
            iDuration = mPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Option len2 scales the time: 1 keeps it, 2 gives 1.5 times and 3 gives double; any other
        // value keeps it.
        double len = 1;
        if (prefMan.getLen2() == 1) {
            len = 1;
        }
        if (prefMan.getLen2() == 2) {
            len = 1.5;
        }
        if (prefMan.getLen2() == 3) {
            len = 2;
        }

        // recording time in seconds: sound length scaled by the option, at least 4
        double temp = (iDuration * len) / 1000;
        // Example: 3200 ms at 1.5 gives 4.8, which rounds to 5 seconds; 2000 ms at 1 gives 2,
        // which the next line raises to 4.
        iRunning = (int)Math.round(temp);
        iRunning = iRunning < 4 ? 4 : iRunning;
        // Reloading a sentence always starts from the Korean prompt with a full countdown.
        iAudioplay = 0;
        iCount = iRunning;
        setTxtTime(iCount);
    }
    private void showOptionDialog() {
        Bundle args = new Bundle();
        // The flag marks the option dialog as opened from the speaking drill.
        args.putInt("speaking", 1);
        OptionDialogFragment newFragment = new OptionDialogFragment();
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "option-dialog");
    }
    private void showEndDialog() {
        double iTotal = mVocaList.size();
        // The list size is a double, so the division is not truncated. For example, 7 of 9 gives
        // 77.8, which rounds up to 78, and an empty list gives NaN, which becomes 0.
        double point =  (iCorrect/iTotal) * 100;
        int score  = (int) Math.ceil(point);

        Bundle args = new Bundle();
        args.putInt("score", score);
        EndDialogFragment newFragment = new EndDialogFragment();
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "end-dialog");
    }
    /**
     * Plays the Korean prompt file at step 0; when it finishes, the step moves from 0 to 1. On a
     * failed prepare, isPlaying stays false and the next tick tries again.
     */
    private void beginPlay(String Sound) {
        killMediaPlayer();

        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(Sound);
            mPlayer.setLooping(false);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    stopPlay();
                    iAudioplay+=1;
                }
            });
            mPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            mPlayer.prepare();
            mPlayer.start();
            isPlaying = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Does not set isPlaying, and it raises no step itself; the step moves only when the chained
     * RecordPlay finishes.
     */
    private void beginPlayRe(String Sound) {
        killMediaPlayer();

        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(Sound);
            mPlayer.setLooping(false);
            // after the original sound, play back the recording
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    stopPlay();
                    RecordPlay();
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
    private void fnReplayAudio(){

    }

    /**
     * Clears the playing flags after a clip ends; the player itself is released by the next
     * killMediaPlayer.
     */
    private void stopPlay() {
        isPlaying = false;
        isRestart = false;
    }
    /**
     * Releases the current player before a new one is made. Clearing isPlaying lets step 0 start a
     * prompt again.
     */
    private void killMediaPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.release(); //멈추고 초기화 폐기
                isPlaying = false;
                isRestart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void
    onDestroy() {
        super.onDestroy();

        killMediaPlayer(); //activity 종료시킬때 mediaplayer 해제시켜주는 함수(미리 만들어 놓은 함수)

        // Ends the tick loop so no more messages reach the handler after the screen is gone.
        if(mCountThread != null) mCountThread.stopThread();

        if(mRecognizer != null){
            mRecognizer.destroy();
            mCountThread = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Shutting down frees the TTS engine the screen bound to.
        if (mTTS != null) {
            mTTS.shutdown();
        }
    }

    /**
     * Runs one step of the cycle on each tick; most steps do their work and raise iAudioplay, so
     * each takes at least one second.
     */
    class SendMassgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.v("handleMessage", "null");
            switch (msg.what) {
                case SEND_THREAD_INFOMATION:
                    // Step 0 waits while a prompt is playing. onDone, onError, a failed speak() or
                    // the player's completion moves it to 1.
                    if(iAudioplay < 1){
                        if(isPlaying != true) {
                            // NONE as the Korean sound name means no file exists and the Korean
                            // text is spoken by TTS.
                            if(mSoundK.equals("NONE")){ // google TTS
                                beginTTS();
                            }
                            else{ // korean sound file
                                beginPlay(mSoundK);
                            }
                        }
                    }
                    else if(iAudioplay == 1){

                        MediaPlayer audio = MediaPlayer.create(getApplicationContext(), R.raw.talk);
                        audio.start();
                        iAudioplay += 1;
                    }
                    else if(iAudioplay == 2){ //녹음 및 말하기 시작
                        iType = 1;
                        Recording();
                        iAudioplay += 1;
                    }
                    else if(iAudioplay == 3){ // 녹음 카운트다운
                        // Counts one second per tick. Example: with iRunning 5, the display reads
                        // 05:00 down to 00:00, and RecordEnd runs on the sixth tick.
                        if(iCount == 0){
                            RecordEnd();
                        }
                        else {
                            iCount -= 1;
                            setTxtTime(iCount);
                        }
                    }
                    else if(iAudioplay == 4){

                        // Steps 4 and 6 to 9 only pass time, giving pauses between the playback,
                        // the prompt and command listening.
                        iAudioplay += 1;

                    }
                    else if(iAudioplay == 5){

                        // Asks for the next/repeat command, which step 10 starts listening for.
                        MediaPlayer audio = MediaPlayer.create(getApplicationContext(), R.raw.pleasesay);
                        Toast.makeText(getApplicationContext(), "Say Next or Repeat", Toast.LENGTH_LONG).show();
                        audio.start();
                        iAudioplay += 1;
                    }
                    else if(iAudioplay == 6){

                        iAudioplay += 1;

                    }
                    else if(iAudioplay == 7){

                        iAudioplay += 1;

                    }
                    else if(iAudioplay == 8){

                        iAudioplay += 1;

                    }
                    else if(iAudioplay == 9){

                        iAudioplay += 1;

                    }
                    else if(iAudioplay == 10){ // next / repeat 음성인식 시작

                        // Silence repeats: an earlier "next" is not reused.
                        mDirection = "repeat";
                        // Command mode makes partial results fill mDirection instead of txtSpeech.
                        iType = 2;
                        Recording();
                        iAudioplay += 1;
                        // The command countdown is fixed at 4 seconds, whatever the sentence
                        // length.
                        iCount = 4;

                    }
                    else if(iAudioplay == 11){

                        // When the count reaches zero, RecordEnd runs fnDirection, whose reload
                        // resets the step to 0.
                        if(iCount == 0){
                            RecordEnd();
                        }
                        else{
                            iCount -= 1;
                            setTxtTime(iCount);
                        }

                    }
                    else if(iAudioplay == 12){

                        // nothing to do

                    }
                    else if(iAudioplay == 13){

                        // Reached only after a full match, so the learner is not asked for a
                        // command.
                        mDirection = "next";
                        fnDirection();

                    }

                    Log.e("iAudioplay=======>", String.valueOf(iAudioplay));
                    break;
                case SEND_THREAD_STOP_MESSAGE:
                    // Ends the loop and rewinds the step, so a later start replays the prompt of
                    // the sentence shown.
                    mCountThread.stopThread();
                    iAudioplay = 0;
                    iCount = iRunning;
                    if(mRecognizer != null) mRecognizer.destroy();
                    break;
            }
        }
    }

    /**
     * Ticking thread: it posts one message per second to mMainHandler until isPlay turns false.
     */
    class CountThread extends Thread implements Runnable{
        private boolean isPlay = false;

        public CountThread() {
            isPlay = true;
        }
        public void isThreadState(boolean isPlay) {
            this.isPlay = isPlay;
        }
        public void stopThread() {
            // Flips isPlay rather than clearing it; on a running thread it becomes false, and the
            // loop ends after its current sleep. It also clears the activity's mCountThread field.
            isPlay = !isPlay;
            if(mCountThread != null) {
                mCountThread = null;
            }
        }

        // sends one tick to the handler every second
        @Override
        public void run() {
            super.run();
            int i = 0;
            while (isPlay) {
                i++;
                Message msg = mMainHandler.obtainMessage();
                msg.what = SEND_THREAD_INFOMATION;

                // Checked before each send, so once setDishplay sets 14, the next tick becomes the
                // stop message instead of a step.
                if (iAudioplay == 14) msg.what = SEND_THREAD_STOP_MESSAGE;
                mMainHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
