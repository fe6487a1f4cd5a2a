/*
 * Tests sentence drills 1 to 4 against the stub's three sentences. open writes user 1001, builds
 * the drill and waits for "1 of 3". tap clicks the given views and moves the looper clock 500 ms
 * so that the next item comes. ends checks the end dialog's score of 67, that is 2 of 3 as 66.7
 * rounded, waits until the server has stored it under S plus the step (6 to 9), and checks which
 * drill OK opens next. The last test makes sentences.php fail and expects every drill to close.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavio.suda.activity.Sentence1Activity;
import com.welsavio.suda.activity.Sentence2Activity;
import com.welsavio.suda.activity.Sentence3Activity;
import com.welsavio.suda.activity.Sentence4Activity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


/** Sentence drills 1-4 (steps 6-9) on program 1 lesson 1: three sentences, one missed first. */
public class SentenceDrillsTest extends AppTest {

    @Test
    public void sentence1PicksThePictureOfTheSoundHeard() {
        Sentence1Activity a = open(Sentence1Activity.class);
        tap(a, R.id.box1);
        // The tapped box takes the asserted background colour before the next item comes.
        assertEquals(0xFFFF8000, ((ColorDrawable) a.findViewById(R.id.box1).getBackground()).getColor());
        tap(a, R.id.box2);
        // The next item's picture loads asynchronously, so the test waits for it.
        waitFor(() -> ((ImageView) a.findViewById(R.id.img1)).getDrawable() != null);
        tap(a, R.id.box1);
        tap(a, R.id.box3);
        ends(a, 6, Sentence2Activity.class);
    }

    @Test
    public void sentence2PicksTheBlankedWord() {
        Sentence2Activity a = open(Sentence2Activity.class);
        assertEquals("I ____ apples.", text(a, R.id.txtEnglish));
        assertEquals("나는 사과를 좋아한다.", text(a, R.id.txtKorean));
        tap(a, R.id.box2, R.id.box1);
        tap(a, R.id.box3);
        tap(a, R.id.box2);
        ends(a, 7, Sentence3Activity.class);
    }

    @Test
    public void sentence3BuildsTheSentenceFromItsWords() {
        Sentence3Activity a = open(Sentence3Activity.class);
        // The first sentence has three words, so the fourth word button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.word4).getVisibility());
        tap(a, R.id.word1, R.id.word2);
        // Words join in the order tapped: word1 then word2 gives "apples I".
        assertEquals("apples I", text(a, R.id.txtEnglish));
        tap(a, R.id.word3);
        // Tapping the last word in a wrong order clears the line and enables the word buttons
        // again for another try.
        assertEquals("", text(a, R.id.txtEnglish));
        assertTrue(a.findViewById(R.id.word1).isEnabled());
        tap(a, R.id.word2, R.id.word3, R.id.word1);
        tap(a, R.id.word3, R.id.word2, R.id.word4, R.id.word1);
        tap(a, R.id.word3, R.id.word4, R.id.word1, R.id.word2);
        ends(a, 8, Sentence4Activity.class);
    }

    @Test
    public void sentence4PicksTheEnglishSentence() {
        Sentence4Activity a = open(Sentence4Activity.class);
        assertEquals("나는 사과를 좋아한다.", text(a, R.id.txtKorean));
        assertEquals("I like apples.", text(a, R.id.txt2));
        tap(a, R.id.box1, R.id.box2);
        tap(a, R.id.box3);
        tap(a, R.id.box1);
        // Drill 4 is the last, so OK starts nothing and only finishes the screen.
        ends(a, 9, null);
    }

    @Test
    public void anErrorAnswerClosesEachDrill() {
        // Each drill's first request gets a 500, and each one finishes instead of showing a
        // sentence.
        server.fail("sentences.php", 500);
        for (Class<? extends AppCompatActivity> d : Arrays.asList(Sentence1Activity.class,
                Sentence2Activity.class, Sentence3Activity.class, Sentence4Activity.class)) {
            AppCompatActivity a = Robolectric.buildActivity(d).setup().get();
            waitFor(a::isFinishing);
        }
    }

    private <T extends AppCompatActivity> T open(Class<T> drill) {
        new PrefManager(RuntimeEnvironment.getApplication()).setUserNo("1001");
        T a = Robolectric.buildActivity(drill, new Intent().putExtra("TITLE", "Fruits")).setup().get();
        // "1 of 3" shows that the sentences have loaded and the first item is on screen.
        waitFor(() -> text(a, R.id.txtInfo).equals("1 of 3"));
        return a;
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the views in turn, then lets a right answer's next item come. */
    private static void tap(AppCompatActivity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        // Advancing the clock runs the delayed post that brings the next item after a right
        // answer.
        idleFor(500);
    }

    /** The end dialog shows 67 (2 of 3), the server keeps it for the step, OK opens next. */
    private static void ends(AppCompatActivity a, int step, Class<?> next) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("end-dialog") != null);
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("end-dialog")).getView();
        assertEquals("학습자의 점수는 67점입니다. 다음 학습으로 진행하시겠습니까?",
                ((TextView) dialog.findViewById(R.id.text2)).getText().toString());
        // The score is saved asynchronously, so savedScore polls the stub's table over HTTP until
        // step's column reads 67.
        waitFor(() -> "67".equals(savedScore(step)));
        dialog.findViewById(R.id.button1).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // A null next means that no activity may be started.
        if (next == null) {
            assertEquals(null, started);
        } else {
            assertNotNull(started);
            assertEquals(next.getName(), started.getComponent().getClassName());
        }
        assertTrue(a.isFinishing());
    }
}
