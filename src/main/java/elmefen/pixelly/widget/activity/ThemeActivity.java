/*
 * Shows a journey screen built from a list of JourneyDrawBean items passed in the intent. Each
 * item's background and drawing images are loaded from assets, with backgrounds greyed for locked
 * items. All items feed a LongImageView, and items that have a drawing feed an unlock
 * RecyclerView. When the long image reports its total height, each item gets a tenth of it and the
 * ScrollView jumps near the first unlocked item before the loading overlay hides. Tapping an item
 * opens the finish screen if the picture is fully coloured, otherwise the colouring screen. A
 * result from colouring unlocks that item and animates it, and when the animation ends the long
 * image shows that position.
 */
package elmefen.pixelly.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.adapter.JourneyUnlockAdapter;
import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.view.LongImageView;

import com.synotix.ui.BSActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ThemeActivity extends BSActivity {
    /**
     * Static handler used only to delay the scroll in setBgHeightAndLocation; it handles no
     * messages.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();
    private JourneyUnlockAdapter mAdapter;
    private Context mContext;
    private RecyclerView mRvUnlock;
    private LinearLayoutManager mLinear;
    /**
     * Only items with a drawing image; adapter positions index this list, not mDrawAndBgList.
     */
    private ArrayList<JourneyDrawBean> mDrawList;
    private ArrayList<JourneyDrawBean> mDrawAndBgList;
    private LongImageView mLargeImageView;
    private LinearLayout mLlLoading;
    private ScrollView mSvTheme;
    /**
     * Index in mDrawList of the first unlocked item, or -1; once set it keeps its value.
     */
    private int unlockLocation = -1;

    @Override
    public int setLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void initView() {
        mContext = this;
        mLargeImageView = findViewById(R.id.id_largetImageview);
        mLlLoading = findViewById(R.id.ll_loading);
        mDrawList = new ArrayList<>();
        mDrawAndBgList = new ArrayList<>();
        mSvTheme = findViewById(R.id.sv_theme);
        mRvUnlock = findViewById(R.id.unlock_rv);
        mAdapter = new JourneyUnlockAdapter(mContext, mDrawList);
        // Vertical scrolling is turned off so the outer ScrollView moves the list together with
        // the long image.
        mLinear = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvUnlock.setLayoutManager(mLinear);
        mRvUnlock.setAdapter(mAdapter);
        mAdapter.setOnItemSelectListener(new JourneyUnlockAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                itemSelect(position);
            }

            @Override
            public void onItemAnimEnd(int position) {
                itemAnimEnd(position);
            }
        });
        mLargeImageView.setMeasureHeight(new LongImageView.OnMeasureHeightListener() {
            @Override
            public void totalHeight(int h) {
                setBgHeightAndLocation(h);
            }
        });
    }

    @Override
    public void initData() {
        readJsonData();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public boolean needHomeAd() {
        return false;
    }

    public float getDensity() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return (float) dm.density;
    }

    private void readJsonData() {
        mLlLoading.setVisibility(View.VISIBLE);
        ArrayList<JourneyDrawBean> json = this.getIntent().getParcelableArrayListExtra("journey_data");
        if (json != null && json.size() > 0) {
            for (int j = 0; j < json.size(); j++) {
                // An item without a drawing image is a plain background and counts as unlocked.
                if (TextUtils.isEmpty(json.get(j).getDrawImg())) {
                    json.get(j).setUnlock(1);
                }
                // One decoded bitmap supplies the colour matrix and, for unlocked items, the
                // background; locked items get a greyed copy.
                Bitmap bitmap = getImageFromAssets(mContext, false, json.get(j).getBgImg());
                json.get(j).setColors(BitmapMatrixUtil.getMatrix(bitmap));
                if (json.get(j).getUnlock() == 1)
                    json.get(j).setBgBitmap(bitmap);
                else
                    json.get(j).setBgBitmap(BitmapUtil.gray(bitmap, false));
                // Null for background-only items, because getImageFromAssets returns null for an
                // empty name.
                json.get(j).setDrawBitmap(getImageFromAssets(mContext, false, json.get(j).getDrawImg()));
                json.get(j).setCompleteBitmap(ImageJiami.getJourneyImageFromAssets(mContext, json.get(j).getDrawImg(), false));
            }
        }

        mDrawAndBgList.addAll(json);
        mLargeImageView.setList(mDrawAndBgList);

        // Background-only items stay on the long image but are left out of the adapter list.
        for (int i = 0; i < mDrawAndBgList.size(); i++) {
            if (!TextUtils.isEmpty(mDrawAndBgList.get(i).getDrawImg()))
                mDrawList.add(mDrawAndBgList.get(i));
        }
    }

    /**
     * Loads "journey_images/<name>.png" from assets; returns null for an empty name or when
     * opening fails, and the flag picks RGB_565 over ARGB_8888.
     */
    public static Bitmap getImageFromAssets(Context context, boolean isEncrypt, String fileName) {
        if (TextUtils.isEmpty(fileName))
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = isEncrypt ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        Bitmap image = null;
        try (InputStream is = context.getAssets().open("journey_images" + "/" + fileName + ".png")) {
            image = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void completeResult(String complete) {
        int location = -1;
        // Keeps the last matching index; a name not in the list leaves the screen unchanged.
        for (int j = 0; j < mDrawList.size(); j++) {
            if (mDrawList.get(j).getDrawImg().equals(complete)) {
                location = j;
            }
        }
        if (location == -1)
            return;

        mDrawList.get(location).setUnlock(1);
        mAdapter.playAnim(location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 122 is the request code used by goColor, and 123 is the result code that carries
        // "complete_name".
        if (requestCode == 122) {
            if (resultCode == 123) {
                if (data != null) {
                    String dataReturn = data.getStringExtra("complete_name");
                    completeResult(dataReturn);
                }
            }
        }
    }

    private void setBgHeightAndLocation(final int h) {
        if (mDrawList == null)
            return;

        for (int i = 0; i < mDrawList.size(); i++) {
            // Records the first unlocked index; an earlier value from a previous call is kept.
            if (unlockLocation == -1) {
                unlockLocation = mDrawList.get(i).getUnlock() == 1 ? i : -1;
            }
            // Each item gets a tenth of the total height, for example 500 when h is 5000.
            mDrawList.get(i).setTotalHeight(h / 10);
        }
        mAdapter.notifyDataSetChanged();

        // Delayed 500 ms so the adapter's new heights are laid out before scrolling.
        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unlockLocation >= 0) {
                    int gotoX = 0;
                    // Scrolls to one item above the first unlocked one; for example index 3 with h
                    // = 5000 scrolls to 500 × 2 = 1000. With nothing unlocked it scrolls to h.
                    if (unlockLocation == 0)
                        gotoX = 0;
                    else
                        gotoX = unlockLocation - 1;
                    mSvTheme.scrollTo(0, h / 10 * gotoX);
                } else {
                    mSvTheme.scrollTo(0, h);
                }
                mLlLoading.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void itemSelect(int position) {
        if (mDrawList == null || mDrawList.size() <= 0)
            return;

        String ID = mDrawList.get(position).getDrawImg();
        byte[] bitmaps = getBitmaps(ID);

        // A result of 100 means fully coloured and opens the finish screen; anything else opens
        // colouring.
        int completesPercentage = PressentUtil.getInstance().checkColorPercentage(bitmaps, ID);

        if (completesPercentage == 100)
            goFinish(ID, bitmaps);
        else
            goColor(position, bitmaps);
    }

    private void itemAnimEnd(final int position) {
        mLargeImageView.post(new Runnable() {
            @Override
            public void run() {
                L.i("  flsdjlfjasdlfjlsdjfldsj  " + position);
                mLargeImageView.show(position);
            }
        });
    }

    private byte[] getBitmaps(String fileName) {
        // If the image exists on storage it is read unencrypted from the unzip download path;
        // otherwise it is read by name with the encrypted flag.
        boolean isLockEncrypt = !MenuUtil.isSdImageExist(fileName);
        String filename = !isLockEncrypt ? DailyUpdateManager.DOWNLOAD_PATH_UNZIP + fileName + ".png" : fileName;
        byte[] image = ImageJiami.getImageBytesArray(mContext, filename, isLockEncrypt);

        return image;
    }

    private void goColor(int position, byte[] image) {
        if (image == null)
            return;

        Intent mIntent = new Intent(mContext, ColorActivity.class);
        mIntent.putExtra("id", mDrawList.get(position).getDrawImg());
        mIntent.putExtra("bitmap", image);
        mIntent.putExtra("is_theme", true);
        // Started for result so the returned name can unlock the item in onActivityResult.
        startActivityForResult(mIntent, 122);
    }

    private void goFinish(String fileName, byte[] image) {
        if (TextUtils.isEmpty(fileName) || image == null)
            return;

        Intent intent = new Intent(mContext, FinishPaintingActivity.class);
        intent.putExtra("id", fileName);
        intent.putExtra("bitmap", image);
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After leaving, a broadcast asks the main page to refresh its journey data.
        super.onBackPressed();
        //主页面更新数据
        BroadcastUtil.getInstance().updateJourneyData(mContext);
    }

    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }
}
