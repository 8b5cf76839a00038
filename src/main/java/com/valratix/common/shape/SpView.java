/*
 * Draws a chosen outline shape as a chain of copies of one bitmap, and renders the same chain into
 * a PNG file. On every onDraw, reset clears the previous paths and captures the view size, one
 * builder adds the outline paths for the current shape type, and drawPathBitmaps walks each path
 * with PathMeasure, stamping the scaled bitmap at steps set by spacing while recording maxY, the
 * lowest bitmap bottom. saveImage reuses the paths and maxY from the last draw to size and fill an
 * export of width outputSize, so it depends on at least one completed onDraw. Spacing and scale
 * setters always schedule a redraw, the shape setter only on change.
 */
package com.valratix.common.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.valratix.common.ui.AppUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SpView extends View {
	private static final int HEART = 0;
	private static final int STAR = 1;
	private static final int STAR02 = 2;
	private static final int SMILY = 3;
	private static final int SMILY02 = 4;
	/**
	 * Holds one of the five constants above; onDraw picks the path builder from it.
	 */
	private int shapeType = HEART;
	private Bitmap shapeBitmap;
	/**
	 * Size of the decoded bitmap before scaleX and scaleY apply; used to centre each stamp on its
	 * path point and to find its bottom edge.
	 */
	private float bitmapWidth = 0;
	private float bitmapHeight = 0;
	/**
	 * Captured from the view size the first time reset finds it at zero or below, then kept, so
	 * later size changes do not update it.
	 */
	private float viewWidth;
	private float viewHeight;
	private Paint paint;
	private float scaleX = 0.5f;
	private float scaleY = 0.5f;
	private Matrix matrix;
	private ArrayList<Path> paths;
	/**
	 * Extra path length in pixels skipped between stamps, on top of a one-pixel step.
	 */
	private float spacing = 50;
	/**
	 * Largest y of any stamped bitmap's bottom edge in the current draw; saveImage derives the
	 * export height from it.
	 */
	private float maxY = 0.0f;
	/**
	 * Target side for decoding: setBitmapSrc asks for at most 128 × 128 = 16384 pixels.
	 */
	int maxPixels = 128;
	private Path currentPath;
	/**
	 * Reused across draws and reset in place; the heart builder replaces both with boundary paths
	 * taken from regions.
	 */
	private Path shapePath, circlePath;
	/**
	 * Width in pixels of the exported PNG, and also its minimum height.
	 */
	private float outputSize = 480;

	public SpView(Context context) {
		super(context);
		this.initialize();
	}

	public SpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public SpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}

	// Utils
	private float degreesToRadians(int degrees) {
		return (float) (degrees * Math.PI / 180.0);
	}

	/**
	 * Rounds the raw sample size up to a power of two when it is 8 or less and up to a multiple of
	 * 8 above that: a raw 3 becomes 4, a raw 10 becomes 16.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * Stamps the bitmap along every path in paths, placing each copy's top edge on the sampled
	 * point and centring it horizontally, and raises maxY to the lowest bottom edge seen.
	 */
	private void drawPathBitmaps(Canvas canvas) {
		float bottom = bitmapHeight * scaleY;
		for (int i = 0; i < paths.size(); i++) {
			currentPath = paths.get(i);
			PathMeasure pathMeasure = new PathMeasure(currentPath, false);
			float[] pos = new float[2];
			float[] tan = new float[2];
			for (int distance = 1; distance < pathMeasure.getLength(); distance++) {
				pathMeasure.getPosTan(distance, pos, tan);
				matrix.reset();
				matrix.postScale(scaleX, scaleY);
				matrix.postTranslate(pos[0] - ((bitmapWidth * scaleX) / 2f), pos[1]);
				canvas.drawBitmap(shapeBitmap, matrix, paint);
				// The float add truncates back to int and the loop then adds one, so with spacing
				// 50 the samples fall at distances 1, 52, 103 and so on until the path length is
				// reached.
				distance += spacing;
				if ((pos[1] + bottom) > maxY) {
					maxY = pos[1] + bottom;
				}
			}
		}
	}

	/**
	 * Repeats the placement of drawPathBitmaps with the same step rule, written into the loop
	 * header, but multiplies both the bitmap scale and its position by scale so the on-screen
	 * layout fits the export width; maxY is left unchanged.
	 */
	private void drawScaledBitmaps(Canvas canvas, float scale) {
		for (int i = 0; i < paths.size(); i++) {
			currentPath = paths.get(i);
			PathMeasure pathMeasure = new PathMeasure(currentPath, false);
			float[] pos = new float[2];
			float[] tan = new float[2];
			for (int distance = 1; distance < pathMeasure.getLength(); distance = (int) (distance + spacing) + 1) {
				pathMeasure.getPosTan(distance, pos, tan);
				matrix.reset();
				matrix.postScale(scaleX * scale, scaleY * scale);
				matrix.postTranslate((pos[0] - ((bitmapWidth * scaleX) / 2f)) * scale, pos[1] * scale);
				canvas.drawBitmap(shapeBitmap, matrix, paint);
			}
		}
	}

	/**
	 * lowerBound is the smallest factor that brings width × height within maxNumOfPixels, and -1
	 * disables either limit. For a 512 × 512 image with -1 and 16384, lowerBound is
	 * ceil(sqrt(262144 / 16384)) = 4, upperBound is 128, and the last branch returns 4, which
	 * calculateSampleSize keeps as 4.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound;
		if (maxNumOfPixels == -1) {
			lowerBound = 1;
		} else {
			lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		}
		// When the side-length limit allows less shrinking than the pixel limit needs, the pixel
		// limit wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		} else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength != -1) {
			return upperBound;
		} else {
			return lowerBound;
		}
	}

	/**
	 * Builds a five-point star whose outer radius is half the view width, as ten vertices
	 * alternating between outer tips and inner corners, going clockwise from the top tip.
	 */
	private void addStarPath(Canvas canvas) {
		float R = viewWidth / 2f; // Outer radius;
		float angle = degreesToRadians(36);
		// With angle 36°, r is the inner radius and displacement = R·cos 18° is half the star's
		// width; for a 600-pixel view R is 300, r is about 114.6 and displacement about 285.3, so
		// the offset below shifts the star right by about 14.7 pixels.
		float r = (float) (R * Math.sin(angle / 2f) / Math.cos(angle));
		float displacement = (float) (R * Math.cos(angle / 2f));
		shapePath.moveTo(R * (float) Math.cos((angle / 2f)), 0.0f);
		shapePath.lineTo(displacement + (float) (r * Math.sin(angle)), (float) (R - R * Math.sin((angle / 2f)))); // z - inner
		shapePath.lineTo(displacement * 2, (float) (R - R * Math.sin((angle / 2f)))); // o - outer
		shapePath.lineTo(displacement + (float) (r * Math.cos(angle / 2f)), (float) (R + (r * Math.sin(angle / 2f)))); //g - inner
		shapePath.lineTo(displacement + (float) (R * Math.sin(angle)), (float) (R + R * Math.cos(angle))); // i - outer
		shapePath.lineTo(R * (float) Math.cos((angle / 2f)), R + r); // j - inner
		shapePath.lineTo(displacement - (float) (R * Math.sin(angle)), (float) (R + R * Math.cos(angle))); // h - outer
		shapePath.lineTo(displacement - (float) (r * Math.cos(angle / 2f)), (float) (R + (r * Math.sin(angle / 2f)))); //g - inner
		shapePath.lineTo(0, (float) (R - R * Math.sin((angle / 2f)))); // b - outer
		shapePath.lineTo(displacement - (float) (r * Math.sin(angle)), (float) (R - R * Math.sin(angle / 2f))); // a - inner
		shapePath.close();
		// The star spans 2·displacement in width; shifting the path by R − displacement centres it
		// in the view width, on screen and in saveImage alike.
		shapePath.offset(R - displacement, 0);
		paths.add(shapePath);
	}

	/**
	 * Uses the live getWidth and getHeight rather than the captured viewWidth; R is half the
	 * shorter side and the figure sits at the top, centred horizontally, so a 600 × 800 view gives
	 * R 300 and a circle centred at (300, 300).
	 */
	private void buildStarAndCircle() {
		// star and circle
		float startX = getWidth() / 2;
		float R = Math.min(getWidth(), getHeight()); // Outer radius;
		float shift = (bitmapWidth * scaleX) / 2f;
		R = R / 2f;
		float startY = 0;
		float newX = startX - R;
		float newY = startY;
		// circle
		circlePath.addCircle((newX + R), (newY + R), (R - shift), Path.Direction.CW);
		// star
		shapePath.moveTo((newX + (R * 0.5f)), (newY + (R * 0.84f)));
		shapePath.lineTo((newX + (R * 1.5f)), (newY + (R * 0.84f)));
		shapePath.lineTo((newX + (R * 0.68f)), (newY + (R * 1.45f)));
		shapePath.lineTo((newX + (R * 1f)), (newY + (R * 0.5f)));
		shapePath.lineTo((newX + (R * 1.32f)), (newY + (R * 1.45f)));
		shapePath.lineTo((newX + (R * 0.5f)), (newY + (R * 0.84f)));
		shapePath.close();
		paths.add(shapePath);
		paths.add(circlePath);
	}

	/**
	 * Each lobe is the same oval (half the width wide, the full width tall) rotated 42° either way
	 * about (w/2, w/2), one clipped to the right half and one to the left half of a w × w square.
	 * The clipped regions do not overlap, so XOR acts as a union, and its boundary is the single
	 * outline added to paths.
	 */
	private void getHeart() {
		Matrix matrix = new Matrix();
		Matrix matrix_2 = new Matrix();
		Region region_intersect = new Region();
		Region region_exclude = new Region();
		RectF rectF = new RectF(viewWidth / 4f, 0, viewWidth - (viewWidth / 4f), viewWidth);
		shapePath.addOval(rectF, Path.Direction.CW);
		matrix.postRotate(42f, viewWidth / 2f, viewWidth / 2f);
		shapePath.transform(matrix, shapePath);
		region_intersect.setPath(shapePath, new Region((int) viewWidth / 2, 0, (int) viewWidth, (int) viewWidth));
		circlePath.addOval(rectF, Path.Direction.CW);
		matrix_2.postRotate(-42f, viewWidth / 2f, viewWidth / 2f);
		circlePath.transform(matrix_2, circlePath);
		region_exclude.setPath(circlePath, new Region(0, 0, (int) viewWidth / 2, (int) viewWidth));
		circlePath = region_exclude.getBoundaryPath();
		circlePath.close();
		region_intersect.op(region_exclude, Region.Op.XOR);
		shapePath = region_intersect.getBoundaryPath();
		paths.add(shapePath);
	}

	/**
	 * Adds two eye arcs and a mouth arc as separate local Paths, so no connecting segment is
	 * stamped between them. Angles run clockwise from the x axis with y pointing down, so 180° to
	 * 360° is an upper half (eyes) and 0° to 180° a lower half (smile). For width 600, cy is 300,
	 * startY 80 and BD 100: eyes span y 100–180, the mouth y 180–400.
	 */
	private void getSmily() {
		float shift = (bitmapWidth * scaleX) / 2f;
		float cy = viewWidth / 2f;
		float startY = (cy / 3f) - 20;
		float BD = (viewWidth - cy) / 3f;
		Path shapePath = new Path();
		RectF rectF = new RectF(shift, BD, (viewWidth / 3f), BD + startY);
		shapePath.arcTo(rectF, 180.0f, 180.0f);
		paths.add(shapePath);
		shapePath = new Path();
		rectF = new RectF((viewWidth / 3f) * 2f, BD, (viewWidth - shift), BD + startY);
		shapePath.arcTo(rectF, 180.0f, 180.0f);
		paths.add(shapePath);
		shapePath = new Path();
		rectF = new RectF((viewWidth / 3f) / 2f, BD + startY, (viewWidth - shift - ((viewWidth / 3f) / 2f)), BD + cy);
		shapePath.arcTo(rectF, 0.0f, 180.0f);
		paths.add(shapePath);
	}

	/**
	 * Same eyes as getSmily, but the mouth is the upper half of an oval moved down by one more
	 * startY, so it curves the other way; for width 600 it spans y 260–480.
	 */
	private void getSmily02() {
		float shift = (bitmapWidth * scaleX) / 2f;
		float cy = viewWidth / 2f;
		float startY = (cy / 3f) - 20;
		float BD = (viewWidth - cy) / 3f;
		Path shapePath = new Path();
		RectF rectF = new RectF(shift, BD, (viewWidth / 3f), BD + startY);
		shapePath.arcTo(rectF, 180.0f, 180.0f);
		paths.add(shapePath);
		shapePath = new Path();
		rectF = new RectF((viewWidth / 3f) * 2f, BD, (viewWidth - shift), BD + startY);
		shapePath.arcTo(rectF, 180.0f, 180.0f);
		paths.add(shapePath);
		shapePath = new Path();
		rectF = new RectF((viewWidth / 3f) / 2f, BD + (2 * startY), (viewWidth - shift - ((viewWidth / 3f) / 2f)), BD + cy + startY);
		shapePath.arcTo(rectF, 180.0f, 180.0f);
		paths.add(shapePath);
	}

	// Init
	protected void initialize() {
		this.paint = new Paint();
		this.paint.setColor(Color.RED);
		this.paint.setStrokeWidth(2);
		this.paths = new ArrayList<Path>();
		this.matrix = new Matrix();
		this.currentPath = new Path();
		this.shapePath = new Path();
		this.circlePath = new Path();
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		// postInvalidate schedules a redraw and, unlike invalidate, may be called from any thread.
		this.postInvalidate();
	}

	/**
	 * Runs at the start of every onDraw, so stamps and the export height from a previous shape or
	 * size cannot carry over.
	 */
	public void reset() {
		this.maxY = 0.0f;
		this.paths.clear();
		this.currentPath.reset();
		this.shapePath.reset();
		this.circlePath.reset();
		if (this.viewWidth <= 0) {
			this.viewWidth = this.getWidth();
		}
		if (this.viewHeight <= 0) {
			this.viewHeight = this.getHeight();
		}
	}

	public void setScale(float scale) {
		// One factor drives both axes, so stamps keep the bitmap's aspect ratio.
		this.scaleX = scale;
		this.scaleY = scale;
		this.postInvalidate();
	}

	/**
	 * Export height is outputSize × maxY / viewWidth, floored at outputSize: a 600-pixel view with
	 * maxY 750 gives py 0.8, height 600 and scale 0.8. The bitmap is recycled in finally after
	 * compressing, and null is returned when the file cannot be opened.
	 */
	public String saveImage() {
		float py = viewWidth / maxY;
		float oWidth = this.outputSize;
		float oHeight = oWidth / py;
		if (oHeight < this.outputSize) {
			oHeight = this.outputSize;
		}
		float scale = oWidth / viewWidth;
		Bitmap outputBitmap = Bitmap.createBitmap((int) oWidth, (int) oHeight, Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas(outputBitmap);
		drawCanvas.drawColor(Color.WHITE);
		drawScaledBitmaps(drawCanvas, scale);
		String path = AppUtils.getShapeCusPath();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No file was written: null tells the caller there is no image to share.
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputBitmap != null) {
				outputBitmap.recycle();
			}
		}
		return path;
	}

	public int getCurrentShapeType() {
		return this.shapeType;
	}

	/**
	 * reset must run first so the builder appends to an empty list with viewWidth set, and drawing
	 * comes last; note STAR02 selects the plain star and STAR the star in a circle.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		this.reset();
		if (this.shapeType == HEART) {
			this.getHeart();
		} else if (this.shapeType == STAR02) {
			this.addStarPath(canvas);
		} else if (this.shapeType == STAR) {
			this.buildStarAndCircle();
		} else if (this.shapeType == SMILY) {
			this.getSmily();
		} else if (this.shapeType == SMILY02) {
			this.getSmily02();
		}
		this.drawPathBitmaps(canvas);
	}

	/**
	 * Decodes bounds only, picks a sample size for at most maxPixels squared pixels, then decodes
	 * the downsampled bitmap; it does not schedule a redraw.
	 */
	public void setBitmapSrc(int id) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), id, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateSampleSize(options, -1, (this.maxPixels * this.maxPixels));
		// Set inJustDecodeBounds to false now that image dims are known
		options.inJustDecodeBounds = false;
		// Decode again to get the sampled image from resource
		this.shapeBitmap = BitmapFactory.decodeResource(this.getResources(), id, options);
		this.bitmapWidth = this.shapeBitmap.getWidth();
		this.bitmapHeight = this.shapeBitmap.getHeight();
	}

	/**
	 * Uses the bitmap as given, with no downsampling, and does not schedule a redraw.
	 */
	public void setBitmapSrc(Bitmap bitmap) {
		this.shapeBitmap = bitmap;
		this.bitmapWidth = this.shapeBitmap.getWidth();
		this.bitmapHeight = this.shapeBitmap.getHeight();
	}

	/**
	 * Redraws only when the type actually changes, through invalidate, which must run on the UI
	 * thread.
	 */
	public void setCurrentShapeType(int type) {
		if (this.shapeType != type) {
			this.shapeType = type;
			this.invalidate();
		}
	}

}
