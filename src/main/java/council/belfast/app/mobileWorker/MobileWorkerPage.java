package council.belfast.app.mobileWorker;

/**
 * The callback of the pages a record's host shows.
 */
public class MobileWorkerPage {

	/** A page that reloads when its host comes back to the front. */
	public interface MobileWorkerCallback extends ReportDetailsActivity.ActivityCallbacks {
	}
}
