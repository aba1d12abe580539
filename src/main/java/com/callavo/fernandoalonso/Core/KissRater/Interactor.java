package com.callavo.fernandoalonso.Core.KissRater;

/**
 * Clase abstracta de la que deben heredar todos los Interactors.
 * Contiene la obligación de implementar el metodo run(), que llama a
 * los métodos que permiten acceder a la API y procesar la información.
 */
public abstract class Interactor implements Runnable {

}
