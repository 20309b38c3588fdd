/*
 * Draws a circular progress indicator. A background ring is drawn in circleColor, and over it a
 * progress arc starts at the 3 o'clock position and sweeps clockwise in proportion to progress
 * over max. Style 0 strokes the arc, and style 1 fills it as a wedge. Styled attributes at indexes
 * 0, 1 and 2 supply max, stroke width and style, with defaults 15, 24 and 0, while the colors come
 * from resources. max and progress are accessed under the instance lock, and setProgress redraws
 * through postInvalidate, so it can be called off the UI thread.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.res.styles.StyleableAttrs;

import com.dorravik.yuereplay.R;

public class RoundProgressBar extends View {
	
	private Paint paint;
	private int circleColor;
	private int circleProgressColor; 
	private int max;
	private int  progress;
	private int style;
	private float roundWidth;
	
    public RoundProgressBar(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.popupAttrs);
        circleColor = getResources().getColor(R.color.pbbg);
        circleProgressColor = getResources().getColor(R.color.pb2);
        roundWidth = mTypedArray.getDimension(1, 24);
        max = mTypedArray.getInteger(0, 15);
        style = mTypedArray.getInt(2, 0);      
        mTypedArray.recycle();
	}

	public int getCricleColor() {
		return circleColor;
	}

	public  int getCricleProgressColor() {
		return circleProgressColor;
	}
   
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}


	public float getRoundWidth() {
		return roundWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		// The centre's y coordinate also comes from the width, so the ring fits only when the
		// height is at least the width.
		int centre = getWidth()/2; //获取圆心的x坐标
		// Half the stroke is subtracted so the stroke stays inside the view. Width 200 and stroke
		// 24 give centre 100 and radius 88, so the outer edge reaches exactly 100.
		int radius = (int) (centre - roundWidth/2); //圆环的半径
		paint.setColor(circleColor); //设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setAntiAlias(true);  //消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); //画出圆环

		paint.setAntiAlias(true);  //消除锯齿
		paint.setStyle(Paint.Style.STROKE);//设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(circleProgressColor );  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限
		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			// Multiplying before dividing keeps integer precision: progress 5, max 15 gives
			// 1800/15 = 120 degrees from the 3 o'clock position. Any style other than 0 or 1 draws
			// only the background ring, as does a maximum of 0.
			if(max!=0)
				canvas.drawArc(oval, 0, progress * 360 / max, false, paint);  //根据进度画圆弧
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if(progress!=0)
				canvas.drawArc(oval, 0, progress*360/max, true, paint);  //根据进度画圆弧
			break;
		}
	}
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}
     
	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so the check below always passes. With max 15,
		// setProgress(20) stores 15.
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
		
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
