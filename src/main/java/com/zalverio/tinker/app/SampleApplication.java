package com.zalverio.tinker.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * desc ApplicationLike
 * <p/>
 * 是Tinker标准Application抽象，用来颠覆以前必须有个Application继承来处理生命周期的尴尬局面，
 * 可以使用ApplicationLike去直接管理生命周期，就像你写普通的方法一样
 */
public class SampleApplication extends TinkerApplication {
    /**
     * The delegate class is passed as a string, so renaming SampleApplicationLike requires
     * changing this literal.
     */
    public SampleApplication() {
        // 15: tinker flags, all patch types enabled
        super(15, "com.zalverio.tinker.app.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
