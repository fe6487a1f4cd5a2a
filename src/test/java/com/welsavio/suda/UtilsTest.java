/*
 * These tests cover small helpers. The isExist task reports whether a URL is served. The fade
 * factories in Animations give 500 ms alpha animations, 0 to 1 and 1 to 0, and a layout controller
 * with no delay. CheckCAdapter is bound with a check-detail row fetched through the app's API
 * client.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.utils.Animations;
import com.welsavio.suda.utils.isExist;
import com.welsavio.suda.widget.CheckCAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class UtilsTest extends AppTest {

    @Test
    public void isExistIsTrueOnlyForAServedUrl() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // execute().get() blocks until the task's Boolean result is ready; a served file gives
        // true and a missing one false.
        assertTrue(new isExist(app).execute(server.url() + "/sound/tone_a.wav").get());
        assertFalse(new isExist(app).execute(server.url() + "/sound/none.wav").get());
    }

    private static float alpha(Animation a, long at) {
        Transformation t = new Transformation();
        // The alpha is sampled at an absolute time; with the start time set to 0, 500 is the last
        // moment of a 500 ms fade.
        a.getTransformation(at, t);
        return t.getAlpha();
    }

    @Test
    public void fadesRunHalfASecondFromClearToShownAndBack() {
        Animation in = Animations.FadeIn();
        Animation out = Animations.FadeOut();
        // Both start times are pinned to 0 so that the sample times below count milliseconds from
        // the start.
        in.setStartTime(0);
        out.setStartTime(0);
        assertEquals(500, in.getDuration());
        assertEquals(500, out.getDuration());
        assertEquals(0f, alpha(in, 0), 0.001f);
        assertEquals(1f, alpha(in, 500), 0.001f);
        assertEquals(1f, alpha(out, 0), 0.001f);
        assertEquals(0f, alpha(out, 500), 0.001f);

        LayoutAnimationController c = Animations.FadeInController();
        assertTrue(c.getAnimation() instanceof AlphaAnimation);
        assertEquals(500, c.getAnimation().getDuration());
        assertEquals(0f, c.getDelay(), 0f);
    }

    @Test
    public void checkCAdapterBindsTitleLessonAndBothScores() throws Exception {
        // Minji's row of yesterday (lesson 3, step 1: 80, step 6: 60), as the server gives it.
        List<Check> rows = ApiClient.getClient().create(ApiService.class)
                .getCheckDetail("Academy", "detail", "all", "NO", "1001", -1).execute().body().getResults();
        Context app = RuntimeEnvironment.getApplication();
        CheckCAdapter adapter = new CheckCAdapter(rows, R.layout.check_mst_detail, app);
        // A bare FrameLayout serves as the parent for inflation, and binding position 0 fills the
        // holder's views from the first row.
        CheckCAdapter.DataViewHolder h = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(h, 0);
        assertEquals(1, adapter.getItemCount());
        String[] shown = new String[4];
        int[] ids = {R.id.title, R.id.lesson, R.id.vscore, R.id.sscore};
        for (int i = 0; i < 4; i++) shown[i] = ((TextView) h.itemView.findViewById(ids[i])).getText().toString();
        // The four texts are read in the order title, lesson, vocabulary score, sentence score.
        assertEquals("[At School, 3, 80, 60]", java.util.Arrays.toString(shown));
    }
}
