// Stands in for the China Merchants Bank pay SDK's answer.
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;
}
