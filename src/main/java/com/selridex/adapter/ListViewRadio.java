/*
 * RecyclerView adapter over a displayed list rebuilt from the radios and an optional campaign
 * cell. The constructor, updateData and setCampagne each call construireListe, which copies the
 * radios and inserts the campaign cell only when a campaign is set and the search is empty.
 * Binding picks the like icon, highlights the radio whose id matches radioEnCours, and routes
 * clicks and long clicks to OnEventRecycleView; a campaign cell also opens its URL. Only
 * setRadioEnCours calls notifyDataSetChanged, so callers must notify the adapter themselves after
 * updateData or setCampagne.
 */
package com.selridex.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.haapps.objet.Campagne;
import com.jalretor.radiolib.objet.UneRadio;
import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste des radios ; la radio en cours est surlignee ; une cellule de campagne
 * (UneRadio dont getCampagne() != null) est inseree a positionNative quand la recherche est vide.
 */
public class ListViewRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Context context;
	List<UneRadio> listeRadios;
	// liste affichee : les radios + la cellule de campagne
	List<UneRadio> listeAffichee = new ArrayList<>();
	int positionNative;
	Campagne campagne = null;
	boolean searchEmpty = true;
	/**
	 * A fresh UneRadio rather than null, so the id comparison in onBindViewHolder needs no null
	 * check; setRadioEnCours keeps this for null input.
	 */
	UneRadio radioEnCours = new UneRadio();

	public boolean trending;
	public int idCategorie;

	protected OnEventRecycleView onEvent = null;

	public interface OnEventRecycleView {
		void onClickRadio(UneRadio r);
		void onLongClickRadio(UneRadio r);
	}

	public ListViewRadio(Context context, List<UneRadio> liste, int positionNative) {
		this.context = context;
		this.positionNative = positionNative;
		// A null list is replaced by an empty one, so construireListe and getItemCount always have
		// a list.
		listeRadios = liste != null ? liste : new ArrayList<UneRadio>();
		construireListe();
	}

	public void setOnEventListener(OnEventRecycleView e) {
		onEvent = e;
	}

	public void updateData(List<UneRadio> liste, boolean lSearchEmpty) {
		listeRadios = liste != null ? liste : new ArrayList<UneRadio>();
		searchEmpty = lSearchEmpty;
		construireListe();
	}

	public void setCampagne(Campagne camp, boolean lSearchEmpty) {
		campagne = camp;
		searchEmpty = lSearchEmpty;
		construireListe();
	}

	public void setRadioEnCours(UneRadio r) {
		radioEnCours = r != null ? r : new UneRadio();
		notifyDataSetChanged();
	}

	// recharge la liste depuis le web service avec la categorie et l'ordre choisis
	public void reload() {
		((MainActivity) context).mGestionRadio.reload(idCategorie, trending);
	}

	private void construireListe() {
		// Works on a copy, so the caller's list never receives the campaign cell.
		List<UneRadio> liste = new ArrayList<>(listeRadios);
		if (campagne != null && searchEmpty) {
			UneRadio cellule = new UneRadio();
			cellule.NOM = campagne.NOM;
			cellule.setCampagne(campagne);
			// Clamped into 0..size: with positionNative 5 and 3 radios the cell goes at index 3,
			// the end; a negative value puts it first.
			int pos = positionNative < 0 ? 0 : Math.min(positionNative, liste.size());
			liste.add(pos, cellule);
		}
		// Replaced as a whole, never edited in place.
		listeAffichee = liste;
	}

	@Override
	public int getItemCount() {
		return listeAffichee.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RadioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_radio, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final RadioViewHolder holder = (RadioViewHolder) viewHolder;
		final UneRadio r = listeAffichee.get(position);

		holder.tv_nom.setText(r.getNom());
		holder.iv_image.setImageResource(R.mipmap.ic_launcher);

		if (r.getCampagne() != null) {
			holder.iv_like.setVisibility(View.GONE);
		} else {
			holder.iv_like.setVisibility(View.VISIBLE);
			holder.iv_like.setImageResource(r.isLiked() ? R.mipmap.like : R.mipmap.unlike);
		}

		// radio en cours : fond jaune, texte noir
		if (r.getCampagne() == null && r.getId() != -1 && r.getId() == radioEnCours.getId()) {
			// Id -1 never highlights, even when radioEnCours also has id -1, and campaign cells
			// are never highlighted.
			holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.jaune));
			holder.tv_nom.setTextColor(Color.BLACK);
		} else {
			// Resets background and text colour, because a recycled holder may still carry the
			// highlight from another radio.
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
			holder.tv_nom.setTextColor(holder.couleurTexte);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a campaign cell with a non-empty URL a viewer is started; if no app can
				// handle it the exception is only printed. onClickRadio still fires afterwards,
				// for campaign cells too.
				if (r.getCampagne() != null && r.getCampagne().URL != null && !r.getCampagne().URL.equals("")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(r.getCampagne().URL)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (onEvent != null) {
					onEvent.onClickRadio(r);
				}
			}
		});

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onEvent != null && r.getCampagne() == null) {
					onEvent.onLongClickRadio(r);
				}
				// Returning true consumes the long press, so the click listener does not also
				// fire; campaign cells consume it without calling the listener.
				return true;
			}
		});
	}

	public static class RadioViewHolder extends RecyclerView.ViewHolder {
		TextView tv_nom;
		ImageView iv_image;
		ImageView iv_like;
		// couleur du texte du layout, remise hors radio en cours
		ColorStateList couleurTexte;

		public RadioViewHolder(View v) {
			super(v);
			tv_nom = (TextView) v.findViewById(R.id.tv_nom);
			iv_image = (ImageView) v.findViewById(R.id.iv_image);
			iv_like = (ImageView) v.findViewById(R.id.iv_like);
			// Taken from the freshly inflated layout, before any bind changes it.
			couleurTexte = tv_nom.getTextColors();
		}
	}
}
