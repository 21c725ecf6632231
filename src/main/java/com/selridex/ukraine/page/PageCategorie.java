/*
 * Shows category choices in a grid RecyclerView whose adapter loads categories for the country
 * code in the resources and uses the page's progress bar. A tapped category is passed on to the
 * listener given to setOnEvent. The column count is parsed from a string resource and read again
 * on each configuration change. The page starts hidden, and load starts the fetch.
 */
package com.selridex.ukraine.page;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.selridex.adapter.RvCategorieSelection;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.jalretor.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class PageCategorie  extends MyPage
{
    MainActivity mMainActivity;
    RecyclerView rv_categorie;
    GridLayoutManager  layoutManager;
    public RvCategorieSelection rvCategorieSelection;
    public PageCategorie(View rootView, final MainActivity mainActivity){
        super(rootView);
        mMainActivity = mainActivity;

        rv_categorie = (RecyclerView) root.findViewById(R.id.rv_categorie);

        rvCategorieSelection = new  RvCategorieSelection(mainActivity, mainActivity.getString(R.string.code_pays), (ProgressBar) root.findViewById(R.id.pb_cat));
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView(){
            @Override
            public void onCategorieSelected(Categorie cat) {
                // No null check, so setOnEvent must be called before the user can pick a category.
                onEvent.onCategorieSelected(cat);
            }
        });
        rv_categorie.setAdapter(rvCategorieSelection);
        // Integer.parseInt throws NumberFormatException unless the resource holds a plain integer.
        layoutManager = new GridLayoutManager (mainActivity, Integer.parseInt(mainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
        rv_categorie.setLayoutManager(layoutManager);
        setDisplayed(false);
    }

    public void load(){
        rvCategorieSelection.load();
    }

    public void setOnEvent(onEvent myOnEvent){
        onEvent = myOnEvent;
    }


    protected onEvent onEvent = null;
    public interface onEvent {
        void onCategorieSelected(Categorie cat);
    }

    @Override
    public void setDisplayed(boolean val){
        // Redraws the grid each time the page is shown, before the base class makes it visible.
        if(val)
            rvCategorieSelection.notifyDataSetChanged();
        super.setDisplayed(val);
    }


    /**
     * Re-reads the span count so that a value that differs by configuration, such as orientation,
     * takes effect without rebuilding the page.
     */
    public void onConfigurationChanged(Configuration newConfig){
        layoutManager.setSpanCount(Integer.parseInt(mMainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
    }
}
