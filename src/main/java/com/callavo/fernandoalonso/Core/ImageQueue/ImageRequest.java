/*
 * Describes one image: where to fetch it, where to cache it, its decode size and its UUID.
 */
package com.callavo.fernandoalonso.Core.ImageQueue;

import java.io.File;

public interface ImageRequest {

    int getSize();
    String getFileName();
    String getUUID();
    String getURL();
    String[] getDir();
    File getFile() throws Exception;
}
