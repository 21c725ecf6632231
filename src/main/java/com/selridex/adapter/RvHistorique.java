/*
 * Adapter over the saved song history. reload reads the list through MyGestionChansonsITunes
 * backed by mainActivity.myBddParam and refreshes the view, so the list stays empty until reload
 * is first called. Each cell shows the title and artist, and a tap opens the song's link in a
 * viewer.
 */
package com.selridex.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalretor.radiolib.objet.ChansonITunes;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.selridex.utils.MyGestionChansonsITunes;

import java.util.ArrayList;
import java.util.List;

/**
 * Historique des chansons trouvees ; un appui ouvre le lien de la chanson.
 */
public class RvHistorique extends RecyclerView.Adapter<RvHistorique.ViewHolder> {

    MainActivity mainActivity;
    List<ChansonITunes> list = new ArrayList<>();

    public RvHistorique(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void reload() {
        // A new MyGestionChansonsITunes is built on each reload, so every call reads the currently
        // stored history.
        list = new MyGestionChansonsITunes(mainActivity.myBddParam).getList();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_historique, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChansonITunes chanson = list.get(position);
        holder.tv_titre_song.setText(chanson.TITRE);
        holder.tv_artiste_song.setText(chanson.ARTISTE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty LINK_HTTP, which WrapperITunes stores when the search result has no
                // track URL, makes the tap do nothing.
                if (!chanson.LINK_HTTP.equals(""))
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chanson.LINK_HTTP)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_titre_song;
        TextView tv_artiste_song;

        public ViewHolder(View v) {
            super(v);
            tv_titre_song = (TextView) v.findViewById(R.id.tv_titre_song);
            tv_artiste_song = (TextView) v.findViewById(R.id.tv_artiste_song);
        }
    }
}
