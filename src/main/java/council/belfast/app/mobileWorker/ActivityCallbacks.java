/*
 * A single callback that worker pages implement to reload their content when asked.
 */
package council.belfast.app.mobileWorker;

/**
 * What a worker page's host calls when it comes back to the front (and a page calls for its own
 * pull-to-refresh): the page reloads what it shows.
 */
public interface ActivityCallbacks {
	void onActivityResume();
}
