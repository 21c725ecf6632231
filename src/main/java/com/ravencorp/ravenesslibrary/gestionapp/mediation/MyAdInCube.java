package com.ravencorp.ravenesslibrary.gestionapp.mediation;

/**
 * Regie des pubs recompensees : seul le type du callback sert (l'app n'en montre pas).
 */
public class MyAdInCube {
    public interface OnEventReward {
    }
}
