/*
 * Settings screen with a single vibration toggle whose state is kept in SpUtil under "vibration",
 * defaulting to true when unset. The radio button is set from that value in initView and every
 * click flips the field, the button and the stored value together.
 */
package elmefen.pixelly.widget.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.util.SpUtil;

import com.synotix.ui.BSActivity;

public class SettingActivity extends BSActivity implements View.OnClickListener {


    private ImageView mIvBack;
    private RadioButton mRbShake;
    private boolean vibration;

    @Override
    public void initView() {
        mIvBack =findViewById(R.id.iv_back);
        mRbShake=findViewById(R.id.rb_shake);
        vibration = SpUtil.getBoolean("vibration", true);
        mRbShake.setChecked(vibration);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mIvBack.setOnClickListener(this);
        mRbShake.setOnClickListener(this);
    }

    @Override
    public boolean needHomeAd() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        // The checked state is set by hand because a RadioButton click can check it but never
        // uncheck it; each click inverts the vibration field and saves it, for example true
        // becomes false and is stored as false.
        switch (v.getId()){
            case R.id.rb_shake:
                if (vibration){
                   vibration=false;
                   mRbShake.setChecked(false);
                   SpUtil.putBoolean("vibration",false);
                }else {
                    vibration=true;
                    mRbShake.setChecked(true);
                    SpUtil.putBoolean("vibration",true);
                }
                break;
            case  R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
