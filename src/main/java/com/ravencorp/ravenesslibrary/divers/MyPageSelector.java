package com.ravencorp.ravenesslibrary.divers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Une seule page affichee a la fois parmi celles ajoutees.
 */
public class MyPageSelector {
    private final Map<Integer, MyPage> pages = new LinkedHashMap<>();

    public void addPage(int id, MyPage page) {
        pages.put(id, page);
    }

    /**
     * Affiche la page id et cache les autres ; null cache tout.
     * Object (not Integer) so that updateDisplayed(null) in a subclass picks its own, more specific form.
     */
    public void updateDisplayed(Object id) {
        for (Map.Entry<Integer, MyPage> e : pages.entrySet()) {
            if (id == null || !e.getKey().equals(id))
                e.getValue().setDisplayed(false);
        }
        if (id != null && pages.containsKey(id))
            pages.get(id).setDisplayed(true);
    }
}
