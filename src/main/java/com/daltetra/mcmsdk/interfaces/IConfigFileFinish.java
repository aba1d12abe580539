package com.daltetra.mcmsdk.interfaces;

import com.daltetra.mcmsdk.datamodel.ConfigData;

/**
 * Receives the parsed config file; configData is null when it could not be fetched or parsed.
 */
public interface IConfigFileFinish {

    void onFinishConfigFile(ConfigData configData);
}
