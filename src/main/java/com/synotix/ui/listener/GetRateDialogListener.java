/*
 * Callback interface that hands a RateDialogDetail to its one implemented method.
 */
package com.synotix.ui.listener;

import com.synotix.ui.bean.RateDialogDetail;

public interface GetRateDialogListener {
    void getRateDialogListener(RateDialogDetail detail);
}
