/*
 * Describes a device model as a base type plus an optional list of key/value extensions, which
 * Gson maps under the keys baseType and ext. addComponent builds the profile up one entry at a
 * time.
 */
package com.telmetia.orcalib.device.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object that represents the device (lock) model
 */
public class DeviceProfile implements Serializable {

    @SerializedName("baseType")
    private String baseType;

    @SerializedName("ext")
    private ArrayList<ExtensionType> extns;

    public DeviceProfile() {}

    public String getBaseType() {
        return baseType;
    }

    public ArrayList<ExtensionType> getExtns() {
        return extns;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public void setExtns(ArrayList<ExtensionType> extns) {
        this.extns = extns;
    }

    /**
     * The first non-null base type sticks, and later calls never replace it. Example:
     * addComponent("lock", "color", "black") then addComponent("reader", "size", "s") leaves
     * baseType lock with two extensions. If key or value is null, nothing is appended, though the
     * base type may still be set.
     */
    public void addComponent(String baseType, String key, String value) {
        if (getBaseType() == null) {
            setBaseType(baseType);
        }

        ExtensionType extensionType = new ExtensionType();
        if (key != null && value != null) {
            extensionType.setName(key);
            extensionType.setValue(value);

            // The list is created on the first complete pair, so getExtns stays null until then
            // unless setExtns was called.
            if (getExtns() == null) {
                setExtns(new ArrayList<ExtensionType>());
            }

            getExtns().add(extensionType);
        }
    }

    /**
     * This is a non-static inner class, so Java serialization of an ExtensionType also writes the
     * enclosing DeviceProfile.
     */
    public class ExtensionType implements Serializable {
        @SerializedName("key")
        private String name;

        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
