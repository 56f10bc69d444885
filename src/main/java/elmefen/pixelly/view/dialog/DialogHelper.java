/*
 * Builds and shows the app's modal dialogs: tool and photo unlock offers, wishing-bottle bundles,
 * settings, rating, privacy, delete confirmation, name and gift-code entry, gift cards and mission
 * rewards. Each public entry point hands DialogManager.newInstance a lambda that builds a Dialog
 * from the Context it receives, then shows the manager on the given FragmentManager under one of
 * three tags. Most dialogs come in a short overload that fills in cancelable and the cancel
 * listener, plus a full one that does the work. Button taps go back to callers through the small
 * listener interfaces declared here. Coin balances, unlock flags and imported-file records are
 * read and written through DbManager, CoinManager and CoinNumberUtil.
 */
package elmefen.pixelly.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.base.adapter.CategoryAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.GiftGetResponse;
import elmefen.pixelly.core.model.MissionBean;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.SettingActivity;

import com.synotix.ui.BSPvtePlcyManager;
import com.synotix.ui.BSRateManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kkzap.lib.SDKAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Stateless factory of static methods, apart from playAnim. Each show method returns the
 * DialogManager it displayed, or the EvaluateDialog for showEvaluate, so callers can keep a handle
 * to it.
 */
public class DialogHelper {

    /**
     * Dialog theme constant; nothing in the shown methods reads it, since each builder names its
     * own style.
     */
    private static final int PROGRESS_THEME = R.style.Base_AlertDialog;
    /**
     * Prefix for the fragment tags passed to DialogManager.show. The three derived tags group
     * dialogs by kind; several unrelated dialogs share EVALUATE_TAG.
     */
    private static final String TAG_HEAD = "DialogHelper";
    private static final String TOOL_TAG = TAG_HEAD + ":tool";
    private static final String UNLOCK_TAG = TAG_HEAD + ":unlock";
    private static final String EVALUATE_TAG = TAG_HEAD + ":evaluate";
    /**
     * Coin price of one tool in the tool dialog. It is shown on the buy button and passed to
     * onADListener.buy when that button is tapped.
     */
    private static final int TOOL_COINS_NUM = 20;
    /**
     * Reset to false each time the wishing-bottle dialog is built.
     */
    private static boolean playAnim = false;

/**
 * Tool dialog that cannot be cancelled and has no cancel listener; see the full overload for how
 * type chooses the layout.
 */
public static DialogManager showPaintAD(FragmentManager fm, int type, onADListener adListener) {
    return showPaintAD(fm, type, false, null, adListener);
}

    /**
     * Offers a paint tool or a photo unlock. Type 4 shows only the watch-a-video button. Types 0
     * to 3 show the coin balance, a buy-for-20-coins button, a watch-video button and the matching
     * tool icon. Taps on either action button report through adListener and then dismiss the
     * dialog.
     */
    public static DialogManager showPaintAD(FragmentManager fm, int type,
                                            boolean cancelable, DialogManager.OnDialogCancelListener listener, onADListener adListener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_color_tool);
            myDialog.setCancelable(false);
            LinearLayout ll_coins_buy = myDialog.findViewById(R.id.ll_coins_buy);
            RelativeLayout rl_watch_video = myDialog.findViewById(R.id.rl_watch_video);
            RelativeLayout rl_free_now = myDialog.findViewById(R.id.rl_free_now);
            LinearLayout ll_free_now = myDialog.findViewById(R.id.ll_free_now);
            ImageView iv_tool = myDialog.findViewById(R.id.iv_tool);
            ImageView iv_close = myDialog.findViewById(R.id.iv_close);
            ImageView iv_coins = myDialog.findViewById(R.id.iv_coins);
            TextView tv_coins = myDialog.findViewById(R.id.tv_coins);
            TextView tv_description = myDialog.findViewById(R.id.tv_description);
            TextView tv_free_now_loading = myDialog.findViewById(R.id.tv_free_now_loading);

            // The close button only dismisses; adListener is not told.
            iv_close.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            // Type 4 is the photo unlock. The coin row and buy button are hidden, and the only way
            // out apart from close is the free-now button, which calls lookAD.
            if (type == 4) {
                ll_coins_buy.setVisibility(View.GONE);
                rl_watch_video.setVisibility(View.GONE);
                rl_free_now.setVisibility(View.VISIBLE);
                iv_coins.setVisibility(View.GONE);
                tv_coins.setVisibility(View.GONE);
                iv_tool.setBackgroundResource(R.mipmap.icon_pohoto_unlock);
                tv_description.setText(App.getContext().getResources().getString(R.string.free_now_unlock));
                // With a video ready, the loading label is hidden and the active background is
                // used; otherwise the label shows. Because setOnClickListener below marks the view
                // clickable, the button takes taps in both cases; only its look differs.
                if (SDKAgent.hasVideo("v_notice")) {
                    tv_free_now_loading.setVisibility(View.GONE);
                    ll_free_now.setBackgroundResource(R.drawable.shape_watch_video_btn);
                    ll_free_now.setClickable(false);
                } else {
                    tv_free_now_loading.setVisibility(View.VISIBLE);
                    ll_free_now.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                    ll_free_now.setClickable(true);
                }
                ll_free_now.setOnClickListener(v -> {
                    adListener.lookAD();
                    myDialog.dismiss();
                });
                return myDialog;
            } else {
                // The balance comes from the "coin" row list. An empty list shows 0; otherwise the
                // first element is shown, for example [150] shows "150".
                List<Long> coin = DbManager.getInstance(context)
                        .getCoinNumber("coin");
                tv_coins.setText("" + (coin.size() != 0 ? coin.get(0) : 0));
                // Only types 0 to 3 set an icon. Any other non-4 type keeps the layout's default
                // image but still gets the buy and video buttons.
                switch (type) {
                    case 0:
                        iv_tool.setBackgroundResource(R.mipmap.icon_box_remind);
                        break;
                    case 1:
                        iv_tool.setBackgroundResource(R.mipmap.icon_box_bomb);
                        break;
                    case 2:
                        iv_tool.setBackgroundResource(R.mipmap.icon_box_paint);
                        break;
                    case 3:
                        iv_tool.setBackgroundResource(R.mipmap.icon_box_shield);
                        break;
                }
                // Buying passes TOOL_COINS_NUM (20) to the listener. This dialog does not check or
                // spend coins itself.
                TextView tv_coins_buy = myDialog.findViewById(R.id.tv_coins_buy);
                tv_coins_buy.setText("" + TOOL_COINS_NUM);
                ll_coins_buy.setOnClickListener(v -> {
                    adListener.buy(TOOL_COINS_NUM);
                    myDialog.dismiss();
                });
                LinearLayout ll_watch_video = myDialog.findViewById(R.id.ll_watch_video);
                TextView tv_load_video = myDialog.findViewById(R.id.tv_load_video);
                // Same video-ready check as in the type 4 branch, applied here to the watch-video
                // button.
                if (SDKAgent.hasVideo("v_notice")) {
                    tv_load_video.setVisibility(View.GONE);
                    ll_watch_video.setBackgroundResource(R.drawable.shape_watch_video_btn);
                    ll_watch_video.setClickable(false);
                } else {
                    tv_load_video.setVisibility(View.VISIBLE);
                    ll_watch_video.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                    ll_watch_video.setClickable(true);
                }
                ll_watch_video.setOnClickListener(v -> {
                    adListener.lookAD();
                    myDialog.dismiss();
                });
            }
            return myDialog;
        }, cancelable, listener);
        // The manager is shown right after it is created, so the returned handle already refers to
        // a displayed dialog.
        dialogManager.show(fm, TOOL_TAG);
        return dialogManager;
    }

    /**
     * Narrows a dialog window to the screen width minus 50 density-scaled units, and lets the
     * height wrap its content (-2 is WRAP_CONTENT). For example, a width of 1080 at density 3
     * gives 1080 - 150 = 930 pixels.
     */
    public static void changeDialogSize(Dialog alertDialog) {
        // The cast truncates the float result, so 930.6 becomes 930.
        int width = (int) (MenuUtil.getWidth() - MenuUtil.getDensity() * 50);
        alertDialog.getWindow().setLayout(width, -2);
    }

    public static DialogManager showUnlock(FragmentManager fm, Activity activity, int scale, int mlPerPixel, String name, int downloadNum,
                                           byte[] bytes, HashMap<String, Long> map, UnlockDialog.UnlockListener unlockSelect) {
        return showUnlock(fm, activity, scale, mlPerPixel, name, downloadNum, bytes, map, false, null, unlockSelect);
    }

    /**
     * Delegates to the same showUnlock overload with the same arguments, so it behaves exactly
     * like showUnlock.
     */
    public static DialogManager showUnlockX(FragmentManager fm, Activity activity, int scale, int mlPerPixel, String name, int downloadNum,
                                            byte[] bytes, HashMap<String, Long> map, UnlockDialog.UnlockListener unlockSelect) {
        return showUnlock(fm, activity, scale, mlPerPixel, name, downloadNum, bytes, map, false, null, unlockSelect);
    }

    /**
     * Builds an UnlockDialog and shows it under UNLOCK_TAG. bytes, map, scale and mlPerPixel go
     * straight through to UnlockDialog, which decides how to use them.
     */
    public static DialogManager showUnlock(FragmentManager fm, Activity activity, int scale, int mlPerPixel, String name, int downloadNum,
                                           byte[] bytes, HashMap<String, Long> map, boolean cancelable,
                                           DialogManager.OnDialogCancelListener listener, UnlockDialog.UnlockListener unlockSelect) {
        DialogManager dialogManager = DialogManager.newInstance(context -> {
            // The flag is true when MenuUtil reports that no image with this name exists on
            // storage.
            boolean hasUnlockPics = !MenuUtil.isSdImageExist(name);
            return new UnlockDialog(hasUnlockPics, activity, scale, mlPerPixel, name, downloadNum, bytes, map, unlockSelect).showDialog();
        }, cancelable, listener);
        dialogManager.show(fm, UNLOCK_TAG);
        return dialogManager;
    }

    /**
     * This short form defaults cancelable to true, unlike most other short overloads here, which
     * pass false.
     */
    public static DialogManager showTaskFinished(FragmentManager fm) {
        return showTaskFinished(fm, true, null);
    }

    public static DialogManager showTaskFinished(FragmentManager fm,
                                                 boolean cancelable, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_task_finished);
            myDialog.setCancelable(false);
            TextView tv_see_now = myDialog.findViewById(R.id.tv_see_now);
            tv_see_now.setOnClickListener(v -> Toast.makeText(context, "hello", Toast.LENGTH_SHORT).show());
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Double-reward dialog that is not cancellable and has no cancel listener.
     */
    public static DialogManager showDoubleReceive(FragmentManager fm) {
        return showDoubleReceive(fm, false, null);
    }

    /**
     * Each of the three buttons (close, subscribe and coin unlock) only dismisses the dialog. No
     * listener is passed in, so the caller learns of a close only through the cancel listener, if
     * DialogManager reports it.
     */
    public static DialogManager showDoubleReceive(FragmentManager fm,
                                                  boolean cancelable, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_watch_double_gold);
            myDialog.setCancelable(false);
            ImageView iv_close = myDialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            LinearLayout ll_subscribe = myDialog.findViewById(R.id.ll_subscribe);
            ll_subscribe.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            LinearLayout ll_coins_unlock = myDialog.findViewById(R.id.ll_coins_unlock);
            ll_coins_unlock.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Wishing-bottle purchase that is not cancellable and has no cancel listener. A null date
     * yields an empty dialog with no button handlers.
     */
    public static DialogManager showWishingBottle(FragmentManager fm, Activity activity, WeeklyBean date,
                                                  UnlockListener unlockListener) {
        return showWishingBottle(fm, activity, date, false, null, unlockListener);
    }

    /**
     * Shows a wishing-bottle bundle with its background, name, uncharged picture count, total
     * price and the user's balance. It offers three paths: unlock with coins (opening the buy
     * dialog when the balance is short), go to the store, or subscribe. Each path reports through
     * unlockListener.
     */
    public static DialogManager showWishingBottle(FragmentManager fm, Activity activity, WeeklyBean date,
                                                  boolean cancelable, DialogManager.OnDialogCancelListener listener, UnlockListener unlockListener) {
        DialogManager dialogManager = DialogManager.newInstance(context -> {
            // Reset on every build of this dialog.
            playAnim = false;
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_wishing_bottle_buy);
            myDialog.setCancelable(false);
            ImageView iv_bg = myDialog.findViewById(R.id.iv_bg);
            TextView tv_coins = myDialog.findViewById(R.id.tv_coins);
            TextView tv_name = myDialog.findViewById(R.id.tv_name);
            ImageView iv_close = myDialog.findViewById(R.id.iv_close);
            TextView tv_description = myDialog.findViewById(R.id.tv_description);

            LinearLayout ll_sub_and_unlock = myDialog.findViewById(R.id.ll_sub_and_unlock);
            LinearLayout ll_subscribe = myDialog.findViewById(R.id.ll_subscribe);
            LinearLayout ll_coins_unlock = myDialog.findViewById(R.id.ll_coins_unlock);
            TextView tv_coins_buy = myDialog.findViewById(R.id.tv_coins_buy);
            LinearLayout ll_go_store = myDialog.findViewById(R.id.ll_go_store);
            TextView tv_go_store = myDialog.findViewById(R.id.tv_go_store);
            // With no bundle data the dialog is returned before any text or click handler is set,
            // so only its static layout appears.
            if (date == null) {
                return myDialog;
            }
            // A bundled background loads from the assets folder. If a URL is also set, that second
            // load replaces the first on the same ImageView.
            if (!TextUtils.isEmpty(date.getBgimg())) {
                Glide.with(context).load("file:///android_asset/encrypt_images/" + date.getBgimg() + ".png").
                        asBitmap().into(iv_bg);
            }
            // The remote image shows a placeholder while it loads.
            if (!TextUtils.isEmpty(date.getBgUrl())) {
                Glide.with((Activity) activity).load(date.getBgUrl()).asBitmap()
                        .placeholder(R.mipmap.icon_img_placeholder)
                        .into(iv_bg);
            }
            // The balance is read once, when the dialog is built. The later direct-unlock branch
            // relies on this snapshot, while the buy-dialog callback reads the balance again.
            int numberOfCoins = CoinNumberUtil.getInstance().getCoinNumber(context);
            List<String> nativeImages = Cache.getInstance().nativeList;
            // only pictures not already bundled with the app are charged
            int nativeImagesLength = 0;
            for (int i = 0; i < date.getImg().length; i++) {
                if (!nativeImages.contains(date.getImg()[i])) {
                    nativeImagesLength += 1;
                }
            }
            // Example: 5 pictures, 2 of them in nativeList, at a unit price of 10. That gives 3
            // charged pictures and a price of 30. If all pictures are native, the price is 0 and
            // the description reads "0 pictures".
            int totalPrice = nativeImagesLength * date.getUnitprice();
            // True when the price does not exceed the balance. A price of 30 against 50 coins
            // gives true; against 20 coins it gives false.
            boolean deficiency = totalPrice > numberOfCoins ? false : true;
            tv_coins.setText("" + numberOfCoins);
            tv_description.setText(nativeImagesLength + " pictures");
            tv_coins_buy.setText("" + totalPrice);
            tv_name.setText(date.getName());
            // The background reflects the flag: affordable uses the watch-video shape and
            // unaffordable uses the not-watch-video shape.
            if (deficiency) {
                ll_coins_unlock.setBackgroundResource(R.drawable.shape_watch_video_btn);
            } else {
                ll_coins_unlock.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
            }
            iv_close.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            // The flag and totalPrice are captured when the dialog is built, so coins gained
            // elsewhere while it is open do not change which branch runs.
            ll_coins_unlock.setOnClickListener(v -> {
                // If coins are short, or no listener was given, the buy dialog opens first. Inside
                // its callback, coins are spent and the bundle unlocked only when the fresh
                // balance is strictly greater than the price. The listener then receives the coins
                // the buy dialog reported, and this dialog closes.
                if (!deficiency || unlockListener == null) {
                    showBuy(fm, activity, coins -> {
                        // Strictly greater: a fresh balance of exactly 30 against a price of 30
                        // does not unlock here.
                        if (CoinNumberUtil.getInstance().getCoinNumber(context) > totalPrice) {
                            CoinManager.consumeCoins(totalPrice);
                            DbManager.getInstance(context).undateWeekLock(date.getName(), 1);
                        }
                        // This runs whether or not the unlock above happened, passing on the coin
                        // amount from BuyDialog.
                        unlockListener.buy(coins);
                        myDialog.dismiss();
                    });
                } else {
                    // Affordable path: spend the price, set the week lock flag to 1 for this
                    // bundle name, report buy(0) and close. DbManager's method is called by the
                    // name it has.
                    CoinManager.consumeCoins(totalPrice);
                    DbManager.getInstance(context).undateWeekLock(date.getName(), 1);
                    unlockListener.buy(0);
                    myDialog.dismiss();
                }
            });
            // Store and subscribe do nothing when no listener was given.
            tv_go_store.setOnClickListener(v -> {
                if (unlockListener != null) {
                    unlockListener.gotostore();
                    myDialog.dismiss();
                }
            });
            // Subscribing opens the subscribe dialog. Only when it reports success does this
            // dialog tell the listener subscribe(1) and close.
            ll_subscribe.setOnClickListener(v -> {
                if (unlockListener != null) {
                    showSubscribe(fm, activity, () -> {
                        unlockListener.subscribe(1);
                        myDialog.dismiss();
                    });
                }
            });
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Settings dialog that is not cancellable and has no cancel listener.
     */
    public static DialogManager showSetting(FragmentManager fm, Activity activity, CategoryAdapter.InteralHandler handler,
                                            OnSetingListener listener) {
        return showSetting(fm, activity, handler, listener, false, null);
    }

    /**
     * Settings menu with a version or update row, rate, share, group, redeem code, feedback mail,
     * privacy policy and a settings screen. handler and activity are only forwarded to the
     * gift-code dialog. listener receives a successful redeem, and listener2 is the cancel
     * listener for DialogManager.
     */
    public static DialogManager showSetting(FragmentManager fm, Activity activity, CategoryAdapter.InteralHandler handler,
                                            OnSetingListener listener, boolean cancelable, DialogManager.OnDialogCancelListener listener2) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_setting);
            myDialog.setCancelable(false);
            // Pan rather than resize when the keyboard opens, so the layout is not squeezed.
            myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ImageView iv_close = myDialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(v -> myDialog.dismiss());
            TextView tv_version = myDialog.findViewById(R.id.tv_version);
            TextView tv_update = myDialog.findViewById(R.id.tv_update);
            // When checkVer reports isUpdate, the version name is shown; otherwise the update
            // button is shown instead.
            if (MenuUtil.checkVer().isUpdate()) {
                tv_version.setVisibility(View.VISIBLE);
                tv_update.setVisibility(View.GONE);
                // If the package lookup throws, the name stays empty and the label reads "v ".
                String pName = "";
                try {
                    PackageInfo info = context.getApplicationContext().getPackageManager()
                            .getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                    pName = info.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_version.setText("v " + pName);
            } else {
                tv_version.setVisibility(View.GONE);
                tv_update.setVisibility(View.VISIBLE);
            }
            tv_update.setOnClickListener(v -> MenuUtil.rate(App.getContext()));
            LinearLayout ll_rate = myDialog.findViewById(R.id.ll_rate);
            ll_rate.setOnClickListener(v -> {
                MenuUtil.rate(context);
                myDialog.dismiss();
            });
            LinearLayout ll_share = myDialog.findViewById(R.id.ll_share);
            ll_share.setOnClickListener(v -> {
                MenuUtil.shareText(context);
                myDialog.dismiss();
            });
            LinearLayout ll_join_our_group = myDialog.findViewById(R.id.ll_join_our_group);
            ll_join_our_group.setOnClickListener(v -> {
                MenuUtil.diy();
                myDialog.dismiss();
            });
            // Redeem opens the gift-code dialog on top of this one. A successful code dismisses
            // settings and then forwards the code and coin count to listener. close only
            // dismisses.
            LinearLayout ll_redeem = myDialog.findViewById(R.id.ll_redeem);
            ll_redeem.setOnClickListener(v -> {
                showEnterCode(fm, activity, handler, new OnDismissListener() {
                    @Override
                    public void dismiss(String code, int coins) {
                        myDialog.dismiss();
                        listener.redeem(code, coins);
                    }

                    @Override
                    public void close() {
                        myDialog.dismiss();
                    }
                });
            });
            // A failure to start the mail client shows a short "fail" toast. The dialog closes
            // either way.
            LinearLayout ll_feedback = myDialog.findViewById(R.id.ll_feedback);
            ll_feedback.setOnClickListener(v -> {
                try {
                    MenuUtil.sendEmail("service@mail.example", null);
                } catch (Exception e) {
                    Toast.makeText(context, "fail", Toast.LENGTH_SHORT).show();
                }
                myDialog.dismiss();
            });
            LinearLayout ll_privacy_policy = myDialog.findViewById(R.id.ll_privacy_policy);
            ll_privacy_policy.setOnClickListener(v ->
            {
                BSPvtePlcyManager.getInstance().clickPrivate(context);
                myDialog.dismiss();
            });
            // This row starts SettingActivity but, unlike the other rows, leaves this dialog open.
            LinearLayout ll_setting = myDialog.findViewById(R.id.ll_setting);
            ll_setting.setOnClickListener(v -> {
                context.startActivity(new Intent(context, SettingActivity.class));
            });

            TextView tv_resume_buy = myDialog.findViewById(R.id.tv_resume_buy);
            tv_resume_buy.setOnClickListener(v -> {
            });
            return myDialog;
        }, cancelable, listener2);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Receives a gift code redeemed from the settings dialog and the coins it granted.
     */
    public interface OnSetingListener {
        void redeem(String code, int coins);
    }

    /**
     * Delete confirmation that is not cancellable and has no cancel listener.
     */
    public static DialogManager showDeleteReminder(FragmentManager fm, Context context, String path, DeleteListener deleteListener) {
        return showDeleteReminder(fm, context, path, false, null, deleteListener);
    }

    /**
     * Asks before removing an imported picture at path. The outer context is used for the database
     * and broadcast work, while context1 from DialogManager builds the dialog.
     */
    public static DialogManager showDeleteReminder(FragmentManager fm, Context context, String path,
                                                   boolean cancelable, DialogManager.OnDialogCancelListener listener, DeleteListener deleteListener) {
        DialogManager dialogManager = DialogManager.newInstance(context1 ->
        {
            Dialog myDialog = new Dialog(context1, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_delete_reminder);
            myDialog.setCancelable(false);
            TextView tv_ok = myDialog.findViewById(R.id.tv_ok);
            TextView tv_cancel = myDialog.findViewById(R.id.tv_cancel);
            // Runs in this order: drop the import record, delete the file, set the completion
            // value to "0", broadcast the single-item update, tell the caller, then close. Cancel
            // only closes.
            tv_ok.setOnClickListener(v -> {
                DbManager.getInstance(context).deleteImprotData(path);
                FileUtil.deleteFile(path);
                DbManager.getInstance(context).upCompleteData(path, "0");
                BroadcastUtil.getInstance().updateSingleData(path, context, true);
                deleteListener.delete();
                myDialog.dismiss();
            });
            tv_cancel.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Called after an imported picture's record and file have been removed.
     */
    public interface DeleteListener {
        void delete();
    }

    /**
     * Evaluate dialog that is not cancellable and has no cancel listener.
     */
    public static EvaluateDialog showEvaluate(FragmentManager fm, Context context,
                                              String unlock, String url, boolean hasUnlockPics, int scale,
                                              HashMap<String, Long> map, EvaluateDialog.EvaluateUnlockListener unlockListener) {
        return showEvaluate(fm, context, unlock, url, hasUnlockPics, scale, map, unlockListener, false, null);
    }

    /**
     * Builds an EvaluateDialog with the unlock string, shows it under UNLOCK_TAG, and returns the
     * EvaluateDialog rather than the DialogManager.
     */
    public static EvaluateDialog showEvaluate(FragmentManager fm, Context context,
                                              String unlock, String url, boolean hasUnlockPics, int scale,
                                              HashMap<String, Long> map, EvaluateDialog.EvaluateUnlockListener unlockListener,
                                              boolean cancelable, DialogManager.OnDialogCancelListener listener) {
        // A one-element array lets the lambda store the dialog it creates, since a lambda can only
        // capture effectively final locals.
        final EvaluateDialog[] dialog = new EvaluateDialog[1];
        DialogManager.newInstance(context1 ->
        {
            dialog[0] = new EvaluateDialog(context);
            dialog[0].setUnlock(unlock);
            return dialog[0].showDialog(url, hasUnlockPics, scale, map, unlockListener);
        }, cancelable, listener).show(fm, UNLOCK_TAG);
        return dialog[0];
    }

    /**
     * Rate prompt that is not cancellable and has no cancel listener.
     */
    public static DialogManager showLikeOurGame(FragmentManager fm, int limit, int maxLimit) {
        return showLikeOurGame(fm, limit, maxLimit, false, null);
    }

    /**
     * Two-step rating prompt. limit 1 asks whether the user likes the game; limit 2 asks to rate
     * now or later. maxLimit is passed to BSRateManager.clickLater when the user defers.
     */
    public static DialogManager showLikeOurGame(FragmentManager fm, int limit, int maxLimit,
                                                boolean cancelable, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_rate_like);
            myDialog.setCancelable(false);
            TextView tv_no = myDialog.findViewById(R.id.tv_no);
            TextView tv_rate = myDialog.findViewById(R.id.tv_love_it);
            ImageView iv_hate_emoji = myDialog.findViewById(R.id.iv_hate_rate);
            ImageView iv_love_rate = myDialog.findViewById(R.id.iv_love_rate);
            LinearLayout ll_not_it = myDialog.findViewById(R.id.ll_hate_rate);
            LinearLayout ll_love_it = myDialog.findViewById(R.id.ll_love_rate);
            // limit 2 swaps the labels, hides both emoji images and swaps the button backgrounds.
            // Any other limit value keeps the layout's defaults but still behaves like limit 2 on
            // the left button.
            if (limit == 1) {
                tv_no.setText(App.getContext().getResources().getString(R.string.rate_no));
                tv_rate.setText(App.getContext().getResources().getString(R.string.rate_love));
            } else if (limit == 2) {
                tv_no.setText(App.getContext().getResources().getString(R.string.rate_later));
                tv_rate.setText(App.getContext().getResources().getString(R.string.rate_rate));
                iv_hate_emoji.setVisibility(View.GONE);
                iv_love_rate.setVisibility(View.GONE);
                ll_not_it.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                ll_love_it.setBackgroundResource(R.drawable.shape_watch_video_btn);
            }
            ImageView iv_close = myDialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            // The left button sends a bad rating with a feedback mail address when limit is 1;
            // otherwise it calls clickLater(maxLimit). The right button always sends a good
            // rating.
            ll_not_it.setOnClickListener(v -> {
                if (limit == 1) {
                    BSRateManager.getInstance().clickBadRate(context, "service@mail.example");
                } else {
                    BSRateManager.getInstance().clickLater(maxLimit);
                }
                myDialog.dismiss();
            });
            ll_love_it.setOnClickListener(v -> {
                BSRateManager.getInstance().clickGoodRate(context);
                myDialog.dismiss();
            });
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Star-rating dialog that is not cancellable and has no cancel listener.
     */
    public static DialogManager showRate(FragmentManager fm, OnRateListener rateListener) {
        return showRate(fm, rateListener, false, null);
    }

    /**
     * Wraps RateDialog; the chosen stars reach rateListener through that class.
     */
    public static DialogManager showRate(FragmentManager fm, OnRateListener rateListener,
                                         boolean cancelable, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            RateDialog rateDialog = new RateDialog(context);
            rateDialog.setListener(rateListener);
            return rateDialog.showDialog();
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Privacy consent that is not cancellable and has no cancel listener.
     */
    public static DialogManager showPrivacyPolicy(FragmentManager fm, String title, String disagree,
                                                  String agree, OnPrivacyListener privacyListener) {
        return showPrivacyPolicy(fm, title, disagree, agree, privacyListener, false, null);
    }

    /**
     * Shows title with its "Privacy Policy" phrase colored red and tappable, plus disagree and
     * agree buttons with caller-supplied labels. Each of the three actions calls privacyListener,
     * and the two buttons also close the dialog.
     */
    public static DialogManager showPrivacyPolicy(FragmentManager fm, String title, String disagree,
                                                  String agree, OnPrivacyListener privacyListener,
                                                  boolean cancelable, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_privacy_policy);
            myDialog.setCancelable(false);
            TextView tv_title = myDialog.findViewById(R.id.tv_title);
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            // The title must contain the exact phrase. Otherwise start is -1 and setSpan rejects
            // the range. 14 is the length of "Privacy Policy", so for "Read our Privacy Policy"
            // the span covers characters 9 to 23.
            int start = title.indexOf("Privacy Policy");
            int end = start + 14;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan.
            tv_title.setMovementMethod(LinkMovementMethod.getInstance());
            // Tapping the phrase only calls privacyPolicy; the dialog stays open.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    privacyListener.privacyPolicy();
                }
            };
            builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(builder);
            TextView tv_disagree = myDialog.findViewById(R.id.tv_disagree);
            tv_disagree.setText(disagree);
            tv_disagree.setOnClickListener(v -> {
                privacyListener.disagree();
                myDialog.dismiss();
            });
            TextView tv_agree = myDialog.findViewById(R.id.tv_agree);
            tv_agree.setText(agree);
            tv_agree.setOnClickListener(v -> {
                privacyListener.agree();
                myDialog.dismiss();
            });

            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Receives the star count picked in RateDialog.
     */
    public interface OnRateListener {
        void rate(int stars);
    }

    /**
     * privacyPolicy is called for a tap on the title link; disagree and agree are called before
     * the dialog closes.
     */
    public interface OnPrivacyListener {
        void privacyPolicy();

        void disagree();

        void agree();
    }

    /**
     * Subscribe dialog that is not cancellable and has no cancel listener.
     */
    public static DialogManager showSubscribe(FragmentManager fm, Activity activity, OnSubscribeListener subscribeListener) {
        return showSubscribe(fm, false, activity, subscribeListener, null);
    }

    /**
     * Wraps SubscribeDialog. The wishing-bottle subscribe path waits on its listener.
     */
    public static DialogManager showSubscribe(FragmentManager fm, boolean cancelable,
                                              Activity activity, OnSubscribeListener subscribeListener, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            return new SubscribeDialog(activity, subscribeListener).showDialog();
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Coin shop that is not cancellable and has no cancel listener.
     */
    public static DialogManager showBuy(FragmentManager fm, Activity activity, OnCoinsListener coinsListener) {
        return showBuy(fm, false, activity, coinsListener, null);
    }

    /**
     * Wraps BuyDialog; the coin amount it reports goes to coinsListener.onCoins.
     */
    public static DialogManager showBuy(FragmentManager fm, boolean cancelable, Activity activity,
                                        OnCoinsListener coinsListener, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            return new BuyDialog(activity, coinsListener).showDialog();
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Name entry that is not cancellable and has no cancel listener.
     */
    public static DialogManager showEnterYourName(FragmentManager fm, Activity activity, String name, OnSaveListener saveListener) {
        return showEnterYourName(fm, false, activity, name, saveListener, null);
    }

    /**
     * Edits a display name. Save passes non-empty text to saveListener, hides the keyboard and
     * closes. Cancel hides the keyboard and closes.
     */
    public static DialogManager showEnterYourName(FragmentManager fm, boolean cancelable,
                                                  Activity activity, String name, OnSaveListener saveListener, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog_soft_input);
            myDialog.setContentView(R.layout.dialog_enter_name);
            myDialog.setCancelable(false);
            TextView tv_cancel = myDialog.findViewById(R.id.tv_cancel);
            TextView tv_save = myDialog.findViewById(R.id.tv_save);
            // Only the look of save starts disabled. setOnClickListener below marks the view
            // clickable again, so the empty-text check inside the handler is what blocks an empty
            // save.
            tv_save.setClickable(false);
            EditText et_enter = myDialog.findViewById(R.id.et_enter);
            // The placeholder "Enter your name" and an empty name are not prefilled. Prefill
            // happens before the watcher is added, so it leaves save in its starting look.
            if (!TextUtils.isEmpty(name) && !name.equals("Enter your name")) {
                et_enter.setText(name);
            }
            tv_save.setOnClickListener(v -> {
                String text = et_enter.getText().toString();
                // An empty field makes the tap do nothing, and the dialog stays open.
                if (!TextUtils.isEmpty(text)) {
                    saveListener.save(text);
                    // The keyboard is hidden before dismissing, so it does not stay up over the
                    // screen behind.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_enter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    myDialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(v -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_enter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                myDialog.dismiss();
            });
            // Toggles save between green and gray as the text changes.
            et_enter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing the first character gives start 0 and count 1, which enables save.
                    // Deleting the only character gives start 0, before 1 and count 0, which
                    // disables it. An edit anywhere after position 0 counts as non-empty.
                    if (start > 0 || count > 0) {
                        tv_save.setClickable(true);
                        tv_save.setBackgroundResource(R.drawable.shape_green_solid);
                    } else {
                        tv_save.setClickable(false);
                        tv_save.setBackgroundResource(R.drawable.shape_gray_solid);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Gift-code entry that is not cancellable and has no cancel listener.
     */
    public static DialogManager showEnterCode(FragmentManager fm, Activity activity, CategoryAdapter.InteralHandler handler, OnDismissListener dismissListener) {
        return showEnterCode(fm, false, activity, handler, dismissListener, null);
    }

    /**
     * Sends an entered gift code to DailyUpdateManager.getGift. A valid code credits coins and
     * reports the code and amount to dismissListener; failures show a toast. activity must be a
     * MainActivityX, since its loading indicator is shown and hidden around the request.
     */
    public static DialogManager showEnterCode(FragmentManager fm, boolean cancelable,
                                              Activity activity, CategoryAdapter.InteralHandler handler, OnDismissListener dismissListener,
                                              DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog_soft_input);
            myDialog.setContentView(R.layout.dialog_enter_code);
            myDialog.setCancelable(false);
            TextView tv_cancel = myDialog.findViewById(R.id.tv_cancel);
            TextView tv_save = myDialog.findViewById(R.id.tv_save);
            tv_save.setClickable(false);
            EditText et_enter = myDialog.findViewById(R.id.et_enter);

            // Save uses the same watcher-driven look and empty-text guard as the name dialog.
            tv_save.setOnClickListener(v -> {
                String text = et_enter.getText().toString();
                // A non-empty code shows the activity's loading indicator before the request
                // starts.
                if (!TextUtils.isEmpty(text)) {
                    ((MainActivityX) activity).showDialog();
                    // A network failure hides the loading indicator and shows "network error"
                    // through the handler, but leaves this dialog open so the code can be retried.
                    DailyUpdateManager.getInstance().getGift(text, new DailyUpdateManager.OnGiftListener() {
                        @Override
                        public void failure() {
                            ((MainActivityX) activity).dismissDialog();
                            // Toasts go through handler.post so they run on the handler's thread
                            // rather than on whatever thread delivers the callback.
                            handler.post(() -> {
                                ToastUtil.showShort(activity, "network error ");
                            });
                            L.i(" network error ");
                        }

                        @Override
                        public void response(String giftString) {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_enter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            myDialog.dismiss();
                            // The dialog and keyboard close before the body is parsed, so every
                            // server reply ends this dialog, including an invalid code.
                            GiftGetResponse response = new Gson().fromJson(giftString, GiftGetResponse.class);
                            ((MainActivityX) activity).dismissDialog();
                            // Coins are credited only when code is 200 and messageid is 100000.
                            // For example, code 200 with messageid 100000 and coinNum 500 adds 500
                            // coins and calls dismiss(text, 500).
                            if (response.getCode() == 200) {
                                // Any other messageid is logged with its message text and shown as
                                // an invalid code; a non-200 code shows the same toast.
                                if (response.getMessageid() == 100000) {
                                    CoinManager.addCoins(response.getCoinNum());
                                    dismissListener.dismiss(text, response.getCoinNum());
                                } else {
                                    L.i(" " + response.getMessagetext());
                                    handler.post(() -> {
                                        ToastUtil.showShort(activity, "The gift code is invalid, please try again !");
                                    });

                                }
                            } else {
                                handler.post(() -> {
                                    ToastUtil.showShort(activity, "The gift code is invalid, please try again !");
                                });
                            }

                        }
                    });
                }
            });
            tv_cancel.setOnClickListener(v -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_enter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                myDialog.dismiss();
            });
            et_enter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (start > 0 || count > 0) {
                        tv_save.setClickable(true);
                        tv_save.setBackgroundResource(R.drawable.shape_green_solid);
                    } else {
                        tv_save.setClickable(false);
                        tv_save.setBackgroundResource(R.drawable.shape_gray_solid);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * dismiss receives a redeemed code and its coins; close is for closing without a redeem.
     */
    public interface OnDismissListener {
        void dismiss(String code, int coins);

        void close();
    }

    /**
     * Receives a non-empty name from the name dialog.
     */
    public interface OnSaveListener {
        void save(String name);
    }

    /**
     * Receives the coin amount reported by BuyDialog.
     */
    public interface OnCoinsListener {
        void onCoins(int coins);
    }

    /**
     * Called by SubscribeDialog on subscription.
     */
    public interface OnSubscribeListener {
        void onSubscribe();
    }

    /**
     * lookAD is called when a video button is tapped; buy receives the tool price in coins.
     */
    public interface onADListener {
        void lookAD();

        void buy(int coins);
    }

    /**
     * buy receives 0 after a direct coin unlock, or the BuyDialog amount. subscribe is called with
     * 1 after a subscription, and gotostore when the store link is tapped.
     */
    public interface UnlockListener {
        void gotostore();

        void subscribe(int days);

        void buy(int coins);
    }

    /**
     * Gift card dialog that is not cancellable and has no cancel listener.
     */
    public static DialogManager showGiftCard(FragmentManager fm, String text, int coins, OnGetGiftCard giftCardListener) {
        return showGiftCard(fm, false, text, coins, giftCardListener, null);
    }

    /**
     * Shows a gift card's code and coin amount with a claim button. The Context from DialogManager
     * must be a MainActivityX, because the claim tap shows its loading indicator.
     */
    public static DialogManager showGiftCard(FragmentManager fm, boolean cancelable, String text,
                                             int coins, OnGetGiftCard giftCardListener, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context ->
        {
            Dialog myDialog = new Dialog(context, R.style.custom_dialog);
            myDialog.setContentView(R.layout.dialog_free_get);
            myDialog.setCancelable(false);
            ((TextView) myDialog.findViewById(R.id.tv_coins)).setText("" + coins);
            ((TextView) myDialog.findViewById(R.id.tv_code)).setText("GIFT CARD: " + text);
            TextView tv_free_get = myDialog.findViewById(R.id.tv_free_get);
            // Claiming shows the loading indicator, notifies the listener and closes. Hiding the
            // indicator is left to whoever handles giftCard.
            tv_free_get.setOnClickListener(v -> {
                ((MainActivityX) context).showDialog();
                // The listener gets the fixed value 1000, whatever coins value was displayed.
                giftCardListener.giftCard(1000);

                myDialog.dismiss();
            });
            return myDialog;
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Receives the coin amount claimed from a gift card.
     */
    public interface OnGetGiftCard {
        void giftCard(int coins);
    }

    /**
     * Resurrection dialog that is not cancellable and has no cancel listener.
     */
    public static DialogManager showResurrection(FragmentManager fm, Context context, ResurrectionDialog.OnResurrection onResurrection) {
        return showResurrection(fm, false, context, onResurrection, null);
    }

    /**
     * Wraps ResurrectionDialog; its callbacks go to onResurrection.
     */
    public static DialogManager showResurrection(FragmentManager fm, boolean cancelable, Context context,
                                                 ResurrectionDialog.OnResurrection onResurrection, DialogManager.OnDialogCancelListener listener) {
        DialogManager dialogManager = DialogManager.newInstance(context1 ->
        {
            ResurrectionDialog resurrectionDialog = new ResurrectionDialog(context1, onResurrection);
            return resurrectionDialog.getDialog();
        }, cancelable, listener);
        dialogManager.show(fm, EVALUATE_TAG);
        return dialogManager;
    }

    /**
     * Mission reward dialog that is not cancellable and has no cancel listener.
     */
    public static DialogManager showMissionComplete(FragmentManager fm, MissionBean bean, MissionUnlockDialog.OnMissionUnlockListener unlockListener) {
        return showMissionComplete(fm, bean, false, null, unlockListener);
    }

    /**
     * Wraps MissionUnlockDialog for the completed mission bean; its callbacks go to
     * unlockListener.
     */
    public static DialogManager showMissionComplete(FragmentManager fm, MissionBean bean, boolean cancelable,
                                                    DialogManager.OnDialogCancelListener listener, MissionUnlockDialog.OnMissionUnlockListener unlockListener) {
        DialogManager dialogManager = DialogManager.newInstance(context1 ->
        {
            MissionUnlockDialog unlockDialog = new MissionUnlockDialog(context1, bean, unlockListener);
            return unlockDialog.getDialog();
        }, cancelable, listener);
        // Shown under TOOL_TAG, the same tag as the tool dialog, rather than EVALUATE_TAG.
        dialogManager.show(fm, TOOL_TAG);
        return dialogManager;
    }

}
