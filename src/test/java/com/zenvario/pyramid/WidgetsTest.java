/*
 * Robolectric tests, drawn with native graphics, of how widgets place themselves inside a
 * ListenerPanel and how a card label paints. A GameHost supplies the bitmap that each Canvas draws
 * on.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    @Test
    public void widgetsLieInsideAGroupThatDoesNotStartAtTheCorner() {
        GameHost host = new GameHost();
        host.open();
        ListenerPanel panel = new ListenerPanel((id, widget) -> { });
        panel.bounds.set(200, 100, 600, 400);
        RectF relative = new RectF(0.25f, 0.25f, 0.75f, 0.5f);
        for (TouchTarget widget : new TouchTarget[]{new CheckBox(1, panel, relative, "Box", false),
                new CardWidget(2, panel, relative, "Card", 0)}) {
            // Each widget is drawn once before its bounds are read.
            widget.onDraw(new Canvas(host.screen), 0);
            // The expected rectangle scales both axes by the panel width of 400: left 200 +
            // 0.25·400 = 300, top 100 + 0.25·400 = 200, bottom 100 + 0.5·400 = 300.
            assertEquals(new RectF(300, 200, 500, 300), widget.bounds);
        }
    }

    @Test
    public void aLabelWithNoRoomBesideItsIconIsStillDrawn() throws InterruptedException {
        GameHost host = new GameHost();
        host.open();
        CardWidget.CardLabel label = new CardWidget.CardLabel("Play", R.drawable.googleplay);
        Canvas canvas = new Canvas(host.screen);
        // Painting runs on a daemon thread joined for at most 20 s, so a paint that never returns
        // fails the test rather than stalling the run.
        Thread paint = new Thread(() -> label.paint(canvas, new RectF(0, 0, 100, 100), 5));
        paint.setDaemon(true);
        paint.start();
        paint.join(20000);
        assertFalse(paint.isAlive());
    }
}
