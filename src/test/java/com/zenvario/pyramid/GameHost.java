package com.zenvario.pyramid;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: opens the game inside Robolectric the way a user opens it, and lets a person use it
 * from the terminal, one command a line. It plays the host's part only: the screen, the clock, a
 * finger and the back key. The tests drive the game through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHost {
    static final long FRAME_MS = 50;

    ActivityController<MainActivity> controller;
    MainActivity activity;
    MainView view;
    Bitmap screen;

    /** Arguments: an optional screen size, WIDTH HEIGHT. */
    public static void main(String[] args) {
        // The size is set only by exactly two arguments; otherwise open() uses 1280x720.
        if (args.length == 2) {
            // The run happens in Robolectric's sandbox, which loads its own copy of this class.
            System.setProperty("host.width", args[0]);
            System.setProperty("host.height", args[1]);
        }
        Result result = JUnitCore.runClasses(GameHost.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Robolectric leaves threads running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        open();
        System.out.println("Commands: tap X Y | drag X1 Y1 X2 Y2 | back | wait MS | restart | shot FILE.png | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] word = line.trim().split("\\s+");
            try {
                // A blank line trims and splits to one empty word, which the "" case below skips.
                switch (word[0]) {
                    case "tap": tap(num(word[1]), num(word[2])); break;
                    case "drag": drag(num(word[1]), num(word[2]), num(word[3]), num(word[4])); break;
                    case "back": back(); break;
                    case "wait": frames(Long.parseLong(word[1])); break;
                    case "restart": restart(); break;
                    case "shot": shot(word[1]); break;
                    case "quit": return;
                    // Blank lines and unknown commands print no "ok".
                    case "": continue;
                    default: System.out.println("unknown command: " + word[0]); continue;
                }
                System.out.println("ok");
            } catch (RuntimeException | IOException e) {
                System.out.println("error: " + e);
            }
        }
    }

    static float num(String word) {
        return Float.parseFloat(word);
    }

    /** Starts the activity on a screen of the given size and draws until loading has finished. */
    void open() {
        // These fall back to 1280x720 when main() set no size, as in the tests.
        int width = Integer.getInteger("host.width", 1280), height = Integer.getInteger("host.height", 720);
        // At mdpi one dp is one pixel, so tap and drag coordinates are in the same units as the
        // size given.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-" + (width > height ? "land" : "port") + "-mdpi");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.mainview);
        // setup() has already laid the view out, so its size is known here.
        screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The loop always draws at least once, and it never returns if the loader never reports
        // finished.
        do frame(); while (!ResourceLoader.getInstance().finished);
        frames(1000);
    }

    /** Closes the activity and opens it again in the same app. */
    void restart() {
        // Steps through pause, stop and destroy in lifecycle order before the new activity is
        // built.
        controller.pause().stop().destroy();
        open();
    }

    /** Advances the clock one frame, running what the main looper has due, and draws. */
    void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        // The bitmap is cleared each frame so nothing from an earlier draw stays where the view
        // leaves pixels untouched.
        screen.eraseColor(0);
        view.draw(new Canvas(screen));
    }

    void frames(long ms) {
        // This rounds up to whole frames: 120 ms runs 3 frames and 0 ms runs none.
        for (long t = 0; t < ms; t += FRAME_MS) frame();
    }

    void touch(int action, long downTime, float x, float y) {
        // Every event of one gesture carries the same down time, taken at ACTION_DOWN.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, x, y);
        // One frame passes between down and up so that the press is drawn.
        frame();
        touch(MotionEvent.ACTION_UP, downTime, x, y);
        frames(1000);
    }

    /** Touch down, a few moves, a short rest at the end so the card is not flung, and up. */
    void drag(float x1, float y1, float x2, float y2) {
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, x1, y1);
        for (int i = 1; i <= 5; ++i) {
            frame();
            // There are five moves at fifths of the way, with a frame before each, so the last one
            // reaches (x2, y2).
            touch(MotionEvent.ACTION_MOVE, downTime, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        frames(300);
        touch(MotionEvent.ACTION_MOVE, downTime, x2, y2);
        touch(MotionEvent.ACTION_UP, downTime, x2, y2);
        frames(1000);
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(1000);
    }

    void shot(String file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
