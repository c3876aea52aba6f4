/*
 * Draws item names as a vertical wheel centred on the selected row and turns drag distance into
 * row changes. offset holds the part of the drag not yet turned into a whole row. Releasing snaps
 * back to the selected row and reports it.
 */
package com.belsario.affairs.business.affairs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belsario.affairs.business.affairs.data.OperatorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动换行，松手时通过 onSelect 报告停下的一行
 */
public class PickerScrollView extends View {
	public interface OnSelectListener {
		void onSelect(OperatorItem item);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float rowHeight;
	private List<OperatorItem> data = new ArrayList<OperatorItem>();
	private int selected;
	private float offset, lastY;
	private OnSelectListener listener;

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One row is 40 dp in pixels, and the text is half a row tall.
		rowHeight = 40 * getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(rowHeight / 2);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public boolean hasData(List<OperatorItem> list) {
		return list != null && !list.isEmpty();
	}

	public void setData(List<OperatorItem> list) {
		data = list;
		invalidate();
	}

	public void setSelected(int index) {
		selected = index;
		offset = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < data.size(); i++) {
			paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
			// Each row is placed relative to the selected one, plus the live drag. The extra
			// quarter row equals half the text size and lowers each baseline toward the row's
			// middle.
			canvas.drawText(data.get(i).getName(), getWidth() / 2f,
					getHeight() / 2f + (i - selected) * rowHeight + offset + rowHeight / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半行即换到相邻的一行
			while (offset > rowHeight / 2 && selected > 0) {
				selected--;
				offset -= rowHeight;
			}
			while (offset < -rowHeight / 2 && selected < data.size() - 1) {
				selected++;
				offset += rowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			offset = 0;
			invalidate();
			// The size check keeps an empty list from being read.
			if (listener != null && selected < data.size()) {
				listener.onSelect(data.get(selected));
			}
			break;
		}
		return true;
	}
}
