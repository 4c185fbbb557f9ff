/*
 * Builds the profile screen. onCreateView inflates fragment_mine and sizes the status-bar spacer,
 * then the base init finds the rows and registers this fragment as their click listener. onClick
 * opens an activity or shows a toast, chosen by the view id. On each onResume it fetches the
 * user's profile through UserSubscribe, stores it in the application, and fills in the avatar and
 * name. If the request fails with the not-logged-in message, it clears the stored user and sends
 * the user to the login screen.
 */
package com.prideto.wear.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.CommonWebActivity;
import com.prideto.wear.ui.activity.NoticeSettingActivity;
import com.prideto.wear.ui.activity.SettingActivity;
import com.prideto.wear.ui.activity.SuggestionActivity;
import com.prideto.wear.ui.activity.ble.BleConnectActivity;
import com.prideto.wear.ui.activity.user.AccountSafeActivity;
import com.prideto.wear.ui.activity.user.BodyInfoActivity;
import com.prideto.wear.ui.activity.user.LoginActivity;
import com.prideto.wear.ui.activity.user.UserInfoActivity;
import com.prideto.wear.util.ActivityCollector;
import com.prideto.wear.util.StringUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private View device_rl;
    private ImageView head_iv;
    private TextView name_tv;
    private TextView health_tv;
    private View suggestion_rl;
    private View question_rl;
    private View account_rl;
    private View news_rl;
    private View about_rl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        View space = view.findViewById(R.id.status_bar_space);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
        params.height = AppApplication.getInstance().getStatusBarHeight();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(params);

        super.init(view);
        return view;
    }

    @Override
    public void initSubView(View view) {
        // initEvent dereferences these fields, so this lookup must run first; the base init calls
        // the two in that order.
        device_rl = view.findViewById(R.id.device_rl);
        head_iv = view.findViewById(R.id.head_iv);
        name_tv = view.findViewById(R.id.name_tv);
        health_tv = view.findViewById(R.id.health_tv);
        suggestion_rl = view.findViewById(R.id.suggestion_rl);
        question_rl = view.findViewById(R.id.question_rl);
        account_rl = view.findViewById(R.id.account_rl);
        news_rl = view.findViewById(R.id.news_rl);
        about_rl = view.findViewById(R.id.about_rl);
    }

    @Override
    public void initEvent() {
        device_rl.setOnClickListener(this);
        head_iv.setOnClickListener(this);
        name_tv.setOnClickListener(this);
        health_tv.setOnClickListener(this);
        suggestion_rl.setOnClickListener(this);
        question_rl.setOnClickListener(this);
        account_rl.setOnClickListener(this);
        news_rl.setOnClickListener(this);
        about_rl.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // The id of the tapped view chooses the target. An id with no case is ignored. question_rl
        // only shows an under-construction toast.
        switch (v.getId()) {
            case R.id.about_rl:
                goSetting();
                break;
            case R.id.suggestion_rl:
                goSuggestion();
                break;
            case R.id.question_rl:
                showToast("功能建设中...");
                break;
            case R.id.account_rl:
                startActivity(new Intent(getContext(), AccountSafeActivity.class));
                break;
            case R.id.news_rl:
                startActivity(new Intent(getContext(), NoticeSettingActivity.class));
                break;
            case R.id.device_rl:
                startActivity(new Intent(getActivity(), BleConnectActivity.class));
                break;
            // The avatar and the name fall through to the same case, so tapping either one opens
            // UserInfoActivity.
            case R.id.head_iv:
            case R.id.name_tv:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.health_tv:
                startActivity(new Intent(getContext(), BodyInfoActivity.class));
                break;
        }
    }

    /**
     * 获取个人资料
     */
    private void getUserInfo() {
        // The listener writes straight into head_iv and name_tv, so it relies on initSubView
        // having already set them.
        UserSubscribe.getUserInfo(new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                // A successful call with no payload leaves the stored user and the views
                // unchanged.
                if (object == null) return;
                UserInfo userInfo = (UserInfo) object;
                // The profile is stored on the application before the UI is updated, so other
                // screens can read it even if a later step fails.
                AppApplication.getInstance().setUser(userInfo);

                // The load is scoped to the application context rather than this fragment. The
                // avatar is cropped to a circle, the fetched source data is cached on disk, and
                // user_default shows while the load is in progress.
                Glide.with(AppApplication.getInstance()).load(userInfo.getHeadImgUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.user_default)).into(head_iv);

                // The display name is chosen in order: nickname first, then phone. If both are
                // empty, name_tv keeps whatever text it already had.
                if (!StringUtils.isEmpty(userInfo.getNickName())) {
                    name_tv.setText(userInfo.getNickName());
                } else if (!StringUtils.isEmpty(userInfo.getPhone())) {
                    name_tv.setText(userInfo.getPhone());
                }
            }

            @Override
            public void onFaild(String msg) {
                showToast(msg);

                // Only an exact match on this message logs the user out. The stored user is
                // replaced by an empty UserInfo, the login screen is started, and then every
                // activity known to ActivityCollector is finished.
                if (msg.equals("请先登录")) {
                    AppApplication.getInstance().setUser(new UserInfo());
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    ActivityCollector.finishAll();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume also refreshes the avatar and name after the user returns from
        // UserInfoActivity or any other screen this fragment opens.
        getUserInfo();
    }

    /**
     * 设置
     */
    private void goSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 反馈
     */
    private void goSuggestion() {
        Intent intent = new Intent(getActivity(), SuggestionActivity.class);
        startActivity(intent);
    }

    /**
     * 常见问题
     */
    private void goQuestion() {
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        startActivity(intent);
    }
}
