/* Stand-in for the ECUnion channel SDK (not the real SDK): only the members this app calls. */
package com.ec.union.ecu.spg.model;

public class PaymentResultInfo {
    private final String cpOrderId;

    public PaymentResultInfo(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    @Override
    public String toString() {
        return "PaymentResultInfo{cpOrderId=" + cpOrderId + "}";
    }
}
