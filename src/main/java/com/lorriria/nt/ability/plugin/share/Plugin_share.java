package com.lorriria.nt.ability.plugin.share;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin "share": the chuxin adapter offers a platform picker (Facebook, LINE, system sheet), the
 * qq adapter shares to QQ friends or Qzone.
 */
public class Plugin_share extends Plugin<Plugin_share.Config> {

    public Plugin_share() {
        name = "share";
        version = "1.0.0";
        apiList.add("share");
        apiList.add("userAgreed");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        super.onPrepareAdapters2Register(adapters);
        adapters.add(new PluginAdapter_chuxin());
        adapters.add(new PluginAdapter_share_qq());
    }

    public static class Config {
    }

    /** One platform the chuxin picker offers: its name and an optional http(s) icon. */
    public static class ChuxinShareContentList {
        public String name;
        public String iconUrl;
    }

    public static class Opt_share {
        // chuxin
        public List<ChuxinShareContentList> type;
        public String contentType;
        public String base64;
        public String content;
        public String lineLink;
        public String title;
        public String desc;
        public String systemLink;
        // qq
        public String bitmapUrl;
        public String shareContent;
        public String shareTitle;
        public String shareDes;
        public int qqExtInt;
        public int opentype;
    }

    public static class Result_share {
        int status;

        public Result_share(int status) {
            this.status = status;
        }
    }

    public static class Opt_userAgreed {
    }

    public static class Result_userAgreed {
        int status;

        public Result_userAgreed(int status) {
            this.status = status;
        }
    }
}
