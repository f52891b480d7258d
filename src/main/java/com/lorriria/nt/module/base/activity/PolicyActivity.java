/*
 * Shows the user agreement and privacy policy in two tabs and records whether the user agrees. Its
 * layout, views and ids are looked up by name at runtime, so they must exist in the host app's
 * resources; startActivity checks for the layout first and stores the listener statically before
 * launching the given intent. onCreate chooses the agree/reject or close-only style from
 * show_agreebtn, fetches JSON from agreement_url, and on success builds the tabs, the pager pages
 * and the coloured tip text on the UI thread. Agreeing saves isAgreePolicy, emits
 * user_agree_policy and notifies the listener.
 */
package com.lorriria.nt.module.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.plugin.game.FlowHttp;
import com.lorriria.nt.module.base.adapter.PageAdapter;
import com.lorriria.util.SPUtil;
import com.lorriria.view.RootView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户协议与隐私政策展示activity
 */
@Deprecated
public class PolicyActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private static final String TAG = "PolicyActivity";
    private TextView mTvPolicyTips, mTvReject;
    private Button mBtnAgree, mEvaluationCloseBtn;
    private int mTabLayoutResId, mViewPagerResId, mTvPolicyTipsResId, mTvRejectResId, mBtnAgreeResId, mEvaluationCloseBtnResId;
    /**
     * Static so the launching caller can hand it over before the activity exists; it keeps the
     * last value passed to startActivity.
     */
    private static OnBtnClickListener onBtnClickListener;
    private Content mPolicyBean;

    /**
     * 检查布局资源后启动协议页面
     *
     * @param activity 发起页面
     * @param intent 启动意图，可携带 agreement_url 与 show_agreebtn
     * @param onBtnClickListener 同意/拒绝回调
     */
    public static void startActivity(final Activity activity, Intent intent, OnBtnClickListener onBtnClickListener) {
        // getIdentifier returns 0 for a missing resource, and without this guard setContentView
        // would fail in onCreate.
        if (activity.getResources().getIdentifier("activity_policy", "layout", activity.getPackageName()) == 0) {
            Log.e(TAG, "找不到资源文件activity_policy.xml，是否已经正确放置在母工程？");
            activity.runOnUiThread(() -> Toast.makeText(activity, "无法展示协议弹窗，请检查资源是否正确", Toast.LENGTH_LONG).show());
            return;
        }
        // Must be set before the launch because onClick reads it.
        PolicyActivity.onBtnClickListener = onBtnClickListener;
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names are resolved against this app's package, so the host app must ship activity_policy
        // and every id below.
        setContentView(getResources().getIdentifier("activity_policy", "layout", getPackageName()));
        mTabLayoutResId = getResources().getIdentifier("tablayout", "id", getPackageName());
        mTabLayout = findViewById(mTabLayoutResId);
        mViewPagerResId = getResources().getIdentifier("viewpager", "id", getPackageName());
        mViewPager = findViewById(mViewPagerResId);
        mTvPolicyTipsResId = getResources().getIdentifier("tv_policy_tips", "id", getPackageName());
        mTvPolicyTips = findViewById(mTvPolicyTipsResId);
        mTvRejectResId = getResources().getIdentifier("policy_cancel", "id", getPackageName());
        mTvReject = findViewById(mTvRejectResId);
        mBtnAgreeResId = getResources().getIdentifier("policy_confirm", "id", getPackageName());
        mBtnAgree = findViewById(mBtnAgreeResId);
        mTvReject.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);
        mEvaluationCloseBtnResId = getResources().getIdentifier("evaluation_close_btn", "id", getPackageName());
        mEvaluationCloseBtn = findViewById(mEvaluationCloseBtnResId);
        mEvaluationCloseBtn.setOnClickListener(this);
        // show_agreebtn 0 gives the close-only style, and any other value, including the default 1
        // when the extra is absent, shows agree and reject.
        LinearLayout bottom_btn_ll = findViewById(getResources().getIdentifier("bottom_btn_ll", "id", getPackageName()));
        // 是否需要显示 同意/拒绝 点击
        if (0 == getIntent().getIntExtra("show_agreebtn", 1)) { //立即评价样式
            bottom_btn_ll.setVisibility(View.GONE);
            mEvaluationCloseBtn.setVisibility(View.VISIBLE);
        } else { //隐私政策样式
            bottom_btn_ll.setVisibility(View.VISIBLE);
            mEvaluationCloseBtn.setVisibility(View.GONE);
        }
        // Without a non-empty agreement_url no request is made, and the tabs and tip text stay as
        // the layout defines them.
        String agreementUrl = getIntent().getStringExtra("agreement_url");
        if (null != agreementUrl && !agreementUrl.isEmpty()) {
            FlowHttp.okhttpRequest(agreementUrl, new FlowHttp.RequestCallback() {
                @Override
                public void success(String response) {
                    Gson gson = new Gson();
                    // The response must be JSON with "protocol" and "privacy" arrays of objects
                    // carrying "text".
                    mPolicyBean = gson.fromJson(response, Content.class);
                    Log.d(TAG, "success: " + mPolicyBean);
                    // 确保在主线程中更新UI
                    PolicyActivity.this.runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            // Tabs are added before the adapter is built so getTabCount passes 2
                            // to PageAdapter.
                            mTabLayout.addTab(mTabLayout.newTab().setText("用户协议"));
                            mTabLayout.addTab(mTabLayout.newTab().setText("隐私政策"));

                            // PageAdapter receives the page texts under the keys "protocol" and
                            // "privacy", in JSON array order.
                            HashMap<String, ArrayList<String>> map = new HashMap<>();
                            ArrayList<String> protocolStrings = new ArrayList<>();
                            for (Content.Protocol value : mPolicyBean.protocol) {
                                protocolStrings.add(value.text);
                            }
                            map.put("protocol", protocolStrings);
                            protocolStrings = new ArrayList<>();
                            for (Content.Protocol value : mPolicyBean.privacy) {
                                protocolStrings.add(value.text);
                            }
                            map.put("privacy", protocolStrings);
                            mViewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mTabLayout.getTabCount(), map));
                            // The two listeners keep the tab strip and the pager in step in both
                            // directions.
                            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
                            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(TabLayout.Tab tab) {
                                    mViewPager.setCurrentItem(tab.getPosition());
                                }

                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {

                                }

                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {

                                }
                            });
                            // Splitting on the escaped pipe gives two parts, and the policy names
                            // are appended after each, so "使用前请先阅读并同意" (10 chars) plus "用户协议"
                            // gives span 10 to 14, then "和" and "隐私政策" give span 15 to 19.
                            String text = "使用前请先阅读并同意|和";
                            String[] split = text.split("\\|");
                            StringBuffer sb = new StringBuffer();
                            int startServiceTip = 0, endServiceTip = 0, startYinsiTip = 0, endYinsiTip = 0;
                            for (int i = 0; i < split.length; i++) {
                                sb.append(split[i]);
                                if (i == 0) {
                                    startServiceTip = sb.length();
                                    sb.append("用户协议");
                                    endServiceTip = sb.length();
                                }
                                if (i == 1) {
                                    startYinsiTip = sb.length();
                                    sb.append("隐私政策");
                                    endYinsiTip = sb.length();
                                }
                            }
                            SpannableString ss = new SpannableString(sb.toString());
                            // Only the two policy names are coloured, using the exclusive offsets
                            // computed above.
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plugin_modo_green)), startServiceTip, endServiceTip, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plugin_modo_green)), startYinsiTip, endYinsiTip, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvPolicyTips.setText(ss);
                            mTvReject.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            mTvReject.setText(R.string.reject_btn_text);
                            mBtnAgree.setText(R.string.agree_btn_text);
                        }
                    });

                }

                @Override
                public void fail(String response) {
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with the values resolved in onCreate because the views have no
        // compile-time ids here.
        if (v.getId() == mTvRejectResId) {
            if (null != onBtnClickListener) {
                onBtnClickListener.onReject();
            }
            finish();
        } else if (v.getId() == mBtnAgreeResId) {
            // 通知Sdk，同意用户协议和隐私政策，可以正常使用
            SPUtil.getInstance(this).putBoolean("isAgreePolicy", true);
            // The flag is stored before the event and the listener fire, so anything reacting to
            // them already reads isAgreePolicy as true.
            RootView.emitter.emit("user_agree_policy");
            if (null != onBtnClickListener) {
                onBtnClickListener.onAgree();
            }
            finish();
        } else if (v.getId() == mEvaluationCloseBtnResId) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Not calling super for the back key keeps Activity's default back handling from starting,
        // so the page closes only through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gson model for the agreement response, where name is parsed but only text is shown.
     */
    public static class Content {
        public Protocol[] privacy;
        public Protocol[] protocol;

        public static class Protocol {
            public String name;
            public String text;
        }
    }

    public interface OnBtnClickListener {
        void onAgree();

        void onReject();
    }
}
