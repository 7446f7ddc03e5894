package council.belfast.app.utils;

/**
 * A log tag: Logger's messages about the app's data folders are logged under LogTags.class.
 */
public class LogTags {
}
