/*
 * These tests cover the lesson table. learner() seeds the preferences, table() opens program 1
 * with seven books, and row() waits for a list row to appear. tabs() renders the five tab buttons
 * as one string, which keeps the assertions short. The first test saves a score over HTTP and then
 * checks the star on the row, the intent sent by a row tap, paging across two pages of tabs, and
 * choosing a tab, which reloads the rows and stores the book number. The other tests check the
 * error toast and the list that StudyActivity's onSelect shows.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welsavio.suda.activity.StudyActivity;
import com.welsavio.suda.activity.TableActivity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class TableActivityTest extends AppTest {

    /**
     * One page holds five tabs; page 2 of seven books shows 6 and 7 and hides the other three.
     */
    private static final int[] TABS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};

    /** Prefs as a logged-in learner has them. */
    static void learner() {
        // These values match the query of the save request in the first test, so the saved score
        // belongs to this learner.
        PrefManager p = new PrefManager(RuntimeEnvironment.getApplication());
        p.setUserNo("1001");
        p.setMainP("Academy");
        p.setProgramNo(1);
        p.setBookNo(1);
        p.setLessonNo(1);
    }

    /** The lesson table as BooksAdapter opens it for "Sunshine English" (7 books). */
    static TableActivity table() {
        Intent i = new Intent().putExtra("TITLE", "Sunshine English").putExtra("PROGRAM_NO", 1).putExtra("BOOK_TAB", 7);
        return Robolectric.buildActivity(TableActivity.class, i).setup().get();
    }

    /** The row view at pos of the screen's table list, once it is shown. */
    static View row(Activity a, int pos) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Rows appear only after the asynchronous load and layout, so the holder is awaited before
        // use.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String txt(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Tab labels: [n] highlighted (tab_on), (n) hidden. */
    private static String tabs(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : TABS) {
            View b = a.findViewById(id);
            String n = txt(b);
            // The label is marked by background resource id: a tab_on background gives "[2]", and
            // a hidden button gives "(8)".
            if (shadowOf(b.getBackground()).getCreatedFromResId() == R.drawable.tab_on) n = "[" + n + "]";
            s.append(b.getVisibility() == View.VISIBLE ? n : "(" + n + ")").append(' ');
        }
        // Each label is followed by a space, so trim drops the last one; for example "[1] 2 3 4
        // 5".
        return s.toString().trim();
    }

    @Test
    public void tabsPagingStarAndRowTap() throws Exception {
        learner();
        // The score is saved straight through the server for step 2 of lesson 1 with 100, which is
        // why s2img shows table_star and the s2 text is empty.
        HttpURLConnection save = (HttpURLConnection) new URL(server.url() + "/study_save.php?mainp=Academy"
                + "&BookNo=1&ProgramNo=1&LessonNo=1&UserNo=1001&step=2&score=100").openConnection();
        assertEquals(200, save.getResponseCode());

        TableActivity t = table();
        View r = row(t, 0);
        assertEquals("1. Fruits and Pets", txt(r.findViewById(R.id.title)));
        assertEquals(R.drawable.table_star,
                shadowOf(((ImageView) r.findViewById(R.id.s2img)).getDrawable()).getCreatedFromResId());
        assertEquals("", txt(r.findViewById(R.id.s2)));

        r.performClick();
        Intent study = shadowOf(t).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("1. Fruits and Pets", study.getStringExtra("TITLE"));
        assertEquals(1, study.getIntExtra("LESSON_NO", 0));

        assertEquals("[1] 2 3 4 5", tabs(t));
        assertEquals(View.VISIBLE, t.findViewById(R.id.btnPrev).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(R.id.btnNext).getVisibility());
        t.findViewById(R.id.btnNext).performClick();
        // With seven books there is no third page, so this second Next leaves page 2 as it is.
        t.findViewById(R.id.btnNext).performClick(); // 7 books: no third page
        assertEquals("6 7 (8) (9) (10)", tabs(t));
        t.findViewById(R.id.btnPrev).performClick();
        assertEquals("1 2 3 4 5", tabs(t));

        t.findViewById(R.id.btn2).performClick();
        assertEquals("1 [2] 3 4 5", tabs(t));
        // Tab 2 loads book 2, whose first row is "4. Colors", and the chosen book number is
        // written to preferences.
        waitFor(() -> txt(row(t, 0).findViewById(R.id.title)).equals("4. Colors"));
        assertEquals(2, new PrefManager(t).getBookNo());
    }

    @Test
    public void anErrorStatusIsToastedAndLeavesLoading() {
        learner();
        server.fail("tables.php", 500);
        ViewSwitcher switcher = table().findViewById(R.id.view_switcher);
        waitFor(() -> "에러발생 에러코드 : 500".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, switcher.getDisplayedChild());
    }

    @Test
    public void studyMenuOnSelectListsProgramOneBookOne() {
        StudyActivity s = Robolectric.buildActivity(StudyActivity.class).setup().get();
        // No learner() call is made here, so the request runs with the default preferences.
        s.onSelect(0);
        assertEquals("3. At School", txt(row(s, 2).findViewById(R.id.title)));
        assertEquals(3, ((RecyclerView) s.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // UserNo "" has no saved scores (minji's history of lesson 3 is not hers)
        assertEquals("", txt(row(s, 2).findViewById(R.id.s1)));
    }
}
