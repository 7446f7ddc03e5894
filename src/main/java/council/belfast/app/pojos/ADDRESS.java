/*
 * One read-only string, filled by deserialisation; it is null when the reply lacks it.
 */
package council.belfast.app.pojos;

/** An address that the server's address lookup returns. */
public class ADDRESS {
	private String FULLADDRESS;

	public String getFULLADDRESS() {
		return FULLADDRESS;
	}
}
