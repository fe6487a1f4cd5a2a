/*
 * These tests cover the SentenceSpeaking screen and its options dialog. The first test plays three
 * cards in both voice modes. In recognition mode, a partial recogniser result is checked against
 * the English sentence. In recording mode, the Korean clip, a talk cue, the model sound and the
 * learner's recording are played, and a spoken "Next" moves on; the run ends at a score dialog.
 * Helpers open the dialog, choose a mode and feed recogniser results, and they all read the shared
 * field a. The remaining tests check that option choices are stored and restored, that the
 * word-screen variant hides the sentence groups, and that failed requests close the screen.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsavio.suda.activity.SentenceSpeaking;
import com.welsavio.suda.dialogs.OptionDialogFragment;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class SentenceSpeakingTest extends AppTest {

    /**
     * Each test must assign this before calling text(), option() or mode(), since they all read
     * it.
     */
    private SentenceSpeaking a;

    /** Waits as the loop ticks; each round moves the clock a second on, so a started clip ends. */
    private static void play(BooleanSupplier done) {
        waitFor(() -> {
            idleFor(1000);
            return done.getAsBoolean();
        });
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the options dialog through the option button; answers its view. */
    private View option() {
        a.findViewById(R.id.btnOption).performClick();
        // An always-true wait gives the dialog's fragment transaction a chance to commit, so
        // findFragmentByTag finds "option-dialog".
        waitFor(() -> true);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("option-dialog")).getView();
    }

    /** Picks a voice mode (len31 recognise, len32 record) in the options dialog and closes it. */
    private void mode(int id) {
        View o = option();
        // The sentence option group must be visible here; it is hidden when the dialog is opened
        // with "speaking" set to 0, as the second test shows.
        assertEquals(View.VISIBLE, o.findViewById(R.id.lLayout).getVisibility());
        o.findViewById(id).performClick();
        o.findViewById(R.id.btnClose).performClick();
    }

    private boolean checked(View v, int id) {
        return ((RadioButton) v.findViewById(id)).isChecked();
    }

    private static DataSource raw(int id) {
        // Raw clips are expected in the form package URI plus resource id, which is how played
        // entries are compared against R.raw values.
        return DataSource.toDataSource("android.resource://com.welsavio.suda/" + id);
    }

    private static void say(String words) {
        Bundle b = new Bundle();
        // One candidate string is placed under RESULTS_RECOGNITION and delivered as a partial
        // result to the most recently created recogniser.
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(b);
    }

    @Test
    public void playPromptsListensChecksMovesOnAndEndsWithTheScore() throws Exception {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ActivityController<SentenceSpeaking> c = Robolectric.buildActivity(SentenceSpeaking.class,
                new Intent().putExtra("TITLE", "Fruits and Pets")).setup();
        a = c.get();
        play(() -> text(R.id.txtInfo).equals("1 of 3"));
        assertEquals("I like apples.", text(R.id.txtEnglish));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Voice mode 1: the recogniser hears the answer.
        mode(R.id.len31);

        a.findViewById(R.id.btnPlay).performClick();
        // The answer is given only after the time label reads 03:00; by then the Korean prompt has
        // been spoken, which the next line checks.
        play(() -> text(R.id.txtTime).equals("03:00"));
        assertEquals(Arrays.asList("나는 사과를 좋아한다."), shadowOf(tts).getSpokenTextList());
        say("I like apples");
        assertEquals("I like apples", text(R.id.txtSpeech));
        play(() -> text(R.id.txtInfo).equals("2 of 3"));
        // A correct answer is expected to play the excellent cue before the screen moves on.
        assertTrue(played.contains(raw(R.raw.excellent)));

        // Voice mode 2: recorded, then the model sound and the recording play; "Next" moves on.
        mode(R.id.len32);
        // The host's part: the file the recorder writes (the folder the screen's class fixed when loaded).
        Field folder = SentenceSpeaking.class.getDeclaredField("RECORDED_FILE");
        folder.setAccessible(true);
        File recording = new File(folder.get(null) + "speaking.mp3");
        // The parent folders may not exist on the host, so they are created before the empty
        // recording file.
        recording.getParentFile().mkdirs();
        recording.createNewFile();
        // Clearing the list makes the first four entries belong to card 2 alone.
        played.clear();
        play(() -> text(R.id.txtTime).equals("03:00"));
        // This toast marks the end of playback of the model sound and the recording, after which a
        // spoken command is awaited.
        play(() -> "Say Next or Repeat".equals(ShadowToast.getTextOfLatestToast()));
        String b = server.url() + "/sound/tone_b.wav";
        // The Korean clip, the "talk" cue, then after the answer time the model sound and the recording.
        assertEquals(Arrays.asList(DataSource.toDataSource(b), raw(R.raw.talk), DataSource.toDataSource(b),
                DataSource.toDataSource(recording.getAbsolutePath())), played.subList(0, 4));
        play(() -> text(R.id.txtTime).equals("03:00"));
        say("Next");
        play(() -> text(R.id.txtInfo).equals("3 of 3"));

        mode(R.id.len31);
        play(() -> text(R.id.txtTime).equals("03:00"));
        say("she reads a book");
        play(() -> a.getSupportFragmentManager().findFragmentByTag("end-dialog") != null);
        DialogFragment end = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("end-dialog");
        assertEquals("학습자의 점수는 67점입니다. 다음 학습으로 진행하시겠습니까?",
                ((TextView) end.getView().findViewById(R.id.text2)).getText().toString());
        // The loop stops: the end dialog is not shown again.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        // After 1.5 s only one fragment remains, the end dialog, which shows the loop did not add
        // another end dialog once the score was shown.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        c.destroy();
    }

    @Test
    public void optionChoicesAreStoredAndShownCheckedWhenOpenedAgain() {
        a = Robolectric.buildActivity(SentenceSpeaking.class).setup().get();
        View o = option();
        // The stored numbers do not equal the button positions: len14, the fourth button, stores
        // 5, while len22 stores 2 and len31 stores 1.
        for (int id : new int[] {R.id.len14, R.id.len22, R.id.len31}) o.findViewById(id).performClick();
        PrefManager pref = new PrefManager(a);
        assertEquals(Arrays.asList(5, 2, 1), Arrays.asList(pref.getLen1(), pref.getLen2(), pref.getLen3()));
        o.findViewById(R.id.btnClose).performClick();
        o = option();
        assertTrue(checked(o, R.id.len14) && checked(o, R.id.len22) && checked(o, R.id.len31));

        // "speaking" 0 (the word screens) hides the sentence groups.
        Bundle args = new Bundle();
        // With "speaking" at 0, the dialog hides lLayout as INVISIBLE, the opposite of the check
        // in mode().
        args.putInt("speaking", 0);
        OptionDialogFragment words = new OptionDialogFragment();
        words.setArguments(args);
        words.show(a.getSupportFragmentManager(), "words");
        waitFor(() -> words.getView() != null);
        assertEquals(View.INVISIBLE, words.getView().findViewById(R.id.lLayout).getVisibility());
    }

    @Test
    public void anErrorAnswerOrALostNetworkClosesTheScreen() {
        // Status 0 stands for a lost connection. A new screen is built per status, and only the
        // last toast is checked, so it is the network message.
        for (int status : new int[] {500, 0}) {
            server.fail("sentences.php", status);
            SentenceSpeaking s = Robolectric.buildActivity(SentenceSpeaking.class).setup().get();
            waitFor(s::isFinishing);
        }
        assertEquals("에러발생 : 인터넷이 연결되어있는지 확인하세요.", ShadowToast.getTextOfLatestToast());
    }
}
