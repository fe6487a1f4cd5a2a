/*
 * Robolectric tests drive the SentenceListening screen through its play loop, its option radio
 * buttons, the rollover to the next lesson and its error exits. They check the "n of 3" label, the
 * title, the text spoken by TTS, the stored preferences and the order of clips handed to the
 * shadow media player. Each test builds the activity and then moves the looper clock on in
 * one-second steps until a label reaches an expected value. Options are changed while playback
 * runs, so where each click falls among the waits decides which card sees it.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welsavio.suda.activity.SentenceListening;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class SentenceListeningTest extends AppTest {

    /** Waits as the loop ticks; each round moves the clock a second on, so a started clip ends. */
    private static void play(BooleanSupplier done) {
        waitFor(() -> {
            idleFor(1000);
            return done.getAsBoolean();
        });
    }

    @Test
    public void playReadsEachCardThenLoopsOrLoadsTheNextLessonAndStopStops() {
        // The list records what was played, in order.
        List<DataSource> played = new ArrayList<>();
        // Every data source the screen opens is recorded in order, and each reports a 1000 ms
        // clip, so one idleFor(1000) round in play() lets a started clip finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ActivityController<SentenceListening> c = Robolectric.buildActivity(SentenceListening.class,
                new Intent().putExtra("TITLE", "Fruits and Pets")).setup();
        SentenceListening a = c.get();
        TextView info = a.findViewById(R.id.txtInfo);
        TextView title = a.findViewById(R.id.title);
        ViewFlipper flipper = a.findViewById(R.id.view_switcher);
        PrefManager pref = new PrefManager(a);
        // The first card must be loaded before the TTS instance is read, because the screen
        // creates it during setup.
        play(() -> info.getText().toString().equals("1 of 3"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is fired by hand with SUCCESS; without it the Korean line of card 1
        // would not reach getSpokenTextList.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The option button flips the flipper to child 2. Clicking r12 stores lis1 as 2, and r11
        // then sets it back before the panel closes, so playback starts from the first lis1
        // choice.
        a.findViewById(R.id.btnOption).performClick();
        assertEquals(2, flipper.getDisplayedChild());
        a.findViewById(R.id.r12).performClick();
        assertEquals(2, pref.getLis1());
        a.findViewById(R.id.r11).performClick();
        a.findViewById(R.id.btnClose).performClick();
        assertEquals(0, flipper.getDisplayedChild());

        // Card 1 (Sound_K "NONE"): English, Korean by TTS. Card 2 (English twice): English,
        // Korean clip, English. Card 3 (Korean off): English. Then back to card 1 (lis3 1).
        a.findViewById(R.id.btnPlay).performClick();
        // Each radio click between waits changes a setting while the loop runs; the clip list
        // checked below reflects the card on which each change took effect.
        a.findViewById(R.id.r22).performClick();
        play(() -> info.getText().toString().equals("2 of 3"));
        a.findViewById(R.id.r21).performClick();
        play(() -> info.getText().toString().equals("3 of 3"));
        a.findViewById(R.id.r12).performClick();
        play(() -> info.getText().toString().equals("1 of 3"));
        assertEquals("Fruits and Pets", title.getText().toString());
        // Only one line is spoken by TTS, so the Korean of the other cards either came from a clip
        // or was skipped.
        assertEquals(Arrays.asList("나는 사과를 좋아한다."), shadowOf(tts).getSpokenTextList());

        // lis3 2: past lesson 1's last card, lesson 2 loads and its title shows.
        a.findViewById(R.id.r32).performClick();
        // The expected values follow from the last click in each group: r12 gives lis1 2, r21
        // gives lis2 1 and r32 gives lis3 2.
        assertEquals(Arrays.asList(2, 1, 2), Arrays.asList(pref.getLis1(), pref.getLis2(), pref.getLis3()));
        play(() -> info.getText().toString().equals("3 of 3"));
        // With lis3 at 2, finishing card 3 loads the next lesson; its title replaces the old one
        // and the counter starts again at "1 of 3".
        play(() -> title.getText().toString().equals("Nature"));
        assertEquals("1 of 3", info.getText().toString());
        String a1 = server.url() + "/sound/tone_a.wav", b = server.url() + "/sound/tone_b.wav";
        List<DataSource> expected = new ArrayList<>();
        // Eight clips are expected in play order, built from the two tone files the test server
        // serves; the list is compared against the first eight recorded sources.
        for (String s : new String[] {a1, b, b, b, a1, a1, b, a1}) expected.add(DataSource.toDataSource(s));
        assertEquals(expected, played.subList(0, 8));

        // Stop: no further ticks.
        a.findViewById(R.id.btnPlay).performClick();
        // The condition is true at once, which lets queued work settle so the stop click has taken
        // effect before the time label is sampled.
        waitFor(() -> true);
        String time = ((TextView) a.findViewById(R.id.txtTime)).getText().toString();
        // 1.5 s of wall time is longer than one tick, so an unchanged time label shows the
        // counting has stopped.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(time, ((TextView) a.findViewById(R.id.txtTime)).getText().toString());
        c.destroy();
    }

    @Test
    public void anErrorAnswerOrAnEmptyLessonInLoopModeClosesTheScreen() {
        // The sentences request answers HTTP 500, and the screen is expected to toast the status
        // code and finish.
        server.fail("sentences.php", 500);
        SentenceListening a = Robolectric.buildActivity(SentenceListening.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals("에러발생 에러코드 : 500", ShadowToast.getTextOfLatestToast());
        server.reset();
        // Lesson 3 has no sentences, so the second screen gets an empty list and must also finish.
        new PrefManager(a).setLessonNo(3); // no sentences
        SentenceListening b = Robolectric.buildActivity(SentenceListening.class).setup().get();
        waitFor(b::isFinishing);
    }

    @Test
    public void aFailedVoiceMovesOnAndATickBeforeTheNextLessonsReplyWaits() throws Exception {
        // lis3 is set to 2 before the screen is built, so running past the last card asks for the
        // next lesson.
        new PrefManager(RuntimeEnvironment.getApplication()).setLis3(2);
        SentenceListening a = Robolectric.buildActivity(SentenceListening.class).setup().get();
        TextView info = a.findViewById(R.id.txtInfo), title = a.findViewById(R.id.title);
        ViewFlipper flipper = a.findViewById(R.id.view_switcher);
        waitFor(() -> info.getText().toString().equals("1 of 3"));
        // speak() answers ERROR for card 1's Korean, as with an engine that failed to start.
        ShadowTextToSpeech.getLastTextToSpeechInstance().shutdown();
        // The count thread's ticks, sent straight to the screen's handler, a second apart.
        Field f = SentenceListening.class.getDeclaredField("mMainHandler");
        // The handler is private, so reflection gives the test direct access and lets it deliver
        // ticks one at a time without the count thread.
        f.setAccessible(true);
        Handler h = (Handler) f.get(a);
        // The loop is bounded at 20 ticks and stops as soon as the flipper leaves child 0, which
        // is the point where lesson 2 is requested.
        for (int i = 0; i < 20 && flipper.getDisplayedChild() == 0; i++) {
            idleFor(1000);
            h.handleMessage(Message.obtain(h, 0));
        }
        // Lesson 2 is asked for; one more tick comes before its reply.
        h.handleMessage(Message.obtain(h, 0));
        waitFor(() -> title.getText().toString().equals("Nature"));
        assertEquals("1 of 3", info.getText().toString());
    }
}
