/* Stand-in for the host's LanguageManager: the languages the options can pick and the one selected. */
package net.minecraft.client.resources.language;

import java.util.List;

public class LanguageManager {
    private String selected = "en_us";

    public List<String> getLanguages() {
        return List.of("en_us", "de_de", "es_es", "fr_fr", "id_id", "ja_jp", "pt_br");
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String code) {
        this.selected = code;
    }
}
