// Stand-in for the speech evaluation SDK's recording: the WAV file it wrote.
package com.lanvatia.cube.output;

import java.io.File;

public class RecordFile {
    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }

    @Override
    public String toString() {
        return recordFile.getPath();
    }
}
