/*
 * Error log request whose fields are private and reachable only through setters. Build a list of
 * LogInfoBean and pass it to setLogInfo.
 */
package zalverio.com.api.data.param.school;

import java.util.List;

/**
 * 错误日志
 */
public class ErrorLogParams {
    private List<LogInfoBean> log_info;

    public void setLogInfo(List<LogInfoBean> log_info) {
        this.log_info = log_info;
    }

    public static class LogInfoBean {
        private String content;
        /**
         * Unix time in seconds.
         */
        private int log_at;

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Takes seconds, for example System.currentTimeMillis() / 1000 cast to int.
         */
        public void setLog_at(int log_at) {
            this.log_at = log_at;
        }
    }
}
