/*
 * Category list adapter. The constructor seeds the list with the localised "all" entry so
 * something shows before loading, and load fetches the categories for codePays through
 * mainActivity.api on a background AsyncTask while progressBar is visible. On success the list is
 * rebuilt with "all" first, followed by the fetched categories; on failure the old list stays and
 * the error is shown as a toast. Taps pass the tapped Categorie to OnEventRecycleView.
 */
package com.selridex.adapter;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalretor.radiolib.objet.Categorie;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste des categories de la page categorie ; la premiere est "Toutes" (ID 0).
 */
public class RvCategorieSelection extends RecyclerView.Adapter<RvCategorieSelection.ViewHolder> {

    MainActivity mainActivity;
    String codePays;
    ProgressBar progressBar;
    List<Categorie> list = new ArrayList<>();
    protected OnEventRecycleView onEvent = null;

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie cat);
    }

    public RvCategorieSelection(MainActivity mainActivity, String codePays, ProgressBar progressBar) {
        this.mainActivity = mainActivity;
        this.codePays = codePays;
        this.progressBar = progressBar;
        list.add(Categorie.createDefautAll(mainActivity.getString(R.string.all)));
    }

    public void setOnEventListener(OnEventRecycleView e) {
        onEvent = e;
    }

    public void load() {
        progressBar.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<Categorie>>() {
            // Written in doInBackground and read in onPostExecute of the same task instance.
            String errorMessage = null;

            @Override
            protected List<Categorie> doInBackground(Void... params) {
                try {
                    return mainActivity.api.GetCategories(codePays);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = String.valueOf(e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Categorie> result) {
                // Hidden on both outcomes, before the null check.
                progressBar.setVisibility(View.GONE);
                if (result == null) {
                    // Any exception makes result null, so null means failure here; the text is
                    // "null" when the exception carried no message, since String.valueOf(null)
                    // gives that.
                    Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new list rather than clearing the old one, with "all" added again so it stays
                // at position 0 after every reload.
                list = new ArrayList<>();
                list.add(Categorie.createDefautAll(mainActivity.getString(R.string.all)));
                list.addAll(result);
                notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categorie, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Categorie cat = list.get(position);
        holder.tv_libelle_cat.setText(cat.LIBELLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (onEvent != null)
                    onEvent.onCategorieSelected(cat);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_libelle_cat;

        public ViewHolder(View v) {
            super(v);
            tv_libelle_cat = (TextView) v.findViewById(R.id.tv_libelle_cat);
        }
    }
}
