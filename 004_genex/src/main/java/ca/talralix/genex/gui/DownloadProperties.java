/*
 * Interface fields are implicitly public static final, so these four strings serve as shared keys
 * for download start, finish, cancel and message events.
 */
package ca.talralix.genex.gui;

/**
 * Property names for download events.
 */
interface DownloadProperties {
    String DOWNLOAD_STARTED = "DownloadProperties, download started";
    String DOWNLOAD_FINISHED = "DownloadProperties, download finished";
    String DOWNLOAD_CANCELLED = "DownloadProperties, download cancelled";
    String DOWNLOAD_MESSAGE = "DownloadProperties, download message";
}
