package com.ravencorp.ravenesslibrary.divers;

import android.view.View;

/**
 * Une page/un bloc de l'ecran autour de sa vue racine.
 * Les constructeurs n'appellent jamais setDisplayed (les sous-classes la redefinissent).
 */
public class MyPage {
    public View root;

    public MyPage(View root) {
        this.root = root;
    }

    public MyPage(View root, boolean displayed) {
        this.root = root;
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }
}
