/*
 * Lets callers pick pages by the Page enum, and turns each constant into the integer key used by
 * MyPageSelector.
 */
package com.selridex.ukraine.page;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyPageSelector;

public class PageSelector extends MyPageSelector {
    /**
     * Keys are the ordinals, so reordering these constants changes the key each page is stored
     * under.
     */
    public enum Page {
        CATEGORIE, ALARM, TIMER
    }

    public void updateDisplayed(Page selected){
        // null is passed on as a null key instead of calling ordinal on it.
        super.updateDisplayed(selected == null ? null : selected.ordinal());
    }
    public void addPage(Page page, MyPage myPage){
        super.addPage(page.ordinal(), myPage);
    }
}
