package hello.wobot.ticketing.enumClasses;

/**
 * The order of these constants fixes their ordinal() values, so reordering them changes those
 * values.
 */
public enum UploadStatus {
    PENDING,        // Waiting to be uploaded
    UPLOADING,      // Currently uploading
    UPLOADED,       // Successfully uploaded
    FAILED          // Upload failed
}
