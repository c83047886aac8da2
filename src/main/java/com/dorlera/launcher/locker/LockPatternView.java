/*
 * Touch events feed detectAndAdd, which hit-tests each point and appends the cell to mPattern
 * while marking it in mDrawn. onDraw then strokes a path through those cell centres and lights
 * their dots. mPattern and mDrawn are shared by the touch, setter and drawing code, and
 * resetPattern clears them together. The mode set by setDisplayMode or setPattern picks the
 * colour, and ANIMATE makes onDraw schedule its own redraws.
 */
package com.dorlera.launcher.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 grid of dots on which a pattern is drawn by touch. The grid is a square centred in the view.
 * The listener hears when a pattern starts and when the finger goes up; cells skipped over on a
 * straight line between two cells are added too.
 */
public class LockPatternView extends View {
    /**
     * In ANIMATE mode each further cell appears after this many milliseconds, and a redraw is
     * posted every quarter of it.
     */
    private static final int ANIMATE_STEP_MS = 700;
    private static final int COLOR_IDLE = Color.GRAY;
    private static final int COLOR_CORRECT = 0xFF33B5E5;
    private static final int COLOR_WRONG = 0xFFFF4444;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Cells in drawing order; a touch adds a cell at most once because mDrawn guards it, so nine
     * fit.
     */
    private final ArrayList<LockerUtil> mPattern = new ArrayList<LockerUtil>(9);
    /**
     * Visited flags indexed [row][column], kept in step with mPattern so detectAndAdd can reject a
     * used cell without scanning the list.
     */
    private final boolean[][] mDrawn = new boolean[3][3];
    private OnPatternListener mListener;
    private LockerEnum mMode = LockerEnum.CORRECT;
    private boolean mInputEnabled = true;
    private boolean mHidden;
    private boolean mVibration = true;
    /**
     * True from the first cell of a touch until the finger lifts or the gesture is cancelled;
     * while it is set, onDraw extends the path to mTouchX and mTouchY.
     */
    private boolean mInProgress;
    private float mTouchX;
    private float mTouchY;
    /**
     * Uptime at which ANIMATE playback began; onDraw measures the current step from it.
     */
    private long mAnimStart;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Six density-independent pixels, e.g. 18 pixels at density 3.
        mPathPaint.setStrokeWidth(6 * density);
    }

    /**
     * Both setters store the one listener field, so the later call replaces the earlier.
     */
    public void setPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setPatternHidden(boolean hidden) {
        mHidden = hidden;
        invalidate();
    }

    public void setVibrationEnabled(boolean enabled) {
        mVibration = enabled;
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    /**
     * Touches are ignored from now on, but the pattern on screen stays until it is cleared.
     */
    public void disableInput() {
        mInputEnabled = false;
    }

    /** ANIMATE restarts the playback from the first cell. */
    public void setDisplayMode(LockerEnum mode) {
        mMode = mode;
        if (mode == LockerEnum.ANIMATE) {
            mAnimStart = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /**
     * Each element must be a LockerUtil or the cast throws; the mode is applied after the cells so
     * ANIMATE starts timing with the full pattern in place.
     */
    public void setPattern(LockerEnum mode, List pattern) {
        resetPattern();
        for (Object o : pattern) {
            LockerUtil cell = (LockerUtil) o;
            mPattern.add(cell);
            mDrawn[cell.row][cell.column] = true;
        }
        setDisplayMode(mode);
    }

    /** Clears the pattern without telling the listener. */
    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    /**
     * Does not invalidate; each caller redraws afterwards, itself or at the end of onTouchEvent.
     */
    private void resetPattern() {
        mPattern.clear();
        for (boolean[] row : mDrawn) {
            Arrays.fill(row, false);
        }
        mMode = LockerEnum.CORRECT;
        mInProgress = false;
    }

    /**
     * A third of the smaller content dimension, so the grid stays square; e.g. a 900x1200 content
     * area gives 300.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        // The horizontal slack is split evenly: with content 1080 wide and 300-pixel cells the
        // grid starts 90 pixels in, and column 0 centres 240 pixels past the left padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 3 * size) / 2;
        return left + size * column + size / 2;
    }

    private float centerY(int row) {
        float size = cellSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - 3 * size) / 2;
        return top + size * row + size / 2;
    }

    /** The cell whose hit circle (a third of the cell wide) holds the point, or null. */
    private LockerUtil hitCell(float x, float y) {
        // The radius is a third of the cell size, e.g. 100 pixels for 300-pixel cells, so the hit
        // circles of neighbouring cells never overlap.
        float radius = cellSize() / 3;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return LockerUtil.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(LockerUtil cell) {
        mDrawn[cell.row][cell.column] = true;
        mPattern.add(cell);
    }

    /** Adds the cell under the point, first adding the cell skipped between it and the last one. */
    private LockerUtil detectAndAdd(float x, float y) {
        LockerUtil cell = hitCell(x, y);
        // Points outside every circle, and cells already in the pattern, add nothing and give
        // null.
        if (cell == null || mDrawn[cell.row][cell.column]) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            LockerUtil last = mPattern.get(mPattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // Only a jump of two rows, two columns or both has a cell exactly between: from (0,0)
            // to (2,2) the middle is (1,1), while (0,0) to (1,2) passes no cell centre.
            if ((dr % 2 == 0) && (dc % 2 == 0)) {
                LockerUtil middle = LockerUtil.of(last.row + dr / 2, last.column + dc / 2);
                // A middle cell already visited is passed over rather than added twice.
                if (!mDrawn[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        if (mVibration) {
            // These flags make the feedback happen whatever the view's or the system's haptic
            // settings are.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return cell;
    }

    /**
     * Marks the gesture as in progress and sends both start callbacks in turn.
     */
    private void notifyStart() {
        mInProgress = true;
        if (mListener != null) {
            mListener.onPatternStart();
            mListener.onRecordingStart();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unhandled, so a disabled view neither changes its
        // pattern nor redraws.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Every press starts from an empty pattern; a press outside all cells reports a clear
            // instead of a start.
            resetPattern();
            if (detectAndAdd(x, y) != null) {
                notifyStart();
            } else if (mListener != null) {
                mListener.onPatternCleared();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Batched historical points are handled in order before the current one, so a fast
            // swipe still visits each cell it crossed and the skipped-cell check compares
            // neighbouring points.
            for (int i = 0; i < event.getHistorySize(); i++) {
                detectAndAdd(event.getHistoricalX(i), event.getHistoricalY(i));
            }
            detectAndAdd(x, y);
            // A press that began between cells starts the pattern once a move reaches the first
            // cell.
            if (!mInProgress && !mPattern.isEmpty()) {
                notifyStart();
            }
            break;
        case MotionEvent.ACTION_UP:
            // The pattern stays drawn after the finger lifts, until the next press or
            // clearPattern; each callback gets its own copy of the list.
            if (!mPattern.isEmpty()) {
                mInProgress = false;
                if (mListener != null) {
                    mListener.onRecordingStop();
                    mListener.onPatternDetected(new ArrayList<LockerUtil>(mPattern));
                    mListener.onPatternEntered(new ArrayList<LockerUtil>(mPattern));
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // Only a gesture still in progress is discarded; a finished pattern survives a cancel.
            if (mInProgress) {
                resetPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
            }
            break;
        default:
            // Other actions are not consumed and cause no redraw.
            return false;
        }
        mTouchX = x;
        mTouchY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shown = mPattern.size();
        // E.g. with 4 cells the count cycles 0, 1, 2, 3, 4 over 3.5 seconds, and the delayed
        // redraw keeps playback running for as long as the mode stays ANIMATE.
        if (mMode == LockerEnum.ANIMATE) {
            // One more cell every step, then an empty grid, then again.
            shown = (int) ((SystemClock.uptimeMillis() - mAnimStart) / ANIMATE_STEP_MS % (mPattern.size() + 1));
            postInvalidateDelayed(ANIMATE_STEP_MS / 4);
        }
        int color = mMode == LockerEnum.WRONG ? COLOR_WRONG : COLOR_CORRECT;
        // A hidden pattern still shows its path and lit dots while it is marked wrong.
        boolean showPath = !mHidden || mMode == LockerEnum.WRONG;
        if (showPath && shown > 0) {
            mPath.rewind();
            for (int i = 0; i < shown; i++) {
                LockerUtil cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    mPath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (mInProgress) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mPathPaint.setColor(color);
            // Alpha is set after the colour because setColor replaces the alpha as well.
            mPathPaint.setAlpha(128);
            canvas.drawPath(mPath, mPathPaint);
        }
        // Idle dots get a tenth of the cell as radius and lit ones 1.5 times that, e.g. 30 and 45
        // pixels for 300-pixel cells.
        float radius = cellSize() / 10;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Cells are shared instances, so indexOf finds the cell's place in drawing order;
                // only dots within the shown prefix light up, which is how ANIMATE reveals them
                // one by one.
                boolean lit = showPath && mDrawn[r][c] && mPattern.indexOf(LockerUtil.of(r, c)) < shown;
                mDotPaint.setColor(lit ? color : COLOR_IDLE);
                canvas.drawCircle(centerX(c), centerY(r), lit ? radius * 1.5f : radius, mDotPaint);
            }
        }
    }
}
