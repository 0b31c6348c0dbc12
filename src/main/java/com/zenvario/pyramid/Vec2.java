/*
 * A mutable 2D float vector: scaled and minus return new vectors, while every other operation
 * changes this one in place.
 */
package com.zenvario.pyramid;

public class Vec2 {
	public float x=0, y=0;
	public Vec2() {};
	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public Vec2(Vec2 src) {
		x = src.x;
		y = src.y;
	}
	public float length() {
		return (float) Math.sqrt(x*x+y*y);
	}
	/**
	 * Shortens the vector to maxLength only when it is longer; a zero vector is left as it is.
	 */
	public void clampLength(float maxLength) {
		float n = x*x+y*y; 
		if(n!=0) {
			n = (float) Math.sqrt(n);
			if(n>maxLength) {
				x *= maxLength/n;
				y *= maxLength/n;
			}
		}
	}
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public void add(Vec2 v) {
		x += v.x;
		y += v.y;
	}
	public float distance(Vec2 v) {
		return (float) Math.sqrt((v.x-x)*(v.x-x)+(v.y-y)*(v.y-y));
	}
	public Vec2 scaled(float s) {
		Vec2 r = new Vec2(this);
		r.scale(s);
		return r;
	}
	public void scale(float s) {
		x*=s;
		y*=s;
	}
	/**
	 * An exact float comparison; Card.update snaps the position onto the target so that this
	 * becomes true.
	 */
	public boolean sameAs(Vec2 v) {
		return (x==v.x) && (y==v.y);
	}
	/**
	 * A zero vector has no direction, so it stays unchanged.
	 */
	public void setLength(float length) {
		float n = x*x+y*y; 
		if(n!=0) {
			n = (float) Math.sqrt(n);
			x *= length/n;
			y *= length/n;
		}
	}
	public void copyFrom(Vec2 v) {
		x = v.x;
		y = v.y;
	}
	public void subtract(Vec2 v) {
		x -= v.x;
		y -= v.y;
	}
	public Vec2 minus(Vec2 v) {
		Vec2 res = new Vec2(this);
		res.subtract(v);
		return res;
	}
}
