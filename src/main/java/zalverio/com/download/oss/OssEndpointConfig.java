/*
 * Lets OSS requests reach an endpoint written as a bare IPv4 address by passing that address to
 * the client configuration's setIpWithHeader; host-name endpoints leave the configuration
 * untouched.
 */
package zalverio.com.download.oss;

import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;

import java.util.regex.Pattern;

/**
 * OSS 终端为 IP 地址时（例如指向本机的测试服务），客户端不会自己带 Host 头，这里按终端的主机补上
 */
public class OssEndpointConfig {

    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    public static void apply(ClientConfiguration conf, String endpoint) {
        if (endpoint == null) {
            return;
        }
        String host = Uri.parse(endpoint.contains("://") ? endpoint : "http://" + endpoint).getHost();
        if (host != null && IPV4.matcher(host).matches()) {
            conf.setIpWithHeader(host);
        }
    }
}
