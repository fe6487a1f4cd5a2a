/*
 * One test runs the picture-word drill for user 1001. It waits for the first word, reads the image
 * request's model URL by reflection, answers every word with one wrong first try, and expects 75
 * both in the end dialog and in the score saved for step 1.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.welsavio.suda.activity.Voca1Activity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class Voca1ActivityTest extends AppTest {

    @Test
    public void pictureWordsAreAnsweredAndTheFirstTryScoreIsShownAndSaved() throws Exception {
        new PrefManager(RuntimeEnvironment.getApplication()).setUserNo("1001");
        Voca1Activity drill = Robolectric.buildActivity(Voca1Activity.class,
                new Intent().putExtra("TITLE", "Fruits and Pets")).setup().get();
        TextView txt1 = drill.findViewById(R.id.txt1);
        waitFor(() -> txt1.getText().toString().equals("banana"));

        // Glide was asked for apple's picture in the phone folder.
        Object request = drill.findViewById(R.id.imgSingle).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(server.url() + "/ABCPicture_2016/red.png", model.get(request));

        int[] boxes = {R.id.box1, R.id.box2, R.id.box3};
        // Four words are answered and one is missed on the first try, so the first-try score is 3
        // of 4, or 75.
        drill.findViewById(R.id.box1).performClick(); // apple is box 2: wrong first
        for (int answer : new int[] {2, 1, 3, 2}) {
            drill.findViewById(boxes[answer - 1]).performClick();
            // The half-second pause lets the screen react to each answer before the next click.
            idleFor(500);
        }

        waitFor(() -> drill.getSupportFragmentManager().findFragmentByTag("end-dialog") != null);
        DialogFragment end = (DialogFragment) drill.getSupportFragmentManager().findFragmentByTag("end-dialog");
        assertTrue(((TextView) end.getView().findViewById(R.id.text2)).getText().toString().contains(" 75점"));
        waitFor(() -> "75".equals(savedScore(1)));
    }
}
