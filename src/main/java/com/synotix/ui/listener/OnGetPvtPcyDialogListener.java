/*
 * Callback interface delivering a PvtPcyDialogDetail to its one implemented method.
 */
package com.synotix.ui.listener;

import com.synotix.ui.bean.PvtPcyDialogDetail;

public interface OnGetPvtPcyDialogListener {
    void onGetPvtPcyDialog(PvtPcyDialogDetail detail);
}
