package council.belfast.app.pojos;

import java.io.Serializable;

public class COUNCIL implements Serializable
{
	private String NEWS_FEED;
	private String EVENTS_FEED;

	public String getNEWS_FEED()
	{
		return NEWS_FEED;
	}

	public String getEVENTS_FEED()
	{
		return EVENTS_FEED;
	}

}
