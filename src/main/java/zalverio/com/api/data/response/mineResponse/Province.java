package zalverio.com.api.data.response.mineResponse;

import java.io.Serializable;

public class Province implements Serializable {
}
