/*
 * Shows a user's sentence check records for one program and lesson. The title, user, program and
 * lesson come from the launching intent, and a single "sen" request fills a one-column list. While
 * the request runs, the ViewSwitcher shows its loading child. beginPlay plays one sound at a time
 * from a data-source string, releasing the previous player before each new one and again in
 * onDestroy.
 */
package com.welsavio.suda.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welsavio.suda.BackPressCloseHandler;
import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.LogoutDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.models.CheckResponse;
import com.welsavio.suda.widget.CheckSAdapter;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 학습현황 - 문장
 */
public class CheckSActivity extends BaseActivity {

    private static final String TAG = CheckSActivity.class.getSimpleName();
    private static final String API_KEY = "11111";

    PrefManager prefMan;
    Context context;

    TextView title;
    ViewSwitcher mViewSwitcher;
    ImageButton mList;

    public static final String EXTRA_NAME = "TITLE";
    private BackPressCloseHandler backPressCloseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        //세로 화면 고정
        }

        setContentView(R.layout.activity_check_sen);
        Intent intent = getIntent();
        String TitleName = intent.getStringExtra("TITLE");
        String UserNo = intent.getStringExtra("USER_NO");
        // Missing program or lesson numbers default to 1. A missing title or user arrives as null.
        int ProgramNo = intent.getIntExtra("PROGRAM_NO", 1);
        int LessonNo = intent.getIntExtra("LESSON_NO", 1);

        prefMan = new PrefManager(this);
        // Read after setContentView and before onDetail, which sends it with the request.
        mainp = prefMan.getMainP();

        title = (TextView) findViewById(R.id.title);
        title.setText(TitleName);

        // The list button only finishes this screen.
        mList = (ImageButton) findViewById(R.id.btnList);
        mList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        onDetail(UserNo, ProgramNo, LessonNo );
    }

    /**
     * API Call - sentence detail list
     */
    private void onDetail(String UserNo, int ProgramNo, int LessonNo) {
        RecyclerView detailview = (RecyclerView) findViewById(R.id.detailview);
        detailview.setLayoutManager(new GridLayoutManager(this, 1));

        // Child 1 is shown while the request runs; only its answer or failure switches back to
        // child 0.
        if (mViewSwitcher.getDisplayedChild() == 0) {
            mViewSwitcher.showNext();
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Kind "sen" selects sentence records; the user, program and lesson come straight from the
        // intent.
        Call<CheckResponse> call = apiService.getCheck(mainp,"sen", UserNo, ProgramNo, LessonNo);

        call.enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response) {
                int statusCode = response.code();
                Log.d(TAG, String.valueOf(statusCode));
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    if (mViewSwitcher.getDisplayedChild() == 1) {
                        mViewSwitcher.showPrevious();
                    }
                    return;
                }

                List<Check> checks = response.body().getResults();

                // An empty result sets no adapter and shows no message, so the list stays blank.
                if (response.body().getTotalResults() > 0) {
                    detailview.setAdapter(new CheckSAdapter(checks, R.layout.check_detail_sen, CheckSActivity.this));
                }

                // Child 0 comes back for both the empty and the filled result.
                if (mViewSwitcher.getDisplayedChild() == 1) {
                    mViewSwitcher.showPrevious();
                }

            }

            @Override
            public void onFailure(Call<CheckResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Every failure is reported as a connection problem, whatever its cause.
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                if (mViewSwitcher.getDisplayedChild() == 1) {
                    mViewSwitcher.showPrevious();
                }
            }
        });
    }

    private void showlogoutDialog() {

        LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
        logoutDialogFragment.show(getSupportFragmentManager(), "logout-dialog");
    }

    MediaPlayer mPlayer;

    /**
     * Plays Sound asynchronously from a path or URL string. The literal "NONE" means there is no
     * audio and only shows a message.
     */
    public void beginPlay(String Sound) {

        Log.d("URL------------SOUND:", Sound);
        // Runs before the "NONE" check, so even a call with no audio stops whatever is playing.
        killMediaPlayer();

        if(Sound.equals("NONE")) {
            Toast.makeText(getApplicationContext(), "음원파일이 없습니다.", Toast.LENGTH_SHORT).show();
        } else {
            mPlayer = new MediaPlayer();

            // On any caught failure the new player stays in mPlayer and is released on the next
            // call or in onDestroy.
            try {
                mPlayer.setDataSource(Sound);
                mPlayer.setLooping(false);

                // The completion listener does nothing, so a finished player stays held until the
                // next call or onDestroy releases it.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                    }
                });

                // prepareAsync() loads the source off the calling thread; playback starts once it is
                // ready, and a source that cannot be loaded is reported like a missing one.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Returning true marks the error as handled, so no completion callback follows it.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(getApplicationContext(), "음원파일이 없습니다.", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                mPlayer.prepareAsync();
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
     * Releases the current player if there is one and prints any exception. The field still refers
     * to the released object afterwards.
     */
    private void killMediaPlayer() {
        if(mPlayer!=null){
            try {
                mPlayer.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player after the superclass teardown, so playback stops with the screen.
        super.onDestroy();
        killMediaPlayer();
    }

}
