/*
 * Holds one upload's values as a plain mutable object: each private field has a matching getter
 * and setter that stores or returns it with no checks or conversion. Until set, the ints read 0
 * and the Strings read null.
 */
package hello.wobot.ticketing.pojoClasses;

/**
 * One row of the uploads table.
 */
public class UplaodData {
    /**
     * uploadId and uploadLocalID are separate ints, and nothing in this class keeps them in step
     * or ties either one to the other.
     */
    private int uploadId;
    private String fileName;
    private String fileFullName;
    private String data;
    private int uploadType;
    private int uploadLocalID;

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileFullName() {
        return fileFullName;
    }

    public void setFileFullName(String fileFullName) {
        this.fileFullName = fileFullName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public int getUploadLocalID() {
        return uploadLocalID;
    }

    public void setUploadLocalID(int uploadLocalID) {
        this.uploadLocalID = uploadLocalID;
    }
}
