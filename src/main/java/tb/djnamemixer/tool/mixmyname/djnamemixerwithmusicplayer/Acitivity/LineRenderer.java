package tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.Acitivity;

import android.graphics.Paint;

/**
 * Holds the paints a line is drawn with: the line itself, its background, and whether its colour
 * cycles.
 */
public class LineRenderer {
	private final Paint mPaint;
	private final Paint mFlashPaint;
	private final boolean mCycleColor;

	/**
	 * Keeps the given paints themselves, so later changes to them show here too.
	 */
	public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
		mPaint = paint;
		mFlashPaint = flashPaint;
		mCycleColor = cycleColor;
	}
}
