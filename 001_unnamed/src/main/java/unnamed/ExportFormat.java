/*
 * Two export formats, each carrying its file extension, which toString returns and getTempFileName
 * appends after ".temp".
 */
package unnamed;

public enum ExportFormat {
    Json(".json"),
    Zip(".zip");

    ExportFormat(String extension) {
        this.extension = extension;
    }
    public final String extension;


    public String getTempFileName() {
        return BuilderUtil.newBuilderStr(".temp").append(extension).toString();
    }

    @Override
    public String toString() {
        return extension;
    }
}
