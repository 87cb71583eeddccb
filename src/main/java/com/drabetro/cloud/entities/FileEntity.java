/*
 * Describes one uploaded file as the server returns it. Which of id, url or vid is filled depends
 * on the file kind, so readers must check the field that matches what they uploaded.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An uploaded file as the server reports it: id and url for images, vid for audio and video.
 */
public class FileEntity implements Serializable {

    private String id;
    private String vid;
    private String url;
    /**
     * path and file_identifier sit next to url and vid, and nothing here says which one a caller
     * should prefer.
     */
    private String path;
    private String file_identifier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
