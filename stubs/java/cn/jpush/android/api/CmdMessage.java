package cn.jpush.android.api;

/** Stand-in for the JPush SDK's CmdMessage (cn.jpush.android). */
public class CmdMessage {
}
