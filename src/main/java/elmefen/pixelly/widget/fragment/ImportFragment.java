/*
 * Inflates the import screen and opens TakePhotoActivity when the rl_import tile is tapped.
 * onCreateViewLazy binds the view first, then runs the data step, then attaches the click
 * listener.
 */
package elmefen.pixelly.widget.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.widget.activity.TakePhotoActivity;

/**
 * The fragment is its own click listener, and onClick dispatches on the id of the tapped view.
 */
public class ImportFragment extends IBaseFragment implements View.OnClickListener {

    private RelativeLayout mRlImport;

    @Override
    public void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_import);
        // initView must run before initEvent, because mRlImport is null until it is found.
        initView();
        initData();
        initEvent();
    }




    private void initView() {
        mRlImport = (RelativeLayout) findViewById(R.id.rl_import);
    }

    private void initData() {
        setData();
    }

    private void initEvent() {
        // Only rl_import is registered, so it is the only id onClick can receive.
        mRlImport.setOnClickListener(this);
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_import:
                // Each tap starts a new TakePhotoActivity from the host activity.
                startActivity(new Intent(getActivity(),TakePhotoActivity.class));
                break;
            // No other view uses this listener, so any other id does nothing.
            default:
                break;
        }
    }

    private void setData() {

    }

    public void notifyUpdate() {

    }

}
