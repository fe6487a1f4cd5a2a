/*
 * Drives the three vocabulary drill activities (Voca2, Voca3, Voca5) through Robolectric against
 * the test back end `server`, one lesson of four words per drill. Each test starts a drill with
 * `start`, taps boxes with `pick`, and checks the sounds recorded in `played`, the toasts and the
 * end dialog. Scores are first-try hits out of four, so three right out of four gives 75.
 * `assertScored` then polls the lesson table until that score appears, because the drill saves it
 * without waiting.
 */
package com.welsavio.suda;

import static com.welsavio.suda.TableActivityTest.row;
import static com.welsavio.suda.TableActivityTest.table;
import static com.welsavio.suda.TableActivityTest.txt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.welsavio.suda.activity.Voca2Activity;
import com.welsavio.suda.activity.Voca3Activity;
import com.welsavio.suda.activity.Voca5Activity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class VocaDrillTest extends AppTest {

    /**
     * Index 0 is a filler so that box numbers 1 to 3, as the tests write them, index straight into
     * the array.
     */
    private static final int[] BOX = {0, R.id.box1, R.id.box2, R.id.box3};
    /**
     * Filled by the media info provider in the same order as the players ask for sources, so
     * equality checks against it also check the play order; JUnit makes a fresh instance per test,
     * so it starts empty each time.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void learnerAndPlayer() {
        TableActivityTest.learner();
        // Every source gets a 1000 ms duration, and the provider records it, so any URL or file
        // the drill plays is accepted without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private static <T extends FragmentActivity> T start(Class<T> drill) {
        // The `TITLE` extra is the lesson heading the drills expect from the lesson table.
        T a = Robolectric.buildActivity(drill, new Intent().putExtra("TITLE", "1. Fruits and Pets")).setup().get();
        // Loading is done once the counter text appears; the end dialog counts too, because a
        // lesson with no words goes straight to it and never shows a counter.
        waitFor(() -> !txt(a.findViewById(R.id.txtInfo)).isEmpty() || endDialog(a) != null);
        return a;
    }

    /** Taps the boxes in turn; after a right one the next item shows 500 ms later. */
    private static void pick(FragmentActivity a, int... boxes) {
        for (int b : boxes) {
            a.findViewById(BOX[b]).performClick();
            // The 500 ms idle lets the delayed move to the next item run, so each tap in a call
            // acts on the item that follows the previous one.
            idleFor(500);
        }
    }

    private static String choices(FragmentActivity a) {
        return txt(a.findViewById(R.id.txt1)) + "," + txt(a.findViewById(R.id.txt2)) + "," + txt(a.findViewById(R.id.txt3));
    }

    private static DialogFragment endDialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("end-dialog");
    }

    private DataSource sound(String name) {
        // Matches the sound URLs the back end hands out, so the result can be compared with the
        // entries in `played`.
        return DataSource.toDataSource(server.url() + "/sound/" + name);
    }

    /** The end dialog's score, then the same score in the lesson table (row of the lesson, cell). */
    private static void assertScored(FragmentActivity a, int score, int lessonRow, int cell) {
        assertEquals("학습자의 점수는 " + score + "점입니다. 다음 학습으로 진행하시겠습니까?",
                txt(endDialog(a).getView().findViewById(R.id.text2)));
        // the save is not awaited by the drill: reopen the table until it shows
        waitFor(() -> txt(row(table(), lessonRow).findViewById(cell)).equals(String.valueOf(score)));
    }

    @Test
    public void voca2ShowsKoreanCountsFirstTriesAndOkOpensVoca3() {
        Voca2Activity a = start(Voca2Activity.class);
        assertEquals("사과", txt(a.findViewById(R.id.txtKorean)));
        assertEquals("banana,apple,grape", choices(a));
        pick(a, 1); // wrong: marked, the item stays
        assertEquals(0xFFFF8000, ((ColorDrawable) a.findViewById(R.id.box1).getBackground()).getColor());
        assertEquals("1 of 4", txt(a.findViewById(R.id.txtInfo)));
        pick(a, 2); // right after a miss: no point
        assertEquals("개", txt(a.findViewById(R.id.txtKorean)));
        assertEquals("2 of 4", txt(a.findViewById(R.id.txtInfo)));
        pick(a, 1, 3, 2); // dog, book, water
        // One miss among four words: 3 of 4 first tries gives 75, saved in the table's first row
        // under the step-2 cell.
        assertScored(a, 75, 0, R.id.s2);

        endDialog(a).getView().findViewById(R.id.button1).performClick();
        // OK (`button1`) moves on to the next drill and closes this one.
        assertEquals(Voca3Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void voca3PlaysEachWordAndCancelRepeatsIt() {
        Voca3Activity a = start(Voca3Activity.class);
        assertEquals("개,고양이,새", choices(a)); // OrderNo2: dog first
        // Only the first word's sound has played so far, and it is the only entry.
        assertEquals(List.of(sound("tone_b.wav")), played);
        pick(a, 2, 1, 2, 2, 3); // dog wrong then right, water, apple, book
        assertTrue(played.contains(sound("tone_a.wav")));
        assertScored(a, 75, 0, R.id.s3);

        // Cancel (`button2`) starts Voca3 again and finishes this instance, which repeats the
        // drill.
        endDialog(a).getView().findViewById(R.id.button2).performClick();
        assertEquals(Voca3Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void voca5PlaysOwnRecordingOrToastsThatThereIsNone() throws Exception {
        // The recording folder is a private static field, read through reflection so the test can
        // put a file where the drill looks.
        Field dir = Voca5Activity.class.getDeclaredField("RECORDED_FILE");
        dir.setAccessible(true);
        // The name is built as user number, academy, program, lesson, `V` and OrderNo; only this
        // word gets a file, so the other words have no recording.
        File dog = new File((String) dir.get(null), "1001-Academy-1-1-V-2.mp3"); // OrderNo 2, shown first
        dog.getParentFile().mkdirs();
        // A single byte is enough because the media provider accepts any source.
        Files.write(dog.toPath(), new byte[1]);

        Voca5Activity a = start(Voca5Activity.class);
        assertEquals("개,고양이,새", choices(a));
        assertEquals(List.of(DataSource.toDataSource(dog.getPath())), played);
        assertNull(ShadowToast.getLatestToast());
        pick(a, 1); // water has no recording
        assertEquals("녹음파일이 없습니다. 먼저 녹음을 하세요.", ShadowToast.getTextOfLatestToast());
        pick(a, 1, 2, 2, 3); // water wrong then right, apple, book
        assertScored(a, 75, 0, R.id.s4); // S5 shows in the fourth cell
    }

    @Test
    public void theTapSoundReallyStarts() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Voca2Activity a = start(Voca2Activity.class);
        a.findViewById(R.id.box1).performClick(); // wrong: playAudio(R.raw.wrongit)
        // The player made for the tap must have reached STARTED, not only been created.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void aSecondTapOnTheRightBoxWithinTheDelayAdvancesOnce() {
        for (Class<? extends FragmentActivity> drill : List.of(Voca2Activity.class, Voca3Activity.class, Voca5Activity.class)) {
            FragmentActivity a = start(drill);
            // The right box on the first item: box 2 in Voca2 and box 1 in the other two drills.
            int right = drill == Voca2Activity.class ? 2 : 1; // apple; dog
            a.findViewById(BOX[right]).performClick();
            // This second tap lands before the 500 ms delay ends; the counter showing "2 of 4"
            // proves it did not skip a word.
            pick(a, right);
            assertEquals(drill.getSimpleName(), "2 of 4", txt(a.findViewById(R.id.txtInfo)));
        }
    }

    @Test
    public void anErrorStatusOnTheWordListToastsAndCloses() {
        server.fail("vocas.php", 500);
        // No extra is needed, because the word list request fails before anything is shown.
        Voca2Activity a = Robolectric.buildActivity(Voca2Activity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals("에러발생 에러코드 : 500", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lessonWithoutWordsEndsAtOnceWithZero() {
        // The back end gives no words for this lesson number, so the drill ends at once.
        new PrefManager(RuntimeEnvironment.getApplication()).setLessonNo(3);
        Voca2Activity a = start(Voca2Activity.class);
        // Lesson 3 shows in the table's third row (index 2), with a score of 0.
        assertScored(a, 0, 2, R.id.s2);
    }
}
