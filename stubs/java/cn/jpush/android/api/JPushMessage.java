package cn.jpush.android.api;

/** Stand-in for the JPush SDK's JPushMessage (cn.jpush.android). */
public class JPushMessage {
}
