package zalverio.com.api.data.response.mineResponse;

import java.io.Serializable;

public class City implements Serializable {
}
