package dalsadex.sorteoONCE.sorteos;

/**
 * The Fin de Semana's screen: ordinario's, with the previous draw taken from its "url" extra.
 */
public class findesemana extends ordinario {
}
