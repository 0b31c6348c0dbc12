/*
 * Decodes registered bitmap resources a little at a time while drawing a centred progress bar, and
 * holds a SoundPool. Bitmaps are registered by resource id with addBitmap; each drawProgress call
 * decodes at most one pending bitmap, redraws the bar and returns true only after an earlier call
 * has counted every entry as loaded. getBitmap then hands out images by that id, and sound entries
 * are marked loaded from the SoundPool callback, matched by sound id.
 */
package com.zenvario.pyramid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class ResourceLoader {
    public static SoundPool soundPool;
    private Paint barPaint;
    /**
     * Created with the class, and its constructor sets the static soundPool.
     */
    private static ResourceLoader instance = new ResourceLoader();
    private SparseArray<Entry> entries = new SparseArray<Entry>();
    public boolean finished;
    /**
     * Equal screen, source and target densities stop BitmapFactory from scaling decoded bitmaps.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options() {{
        inScreenDensity = 100;
        inDensity = 100;
        inTargetDensity = 100;
    }};

    public ResourceLoader() {
        barPaint = new Paint() {
            {
                setShadowLayer(5, 0, 0, 0x55000000);
                setAntiAlias(true);
                setColor(0xffffffff);
            }
        };
        finished = false;
        // At most 5 streams play at once on the music stream; each new loader replaces the static
        // pool.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                ResourceLoader.this.onSoundLoaded(soundId);
            }
        });
    }

    public static ResourceLoader getInstance() {
        return instance;
    }

    /**
     * Runs when SoundPool finishes loading a sample and marks each sound entry holding that id.
     */
    private void onSoundLoaded(int soundId) {
        for (int i = 0; i < entries.size(); ++i) {
            Entry entry = entries.get(entries.keyAt(i));
            if (entry.type == Entry.EntryType.sound && entry.soundId == soundId) {
                entry.loaded = true;
            }
        }
    }

    /**
     * Resets finished so the next drawProgress call resumes loading.
     */
    void addBitmap(int imageId) {
        entries.put(imageId, new Entry(imageId, -1));
        finished = false;
    }

    public void init(Context context) {
    }

    boolean drawProgress(Canvas canvas, Resources resources) {
        if (finished) return true;
        int loaded = 0;
        boolean skip = false;
        for (int i = 0; i < entries.size(); ++i) {
            Entry entry = entries.get(entries.keyAt(i));
            // Once a bitmap has been decoded in this call, pending entries are skipped, spreading
            // the decoding over frames.
            if (!entry.loaded && skip)
                continue;
            // Counts entries already loaded plus those reached before the first decode, the newly
            // decoded one included.
            ++loaded;
            if (!entry.loaded) {
                switch (entry.type) {
                    case sound:
                        break;
                    case bitmap:
                        entry.bitmap = BitmapFactory.decodeResource(resources, entry.resourceId, decodeOptions);
                        entry.loaded = true;
                        skip = true;
                        break;
                }
            }
        }

        // The bar sits in a centred square whose side is the shorter canvas side: the outline
        // spans 9% to 91% across and 45% to 55% down, and the fill sits 1% inside it, its width
        // scaled by loaded / entries.
        float edge = Math.min(canvas.getWidth(), canvas.getHeight());
        RectF rectF = new RectF(canvas.getWidth() * 0.5f - edge * 0.5f,
                canvas.getHeight() * 0.5f - edge * 0.5f,
                canvas.getWidth() * 0.5f + edge * 0.5f,
                canvas.getHeight() * 0.5f + edge * 0.5f);
        barPaint.setStrokeWidth(1);
        barPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rectF.left + edge * 0.09f,
                rectF.top + edge * 0.45f,
                rectF.left + edge * 0.91f,
                rectF.bottom - edge * 0.45f, barPaint);
        barPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF.left + edge * 0.10f,
                rectF.top + edge * 0.46f,
                rectF.left + edge * 0.10f + edge * 0.8f * loaded / entries.size(),
                rectF.bottom - edge * 0.46f, barPaint);
        // This call still returns false even when it sets finished, so callers see true from the
        // next call.
        finished = entries.size() <= loaded;
        return false;
    }

    static final class Entry {
        public int resourceId = -1;
        public boolean loaded = false;
        public int soundId = -1;
        public Bitmap bitmap;
        EntryType type = EntryType.bitmap;

        public Entry(int resourceId, int soundId) {
            this.soundId = soundId;
            // A soundId other than -1 makes a sound entry; -1 makes a bitmap entry.
            type = soundId != -1 ? EntryType.sound : EntryType.bitmap;
            this.resourceId = resourceId;
        }

        enum EntryType {
            bitmap, sound
        }
    }

    /**
     * Looks up by the id given to addBitmap; the bitmap is null until drawProgress has decoded it.
     */
    Bitmap getBitmap(int resourceId) {
        Entry entry = entries.get(resourceId);
        return entry.bitmap;
    }
}
