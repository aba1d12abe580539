package com.daltetra.mcmsdk.interfaces;

/**
 * Tells the app whether the configuration web service delivered a configuration.
 */
public interface IConfigurationWSFinish {

    void onFinishConfigurationWS(boolean success);
}
