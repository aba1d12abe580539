/*
 * Names three deployment environments, each printing as its lowercase label. isEnvironmentEnabled
 * finds a constant by name ignoring case (for example "Pro" gives PRO) and returns null for
 * unknown or null input.
 */
package com.daltetra.mcmsdk.utils;

public enum  EnvironmentEnum {
    PRE("pre"),
    DEV("dev"),
    PRO("pro");

    private final String mEnvironment;

    EnvironmentEnum(final String value) {
        this.mEnvironment = value;
    }

    @Override
    public String toString() {
        return this.mEnvironment;
    }

    public static EnvironmentEnum isEnvironmentEnabled(String environment){
        EnvironmentEnum ee = null;
        for(EnvironmentEnum envEnum:EnvironmentEnum.values()){
            if(envEnum.name().equalsIgnoreCase(environment)){
                ee = envEnum;
                break;
            }
        }

        return ee;
    }
}
