package council.belfast.app.utils;

/** The two buttons of an alert, for the callers that answer both. */
public interface DialogClickListener
{
	void onPositiveButtonPressed();

	void onNegtiveButtonPressed();
}
