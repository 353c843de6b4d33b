/*
 * Supplies the drawables for the app's screens, resolving each image by name from the asset
 * folders, child graphics first and then base graphics. Decoded bitmaps are cached in two static
 * maps, one for plain and one for tiled use, so repeated requests reuse the same Bitmap and only
 * wrap it in a fresh BitmapDrawable. Most public getters just map a screen element to an asset
 * name and call getDrawable or getTiledDrawable. The rest build drawables in code: state-list
 * selectors, a dimmed pressed-state overlay, colour-tinted icons, and stroked or rounded shapes.
 */
package com.valvara.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.MotionEvent;
import android.view.View;

import com.valvara.base.vo.ApplicationDetails;

import java.util.HashMap;
import java.util.Map;

public class AppGraphicUtils implements Constants {

	/**
	 * Process-wide cache of decoded bitmaps keyed by asset name, shared by every getDrawable
	 * caller. A failed lookup stores null, and because get then returns null again, that name is
	 * retried on its next request.
	 */
	static Map<String, Bitmap> reusableBitmaps = new HashMap<String, Bitmap>(); 
	/**
	 * Kept separate from reusableBitmaps, so one name used both plain and tiled is decoded and
	 * cached once in each map.
	 */
	static Map<String, Bitmap> reusableTiledBitmaps = new HashMap<String, Bitmap>();
	/**
	 * Looks in the cache first and decodes through getDrawableBitmap only on a miss. Every call
	 * returns a new BitmapDrawable wrapper around the shared Bitmap, so each caller gets its own
	 * drawable object.
	 */
	public static BitmapDrawable getDrawable(String drawableName, Context context){
		Bitmap drawableBitmap = reusableBitmaps.get(drawableName);

		if(drawableBitmap == null){
			drawableBitmap = getDrawableBitmap(drawableName, context);
			reusableBitmaps.put(drawableName, drawableBitmap);
		}

		return convertBitmapToDrawable(drawableBitmap, context);
	}

	/**
	 * Same cache-then-decode path as getDrawable, but it uses the tiled map and sets repeat tiling
	 * on each returned wrapper.
	 */
	private static BitmapDrawable getTiledDrawable(String drawableName, Context context){
		Bitmap drawableBitmap = reusableTiledBitmaps.get(drawableName);

		if(drawableBitmap == null){
			drawableBitmap = getDrawableBitmap(drawableName, context);
			reusableTiledBitmaps.put(drawableName, drawableBitmap);
		}

		BitmapDrawable bmpDrawable = convertBitmapToDrawable(drawableBitmap, context);
		// Tiling is a property of the wrapper, not the Bitmap, so it is set again on every call.
		// Repeating on both axes fills any bounds larger than the image.
		bmpDrawable.setTileModeX(Shader.TileMode.REPEAT);
		bmpDrawable.setTileModeY(Shader.TileMode.REPEAT);
		return bmpDrawable;
	}

	/**
	 * Passing the context's Resources lets the drawable scale the bitmap for the screen density.
	 */
	private static BitmapDrawable convertBitmapToDrawable(Bitmap bitmap, Context context){
		BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(), bitmap);
		return bmpDrawable;
	}

	public static Drawable getAppBackground(Context context){
		return getDrawable("AppBackground", context);
	}

	public static BitmapDrawable getTiledAppBackground(Context context){
		return getTiledDrawable("AppBackground", context);
	}

	/**
	 * Only landscape selects the landscape image; portrait and any other orientation value get the
	 * portrait one.
	 */
	public static Drawable getSplash(Context context) {
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return getDrawable("Default-Landscape", context);
		return getDrawable("Default-Portrait", context);
	}

	// Child app graphics take precedence; the base app graphics are the fallback.
	private static Bitmap getDrawableBitmap(String drawableName, Context context) {
		try {
			// A lookup that finds nothing in the child folder shows up as ValvaraException, which
			// triggers the base folder lookup.
			return UIUtils.getOriginalBitmap(context, drawableName, "app_data/child_app_graphics");
		} catch (ValvaraException e) {
			try {
				return UIUtils.getOriginalBitmap(context, drawableName, "app_data/base_app_graphics");
			} catch (ValvaraException e1) {
				// Once the error is handled, control falls through to the null return, so callers
				// may receive a null bitmap.
				e1.handleMe(context);
			}
		}
		return null;
	}

	/**
	 * Produces the same single stroked rectangle as getPieChartBorder, as a new instance on every
	 * call.
	 */
	public static Drawable getBarChartBorder(Context context){
		return getLayeredDrawable("", context);
	}

	public static Drawable getPieChartBorder(Context context){
		return getLayeredDrawable("", context);
	}

	/**
	 * Builds a white rounded box with a 2 px outline. GradientDrawable takes the radius and stroke
	 * width in pixels, so they do not scale with screen density.
	 */
	public static Drawable setTextViewBorder(Context context){
		int strokeWidth = 2;
		int strokeColor =Color.parseColor("#996633");
		int fillColor = Color.WHITE;
		float roundRadius = 10; 

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(roundRadius);
		gradientDrawable.setColor(fillColor);
		gradientDrawable.setStroke(strokeWidth, strokeColor);

		return gradientDrawable;
	}

	/**
	 * A borderless white fill with a 35 px corner radius, giving strongly rounded ends on short
	 * fields.
	 */
	public static Drawable setEditTextWithRoundedCorners(Context context){

		// init GradientDrawable
		GradientDrawable gd = new GradientDrawable();

		gd.setCornerRadius(35);
		gd.setColor(Color.WHITE);

		return gd;
	}

	/**
	 * Wraps a stroked rectangle, drawn as an outline only, in a one-layer LayerDrawable. The
	 * CornerPathEffect rounds the outline's corners with a 10 px radius.
	 */
	private static Drawable getLayeredDrawable(String drawableName, Context context){

		Drawable[] ld_array = new Drawable[1];

		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.getPaint().setColor(Color.parseColor("#225786"));
		shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
		shapeDrawable.getPaint().setStrokeWidth(2);
		shapeDrawable.getPaint().setPathEffect(new CornerPathEffect(10));
		ld_array[0] = shapeDrawable;
		
		LayerDrawable layerDrawable = new LayerDrawable(ld_array);

		return layerDrawable;
	}

	public static Drawable getAnsBack(Context context){
		return getDrawable("AnswerPanel", context);
	}

	public static Drawable getSettingsBack(Context context){
		return getDrawable("settings_back", context);
	}

	public static Drawable getQuestionCountIcon(Context context){
		return getDrawable("question_count", context);
	}

	public static Drawable getAnsBackSelected(Context context){
		return getDrawable("SelectedAnswer", context);
	}

	/**
	 * Picks the tile image by outcome: correct, wrong or skipped. Any other result type passes an
	 * empty name to getDrawable.
	 */
	public static Drawable getTileImage(ResultType resultType, Activity act) {
		String imageName;
		switch(resultType){
		case CORRECT: imageName = "correct_answer";
		break;
		case INCORRECT:imageName = "wrong_answer";
		break;
		case UNATTEMPTED: imageName = "skipped_question";
		break;
		default:imageName = "";	break;
		}
		return getDrawable(imageName, act);
	}

	public static Drawable getAnsCorrectBack(Context context){
		return getDrawable("CorrectAnswer", context);
	}

	public static Drawable getAnsWrongBack(Context context){
		return getDrawable("WrongAnswer", context);
	}

	public static Drawable getNavigationBar(Context context){
		return getTiledDrawable("Navigation bar", context);
	}

	public static Drawable getLockOverlayIcon(Context context){
		return getDrawable("LockOverlay", context);
	}

	public static Drawable getLockIcon(Context context){
		return getDrawable("Lock", context);
	}

	public static Drawable getNotInSyllabusIcon(Context context){
		return getDrawable("WrongTile", context);
	}

	/**
	 * Builds a button background that darkens while touched. The normal state shows the plain
	 * image. Pressed, focused or selected states show the image with a black overlay whose opacity
	 * is alpha, on Paint's 0–255 scale. For example, alpha 128 covers the image with black at
	 * about half opacity.
	 */
	public static Drawable getDimmedDrawable(Context context, int alpha, String fileName) {
		StateListDrawable stl_dr = new StateListDrawable();

		Drawable[] dimmedBackground = new Drawable[2];
		dimmedBackground[0] = getDrawable(fileName,context);

		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.getPaint().setColor(Color.BLACK);
		shapeDrawable.getPaint().setAlpha(alpha);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		shapeDrawable.getPaint().setStrokeWidth(2);
		shapeDrawable.getPaint().setPathEffect(new CornerPathEffect(10));
		dimmedBackground[1] = shapeDrawable;

		LayerDrawable layerDrawable = new LayerDrawable(dimmedBackground);
		// Insets the overlay (layer 1) by 2 px on the left, top and right and 3 px at the bottom,
		// so a strip of the image shows at its edges.
		layerDrawable.setLayerInset(1, 2, 2, 2, 3);

		// StateListDrawable uses the first state set that matches, so the three highlighted states
		// must come before the empty catch-all set.
		stl_dr.addState(new int []{android.R.attr.state_pressed}, layerDrawable);
		stl_dr.addState(new int []{android.R.attr.state_focused}, layerDrawable);
		stl_dr.addState(new int []{android.R.attr.state_selected}, layerDrawable);
		// The empty state set matches any view state, so it serves as the fallback. It gets its
		// own getDrawable call, so it is a separate wrapper from layer 0 of the overlay.
		stl_dr.addState(new int [] {}, getDrawable(fileName,context));

		return stl_dr;
	}

	public static Drawable getExplanationBackground(Context context){
		return getDrawable("ExplanationBackground", context);
	}

	public static Drawable getTimerBack(Context context){
		return getDrawable("ProgressLabelBack", context);
	}

	public static Drawable getQuestionNumberTextBackground(Context context) {
		return getDrawable("SectionHeaderBack", context);
	}

	public static Drawable getProgressBack(Context context){
		return getDrawable("ProgressBackground", context);
	}

	public static Drawable getPromptBack(Context context){
		return getDrawable("SectionHeaderBack", context);
	}

	/**
	 * Maps each outcome to a small icon. Any ResultType other than the three named ones gets the
	 * icon for all results.
	 */
	public static Drawable getResultIcon(Context context, ResultType resultType){
		String fileName;
		switch(resultType){
		case CORRECT: fileName = "SmallCorrectIcon"; break;
		case INCORRECT: fileName = "SmallWrongIcon"; break;
		case UNATTEMPTED: fileName = "SmallSkipIcon"; break;
		default: fileName = "SmallAllIcon"; break;
		}
		return getDrawable(fileName, context);
	}

	public static Drawable getQuestionBack(Context context){
		return getDrawable("Question Panel", context);
	}

	public static Drawable getSegmentDivider(Context context) {
		return getDrawable("SegmentDivider", context);
	}

	public static Drawable getSegmentBack(Context context) {
		return getDrawable("segment_back", context);
	}

	public static Drawable getParentTileView(Context context) {
		return getDrawable("Tiles", context);
	}

	/**
	 * Returns the raw Bitmap without going through the cache, so the image is decoded on every
	 * call. The result is null if neither folder has it.
	 */
	public static Bitmap getProgressForeground(Context context) {
		return getDrawableBitmap("ProgressForeground", context);
	}

	public static Drawable getArrow(Context context) {
		return getDrawable("arrow", context);
	}

	/**
	 * Highlights only when pressed or focused. The null drawable for the catch-all state means
	 * nothing is drawn otherwise.
	 */
	public static Drawable getListItemSelector(Context context){
		StateListDrawable background = new StateListDrawable();
		background.addState(new int []{android.R.attr.state_pressed}, getDrawable("SelectedTopic", context));
		background.addState(new int []{android.R.attr.state_focused}, getDrawable("SelectedTopic", context));
		background.addState(new int [] {}, null);
		return background;
	}

	public static Drawable getResultSegmentSelector(Context context) {
		StateListDrawable background = new StateListDrawable();
		// Focus does not matter, so a focused segment keeps its checked or unchecked background.
		background.addState(new int []{android.R.attr.state_checked}, getDrawable("SegmentBackgroundSelected", context));
		// A negative attribute means the state must be absent, so exactly one of these two entries
		// matches any view.
		background.addState(new int []{-android.R.attr.state_checked}, getDrawable("SegmentBackgroundNormal", context));
		return background;
	}

	/**
	 * Pressed shows the on image, selected shows the off image, and any other state shows the
	 * plain image; the order matters because the first match wins.
	 */
	public static Drawable getNavigationRightButtonSelector(Context context) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int []{android.R.attr.state_pressed}, getDrawable("right_on", context));
		background.addState(new int []{android.R.attr.state_selected}, getDrawable("right_off", context));
		background.addState(new int [] {}, getDrawable("right", context));
		return background;
	}

	/**
	 * Uses the same state order as the right-hand selector, with the left images.
	 */
	public static Drawable getNavigationLeftButtonSelector(Context context) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int []{android.R.attr.state_pressed}, getDrawable("left_on", context));
		background.addState(new int []{android.R.attr.state_selected}, getDrawable("left_off", context));
		background.addState(new int [] {}, getDrawable("left", context));
		return background;
	}

	/**
	 * Builds exactly the same selector as getNavigationLeftButtonSelector, as a separate instance.
	 */
	public static Drawable getLeftOverlayButtonSelector(Context context){
		StateListDrawable background = new StateListDrawable();
		background.addState(new int []{android.R.attr.state_pressed}, getDrawable("left_on", context));
		background.addState(new int []{android.R.attr.state_selected}, getDrawable("left_off", context));
		background.addState(new int [] {}, getDrawable("left", context));
		return background;
	}

	/**
	 * Builds exactly the same selector as getNavigationRightButtonSelector, as a separate
	 * instance.
	 */
	public static Drawable getRightOverlayButtonSelector(Context context){
		StateListDrawable background = new StateListDrawable();
		background.addState(new int []{android.R.attr.state_pressed}, getDrawable("right_on", context));
		background.addState(new int []{android.R.attr.state_selected}, getDrawable("right_off", context));
		background.addState(new int [] {}, getDrawable("right", context));
		return background;
	}

	/**
	 * Installs a touch listener that returns false, so the event is not consumed and the view's
	 * own touch and click handling still runs.
	 */
	public static void buttonEffect(View button){
		button.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				return false;
			}
		});       
	}

	/**
	 * A white filled rectangle with a CornerPathEffect radius of 15 set on its paint.
	 */
	public static Drawable getRoundedEdges(Context context){
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.getPaint().setColor(Color.parseColor("#FFFFFF"));
		shapeDrawable.getPaint().setPathEffect(new CornerPathEffect(15));
		return shapeDrawable;
	}


	public static Drawable getStar(Context context){
		return getDrawable("star", context);
	}
	
	public static Drawable getLicense(Context context){
		return getDrawable("checking_license", context);
	}
	
	public static Drawable getAdBackground(Context context){
		return getDrawable("AdBackground", context);
	}
	
	public static Drawable getStopWatchIcon(Context context){
		return getDrawable("stopwatch-icon", context);
	}
	
	public static Drawable getInstantFeedbackIcon(Context context){
		return getDrawable("InstantFeedback", context);
	}
	
	public static Drawable getChapterIcon(Context context){
		return getDrawable("ChapterNumber", context);
	}
	
	public static Drawable getResetIcon(Context context){
		return getDrawable("ResetIcon", context);
	}
	
	public static Drawable getBugIcon(Context context){
		return getDrawable("ReportBug", context);
	}
	
	public static Drawable getTextCenterBackIcon(Context context){
		return getDrawable("text_center_back", context);
	}
	
	public static Drawable getHome(Context context){
		return getDrawable("Home", context);
	}
	
	public static Drawable getBack(Context context){
		return getDrawable("BackButton", context);
	}
	
	public static Drawable getNotes(Context context){
		return getDrawable("TakeLessonButton", context);
	}
	
	public static Drawable getExplainButton(Context context){
		return getDrawable("Explain", context);
	}
	
	/**
	 * The overlay opacity comes from ApplicationDetails, so all three start-button variants dim by
	 * the same amount.
	 */
	public static Drawable getStartButtonBackground(Context context) {
		return AppGraphicUtils.getDimmedDrawable(context, ApplicationDetails.getAlphaValueForStartButton(), "NewStartButton");
	}
	 
	public static Drawable getStartButtonRedBackground(Context context) {
		return getDimmedDrawable(context, ApplicationDetails.getAlphaValueForStartButton(), "NewStartButtonRed");
	}
	
	public static Drawable getStartButtonGreenBackground(Context context) {
		return getDimmedDrawable(context, ApplicationDetails.getAlphaValueForStartButton(), "NewStartButtonGreen");
	}
	
	public static Drawable getLogo(Context context){
		return getDrawable("Logo", context);
	}
	
	public static Drawable getFB(Context context){
		return getDrawable("FBLike", context);
	}
	
	public static Drawable getRateIcon(Context context){
		return getDrawable("RateIcon", context);
	}
	
	public static Drawable getAboutIcon(Context context){
		return getDrawable("Icon", context);
	}
	
	public static Drawable getCloseBlack(Context context){
		return getDrawable("QuitBlack", context);
	}
	
	public static Drawable getForward(Context context) {
		return getDrawable("ForwardButton", context);
	}
	
	public static Drawable getCloseWhite(Context context){
		return getDrawable("StopQuiz", context);
	}
	
	public static Drawable getBookmarkOn(Context context){
		return getDrawable("bookmark_on", context);
	}
	
	public static Drawable getBookmarkOff(Context context){
		return getDrawable("bookmark_off", context);
	}
	
	public static Drawable getSettingsIcon(Context context){
		return getDrawable("gear", context);
	}
	
	public static Drawable getInfoIcon(Context context){
		return getDrawable("Info", context);
	}
	
	public static Drawable getSegmentSelected(Context context){
		return getDrawable("SegmentBackgroundSelected", context);
	}
	
	public static Drawable getEditIcon(Context context){
		return getDrawable("Edit", context);
	}
	
	public static Drawable getDeleteAllIcon(Context context){
		return getDrawable("DeleteAll", context);
	}

	/**
	 * Tints the arrow grey through getDrawableInColor. Because getDrawable returns a new wrapper,
	 * the filter does not carry over to other drawables made from the same name.
	 */
	public static Drawable getLeftArrow(Context context) {
		return getDrawableInColor(getDrawable("leftarrowincircle120px", context), Color.GRAY, 0.5f);
	}

	public static Drawable getRightArrow(Context context) {
		return getDrawableInColor(getDrawable("rightarrowincircle120px", context), Color.GRAY, 0.5f);
	}
	
	public static Drawable getReportError(Context context) {
		return getDrawableInColor(getDrawable("reportError", context), Color.WHITE, 1.0f);
	}

	/**
	 * With SRC_IN the image's own alpha is kept and every visible pixel takes the given colour, so
	 * the shape stays while the colours are replaced. The filter is set on the drawable passed in,
	 * which is then returned.
	 */
	private static Drawable getDrawableInColor(Drawable drawable, int color, float alpha) {
		drawable.setColorFilter( new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return drawable;
	}

	public static Drawable getCalendarIcon(Context context) {
		return getDrawable("calendar", context);
	}
	
	public static Drawable getSyllabusIcon(Context context){
		return getDrawable("specialization", context);
	}

}
