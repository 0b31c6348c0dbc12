/*
 * A playing card with suit 1..4 and rank 1..13, an animated pose (position and angle in degrees)
 * and a target pose that update moves it toward at a capped speed after an optional delay. The
 * card converts to and from a single label character, draws its face bitmap from a BitmapRenderer
 * rotated about its center, and hit-tests points in that same rotated frame. Drawing and hit
 * testing add the random spin only when useDrift is set, so a hit lines up with the drawn card
 * only when both get the same flag.
 */
package com.zenvario.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Card {
	/**
	 * Upper bound on movement toward the target, in position units per second.
	 */
	public static int MAX_SPEED = 1500;
	int suit = 1, rank = 7;
	Vec2 position = new Vec2();
	float angle = 0;						// angle in degrees
	Vec2 targetPosition = new Vec2();
	float targetAngle = 0;
	Vec2 velocity = new Vec2(); 			// leftover velocity that decays while moving
	Vec2 drift = new Vec2((float) Math.random()*.06f - 0.03f, (float) Math.random()*.06f - 0.03f);
	/**
	 * Per-card random extra rotation in -3..3 degrees, applied only when useDrift is set.
	 */
	float spin = (float) Math.random()*6 - 3;
	float delay = 0;
	
	public Card(int suit, int rank) {
		this.suit = suit;
		this.rank = rank;
	}
	
	static Bitmap cardBitmap(BitmapRenderer renderer, int rank, int suit) {
		return renderer.render(rank, suit);
	}

	final char[] suitCodes = {'A','N','a','n'};

	public char getLabel() {
		// The label is the suit's code plus rank-1: suit 1 rank 3 gives 'A'+2 = 'C'; suit 2 rank 1
		// gives 'N'.
		return (char) (suitCodes[suit-1]+rank-1);
		
	}

	Bitmap getBitmap(BitmapRenderer renderer) {
		return cardBitmap(renderer, rank, suit);
	}
	
	void drawFace(Canvas c, BitmapRenderer r, Paint paint, float cardWidth, float cardHeight,  boolean useDrift) {
		
		c.save();
		c.translate(position.x, position.y);

		if(useDrift) {
			c.rotate(spin + angle);
		} else {
			c.rotate(angle);
		}
		c.drawBitmap(getBitmap(r), null, new RectF(-cardWidth*.5f, -cardHeight*.5f, cardWidth*.5f, cardHeight*.5f), paint);

		c.restore();
	}

	// Each suit uses a run of 13 consecutive characters starting at its code.
	public Card(char label) {
		// suit starts at 1 from its initializer, and the loop moves it past each suit whose
		// 13-character run misses the label. No match leaves suit 5 and rank 0, which isValid
		// rejects. Example: 'c' misses 'A'..'M' and 'N'..'Z', stops at suit 3, and gets rank
		// 'c'-'a'+1 = 3.
		rank = 0;
		while((suit<=suitCodes.length) && ((label<suitCodes[suit-1]) || (label >= suitCodes[suit-1]+13))) suit++;
		if(suit>suitCodes.length) return;
		rank = label-suitCodes[suit-1]+1;	
	}

	
	/**
	 * Fill and border are each optional; the rounded-corner radius is 7.5% of the width.
	 */
	static void drawCardShape(Canvas c, Paint fill, Paint border, float posX, float posY, float width, float height, float angle){
		c.save();
		c.translate(posX, posY);
		c.rotate(angle);
		if(fill!=null) {
			RectF rect = new RectF(-width*.5f, -height*.5f, width*.5f, height*.5f);
			float borderRadius = width*0.075f;
			c.drawRoundRect(rect, borderRadius, borderRadius, fill);
		}
		if(border!=null) {
			RectF rect = new RectF(-width*.5f, -height*.5f, width*.5f, height*.5f);
			float borderRadius = width*0.075f;
			c.drawRoundRect(rect, borderRadius, borderRadius, border);
		}
		c.restore();
	}
	// Returns true while the card is still waiting or animating.
	public boolean update(float elapsedTimeSeconds) {
		boolean changed = false;
		// The delay consumes elapsed time first, and any time left over from the frame in which it
		// ends is spent on movement in the same call.
		if(delay>0) {
			if(delay<elapsedTimeSeconds) {
				elapsedTimeSeconds -= delay;
				delay = 0;
			} else {
				delay -= elapsedTimeSeconds;
				return true;
			}
		}
		if(!position.sameAs(targetPosition)) {
			Vec2 diff = new Vec2(targetPosition.minus(position));
			float distance = diff.length();
			// Too far to arrive this frame, so it steps MAX_SPEED*elapsed toward the target.
			// Leftover velocity above 5 decays by a factor of (1-3*elapsed) per call, and the
			// homing step shrinks to (MAX_SPEED - |velocity|)*elapsed, so the two movements share
			// the speed budget.
			if(distance > MAX_SPEED*elapsedTimeSeconds) { 
				diff.setLength(MAX_SPEED);
				if(velocity.length()>5) {
					velocity.scale(1-elapsedTimeSeconds-elapsedTimeSeconds-elapsedTimeSeconds);
					position.add(velocity.scaled(elapsedTimeSeconds));
					position.add(diff.scaled((MAX_SPEED-velocity.length()) * elapsedTimeSeconds / MAX_SPEED));
					if(velocity.length()<5) velocity.set(0, 0);
				} else {
					position.add(diff.scaled(elapsedTimeSeconds));
				}
				changed = true;
			} else {
					// Within one step the card snaps exactly onto the target, so sameAs holds on
					// the next call; this frame reports no change.
					position.set(targetPosition.x, targetPosition.y);
					velocity.set(0, 0);
			}
		}
		if(angle!=targetAngle) {
			float angleDiff = Math.abs(angle - targetAngle);
			// Turns at 240 degrees per second: at 1/60 s a step is 4 degrees, and a remaining gap
			// smaller than one step snaps to the target.
			float rotSpeed = 240.0f;
			if(angleDiff<elapsedTimeSeconds*rotSpeed) {
				angle = targetAngle;
			} else {
				if(angle<targetAngle) angle += rotSpeed*elapsedTimeSeconds;
				else angle -= rotSpeed*elapsedTimeSeconds;
				changed = true;
			}
		}
		return changed;
	}
	/**
	 * Moves the point into the card's frame by undoing the translation and then the rotation, and
	 * compares it against half the card's width and height.
	 */
	boolean hitTest(float x, float y, float cardWidth, float cardHeight, boolean useDrift) {
		x -= position.x;
		y -= position.y;
		float s = (float) Math.sin(Math.toRadians(useDrift ? angle + spin : angle));
		float c = (float) Math.cos(Math.toRadians(useDrift ? angle + spin : angle));
		float xx = c*x + s*y;
		float yy = c*y - s*x;
		return (Math.abs(xx) < cardWidth*.5f) && (Math.abs(yy) < cardHeight*.5f);
	}
	public boolean sameCardAs(Card card) {
		return (suit == card.suit) && (rank == card.rank);
	}
	public boolean isValid() {
		return (suit>=1) && (suit<=4) && (rank>=1) && (rank<=13);
	}
	@Override
	public boolean equals(Object obj) {
		if(obj==this) return true;
		if(obj==null) return false;
	    if (Card.class != obj.getClass())
	        return false;
	    final Card other = (Card) obj;
	    return this.sameCardAs(other);
	}
}
