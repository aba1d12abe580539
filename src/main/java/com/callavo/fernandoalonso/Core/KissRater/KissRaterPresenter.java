/*
 * Connects the dialogs to the network interactors. The dialogs store an entity, then request a
 * positive or negative send. The presenter starts at most one pending interactor of each kind and
 * hands the outcome to the activity.
 */
package com.callavo.fernandoalonso.Core.KissRater;

import android.content.Context;
import com.callavo.fernandoalonso.Core.Presenter;

public class KissRaterPresenter extends Presenter<KissRateActivity> implements KissRaterInteractorOutput {

    KissRaterEntity entity;
    KissRaterPositiveInteractor positiveInteractor;
    KissRaterNegativeInteractor negativeInteractor;
    Context context;

    public KissRaterPresenter(Context context){
        this.context = context;
    }

    @Override
    public void initialize(KissRateActivity view) {
        super.initialize(view);
    }

    public void requestRateApp() {

        // A non-null reference means a request is still pending, so the call is ignored.
        if (positiveInteractor == null) {
            positiveInteractor = new KissRaterPositiveInteractor(entity,this);
            InteractorQueue.shared.perform(positiveInteractor);
        }
    }

    public void requestRateAppNegative(){

        if (negativeInteractor == null) {
            negativeInteractor = new KissRaterNegativeInteractor(entity,this);
            InteractorQueue.shared.perform(negativeInteractor);
        }
    }

    @Override
    public void TestInteractorOutput_Success() {
        //Función / llamada, desde el Interactor
        positiveInteractor = null;
        negativeInteractor = null;
        getView().didReceiveKissRater();
    }

    @Override
    public void TestIteractorOutput_Error() {
        //Función / llamada, desde el Interactor
        positiveInteractor = null;
        negativeInteractor = null;
        getView().didReceiveKissRaterError();
    }

    /**
     * Must be called before a request. With a null entity, toJSON throws NullPointerException
     * inside run(), which is caught and reported as an error.
     */
    public void setKissRaterEntity(KissRaterEntity kissRaterEntity){
        this.entity = kissRaterEntity;
    }

}
