/*
 * Turns vertical drags on the wrapped view into refresh requests from either end. track runs on
 * both the intercept path and the touch path. On DOWN it records the start Y. On the first MOVE
 * past one touch slop it sets mPullMode, if mMode allows that direction and the subclass reports
 * the view at that edge. Once mPullMode is set, onInterceptTouchEvent takes the gesture from the
 * child and onTouchEvent updates the label. Releasing past PULL_SLOPS slops calls setRefreshing;
 * otherwise the labels hide. While mRefreshing is true no new pull starts, until
 * onRefreshComplete.
 */
package com.calberia.huangshan.libs.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberia.huangshan.utils.CommonUtils;

/**
 * Wraps a scrolling view T. Pulling down while T shows its start, or up while it shows its end,
 * past a few touch slops starts a refresh in that direction: getCurrentMode() then tells which
 * one, and the label stays shown until onRefreshComplete(). Subclasses place the two labels.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/**
		 * BOTH allows either direction, and DISABLED allows none, since it equals neither pull
		 * mode.
		 */
		boolean allows(Mode direction) {
			return this == BOTH || this == direction;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A pull counts once it is this many touch slops long. */
	private static final int PULL_SLOPS = 3;

	protected final TextView mHeaderLabel;
	protected final TextView mFooterLabel;
	private T mRefreshableView;
	/**
	 * Which pull directions are allowed at all; DISABLED turns off tracking entirely.
	 */
	private Mode mMode = Mode.BOTH;
	/**
	 * The end of the latest refresh; it defaults to the start until the first refresh.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	/**
	 * The pull of the gesture in progress, or null when none has been recognized; it is reset on
	 * DOWN and cleared on UP and CANCEL.
	 */
	private Mode mPullMode;
	private boolean mRefreshing;
	private float mInitialY;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The labels are created before createRefreshableView because subclasses place
		// mHeaderLabel and mFooterLabel inside that view while creating it; in the other order
		// they would receive null.
		mHeaderLabel = createLabel(context);
		mFooterLabel = createLabel(context);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Starts a refresh from the given end, as a finished pull does. */
	public final void setRefreshing(Mode mode) {
		// Set before the listener runs, so onRefresh can ask getCurrentMode which end was pulled.
		mCurrentMode = mode;
		// Makes track ignore every gesture until onRefreshComplete, so a second refresh cannot
		// start meanwhile.
		mRefreshing = true;
		showLabel(mode, mode == Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLabel.setVisibility(GONE);
		mFooterLabel.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		track(event);
		// Takes the gesture away from the child only once track has recognized a pull; until then
		// the child scrolls normally.
		return mPullMode != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		if (mPullMode == null) {
			// With no pull yet, it claims a DOWN (unless pulls are disabled) so the later MOVE
			// events of that touch keep arriving here, and it declines other events.
			return event.getActionMasked() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED;
		}
		// Measured from the DOWN point, not from where the pull was recognized. With a slop of 8
		// px the finger must be more than 24 px away.
		boolean farEnough = Math.abs(event.getY() - mInitialY) > mTouchSlop * PULL_SLOPS;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullMode == Mode.PULL_FROM_START) {
				showLabel(mPullMode, farEnough ? "松开刷新" : "下拉刷新");
			} else {
				showLabel(mPullMode, farEnough ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Copied before clearing, because setRefreshing needs the direction.
			Mode pulled = mPullMode;
			mPullMode = null;
			// CANCEL never refreshes, even when the pull was far enough.
			if (farEnough && event.getActionMasked() == MotionEvent.ACTION_UP) {
				setRefreshing(pulled);
			} else {
				// Hides whatever label a short or cancelled pull had shown.
				onRefreshComplete();
			}
			break;
		}
		return true;
	}

	/** Notes where a gesture starts and, once it moves past the slop, which end it pulls. */
	private void track(MotionEvent event) {
		// While refreshing, events change nothing here, so mInitialY and mPullMode keep their last
		// values.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = event.getY();
			mPullMode = null;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPullMode == null) {
			// A positive dy means the finger moved down. With a slop of 8, dy = 10 at the top
			// starts a start-pull, and dy = -10 at the bottom starts an end-pull.
			float dy = event.getY() - mInitialY;
			if (dy > mTouchSlop && mMode.allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
				mPullMode = Mode.PULL_FROM_START;
			} else if (dy < -mTouchSlop && mMode.allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
				mPullMode = Mode.PULL_FROM_END;
			}
		}
	}

	private void showLabel(Mode mode, String text) {
		// Any mode other than PULL_FROM_START uses the footer.
		TextView label = mode == Mode.PULL_FROM_START ? mHeaderLabel : mFooterLabel;
		label.setText(text);
		label.setVisibility(VISIBLE);
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = CommonUtils.dp2px(context, 12);
		label.setPadding(0, padding, 0, padding);
		label.setGravity(Gravity.CENTER);
		// Stays hidden until showLabel makes it visible.
		label.setVisibility(GONE);
		return label;
	}
}
