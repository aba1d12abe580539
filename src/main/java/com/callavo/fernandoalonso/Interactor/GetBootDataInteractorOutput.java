/*
 * Output callback for the boot data interactor: success passes the loaded entity, and error passes
 * nothing.
 */
package com.callavo.fernandoalonso.Interactor;

import com.callavo.fernandoalonso.Entity.BootDataEntity;

public interface GetBootDataInteractorOutput
{
    void GetBootDataInteractorOutput_Success (BootDataEntity bootData);

    void GetBootDataIteractorOutput_Error ();
}
