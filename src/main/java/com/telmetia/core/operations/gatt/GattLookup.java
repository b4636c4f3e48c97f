package com.telmetia.core.operations.gatt;

import com.telmetia.logging.AlLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Names of GATT services and characteristics to their UUIDs, read from a profile:
 * {"services":[{"name":"General","uuid":"...","characteristics":{"Time":"...", ...}}, ...]}.
 * getServiceUUID takes a service name or a characteristic name (then it gives that
 * characteristic's service).
 */
public class GattLookup {
    private final Map<String, UUID> characteristics = new HashMap<>();
    private final Map<String, UUID> services = new HashMap<>();
    private final Map<String, UUID> serviceOfCharacteristic = new HashMap<>();

    public void init(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            is.close();
            JSONArray list = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("services");
            for (int i = 0; i < list.length(); i++) {
                JSONObject service = list.getJSONObject(i);
                UUID serviceUuid = UUID.fromString(service.getString("uuid"));
                services.put(service.getString("name"), serviceUuid);
                JSONObject chars = service.getJSONObject("characteristics");
                for (Iterator<String> names = chars.keys(); names.hasNext(); ) {
                    String name = names.next();
                    characteristics.put(name, UUID.fromString(chars.getString(name)));
                    serviceOfCharacteristic.put(name, serviceUuid);
                }
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            AlLog.e(e);
        }
    }

    /** The characteristic's UUID, or null for an unknown name. */
    public UUID getUUID(String name) {
        return name == null ? null : characteristics.get(name);
    }

    /** The UUID of the named service, or of the named characteristic's service; null if unknown. */
    public UUID getServiceUUID(String name) {
        if (name == null) {
            return null;
        }
        UUID uuid = services.get(name);
        return uuid != null ? uuid : serviceOfCharacteristic.get(name);
    }
}
