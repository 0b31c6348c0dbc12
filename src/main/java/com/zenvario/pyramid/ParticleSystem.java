/*
 * Keeps a list of particles that are launched upward from a line at 75% of the screen height and
 * pulled back by gravity. draw renders every particle, keeps only those that Particle.render puts
 * into the new list, and then spawns about three new particles per second of frame time.
 */
package com.zenvario.pyramid;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

public class ParticleSystem {
    ArrayList<Particle> particles = new ArrayList<>();
    Random random = new Random();
    Paint paint = new Paint();

    void spawn(float screen_width, float screen_height, float start_speed, float screen_diagonal) {
        // nextInt stays below 2^24, so ORing with 0x80808080 fixes alpha at 0x80 and sets the top
        // bit of every colour channel, so each channel is 128 or more.
        int color = random.nextInt(0xFFFFFF) | 0x80808080;
        Vec2 start = new Vec2(random.nextFloat() * screen_width, screen_height * (0.75f));

        // 1.5π points straight up on a y-down canvas; the angle varies by up to ±0.15π, about
        // ±27°.
        double angle = (1.5 + (random.nextDouble() - 0.5) * 0.3) * Math.PI;

        float spd = start_speed * (0.95f + random.nextFloat() * 0.1f);
        Vec2 velocity = new Vec2((float) Math.cos(angle) * spd, spd * (float) Math.sin(angle));

        particles.add(new Particle(start, velocity, 0.01f * screen_diagonal, color));

    }

    public boolean draw(Canvas canvas, float curtime, float screen_width, float screen_height) {
        // sqrt(width × height) rather than the true diagonal; particle size is 1% of it.
        final float screen_diagonal = (float) Math.sqrt(screen_width * screen_height);
        final float px_per_sec = screen_height / 720.0f;
        Vec2 gravity = new Vec2(0, px_per_sec);

        ArrayList<Particle> alive = new ArrayList<>();

        for (Particle particle : particles) {
            particle.render(canvas, paint, curtime, gravity, random, alive);
        }
        particles = alive;

        float start_speed = screen_height / 70.0f;

        // Whole particles spawn in the loop and the remaining fraction spawns with that
        // probability: curtime 0.4 gives 1.2, so one spawn plus a 20% chance of a second.
        float nParticles = curtime * 3; // particles to spawn for this frame

        while (nParticles >= 1.0f) {
            spawn(screen_width, screen_height, start_speed, screen_diagonal);
            --nParticles;
        }

        if (nParticles >= random.nextFloat()) {
            spawn(screen_width, screen_height, start_speed, screen_diagonal);
        }

        return false;
    }
}
