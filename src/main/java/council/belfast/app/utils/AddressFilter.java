/*
 * Turns each change of the typed text into a server lookup instead of filtering locally. The
 * adapter's lookup task, not this filter, supplies the suggestions.
 */
package council.belfast.app.utils;

import android.widget.Filter;

import council.belfast.app.pojos.ADDRESS;

/**
 * Filters AddressAdapter's suggestions: each typed text is looked up with the server's address
 * lookup (AddressAdapter.AddressLookupTask), which refills the adapter.
 */
public class AddressFilter extends Filter
{
	private final AddressAdapter adapter;

	public AddressFilter(AddressAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint)
	{
		// Filter calls this on a worker thread. The empty result only lets publishResults run
		// next, on the UI thread, where the lookup starts.
		return new FilterResults();
	}

	/** A chosen suggestion puts its full address into the text field. */
	@Override
	public CharSequence convertResultToString(Object resultValue)
	{
		return ((ADDRESS) resultValue).getFULLADDRESS();
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results)
	{
		// Null or empty text starts no lookup, so the adapter keeps whatever it showed before.
		if (constraint != null && constraint.length() > 0)
		{
			adapter.new AddressLookupTask().execute(constraint.toString());
		}
	}
}
