/*
 * Wraps a bound connection to HBMediaService so a screen can drive playback through the service's
 * binder. onStart binds the service, and when the connection arrives the binder is stored and any
 * callback set earlier is attached. setBinderListener attaches its callback at once if a binder is
 * already held, so either order of these two calls ends with the listener installed. Playback
 * calls are dropped silently while no binder is held. onStop detaches the listener, releases media
 * and unbinds, while release frees media but keeps the binding.
 */
package com.zalverio.circle.read_circle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.socks.library.KLog;

import zalverio.com.hbase.service.HBMediaService;

/**
 * Media管理类
 */
public class HBMediaManager implements ServiceConnection {

    private HBMediaService.HBMediaBinder mBinder;
    private HBMediaService.OnMediaStateChangedCallback callBack;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        KLog.i("onServiceConnected: name=" + name);
        // The binder is cast and stored only when the connected component's class name ends with
        // the service's simple name; any other connection leaves mBinder as it was.
        if (name.getClassName().endsWith(HBMediaService.class.getSimpleName())) {
            mBinder = (HBMediaService.HBMediaBinder) service;
            if (callBack != null) {
                mBinder.setListener(callBack);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * 设置Service的播放状态Callback
     */
    public void setBinderListener(HBMediaService.OnMediaStateChangedCallback callback) {
        this.callBack = callback;
        if (mBinder != null) {
            mBinder.setListener(callBack);
        }
    }

    /**
     * 绑定Service
     *
     * @param context
     */
    public void onStart(Context context) {
        Intent intent = new Intent(context, HBMediaService.class);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * 释放Media资源
     */
    public void onPause() {
        if (mBinder != null) {
            mBinder.release();
        }
    }

    /**
     * 移除监听器并解绑Service
     *
     * @param context
     */
    public void onStop(Context context) {
        if (mBinder != null) {
            mBinder.removeListener(callBack);
            mBinder.release();
            // With the binder cleared, start and setLoopSingle do nothing until a new connection
            // delivers another binder.
            mBinder = null;
        }
        // Unbinding happens whether or not a binder was ever received.
        context.unbindService(this);
    }

    /**
     * 开始播放
     *
     * @param position
     * @param path
     */
    public void start(int position, String path) {
        if (mBinder != null) {
            mBinder.start(position, path);
        }
    }

    /**
     * 设置单曲循环
     *
     * @param isLoopSingle
     */
    public void setLoopSingle(boolean isLoopSingle) {
        if (mBinder != null) {
            mBinder.setLoopSingle(isLoopSingle);
        }
    }

    /**
     * Frees media and drops the binder without unbinding, so the connection stays open but
     * playback calls do nothing until onServiceConnected runs again.
     */
    public void release() {
        if (mBinder != null) {
            mBinder.release();
            mBinder = null;
        }
    }
}
