/*
 * Central playback and list state for the radio screen: it holds the current radio and its state
 * code, the radio list from the web service with a cached search-filtered view, and the liked ids
 * kept in MyBddParam. The constructor loads the cached JsonData, restores the current radio and
 * search from MyBddParam and then from the Bundle, and wires WrapperRadios so each refresh
 * replaces and persists the list. Refreshes are queued with a flag, and only flagged ones, from
 * initPubAndMajWs, trigger the campaign, the update prompt and the single banner. Player code
 * reports its state through setBuffering, setPlay, setStop and setError.
 */
package com.selridex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.haapps.objet.Campagne;
import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;
import com.selridex.objet.Favoris;
import com.selridex.objet.JsonData;
import com.selridex.ukraine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Etat de la lecture (radio courante, etat), liste filtree par la recherche, likes,
 * mise a jour de la liste depuis le web service, bannieres.
 * Etats : 0 lecture, 1 buffering, 2 stop, 3 erreur.
 */
public class GestionRadio {

	public static final int ETAT_PLAY = 0;
	public static final int ETAT_BUFFERING = 1;
	public static final int ETAT_STOP = 2;
	public static final int ETAT_ERROR = 3;

	private static final String KEY_ID_RADIO = "gestion_radio_id_radio";
	private static final String KEY_ETAT = "gestion_radio_etat";
	private static final String KEY_SEARCH = "gestion_radio_search";

	public WsApi api;

	private OnGestionRadioListener listener;
	private Context context;
	private Activity activity;
	private String codePays;
	private String typeRadio;
	private ProgressBar loading;
	private MyBddParam myBddParam;
	private JsonData jsonData;

	private UneRadio radioCourante = null;
	private int etatCourant = ETAT_STOP;
	private String searchText = "";
	/**
	 * Cached result of getListRadio; null means the next read rebuilds it from jsonData, the
	 * search text and the favourites.
	 */
	private List<UneRadio> listeFiltree = null;

	private int idCategorie = 0;
	private boolean trending = false;

	private WrapperRadios wrapperRadios;
	// une entree par tache en attente : true = avec bannieres/campagne/mise a jour (initPubAndMajWs)
	private List<Boolean> tachesAvecPub = new ArrayList<>();
	/**
	 * Set only once a banner view is actually added; it stays false when the container is missing,
	 * so a later call can try again.
	 */
	private boolean bannerAjoutee = false;

	public interface OnGestionRadioListener {
		void OnGestionRadioUpdateFromBddListPlayListener();
		void OnGestionRadioCampagne(Campagne camp);
		void OnGestionRadioSplashUpdateApp(String titre, String message, String button, String close, String url, boolean blocked);
		void OnGestionRadioCampagneClicked();
		void canLoadParam();
	}

	public GestionRadio(OnGestionRadioListener lListener, SQLiteDatabase db, Context lContext, Bundle savedInstanceState,
			String lCodePays, String lTypeRadio, JsonData jData, Activity lActivity, Application application,
			RelativeLayout cookieMessage, Typeface bold, Drawable ico, String appName, ProgressBar lLoading) {
		listener = lListener;
		context = lContext;
		activity = lActivity;
		codePays = lCodePays;
		typeRadio = lTypeRadio;
		loading = lLoading;

		myBddParam = new MyBddParam(db);
		myBddParam.AddNbLaunch();

		api = new WsApi(context, typeRadio, myBddParam.getIdentifiant(context));

		// le consentement est gere par GestionApp
		if (cookieMessage != null) {
			cookieMessage.setVisibility(View.GONE);
		}

		// A JsonData passed in takes precedence over the one cached in MyBddParam.
		jsonData = jData != null ? jData : myBddParam.getJsonData();
		// Must run before trouverRadio, which loops over RADIOS; a null array is replaced by an
		// empty one.
		completerJsonData(jsonData, null);

		searchText = myBddParam.getSearchText();
		// Null when the stored id is not in the list; getRadioCourante then hands out an empty
		// UneRadio.
		radioCourante = trouverRadio(myBddParam.getIdInterneRadioCourante());

		if (savedInstanceState != null) {
			// Runs after the MyBddParam restore, so a saved Bundle overrides the stored radio and
			// search.
			onRestoreInstanceState(savedInstanceState);
		}

		wrapperRadios = new WrapperRadios(api, typeRadio, codePays);
		wrapperRadios.SetOnEventListenerCall(new WrapperRadios.OnEventDataReceived() {
			@Override
			public void OnGetData(JsonData dataWs) {
				// Called first on both paths, so the pending queue and the loading indicator stay
				// in step even when the data is null or an error comes back.
				boolean avecPub = finTache();
				onDataRecue(dataWs, avecPub);
			}

			@Override
			public void OnError(String error) {
				boolean avecPub = finTache();
				if (error != null && !error.equals("")) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
				// A failed flagged refresh still adds the banner, placed according to the cached
				// parameters.
				if (avecPub) {
					ajouterBanner();
				}
			}
		});

		// les parametres en cache sont charges
		if (listener != null) {
			// Called only after jsonData holds the cached or passed parameters.
			listener.canLoadParam();
		}
	}

	//--------------------------------------------------------
	//     LISTE ET RECHERCHE
	//--------------------------------------------------------

	public List<UneRadio> getListRadio(boolean refilter) {
		// Example: with favourites {4} and the search "rock", every radio gets liked set to
		// whether its id is in {4}, and only names containing "rock" in any case are kept; an
		// empty search keeps every non-null radio.
		if (refilter || listeFiltree == null) {
			Favoris fav = myBddParam.getFavoris();
			String recherche = searchText.toLowerCase();
			List<UneRadio> liste = new ArrayList<>();
			for (UneRadio r : jsonData.RADIOS) {
				if (r == null) continue;
				r.setLiked(fav.IDS.contains(r.getId()));
				// String.valueOf turns a null name into text instead of throwing.
				if (recherche.equals("") || String.valueOf(r.getNom()).toLowerCase().contains(recherche)) {
					liste.add(r);
				}
			}
			listeFiltree = liste;
		}
		return listeFiltree;
	}

	public String getSearch() {
		return searchText;
	}

	public void search(String text) {
		searchText = text == null ? "" : text;
		// Persisted, so the next start restores it in the constructor.
		myBddParam.setSearchText(searchText);
		// la prochaine lecture de la liste refiltre
		listeFiltree = null;
	}

	public JsonData getJsonData() {
		return jsonData;
	}

	//--------------------------------------------------------
	//     ACTIONS UTILISATEUR
	//--------------------------------------------------------

	public void addAction() {
		myBddParam.resetNbLaunchWithoutClick();
	}

	public void showRating() {
		String pkg = context.getPackageName();
		try {
			// The market: scheme opens the store app; when no app handles it, the web store page
			// is opened instead. Rating is marked done after either one.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
		}
		myBddParam.setRatingDone(true);
	}

	public void setLikeRevert(UneRadio r) {
		// Id -1 marks a radio without an id; nothing is stored or sent for it.
		if (r == null || r.getId() == -1) {
			return;
		}
		final int id = r.getId();
		final String idString = r.getIdString();
		Favoris fav = myBddParam.getFavoris();
		// The new state is the opposite of what the stored favourites say, not of r.isLiked(), so
		// a stale flag on r cannot invert it.
		final boolean liked = !fav.IDS.contains(id);
		if (liked) {
			fav.IDS.add(id);
		} else {
			// Integer.valueOf makes remove drop the value id; remove(int) would instead drop the
			// element at index id.
			fav.IDS.remove(Integer.valueOf(id));
		}
		myBddParam.setFavoris(fav);

		r.setLiked(liked);
		// r may be a different object from the list entries or from radioCourante, so every object
		// with this id gets the new flag.
		for (UneRadio uneRadio : jsonData.RADIOS) {
			if (uneRadio != null && uneRadio.getId() == id) {
				uneRadio.setLiked(liked);
			}
		}
		if (radioCourante != null && radioCourante.getId() == id) {
			radioCourante.setLiked(liked);
		}

		// The server call runs on a plain thread after the local change; a failure is only printed
		// and the local like is kept.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (liked) {
						api.AddLike(idString);
					} else {
						api.RemoveLike(idString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	//--------------------------------------------------------
	//     RADIO COURANTE ET ETAT
	//--------------------------------------------------------

	public UneRadio getRadioCourante() {
		if (radioCourante == null) {
			// A fresh empty UneRadio on each call, not stored, so callers never get null but
			// changes made to it are lost.
			return new UneRadio();
		}
		return radioCourante;
	}

	public void reInitRadioCourante() {
		radioCourante = null;
	}

	public UneRadio getNextRadio() {
		return getRadioDecalee(1);
	}

	public UneRadio getPreviousRadio() {
		return getRadioDecalee(-1);
	}

	// radio suivante (+1) ou precedente (-1) dans la liste filtree, en boucle
	private UneRadio getRadioDecalee(int sens) {
		// Uses the cached filtered list, so next and previous stay within the current search.
		List<UneRadio> liste = getListRadio(false);
		if (liste.isEmpty()) {
			return getRadioCourante();
		}
		int index = -1;
		int idCourant = getRadioCourante().getId();
		for (int i = 0; i < liste.size(); i++) {
			if (liste.get(i).getId() == idCourant) {
				index = i;
				break;
			}
		}
		int nouvel;
		if (index == -1) {
			// When the current radio is not in the list, next starts at the first entry and
			// previous at the last.
			nouvel = sens > 0 ? 0 : liste.size() - 1;
		} else {
			// Adding the size keeps the value non-negative before %: with 5 radios, index 0 and
			// sens -1 give (0-1+5)%5 = 4, and index 4 with sens +1 gives 0.
			nouvel = (index + sens + liste.size()) % liste.size();
		}
		// Moving also makes the new radio current, without changing etatCourant.
		radioCourante = liste.get(nouvel);
		return radioCourante;
	}

	public int getEtatCourant() {
		return etatCourant;
	}

	public void setPlay() {
		// Ignored while no radio is current; setPlayForce sets the state regardless.
		if (radioCourante != null) {
			etatCourant = ETAT_PLAY;
		}
	}

	public void setPlayForce() {
		etatCourant = ETAT_PLAY;
	}

	public void setBuffering(UneRadio r) {
		if (r != null) {
			radioCourante = r;
			// The id is also saved in MyBddParam through setPosition.
			myBddParam.setPosition(r.getId());
		}
		etatCourant = ETAT_BUFFERING;
	}

	public void setError() {
		etatCourant = ETAT_ERROR;
	}

	public void setStop() {
		etatCourant = ETAT_STOP;
	}

	//--------------------------------------------------------
	//     MISE A JOUR DEPUIS LE WEB SERVICE
	//--------------------------------------------------------

	// jData (le cache) est deja celui du constructeur
	public void initPubAndMajWs(JsonData jData, boolean isPlaying) {
		lancerMaj(true);
	}

	public void reload(int lIdCategorie, boolean lTrending) {
		idCategorie = lIdCategorie;
		trending = lTrending;
		lancerMaj(false);
	}

	private void lancerMaj(boolean avecPub) {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		// One flag per request, matched to completions first in, first out by finTache.
		tachesAvecPub.add(avecPub);
		// Queries with the category and trending order last set by reload; initPubAndMajWs reuses
		// them.
		wrapperRadios.addTask(-1, "", false, idCategorie, trending);
	}

	// retire la tache terminee, cache le chargement s'il n'en reste plus
	private boolean finTache() {
		// With an empty queue the flag is false; the indicator is hidden only once the last
		// pending request has ended.
		boolean avecPub = !tachesAvecPub.isEmpty() && tachesAvecPub.remove(0);
		if (tachesAvecPub.isEmpty() && loading != null) {
			loading.setVisibility(View.GONE);
		}
		return avecPub;
	}

	private void onDataRecue(JsonData data, boolean avecPub) {
		// A null result only ends the task.
		if (data == null) {
			return;
		}
		// Missing parameters in the new data fall back to the previous ones, so the banner
		// position and campaign survive a response without PARAMETRES.
		completerJsonData(data, jsonData != null ? jsonData.PARAMETRES : null);
		jsonData = data;
		myBddParam.setListeRadio(jsonData);
		myBddParam.setDateMajRadio();

		// la radio courante pointe sur l'objet de la nouvelle liste quand il y est
		if (radioCourante != null) {
			// Points radioCourante at the new list's object with the same id, so later like
			// changes reach the list; if that radio is gone the old object is kept.
			UneRadio nouvelle = trouverRadio(radioCourante.getId());
			if (nouvelle != null) {
				radioCourante = nouvelle;
			}
		}
		// Forces the next getListRadio to refilter the new radios.
		listeFiltree = null;

		if (listener != null) {
			listener.OnGestionRadioUpdateFromBddListPlayListener();
		}

		if (avecPub) {
			Parametres p = jsonData.PARAMETRES;
			if (listener != null && p.getCAMPAGNE() != null) {
				listener.OnGestionRadioCampagne(p.getCAMPAGNE());
			}
			// The update prompt is shown only when UPDATE_URL is non-empty.
			if (listener != null && p.getUPDATE_URL() != null && !p.getUPDATE_URL().equals("")) {
				listener.OnGestionRadioSplashUpdateApp(p.getUPDATE_TITRE(), p.getUPDATE_MESSAGE(), p.getUPDATE_BUTTON(),
						p.getUPDATE_CLOSE(), p.getUPDATE_URL(), p.isUPDATE_BLOCKED());
			}
			ajouterBanner();
		}
	}

	// une seule banniere, dans le conteneur choisi par BANNIERE_POSITION
	private void ajouterBanner() {
		// Adds at most one banner per GestionRadio, and none when ads were removed or no Activity
		// was given.
		if (bannerAjoutee || myBddParam.isAdsRemoved() || activity == null) {
			return;
		}
		String position = jsonData.PARAMETRES.getBANNIERE_POSITION();
		int idConteneur;
		if ("TOP".equals(position)) {
			idConteneur = R.id.main_ad_top;
		} else if ("MIDDLE".equals(position)) {
			idConteneur = R.id.main_ad_middle;
		} else {
			// Any other value, null included, selects the bottom container.
			idConteneur = R.id.main_ad_bottom;
		}
		ViewGroup conteneur = (ViewGroup) activity.findViewById(idConteneur);
		if (conteneur != null) {
			conteneur.addView(new io.presage.BannerStandIn(activity));
			bannerAjoutee = true;
		}
	}

	//--------------------------------------------------------
	//     OUTILS
	//--------------------------------------------------------

	private void completerJsonData(JsonData data, Parametres parametresParDefaut) {
		if (data.RADIOS == null) {
			// Guarantees a non-null RADIOS so loops need no check; individual entries may still be
			// null and are skipped.
			data.RADIOS = new UneRadio[0];
		}
		if (data.PARAMETRES == null) {
			data.PARAMETRES = parametresParDefaut != null ? parametresParDefaut : new Parametres();
		}
	}

	private UneRadio trouverRadio(int id) {
		// Returns the first radio with the id, or null.
		for (UneRadio r : jsonData.RADIOS) {
			if (r != null && r.getId() == id) {
				return r;
			}
		}
		return null;
	}

	//--------------------------------------------------------
	//     CYCLE DE VIE
	//--------------------------------------------------------

	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
		// Goes through getRadioCourante, so with no current radio the id of an empty UneRadio is
		// saved.
		outState.putInt(KEY_ID_RADIO, getRadioCourante().getId());
		outState.putInt(KEY_ETAT, etatCourant);
		outState.putString(KEY_SEARCH, searchText);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// onSaveInstanceState always writes KEY_ETAT, so its absence means the Bundle was not
		// saved here.
		if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_ETAT)) {
			return;
		}
		// Looked up in the current jsonData; null when the saved id is not in it.
		radioCourante = trouverRadio(savedInstanceState.getInt(KEY_ID_RADIO, -1));
		etatCourant = savedInstanceState.getInt(KEY_ETAT, ETAT_STOP);
		String s = savedInstanceState.getString(KEY_SEARCH, "");
		// search runs only on a change, since it also rewrites MyBddParam and drops the filtered
		// cache.
		if (!s.equals(searchText)) {
			search(s);
		}
	}
}
