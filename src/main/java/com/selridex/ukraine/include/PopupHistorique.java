/*
 * History popup inflated into a container supplied by the caller, listing entries through an
 * RvHistorique adapter in a vertical list. Showing and hiding act on the container rather than on
 * the inflated view, so anything else inside that container appears and disappears with it.
 * setDisplay reloads the adapter on every call.
 */
package com.selridex.ukraine.include;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selridex.adapter.RvHistorique;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;

public class PopupHistorique
{
    RvHistorique rvHistorique;
    View root;
    RelativeLayout container;
    OnEvent onEvent;
    MainActivity mainActivity;
    ImageView iv_close;
    RecyclerView rv_histo;

    public PopupHistorique(MainActivity act, RelativeLayout r)
    {
        root = View.inflate(act, R.layout.popup_historique, null);

        container = r;
        container.addView(root);

        iv_close = root.findViewById(R.id.iv_close);
        rv_histo = root.findViewById(R.id.rv_histo);

        // An empty listener makes the popup consume taps, so they don't reach views under it.
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDisplay(false);
            }
        });

        rvHistorique = new RvHistorique(act);
        rv_histo.setAdapter(rvHistorique);

        rv_histo.setLayoutManager(new LinearLayoutManager(act));

        mainActivity = act;

    }

    public void setOnEvent(OnEvent myOnEvent)
    {
        onEvent = myOnEvent;
    }

    public void setDisplay(boolean displayed)
    {
        // Visibility is switched on the container, and the list is reloaded in both directions,
        // including when hiding.
        container.setVisibility(displayed ? View.VISIBLE : View.GONE);

        rvHistorique.reload();
    }

    public boolean isVisible()
    {
        // Reads the container's visibility, the same state that setDisplay changes.
        return container.getVisibility() == View.VISIBLE;
    }


    public interface OnEvent
    {


    }
}
