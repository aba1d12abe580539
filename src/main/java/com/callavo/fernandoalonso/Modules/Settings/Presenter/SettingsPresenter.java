/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.callavo.fernandoalonso.Modules.Settings.Presenter;

public class SettingsPresenter {

}
