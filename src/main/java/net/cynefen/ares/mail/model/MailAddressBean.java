/*
 * Holds a display name and an address, and derives a fallback name from the address. Two instances
 * are equal when their addresses match, whatever their names.
 */
package net.cynefen.ares.mail.model;

import com.tencent.mars.xlog.Log;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 邮件地址
 *
 *
 */

public class MailAddressBean implements MailAddress, Serializable {

    private String mName;
    private String mAddress;

    public MailAddressBean(String name, String address) {
        this.mName = name;
        this.mAddress = address;
    }

    @Override
    public String getName() {
        try {
            return StringUtils.isNotBlank(mName) ? mName : mAddress.split("@")[0];
        } catch (Exception e) {
            Log.e("getName Exception", e.getLocalizedMessage());
        }
        return "";
    }

    @Override
    public String getAddress() {
        return StringUtils.isNotBlank(mAddress) ? mAddress : "";
    }

    @Override
    public String toString() {
        return mName + "<" + mAddress + ">";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MailAddressBean)) {
            return false;
        }
        MailAddressBean address = (MailAddressBean) o;
        return mAddress.equals(address.getAddress());
    }

    @Override
    public int hashCode() {
        return mAddress.hashCode();
    }

}
