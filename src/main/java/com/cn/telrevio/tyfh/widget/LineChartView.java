/*
 * Draws a line chart on white: axes, grid lines and tick labels from xaxis and yaxis, and a green
 * polyline of values keyed by x entries. When sum is 1, a second values2 series is drawn first as
 * flat steps. onDraw recomputes x, y and left on every pass because drawAxis and the chart methods
 * advance them as cursors. One Paint is shared, so each method's color, stroke and style carry
 * over into the next. Heights assume yaxis is evenly spaced by yaxis[1] - yaxis[0].
 */
package com.cn.telrevio.tyfh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.cn.telrevio.tyfh.R;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class LineChartView extends View {
	private Context context;
	private Paint paint;// 画笔

	private int textSize = 22;
	private float treeW;
	private float treeGapW;
	/**
	 * At 1 this fixes the layout factors: 0.92 marks the baseline and 8% margins, and 2*0.92-1 =
	 * 0.84 is the plot span.
	 */
	private float rate = 1;// 屏幕使用比率
	private float screenW;// 屏幕宽度
	private float screenH;// 屏幕高度
	float x;// 当前X轴刻度的横坐标
	float y;// 当前Y轴刻度的纵坐标
	float left;// 当前折线点的横坐标
	private List<Float> xaxis;// 坐标轴分割刻度
	private int[] yaxis;// 坐标轴分割刻度
	private String units;
	/**
	 * Keyed by x-axis entries and looked up with Float equality, so keys must equal the xaxis
	 * floats exactly.
	 */
	HashMap<Float, Float> values;
	HashMap<Float, Float> values2;

	int sum;

	public LineChartView(Context context, List<Float> xaxis, int[] yaxis,
			HashMap<Float, Float> values, HashMap<Float, Float> values2,
			String units, int sum) {
		super(context);
		this.context = context;
		paint = new Paint();
		this.xaxis = xaxis;
		this.yaxis = yaxis;
		this.values = values;
		this.values2 = values2;
		this.units = units;
		this.sum = sum;
		paint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Horizontal positions are fractions of 110% of the width. For example, width 1000 gives
		// screenW 1100, origin 0.08*1100 = 88, and with 8 entries a slot 0.84*1100/8 = 115.5 wide.
		screenW = (float) (this.getWidth() + this.getWidth() * 0.1);
		screenH = this.getHeight();
		// 92%为Y轴可占空间比，1-0.92=0.08；
		y = (screenH) * (rate * 0.92f);
		treeW = (screenW) * (2 * (rate * 0.92F) - 1) / xaxis.size()
				* (rate * 0.92f);
		treeGapW = (screenW) * (2 * (rate * 0.92F) - 1) / xaxis.size() / 12;
		// 1-（0.92*rate）,左侧预留空间占比；
		left = (screenW) * (1.0f - rate * 0.92f);
		x = (screenW) * (1.0f - rate * 0.92f);
		canvas.drawColor(getResources().getColor(R.color.white));

		drawAxis(canvas);
		// Drawing the second series first leaves the main line on top.
		if (sum == 1) {
			drawChart1(canvas);
		}
		drawChart(canvas);
	}

	public void drawAxis(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.green));
		paint.setStrokeWidth(5);
		paint.setTypeface(Typeface.SERIF);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		// 绘制底端X轴
		canvas.drawLine(screenW * (1 - rate + 0.08f), screenH * rate * 0.92f,
				screenW * (0.92f), screenH * rate * 0.92f, paint);
		// 绘制左侧Y轴
		canvas.drawLine(screenW * (1 - rate + 0.08f), screenH * rate * 0.92f,
				screenW * (1 - rate + 0.08f),
				screenH * (1 - rate * 0.86f), paint);

		// Stroke 0 is a hairline, used for labels and grid lines.
		paint.setStrokeWidth(0);
		// 绘制X轴上坐标值
		for (int i = 0; i < xaxis.size(); i++) {
			// 前6个刻度用橙色字体
			if (i < 6) {
				paint.setColor(getResources().getColor(R.color.orange1));
			} else {
				paint.setColor(getResources().getColor(R.color.grey));
			}
			// Labels print the float with two decimals and "." replaced by "-", so 3.15 shows as
			// "3-15" and 10.1 as "10-10". An entry of 0 gets an empty label.
			float W = paint.measureText(xaxis.get(i) + "");
			// The comparison unboxes the Float, so a null entry would throw here.
			if (xaxis.get(i) == 0) {
				canvas.drawText("", x - W / 2, screenH * rate * 0.90f
						+ textSize + 13.0f, paint);
			} else {
				canvas.drawText(String.format("%.2f", xaxis.get(i)).replace(".", "-"), x
						- W / 2, screenH * rate * 0.92f + textSize + 13.0f,
						paint);
			}
			canvas.drawLine(x, screenH * rate * 0.92f, x, screenH * rate
					* 0.92f, paint);
			// 绘制坐标点之间的垂直分割线
			if (i > 0) {
				paint.setColor(getResources().getColor(R.color.grey));
				// Each vertical grid line runs from the baseline up to one y step, divided by
				// yaxis.length - 1, below the top margin.
				canvas.drawLine(x, screenH * rate * 0.92f, x, screenH
						* (1.0f - rate * 0.92f)
						+ (2 * (rate * 0.92f) - 1) * screenH / (yaxis.length - 1),
						paint);
			}
			//每两个数据的间距
			//如果是8个数据     ( 0.92f*2-1)*屏幕长度/8
			x = x + (2 * (rate * 0.92f) - 1) * screenW / xaxis.size();
		}
		// 绘制Y轴上坐标值

		for (int i = 0; i < yaxis.length; i++) {
			// Y轴刻度字体的颜色
			paint.setColor(getResources().getColor(R.color.grey));
			// Labels rise from yaxis[0] at the baseline; each step is 0.84*screenH/yaxis.length,
			// e.g. 84 px for screenH 500 and 5 entries.
			float W = paint.measureText(yaxis[i] + "");
			canvas.drawText(yaxis[i] + "", screenW * (1 - rate + 0.08f) - W
					- 15.0f, y + textSize / 2, paint);
			// 绘制Y轴刻度线
			canvas.drawLine(screenW * (1 - rate + 0.08f), y, screenW
					* (1 - rate + 0.08f), y, paint);
			// 绘制坐标点之间的横向分割线
			if (i != 0) {
				paint.setColor(getResources().getColor(R.color.grey));
				canvas.drawLine(screenW * (1 - rate + 0.08f), y, screenW, y,
						paint);
			}
			y = y - ((2 * (rate * 0.92f) - 1) * screenH / yaxis.length);
		}
		// 绘制Y轴单位
		float W = paint.measureText(units + "");
		// The units label sits above the Y axis, 5 px over the 8% top margin.
		canvas.drawText(units + "", screenW * (1 - rate + 0.08f) - W / 2,
				screenH * (1 - rate + 0.08f) - 5, paint);
	}

	public void drawChart(Canvas canvas) {

		// 绘制折线点

		paint.setStrokeWidth(2);
		// The start is reset because left still holds the last point from the previous pass or
		// from drawChart1.
		left = screenW * (1.0f - rate * 0.92f);
		for (int i = 1; i < xaxis.size() + 1; i++) {

			float value, margin, marginEnd;

			// A missing key falls back to yaxis[0], which the branches below place 5 px above the
			// baseline.
			if (this.values.containsKey(xaxis.get(i - 1))) {
				value = (float) this.values.get(xaxis.get(i - 1));
			} else {
				value = (float) yaxis[0];
			}
			// margin is the height above the baseline. With yaxis {0,5,10,15,20} and screenH 500,
			// 7.5 gives 7.5/5*84 = 126, so y = 460-126 = 334. Values more than 1 above the top
			// tick clamp to (20-0)/(5-0) = 4 integer steps, or 336.
			if (value - (float) yaxis[yaxis.length - 1] > 1) {
				margin = (yaxis[(yaxis.length - 1)] - yaxis[0])
						/ (yaxis[1] - yaxis[0])
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else if (value - (float) yaxis[0] > 0) {
				margin = (value - yaxis[0])
						/ (float) (yaxis[1] - yaxis[0])
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else {
				margin = 5;
			}

			// The segment ends at the next entry's value; the last entry ends level at its own
			// value, and a missing current entry ends at yaxis[0].
			if (this.values.containsKey(xaxis.get(i - 1))) {
				if (i == xaxis.size()) {
					marginEnd = value;
				} else {
					marginEnd = this.values.containsKey(xaxis.get(i)) ? (float) this.values
							.get(xaxis.get(i)) : (float) yaxis[0];
				}
			} else {
				marginEnd = (float) yaxis[0];
			}

			// 当点的数据值超出Y轴最大值，点显示在Y轴最上方
			if (marginEnd - (float) yaxis[yaxis.length - 1] > 0) {
				marginEnd = (yaxis[(yaxis.length - 1)] - yaxis[0])
						/ (yaxis[1] - yaxis[0])
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else if (marginEnd - (float) yaxis[0] > 0) {
				marginEnd = (marginEnd - yaxis[0])
						/ (float) (yaxis[1] - yaxis[0])
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else {
				marginEnd = 5;
			}

			paint.setStrokeWidth(3);
			paint.setColor(getResources().getColor(R.color.green));
			// 绘制折线
			canvas.drawLine(left, screenH * (0.92F * rate) - margin,
					left + (screenW * (2 * (0.92F * rate) - 1))
							/ xaxis.size(), screenH * (0.92F * rate)
							- marginEnd, paint);

			paint.setColor(getResources().getColor(R.color.green));
			paint.setStyle(Paint.Style.STROKE);

			// 绘制折线点的外围边框
			canvas.drawCircle(left, screenH * (0.92f * rate) - margin, 6.0f,
					paint);
			// 绘制折线点的字体
			paint.setStyle(Paint.Style.STROKE);

			paint.setColor(getResources().getColor(R.color.orange1));
			paint.setTextSize(18.0f);
			paint.setStrokeWidth(0);

			// Values above 20 get an empty label whatever yaxis holds.
			if (value > 20) {
				canvas.drawText("", left, screenH * (0.92f * rate) - margin,
						paint);
			} else {
				canvas.drawText(value + "", left, screenH
						* (0.92f * rate) - margin, paint);
			}

			left = left + (screenW * (2 * (0.92F * rate) - 1))
					/ xaxis.size();
		}
	}

	public void drawChart1(Canvas canvas) {

		// 绘制折线点
		float margin, marginEnd;
		paint.setStrokeWidth(3);
		// Both series begin at the same 8% left margin.
		left = screenW * (1.0f - rate * 0.92f);
		x = (screenW) * (1.0f - rate * 0.92f);
		// Start and end read the same key, so each value is drawn as a flat segment one slot wide.
		for (int i = 0; i < xaxis.size(); i++) {

			if (this.values2.containsKey(xaxis.get(i))) {
				margin = (float) this.values2.get(xaxis.get(i));
			} else {
				margin = (float) yaxis[0];
			}
			// The same height mapping as drawChart, except that any value above the top tick
			// clamps.
			if (margin - (float) yaxis[yaxis.length - 1] > 0) {
				margin = (yaxis[(yaxis.length - 1)] - yaxis[0])
						/ (yaxis[1] - yaxis[0])
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else if (margin - (float) yaxis[0] > 0) {
				margin = (margin - yaxis[0])
						/ ((float) (yaxis[1] - yaxis[0]))
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else {
				margin = 5;
			}

			if (this.values2.containsKey(xaxis.get(i))) {
				marginEnd = (float) this.values2.get(xaxis.get(i));
			} else {
				marginEnd = (float) yaxis[0];
			}
			if (marginEnd - (float) yaxis[yaxis.length - 1] > 0) {
				marginEnd = (yaxis[(yaxis.length - 1)] - yaxis[0])
						/ (yaxis[1] - yaxis[0])
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else if (marginEnd - (float) yaxis[0] > 0) {
				marginEnd = (marginEnd - yaxis[0])
						/ ((float) (yaxis[1] - yaxis[0]))
						* (((screenH * (2 * (0.92F * rate) - 1)) / yaxis.length));
			} else {
				marginEnd = 5;
			}

			paint.setColor(getResources().getColor(R.color.green));
			// 绘制折线
			canvas.drawLine(left, screenH * (0.92f * rate) - margin,
					left + (screenW * (2 * (0.92f * rate) - 1))
							/ xaxis.size(), screenH * (0.92f * rate)
							- marginEnd, paint);

			paint.setColor(getResources().getColor(R.color.green));
			paint.setStyle(Paint.Style.STROKE);

			// 绘制折线点的外围边框
			canvas.drawCircle(left, screenH * (0.92f * rate) - margin,
					8.0f, paint);
			left = left + (screenW * (2 * (0.92f * rate) - 1))
					/ xaxis.size();
		}
	}
}
