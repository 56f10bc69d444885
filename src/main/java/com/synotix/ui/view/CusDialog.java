package com.synotix.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog drawn with the given theme (the privacy-policy dialog uses aar_dark_custom_dialog).
 */
public class CusDialog extends Dialog {

    public CusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
