// Minecraft stand-in: a key "kind.namespace.name" is translated by the namespace's lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.*;
import java.util.*;
import net.minecraft.ChatFormatting;

public class Component {
  private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
  private final String text;
  private final boolean translate;
  private final List<Component> siblings = new ArrayList<>();

  private Component(String text, boolean translate) { this.text = text; this.translate = translate; }

  public static Component literal(String text) { return new Component(text, false); }
  public static Component translatable(String key) { return new Component(key, true); }
  public Component append(Component sibling) { siblings.add(sibling); return this; }
  /**
   * The format is dropped here; vanilla records it in the component's style.
   */
  public Component withStyle(ChatFormatting format) { return this; }

  public String getString() {
    String[] key = text.split("\\.", 3);
    StringBuilder b = new StringBuilder(!translate || key.length < 3 ? text
        : LANGUAGES.computeIfAbsent(key[1], Component::load).getOrDefault(text, text));
    siblings.forEach(s -> b.append(s.getString()));
    return b.toString();
  }

  private static Map<String, String> load(String namespace) {
    Map<String, String> lang = new HashMap<>();
    try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
      if (in != null) JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject()
          .entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return lang;
  }
}
