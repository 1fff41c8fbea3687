// Stands in for the China Merchants Bank pay SDK's answer handler.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
