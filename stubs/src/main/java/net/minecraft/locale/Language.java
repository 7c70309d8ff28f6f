// Stand-in for Minecraft (not served here): translations from every assets/<namespace>/lang/en_us.json the class loaders find.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarFile;

public final class Language {
    private static volatile Language instance;
    private final Map<String, String> translations;

    public Language(Map<String, String> translations) { this.translations = translations; }
    public static Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }
    public static void inject(Language language) { instance = language; }
    public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }
    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public boolean has(String key) { return translations.containsKey(key); }

    /** Namespaces are the folders under assets/ in each jar or class folder; minecraft is read first, so mods may override it. */
    private static Language load() {
        Set<ClassLoader> loaders = new LinkedHashSet<>(Arrays.asList(Thread.currentThread().getContextClassLoader(), Language.class.getClassLoader()));
        loaders.remove(null);
        Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
        Map<String, String> map = new HashMap<>();
        try {
            for (ClassLoader loader : loaders) {
                for (String probe : new String[] {"assets", "fabric.mod.json"}) {
                    for (URL url : Collections.list(loader.getResources(probe))) {
                        if (url.getProtocol().equals("file")) {
                            File f = new File(url.toURI());
                            File[] dirs = (probe.equals("assets") ? f : new File(f.getParentFile(), "assets")).listFiles(File::isDirectory);
                            for (File d : dirs == null ? new File[0] : dirs) namespaces.add(d.getName());
                        } else if (url.openConnection() instanceof JarURLConnection jar) {
                            try (JarFile file = new JarFile(new File(jar.getJarFileURL().toURI()))) {
                                file.stream().map(e -> e.getName().split("/")).filter(p -> p.length > 2 && p[0].equals("assets")).forEach(p -> namespaces.add(p[1]));
                            }
                        }
                    }
                }
            }
            Set<URL> seen = new HashSet<>();
            for (String ns : namespaces) {
                for (ClassLoader loader : loaders) {
                    for (URL url : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                        if (!seen.add(url)) continue;
                        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Could not read translations: " + e);
        }
        return new Language(map);
    }
}
