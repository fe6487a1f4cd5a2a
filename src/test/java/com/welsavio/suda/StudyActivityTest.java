/*
 * These tests cover the StudyActivity lesson menu. It shows the TITLE extra, stores LESSON_NO in
 * preferences and starts the matching drill screen for each button, passing the title on; the
 * upload button opens FileUpload and back finishes the menu. They also check that a failed tables
 * request from onSelect toasts the status and stays on the loading view, and that a denied
 * RECORD_AUDIO permission is toasted by name.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welsavio.suda.activity.FileUpload;
import com.welsavio.suda.activity.Sentence1Activity;
import com.welsavio.suda.activity.Sentence2Activity;
import com.welsavio.suda.activity.Sentence3Activity;
import com.welsavio.suda.activity.Sentence4Activity;
import com.welsavio.suda.activity.SentenceListening;
import com.welsavio.suda.activity.SentenceSpeaking;
import com.welsavio.suda.activity.StudyActivity;
import com.welsavio.suda.activity.Voca1Activity;
import com.welsavio.suda.activity.Voca2Activity;
import com.welsavio.suda.activity.Voca3Activity;
import com.welsavio.suda.activity.Voca4Activity;
import com.welsavio.suda.activity.Voca5Activity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StudyActivityTest extends AppTest {

    @Test
    public void lessonMenuShowsTitleAndOpensEachDrillWithIt() {
        Intent start = new Intent().putExtra("TITLE", "1. Hello").putExtra("LESSON_NO", 3);
        StudyActivity menu = Robolectric.buildActivity(StudyActivity.class, start).setup().get();

        assertEquals("1. Hello", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        assertEquals(3, new PrefManager(menu).getLessonNo());

        // The two arrays run in parallel: buttons[i] must start screens[i], so a new drill needs
        // an entry at the same index in both.
        int[] buttons = {R.id.btnVoca1, R.id.btnVoca2, R.id.btnVoca3, R.id.btnVoca4, R.id.btnVoca5,
                R.id.btnSentence1, R.id.btnSentence2, R.id.btnSentence3, R.id.btnSentence4,
                R.id.btnListen, R.id.btnSpeak};
        Class<?>[] screens = {Voca1Activity.class, Voca2Activity.class, Voca3Activity.class,
                Voca4Activity.class, Voca5Activity.class, Sentence1Activity.class,
                Sentence2Activity.class, Sentence3Activity.class, Sentence4Activity.class,
                SentenceListening.class, SentenceSpeaking.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // exactly once and in order.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("1. Hello", next.getStringExtra("TITLE"));
        }

        menu.findViewById(R.id.btnUpload).performClick();
        assertEquals(FileUpload.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.btnBack).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void onSelectToastsAnErrorStatusAndLeavesLoading() {
        StudyActivity menu = Robolectric.buildActivity(StudyActivity.class).setup().get();
        server.fail("tables.php", 500);
        // onSelect(0) triggers the tables request that the server fails, so the switcher is
        // expected to stay on child 0.
        menu.onSelect(0);
        waitFor(() -> "에러발생 에러코드 : 500".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewSwitcher) menu.findViewById(R.id.view_switcher)).getDisplayedChild());
    }

    @Test
    public void deniedRecordingPermissionIsToldByName() {
        // The permission is denied before setup, so the check made while the menu is created
        // already sees the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(StudyActivity.class).setup();

        assertEquals("Permission Denied[" + Manifest.permission.RECORD_AUDIO + "]",
                ShadowToast.getTextOfLatestToast());
    }
}
