/*
 * Draws a card game and its menu, statistics and rules screens on one custom view, and routes
 * touches and button clicks among them. The `screen` field selects what each `onDraw` paints over
 * the backdrop. Nothing beyond the backdrop and a progress display is drawn until `ResourceLoader`
 * finishes. A change in canvas width re-runs the layout and empties all four widget panels, which
 * the draw methods then rebuild with the new coordinates. Touches go to `GameRenderer` during
 * play, and otherwise dismiss overlays. Widget clicks arrive in `onChildClick` by numeric id,
 * where they switch screens, toggle settings stored in `SharedPreferences`, or update
 * `Statistics`. `drawGame` notices when a round ends, records results, unlocks achievements and
 * submits scores through the activity.
 */
package com.zenvario.pyramid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Acts as the click listener for its own widget panels (`onChildClick`) and as a touch listener;
 * the constructor registers it after the four panels.
 */
public class MainView extends TouchPointView implements WidgetListener, TouchListener {

	/**
	 * Assigned in the constructor; until then `getRes` returns null.
	 */
	public static Resources resources = null;
	
	/**
	 * Shared by `solidPaint`, the rules page, the pie chart and every icon painter; each of them
	 * sets the colour just before drawing.
	 */
	static Paint fillPaint = new Paint() {
		{
			setAntiAlias(true);
			setColor(Color.BLACK);
			setStyle(Paint.Style.FILL);
		}
	};
	
	
	/**
	 * The single Paint handed out by `makeTextPaint`; each call reconfigures this same instance,
	 * so a text Paint obtained earlier changes when the method is called again.
	 */
	static Paint shadowPaint = new Paint() {
		{
			setColor(0xFF000000);
			setShadowLayer(0.1f*10, 0, 0, 0xAA000000);
		}
	};
	
	/**
	 * Shared scratch transform; each user begins with `setTranslate` or `setRectToRect`, which
	 * replaces whatever the last user left in it.
	 */
	static Matrix matrix = new Matrix();
	/**
	 * Read by `onDraw` to choose the page; the constructor switches it to `rules` when no wins are
	 * recorded yet.
	 */
	Screen screen = Screen.game;

	FrameTimer clock = new FrameTimer();            // The timer for animation

	Backdrop backgroundRenderer = new Backdrop();
	/**
	 * Created in the constructor because it needs this view and the layout.
	 */
	GameRenderer game = null;
	CardLayout layout = new CardLayout();
	/**
	 * Always one of `cardSets`; its index is stored under "set" and restored in the constructor.
	 */
	BitmapRenderer cardSet = null;
	/**
	 * Position in this array is both the index saved under "set" and the offset of the chooser
	 * widget ids 23, 24 and 25.
	 */
	BitmapRenderer[] cardSets = new BitmapRenderer[]{new CardRenderer2(), new CardRenderer(), new WideCardSet()};

	/**
	 * Assigned in the constructor; both are static, so every instance writes through the editor of
	 * the most recently built view.
	 */
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	
	MainActivity activity; // The game's activity. Needed for managing Google Play.

	// widget panels
	ListenerPanel menuPanel;
	/**
	 * Each panel fills its children lazily when its list is empty, so clearing a list makes the
	 * next frame rebuild it from current sizes.
	 */
	ListenerPanel gamePanel;
	ListenerPanel endPanel;
	ListenerPanel statsPanel;
	
	/**
	 * While hints are on, this reschedules itself every 500 ms. Once hintsEnabled is false it stops
	 * posting, which ends the loop.
	 */
	Runnable hintTicker = new Runnable() {
				
		@Override
		public void run() {
			// show the idle display
			if (game.hintsEnabled) {
				// Redraws only on the game screen and only when `updateHints` reports a change,
				// but still reschedules on other screens, so the loop keeps running while a menu
				// is open.
				if (screen == Screen.game && game.updateHints())
					invalidate();
				// and reschedule
				MainView.this.postDelayed(this, 500);
			}
		}
	};
	
	/**
	 * Built in the constructor from the saved score and win count that `GameRenderer` loaded.
	 */
	private Statistics statistics = null;
	
	/**
	 * Filled by `buildMenu` in pixels; `onTouchUp` closes the menu on a tap outside it.
	 */
	RectF menuBounds = new RectF();
	/**
	 * Reset when a round ends; `drawGame` measures one second from it to slide the end-of-round
	 * box and button into place.
	 */
	long gameStartTime = 0;
	/**
	 * Set when the stats page opens; `drawStats` times the pie sweep and slice separation from it.
	 */
	long statsStartTime = 0;
	/**
	 * Recomputed on each stats frame in pixels; `onTouchUp` closes the page on a tap outside it.
	 */
	RectF statsBounds = new RectF();
	/**
	 * Non-zero only during the 250 ms transition after leaving the rules page; `onDraw` sets it
	 * back to 0 when the transition ends.
	 */
	long rulesStartTime = 0;
	/**
	 * Compared with the canvas width on every frame; setting it to 0 forces a full re-layout, as
	 * `onChildClick` does when the card size changes.
	 */
	float viewWidth = 0;
	float viewHeight = 0;
	
	/**
	 * Reconfigures and returns the shared `shadowPaint`; the shadow is offset by 30% of its radius
	 * down and right, and a radius of 0 removes the shadow layer.
	 */
	public static  Paint makeTextPaint (float size, int color, float shadowRadius, Paint.Align alignment) {
		shadowPaint.setFakeBoldText(true);
		shadowPaint.setTextSize(size);
		shadowPaint.setColor(color);
		shadowPaint.setShadowLayer(shadowRadius, shadowRadius*0.3f, shadowRadius*0.3f, 0xAA000000);
		shadowPaint.setTextAlign(alignment);
		return shadowPaint;
	}
	
	/**
	 * Set on each rules frame; the transition in `onDraw` reuses the last value so the shrinking
	 * panel starts at the size the rules page drew.
	 */
	float scale = 0;
	
	/**
	 * Lays out a board with sides in ratio 1.5:1 along the longer screen axis, made of a square
	 * `pile1` and two halves `pile2` and `pile3`. It draws a dark rounded panel, example cards
	 * with their sums, suit icons with multipliers, and a win burst. Example for a 1500x900 view:
	 * boardSize = 0.8*min(1000, 900) = 720, so the board is 720x480 at (390, 210). `pile1` spans x
	 * 390..870, `pile2` spans x 870..1110 and y 210..450, and `pile3` spans y 450..690. scale =
	 * 1.11*720/102 ≈ 7.84.
	 */
	private boolean drawRules (Canvas canvas) {
		boolean animating = false;
		
		scale = 1.11f;
		
		RectF boardRect;
		RectF pile1Rect;
		RectF pile2Rect;
		RectF pile3Rect;
		Path background;
		
		// Landscape puts `pile1` at the left with the other two piles stacked at its right;
		// portrait puts `pile1` on top with the other two side by side below.
		if (viewWidth > viewHeight) {
			float boardSize = 0.8f * Math.min(viewWidth / 1.5f, viewHeight);
			boardRect = new RectF(viewWidth * 0.5f - boardSize * 0.5f, viewHeight*0.5f - boardSize/1.5f * 0.5f,
					viewWidth * 0.5f + boardSize * 0.5f, viewHeight*0.5f + boardSize/1.5f * 0.5f);
			pile1Rect = new RectF(boardRect.left, boardRect.top, boardRect.left+boardRect.height(), boardRect.top+boardRect.height());
			pile2Rect = new RectF(pile1Rect.right, boardRect.top, boardRect.right, boardRect.centerY());
			pile3Rect = new RectF(pile1Rect.right, boardRect.centerY(), boardRect.right, boardRect.bottom);
			background = IconPaths.getRoundRect(50, 16);
			scale = scale * (boardRect.width() / 102f);
		}
		else {
			float boardSize = 0.8f * Math.min(viewWidth, viewHeight / 1.5f);
			boardRect = new RectF(viewWidth * 0.5f - boardSize/1.5f * 0.5f, viewHeight*0.5f - boardSize * 0.5f,
					viewWidth * 0.5f + boardSize/1.5f * 0.5f, viewHeight*0.5f + boardSize * 0.5f);
			pile1Rect = new RectF(boardRect.left, boardRect.top, boardRect.left+boardRect.width(), boardRect.top+boardRect.width());
			pile2Rect = new RectF(boardRect.left, pile1Rect.bottom, boardRect.centerX(), boardRect.bottom);
			pile3Rect = new RectF(boardRect.centerX(), pile1Rect.bottom, boardRect.right, boardRect.bottom);
			background = IconPaths.getRoundRect(16, 50);
			scale = scale * (boardRect.height() / 102f);
		}

		fillPaint.setColor(0xC0202020);
		
		// The rounded-rect path is centred on (50, 50), so it is moved to the origin, scaled and
		// then centred on the view.
		matrix.setTranslate(-50, -50);
		matrix.postScale(scale, scale);
		matrix.postTranslate(viewWidth*0.5f, viewHeight*0.5f);
		
		background.transform(matrix);
		canvas.drawPath(background, fillPaint);
		
		// Source rect of one card bitmap; `ScaleToFit.CENTER` keeps the card's aspect ratio inside
		// each square slot.
		RectF bounds = new RectF (0, 0, cardSet.width, cardSet.height);
		RectF dest = null;

		// `fractionRect` gives a square slot centred 10% across and 10% down `pile1`, with a side
		// of 17% of the pile height. The cards form two columns at 0.1 and 0.4 and rows at 0.1,
		// 0.3, 0.5 and 0.7, with a single card at 0.9. The first `cardBitmap` arguments in each
		// row add to 13 (1+12, 2+11, 5+8, 6+7), and the single card is 13, matching the labels
		// drawn after them.
		dest = fractionRect (pile1Rect, 0.1f, 0.1f, 0.17f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,1, 1), matrix, null);
		
		dest = fractionRect (pile1Rect, 0.4f, 0.1f, 0.17f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,12,2), matrix, null);

		dest = fractionRect (pile1Rect, 0.1f, 0.3f, 0.16f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,2,4), matrix, null);
		
		dest = fractionRect (pile1Rect, 0.4f, 0.3f, 0.16f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,11,3), matrix, null);
		
		dest = fractionRect (pile1Rect, 0.1f, 0.5f, 0.16f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,5,2), matrix, null);
		
		dest = fractionRect (pile1Rect, 0.4f, 0.5f, 0.16f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,8,1), matrix, null);
		
		dest = fractionRect (pile1Rect, 0.1f, 0.7f, 0.16f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,6,3), matrix, null);
		
		dest = fractionRect (pile1Rect, 0.4f, 0.7f, 0.16f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,7,4), matrix, null);
		
		dest = fractionRect (pile1Rect, 0.25f, 0.9f, 0.16f);
		matrix.setRectToRect(bounds, dest, Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(Card.cardBitmap(cardSet,13,2), matrix, null);

		// Positions are linear blends of the pile edges; for example right*0.25 + left*0.75 is 25%
		// of the way across, and each label row sits 5% below its card row's centre.
		Paint text = makeTextPaint(pile1Rect.height() * 0.1f, 0xFFFFFFFF, 0.0f, Paint.Align.CENTER);
		canvas.drawText ("+", pile1Rect.right*0.25f+pile1Rect.left*0.75f, pile1Rect.bottom*0.15f+pile1Rect.top*0.85f, text);
		canvas.drawText ("= 13", pile1Rect.right*0.6f+pile1Rect.left*0.4f, pile1Rect.bottom*0.15f+pile1Rect.top*0.85f, text);
		canvas.drawText ("+", pile1Rect.right*0.25f+pile1Rect.left*0.75f, pile1Rect.bottom*0.35f+pile1Rect.top*0.65f, text);
		canvas.drawText ("= 13", pile1Rect.right*0.6f+pile1Rect.left*0.4f, pile1Rect.bottom*0.35f+pile1Rect.top*0.65f, text);
		canvas.drawText ("+", pile1Rect.right*0.25f+pile1Rect.left*0.75f, pile1Rect.bottom*0.55f+pile1Rect.top*0.45f, text);
		canvas.drawText ("= 13", pile1Rect.right*0.6f+pile1Rect.left*0.4f, pile1Rect.bottom*0.55f+pile1Rect.top*0.45f, text);
		canvas.drawText ("+", pile1Rect.right*0.25f+pile1Rect.left*0.75f, pile1Rect.bottom*0.75f+pile1Rect.top*0.25f, text);
		canvas.drawText ("= 13", pile1Rect.right*0.6f+pile1Rect.left*0.4f, pile1Rect.bottom*0.75f+pile1Rect.top*0.25f, text);
		canvas.drawText ("= 13", pile1Rect.right*0.45f+pile1Rect.left*0.55f, pile1Rect.bottom*0.95f+pile1Rect.top*0.05f, text);
		// In `pile3`, the "=" and the won string sit below the burst drawn next.
		canvas.drawText ("=", pile3Rect.centerX(), pile3Rect.bottom*0.75f+pile3Rect.top*0.25f, text);
		canvas.drawText (getRes().getString(R.string.won), pile3Rect.centerX(), pile3Rect.bottom*0.95f+pile3Rect.top*0.05f, text);
		
		fillPaint.setColor(0xFFB7B7B7);
		// The burst, and each suit icon drawn after it, is a path in a 100x100 box, stretched with
		// FILL onto a square slot in its pile.
		Path burst = IconPaths.getBurst();
		bounds = new RectF (0, 0, 100, 100);
		dest = fractionRect(pile3Rect, 0.5f, 0.35f, 0.6f);
		matrix.setRectToRect(bounds,  dest,  Matrix.ScaleToFit.FILL);
		burst.transform(matrix);
		canvas.drawPath (burst, fillPaint);
		
		fillPaint.setColor(0xFFBB121A);
		Path cross =  IconPaths.getCrossIcon();
		// Reuses the burst's matrix, so the cross is drawn in the same square on top of the burst.
		cross.transform(matrix);
		canvas.drawPath (cross, fillPaint);
		
		// `pile2` holds two rows of suit icons, heart with diamond and two clubs, each labelled
		// with a multiplier to its right.
		Path heart = IconPaths.getHeart();
		dest = fractionRect(pile2Rect, 0.15f, 0.25f, 0.2f);
		matrix.setRectToRect(bounds,  dest,  Matrix.ScaleToFit.FILL);
		heart.transform(matrix);
		canvas.drawPath (heart, fillPaint);
		
		Path diamond = IconPaths.getDiamond();
		dest = fractionRect(pile2Rect, 0.4f, 0.25f, 0.2f);
		matrix.setRectToRect(bounds,  dest,  Matrix.ScaleToFit.FILL);
		diamond.transform(matrix);
		canvas.drawPath (diamond, fillPaint);
		
		fillPaint.setColor(0xFF0B0000);
		Path club = IconPaths.getClub();
		dest = fractionRect(pile2Rect, 0.15f, 0.75f, 0.2f);
		matrix.setRectToRect(bounds,  dest,  Matrix.ScaleToFit.FILL);
		club.transform(matrix);
		canvas.drawPath (club, fillPaint);
		Path club2 = IconPaths.getClub();
		dest = fractionRect(pile2Rect, 0.4f, 0.75f, 0.2f);
		matrix.setRectToRect(bounds,  dest,  Matrix.ScaleToFit.FILL);
		club2.transform(matrix);
		canvas.drawPath (club2, fillPaint);
		
		// `text` is the shared `shadowPaint`, so this alignment stays in force until the next
		// `makeTextPaint`.
		text.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("... 1.5x", pile2Rect.left*0.45f + pile2Rect.right*0.55f, pile2Rect.bottom*0.3f + pile2Rect.top*0.7f, text);
		canvas.drawText("... 2x", pile2Rect.left*0.45f + pile2Rect.right*0.55f, pile2Rect.bottom*0.8f + pile2Rect.top*0.2f, text);

		return animating;
	}
	
	/**
	 * Draws a panel with a pie chart of rounds grouped by level reached, plus a text column of
	 * totals and four service buttons. The pie sweeps in over 500 ms, then its slices move apart
	 * until 1500 ms. The result stays true until then, so `onDraw` keeps redrawing. The panel
	 * starts at 90% of the view and is trimmed to a centred 2:1 box in landscape or 1:2 in
	 * portrait.
	 */
	private boolean drawStats(Canvas canvas) {
		statsBounds.left = viewWidth * 0.05f;
		statsBounds.top = viewHeight * 0.05f;
		statsBounds.right = viewWidth * 0.95f;
		statsBounds.bottom = viewHeight * 0.95f;
		float cornerSize = 0;
		RectF statsRect, otherStatsRect; // the pie chart and the text display areas
		if (viewWidth >= viewHeight) {
			// Example for 1600x900: the bounds start as 1440x810; 1440 < 1620, so the height is
			// cut to 1440/2 = 720, centred at y = 450 (90..810).
			if (statsBounds.width() >= statsBounds.height() * 2) {
				statsBounds.left = viewWidth*0.5f - statsBounds.height();
				statsBounds.right = viewWidth*0.5f + statsBounds.height();
			}
			else {
				statsBounds.top = viewHeight*0.5f - statsBounds.width()*0.25f;
				statsBounds.bottom = viewHeight*0.5f + statsBounds.width()*0.25f;
			}
			// The corner radius is 5% of the shorter side, and the same amount separates the chart
			// half from the text half.
			cornerSize = Math.min(statsBounds.width(), statsBounds.height()) * 0.05f;
			float fraction = cornerSize * 0.5f;
			statsRect = new RectF (statsBounds.left+cornerSize, statsBounds.top+cornerSize,
					statsBounds.centerX()-fraction, statsBounds.bottom-cornerSize);
			otherStatsRect = new RectF (statsBounds.centerX()+fraction, statsBounds.top+cornerSize,
					statsBounds.right-cornerSize, statsBounds.bottom-cornerSize);
		}
		else {
			// Portrait mirrors this: the text area is the top half and the chart is the bottom
			// half.
			if (statsBounds.width()*2 >= statsBounds.height()) {
				statsBounds.left = viewWidth*0.5f - statsBounds.height()*0.25f;
				statsBounds.right = viewWidth*0.5f + statsBounds.height()*0.25f;
			}
			else {
				statsBounds.top = viewHeight*0.5f - statsBounds.width();
				statsBounds.bottom = viewHeight*0.5f + statsBounds.width();
			}
			cornerSize = Math.min(statsBounds.width(), statsBounds.height()) * 0.05f;
			float fraction = cornerSize * 0.5f;
			otherStatsRect = new RectF (statsBounds.left+cornerSize, statsBounds.top+cornerSize,
					statsBounds.right-cornerSize, statsBounds.centerY()-fraction);
			statsRect = new RectF (statsBounds.left+cornerSize, statsBounds.centerY()+fraction,
					statsBounds.right-cornerSize, statsBounds.bottom-cornerSize);
		}
		canvas.drawRoundRect(statsBounds, cornerSize, cornerSize, solidPaint(0xC0202020));
		
		// draw the close button
		if (statsPanel.children.isEmpty()) {
			statsPanel.children.add (
				new CardWidget(9, statsPanel, 
					new RectF (statsBounds.right/viewWidth-0.04f, statsBounds.top/viewWidth-0.03f,
							statsBounds.right/viewWidth+0.03f, statsBounds.top/viewWidth+0.04f), getClose()));
			
			// draw the achievements/leaderboard buttons
			float cardSize = otherStatsRect.width() * 0.8f / 4.8f / viewWidth;
			float cardSpacing = cardSize * 1.2f;
			float left =  otherStatsRect.centerX()/viewWidth - cardSpacing*1.5f;
			float bottom =otherStatsRect.bottom/viewWidth - cardSize*0.5f;
			statsPanel.children.add(
					new CardWidget(11, statsPanel, new RectF(left-cardSize*0.5f, bottom-cardSize, left+cardSize*0.5f, bottom),
							getController(), activity.isConnected()));
			left += cardSpacing;
			statsPanel.children.add(
					new CardWidget(14, statsPanel, new RectF(left-cardSize*0.5f, bottom-cardSize, left+cardSize*0.5f, bottom),
							getAchievements()));
			left += cardSpacing;
			statsPanel.children.add(
					new CardWidget(12, statsPanel, new RectF(left-cardSize*0.5f, bottom-cardSize, left+cardSize*0.5f, bottom),
							getLeaderboard()));
			left += cardSpacing;
			statsPanel.children.add(
					new CardWidget(13, statsPanel, new RectF(left-cardSize*0.5f, bottom-cardSize, left+cardSize*0.5f, bottom),
							getTotalLeaderboard()));
		}
		// Refreshed every frame: the connect button shows selected while connected, and the other
		// three buttons are usable only while connected.
		CardWidget card = (CardWidget) statsPanel.children.get(1);
		boolean connected = activity.isConnected();
		card.selected = connected;
		card = (CardWidget) statsPanel.children.get (2);
		if (connected)
			card.enable();
		else
			card.disable();
		card = (CardWidget) statsPanel.children.get(3);
		if (connected)
			card.enable();
		else
			card.disable();
		card = (CardWidget) statsPanel.children.get(4);
		if (connected)
			card.enable();
		else
			card.disable();
		
		// Example: 250 ms after opening, the sweep is (250/500)^0.65 ≈ 0.64 of a full circle. A
		// `timePassed` of 0 or less leaves `fractionDone` at 1.
		final long[] delay = new long[]{500, 1500};
		long timePassed = SystemClock.uptimeMillis() - statsStartTime;
		boolean statsAnimating = timePassed < delay[1];
		float fractionDone = 1;
		if (timePassed < delay[0] && timePassed > 0) {
			fractionDone = (float)(Math.pow((float)(timePassed) / delay[0], 0.65f));
		}
		
		// The flag is false after a lost game and is passed through to every `countLevels` call.
		boolean showRound = game.gameState != GameRenderer.GameStatus.lose;
		// The first four groups match the legend below (level 1, 2-3, 4-7, 8-12); the fifth is the
		// remainder, so the five groups add up to `rounds`.
		int rounds = statistics.countLevels(0, 1000, showRound);
		
		int segmentRounds[] = {0,0,0,0,0};
		
		segmentRounds[0] = statistics.countLevels(0, 1, showRound);
		segmentRounds[1] = statistics.countLevels(1, 3, showRound);
		segmentRounds[2] = statistics.countLevels(3, 7, showRound);
		segmentRounds[3] = statistics.countLevels(7, 12, showRound);
		segmentRounds[4] = rounds - segmentRounds[0] - segmentRounds[1] - segmentRounds[2] - segmentRounds[3];
		
		// With no recorded rounds, one grey slice covering the whole circle is shown instead of
		// dividing by zero, which would give NaN angles.
		if (rounds == 0) {
			rounds = 1;
			segmentRounds[0] = 1;
		}
		
		
		float[] sliceSize = new float[5];
		sliceSize[0] = 360.0f * segmentRounds[0] / rounds;
		sliceSize[1] = 360.0f * segmentRounds[1] / rounds;
		sliceSize[2] = 360.0f * segmentRounds[2] / rounds;
		sliceSize[3] = 360.0f * segmentRounds[3] / rounds;
		sliceSize[4] = 360.0f * segmentRounds[4] / rounds;
		
		// `chartAngle` becomes the size of the first non-empty slice, and `pieAngle` turns the
		// chart so that slice is centred at 180° (the left side). Example: group counts 2,1,1,0,0
		// give slices 180, 90 and 90; `chartAngle` = 180 and `pieAngle` = 90, so the first slice
		// runs from 90° to 270°.
		int slice = 0;
		float chartAngle = 0;
		while (slice < 5 && chartAngle <= 0)
			chartAngle += sliceSize[slice++];
		
		float chartSize = statsRect.height() * 0.3f;
		RectF chartRect;
		float explode = 0;
		// A single full-circle slice has nothing to separate from, so it never moves apart.
		// Otherwise each slice moves 15% of the chart radius along its bisector, eased in between
		// 500 and 1500 ms.
		if (timePassed > delay[0] && chartAngle < 359.99f)
			explode = 0.15f * chartSize;
		if (timePassed > delay[0] && timePassed < delay[1]) {
			explode *= Math.pow((float)(timePassed - delay[0])/ (delay[1] - delay[0]), 0.65f);
		}
		
		// The chart centre is 37% of the way down `statsRect`, which leaves room for the legend at
		// the bottom.
		float chartCenter = statsRect.top * 0.63f + statsRect.bottom * 0.37f;
		
		chartRect = new RectF (statsRect.centerX()-chartSize, chartCenter-chartSize, statsRect.centerX()+chartSize, chartCenter+chartSize);
		float pieAngle = 180.0f - 0.5f * chartAngle;
		
		int[] segmentColor = new int[]{0xFFB7B7B7, 0xFFB98686, 0xFFBB121A, 0xFFBA8817, 0xFFB3BB12};
		slice = 0;
		float angle = 0;
		// `angle` advances by whole slice sizes. During the sweep, a slice that crosses
		// `fractionDone`*360 is cut at that angle, and later slices are skipped. Each slice's
		// offset uses the cosine and sine of its mid-angle converted to radians.
		while (slice < 5) {
			fillPaint.setColor(segmentColor[slice]);
			float anglesize = sliceSize[slice];
			if (angle < fractionDone*360) {
				if (fractionDone*360 < angle + anglesize)
					anglesize = fractionDone*360 - angle;
				RectF chart = chartRect;
				if (explode > 0) {
					chart = new RectF(chartRect);
					float halfSlice = (pieAngle+angle+anglesize*0.5f) / 180 * (float)Math.PI;
					chart.offset((float)Math.cos(halfSlice) * explode, (float)Math.sin(halfSlice)*explode);
				}
				canvas.drawArc(chart, pieAngle+angle, anglesize, true, fillPaint);
			}
			angle += sliceSize[slice];
			slice++;
		}

		// The legend is two columns, starting 2.75 line heights above the bottom with 1.25 line
		// heights per row. The left column is levels 1 and 4-7 over 2-3; the right column is 8-12
		// and 13+, each square coloured like its slice.
		int fontColor = segmentColor[0];
		Paint font = makeTextPaint(statsRect.height() * 0.05f, fontColor, 0.0f, Paint.Align.LEFT);
		float x = statsRect.left*0.9f+statsRect.right*0.1f;
		float y = statsRect.bottom - 2.75f * (-font.ascent() + font.descent());
		canvas.drawText("■ "+ getRes().getString(R.string.level) + " " + "1", x, y, font);
		y += 1.25f * (-font.ascent() + font.descent());
		font.setColor(segmentColor[1]);
		canvas.drawText("■ "+ getRes().getString(R.string.level) + " " + "2-3", x, y, font);
		x = statsRect.centerX();
		font.setColor(segmentColor[3]);
		canvas.drawText("■ "+ getRes().getString(R.string.level) + " " + "8-12", x, y, font);
		y += 1.25f * (-font.ascent() + font.descent());
		x = statsRect.left*0.9f+statsRect.right*0.1f;
		font.setColor(segmentColor[2]);
		canvas.drawText("■ "+ getRes().getString(R.string.level) + " " + "4-7", x, y, font);
		x = statsRect.centerX();
		font.setColor(segmentColor[4]);
		canvas.drawText ("■ " + getRes().getString(R.string.level) + " " + "13+", x, y, font);
		
		// Each resource string has "#" replaced by its value. The win rate is scaled by
		// `fractionDone` so it counts up with the sweep, and +0.5 rounds to nearest; for example,
		// 0.426 at the end gives 43.
		font = makeTextPaint(otherStatsRect.height() * 0.06f, 0xFFFFFFFF, 0.0f, Paint.Align.LEFT);
		x = otherStatsRect.left*0.9f + otherStatsRect.right* 0.1f;
		y = otherStatsRect.top + viewWidth * 0.05f;
		y += (-font.ascent() + font.descent()) * 0.5f;
		canvas.drawText(getRes().getString(R.string.gamecount).replace("#", Integer.toString(statistics.getGamesPlayed())), x, y, font);
		y += (-font.ascent() + font.descent()) * 1.25f;
		canvas.drawText(getRes().getString(R.string.winrate).replace("#", Integer.toString((int)(statistics.getWinRate() * fractionDone * 100.0f + 0.5f))), x, y, font);
		y += (-font.ascent() + font.descent()) * 1.25f;
		canvas.drawText(getRes().getString(R.string.bestscore).replace("#", Long.toString(statistics.getMaxTotal())), x, y, font);
		y += (-font.ascent() + font.descent()) * 1.25f;
		canvas.drawText(getRes().getString(R.string.bestlevel).replace("#", Long.toString(statistics.getBestLevelNumber())), x, y, font);
		y += (-font.ascent() + font.descent()) * 1.25f;
		canvas.drawText(getRes().getString(R.string.bestlevelscore).replace("#", Integer.toString(statistics.getMaxScore())), x, y, font);
		return statsAnimating;
	}
	
	/**
	 * Draws the board with its buttons and status box, detects the end of a round, and shows the
	 * end-of-round box and buttons. The game panel is built once per layout, with the hint button
	 * at index 1, which later lines enable and disable by that index. Returns true while a bonus
	 * popup, the end transition or the board itself still animates.
	 */
	private boolean drawGame (Canvas canvas, float dt) {
		boolean animating = false;
		if (gamePanel.children.isEmpty()) {
			gamePanel.children.add(new CardWidget(16, gamePanel, layout.getMenuButtonRect(), getWheel()));
			CardWidget hintButton = new CardWidget(10, gamePanel, layout.getHintButtonRect(), getLightbulb());
			hintButton.toggleable = true;
			hintButton.selected = game.hintsEnabled;
			gamePanel.children.add(hintButton);
			gamePanel.children.add (new CardWidget(15, gamePanel, layout.getStatsButtonRect(), getPieChart()));
			gamePanel.children.add (new CardWidget(21, gamePanel, layout.getRulesButtonRect(), getScroll()));
		}

		// The state is checked before `drawFrame` and again after it; the round-end branch runs
		// only in the frame where `drawFrame` moved the state away from `game`.
		if (game.gameState == GameRenderer.GameStatus.game) {
			gamePanel.children.get(1).enable();
			endPanel.disable();
			animating |= game.drawFrame (canvas, dt, viewWidth, viewHeight);
			
			if (game.gameState == GameRenderer.GameStatus.game) {
				RectF statusRect = layout.getStatusRect(0);
				canvas.drawRoundRect(statusRect, viewWidth*0.02f, viewWidth*0.02f, solidPaint(0xC0202020));
				RectF rowRect = layout.getStatusTextRect(0);
				// The total shown during play is the running score of this level plus the game
				// total stored in `statistics`.
				long displayScore = game.score + statistics.getGameScore();
				String scoreText = getRes().getString(R.string.score)+ ": " + displayScore;
				canvas.drawText (scoreText, rowRect.left, rowRect.centerY() + layout.boardWidth * 0.015f,
						GameRenderer.setupTextPaint(layout.boardWidth * 0.03f, 0xFFFFFFFF, 0f, Paint.Align.LEFT));
				// While the bonus computed from the time since the popup started is positive, the
				// level label shows "+bonus" and redrawing continues.
				int bonus = game.quickMatchBonus (SystemClock.uptimeMillis() - game.popupStart);
				String levelText;
				if (bonus > 0) {
					levelText = "+" + bonus;
					animating = true;
				}
				else
					levelText = getRes().getString(R.string.level) + ": " + statistics.getLevelNumber();
				canvas.drawText (levelText, rowRect.centerX(),
						rowRect.centerY() + layout.boardWidth * 0.015f,
						GameRenderer.setupTextPaint(layout.boardWidth * 0.03f, 0xFFFFFFFF, 0f, Paint.Align.LEFT));
			}
			else {	
				// The round just ended. This restarts the end timer, saves the game, and empties
				// the end panel so it is rebuilt with the right button. `onRoundEnd` receives the
				// game total from before `recordWin` or `recordGame` adds this round.
				gameStartTime = SystemClock.uptimeMillis();
				game.saveState();
				endPanel.children.clear();
				onRoundEnd (game.score, statistics.getGameScore());
				
				// Achievements come from flags `GameRenderer` set during the round and from the
				// level number after the win is recorded.
				if (game.gameState == GameRenderer.GameStatus.win) {
					statistics.recordWin(game.score);
					statistics.save();
					if (game.score >= 1000)
						unlockAchievement(R.string.ach_round1k);
					if (game.achieveDeckless) 
						unlockAchievement(R.string.ach_deckless);
					if (game.achieveAscending) 
						unlockAchievement(R.string.ach_ascending);
					if (game.achieveRedAndBlack) 
						unlockAchievement(R.string.ach_redandblack);
					if (game.flawless) 
						unlockAchievement(R.string.ach_cleanup);
					if (statistics.getLevelNumber() == 3) 
						unlockAchievement(R.string.ach_hattrick);
					if (statistics.getLevelNumber() == 13) 
						unlockAchievement(R.string.ach_cartomancer);
				}
				else {
					statistics.recordGame(game.score);
					statistics.save();
				}
				animating = true;
			}
			endPanel.disable();
		}

		else {
			// After a round the hint button is disabled and the end panel is enabled. The board is
			// redrawn only after a loss; on a win, `onDraw` animates the backdrop instead.
			gamePanel.children.get(1).disable();
			endPanel.enable();
			if (game.gameState == GameRenderer.GameStatus.lose)
				animating |= game.drawFrame (canvas, dt, viewWidth, viewHeight);
			
			// `endTime` rises from 0 to 1 over the first second after the round ended. The layout
			// uses it to slide the status box and button, and redrawing continues until it reaches
			// 1.
			float endTime = 0.001f * (SystemClock.uptimeMillis() - gameStartTime);
			if (endTime >= 1.0f)
				endTime = 1.0f;
			else
				animating = true;
			
			RectF statusRect = layout.getStatusRect(endTime);
			canvas.drawRoundRect(statusRect, viewWidth*0.02f, viewWidth*0.02f, solidPaint(0xC0202020));
			RectF rowRect = layout.getStatusTextRect(endTime);
			String scoreText = getRes().getString(R.string.score)+ ": " + statistics.getGameScore();
			canvas.drawText (scoreText, rowRect.left, rowRect.centerY() + layout.boardWidth * 0.015f,
					GameRenderer.setupTextPaint(layout.boardWidth * 0.03f, 0xFFFFFFFF, 0f, Paint.Align.LEFT));
			String levelText = getRes().getString(R.string.level) + ": " + statistics.getLevelNumber();
			canvas.drawText (levelText, rowRect.centerX(),
					rowRect.centerY() + layout.boardWidth * 0.015f,
					GameRenderer.setupTextPaint(layout.boardWidth * 0.03f, 0xFFFFFFFF, 0f, Paint.Align.LEFT));
			canvas.drawText (getRes().getString(R.string.levelscore) + ": " + game.score, rowRect.left,
					rowRect.centerY() + layout.boardWidth * 0.015f + layout.boardWidth * 0.035f,
					GameRenderer.setupTextPaint(layout.boardWidth * 0.03f, 0xFFFFFFFF, 0f, Paint.Align.LEFT));

				
			// Built once per round. Child 0 is "next" (81) on a win or "restart" (8) otherwise,
			// and child 1 is the store button (22), placed where the now-disabled hint button
			// sits. Later frames only move child 0 to the animated rect.
			if (endPanel.children.isEmpty()) {
				if (game.gameState == GameRenderer.GameStatus.win) {
					endPanel.children.add(
						new CardWidget (81, endPanel, layout.getEndButtonRect(endTime), getRes().getString(R.string.next), 0));
				}
				else
				endPanel.children.add(
						new CardWidget (8, endPanel, layout.getEndButtonRect(endTime), getRes().getString(R.string.restart), 0));
				endPanel.children.add(
						new CardWidget (22, endPanel, layout.getHintButtonRect(), "", R.drawable.googleplay));
			}
			else
				((CardWidget)endPanel.children.get(0)).relativeBounds.set(layout.getEndButtonRect(endTime));

		}
		// Re-enabled on every game frame; `onDraw` disables it again afterwards when the menu
		// covers the board.
		gamePanel.enable();
		return animating;
	}
	
	/**
	 * Builds the options menu once per layout, with rects in units of view width (x 0.5 is the
	 * centre). `scale` is the row height as a fraction of width. With `sfxEnabled`, a 1600x900
	 * view gives 0.05*(0.5625/0.6) ≈ 0.0469 and restart and exit share one row. Without it, scale
	 * is 0.05*(900*1.2/1600) = 0.03375 and the two buttons are stacked. `menuBounds` spans 15% to
	 * 85% of the width, and its bottom is set from the last row.
	 */
	private void buildMenu() {
		if (!menuPanel.children.isEmpty())
			return;
		float scale = 0.05f;
		menuBounds.left = viewWidth * 0.15f;
		menuBounds.right = viewWidth * 0.85f;
		
		if (game.sfxEnabled) {
			if (viewHeight / viewWidth < 0.6f)
				scale = scale * ((viewHeight / viewWidth) / 0.6f);
		}
		else
			scale = scale * ((viewHeight*1.2f)/viewWidth);
		
		menuBounds.top = viewWidth * scale * 1.0f;

		float padding = scale * 0.5f;
		// The first row starts two scale units down, one unit below the menu's top edge.
		float rowTop = scale * 1.0f + padding + padding;

		menuPanel.children.add(new CardWidget(9, menuPanel, 
				new RectF (menuBounds.right/viewWidth-0.04f, menuBounds.top/viewWidth-0.03f,
						menuBounds.right/viewWidth+0.03f, menuBounds.top/viewWidth+0.04f), getClose()));

		// Each checkbox row is 6 scale units wide and rows step 1.5 units; the initial ticks come
		// from the current game and layout settings.
		menuPanel.children.add(new CheckBox (18, menuPanel, new RectF(0.5f-3.0f*scale, rowTop,0.5f+3.0f*scale, rowTop+scale),
				getRes().getString(R.string.dim), game.dimUnplayable));
		rowTop += scale*1.5f;
		
		menuPanel.children.add(new CheckBox (19, menuPanel, new RectF(0.5f-3.0f*scale, rowTop,0.5f+3.0f*scale, rowTop+scale),
				getRes().getString(R.string.scatter), game.rotateCards));
		rowTop += scale*1.5f;
		
		menuPanel.children.add(new CheckBox (20, menuPanel, new RectF(0.5f-3.0f*scale, rowTop,0.5f+3.0f*scale, rowTop+scale),
				getRes().getString(R.string.lefthanded), layout.mirrored));
		rowTop += scale*1.5f;
		
		// The three card-set choices use ids 23 to 25 in `cardSets` order and are spread wider
		// when the board is not taller than wide. The current set's choice is shown selected.
		if (layout.boardHeight <= layout.boardWidth) {
			menuPanel.children.add(
					new CardWidget(23, menuPanel, new RectF(0.5f-4.0f*scale, rowTop,0.5f-1.5f*scale, rowTop+scale*1.5f), cardSetIcon(0),cardSet == cardSets[0]));
			menuPanel.children.add(
					new CardWidget(24, menuPanel, new RectF(0.5f-1.25f*scale, rowTop,0.5f+1.25f*scale, rowTop+scale*1.5f), cardSetIcon(1), cardSet == cardSets[1]));
			menuPanel.children.add(
					new CardWidget(25, menuPanel, new RectF(0.5f+1.5f*scale, rowTop,0.5f+4.0f*scale, rowTop+scale*1.5f), cardSetIcon(2), cardSet == cardSets[2]));
		}
		else {
			menuPanel.children.add(
					new CardWidget(23, menuPanel, new RectF(0.5f-3.25f*scale, rowTop,0.5f-1.1f*scale, rowTop+scale*1.5f), cardSetIcon(0),cardSet == cardSets[0]));
			menuPanel.children.add(
					new CardWidget(24, menuPanel, new RectF(0.5f-0.95f*scale, rowTop,0.5f+0.95f*scale, rowTop+scale*1.5f), cardSetIcon(1), cardSet == cardSets[1]));
			menuPanel.children.add(
					new CardWidget(25, menuPanel, new RectF(0.5f+1.1f*scale, rowTop,0.5f+3.25f*scale, rowTop+scale*1.5f), cardSetIcon(2), cardSet == cardSets[2]));
		}
		rowTop += scale * 2.5f;
		
		float spacing;
		if (game.sfxEnabled) {
			menuPanel.children.add(new CardWidget (8, menuPanel, new RectF(0.5f+padding*1, rowTop,0.5f+6*scale, rowTop+scale*1.5f),
					getRes().getString(R.string.restart), 0));
			menuPanel.children.add(new CardWidget (17, menuPanel, new RectF(0.5f-6*scale, rowTop,0.5f-padding*1, rowTop+scale*1.5f),
					getRes().getString(R.string.exit), 0));
			spacing = scale * 2.0f;
		}
		else {
			menuPanel.children.add(new CardWidget (8, menuPanel, new RectF(0.5f-3*scale, rowTop,0.5f+3*scale, rowTop+scale*1.5f),
					getRes().getString(R.string.restart), 0));
			spacing = scale * 2.0f;
			rowTop += spacing;
			menuPanel.children.add(new CardWidget (17, menuPanel, new RectF(0.5f-3*scale, rowTop,0.5f+3*scale, rowTop+scale*1.5f),
					getRes().getString(R.string.exit), 0));
		}
		// The bottom follows the last row plus one spacing and one padding, converted from width
		// units to pixels.
		rowTop = rowTop + spacing + padding;
		
		menuBounds.bottom = viewWidth * (rowTop);
	}

	public static Resources getRes () {
		return resources;
	}
	
	/**
	 * Returns a square centred at the given fractions across and down `baseSize`, with a side of
	 * `fractionSize` times the base height, even when used horizontally. Example: base
	 * (0,0,200,100) with 0.25, 0.5 and 0.2 gives (40,40,60,60).
	 */
	RectF fractionRect(RectF baseSize, float horizontalFraction, float verticalFraction, float fractionSize) {
		float x = baseSize.right * horizontalFraction + baseSize.left * (1-horizontalFraction);
		float y = baseSize.bottom * verticalFraction + baseSize.top * (1-verticalFraction);
		float size = fractionSize * baseSize.height();
		return new RectF (x - size * 0.5f, y - size * 0.5f, x + size * 0.5f, y + size * 0.5f);
	}
	
	/**
	 * Paints a preview of one card set as two of its cards. Both source rects are 2.5 card widths
	 * wide, so after CENTER fitting the first card fills the left 40% of the fitted area and the
	 * second, shifted by -1.5 widths, fills the right 40%, leaving a 20% gap. The bounds are
	 * copied before `inset` so the caller's rect is untouched.
	 */
	CardWidget.CardPainter cardSetIcon (final int setNumber) {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				Paint iconPaint;
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				
				iconPaint = new Paint();
				iconPaint.setAntiAlias(true);
				iconPaint.setFilterBitmap(true);
				iconPaint.setDither(true);
				Bitmap background = Card.cardBitmap(cardSets[setNumber], 5, 1);
				int height = background.getHeight();
				int width = background.getWidth();

				matrix.setRectToRect(new RectF(0,0,width * 2.5f,height), bounds, Matrix.ScaleToFit.CENTER);
				canvas.drawBitmap(background, matrix, iconPaint);
				background = Card.cardBitmap(cardSets[setNumber], 12, 2);
				matrix.setRectToRect(new RectF(-width * 1.5f,0,width,height), bounds, Matrix.ScaleToFit.CENTER);
				canvas.drawBitmap(background, matrix, iconPaint);
			}
		};
	}
	
	/**
	 * Reads settings before building dependants: `mirrored` is set before `GameRenderer` takes the
	 * layout. The first hint tick is posted 5 s out when hints are on. It chooses the card set,
	 * loads statistics, queues bitmaps with `ResourceLoader`, and registers the four panels and
	 * then this view as listeners. `gameStartTime` starts now so any end-of-round slide begins
	 * from construction.
	 */
	public MainView(Context context, AttributeSet attributes) {
		super (context, attributes);
		activity = (MainActivity)context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = prefs.edit();
		layout.mirrored = prefs.getBoolean("leftHanded", false);
		game = new GameRenderer(this, layout);
		game.hintsEnabled = prefs.getBoolean("hints", true);
		if (game.hintsEnabled)
			postDelayed(hintTicker, 5000);
		game.dimUnplayable = prefs.getBoolean("dim", true);
		game.rotateCards = prefs.getBoolean("scatter", true);
		int oldCardSet = prefs.getInt("set", -1);
		// A saved index outside the array, or none (-1), falls back to choosing by screen size.
		if (oldCardSet >= 0 && oldCardSet < cardSets.length)
			cardSet = cardSets[oldCardSet];
		else {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	
			int physWidth = dm.widthPixels;
			int physHeight = dm.heightPixels;
			// Diagonal in inches from pixels over dpi on each axis. Example: 1080x1920 at 400 dpi
			// gives sqrt(2.7² + 4.8²) ≈ 5.5, which is at most 7.5, so set 0 is used.
			double screenSize = Math.sqrt(Math.pow(physWidth / dm.xdpi, 2) + Math.pow(physHeight / dm.ydpi, 2));
			if (screenSize <= 7.5)
				cardSet = cardSets[0];
			else
				cardSet = cardSets[1];
		}
		resources = getResources();
		statistics = new Statistics (game.lastScore, game.wins);
		if (statistics.getWins() == 0)
			screen = Screen.rules;
			
		ResourceLoader loader = ResourceLoader.getInstance();
		loader.init(context);
		
		// Pre-load res's we'll definitely need
		loader.addBitmap(R.drawable.iconcheck);
		loader.addBitmap(R.drawable.iconcheckun);
		
		loader.addBitmap(R.drawable.iconradiooff);
		loader.addBitmap(R.drawable.iconradioon);
		loader.addBitmap(R.drawable.googleplay);
		
		loader.addBitmap(R.drawable.card);
		// Every set is told it is inactive before the current one is told it is active.
		for (BitmapRenderer r: cardSets) {
			r.onStateChanged(false, loader);
		}
		cardSet.onStateChanged(true, loader);

		loader.addBitmap(R.drawable.w0);
		loader.addBitmap(R.drawable.w1);
		loader.addBitmap(R.drawable.w2);
		loader.addBitmap(R.drawable.w3);
		
		// set up all the different panels of widgets
		addListener(menuPanel = new ListenerPanel(this));
		addListener(gamePanel = new ListenerPanel(this));
		addListener(endPanel = new ListenerPanel(this));
		addListener(statsPanel = new ListenerPanel(this));
		addListener(this);
		
		gameStartTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * Only leaves the menu; the stats and rules pages are left as they are.
	 */
	public void showGame () {
		if (screen == Screen.menu) {
			screen = Screen.game;
			invalidate();
		}
	}

	/**
	 * Handles widget clicks by id. Setting toggles invert the stored preference rather than the
	 * widget's own state, so the value in `prefs` stays the source of truth.
	 */
	@Override
	public void onChildClick(int id, TouchTarget child) {
		switch (id) {
		case 81: // Game panel next level
			screen = Screen.game;
			statistics.nextLevel();
			statistics.save();
			game.startNewGame();
			break;
		case 8:  // Game panel restart
			screen = Screen.game;
			// A restart during play first records the unfinished round as a played game, then
			// resets the level.
			if (game.gameState == GameRenderer.GameStatus.game)
				statistics.recordGame(game.score);
			statistics.resetLevel();
			statistics.save();
			game.startNewGame();
			break;
		case 9: // menu and stats panel close button
			screen = Screen.game;
			break;
		case 17: // Menu panel exit
			System.exit(0);
			break;
		// Any failure to start the store view, such as no app handling the intent, is ignored.
		case 22: // launch Play
			try {
				Intent launchPlay = new Intent(Intent.ACTION_VIEW);
				launchPlay.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
				activity.startActivity (launchPlay);
			} catch (Exception e) {
				// ignored
			}
			break;
		case 11: // stats panel User click - disconnect
			if (activity.isConnected()) {
				activity.disconnect();
				prefsEditor.putBoolean("playConnect", false);
				prefsEditor.apply();
			}
			else {
				activity.connect();
			}
			break;
		case 21: // Game panel Rules click
			screen = Screen.rules;
			break;
		case 14: // stats panel Achievements click
			activity.showAchievements();
			break;
		case 12: // stats panel Leaderboard click
			activity.showLeaderboard(R.string.leaderboard);
			break;
		case 13: // stats panel Total Leaderboard click
			activity.showLeaderboard(R.string.leaderboard_total);
			break;
		case 15: // Game panel Stats click
			statsStartTime = SystemClock.uptimeMillis();
			screen = Screen.stats;
			break;
		case 16: // Game panel menu button
			screen = Screen.menu;
			break;
		case 18: // Menu panel dimming changed
			game.dimUnplayable = !prefs.getBoolean("dim", true);
			prefsEditor.putBoolean("dim", game.dimUnplayable);
			prefsEditor.apply();
			break;
		case 19: // Menu panel scattering option
			game.rotateCards = !prefs.getBoolean("scatter", true);
			prefsEditor.putBoolean("scatter", game.rotateCards);
			prefsEditor.apply();
			break;
		case 20: // Menu panel handedness cmark
			layout.mirrored = !prefs.getBoolean("leftHanded", false);
			prefsEditor.putBoolean("leftHanded", layout.mirrored);
			prefsEditor.apply();
			// Emptying every panel makes each one rebuild on its next draw from the layout with
			// the new handedness.
			gamePanel.children.clear();
			endPanel.children.clear();
			menuPanel.children.clear();
			statsPanel.children.clear();
			break;
		case 10: // Game panel hint button
			game.hintsEnabled = !prefs.getBoolean("hints", true);
			prefsEditor.putBoolean("hints", game.hintsEnabled);
			prefsEditor.apply();
			// Removing the pending tick first ensures only one `hintTicker` chain is ever
			// scheduled; when hints are turned on, the first tick comes after 250 ms.
			removeCallbacks(hintTicker);
			if (game.hintsEnabled) {
				game.markIdle();
				postDelayed(hintTicker, 250);
			}
			break;
		default:
			// Ids 23 and up pick the card set at `id`-23. A set with a different card size zeroes
			// `viewWidth`, so the next `onDraw` re-runs the layout.
			if (id >= 23 && id < 23+cardSets.length) {
				if (cardSet != cardSets[id-23]) {
					prefsEditor.putInt("set", id-23);
					prefsEditor.apply();
					menuPanel.children.clear();
					int height = cardSet.height;
					int width = cardSet.width;
					cardSet = cardSets[id-23];
					cardSet.onStateChanged(true, ResourceLoader.getInstance());
					if (height != cardSet.height || width != cardSet.width) {
						viewHeight = 0;
						viewWidth = 0;
					}
				}
			}
			break;
		}
	}

	void recordBestScore(long score) {
		statistics.updateMaxTotal((int)score);
	}
	
	/**
	 * Called with the score before this round is added to the game total. Each threshold is tested
	 * on its own, so a new total of 12000 unlocks both the 5k and 10k achievements. `totalNew` is
	 * submitted when it is at least the stored best, ties included. The round score always goes to
	 * the total leaderboard. An interstitial appears for rounds over 300 points when
	 * `Math.random()` exceeds 0.6, about 40% of the time.
	 */
	public void onRoundEnd (long score, long totalOld) {
		
		endPanel.children.clear();
		long totalNew = totalOld + score;
		if (totalNew >= 5000)
			unlockAchievement(R.string.ach_game5k);
		if (totalNew >= 10000)
			unlockAchievement(R.string.ach_game10k);
		if (totalNew >= 50000)
			unlockAchievement(R.string.ach_game50k);
		if (statistics.getMaxTotal() <= (int)totalNew)
			activity.submitScore (totalNew);
		activity.submitTotalScore(score);
		if (score > 300 && Math.random() > 0.6f)
			MainActivity.showInterstitial();
	}

	/**
	 * The fixed order means later panels paint over earlier ones; disabled panels are not drawn at
	 * all.
	 */
	protected void drawOverlays(Canvas canvas, float dt) {
		if (menuPanel.isEnabled())
			menuPanel.onDraw(canvas, dt);
		if (gamePanel.isEnabled())
			gamePanel.onDraw(canvas, dt);
		if (statsPanel.isEnabled())
			statsPanel.onDraw(canvas, dt);
		if (endPanel.isEnabled())
			endPanel.onDraw(canvas, dt);
	}

	/**
	 * A touch that began off the game screen, or after a win; such touches are never passed to the
	 * game.
	 */
	TouchTracker dragTouch = null;
	/**
	 * The screen when `dragTouch` began; `onTouchUp` acts only if the screen has not changed
	 * since.
	 */
	Screen previousScreen = Screen.game;
	
	@Override
	public boolean onTouchDown(TouchTracker touch) {
		if (screen != Screen.game || game.gameState == GameRenderer.GameStatus.win) {
			previousScreen = screen;
			dragTouch = touch;
		}
		else {
			dragTouch = null;
			game.onTouchDown(touch);
		}
		return false;
	}
	
	/**
	 * Returns the shared `fillPaint`, so the colour set here holds only until the next user sets
	 * its own.
	 */
	Paint solidPaint (int color) {
		// used for the rounded rectangle
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(color);
		return fillPaint;
	}
	
	/**
	 * Marks the service as wanted, so `isPlayConnect` reports true, and redraws the stats page so
	 * its buttons reflect the connection.
	 */
	public void connectPlay() {
		activity.loadBestScore();
		prefsEditor.putBoolean("playConnect", true);
		prefsEditor.apply();
		if (screen == Screen.stats)
			invalidate();
	}
	
	@Override
	public void onTouchMove(TouchTracker touch) {
		// Moves of a dismiss-tracking touch are not forwarded to the game.
		if (dragTouch != touch)
			game.onTouchMove(touch);
	}

	public void unlockAchievement(int achievementId) {
		// The achievement's service id is stored as a string resource and looked up here.
		String id = getResources().getString(achievementId);
		activity.unlockAchievement(id);
		
	}

	/**
	 * Game touches go back to the game. Otherwise the menu and stats pages close only on a tap
	 * outside their bounds, while the rules page closes on any release and starts the shrink
	 * transition.
	 */
	@Override
	public void onTouchUp(TouchTracker touch) {
		if (dragTouch != touch) {
			game.onTouchUp(touch);
			return;
		}
		else if (previousScreen == screen) {
			switch (screen) {
			case menu:
				if (touch.isTap() && !menuBounds.contains(touch.getLastX(), touch.getLastY()))
					screen = Screen.game;					
				break;
			case stats:
				if (touch.isTap() && !statsBounds.contains(touch.getLastX(), touch.getLastY()))
					screen = Screen.game;
				break;
			case rules:
				screen = Screen.game;
				rulesStartTime = SystemClock.uptimeMillis();
				break;
			case game:
			default:
				break;
			}
		}
		dragTouch = null;
	}

	public boolean isPlayConnect() {
		// Defaults to true when never stored; case 11 stores false after an explicit disconnect.
		return prefs.getBoolean("playConnect", true);
	}

	/**
	 * Each icon painter copies the bounds, insets them by 75% of the padding, and fits its path's
	 * design box into them with CENTER, keeping the aspect ratio. Paths are designed in 100-unit
	 * boxes here.
	 */
	CardWidget.CardPainter getAchievements () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getBadge();
				matrix.setRectToRect(new RectF (0,0,100,100), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	/**
	 * This path and the lightbulb and gear paths are fitted from 256-unit boxes.
	 */
	CardWidget.CardPainter getClose () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getCloseIcon();
				matrix.setRectToRect(new RectF (0,0,256, 256), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	CardWidget.CardPainter getController () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getGamepad();
				matrix.setRectToRect(new RectF (0,0,100, 100), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	CardWidget.CardPainter getLeaderboard () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getCrown();
				matrix.setRectToRect(new RectF (0,0,100, 100), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	CardWidget.CardPainter getLightbulb () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getLightbulb();
				matrix.setRectToRect(new RectF (0,0,256, 256), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	CardWidget.CardPainter getPieChart () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getPieChart();
				matrix.setRectToRect(new RectF (0,0,100,100), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	CardWidget.CardPainter getScroll () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getZeroRoundRect();
				// Fitting only the 5..95 part of the box makes this shape larger than the other
				// icons in the same bounds.
				matrix.setRectToRect(new RectF (5,5,95,95), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	CardWidget.CardPainter getTotalLeaderboard () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				// The same crown as the leaderboard button, painted black to tell the total
				// leaderboard apart.
				fillPaint.setColor(0xFF000000);
				Path icon = IconPaths.getCrown();
				matrix.setRectToRect(new RectF (0,0,100, 100), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	CardWidget.CardPainter getWheel () {
		return new CardWidget.CardPainter() {
			@Override
			public void paint(Canvas canvas,  RectF bounds, float padding) {
				float centering = padding * 0.75f;
				bounds = new RectF(bounds);
				bounds.inset(centering, centering);
				fillPaint.setColor(0xFFFFFFFF);
				Path icon = IconPaths.getGear();
				matrix.setRectToRect(new RectF (0,0,256, 256), bounds, Matrix.ScaleToFit.CENTER);
				icon.transform(matrix);
				canvas.drawPath(icon, fillPaint);
			}
		};
	}
	
	/**
	 * Paints one frame and invalidates again only while something animates. Panel enabling is
	 * decided here each frame after the page is drawn, which also controls which panels are drawn
	 * and, judging by the names, which receive input.
	 */
	@Override
	protected void onDraw (Canvas canvas) {
		try {
			super.onDraw(canvas);
			
			// Until loading finishes, only the backdrop (with dt 0) and the progress display are
			// drawn, and redrawing repeats until the loader is done.
			if (!ResourceLoader.getInstance().finished) {
				backgroundRenderer.drawScene(canvas, canvas.getWidth(), canvas.getHeight(), 0, false);
				ResourceLoader.getInstance().drawProgress(canvas, resources);
				invalidate();
				return;
			}
	
			// A new width, on the first frame or after `viewWidth` is zeroed, re-runs the layout
			// and empties all panels. Card speed and the touch movement threshold scale with
			// `layout.scale`.
			if (viewWidth != canvas.getWidth()) {
				gamePanel.children.clear();
				menuPanel.children.clear();
				endPanel.children.clear();
				statsPanel.children.clear();
				viewWidth = canvas.getWidth();
				viewHeight = canvas.getHeight();
				layout.layout(cardSet, viewWidth, viewHeight);
				Card.MAX_SPEED = (int)(1.5 * layout.scale);
				TouchTracker.minDistance = layout.scale * 0.015f;
			}

			float dt = clock.tick();
			// On the game screen in the won state, the backdrop animates and redrawing continues.
			boolean animating = screen == Screen.game && this.game.gameState == GameRenderer.GameStatus.win;
			
			// first lay out the background onto the canvas
			backgroundRenderer.drawScene(canvas, viewWidth, viewHeight, dt, animating);
			ListenerPanel hiddenPanel;

			if (this.screen == Screen.rules) {
				// First the rules
				animating |= drawRules(canvas);
				menuPanel.disable();
				endPanel.disable();
				gamePanel.disable();
				statsPanel.disable();
			}
			else if (screen == Screen.stats) {
				// Next, the statistics screen
				animating |= drawStats(canvas);
				menuPanel.disable();
				endPanel.disable();
				gamePanel.disable();
				statsPanel.enable();
			}
			else {
				animating |= drawGame(canvas, dt);
				// With the menu up, the game buttons are drawn underneath but `gamePanel` is
				// disabled, so only the menu and its panel are active.
				if (screen == Screen.menu) {
					// In a frame with the menu up we need to adjust the layout.
					buildMenu();

					canvas.drawRoundRect(menuBounds, viewWidth*0.02f, viewWidth*0.02f, solidPaint(0xC0202020));
					menuPanel.enable();
					endPanel.disable();
					hiddenPanel = gamePanel;
				}
				else
					hiddenPanel = menuPanel;
				hiddenPanel.disable();
				statsPanel.disable();
			}
			drawOverlays(canvas, dt);
			
			// For 250 ms after leaving the rules page, its rounded panel shrinks and flies to the
			// rules button. It starts with the same corner shape, scale and centre as `drawRules`,
			// ends at the button centre, and fades from translucent dark grey to opaque white.
			// Horizontal movement is eased by progress^0.7, while vertical movement is linear.
			// Example at 125 ms: progress 0.5, x is 0.616 of the way, grey level (int)(16 + 127.5)
			// = 143, and alpha (int)(96 + 127.5) = 223.
			if (rulesStartTime != 0) {
				long elapsedTime = SystemClock.uptimeMillis() - rulesStartTime;
				if (elapsedTime <= 250) {
					float progress = 1.0f * elapsedTime / 250;
					animating = true;
					float h, v;
					if (viewWidth >= viewHeight) {
						h = 50*(1-progress);
						v = 16*(1-progress);
					}
					else {
						h = 16*(1-progress);
						v = 50*(1-progress);
					}
					Path glint = IconPaths.getRoundRect(h, v);
					RectF buttonRect = layout.getRulesButtonRect();
					
					float grow = buttonRect.width() * viewWidth * 0.01f * progress;
					matrix.setTranslate(-50, -50);
					matrix.postScale(scale*(1-progress)+grow, scale*(1-progress)+grow);
					float scrolls = (float)Math.pow(progress, 0.7f);
					// The button rectangle is in viewWidth units, so both of its coordinates
					// are multiplied by viewWidth.
					matrix.postTranslate(0.5f*viewWidth*(1-scrolls) + buttonRect.centerX() * viewWidth * scrolls,
							0.5f*viewHeight*(1-progress) + buttonRect.centerY() * viewWidth *progress);
					
					
					glint.transform(matrix);
					int alpha = (int)(32*(1-progress) + 255* progress);
					// Packs an ARGB colour by hand: alpha in the top byte and the same grey value
					// in red, green and blue.
					fillPaint.setColor ((alpha << 16) | (alpha << 8) | alpha | ((int)(192 * (1-progress) + 255 * progress) << 24));
					canvas.drawPath(glint, fillPaint);
				}
				else 
					rulesStartTime = 0;
			}
			
			if (animating)
				invalidate();
		}
		catch (Throwable e) {
			// An error during a frame is printed, and the frame ends without requesting another.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWindowFocusChanged (boolean isInFocus) {
		super.onWindowFocusChanged(isInFocus);
		// The sticky immersive flag exists only from API level 19, so older systems keep the
		// default bars. On newer ones the flags are set again each time the window regains focus.
		if (Build.VERSION.SDK_INT < 19)
			return;
		if (isInFocus)
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * The pages `onDraw` can show; only `game` forwards touches to the board.
	 */
	enum Screen {
		game,
		menu,
		stats,
		rules
	}
}
