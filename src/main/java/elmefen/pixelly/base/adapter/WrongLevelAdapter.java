/*
 * Shows a grid of PlayBean pictures. Each row is locked unless its position is within the count
 * saved under "wrong_level_number". For an unlocked row, a shared executor decodes the picture,
 * grays it and paints the user's saved colors over it, then posts the bitmap back through a static
 * Handler. A tap loads the picture bytes and opens ColorActivity or ResultActivity, depending on
 * the colored percentage. setHeight sizes each row from the screen width, which is read once and
 * cached.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.PlayBean;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.view.CompleteView;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.ResultActivity;

import java.util.HashMap;
import java.util.List;

public class WrongLevelAdapter extends RecyclerView.Adapter<WrongLevelAdapter.ViewHolder> {
    /**
     * May be null: getItemCount then returns 0, and the background and click code return early.
     */
    private List<PlayBean> playBeen;
    private Context mContext;
    /**
     * Holds 0 until setHeight or setMargin first reads the display width; after that the cached
     * value is reused.
     */
    private int screenWidth;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that initializes
     * this class, and every adapter instance shares it.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();


    static class InteralHandler extends Handler {
        private InteralHandler() {

        }
    }

    public WrongLevelAdapter(Context mContext, List<PlayBean> playBeen) {
        this.mContext = mContext;
        this.playBeen = playBeen;
    }


    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.wrong_item,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( WrongLevelAdapter.ViewHolder holder,  int position) {
       setHeight(holder,position);
       // Rows with a position above the stored count are locked. With a stored value of 3,
       // positions 0 to 3 show the picture and 4 onward show the lock; with the default 0 only the
       // first row is open.
       if(position>SpUtil.getInt("wrong_level_number",0)){
           holder.mIvLock.setVisibility(View.VISIBLE);
           holder.mIvWrong.setVisibility(View.GONE);
       }else {
           holder.mIvLock.setVisibility(View.GONE);
           holder.mIvWrong.setVisibility(View.VISIBLE);
           // Decoding and pixel work run on the executor so binding returns at once; the holder
           // and position are captured for the posted result.
           Cache.getInstance().executorService.execute( new Runnable() {
               @Override
               public void run() {
                   if(playBeen==null){
                       return;
                   }
                   Bitmap bitmap = ImageJiami.loadPictureBitmap(playBeen.get(position).getName(), true);
                   if (bitmap == null || bitmap.isRecycled()) {
                       return;
                   }
                   Bitmap grayBitmap = getGrayBitmap(playBeen.get(position).getName(), bitmap);
                   MHANDLER.post( new Runnable() {
                       @Override
                       public void run() {
                           // The holder may have been recycled for another row while the work ran,
                           // so a bitmap whose bound position no longer matches is dropped.
                           if(playBeen==null || holder.getAdapterPosition()!=position){
                               return;
                           }
                           holder.mIvWrong.setImage(grayBitmap);
                       }
                   });
               }
           });
       }

       // The listener uses the position captured at bind time, not the holder's current adapter
       // position.
       holder.mIvWrong.setOnClickListener(new ClickProxy( new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(playBeen==null){
                   return;
               }
               if(position!=-1){
                   String name=playBeen.get(position).getName();
                   byte[] bytes=getBitmaps(name);
                   goPlay(name,bytes);
               }
           }
       }));



    }

    @Override
    public int getItemCount() {

        return playBeen == null ? 0 : playBeen.size();
    }

    /**
     * Loads the saved coloring for the picture, a map from an x/y key to a color, or uses an empty
     * map if no save file exists. It then grays the original and paints each saved non-zero color
     * onto its pixel. For example, a saved 0xFFFF0000 at (2,3) makes that pixel red, while an
     * entry of 0 leaves it gray.
     */
    public Bitmap getGrayBitmap(String bitmapName, Bitmap mPixelImageOriginal) {
        HashMap<String, Long> map;
        if (FileUtil.isExist(bitmapName)) {
            map = new SaveData(bitmapName).loadUserData();
        } else {
            map = new HashMap();
        }

        Bitmap backgroundBitmap;
        // The flag passed to BitmapUtil.gray is true when nothing is saved; with saved progress it
        // is true only on Lollipop and older.
        if (map.size() > 0) {
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
                //灰度化图片
                backgroundBitmap = BitmapUtil.gray(mPixelImageOriginal, true);
            } else {
                backgroundBitmap = BitmapUtil.gray(mPixelImageOriginal, false);
            }
        } else {
            backgroundBitmap = BitmapUtil.gray(mPixelImageOriginal, true);
        }

        if(backgroundBitmap==null){
            return null;
        }

        // Visits every pixel, width times height, looking up the key once and again for pixels
        // that have an entry.
        for (int x = 0; x < backgroundBitmap.getWidth(); x++) {
            for (int y = 0; y < backgroundBitmap.getHeight(); y++) {
                if (map.get(StringUtil.stringToXY(x, y)) != null) {
                    long color = map.get(StringUtil.stringToXY(x, y));
                    if (color != 0) {
                        // The cast keeps the low 32 bits of the stored long as the ARGB int.
                        backgroundBitmap.setPixel(x, y, (int) color);
                    }
                }
            }
        }
        return backgroundBitmap;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItem;
        private CompleteView mIvWrong;
        private ImageView mIvLock;
        private TextView mTvLoading;

        public ViewHolder( View itemView) {
            super(itemView);
            mItem=itemView;
            mIvWrong = mItem.findViewById(R.id.iv_wrong);
            mIvLock = mItem.findViewById(R.id.iv_lock);
            mTvLoading = mItem.findViewById(R.id.tv_loading);
        }
    }







    /**
     * Returns on an empty name or missing bytes. A percentage below 100 opens ColorActivity and
     * exactly 100 opens ResultActivity; any other value starts nothing.
     */
    private void goPlay(String name, byte[] bytes) {
        if (TextUtils.isEmpty(name)||bytes==null) {
            return;
        }
        //100表示已全部涂色
        int value = PressentUtil.getInstance().checkColorPercentage(bytes,name);

        if (value < 100) {
            Intent intent = new Intent(mContext,ColorActivity.class);
            intent.putExtra("id", name);
            intent.putExtra("bitmap", bytes);
            mContext.startActivity(intent);
        } else if (value == 100) {
            Intent it = new Intent(mContext,ResultActivity.class);
            it.putExtra("id", name);
            it.putExtra("bitmap", bytes);
            mContext.startActivity(it);
        }
    }
    private byte[] getBitmaps(String name) {
        // If the picture is not on the SD card, the name is passed as is with isHDP true;
        // otherwise the path becomes DOWNLOAD_PATH_UNZIP + name + ".png", so "cat" becomes
        // DOWNLOAD_PATH_UNZIP + "cat.png".
        boolean isHDP = !MenuUtil.isSdImageExist(name);
        String parName=isHDP ? name : DailyUpdateManager.DOWNLOAD_PATH_UNZIP + name + ".png";
        byte[] bytes= ImageJiami.getImageBytesArray(mContext,parName,isHDP);
        return bytes;
    }

    /**
     * 设置item的margin和和大小
     */
    private void setMargin(ViewHolder viewHolder,int position) {
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        int width = screenWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (viewHolder != null) {
           // The side is a quarter of the screen width minus 36dp. On a 1080px screen where 36dp
           // converts to 108px, each side is 972 / 4 = 243px.
           int diameter=width-DensityUtil.dp2px(mContext,36);
           diameter=diameter/4;
            params.topMargin=DensityUtil.dp2px(mContext,5);
            params.width = diameter;
            params.height= diameter;
            viewHolder.itemView.setLayoutParams(params);
        }


    }

    /**
     * 设置item的大小
     */
    private void setHeight(ViewHolder viewHolder,int position) {
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        int width = screenWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (viewHolder != null) {
            // Subtracts 250 raw pixels, not dp, then integer-divides by 4 to get a square side. A
            // 1080px width gives 830 / 4 = 207px.
            int diameter=width-250;

            diameter=diameter/4;
            params.height= diameter;
            params.width = params.height;
            viewHolder.itemView.setLayoutParams(params);
        }


    }

}
