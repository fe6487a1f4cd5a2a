/*
 * Tests the book list screen. books writes the preferences a login would leave and builds
 * MainActivity, which picks BooksSchoolAdapter or BooksAdapter and loads the user's books from the
 * stub. Clicks on books and buttons are checked through the intents they start. One test binds a
 * holder to a second book to show that the old listener and cover are cleared. Logout goes through
 * a dialog found by its tag.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavio.suda.activity.CheckActivity;
import com.welsavio.suda.activity.LoginActivity;
import com.welsavio.suda.activity.MainActivity;
import com.welsavio.suda.activity.TableActivity;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Book;
import com.welsavio.suda.widget.BooksAdapter;
import com.welsavio.suda.widget.BooksSchoolAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

    /** The book list as a login of that user leaves it. */
    private static MainActivity books(String userNo, String mainp) {
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        pref.setUserNo(userNo);
        pref.setMainP(mainp);
        // With first launch cleared, the screen behaves as it does after a login.
        pref.setFirstLaunch(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView rows(MainActivity main, int count) {
        RecyclerView rows = main.findViewById(R.id.recyclerview);
        // getChildCount counts the child views laid out, so the wait ends only when exactly count
        // rows are shown.
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    private static String title(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    private static View logoutDialog(MainActivity main) {
        main.findViewById(R.id.btnClose).performClick();
        idleFor(0);
        // idleFor(0) commits the dialog fragment so that its tag can be found.
        return main.getSupportFragmentManager().findFragmentByTag("logout-dialog").getView();
    }

    @Test
    public void bookListsOfSchoolAndAcademyOpenTheTableAndStatus() {
        // User 2001 under School gets one row, through BooksSchoolAdapter.
        RecyclerView school = rows(books("2001", "School"), 1);
        assertTrue(school.getAdapter() instanceof BooksSchoolAdapter);
        assertEquals("School English", title(school, 0));

        MainActivity main = books("1001", "Academy");
        RecyclerView academy = rows(main, 2);
        assertTrue(academy.getAdapter() instanceof BooksAdapter);
        assertEquals("Sunshine English", title(academy, 0));
        assertEquals("Phonics Fun", title(academy, 1));

        // The first Academy book starts TableActivity with its title, PROGRAM_NO 1 and BOOK_TAB 7.
        academy.getChildAt(0).performClick();
        Intent table = shadowOf(main).getNextStartedActivity();
        assertEquals(TableActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("Sunshine English", table.getStringExtra("TITLE"));
        assertEquals(1, table.getIntExtra("PROGRAM_NO", 0));
        assertEquals(7, table.getIntExtra("BOOK_TAB", 0));

        main.findViewById(R.id.btnCheck).performClick();
        assertEquals(CheckActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledRowLosesTheOldBooksListenerAndCover() {
        MainActivity main = books("1001", "Academy");
        RecyclerView parent = main.findViewById(R.id.recyclerview);
        // The second book is built with zeros in its last two fields; binding it after the first
        // shows what a reused row keeps.
        List<Book> list = Arrays.asList(new Book(1, "Sunshine English", "T1", 1, 7), new Book(2, "Soon", "T2", 0, 0));
        // Both adapters go through the same steps with the same list and layout.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[] {new BooksAdapter(list, R.layout.list_book, main),
                new BooksSchoolAdapter(list, R.layout.list_book, main)}) {
            // The holder is created and bound by hand, so the same holder can be bound twice, as
            // happens when a row is recycled.
            RecyclerView.ViewHolder holder = a.onCreateViewHolder(parent, 0);
            ImageView cover = holder.itemView.findViewById(R.id.book_image);
            a.onBindViewHolder(holder, 0);
            // The cover loads asynchronously, so the test waits until the first book's drawable is
            // set.
            waitFor(() -> cover.getDrawable() != null);
            // Rebinding to position 1 must remove the click listener and the cover; otherwise a
            // tap would open the first book.
            a.onBindViewHolder(holder, 1);
            assertFalse(holder.itemView.hasOnClickListeners());
            assertNull(cover.getDrawable());
        }
    }

    @Test
    public void logoutCancelStaysAndOkOpensLoginOnAClearedTask() {
        MainActivity main = books("1001", "Academy");
        PrefManager pref = new PrefManager(main);
        // button2 closes the dialog without touching the preferences or starting anything.
        logoutDialog(main).findViewById(R.id.button2).performClick();
        idleFor(0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("logout-dialog"));
        assertFalse(pref.isFirstLaunch());
        assertNull(shadowOf(main).getNextStartedActivity());

        // button1 logs out (isFirstLaunch becomes true) and starts LoginActivity.
        logoutDialog(main).findViewById(R.id.button1).performClick();
        assertTrue(pref.isFirstLaunch());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both flags checks that both are set, whatever other flags the intent also
        // carries.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, login.getFlags() & cleared);
        // Since first launch is set again, the new login screen stays open instead of skipping on.
        assertFalse(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());
    }
}
