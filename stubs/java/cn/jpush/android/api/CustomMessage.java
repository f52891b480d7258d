package cn.jpush.android.api;

/** Stand-in for the JPush SDK's CustomMessage (cn.jpush.android). */
public class CustomMessage {
}
