/*
 * Describes a device as a base type plus an ordered list of key/value extensions, and converts
 * itself to and from JSON with Gson under the keys "baseType" and "ext". addComponent builds the
 * profile in memory, toJSON writes it, and fromJson parses such text into a new object, both
 * registering BooleanTypeGsonAdapter for Boolean values.
 */
package com.telmetia.blecore.data.parameters;

import com.telmetia.blecore.utility.BooleanTypeGsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DeviceProfile implements Serializable {

    @SerializedName("baseType")
    private String baseType;

    @SerializedName("ext")
    private ArrayList<ExtensionType> extns;

    public DeviceProfile() {

    }

    /**
     * Only a call made while the base type is still null sets it; later component types are
     * ignored. The pair is added only when both key and value are non-null, and duplicate keys are
     * kept. Example: ("A","k","v") then ("B","k","w") leaves baseType "A" and two entries.
     */
    public void addComponent(String componentType, String componentKey, String componentValue) {
        if (getBaseType() == null) {
            setBaseType(componentType);
        }

        if ((componentKey != null) && (componentValue != null)) {
            ExtensionType extension = new ExtensionType();
            extension.setName(componentKey);
            extension.setValue(componentValue);

            if (this.getExtns() == null) {
                setExtns(new ArrayList<ExtensionType>());
            }
            getExtns().add(extension);
        }
    }

    /**
     * Does not change this object; it returns a new DeviceProfile parsed from the text, so the
     * caller must use the result.
     */
    public DeviceProfile fromJson(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();

        Type listType = new TypeToken<DeviceProfile>() {
        }.getType();

        return gson.fromJson(jsonString, listType);
    }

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
     * Gson with these settings leaves out null fields, so a profile with no extensions has no
     * "ext" key in the output.
     */
    public String toJSON() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        return gson.toJson(this);
    }

    /**
     * Non-static inner class, so each entry is tied to an enclosing DeviceProfile; its name field
     * is written as "key".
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
