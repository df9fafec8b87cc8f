package dalsadex.sorteoONCE.sorteos;

/**
 * The Cuponazo's screen: ordinario's, with the previous draw taken from its "url" extra.
 */
public class cuponazo extends ordinario {
}
