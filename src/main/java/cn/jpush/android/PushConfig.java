package cn.jpush.android;

import android.os.Binder;

// what PushService hands to a client that binds to it
public class PushConfig extends Binder {
}
