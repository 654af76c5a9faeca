/*
 * Draws a sliding-tile picture puzzle and turns touches on it into moves. The game state lives in
 * a GameLogic. onDraw cuts the source bitmap into rows × cols slices and paints each slice at its
 * current grid position. Tiles the logic reports as movable are painted last, shifted by the
 * current drag offset, and a dimmed "Pause" overlay is added when paused. onTouchEvent maps a
 * press to a grid cell for tapCell, tracks the drag offset while moving, and asks tapUpCell to
 * commit on release. It then reports moves, releases and game over to the registered
 * OnGameListener. A bitmap must be set whenever a GameLogic is set, because onDraw reads it
 * without checking.
 */
package com.bratefen.SubmachineGun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.synelor.Puzzle.Data.Cell;

import java.util.HashMap;
import java.util.Vector;

public class JigsawView extends View {
	/**
	 * Supplies the grid, rows, columns, movable cells, move count and game-over state; while null,
	 * nothing is drawn and touches only reach the superclass.
	 */
	private GameLogic logic;
	Paint paint = new Paint();
	private Bitmap bitmap;
	private HashMap<Cell,Bitmap> htBitmap;
	// 游戏更新事件接口
	private OnGameListener _OnGameListener;
	private static final String TAG = "JigsawView";
	private boolean isPause;
	// 图片单元块的宽
	private int cellWidth;
	// 图块单元格的高
	private int cellHeight;
	private Paint blankPaint;
	private String strPauseText;
	private Paint pausePaintText;
	private Context mContext;
	// 相对坐标
	private float vRelX;
	private float vRelY;
	
	/**
	 * Pixel position of the last ACTION_DOWN. Each ACTION_MOVE sets vRelX/vRelY to the current
	 * point minus this one: a press at (100,50) dragged to (130,40) draws the movable tiles 30 px
	 * right and 10 px up.
	 */
	private int oldX;
	private int oldY;
	
	public JigsawView(Context context) {
		this(context, null);
	}

	public JigsawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JigsawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		htBitmap = new HashMap<Cell,Bitmap>();
		isPause = false;
		
		blankPaint = new Paint();
		blankPaint.setAntiAlias(true);
		blankPaint.setColor(Color.BLACK);
		// An alpha of 204 out of 255 makes the pause overlay about 80% opaque black, so the puzzle
		// stays faintly visible.
		blankPaint.setAlpha(204);
		strPauseText = "Pause";
		pausePaintText = new Paint();
		pausePaintText.setAntiAlias(true);
		pausePaintText.setColor(Color.WHITE);
		mContext = context;
	}

	public void setGameLogic(GameLogic logic) {
		this.logic = logic;
	}
	public GameLogic getGameLogic(){
		return this.logic;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	/**
	 * Only schedules a redraw; the actual layout always comes from logic at draw time.
	 */
	public void resetGame(){
		invalidate();
	}
	
	public void pause() {
		isPause = true;
		invalidate();
	}

	public void restart() {
		isPause = false;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.logic!=null) {
			Cell[][] cellList = logic.getCellList();
			Vector<Cell> currentSelectedCell = logic.getAllowMoveCell();

			// Size of one slice in bitmap pixels, truncated: a 600-px-wide bitmap with 4 columns
			// gives w = 150, and any leftover pixels at the right or bottom edge are never drawn.
			int w = (int) ((float) bitmap.getWidth() / (float)logic.getCols());
			int h = (int) ((float) bitmap.getHeight() / (float)logic.getRows());
			
			// View cell size, stored in fields because onTouchEvent divides touch coordinates by
			// these values to find the row and column.
			cellWidth = (int) ((float) getWidth() / (float)logic.getCols());
			cellHeight = (int) ((float) getHeight() / (float)logic.getRows());
					
			//绘制所有未选中的图块
			for (int i = 0; i < cellList.length; i++) {
				for (int j = 0; j < cellList[i].length; j++) {
					Cell aCell = cellList[i][j];
					// 如果当前单元格正在选择中，则不处理
					if (currentSelectedCell.contains(new Cell(i,j))){
						continue;
					}
					// 如果单元格为空，则不处理
					if (aCell == null) {
						continue;
					}
					Rect src = new Rect();
					// The source rectangle comes from the piece's own row and column (where it
					// belongs in the picture), while dst below comes from i,j (where it currently
					// sits), so a shuffled grid shows shuffled pieces.
					src.left = aCell.getColNo() * w;
					src.top = aCell.getRowNo() * h;
					src.right = src.left + w;
					src.bottom = src.top + h;

					Rect dst = new Rect();
					dst.left = j * cellWidth;
					dst.top = i * cellHeight;
					dst.right = dst.left + cellWidth;
					dst.bottom = dst.top + cellHeight;
					canvas.drawBitmap(bitmap, src, dst, paint);
				}
			}
			
			//绘制所有选中的图块，最后绘制确保不被其它图块覆盖
			for (int i = 0; i < cellList.length; i++) {
				for (int j = 0; j < cellList[i].length; j++) {
					Cell aCell = cellList[i][j];
					// 如果当前单元格未选择中，则不处理
					if (!currentSelectedCell.contains(new Cell(i,j))){
						continue;
					}
					// 如果单元格为空，则不处理
					if (aCell == null) {
						continue;
					}
					
					Rect src = new Rect();
					src.left = aCell.getColNo() * w;
					src.top = aCell.getRowNo() * h;
					src.right = src.left + w;
					src.bottom = src.top + h;

					// 按拖动的相对位移偏移绘制
					int left = (int)(j * cellWidth+vRelX);
					int top = (int)(i * cellHeight+vRelY);
					
					int right =left+cellWidth;
					int bottom = top+cellHeight;
					
					Rect dst = new Rect();
					dst.left = left;
					dst.top = top;
					dst.right = right;
					dst.bottom = bottom;

					canvas.drawBitmap(bitmap, src, dst, paint);
				}
			}

			// 如果为暂停状态
			if (isPause) {
				// 显示半透明黑框
				canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()),
						blankPaint);
				// 写字
				pausePaintText.setTextSize(getWidth() / 10);
				// Text size is a tenth of the width. x centres the measured text; y is used as the
				// baseline. For a 1000×800 view: size 100, y = (800 − 100) / 2 = 350.
				canvas.drawText(strPauseText,
						(getWidth() - pausePaintText.measureText(strPauseText)) / 2,
						(getHeight() - getWidth() / 10) / 2, pausePaintText);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Starts from the superclass result so the early returns report whatever the base View
		// decided.
		boolean isChanged = super.onTouchEvent(event);
		if (this.logic==null) {
			return isChanged;
		}
		if (this.logic.isGameOver()) {
			
			return isChanged;
		}
		// 如果游戏为暂停，则暂停按钮为第一优先级响应
		if (isPause) {
			isPause = false;
			invalidate();
			// 屏蔽其它操作方式
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (_OnGameListener != null) {
				_OnGameListener.OnActionDown();
			}
			oldX = (int) event.getX();
			oldY = (int) event.getY();
			
			// Integer division picks the grid cell: y = 550 with cellHeight = 270 gives row 2.
			int rowNo = (int) (event.getY() / cellHeight);
			int colNo = (int) (event.getX() / cellWidth);
			// 单击某个单元块时，判断选择单元格是否可移动
			this.logic.tapCell(rowNo, colNo);
			isChanged = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Offset from the press point, read by onDraw for the tiles in getAllowMoveCell; each
			// move event triggers a redraw so the tiles follow the finger.
			vRelX = event.getX()-oldX;
			vRelY = event.getY()-oldY;
			
			isChanged = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:	
			int nRowNo = (int) (event.getY() / cellHeight);
			int nColNo = (int) (event.getX() / cellWidth);
			// When the release commits a move, a finished game gets only OnGameOver, and an
			// unfinished one gets OnMove followed by OnActionUp(true); a rejected release gets
			// OnActionUp(false).
			if (this.logic.tapUpCell(nRowNo, nColNo)) {
				isChanged = true;
				// 如果单元格已移动，则通知移动步数，如果游戏结束，则通知游戏结束
				if (_OnGameListener != null) {
					if (this.logic.isGameOver()) {
						_OnGameListener.OnGameOver(logic.getMoves());
					} else {
						_OnGameListener.OnMove(logic.getMoves());
						_OnGameListener.OnActionUp(true);
					}
				}
			} else { 
				isChanged = true;
				if (_OnGameListener != null) {
					_OnGameListener.OnActionUp(false);
				}
			}
			invalidate();
			break;
		// Other actions, such as ACTION_CANCEL, are consumed without changing the drag offset or
		// the grid.
		default:
			isChanged = true;
			break;
		}
		return isChanged;
	}
	// 游戏更新事件接口
		public void setOnGameListener(OnGameListener listener) {
			this._OnGameListener = listener;
		}
	// 游戏委托事件接口
	public interface OnGameListener {
		// 游戏移动事件
		public void OnMove(int moves);
		// 游戏按下事件
		public void OnActionDown();
		// 游戏弹起事件
		public void OnActionUp(boolean isMove);
		// 游戏结束事件
		public void OnGameOver(int moves);
	}
}
