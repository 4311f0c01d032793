/*
 * Parses a timed lyric file into a shared, index-ordered table of rows and draws it as a vertical
 * column that can be scrolled, with the current row highlighted. read fills the static map and
 * flag, which all instances share; SelectIndex turns a playback time into the current row index;
 * onDraw places row i at offsetY plus i times (text size + line margin). Touch drags, setOffsetY
 * and reset move offsetY, while onMeasure re-centres it. A view must be constructed before read is
 * called, because construction creates the map that read fills.
 */
package com.zalverio.view.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zalverio.ResourceIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricView extends View {
	/** 是否为滚动歌词 */
	private boolean blScrollView = false;
	/** true为有歌词文件，false为没有歌词文件 */
	private static boolean blLrc = false;

	/**
	 * 歌词列表*
	 */
	private static SortedMap<Integer, LyricRow> lrc_map;

	private int mLineMargin;

	private int mTextSize;

	private int lrcIndex = 0;

	private float mX;
	private float offsetY;
	private float touchY;

	private Rect rect = new Rect();
	private Paint paint = new Paint();
	private Paint paintHL = new Paint();

	private int mTextOriginColor, mTextChangeColor;;

	public LyricView(Context context) {
		super(context, null);
		init(context, null);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// Without attributes, size, margin and both colours stay 0.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					ResourceIds.Styleable.Lyric);
			// 样式属性下标：0 字号，1 原色，2 变色，3 行距
			mLineMargin = a.getDimensionPixelOffset(3, sp2px(26f));
			mTextSize = a.getDimensionPixelSize(0, sp2px(15));
			mTextOriginColor = a.getColor(1, 0x33ffffff);
			mTextChangeColor = a.getColor(2, Color.WHITE);
			a.recycle();
		}

		// Each new view replaces the shared map, dropping rows read earlier.
		lrc_map = new TreeMap<Integer, LyricRow>();

		/** 画普通歌词 */
		paint = new Paint();
		paint.setTextSize(mTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(mTextOriginColor);
		paint.setAntiAlias(true);
		paint.setDither(true);
		/** 画高亮歌词 */
		paintHL = new Paint();
		paintHL.setTextSize(mTextSize);
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(mTextChangeColor);
		paintHL.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Row i is drawn with its baseline at offsetY + (size + margin) * i; with size 40 and
		// margin 70, row 3 sits 330 px below offsetY.
		if (blLrc && !lrc_map.isEmpty()) {// 有歌词文件
			paintHL.setTextSize(mTextSize);
			paint.setTextSize(mTextSize);

			// 绘画高亮歌词
			canvas.drawText(lrc_map.get(lrcIndex).getLrc(), mX, offsetY
					+ ((mTextSize + mLineMargin) * lrcIndex), paintHL);

			// 画出本句之前的句子
			for (int i = lrcIndex - 1; i >= 0; i--) {
				canvas.drawText(lrc_map.get(i).getLrc(), mX, offsetY
						+ ((mTextSize + mLineMargin) * i), paint);
			}

			// 画出本句之后的句子
			for (int i = lrcIndex + 1; i < lrc_map.size(); i++) {
				canvas.drawText(lrc_map.get(i).getLrc(), mX, offsetY
						+ ((mTextSize + mLineMargin) * i), paint);
			}
		} else {
			paint.setTextSize(mTextSize);
			// The placeholder is drawn one row step below offsetY.
			canvas.drawText("找不到歌词", mX, offsetY + (mTextSize + mLineMargin),
					paint);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("bllll===" + blScrollView);
		float y = event.getY();
		if (!blLrc) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// touchY holds the previous y, so the difference is the drag delta: previous 200 and
			// now 230 moves the text down 30.
			touchY = y - touchY;
			offsetY += touchY;
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			blScrollView = false;
			break;
		}
		// Recorded after every action, so the first move after a press measures from the press
		// point.
		touchY = y;
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mX = w * 0.5f;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Halves use integer division: height 801 and size 15 give 400 - 7 = 393.
		offsetY = getMeasuredHeight() / 2 - mTextSize / 2;
		rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * 计算出歌词的初始滚动速度
	 */
	public float getLrcSpeed() {
		float speed;
		// Compares the current row's baseline with the centre line and returns one twentieth of
		// the gap; a gap of 200 gives 10, and a row at or above the centre gives 0.
		if (offsetY + ((mTextSize + mLineMargin) * lrcIndex) > getHeight() / 2
				- mTextSize / 2) {
			speed = (offsetY + ((mTextSize + mLineMargin) * lrcIndex) - (getHeight() / 2 - mTextSize / 2)) / 20;
		} else {
			speed = 0;
			Log.i("speed","speed is too fast!!!");
		}
		return speed;
	}

	public int SelectIndex(int time) {
		if (blLrc) {
			int index = 0;
			// Counts rows that start strictly before time, so the result minus one is the last
			// started row: starts 0, 3000 and 5000 at time 4000 give 2, so index 1.
			for (int i = 0; i < lrc_map.size(); i++) {
				if (lrc_map.get(i).getBegintime() < time) {
					index++;
				}
			}
			lrcIndex = index - 1;
			if (lrcIndex < 0) {
				lrcIndex = 0;
			}
			return lrcIndex;
		} else {
			return 0;
		}

	}

	public static void read(String lrcpath) {

		TreeMap<Integer, LyricRow> lrc_read = new TreeMap<Integer, LyricRow>();
		try {
			File lrc = new File(lrcpath);
			// Returns before the clear below, so the previous rows stay in the map.
			if (!lrc.isFile()) {
				blLrc = false;
				return;
			}

			blLrc = true;
			FileInputStream lrcStream = new FileInputStream(lrc);
			BufferedReader lrcBR = new BufferedReader(new InputStreamReader(
					lrcStream, "UTF-8"));
			String oneLine;
			String[] lrcStrings;

			Pattern mPattern = Pattern.compile("\\d{2}");
			Matcher m;
			while ((oneLine = lrcBR.readLine()) != null) {
				// "[01:02.30][01:10.00]Hi" becomes "01:02.30@01:10.00@Hi", which splits into the
				// two stamps and the text.
				oneLine = oneLine.replace("[", "").replace("]", "@");
				lrcStrings = oneLine.split("@");
				
				
				// A trailing "@" means no text follows the tags, and split drops the trailing
				// empty piece, so every piece is a stamp given an empty row.
				if (oneLine.endsWith("@")) {
					for (String lrcString : lrcStrings) {
						// "01:02.30" becomes "01@02@30": 1 min, 2 s and 30 hundredths give 62300
						// ms. Tags such as "ar:Name" fail the checks and are skipped.
						String[] lrcTimeAndword = lrcString.replace(":", ".")
								.replace(".", "@").split("@");
						m = mPattern.matcher(lrcTimeAndword[0]);
						if (lrcTimeAndword.length != 3 || !m.matches()) {
							continue;
						}
						int min = Integer.parseInt(lrcTimeAndword[0]);
						int sec = Integer.parseInt(lrcTimeAndword[1]);
						int milliseconds = Integer.parseInt(lrcTimeAndword[2]);
						int currTime = (min * 60 + sec) * 1000 + milliseconds
								* 10;
						LyricRow row1 = new LyricRow();
						row1.setBegintime(currTime);
						row1.setLrc("");
						// Keyed by time, so a repeated time replaces the earlier row.
						lrc_read.put(currTime, row1);
					}
				} else {
					// The last piece is the text shared by every stamp on the line.
					String word = lrcStrings[lrcStrings.length - 1];
					for (int i = 0;i<lrcStrings.length-1 ; i++) {
						String[] lrcTimeAndword = lrcStrings[i].replace(":", ".")
								.replace(".", "@").split("@");
						m = mPattern.matcher(lrcTimeAndword[0]);
						if (lrcTimeAndword.length != 3 || !m.matches()) {
							continue;
						}
						int min = Integer.parseInt(lrcTimeAndword[0]);
						int sec = Integer.parseInt(lrcTimeAndword[1]);
						int milliseconds = Integer.parseInt(lrcTimeAndword[2]);
						int currTime = (min * 60 + sec) * 1000 + milliseconds
								* 10;
						LyricRow row1 = new LyricRow();
						row1.setBegintime(currTime);
						row1.setLrc(word);
						lrc_read.put(currTime, row1);
					}
				}
			}
			lrcBR.close();
			lrcStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The TreeMap iterates in ascending time, so index order matches time order. Each row's
		// timeline is the gap to the next row (1000 then 4000 gives 3000); the last row gets no
		// timeline.
		lrc_map.clear();
		int index = 0;
		LyricRow rowPre = null;
		Iterator<Integer> iterator = lrc_read.keySet().iterator();
		while (iterator.hasNext()) {
			LyricRow rowNow = lrc_read.get(iterator.next());
			if (rowPre == null) {// 置前一句
				rowPre = rowNow;
			} else {// 将rowPre添加进歌词列表
				rowPre.setTimeline(rowNow.getBegintime()
						- rowPre.getBegintime());
				lrc_map.put(index, rowPre);
				index++;
				rowPre = rowNow;
			}
			if (!iterator.hasNext()) {// 最后一句
				lrc_map.put(index, rowNow);
			}
		}
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public void reset(File lrcFile) {
		if (lrcFile != null && lrcFile.exists()) {
			// Sets offsetY to the value from getLrcSpeed minus the current offset, then redraws.
			offsetY = getLrcSpeed() - offsetY;
			invalidate();
		}
	}

	public int getTextSize() {
		return mTextSize;
	}

	public void setTextSize(int textSize) {
		// No redraw is requested; onDraw applies the new size to both paints on its next pass.
		this.mTextSize = textSize;
	}

	public int getLineMargin() {
		return mLineMargin;
	}

	/**
	 * Converts scaled pixels using the display's scale factor and truncates the result.
	 */
	private int sp2px(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}
}
