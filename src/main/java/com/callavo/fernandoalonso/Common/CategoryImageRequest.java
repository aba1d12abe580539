package com.callavo.fernandoalonso.Common;

import com.callavo.fernandoalonso.Core.ImageQueue.ImageRequest;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;

import java.io.File;

/**
 * ImageRequest for a remote image cached by LocalStorage under dir/fileName and decoded at size.
 */
public class CategoryImageRequest implements ImageRequest {

    String url;
    String[] dir;
    String fileName;
    int size;

    public CategoryImageRequest(String url, String[] dir, String fileName, int size) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.size = size;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    /**
     * The local path of the image, e.g. "Content/v3/a.png", so its last path segment is the file
     * name.
     */
    @Override
    public String getUUID() {
        StringBuilder uuid = new StringBuilder();
        for (String folder : dir) {
            uuid.append(folder).append("/");
        }
        return uuid.append(fileName).toString();
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String[] getDir() {
        return dir;
    }

    /**
     * Throws when the image has not been downloaded yet.
     */
    @Override
    public File getFile() throws Exception {
        return LocalStorage.shared.loadFile(dir, fileName);
    }
}
