/*
 * Simulates and draws firework-like particles on an Android Canvas. Each frame, render draws a
 * particle according to its kind, moves and ages it, and adds it to the caller's output list only
 * while it is alive, so the caller rebuilds the live set every frame. Kind 0 particles shed kind 2
 * branches after age 0.5 and burst into kind 1 fragments at age 2.
 */
package com.zenvario.pyramid;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

class Particle {
    Vec2 position, velocity;
    float age;
    /**
     * 0 trails and bursts, 1 is a burst fragment, 2 is a fast-fading branch; only 0 and 1 move.
     */
    int kind;

    float radius;
    int color;

    Particle(Vec2 position, Vec2 velocity, float radius, int color) {
        this.position = position;
        this.velocity = velocity;
        this.radius = radius;
        this.color = color;
        this.age = 0;
        this.kind = 0;
    }

    // Draws the particle, advances it and adds it (and any spawned particles) to out while it is still alive
    void render(Canvas canvas, Paint p, final float dt, final Vec2 gravity, Random random, ArrayList<Particle> out) {
        if (kind < 2) {
            if (kind == 0) {
                // half the original alpha
                int alpha = (color >> 1) & 0x7F000000;
                int rgb = (color) & 0xFFFFFF;
                p.setColor(alpha | rgb);
                canvas.drawCircle(position.x, position.y, 1.33f * radius, p);

                canvas.drawCircle(position.x, position.y, radius, p);

                canvas.drawCircle(position.x, position.y, 0.67f * radius, p);
                canvas.drawCircle(position.x, position.y, 0.33f * radius, p);
            }
            else {
                p.setColor(color);

                canvas.drawCircle(position.x, position.y, 1.00f * radius, p);
                canvas.drawCircle(position.x, position.y, 0.50f * radius, p);
            }

            // Velocity keeps 0.35 of itself per second, so a frame with dt=0.5 keeps about 0.59 of
            // it.
            position.add(velocity.scaled(100*dt));
            velocity.scale((float) Math.pow(0.35f, dt));
            velocity.add(gravity.scaled(3*dt));

            age += dt;
        }
        else {
            // fades out as age goes to 2
            int alpha = (int) (120 * (2 - age) / 2);
            int rgb = (color) & 0xFFFFFF;
            p.setColor((alpha << 24) | rgb);
            canvas.drawCircle(position.x, position.y, radius, p);
            canvas.drawCircle(position.x, position.y, 0.5f * radius, p);
            // Branches start at age 0.5 and age six times faster, so they live 0.25 s while alpha
            // falls from 90 to 0.
            age += 6*dt;
        }

        if (age < 2) {
            out.add(this);

            if (age > 0.5f && kind == 0) {
                // spawn about 30 branches per second; the fractional remainder is spawned with that probability
                float x;
                // With dt=0.05, x starts at 1.5, so one branch is spawned here and x is left at
                // 0.5.
                for (x = dt*30; x >= 1; x--) {
                    spawnBranch(random, out);
                }
                if (x >= random.nextFloat()) spawnBranch(random, out);
            }
        }
        else if (kind == 0) {
            // burst into 17 evenly spaced fragments
            for (int i = 0; i < 17; ++i) {
                // The half-step offset starts the first fragment at pi/17 rather than on the +x
                // axis.
                double angle = Math.PI * 2 * (((double) i) + 0.5) / 17;
                Particle particle = new Particle(new Vec2(position), new Vec2(3 * (float) Math.cos(angle), 3 * (float) Math.sin(angle)), 0.3f * radius, color);
                particle.kind = 1;
                // Fragments start at age 1 so they live one more second; they never burst because
                // only kind 0 does.
                particle.age = 1;
                out.add(particle);
            }
        }
    }

    void spawnBranch(Random random, ArrayList<Particle> out) {
        // The angle stays within pi/2 plus or minus 0.15 pi.
        double angle = Math.PI * (0.5 + 0.3 * (random.nextDouble() - 0.5));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float x = velocity.x;
        float y = velocity.y;
        Vec2 p = new Vec2(position);
        // Applies the reflection [[cos, sin], [sin, -cos]] to the parent velocity; at exactly
        // pi/2, (2, 1) becomes (1, 2).
        Vec2 v = new Vec2(cos * x + sin * y, sin * x - cos * y);
        Particle particle = new Particle(p, v, 0.6f * radius, color);
        particle.kind = 2;
        particle.age = 0.5f;
        out.add(particle);
    }
}
