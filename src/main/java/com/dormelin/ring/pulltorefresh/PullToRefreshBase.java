package com.dormelin.ring.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.ring.R;

/**
 * A header above a refreshable view. Pulling the view down past the header's height and letting go
 * starts a refresh, which ends with onRefreshComplete. The three listeners are kept apart, so a
 * screen may set a refresh listener and a last-item listener side by side.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Pull-down refreshes; the pull from the end is reaching the last row, which a listener may
	 * leave alone.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
		}
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			subText.setText(label);
			subText.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}
	}

	// The header follows the finger at half its speed.
	private static final float FRICTION = 2.0f;

	final T refreshableView;
	private final TextView headerText;
	private final TextView subText;
	private final ImageView headerImage;
	private final View headerProgress;
	private final int headerHeight;
	private final int touchSlop;
	private boolean refreshing;
	private boolean dragging;
	private float startY;
	OnRefreshListener<T> onRefreshListener;
	OnRefreshListener2<T> onRefreshListener2;
	OnLastItemVisibleListener onLastItemVisibleListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		headerHeight = header.getLayoutParams().height;
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		subText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
		addView(header);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// The header sits above the top edge until a pull scrolls it in.
		setPadding(0, -headerHeight, 0, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a downward drag pulls the header. */
	protected abstract boolean isReadyForPull();

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public boolean isHeaderShown() {
		return getScrollY() < 0;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerImage.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !refreshing && ev.getY() - startY > touchSlop && isReadyForPull()) {
				startY = ev.getY();
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty list.
			startY = ev.getY();
			return !refreshing && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !refreshing && ev.getY() - startY > touchSlop) {
				startY = ev.getY();
				dragging = true;
			}
			if (dragging) {
				int pulled = Math.round(Math.max(0, ev.getY() - startY) / FRICTION);
				scrollTo(0, -pulled);
				boolean release = pulled >= headerHeight;
				headerText.setText(release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
				headerImage.setRotation(release ? 180 : 0);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			if (-getScrollY() >= headerHeight) {
				startRefresh();
			} else {
				scrollTo(0, 0);
			}
			return true;
		default:
			return dragging;
		}
	}

	private void startRefresh() {
		refreshing = true;
		scrollTo(0, -headerHeight);
		headerImage.setRotation(0);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		if (onRefreshListener2 != null) {
			onRefreshListener2.onPullDownToRefresh(this);
		}
	}

	/** Called by the subclass when the user has scrolled to the last row and let go. */
	void onReachedEnd() {
		if (onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
		if (onRefreshListener2 != null) {
			onRefreshListener2.onPullUpToRefresh(this);
		}
	}
}
