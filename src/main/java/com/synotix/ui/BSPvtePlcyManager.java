/*
 * Decides whether a privacy-policy consent dialog is needed, builds its texts, and records the
 * answer. Answers are kept through SpUtil as two ints: an answered flag, and a result of 1 for
 * agree or 2 for disagree. Decisions are passed to SDKAgent.setPolicyResult. showPvtPcyDialog
 * hands the caller a dialog description or null, and the caller's buttons then call clickAgree or
 * clickDisagree. For types 3 and 4, clickDisagree first returns one confirmation round before a
 * refusal counts. newShowPvtPcyDialog instead shows its own PvtPolicyDialog, whose listener
 * records only agreement.
 */
package com.synotix.ui;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synotix.ui.activity.PrivateActivity;
import com.synotix.ui.bean.PvtPcyDialogDetail;
import com.synotix.ui.dialog.PvtPolicyDialog;
import com.synotix.ui.listener.OnGetPvtPcyDialogListener;
import com.synotix.ui.utils.AarL;
import com.synotix.ui.utils.SpUtil;
import com.kkzap.lib.SDKAgent;

import java.util.Map;

public class BSPvtePlcyManager {
    /**
     * Rows are indexed by dialog type minus one. Columns 0 to 2 hold the title, the right (agree)
     * button and the left button; types 3 and 4 add the confirmation title and buttons in columns
     * 3 to 5. A left button reading Close makes clickDisagree exit instead of recording a refusal.
     */
    private static final String[][] DIALOG_TEXT = {

            new String[]{"Agree with our Privacy Policy, so that we can provid better services.", "Agree", "Disagree"},

            new String[]{"Agree with our Privacy Policy, so that we can provid better services.", "Agree", "Close"},

            new String[]{"Agree with our Privacy Policy, so that we can provid better services.", "Agree", "Disagree", "Please confirm. Disagree Privacy Policy may stop us providing you better services.", "Agree", "Disagree"},

            new String[]{"Agree with our Privacy Policy, so that we can provid better services.", "Agree", "Disagree", "Please confirm. Disagree Privacy Policy may stop us providing you better services.", "Agree", "Close"},
    };


    /**
     * Result values for PRIVATE_POLICY_ISAGREE; 0, the default read back, means no answer yet.
     */
    private static final String PRIVATE_POLICY_ISAGREE = "pvt_pcy_isagree";
    private static final int PVT_AGREE = 1;
    private static final int PVT_DISAGREE = 2;
    private static final String HAS_CHECK_PRIVATE_POLICY = "has_checked_pvt_pcy";

    public static final String MESSAGE_RELOAD = "com.synotix.ui.activity.PVT_NET_RELOAD";

    public static BSPvtePlcyManager getInstance() {
        return Holder.INSTANCE;
    }

    private BSPvtePlcyManager() {
    }

    static class Holder {
        public static final BSPvtePlcyManager INSTANCE = new BSPvtePlcyManager();

        private Holder() {
        }
    }

    public void showPvtPcyDialog(OnGetPvtPcyDialogListener listener) {
        try {
            // Once answered, the stored result is replayed to the SDK on every call and no dialog
            // is offered.
            boolean hasCheckPvtPcy = SpUtil.getInt(HAS_CHECK_PRIVATE_POLICY, 0) == 1;
            if (hasCheckPvtPcy) {
                int result = SpUtil.getInt(PRIVATE_POLICY_ISAGREE, 0);
                if (result == PVT_AGREE || result == PVT_DISAGREE) {
                    SDKAgent.setPolicyResult(result == PVT_AGREE);
                }
                listener.onGetPvtPcyDialog(null);
                return;
            }
            int isEu = SDKAgent.isEu();
            AarL.e("isEu=" + isEu);
            // -1 gives no dialog and stores nothing, so the check runs again on the next call.
            if (isEu == -1) {
                listener.onGetPvtPcyDialog(null);
                return;
            }
            // Outside the EU, agreement is recorded without asking, unless BSDebugFlag's isTest
            // flag forces the dialog.
            if (!BSDebugFlag.getInstance().isTest && isEu == 0) {
                listener.onGetPvtPcyDialog(null);
                SpUtil.putInt(PRIVATE_POLICY_ISAGREE, PVT_AGREE);
                SpUtil.putInt(HAS_CHECK_PRIVATE_POLICY, 1);
                SDKAgent.setPolicyResult(true);
                AarL.e("非欧盟，直接设为true");
                return;
            }
            String onlineParam = SDKAgent.getOnlineParam("policy_ctrl");
            AarL.e("showPvtPcyDialog onlineParam=" + onlineParam);
            Map<String, String> params = BasePlatform.parseParams(onlineParam);
            String exe = params.get("exe");
            // exe=0 reports agreement to the SDK without storing it, so the decision is made again
            // next time.
            if ("0".equals(exe)) {
                listener.onGetPvtPcyDialog(null);
                SDKAgent.setPolicyResult(true);
                return;
            }
            // exe selects the row: exe=2 gives index 1 and type 2 (Agree / Close). A value outside
            // 1 to 4 gives no dialog.
            int exeInt = BasePlatform.string2Int(exe) - 1;
            if (exeInt >= 0 && exeInt < DIALOG_TEXT.length) {
                PvtPcyDialogDetail detail = new PvtPcyDialogDetail();
                detail.setTitle(DIALOG_TEXT[exeInt][0]);
                detail.setRightBtn(DIALOG_TEXT[exeInt][1]);
                detail.setLeftBtn(DIALOG_TEXT[exeInt][2]);
                int type = exeInt + 1;
                detail.setNeedAgain(type == 3 || type == 4);
                detail.setType(type);
                listener.onGetPvtPcyDialog(detail);
            } else {
                listener.onGetPvtPcyDialog(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onGetPvtPcyDialog(null);
        }
    }

    public void clickAgree(Context context) {
        SpUtil.putInt(HAS_CHECK_PRIVATE_POLICY, 1);
        SpUtil.putInt(PRIVATE_POLICY_ISAGREE, PVT_AGREE);
        SDKAgent.setPolicyResult(true);
    }

    public long getSplashDelayTime(Context context) {
        // True while no answer is stored; the splash then waits 2000 ms, otherwise not at all.
        boolean hasCheckPvtPcy = SpUtil.getInt(HAS_CHECK_PRIVATE_POLICY, 0) == 0;
        if (hasCheckPvtPcy) {
            return 2000;
        } else {
            return 0;
        }
    }

    public void clickPrivate(Context context) {
        Intent intent = new Intent(context, PrivateActivity.class);
        context.startActivity(intent);
    }

    public PvtPcyDialogDetail clickDisagree(Context context, PvtPcyDialogDetail dialogDetail) {
        if (dialogDetail == null) {
            return null;
        }

        try {
            // Checked before the type, so the Close button of a type 4 confirmation exits without
            // storing a refusal.
            if ("Close".equals(dialogDetail.getLeftBtn())) {
                SDKAgent.exit(context);
                return null;
            }
            AarL.e("dialogDetail=" + dialogDetail.toString());
            boolean needAgain = dialogDetail.isNeedAgain();
            int type = dialogDetail.getType();
            // Type 3 trace: the first Disagree returns a detail with needAgain false and the
            // confirmation texts. A Disagree on that detail reaches the else branch and stores the
            // refusal.
            if (type == 3 || type == 4) {

                if (needAgain) {
                    PvtPcyDialogDetail nextDialogDetail = new PvtPcyDialogDetail();
                    nextDialogDetail.setType(type);
                    nextDialogDetail.setNeedAgain(false);
                    nextDialogDetail.setTitle(DIALOG_TEXT[type - 1][3]);
                    nextDialogDetail.setRightBtn(DIALOG_TEXT[type - 1][4]);
                    nextDialogDetail.setLeftBtn(DIALOG_TEXT[type - 1][5]);
                    return nextDialogDetail;
                } else {
                    SpUtil.putInt(HAS_CHECK_PRIVATE_POLICY, 1);
                    SpUtil.putInt(PRIVATE_POLICY_ISAGREE, PVT_DISAGREE);
                    SDKAgent.setPolicyResult(false);
                }
            } else {
                SpUtil.putInt(HAS_CHECK_PRIVATE_POLICY, 1);
                SpUtil.putInt(PRIVATE_POLICY_ISAGREE, PVT_DISAGREE);
                SDKAgent.setPolicyResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Created on the first newShowPvtPcyDialog call and reused afterwards, keeping that first
     * call's icon and context.
     */
    private PvtPolicyDialog pvtPolicyDialog;

    public void newShowPvtPcyDialog(final int icon, final Context context) {
        try {
            boolean hasCheckPvtPcy = SpUtil.getInt(HAS_CHECK_PRIVATE_POLICY, 0) == 1;
            boolean isAgree = SpUtil.getInt(PRIVATE_POLICY_ISAGREE, 0) == PVT_AGREE;
            // Only a stored agreement skips the dialog; a stored refusal shows it again.
            if (hasCheckPvtPcy && isAgree) {
                SDKAgent.setPolicyResult(true);
                return;
            }
            AarL.e("newShowPvtPcyDialog 001");
            if (pvtPolicyDialog == null) {
                pvtPolicyDialog = new PvtPolicyDialog(context);
                pvtPolicyDialog.setIcon(icon);
                pvtPolicyDialog.setmListener(new PvtPolicyDialog.OnCheckListener() {
                    @Override
                    public void onCheckPvtPolicy() {
                        SDKAgent.setPolicyResult(true);
                        SpUtil.putInt(PRIVATE_POLICY_ISAGREE, PVT_AGREE);
                        SpUtil.putInt(HAS_CHECK_PRIVATE_POLICY, 1);
                        AarL.e("newShowPvtPcyDialog 00n");
                    }
                });
            }

            pvtPolicyDialog.showDialog();
            AarL.e("newShowPvtPcyDialog 003");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends MESSAGE_RELOAD through LocalBroadcastManager, which reaches receivers in this app
     * only, and only while a network connection is reported.
     */
    public void reloadPage(Context context) {
        try {
            if (!BasePlatform.isNetworkConnected(context)) {
                return;
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MESSAGE_RELOAD));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
