/*
 * Wraps a single map from product key to string value. The map is null until it is set, and the
 * getter returns the map itself, so a caller's changes go straight into it.
 */
package council.belfast.app.mobileWorker.pojos;

import java.io.Serializable;
import java.util.HashMap;

/** The products kept for a user (ObjectStore ProductsDrafts_<user id>); saved drafts have "draft" in their key. */
public class ProductsDrafts implements Serializable {
	private HashMap<String, String> listOfProducts;

	public HashMap<String, String> getListOfProducts() {
		return listOfProducts;
	}

	public void setListOfProducts(HashMap<String, String> listOfProducts) {
		this.listOfProducts = listOfProducts;
	}
}
