package info.varden.yampst.alerts;

/**
 * One kind of alert that may be requested from the YAMPST API, with the query parameter and value
 * that request it.
 */
public final class AlertType {
	public final boolean request;
	public final String queryParameter, queryValue, description;
	
	/**
	 * Values are stored as given; nothing here checks them or rejects null.
	 */
	public AlertType(boolean request, String queryParameter, String queryValue, String description) {
		this.request = request;
		this.queryParameter = queryParameter;
		this.queryValue = queryValue;
		this.description = description;
	}
}
