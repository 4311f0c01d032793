/*
 * Groups two account sets under one answer, each as a static nested class with getters only: Polyv
 * for the video service and Oss for object-storage uploads. Callers take getPolyv() or getOss()
 * and then read the field they need.
 */
package com.zalverio.bean;

/**
 * The media accounts of the logged-in user: Polyv for video, OSS for uploads.
 */
public class RESPONSE_VIDEO_AUDIO_INFO {
    private Polyv polyv;
    private Oss oss;

    public Polyv getPolyv() {
        return polyv;
    }

    public Oss getOss() {
        return oss;
    }

    /**
     * Video service account: the read and write tokens, the secret key and the account's user id.
     */
    public static class Polyv {
        private String readtoken;
        private String writetoken;
        private String secretkey;
        private String userid;

        public String getReadtoken() {
            return readtoken;
        }

        public String getWritetoken() {
            return writetoken;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public String getUserid() {
            return userid;
        }
    }

    /**
     * Upload storage account: where to connect (endpoint), which bucket, and the access key pair.
     */
    public static class Oss {
        private String endpoint;
        private String bucket;
        private String access_key_id;
        private String access_key_secret;

        public String getEndpoint() {
            return endpoint;
        }

        public String getBucket() {
            return bucket;
        }

        public String getAccess_key_id() {
            return access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }
    }
}
