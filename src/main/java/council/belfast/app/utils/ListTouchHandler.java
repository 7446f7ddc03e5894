/*
 * The list needs both this touch listener and the scroll listener from makeScrollListener, which
 * share the paused flag. A gesture is judged only from its down and up events: down records the
 * row under the finger and the raw x, and up compares the travel with the threshold. Rows never
 * move while dragging, and every event except a dismissing up is left to the list.
 */
package council.belfast.app.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swipe to dismiss on a list: a row dragged sideways by more than a third of the list's width is
 * handed to the callbacks (canDismiss, then onDismiss with its position). No swipe starts while
 * the list scrolls.
 */
public class ListTouchHandler implements View.OnTouchListener
{
	/** What a swiped row does. */
	public interface DismissCallbacks
	{
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView listView;
	private final DismissCallbacks callbacks;
	private final int slop;
	private float downX;
	private int downPosition = ListView.INVALID_POSITION;
	private boolean paused;

	public ListTouchHandler(ListView listView, DismissCallbacks callbacks)
	{
		this.listView = listView;
		this.callbacks = callbacks;
		this.slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/** Pauses swiping while the list scrolls. */
	public AbsListView.OnScrollListener makeScrollListener()
	{
		return new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Only a finger-driven scroll pauses; a fling or the idle state clears the flag.
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Rows are found by the event's local coordinates, but travel uses raw x so it is
				// measured on the screen.
				downPosition = paused ? ListView.INVALID_POSITION : listView.pointToPosition((int) event.getX(), (int) event.getY());
				downX = event.getRawX();
				return false;
			case MotionEvent.ACTION_UP:
				float deltaX = event.getRawX() - downX;
				int position = downPosition;
				// Cleared before the check, so a later up without a down cannot dismiss the same
				// row again.
				downPosition = ListView.INVALID_POSITION;
				// This is integer division: a 1000 px list needs more than 333 px of travel either
				// way, and slop sets the floor for very narrow lists.
				if (position != ListView.INVALID_POSITION && Math.abs(deltaX) > Math.max(slop, listView.getWidth() / 3)
						&& callbacks.canDismiss(position))
				{
					callbacks.onDismiss(listView, new int[] {position});
					return true;
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				downPosition = ListView.INVALID_POSITION;
				return false;
			default:
				return false;
		}
	}
}
