package zalverio.com.api.data.response.user;

import java.io.Serializable;

public class PostAppsZalverioUserCoversResponse implements Serializable {
    public String cover;
}
