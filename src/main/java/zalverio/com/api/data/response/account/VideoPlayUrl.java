/*
 * Serializable holder for four strings, f0, f10, f20 and f30, each with a getter and a setter. The
 * fields are public too, so writing a field directly has the same effect as calling its setter.
 */
package zalverio.com.api.data.response.account;

import java.io.Serializable;

public class VideoPlayUrl implements Serializable {
    public String f0;
    public String f10;
    public String f20;
    public String f30;

    public String getF0() {
        return f0;
    }

    public void setF0(String f0) {
        this.f0 = f0;
    }

    public String getF10() {
        return f10;
    }

    public void setF10(String f10) {
        this.f10 = f10;
    }

    public String getF20() {
        return f20;
    }

    public void setF20(String f20) {
        this.f20 = f20;
    }

    public String getF30() {
        return f30;
    }

    public void setF30(String f30) {
        this.f30 = f30;
    }
}
