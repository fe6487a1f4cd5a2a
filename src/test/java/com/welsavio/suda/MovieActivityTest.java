/*
 * Follows a lesson that has a movie from TableActivity to MovieActivity and then to StudyActivity.
 * Each screen is built from the intent the one before it started, so the title and lesson number
 * are checked as they pass along, and completion of the video is triggered by calling the listener
 * directly.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.welsavio.suda.activity.MovieActivity;
import com.welsavio.suda.activity.StudyActivity;
import com.welsavio.suda.activity.TableActivity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

public class MovieActivityTest extends AppTest {

    @Test
    public void lessonWithMovieShowsItThenTheLessonMenu() {
        new PrefManager(RuntimeEnvironment.getApplication()).setUserNo("1001");
        // Program 1 with BOOK_TAB 7 is the first Academy book's table in the stub data.
        Intent start = new Intent().putExtra("PROGRAM_NO", 1).putExtra("BOOK_TAB", 7);
        TableActivity table = Robolectric.buildActivity(TableActivity.class, start).setup().get();
        RecyclerView rows = table.findViewById(R.id.recyclerview);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);

        // Row 1 is lesson 2, whose stub entry has a movie, so the click opens MovieActivity rather
        // than the lesson menu.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent movie = shadowOf(table).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("2. Nature", movie.getStringExtra("TITLE"));
        assertEquals(2, movie.getIntExtra("LESSON_NO", 0));
        // The movie URL is built on the stub server's address, so the stub serves the file.
        assertEquals(server.url() + "/movie/lesson.mp4", movie.getStringExtra("MOVIE_FILE"));

        MovieActivity screen = Robolectric.buildActivity(MovieActivity.class, movie).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoView));
        assertEquals(movie.getStringExtra("MOVIE_FILE"), video.getVideoURIString());
        // START shows that the video was told to start as soon as the screen was set up.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Calling the completion listener stands for the end of the video; the screen then opens
        // StudyActivity with the same title and lesson and finishes itself.
        video.getOnCompletionListener().onCompletion(null);
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("2. Nature", menu.getStringExtra("TITLE"));
        assertEquals(2, menu.getIntExtra("LESSON_NO", 0));
        assertTrue(screen.isFinishing());
    }
}
