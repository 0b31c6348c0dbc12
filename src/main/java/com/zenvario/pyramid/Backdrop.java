/*
 * Paints a full-frame scene on each call: a solid fill, an optional ParticleSystem layer, a fixed
 * field of stars, then filled vector shapes drawn on a 1280x720 design canvas and scaled to the
 * requested size. The sparkle system and the star list are created lazily and kept between calls,
 * so the star layout stays the same from frame to frame while this object lives. Every fill goes
 * through one shared Paint whose color is overwritten before each draw.
 */
package com.zenvario.pyramid;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class Backdrop {
	public static int backgroundColor = 0xf09000;
	ParticleSystem sparkles = null;
	List<Vec2> stars = null;
	
	/**
	 * Static, so all Backdrop instances share this one Paint; the color set here is replaced by
	 * the first paintWithColor call.
	 */
	static Paint sharedPaint = new Paint() {{
		setAntiAlias(true);
		setColor(0xffdbc76f);
		setStyle(Paint.Style.FILL);
	}};
	
	/**
	 * Returns the shared Paint after recoloring it, so the caller has to draw with it before the
	 * next call; starPaint below keeps its color only because nothing recolors the Paint inside
	 * the star loop.
	 */
	Paint paintWithColor(int color) {
		sharedPaint.setColor(color);
		return sharedPaint;
	}
	
	public boolean drawScene(Canvas c, float width, float height, float time, boolean allowSparkles) {
		c.drawRect(0, 0, width, height, paintWithColor(0xff30375d));
		
		if(allowSparkles) {
			// Turning sparkles off discards the system, so turning them back on starts a fresh
			// ParticleSystem rather than resuming the old one.
			if(sparkles==null) sparkles = new ParticleSystem();
			sparkles.draw(c, time, width, height);
		} else {
			sparkles = null;
		}
		
		// Stars are stored as fractions in 0..1 and multiplied by the current size at draw time,
		// so they follow resizes; a radius of width/600 is 2 px at a width of 1200.
		if(stars == null) {
			stars = new ArrayList<Vec2>();
			for(int i=0; i<30; i++) stars.add(new Vec2((float) Math.random(), (float) Math.random()));
		}
		Paint starPaint = paintWithColor(0x80ffffee);
		for(Vec2 star : stars) {
			c.drawCircle(star.x*width, star.y*height, width/600, starPaint);
		}

		// These coordinates are on the 1280x720 design canvas; the matrix below scales x and y
		// separately, so a target that is not 16:9 stretches the shapes.
		Path p = new Path();
		p.moveTo(0, 720);
		p.lineTo(1280, 720);
		p.cubicTo(1280f,720f,1408.62f,452.334f,1269.72f,402.612f);
		p.cubicTo(1051.76f,324.586f,763.303f,437.878f,598.899f,445.224f);
		p.cubicTo(354.836f,456.131f,152.898f,471.306f,16.1468f,437.878f);
		p.cubicTo(-136.921f,400.461f,0f,720f,0f,720f);
		p.close();
		
  		Matrix m = new Matrix();
      	m.setScale(width/1280.f, height/720.f);
      	p.transform(m);
		c.drawPath(p, paintWithColor(0xff4d3028));

		// The matrix is reused for each later path: every path is reset, rebuilt in design
		// coordinates and transformed once, because transforming an already scaled path would
		// scale it again.
		p.reset();
		// These two triangles share the vertices (610.86, 178.922) and (574.165, 627.305), so they
		// meet along one edge and are filled in different colors.
		p.moveTo(610.860f,178.922f);
		p.lineTo(574.165f,627.305f);
		p.lineTo(134.518f,576.102f);
		p.close();
      	p.transform(m);
		c.drawPath(p, paintWithColor(0xff5d3a30));

		p.reset();
		p.moveTo(610.860f,178.922f);
		p.lineTo(1008.44f,564.245f);
		p.lineTo(574.165f,627.305f);
		p.close();
      	p.transform(m);
      	c.drawPath(p, paintWithColor(0xff7d4634));
      	
		p.reset();
		p.moveTo(1014.000f,370.000f);
		p.cubicTo(1019.000f,405.000f,1012.000f,452.000f,1012.000f,452.000f);
		p.cubicTo(1012.000f,452.000f,1006.000f,455.000f,1000.000f,454.000f);
		p.cubicTo(994.000f,453.000f,990.000f,448.000f,990.000f,448.000f);
		p.cubicTo(990.000f,448.000f,1000.23f,409.993f,999.000f,372.000f);
		p.cubicTo(998.000f,341.000f,982.000f,308.000f,982.000f,308.000f);
		p.cubicTo(982.000f,308.000f,983.647f,306.569f,986.000f,305.000f);
		p.cubicTo(989.000f,303.000f,991.000f,303.000f,991.000f,303.000f);
		p.cubicTo(991.000f,303.000f,1007.720f,326.039f,1014.000f,370.000f);
		p.close();
      	p.transform(m);
      	c.drawPath(p, paintWithColor(0xff5d3a30));
      	
		p.reset();
		p.moveTo(1070.000f,227.000f);
		p.cubicTo(1070.000f,227.000f,1044.000f,230.000f,1029.000f,242.000f);
		p.cubicTo(1014.000f,254.000f,1006.000f,271.000f,1006.000f,271.000f);
		p.cubicTo(1006.000f,271.000f,1028.000f,268.000f,1052.000f,284.000f);
		p.cubicTo(1073.700f,298.465f,1075.000f,320.000f,1075.000f,320.000f);
		p.cubicTo(1075.000f,320.000f,1056.260f,304.931f,1030.000f,299.000f);
		p.cubicTo(999.000f,292.000f,976.432f,302.871f,962.000f,325.000f);
		p.cubicTo(947.000f,348.000f,952.000f,386.000f,952.000f,386.000f);
		p.cubicTo(952.000f,386.000f,930.000f,367.000f,933.000f,339.000f);
		p.cubicTo(935.024f,320.108f,949.000f,303.000f,949.000f,303.000f);
		p.cubicTo(949.000f,303.000f,930.493f,301.169f,913.000f,307.000f);
		p.cubicTo(895.000f,313.000f,876.000f,335.000f,876.000f,335.000f);
		p.cubicTo(876.000f,335.000f,872.000f,309.000f,894.000f,290.000f);
		p.cubicTo(914.933f,271.922f,952.000f,272.000f,952.000f,272.000f);
		p.cubicTo(952.000f,272.000f,947.680f,262.971f,933.000f,254.000f);
		p.cubicTo(915.000f,243.000f,887.000f,240.000f,887.000f,240.000f);
		p.cubicTo(887.000f,240.000f,915.736f,222.995f,946.000f,234.000f);
		p.cubicTo(968.000f,242.000f,980.000f,261.000f,980.000f,261.000f);
		p.cubicTo(980.000f,261.000f,984.368f,243.088f,1010.000f,226.000f);
		p.cubicTo(1031.000f,212.000f,1070.000f,227.000f,1070.000f,227.000f);
		p.close();
      	p.transform(m);
      	c.drawPath(p, paintWithColor(0xff46694a));
      	
		
		
		return allowSparkles;
	}
}
