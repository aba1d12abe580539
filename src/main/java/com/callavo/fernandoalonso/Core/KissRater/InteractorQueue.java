package com.callavo.fernandoalonso.Core.KissRater;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared pool used by the presenter. The cached pool creates threads on demand and reuses
 * idle ones.
 */
public class InteractorQueue {
    public static InteractorQueue shared = new InteractorQueue();


    private ExecutorService execService;


    public InteractorQueue(){
        execService = Executors.newCachedThreadPool();

    }


    //Operaciones
    //Permite que otras clases lancen procesos que narmalmente corren en segundo plano (Como irse a internet a descargar un JSON)
    public void perform(Interactor interactor){
        execService.submit(interactor);
    }
}
