/*
 * Tests the check screens (CheckActivity and its word and sentence detail screens) against the
 * stub back end that AppTest resets before each test. Each test first writes the user and role
 * into PrefManager, then builds the activity through Robolectric, clicks through it and reads the
 * results back from RecyclerView rows, toasts and started intents. ShadowToast.shownToastCount
 * keeps a running total for the whole test, so each step waits for an exact count and the order of
 * clicks matters. Study saves and uploads go straight to the stub server before a screen is built,
 * so the screen's first load already sees them.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welsavio.suda.activity.CheckActivity;
import com.welsavio.suda.activity.CheckSActivity;
import com.welsavio.suda.activity.CheckVActivity;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckActivityTest extends AppTest {

    /**
     * Uses the application context, so the activities see these values; every setter call must
     * come before buildActivity, because the screens read them during setup.
     */
    private final PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Row i of the list, once the list has at least that many rows laid out. */
    private static View row(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // findViewHolderForAdapterPosition returns null until that position is laid out, so the
        // main looper runs until the row exists; without this wait the next line would throw a
        // NullPointerException.
        waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        // Gives 0 when no adapter is set yet and does not wait, so callers use it only after a
        // toast or row wait has shown that the load finished.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void teacherPicksAStudentPagesDaysAndSwitchesAcademySchool() {
        // User 1000 marked as a teacher gets the student list in recyclerview, while the detail
        // list shows that day's study rows.
        pref.setUserNo("1000");
        pref.setTeacher("YES");
        CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        assertEquals("Kim Minji", text(row(a, R.id.recyclerview, 0), R.id.title));
        assertEquals("Choi Yuna", text(row(a, R.id.recyclerview, 1), R.id.title));
        // The first toast comes from the initial detail load for today, which finds no rows.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("학습 자료가 없습니다.", ShadowToast.getTextOfLatestToast());
        String today = LocalDate.now().toString();
        assertEquals(today, text(a, R.id.today));

        // Minji studied nothing today; yesterday she did lesson 3.
        row(a, R.id.recyclerview, 0).performClick();
        // Clicking the first student loads her rows for today, which are empty, so this is the
        // second toast; btnPrev then moves the date back one day and reloads.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        a.findViewById(R.id.btnPrev).performClick();
        View r = row(a, R.id.detailview, 0);
        assertEquals(LocalDate.now().minusDays(1).toString(), text(a, R.id.today));
        // The five fields are joined with spaces so one assertEquals checks them all: the lesson
        // reads "No.3", the word score 80 and the sentence score 60.
        assertEquals("Kim Minji At School No.3 80 60", text(r, R.id.username) + " " + text(r, R.id.title) + " "
                + text(r, R.id.lesson) + " " + text(r, R.id.vscore) + " " + text(r, R.id.sscore));

        // Yuna has no rows that day: the toast, and Minji's row is cleared.
        row(a, R.id.recyclerview, 1).performClick();
        // The second student has no rows that day: toast 3, and the detail list drops to zero
        // rows, so the first student's row is not kept.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(0, rows(a, R.id.detailview));
        // btnNext returns to today, which is also empty for this student, giving toast 4.
        a.findViewById(R.id.btnNext).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(today, text(a, R.id.today));

        // The toggle stores School and reopens the screen, which lists the School students.
        a.findViewById(R.id.btnAcademy).performClick();
        // The toggle stores the other main value and finishes the screen; the restart intent taken
        // from the shadow is built again so that the School list loads.
        assertEquals("School", pref.getMainP());
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        CheckActivity school = Robolectric.buildActivity(CheckActivity.class, again).setup().get();
        assertEquals("Park Junho", text(row(school, R.id.recyclerview, 0), R.id.title));
        assertEquals(1, rows(school, R.id.recyclerview));
        school.findViewById(R.id.btnAcademy).performClick();
        assertEquals("Academy", pref.getMainP());

        // Hidden for Life, and when the main program is not Academy.
        pref.setMainP("Life");
        CheckActivity life = Robolectric.buildActivity(CheckActivity.class).setup().get();
        assertEquals(View.GONE, life.findViewById(R.id.btnAcademy).getVisibility());
        pref.setMainP("School");
        pref.setMainProgram("School");
        CheckActivity schoolOnly = Robolectric.buildActivity(CheckActivity.class).setup().get();
        assertEquals(View.GONE, schoolOnly.findViewById(R.id.btnAcademy).getVisibility());
    }

    /**
     * Sends a hand-built multipart body with boundary XyZ, one part named f whose body is the text
     * mp3; only the file name matters, because the check screens look it up under /uploads/. Any
     * status other than 200 fails the test.
     */
    private static void upload(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/upload.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"" + name
                    + "\"\r\n\r\nmp3\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void detailButtonsOpenTheLessonsWordsAndSentencesWithTheirRecordings() throws Exception {
        // The create listener and the media info provider record each player and each data source,
        // so the test can check which URL was set and whether playback started.
        List<DataSource> played = new ArrayList<>();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Minji did lesson 1 today and uploaded her recordings of word 1 and sentence 2.
        pref.setUserNo("1001");
        // execute() runs the save synchronously, so the row with word score 75 is stored before
        // CheckActivity makes its first request.
        ApiClient.getClient().create(ApiService.class).setStudySave("Academy", 1, 1, 1, "1001", 2, 75).execute();
        String[] files = {"1001-Academy-1-1-V-1.mp3", "1001-Academy-1-1-S-2.mp3"};
        for (String f : files) upload(f);
        CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        View r = row(a, R.id.detailview, 0);
        assertEquals("Fruits and Pets 75", text(r, R.id.title) + " " + text(r, R.id.vscore));

        // These arrays are parallel and indexed by k: k = 0 is the word button, CheckVActivity and
        // a first row with 4 rows in total; k = 1 is the sentence button, CheckSActivity and 3
        // rows.
        int[] buttons = {R.id.btnVoca, R.id.btnSen};
        List<Class<? extends Activity>> screens = Arrays.asList(CheckVActivity.class, CheckSActivity.class);
        String[] first = {"apple 사과 4", "I like apples. 나는 사과를 좋아한다. 3"};
        for (int k = 0; k < 2; k++) {
            r.findViewById(buttons[k]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(screens.get(k).getName(), i.getComponent().getClassName());
            // All three extras must be carried over from the detail row: user 1001, program 1,
            // lesson 1.
            assertEquals("1001 1 1", i.getStringExtra("USER_NO") + " " + i.getIntExtra("PROGRAM_NO", 0)
                    + " " + i.getIntExtra("LESSON_NO", 0));
            Activity check = Robolectric.buildActivity(screens.get(k), i).setup().get();
            assertEquals("Fruits and Pets", text(check, R.id.title));
            View first0 = row(check, R.id.detailview, 0);
            assertEquals(first[k], text(first0, R.id.title1) + " " + text(first0, R.id.title2) + " "
                    + rows(check, R.id.detailview));

            // Word 1 and sentence 2 have a recording, which plays; the other says there is none.
            row(check, R.id.detailview, k).findViewById(R.id.btnVoca).performClick();
            assertEquals(DataSource.toDataSource(server.url() + "/uploads/" + files[k]), played.get(played.size() - 1));
            // isPlaying turns true only after the player has prepared, so the test waits for it
            // instead of asserting at once.
            waitFor(() -> players.get(players.size() - 1).isPlaying());
            row(check, R.id.detailview, 1 - k).findViewById(R.id.btnVoca).performClick();
            assertEquals("음원파일이 없습니다.", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Waits for the exact toast total, checks the latest text and checks that the ViewSwitcher
     * shows child 0.
     */
    private static void assertErrorShown(Activity a, int toasts, String text) {
        waitFor(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewSwitcher) a.findViewById(R.id.view_switcher)).getDisplayedChild());
    }

    @Test
    public void errorStatusAndLostNetworkShowAMessageAndLeaveTheLoadingView() {
        pref.setUserNo("1000");
        pref.setTeacher("YES");
        CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        View minji = row(a, R.id.recyclerview, 0);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // The stub answers check.php with status 500 from now on, until another fail call changes
        // it.
        server.fail("check.php", 500);
        minji.performClick();
        assertErrorShown(a, 2, "에러발생 에러코드 : 500");
        // Opened while failing: the master and the detail request both answer 500.
        CheckActivity b = Robolectric.buildActivity(CheckActivity.class).setup().get();
        // The count jumps from 2 to 4 because opening the screen sends both the master request and
        // the detail request, and each one toasts the error.
        assertErrorShown(b, 4, "에러발생 에러코드 : 500");
        server.fail("check.php", 0);
        a.findViewById(R.id.btnPrev).performClick();
        assertErrorShown(a, 5, "에러발생 : 인터넷이 연결되어있는지 확인하세요.");
        // The earlier failures leave the master list as it was.
        assertEquals("Kim Minji", text(row(a, R.id.recyclerview, 0), R.id.title));

        // The word and sentence checks.
        server.fail("check.php", 500);
        // Only USER_NO is given, because both checks fail on their first request.
        Intent i = new Intent().putExtra("USER_NO", "1001");
        assertErrorShown(Robolectric.buildActivity(CheckVActivity.class, i).setup().get(), 6, "에러발생 에러코드 : 500");
        assertErrorShown(Robolectric.buildActivity(CheckSActivity.class, i).setup().get(), 7, "에러발생 에러코드 : 500");
    }
}
