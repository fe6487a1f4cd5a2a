package com.welsavio.suda.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.welsavio.suda.R;

/**
 * Lesson movie: plays MOVIE_FILE (a URL from the server), then opens the lesson menu when it ends
 * or when the next button is tapped.
 */
public class MovieActivity extends BaseActivity {

    public static final String EXTRA_NAME = "TITLE";

    TextView title;
    VideoView mVideo;
    ImageButton mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_movie);

        Intent intent = getIntent();
        final String TitleName = intent.getStringExtra(EXTRA_NAME);
        final int LessonNo = intent.getIntExtra("LESSON_NO", 1);
        String MovieFile = intent.getStringExtra("MOVIE_FILE");

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);

        mNext = (ImageButton)findViewById(R.id.btnNext);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStudy(TitleName, LessonNo);
            }
        });

        mVideo = (VideoView)findViewById(R.id.videoView);
        mVideo.setVideoURI(Uri.parse(MovieFile));
        // The end of the movie leads on to the lesson menu, as the next button does.
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStudy(TitleName, LessonNo);
            }
        });
        mVideo.start();
    }

    /**
     * Opens the lesson menu with the same title and lesson number, and closes the movie.
     */
    private void onStudy(String TitleName, int LessonNo) {
        Intent intent = new Intent(getApplicationContext(), StudyActivity.class);
        intent.putExtra("TITLE", TitleName);
        intent.putExtra("LESSON_NO", LessonNo);
        startActivity(intent);
        finish();
    }
}
