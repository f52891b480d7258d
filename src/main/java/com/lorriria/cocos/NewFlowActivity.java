/*
 * Hosts a Cocos game inside a NativeCocosView laid over the engine's content view, and forwards
 * activity lifecycle, key, intent, permission and result events to Core's emitter and to GDSDK. On
 * create, initContent prepares the plugin layer, builds the view with a progress bar, tips and a
 * launch Bundle from getBundle, and registers a RELOAD_GAME listener. That listener runs
 * getUserLanguage, which reads the stored "userLanguage" through the storage plugin, passes it
 * with the intent's gameId to setQueryParams, and then registers a native channel. initDebug
 * offers a panel that saves the environment, address, CDN, path and cache flags in SPUtil before
 * starting the same load. onDestroy removes the RELOAD_GAME listener.
 */
package com.lorriria.cocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.cocos.lib.CocosActivity;
import com.gd.sdk.GDSDK;
import com.google.gson.JsonObject;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.core.Msg;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.communication.Channel_native;
import com.lorriria.nt.ability.plugin.game.EquipmentInfoBean;
import com.lorriria.nt.ability.plugin.game.FlowGame;
import com.lorriria.nt.ability.plugin.network.Plugin_network;
import com.lorriria.nt.ability.plugin.push.localpush.NotificationScheduler;
import com.lorriria.nt.ability.plugin.storage.Plugin_storage;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.SPUtil;
import com.lorriria.view.FloatView;
import com.lorriria.view.NativeCocosView;

import java.util.ArrayList;
import java.util.List;

public class NewFlowActivity extends CocosActivity {
    private static final String TAG = "NewFlowActivity";
    private static final boolean DEBUG_GAME = false;
    private Button btnOpenScan;
    private Button btnOpenServer;
    private EditText etAddress;
    private EditText etCdn;
    private EditText etPath;
    private CheckBox chkClearCache;
    private CheckBox chkClearCacheData;
    private TextView tvChooseEnv;
    private Emitter.Listener<Plugin_network.Result_getInfo> netListener;
    /**
     * Held so onDestroy can pass the very same instance to emitter.off; an inline listener could
     * never be unregistered and would outlive the activity.
     */
    private Emitter.Listener reloadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        initContent();
        // A tap that (re)creates the launcher hands its intent to the plugins, as onNewIntent does.
        Core.emitter.emit(Core.ON_NEW_INTENT, new Core.Data_new_intent(this, getIntent()));
        new NotificationScheduler(this).scheduleNotifications();
    }

    /**
     * Launches with no extras, so getBundle's showSplash falls back to true and getUserLanguage
     * sends an empty gameId.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, NewFlowActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Order matters: boot status and JsWrapper are set up before NativeCocosView is created and
     * can call into them. Any exception is only printed, so a failure leaves the activity running
     * without the game view.
     */
    private void initContent() {
        try {
            PluginMgr.getInstance().initBootStatus();
            JsWrapper.getInstance().init(this);
            PluginMgr.getInstance().pickerImageEngine = PickerEngineUtil.createGlideEngine();
            CustomerProgressBar progressBar = new CustomerProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.plugin_loading_pb));
            int padding_pro =  PhoneUtil.dip2px(this,20);
            int padding_tv = PhoneUtil.dip2px(this,4);
            progressBar.setPadding(0,padding_tv,0,padding_tv);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the height is then fixed to 22dp, with
            // 20dp side margins and 4dp vertical padding inside the bar.
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(-1, -2);
            layoutParam.height = PhoneUtil.dip2px(this,22);
            layoutParam.leftMargin = padding_pro;
            layoutParam.rightMargin = padding_pro;
            String[] tips = {
                    getResources().getString(R.string.tips_1),
                    getResources().getString(R.string.tips_1),
                    getResources().getString(R.string.tips_1),
                    getResources().getString(R.string.tips_1),
                    getResources().getString(R.string.tips_2)
            };
            NativeCocosView cocosView = new NativeCocosView(this, progressBar,layoutParam,5, getBundle(),102, tips);
            // The view is added to the parent of the engine's content view, so it sits on top of
            // it at full size; a missing content view throws here and ends up in the catch below.
            ViewGroup parent = (ViewGroup) findViewById(contentViewId).getParent();
            parent.addView(cocosView, new FrameLayout.LayoutParams(-1, -1));
            // Query parameters are set only through getUserLanguage, which in this method runs
            // only when RELOAD_GAME is emitted.
            Core.emitter.on(Core.RELOAD_GAME, reloadListener = new Emitter.Listener() {
                @Override
                public void onEvent(String event, Object data, Emitter emitter) {
                    getUserLanguage(cocosView);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the debug panel over the engine content view, or makes it the whole content view
     * when that view has no ViewGroup parent. Both start buttons remove the panel, hide the
     * keyboard, save their settings in SPUtil and then call getUserLanguage.
     */
    private void initDebug(NativeCocosView cocosView){
        View layoutDebug = getLayoutInflater().inflate(R.layout.layout_debug,null);
        View view = findViewById(contentViewId);
        if(view!=null&&view.getParent() instanceof ViewGroup){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.addView(layoutDebug, lp);
        }else {
            setContentView(R.layout.layout_debug);
            layoutDebug = findViewById(R.id.content);
        }
        // layoutDebug is reassigned above, so the lambdas need this unchanging copy.
        View debugLayout = layoutDebug;

        ImageView ivScan = layoutDebug.findViewById(R.id.scan);
        // The scanned text comes back in onActivityResult under request code 20000.
        ivScan.setOnClickListener(v-> {
            startActivityForResult(new Intent(this, ScanActivity.class), 20000);
        });

        btnOpenScan = layoutDebug.findViewById(R.id.btnOpenScan);
        btnOpenScan.setOnClickListener(v->{
            // -1 is the default meaning no environment has been picked from the list below.
            if(SPUtil.getInstance(this).getInt("cocos_game_env_config",-1)==-1){
                Toast.makeText(this, "请先选择环境", Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(etAddress.getText().toString())){
                Toast.makeText(this, "请先扫描地址", Toast.LENGTH_SHORT).show();
                return;
            }
            if(view!=null&&view.getParent() instanceof ViewGroup){
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(debugLayout);
            }
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Type 1 stores the scanned address together with the CDN and path fields; the server
            // button below stores type 2 with only the cache flags.
            SPUtil.getInstance(this).putInt("cocos_game_type",1);
            SPUtil.getInstance(this).putString("key_debug_game_url",etAddress.getText().toString());
            SPUtil.getInstance(this).putString("cocos_game_cdnlist",etCdn.getText().toString());
            SPUtil.getInstance(this).putString("cocos_game_path",etPath.getText().toString());
            SPUtil.getInstance(this).putBoolean("cocos_game_clearCache",chkClearCache.isChecked());
            SPUtil.getInstance(this).putBoolean("cocos_game_clearCacheData",chkClearCacheData.isChecked());
            getUserLanguage(cocosView);
        });



        btnOpenServer = layoutDebug.findViewById(R.id.btnOpenServer);
        btnOpenServer.setOnClickListener(v -> {
            if(SPUtil.getInstance(this).getInt("cocos_game_env_config",-1)==-1){
                Toast.makeText(this, "请先选择环境", Toast.LENGTH_SHORT).show();
                return;
            }
            if(view!=null&&view.getParent() instanceof ViewGroup){
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(debugLayout);
            }
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            SPUtil.getInstance(this).putInt("cocos_game_type",2);
            SPUtil.getInstance(this).putBoolean("cocos_game_clearCache",chkClearCache.isChecked());
            SPUtil.getInstance(this).putBoolean("cocos_game_clearCacheData",chkClearCacheData.isChecked());
            getUserLanguage(cocosView);
        });



        // The address cannot be edited by hand; it is filled only from the saved value or from a
        // scan result.
        etAddress = layoutDebug.findViewById(R.id.etAddress);
        etAddress.setText(SPUtil.getInstance(this).getString("key_debug_game_url"));
        etAddress.setClickable(false);
        etAddress.setFocusable(false);
        etAddress.setFocusableInTouchMode(false);
        etCdn = layoutDebug.findViewById(R.id.etCdn);
        etCdn.setText(SPUtil.getInstance(this).getString("cocos_game_cdnlist"));
        etPath = layoutDebug.findViewById(R.id.etPath);
        etPath.setText(SPUtil.getInstance(this).getString("cocos_game_path"));
        if(TextUtils.isEmpty(etCdn.getText().toString())&&TextUtils.isEmpty(etPath.getText().toString())){
            if(!TextUtils.isEmpty(etAddress.getText().toString())){
                String privateAddress = etAddress.getText().toString();
                int indexPathPre = privateAddress.lastIndexOf("index/");
                if(indexPathPre>-1){
                    etCdn.setText(privateAddress.substring(0,indexPathPre));
                    etPath.setText(privateAddress.substring(indexPathPre));
                }else {
                    privateAddress = privateAddress.replaceAll("http://","");
                    privateAddress = privateAddress.replaceAll("https://","");
                    if(!TextUtils.isEmpty(privateAddress)){
                        int indexPath = privateAddress.indexOf("/");
                        if(indexPath>-1){
                            etCdn.setText((etAddress.getText().toString().contains("https://") ? "https://" : "http://")+privateAddress.substring(0,indexPath+1));
                            etPath.setText(privateAddress.substring(indexPath+1));
                        }

                    }
                }

            }
        }
        chkClearCache = layoutDebug.findViewById(R.id.chkClearCache);
        chkClearCache.setChecked(SPUtil.getInstance(this).getBoolean("cocos_game_clearCache"));
        chkClearCacheData = layoutDebug.findViewById(R.id.chkClearCacheData);
        chkClearCacheData.setChecked(SPUtil.getInstance(this).getBoolean("cocos_game_clearCacheData"));
        tvChooseEnv = layoutDebug.findViewById(R.id.tvChooseEnv);
        // Positions are saved as cocos_game_env_config, so this order must stay fixed: index 0
        // selects the test SDK URL, and every other index selects the production one.
        List<String> dataList = new ArrayList<>();
        dataList.add("test-sdk");
        dataList.add("aud-aos");
        dataList.add("test");
        dataList.add("prod");
        ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dataList);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(tvChooseEnv);
        listPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener((adapterView, itemView, position, id) -> {
            tvChooseEnv.setText(dataList.get(position));
            FlowGame.setGameEnv(dataList.get(position));
            FlowGame.SDK_URL = position==0 ? "https://api-test.game-sdk.example" : "https://api.game-sdk.example";
            SPUtil.getInstance(this).putInt("cocos_game_env_config",position);
            listPopupWindow.dismiss();
        });
        tvChooseEnv.setOnClickListener(v-> listPopupWindow.show());
        // Restores the saved choice when the panel opens; the stored index must be within 0 to 3
        // for the dataList.get call.
        int envIndex = SPUtil.getInstance(this).getInt("cocos_game_env_config",-1);
        if(envIndex>-1){
            FlowGame.SDK_URL = envIndex==0 ? "https://api-test.game-sdk.example" : "https://api.game-sdk.example";
            tvChooseEnv.setText(dataList.get(envIndex));
            FlowGame.setGameEnv(dataList.get(envIndex));
        }


    }

    private void getDefaultWindowView(){
        try{
            Window window = getWindow();
            View view = window.getDecorView();
        }catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    /**
     * Collects the device and launch details handed to NativeCocosView. channelPackName is added
     * only when a callback is registered, isSimulator is a "1" or "0" string, and showSplash
     * defaults to true when there is no intent or no extra.
     */
    private Bundle getBundle(){
        Bundle bundle = new Bundle();
        if(PluginMgr.getInstance().onChannelPackNameCallback!=null){
            bundle.putString("channelPackName",PluginMgr.getInstance().onChannelPackNameCallback.result());
        }
        bundle.putString("componentName", "moac_rn");
        bundle.putInt("area",1);
        bundle.putString("gameName",getResources().getString(R.string.app_name));
        bundle.putString("countryCode", PhoneUtil.getCountryCode(this));
        bundle.putString("isSimulator", PhoneUtil.isSimulator(this) ? "1" : "0");
        bundle.putString("sysLanguage", PhoneUtil.getSystemLanguage(this));
        bundle.putString("equipment", EquipmentInfoBean.getEuipmentInfo(this));
        bundle.putString("simCountryCode", PhoneUtil.getSimCountryIso(this));
        bundle.putString("networkCountryCode", PhoneUtil.getNetworkCountryIso(this));
        bundle.putInt("systemOSVersion", Build.VERSION.SDK_INT);
        // etAddress is set only by initDebug, and the value stored is always an empty string.
        if(etAddress!=null){
            bundle.putString("debugGameUrl","");
        }
        if(getIntent()!=null){
            bundle.putBoolean("showSplash",getIntent().getBooleanExtra("showSplash",true));
        }else {
            bundle.putBoolean("showSplash",true);
        }
        return bundle;
    }

    /**
     * Reads the stored language asynchronously through the storage plugin. gameId comes from the
     * intent extra, or is empty when absent; the language is empty when the result or its data is
     * null. The two branches differ only in that language argument, and both register the native
     * channel once setQueryParams reports completion.
     */
    private void getUserLanguage(NativeCocosView cocosView){
        JsonObject dataStorage = new JsonObject();
        dataStorage.addProperty("key","userLanguage");
        PluginMgr.getInstance().run(this, "storage", "default", "getItem", dataStorage, new Callback<Plugin_storage.Result_getItem>() {
            @Override
            protected void onHandler(Msg msg, Plugin_storage.Result_getItem result) {
                String gameId = getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("gameId")) ? getIntent().getStringExtra("gameId") : "";
                String userLanguage = (result!=null&&result.data!=null) ? result.data.value : "";
                if(TextUtils.isEmpty(userLanguage)){
                    cocosView.setQueryParams(NewFlowActivity.this, "https://api.game-sdk.example",gameId,"",()->{
                        regNativeChannel();
                        return;
                    });
                }else {
                    cocosView.setQueryParams(NewFlowActivity.this, "https://api.game-sdk.example",gameId,userLanguage,()->{
                        regNativeChannel();
                        return;
                    });
                }
            }
        });
    }

    /**
     * Creates a new Channel_native each time it runs, flagged as a GD channel that does not ask
     * for storage permission at start.
     */
    private void regNativeChannel(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_storage_permission_on_start",false);
        bundle.putBoolean("is_gd_channel",true);
        JsWrapper.getInstance().channelMgr.register(new Channel_native(this,bundle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatView.attachWarning(this);
        // The screen is kept on only while resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Core.resume(this);
        GDSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        // An Exception or Error from any step is printed instead of thrown, and the steps after
        // the failing one are skipped.
        try{
            super.onPause();
            FloatView.detachWarning(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Core.pause(this);
            GDSDK.onPause(this);
        }catch (Exception|Error e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GDSDK.onStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GDSDK.onStop(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before Core.destroy so a late RELOAD_GAME cannot reach this
        // activity.
        Core.emitter.off(Core.RELOAD_GAME, reloadListener);
        Core.destroy(this);
        GDSDK.onDestroy(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press goes to Core.backPress and is consumed; repeats
        // from a held key fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Core.backPress(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Core.emitter.emit(Core.ON_NEW_INTENT, new Core.Data_new_intent(this, intent));
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again on every focus change, because dialogs and other
        // windows can bring the system bars back.
        hideNavigationBar();
        Core.setOnWindowFocus(this, hasFocus);
    }

    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        // Whenever the fullscreen bit is cleared, for example when the user swipes the bars in,
        // the same flag set is applied again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(option);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the plugins first; the scan handling below runs only afterwards.
        Core.emitter.emit(ActivityEvent.Data_onActivityResult.EVENT, new ActivityEvent.Data_onActivityResult(this, requestCode, resultCode, data));
        // Both request codes are treated as scans, with the text read from the "code" extra. The
        // split matches the one in initDebug, but here it overwrites the CDN and path even if they
        // already hold values.
        if((requestCode==10000||requestCode==20000)&&resultCode== Activity.RESULT_OK){
            if(etAddress!=null){
                etAddress.setText(data.getStringExtra("code"));
                if(etCdn!=null&&etPath!=null){
                    String privateAddress = data.getStringExtra("code");
                    int indexPathPre = privateAddress.lastIndexOf("index/");
                    if(indexPathPre>-1){
                        etCdn.setText(privateAddress.substring(0,indexPathPre));
                        etPath.setText(privateAddress.substring(indexPathPre));
                    }else {
                        privateAddress = privateAddress.replaceAll("http://","");
                        privateAddress = privateAddress.replaceAll("https://","");
                        if(!TextUtils.isEmpty(privateAddress)){
                            int indexPath = privateAddress.indexOf("/");
                            if(indexPath>-1){
                                etCdn.setText((data.getStringExtra("code").contains("https://") ? "https://":"http://")+privateAddress.substring(0,indexPath+1));
                                etPath.setText(privateAddress.substring(indexPath+1));
                            }

                        }
                    }

                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are only forwarded; this activity does not act on them itself.
        Core.emitter.emit(ActivityEvent.Data_onRequestPermissionsResult.EVENT, new ActivityEvent.Data_onRequestPermissionsResult(this, requestCode, permissions, grantResults));
    }
}
