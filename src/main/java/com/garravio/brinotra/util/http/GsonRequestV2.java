/*
 * Adds nothing to GsonRequest: the same builder data under a separate class.
 */
package com.garravio.brinotra.util.http;

/**
 * The second form of GsonRequest that RestUtil sends; built like GsonRequest.
 */
public class GsonRequestV2<T> extends GsonRequest<T> {
    protected GsonRequestV2(Builder builder) {
        super(builder);
    }
}
