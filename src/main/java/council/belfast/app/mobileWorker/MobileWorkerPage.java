package council.belfast.app.mobileWorker;

/**
 * The page codes MobileWorkerHelper.openPage takes, and the callback of the pages a record's host
 * shows.
 */
public class MobileWorkerPage {

	/** A service request of the worker's records. */
	public static final int SERVICE_REQUEST = 6;

	/** A page that reloads when its host comes back to the front. */
	public interface MobileWorkerCallback extends ReportDetailsActivity.ActivityCallbacks {
	}
}
