/*
 * One test runs the Voca4 recording drill with the shortest option length and then opens Voca5 to
 * replay the results. For each of four words it waits for the word's sound to end and the recorder
 * to appear, then checks the microphone source and the file name. It also checks that the
 * recording lasts exactly 2000 ms before it is released. The dialog() helper waits for a fragment
 * with a given tag.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.welsavio.suda.activity.Voca4Activity;
import com.welsavio.suda.activity.Voca5Activity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class Voca4ActivityTest extends AppTest {

    static DialogFragment dialog(FragmentActivity screen, String tag) {
        // Dialogs are added asynchronously, so the tag is awaited before the fragment is cast.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void eachWordIsRecordedForTheOptionLengthUnderTheNameVoca5Plays() throws Exception {
        new PrefManager(RuntimeEnvironment.getApplication()).setUserNo("1001");
        Voca4Activity drill = Robolectric.buildActivity(Voca4Activity.class,
                new Intent().putExtra("TITLE", "Fruits and Pets")).setup().get();

        drill.findViewById(R.id.btnOption).performClick();
        DialogFragment option = dialog(drill, "option-dialog");
        // The assertions below pin this choice to 2000 ms of recording.
        option.getView().findViewById(R.id.len11).performClick(); // 2 seconds
        option.getView().findViewById(R.id.btnClose).performClick();

        TextView english = drill.findViewById(R.id.txtEnglish);
        TextView korean = drill.findViewById(R.id.txtKorean);
        Field recorder = Voca4Activity.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        String[] words = {"apple", "dog", "book", "water"};
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            waitFor(() -> english.getText().toString().equals(word));
            // The recorder field is null between words, so a recorder present at this point would
            // belong to the previous word.
            assertNull(recorder.get(drill));
            while (recorder.get(drill) == null) {
                // Stepping 1 ms at a time stops the clock at the exact moment recording begins,
                // which makes the 1999 and 1 ms checks below exact.
                idleFor(1); // the word's sound plays, then the recording starts
            }
            ShadowMediaRecorder rec = shadowOf((MediaRecorder) recorder.get(drill));
            assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
            File out = new File(rec.getOutputPath());
            // The trailing number is the word's position, from 1 to 4, so the first word is saved
            // as V-1.
            assertEquals("1001-Academy-1-1-V-" + (i + 1) + ".mp3", out.getName());
            // One byte is written so that a non-empty file exists for Voca5 to find.
            Files.write(out.toPath(), new byte[] {1}); // what the device's recorder would write
            idleFor(1999);
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
            idleFor(1);
            // After 1999 ms the recorder is still recording, and 1 ms later it is released, so
            // each word is recorded for exactly 2000 ms.
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
        }
        // The Korean label ends on the last word's meaning.
        assertEquals("물", korean.getText().toString());

        DialogFragment end = dialog(drill, "end-dialog");
        assertTrue(((TextView) end.getView().findViewById(R.id.text2)).getText().toString().contains(" 100점"));
        waitFor(() -> "100".equals(savedScore(4)));

        // Voca5 finds and plays its first word's recording (dog, OrderNo 2).
        Voca5Activity replay = Robolectric.buildActivity(Voca5Activity.class).setup().get();
        TextView info = replay.findViewById(R.id.txtInfo);
        waitFor(() -> info.getText().toString().equals("1 of 4"));
        // No toast is shown while Voca5 loads its first word's recording.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
