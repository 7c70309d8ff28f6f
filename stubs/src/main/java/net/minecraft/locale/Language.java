// Stand-in for Minecraft (not served here): en_us.json translations of minecraft and each mod.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class Language {
  private static volatile Language instance;
  private final Map<String, String> translations;

  public Language(Map<String, String> translations) { this.translations = translations; }
  public static Language getInstance() {
    // Loaded once, on first call, from the en_us files of minecraft and each mod; Minecraft's
    // instance follows the chosen language and is swapped through inject.
    if (instance == null) instance = load();
    return instance;
  }
  public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }

  private static Language load() {
    Set<ClassLoader> loaders = new LinkedHashSet<>(Arrays.asList(Thread.currentThread().getContextClassLoader(), Language.class.getClassLoader()));
    loaders.remove(null);
    Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
    Map<String, String> map = new HashMap<>();
    try {
      for (ClassLoader loader : loaders) {
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) namespaces.add(read(url).get("id").getAsString());
      }
      Set<URL> seen = new HashSet<>();
      for (String ns : namespaces) {
        for (ClassLoader loader : loaders) {
          for (URL url : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
            if (seen.add(url)) read(url).entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
          }
        }
      }
    } catch (Exception e) {
      System.err.println("Could not read translations: " + e);
    }
    return new Language(map);
  }

  private static com.google.gson.JsonObject read(URL url) throws Exception {
    try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(in).getAsJsonObject();
    }
  }
}
