/*
 * Draws a centred row of equal circles, one per item, and fills the selected one with the
 * highlight colour. setCount changes the measured size as well as the picture, while setSeletion
 * only repaints.
 */
package com.example.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告位下方的小圆点：每条广告一个点，当前显示的广告对应的点高亮
 */
public class FlowIndicator extends View {

	private int count;// 点的个数
	private int seleted;// 当前高亮的点
	private float radius;// 点的半径
	private float space;// 点之间的间距
	private int normalColor = 0xFF888888;
	private int seletedColor = 0xFFFF6600;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Radius and gap are fixed in dp, so at density 2 they become 8 px and 16 px.
		radius = 4 * density;
		space = 8 * density;
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		this.seleted = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is every diameter plus one gap between each pair of neighbours, then padding.
		// Three dots at density 2 give 48 + 32 = 80 px. With count 0 the max keeps the gap term at
		// zero.
		int width = (int) (count * radius * 2 + Math.max(count - 1, 0) * space)
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 在控件中间画一排点
		float total = count * radius * 2 + Math.max(count - 1, 0) * space;
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// An index outside 0 to count-1, such as -1, leaves every dot in the normal colour.
			paint.setColor(i == seleted ? seletedColor : normalColor);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + space;
		}
	}
}
