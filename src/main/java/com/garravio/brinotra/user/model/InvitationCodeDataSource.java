/*
 * Implements TasksDataSource with empty excute and cancel bodies; getInvitationCode builds a
 * GsonRequest that carries system parameters for the GET_X_INVITATION_CODE URL, and the built
 * request is not kept or passed on.
 */
package com.garravio.brinotra.user.model;

import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.android.volley.Request;

public class InvitationCodeDataSource implements TasksDataSource {
    public void getInvitationCode() {
        new GsonRequest.Builder().needSystemParams().url(Constant.GET_X_INVITATION_CODE).build();
    }

    @Override
    public void excute(Request<?> request) {

    }

    @Override
    public void cancel() {

    }
}
