/*
 * Callbacks that an interactor calls when its request succeeds or fails.
 */
package com.callavo.fernandoalonso.Core.KissRater;

public interface KissRaterInteractorOutput {

    void TestInteractorOutput_Success();

    void TestIteractorOutput_Error();

}
