package council.belfast.app.database;

/**
 * The kind of record an address or a note belongs to: the rows of the addresses and notes tables
 * name it in their "type" column and its id in "type_pk".
 */
public class AddressType {

	/** A service request or a case (type_pk is its report_id). */
	public static final int REPORT = 1;
	/** An asset (type_pk is its asset_id, which is also the report_id of the asset's record). */
	public static final int ASSET = 2;
	/** A task (type_pk is its task_id). */
	public static final int TASK = 3;
}
