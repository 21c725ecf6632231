/*
 * Shows the currently chosen category and lets a tap open the category page. A tap asks the
 * listener for that page and hides the soft keyboard. The bar is visible while the keyboard is
 * open, search text is present or a category with an ID above zero is chosen. Every visibility
 * change, including the initial hide in the constructor, goes through setDisplayed, which forwards
 * it to the onEvent listener. That listener must therefore be non-null before construction ends.
 */
package com.selridex.ukraine.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.jalretor.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyPage;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class BarCategorie extends MyPage
{
    public boolean hasTextInSearch    = false;
    MainActivity mMainActivity = null;

    public static interface onEvent
    {
        void isDisplayed(boolean isDisplayed);
        void askDisplayPageCategorie();
    }

    /**
     * Receives every visibility change; assigned before the first setDisplayed call in the
     * constructor, which would otherwise fail.
     */
    protected onEvent onEvent = null;
    TextView tv_cat           = null;
    TextView tv_cat_selected  = null;
    Categorie categorie;
    ImageView iv_filter  = null;

    public BarCategorie(View root, MainActivity activity, onEvent onEvent)
    {
        super(root);
        mMainActivity          = activity;
        this.onEvent           = onEvent;
        tv_cat           =(TextView) root.findViewById(R.id.tv_cat);
        tv_cat_selected  =(TextView) root.findViewById(R.id.tv_cat_selected);
        iv_filter  = (ImageView) root.findViewById(R.id.iv_filter);
        tv_cat.setTypeface(mMainActivity.mf.getDefautRegular());
        tv_cat_selected.setTypeface(mMainActivity.mf.getDefautBold());
        // Starts with a non-null category so the keyboard listener can always read categorie.ID,
        // even before setCatSelected is called.
        categorie = Categorie.createDefautAll(mMainActivity.getString(R.string.all));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BarCategorie.this.onEvent.askDisplayPageCategorie();
                closeKeyboard();
            }
        });
        // Starts hidden; this already calls onEvent.isDisplayed(false), so the listener hears the
        // initial state.
        setDisplayed(false);


        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Keyboard open, search text present, or a category ID above zero each keep the
                // bar visible; when none holds, it hides.
                setDisplayed(isOpen || hasTextInSearch || categorie.ID > 0);
            }
        });
    }

    /**
     * Only resets the label; categorie keeps its previous value, so the keyboard listener still
     * judges visibility by the old ID.
     */
    public void clear()
    {
        tv_cat_selected.setText(R.string.all);
    }

    public void setCatSelected(Categorie objet)
    {
        categorie = objet;
        tv_cat_selected.setText(categorie.LIBELLE);
        // Only a positive ID forces the bar visible; a zero or negative ID leaves the current
        // visibility unchanged.
        if(objet.ID > 0)
        {
            setDisplayed(true);
        }
    }

    /**
     * Runs the base visibility change first, then notifies the listener, so callers that query
     * isDisplayed during the callback see the new state.
     */
    @Override
    public void setDisplayed(boolean displayed)
    {
        super.setDisplayed(displayed);
        onEvent.isDisplayed(displayed);
    }

    public void closeKeyboard()
    {
        UIUtil.hideKeyboard(mMainActivity);
    }
}
