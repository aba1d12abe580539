package com.daltetra.mcmsdk.datamodel.eventtracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.JsonObject;
import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.utils.Log;

import java.util.Map;

/**
 * Traking transacción maneja la información para cualquier evento transacción de compras realizas
 * Captura y recupera parámetros de la transacción
 */
public class TrackinEventTransaction extends TrackingEvent {

    public static final String TAG = TrackinEventTransaction.class.getSimpleName();

    /**
     * Keys in the "mo2o_config" preferences that hold the last tapped notification. Whatever
     * stores them must use these exact strings.
     */
    public static final String VALUE_SELL_NOTIFICATION_ID = "notificationId";

    public static final String VALUE_SELL_NOTIFICATION_TRACKING_ID = "trackingId";

    private String mTrackingId;

    private String mAffiliation;

    private Double mTax;

    private String mCurrency;

    private Double mCost;

    public TrackinEventTransaction(ApplicationLifecycleController.Status type, Context cnt) {
        super(type, cnt);
    }

    public String getmTrackingId() {
        return mTrackingId;
    }

    public void setmTrackingId(String mTrackingId) {
        this.mTrackingId = mTrackingId;
    }

    public Double getmTax() {
        return mTax;
    }

    public void setmTax(Double mTax) {
        this.mTax = mTax;
    }

    public String getmCurrency() {
        return mCurrency;
    }

    public void setmCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public Double getmCost() {
        return mCost;
    }

    public void setmCost(Double mCost) {
        this.mCost = mCost;
    }

    public String getmAffiliation() {
        return mAffiliation;
    }

    public void setmAffiliation(String mAffiliation) {
        this.mAffiliation = mAffiliation;
    }

    /**
     * Enviar tracking con información pull-notification
     * Verifica si la compra es atribuida a alguna notificación (pull-notification)
     * Consultar shared preference variables notificationId y trackinId si una notificación fue clickeada
     * la variables están presentes.
     * Actualizar información JSON del usuario, para agregar valores relacionados con el desempeño de las notificaciones
     */
    @Override
    public void execute() {
        Log.d(TAG, "Evento TapTransaction capturado...");
        // ENVIAR SEGUN EL ESTANDAR MO2O DE GOOGLE TRANSACTION

        Transaction jsonTransaction = new Transaction();
        // trackid carries the transaction's own id. trackingId, set below, carries the
        // notification's tracking id from preferences, so the two fields are distinct.
        jsonTransaction.setTrackid(mTrackingId);
        jsonTransaction.setAffiliation(mAffiliation);
        jsonTransaction.setTax(mTax);
        jsonTransaction.setCurrency(mCurrency);
        jsonTransaction.setCost(mCost);

        SharedPreferences prefs = mContext.getSharedPreferences("mo2o_config", Context.MODE_PRIVATE);
        String notificationId = prefs.getString(VALUE_SELL_NOTIFICATION_ID, null);
        // An empty id counts as no notification. Only a non-empty id attributes the purchase, with
        // trackingId defaulting to "" if that key is missing.
        if(notificationId != null && notificationId.length() > 0){
            String trackingId = prefs.getString(VALUE_SELL_NOTIFICATION_TRACKING_ID, "");
            // se agregan datos de transacción por tap en notificación
            jsonTransaction.setNotificationId(notificationId);
            jsonTransaction.setTrackingId(trackingId);
            // se vuelve a stado original las variables de memoria persistente.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(VALUE_SELL_NOTIFICATION_ID);
            editor.remove(VALUE_SELL_NOTIFICATION_TRACKING_ID);
            editor.commit();
        }

        // Whatever JSON was attached to the event with setmJson; null when none was set.
        jsonTransaction.setAdditional(getmJson());

        Log.d(TAG, "Envío MO2O Evento TapTransaction...");
        Tracker.getInstance(mContext).getmApplicationLifecycle().setmApplicationStatus(ApplicationLifecycleController.Status.sell);
        // The lifecycle status is switched to sell before the request goes out, and the enqueue
        // flag inherited from TrackingEvent is passed through unchanged.
        Tracker.getInstance(mContext).getmRequest().sendRequest(5, jsonTransaction, getmEnqueue());

        if (Tracker.getInstance(mContext).ismActivateGAEvents()) {
            Log.d(TAG, "Envío GA Evento TapTransaction...");
            Tracker.getInstance(mContext).getmTrackerGAViews().setScreenName(Tracker.getInstance(mContext).getmApplicationLifecycle().getmActivityPresent().getClass().getName());
            // setRevenue takes a primitive double, so mCost must be non-null here or unboxing
            // throws. mTrackingId also serves as the GA transaction id.
            Map<String, String> params = new HitBuilders.TransactionBuilder()
                                                .setTransactionId(mTrackingId)
                                                .setAffiliation(mAffiliation)
                                                .setRevenue(mCost)
                                                .setTax(0)
                                                .setShipping(0)
                                                .setCurrencyCode(mCurrency)
                                                .build();
            Tracker.getInstance(mContext).getmTrackerGAViews().send(params);
        }
    }

    /**
     * Clase de serialización de evento compra
     * Evento TAP compra de un artículo de un APP.
     * internal class
     */
    private class Transaction {

        /** Clase que sirve para extraer información de las
         * transacciones de compras de los usuarios.
         * Ejemplo:
         *      {
         *          "trackid": "mail",
         *          "affiliation": "www.shop.example",
         *          "tax: 0,
         *          "currency": "USD",
         *          "cost": 400,
         *          "additional": ""
         *      }
         */

        private String trackid;

        private String affiliation;

        private Double tax;

        private String currency;

        private Double cost;

        /**
         * Filled only when the purchase follows a notification tap; otherwise it stays null.
         */
        private String notificationId;

        private String trackingId;

        private JsonObject additional;

        public JsonObject getAdditional() {
            return additional;
        }

        public void setAdditional(JsonObject additional) {
            this.additional = additional;
        }

        public String getTrackid() {
            return trackid;
        }

        public void setTrackid(String trackid) {
            this.trackid = trackid;
        }

        public String getAffiliation() {
            return affiliation;
        }

        public void setAffiliation(String affiliation) {
            this.affiliation = affiliation;
        }

        public Double getTax() {
            return tax;
        }

        public void setTax(Double tax) {
            this.tax = tax;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public Double getCost() {
            return cost;
        }

        public void setCost(Double cost) {
            this.cost = cost;
        }

        public String getNotificationId() {
            return notificationId;
        }

        public void setNotificationId(String notificationId) {
            this.notificationId = notificationId;
        }

        public String getTrackingId() {
            return trackingId;
        }

        public void setTrackingId(String trackingId) {
            this.trackingId = trackingId;
        }

    }
}
