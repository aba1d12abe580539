package com.daltetra.mcmsdk.interfaces;

/**
 * Receives the outcome of the version alert shown by AlertVersionData.showAlert.
 */
public interface IAlertVersionAction {

    void onAlertVersionContinue();

    void onAlertVersionShowed(boolean showed);

    void onAlertVersionUpdate();
}
