/*
 * Supplies Universal Image Loader with network image streams fetched through a caller-provided
 * OkHttp client instead of the base class's own connection. Each request is a blocking call,
 * failures surface as IOException, and a successful body is wrapped so the loader knows the
 * expected byte count.
 */
package com.garravio.brinotra.util.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description OkHttpImageDownloader用于downloadImage
 */
public class OkHttpImageDownloader extends BaseImageDownloader {

    private OkHttpClient client;

    public OkHttpImageDownloader(Context context, OkHttpClient client)
    {
        super(context);
        this.client = client;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Request request = new Request.Builder().url(imageUri).build();
        Response response = client.newCall(request).execute();
        // Any non-2xx status closes the body to release the connection before throwing, so the
        // loader treats the image as a failed download.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Unexpected HTTP code " + response.code() + " for " + imageUri);
        }
        ResponseBody responseBody = response.body();

        InputStream stream = responseBody.byteStream();
        int contentLength = (int) responseBody.contentLength();

        return new ContentLengthInputStream(stream, contentLength);
    }
}
