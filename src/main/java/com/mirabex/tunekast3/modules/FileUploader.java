/*
 * Keeps the uploader type string it is given and logs each change; nothing here reads it back.
 */
package com.mirabex.tunekast3.modules;

import com.axhive.logging.LogFactory;
import com.google.inject.Singleton;

@Singleton
public class FileUploader {

    private String uploaderType;

    public void setUploaderType(String uploaderType) {
        this.uploaderType = uploaderType;
        LogFactory.get().i(FileUploader.class, "uploader: " + uploaderType);
    }
}
