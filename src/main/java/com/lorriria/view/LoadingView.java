/*
 * Builds a full-screen loading screen entirely in code. The constructor rejects unknown style
 * codes, then doInit runs one style builder. Each builder first creates a bottom-anchored vertical
 * column, then stacks a progress bar, an overlaid percent label and a tip label into it.
 * setProgressAndTip is the forward-only path for progress: it moves the bar, writes the current
 * style's labels through updateProgressViews and re-arms the optional main-thread timeout from
 * addListenProgress. The game title banner lives in static fields, so setupGameTitle and
 * shouldShowGameTitle(true) must run before a view is built, and one banner is shared by all
 * instances.
 */
package com.lorriria.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorriria.modolibrary.R;
import com.lorriria.util.PhoneUtil;
import com.lorriria.view.widget.BorderTextView;
import com.lorriria.view.widget.StrokeTextView;

/**
 * 自定义加载界面视图
 * 
 * 功能特性：
 * - 支持多种加载样式
 * - 支持超时监听机制
 * - 自动将进度增长到初始值
 * - 支持背景图片设置
 * - 支持进度条样式更换
 * - 支持游戏标题显示
 * 
 * 使用注意事项：
 * 1. 自动增长器会在进度达到9%时停止，等待真实数据到达
 * 2. 可配合addListenProgress使用，以便在进度长时间无更新时处理
 * 3. 使用完毕后调用release()方法移除回调
 */
public class LoadingView extends FrameLayout {
    private static final String TAG = "LoadingView";

    /**
     * Shared by all instances and read only while a view is being constructed, so changing it
     * later does not add or remove the title of an existing view.
     */
    private static boolean shouldShowGameTitle = false;

    /**
     * Style codes accepted by the constructor; any other value makes it throw
     * IllegalArgumentException, so the default branches in the style switches are only reached for
     * DEFAULT_STYLE.
     */
    public static final int DEFAULT_STYLE = 100;
    public static final int FZLJ_STYLE = 101;
    public static final int WDHYSJ_STYLE = 102;
    public static final int HZW_STYLE = 103;
    public static final int HSJX_STYLE = 104;

    private TextView textProgress;
    private TextView textTip;
    private ProgressBar progressBar;

    /**
     * One banner built by setupGameTitle and shared by all instances; each new view takes it over
     * from whichever parent held it before.
     */
    private static LinearLayout gameTitleLayout;

    /**
     * Bottom-anchored vertical column created by initCommonViews; every builder adds its progress
     * container and tip to it, and showProgress and hideProgress toggle it.
     */
    private LinearLayout linearLayout;
    /**
     * Picks both the builder run at construction and which labels updateProgressViews writes; only
     * this style's labels are created, and the others stay null.
     */
    private int loadingPGType = DEFAULT_STYLE;
    private View.OnClickListener onClickListener;


    private BorderTextView hysjTextProgress;
    private StrokeTextView textPercentTv;
    private StrokeTextView tipsStrokeTv;


    private TextView hzwPercentTv;

    private TextView hzwTipStrokeTv;

    private TextView hsjxPercentTv;


    private TextView hsjxTipStrokeTv;

    private StrokeTextView topTipsStrokeTv;

    /**
     * Milliseconds without a progress increase before the timeout callback fires.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    private ImageView cadpaText;

    /**
     * Created lazily on the main looper, so the timeout callback runs on the UI thread whichever
     * thread armed it.
     */
    private Handler handlerTimeOut;
    /**
     * The single pending timeout task; it is replaced, not stacked, each time the timeout is
     * armed.
     */
    private Runnable runnableTimeOut;
    private OnProgressTimeOutCallback onProgressTimeOutCallback;
    
    /**
     * 初始进度值，自动增长和reset()都以此为目标
     */
    private static final int INITIAL_PROGRESS = 9;

    /**
     * 进度增长间隔，单位：毫秒
     */
    private static final int PROGRESS_INCREMENT_DELAY = 100;
    
    /**
     * 进度更新锁
     */
    private final Object progressLock = new Object();
    
    /**
     * 自动进度增长Runnable
     * 每100ms将进度增加1%，直到达到9%为止
     */
    private final Runnable autoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the bar itself, so a real update that has already passed 9 ends the loop on
            // its next tick.
            int progress = progressBar.getProgress();
            // 只有在进度还没到达9%时才继续增长
            if (progress < 9) {
                // Goes through setProgressAndTip rather than setting the bar directly, so each
                // step updates the percent label, writes an empty tip and restarts the timeout
                // window.
                setProgressAndTip(++progress, "");
                // 继续下一次增长
                progressBar.postDelayed(this, PROGRESS_INCREMENT_DELAY);
            }
        }
    };

    /**
     * Convenience constructors that use no compliance image and the default style.
     */
    public LoadingView(Context context, OnClickListener onClickListener) {
        this(context, onClickListener, false, DEFAULT_STYLE);
    }

    public LoadingView(Context context, OnClickListener onClickListener, boolean isRegister) {
        this(context, onClickListener, isRegister, DEFAULT_STYLE);
    }

    /**
     * Builds every child view and schedules the auto growth at construction; if a game title is to
     * be added, the context must be an Activity, because addGameTitleIfNeeded casts it.
     */
    public LoadingView(Context context, OnClickListener onClickListener, boolean isRegister, int loadingPGType) {
        super(context);

        if (!isValidStyle(loadingPGType)) {
            throw new IllegalArgumentException("Invalid loading style: " + loadingPGType);
        }

        this.onClickListener = onClickListener;
        this.loadingPGType = loadingPGType;

        // Runs only after both fields are set, because doInit and the builders switch on
        // loadingPGType.
        doInit(isRegister);
    }

    private void doInit(boolean isRegister) {
        switch (loadingPGType) {
            case FZLJ_STYLE:
                initFzljView(isRegister);
                break;
            case WDHYSJ_STYLE:
                initWdhysjView(isRegister);
                break;
            case HZW_STYLE:
                initHzwView(isRegister);
                break;
            case HSJX_STYLE:
                // This builder takes no isRegister flag, so the compliance image is not added in
                // this style.
                initHsjxView();
                break;
            case DEFAULT_STYLE:
            default:
                initBghhView(isRegister);
                break;
        }

        // Added after the builder, so the title comes after the bottom column in child order; it
        // is anchored to the top.
        addGameTitleIfNeeded();
    }

    private boolean isValidStyle(int style) {
        return style == DEFAULT_STYLE || style == FZLJ_STYLE ||
                style == WDHYSJ_STYLE || style == HZW_STYLE ||
                style == HSJX_STYLE;
    }

    /**
     * Must run first in every builder, because createProgressBarContainer, the tip views and
     * addCadpaText all add to linearLayout. The margin is in dp and is converted with
     * PhoneUtil.dip2px.
     */
    private void initCommonViews(float bottomMarginDp) {
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = PhoneUtil.dip2px(getContext(), bottomMarginDp);
        addView(linearLayout, params);
    }

    private void addCadpaText() {
        // Looked up by name in the host app's package; getIdentifier returns 0 when no such mipmap
        // exists, and the image is then left out. Because it is appended last, it sits under the
        // bar and the tip.
        int cadpaTextId = getContext().getResources().getIdentifier("mipmap_text_cadpa", "mipmap", getContext().getPackageName());
        if (cadpaTextId == 0) { // 资源不存在
            return;
        }
        cadpaText = new ImageView(getContext());
        cadpaText.setImageResource(cadpaTextId);
        cadpaText.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayout.addView(cadpaText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addGameTitleIfNeeded() {
        // Needs both the flag and a built banner; if setupGameTitle found no image, nothing is
        // added.
        if (shouldShowGameTitle && gameTitleLayout != null) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height is 40% of the display height, e.g. 768 px on a 1920 px tall screen, and the
            // width fills this view.
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.4));
            layoutParams.gravity = Gravity.TOP;
            // A View can have only one parent and addView throws if it already has one, so the
            // shared banner is first detached from any earlier LoadingView.
            if (gameTitleLayout.getParent() != null) {
                ((ViewGroup) gameTitleLayout.getParent()).removeView(gameTitleLayout);
            }
            addView(gameTitleLayout, layoutParams);
        }
    }

    private void initBghhView(boolean isRegister) {
        initCommonViews(50f);

        // The container is added to the column before the tip, so the tip appears below the bar.
        FrameLayout pgLayout = createProgressBarContainer();
        progressBar = createProgressBar(R.drawable.plugin_loading_pb);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pgLayout.addView(progressBar, layoutParams1);

        textProgress = createProgressTextView();
        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        // Added after the bar inside the same FrameLayout, so the percent text is drawn centred
        // over it.
        pgLayout.addView(textProgress, layoutParams2);

        textTip = createTipTextView();
        linearLayout.addView(textTip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Starts the growth from 0 to 9; the bar was just created at 0.
        startAutoProgressIncrement("");
        
        if (isRegister) {
            addCadpaText();
        }
    }

    private void initWdhysjView(boolean isRegister) {
        initCommonViews(50f);

        FrameLayout pgLayout = createProgressBarContainer();
        progressBar = createProgressBar(R.drawable.plugin_loading_pb);
        pgLayout.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        hysjTextProgress = createBorderProgressTextView();
        // The bordered text overlays the bar; updateProgressViews brings it to the front on every
        // update so it stays above the bar.
        pgLayout.addView(hysjTextProgress, createCenterLayoutParams());

        textTip = createTipTextView();
        linearLayout.addView(textTip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        startAutoProgressIncrement("");
        
        if (isRegister) {
            addCadpaText();
        }
    }

    private void initFzljView(boolean isRegister) {
        // Uses only a 10 dp bottom margin, because this style also puts a top tip line above the
        // bar.
        initCommonViews(10f);

        topTipsStrokeTv = createStrokeTextView(15, R.color.plugin_pb_top_tiptv_color);
        linearLayout.addView(topTipsStrokeTv, createCenterLayoutParams());

        try {
            String topTips = getContext().getResources().getString(R.string.plugin_tip_loading_top);
            // An empty string leaves the top tip blank, and a missing resource is logged instead
            // of thrown.
            if (!topTips.isEmpty()) {
                topTipsStrokeTv.setText(topTips);
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "initFzljView: ", e);
        }

        // Uses 30 dp sides and a 5 dp top instead of the default 20 and 20.
        FrameLayout pgLayout = createProgressBarContainer(30, 5);
        // A host-app drawable named loading_progress_pb overrides the library's bar drawable; 0
        // means the host has none.
        int resourceId = getContext().getResources().getIdentifier("loading_progress_pb", "drawable", getContext().getPackageName());
        if (resourceId == 0) {
            resourceId = R.drawable.plugin_loading_pb;
        }
        progressBar = createProgressBar(resourceId);
        pgLayout.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textPercentTv = createStrokeTextView(13, R.color.plugin_modo_white);
        FrameLayout.LayoutParams layoutParamsPg = createCenterLayoutParams();
        // These margins are raw pixels, unlike the container margins, which are in dp.
        layoutParamsPg.setMargins(5, 0, 5, 0);
        pgLayout.addView(textPercentTv, layoutParamsPg);

        tipsStrokeTv = createStrokeTextView(12, R.color.plugin_pb_tiptv_color);
        FrameLayout.LayoutParams layoutParamsTips = createCenterLayoutParams();
        layoutParamsTips.setMargins(0, 10, 0, 0);
        linearLayout.addView(tipsStrokeTv, layoutParamsTips);

        String tip = "";
        try {
            tip = getContext().getResources().getString(R.string.plugin_tip_loading_summary);
        } catch (Resources.NotFoundException ignored) {
        }
        startAutoProgressIncrement(tip);
        
        if (isRegister) {
            addCadpaText();
        }
    }

    private void initHzwView(boolean isRegister) {
        initCommonViews(60f);

        FrameLayout pgLayout = createProgressBarContainer();
        int resourceId = getContext().getResources().getIdentifier("loading_progress_pb", "drawable", getContext().getPackageName());
        if (resourceId == 0) {
            resourceId = R.drawable.plugin_loading_pb;
        }
        progressBar = createProgressBar(resourceId);
        // Fixed at 858 by 70 pixels, so the bar's physical size changes with display density.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(858, 70);
        layoutParams1.gravity = Gravity.CENTER;
        pgLayout.addView(progressBar, layoutParams1);

        // The percent and tip labels are two-line plain TextViews from createTextView.
        hzwPercentTv = createTextView(10, R.color.plugin_ps_hzw_color);
        FrameLayout.LayoutParams layoutParamsPg = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsPg.setMargins(5, 5, 5, 0);
        layoutParamsPg.gravity = Gravity.CENTER;
        pgLayout.addView(hzwPercentTv, layoutParamsPg);

        hzwTipStrokeTv = createTextView(12, R.color.plugin_ps_hzw_color);
        FrameLayout.LayoutParams layoutParamsTips = createCenterLayoutParams();
        layoutParamsTips.setMargins(0, 10, 0, 0);
        linearLayout.addView(hzwTipStrokeTv, layoutParamsTips);

        String tip = "";
        try {
            tip = getContext().getResources().getString(R.string.plugin_tip_loading_summary);
        } catch (Resources.NotFoundException ignored) {
        }
        startAutoProgressIncrement(tip);
    }

    private void initHsjxView() {
        Log.i(TAG, "皇上吉祥样式");
        initCommonViews(60f);

        FrameLayout pgLayout = createProgressBarContainer();
        int resourceId = getContext().getResources().getIdentifier("loading_progress_pb", "drawable", getContext().getPackageName());
        if (resourceId == 0) {
            resourceId = R.drawable.plugin_loading_pb;
        }
        progressBar = createProgressBar(resourceId);
        // Unlike the HZW style, the bar height here is 20 dp converted to pixels, and its width
        // fills the container.
        int heightProgress = PhoneUtil.dip2px(getContext(), 20);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightProgress);
        layoutParams1.gravity = Gravity.CENTER;
        pgLayout.addView(progressBar, layoutParams1);

        hsjxPercentTv = createTextView(10, R.color.plugin_ps_hsjx_color);
        FrameLayout.LayoutParams layoutParamsPg = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsPg.setMargins(5, 5, 5, 3);
        layoutParamsPg.gravity = Gravity.CENTER;
        pgLayout.addView(hsjxPercentTv, layoutParamsPg);

        hsjxTipStrokeTv = createTextView(12, R.color.plugin_ps_color_33);
        FrameLayout.LayoutParams layoutParamsTips = createCenterLayoutParams();
        layoutParamsTips.setMargins(0, 10, 0, 0);
        linearLayout.addView(hsjxTipStrokeTv, layoutParamsTips);

        String tip = "";
        try {
            tip = getContext().getResources().getString(R.string.plugin_tip_loading_summary);
        } catch (Resources.NotFoundException ignored) {
        }
        startAutoProgressIncrement(tip);
    }

    /**
     * Default container with 20 dp side margins and a 20 dp top margin.
     */
    private FrameLayout createProgressBarContainer() {
        return createProgressBarContainer(20, 20);
    }

    /**
     * Both margins are in dp. The container is appended to linearLayout, so initCommonViews must
     * have run first.
     */
    private FrameLayout createProgressBarContainer(int horizontalMargin, int topMargin) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = PhoneUtil.dip2px(getContext(), topMargin);
        int marginPixel = PhoneUtil.dip2px(getContext(), horizontalMargin);
        layoutParams.leftMargin = layoutParams.rightMargin = marginPixel;
        linearLayout.addView(frameLayout, layoutParams);
        return frameLayout;
    }

    private ProgressBar createProgressBar(int drawableId) {
        // The horizontal style attribute gives a determinate bar with a default range of 0 to 100;
        // starting at 0 means the auto growth begins from 0.
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        progressBar.setProgress(0);
        return progressBar;
    }

    private TextView createProgressTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getContext().getResources().getColor(R.color.plugin_modo_white));
        textView.setTextSize(10);
        return textView;
    }

    private BorderTextView createBorderProgressTextView() {
        BorderTextView textView = new BorderTextView(getContext());
        textView.setTextColor(getContext().getResources().getColor(R.color.plugin_modo_white));
        textView.setGravity(Gravity.CENTER);
        textView.setBorderColor(Color.parseColor("#128800"));
        textView.setBorderWidth(1);
        textView.setShadow(1, 1, 1, Color.parseColor("#77000000"));
        textView.setTextSize(14f);
        // Shows 0% before the first update, unlike the other percent labels, which start empty.
        textView.setText("0%");
        textView.setTypeface(null, Typeface.BOLD);
        return textView;
    }

    private TextView createTipTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(android.view.Gravity.CENTER);
        textView.setTextColor(getContext().getResources().getColor(R.color.plugin_modo_white));
        return textView;
    }

    private StrokeTextView createStrokeTextView(int textSize, int colorResId) {
        StrokeTextView textView = new StrokeTextView(getContext());
        textView.setTextColor(getContext().getResources().getColor(colorResId));
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private TextView createTextView(int textSize, int colorResId) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getContext().getResources().getColor(colorResId));
        textView.setTextSize(textSize);
        // Always exactly two lines, with longer text cut by an ellipsis at the end, so the tip
        // area keeps a fixed height.
        textView.setMinLines(2);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private FrameLayout.LayoutParams createCenterLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        return layoutParams;
    }

    public static void setupGameTitle(Activity activity, String language) {
        // With no explicit language, the system language is mapped as follows: a value starting
        // with zh_ and containing Hant becomes cht, any other zh_ value becomes zh, and everything
        // else becomes en.
        if (language == null || language.isEmpty()) {
            language = PhoneUtil.getSystemLanguage(activity);
            if (language.startsWith("zh_")) {
                if (language.contains("Hant")) {
                    language = "cht";
                } else {
                    language = "zh";
                }
            } else {
                language = "en";
            }
        }
        // Looks for a mipmap named game_title_ plus the language, e.g. game_title_en; if none
        // exists, the method returns and any banner from an earlier call stays in place.
        int gameTitleId = activity.getResources().getIdentifier("game_title_" + language, "mipmap", activity.getPackageName());
        if (gameTitleId == 0) {
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(gameTitleId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Replaces the shared banner; views that already added the previous one keep it.
        gameTitleLayout = new LinearLayout(activity);
        gameTitleLayout.setOrientation(LinearLayout.VERTICAL);
        // The image height is 40% of the display height, matching the slot addGameTitleIfNeeded
        // gives the banner.
        gameTitleLayout.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.4)));
    }

    /**
     * 设置进度和提示文本
     * 只有新进度大于当前进度时才会更新
     * 
     * @param progress 要设置的进度值（0-100）
     * @param tip 提示文本
     */
    public void setProgressAndTip(final int progress, final String tip) {
        synchronized (progressLock) {
            // Forward-only: with the bar at 40, a call with 30 or 40 changes nothing, not even the
            // tip. A null bar is also skipped.
            if (progressBar != null && progressBar.getProgress() < progress) {
                progressBar.setProgress(progress);
                // Labels and tip are written only when the bar moves, so changing only the tip
                // needs a higher progress value.
                updateProgressViews(progress, tip);
                // 进度有更新，重新开始超时计时
                resetListenProgress();
            }
        }
    }

    /**
     * 更新进度相关的视图组件
     * 根据当前样式类型更新对应的UI元素
     * 
     * @param progress 当前进度值
     * @param tip 当前提示文本
     */
    private void updateProgressViews(int progress, String tip) {
        // Only the current style's labels exist; the null checks cover views that this style never
        // creates.
        switch (loadingPGType) {
            case FZLJ_STYLE:
                if (null != textPercentTv) {
                    textPercentTv.setText(progress + "%");
                }
                if (null != tipsStrokeTv) {
                    tipsStrokeTv.setText(tip);
                }
                break;
            case WDHYSJ_STYLE:
                if (null != hysjTextProgress) {
                    hysjTextProgress.setText(progress + "%");
                    // Keeps the bordered label above the bar inside their shared FrameLayout.
                    hysjTextProgress.bringToFront();
                }
                if (null != textTip) {
                    textTip.setText(tip);
                }
                break;
            case HZW_STYLE:
                if (hzwPercentTv != null) {
                    hzwPercentTv.setText(progress + "%");
                }
                if (hzwTipStrokeTv != null) {
                    hzwTipStrokeTv.setText(tip);
                }
                break;
            case HSJX_STYLE:
                if (hsjxPercentTv != null) {
                    hsjxPercentTv.setText(progress + "%");
                }
                if (hsjxTipStrokeTv != null) {
                    hsjxTipStrokeTv.setText(tip);
                }
                break;
            case DEFAULT_STYLE:
            default:
                if (null != textProgress) {
                    textProgress.setText(progress + "%");
                }
                if (null != textTip) {
                    textTip.setText(tip);
                }
                break;
        }
    }

    public void setBtnFixLabel(String label) {
        //无用方法
    }

    /**
     * Sets the bar straight to 9, bypassing the forward-only check, so it can move progress
     * backward, e.g. from 80 to 9. The tip is cleared and the timeout is not re-armed. Afterwards,
     * any call with a value up to 9 is ignored.
     */
    public void reset() {
        if(progressBar!=null) {
            progressBar.setProgress(INITIAL_PROGRESS);
        }
        updateProgressViews(INITIAL_PROGRESS, "");
    }

    public void setLoadingBg(String filePath) {
        // An empty path, or a file BitmapFactory cannot decode, leaves the current background
        // unchanged.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (null == bitmap) {
            return;
        }
        setLoadingBg(bitmap);
    }

    public void setLoadingBg(int id) {
        // decodeResource returns null for resources that are not bitmaps, and the Bitmap overload
        // then ignores the call.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        setLoadingBg(bitmap);
    }

    public void setLoadingBg(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        // The bitmap is stretched to the view's bounds as a plain background.
        setBackground(drawable);
    }

    public void setLoadingBg(Bitmap bitmap, boolean isCenterCrop) {
        if (null == bitmap) {
            return;
        }
        // Center-crop uses an ImageView inserted at index 0, so it is drawn behind all other
        // children; each call adds another image rather than replacing the earlier one.
        if (isCenterCrop) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            addView(imageView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            setLoadingBg(bitmap);
        }
    }

    public void showProgress() {
        if (null != linearLayout) {
            linearLayout.setVisibility(VISIBLE);
        }
    }

    public void hideProgress() {
        if (null != linearLayout) {
            // INVISIBLE keeps the column's space in the layout, so the title and background do not
            // shift.
            linearLayout.setVisibility(INVISIBLE);
        }
    }

    public void changeProgressBar(ProgressBar progressBar, ViewGroup.LayoutParams layoutParams) {
        // Does nothing unless the current bar is attached to a parent and a replacement is given.
        if (null != this.progressBar && null != this.progressBar.getParent() && null != progressBar) {
            ViewGroup parent = (ViewGroup) this.progressBar.getParent();
            // Null layout params reuse the old bar's params, so the new bar gets the same size and
            // gravity.
            ViewGroup.LayoutParams params = null == layoutParams ? this.progressBar.getLayoutParams() : layoutParams;
            int progress = this.progressBar.getProgress();
            parent.removeView(this.progressBar);
            // Carries the current value over, so the forward-only check in setProgressAndTip
            // continues from where it was.
            progressBar.setProgress(progress);
            // Appended last to the parent, so without the calls below it would draw over labels
            // that were added earlier.
            parent.addView(progressBar, params);
            this.progressBar = progressBar;

            // 保持进度文字显示在新进度条之上
            if (null != textProgress) {
                textProgress.bringToFront();
            }
            if (null != textPercentTv) {
                textPercentTv.bringToFront();
            }
            if (null != hzwPercentTv) {
                hzwPercentTv.bringToFront();
            }
            if (null != hsjxPercentTv) {
                hsjxPercentTv.bringToFront();
            }
        }
    }

    /**
     * Must be called before a view is constructed; it affects only views created afterwards.
     */
    public static void shouldShowGameTitle(boolean shouldShow) {
        shouldShowGameTitle = shouldShow;
    }

    /**
     * Affects only the DEFAULT_STYLE percent label, because other styles leave textProgress null.
     * Passing false does not clear an earlier bold setting.
     */
    public void changeFont(int textSize, boolean isBold) {
        if (null != textProgress) {
            textProgress.setTextSize(textSize);
            if (isBold) {
                textProgress.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    /**
     * A null callback is ignored and leaves any existing timer running. Otherwise the previous
     * task is cancelled and one new task is posted. It fires once, 10 s later, with the bar's
     * progress at that moment, unless a progress increase re-arms it first.
     */
    public void addListenProgress(OnProgressTimeOutCallback callback) {
        if(callback != null) {
            this.onProgressTimeOutCallback = callback;
            if(handlerTimeOut == null) {
                handlerTimeOut = new Handler(Looper.getMainLooper());
            }
            if (runnableTimeOut != null) {
                handlerTimeOut.removeCallbacks(runnableTimeOut);
            }
            runnableTimeOut = () -> callback.timeOut(progressBar.getProgress());
            handlerTimeOut.postDelayed(runnableTimeOut, DEFAULT_TIMEOUT);
        }
    }

    /**
     * Clearing the callback also stops later progress increases from re-arming the timer.
     */
    public void removeListenProgress() {
        if(handlerTimeOut != null && runnableTimeOut != null) {
            handlerTimeOut.removeCallbacks(runnableTimeOut);
        }
        onProgressTimeOutCallback = null;
    }

    /**
     * Called on every successful progress increase, including each auto step, so the 10 s window
     * restarts from the latest increase. With no callback registered, it only cancels.
     */
    private void resetListenProgress() {
        // removeListenProgress() clears the callback, so keep it to re-arm the timeout
        OnProgressTimeOutCallback callback = onProgressTimeOutCallback;
        removeListenProgress();
        if(callback != null) {
            onProgressTimeOutCallback = callback;
            if(handlerTimeOut == null) {
                handlerTimeOut = new Handler(Looper.getMainLooper());
            }
            runnableTimeOut = () -> callback.timeOut(progressBar.getProgress());
            handlerTimeOut.postDelayed(runnableTimeOut, DEFAULT_TIMEOUT);
        }
    }

    /**
     * Implemented by callers of addListenProgress and invoked on the main thread with the progress
     * value at the moment the timeout fires.
     */
    public interface OnProgressTimeOutCallback {
        void timeOut(int currentProgress);
    }

    public void release() {
        // removeListenProgress cancels only the timeout task; removeCallbacksAndMessages(null)
        // then clears anything else posted to that handler.
        removeListenProgress();
        if (handlerTimeOut != null) {
            handlerTimeOut.removeCallbacksAndMessages(null);
        }
        // 移除进度增长回调
        if (progressBar != null) {
            // The growth runnable was posted on the bar, so it is removed from the bar rather than
            // from the handler.
            progressBar.removeCallbacks(autoProgressRunnable);
        }
        // Drops the background drawable that wraps the loaded bitmap.
        setBackground(null);
    }
    
    /**
     * 启动自动进度增长
     * 500ms后开始，每100ms增加1%，直到达到9%
     * 
     * @param tip 提示文本（当前未使用）
     */
    private void startAutoProgressIncrement(String tip) {
        if (progressBar == null) return;
        
        // 确保没有重复的回调在运行
        progressBar.removeCallbacks(autoProgressRunnable);
        
        // The first step runs after 500 ms, then one every 100 ms. The bar reaches 1 at 500 ms and
        // 9 at 1300 ms, and the check at 1400 ms ends the loop.
        progressBar.postDelayed(autoProgressRunnable, 500);
    }
}
