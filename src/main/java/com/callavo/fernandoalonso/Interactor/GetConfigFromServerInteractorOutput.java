/*
 * Output callback for the server config fetch: success passes the parsed config, and error reports
 * failure without detail.
 */
package com.callavo.fernandoalonso.Interactor;

import com.callavo.fernandoalonso.Entity.ConfigEntity;

public interface GetConfigFromServerInteractorOutput
{
    void GetConfigFromServerInteractorOutput_Success (ConfigEntity config);

    void GetConfigFromServerInteractorOutput_Error ();
}
