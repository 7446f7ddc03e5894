package council.belfast.app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import council.belfast.app.config.AppConfig;
import council.belfast.app.pojos.ADDRESS;
import council.thanet.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for address suggestions. AddressFilter is built around it, and AddressLookupTask
 * replaces its rows with the addresses returned by the address lookup web service.
 */
public class AddressAdapter extends BaseAdapter implements Filterable
{
    private Context context;
	List<ADDRESS> items = new ArrayList<ADDRESS>();

    public AddressAdapter(Context context,List<ADDRESS> items) 
    {
        this.context = context;
        // Copies the caller's rows into this adapter's own list, so a later refill by
        // AddressLookupTask leaves the caller's list untouched.
        this.items.addAll(items);
    }

    @Override
    public int getCount() 
    {
    	Logger.debug(getClass(), "====getCount===="+items.size());
        return items.size();
    }

    public ADDRESS getAddress(int position) 
    {
        return items.get(position);
    }

    public Object getItem(int position) 
    {
        return getAddress(position);
    }

    public long getItemId(int position) 
    {
        // The id is just the row position, so it does not follow an address when the list is
        // refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {    	
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.textview_layout, parent, false);
        }

        Logger.debug(getClass(), "*********************************"+getAddress(position).getFULLADDRESS());
        TextView textView = (TextView)convertView.findViewById(R.id.text_view);
        // Gravity is reset on every call because a recycled view keeps whatever settings it had
        // for its previous row.
        textView.setGravity(Gravity.LEFT);
        textView.setText(getAddress(position).getFULLADDRESS());        
        
        return convertView;        
    }

	@Override
    public Filter getFilter() 
    {		
    	return new AddressFilter(this);
	}
    
    class AddressLookupTask extends AsyncTask<String, Object, JSONObject>
    {    	
    	/** The rows read in the background, handed to items on the UI thread. */
    	List<ADDRESS> found;

    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    	}    	
    	    	
    	@Override
    	protected JSONObject doInBackground(String... params)
    	{	    		
    		String request = "";
            ContextHelper contextHelper = new ContextHelper(context, null);
    		
    		try
    		{    			
    			JSONObject jsonObject = new JSONObject();
    			// params[0] is the text to look up, and the service is asked for at most 10
    			// matches.
    			jsonObject.put("P_VALUE", params[0]);
    			jsonObject.put("P_TOTAL_REC", 10);
    			jsonObject.put("P_ACCESS_KEY", AppUtils.getAccessKey(context));
    			jsonObject.put("P_DEVICE_DETAIL", AppUtils.getDeviceDetail(context));
    			jsonObject.put("P_WS_NAME", "iGetAddressData");
    			jsonObject.put("P_CLIENT_ID", AppUtils.getClientId(context));
                jsonObject.put("P_LANGUAGE_CODE", AppUtils.getLanguageCode(context));

                // An appId of 0 means none is set, and in that case P_APP_ID is left out of the
                // request.
                if(AppConfig.appId != 0)
    			{
    				jsonObject.put("P_APP_ID", AppConfig.appId);
    			}
    			// set up the session before building the request if that has not happened yet
    			if(!AppUtils.isInitialized(context))
    			{    				
    	    		AppUtils.initialize(context);
    			}

                request = AppUtils.encrypt(context, jsonObject.toString());
    		}
    		catch(Exception e)
    		{
    			// Without a prepared request there is nothing to send: the rows stay as they are.
    			return null;
    		}    		
    		
    		JSONObject result = contextHelper.sendRequest(request);
    		
    		if(result != null && result.has("ADDRESS"))
            {
            	try
            	{
            		Logger.debug(getClass(), "WebService Response:"+result);
            		// The old rows are replaced only when the reply carries an ADDRESS array. Any
            		// other reply leaves the previous rows in place.
            		found = new ArrayList<ADDRESS>();
            		JSONArray jsonArray = result.getJSONArray("ADDRESS");
            		if(jsonArray != null)
            		{
            			for(int i=0;i<jsonArray.length();i++)
                        {	           
            				Logger.debug(getClass(), ""+jsonArray.get(i).toString());
            				ADDRESS address = new com.google.gson.Gson().fromJson(jsonArray.get(i).toString(), ADDRESS.class);
                            found.add(address);
                        }
            		}            		
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            	}    	
            }
    		else if(result != null && result.has("P_MESSAGE"))
    		{
    		}
    		
    		return result;
        }        
    	
    	@Override
        protected void onPostExecute(final JSONObject result)
    	{
    		super.onPostExecute(result);
    		if(result != null)
    		{
    			try
    			{
    				// Runs on the UI thread: takes the new rows, and shows them. A null result skips
    				// the refresh.
    				if (found != null) items = found;
    				notifyDataSetChanged();
    			}
    			catch(Exception e) 
    			{
    				e.printStackTrace();
    			} 
    		}
        }
    }    
}
