/*
 * Table names are kept as constants so every query and schema statement uses one spelling. ALL
 * repeats each of the eleven names exactly once, so a loop over it touches every table. A new
 * table must be added both as a constant and to ALL.
 */
package council.belfast.app.db;

/**
 * Names of the mobile worker's tables in the local database (DatabaseHelper creates them, DataSync
 * fills them from the council server).
 */
public class DbTables {

	public static final String REPORTS = "reports";
	public static final String QUESTIONS = "questions";
	public static final String TASKS = "tasks";
	public static final String NOTES = "notes";
	public static final String EVIDENCE = "evidence";
	public static final String OWNERS = "owners";
	public static final String ASSETS = "assets";
	public static final String ADDRESSES = "addresses";
	public static final String OUTCOMES = "outcomes";
	public static final String RELATIONSHIPS = "relationships";
	public static final String TASK_FORMS = "task_forms";

	/** Every table of the worker's records, in the order a download fills them. */
	public static final String[] ALL = {REPORTS, QUESTIONS, TASKS, NOTES, EVIDENCE, OWNERS, ASSETS,
			ADDRESSES, OUTCOMES, RELATIONSHIPS, TASK_FORMS};
}
