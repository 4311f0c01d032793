// Stands in for ShareSDK's QQ platform (cn.sharesdk, not served by Maven Central): its name only.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
