// Stand-in for RxPaparazzo2's FileData (com.github.miguelbcr:RxPaparazzo 1.6.0-2.x, JitPack only,
// not served): the picked image file, passed between screens as a Serializable extra.
package com.miguelbcr.ui.rx_paparazzo2.entities;

import java.io.File;
import java.io.Serializable;

public class FileData implements Serializable {
    private final File file;

    public FileData(File file, String filename, String mimeType) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
