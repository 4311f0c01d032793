/*
 * Request values for user feedback: the message, an optional contact, image references and the
 * device details sent with it.
 */
package zalverio.com.api.data.param.mine;

import java.util.ArrayList;

/**
 * 意见反馈
 */
public class FeedBackParams {
    public String content;
    public String contact;
    public ArrayList<String> images;
    /**
     * model, system, screen, app_version and network are strings filled by the caller; nothing in
     * this class reads the device itself.
     */
    public String model;
    public String system;
    public String screen;
    public String app_version;
    public String network;

    public FeedBackParams(String content, String contact, ArrayList<String> images, String model, String system,
                          String screen, String app_version, String network) {
        this.content = content;
        this.contact = contact;
        this.images = images;
        this.model = model;
        this.system = system;
        this.screen = screen;
        this.app_version = app_version;
        this.network = network;
    }
}
