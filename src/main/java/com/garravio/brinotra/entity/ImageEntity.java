/*
 * Built from a local path that never changes afterward; setUrl records the uploaded URL later, and
 * until then url is null.
 */
package com.garravio.brinotra.entity;

/**
 * A photo attached to a comment: the local file and, once uploaded, its URL.
 */
public class ImageEntity {

    private String path;
    private String url;

    public ImageEntity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
