package com.zalverio.widget.selectaddress;

import com.zalverio.widget.selectaddress.bean.Province;

/**
 * Called once selection ends; city or county is null when no list exists below the chosen level.
 */
public interface OnAddressSelectedListener {
    /**
     * Invoked when the address selection is finished.
     */
    void onAddressSelected(Province province, Province.City city, Province.City.County county);
}
