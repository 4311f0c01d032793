/*
 * Holds an upload target's bucket, endpoint and domain together with a nested Credentials object,
 * all as public fields with getters only.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;

/**
 * Upload ticket for the object store: bucket, endpoint, domain and short-lived credentials.
 */
public class AudioInfo implements Serializable {
    public String bucket;
    public String endpoint;
    public String domain;
    public Credentials credentials;

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getDomain() {
        return domain;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Being static, it can be created and serialized without an AudioInfo. Expiration has no
     * getter and is read from the public field.
     */
    public static class Credentials implements Serializable {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String Expiration;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }
    }
}
