/*
 * Shows a two-choice save dialog (a photo row and a video row) and reports the user's pick to a
 * listener, but only once write-storage permission is held. A tap with permission granted calls
 * the listener and dismisses the dialog. A tap without it records the choice in curSelete and asks
 * for the permission. The nested receiver, registered with LocalBroadcastManager when the object
 * is built, waits for a broadcast carrying the result and replays the recorded choice on success.
 * showDialog must run before any tap, since it supplies the listener and the text.
 */
package elmefen.pixelly.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

public class SaveTypeDialog implements View.OnClickListener {
    private Activity mContext;
    private Dialog mDialog;
    private DataChangeBroadcast mReceiver;
    /**
     * Pending choice while a permission request is open: 0 until the first denied tap, 1 for
     * photo, 2 for video. The receiver reads it to know which callback to fire.
     */
    private int curSelete;
    private TextView tvText;
    public SaveTypeDialog(Activity context){
        this.mContext = context;
        doInit();
    }

    /**
     * Back cancels the dialog but an outside touch does not. The receiver is registered through
     * LocalBroadcastManager, so it only hears broadcasts sent through that same local manager in
     * this process.
     */
    private void doInit(){
        mDialog = new Dialog(mContext, R.style.dark_custom_dialog);
        mDialog.setContentView(R.layout.dialog_save);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        RelativeLayout phoneLayout = (RelativeLayout)mDialog.findViewById(R.id.rl_photo);
        RelativeLayout videoLayout = (RelativeLayout)mDialog.findViewById(R.id.rl_video);
        tvText = (TextView) mDialog.findViewById(R.id.tv_text);

        phoneLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        mReceiver = new DataChangeBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.READ_AND_WRITE_PERMISSIOINS");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,filter);
    }

    /**
     * Each call replaces the previous listener, so only the latest caller is notified.
     */
    public void showDialog(String text,OnSaveTypeClickListeren clickListeren){
        this.saveTypeListener = clickListeren;
        tvText.setText(text);
        mDialog.show();
    }
    public void closeDialog(){
        mDialog.dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_photo:
                //检查写文件权限
                if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    // The toast shows only when the system reports a rationale is due; the
                    // permission request below is made either way.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        Toast.makeText(mContext,"Please open the relevant permissions, otherwise you can not use this application normally!",Toast.LENGTH_SHORT).show();
                    }
                    curSelete = 1;
                    // The grant or denial does not come back here; this class waits for the
                    // broadcast handled in DataChangeBroadcast.
                    ActivityCompat.requestPermissions(mContext,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                }else{
                    // With no listener set, the tap does nothing and the dialog stays open.
                    if(saveTypeListener!=null){
                        saveTypeListener.onPhotoClick();
                        closeDialog();
                    }
                }
                break;
            case R.id.rl_video:
                //检查写文件权限
                if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    if(ActivityCompat.shouldShowRequestPermissionRationale(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        Toast.makeText(mContext,"Please open the relevant permissions, otherwise you can not use this application normally!",Toast.LENGTH_SHORT).show();
                    }
                    curSelete = 2;
                    ActivityCompat.requestPermissions(mContext,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                }else{
                    if(saveTypeListener!=null){
                        saveTypeListener.onVideoClick();
                        closeDialog();
                    }
                }
                break;
        }
    }

    class DataChangeBroadcast extends BroadcastReceiver {

        private DataChangeBroadcast() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sandbox.coloring.numbercoloring.game.com.free.READ_AND_WRITE_PERMISSIOINS".equals(intent.getAction())) {
                // A missing extra counts as failure, so nothing fires.
                boolean success = intent.getBooleanExtra("key_request_success", false);
                if (success) {
                    // curSelete of 0 (no prior denied tap) matches neither branch and is ignored.
                    if(curSelete==1){
                        if(saveTypeListener!=null){
                            saveTypeListener.onPhotoClick();
                            closeDialog();
                        }
                    }else if(curSelete==2){
                        if(saveTypeListener!=null){
                            saveTypeListener.onVideoClick();
                            closeDialog();
                        }
                    }
                }
            }
        }
    }
    /**
     * Set only by showDialog; null before the first call.
     */
    OnSaveTypeClickListeren saveTypeListener;
    public interface  OnSaveTypeClickListeren{
        void onPhotoClick();
        void onVideoClick();
    }
}
