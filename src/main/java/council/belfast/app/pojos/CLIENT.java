package council.belfast.app.pojos;

import java.io.Serializable;

public class CLIENT implements Serializable {
	private String CLIENT_ID;

	public String getCLIENT_ID() {
		return CLIENT_ID;
	}

}
