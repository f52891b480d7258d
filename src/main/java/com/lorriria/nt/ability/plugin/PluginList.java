/*
 * Builds the set of plugin classes as a plain list of Class objects. The entries are written out
 * by hand rather than found at runtime, so a plugin class is only listed once it is imported and
 * added here. getAllClassByStatic builds a new ArrayList on every call, so no list is shared
 * between callers.
 */
package com.lorriria.nt.ability.plugin;

import com.lorriria.nt.ability.plugin.amap.Plugin_amap;
import com.lorriria.nt.ability.plugin.apk_update.Plugin_apk_update;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic;
import com.lorriria.nt.ability.plugin.bi_report.Plugin_bi_report;
import com.lorriria.nt.ability.plugin.deeplink.Plugin_deeplink;
import com.lorriria.nt.ability.plugin.entry.Plugin_entry;
import com.lorriria.nt.ability.plugin.event.Plugin_event;
import com.lorriria.nt.ability.plugin.face_recognition.wy.Plugin_face_recognition;
import com.lorriria.nt.ability.plugin.file.Plugin_file;
import com.lorriria.nt.ability.plugin.game.Plugin_game;
import com.lorriria.nt.ability.plugin.im.Plugin_im;
import com.lorriria.nt.ability.plugin.log.Plugin_log;
import com.lorriria.nt.ability.plugin.login.Plugin_login;
import com.lorriria.nt.ability.plugin.max.Plugin_video;
import com.lorriria.nt.ability.plugin.media.Plugin_media;
import com.lorriria.nt.ability.plugin.music_engine.Plugin_music_engine;
import com.lorriria.nt.ability.plugin.network.Plugin_network;
import com.lorriria.nt.ability.plugin.oauth.Plugin_oauth;
import com.lorriria.nt.ability.plugin.one_sentence.Plugin_tencent;
import com.lorriria.nt.ability.plugin.pay.Plugin_pay;
import com.lorriria.nt.ability.plugin.permission.Plugin_permission;
import com.lorriria.nt.ability.plugin.player.Plugin_player;
import com.lorriria.nt.ability.plugin.push.Plugin_push;
import com.lorriria.nt.ability.plugin.realtime_trans.Plugin_realtime_voice_trans;
import com.lorriria.nt.ability.plugin.report.Plugin_report;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward;
import com.lorriria.nt.ability.plugin.share.Plugin_share;
import com.lorriria.nt.ability.plugin.storage.Plugin_storage;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;

import java.util.ArrayList;
import java.util.List;

public class PluginList {
    /**
     * Returns 29 entries in the order they are added below, each class once. Nothing here creates,
     * loads or checks the plugins, so any such work is left to the code that reads the list.
     */
    public static List<Class> getAllClassByStatic() {
        List<Class> aClassList = new ArrayList<>();
        aClassList.add(Plugin_amap.class);
        aClassList.add(Plugin_apk_update.class);
        aClassList.add(Plugin_basic.class);
        aClassList.add(Plugin_bi_report.class);
        aClassList.add(Plugin_entry.class);
        aClassList.add(Plugin_face_recognition.class);
        aClassList.add(Plugin_file.class);
        aClassList.add(Plugin_game.class);
        aClassList.add(Plugin_log.class);
        aClassList.add(Plugin_login.class);
        aClassList.add(Plugin_music_engine.class);
        aClassList.add(Plugin_network.class);
        aClassList.add(Plugin_oauth.class);
        // Plugin_tencent sits where its package, one_sentence, falls in the order used above, not
        // where its class name would.
        aClassList.add(Plugin_tencent.class);
        aClassList.add(Plugin_pay.class);
        aClassList.add(Plugin_permission.class);
        aClassList.add(Plugin_push.class);
        aClassList.add(Plugin_report.class);
        aClassList.add(Plugin_reward.class);
        aClassList.add(Plugin_share.class);
        aClassList.add(Plugin_storage.class);
        aClassList.add(Plugin_trtc.class);
        // From here to the end the entries no longer follow the package order used above, so code
        // that relies on list position sees them last.
        aClassList.add(Plugin_video.class);
        aClassList.add(Plugin_player.class);
        aClassList.add(Plugin_realtime_voice_trans.class);
        aClassList.add(Plugin_deeplink.class);
        aClassList.add(Plugin_event.class);
        aClassList.add(Plugin_media.class);
        aClassList.add(Plugin_im.class);
        // The list is mutable, and a change to it affects only this call's copy.
        return aClassList;
    }
}
