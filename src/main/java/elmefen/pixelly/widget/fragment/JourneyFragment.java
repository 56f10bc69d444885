/*
 * Shows journeys from DbManager in a horizontal list that snaps one item at a time. getData loads
 * journeys and their drawings on a background thread. It then adds a "journey_coming_soon" item
 * last and swaps it into the adapter on the UI thread. A local broadcast with the
 * JOURNEY_UPDATE_DATA action reloads the list; the receiver is registered in initView and
 * unregistered in onDestroyViewLazy. Tapping a journey opens ThemeActivity with that journey's
 * drawings.
 */
package elmefen.pixelly.widget.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.base.adapter.TravelAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.JourneyBean;
import elmefen.pixelly.util.JourneyItemDecoration;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.widget.activity.ThemeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class JourneyFragment extends IBaseFragment {
    private Context mContext;
    private List<JourneyBean> mJourneyList;
    private RecyclerView mRvList;
    private TravelAdapter mAdapter;
    private JourneyItemDecoration itemDecoration;
    private DataChangeBroadcast mReceiver;
    /**
     * Time of the last reload started by a broadcast, used to drop broadcasts that come within 150
     * ms.
     */
    private long mLastTime = 0;
    /**
     * Set while a load is running so broadcasts do not start a second one; it is cleared on every
     * exit path of getData.
     */
    private boolean isGetting = false;

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_journey);
        initView();
    }

    @Override
    public void onDestroyViewLazy() {
        // Unregisters from the same LocalBroadcastManager used in initView and clears the field,
        // so a second call does nothing.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyViewLazy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        mContext = getActivity();
        mReceiver = new DataChangeBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.JOURNEY_UPDATE_DATA");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);

        mJourneyList = new ArrayList<>();

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter holds mJourneyList itself, so getData refills that list in place instead of
        // replacing it.
        mAdapter = new TravelAdapter(mContext, mJourneyList, new TravelAdapter.OnTravelListener() {
            @Override
            public void onClick(int position) {
                goTheme(position);
            }
        });
        mRvList.setLayoutManager(linearLayoutManager);
        mRvList.setAdapter(mAdapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();          //设置item居中
        snapHelper.attachToRecyclerView(mRvList);

        // The decoration is built while the list is still empty and gets the real count through
        // updateCount after each load.
        itemDecoration = new JourneyItemDecoration(mContext, mJourneyList.size());
        mRvList.addItemDecoration(itemDecoration);

        getData(true);

    }

    /**
     * The first flag is passed to the adapter, marking the initial load apart from broadcast
     * reloads.
     */
    private void getData(boolean first) {
        isGetting = true;
        // A new single-thread executor runs each load, so database reads stay off the UI thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<JourneyBean> journeyList = DbManager.getInstance(mContext).getJourneyList(false);
                // With no journeys, the shown list keeps its old contents and no coming-soon item
                // is added.
                if (journeyList == null || journeyList.size() <= 0) {
                    isGetting = false;
                    return;
                }
                for (int i = 0; i < journeyList.size(); i++) {
                    // Each journey gets its drawing list by name before the UI sees it.
                    journeyList.get(i).setDraw(DbManager.getInstance(mContext).getJourneyDrawBeanList(journeyList.get(i).getName()));
                }
                final Activity activity = getActivity();
                // The fragment may have lost its activity during the load; the result is then
                // dropped.
                if (activity == null) {
                    isGetting = false;
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A placeholder named "journey_coming_soon" is always the last item;
                        // goTheme shows a toast for it instead of opening a theme.
                        JourneyBean journeyBean = new JourneyBean();
                        journeyBean.setName("journey_coming_soon");
                        journeyList.add(journeyBean);

                        mJourneyList.clear();
                        mJourneyList.addAll(journeyList);
                        // The decoration count is updated before notifyDataSetChanged, so the
                        // redraw uses the new size.
                        itemDecoration.updateCount(mJourneyList.size());

                        mAdapter.setFirst(first);
                        mAdapter.notifyDataSetChanged();

                        isGetting = false;

                    }
                });

            }
        });
    }


    private void goTheme(int position) {

        if (mJourneyList == null || mJourneyList.size() <= 0) return;
        // A position outside the list is ignored.
        if (position < 0 || position >= mJourneyList.size()) return;
        if (mJourneyList.get(position).getName().equals("journey_coming_soon")) {
            ToastUtil.showShort(mContext, " Coming soon !");
            return;
        }
        Intent mIntent = new Intent(mContext, ThemeActivity.class);
        // The cast requires the drawing list to be an ArrayList of Parcelable items, or building
        // the extra fails.
        mIntent.putParcelableArrayListExtra("journey_data", (ArrayList<? extends Parcelable>) mJourneyList.get(position).getDraw());
        startActivity(mIntent);
    }


    class DataChangeBroadcast extends BroadcastReceiver {

        private DataChangeBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sandbox.coloring.numbercoloring.game.com.free.JOURNEY_UPDATE_DATA".equals(intent.getAction())) {
                //间隔太短或正在加载时不重复刷新
                if (Math.abs(System.currentTimeMillis() - mLastTime) > 150 && !isGetting) {
                    mLastTime = System.currentTimeMillis();
                    getData(false);
                }
            }
        }
    }
}
