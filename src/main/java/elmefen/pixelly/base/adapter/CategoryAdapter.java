/*
 * Feeds a vertical RecyclerView whose rows are a title, a banner carousel of weekly sets, and
 * category rows that each hold their own horizontal RecyclerView of subcategory items.
 * getItemViewType picks the row kind from the class of each element in mData. onCreateViewHolder
 * and onBindViewHolder then build and fill the matching holder. Banner taps and header taps can
 * load a weekly JSON file, locally or by download, and hand it to goWish, which opens
 * WishActivity. A java.util.Timer and the shared static handler step the banner carousel every
 * seven seconds. Touching the carousel stops and restarts that timer.
 */
package elmefen.pixelly.base.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.BannerBean;
import elmefen.pixelly.core.model.CategoryBean;
import elmefen.pixelly.core.model.CategoryBeanPosition;
import elmefen.pixelly.core.model.Weekly;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.DailyTimeUtil;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.GetWeeklyCounterListener;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.TimeUtils;
import elmefen.pixelly.util.WeeklyDataManager;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.GalleryFlow;
import elmefen.pixelly.view.GridManagerSpaceDevide;
import elmefen.pixelly.view.ItemCounterTextView;
import elmefen.pixelly.view.LibraryDownCountTextView;
import elmefen.pixelly.view.TimeTickListener;
import elmefen.pixelly.view.WeekProgress;
import elmefen.pixelly.view.dialog.DialogHelper;
import elmefen.pixelly.view.dialog.EvaluateDialog;
import elmefen.pixelly.view.dialog.GiftCardDialog;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.WishActivity;

import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryAdapter extends RecyclerView.Adapter {
  private FragmentActivity mContext;
  public EvaluateDialog evDialog;
  /**
   * Rows in adapter order; each element's class decides its view type, and category rows are cast
   * to CategoryBean during binding.
   */
  private List<Object> mData;
  /**
   * Time of the last accepted goWish call, used to drop repeated taps that come within 300 ms.
   */
  private long mLastTime = 0;

  /**
   * One handler shared by every instance. The no-argument Handler constructor binds it to the
   * Looper of the thread that first initialises this class, and banner and dialog work is posted
   * to it.
   */
  final private static InteralHandler MHANDLER = new InteralHandler();
  /**
   * Index of the carousel item last reported by onItemSelected. It is restored on each rebind, and
   * only a click on this index opens the week.
   */
  private int mCurrentBannerPos = 0;
  /**
   * Timer that drives auto-scroll; startAutoScroll replaces it and cancelAutoScroll cancels it and
   * sets it to null.
   */
  private Timer mTimer;
  //自动滚动方向。0为先按右键方向，1为先按左键方向
  private int autoScrollDirection = 0;
  /**
   * Supplies the outer RecyclerView that auto-scroll searches for the banner row. When it is null,
   * binding and touching the banner never start the timer.
   */
  private AccessRecyclerview mRecyclerViewGetter;
  private OnClickMoreListener mMoreListener;

  public static final int TYPE_TITLE = 0;
  public static final int TYPE_HEADER = 1;
  public static final int TYPE_NORMAL = 2;
  public static final int TYPE_NEW = 3;
  public static final int TYPE_BANNER = 4;
  private RecyclerView mRecyclerView;
  public GetWeeklyCounterListener getWeeklyCounterListener;
  /**
   * One pool shared by the nested RecyclerViews of all category rows, so their item views can be
   * reused across rows.
   */
  private RecyclerView.RecycledViewPool mPool;
  /**
   * Decoded once here and given to every BannerAdapter built during binding.
   */
  private Bitmap mDefaultImage;

  public CategoryAdapter(FragmentActivity context, RecyclerView recyclerView,
      List<Object> data) {
    this.mContext = context;
    this.mRecyclerView = recyclerView;
    this.mData = data;
    evDialog = new EvaluateDialog(mContext);
    mPool = new RecyclerView.RecycledViewPool();
    mDefaultImage = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.custom_color);
  }

  public void setListener(OnClickMoreListener moreListener) {
    this.mMoreListener = moreListener;
  }

  public void setRecyclerViewGetter(final AccessRecyclerview RecyclerViewGetter) {
    this.mRecyclerViewGetter = RecyclerViewGetter;
  }

  /**
   * TYPE_HEADER is never returned here. A CategoryBean becomes TYPE_NEW only when its name is
   * exactly "NEW". Any other non-String, non-BannerBean element falls through to TYPE_NORMAL.
   */
  @Override public int getItemViewType(int position) {
    if (mData.get(position) instanceof String) {
      return TYPE_TITLE;
    } else if ((mData.get(position) instanceof CategoryBean) && ((CategoryBean) mData.get(
        position)).getCategoryName().equals("NEW")) {
      return TYPE_NEW;
    } else if (mData.get(position) instanceof BannerBean) {
      return TYPE_BANNER;
    } else {
      return TYPE_NORMAL;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder reHolder = null;
    switch (viewType) {
      case TYPE_TITLE:
        View titleView =
            LayoutInflater.from(mContext).inflate(R.layout.item_library_title, parent, false);
        reHolder = new TitleHolder(titleView);
        break;
      case TYPE_NEW:
        View NewView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_pixelz_content, parent, false);
        reHolder = new ContentViewHolder(NewView, TYPE_NEW);
        break;
      case TYPE_BANNER:
        View bannerView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_banner, parent, false);
        reHolder = new BannerHolder(bannerView);
        break;
    }
    if (reHolder == null) {
      View rootView = LayoutInflater.from(mContext)
          .inflate(R.layout.item_pixelz_content, parent, false);
      ContentViewHolder holder = new ContentViewHolder(rootView, TYPE_NORMAL);
      return holder;
    } else {
      return reHolder;
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (getItemViewType(position) == TYPE_TITLE) {
      return;
    }
    if (getItemViewType(position) == TYPE_BANNER) {
      final BannerHolder viewHolder = (BannerHolder) holder;
      if (mData.get(position) == null) {
        return;
      }
      final BannerBean bannerBean = (BannerBean) mData.get(position);
      if (bannerBean.getBannerList() == null || bannerBean.getBannerList().size() == 0) {
        return;
      }

      L.i(" banner 周数据:" + bannerBean.getBannerList().size() + "         " + bannerBean.getBannerList().get(0).toString());
      // A new BannerAdapter is made on every bind. Starting auto-scroll here cancels any running
      // timer first, so rebinding leaves only one timer.
      BannerAdapter plbeanScrollAdapter =
          new BannerAdapter(bannerBean.getBannerList(), mContext);
      if (mRecyclerViewGetter != null) {
        this.startAutoScroll(mRecyclerViewGetter.getRecyclerview());
      }
      plbeanScrollAdapter.setDefaultImage(mDefaultImage);
      plbeanScrollAdapter.setHandler(MHANDLER);
      viewHolder.mGallery.setAdapter(plbeanScrollAdapter);
      // Restores the carousel to the last selected index, so a rebind does not jump back to the
      // first banner.
      viewHolder.mGallery.setSelection(mCurrentBannerPos);
      viewHolder.mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          // Only a tap on the item that is already selected opens it; tapping a side item does
          // nothing in this listener. A week with a positive end time needs its JSON data. That
          // data comes from a local file when FileUtil returns a non-empty string, otherwise from
          // downZipData, which answers with the text "failure" when it fails. A week with no end
          // time opens with a null JSON.
          if (mCurrentBannerPos == i) {
            if (i == -1) return;
            final WeeklyBean week = bannerBean.getBannerList().get(i);
            if (week.getEndTime() > 0) {
              final String isJson = FileUtil.isJsonFile(week.getWeeklyFileId());
              if (isJson != null && !isJson.isEmpty()) {
                goWish(isJson, week);
              } else {
                if (mContext != null && mContext instanceof MainActivityX) {
                  ((MainActivityX) mContext).showDialog();
                }
                WeeklyDataManager.getInstance()
                    .downZipData(week.getWeeklyFileId(), new WeeklyDataManager.JsonDataListener() {
                      @Override public void jsonData(String json) {
                        L.i("  downJson " + json);
                        if (mContext != null && mContext instanceof MainActivityX) {
                          ((MainActivityX) mContext).dismissDialog();
                        }
                        if (!json.equals("failure")) {
                          goWish(json, week);
                        } else {
                          ToastUtil.showShort(mContext, "download failed!");
                        }
                      }
                    });
              }
            } else {
              goWish(null, week);
            }
          }
        }
      });
      viewHolder.mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
          // The update below is delayed 500 ms and reads mCurrentBannerPos when it runs, not the
          // position passed in. If the selection changes quickly, each pending update shows the
          // latest selected week.
          mCurrentBannerPos = position;

          MHANDLER.postDelayed(new Runnable() {
            @Override public void run() {
              L.i(" mCurrentBannerPos ========== " + mCurrentBannerPos);
              final WeeklyBean week = bannerBean.getBannerList().get(mCurrentBannerPos);
              String name = TextUtils.isEmpty(week.getName()) ? week.getWeeklyName() : week.getName();
              viewHolder.mTvTitle.setText(name);

              //出现时间倒计时
              if (week.getEndTime() > TimeUtils.standardToTime()) {
                long calendarUnLock = 0;
                if (getWeeklyCounterListener == null) {
                  calendarUnLock = -1;
                } else {
                  calendarUnLock = getWeeklyCounterListener.onGetWeeklyCounterTime();
                }
                if (calendarUnLock > 0) {
                  viewHolder.mIvDownTime.setVisibility(View.VISIBLE);
                  viewHolder.mTvTime.setVisibility(View.VISIBLE);
                  viewHolder.mTvTime.setTimes(calendarUnLock);
                  viewHolder.mTvTime.setOnTimerStopLisener(new LibraryDownCountTextView.OnTimerStopLisener() {
                    @Override public void stopLisener() {
                    }
                  });
                } else {
                  viewHolder.mIvDownTime.setVisibility(View.INVISIBLE);
                  viewHolder.mTvTime.setVisibility(View.INVISIBLE);
                }
              } else {
                viewHolder.mIvDownTime.setVisibility(View.INVISIBLE);
                viewHolder.mTvTime.setVisibility(View.INVISIBLE);
              }


              //出现图片进度条
              String newsName = !TextUtils.isEmpty(week.getName()) ? week.getName() : (!TextUtils.isEmpty(week.getWeeklyName()) ? week.getWeeklyName() : "");
              // Progress shows only for a named week that isBuy accepts. The image count comes
              // from the img array length, or else from getImageCount, and stays 0 when both are
              // absent.
              if (!TextUtils.isEmpty(newsName) && isBuy(newsName)) {
                viewHolder.mFlProgressWeek.setVisibility(View.VISIBLE);
                int imageCount = 0;
                if (week.getImg() != null) {
                  imageCount = week.getImg().length;
                } else {
                  if (week.getImageCount() != 0) {
                    imageCount = week.getImageCount();
                  }
                }
                try {
                  // The result is stored in the shared drawFinished field and read on the next
                  // line. A null result counts as zero finished images.
                  drawFinished = DbManager.getInstance(mContext).getWeekFinished(getName(week.getName(), week.getWeeklyName()));
                }catch (IllegalStateException e){
                  e.printStackTrace();
                }
                int drawFinishedNum = drawFinished == null ? 0 : drawFinished.length;
                viewHolder.mProgressWeek.setProgress(imageCount, drawFinishedNum);
                int isCollect = DbManager.getInstance(mContext).isWeekCollect(getName(week.getName(), week.getWeeklyName()));
                //已经全部完成 可添加合成页，没有添加一说
                if (imageCount != 0 && (imageCount == drawFinishedNum) && isCollect != 1) {
                  viewHolder.mProgressWeek.setCollect(false);
                  viewHolder.mProgressWeek.setVisibility(View.GONE);
                  viewHolder.mLlCollect.setVisibility(View.VISIBLE);
                } else if (imageCount != 0 && (imageCount == drawFinishedNum) && isCollect ==1) {
                  viewHolder.mProgressWeek.setCollect(true);
                  viewHolder.mProgressWeek.setVisibility(View.VISIBLE);
                  viewHolder.mLlCollect.setVisibility(View.GONE);
                } else {
                  viewHolder.mProgressWeek.setVisibility(View.VISIBLE);
                  viewHolder.mLlCollect.setVisibility(View.GONE);
                }
              } else {
                viewHolder.mFlProgressWeek.setVisibility(View.GONE);
              }
            }
          },500);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });
      viewHolder.mGallery.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          // Any action other than up or cancel stops auto-scroll while the finger is down. Up or
          // cancel restarts it, so the next automatic step waits a full seven seconds. Returning
          // false lets the gallery still handle the touch itself.
          int eveAction = event.getAction();
          if (eveAction == MotionEvent.ACTION_UP || eveAction == MotionEvent.ACTION_CANCEL) {
            if (mRecyclerViewGetter != null) {
              whenResume(mRecyclerViewGetter.getRecyclerview());
            }
          } else {
            cancelAutoScroll();
          }
          return false;
        }
      });
      return;
    }
    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
    if (mData.get(position) == null) {
      return;
    }
    final CategoryBean categoryBean = (CategoryBean) mData.get(position);
    // Rows named "Topics" are left unbound. The banner's own "more" link sends that same name to
    // the listener.
    if ("Topics".equals(categoryBean.getCategoryName())) { // not show Top the week data
      return;
    }

    //仅最后一项显示底部视图
    if(mData.size() == position +1){
      contentViewHolder.mFooterView.setVisibility(View.VISIBLE);
    }else{
      contentViewHolder.mFooterView.setVisibility(View.GONE);
    }
    // Caps the shared pool at 5 recycled views for view type 0 of the nested adapters. This call
    // runs on every content bind.
    mPool.setMaxRecycledViews(0, 5);
    contentViewHolder.categoryName.setText("NEW".equals(categoryBean.getCategoryName()) ? "New Images" : categoryBean.getCategoryName());
    contentViewHolder.moreText.setText(categoryBean.getForMore().toLowerCase());
    // A new SubcategoryAdapter is made on every bind and gets the category name and the shared
    // rating dialog.
    SubcategoryAdapter subcategoryAdapter =
        new SubcategoryAdapter(mContext, categoryBean.getAllBeanList(),
            categoryBean.getCategoryName(), evDialog);
    if (mPool != null) {
      contentViewHolder.recyclerView.setRecycledViewPool(mPool);
    }
    contentViewHolder.recyclerView.setAdapter(subcategoryAdapter);
  }

  @Override public int getItemCount() {
    return mData == null ? 0 : mData.size();
  }

  private void goWish(String json, WeeklyBean week) {
    //防止暴力点击
    if (Math.abs(System.currentTimeMillis() - mLastTime) > 300) {
      mLastTime = System.currentTimeMillis();
    } else {
      return;
    }

    if (json == null) {
      // Without JSON, the banner's own WeeklyBean is sent as it is, with no background URL or
      // countdown extras.
      Intent intent = new Intent(mContext, WishActivity.class);
      intent.putExtra("weekly", week);
      mContext.startActivity(intent);
      return;
    }

    Gson gson = new Gson();
    L.i(" 跳转 WishActivity json解析： " + json);
    // Only the first WeeklyBean from the parsed JSON is used. The end time and background URL of
    // the tapped banner item replace its values before it is sent, and the countdown shown in the
    // banner row goes along as milliseconds.
    Weekly weekly = gson.fromJson(json, Weekly.class);
    WeeklyBean bean = weekly.getWeekly().get(0);
    bean.setEndTime(week.getEndTime());
    bean.setBgUrl(week.getBgUrl());
    Intent intent = new Intent(mContext, WishActivity.class);
    intent.putExtra("weekly", bean);
    intent.putExtra("bgUrl", week.getBgUrl());
    intent.putExtra("countDown",getCountDownTime());

    mContext.startActivity(intent);
  }

  /**
   * Holds a category row: its title, the "more" link, the nested horizontal list, a footer shown
   * only on the last row, and the time views used only by the NEW row.
   */
  public class ContentViewHolder extends RecyclerView.ViewHolder {
    private TextView categoryName;
    private TextView moreText;
    private RecyclerView recyclerView;
    private View mFooterView;
    private TextView mTvNewTime;
    private ImageView mIvNewTime;

    public ContentViewHolder(View itemView, int type) {
      super(itemView);
      this.categoryName = (TextView) itemView.findViewById(R.id.category_name);
      this.moreText = (TextView) itemView.findViewById(R.id.for_more);
      this.mTvNewTime = (TextView) itemView.findViewById(R.id.tv_new_time);
      this.mIvNewTime = (ImageView) itemView.findViewById(R.id.iv_new_time);
      this.recyclerView = (RecyclerView) itemView.findViewById(R.id.pixlez_content_recycle);
      this.mFooterView = itemView.findViewById(R.id.footer_view);

      // The NEW row gets a single-line horizontal list and a clock label kept current by
      // DailyTimeUtil's tick callback. Every other row gets a two-row horizontal grid and shows
      // the "more" link.
      if (type == TYPE_NEW) {
        initRecyclerviewLayout(recyclerView);
        mTvNewTime.setVisibility(View.VISIBLE);
        mIvNewTime.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.GONE);
        DailyTimeUtil.setTickListener(new TimeTickListener() {
          @Override
          public void setCurrentTime(String currentTime) {
            mTvNewTime.setText(currentTime);
          }


        });
      } else {
        initContentRecyclerview(recyclerView);
        mTvNewTime.setVisibility(View.GONE);
        mIvNewTime.setVisibility(View.GONE);
        moreText.setVisibility(View.VISIBLE);
      }
      this.moreText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (mMoreListener == null) {
            return;
          }
          if (mData == null) {
            return;
          }
          // Uses the layout position and bounds-checks it against mData. The CategoryBean cast is
          // inside the try, so any exception it raises is printed and the click is dropped.
          int position = getLayoutPosition();
          if (position < 0 || position >= mData.size()) {
            return;
          }
          try {
            mMoreListener.clickMore(((CategoryBean) mData.get(position)).getCategoryName());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Holds a header row whose click opens a WeeklyBean element the same way a banner tap does.
   */
  public class HeaderHolder extends RecyclerView.ViewHolder {
    private FrameLayout mFlHeaderParent;
    private TextView mTvTitle;
    private ImageView mIvTime;
    private ItemCounterTextView mTvTime;
    private ImageView mIvWish;
    private LinearLayout noWifiLayout;
    private LinearLayout mLlLoading;
    private ImageView mIvPlaceholder;

    public HeaderHolder(View itemView) {
      super(itemView);
      mFlHeaderParent = (FrameLayout) itemView.findViewById(R.id.fl_parent);
      mTvTitle = (TextView) itemView.findViewById(R.id.tv_header_title);
      mIvTime = (ImageView) itemView.findViewById(R.id.iv_header_time);
      mTvTime = (ItemCounterTextView) itemView.findViewById(R.id.tv_header_time);
      mIvWish = (ImageView) itemView.findViewById(R.id.iv_hearder_wish);
      mLlLoading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
      mIvPlaceholder = (ImageView) itemView.findViewById(R.id.iv_placeholder);
      noWifiLayout = (LinearLayout) itemView.findViewById(R.id.no_wifi_layout);
      // The click is dropped when DailyUpdateManager reports no network or the holder has no
      // adapter position. Unlike the banner path, a week whose end time is not positive is
      // ignored, not opened without data.
      mFlHeaderParent.setOnClickListener(new ClickProxy(2,new View.OnClickListener() {
        @Override public void onClick(View v) {
          if(DailyUpdateManager.getInstance().isNoNet()){
            return;
          }
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          final WeeklyBean week = (WeeklyBean) mData.get(position);
          if (week.getEndTime() > 0) {
            final String isJson = FileUtil.isJsonFile(week.getWeeklyFileId());
            if (isJson != null && !isJson.isEmpty()) {
              goWish(isJson, week);
            } else {
              if (mContext != null && mContext instanceof MainActivityX) {
                ((MainActivityX) mContext).showDialog();
              }
              WeeklyDataManager.getInstance()
                  .downZipData(week.getWeeklyFileId(), new WeeklyDataManager.JsonDataListener() {
                    @Override public void jsonData(String json) {
                      L.i("  downJson " + json);
                      if (mContext != null && mContext instanceof MainActivityX) {
                        ((MainActivityX) mContext).dismissDialog();
                      }
                      if (!json.equals("failure")) {
                        goWish(json, week);
                      } else {
                        ToastUtil.showShort(mContext, "download failed!");
                      }
                    }
                  });
            }
          }
        }
      }));
    }
  }

  private void initRecyclerviewLayout(RecyclerView recyclerView) {
    // One horizontal line of items, used by the NEW row.
    LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
    gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    recyclerView.setLayoutManager(gridLayoutManager);
  }

  private void initContentRecyclerview(RecyclerView recyclerView) {
    // With horizontal orientation the span count of 2 means two rows that scroll sideways. A 3 dp
    // gap is set by the decoration in both directions.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
    gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.addItemDecoration(
        new GridManagerSpaceDevide(DensityUtil.dp2px(mContext, 3), DensityUtil.dp2px(mContext, 3)));
  }

  /**
   * Holds the title row; its settings icon opens the settings dialog.
   */
  public class TitleHolder extends RecyclerView.ViewHolder {
    private ImageView mIvSetting;

    public TitleHolder(View itemView) {
      super(itemView);
      mIvSetting = (ImageView) itemView.findViewById(R.id.iv_setting);
      mIvSetting.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          DialogHelper.showSetting(mContext.getFragmentManager(), mContext, MHANDLER,
              new DialogHelper.OnSetingListener() {
                // The redeem callback posts to the shared handler before building the gift card
                // dialog. The context is cast to MainActivityX here without a check. After the
                // gift is applied, the coin dialog is shown and the progress dialog dismissed.
                @Override public void redeem(final String code, final int type) {
                  MHANDLER.post(new Runnable() {
                    @Override public void run() {
                      new GiftCardDialog((MainActivityX) mContext, code, type,
                          new GiftCardDialog.OnGetGiftCard() {
                            @Override public void giftCard(int count) {
                              ((MainActivityX) mContext).goldCoinsPurchasedDialog(count);
                              ((MainActivityX) mContext).dismissDialog();
                            }
                          }).showDialog().show();
                    }
                  });
                }
              });
        }
      });
    }
  }

  /**
   * For each changed inner item, finds the outer row at getParentPos and notifies its nested
   * adapter at getSelfPos with the payload "noanim". Rows that are not laid out, or that have no
   * nested list or adapter, are skipped.
   */
  public void notifyItemUpdate(List<CategoryBeanPosition> update, RecyclerView mRecyclerView) {
    for (CategoryBeanPosition be : update) {
      RecyclerView.ViewHolder viewHolder =
          mRecyclerView.findViewHolderForAdapterPosition(be.getParentPos());
      if (viewHolder == null) {
        continue;
      }
      ContentViewHolder contentViewHolder = ((ContentViewHolder) viewHolder);
      RecyclerView recyclerView = contentViewHolder.recyclerView;
      if (recyclerView == null) {
        continue;
      }
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      if (adapter != null) {
        adapter.notifyItemChanged(be.getSelfPos(), "noanim");
      }
    }
  }

  /**
   * An empty Handler subclass, used only for the shared static instance.
   */
  public static class InteralHandler extends Handler {
  }

  /**
   * Receives the category name of the row whose "more" link was tapped, or "Topics" from the
   * banner row.
   */
  public interface OnClickMoreListener {
    void clickMore(String categoryName);
  }

  /**
   * Gives access to the outer RecyclerView so auto-scroll can find the banner row by adapter
   * position.
   */
  public interface AccessRecyclerview {
    RecyclerView getRecyclerview();
  }

  private void startAutoScroll(final RecyclerView recyclerView) {
    // Cancelling first keeps a single timer running. The first step comes 7000 ms after the call,
    // and the next ones every 7000 ms. The TimerTask runs on the timer's thread and only posts the
    // work to the handler, with this adapter as the token, so cancelAutoScroll can remove it.
    try {
      cancelAutoScroll();
      mTimer = new Timer();
      mTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          MHANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
              if (mData == null || mData.size() == 0) {
                return;
              }
              if (recyclerView == null) {
                return;
              }
              // the banner row sits right below the title
              RecyclerView.ViewHolder vh =
                  recyclerView.findViewHolderForAdapterPosition(1);
              if (vh == null) {
                return;
              }
              if (!(vh instanceof BannerHolder)) {
                return;
              }
              //使用GalleryFlow#onKeyDown方法来滚动
              GalleryFlow gallery = ((BannerHolder) vh).mGallery;
              if (gallery == null) {
                return;
              }
              //根据往左还是往右设置自动滚动的方向
              if (autoScrollDirection == 0) {
                if (!gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null)) {
                  autoScrollDirection = 1;
                  gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                }
              } else {
                if (!gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null)) {
                  autoScrollDirection = 0;
                  gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
              }
            }
          }, CategoryAdapter.this, SystemClock.uptimeMillis());
        }
      }, 7000, 7000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void cancelAutoScroll() {
    try {
      if (mTimer != null) {
        mTimer.cancel();
        mTimer = null;
      }
      // MHANDLER is static and shared, so only the auto-scroll steps posted with this adapter as
      // token are cleared. The 500 ms banner title update and redeem dialog posts still run.
      MHANDLER.removeCallbacksAndMessages(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Restarts auto-scroll for the given list; the first step again waits seven seconds.
   */
  public void whenResume(RecyclerView recyclerView) {
    startAutoScroll(recyclerView);
  }

  /**
   * Holds the banner row: the carousel, the selected week's title, its countdown, and its progress
   * or collect views.
   */
  public class BannerHolder extends RecyclerView.ViewHolder {
    private GalleryFlow mGallery;
    private TextView mTvTitle;
    private WeekProgress mProgressWeek;
    private FrameLayout mFlProgressWeek;
    private LinearLayout mLlCollect;
    private ItemCounterTextView mTvTime;
    private ImageView mIvDownTime;
    private ImageView mIvPlaceholder;
    private TextView mTvMore;
    public BannerHolder(View itemView) {
      super(itemView);
      mGallery = (GalleryFlow) itemView.findViewById(R.id.gallery_flow);
      // The carousel draws flat items: no rotation, no zoom and no edge fading, with 6 dp between
      // items and content aligned top-centre.
      mGallery.setBackgroundColor(0);
      mGallery.setSpacing(DensityUtil.dp2px(mContext, 6));
      mGallery.setMaxRotationAngle(0);
      mGallery.setMaxZoom(0);
      mGallery.setFadingEdgeLength(0);
      mGallery.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
      mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
      mProgressWeek = (WeekProgress) itemView.findViewById(R.id.progress_week);
      mFlProgressWeek = (FrameLayout) itemView.findViewById(R.id.fl_progress_week);
      mLlCollect = (LinearLayout) itemView.findViewById(R.id.ll_collect);
      mTvTime = (ItemCounterTextView) itemView.findViewById(R.id.tv_time);
      mIvDownTime = (ImageView) itemView.findViewById(R.id.iv_down_time);
      mTvMore = (TextView) itemView.findViewById(R.id.for_more);

      mTvMore.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (mMoreListener == null) {
            return;
          }
          if (mData == null) {
            return;
          }
          // Always sends the fixed name "Topics", which is the category name skipped by the
          // content binding path.
          mMoreListener.clickMore("Topics");
        }
      });

    }
  }
  /**
   * Finished image names for the week last shown in the banner, written by the delayed selection
   * update.
   */
  private String[] drawFinished;
  /**
   * A saved subscribe_type of 1 opens every week. Otherwise a week counts as bought when the
   * database does not report it locked. The default 0 is used when nothing is saved.
   */
  private boolean isBuy(String weekName) {
    int subtype = SpUtil.getInt("subscribe_type",0);
    if (subtype == 1){
      return true;
    }
    return !DbManager.getInstance(mContext).isWeekLock(weekName);
  }

  /**
   * Prefers the display name, then the weekly name, then an empty string. Example: ("", "Week 5")
   * returns "Week 5". The same key is used for the finished and collect queries.
   */
  private String getName(String name, String weeklyName) {
    if (!TextUtils.isEmpty(name)) {
      return name;
    } else if (!TextUtils.isEmpty(weeklyName)) {
      return weeklyName;
    } else {
      return "";
    }
  }

  /**
   * Gives the banner countdown in milliseconds so WishActivity can continue it. The values at
   * indexes 0 to 3 of getTime are treated as days, hours, minutes and seconds. Example: {1, 2, 3,
   * 4} gives 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000.
   */
  private long getCountDownTime(){
    try {
      if (mRecyclerView == null) {
        return -1;
      }
      // Returns -1 when no row is there, it is not a BannerHolder or its countdown is not shown.
      // The ClassCastException is caught below.
      RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(TYPE_HEADER);
      if (vh == null) {
        return  -1;
      }
      BannerHolder headerHolder = (BannerHolder) vh;
      if (headerHolder.mTvTime.getVisibility() != View.VISIBLE) {
        return -1;
      }
      int [] value = headerHolder.mTvTime.getTime();
      return value[0] * 24 * 3600 * 1000 + value[1] * 3600 * 1000 + value[2] * 60 * 1000 + value[3] * 1000;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * When no listener is set, the delayed banner update uses -1 as the remaining time, so the
   * countdown stays hidden.
   */
  public void setGetWeeklyCounterListener(GetWeeklyCounterListener getWeeklyCounterListener) {
    this.getWeeklyCounterListener = getWeeklyCounterListener;
  }
}
