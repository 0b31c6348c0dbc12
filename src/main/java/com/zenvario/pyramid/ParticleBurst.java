/*
 * Builds a short glow effect anchored to a card. The constructor scatters about 50 particles over
 * a width by height area centered on the card. Each draw call advances the anchor card's
 * animation, paints every particle additively around the card's current position, and returns
 * false once 0.5 s have passed.
 */
package com.zenvario.pyramid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Random;

public class ParticleBurst {
	public ParticleBurst(Card c, float width, float height) {
		anchor = c;
		
		// The spacing is chosen so that cols*rows comes to about 50: a width of 100 and a height
		// of 200 give a spacing of 20, 5 columns and 10 rows.
		float spacing = (float)Math.sqrt(width*height/50);
		int cols = (int) (width/spacing+0.5f);
		int rows = (int) (height/spacing+0.5f);

		Random r = new Random();
		
		for(int y=0; y<rows; y++) {
			float sy = height*-0.5f+(y+0.5f)*height/(float)rows;
			for(int x=0; x<cols; x++) {
				float sx = width*-0.5f+(x+0.5f)*width/(float)cols;
				sx += (r.nextFloat()-0.5f)*spacing*0.4f;
				float py = sy + (r.nextFloat()-0.5f)*spacing*0.4f;
				Vec2 pos = new Vec2(sx, py);
				// Each direction lies within 0.5 rad of straight up, and its vertical part is
				// scaled by a random factor of 0.5..1.5.
				double vAngle = r.nextFloat()-0.5f;
				Vec2 vel = new Vec2((float)Math.sin(vAngle), -(float)Math.cos(vAngle)*(r.nextFloat()+0.5f));
				particles.add(new Particle(pos, vel, spacing));
			}
		}
		time = 0;
		paint = new Paint();
		// ADD blending makes overlapping glows brighten.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
	}
	ArrayList<Particle> particles = new ArrayList<Particle>();
	float time = 0;
	Card anchor = null;
	Paint paint = null;
	public boolean draw(Canvas c, float elapsedTime) {
		final float DURATION = 0.5f;
		if(time>DURATION) return false;
		// Updating the anchor here makes the burst travel with the card.
		anchor.update(elapsedTime);
		for(Particle p : particles) {
			p.drawGlow(c, anchor.position, time, paint);
		}
		
		time += elapsedTime;
		return true;
	}
	static class Particle {
		Vec2 position;
		Vec2 velocity;
		float radius;
		Particle(Vec2 pos, Vec2 vel, float rad) {
			position = pos;
			velocity = vel;
			radius = rad;
		}
		void drawGlow(Canvas c, Vec2 offs, float time, Paint paint) {
			float drift = radius*time*2.0f;
			float lateralMovement = radius*0.3f*(float)Math.sin(time*4);
			float x= offs.x + position.x + drift*velocity.x - lateralMovement*velocity.y;
			float y = offs.y + position.y + drift*velocity.y + lateralMovement*velocity.x;
			// alpha fades out over time
			int startColor = 0xdc - (int) (400*time);
			paint.setShader(new RadialGradient(x, y, radius*1.25f, 0xffa040 | (startColor << 24), 0x00000000, Shader.TileMode.CLAMP));
			c.drawCircle(x, y, radius*1.25f, paint);
		}
	};
}
