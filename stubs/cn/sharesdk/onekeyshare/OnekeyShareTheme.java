// Stands in for ShareSDK's OnekeyShareTheme (cn.sharesdk, not served by Maven Central).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
