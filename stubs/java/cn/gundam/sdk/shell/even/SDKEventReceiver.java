// Stand-in for the UC (九游) game SDK (cn.gundam.sdk.shell): the base of an event receiver. The SDK calls the
// receiver's methods marked @Subscribe with the event's number.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
