/*
 * Wraps one GatewayWriteConfig under the JSON key gatewayConfig and converts it with a Gson that
 * registers BooleanTypeGsonAdapter for Boolean. fromJson builds and returns a new instance instead
 * of filling this one. toJSON leaves the key out entirely when gatewayConfig is null.
 */
package com.telmetia.blecore.data;

import com.telmetia.blecore.data.parameters.gateway.GatewayWriteConfig;
import com.telmetia.blecore.utility.BooleanTypeGsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class GatewayConfigDataWrite {

    private GatewayWriteConfig gatewayConfig;

    public GatewayConfigDataWrite fromJson(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        return gson.fromJson(jsonString, new TypeToken<GatewayConfigDataWrite>() {
        }.getType());
    }

    public GatewayWriteConfig getGatewayConfig() {
        return gatewayConfig;
    }

    public void setGatewayConfig(GatewayWriteConfig gatewayConfig) {
        this.gatewayConfig = gatewayConfig;
    }

    public String toJSON() {

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        String json = gson.toJson(this);

        return json;
    }
}
