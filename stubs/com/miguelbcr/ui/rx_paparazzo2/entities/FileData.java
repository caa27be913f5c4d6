// Stand-in for RxPaparazzo2's FileData (com.github.miguelbcr:RxPaparazzo 1.6.0-2.x, JitPack only,
// not served): the picked image file, passed between screens as a Serializable extra.
package com.miguelbcr.ui.rx_paparazzo2.entities;

import java.io.File;
import java.io.Serializable;

public class FileData implements Serializable {
    private final File file;
    private final String filename;
    private final String mimeType;

    public FileData(File file, String filename, String mimeType) {
        this.file = file;
        this.filename = filename;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    public String getFilename() {
        return filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return "FileData{file=" + file + ", filename=" + filename + ", mimeType=" + mimeType + "}";
    }
}
