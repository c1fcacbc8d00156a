package com.weltator.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour: a saturation/value square, a hue bar on its right and, when visible, an alpha
 * bar below. Touching or dragging in any of them changes the colour and tells the listener.
 */
public class ColorPickerView extends View {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final int NONE = 0, SAT_VAL = 1, HUE = 2, ALPHA = 3;
	private final float mDensity;
	private float mHue = 360f, mSat = 0f, mVal = 0f;
	private int mAlpha = 0xff;
	private boolean mShowAlpha = false;
	private int mTracking = NONE;
	private final RectF mSatValRect = new RectF(), mHueRect = new RectF(), mAlphaRect = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener mListener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	/** Room kept around the drawn parts, so their markers are not cut at the edges. */
	public float getDrawingOffset() {
		return 4 * mDensity;
	}

	public void setAlphaSliderVisible(boolean visible) {
		mShowAlpha = visible;
		if (!visible)
			mAlpha = 0xff;
		requestLayout();
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal });
	}

	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		mAlpha = Color.alpha(color);
		if (callback && mListener != null)
			mListener.onColorChanged(getColor());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (300 * mDensity)
				: MeasureSpec.getSize(widthMeasureSpec);
		float bar = 30 * mDensity, gap = 10 * mDensity;
		int height = (int) (width - bar - gap + (mShowAlpha ? gap + bar / 1.5f : 0));
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float offset = getDrawingOffset(), bar = 30 * mDensity, gap = 10 * mDensity;
		float alphaHeight = mShowAlpha ? bar / 1.5f + gap : 0;
		float side = Math.min(w - 2 * offset - bar - gap, h - 2 * offset - alphaHeight);
		mSatValRect.set(offset, offset, offset + side, offset + side);
		mHueRect.set(mSatValRect.right + gap, offset, mSatValRect.right + gap + bar, offset + side);
		mAlphaRect.set(offset, mSatValRect.bottom + gap, mHueRect.right, mSatValRect.bottom + alphaHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int pure = Color.HSVToColor(new float[] { mHue, 1f, 1f });
		RectF r = mSatValRect;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(new LinearGradient(r.left, r.top, r.right, r.top, Color.WHITE, pure, Shader.TileMode.CLAMP));
		canvas.drawRect(r, mPaint);
		mPaint.setShader(new LinearGradient(r.left, r.top, r.left, r.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(r, mPaint);
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++)
			hues[i] = Color.HSVToColor(new float[] { 360f - i * 60f, 1f, 1f });
		mPaint.setShader(new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(mHueRect, mPaint);
		if (mShowAlpha) {
			mPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0, getColor() | 0xff000000,
					getColor() & 0x00ffffff, Shader.TileMode.CLAMP));
			canvas.drawRect(mAlphaRect, mPaint);
		}
		mPaint.setShader(null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * mDensity);
		mPaint.setColor(mVal > 0.5f ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(r.left + mSat * r.width(), r.top + (1 - mVal) * r.height(), 5 * mDensity, mPaint);
		mPaint.setColor(Color.WHITE);
		float hueY = mHueRect.top + (1 - mHue / 360f) * mHueRect.height();
		canvas.drawRect(mHueRect.left, hueY - 2 * mDensity, mHueRect.right, hueY + 2 * mDensity, mPaint);
		if (mShowAlpha) {
			float alphaX = mAlphaRect.left + (1 - mAlpha / 255f) * mAlphaRect.width();
			canvas.drawRect(alphaX - 2 * mDensity, mAlphaRect.top, alphaX + 2 * mDensity, mAlphaRect.bottom, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mSatValRect.contains(x, y))
				mTracking = SAT_VAL;
			else if (mHueRect.contains(x, y))
				mTracking = HUE;
			else if (mShowAlpha && mAlphaRect.contains(x, y))
				mTracking = ALPHA;
			else
				mTracking = NONE;
		}
		switch (mTracking) {
		case SAT_VAL:
			mSat = fraction(x, mSatValRect.left, mSatValRect.right);
			mVal = 1 - fraction(y, mSatValRect.top, mSatValRect.bottom);
			break;
		case HUE:
			mHue = 360f * (1 - fraction(y, mHueRect.top, mHueRect.bottom));
			break;
		case ALPHA:
			mAlpha = Math.round(255 * (1 - fraction(x, mAlphaRect.left, mAlphaRect.right)));
			break;
		default:
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			mTracking = NONE;
		if (mListener != null)
			mListener.onColorChanged(getColor());
		invalidate();
		return true;
	}

	private static float fraction(float value, float from, float to) {
		return Math.max(0f, Math.min(1f, (value - from) / (to - from)));
	}
}
