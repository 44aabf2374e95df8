/*
 * Mutable holder: the images folder, JSON path and JSON MD5 all start null and are set one at a
 * time through setters, so a receiver gets whatever the sender set before posting.
 */
package com.elrotia.library.event.home;

import com.elrotia.library.event.BaseEvent;

/**
 * The second-floor Lottie files are ready: where the images and the JSON lie, and the JSON's MD5.
 */
public class LottieDownloadEvent implements BaseEvent {

    private String imagesFolderPath;
    private String jsonFilePath;
    /**
     * Stored as text, as given; nothing in this class checks it against the file.
     */
    private String jsonFileMD5;

    public String getImagesFolderPath() {
        return imagesFolderPath;
    }

    public void setImagesFolderPath(String imagesFolderPath) {
        this.imagesFolderPath = imagesFolderPath;
    }

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    public void setJsonFilePath(String jsonFilePath) {
        this.jsonFilePath = jsonFilePath;
    }

    public String getJsonFileMD5() {
        return jsonFileMD5;
    }

    public void setJsonFileMD5(String jsonFileMD5) {
        this.jsonFileMD5 = jsonFileMD5;
    }
}
