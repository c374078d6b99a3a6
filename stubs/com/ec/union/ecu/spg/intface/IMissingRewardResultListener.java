/* Stand-in for the ECUnion channel SDK (not the real SDK): only the members this app calls. */
package com.ec.union.ecu.spg.intface;

import com.ec.union.ecu.spg.model.PaymentResultInfo;

public interface IMissingRewardResultListener {
    void onSuccess(PaymentResultInfo paymentResultInfo);

    void onFailure(String message);
}
