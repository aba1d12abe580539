/*
 * Class with no members; the request classes extend Interactor instead.
 */
package com.callavo.fernandoalonso.Core.KissRater;

public class KissRaterInteractor {

}
