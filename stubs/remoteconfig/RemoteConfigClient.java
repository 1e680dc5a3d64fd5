// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): no config server
// answers here. The fetch reads key/values from the JSON file that the system property CONFIG_FILE_PROPERTY names
// (values that are JSON objects or arrays are kept as their JSON text); without the property or the file it fails.
package remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfigClient {
    public static final String CONFIG_FILE_PROPERTY = "remoteconfig.file";

    private static final RemoteConfigClient instance = new RemoteConfigClient();

    private final Map<String, String> values = new HashMap<>();
    private RemoteConfigSettings settings;

    public static RemoteConfigClient getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null) {
            return Tasks.forException(new IOException("remote config fetch failed"));
        }
        try (Reader reader = new FileReader(path)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            values.clear();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return Tasks.forResult(true);
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
